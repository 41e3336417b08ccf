package me.valbeza.playeremotespro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

// The emote editor (/emotes editor): creating, editing, deleting and suggesting emotes.
class EditorTest extends PEPServerTest {

    // Creates "wink" in the creator: name in the anvil, message in chat, icon by search, a gesture,
    // a particle style, then saves it. Returns what the server printed.
    private String createWink() {
        // Slots follow the gui.yml layout. In an anvil, "rename" types the text and "click 2"
        // takes the result; 42 is save and 11 confirms.
        return run("join Steve op", "Steve /emotes editor", "Steve click 10",
                "Steve click 0", "Steve rename wink", "Steve click 2",
                "Steve click 9", "Steve click 0", "Steve chat &a%player% winks", "Steve click 8",
                "Steve click 6", "Steve click 47", "Steve rename diamond_b", "Steve click 2", "Steve click 0",
                "Steve click 21", "Steve click 11", "Steve click 0", "Steve click 22",
                "Steve click 19", "Steve click 10", "Steve click 20", "Steve click 22",
                "Steve click 42", "Steve click 11");
    }

    @Test
    void createAnEmote() {
        String out = createWink();
        assertTrue(out.contains("0: NAME_TAG \"Name: wink\""), out);
        assertTrue(out.contains("msg: Enter the message"), out);
        assertTrue(out.contains("0: BOOK \"Message\" lore: %player% winks"), out);
        // The line typed for the message prompt is never broadcast as chat.
        assertFalse(out.contains("[chat]"), out);
        // The search "diamond_b" lists DIAMOND_BLOCK first and DIAMOND_BOOTS next, so "click 0"
        // picks the block.
        assertTrue(out.contains("0: DIAMOND_BLOCK \"DIAMOND_BLOCK\"\n[Steve]   1: DIAMOND_BOOTS"), out);
        assertTrue(out.contains("11: ARMOR_STAND \"Gesture: cheer\""), out);
        assertTrue(out.contains("10: BLAZE_POWDER \"Style: halo\""), out);
        assertTrue(out.contains("inventory: \"Save the emote?\""), out);
        assertFalse(out.contains("[error]"), out);

        YamlConfiguration emotes = file("emotes.yml");
        assertEquals("DIAMOND_BLOCK", emotes.getString("wink.icon"));
        assertEquals("wink", emotes.getString("wink.command"));
        // The file keeps the colour code and the placeholder raw; they are resolved only when the
        // emote plays, as the next check shows.
        assertEquals("&a%player% winks", emotes.getString("wink.self"));
        assertEquals("cheer", emotes.getString("wink.armorstand"));
        assertEquals("halo", emotes.getString("wink.particle.style"));
        // The new command works at once, without a restart.
        out = run("Steve /wink");
        assertTrue(out.contains("[Steve] msg: Steve winks\n"), out);
        assertTrue(out.contains("spawned ARMOR_STAND"), out);

        // save refused without a name and with the name of an existing emote
        out = run("Steve click 10", "Steve click 42", "Steve click 0", "Steve rename Wave", "Steve click 2", "Steve click 42");
        assertTrue(out.contains("msg: Emote must be named before saving!"), out);
        assertTrue(out.contains("msg: Emote name must be unique!"), out);
        // Neither refused save reaches the confirmation menu.
        assertFalse(out.contains("Save the emote?"), out);
    }

    @Test
    void editAndDeleteAnEmote() {
        createWink();
        // edit: wink is 6th in the list; a title typed in chat, then save
        String out = run("Steve click 12", "Steve click 5", "Steve click 11", "Steve chat &6Winky",
                "Steve click 42", "Steve click 11");
        assertTrue(out.contains("0: NAME_TAG \"Name: wink\""), out);
        assertTrue(out.contains("inventory: \"Save the changes?\""), out);
        YamlConfiguration emotes = file("emotes.yml");
        assertEquals("&6Winky", emotes.getString("wink.title"));
        // A field left untouched in the edit keeps the value it was saved with.
        assertEquals("DIAMOND_BLOCK", emotes.getString("wink.icon"));
        out = run("Steve /wink");
        assertTrue(out.contains("[Steve] title: Winky") && out.contains("msg: Steve winks"), out);

        // delete it: gone from the file and from the list, its command plays nothing
        out = run("Steve click 49", "Steve click 16", "Steve click 5", "Steve click 11");
        assertTrue(out.contains("inventory: \"Delete this emote?\""), out);
        assertFalse(file("emotes.yml").contains("wink"));
        // Only the delete list printed after the deletion is searched, because earlier listings in
        // the output still hold wink.
        assertFalse(out.substring(out.lastIndexOf("inventory: \"Delete an emote")).contains("wink"), out);
        out = run("Steve /wink");
        assertFalse(out.contains("winks") || out.contains("spawned"), out);
    }

