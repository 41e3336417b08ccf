package me.valbeza.playeremotespro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.junit.jupiter.api.Test;

// What is written is read back the same way, each shown through the editor or the command as a player uses it.
class ReadBackTest extends PEPServerTest {

    // Effect commands and the particle text survive a save and a new edit.
    @Test
    void effectCommandsAndParticleTextSurviveAnEdit() {
        // edit hug (4th in the list): particle text, then a command in the effects menu, then save
        String out = run("join Steve op", "Steve /emotes editor", "Steve click 12", "Steve click 3",
                "Steve click 19", "Steve click 16", "Steve rename HI", "Steve click 2", "Steve click 22",
                "Steve click 25", "Steve click 10", "Steve click 0", "Steve chat say hugs all round",
                "Steve click 49", "Steve click 22", "Steve click 42", "Steve click 11");
        // The save confirmation opened, so the edits reached the save step that wrote the file
        // below.
        assertTrue(out.contains("inventory: \"Save the changes?\""), out);
        YamlConfiguration emotes = file("emotes.yml");
        assertEquals("HI", emotes.getString("hug.particle.text"));
        assertEquals(List.of("say hugs all round"), emotes.getStringList("hug.effects.commands"));

        // loaded again into the editor: both are still there
        out = run("Steve click 3", "Steve click 19");
        assertTrue(out.contains("16: NAME_TAG \"Text: HI\""), out);
        out = run("Steve click 22", "Steve click 25", "Steve click 10");
        assertTrue(out.contains("0: COMMAND_BLOCK \"say hugs all round\""), out);
        // Playing hug shows that the saved command runs from the console.
        assertTrue(run("Steve /hug").contains("[console] command: /say hugs all round"));
    }

    // A helmet dyed red, put in through the armor stand menu, stays red.
    @Test
    void dyedArmourStaysRed() {
        run("join Steve op");
        ItemStack helmet = new ItemStack(Material.LEATHER_HELMET);
        LeatherArmorMeta meta = (LeatherArmorMeta) helmet.getItemMeta();
        meta.setColor(Color.fromRGB(255, 0, 0));
        helmet.setItemMeta(meta);
        console.server().getPlayerExact("Steve").getInventory().setItem(0, helmet);

        // edit wave (5th), armor stand menu: take the helmet from the hotbar (raw slot 54), put it on slot 1
        String out = run("Steve /emotes editor", "Steve click 12", "Steve click 4", "Steve click 21",
                "Steve click 54", "Steve click 1");
        // The menu keeps the dye colour of the item taken from the hotbar.
        assertTrue(out.contains("1: LEATHER_HELMET color=255,0,0"), out);
        run("Steve click 22", "Steve click 42", "Steve click 11");
        assertEquals("LEATHER_HELMET:false:0:0:255", file("emotes.yml").getString("wave.armorstanditems.helmet.item"));

        out = run("Steve /wave");
        // Playing wave puts the saved helmet on the stand, still red.
        assertTrue(out.contains("helmet=LEATHER_HELMET color=255,0,0"), out);
        out = run("Steve click 4", "Steve click 21");
        // Reopening the menu reads the helmet from the file, and it is still red.
        assertTrue(out.contains("1: LEATHER_HELMET color=255,0,0"), out);
    }

    // The console's /emotes top <category> reads category.list as the string list it is.
    @Test
    void consoleTopOfACategory() {
        // Hug 2 and wave 1 are in happy; dance is not, so it must not be listed.
        run("join Steve op", "Steve /wave", "Steve /hug", "Steve /hug", "Steve /dance", "wait 5");
        String out = run("console /emotes top happy", "console /emotes top nosuch");
        assertTrue(out.contains("msg: ---- Top 2 Happy ----\n[console] msg: #1 Hug - 2 uses\n[console] msg: #2 Wave - 1 uses\n"), out);
        assertTrue(out.contains("msg: Invalid Category"), out);
        assertFalse(out.contains("Dance") || out.contains("[error]"), out);
    }

    // An approved suggestion is gone from the file, so /emotes reload does not bring it back.
    @Test
    void approvedSuggestionStaysGoneAfterReload() {
        run("join Steve op", "Steve /emotes editor", "Steve click 13", "Steve click 0", "Steve rename bow",
                "Steve click 2", "Steve click 42", "Steve click 11", "Steve click 14");
        String out = run("Steve click 0 right", "Steve click 11");
        assertTrue(out.contains("inventory: \"Approve this suggestion?\""), out);
        // Taken out of suggestions.yml at approval, not only out of memory.
        assertFalse(file("suggestions.yml").contains("bow"));

        // The reload reads suggestions.yml again, and bow must not come back into the list.
        out = run("Steve /emotes reload", "Steve /emotes editor", "Steve click 14");
        assertFalse(out.contains("\"bow\""), out);
        assertTrue(file("emotes.yml").contains("bow"));
    }
}
