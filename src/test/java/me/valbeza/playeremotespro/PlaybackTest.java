/*
 * Appends emote definitions or edits the default config and module files, restarts the server on
 * the same folder, then plays emotes and checks what the server printed. The ALL emote sets every
 * action at once. Its playback is checked with and without a target, after the emote length runs
 * out, with target options on, and with a particle colour written with spaces. Other tests cover
 * the helmet given back on join, ignoring players, the alternates switch, and each /emotetest
 * subcommand, including the replies to bad numbers and potion names.
 */
package me.valbeza.playeremotespro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

// Playing an emote (PEPActions.doActions) and every /emotetest branch.
class PlaybackTest extends PEPServerTest {

    // One emote with every action
    private static final String ALL = """
            all:
              command: all
              permission: emotes.use.all
              self: '&a%player% does it all'
              other: '&a%player% does it all at %target%'
              alt-self: 'You do it all at %target%'
              alt-other: '%player% does it all at you'
              title: '&6All'
              subtitle: 'by %player%'
              particle: {style: halo, effect: REDSTONE, color: '255,0,0'}
              sound: entity_cat_purr
              hologram: '%player% is everything'
              face: happy
              item-splash: {item: DIAMOND, style: circle, enchanted: true, glowing: true}
              effects: {potion: {effect: SPEED, power: 2}, health: 4, hunger: -5, lightning: true, bats: true, glow: true, commands: ['say %player% hi %target%']}
              armorstand: wave
              fireworks: ['STAR;true;0:255:0']
            """;

    /**
     * Each part is checked on its own. A failure names the first missing part and prints the whole
     * output.
     */
    private static void assertHas(String out, String... parts) {
        for (String part : parts) {
            assertTrue(out.contains(part), "missing \"" + part + "\" in:\n" + out);
        }
    }

    @Test
    void emoteWithEveryActionPlaysAndIsCleanedUp() throws IOException {
        // ALL is appended after the default emotes. restart then starts a new server on the same
        // folder, so the new emote is present when commands run.
        Files.writeString(dataFile("emotes.yml").toPath(), ALL, StandardCharsets.UTF_8, StandardOpenOption.APPEND);
        restart();
        // Steve's health is lowered by 10 first so that the emote's +4 is visible. From the full
        // 20, that gives 10, then 14.0 after /all, as asserted below.
        run("join Steve op", "join Alex", "Steve /emotetest effect health -10");
        String out = run("Steve /all Alex");
        // With a target and alternates on by default, the sender gets alt-self and the target gets
        // alt-other. Food goes from 20 to 15 through hunger -5. The hologram line sits 2.3 above
        // the player's 64 at 0.5,0.5.
        assertHas(out, "[Steve] msg: You do it all at Alex", "[Alex] msg: Steve does it all at you",
                "[Steve] title: All", "[Alex] subtitle: by Steve",
                "[Steve] helmet: PLAYER_HEAD", "[hologram] created at world 0.5,66.3,0.5: Steve is everything",
                "sound: ENTITY_CAT_PURR", "[Steve] potion: SPEED x2 for 100 ticks", "[Steve] health: 14.0",
                "[Steve] food: 15", "lightning (effect)", "[Steve] glowing: true", "[console] command: /say Steve hi Alex",
                "spawned ARMOR_STAND", "effects=[STAR flicker [#00FF00]]", "spawned BAT",
                "spawned DROPPED_ITEM", "glowing item=DIAMOND (enchanted)");
        assertFalse(out.contains("[error]"), out);

        // emote-length is 5 seconds: stands, items, bats, head and hologram are gone after it
        out = run("wait 110");
        assertHas(out, "removed ARMOR_STAND", "[Steve] helmet: AIR", "[hologram] deleted", "[Steve] glowing: false", "potion ended: SPEED");
        // After the cleanup, only player entities may remain in the world.
        assertTrue(console.server().getWorld().getEntities().stream().allMatch(e -> e instanceof Player), out);

        // No target: the self message to everybody; health and food kept within 1 to 20
        run("Steve /emotetest effect health 10", "Steve /emotetest effect hunger -30");
        out = run("Steve /all");
        // The console command ends in "hi " because %target% becomes empty when there is no
        // target.
        assertHas(out, "[Steve] msg: Steve does it all", "[Alex] msg: Steve does it all", "[console] command: /say Steve hi ");
        // Without a target, Alex is not sent the title, though he still gets the self message.
        assertFalse(out.contains("[Alex] title"), out);
        Player steve = console.server().getPlayerExact("Steve");
        assertTrue(steve.getHealth() == 20 && steve.getFoodLevel() == 1, out);
    }

