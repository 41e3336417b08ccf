/*
 * Supplies tab-completion suggestions for the em, emotes, emotetest and sudoemote commands,
 * choosing a branch by the command's registered name and then by how many arguments have been
 * typed so far. Each branch builds a candidate list, which may be fixed words, online or offline
 * player names, keys and lists read through the file manager, or the constants of a Bukkit or
 * ParticleEffect enum. It then keeps the candidates that start with the word being typed and sorts
 * them. The only state is the file manager reference, and it is queried on every keystroke, so
 * whatever the file manager currently holds is what gets suggested. Any combination without a
 * branch returns null, which hands completion back to Bukkit's default handling.
 */
package me.valbeza.playeremotespro.commands;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.valbeza.playeremotespro.utils.PEPFileManager;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.StringUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import xyz.xenondevs.particle.ParticleEffect;
import xyz.xenondevs.particle.PropertyType;

/**
 * Keeps nothing between calls except the file manager, so each completion is computed from scratch
 * from the server, the config and the enums.
 */
public class PEPTabCompleter implements TabCompleter {

    /**
     * Provides the config, heads and emotes sections that some branches read; it must be non-null
     * before any completion that reaches those branches, or those calls fail.
     */
    private final PEPFileManager fileManager;

    public PEPTabCompleter(PEPFileManager fileManager) {
        this.fileManager = fileManager;
    }

