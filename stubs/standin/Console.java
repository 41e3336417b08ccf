// Stand-in for the Minecraft server (no registry serves one): its console, which loads the plugin and reads lines.
package standin;

import com.Zrips.CMI.CMI;
import com.github.stefvanschie.inventoryframework.gui.type.util.Gui;
import com.github.stefvanschie.inventoryframework.nms.v1_20_3.AnvilInventoryImpl;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

/*
 * The stand-in server's console. main() runs the plugin with its data folder in
 * target/server/plugins/PlayerEmotesPro and reads lines from standard input until "stop" or the end.
 *
 * Test API (each instance starts a fresh server and makes it Bukkit's server):
 *   Console console = new Console(File dataFolder, PrintStream out); // loads plugin.yml's main class, enables it
 *   console.run("join Steve op");  // one line as typed below, then one tick ("wait N": N ticks)
 *   console.server()               // the StandinServer: getPlayerExact, getWorld().getEntities(), getScheduler(), forgetName(name)...
 *   console.plugin()               // the plugin instance
 *   console.stop();                // disables the plugin (onDisable); later lines are ignored
 *
 * Lines:
 *   join <name> [op] | leave <name> | wait <ticks> | stop | console /<command> [args]
 *   <name> /<command> [args]       <name> tab /<command> [args]    (prints the completions)
 *   <name> click <raw slot> [left|right|shift_left|shift_right|middle]    <name> close
 *   <name> chat <text>    <name> rename <text> (types into the open anvil)    <name> vanish (CMI's list)
 *   <name> perm <permission> [true|false] (sets a permission over the plugin.yml defaults)
 *
 * Output, one line each (colour codes stripped):
 *   > line                                   the input line
 *   [Name] msg|title|subtitle|actionbar|sound|tab|cursor|helmet|health|food|glowing|potion|potion ended|vanished: ...
 *   [Name] inventory: "Title" (TYPE, N slots) then one "[Name]   slot: MATERIAL [xN] ["name"] [(enchanted)]
 *          [head=..] [color=r,g,b] [lore: a | b]" per filled slot (not repeated when it shows again unchanged)
 *   [Name] closes inventory "Title"          [server] Name joined the game | Name left the game
 *   [world] spawned TYPE #id at x, y, z ...  [world] removed TYPE #id   [world] TYPE #id <change>
 *   [world] sound: NAME at x, y, z           [world] lightning (effect) at ...   [world] FIREWORK #id explodes: ...
 *   [chat] <Name> text                       [console] command: /line | msg: text
 *   [PluginName] log line (WARNING: ... for other levels), [Server] for Bukkit.getLogger()
 *   [error] title, then the exception and its causes with five frames each
 *   [standin] a problem with the line itself
 */
public class Console {
    private final StandinServer server;
    private final JavaPlugin plugin;
    private boolean stopped;

    public Console(File dataFolder, PrintStream out) {
        server = new StandinServer(out);
        Bukkit.setServer(server);
        // A real server loads each plugin with its own class loader, so InventoryFramework's static "listener
        // registered" flag starts false with every server; here one class loader serves them all.
        try {
            Field registered = Gui.class.getDeclaredField("hasRegisteredListeners");
            registered.setAccessible(true);
            registered.setBoolean(null, false);
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException(ex);
        }
        try {
            for (String name : List.of("PlaceholderAPI", "HolographicDisplays")) {
                server.getPluginManager().add(new ExternalPlugin(server, name, dataFolder.getParentFile()));
            }
            InputStream pluginYml = Console.class.getClassLoader().getResourceAsStream("plugin.yml");
            if (pluginYml == null) {
                throw new IllegalStateException("plugin.yml is not on the class path");
            }
            plugin = server.loadPlugin(pluginYml, dataFolder);
        } catch (Exception ex) {
            throw new IllegalStateException("Could not load the plugin", ex);
        }
        server.enablePlugin(plugin);
        server.getWorld().flush();
    }

