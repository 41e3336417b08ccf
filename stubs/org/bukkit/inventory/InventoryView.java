// Stand-in for the Bukkit API (no registry serves it): only the members the plugin and its libraries call.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

public abstract class InventoryView {
    public static final int OUTSIDE = -999;

    public abstract Inventory getTopInventory();

    public abstract Inventory getBottomInventory();

    public abstract HumanEntity getPlayer();

    public abstract InventoryType getType();

    public abstract String getTitle();

    public abstract void setTitle(String title);

    public void setItem(int slot, ItemStack item) {
        Inventory inventory = getInventory(slot);
        if (inventory != null) {
            inventory.setItem(convertSlot(slot), item);
        }
    }

    public ItemStack getItem(int slot) {
        Inventory inventory = getInventory(slot);
        return inventory == null ? null : inventory.getItem(convertSlot(slot));
    }

    public final void setCursor(ItemStack item) {
        getPlayer().setItemOnCursor(item);
    }

    public final ItemStack getCursor() {
        return getPlayer().getItemOnCursor();
    }

    public final Inventory getInventory(int rawSlot) {
        if (rawSlot == OUTSIDE || rawSlot == -1) {
            return null;
        }
        if (rawSlot < 0 || rawSlot >= countSlots()) {
            throw new IllegalArgumentException("Slot " + rawSlot + " greater than inventory slot count");
        }
        return rawSlot < getTopInventory().getSize() ? getTopInventory() : getBottomInventory();
    }

    // Raw slots past the top inventory run over the player's 27 storage slots (9-35), then the hotbar (0-8).
    public final int convertSlot(int rawSlot) {
        int numInTop = getTopInventory().getSize();
        if (rawSlot < numInTop) {
            return rawSlot;
        }
        // Bukkit first remaps the armor and offhand slots of CRAFTING or CREATIVE views; this stub
        // does not.
        int slot = rawSlot - numInTop;
        return slot >= 27 ? slot - 27 : slot + 9;
    }

    public final InventoryType.SlotType getSlotType(int slot) {
        if (slot < 0) {
            return InventoryType.SlotType.OUTSIDE;
        }
        if (slot < getTopInventory().getSize()) {
            InventoryType type = getType();
            boolean result = (type == InventoryType.ANVIL || type == InventoryType.GRINDSTONE || type == InventoryType.CARTOGRAPHY) && slot == 2
                    || (type == InventoryType.CRAFTING || type == InventoryType.WORKBENCH) && slot == 0;
            // Other top slots are CONTAINER here; Bukkit also returns FUEL, CRAFTING or more
            // RESULT slots.
            return result ? InventoryType.SlotType.RESULT : InventoryType.SlotType.CONTAINER;
        }
        return convertSlot(slot) < 9 ? InventoryType.SlotType.QUICKBAR : InventoryType.SlotType.CONTAINER;
    }

    public final void close() {
        getPlayer().closeInventory();
    }

    public final int countSlots() {
        // This stub adds a fixed 36, where Bukkit adds the bottom inventory's size.
        return getTopInventory().getSize() + 36;
    }
}
