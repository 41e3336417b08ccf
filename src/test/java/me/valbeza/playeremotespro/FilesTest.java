/*
 * Starts a fresh server for each test through the base class, drives it with console lines and
 * checks the printed output and the files in the data folder. The reload test edits messages.yml,
 * deletes emotes.yml and cache.yml, and expects /emotes reload to read the edit and rewrite the
 * missing files. The help test checks how locked emotes are marked for a player without
 * permissions. The menu walk plays the WALK rows in order on one server, so each row starts from
 * whatever menu the row before it left open.
 */
package me.valbeza.playeremotespro;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;

// The default files, /emotes reload, help and list, and every menu of gui.yml.
class FilesTest extends PEPServerTest {

    @Test
    void reloadReadsChangedFilesAndRecreatesDeletedOnes() throws IOException {
        run("join Steve op");
        Path messages = dataFile("messages.yml").toPath();
        // The replacement only happens if messages.yml holds this exact quoted default text. If
        // that wording changes, the file stays as it was and the check for "Files read again"
        // fails.
        Files.writeString(messages, Files.readString(messages).replace("'&aMessages, config, custom emotes, and GUI settings reloaded!'", "'&aFiles read again'"));
        // File.delete returns false when the file does not exist, so these asserts also prove that
        // start-up wrote emotes.yml and cache.yml.
        assertTrue(dataFile("emotes.yml").delete());
        assertTrue(dataFile("cache.yml").delete());

        // The /wave line after the reload shows that the default emotes are playable again even
        // though emotes.yml was deleted.
        String out = run("Steve /emotes reload", "Steve /wave");
        assertTrue(out.contains("[Steve] msg: Files read again"), out);
        assertTrue(out.contains("[Steve] msg: Steve waves at everyone!"), out);
        // Any "[error]" in the printed output fails the test, even when every expected message
        // appeared.
        assertFalse(out.contains("[error]"), out);
        // Written again from the defaults in the jar, and the run-time cache with its section
        assertTrue(Files.readString(dataFile("emotes.yml").toPath()).contains("wave:"));
        assertTrue(Files.readString(dataFile("cache.yml").toPath()).contains("sorted-values"));
    }

    @Test
    void helpAndListMarkEmotesThePlayerMayNotUse() {
        // Alex joins without "op" and is given only emotes.use.hug. So in the list below, hug is
        // the one entry without "(locked)".
        String out = run("join Alex", "Alex perm emotes.use.hug", "Alex /emotes", "Alex /emotes list");
        assertTrue(out.contains("[Alex] msg: ---- PlayerEmotesPro ----"), out);
        assertTrue(out.contains("[Alex] msg: /emotes top [users|<category>] - most used emotes"), out);
        // The whole list line is matched exactly, up to the newline: alphabetical, comma
        // separated, with the lock marker after each name. Adding a default emote changes this
        // string.
        assertTrue(out.contains("[Alex] msg: ---- All Emotes! ----\n[Alex] msg: celebrate (locked), cry (locked), dance (locked), hug, wave (locked)\n"), out);
    }

