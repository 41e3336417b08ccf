// Stand-in for the Minecraft server (no registry serves one): a plain server the console drives tick by tick.
package standin;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import org.bukkit.Color;
import org.bukkit.DyeColor;
import org.bukkit.FireworkEffect;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.block.banner.Pattern;
import org.bukkit.block.banner.PatternType;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.meta.BannerMeta;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.persistence.PersistentDataContainer;

// Item meta: the common part here, the kinds the plugin casts to as nested classes (chosen by material).
public class StandinMeta implements ItemMeta {
    private String displayName;
    private List<String> lore;
    private Integer customModelData;
    private Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
    private StandinDataContainer data = new StandinDataContainer();

    /**
     * Only PLAYER_HEAD gets skull meta here, and every material outside these four kinds, potions
     * and books included, gets the plain meta. CraftBukkit also gives skull meta to the other
     * heads and skulls, and gives potions, books and other items their own meta kinds.
     */
    public static ItemMeta forType(Material type) {
        if (type == null || type.isAir()) {
            return null;
        }
        String name = type.name();
        if (type == Material.PLAYER_HEAD) {
            return new Skull();
        } else if (name.startsWith("LEATHER_")) {
            return new Leather();
        } else if (name.endsWith("_BANNER")) {
            return new Banner();
        } else if (type == Material.FIREWORK_ROCKET) {
            return new Firework();
        }
        return new StandinMeta();
    }

    // The meta as the given type wants it: the same when it fits, else a new kind with the common part copied.
    public static ItemMeta asMetaFor(ItemMeta meta, Material type) {
        ItemMeta fresh = forType(type);
        if (fresh == null || fresh.getClass() == meta.getClass()) {
            return fresh == null ? null : meta;
        }
        StandinMeta from = (StandinMeta) meta;
        StandinMeta to = (StandinMeta) fresh;
        to.displayName = from.displayName;
        to.lore = from.lore == null ? null : new ArrayList<>(from.lore);
        to.customModelData = from.customModelData;
        to.enchants.putAll(from.enchants);
        to.flags.addAll(from.flags);
        to.data = from.data.copy();
        return to;
    }

    public boolean isEmpty() {
        return displayName == null && lore == null && customModelData == null && enchants.isEmpty() && flags.isEmpty() && data.isEmpty();
    }

    // The YAML form, read back by deserialize.
    public Map<String, Object> serialize() {
        // The persistent data container is never written to this map, so deserialize cannot
        // restore it. CraftBukkit serializes that container along with the rest of the meta.
        Map<String, Object> map = new LinkedHashMap<>();
        if (displayName != null) {
            map.put("display-name", displayName);
        }
        if (lore != null) {
            map.put("lore", new ArrayList<>(lore));
        }
        if (customModelData != null) {
            map.put("custom-model-data", customModelData);
        }
        if (!enchants.isEmpty()) {
            Map<String, Object> e = new LinkedHashMap<>();
            enchants.forEach((k, v) -> e.put(k.getName(), v));
            map.put("enchants", e);
        }
        if (!flags.isEmpty()) {
            map.put("ItemFlags", flags.stream().map(Enum::name).toList());
        }
        return map;
    }

    public static ItemMeta deserialize(Map<?, ?> map, Material type) {
        StandinMeta meta = (StandinMeta) forType(type);
        if (meta == null) {
            return null;
        }
        meta.displayName = (String) map.get("display-name");
        if (map.get("lore") instanceof List<?> l) {
            meta.lore = new ArrayList<>(l.stream().map(String::valueOf).toList());
        }
        if (map.get("custom-model-data") instanceof Number n) {
            meta.customModelData = n.intValue();
        }
        if (map.get("enchants") instanceof Map<?, ?> e) {
            e.forEach((k, v) -> {
                Enchantment enchantment = Enchantment.getByName(String.valueOf(k));
                if (enchantment != null) {
                    meta.enchants.put(enchantment, ((Number) v).intValue());
                }
            });
        }
        if (map.get("ItemFlags") instanceof List<?> f) {
            f.forEach(flag -> meta.flags.add(ItemFlag.valueOf(String.valueOf(flag))));
        }
        meta.read(map);
        return meta;
    }

    void read(Map<?, ?> map) {
    }

    @Override
    public boolean hasDisplayName() {
        return displayName != null && !displayName.isEmpty();
    }

