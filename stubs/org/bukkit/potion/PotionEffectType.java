// Stand-in for the Bukkit API (no registry serves it): only the members the plugin and its libraries call.
package org.bukkit.potion;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;

// An abstract class as in the real API; the stand-in's constants are plain instances of a private subclass.
public abstract class PotionEffectType implements Keyed {
    private static final Map<String, PotionEffectType> BY_NAME = new LinkedHashMap<>();
    public static final PotionEffectType SPEED = of(1, "speed", "SPEED");
    public static final PotionEffectType SLOW = of(2, "slowness", "SLOW");
    public static final PotionEffectType FAST_DIGGING = of(3, "haste", "FAST_DIGGING");
    public static final PotionEffectType SLOW_DIGGING = of(4, "mining_fatigue", "SLOW_DIGGING");
    public static final PotionEffectType INCREASE_DAMAGE = of(5, "strength", "INCREASE_DAMAGE");
    public static final PotionEffectType HEAL = of(6, "instant_health", "HEAL");
    public static final PotionEffectType HARM = of(7, "instant_damage", "HARM");
    public static final PotionEffectType JUMP = of(8, "jump_boost", "JUMP");
    public static final PotionEffectType CONFUSION = of(9, "nausea", "CONFUSION");
    public static final PotionEffectType REGENERATION = of(10, "regeneration", "REGENERATION");
    public static final PotionEffectType DAMAGE_RESISTANCE = of(11, "resistance", "DAMAGE_RESISTANCE");
    public static final PotionEffectType FIRE_RESISTANCE = of(12, "fire_resistance", "FIRE_RESISTANCE");
    public static final PotionEffectType WATER_BREATHING = of(13, "water_breathing", "WATER_BREATHING");
    public static final PotionEffectType INVISIBILITY = of(14, "invisibility", "INVISIBILITY");
    public static final PotionEffectType BLINDNESS = of(15, "blindness", "BLINDNESS");
    public static final PotionEffectType NIGHT_VISION = of(16, "night_vision", "NIGHT_VISION");
    public static final PotionEffectType HUNGER = of(17, "hunger", "HUNGER");
    public static final PotionEffectType WEAKNESS = of(18, "weakness", "WEAKNESS");
    public static final PotionEffectType POISON = of(19, "poison", "POISON");
    public static final PotionEffectType WITHER = of(20, "wither", "WITHER");
    public static final PotionEffectType HEALTH_BOOST = of(21, "health_boost", "HEALTH_BOOST");
    public static final PotionEffectType ABSORPTION = of(22, "absorption", "ABSORPTION");
    public static final PotionEffectType SATURATION = of(23, "saturation", "SATURATION");
    public static final PotionEffectType GLOWING = of(24, "glowing", "GLOWING");
    public static final PotionEffectType LEVITATION = of(25, "levitation", "LEVITATION");
    public static final PotionEffectType LUCK = of(26, "luck", "LUCK");
    public static final PotionEffectType UNLUCK = of(27, "unluck", "UNLUCK");
    public static final PotionEffectType SLOW_FALLING = of(28, "slow_falling", "SLOW_FALLING");
    public static final PotionEffectType CONDUIT_POWER = of(29, "conduit_power", "CONDUIT_POWER");
    public static final PotionEffectType DOLPHINS_GRACE = of(30, "dolphins_grace", "DOLPHINS_GRACE");
    public static final PotionEffectType BAD_OMEN = of(31, "bad_omen", "BAD_OMEN");
    public static final PotionEffectType HERO_OF_THE_VILLAGE = of(32, "hero_of_the_village", "HERO_OF_THE_VILLAGE");
    public static final PotionEffectType DARKNESS = of(33, "darkness", "DARKNESS");
    private final int id;
    private final NamespacedKey key;
    private final String name;

    protected PotionEffectType(int id, NamespacedKey key, String name) {
        this.id = id;
        this.key = key;
        this.name = name;
    }

    private static PotionEffectType of(int id, String key, String name) {
        PotionEffectType type = new PotionEffectType(id, NamespacedKey.minecraft(key), name) {
        };
        BY_NAME.put(name, type);
        return type;
    }

    @Override
    public NamespacedKey getKey() {
        return key;
    }

    @Deprecated
    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public static PotionEffectType getByName(String name) {
        // A null name gives null here, whereas Bukkit rejects it with IllegalArgumentException.
        return name == null ? null : BY_NAME.get(name.toUpperCase(Locale.ROOT));
    }

    public static PotionEffectType getByKey(NamespacedKey key) {
        // A null key gives null here after the scan, whereas Bukkit rejects it with
        // IllegalArgumentException.
        for (PotionEffectType type : BY_NAME.values()) {
            if (type.key.equals(key)) {
                return type;
            }
        }
        return null;
    }

    public static PotionEffectType[] values() {
        return BY_NAME.values().toArray(new PotionEffectType[0]);
    }

    @Override
    public String toString() {
        return "PotionEffectType[" + id + ", " + name + "]";
    }
}
