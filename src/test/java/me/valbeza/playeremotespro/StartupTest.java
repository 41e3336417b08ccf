/*
 * Drives the plugin through the base class's run script and checks its start-up files, command
 * registration, kill-list cleanup, emote commands against present, absent and vanished targets,
 * the editor's chat prompt, the head log and the text particle style. Most tests first run lines
 * that join players, click slots or type commands, then assert on the printed output and on the
 * YAML files the plugin writes to its data folder.
 */
package me.valbeza.playeremotespro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import me.valbeza.playeremotespro.commands.PEPCommandExecutor;
import org.bukkit.Material;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

// Start-up, emote commands, chat prompts, head log on join, the text particle style.
class StartupTest extends PEPServerTest {

    /**
     * No script runs here, so the files and commands checked are those already present right after
     * the base class's setup.
     */
    @Test
    void startupWritesFilesAndRegistersCommands() {
        for (String name : List.of("config.yml", "messages.yml", "gui.yml", "emotes.yml", "heads.yml", "modules.yml", "killlist.yml")) {
            assertTrue(dataFile(name).isFile(), name);
        }
        // The plugin.yml commands and every emote's own command run through the plugin's executor
        List<String> names = new ArrayList<>(List.of("em", "emotes", "emotetest", "favemote", "favemoteremove", "sudofavorite", "sudoemote", "sudorandom"));
        // Each top-level key of emotes.yml is an emote whose .command value names its own command,
        // so an emote added to the default file is checked without changing this list.
        YamlConfiguration emotes = file("emotes.yml");
        for (String emote : emotes.getKeys(false)) {
            names.add(emotes.getString(emote + ".command"));
        }
        for (String name : names) {
            // assertInstanceOf also fails on null, so a name the command map does not know fails
            // here, with the name as the message, before the executor check.
            PluginCommand command = assertInstanceOf(PluginCommand.class, console.server().getCommandMap().getCommand(name), name);
            assertInstanceOf(PEPCommandExecutor.class, command.getExecutor(), name);
        }
    }

    @Test
    void killListStandsAreRemovedAtStart() {
        run("join Steve op", "Steve /wave");
        // The stand spawned by /wave is taken as the first ArmorStand in the world; orElseThrow
        // fails the test if the emote spawned none.
        ArmorStand stand = console.server().getWorld().getEntities().stream()
                .filter(e -> e instanceof ArmorStand).map(e -> (ArmorStand) e).findFirst().orElseThrow();
        // While the emote plays, its stand's UUID is the only entry in kill-list.
        assertEquals(List.of(stand.getUniqueId().toString()),
                file("killlist.yml").getStringList("kill-list"));
        // The server stops mid-emote (the removal task never runs) and starts again with the same world
        console.server().disablePlugin(console.plugin());
        // Disabling leaves the stand in the world, so only the start-up path can remove it.
        assertTrue(console.server().getWorld().getEntities().contains(stand));
        console.server().enablePlugin(console.plugin());
        // Enabling again reads kill-list, removes the listed stand and empties the list.
        assertFalse(console.server().getWorld().getEntities().contains(stand));
        assertEquals(List.of(), file("killlist.yml").getStringList("kill-list"));
    }

    @Test
    void emoteCommandPlaysAloneAndAtPlayerButNotAtAbsentOrVanished() {
        // Nobody never joined, so the targeted form must answer with the offline message.
        String out = run("join Steve op", "join Alex", "Steve /wave", "Steve /wave Alex", "Steve /wave Nobody");
        assertTrue(out.contains("[Alex] msg: Steve waves at everyone!"), out);
        assertTrue(out.contains("[Steve] msg: You wave at Alex!"), out);
        assertTrue(out.contains("[Alex] msg: Steve waves at you!"), out);
        assertTrue(out.contains("[Steve] msg: Nobody is not online or does not exist!"), out);
        // Once Alex is vanished, the targeted form answers as for an offline player and Alex
        // receives nothing.
        out = run("Alex vanish", "Steve /wave Alex");
        assertTrue(out.contains("[Steve] msg: Alex is not online or does not exist!"), out);
        assertFalse(out.contains("waves at you"), out);
    }

    @Test
    void chatPromptFillsTheBuiltEmoteAndCancelLeavesIt() {
        run("join Steve op", "join Alex", "Steve /emotes editor", "Steve click 10");
        // Slot 11 holds the title book; clicking it opens a chat prompt, and the answer lands in
        // the book's lore.
        String out = run("Steve click 11", "Steve chat Big hello");
        assertTrue(out.contains("Enter the title"), out);
        assertTrue(out.contains("11: BOOK \"Title\" lore: Big hello | Click to change"), out);
        // The prompt answer is not broadcast
        assertFalse(out.contains("[chat]"), out);
        // cancel ends the prompt without changing the title, so the earlier answer stays, and the
        // EmoteNeeds metadata that marked Steve as prompted is removed.
        out = run("Steve click 11", "Steve chat cancel");
        assertTrue(out.contains("11: BOOK \"Title\" lore: Big hello | Click to change"), out);
        assertFalse(out.contains("[chat]"), out);
        assertFalse(console.server().getPlayerExact("Steve").hasMetadata("EmoteNeeds"));
        // With no prompt open, chat goes out as usual
        out = run("Steve chat cancel");
        assertTrue(out.contains("[chat] <Steve> cancel"), out);
    }

    @Test
    void headLogHelmetIsGivenBackOnJoin() {
        run("join Steve op");
        console.server().getPlayerExact("Steve").getInventory().setHelmet(new ItemStack(Material.DIAMOND_HELMET));
        // The hug puts a player head on Steve; leaving mid-emote stores his diamond helmet in
        // headlog.yml under his UUID, and the wait lets the emote's timers run out while he is
        // offline.
        String out = run("Steve /hug", "leave Steve", "wait 110");
        assertTrue(out.contains("[Steve] helmet: PLAYER_HEAD"), out);
        String uuid = console.server().getOfflinePlayer("Steve").getUniqueId().toString();
        assertNotNull(file("headlog.yml").getItemStack(uuid));
        // Joining again puts the logged helmet back and removes the entry.
        run("join Steve");
        Player steve = console.server().getPlayerExact("Steve");
        assertEquals(Material.DIAMOND_HELMET, steve.getInventory().getHelmet().getType());
        assertFalse(file("headlog.yml").contains(uuid));
    }

    @Test
    void textParticleStyleRunsItsWholeLength() {
        // The test text and the hug emote (text style, "HUG"); then a text starting with the narrowest
        // glyph and holding every other kind: a taller glyph would overrun the first letter's rows.
        String out = run("join Steve op", "Steve /emotetest particle text redstone red", "wait 110", "Steve /hug", "wait 110",
                "Steve /emotetest particle text redstone red .ABCDEFGHIJKLMNOPQRSTUVWXYZabcxyz0123456789!?,:;'\"-+=_*/()~", "wait 110");
        // Besides the hug message, the only check is that no error line appears, so a glyph the
        // text style cannot draw shows up as an [error] in the output.
        assertTrue(out.contains("[Steve] msg: Steve wants a hug!"), out);
        assertFalse(out.contains("[error]"), out);
    }
}