    @Override
    public String getDisplayName() {
        return displayName == null ? "" : displayName;
    }

    @Override
    public void setDisplayName(String name) {
        displayName = name == null || name.isEmpty() ? null : name;
    }

    @Override
    public boolean hasLore() {
        return lore != null && !lore.isEmpty();
    }

    @Override
    public List<String> getLore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    @Override
    public void setLore(List<String> lore) {
        this.lore = lore == null || lore.isEmpty() ? null : new ArrayList<>(lore);
    }

    @Override
    public void setCustomModelData(Integer data) {
        customModelData = data;
    }

    @Override
    public boolean hasEnchants() {
        return !enchants.isEmpty();
    }

    @Override
    public boolean hasEnchant(Enchantment ench) {
        return enchants.containsKey(ench);
    }

    @Override
    public int getEnchantLevel(Enchantment ench) {
        return enchants.getOrDefault(ench, 0);
    }

    @Override
    public Map<Enchantment, Integer> getEnchants() {
        return new LinkedHashMap<>(enchants);
    }

    @Override
    public boolean addEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction) {
        if (!ignoreLevelRestriction && (level < ench.getStartLevel() || level > ench.getMaxLevel())) {
            return false;
        }
        Integer old = enchants.put(ench, level);
        return old == null || old != level;
    }

    @Override
    public boolean removeEnchant(Enchantment ench) {
        return enchants.remove(ench) != null;
    }

    @Override
    public void addItemFlags(ItemFlag... itemFlags) {
        flags.addAll(List.of(itemFlags));
    }

    @Override
    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }

    @Override
    public StandinMeta clone() {
        try {
            StandinMeta copy = (StandinMeta) super.clone();
            copy.lore = lore == null ? null : new ArrayList<>(lore);
            copy.enchants = new LinkedHashMap<>(enchants);
            copy.flags = EnumSet.noneOf(ItemFlag.class);
            copy.flags.addAll(flags);
            copy.data = data.copy();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new Error(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StandinMeta m && m.getClass() == getClass() && Objects.equals(displayName, m.displayName) && Objects.equals(lore, m.lore)
                && Objects.equals(customModelData, m.customModelData) && enchants.equals(m.enchants) && flags.equals(m.flags)
                && data.equals(m.data) && serialize().equals(m.serialize());
    }

    @Override
    public int hashCode() {
        return Objects.hash(displayName, lore, enchants);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + serialize();
    }

    public static class Skull extends StandinMeta implements SkullMeta {
        private UUID ownerId;
        private String ownerName;
        // A com.mojang.authlib.GameProfile when a texture is set; plugins write it by reflection, as on CraftBukkit.
        private Object profile;

        public boolean hasTexture() {
            return profile != null;
        }

        @Override
        public boolean isEmpty() {
            return super.isEmpty() && ownerName == null && profile == null;
        }

        @Override
        public Map<String, Object> serialize() {
            Map<String, Object> map = super.serialize();
            if (profile instanceof GameProfile p) {
                Map<String, Object> owner = new LinkedHashMap<>();
                owner.put("uniqueId", p.getId().toString());
                owner.put("name", p.getName());
                owner.put("properties", p.getProperties().values().stream().map(prop -> Map.of("name", prop.name(), "value", prop.value())).toList());
                map.put("skull-owner", owner);
            } else if (ownerName != null) {
                map.put("skull-owner", ownerName);
            }
            return map;
        }

        @Override
        void read(Map<?, ?> map) {
            if (map.get("skull-owner") instanceof Map<?, ?> owner) {
                GameProfile p = new GameProfile(UUID.fromString(String.valueOf(owner.get("uniqueId"))), (String) owner.get("name"));
                for (Object o : (List<?>) owner.get("properties")) {
                    Map<?, ?> prop = (Map<?, ?>) o;
                    p.getProperties().put(String.valueOf(prop.get("name")), new Property(String.valueOf(prop.get("name")), String.valueOf(prop.get("value"))));
                }
                profile = p;
            } else if (map.get("skull-owner") != null) {
                setOwner(String.valueOf(map.get("skull-owner")));
            }
        }

        @Override
        public String getOwner() {
            return ownerName;
        }

        @Override
        public boolean hasOwner() {
            return ownerName != null;
        }

        /**
         * Any name is accepted here and true is always returned. CraftBukkit returns false for a
         * name longer than sixteen characters and leaves the owner unset.
         */
        @Override
        public boolean setOwner(String owner) {
            ownerName = owner;
            ownerId = owner == null ? null : StandinServer.offlineUuid(owner);
            return true;
        }

        @Override
        public boolean setOwningPlayer(OfflinePlayer owner) {
            ownerId = owner == null ? null : owner.getUniqueId();
            ownerName = owner == null ? null : owner.getName();
            return true;
        }

        @Override
        public Skull clone() {
            return (Skull) super.clone();
        }
    }

    public static class Leather extends StandinMeta implements LeatherArmorMeta {
        private static final Color DEFAULT_LEATHER_COLOR = Color.fromRGB(0xA06540);
        private Color color;

        @Override
        public Map<String, Object> serialize() {
            Map<String, Object> map = super.serialize();
            if (color != null) {
                map.put("color", color.asRGB());
            }
            return map;
        }

        @Override
        void read(Map<?, ?> map) {
            if (map.get("color") instanceof Number n) {
                color = Color.fromRGB(n.intValue());
            }
        }

        @Override
        public boolean isEmpty() {
            return super.isEmpty() && color == null;
        }

        @Override
        public Color getColor() {
            return color == null ? DEFAULT_LEATHER_COLOR : color;
        }

        @Override
        public void setColor(Color color) {
            this.color = color;
        }

        @Override
        public Leather clone() {
            return (Leather) super.clone();
        }
    }

    public static class Banner extends StandinMeta implements BannerMeta {
        private List<Pattern> patterns = new ArrayList<>();

        @Override
        public Map<String, Object> serialize() {
            Map<String, Object> map = super.serialize();
            if (!patterns.isEmpty()) {
                map.put("patterns", patterns.stream().map(p -> Map.of("color", p.getColor().name(), "pattern", p.getPattern().getIdentifier())).toList());
            }
            return map;
        }

        @Override
        void read(Map<?, ?> map) {
            if (map.get("patterns") instanceof List<?> list) {
                for (Object o : list) {
                    Map<?, ?> p = (Map<?, ?>) o;
                    patterns.add(new Pattern(DyeColor.valueOf(String.valueOf(p.get("color"))), PatternType.getByIdentifier(String.valueOf(p.get("pattern")))));
                }
            }
        }

        @Override
        public boolean isEmpty() {
            return super.isEmpty() && patterns.isEmpty();
        }

        @Override
        public List<Pattern> getPatterns() {
            return new ArrayList<>(patterns);
        }

        @Override
        public void addPattern(Pattern pattern) {
            patterns.add(pattern);
        }

        @Override
        public Pattern getPattern(int i) {
            return patterns.get(i);
        }

        @Override
        public int numberOfPatterns() {
            return patterns.size();
        }

        @Override
        public Banner clone() {
            Banner copy = (Banner) super.clone();
            copy.patterns = new ArrayList<>(patterns);
            return copy;
        }
    }

    public static class Firework extends StandinMeta implements FireworkMeta {
        private List<FireworkEffect> effects = new ArrayList<>();
        private int power;

        @Override
        public Map<String, Object> serialize() {
            Map<String, Object> map = super.serialize();
            if (!effects.isEmpty()) {
                // Effects are written only as their toString text, and read does not restore them,
                // so a serialize and deserialize round trip loses every effect. CraftBukkit writes
                // each effect in its configuration-serializable form and reads it back.
                map.put("firework-effects", effects.stream().map(FireworkEffect::toString).toList());
            }
            if (power != 0) {
                map.put("power", power);
            }
            return map;
        }

        @Override
        void read(Map<?, ?> map) {
            if (map.get("power") instanceof Number n) {
                power = n.intValue();
            }
        }

        @Override
        public boolean isEmpty() {
            return super.isEmpty() && effects.isEmpty() && power == 0;
        }

        @Override
        public void addEffect(FireworkEffect effect) {
            effects.add(effect);
        }

        @Override
        public List<FireworkEffect> getEffects() {
            return List.copyOf(effects);
        }

        @Override
        public int getPower() {
            return power;
        }

        @Override
        public void setPower(int power) {
            if (power < 0 || power > 255) {
                throw new IllegalArgumentException("Power cannot be less than zero or greater than 255");
            }
            this.power = power;
        }

        @Override
        public Firework clone() {
            Firework copy = (Firework) super.clone();
            copy.effects = new ArrayList<>(effects);
            return copy;
        }
    }
}
