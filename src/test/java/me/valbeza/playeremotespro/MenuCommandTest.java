package me.valbeza.playeremotespro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Pattern;
import org.junit.jupiter.api.Test;

// The main menu, /em <player>, the sudo commands, /emotes ignore and tab completion.
class MenuCommandTest extends PEPServerTest {

    // Main menu slots (gui.yml): favourite 4, self 11, random 13, target 15; categories happy 10, fun 14.
    @Test
    void selfEmoteThroughCategoryAndEmoteMenus() {
        run("join Steve op", "join Alex");
        String out = run("Steve /em", "Steve click 11");
        assertTrue(out.contains("inventory: \"Emote categories\""), out);
        // Happy is the category in slot 10.
        assertTrue(out.contains("10: PLAYER_HEAD \"Happy\" head=texture lore: 2/2 emotes"), out);
        out = run("Steve click 10");
        assertTrue(out.contains("1: PLAYER_HEAD \"Wave\""), out);
        // Without a target the emote menu has no target button.
        assertFalse(out.contains("Target:"), out);
        out = run("Steve click 1");
        assertTrue(out.contains("[Steve] msg: Steve waves at everyone!"), out);
        assertTrue(out.contains("[Alex] msg: Steve waves at everyone!"), out);
        assertTrue(out.contains("spawned ARMOR_STAND"), out);
        // Playing an emote from the menu closes it.
        assertTrue(out.contains("[Steve] closes inventory \"Emotes - page 1\""), out);
        assertFalse(out.contains("[error]"), out);
    }

    @Test
    void targetEmoteThroughPlayerHeads() {
        run("join Steve op", "join Alex", "join Bob");
        // The target button shows the online players' heads in turn, one a second
        String out = run("Steve /em");
        assertTrue(out.contains("15: PLAYER_HEAD \"Emote at a player\" head=Steve"), out);
        // 20 ticks are one second, so the head moves on to the next online player.
        out = run("wait 20");
        assertTrue(out.contains("15: PLAYER_HEAD \"Emote at a player\" head=Alex"), out);
        out = run("Steve click 15");
        assertTrue(out.contains("inventory: \"Pick a player - page 1\""), out);
        // Alex is slot 1 because the list follows join order.
        assertTrue(out.contains("1: PLAYER_HEAD \"Alex\" head=Alex lore: Click to emote at Alex"), out);
        out = run("Steve click 1");
        assertTrue(out.contains("22: PLAYER_HEAD \"Target: Alex\" head=Alex"), out);
        out = run("Steve click 10");
        assertTrue(out.contains("47: PLAYER_HEAD \"Target: Alex\" head=Alex"), out);
        out = run("Steve click 1");
        // The sender, the target and an onlooker each get their own text.
        assertTrue(out.contains("[Steve] msg: You wave at Alex!"), out);
        assertTrue(out.contains("[Alex] msg: Steve waves at you!"), out);
        assertTrue(out.contains("[Bob] msg: Steve waves at Alex!"), out);
        assertFalse(out.contains("[error]"), out);
    }

    @Test
    void randomEmoteDrawsOnlyPermittedEmotes() {
        run("join Alex");
        String out = run("Alex /em");
        // Without emotes.random the main menu has no random button.
        assertFalse(out.contains("Random emote"), out);
        // With emotes.random and no emote of his own, the random button does nothing
        run("Alex perm emotes.random");
        out = run("Alex /em", "Alex click 13");
        // With nothing to draw, the menu stays open and no error is printed.
        assertFalse(out.contains("[error]") || out.contains("closes inventory"), out);
        // With emotes.random but not emotes.random.all, only the emotes Alex may use are drawn
        run("Alex perm emotes.use.hug");
        out = run("Alex /em", "Alex click 13");
        assertTrue(out.contains("[Alex] msg: Alex wants a hug!"), out);
        assertTrue(out.contains("[Alex] closes inventory \"Emotes\""), out);
        assertFalse(out.contains("[error]"), out);
    }

    @Test
    void favouriteSetByMiddleClickPlayedAndCleared() throws IOException {
        run("join Steve op");
        String out = run("Steve /em", "Steve click 11", "Steve click 14", "Steve click 1 middle");
        assertTrue(out.contains("4: JUKEBOX \"Dance\" lore: Show your moves | Your favourite emote | Middle click to remove it"), out);
        // favorites.yml stores the favourite against the player.
        assertTrue(Files.readString(dataFile("favorites.yml").toPath()).contains(": dance"));
        out = run("Steve click 4");
        // Dance plays on the action bar, not in chat.
        assertTrue(out.contains("[Steve] actionbar: Steve busts a move!"), out);
        out = run("Steve /em", "Steve click 4 middle");
        // A middle click on the favourite clears it without playing it.
        assertFalse(out.contains("actionbar"), out);
        assertTrue(out.substring(out.lastIndexOf("inventory: \"Emotes\"")).contains("4: NETHER_STAR \"No favourite emote\""), out);
        assertFalse(Files.readString(dataFile("favorites.yml").toPath()).contains("dance"));
        assertFalse(out.contains("[error]"), out);
    }

