/*
 * Routes every command this executor receives, first by whether the sender is a player and then by
 * the command name and its first argument. Console senders may run the sudo commands and the
 * emotes top, ptop, reload and list subcommands. Player senders pass permission checks before
 * reaching menus, per-emote commands, favorites, leaderboards and the emotetest tools. Each call
 * reads emotes, messages, config and GUI settings fresh from the file manager, so a reload takes
 * effect on the next command. Emotes play through the actions object, rankings come from the
 * database, and favorites go through the favorite store.
 */
package me.valbeza.playeremotespro.commands;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import me.valbeza.playeremotespro.actionmodules.PEPActions;
import me.valbeza.playeremotespro.menus.PEPMenuManager;
import me.valbeza.playeremotespro.utils.PEPDatabase;
import me.valbeza.playeremotespro.utils.PEPFavoriteEmote;
import me.valbeza.playeremotespro.utils.PEPFileManager;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffectType;
import org.jetbrains.annotations.NotNull;

/**
 * Keeps no mutable state of its own; the five collaborators are set once in the constructor and
 * shared by every command call.
 */
public class PEPCommandExecutor implements CommandExecutor {

    /**
     * Supplies the emotes, messages, config and GUI configurations and the ignoring list; every
     * lookup goes through it at call time rather than being cached in this class.
     */
    private final PEPFileManager fileManager;
    /**
     * Plays whole emotes through doActions and single pieces such as action bar, armor stand,
     * heads, fireworks, item splash, particles, hologram and sound; its effects field carries the
     * emotetest effects.
     */
    private final PEPActions actions;
    /**
     * Opens the main, category, emote-selection and editor menus, and answers the vanished check
     * used before a player can be targeted.
     */
    private final PEPMenuManager menus;
    /**
     * Gives the usage rankings read by top and ptop: per emote overall, per player UUID, and per
     * emote for one player.
     */
    private final PEPDatabase database;
    /**
     * Reads and writes each player's favorite emote, keyed by the player's UUID string.
     */
    private final PEPFavoriteEmote favoriteEmote;

