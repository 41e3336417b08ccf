// Stand-in for the Minecraft server (no registry serves one): a plain server the console drives tick by tick.
package standin;

import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandException;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.server.PluginDisableEvent;
import org.bukkit.event.server.PluginEnableEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class StandinServer implements Server {
    private final PrintStream out;
    private final Logger logger = Logger.getLogger("Server-" + UUID.randomUUID());
    private final StandinWorld world = new StandinWorld(this, "world");
    private final Map<UUID, StandinPlayer> online = new LinkedHashMap<>();
    private final Map<UUID, String> known = new LinkedHashMap<>();
    // What players carried when they left, given back when they join again (the real server keeps player files).
    private final Map<UUID, ItemStack[]> carried = new LinkedHashMap<>();
    final Set<UUID> ops = new HashSet<>();
    private final StandinScheduler scheduler = new StandinScheduler(this);
    private final StandinPluginManager pluginManager = new StandinPluginManager(this);
    // Plugins reach it by reflection, as on Spigot.
    private final SimpleCommandMap commandMap = new SimpleCommandMap(this);
    private final ConsoleCommandSender console = new StandinConsoleSender(this);
    private int nextEntityId = 1;

    public StandinServer(PrintStream out) {
        this.out = out;
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                String name = record.getLoggerName() == null || record.getLoggerName().startsWith("Server-") ? "Server" : record.getLoggerName();
                print("[" + name + "] " + (record.getLevel() == Level.INFO ? "" : record.getLevel() + ": ") + strip(new SimpleFormatter().formatMessage(record)));
                if (record.getThrown() != null) {
                    error(null, record.getThrown());
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
    }

    // Output

    public synchronized void print(String line) {
        out.println(line);
    }

    public static String strip(String text) {
        return text == null ? "" : ChatColor.stripColor(text);
    }

    // An exception from plugin code: a title line, then each cause with a few frames.
    public void error(String title, Throwable ex) {
        if (title != null) {
            print("[error] " + title);
        }
        for (Throwable t = ex; t != null; t = t.getCause()) {
            if (t instanceof InvocationTargetException || t instanceof CommandException && t.getCause() != null) {
                continue;
            }
            print("[error]   " + t);
            StackTraceElement[] trace = t.getStackTrace();
            for (int i = 0; i < Math.min(5, trace.length); i++) {
                print("[error]     at " + trace[i]);
            }
        }
    }

    // Runs plugin code, printing what it throws.
    public void guard(String title, Runnable code) {
        try {
            code.run();
        } catch (Throwable ex) {
            error(title, ex);
        }
    }

    // Plugins

    public JavaPlugin loadPlugin(InputStream pluginYml, File dataFolder) throws Exception {
        PluginDescriptionFile description = new PluginDescriptionFile(pluginYml);
        // The main class is looked up on the classpath this code runs from, while the real server
        // gives each plugin jar its own class loader.
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(this, description, dataFolder);
        pluginManager.add(plugin);
        // A permission that another plugin already defined makes addPermission throw, so loading
        // fails here. The real server adds plugin permissions when it enables the plugin, logs a
        // warning for such a duplicate and goes on.
        for (Permission permission : description.getPermissions()) {
            pluginManager.addPermission(permission);
        }
        plugin.getLogger().info("Loading " + description.getFullName());
        guard("Error initializing plugin " + description.getFullName(), plugin::onLoad);
        return plugin;
    }

    // Registers the plugin.yml commands, then runs onEnable.
    public void enablePlugin(JavaPlugin plugin) {
        if (plugin.isEnabled()) {
            return;
        }
        List<Command> commands = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> entry : plugin.getDescription().getCommands().entrySet()) {
            Map<String, Object> data = entry.getValue();
            PluginCommand command = newCommand(entry.getKey(), plugin);
            command.setDescription((String) data.get("description"));
            if (data.get("usage") != null) {
                command.setUsage(String.valueOf(data.get("usage")));
            }
            if (data.get("aliases") instanceof List<?> aliases) {
                command.setAliases(aliases.stream().map(String::valueOf).toList());
            } else if (data.get("aliases") != null) {
                command.setAliases(List.of(String.valueOf(data.get("aliases"))));
            }
            command.setPermission((String) data.get("permission"));
            command.setPermissionMessage((String) data.get("permission-message"));
            commands.add(command);
        }
        commandMap.registerAll(plugin.getName(), commands);
        plugin.getLogger().info("Enabling " + plugin.getDescription().getFullName());
        // Spigot logs an exception from onEnable, leaves the plugin enabled and still fires
        // PluginEnableEvent. Here the plugin is disabled again, which runs its onDisable, and no
        // enable event is sent.
        try {
            plugin.setEnabled(true);
        } catch (Throwable ex) {
            error("Error occurred while enabling " + plugin.getDescription().getFullName() + " (Is it up to date?)", ex);
            disablePlugin(plugin);
            return;
        }
        pluginManager.callEvent(new PluginEnableEvent(plugin));
    }

    public void disablePlugin(JavaPlugin plugin) {
        if (!plugin.isEnabled()) {
            return;
        }
        plugin.getLogger().info("Disabling " + plugin.getDescription().getFullName());
        pluginManager.callEvent(new PluginDisableEvent(plugin));
        try {
            plugin.setEnabled(false);
        } catch (Throwable ex) {
            error("Error occurred while disabling " + plugin.getDescription().getFullName(), ex);
        }
        scheduler.cancelTasks(plugin);
        pluginManager.unregister(plugin);
    }

    private static PluginCommand newCommand(String name, Plugin plugin) {
        try {
            var constructor = PluginCommand.class.getDeclaredConstructor(String.class, Plugin.class);
            constructor.setAccessible(true);
            return constructor.newInstance(name, plugin);
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException(ex);
        }
    }

    // Players

    public static UUID offlineUuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public StandinPlayer join(String name, boolean op) {
        StandinPlayer player = new StandinPlayer(this, world, name, offlineUuid(name));
        player.setOp(op);
        boolean before = known.containsKey(player.getUniqueId());
        known.put(player.getUniqueId(), name);
        player.playedBefore = before;
        ItemStack[] items = carried.remove(player.getUniqueId());
        if (items != null) {
            System.arraycopy(items, 0, player.getInventory().items, 0, items.length);
        }
        online.put(player.getUniqueId(), player);
        world.add(player);
        var event = new org.bukkit.event.player.PlayerJoinEvent(player, ChatColor.YELLOW + name + " joined the game");
        pluginManager.callEvent(event);
        if (event.getJoinMessage() != null && !event.getJoinMessage().isEmpty()) {
            print("[server] " + strip(event.getJoinMessage()));
        }
        return player;
    }

    // Keeps the player recorded but drops the name, as a real server whose player data has no name left.
    public void forgetName(String name) {
        known.replace(offlineUuid(name), null);
    }

    public void quit(StandinPlayer player) {
        var event = new org.bukkit.event.player.PlayerQuitEvent(player, ChatColor.YELLOW + player.getName() + " left the game");
        pluginManager.callEvent(event);
        player.closeInventory();
        online.remove(player.getUniqueId());
        carried.put(player.getUniqueId(), player.getInventory().getContents());
        world.drop(player);
        if (event.getQuitMessage() != null && !event.getQuitMessage().isEmpty()) {
            print("[server] " + strip(event.getQuitMessage()));
        }
    }

    int nextEntityId() {
        return nextEntityId++;
    }

    public StandinWorld getWorld() {
        return world;
    }

    public SimpleCommandMap getCommandMap() {
        return commandMap;
    }

    // Time: one tick runs the due tasks, then ages entities.
    public void tick() {
        scheduler.tick();
        world.tick();
        world.flush();
    }

    @Override
    public String getBukkitVersion() {
        // A fixed string here, where the real server reports the build it runs.
        return "1.20.4-R0.1-SNAPSHOT";
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        // A copy taken at the call, where CraftBukkit returns a read-only view that follows
        // players joining and leaving.
        return List.copyOf(online.values());
    }

    // As the real one: an exact name first, else the online name starting with it that is closest in length.
    @Override
    public Player getPlayer(String name) {
        Player found = getPlayerExact(name);
        if (found != null) {
            return found;
        }
        String lower = name.toLowerCase(Locale.ROOT);
        int delta = Integer.MAX_VALUE;
        for (Player player : online.values()) {
            if (player.getName().toLowerCase(Locale.ROOT).startsWith(lower)) {
                int curDelta = Math.abs(player.getName().length() - lower.length());
                if (curDelta < delta) {
                    found = player;
                    delta = curDelta;
                }
            }
        }
        return found;
    }

    @Override
    public Player getPlayerExact(String name) {
        for (Player player : online.values()) {
            if (player.getName().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    @Override
    public Player getPlayer(UUID id) {
        return online.get(id);
    }

    @Override
    public OfflinePlayer getOfflinePlayer(String name) {
        Player player = getPlayerExact(name);
        // A name that is not online always maps to its offline-mode UUID here, with none of the
        // profile lookup an online-mode server makes.
        return player != null ? player : getOfflinePlayer(offlineUuid(name), name);
    }

    @Override
    public OfflinePlayer getOfflinePlayer(UUID id) {
        return online.containsKey(id) ? online.get(id) : getOfflinePlayer(id, known.get(id));
    }

    private OfflinePlayer getOfflinePlayer(UUID id, String name) {
        return new StandinOfflinePlayer(this, id, name, known.containsKey(id));
    }

    @Override
    public OfflinePlayer[] getOfflinePlayers() {
        return known.keySet().stream().map(this::getOfflinePlayer).toArray(OfflinePlayer[]::new);
    }

    @Override
    public Entity getEntity(UUID uuid) {
        for (Entity entity : world.getEntities()) {
            if (entity.getUniqueId().equals(uuid)) {
                return entity;
            }
        }
        return null;
    }

    @Override
    public StandinPluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public StandinScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public PluginCommand getPluginCommand(String name) {
        return commandMap.getCommand(name) instanceof PluginCommand command ? command : null;
    }

    // As the real one: the command map first; else "Unknown command".
    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        if (sender == console) {
            print("[console] command: /" + commandLine);
        }
        try {
            if (commandMap.dispatch(sender, commandLine)) {
                return true;
            }
        } catch (CommandException ex) {
            error("Command exception: /" + commandLine, ex);
            if (sender instanceof Player) {
                sender.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command");
            }
            return false;
        }
        sender.sendMessage("Unknown command. Type \"/help\" for help.");
        return false;
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, InventoryType type) {
        return new StandinInventory(owner, type, type.getDefaultSize(), type.getDefaultTitle());
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, InventoryType type, String title) {
        return new StandinInventory(owner, type, type.getDefaultSize(), title);
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        if (size < 9 || size > 54 || size % 9 != 0) {
            throw new IllegalArgumentException("Size for custom inventory must be a multiple of 9 between 9 and 54 slots (got " + size + ")");
        }
        return new StandinInventory(owner, InventoryType.CHEST, size, title);
    }
}