    // Each row: the lines a player types or clicks, the menu they open, and buttons ("slot: MATERIAL ...") in it.
    // A page button is left on the cursor; "click 30" (31) puts it down in the player's inventory.
    private static final String[][] WALK = {
        {"Steve /em;wait 20", "Emotes", "4: NETHER_STAR \"No favourite|11: PLAYER_HEAD \"Play an emote\"|13: EMERALD|22: ANVIL|15: PLAYER_HEAD \"Emote at a player\" head=Steve|15: PLAYER_HEAD \"Emote at a player\" head=Alex"},
        {"Steve click 15", "Pick a player - page 1", "0: PLAYER_HEAD \"Steve\"|1: PLAYER_HEAD \"Alex\"|49: BARRIER"},
        {"Steve /em Alex", "Emote categories", "10: PLAYER_HEAD \"Happy\" head=texture lore: 2/2 emotes|12: PLAYER_HEAD \"Sad\"|14: JUKEBOX|16: CHEST \"Other\"|18: BARRIER|22: PLAYER_HEAD \"Target: Alex\""},
        {"Steve click 10", "Emotes - page 1", "0: POPPY \"Hug\"|1: PLAYER_HEAD \"Wave\"|47: PLAYER_HEAD \"Target: Alex\"|49: BARRIER"},
        {"Steve /emotes editor", "Emote editor", "10: NAME_TAG|12: BOOK|13: PAPER|14: CHEST|16: RED_WOOL|22: BARRIER"},
        {"Steve click 10", "Emote creator", "0: NAME_TAG \"Name|1: NAME_TAG|2: NAME_TAG|3: NAME_TAG|5: CHEST|6: STONE|8: PAPER|9: BOOK \"Messages\"|11: BOOK|12: BOOK|13: BOOK|15: GRAY_CONCRETE|19: BLAZE_POWDER|20: GOLD_INGOT|21: ARMOR_STAND|22: FIREWORK_ROCKET|23: PLAYER_HEAD|24: JUKEBOX|25: POTION|38: RED_WOOL|42: LIME_WOOL"},
        {"Steve click 9", "Messages", "0: BOOK|2: BOOK|4: BOOK|6: BOOK|8: BARRIER"},
        {"Steve click 8;Steve click 5", "Pick a category", "0: CHEST \"happy\"|3: CHEST \"default\"|13: BARRIER"},
        {"Steve click 13;Steve click 6", "Pick an icon - page 1", "0: STONE|47: NAME_TAG|49: BARRIER|50: PLAYER_HEAD|51: STONE|53: ARROW"},
        {"Steve click 47", "Search: icon", "2: LIME_WOOL \"Submit\""},
        {"Steve rename gold;Steve click 2", "Pick an icon - page 1", "0: GOLD_ORE|1: GOLD_BLOCK|47: NAME_TAG"},
        {"Steve click 49;Steve click 19", "Particles", "10: BLAZE_POWDER \"Style|12: BLAZE_POWDER|22: BARRIER"},
        {"Steve click 10", "Pick a particle style", "0: BLAZE_POWDER \"Vampire wings\"|30: GRAY_CONCRETE \"None\"|35: BARRIER"},
        {"Steve click 1;Steve click 12", "Pick a particle - page 1", "24: NAME_TAG \"Dust color transition\"|49: BARRIER|53: ARROW"},
        {"Steve click 24;Steve click 14", "Pick a colour for the particle", "4: BLAZE_POWDER \"Second particle|14: LEATHER_CHESTPLATE \"Colour|10: LEATHER_CHESTPLATE \"Red\" color=255,0,0|29: RED_WOOL \"Red\" lore: 0 |40: LEATHER_CHESTPLATE|49: BARRIER"},
        {"Steve click 49;Steve click 4;Steve click 53;Steve click 7;Steve click 30;Steve click 6", "Pick a note colour", "0: NOTE_BLOCK \"Blue\"|6: NAME_TAG|8: BARRIER"},
        {"Steve click 8;Steve click 4;Steve click 2;Steve click 6", "Pick the particle block - page 1", "0: STONE|47: NAME_TAG"},
        {"Steve click 0;Steve click 10;Steve click 4;Steve click 12;Steve click 53;Steve click 0;Steve click 31;Steve click 14", "Pick the particle item - page 1", "16: NAME_TAG \"Text|14: STICK \"Item|47: NAME_TAG"},
        {"Steve click 49;Steve click 16", "Type the particle-text", "2: LIME_WOOL"},
        {"Steve close;Steve /emotes editor;Steve click 10;Steve click 20", "Item splash", "10: GOLD_INGOT|12: GOLD_INGOT|14: GRAY_CONCRETE|16: GRAY_CONCRETE|22: BARRIER"},
        {"Steve click 10", "Pick a splash style", "1: GOLD_INGOT \"Trail\"|7: GOLD_INGOT \"Vomit\"|13: BARRIER"},
        {"Steve click 13;Steve click 12", "Pick the splash item - page 1", "47: NAME_TAG|49: BARRIER|50: PLAYER_HEAD|51: STONE"},
        {"Steve click 49;Steve click 22;Steve click 21", "Armor stand", "1: LEATHER_HELMET|2: LEATHER_CHESTPLATE|3: LEATHER_LEGGINGS|4: LEATHER_BOOTS|5: PAPER|6: STICK|7: SHIELD|11: ARMOR_STAND|13: GRAY_CONCRETE|15: GRAY_CONCRETE|22: BARRIER"},
        {"Steve click 11", "Pick a gesture", "0: ARMOR_STAND|17: ARMOR_STAND|22: BARRIER"},
        {"Steve click 22;Steve click 1", "Pick the helmet - page 1", "47: NAME_TAG|50: PLAYER_HEAD"},
        {"Steve click 49;Steve click 2", "Pick the chestplate - page 1", "47: NAME_TAG"},
        {"Steve click 49;Steve click 3", "Pick the leggings - page 1", "47: NAME_TAG"},
        {"Steve click 49;Steve click 4", "Pick the boots - page 1", "47: NAME_TAG"},
        {"Steve click 49;Steve click 6", "Pick the main hand item - page 1", "47: NAME_TAG"},
        {"Steve click 49;Steve click 7", "Pick the off hand item - page 1", "47: NAME_TAG"},
        {"Steve click 49;Steve click 22;Steve click 22", "Fireworks - page 1", "0: FIREWORK_STAR \"Add a firework\"|49: BARRIER"},
        {"Steve click 0", "Firework", "4: LIME_CONCRETE|10: FIREWORK_STAR|14: FIREWORK_STAR|16: LEATHER_CHESTPLATE|18: BARRIER|26: LIME_WOOL"},
        {"Steve click 16", "Pick a colour for the firework", "16: LEATHER_CHESTPLATE \"White\"|49: BARRIER"},
        {"Steve click 49;Steve click 18;Steve click 24", "Pick a sound - page 1", "47: NAME_TAG|49: BARRIER|53: ARROW"},
        {"Steve click 49;Steve click 23;wait 16", "Pick a head - page 1", "0: PLAYER_HEAD \"anim_dance\"|49: BARRIER"},
        {"Steve /emotes editor;Steve click 10;Steve click 25", "Effects", "2: GRAY_CONCRETE|4: GRAY_CONCRETE|6: GRAY_CONCRETE|10: COMMAND_BLOCK|12: POTION|13: POTION|14: POTION|15: POTION|22: BARRIER"},
        {"Steve click 10", "Commands - page 1", "0: COMMAND_BLOCK \"Add a command\"|49: BARRIER"},
        {"Steve click 49;Steve click 14", "Pick a potion - page 1", "0: POTION \"ABSORPTION\"|49: BARRIER"},
        {"Steve click 49;Steve click 22;Steve click 38", "Reset the emote?", "11: LIME_WOOL|13: PAPER|15: RED_WOOL"},
        {"Steve click 15;Steve click 0;Steve rename myemote;Steve click 2;Steve click 42", "Save the emote?", "11: LIME_WOOL|13: STONE \"myemote\"|15: RED_WOOL"},
        {"Steve /emotes editor;Steve click 12", "Edit an emote - page 1", "0: FIREWORK_ROCKET \"Celebrate\"|49: BARRIER"},
        {"Steve click 0;Steve click 42", "Save the changes?", "11: LIME_WOOL|13: FIREWORK_ROCKET|15: RED_WOOL"},
        {"Steve /emotes editor;Steve click 16", "Delete an emote - page 1", "0: FIREWORK_ROCKET \"Celebrate\"|49: BARRIER"},
        {"Steve click 0", "Delete this emote?", "11: LIME_WOOL|13: PAPER|15: RED_WOOL"},
        {"join Max op;Max /emotes editor;Max click 13;Max click 0;Max rename idea;Max click 2;Max click 42;Max click 11;Max click 14", "Suggestions - page 1", "0: STONE \"idea\"|49: BARRIER"},
        {"Max click 0 right", "Approve this suggestion?", "11: LIME_WOOL|13: STONE|15: RED_WOOL"},
    };