    // Sorted by uses (wave twice, hug once), Alex, who may only hug, sees only Hug
    @Test
    void sortingByUsesListsOnlyPermittedEmotes() throws IOException {
        run("join Steve op", "join Alex", "Alex perm emotes.use.hug", "Steve /wave", "Steve /wave", "Steve /hug", "wait 5");
        Path config = dataFile("config.yml").toPath();
        // The replace must match config.yml exactly, or the sorting stays alphabetical.
        Files.writeString(config, Files.readString(config).replace("emote-sorting: alphabetical", "emote-sorting: uses"));
        String out = run("console /emotes reload", "Steve /em", "Steve click 11", "Steve click 10");
        // The newline joins two adjacent slots, so Wave, used twice, comes before Hug, used once.
        assertTrue(out.contains("0: PLAYER_HEAD \"Wave\" head=texture lore: Wave hello\n[Steve]   1: POPPY \"Hug\""), out);
        out = run("Alex /em", "Alex click 11", "Alex click 10");
        assertTrue(out.contains("0: POPPY \"Hug\""), out);
        assertFalse(out.contains("Wave"), out);
    }

    @Test
    void emAtPlayerAimsTheSelection() throws IOException {
        run("join Steve op", "join Alex");
        String out = run("Steve /em Alex");
        assertTrue(out.contains("inventory: \"Emote categories\""), out);
        assertTrue(out.contains("22: PLAYER_HEAD \"Target: Alex\" head=Alex"), out);
        out = run("Steve click 10", "Steve click 0");
        assertTrue(out.contains("[Steve] msg: You hug Alex!"), out);
        assertTrue(out.contains("[Alex] msg: Steve hugs you!"), out);
        // Asking for an offline player prints an error instead of opening a menu.
        assertEquals("[Steve] msg: Bob is not online or does not exist!", lastLine(run("Steve /em Bob")));
        // Without categories the emote selection opens at once, aimed at the player
        Path config = dataFile("config.yml").toPath();
        // String.replace changes every "use: true" in config.yml, not just the first.
        Files.writeString(config, Files.readString(config).replace("use: true", "use: false"));
        out = run("console /emotes reload", "Steve /em Alex");
        assertTrue(out.contains("inventory: \"Emotes - page 1\""), out);
        assertTrue(out.contains("47: PLAYER_HEAD \"Target: Alex\" head=Alex"), out);
        assertFalse(out.contains("[error]"), out);
    }

    // One of the shipped emotes, played by Alex: a chat line or, for dance, an action bar
    private static final Pattern ALEX_EMOTE = Pattern.compile(
            "\\[Steve\\] (msg|actionbar): Alex (waves at everyone|wants a hug|busts a move|bursts into tears|celebrates)");

    /**
     * The pattern accepts any shipped emote, because /sudorandom draws one at random.
     */
    @Test
    void sudoCommandsFromTheConsole() {
        run("join Steve op", "join Alex");
        String out = run("console /sudoemote Alex hug");
        assertTrue(out.contains("[Steve] msg: Alex wants a hug!"), out);
        assertTrue(out.contains("Alex needs a hug"), out);
        assertEquals("[console] msg: Bad usage! Use /sudoemote <player> <emote>", lastLine(run("console /sudoemote Alex")));
        assertEquals("[console] msg: Bob is not online or does not exist!", lastLine(run("console /sudoemote Bob hug")));
        assertEquals("[console] msg: Invalid Emote!", lastLine(run("console /sudoemote Alex nosuch")));
        out = run("console /sudorandom Alex");
        assertTrue(ALEX_EMOTE.matcher(out).find(), out);
        run("wait 120"); // the random emote's splash items print while it plays
        assertEquals("[console] msg: Bob is not online or does not exist!", lastLine(run("console /sudorandom Bob")));
        // This and the other error checks here only look at the /sudorandom output kept in out.
        assertFalse(out.contains("[error]"), out);
    }

    @Test
    void sudoCommandsFromAPlayer() {
        run("join Steve op", "join Alex");
        String out = run("Steve /sudoemote Alex wave");
        assertTrue(out.contains("[Alex] msg: Alex waves at everyone!"), out);
        out = run("Steve /sudorandom Alex");
        assertTrue(ALEX_EMOTE.matcher(out).find(), out);
        run("wait 120"); // the random emote's splash items print while it plays
        assertEquals("[Steve] msg: Bad usage! Use /sudorandom <player>", lastLine(run("Steve /sudorandom Alex x")));
        // Without emotes.sudo.* a player is refused
        assertEquals("[Alex] msg: No Permissions!", lastLine(run("Alex /sudoemote Steve wave")));
        assertEquals("[Alex] msg: No Permissions!", lastLine(run("Alex /sudorandom Steve")));
        assertFalse(out.contains("[error]"), out);
    }

