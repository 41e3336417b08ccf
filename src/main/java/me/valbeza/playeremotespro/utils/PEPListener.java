package me.valbeza.playeremotespro.utils;

import me.valbeza.playeremotespro.PlayerEmotesProPlugin;
import me.valbeza.playeremotespro.menus.PEPMenuManager;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;

/**
 * Serves two jobs: chat lines that answer an editor prompt, and giving back a helmet kept in the
 * head log when a player joins.
 */
public class PEPListener implements Listener {

    /**
     * Taken from the static instance when the listener is built, so the plugin instance must
     * already be set by then.
     */
    private final PlayerEmotesProPlugin plugin = PlayerEmotesProPlugin.getInstance();
    private final PEPFileManager fileManager;
    private final PEPMenuManager menus;

    public PEPListener(PEPFileManager fileManager, PEPMenuManager menus) {
        this.fileManager = fileManager;
        this.menus = menus;
    }

    /**
     * Chat prompts of the editor: the menus set "EmoteNeeds" to the field the next chat line fills.
     * The line is not broadcast; "cancel" fills nothing. The menu the prompt came from opens again.
     */
    @EventHandler
    public void onChat(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        // Without the metadata the line is ordinary chat and the event is left as it is.
        if (!player.hasMetadata("EmoteNeeds")) {
            return;
        }
        // Cancelled here on the chat thread, because the handling below runs a tick later and
        // would be too late to stop the broadcast.
        event.setCancelled(true);
        // Only the first metadata value is read; the field name is captured before the task runs.
        String need = player.getMetadata("EmoteNeeds").get(0).asString();
        String text = event.getMessage();

        // The chat event is async: the emote and the menus are handled on the main thread.
        Bukkit.getScheduler().runTask(plugin, () -> {
            // The metadata is cleared only when this task runs, so a second line typed before then
            // is also cancelled and handled with the same field.
            player.removeMetadata("EmoteNeeds", plugin);
            PEPBuiltEmote builtEmote = PEPBuiltEmote.getBuiltEmote(player.getUniqueId().toString());
            // "cancel" in any letter case leaves the field as it was, but the menu still opens
            // again.
            boolean fill = !text.equalsIgnoreCase("cancel");
            // Self and target messages are edited in the message menu when alternates are on, else in the creator
            boolean alternates = fileManager.getConfig().getBoolean("you-replacement.use-alternates");
            // A field name that matches no case fills nothing and reopens no menu; the metadata is
            // still cleared.
            switch (need) {
                case "self-message" -> {
                    if (fill) builtEmote.setsMsg(text);
                    if (alternates) menus.openMessageMenu(player, builtEmote); else menus.openEmoteCreator(player, builtEmote);
                }
                case "target-message" -> {
                    if (fill) builtEmote.settMsg(text);
                    if (alternates) menus.openMessageMenu(player, builtEmote); else menus.openEmoteCreator(player, builtEmote);
                }
                case "alt-sender-message" -> {
                    if (fill) builtEmote.setsYouMsg(text);
                    menus.openMessageMenu(player, builtEmote);
                }
                case "alt-target-message" -> {
                    if (fill) builtEmote.settYouMsg(text);
                    menus.openMessageMenu(player, builtEmote);
                }
                case "title-message" -> {
                    if (fill) builtEmote.setTitle(text);
                    menus.openEmoteCreator(player, builtEmote);
                }
                case "subtitle-message" -> {
                    if (fill) builtEmote.setSubtitle(text);
                    menus.openEmoteCreator(player, builtEmote);
                }
                case "tagline" -> {
                    if (fill) builtEmote.setTagline(text);
                    menus.openEmoteCreator(player, builtEmote);
                }
                case "hologram" -> {
                    if (fill) builtEmote.setHologram(text);
                    menus.openEmoteCreator(player, builtEmote);
                }
                case "effect-command" -> {
                    // Each accepted line adds one more command instead of replacing the earlier
                    // ones.
                    if (fill) builtEmote.getEffectCommands().add(text);
                    menus.openCommandMenu(player, builtEmote);
                }
                case "note-color" -> {
                    // Back to the particle menu, as the preset note colours do
                    if (fill) builtEmote.setParticleColor(text);
                    menus.openParticleMenu(player, builtEmote);
                }
            }
        });
    }

    // A helmet kept in the head log (the player left in the middle of a head emote) is given back.
    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        String uuid = player.getUniqueId().toString();
        YamlConfiguration headLog = fileManager.getHeadLog();
        // The head log is keyed by the player's UUID string.
        if (headLog.contains(uuid)) {
            // Whatever helmet the player wears on joining is replaced.
            player.getInventory().setHelmet(headLog.getItemStack(uuid));
            // The entry is removed and saved at once, so the helmet is given back only on the
            // first join after it was logged.
            headLog.set(uuid, null);
            fileManager.saveHeadLog();
        }
    }
}
