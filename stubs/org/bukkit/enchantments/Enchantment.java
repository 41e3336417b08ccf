// Stand-in for the Bukkit API (no registry serves it): only the members the plugin and its libraries call.
package org.bukkit.enchantments;

import java.util.LinkedHashMap;
import java.util.Map;
import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;

// An abstract class as in the real API; the stand-in's constants are plain instances of a private subclass.
public abstract class Enchantment implements Keyed {
    /**
     * Only the fifteen constants below are put in this map, so getByKey, getByName and values know
     * no other enchantment, unlike the server, whose registry holds all of them.
     */
    private static final Map<NamespacedKey, Enchantment> BY_KEY = new LinkedHashMap<>();
    public static final Enchantment PROTECTION_ENVIRONMENTAL = of("protection", "PROTECTION_ENVIRONMENTAL", 4);
    public static final Enchantment PROTECTION_FIRE = of("fire_protection", "PROTECTION_FIRE", 4);
    public static final Enchantment THORNS = of("thorns", "THORNS", 3);
    public static final Enchantment DAMAGE_ALL = of("sharpness", "DAMAGE_ALL", 5);
    public static final Enchantment KNOCKBACK = of("knockback", "KNOCKBACK", 2);
    public static final Enchantment FIRE_ASPECT = of("fire_aspect", "FIRE_ASPECT", 2);
    public static final Enchantment LOOT_BONUS_MOBS = of("looting", "LOOT_BONUS_MOBS", 3);
    public static final Enchantment DIG_SPEED = of("efficiency", "DIG_SPEED", 5);
    public static final Enchantment SILK_TOUCH = of("silk_touch", "SILK_TOUCH", 1);
    public static final Enchantment DURABILITY = of("unbreaking", "DURABILITY", 3);
    public static final Enchantment LOOT_BONUS_BLOCKS = of("fortune", "LOOT_BONUS_BLOCKS", 3);
    public static final Enchantment ARROW_DAMAGE = of("power", "ARROW_DAMAGE", 5);
    public static final Enchantment ARROW_INFINITE = of("infinity", "ARROW_INFINITE", 1);
    public static final Enchantment LUCK = of("luck_of_the_sea", "LUCK", 3);
    public static final Enchantment MENDING = of("mending", "MENDING", 1);
    private final NamespacedKey key;
    private final String name;
    private final int maxLevel;

    protected Enchantment(NamespacedKey key, String name, int maxLevel) {
        this.key = key;
        this.name = name;
        this.maxLevel = maxLevel;
    }

    private static Enchantment of(String key, String name, int maxLevel) {
        Enchantment enchantment = new Enchantment(NamespacedKey.minecraft(key), name, maxLevel) {
        };
        BY_KEY.put(enchantment.key, enchantment);
        return enchantment;
    }

    @Override
    public NamespacedKey getKey() {
        return key;
    }

    @Deprecated
    public String getName() {
        return name;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    public int getStartLevel() {
        return 1;
    }

    public static Enchantment getByKey(NamespacedKey key) {
        return key == null ? null : BY_KEY.get(key);
    }

    @Deprecated
    public static Enchantment getByName(String name) {
        for (Enchantment enchantment : BY_KEY.values()) {
            if (enchantment.name.equals(name)) {
                return enchantment;
            }
        }
        return null;
    }

    public static Enchantment[] values() {
        return BY_KEY.values().toArray(new Enchantment[0]);
    }

    @Override
    public String toString() {
        return "Enchantment[" + key + ", " + name + "]";
    }
}
