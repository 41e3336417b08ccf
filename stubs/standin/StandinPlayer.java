// Stand-in for the Minecraft server (no registry serves one): a plain server the console drives tick by tick.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

// An online player. What they receive is printed as "[Name] kind: text".
public class StandinPlayer extends StandinEntity.Living implements Player {
    private final String name;
    private String displayName;
    private final StandinInventory.PlayerInv inventory = new StandinInventory.PlayerInv(this);
    private final StandinInventory crafting = new StandinInventory(this, InventoryType.CRAFTING, 5, "Crafting");
    private StandinInventory.View view = new StandinInventory.View(this, crafting);
    private ItemStack cursor;
    private int food = 20;
    // Permissions set from the console or tests, over the plugin.yml defaults.
    public final Map<String, Boolean> permissions = new LinkedHashMap<>();
    private final Spigot spigot = new Spigot() {
        @Override
        public void sendMessage(BaseComponent component) {
            sendMessage(new BaseComponent[] {component});
        }

        @Override
        public void sendMessage(BaseComponent... components) {
            sendMessage(ChatMessageType.CHAT, components);
        }

        @Override
        public void sendMessage(ChatMessageType position, BaseComponent component) {
            sendMessage(position, new BaseComponent[] {component});
        }

        @Override
        public void sendMessage(ChatMessageType position, BaseComponent... components) {
            StringBuilder text = new StringBuilder(BaseComponent.toPlainText(components));
            for (BaseComponent component : components) {
                click(component, text);
            }
            changed((position == ChatMessageType.ACTION_BAR ? "actionbar: " : "msg: ") + StandinServer.strip(text.toString()));
        }

        private void click(BaseComponent component, StringBuilder text) {
            if (component.getClickEvent() != null) {
                text.append(" [click: ").append(component.getClickEvent().getAction()).append(" ").append(component.getClickEvent().getValue()).append("]");
            }
            if (component.getExtra() != null) {
                component.getExtra().forEach(extra -> click(extra, text));
            }
        }
    };
    private String lastShown;
    boolean playedBefore;

    StandinPlayer(StandinServer server, StandinWorld world, String name, UUID uuid) {
        super(world, world.getSpawnLocation(), uuid);
        this.name = name;
        this.displayName = name;
    }

    @Override
    public EntityType getType() {
        return EntityType.PLAYER;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public void setDisplayName(String name) {
        displayName = name == null ? this.name : name;
    }

    @Override
    public boolean isOnline() {
        return server.getPlayer(getUniqueId()) == this;
    }

    @Override
    public Player getPlayer() {
        return isOnline() ? this : null;
    }

    @Override
    public boolean hasPlayedBefore() {
        return playedBefore;
    }

    // Permissions: set ones first, then plugin.yml defaults (children included); undeclared ones need op.

    @Override
    public boolean isOp() {
        return server.ops.contains(getUniqueId());
    }

    @Override
    public void setOp(boolean value) {
        if (value) {
            server.ops.add(getUniqueId());
        } else {
            server.ops.remove(getUniqueId());
        }
    }

    @Override
    public boolean hasPermission(String name) {
        Boolean value = effective().get(name.toLowerCase(Locale.ROOT));
        if (value != null) {
            return value;
        }
        var permission = server.getPluginManager().getPermission(name);
        return permission != null ? permission.getDefault().getValue(isOp()) : org.bukkit.permissions.Permission.DEFAULT_PERMISSION.getValue(isOp());
    }

    private Map<String, Boolean> effective() {
        Map<String, Boolean> result = server.getPluginManager().defaults(isOp());
        permissions.forEach((perm, value) -> server.getPluginManager().grant(result, perm, value));
        return result;
    }

    // Messages

    @Override
    public void sendMessage(String message) {
        changed("msg: " + StandinServer.strip(message));
    }

    @Override
    public void chat(String msg) {
        if (msg.startsWith("/")) {
            performCommand(msg.substring(1));
        } else {
            Console.chat(server, this, msg);
        }
    }

    @Override
    public boolean performCommand(String command) {
        return server.dispatchCommand(this, command);
    }

    @Override
    public void sendTitle(String title, String subtitle) {
        sendTitle(title, subtitle, 10, 70, 20);
    }

    /**
     * The fade-in, stay and fade-out times are ignored. The title and subtitle text is only
     * printed, not timed on a screen as on a real client.
     */
    @Override
    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        if (title != null && !title.isEmpty()) {
            changed("title: " + StandinServer.strip(title));
        }
        if (subtitle != null && !subtitle.isEmpty()) {
            changed("subtitle: " + StandinServer.strip(subtitle));
        }
    }

    /**
     * In all three overloads the location or entity, the volume and the pitch are ignored, and
     * only the sound's name is printed.
     */
    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        changed("sound: " + sound);
    }

    @Override
    public void playSound(Location location, String sound, float volume, float pitch) {
        changed("sound: " + sound);
    }

    @Override
    public void playSound(Entity entity, Sound sound, float volume, float pitch) {
        changed("sound: " + sound);
    }

    @Override
    public Spigot spigot() {
        return spigot;
    }

    // Food

    @Override
    public int getFoodLevel() {
        return food;
    }

    @Override
    public void setFoodLevel(int value) {
        if (food != value) {
            food = value;
            changed("food: " + value);
        }
    }

    // Inventories

    @Override
    public StandinInventory.PlayerInv getInventory() {
        return inventory;
    }

    @Override
    public EntityEquipment getEquipment() {
        return inventory;
    }

    @Override
    public InventoryView getOpenInventory() {
        return view;
    }

    // As the real server: the open inventory is closed first (its close event fires), then the open event;
    // a cancelled open leaves nothing open. The contents are printed unless the same inventory shows again unchanged.
    @Override
    public InventoryView openInventory(Inventory inventory) {
        StandinInventory.View previous = view;
        close(false);
        StandinInventory.View next = new StandinInventory.View(this, inventory);
        InventoryOpenEvent event = new InventoryOpenEvent(next);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            return null;
        }
        view = next;
        ((StandinInventory) inventory).viewers.add(this);
        List<String> lines = new ArrayList<>();
        lines.add("inventory: \"" + StandinServer.strip(next.getTitle()) + "\" (" + inventory.getType() + ", " + inventory.getSize() + " slots)");
        for (String slot : ((StandinInventory) inventory).describeSlots()) {
            lines.add("  " + slot);
        }
        String shown = String.join("\n", lines);
        if (previous.getTopInventory() != inventory || !shown.equals(lastShown)) {
            lines.forEach(this::changed);
        }
        lastShown = shown;
        return view;
    }

    @Override
    public void closeInventory() {
        close(true);
    }

    private void close(boolean print) {
        if (view.getTopInventory() == crafting) {
            return;
        }
        StandinInventory.View closing = view;
        server.getPluginManager().callEvent(new InventoryCloseEvent(closing));
        ((StandinInventory) closing.getTopInventory()).viewers.remove(this);
        if (view == closing) {
            view = new StandinInventory.View(this, crafting);
        }
        if (print) {
            changed("closes inventory \"" + StandinServer.strip(closing.getTitle()) + "\"");
            lastShown = null;
        }
    }

    @Override
    public ItemStack getItemOnCursor() {
        return cursor == null ? new ItemStack(Material.AIR) : cursor;
    }

    @Override
    public void setItemOnCursor(ItemStack item) {
        ItemStack next = item == null || item.getType().isAir() ? null : item.clone();
        if (next == null ? cursor != null : !next.equals(cursor)) {
            changed("cursor: " + StandinInventory.describe(next));
        }
        cursor = next;
    }
}
