/*
 * Plays emotes through the run script, then checks the chat lines of /emotes top and ptop, the
 * order of the emote menu, and the favourite emote across a restart and after its emote is
 * deleted. The messages helper cuts each "] msg: " line down to its text so a whole ranking can be
 * compared as one list, and setConfig edits config.yml in place before a /emotes reload picks the
 * change up.
 */
package me.valbeza.playeremotespro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.jupiter.api.Test;
import standin.StandinServer;

// Usage tracking (/emotes top, ptop, the menu sorted by uses) and the favourite emote.
class StatsTest extends PEPServerTest {

    // The messages sent in the output, in order
    private static List<String> messages(String out) {
        // Keeps only lines holding "] msg: " and takes what follows it; 7 is that marker's length,
        // so "[Steve] msg: #1 Wave - 3 uses" gives "#1 Wave - 3 uses".
        return out.lines().filter(line -> line.contains("] msg: ")).map(line -> line.substring(line.indexOf("] msg: ") + 7)).collect(Collectors.toList());
    }

    /**
     * A plain text replace: if from is not in the file word for word, config.yml is left as it was
     * and the test goes on with the old setting.
     */
    private void setConfig(String from, String to) throws IOException {
        Path config = dataFile("config.yml").toPath();
        Files.writeString(config, Files.readString(config).replace(from, to));
    }

    @Test
    void topAndPtopRankUsesUntilTrackingIsTurnedOff() throws IOException {
        // Steve: wave 3, hug 1; Alex: dance 2
        run("join Steve op", "join Alex", "Steve /wave", "Steve /wave", "Steve /wave", "Steve /hug",
                "console /sudoemote Alex dance", "console /sudoemote Alex dance");
        // top alone ranks emotes, users ranks players, a category name ranks the emotes in it, and
        // ptop without a name means the sender.
        String out = run("Steve /emotes top", "Steve /emotes top users", "Steve /emotes top happy", "console /emotes top fun",
                "Steve /emotes ptop", "Steve /emotes ptop Alex");
        // Counts add up per emote across players: wave 3 and hug 1 from Steve, dance 2 from Alex
        // through sudoemote; Steve's user total is 3 + 1 = 4.
        assertEquals(List.of("---- Top 3 Emotes ----", "#1 Wave - 3 uses", "#2 Dance - 2 uses", "#3 Hug - 1 uses",
                "---- Top 2 Emote Users ----", "#1 Steve - 4 uses", "#2 Alex - 2 uses",
                "---- Top 2 Happy ----", "#1 Wave - 3 uses", "#2 Hug - 1 uses",
                "---- Top 1 Fun ----", "#1 Dance - 2 uses",
                "---- Steve's Top 2 Emotes ----", "#1 Wave - 3 uses", "#2 Hug - 1 uses",
                "---- Alex's Top 1 Emotes ----", "#1 Dance - 2 uses"), messages(out));
        // A user the server has no name left for is shown by UUID
        run("leave Alex");
        // With the name forgotten, the console and a player both get the same line, with Alex's
        // UUID in place of the name.
        console.server().forgetName("Alex");
        out = run("console /emotes top users", "Steve /emotes top users");
        String alex = "#2 " + StandinServer.offlineUuid("Alex") + " - 2 uses";
        assertEquals(List.of("---- Top 2 Emote Users ----", "#1 Steve - 4 uses", alex, "---- Top 2 Emote Users ----", "#1 Steve - 4 uses", alex), messages(out));

        // Once use-tracking is off and reloaded, both top and ptop refuse.
        setConfig("use-tracking: true", "use-tracking: false");
        out = run("Steve /emotes reload", "Steve /emotes top", "Steve /emotes ptop Alex");
        assertEquals(List.of("Messages, config, custom emotes, and GUI settings reloaded!", "Tracking is not in use!", "Tracking is not in use!"), messages(out));
    }

    @Test
    void menuSortedByUsesFollowsTheCounts() throws IOException {
        run("join Steve op", "Steve /wave", "Steve /wave", "Steve /hug");
        String out = run("Steve /em", "Steve click 11", "Steve click 10");
        // Sorted alphabetically, Hug comes before Wave even though Wave has two uses.
        assertTrue(out.contains("   0: POPPY \"Hug\"") && out.contains("   1: PLAYER_HEAD \"Wave\""), out);

        // Sorted by uses, wave (2) goes ahead of hug (1), and cache.yml stores those counts under
        // sorted-values in that order.
        setConfig("emote-sorting: alphabetical", "emote-sorting: uses");
        out = run("Steve /emotes reload", "Steve /em", "Steve click 11", "Steve click 10");
        assertTrue(out.contains("   0: PLAYER_HEAD \"Wave\"") && out.contains("   1: POPPY \"Hug\""), out);
        assertTrue(Files.readString(dataFile("cache.yml").toPath()).contains("sorted-values:\n  wave: 2\n  hug: 1"));
    }

    @Test
    void favouritePlaysAfterARestartUntilRemoved() {
        // The favourite is set before restart(), so it must come back from what the plugin saved.
        run("join Steve op", "Steve /favemote wave");
        restart();
        // sudofavorite makes Steve play his favourite, and slot 4 of the menu shows it.
        String out = run("join Steve op", "console /sudofavorite Steve", "Steve /em");
        assertTrue(out.contains("[Steve] msg: Steve waves at everyone!"), out);
        assertTrue(out.contains("   4: PLAYER_HEAD \"Wave\" head=texture lore: Wave hello | Your favourite emote"), out);

        // After removal, sudofavorite plays nothing and slot 4 shows the empty-favourite star.
        out = run("Steve /favemoteremove", "console /sudofavorite Steve", "Steve /em");
        assertFalse(out.contains("waves"), out);
        assertTrue(out.contains("   4: NETHER_STAR \"No favourite emote\""), out);
        assertFalse(out.contains("[error]"), out);
    }

    @Test
    void deletedEmoteLeavesTheStatsAndTheFavourite() {
        run("join Steve op", "Steve /wave", "Steve /hug", "Steve /favemote wave");
        // The editor's delete list holds celebrate, cry, dance, hug, wave
        String out = run("Steve /emotes editor", "Steve click 16", "Steve click 4", "Steve click 11",
                "Steve /emotes top", "Steve /emotes ptop", "Steve /em");
        assertFalse(out.contains("[error]"), out);
        // Only hug remains in both rankings: the deleted wave's count is left out instead of
        // causing an error, and the favourite slot shows none.
        assertEquals(List.of("---- Top 1 Emotes ----", "#1 Hug - 1 uses", "---- Steve's Top 1 Emotes ----", "#1 Hug - 1 uses"), messages(out));
        assertTrue(out.contains("   4: NETHER_STAR \"No favourite emote\""), out);
    }
}
