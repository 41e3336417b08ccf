package me.valbeza.playeremotespro.utils;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedHashMap;

import me.valbeza.playeremotespro.PlayerEmotesProPlugin;

/**
 * Counts emote uses per player in an SQLite file in the plugin's data folder, when
 * database.use-tracking is on. cache.yml's sorted-values (emote -> uses, most used first) is kept
 * written for the menus.
 */
public class PEPDatabase {
    private final PlayerEmotesProPlugin plugin;
    private final PEPFileManager fileManager;
    private Connection connection;

    public PEPDatabase(PlayerEmotesProPlugin plugin, PEPFileManager fileManager) {
        this.plugin = plugin;
        this.fileManager = fileManager;
        // This runs at startup. With tracking off it writes an empty sorted-values section without
        // opening the database.
        updateCache();
    }

    // Opened on first need, so turning tracking on and reloading works without a restart
    private Connection getConnection() throws SQLException {
        // The connection is kept until close(). close() clears it so the next use opens it again.
        if (connection == null) {
            try {
                // Loading the driver class makes it known to DriverManager.
                Class.forName("org.sqlite.JDBC");
            } catch (ClassNotFoundException e) {
                throw new SQLException("SQLite driver missing", e);
            }
            plugin.getDataFolder().mkdirs();
            connection = DriverManager.getConnection("jdbc:sqlite:" + new File(plugin.getDataFolder(), "usage.db").getPath());
            try (Statement statement = connection.createStatement()) {
                // The (uuid, emote) key keeps one row per pair. The upsert in addUse depends on
                // it.
                statement.execute("CREATE TABLE IF NOT EXISTS uses (uuid TEXT NOT NULL, emote TEXT NOT NULL, uses INTEGER NOT NULL, PRIMARY KEY (uuid, emote))");
            }
        }
        return connection;
    }

    public void addUse(String uuid, String emote) {
        // The first use of an emote by a player inserts 1, and every later use adds 1.
        try (PreparedStatement statement = getConnection().prepareStatement("INSERT INTO uses (uuid, emote, uses) VALUES (?, ?, 1) ON CONFLICT (uuid, emote) DO UPDATE SET uses = uses + 1")) {
            statement.setString(1, uuid);
            statement.setString(2, emote);
            statement.executeUpdate();
        } catch (SQLException e) {
            plugin.getLogger().warning("Could not record emote use: " + e.getMessage());
        }
        // The cache is rewritten even when recording failed.
        updateCache();
    }

    /**
     * emote -> uses by everybody, most used first.
     */
    public LinkedHashMap<String, Integer> getSortedWithValues() {
        // A null uuid means no parameter is bound.
        return query("SELECT emote, SUM(uses) AS total FROM uses GROUP BY emote ORDER BY total DESC", null, true);
    }

    /**
     * player UUID -> uses of every emote, most first.
     */
    public LinkedHashMap<String, Integer> getPlayerUses() {
        return query("SELECT uuid, SUM(uses) AS total FROM uses GROUP BY uuid ORDER BY total DESC", null, false);
    }

    /**
     * emote -> uses by that player, most first.
     */
    public LinkedHashMap<String, Integer> getPlayerStats(String uuid) {
        return query("SELECT emote, uses AS total FROM uses WHERE uuid = ? ORDER BY total DESC", uuid, true);
    }

    // Emotes deleted from emotes.yml are left out, since the callers show their display names
    private LinkedHashMap<String, Integer> query(String sql, String uuid, boolean emotes) {
        LinkedHashMap<String, Integer> result = new LinkedHashMap<>();
        // With tracking off, the map is empty and the database is never opened.
        if (!fileManager.getConfig().getBoolean("database.use-tracking")) {
            return result;
        }
        try (PreparedStatement statement = getConnection().prepareStatement(sql)) {
            if (uuid != null) {
                statement.setString(1, uuid);
            }
            try (ResultSet set = statement.executeQuery()) {
                while (set.next()) {
                    String key = set.getString(1);
                    // getPlayerUses passes false because its keys are UUIDs, not emotes.
                    if (!emotes || fileManager.getEmotes().getKeys(false).contains(key)) {
                        // The count is read by the label "total", so every query must alias its
                        // count column as total.
                        result.put(key, set.getInt("total"));
                    }
                }
            }
        } catch (SQLException e) {
            plugin.getLogger().warning("Could not read emote uses: " + e.getMessage());
        }
        return result;
    }

    // Writes cache.yml's sorted-values, an empty section when nothing is tracked
    private void updateCache() {
        // createSection replaces the whole section, so emotes that were deleted or are no longer
        // counted drop out.
        fileManager.getCache().createSection("sorted-values", getSortedWithValues());
        fileManager.saveCache();
    }

    public void close() {
        try {
            if (connection != null) {
                connection.close();
                connection = null;
            }
        } catch (SQLException e) {
            plugin.getLogger().warning("Could not close the database: " + e.getMessage());
        }
    }
}