    @Test
    void targetOptionsActOnTheTarget() throws IOException {
        Files.writeString(dataFile("emotes.yml").toPath(), ALL, StandardCharsets.UTF_8, StandardOpenOption.APPEND);
        // String.replace changes every "target: false" in modules.yml, not just the first one.
        Files.writeString(dataFile("modules.yml").toPath(),
                Files.readString(dataFile("modules.yml").toPath()).replace("target: false", "target: true"));
        restart();
        run("join Steve op", "join Alex");
        // Alex is moved 10 blocks along x so that his hologram and armor stand positions can be
        // told apart from Steve's at 0.5.
        console.server().getPlayerExact("Alex").teleport(new Location(console.server().getWorld(), 10.5, 64, 0.5));
        // Own and target on: the sender and the target each get a stand, a head and a hologram
        String out = run("Steve /all Alex");
        // "at 11.50, 64.00, 0.50" is one block further along x than Alex's 10.5.
        assertHas(out, "[Steve] helmet: PLAYER_HEAD", "[Alex] helmet: PLAYER_HEAD",
                "[hologram] created at world 0.5,66.3,0.5", "[hologram] created at world 10.5,66.3,0.5",
                "at 11.50, 64.00, 0.50", "head=Alex", "head=Steve");
        assertFalse(out.contains("[error]"), out);

        // No target: one stand, one head and one hologram, all the sender's
        run("wait 110");
        out = run("Steve /all");
        // Splitting on the marker gives one more piece than it has matches, so 2 means exactly one
        // armor stand was spawned.
        assertEquals(2, out.split("spawned ARMOR_STAND").length, out);
        assertFalse(out.contains("head=Alex") || out.contains("[Alex] helmet") || out.contains("10.5,66.3"), out);
    }

    @Test
    void particleColourWithSpacesStillPlaysTheEmote() throws IOException {
        // The colour is written as '255, 0, 0', with spaces after the commas. The sound and the
        // armor stand must still play, and no error may appear.
        Files.writeString(dataFile("emotes.yml").toPath(), ALL.replace("'255,0,0'", "'255, 0, 0'"), StandardCharsets.UTF_8, StandardOpenOption.APPEND);
        restart();
        run("join Steve op");
        String out = run("Steve /all");
        assertHas(out, "sound: ENTITY_CAT_PURR", "spawned ARMOR_STAND");
        assertFalse(out.contains("[error]"), out);
    }

    @Test
    void helmetComesBackToAPlayerWhoLeftDuringAnAnimatedHead() {
        run("join Steve op");
        // The helmet is set directly on the inventory so that /dance has something to replace.
        console.server().getPlayerExact("Steve").getInventory().setHelmet(new ItemStack(Material.DIAMOND_HELMET));
        // Steve leaves during the emote and rejoins after it has ended. PEPListener's join handler
        // then puts back the helmet kept in the head log.
        run("Steve /dance", "leave Steve", "wait 110", "join Steve");
        assertEquals(Material.DIAMOND_HELMET, console.server().getPlayerExact("Steve").getInventory().getHelmet().getType());
    }

    @Test
    void messagesSkipIgnoringPlayersAndFollowTheAlternatesSwitch() throws IOException {
        // Alex needs emotes.ignore before /emotes ignore switches ignoring on for him. Running it
        // a second time below switches it off.
        run("join Steve op", "join Alex", "Alex perm emotes.ignore");
        String out = run("Alex /emotes ignore", "Steve /dance");
        assertHas(out, "[Steve] actionbar: Steve busts a move!");
        assertFalse(out.contains("[Alex] actionbar"), out);

        // Alternates off: both get the other message
        run("Alex /emotes ignore");
        // use-alternates is turned off in config.yml, and the console reload makes the change take
        // effect before /wave Alex.
        Files.writeString(dataFile("config.yml").toPath(),
                Files.readString(dataFile("config.yml").toPath()).replace("use-alternates: true", "use-alternates: false"));
        out = run("console /emotes reload", "Steve /wave Alex");
        // With alternates off, the sender and the target both get the same "other" message.
        assertHas(out, "[Steve] msg: Steve waves at Alex!", "[Alex] msg: Steve waves at Alex!");
        assertFalse(out.contains("[error]"), out);
    }

    @Test
    void emotetestBranches() {
        run("join Steve op");
        String out = run("Steve /emotetest actionbar Hello there",
                "Steve /emotetest armorstand dab true true",
                "Steve /emotetest effect bats",
                "Steve /emotetest effect lightning",
                "Steve /emotetest effect glow",
                "Steve /emotetest effect health -15",
                "Steve /emotetest effect hunger -30",
                "Steve /emotetest effect potion speed 2",
                "Steve /emotetest face happy",
                "Steve /emotetest firework star 0:255:0 true",
                "Steve /emotetest hologram Hi all",
                "Steve /emotetest itemsplash vomit diamond true true",
                "Steve /emotetest particle text redstone red HI",
                "Steve /emotetest sound custom.mysound");
        // Health 20 lowered by 15 gives 5.0. Food 20 lowered by 30 is held at 1.
        assertHas(out, "[Steve] actionbar: Hello there", "spawned ARMOR_STAND", "glowing small arms",
                "spawned BAT", "lightning (effect)", "[Steve] glowing: true", "[Steve] health: 5.0", "[Steve] food: 1",
                "[Steve] potion: SPEED x2 for 100 ticks", "[Steve] helmet: PLAYER_HEAD",
                "effects=[STAR flicker [#00FF00]]", "[hologram] created at world 0.5,66.3,0.5: Hi all",
                "glowing item=DIAMOND (enchanted)", "sound: custom.mysound");
        assertFalse(out.contains("[error]"), out);

        // One input is not a number and one is an unknown potion name. Each gets its own reply,
        // and no potion is applied.
        out = run("Steve /emotetest effect health abc", "Steve /emotetest effect potion nopotion 2");
        assertHas(out, "[Steve] msg: Must be a number",
                "[Steve] msg: Incorrect usage! /emotetest effect potion <potion-type> <strength>");
        assertFalse(out.contains("potion: "), out);
    }
}
