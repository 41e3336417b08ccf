// Stand-in for the Bukkit API (no registry serves it): only the members the plugin and its libraries call.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;
import org.bukkit.Material;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;
import standin.StandinMeta;

public class ItemStack implements Cloneable, ConfigurationSerializable {
    private Material type = Material.AIR;
    private int amount = 0;
    private ItemMeta meta;

    protected ItemStack() {
    }

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this(type, amount, (short) 0);
    }

    @Deprecated
    public ItemStack(Material type, int amount, short damage) {
        // The damage argument is ignored here, where Bukkit stores a nonzero value as the item's
        // durability.
        this.type = type;
        this.amount = amount;
    }

    public ItemStack(ItemStack stack) {
        this.type = stack.type;
        this.amount = stack.amount;
        this.meta = stack.meta == null ? null : stack.meta.clone();
    }

    public Material getType() {
        return type;
    }

    // The meta is kept when it suits the new type, as the real item factory does.
    public void setType(Material type) {
        this.type = type;
        if (meta != null) {
            meta = StandinMeta.asMetaFor(meta, type);
        }
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getMaxStackSize() {
        return type.getMaxStackSize();
    }

    public ItemMeta getItemMeta() {
        return meta == null ? StandinMeta.forType(type) : meta.clone();
    }

    public boolean hasItemMeta() {
        return meta != null && !((StandinMeta) meta).isEmpty();
    }

    public boolean setItemMeta(ItemMeta itemMeta) {
        if (itemMeta == null) {
            meta = null;
            return true;
        }
        if (type.isAir()) {
            return false;
        }
        meta = StandinMeta.asMetaFor(itemMeta, type);
        if (meta == itemMeta) {
            meta = itemMeta.clone();
        }
        return true;
    }

    public void addUnsafeEnchantment(Enchantment ench, int level) {
        ItemMeta itemMeta = meta == null ? StandinMeta.forType(type) : meta;
        if (itemMeta != null) {
            itemMeta.addEnchant(ench, level, true);
            meta = itemMeta;
        }
    }

    public boolean isSimilar(ItemStack stack) {
        if (stack == null) {
            return false;
        }
        if (stack == this) {
            return true;
        }
        return type == stack.type && (hasItemMeta() ? meta.equals(stack.meta) : !stack.hasItemMeta());
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ItemStack stack && amount == stack.amount && isSimilar(stack);
    }

    @Override
    public int hashCode() {
        return (31 * type.hashCode() + amount) * 31 + (hasItemMeta() ? meta.hashCode() : 0);
    }

    @Override
    public ItemStack clone() {
        try {
            ItemStack stack = (ItemStack) super.clone();
            stack.meta = meta == null ? null : meta.clone();
            return stack;
        } catch (CloneNotSupportedException e) {
            throw new Error(e);
        }
    }

    @Override
    public String toString() {
        return "ItemStack{" + type.name() + " x " + amount + (hasItemMeta() ? ", " + meta : "") + "}";
    }

    @Override
    public Map<String, Object> serialize() {
        Map<String, Object> result = new LinkedHashMap<>();
        // This version number is fixed in the stub, where Bukkit writes the running server's data
        // version.
        result.put("v", 3700);
        result.put("type", type.name());
        if (amount != 1) {
            result.put("amount", amount);
        }
        if (hasItemMeta()) {
            result.put("meta", ((StandinMeta) meta).serialize());
        }
        return result;
    }

    // "meta" may be a plain map (as serialize() writes it) or an ItemMeta.
    public static ItemStack deserialize(Map<String, Object> args) {
        Material type = Material.getMaterial(String.valueOf(args.get("type")));
        if (type == null) {
            type = Material.AIR;
        }
        int amount = args.get("amount") instanceof Number n ? n.intValue() : 1;
        ItemStack result = new ItemStack(type, amount);
        Object raw = args.get("meta");
        if (raw instanceof ItemMeta itemMeta) {
            result.setItemMeta(itemMeta);
        } else if (raw instanceof Map<?, ?> map) {
            result.setItemMeta(StandinMeta.deserialize(map, type));
        }
        return result;
    }
}
