// Stand-in for the PlaceholderAPI plugin (no registry serves it): the player placeholders only.
package me.clip.placeholderapi;

import org.bukkit.entity.Player;

public class PlaceholderAPI {

    // Replaces %player_name% and %player_uuid% with the player's values
    public static String setPlaceholders(Player player, String text) {
        if (text == null || player == null)
            return text;
        return text.replace("%player_name%", player.getName())
                .replace("%player_uuid%", player.getUniqueId().toString());
    }
}
