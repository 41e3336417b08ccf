// Stand-in for the Bukkit API (no registry serves it): only the members the plugin and its libraries call.
package org.bukkit.event.inventory;

import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.MerchantInventory;

public class TradeSelectEvent extends InventoryInteractEvent {
    private final int index;

    public TradeSelectEvent(InventoryView transaction, int newIndex) {
        super(transaction);
        this.index = newIndex;
    }

    @Override
    public MerchantInventory getInventory() {
        return (MerchantInventory) super.getInventory();
    }
}
