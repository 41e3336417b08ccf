// Stand-in for the Minecraft server (no registry serves one): a plain server the console drives tick by tick.
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;

// Slots hold copies of what is put in them; empty slots are null, as on the real server.
public class StandinInventory implements Inventory {
    private final InventoryHolder holder;
    private final InventoryType type;
    final ItemStack[] items;
    final String title;
    final List<HumanEntity> viewers = new ArrayList<>();

    StandinInventory(InventoryHolder holder, InventoryType type, int size, String title) {
        this.holder = holder;
        this.type = type;
        this.items = new ItemStack[size];
        this.title = title;
    }

    // One item as the console prints it: MATERIAL xN "name" (enchanted) head=... color=... lore: a | b
    public static String describe(ItemStack item) {
        if (item == null || item.getType().isAir()) {
            return "AIR";
        }
        StringBuilder text = new StringBuilder(item.getType().name());
        if (item.getAmount() != 1) {
            text.append(" x").append(item.getAmount());
        }
        ItemMeta meta = item.getItemMeta();
        if (meta != null && item.hasItemMeta()) {
            if (meta.hasDisplayName()) {
                text.append(" \"").append(StandinServer.strip(meta.getDisplayName())).append("\"");
            }
            if (meta.hasEnchants()) {
                text.append(" (enchanted)");
            }
            if (meta instanceof StandinMeta.Skull skull && (skull.hasOwner() || skull.hasTexture())) {
                text.append(" head=").append(skull.hasTexture() ? "texture" : skull.getOwner());
            }
            if (meta instanceof LeatherArmorMeta leather) {
                text.append(" color=").append(leather.getColor().getRed()).append(",").append(leather.getColor().getGreen()).append(",").append(leather.getColor().getBlue());
            }
            if (meta instanceof StandinMeta.Banner banner && banner.numberOfPatterns() > 0) {
                text.append(" patterns=").append(banner.numberOfPatterns());
            }
            if (meta.hasLore()) {
                text.append(" lore: ").append(StandinServer.strip(String.join(" | ", meta.getLore())));
            }
        }
        return text.toString();
    }