    /**
     * Only stores the references and checks none of them, so a null collaborator shows up only
     * when a command first uses it.
     */
    public PEPCommandExecutor(PEPFileManager fileManager, PEPActions actions, PEPMenuManager menuManager, PEPDatabase database, PEPFavoriteEmote favoriteEmote) {
        this.fileManager = fileManager;
        this.actions = actions;
        this.menus = menuManager;
        this.database = database;
        this.favoriteEmote = favoriteEmote;
    }
    /**
     * Returns true for every branch that handles the command, even when it only sends an error or
     * usage message. The false at the end is reached when the console gives no subcommand or an
     * unknown one, when a player's emotetest subcommand or effect name is not recognized, and when
     * a player sends a command name that no branch matches.
     */
    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command cmd, @NotNull String label, 
    @NotNull String[] args) {
        // Senders that are not a Player, such as the console, take this branch. It has no
        // permission checks and refuses the commands that act on the sender as a player.
        if (!(sender instanceof Player)) {
            //Console
            String cmdName = cmd.getName();
            // These four act on the sender itself (menu, test tools, own favorite), so a
            // non-player gets a refusal and true, which keeps Bukkit from also printing the usage
            // line.
            if (cmdName.equalsIgnoreCase("em") || cmdName.equalsIgnoreCase("emotetest")
                    || cmdName.equalsIgnoreCase("favemote") || cmdName.equalsIgnoreCase("favemoteremove")) {
                sender.sendMessage("Console cannot run this command!");
                return true;
            }
            // Emote commands are set per emote as the .command entry under each top-level key. The
            // command name matches it ignoring case, and a match is refused here because the emote
            // would play on the sender.
            for (String emoteKey : fileManager.getEmotes().getKeys(false)) {
                if (cmd.getName().equalsIgnoreCase(fileManager.getEmotes().getString(emoteKey + ".command"))) {
                    sender.sendMessage("Console cannot run this command!");
                    return true;
                }
            }
            // Plays the target's stored favorite on the target. The value from getFavEmote goes to
            // doActions as returned, with an empty string where the emote commands pass a target's
            // name.
            if (cmd.getName().equalsIgnoreCase("sudofavorite")) {
                // Exactly one argument, the player name, is accepted; zero or two arguments both
                // get the usage message.
                if (args.length != 1) {
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', fileManager.getMsg().getString("usage.sudofavorite", "&cBad usage! Use /sudofavorite <player>")));
                    return true;
                }
                // Bukkit.getPlayer is called up to three times here; the null test comes first, so
                // the later calls run only when the first lookup found a player.
                if (Bukkit.getPlayer(args[0]) == null|| !Bukkit.getPlayer(args[0]).isValid()|| !Bukkit.getPlayer(args[0]).isOnline()) {
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', fileManager.getMsg().getString("not-online", "&c%target%&c is not online or does not exist!").replace("%target%", args[0])));
                    return true;
                }
                // The player is looked up once more after the checks pass, because the checked
                // results were not kept in a variable.
                Player target = Bukkit.getPlayer(args[0]);
                String fav = favoriteEmote.getFavEmote(target.getUniqueId().toString());
                actions.doActions(target, fav, "");
                return true;
            }
            // Takes a player name and an emote key, in that order, and plays that emote on the
            // player with no second player.
            if (cmd.getName().equalsIgnoreCase("sudoemote")) {
                if (args.length != 2) {
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', fileManager.getMsg().getString("usage.sudoemote", "&cBad usage! Use /emotes sudoemote <player> <emote>")));
                    return true;
                }
                if (Bukkit.getPlayer(args[0]) == null || !Bukkit.getPlayer(args[0]).isValid() || !Bukkit.getPlayer(args[0]).isOnline()) {
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', fileManager.getMsg().getString("not-online", "&c%target%&c is not online or does not exist!").replace("%target%", args[0])));
                    return true;
                }
                // Set.contains is case-sensitive, so the key must match the top-level name in the
                // emotes file exactly: with a key of wave, sudoemote <player> Wave is rejected.
                if (!fileManager.getEmotes().getKeys(false).contains(args[1])) {
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', fileManager.getMsg().getString("invalid-emote", "&cInvalid Emote!")));
                    return true;
                }
                Player target = Bukkit.getPlayer(args[0]);
                actions.doActions(target, args[1], "");
                return true;
            }
            if (cmd.getName().equalsIgnoreCase("sudorandom")) {
                if (args.length != 1) {
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', fileManager.getMsg().getString("usage.sudorandom", "&cBad usage! Use /emotes sudorandom <player>")));
                    return true;
                }
                // Here the success path sits inside the check and the not-online reply follows it,
                // the reverse of the layout in sudoemote; both reach the same results.
                if (Bukkit.getPlayer(args[0]) != null && Bukkit.getPlayer(args[0]).isValid() && Bukkit.getPlayer(args[0]).isOnline()) {
                    Player target = Bukkit.getPlayer(args[0]);
                    // The key set is copied into a list so it can be indexed. nextInt(size)
                    // returns 0 to size-1, so with 5 emotes any index from 0 to 4 can be picked,
                    // each equally likely.
                    List<String> emotes = new ArrayList<>(fileManager.getEmotes().getKeys(false));
                    // A new Random is made on every call; nothing is seeded or reused between
                    // calls.
                    Random r = new Random();
                    actions.doActions(target, emotes.get(r.nextInt(emotes.size())), "");
                    return true;
                }
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', fileManager.getMsg().getString("not-online", "&c%target%&c is not online or does not exist!").replace("%target%", args[0])));
                return true;
            }
            // Console use of /emotes needs a subcommand; with none the condition fails and the
            // method ends with false.
            if (cmd.getName().equalsIgnoreCase("emotes") && args.length > 0) {
                if (args[0].equalsIgnoreCase("top")) {
                    // All leaderboard output is gated on database.use-tracking; when that flag is
                    // false or absent the sender is told tracking is off and no database call is
                    // made.
                    if (!fileManager.getConfig().getBoolean("database.use-tracking")) {
                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', fileManager.getMsg().getString("tracking-disabled", "&eTracking is not in use!")));
                        return true;
                    }
                    if (args.length == 1) {
                        // With no further argument the overall ranking is printed in the iteration
                        // order of the LinkedHashMap the database returns; no sorting happens in
                        // this class.
                        LinkedHashMap<String, Integer> sorted = database.getSortedWithValues();
                        int amount = sorted.size();
                        // An empty map means nothing has been logged, which gets its own message
                        // instead of a title announcing zero entries.
                        if (amount == 0) {
                            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', fileManager.getMsg().getString("no-emotes-logged", "&cNo emote usage has been logged yet")));
                            return true;
                        }
                        // Keys go into an array so the emote at each rank can be reached by index;
                        // its count is then read back from the map with the same key.
                        Object[] emotes = sorted.keySet().toArray();
                        // Caps the listing at ten: 14 logged emotes print a title with 10 and
                        // ranks 1 to 10, while 3 logged emotes print a title with 3 and ranks 1 to
                        // 3.
                        if (amount > 10) {
                            amount = 10;
                        }
                        // top.emote-title is read with no default text, unlike most lookups here,
                        // so the messages file is expected to define it.
                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', fileManager.getMsg().getString("top.emote-title").replace("%amount%", String.valueOf(amount))));
                        for (int i = 0; i < amount; i++) {
                            // The ranking holds emote keys; the shown name comes from each emote's
                            // display-name entry, and the rank printed is the loop index plus one.
                            String emoteName = fileManager.getEmotes().getString(emotes[i] + ".display-name");
                            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', fileManager.getMsg().getString("top.emote-entry").replace("%rank%", String.valueOf(i + 1)).replace("%emote%", emoteName).replace("%uses%", String.valueOf(sorted.get(emotes[i])))));
                        }
                        return true;
                    }
                    // With one more argument, users is tested first and ignoring case, so it shows
                    // the player ranking; any other word is treated as a category name.
                    if (args.length == 2) {
                        if (args[1].equalsIgnoreCase("users")) {
                            // Each key of this map is passed to UUID.fromString below, so the keys
                            // must be UUID strings; the values are the use counts printed beside
                            // each name.
                            LinkedHashMap<String, Integer> usage = database.getPlayerUses();
                            int amount = usage.size();
                            if (amount == 0) {
                                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', fileManager.getMsg().getString("no-players-logged", "&cNo player usage has been logged yet")));
                                return true;
                            }
                            Object[] users = usage.keySet().toArray();
                            if (amount > 10) {
                                amount = 10;
                            }
                            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', fileManager.getMsg().getString("top.user-title").replace("%amount%", String.valueOf(amount))));
                            for (int i = 0; i < amount; i++) {
                                String playerName;
                                // Online players are shown by display name. For an offline UUID,
                                // getPlayer returns null, the getDisplayName call throws, and the
                                // catch falls back to the stored offline name, or to the UUID when
                                // the server has no name for it.
                                try {
                                    playerName = Bukkit.getPlayer(UUID.fromString(String.valueOf(users[i]))).getDisplayName();
                                } catch (NullPointerException e) {
                                    playerName = Bukkit.getOfflinePlayer(UUID.fromString(String.valueOf(users[i]))).getName();
                                }
                                if (playerName == null) {
                                    playerName = String.valueOf(users[i]);
                                }
                                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', fileManager.getMsg().getString("top.user-entry").replace("%rank%", String.valueOf(i + 1)).replace("%player%", playerName).replace("%uses%", String.valueOf(usage.get(users[i])))));
                            }
                            return true;
                        }
                        // Category membership is checked against category.list with exact,
                        // case-sensitive matching, while the comparison with each emote's category
                        // below ignores case.
                        String category = args[1];
                        if (!fileManager.getConfig().getStringList("category.list").contains(category)) {
                            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', fileManager.getMsg().getString("invalid-category", "&cInvalid Category")));
                            return true;
                        }
                        // Filters the overall ranking down to one category while keeping its
                        // order, and an emote with no category entry counts as default. Example:
                        // wave=9 with no category, dance=7 in category fun, bow=3 with no
                        // category; /emotes top default keeps wave=9 and bow=3.
                        LinkedHashMap<String, Integer> unsorted = database.getSortedWithValues();
                        LinkedHashMap<String, Integer> sorted = new LinkedHashMap<>();
                        for (Map.Entry<String, Integer> entry : unsorted.entrySet()) {
                            String check = fileManager.getEmotes().getString(entry.getKey() + ".category");
                            if (check == null) {
                                check = "default";
                            }
                            if (check.equalsIgnoreCase(category)) {
                                sorted.put(entry.getKey(), entry.getValue());
                            }
                        }
                        // No matching entries gets its own message, separate from the case where
                        // nothing at all has been logged.
                        int amount = sorted.size();
                        if (amount == 0) {
                            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', fileManager.getMsg().getString("no-emotes-logged-category", "&cNo emote usage has been logged yet in this category")));
                            return true;
                        }
                        Object[] emotes = sorted.keySet().toArray();
                        if (amount > 10) {
                            amount = 10;
                        }
                        // The category's shown name comes from the GUI file's select-category
                        // section, keyed by the argument exactly as typed.
                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', fileManager.getMsg().getString("top.category-title").replace("%amount%", String.valueOf(amount)).replace("%category%", fileManager.getGUI().getString("select-category." + category + ".display-name"))));
                        // Ranks are the index plus one within the filtered list, so in the example
                        // above bow prints as rank 2, not its overall rank 3.
                        for (int i = 0; i < amount; i++) {
                            String check = fileManager.getEmotes().getString(emotes[i] + ".category");
                            if (check == null) {
                                check = "default";
                            }
                            if (check.equalsIgnoreCase(category)) {
                                String emoteName = fileManager.getEmotes().getString(emotes[i] + ".display-name");
                                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', fileManager.getMsg().getString("top.category-entry").replace("%rank%", String.valueOf(i + 1)).replace("%emote%", emoteName).replace("%uses%", String.valueOf(sorted.get(emotes[i])))));
                            } else {
                                i -= 1;
                            }
                        }
                    }
                    // Three or more arguments after top reach this line and end with no reply.
                    return true;
                } else if (args[0].equalsIgnoreCase("ptop")) {
                    if (!fileManager.getConfig().getBoolean("database.use-tracking")) {
                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', fileManager.getMsg().getString("tracking-disabled", "&eTracking is not in use!")));
                        return true;
                    }
                    if (args.length == 1) {
                        sender.sendMessage("Console cannot check own stats. Use /emotes ptop <player name>");
                        return true;
                    } else if (args.length == 2) {
                        String playerName = args[1];
                        // A name is accepted when the server has a play record for it or the
                        // player is online now; otherwise the not-online message is sent, even
                        // though offline players with a record are allowed.
                        if (!Bukkit.getOfflinePlayer(playerName).hasPlayedBefore() && Bukkit.getPlayer(playerName) == null) {
                            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', fileManager.getMsg().getString("not-online", "&c%target%&c is not online or does not exist!").replace("%target%", playerName)));
                            return true;
                        }
                        // The offline-player lookup by name gives the UUID that keys the stored
                        // stats.
                        OfflinePlayer target = Bukkit.getOfflinePlayer(args[1]);
                        String uuid = target.getUniqueId().toString();
                        LinkedHashMap<String, Integer> sorted = database.getPlayerStats(uuid);

                        // null and empty differ: null is taken as stats still loading and the
                        // sender is asked to run the command again, while an empty map means the
                        // player has no recorded uses.
                        if (sorted == null) {
                            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', fileManager.getMsg().getString("stats-loading", "&6Stats are loading. Please run the same command again in a moment.")));
                            return true;
                        }
                        int amount = sorted.size();
                        if (amount == 0) {
                            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', fileManager.getMsg().getString("no-emotes-logged", "&cNo emote usage has been logged yet")));
                            return true;
                        }
                        Object[] emotes = sorted.keySet().toArray();
                        if (amount > 10) {
                            amount = 10;
                        }
                        // The title puts the looked-up player's name into %player%, and like the
                        // overall list the entries stop at ten.
                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', fileManager.getMsg().getString("ptop.emote-title").replace("%amount%", String.valueOf(amount)).replace("%player%",  target.getName())));
                        for (int i = 0; i < amount; i++) {
                            String emoteName = fileManager.getEmotes().getString(emotes[i] + ".display-name");
                            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', fileManager.getMsg().getString("ptop.emote-entry").replace("%rank%", String.valueOf(i + 1)).replace("%emote%", emoteName).replace("%uses%", String.valueOf(sorted.get(emotes[i])))));
                        }
                        return true;
                    }
                    // Three or more arguments after ptop end here with no reply.
                    return true;
                } else if (args[0].equalsIgnoreCase("ignore")) {
                    // Ignoring is stored per player UUID, which the console does not have.
                    sender.sendMessage("Console cannot run this command!");
                    return true;
                } else if (args[0].equalsIgnoreCase("reload")) {
                    // The config is reloaded before checkFiles runs, and the reply is looked up
                    // only after both calls have finished.
                    fileManager.reloadConfig();
                    fileManager.checkFiles();
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', fileManager.getMsg().getString("reload-message", "&aMessages, config, custom emotes, and GUI settings reloaded!")));
                    return true;
                }  else if (args[0].equalsIgnoreCase("editor")) {
                    // The editor is a menu, so it needs a player to open it for.
                    sender.sendMessage("Console cannot run this command!");
                    return true;
                } else if (args[0].equalsIgnoreCase("list")) {
                    // The console list shows every emote in the permissible format, since no
                    // permission is checked for the console.
                    Set<String> emotesSet = fileManager.getEmotes().getKeys(false);
                    List<String> emotes = new ArrayList<>(emotesSet);
                    String header = fileManager.getMsg().getString("emote-list.header", "&6&m---- &6All Emotes! &6&m----");
                    String footer = fileManager.getMsg().getString("emote-list.footer", "&6&m-------------------");
                    String permissible = fileManager.getMsg().getString("emote-list.permissible", "&a&l%emote%, ");
                    String emoteList = "";
                    // Sorted in natural String order, which is case-sensitive: Wave comes before
                    // bow because uppercase letters sort first.
                    Collections.sort(emotes);
                    for (String emote : emotes) {
                        emoteList = emoteList.concat(permissible.replace("%emote%", emote));
                    }
                    // Cuts the last two characters, the trailing comma and space of the default
                    // format: "&a&lbow, &a&lwave, " becomes "&a&lbow, &a&lwave". Math.max keeps
                    // the end index at 0 when the list is empty, so substring does not throw.
                    emoteList = emoteList.substring(0, Math.max(0, emoteList.length() - 2));
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', header));
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', emoteList));
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', footer));
                    return true;
                }
            }
        } else {
            //PLAYERS
            String noPerm = fileManager.getMsg().getString("noPermissions", "&cNo Permissions!");
            if (noPerm == null) {
                noPerm = "&cNo Permissions!";
            }
            // The cast holds because this branch is taken only when the sender is a Player.
            Player p = (Player) sender;
            // The menu command is matched with case-sensitive equals and before the per-emote
            // loop, so an emote whose .command is em never plays for a player.
            if (cmd.getName().equals("em")) {
                if (!p.hasPermission("emotes.menu")) {
                    p.sendMessage(ChatColor.translateAlternateColorCodes('&', noPerm));
                    return true;
                }
                //Open the selection menu for a named target, otherwise the main menu
                if (args.length == 1) {
                    //open selection with the player specified as target
                    Player target = Bukkit.getPlayer(args[0]);
                    // A name with no online player behind it gets the not-online message and opens
                    // no menu.
                    if (target == null) {
                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', fileManager.getMsg().getString("not-online", "&c%target%&c is not online or does not exist!").replace("%target%", args[0])));
                        return true;
                    }
                    // When category.use is true the player picks a category first, otherwise the
                    // emote list opens directly; both menus receive the name Bukkit returns for
                    // the target rather than the typed argument.
                    if (fileManager.getConfig().getBoolean("category.use")) {
                        menus.openCategorySelection(p, target.getName());
                        return true;
                    }
                    menus.openEmoteSelection(p, target.getName(), "");
                    return true;
                }
                // No argument, or two or more, opens the main menu: /em a b acts like /em.
                menus.openMainMenu(p);
                return true;
            }
            //Check if cmd is actually assigned to a valid emote
            for (String emoteKey : fileManager.getEmotes().getKeys(false)) {
                if (cmd.getName().equalsIgnoreCase(fileManager.getEmotes().getString(emoteKey + ".command"))) {
                    // Each emote carries its own permission node in its .permission entry.
                    if (!p.hasPermission(fileManager.getEmotes().getString(emoteKey + ".permission"))) {
                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', fileManager.getMsg().getString("no-perm-emote", "&cYou don't have that emote unlocked!")));
                        return true;
                    }
                    if (args.length == 1) {
                        String playerName = args[0];
                        Player target = Bukkit.getPlayer(playerName);
                        // A vanished player, as the menus judge it, gets the same not-online reply
                        // as an absent one, so the emote cannot be aimed at them.
                        if (target == null || menus.isVanished(target)) {
                            p.sendMessage(ChatColor.translateAlternateColorCodes('&', fileManager.getMsg().getString("not-online").replace("%target%", playerName)));
                            return true;
                        }
                        // The sender plays the emote with the target's name as the third argument;
                        // this is the targeted form of every emote command.
                        actions.doActions(p, emoteKey, target.getName());
                        return true;
                    } else if (args.length == 0) {
                        actions.doActions(p, emoteKey, "");
                        return true;
                    }
                    // Two or more arguments to an emote command end here without playing anything
                    // or sending a reply.
                    return true;
                }
            }
            //CMDS WITH NO VALID EMOTE CMD
            if (cmd.getName().equalsIgnoreCase("favemote")) {
                // Setting a favorite needs emotes.favorite.
                if (!p.hasPermission("emotes.favorite")) {
                    p.sendMessage(ChatColor.translateAlternateColorCodes('&', noPerm));
                    return true;
                }
                // A successful set sends no reply; a missing name, extra words or an unknown emote
                // all get the same usage message.
                if (args.length != 1) {
                    p.sendMessage(ChatColor.translateAlternateColorCodes('&', fileManager.getMsg().getString("usage.emotetest.favemote", "&cBad usage! Use /favemote <emote>")));
                } else if (fileManager.getEmotes().getKeys(false).contains(args[0])) {
                    favoriteEmote.setFavEmote(p.getUniqueId().toString(), args[0]);
                } else {
                    p.sendMessage(ChatColor.translateAlternateColorCodes('&', fileManager.getMsg().getString("usage.emotetest.favemote", "&cBad usage! Use /favemote <emote>")));
                }
                return true;
            }
            if (cmd.getName().equalsIgnoreCase("favemoteremove")) {
                if (!p.hasPermission("emotes.favorite")) {
                    p.sendMessage(ChatColor.translateAlternateColorCodes('&', noPerm));
                    return true;
                }
                // Clearing stores an empty string as the favorite rather than removing an entry,
                // and sends no reply.
                favoriteEmote.setFavEmote(p.getUniqueId().toString(), "");
                return true;
            }
            // Test tools for each kind of emote action, all played on the sender and gated by
            // emotes.emotetest.
            if (cmd.getName().equalsIgnoreCase("emotetest")) {
                if (!p.hasPermission("emotes.emotetest")) {
                    p.sendMessage(ChatColor.translateAlternateColorCodes('&', noPerm));
                    return true;
                }
                // With no subcommand the player gets the list of test types from the messages
                // file.
                if (args.length < 1) {
                    p.sendMessage(ChatColor.translateAlternateColorCodes('&', fileManager.getMsg().getString("usage.emotetest.base", "&cIncorrect usage! /emotetest <actionbar/armorstand/effect/face/hologram/itemsplash/menu/particle/sound>")));
                    return true;
                }
                if (args[0].equalsIgnoreCase("actionbar")) {
                    StringBuilder message = new StringBuilder();
                    // Joins every argument after the first with single spaces. Words are skipped
                    // by equality with args[0], not by position: /emotetest actionbar hi there
                    // sends "hi there", and /emotetest actionbar actionbar ok sends "ok".
                    for (String m : args) {
                        if (!m.equals(args[0])) {
                            message.append(m).append(" ");
                        }
                    }
                    String msg = message.toString().trim();
                    actions.doActionBar(p, msg);
                    return true;
                } else if (args[0].equalsIgnoreCase("armorstand")) {
                    // Missing trailing options are filled with the string false: /emotetest
                    // armorstand <gesture> true becomes doArmorStand(p, <gesture>, "true",
                    // "false"). No gesture, or more than four arguments in all, gets the usage
                    // message.
                    if (args.length == 4) {
                        //player selects a gesture, we do the gesture
                        actions.doArmorStand(p, args[1], args[2], args[3]);
                    } else if (args.length == 3) {
                        actions.doArmorStand(p, args[1], args[2], "false");
                    } else if (args.length == 2) {
                        actions.doArmorStand(p, args[1], "false", "false");
                    } else {
                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', fileManager.getMsg().getString("usage.emotetest.armorstand", "&cIncorrect usage! /emotetest armorstand <gesture> [glowing] [mini]")));
                    }
                    return true;
                } else if (args[0].equalsIgnoreCase("effect")) {
                    if (args.length >= 2) {
                        // Bats, lightning and glow take no further arguments; any extra words
                        // after them are ignored.
                        if (args[1].equalsIgnoreCase("bats")) {
                            actions.effects.bats(p);
                            return true;
                        } else if (args[1].equalsIgnoreCase("lightning")) {
                            actions.effects.lightning(p);
                            return true;
                        } else if (args[1].equalsIgnoreCase("glow")) {
                            actions.effects.glow(p);
                            return true;
                        } else if (args[1].equalsIgnoreCase("health")) {
                            // Needs exactly one value after health: the change to add, which may
                            // be negative or a decimal.
                            if (args.length == 3) {
                                String add = args[2];
                                try {
                                    double addLevels = Double.parseDouble(add);
                                    // Adds the change to current health and clamps the result to
                                    // 1..20: at 18 health, +5 gives 23 and stores 20; at 3 health,
                                    // -10 gives -7 and stores 1; a change of 0.5 is kept as a half
                                    // point.
                                    double newHealth = p.getHealth() + addLevels;
                                    if (newHealth < 1) {
                                        newHealth = 1;
                                    } else if (newHealth > 20) {
                                        newHealth = 20;
                                    }
                                    p.setHealth(newHealth);
                                } catch (NumberFormatException e) {
                                    p.sendMessage(ChatColor.translateAlternateColorCodes('&', fileManager.getMsg().getString("prompts.invalid-number", "&cMust be a number")));
                                }
                            } else {
                                p.sendMessage(ChatColor.translateAlternateColorCodes('&', fileManager.getMsg().getString("usage.emotetest.health", "&cIncorrect usage! /emotetest effect health <change>")));
                            }
                            return true;
                        } else if (args[1].equalsIgnoreCase("hunger")) {
                            if (args.length == 3) {
                                String add = args[2];
                                try {
                                    double addLevels = Double.parseDouble(add);
                                    // The sum is cast to int, which drops the fraction toward
                                    // zero, before the 1..20 clamp: food 17 with +2.9 gives 19.9
                                    // and stores 19; food 5 with -8 gives -3 and stores 1.
                                    int newHunger = (int) (p.getFoodLevel() + addLevels);
                                    if (newHunger < 1) {
                                        newHunger = 1;
                                    } else if (newHunger > 20) {
                                        newHunger = 20;
                                    }
                                    p.setFoodLevel(newHunger);
                                } catch (NumberFormatException e) {
                                    p.sendMessage(ChatColor.translateAlternateColorCodes('&', fileManager.getMsg().getString("prompts.invalid-number", "&cMust be a number")));
                                }
                            } else {
                                p.sendMessage(ChatColor.translateAlternateColorCodes('&', fileManager.getMsg().getString("usage.emotetest.health", "&cIncorrect usage! /emotetest effect health <change>")));
                            }
                            return true;
                        } else if (args[1].equalsIgnoreCase("potion")) {
                            if (args.length == 4) {
                                String potionName = args[2];
                                PotionEffectType potionType = null;
                                // Scans all potion types and compares each getName ignoring case;
                                // if several matched, the one scanned last would be kept.
                                for (PotionEffectType type : PotionEffectType.values()) {
                                    if (type.getName().equalsIgnoreCase(potionName)) {
                                        potionType = type;
                                    }
                                }
                                int level;
                                try {
                                    // The strength is parsed before the type check, so a bad
                                    // number is reported as invalid-number even when the type name
                                    // is also wrong.
                                    level = Integer.parseInt(args[3]);
                                    if (potionType == null) {
                                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', fileManager.getMsg().getString("usage.emotetest.potion", "&cIncorrect usage! /emotetest effect potion <potion-type> <strength>")));
                                    } else {
                                        // The type found above serves only as a check; the typed
                                        // name, the parsed level and the EmoteTest label are what
                                        // effects.potion receives.
                                        actions.effects.potion(p, args[2], level, "EmoteTest");
                                    }
                                } catch (NumberFormatException e) {
                                    p.sendMessage(ChatColor.translateAlternateColorCodes('&', fileManager.getMsg().getString("prompts.invalid-number", "&cMust be a number")));
                                }
                            } else {
                                p.sendMessage(ChatColor.translateAlternateColorCodes('&', fileManager.getMsg().getString("usage.emotetest.potion", "&cIncorrect usage! /emotetest effect potion <potion-type> <strength>")));
                            }
                            return true;
                        }
                    }
                } else if (args[0].equalsIgnoreCase("face")) {
                    // Needs exactly one head name after face; any other count gets the usage
                    // message.
                    if (args.length == 2) {
                        String head = args[1];
                        // Only names present in actions.getHeads() are played; anything else gets
                        // the invalid-head message.
                        if (actions.getHeads().contains(head)) {
                            actions.doHead(p, head);
                        } else {
                            p.sendMessage(ChatColor.translateAlternateColorCodes('&', fileManager.getMsg().getString("invalid-head", "&cThis is not a valid head")));
                        }
                    } else {
                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', fileManager.getMsg().getString("usage.emotetest.face", "&cIncorrect usage! /emotetest face <head>")));
                    }
                    return true;
                } else if (args[0].equalsIgnoreCase("firework")) {
                    // The firework arguments are positional: args[1] is the type, args[2] the
                    // color and args[3] the flicker value. Parts that are left out are passed as empty
                    // strings.
                    if (args.length == 1) {
                        // Traced calls: /emotetest firework ball red yes runs doFirework(p, "red",
                        // "yes", "ball"), and /emotetest firework ball runs doFirework(p, "", "",
                        // "ball"). Five or more arguments get the usage message.
                        actions.doFirework(p, "", "", "");
                    } else if (args.length == 2) {
                        actions.doFirework(p, "", "", args[1]);
                    } else if (args.length == 3) {
                        actions.doFirework(p, args[2], "", args[1]);
                    } else if (args.length == 4) {
                        actions.doFirework(p, args[2], args[3], args[1]);
                    } else {
                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', fileManager.getMsg().getString("usage.emotetest.firework", "&cIncorrect usage! /emotetest firework [type] [color] [flicker]")));
                    }
                    return true;
                } else if (args[0].equalsIgnoreCase("itemsplash")) {
                    String material = "";
                    String splashType = "";
                    String glowing = "";
                    String enchanted = "";
                    // Needs the splash type and material, read as args[1] and args[2]; glowing and
                    // enchanted stay empty strings when left out, and words past the fifth are
                    // ignored. Example: /emotetest itemsplash <type> <material> true calls
                    // doItemSplash(p, <type>, <material>, "true", "").
                    if (args.length >= 3) {
                        material = args[2];
                        splashType = args[1];
                        if (args.length >= 4) {
                            glowing = args[3];
                        }
                        if (args.length >= 5) {
                            enchanted = args[4];
                        }
                        actions.doItemSplash(p, splashType, material, glowing, enchanted);
                    } else {
                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', fileManager.getMsg().getString("usage.emotetest.itemsplash", "&cIncorrect usage! /emotetest effect itemsplash <splash-type> <material> [glowing] [enchanted]")));
                    }
                    return true;
                } else if (args[0].equalsIgnoreCase("particle")) {
                    // Defaults fill from the right: a style alone uses redstone and blue with an
                    // empty last value, adding a type keeps blue, and adding a color leaves only
                    // the last value empty. No style, or more than four words after particle, gets
                    // the usage message.
                    if (args.length == 5) {
                        actions.doParticles(p, args[1], args[2], args[3], args[4]);
                    } else if (args.length == 4) {
                        actions.doParticles(p, args[1], args[2], args[3], "");
                    } else if (args.length == 3) {
                        actions.doParticles(p, args[1], args[2], "blue", "");
                    } else if (args.length == 2) {
                        actions.doParticles(p, args[1], "redstone", "blue", "");
                    } else {
                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', fileManager.getMsg().getString("usage.emotetest.particle", "&cIncorrect usage! /emotetest particle <style> [particle-type] [color]")));
                    }
                    return true;
                } else if (args[0].equalsIgnoreCase("hologram")) {
                    // Builds the text with the same rule as actionbar: every word not equal to
                    // args[0] is joined with single spaces.
                    StringBuilder message = new StringBuilder();
                    for (String m : args) {
                        if (!m.equals(args[0])) {
                            message.append(m).append(" ");
                        }
                    }
                    String msg = message.toString().trim();
                    actions.doHologram(p, msg);
                    return true;
                } else if (args[0].equalsIgnoreCase("sound")) {
                    // Only args[1] is used as the sound; any further words are ignored.
                    if (args.length < 2) {
                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', fileManager.getMsg().getString("usage.emotetest.sound", "&cIncorrect usage! /emotetest sound <sound>")));
                        return true;
                    }
                    actions.doSound(p, args[1]);
                    return true;
                }
            } else {

                // The player versions of the sudo commands follow the console logic but first
                // check a per-command node: emotes.sudo.favorite, emotes.sudo.emote or
                // emotes.sudo.random.
                if (cmd.getName().equalsIgnoreCase("sudofavorite")) {
                    if (!p.hasPermission("emotes.sudo.favorite")) {
                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', noPerm));
                        return true;
                    }
                    if (args.length != 1) {
                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', fileManager.getMsg().getString("usage.sudofavorite", "&cBad usage! Use /sudofavorite <player>")));
                        return true;
                    }
                    if (Bukkit.getPlayer(args[0]) != null && Bukkit.getPlayer(args[0]).isValid() && Bukkit.getPlayer(args[0]).isOnline()) {
                        Player target = Bukkit.getPlayer(args[0]);
                        String fav = favoriteEmote.getFavEmote(target.getUniqueId().toString());
                        actions.doActions(target, fav, "");
                        return true;
                    }
                    p.sendMessage(ChatColor.translateAlternateColorCodes('&', fileManager.getMsg().getString("not-online", "&c%target%&c is not online or does not exist!").replace("%target%", args[0])));
                    return true;
                }
                if (cmd.getName().equalsIgnoreCase("sudoemote")) {
                    if (!p.hasPermission("emotes.sudo.emote")) {
                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', noPerm));
                        return true;
                    }
                    if (args.length != 2) {
                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', fileManager.getMsg().getString("usage.sudoemote", "&cBad usage! Use /emotes sudoemote <player> <emote>")));
                        return true;
                    }
                    if (Bukkit.getPlayer(args[0]) == null || !Bukkit.getPlayer(args[0]).isValid() || !Bukkit.getPlayer(args[0]).isOnline()) {
                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', fileManager.getMsg().getString("not-online", "&c%target%&c is not online or does not exist!").replace("%target%", args[0])));
                        return true;
                    }
                    if (!fileManager.getEmotes().getKeys(false).contains(args[1])) {
                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', fileManager.getMsg().getString("invalid-emote", "&cInvalid Emote!")));
                        return true;
                    }
                    Player target = Bukkit.getPlayer(args[0]);
                    actions.doActions(target, args[1], "");
                    return true;
                }
                if (cmd.getName().equalsIgnoreCase("sudorandom")) {
                    if (!p.hasPermission("emotes.sudo.random")) {
                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', noPerm));
                        return true;
                    }
                    if (args.length != 1) {
                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', fileManager.getMsg().getString("usage.sudorandom", "&cBad usage! Use /emotes sudorandom <player>")));
                        return true;
                    }
                    if (Bukkit.getPlayer(args[0]) != null && Bukkit.getPlayer(args[0]).isValid() && Bukkit.getPlayer(args[0]).isOnline()) {
                        Player target = Bukkit.getPlayer(args[0]);
                        List<String> emotes = new ArrayList<>(fileManager.getEmotes().getKeys(false));
                        Random r = new Random();
                        actions.doActions(target, emotes.get(r.nextInt(emotes.size())), "");
                        return true;
                    }
                    p.sendMessage(ChatColor.translateAlternateColorCodes('&', fileManager.getMsg().getString("not-online", "&c%target%&c is not online or does not exist!").replace("%target%", args[0])));
                    return true;
                }

                if (cmd.getName().equalsIgnoreCase("emotes")) {
                    // /emotes with no subcommand prints each line of the emotes-help list from the
                    // messages file.
                    if (args.length < 1) {
                        for (String line : fileManager.getMsg().getStringList("emotes-help")) {
                            p.sendMessage(ChatColor.translateAlternateColorCodes('&', line));
                        }
                        return true;
                    }
                    // Same leaderboard logic as the console branch, after the emotes.top
                    // permission and the tracking flag.
                    if (args[0].equalsIgnoreCase("top")) {
                        if (!p.hasPermission("emotes.top")) {
                            p.sendMessage(ChatColor.translateAlternateColorCodes('&', noPerm));
                            return true;
                        }
                        if (!fileManager.getConfig().getBoolean("database.use-tracking")) {
                            p.sendMessage(ChatColor.translateAlternateColorCodes('&', fileManager.getMsg().getString("tracking-disabled", "&eTracking is not in use!")));
                            return true;
                        }
                        if (args.length == 1) {
                            LinkedHashMap<String, Integer> sorted = database.getSortedWithValues();
                            int amount = sorted.size();
                            if (amount == 0) {
                                p.sendMessage(ChatColor.translateAlternateColorCodes('&', fileManager.getMsg().getString("no-emotes-logged", "&cNo emote usage has been logged yet")));
                                return true;
                            }
                            Object[] emotes = sorted.keySet().toArray();
                            if (amount > 10) {
                                amount = 10;
                            }
                            p.sendMessage(ChatColor.translateAlternateColorCodes('&', fileManager.getMsg().getString("top.emote-title").replace("%amount%", String.valueOf(amount))));
                            for (int i = 0; i < amount; i++) {
                                String emoteName = fileManager.getEmotes().getString(emotes[i] + ".display-name");
                                p.sendMessage(ChatColor.translateAlternateColorCodes('&', fileManager.getMsg().getString("top.emote-entry").replace("%rank%", String.valueOf(i + 1)).replace("%emote%", emoteName).replace("%uses%", String.valueOf(sorted.get(emotes[i])))));
                            }
                            return true;
                        }
                        if (args.length == 2) {
                            if (args[1].equalsIgnoreCase("users")) {
                                LinkedHashMap<String, Integer> usage = database.getPlayerUses();
                                int amount = usage.size();
                                if (amount == 0) {
                                    p.sendMessage(ChatColor.translateAlternateColorCodes('&', fileManager.getMsg().getString("no-players-logged", "&cNo player usage has been logged yet")));
                                    return true;
                                }
                                Object[] users = usage.keySet().toArray();
                                if (amount > 10) {
                                    amount = 10;
                                }
                                p.sendMessage(ChatColor.translateAlternateColorCodes('&', fileManager.getMsg().getString("top.user-title").replace("%amount%", String.valueOf(amount))));
                                for (int i = 0; i < amount; i++) {
                                    String playerName;
                                    try {
                                        playerName = Bukkit.getPlayer(UUID.fromString(String.valueOf(users[i]))).getDisplayName();
                                    } catch (NullPointerException e) {
                                        playerName = Bukkit.getOfflinePlayer(UUID.fromString(String.valueOf(users[i]))).getName();
                                    }
                                    if (playerName == null) {
                                        playerName = String.valueOf(users[i]);
                                    }
                                    p.sendMessage(ChatColor.translateAlternateColorCodes('&', fileManager.getMsg().getString("top.user-entry").replace("%rank%", String.valueOf(i + 1)).replace("%player%", playerName).replace("%uses%", String.valueOf(usage.get(users[i])))));
                                }
                                return true;
                            }
                            String category = args[1];
                            // The player branch checks categories against a string list and takes
                            // the category title from the GUI file. The console branch works the
                            // same way.
                            if (!fileManager.getConfig().getStringList("category.list").contains(category)) {
                                p.sendMessage(ChatColor.translateAlternateColorCodes('&', fileManager.getMsg().getString("invalid-category", "&cInvalid Category")));
                                return true;
                            }
                            LinkedHashMap<String, Integer> unsorted = database.getSortedWithValues();
                            LinkedHashMap<String, Integer> sorted = new LinkedHashMap<>();
                            for (Map.Entry<String, Integer> entry : unsorted.entrySet()) {
                                String check = fileManager.getEmotes().getString(entry.getKey() + ".category");
                                if (check == null) {
                                    check = "default";
                                }
                                if (check.equalsIgnoreCase(category)) {
                                    sorted.put(entry.getKey(), entry.getValue());
                                }
                            }
                            int amount = sorted.size();
                            if (amount == 0) {
                                p.sendMessage(ChatColor.translateAlternateColorCodes('&', fileManager.getMsg().getString("no-emotes-logged-category", "&cNo emote usage has been logged yet in this category")));
                                return true;
                            }
                            Object[] emotes = sorted.keySet().toArray();
                            if (amount > 10) {
                                amount = 10;
                            }
                            p.sendMessage(ChatColor.translateAlternateColorCodes('&', fileManager.getMsg().getString("top.category-title").replace("%amount%", String.valueOf(amount)).replace("%category%", fileManager.getGUI().getString("select-category." + category + ".display-name"))));
                            for (int i = 0; i < amount; i++) {
                                String check = fileManager.getEmotes().getString(emotes[i] + ".category");
                                if (check == null) {
                                    check = "default";
                                }
                                if (check.equalsIgnoreCase(category)) {
                                    String emoteName = fileManager.getEmotes().getString(emotes[i] + ".display-name");
                                    p.sendMessage(ChatColor.translateAlternateColorCodes('&', fileManager.getMsg().getString("top.category-entry").replace("%rank%", String.valueOf(i + 1)).replace("%emote%", emoteName).replace("%uses%", String.valueOf(sorted.get(emotes[i])))));
                                } else {
                                    i -= 1;
                                }
                            }
                            return true;
                        }
                        // Three or more arguments after top end here with no reply.
                        return true;
                    }
                    if (args[0].equalsIgnoreCase("ptop")) {
                        if (!p.hasPermission("emotes.ptop")) {
                            p.sendMessage(ChatColor.translateAlternateColorCodes('&', noPerm));
                            return true;
                        }
                        if (!fileManager.getConfig().getBoolean("database.use-tracking")) {
                            p.sendMessage(ChatColor.translateAlternateColorCodes('&', fileManager.getMsg().getString("tracking-disabled", "&eTracking is not in use!")));
                            return true;
                        }
                        // Without a name the sender's own stats are shown, looked up by UUID and
                        // titled with the sender's display name.
                        if (args.length == 1) {
                            LinkedHashMap<String, Integer> sorted = database.getPlayerStats(p.getUniqueId().toString());
                            if (sorted == null) {
                                p.sendMessage(ChatColor.translateAlternateColorCodes('&', fileManager.getMsg().getString("stats-loading", "&6Stats are loading. Please run the same command again in a moment.")));
                                return true;
                            }
                            int amount = sorted.size();
                            if (amount == 0) {
                                p.sendMessage(ChatColor.translateAlternateColorCodes('&', fileManager.getMsg().getString("no-emotes-logged", "&cNo emote usage has been logged yet")));
                                return true;
                            }
                            Object[] emotes = sorted.keySet().toArray();
                            if (amount > 10) {
                                amount = 10;
                            }
                            p.sendMessage(ChatColor.translateAlternateColorCodes('&', fileManager.getMsg().getString("ptop.emote-title").replace("%amount%", String.valueOf(amount)).replace("%player%", p.getDisplayName())));
                            for (int i = 0; i < amount; i++) {
                                String emoteName = fileManager.getEmotes().getString(emotes[i] + ".display-name");
                                p.sendMessage(ChatColor.translateAlternateColorCodes('&', fileManager.getMsg().getString("ptop.emote-entry").replace("%rank%", String.valueOf(i + 1)).replace("%emote%", emoteName).replace("%uses%", String.valueOf(sorted.get(emotes[i])))));
                            }
                            return true;
                        }
                        if (args.length == 2) {
                            String playerName = args[1];
                            // Naming yourself, in any letter case, needs only emotes.ptop; any
                            // other name also needs emotes.ptop.other.
                            if (!playerName.equalsIgnoreCase(p.getName()) && !p.hasPermission("emotes.ptop.other")) {
                                p.sendMessage(ChatColor.translateAlternateColorCodes('&', noPerm));
                                return true;
                            }
                            if (!Bukkit.getOfflinePlayer(playerName).hasPlayedBefore() && Bukkit.getPlayer(playerName) == null) {
                                p.sendMessage(ChatColor.translateAlternateColorCodes('&', fileManager.getMsg().getString("not-online", "&c%target%&c is not online or does not exist!").replace("%target%", playerName)));
                                return true;
                            }
                            OfflinePlayer target = Bukkit.getOfflinePlayer(args[1]);
                            String uuid = target.getUniqueId().toString();
                            LinkedHashMap<String, Integer> sorted = database.getPlayerStats(uuid);

                            if (sorted == null) {
                                p.sendMessage(ChatColor.translateAlternateColorCodes('&', fileManager.getMsg().getString("stats-loading", "&6Stats are loading. Please run the same command again in a moment.")));
                                return true;
                            }
                            int amount = sorted.size();
                            if (amount == 0) {
                                p.sendMessage(ChatColor.translateAlternateColorCodes('&', fileManager.getMsg().getString("no-emotes-logged", "&cNo emote usage has been logged yet")));
                                return true;
                            }
                            Object[] emotes = sorted.keySet().toArray();
                            if (amount > 10) {
                                amount = 10;
                            }
                            p.sendMessage(ChatColor.translateAlternateColorCodes('&', fileManager.getMsg().getString("ptop.emote-title").replace("%amount%", String.valueOf(amount)).replace("%player%", target.getName())));
                            for (int i = 0; i < amount; i++) {
                                String emoteName = fileManager.getEmotes().getString(emotes[i] + ".display-name");
                                p.sendMessage(ChatColor.translateAlternateColorCodes('&', fileManager.getMsg().getString("ptop.emote-entry").replace("%rank%", String.valueOf(i + 1)).replace("%emote%", emoteName).replace("%uses%", String.valueOf(sorted.get(emotes[i])))));
                            }
                        }
                        // Three or more arguments after ptop, or a two-argument run that printed
                        // its list, end here.
                        return true;
                    } else if (args[0].equalsIgnoreCase("ignore")) {
                        if (!p.hasPermission("emotes.ignore")) {
                            p.sendMessage(ChatColor.translateAlternateColorCodes('&', noPerm));
                            return true;
                        }
                        // Toggles the sender's UUID in the ignoring list: present means remove it
                        // and reply with ignore-off, absent means add it and reply with ignore-on.
                        // The list is written back through setIgnoringPlayers after either change.
                        String uuid = p.getUniqueId().toString();
                        List<String> list = fileManager.getIgnoringPlayers();
                        if (list.contains(uuid)) {
                            list.remove(uuid);
                            p.sendMessage(ChatColor.translateAlternateColorCodes('&', fileManager.getMsg().getString("ignore-off", "&aNo longer ignoring Emotes")));
                        } else {
                            list.add(uuid);
                            p.sendMessage(ChatColor.translateAlternateColorCodes('&', fileManager.getMsg().getString("ignore-on", "&aNow ignoring Emotes")));
                        }
                        fileManager.setIgnoringPlayers(list);
                        return true;
                    } else if (args[0].equalsIgnoreCase("reload")) {
                        if (!p.hasPermission("emotes.reload")) {
                            p.sendMessage(ChatColor.translateAlternateColorCodes('&', noPerm));
                            return true;
                        }
                        fileManager.reloadConfig();
                        fileManager.checkFiles();
                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', fileManager.getMsg().getString("reload-message", "&aMessages, config, custom emotes, and GUI settings reloaded!")));
                        return true;
                    }  else if (args[0].equalsIgnoreCase("editor")) {
                        // Opening the emote editor needs emotes.build.
                        if (!p.hasPermission("emotes.build")) {
                            p.sendMessage(ChatColor.translateAlternateColorCodes('&', noPerm));
                            return true;
                        }
                        menus.openEditorMainMenu(p);
                        return true;
                    } else if (args[0].equalsIgnoreCase("list")) {
                        // Listing the emotes needs emotes.list.
                        if (!p.hasPermission("emotes.list")) {
                            p.sendMessage(ChatColor.translateAlternateColorCodes('&', noPerm));
                            return true;
                        }

                        Set<String> emotesSet = fileManager.getEmotes().getKeys(false);
                        List<String> emotes = new ArrayList<>(emotesSet);
                        String header = fileManager.getMsg().getString("emote-list.header", "&6&m---- &6All Emotes! &6&m----");
                        String footer = fileManager.getMsg().getString("emote-list.footer", "&6&m-------------------");
                        String permissible = fileManager.getMsg().getString("emote-list.permissible", "&a&l%emote%, ");
                        String notPermissible = fileManager.getMsg().getString("emote-list.not-permissible", "&c%emote%, ");
                        String emoteList = "";
                        Collections.sort(emotes);
                        for (String emote : emotes) {
                            // Each emote is drawn in the permissible or not-permissible format
                            // according to the sender's permission from its .permission entry, so
                            // one list shows which emotes the player has unlocked.
                            if (p.hasPermission(fileManager.getEmotes().getString(emote + ".permission"))) {
                                emoteList = emoteList.concat(permissible.replace("%emote%", emote));
                            } else {
                                emoteList = emoteList.concat(notPermissible.replace("%emote%", emote));
                            }
                        }
                        // Same two-character trim as the console list; the default not-permissible
                        // format also ends in a comma and a space.
                        emoteList = emoteList.substring(0, Math.max(0, emoteList.length() - 2));
                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', header));
                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', emoteList));
                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', footer));
                        return true;
                    }
                    // Any subcommand not matched above falls back to the help lines and returns
                    // true rather than false.
                    for (String line : fileManager.getMsg().getStringList("emotes-help")) {
                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', line));
                    }
                    return true;
                }
            }
        }
        // The console branch falls through to here when a subcommand is missing or not recognized.
        // Returning false lets Bukkit show the command's usage.
        return false;
    }
}