    public static void main(String[] args) throws Exception {
        Console console = new Console(new File("target/server/plugins/PlayerEmotesPro"), System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (!console.stopped && (line = in.readLine()) != null) {
            console.run(line);
        }
        console.stop();
    }

    public StandinServer server() {
        return server;
    }

    public JavaPlugin plugin() {
        return plugin;
    }

    public void stop() {
        if (!stopped) {
            stopped = true;
            server.disablePlugin(plugin);
        }
    }

    public void run(String line) {
        String typed = line.stripLeading();
        line = line.strip();
        if (stopped || line.isEmpty() || line.startsWith("#")) {
            return;
        }
        server.print("> " + typed);
        String[] words = line.split(" ", 3);
        // Tab completion keeps a trailing space: it asks for the next argument.
        String rest = typed.contains(" ") ? typed.substring(typed.indexOf(' ') + 1) : "";
        if (!rest.startsWith("tab ")) {
            rest = rest.strip();
        }
        try {
            switch (words[0]) {
                case "stop" -> {
                    stop();
                    return;
                }
                case "wait" -> {
                    for (int i = Integer.parseInt(words[1]); i > 0; i--) {
                        server.tick();
                    }
                    return;
                }
                case "join" -> {
                    if (server.getPlayerExact(words[1]) != null) {
                        server.print("[standin] " + words[1] + " is already online");
                    } else {
                        server.join(words[1], words.length > 2 && words[2].equals("op"));
                    }
                }
                case "leave" -> server.quit(player(words[1]));
                case "console" -> server.dispatchCommand(server.getConsoleSender(), command(rest));
                default -> playerLine(words[0], rest);
            }
        } catch (RuntimeException ex) {
            server.print("[standin] " + ex.getMessage());
        }
        server.getWorld().flush();
        server.tick();
    }

    private StandinPlayer player(String name) {
        Player player = server.getPlayerExact(name);
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return (StandinPlayer) player;
    }

    private static String command(String text) {
        if (!text.startsWith("/")) {
            throw new IllegalArgumentException("a command starts with /");
        }
        return text.substring(1);
    }

    private void playerLine(String name, String rest) {
        String action = rest.contains(" ") ? rest.substring(0, rest.indexOf(' ')) : rest;
        String arg = rest.contains(" ") ? rest.substring(rest.indexOf(' ') + 1) : "";
        if (action.equals("vanish")) {
            vanish(name);
            return;
        }
        StandinPlayer player = player(name);
        switch (action) {
            case "tab" -> {
                List<String> completions = server.getCommandMap().tabComplete(player, command(arg));
                player.changed("tab: " + (completions == null ? "(none)" : String.join(", ", completions)));
            }
            case "click" -> {
                String[] parts = arg.split(" ");
                click(player, Integer.parseInt(parts[0]), parts.length > 1 ? ClickType.valueOf(parts[1].toUpperCase(Locale.ROOT)) : ClickType.LEFT);
            }
            case "close" -> player.closeInventory();
            case "chat" -> chat(server, player, arg);
            case "rename" -> {
                if (!AnvilInventoryImpl.rename(player, arg)) {
                    server.print("[standin] " + name + " has no anvil open");
                }
            }
            case "perm" -> {
                String[] parts = arg.split(" ");
                player.permissions.put(parts[0].toLowerCase(Locale.ROOT), parts.length < 2 || Boolean.parseBoolean(parts[1]));
            }
            default -> {
                if (!rest.startsWith("/")) {
                    throw new IllegalArgumentException("unknown line: " + name + " " + rest);
                }
                player.performCommand(rest.substring(1));
            }
        }
    }

    // Toggles the player in CMI's vanish list; CMI counts as installed from the first toggle on.
    private void vanish(String name) {
        Collection<UUID> vanished = CMI.getInstance().getVanishManager().getAllVanished();
        if (server.getPluginManager().getPlugin("CMI") == null) {
            vanished.clear();
            try {
                server.getPluginManager().add(new ExternalPlugin(server, "CMI", plugin.getDataFolder().getParentFile()));
            } catch (Exception ex) {
                throw new IllegalStateException(ex);
            }
        }
        Player online = server.getPlayerExact(name);
        UUID uuid = online != null ? online.getUniqueId() : StandinServer.offlineUuid(name);
        boolean now = !vanished.remove(uuid) && vanished.add(uuid);
        server.print("[" + name + "] vanished: " + now);
    }

    // A click as a client sends it; unless a handler cancels it, the item moves between slot and cursor.
    private void click(StandinPlayer player, int rawSlot, ClickType click) {
        InventoryView view = player.getOpenInventory();
        if (rawSlot < 0 || rawSlot >= view.countSlots()) {
            throw new IllegalArgumentException("no slot " + rawSlot + " in " + player.getName() + "'s open inventory");
        }
        ItemStack current = view.getItem(rawSlot);
        ItemStack cursor = player.getItemOnCursor();
        boolean hasItem = current != null && !current.getType().isAir();
        boolean hasCursor = !cursor.getType().isAir();
        InventoryAction action;
        if (click == ClickType.MIDDLE) {
            action = hasItem ? InventoryAction.CLONE_STACK : InventoryAction.NOTHING;
        } else if (click.isShiftClick()) {
            action = hasItem ? InventoryAction.MOVE_TO_OTHER_INVENTORY : InventoryAction.NOTHING;
        } else if (hasCursor) {
            action = hasItem ? InventoryAction.SWAP_WITH_CURSOR : InventoryAction.PLACE_ALL;
        } else {
            action = hasItem ? InventoryAction.PICKUP_ALL : InventoryAction.NOTHING;
        }
        InventoryClickEvent event = new InventoryClickEvent(view, view.getSlotType(rawSlot), rawSlot, click, action);
        server.getPluginManager().callEvent(event);
        // Only pickups, placements and swaps move items; a shift or middle click fires the event
        // and nothing more.
        if (!event.isCancelled() && (action == InventoryAction.PICKUP_ALL || action == InventoryAction.PLACE_ALL || action == InventoryAction.SWAP_WITH_CURSOR)) {
            view.setItem(rawSlot, hasCursor ? cursor : null);
            player.setItemOnCursor(current);
        }
    }

    // A chat line: the chat event, then (unless cancelled) the formatted line everyone reads.
    static void chat(StandinServer server, StandinPlayer player, String message) {
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(true, player, message, new LinkedHashSet<>(server.getOnlinePlayers()));
        server.getPluginManager().callEvent(event);
        // One line stands for every recipient, where the server sends the line to each of them.
        if (!event.isCancelled() && !event.getRecipients().isEmpty()) {
            server.print("[chat] " + StandinServer.strip(String.format(event.getFormat(), player.getDisplayName(), event.getMessage())));
        }
    }
}
