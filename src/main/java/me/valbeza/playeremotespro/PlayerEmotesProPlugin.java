/*
 * Starts and stops the emote plugin. onEnable stores the static instance, then builds the shared
 * file manager and hands it, with the database, favourites, actions and menus, to the command
 * executor, so each object is made after the ones it takes. The fixed commands and every emote's
 * own command from emotes.yml go to that one executor and tab completer. Armor stands left in the
 * kill list are removed last, and onDisable closes the database connection.
 */
package me.valbeza.playeremotespro;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.UUID;

import me.valbeza.playeremotespro.actionmodules.PEPActions;
import me.valbeza.playeremotespro.commands.PEPCommandExecutor;
import me.valbeza.playeremotespro.commands.PEPTabCompleter;
import me.valbeza.playeremotespro.menus.PEPMenuManager;
import me.valbeza.playeremotespro.utils.PEPDatabase;
import me.valbeza.playeremotespro.utils.PEPFavoriteEmote;
import me.valbeza.playeremotespro.utils.PEPFileManager;
import me.valbeza.playeremotespro.utils.PEPListener;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandMap;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public class PlayerEmotesProPlugin extends JavaPlugin {

    /**
     * Null until onEnable runs; code that needs the plugin for logging or scheduling reads it
     * through getInstance.
     */
    private static PlayerEmotesProPlugin instance;

    private PEPFileManager fileManager;
    private PEPDatabase database;
    private PEPCommandExecutor executor;
    private PEPTabCompleter tabCompleter;

    public static PlayerEmotesProPlugin getInstance() {
        return instance;
    }

    @Override
    public void onEnable() {
        // Set first: the menus and the action modules read it while they are built.
        instance = this;

        fileManager = new PEPFileManager(this);
        // Must follow the file manager, because the PEPDatabase constructor already reads
        // config.yml and rewrites cache.yml.
        database = new PEPDatabase(this, fileManager);
        PEPFavoriteEmote favoriteEmote = new PEPFavoriteEmote(fileManager);
        PEPActions actions = new PEPActions(fileManager, database);
        PEPMenuManager menus = new PEPMenuManager(fileManager, actions, favoriteEmote);
        executor = new PEPCommandExecutor(fileManager, actions, menus, database, favoriteEmote);
        tabCompleter = new PEPTabCompleter(fileManager);

        // Each name must be declared in the plugin's plugin.yml, since getCommand returns null for
        // an undeclared one and setExecutor would then throw.
        for (String name : new String[]{"em", "emotes", "emotetest", "favemote", "favemoteremove", "sudofavorite", "sudoemote", "sudorandom"}) {
            PluginCommand command = getCommand(name);
            command.setExecutor(executor);
            command.setTabCompleter(tabCompleter);
        }
        getServer().getPluginManager().registerEvents(new PEPListener(fileManager, menus), this);
        // Runs after executor and tabCompleter are assigned, because each new emote command is
        // given those two objects.
        refreshEmotes();
        removeLeftoverArmorStands();
    }

    @Override
    public void onDisable() {
        // database is still null when onEnable stopped before creating it.
        if (database != null) {
            database.close();
        }
    }

    /**
     * Registers each emote's "command" as a server command run by the executor, through the
     * server's command map. Commands that already exist are left alone.
     */
    public void refreshEmotes() {
        try {
            // getDeclaredField looks only at the server's own class; when the field is not there,
            // the exception is caught below and no emote command is registered.
            Field field = Bukkit.getServer().getClass().getDeclaredField("commandMap");
            field.setAccessible(true);
            CommandMap commandMap = (CommandMap) field.get(Bukkit.getServer());
            // PluginCommand's constructor is protected.
            Constructor<PluginCommand> constructor = PluginCommand.class.getDeclaredConstructor(String.class, Plugin.class);
            constructor.setAccessible(true);

            YamlConfiguration emotes = fileManager.getEmotes();
            for (String emote : emotes.getKeys(false)) {
                String name = emotes.getString(emote + ".command");
                // Emotes without a command are skipped and names already in the map are not
                // replaced, so a second call registers only commands added since.
                if (name == null || name.isEmpty() || commandMap.getCommand(name) != null) {
                    continue;
                }
                PluginCommand command = constructor.newInstance(name, this);
                command.setExecutor(executor);
                command.setTabCompleter(tabCompleter);
                // getName() is the fallback prefix, so each command can also be typed as that
                // prefix, a colon and the name.
                commandMap.register(getName(), command);
            }
        } catch (ReflectiveOperationException e) {
            getLogger().warning("Could not register the emote commands: " + e);
        }
    }

    // Armor stands still in the kill list were left by a stop in the middle of an emote.
    private void removeLeftoverArmorStands() {
        YamlConfiguration killList = fileManager.getKillList();
        for (String uuid : killList.getStringList("kill-list")) {
            Entity entity = Bukkit.getEntity(UUID.fromString(uuid));
            // getEntity finds only loaded entities, so a stand in an unloaded chunk is not removed
            // here, though its entry is still dropped below.
            if (entity != null) {
                entity.remove();
            }
        }
        killList.set("kill-list", new ArrayList<String>());
        fileManager.setKillList(killList);
        fileManager.saveKillList();
    }
}