    @Test
    void suggestEditAndApprove() {
        // suggest "bow": saved among the suggestions, not yet an emote
        String out = run("join Steve op", "Steve /emotes editor", "Steve click 13", "Steve click 0",
                "Steve rename bow", "Steve click 2", "Steve click 42", "Steve click 11", "Steve /bow");
        // A suggestion registers no command until it is approved.
        assertTrue(out.contains("msg: Unknown command"), out);
        assertTrue(file("suggestions.yml").contains("bow"));
        assertFalse(file("emotes.yml").contains("bow"));

        // edit it from the suggestion list (left click): a message
        out = run("Steve click 14", "Steve click 0", "Steve click 9", "Steve click 0", "Steve chat %player% bows",
                "Steve click 8", "Steve click 42", "Steve click 11");
        // The first lore line is empty because bow has no tagline.
        assertTrue(out.contains("0: STONE \"bow\" lore:  | Left click to edit | Right click to approve"), out);
        assertEquals("%player% bows", file("suggestions.yml").getString("bow.self"));

        // approve it (right click): an emote, its command plays it
        out = run("Steve click 14", "Steve click 0 right", "Steve click 11", "Steve /bow");
        assertTrue(out.contains("inventory: \"Approve this suggestion?\""), out);
        // After approval the edit list opens with bow in slot 0.
        assertTrue(out.contains("inventory: \"Edit an emote - page 1\" (CHEST, 54 slots)\n[Steve]   0: STONE \"bow\""), out);
        assertTrue(out.contains("[Steve] msg: Steve bows"), out);
        assertEquals("%player% bows", file("emotes.yml").getString("bow.self"));
        assertFalse(file("suggestions.yml").contains("bow"));
    }

    // Creator sub-menus: a colour channel stops at 0, an edited firework stays when its editor is
    // left, the second particle's item picker goes back and searches, one page of heads has no next page.
    @Test
    void creatorSubMenus() {
        run("join Steve op", "Steve /emotes editor", "Steve click 10", "Steve click 22", "Steve click 0",
                "Steve click 16", "Steve click 29 middle");
        String out = run("Steve click 29 right");
        // After a middle and then a right click the red channel shows 0, not a negative value.
        assertTrue(out.contains("29: RED_WOOL \"Red\" lore: 0 |"), out);
        out = run("Steve click 40", "Steve click 26", "Steve click 0", "Steve click 18");
        // Going back from the firework editor keeps the edited firework.
        assertTrue(out.contains("22: FIREWORK_ROCKET \"Fireworks\" lore: 1 fireworks"), out);

        run("Steve click 19", "Steve click 10", "Steve click 8", "Steve click 12", "Steve click 39",
                "Steve click 4", "Steve click 53", "Steve click 0", "Steve click 6");
        // 49 in the second particle's item picker returns to the particle menu.
        assertTrue(run("Steve click 49").contains("inventory: \"Particles\""));
        // The search "diamond" lists DIAMOND_SWORD second, so "click 1" sets it.
        out = run("Steve click 6", "Steve click 47", "Steve rename diamond", "Steve click 2", "Steve click 1");
        assertTrue(out.contains("6: STICK \"Second item: DIAMOND_SWORD\""), out);

        out = run("Steve click 22", "Steve click 23");
        assertTrue(out.contains("inventory: \"Pick a head - page 1\""), out);
        // The heads fit on one page, so slot 53 holds no next-page arrow.
        assertFalse(out.contains("53: ARROW") || out.contains("[error]"), out);
    }

    // Page buttons and the armor stand's chestplate slot keep their items out of the player's hands.
    @Test
    void menuButtonsStayInTheMenu() {
        // 53 and 45 are the page buttons; clicking them must leave the cursor empty.
        run("join Steve op", "Steve /emotes editor", "Steve click 10", "Steve click 24", "Steve click 53", "Steve click 45");
        Player steve = console.server().getPlayerExact("Steve");
        assertEquals(Material.AIR, steve.getItemOnCursor().getType());

        run("Steve click 49", "Steve click 21");
        steve.setItemOnCursor(new ItemStack(Material.DIAMOND_CHESTPLATE));
        // The chestplate on the cursor is taken into the armor stand's slot 2, and the cursor is
        // left empty.
        String out = run("Steve click 2");
        assertTrue(out.contains("2: DIAMOND_CHESTPLATE"), out);
        assertEquals(Material.AIR, steve.getItemOnCursor().getType(), out);
    }

    // An emote with no tagline is listed in the delete menu and the emote selection.
    @Test
    void emoteWithoutATaglineIsListed() throws IOException {
        // The appended emote has no tagline and no icon; "BARRIER" in the checks below is how it
        // is then shown.
        Files.writeString(dataFile("emotes.yml").toPath(), "nod:\n  command: nod\n  permission: emotes.use.nod\n  display-name: Nod\n",
                StandardOpenOption.APPEND);
        // Restarted so that the appended file is read.
        restart();
        String out = run("join Steve op", "Steve /emotes editor", "Steve click 16");
        assertTrue(out.contains("4: BARRIER \"Nod\" lore: \n"), out);
        out = run("Steve /em", "Steve click 11", "Steve click 16");
        assertTrue(out.contains("0: BARRIER \"Nod\" lore: \n"), out);
        assertFalse(out.contains("[error]"), out);
    }
}
