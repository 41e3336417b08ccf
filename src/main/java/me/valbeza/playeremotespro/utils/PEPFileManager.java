package me.valbeza.playeremotespro.utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.valbeza.playeremotespro.PlayerEmotesProPlugin;

import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Loads and saves the plugin's yml files in its data folder. The settings files are written
 * from the defaults in the jar when missing; the run-time files start empty.
 */
public class PEPFileManager {

    // Shipped in the jar
    private static final String[] DEFAULTS = {"config.yml", "messages.yml", "gui.yml", "emotes.yml", "heads.yml", "modules.yml"};
    // Written at run time
    private static final String[] RUNTIME = {"suggestions.yml", "favorites.yml", "headlog.yml", "killlist.yml", "cache.yml", "ignoring.yml"};

    private final PlayerEmotesProPlugin plugin;
    /**
     * One copy per file name, shared by every caller. A change made through a getter is seen
     * everywhere at once, but it reaches disk only when the matching save is called.
     */
    private final Map<String, YamlConfiguration> files = new HashMap<>();

    public PEPFileManager(PlayerEmotesProPlugin plugin) {
        this.plugin = plugin;
        // Both calls are needed. reloadConfig loads the files that already exist, and checkFiles
        // writes and loads the missing ones. A getter returns null for a file that neither call
        // loaded.
        reloadConfig();
        checkFiles();
    }

    /**
     * Writes every missing file (the default from the jar, or an empty run-time file) and loads it.
     */
    public void checkFiles() {
        plugin.getDataFolder().mkdirs();
        for (String name : DEFAULTS) {
            if (!getFile(name).exists()) {
                // With false, an existing file is never overwritten. saveResource throws if the
                // name is not in the jar.
                plugin.saveResource(name, false);
                // Only a file written just now is loaded here. Files that already existed come
                // from reloadConfig.
                files.put(name, YamlConfiguration.loadConfiguration(getFile(name)));
            }
        }
        for (String name : RUNTIME) {
            if (!getFile(name).exists()) {
                YamlConfiguration file = new YamlConfiguration();
                // The menus read the keys of this section, so it is there even when empty
                if (name.equals("cache.yml")) {
                    file.createSection("sorted-values");
                } else if (name.equals("killlist.yml")) {
                    file.set("kill-list", new ArrayList<String>());
                } else if (name.equals("ignoring.yml")) {
                    file.set("ignoring-players", new ArrayList<String>());
                }
                files.put(name, file);
                // The new file is written at once, so the next reload finds it on disk.
                save(name);
            }
        }
    }

    /**
     * Reads every file again from disk. A missing file keeps its old copy until checkFiles writes it.
     */
    public void reloadConfig() {
        for (String[] names : new String[][]{DEFAULTS, RUNTIME}) {
            for (String name : names) {
                if (getFile(name).exists()) {
                    files.put(name, YamlConfiguration.loadConfiguration(getFile(name)));
                }
            }
        }
    }

    private File getFile(String name) {
        return new File(plugin.getDataFolder(), name);
    }

    private void save(String name) {
        try {
            files.get(name).save(getFile(name));
        } catch (IOException e) {
            // A failed save only logs a warning. The copy in memory keeps the change.
            plugin.getLogger().warning("Could not save " + name + ": " + e.getMessage());
        }
    }

    public YamlConfiguration getConfig() {
        return files.get("config.yml");
    }

    public YamlConfiguration getMsg() {
        return files.get("messages.yml");
    }

    public YamlConfiguration getGUI() {
        return files.get("gui.yml");
    }

    public YamlConfiguration getEmotes() {
        return files.get("emotes.yml");
    }

    public YamlConfiguration getHeads() {
        return files.get("heads.yml");
    }

    public YamlConfiguration getModules() {
        return files.get("modules.yml");
    }

    public YamlConfiguration getSuggestions() {
        return files.get("suggestions.yml");
    }

    // Favourite emote of each player, uuid -> emote
    public YamlConfiguration getFavorites() {
        return files.get("favorites.yml");
    }

    // Emote names by uses in "sorted-values", kept by PEPDatabase
    public YamlConfiguration getCache() {
        return files.get("cache.yml");
    }

    // Helmets taken off for an emote head, uuid -> item
    public YamlConfiguration getHeadLog() {
        return files.get("headlog.yml");
    }

    // UUIDs of the emote armor stands alive, in "kill-list"
    public YamlConfiguration getKillList() {
        return files.get("killlist.yml");
    }

    public void setKillList(YamlConfiguration killList) {
        // The new object replaces the one callers got earlier from getKillList, and it is written
        // at once.
        files.put("killlist.yml", killList);
        save("killlist.yml");
    }

    public void saveEmotes() {
        save("emotes.yml");
    }

    public void saveSuggestions() {
        save("suggestions.yml");
    }

    public void saveFavEmote() {
        save("favorites.yml");
    }

    public void saveCache() {
        save("cache.yml");
    }

    public void saveHeadLog() {
        save("headlog.yml");
    }

    public void saveKillList() {
        save("killlist.yml");
    }

    // UUIDs of the players who do not receive emote messages; a copy the caller may change
    public List<String> getIgnoringPlayers() {
        return new ArrayList<>(files.get("ignoring.yml").getStringList("ignoring-players"));
    }

    public void setIgnoringPlayers(List<String> players) {
        // This is written at once, so the ignore list lasts over a restart.
        files.get("ignoring.yml").set("ignoring-players", players);
        save("ignoring.yml");
    }
}
