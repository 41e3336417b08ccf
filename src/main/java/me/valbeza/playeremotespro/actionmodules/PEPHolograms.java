/*
 * Shows a floating line of text 2.3 blocks above a player for the emote length, using the
 * HolographicDisplays API when that plugin is enabled. execute translates "&" colour codes and
 * passes the text to the target and the sender as the module flags allow. giveHologram creates the
 * hologram, records it in activeHolograms so each player has at most one here at a time, and moves
 * it with the player every 2 ticks. After the emote length it deletes the hologram, drops the map
 * entry and cancels the follow task.
 */
package me.valbeza.playeremotespro.actionmodules;

import com.gmail.filoghost.holographicdisplays.api.Hologram;
import com.gmail.filoghost.holographicdisplays.api.HologramsAPI;

import java.util.HashMap;
import java.util.UUID;

import me.valbeza.playeremotespro.PlayerEmotesProPlugin;
import me.valbeza.playeremotespro.utils.PEPFileManager;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class PEPHolograms
{
    private final PEPFileManager fileManager;
    /**
     * One live hologram per player UUID, present from creation until the delayed removal task
     * runs.
     */
    private final HashMap<UUID, Hologram> activeHolograms;
    boolean own;
    boolean target;

    public PEPHolograms(PEPFileManager fileManager)
    {
        this.fileManager = fileManager;
        activeHolograms = new HashMap<>();
        YamlConfiguration mods = this.fileManager.getModules();
        own = mods.getBoolean("action-modules.holograms.own");
        target = mods.getBoolean("action-modules.holograms.target");
    }

    /**
     * The target is handled before the sender, and the target name must not be null because equals
     * is called on it.
     */
    public void execute(Player player, String hologram, String target)
    {
        hologram = ChatColor.translateAlternateColorCodes('&', hologram);
        if(this.target && !target.equals("") && Bukkit.getPlayer(target) != null)
        {
            giveHologram(Bukkit.getPlayer(target), hologram);
        }
        if(own)
        {
            giveHologram(player, hologram);
        }
    }

    private void giveHologram(Player player, String text)
    {
        if(activeHolograms.containsKey(player.getUniqueId()))
        {
            return;
        }
        PlayerEmotesProPlugin plugin = PlayerEmotesProPlugin.getInstance();
        // Emote length converted to ticks, so 10 gives 200.
        int length = 20 * this.fileManager.getConfig().getInt("emote-length");
        Location hLoc = player.getLocation();
        hLoc.setY(player.getLocation().getY() + 2.3);

        // NoClassDefFoundError is caught so that a server without the HolographicDisplays classes
        // logs a warning when the API is first touched.
        try
        {
            boolean available = Bukkit.getPluginManager().isPluginEnabled("HolographicDisplays") && text != null;

            if(available)
            {
                Hologram hologram = HologramsAPI.createHologram(plugin, hLoc);
                hologram.appendTextLine(text);
                activeHolograms.put(player.getUniqueId(), hologram);

                // Re-centres the hologram on the player every 2 ticks, starting 2 ticks after
                // creation.
                int frame = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, () ->
                {
                    Location location = player.getLocation();
                    location.setY(location.getY() + 2.3);
                    hologram.teleport(location);
                }, 2L, 2L);

                // Removing the map entry here is what lets the same player receive a new hologram.
                Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, () ->
                {
                    hologram.delete();
                    activeHolograms.remove(player.getUniqueId());
                    Bukkit.getScheduler().cancelTask(frame);
                }, length);
            }
        }
        catch(NoClassDefFoundError e)
        {
            Bukkit.getLogger().warning("Disable the holograms module or get HolographicDisplays");
        }
    }
}