    @Test
    void everyMenuOpensWithItsButtons() {
        // Alex is online so that the player picker and the "Emote at a player" button show two
        // heads, Steve and Alex.
        run("join Steve op", "join Alex");
        // Rows share one server and run in order. Moving, removing or inserting a row changes
        // which menu the next row's clicks land in.
        for (String[] row : WALK) {
            // A row's first field holds several console lines joined by ';'. They are split and
            // run one after another, and only their combined output is checked.
            String out = run(row[0].split(";"));
            // lastIndexOf picks the last inventory opened by the row, so menus passed through on
            // the way do not count. If the row opened no inventory, lastIndexOf returns -1 and
            // substring throws, which also fails the test.
            String opened = out.substring(out.lastIndexOf("inventory: \""));
            // The closing quote after the title makes the match exact. For example, "Emotes" does
            // not match "Emotes - page 1".
            assertTrue(opened.startsWith("inventory: \"" + row[1] + "\""), row[0] + "\n" + out);
            // '|' is a regex metacharacter, so it is escaped for split. "10: BOOK|12: BOOK" gives
            // the two buttons "10: BOOK" and "12: BOOK".
            for (String button : row[2].split("\\|")) {
                // The three leading spaces match the indent before each slot line, as in "[Steve]
                // 0: STONE". The search covers the row's whole output, so a button shown in a menu
                // passed through on the way also counts.
                assertTrue(out.contains("   " + button), row[1] + " lacks " + button + "\n" + out);
            }
            assertFalse(out.contains("[error]"), out);
        }
    }
}