    /**
     * The args array holds the words after the command label, and its last element is the word
     * being completed, which is empty right after a space. For example, typing "/emotes to" gives
     * args ["to"], which takes the length-1 emotes branch, and the prefix filter leaves ["top"].
     * The branches compare against command.getName() and not the alias, so any alias of a command
     * gets the same suggestions.
     */
    @Nullable
    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String alias, @NotNull String[] args) {
        // For em, only the first argument is completed. Any later position falls through to the
        // null return at the end.
        if (command.getName().equalsIgnoreCase("em")) {
            if (args.length == 1) {
                List<String> suggestions = new ArrayList<>();
                for (Player player : Bukkit.getOnlinePlayers()) {
                    // Players flagged invisible are left out of the suggestions, but nothing stops
                    // them from being typed in full by hand.
                    if (!player.isInvisible()) {
                        suggestions.add(player.getName());
                    }
                }
                List<String> results = new ArrayList<>();
                // copyPartialMatches appends each candidate that starts with args[0], ignoring
                // case, so an empty args[0] keeps every candidate.
                StringUtil.copyPartialMatches(args[0], suggestions, results);
                // This is a case-sensitive natural String sort, so uppercase letters come first:
                // "Zed" sorts before "alex".
                Collections.sort(results);
                return results;
            }
        } else if (command.getName().equalsIgnoreCase("emotes")) {
            // The six subcommands are filtered by permission before they are matched against the
            // prefix.
            if (args.length == 1) {
                List<String> suggestions = new ArrayList<>();
                suggestions.add("editor");
                suggestions.add("ignore");
                suggestions.add("list");
                suggestions.add("ptop");
                suggestions.add("reload");
                suggestions.add("top");
                List<String> newSuggestions = new ArrayList<>();
                for (String suggestion : suggestions) {
                    // Each subcommand needs its own node, such as "emotes.top". A sender holding
                    // only "emotes.list" is offered just "list", and a sender holding none is
                    // offered an empty list rather than null.
                    if (sender.hasPermission("emotes." + suggestion)) {
                        newSuggestions.add(suggestion);
                    }
                }
                List<String> results = new ArrayList<>();
                StringUtil.copyPartialMatches(args[0], newSuggestions, results);
                Collections.sort(results);
                return results;
            } else if (args.length == 2) {
                if (args[0].equalsIgnoreCase("top")) {
                    List<String> suggestions = new ArrayList<>();
                    suggestions.add("users");
                    // getStringList yields an empty list when "category.list" is missing, so in
                    // that case only "users" is offered. If the config also contains "users", it
                    // appears twice, because nothing removes duplicates.
                    suggestions.addAll(fileManager.getConfig().getStringList("category.list"));
                    List<String> results = new ArrayList<>();
                    StringUtil.copyPartialMatches(args[1], suggestions, results);
                    Collections.sort(results);
                    return results;
                } else if (args[0].equalsIgnoreCase("ptop")) {
                    List<String> suggestions = new ArrayList<>();
                    // This lists every player the server has recorded, not just those online, so
                    // it can grow long on large servers. getName() may return null for players the
                    // server has no name for, and those entries are left out.
                    for (OfflinePlayer offlinePlayer : Bukkit.getOfflinePlayers()) {
                        // getName() is called once for the check and again for the add, so a null
                        // from either call is not filtered the same way.
                        if (offlinePlayer.getName() != null) {
                            suggestions.add(offlinePlayer.getName());
                        }
                    }
                    List<String> results = new ArrayList<>();
                    StringUtil.copyPartialMatches(args[1], suggestions, results);
                    Collections.sort(results);
                    return results;
                }
            }
        } else if (command.getName().equalsIgnoreCase("emotetest")) {
            // Unlike emotes, these ten subcommands are offered with no permission check.
            if (args.length == 1) {
                List<String> suggestions = new ArrayList<>();
                suggestions.add("actionbar");
                suggestions.add("armorstand");
                suggestions.add("effect");
                suggestions.add("face");
                suggestions.add("firework");
                suggestions.add("hologram");
                suggestions.add("itemsplash");
                suggestions.add("menu");
                suggestions.add("particle");
                suggestions.add("sound");
                List<String> results = new ArrayList<>();
                StringUtil.copyPartialMatches(args[0], suggestions, results);
                Collections.sort(results);
                return results;
            } else if (args.length >= 2) {
                if (args[0].equalsIgnoreCase("armorstand")) {
                    // For armorstand, the second position takes an animation name and the third
                    // and fourth positions each take a boolean. A fifth position or beyond returns
                    // null.
                    if (args.length == 2) {
                        List<String> suggestions = new ArrayList<>();
                        suggestions.add("wave");
                        suggestions.add("cheer");
                        suggestions.add("head-shake");
                        suggestions.add("nod");
                        suggestions.add("clap");
                        suggestions.add("dab");
                        suggestions.add("tpose");
                        suggestions.add("kick");
                        suggestions.add("sit");
                        suggestions.add("cry");
                        suggestions.add("lookup");
                        suggestions.add("lookdown");
                        suggestions.add("dance");
                        suggestions.add("disco");
                        suggestions.add("curious");
                        suggestions.add("zombie");
                        suggestions.add("raisedead");
                        suggestions.add("headspin");
                        List<String> results = new ArrayList<>();
                        StringUtil.copyPartialMatches(args[1], suggestions, results);
                        Collections.sort(results);
                        return results;
                    } else if (args.length == 3) {
                        List<String> suggestions = new ArrayList<>();
                        suggestions.add("true");
                        suggestions.add("false");
                        List<String> results = new ArrayList<>();
                        StringUtil.copyPartialMatches(args[2], suggestions, results);
                        Collections.sort(results);
                        return results;
                    } else if (args.length == 4) {
                        List<String> suggestions = new ArrayList<>();
                        suggestions.add("true");
                        suggestions.add("false");
                        List<String> results = new ArrayList<>();
                        StringUtil.copyPartialMatches(args[3], suggestions, results);
                        Collections.sort(results);
                        return results;
                    }
                } else if (args[0].equalsIgnoreCase("effect")) {
                    // For effect, the second position offers the effect kinds. Only "potion" gets
                    // a third-position list, so any other kind at that position returns null.
                    if (args.length == 2) {
                        List<String> suggestions = new ArrayList<>();
                        suggestions.add("lightning");
                        suggestions.add("health");
                        suggestions.add("hunger");
                        suggestions.add("potion");
                        suggestions.add("bats");
                        suggestions.add("glow");
                        List<String> results = new ArrayList<>();
                        StringUtil.copyPartialMatches(args[1], suggestions, results);
                        Collections.sort(results);
                        return results;
                    } else if (args.length == 3) {
                        if (args[1].equalsIgnoreCase("potion")) {
                            PotionEffectType[] list = PotionEffectType.values();
                            List<String> suggestions = new ArrayList<>();
                            for (PotionEffectType type : list)
                                suggestions.add(type.getName().toLowerCase());
                            List<String> results = new ArrayList<>();
                            StringUtil.copyPartialMatches(args[2], suggestions, results);
                            Collections.sort(results);
                            return results;
                        }
                    }
                } else if (args[0].equalsIgnoreCase("face")) {
                    if (args.length == 2) {
                        // getKeys(false) returns only the top-level keys of the heads section.
                        // These are copied into a new list so that the section's own key set is
                        // not touched by the filtering.
                        List<String> suggestions = new ArrayList<>(fileManager.getHeads().getKeys(false));
                        List<String> results = new ArrayList<>();
                        StringUtil.copyPartialMatches(args[1], suggestions, results);
                        Collections.sort(results);
                        return results;
                    }
                } else if (args[0].equalsIgnoreCase("firework")) {
                    // For firework, the second position offers the shape, the third a colour, and
                    // the fourth a boolean.
                    if (args.length == 2) {
                        List<String> suggestions = new ArrayList<>();
                        suggestions.add("ball");
                        suggestions.add("ball_large");
                        suggestions.add("creeper");
                        suggestions.add("star");
                        suggestions.add("burst");
                        List<String> results = new ArrayList<>();
                        StringUtil.copyPartialMatches(args[1], suggestions, results);
                        Collections.sort(results);
                        return results;
                    } else if (args.length == 3) {
                        // The colours are offered as "R:G:B" triples with each channel from 0 to
                        // 255. These are only hints: values not on the list can still be typed.
                        List<String> suggestions = new ArrayList<>();
                        suggestions.add("255:0:0");
                        suggestions.add("255:255:0");
                        suggestions.add("255:255:255");
                        suggestions.add("0:255:255");
                        suggestions.add("0:0:255");
                        suggestions.add("0:0:0");
                        suggestions.add("0:255:0");
                        List<String> results = new ArrayList<>();
                        StringUtil.copyPartialMatches(args[2], suggestions, results);
                        Collections.sort(results);
                        return results;
                    } else if (args.length == 4) {
                        List<String> suggestions = new ArrayList<>();
                        suggestions.add("true");
                        suggestions.add("false");
                        List<String> results = new ArrayList<>();
                        StringUtil.copyPartialMatches(args[3], suggestions, results);
                        Collections.sort(results);
                        return results;
                    }
                } else if (args[0].equalsIgnoreCase("itemsplash")) {
                    // For itemsplash, the second position offers the pattern, the third a
                    // material, and the fourth and fifth each a boolean.
                    if (args.length == 2) {
                        List<String> suggestions = new ArrayList<>();
                        suggestions.add("trail");
                        suggestions.add("circle");
                        suggestions.add("rain");
                        suggestions.add("droppings");
                        suggestions.add("geyser");
                        suggestions.add("vomit");
                        List<String> results = new ArrayList<>();
                        StringUtil.copyPartialMatches(args[1], suggestions, results);
                        Collections.sort(results);
                        return results;
                    } else if (args.length == 3) {
                        // Every Material constant is listed, which makes this a long list. Each
                        // one is lowercased, so DIAMOND becomes "diamond", and the same lowercased
                        // form is what a user types.
                        Material[] list = Material.values();
                        List<String> suggestions = new ArrayList<>();
                        for (Material material : list)
                            suggestions.add(material.toString().toLowerCase());
                        List<String> results = new ArrayList<>();
                        StringUtil.copyPartialMatches(args[2], suggestions, results);
                        Collections.sort(results);
                        return results;
                    } else if (args.length == 4) {
                        List<String> suggestions = new ArrayList<>();
                        suggestions.add("true");
                        suggestions.add("false");
                        List<String> results = new ArrayList<>();
                        StringUtil.copyPartialMatches(args[3], suggestions, results);
                        Collections.sort(results);
                        return results;
                    } else if (args.length == 5) {
                        List<String> suggestions = new ArrayList<>();
                        suggestions.add("true");
                        suggestions.add("false");
                        List<String> results = new ArrayList<>();
                        StringUtil.copyPartialMatches(args[4], suggestions, results);
                        Collections.sort(results);
                        return results;
                    }
                } else if (args[0].equalsIgnoreCase("menu")) {
                    // Unlike the other subcommands, this branch does not check args.length. The
                    // same type/target/emote list is offered for every argument position, matched
                    // against the word being typed.
                    List<String> suggestions = new ArrayList<>();
                    suggestions.add("type");
                    suggestions.add("target");
                    suggestions.add("emote");
                    List<String> results = new ArrayList<>();
                    StringUtil.copyPartialMatches(args[args.length - 1], suggestions, results);
                    Collections.sort(results);
                    return results;
                } else if (args[0].equalsIgnoreCase("particle")) {
                    // For particle, the second position offers the shape, the third a particle
                    // type, and the fourth a colour that depends on the type chosen in the third.
                    if (args.length == 2) {
                        List<String> suggestions = new ArrayList<>();
                        suggestions.add("static_helix");
                        suggestions.add("static_halo");
                        suggestions.add("static_heart");
                        suggestions.add("static_ring");
                        suggestions.add("static_egg");
                        suggestions.add("explosion");
                        suggestions.add("rain");
                        suggestions.add("heart");
                        suggestions.add("helix");
                        suggestions.add("wave");
                        suggestions.add("halo");
                        suggestions.add("ring");
                        suggestions.add("egg");
                        suggestions.add("trail");
                        suggestions.add("burst");
                        suggestions.add("laser");
                        suggestions.add("beam");
                        suggestions.add("doublehelix");
                        suggestions.add("cape");
                        suggestions.add("vortex");
                        suggestions.add("hulahoop");
                        suggestions.add("scan");
                        suggestions.add("tornado");
                        suggestions.add("text");
                        suggestions.add("angelwings");
                        suggestions.add("birdwings");
                        suggestions.add("butterflywings");
                        suggestions.add("vampirewings");
                        suggestions.add("ringwaves");
                        suggestions.add("ringhelix");
                        List<String> results = new ArrayList<>();
                        StringUtil.copyPartialMatches(args[1], suggestions, results);
                        Collections.sort(results);
                        return results;
                    } else if (args.length == 3) {
                        // The effect names are lowercased here. The fourth-position branch
                        // uppercases them again to look the constant back up.
                        ParticleEffect[] list = ParticleEffect.values();
                        List<String> suggestions = new ArrayList<>();
                        for (ParticleEffect effect : list)
                            suggestions.add(effect.toString().toLowerCase());
                        List<String> results = new ArrayList<>();
                        StringUtil.copyPartialMatches(args[2], suggestions, results);
                        Collections.sort(results);
                        return results;
                    } else if (args.length == 4) {
                        try {
                            // If the third word is not a ParticleEffect name, valueOf throws
                            // IllegalArgumentException. The catch below turns that into null, so a
                            // mistyped particle simply gets no colour suggestions.
                            ParticleEffect effect = ParticleEffect.valueOf(args[2].toUpperCase());
                            // Particles without the COLORABLE property get no fourth-position
                            // suggestions.
                            if (!effect.hasProperty(PropertyType.COLORABLE)) {
                                return null;
                            } else {
                                // NOTE gets four colour names plus the numbers 1 to 24. These sort
                                // as strings, so typing "2" yields "2", "20", "21", "22", "23",
                                // "24" in that order, and "10" sorts before "2".
                                if (effect.equals(ParticleEffect.NOTE)) {
                                    List<String> suggestions = new ArrayList<>();
                                    suggestions.add("blue");
                                    suggestions.add("purple");
                                    suggestions.add("orange");
                                    suggestions.add("green");
                                    for (int i = 1; i <= 24; i++)
                                        suggestions.add(String.valueOf(i));
                                    List<String> results = new ArrayList<>();
                                    StringUtil.copyPartialMatches(args[3], suggestions, results);
                                    Collections.sort(results);
                                    return results;
                                } else {
                                    // Every other colorable particle gets the eleven named colours
                                    // and no numbers.
                                    List<String> suggestions = new ArrayList<>();
                                    suggestions.add("blue");
                                    suggestions.add("purple");
                                    suggestions.add("orange");
                                    suggestions.add("green");
                                    suggestions.add("red");
                                    suggestions.add("yellow");
                                    suggestions.add("pink");
                                    suggestions.add("black");
                                    suggestions.add("white");
                                    suggestions.add("gray");
                                    suggestions.add("brown");
                                    List<String> results = new ArrayList<>();
                                    StringUtil.copyPartialMatches(args[3], suggestions, results);
                                    Collections.sort(results);
                                    return results;
                                }
                            }
                        } catch (IllegalArgumentException ignored) {
                            return null;
                        }
                    }
                } else if (args[0].equalsIgnoreCase("sound")) {
                    // Like "menu", this branch has no length check. Every position from the second
                    // onward offers sound names, matched against the word being typed.
                    Sound[] list = Sound.values();
                    List<String> suggestions = new ArrayList<>();
                    // Each Sound constant is lowercased to match typed input, in the same way as
                    // the material and particle lists.
                    for (Sound sound : list)
                        suggestions.add(sound.toString().toLowerCase());
                    List<String> results = new ArrayList<>();
                    StringUtil.copyPartialMatches(args[args.length - 1], suggestions, results);
                    Collections.sort(results);
                    return results;
                }
            }
        } else if (command.getName().equalsIgnoreCase("sudoemote")) {
            // Only the second argument of sudoemote is completed, with the top-level keys of the
            // emotes section. The first argument falls through to null.
            if (args.length == 2) {
                List<String> suggestions = new ArrayList<>(fileManager.getEmotes().getKeys(false));
                List<String> results = new ArrayList<>();
                StringUtil.copyPartialMatches(args[1], suggestions, results);
                Collections.sort(results);
                return results;
            }
        }
        // Reached by every command, length or subcommand that no branch returned from, including a
        // fifth itemsplash word and a second em word.
        return null;
    }

}