    @Test
    void ignoreStopsAndResumesEmoteMessages() throws IOException {
        run("join Steve op", "join Alex");
        assertEquals("[Alex] msg: No Permissions!", lastLine(run("Alex /emotes ignore")));
        run("Alex perm emotes.ignore");
        assertEquals("[Alex] msg: Now ignoring Emotes", lastLine(run("Alex /emotes ignore")));
        String uuid = console.server().getPlayerExact("Alex").getUniqueId().toString();
        // ignoring.yml records the player by UUID string.
        assertTrue(Files.readString(dataFile("ignoring.yml").toPath()).contains(uuid));
        String out = run("Steve /wave");
        assertTrue(out.contains("[Steve] msg: Steve waves at everyone!"), out);
        // Nothing at all reaches Alex while he ignores emotes.
        assertFalse(out.contains("[Alex]"), out);
        assertEquals("[Alex] msg: No longer ignoring Emotes", lastLine(run("Alex /emotes ignore")));
        out = run("Steve /wave");
        assertTrue(out.contains("[Alex] msg: Steve waves at everyone!"), out);
        assertEquals("[console] msg: Console cannot run this command!", lastLine(run("console /emotes ignore")));
    }

    @Test
    void tabCompletionOfEmEmotesAndSudoemote() {
        run("join Steve op", "join Alex");
        // Names are offered sorted; "a" matches Alex in either letter case.
        assertEquals("[Steve] tab: Alex, Steve", lastLine(run("Steve tab /em ")));
        assertEquals("[Steve] tab: Alex", lastLine(run("Steve tab /em a")));
        assertEquals("[Steve] tab: editor, ignore, list, ptop, reload, top", lastLine(run("Steve tab /emotes ")));
        // Subcommands need their permission: Alex, no op, has only emotes.list
        assertEquals("[Alex] tab: list", lastLine(run("Alex tab /emotes ")));
        assertEquals("[Steve] tab: default, fun, happy, sad, users", lastLine(run("Steve tab /emotes top ")));
        assertEquals("[Steve] tab: Alex, Steve", lastLine(run("Steve tab /sudoemote ")));
        assertEquals("[Steve] tab: celebrate, cry, dance, hug, wave", lastLine(run("Steve tab /sudoemote Alex ")));
        assertEquals("[Steve] tab: hug", lastLine(run("Steve tab /sudoemote Alex h")));
        // A recorded player the server has no name for is not offered
        run("join Bob", "leave Bob");
        // Bob stays in the recorded data, but the server no longer knows his name.
        console.server().forgetName("Bob");
        assertEquals("[Steve] tab: Alex, Steve", lastLine(run("Steve tab /emotes ptop ")));
    }

    @Test
    void tabCompletionOfEmotetest() {
        run("join Steve op");
        assertEquals("[Steve] tab: effect", lastLine(run("Steve tab /emotetest ef")));
        assertEquals("[Steve] tab: dab, dance, disco", lastLine(run("Steve tab /emotetest armorstand d")));
        assertEquals("[Steve] tab: false, true", lastLine(run("Steve tab /emotetest armorstand wave ")));
        assertEquals("[Steve] tab: static_egg, static_halo, static_heart, static_helix, static_ring",
                lastLine(run("Steve tab /emotetest particle static")));
        // "red" matches only redstone.
        assertEquals("[Steve] tab: redstone", lastLine(run("Steve tab /emotetest particle halo red")));
        // Colours only for colourable particles; note takes its own colours and 1-24
        assertEquals("[Steve] tab: black, blue, brown, gray, green, orange, pink, purple, red, white, yellow",
                lastLine(run("Steve tab /emotetest particle halo redstone ")));
        // Note values are matched as text, so "2" offers 2 and 20 to 24.
        assertEquals("[Steve] tab: 2, 20, 21, 22, 23, 24", lastLine(run("Steve tab /emotetest particle halo note 2")));
        // flame takes no colour, so the next argument offers online players.
        assertEquals("[Steve] tab: Steve", lastLine(run("Steve tab /emotetest particle halo flame ")));
    }

    private static String lastLine(String out) {
        // strip() drops the trailing newline, so the last element is the final printed line.
        String[] lines = out.strip().split("\n");
        return lines[lines.length - 1].strip();
    }

    @Test
    void consoleEmotesWithoutSubcommandShowsTheUsage() {
        String out = run("console /emotes");
        assertTrue(out.contains("[console] msg: /emotes [list|top [users|category]|ptop [player]|ignore|reload|editor]"), out);
        assertFalse(out.contains("[error]"), out);
    }
}