    // The lines the console prints for this inventory's filled slots.
    List<String> describeSlots() {
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null) {
                lines.add(i + ": " + describe(items[i]));
            }
        }
        return lines;
    }

    void changed(int index) {
    }

    @Override
    public int getSize() {
        return items.length;
    }

    @Override
    public int getMaxStackSize() {
        return 64;
    }

    @Override
    public ItemStack getItem(int index) {
        return items[index];
    }

    @Override
    public void setItem(int index, ItemStack item) {
        ItemStack old = items[index];
        items[index] = item == null || item.getType().isAir() || item.getAmount() <= 0 ? null : item.clone();
        if (!java.util.Objects.equals(old, items[index])) {
            changed(index);
        }
    }

    // Fills stacks of the same item first, then empty slots; returns what did not fit.
    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... add) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < add.length; i++) {
            ItemStack item = add[i];
            // A null element fails here with a NullPointerException; the server rejects null
            // elements with an IllegalArgumentException.
            int amount = item.getAmount();
            int storage = storageSize();
            for (int slot = 0; slot < storage && amount > 0; slot++) {
                if (items[slot] != null && items[slot].isSimilar(item)) {
                    int move = Math.min(amount, items[slot].getMaxStackSize() - items[slot].getAmount());
                    if (move > 0) {
                        items[slot].setAmount(items[slot].getAmount() + move);
                        amount -= move;
                        changed(slot);
                    }
                }
            }
            for (int slot = 0; slot < storage && amount > 0; slot++) {
                if (items[slot] == null) {
                    ItemStack put = item.clone();
                    put.setAmount(Math.min(amount, item.getMaxStackSize()));
                    amount -= put.getAmount();
                    setItem(slot, put);
                }
            }
            if (amount > 0) {
                ItemStack rest = item.clone();
                rest.setAmount(amount);
                leftover.put(i, rest);
            }
        }
        return leftover;
    }

    int storageSize() {
        return items.length;
    }

    @Override
    public ItemStack[] getContents() {
        return items.clone();
    }

    @Override
    public boolean contains(Material material) {
        return Arrays.stream(items).anyMatch(i -> i != null && i.getType() == material);
    }

    @Override
    public boolean contains(ItemStack item) {
        return item != null && Arrays.asList(items).contains(item);
    }

    @Override
    public boolean isEmpty() {
        return Arrays.stream(items).allMatch(i -> i == null);
    }

    @Override
    public void remove(Material material) {
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null && items[i].getType() == material) {
                clear(i);
            }
        }
    }

    @Override
    public void remove(ItemStack item) {
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null && items[i].equals(item)) {
                clear(i);
            }
        }
    }

    @Override
    public void clear(int index) {
        setItem(index, null);
    }

    @Override
    public void clear() {
        for (int i = 0; i < items.length; i++) {
            clear(i);
        }
    }

    @Override
    public List<HumanEntity> getViewers() {
        return new ArrayList<>(viewers);
    }

    @Override
    public InventoryType getType() {
        return type;
    }

    @Override
    public InventoryHolder getHolder() {
        return holder;
    }

    // A player's inventory: 36 storage slots (0-8 the hotbar), then boots, leggings, chestplate, helmet, off hand.
    // It is also the player's equipment, as on the real server.
    public static class PlayerInv extends StandinInventory implements PlayerInventory, EntityEquipment {
        private final StandinPlayer player;
        /**
         * Never changed here, so the main hand is always hotbar slot 0. On the server a player can
         * select any of slots 0 to 8.
         */
        private int heldSlot;

        PlayerInv(StandinPlayer player) {
            super(player, InventoryType.PLAYER, 41, "Player");
            this.player = player;
        }

        @Override
        void changed(int index) {
            if (index == 39) {
                player.changed("helmet: " + describe(items[39]));
            }
        }

        private ItemStack get(int index) {
            return items[index] == null ? new ItemStack(Material.AIR) : items[index];
        }

        @Override
        int storageSize() {
            return 36;
        }

        @Override
        public ItemStack getHelmet() {
            return items[39];
        }

        @Override
        public ItemStack getChestplate() {
            return items[38];
        }

        @Override
        public ItemStack getLeggings() {
            return items[37];
        }

        @Override
        public ItemStack getBoots() {
            return items[36];
        }

        @Override
        public void setHelmet(ItemStack helmet) {
            setItem(39, helmet);
        }

        @Override
        public void setChestplate(ItemStack chestplate) {
            setItem(38, chestplate);
        }

        @Override
        public void setLeggings(ItemStack leggings) {
            setItem(37, leggings);
        }

        @Override
        public void setBoots(ItemStack boots) {
            setItem(36, boots);
        }

        @Override
        public ItemStack getItemInMainHand() {
            return get(heldSlot);
        }

        @Override
        public void setItemInMainHand(ItemStack item) {
            setItem(heldSlot, item);
        }

        @Override
        public ItemStack getItemInOffHand() {
            return get(40);
        }

        @Override
        public void setItemInOffHand(ItemStack item) {
            setItem(40, item);
        }

        @Override
        public Player getHolder() {
            return player;
        }
    }

    // What a player looks at: an inventory on top of their own.
    public static class View extends InventoryView {
        private final StandinPlayer player;
        private final Inventory top;
        private String title;

        View(StandinPlayer player, Inventory top) {
            this.player = player;
            this.top = top;
            this.title = top instanceof StandinInventory s ? s.title : top.getType().getDefaultTitle();
        }

        @Override
        public Inventory getTopInventory() {
            return top;
        }

        @Override
        public Inventory getBottomInventory() {
            return player.getInventory();
        }

        @Override
        public HumanEntity getPlayer() {
            return player;
        }

        @Override
        public InventoryType getType() {
            return top.getType();
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public void setTitle(String title) {
            this.title = title;
        }
    }
}
