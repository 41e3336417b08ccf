// Stand-in for InventoryFramework's 1.20.4 anvil adapter (the real one needs the Minecraft server's internals).
package com.github.stefvanschie.inventoryframework.nms.v1_20_3;

import com.github.stefvanschie.inventoryframework.abstraction.AnvilInventory;
import com.github.stefvanschie.inventoryframework.adventuresupport.TextHolder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

// Opens a plain anvil inventory; the text a player types comes from the stand-in console ("<name> rename <text>").
public class AnvilInventoryImpl extends AnvilInventory {
    private static final Map<UUID, AnvilInventoryImpl> OPEN = new HashMap<>();
    private Inventory inventory;

    public AnvilInventoryImpl(InventoryHolder inventoryHolder) {
        super(inventoryHolder);
    }

    // Types the text into the anvil the player has open, as the rename field does; false when none is open.
    public static boolean rename(Player player, String text) {
        AnvilInventoryImpl anvil = OPEN.get(player.getUniqueId());
        if (anvil == null || player.getOpenInventory().getTopInventory() != anvil.inventory) {
            return false;
        }
        anvil.text = text;
        anvil.observableText.set(text);
        return true;
    }

    @Override
    public Inventory openInventory(Player player, TextHolder title, ItemStack[] items) {
        if (items.length != 3) {
            throw new IllegalArgumentException("The amount of items for an anvil should be 3, but is '" + items.length + "'");
        }
        // Builds an ordinary Bukkit anvil inventory with the title as legacy text, where
        // InventoryFramework's adapter opens its own server-side anvil menu and reads the typed
        // name from the client; here text and observableText change only through rename.
        inventory = Bukkit.createInventory(inventoryHolder, InventoryType.ANVIL, title.asLegacyString());
        for (int i = 0; i < 3; i++) {
            inventory.setItem(i, items[i]);
        }
        OPEN.put(player.getUniqueId(), this);
        player.openInventory(inventory);
        return inventory;
    }

    private void send(Player player, int slot, ItemStack item) {
        if (inventory != null && player.getOpenInventory().getTopInventory() == inventory) {
            inventory.setItem(slot, item);
        }
    }

    @Override
    public void sendItems(Player player, ItemStack[] items) {
        for (int i = 0; i < items.length; i++) {
            send(player, i, items[i]);
        }
    }

    @Override
    public void sendFirstItem(Player player, ItemStack item) {
        send(player, 0, item);
    }

    @Override
    public void sendSecondItem(Player player, ItemStack item) {
        send(player, 1, item);
    }

    @Override
    public void sendResultItem(Player player, ItemStack item) {
        send(player, 2, item);
    }

    @Override
    public void clearResultItem(Player player) {
        send(player, 2, null);
    }

    @Override
    public void setCursor(Player player, ItemStack item) {
        player.setItemOnCursor(item);
    }

    @Override
    public void clearCursor(Player player) {
        player.setItemOnCursor(null);
    }
}
