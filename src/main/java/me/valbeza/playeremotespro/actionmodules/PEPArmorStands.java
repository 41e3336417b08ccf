/*
 * Spawns short-lived armor stands that act out a named gesture beside a player, animates them on
 * the server's main-thread scheduler and deletes them after the configured emote length. execute
 * reads the gesture name for a command and passes it to selectArmorStand, which dispatches to one
 * do-method per gesture. Each do-method builds its stand or stands through createAStand, most
 * start a per-tick repeating task that steps pose angles back and forth, and each schedules one
 * delayed task that removes the stand and cancels its animation. createAStand dresses the stand
 * from the emotes config through getItemFromString, buildURL and createSkull. Each spawned stand's
 * UUID is added to a kill list saved through the file manager, and it is taken off again just
 * before the stand is removed.
 */
package me.valbeza.playeremotespro.actionmodules;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import java.lang.reflect.Field;
import java.util.List;
import java.util.UUID;

import me.valbeza.playeremotespro.PlayerEmotesProPlugin;
import me.valbeza.playeremotespro.utils.PEPFileManager;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.DyeColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.banner.Pattern;
import org.bukkit.block.banner.PatternType;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BannerMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.util.EulerAngle;

/**
 * Gesture runner holding the plugin instance, the file manager and three settings read once at
 * construction; the emotes and heads configs are read again on each call instead.
 */
public class PEPArmorStands {
    private final PlayerEmotesProPlugin plugin;

    private final PEPFileManager fileManager;

    /**
     * Lifetime of each stand in server ticks; every removal task in this class is delayed by this
     * value.
     */
    private final int total;

    /**
     * When set, execute also spawns a stand beside the online player named by ident.
     */
    boolean target;
    /**
     * When set, execute spawns a stand beside the player who ran the emote.
     */
    boolean own;

    /**
     * Delay and period, in ticks, only for the animations that pass it to the scheduler: curious,
     * look up, look down, kick, disco, dance, raise dead, head spin and zombie. Wave, head shake,
     * nod, cheer, dab, clap, T-pose and cry hard-code 1, so changing this value does not affect
     * them.
     */
    long movementUpdate = 1;

    /**
     * Reads the emote length and both module switches once, so later changes to those keys only
     * take effect for a new instance.
     */
    public PEPArmorStands(PEPFileManager fileManager) {
        this.plugin = PlayerEmotesProPlugin.getInstance();
        this.fileManager = fileManager;
        // Converts emote-length from seconds to ticks at 20 ticks per second, so 5 becomes 100. A
        // missing key reads as 0 through getInt, which gives a removal delay of zero.
        this.total = 20 * fileManager.getConfig().getInt("emote-length");

        YamlConfiguration modules = fileManager.getModules();

        // Both switches read false when their keys are missing, and in that case execute spawns
        // nothing.
        this.target = modules.getBoolean("action-modules.armor-stand.target");

        this.own = modules.getBoolean("action-modules.armor-stand.own");
    }

    /**
     * Looks up the gesture name stored under command.armorstand and spawns it for the target, the
     * player, or both. That key must be present, because selectArmorStand lower-cases the value
     * without a null check. glow and mini go down as null, and createAStand only reads them when
     * the command is EmoteTest.
     */
    public void execute(Player player, String command, String ident) {
        String stand = fileManager.getEmotes().getString(command + ".armorstand");

        // Stands are only spawned for a target when ident names an online player ("" is no
        // target). That stand is placed by the target. When target and own are both on, two
        // stands spawn.
        if(target && !ident.equals("") && Bukkit.getPlayer(ident) != null) {
            selectArmorStand(stand, Bukkit.getPlayer(ident), command, null, null);
        }

        if(own) {
            selectArmorStand(stand, player, command, null, null);
        }
    }

    /**
     * Dispatches on the lower-cased name, so WAVE and wave pick the same method; head-shake maps
     * to doSMH. An unrecognised name only logs a warning and spawns nothing. glow and mini pass
     * through unchanged to the chosen method and from there to createAStand.
     */
    public void selectArmorStand(String stand, Player player, String command, String glow, String mini) {
        switch(stand.toLowerCase()) {
            case "wave" -> {
                doWave(player, command, glow, mini);
            }
            case "cheer" -> {
                doCheer(player, command, glow, mini);
            }
            case "head-shake" -> {
                doSMH(player, command, glow, mini);
            }
            case "nod" -> {
                doNod(player, command, glow, mini);
            }
            case "clap" -> {
                doClap(player, command, glow, mini);
            }
            case "dab" -> {
                doDab(player, command, glow, mini);
            }
            case "tpose" -> {
                doTPose(player, command, glow, mini);
            }
            case "kick" -> {
                doKick(player, command, glow, mini);
            }
            case "sit" -> {
                doSit(player, command, glow, mini);
            }
            case "cry" -> {
                doCry(player, command, glow, mini);
            }
            case "curious" -> {
                doCurious(player, command, glow, mini);
            }
            case "lookup" -> {
                doLookUp(player, command, glow, mini);
            }
            case "lookdown" -> {
                doLookDown(player, command, glow, mini);
            }
            case "disco" -> {
                doDisco(player, command, glow, mini);
            }
            case "dance" -> {
                doDance(player, command, glow, mini);
            }
            case "raisedead" -> {
                doRaiseDead(player, command, glow, mini);
            }
            case "headspin" -> {
                doHeadSpin(player, command, glow, mini);
            }
            case "zombie" -> {
                doZombie(player, command, glow, mini);
            }
            default -> {
                Bukkit.getLogger().warning(stand.toLowerCase() + " is not a valid armor stand gesture.");
            }
        }
    }

    /**
     * Swings the right arm's roll between 115 and 179 degrees in 4-degree steps, one step per
     * tick. From 115 it climbs 16 steps to 179, turns, and falls 16 steps back to 115, so one wave
     * takes 32 ticks.
     */
    public void doWave(Player player, String command, String glow, String mini) {
        ArmorStand armorstand = createAStand(player, null, command, glow, mini);

        // The task id is kept so the removal task can cancel it, and the anonymous Runnable
        // carries the angle and direction from one tick to the next.
        int wave = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
            int i = 115;
            boolean isUp = true;

            public void run() {
                if (isUp) {
                    i = i + 4;
                    // The bound is tested after the step, so the angle overshoots 177 to 179
                    // before it turns.
                    if (i >= 177) {
                        isUp = false;
                    }
                } else {
                    i = i - 4;
                    if(i <= 115) {
                        isUp = true;
                    }
                }
                // EulerAngle takes radians, so every degree value is converted with
                // Math.toRadians.
                armorstand.setRightArmPose(new EulerAngle(Math.toRadians(0), Math.toRadians(0), Math.toRadians(i)));
            }
        }, 1, 1);
        // Both tasks run on the main thread, so this teardown never interleaves with a frame. It
        // drops the UUID from the kill list, deletes the entity and stops the repeating task,
        // total ticks after spawning.
        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, () -> {
            removeFromKillList(armorstand.getUniqueId().toString());
            armorstand.remove();
            Bukkit.getScheduler().cancelTask(wave);
        }, total);
    }

    /**
     * Shakes the head by swinging its yaw between -20 and 20 degrees in 4-degree steps. Starting
     * at 0 it reaches 20 after 5 ticks, because the >= 19 test first passes at 20, and each full
     * sweep after that takes 10 ticks.
     */
    public void doSMH(Player player, String command, String glow, String mini) {
        ArmorStand armorstand = createAStand(player, null, command, glow, mini);

        int smh = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
            int i = 0;
            boolean isLeft = true;

            public void run() {
                if (isLeft) {
                    i = i + 4;
                    if (i >= 19) {
                        isLeft = false;
                    }
                } else {
                    i = i - 4;
                    if(i <= -19) {
                        isLeft = true;
                    }
                }
                // Only the yaw changes, which turns the head side to side; the pitch and roll stay
                // at zero.
                armorstand.setHeadPose(new EulerAngle(Math.toRadians(0),Math.toRadians(i),Math.toRadians(0)));
            }
        }, 1, 1);
        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, () -> {
            removeFromKillList(armorstand.getUniqueId().toString());
            armorstand.remove();
            Bukkit.getScheduler().cancelTask(smh);
        }, total);
    }

    /**
     * Uses the same stepping as doSMH but on the head's pitch, so the head tips up and down
     * between -20 and 20 degrees. Here both bounds are reached exactly from 0 in 4-degree steps.
     */
    public void doNod(Player player, String command, String glow, String mini) {
        ArmorStand armorstand = createAStand(player, null, command, glow, mini);

        int nod = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
            int i = 0;
            boolean isLeft = true;

            public void run() {
                if (isLeft) {
                    i = i + 4;
                    if (i >= 20) {
                        isLeft = false;
                    }
                } else {
                    i = i - 4;
                    if(i <= -20) {
                        isLeft = true;
                    }
                }
                armorstand.setHeadPose(new EulerAngle(Math.toRadians(i),Math.toRadians(0),Math.toRadians(0)));
            }
        }, 1, 1);
        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, () -> {
            removeFromKillList(armorstand.getUniqueId().toString());
            armorstand.remove();
            Bukkit.getScheduler().cancelTask(nod);
        }, total);
    }

    /**
     * Tilts the head sideways by roll and holds the tilt. Because isCocked starts true at 0, the
     * first 16 ticks only count the hold, then i drops to -1 and the phase flips. After that i
     * rises 2 per tick to 25 in 13 ticks, holds for 16 ticks, and eases back 1 per tick over 25
     * ticks to 0, and the cycle repeats.
     */
    public void doCurious(Player player, String command, String glow, String mini) {
        ArmorStand armorstand = createAStand(player, null, command, glow, mini);
        int curious = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
            int i = 0;
            boolean isCocked = true;
            int stayCocked = 0;

            public void run() {
                if (isCocked) {
                    // stayCocked counts hold ticks, and the tilt only starts easing back once it
                    // exceeds 15, which is after 16 ticks.
                    if(stayCocked > 15) {
                        i = i - 1;
                        if (i <= 0) {
                            isCocked = false;
                        }
                    } else {
                        stayCocked = stayCocked + 1;
                    }
                } else {
                    // Resetting the counter on every rising tick restarts the full 16-tick hold at
                    // the next peak.
                    stayCocked = 0;
                    i = i + 2;
                    if (i >= 25) {
                        isCocked = true;
                    }
                }
                armorstand.setHeadPose(new EulerAngle(Math.toRadians(0),Math.toRadians(0),Math.toRadians(i)));
            }
        }, movementUpdate, movementUpdate);
        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, () -> {
            removeFromKillList(armorstand.getUniqueId().toString());
            armorstand.remove();
            Bukkit.getScheduler().cancelTask(curious);
        }, total);
    }

    /**
     * Raises the head by moving its pitch negative, 2 degrees per tick from 0 to -46 over 23
     * ticks. It then holds for 16 ticks and comes back 1 degree per tick to 0 over 46 ticks before
     * the next lift.
     */
    public void doLookUp(Player player, String command, String glow, String mini) {
        ArmorStand armorstand = createAStand(player, null, command, glow, mini);
        int lookUp = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
            int i = 0;
            boolean isLookingUp = false;
            int stayUp = 0;

            public void run() {
                if (isLookingUp) {
                    if (stayUp > 15) {
                        i = i + 1;
                        // Returning to exactly 0 ends the hold phase, and the next tick starts
                        // lifting again.
                        if (i >= 0) {
                            isLookingUp = false;
                        }
                    } else {
                        stayUp = stayUp + 1;
                    }
                } else {
                    stayUp = 0;
                    i = i - 2;
                    if (i <= -45) {
                        isLookingUp = true;
                    }
                }
                armorstand.setHeadPose(new EulerAngle(Math.toRadians(i),Math.toRadians(0),Math.toRadians(0)));
            }
        }, movementUpdate, movementUpdate);
        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, () -> {
            removeFromKillList(armorstand.getUniqueId().toString());
            armorstand.remove();
            Bukkit.getScheduler().cancelTask(lookUp);
        }, total);
    }
    /**
     * Mirrors doLookUp with positive pitch: the head goes down to 46 degrees in 23 ticks, holds
     * for 16 ticks and returns to 0 in 46 ticks.
     */
    public void doLookDown(Player player, String command, String glow, String mini) {
        ArmorStand armorstand = createAStand(player, null, command, glow, mini);
        int lookDown = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
            int i = 0;
            boolean isLookingDown = false;
            int stayDown = 0;

            public void run() {
                if (isLookingDown) {
                    if(stayDown > 15) {
                        i = i - 1;
                        if (i <= 0) {
                            isLookingDown = false;
                        }
                    } else {
                        stayDown = stayDown + 1;
                    }
                } else {
                    stayDown = 0;
                    i = i + 2;
                    if (i >= 45) {
                        isLookingDown = true;
                    }
                }
                armorstand.setHeadPose(new EulerAngle(Math.toRadians(i),Math.toRadians(0),Math.toRadians(0)));
            }
        }, movementUpdate, movementUpdate);
        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, () -> {
            removeFromKillList(armorstand.getUniqueId().toString());
            armorstand.remove();
            Bukkit.getScheduler().cancelTask(lookDown);
        }, total);
    }

    /**
     * Raises both arms in mirror and makes the stand hop. The arm roll starts at 115, climbs 4 per
     * tick to 179 and drops to 99, then swings between 99 and 179, and the left arm takes the
     * negated angle. The height comes from rely, which is applied on top of the fixed starting Y
     * by a teleport every tick.
     */
    public void doCheer(Player player, String command, String glow, String mini) {
        ArmorStand armorstand = createAStand(player, null, command, glow, mini);

        int cheer = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
            int i = 115;
            // Captured once when the task is built, so each tick sets an absolute height of origY
            // plus rely instead of adding to wherever the stand is now.
            final Location loc = armorstand.getLocation();
            final double origY = loc.getY();

            double rely = 0;
            boolean isUp = true;
            boolean isJumping = true;

            public void run() {
                if (isUp) {
                    i = i + 4;
                    // While the arms are rising, this 0.02 adds to the 0.07 below, so the hop
                    // climbs 0.09 per tick.
                    rely = rely + 0.02;
                    if (i >= 177) {
                        isUp = false;
                    }
                } else {
                    i = i - 4;
                    if(i <= 100) {
                        isUp = true;
                    }
                }
                if(isJumping) {
                    // The stand rises until it is at least 1 block above its start, then falls
                    // 0.10 per tick (0.08 while the arms rise) until it is back at or just below
                    // the start.
                    rely = rely + 0.07;
                    if(rely >= 1) {
                        isJumping = false;
                    }
                } else {
                    rely = rely - 0.10;
                    if(rely <= 0) {
                        isJumping = true;
                    }
                }
                armorstand.setRightArmPose(new EulerAngle(Math.toRadians(0),Math.toRadians(0),Math.toRadians(i)));
                armorstand.setLeftArmPose(new EulerAngle(Math.toRadians(0),Math.toRadians(0),Math.toRadians(-i)));

                loc.setY(origY + rely);

                // Gravity was switched off in createAStand, so the stand stays at the set height
                // between teleports.
                armorstand.teleport(loc);
            }
        }, 1,1);
        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, () -> {
            removeFromKillList(armorstand.getUniqueId().toString());
            armorstand.remove();
            Bukkit.getScheduler().cancelTask(cheer);
        }, total);
    }

    /**
     * Both arms share one pose pitched at -90 degrees and sweep their yaw together. i starts at 50
     * with isUp true, so the first tick goes to 56 and flips at once. After that the yaw runs
     * between 56 and -52 in 6-degree steps, while the roll ii moves 3 per step, between 28 at the
     * first peak and about -26 to 25 afterwards.
     */
    public void doDab(Player player, String command, String glow, String mini) {
        ArmorStand armorstand = createAStand(player, null, command, glow, mini);

        int dab = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
            int i = 50;
            int ii = 25;
            boolean isUp = true;

            public void run() {
                if (isUp) {
                    i = i + 6;
                    ii = ii + 3;
                    if (i >= 50) {
                        isUp = false;
                    }
                } else {
                    i = i - 6;
                    ii = ii - 3;
                    if(i <= -50) {
                        isUp = true;
                    }
                }
                armorstand.setRightArmPose(new EulerAngle(Math.toRadians(-90),Math.toRadians(i),Math.toRadians(ii)));
                armorstand.setLeftArmPose(new EulerAngle(Math.toRadians(-90),Math.toRadians(i),Math.toRadians(ii)));
            }
        }, 1,1);
        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, () -> {
            removeFromKillList(armorstand.getUniqueId().toString());
            armorstand.remove();
            Bukkit.getScheduler().cancelTask(dab);
        }, total);
    }

    /**
     * Pitches both arms forward by 55 degrees and swings their yaw in mirror, with the right arm
     * negated, so the hands come together and part. The angle climbs from 20 by 4 per tick to 48
     * over 7 ticks and returns to 20 over 7 ticks.
     */
    public void doClap(Player player, String command, String glow, String mini) {
        ArmorStand armorstand = createAStand(player, null, command, glow, mini);

        int clap = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
            int i = 20;
            boolean isUp = true;
            public void run() {
                if (isUp) {
                    i = i + 4;
                    if (i >= 45) {
                        isUp = false;
                    }
                } else {
                    i = i - 4;
                    if(i <= 20) {
                        isUp = true;
                    }
                }
                armorstand.setRightArmPose(new EulerAngle(Math.toRadians(-55),Math.toRadians(-i),Math.toRadians(0)));
                armorstand.setLeftArmPose(new EulerAngle(Math.toRadians(-55),Math.toRadians(i),Math.toRadians(0)));
            }
        }, 1,1);
        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, () -> {
            removeFromKillList(armorstand.getUniqueId().toString());
            armorstand.remove();
            Bukkit.getScheduler().cancelTask(clap);
        }, total);
    }

    /**
     * Lifts the arms sideways once. The roll grows 5 degrees per tick from 0 to 90 over 18 ticks,
     * and because nothing sets isUp back to true, the task keeps re-applying 90 until the stand is
     * removed.
     */
    public void doTPose(Player player, String command, String glow, String mini) {
        ArmorStand armorstand = createAStand(player, null, command, glow, mini);

        int tPose = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
            int i = 0;
            boolean isUp = true;
            public void run() {
                if (isUp) {
                    i = i + 5;
                    if (i >= 90) {
                        isUp = false;
                    }
                }
                armorstand.setRightArmPose(new EulerAngle(Math.toRadians(0),Math.toRadians(0),Math.toRadians(i)));
                armorstand.setLeftArmPose(new EulerAngle(Math.toRadians(0),Math.toRadians(0),Math.toRadians(-i)));
            }
        }, 1,1);
        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, () -> {
            removeFromKillList(armorstand.getUniqueId().toString());
            armorstand.remove();
            Bukkit.getScheduler().cancelTask(tPose);
        }, total);
    }

    /**
     * Sets a fixed arm and head stance before the animation starts; after that only the right leg
     * moves.
     */
    public void doKick(Player player, String command, String glow, String mini) {
        ArmorStand armorstand = createAStand(player, null, command, glow, mini);

        armorstand.setRightArmPose(new EulerAngle(Math.toRadians(334),Math.toRadians(327),Math.toRadians(0)));
        armorstand.setLeftArmPose(new EulerAngle(Math.toRadians(27),Math.toRadians(334),Math.toRadians(0)));

        armorstand.setHeadPose(new EulerAngle(Math.toRadians(35),Math.toRadians(0),Math.toRadians(0)));

        // The leg's yaw swings forward slowly and snaps back. It goes up 7 per tick from 38 to 185
        // over 21 ticks, then down 18 per tick to 23 over 9 ticks, and the next forward swing
        // starts from 23.
        int kick = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
            int i = 38;
            boolean isForward = true;
            public void run() {
                if (isForward) {
                    i = i + 7;
                    if (i >= 180) {
                        isForward = false;
                    }
                } else {
                    i = i - 18;
                    if(i <= 38) {
                        isForward = true;
                    }
                }
                // The leg's pitch stays at 307 and its roll at 334; only the middle yaw value
                // animates.
                armorstand.setRightLegPose(new EulerAngle(Math.toRadians(307),Math.toRadians(i),Math.toRadians(334)));
            }
        }, movementUpdate, movementUpdate);
        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, () -> {
            removeFromKillList(armorstand.getUniqueId().toString());
            armorstand.remove();
            Bukkit.getScheduler().cancelTask(kick);
        }, total);
    }

    /**
     * The poses set before the task only show until the first run, which overwrites the body, left
     * arm, head, both legs and the right arm's roll.
     */
    public void doDisco(Player player, String command, String glow, String mini) {
        ArmorStand armorstand = createAStand(player, null, command, glow, mini);

        armorstand.setRightArmPose(new EulerAngle(Math.toRadians(32),Math.toRadians(325),Math.toRadians(0)));

        armorstand.setRightLegPose(new EulerAngle(Math.toRadians(24),Math.toRadians(0),Math.toRadians(0)));
        armorstand.setLeftLegPose(new EulerAngle(Math.toRadians(0),Math.toRadians(352),Math.toRadians(0)));

        armorstand.setHeadPose(new EulerAngle(Math.toRadians(-10),Math.toRadians(0),Math.toRadians(334)));

        // All the angles move in lockstep with armX. On the way out, armX rises 6 per tick from 35
        // to 131 over 16 ticks, while armY falls 5 per tick (230 to 150), head turns 2 per tick
        // (to -32), body moves 1 per tick (to -6) and rotate moves 1 per tick (to -16). The next
        // 16 ticks reverse each step.
        int disco = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
            int armX = 35;
            int armY = 230;
            int head = 0;
            int body = 10;
            int rotate = 0;
            boolean isPointed = true;
            public void run() {
                if (isPointed) {
                    armX = armX + 6;
                    armY = armY - 5;
                    head = head - 2;
                    body = body - 1;
                    rotate = rotate - 1;
                    if (armX >= 130) {
                        isPointed = false;
                    }
                } else {
                    armX = armX - 6;
                    armY = armY + 5;
                    head = head + 2;
                    body = body + 1;
                    rotate = rotate + 1;
                    if(armX <= 35) {
                        isPointed = true;
                    }
                }
                armorstand.setBodyPose(new EulerAngle(Math.toRadians(0),Math.toRadians(body),Math.toRadians(0)));

                armorstand.setLeftArmPose(new EulerAngle(Math.toRadians(armX),Math.toRadians(armY),Math.toRadians(0)));

                armorstand.setHeadPose(new EulerAngle(Math.toRadians(-30),Math.toRadians(head),Math.toRadians(0)));

                // Both legs and the right arm's roll share rotate, so they twist together with the
                // body.
                armorstand.setRightLegPose(new EulerAngle(Math.toRadians(24),Math.toRadians(rotate),Math.toRadians(0)));
                armorstand.setLeftLegPose(new EulerAngle(Math.toRadians(0),Math.toRadians(rotate),Math.toRadians(0)));

                armorstand.setRightArmPose(new EulerAngle(Math.toRadians(32),Math.toRadians(325),Math.toRadians(rotate)));
            }
        }, movementUpdate, movementUpdate);
        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, () -> {
            removeFromKillList(armorstand.getUniqueId().toString());
            armorstand.remove();
            Bukkit.getScheduler().cancelTask(disco);
        }, total);
    }

    /**
     * Pumps the arms in opposition. armL goes from -35 down 5 per tick to -130 over 19 ticks,
     * while armR rises from -135 to -40, the head roll moves from -10 to 9 and the body roll from
     * 10 to -9. The next 19 ticks undo each step.
     */
    public void doDance(Player player, String command, String glow, String mini) {
        ArmorStand armorstand = createAStand(player, null, command, glow, mini);
        int dance = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
            int armL = -35;
            int armR = -135;
            int head = -10;
            int body = 10;
            boolean isPointed = true;
            public void run() {
                if (isPointed) {
                    armL = armL - 5;
                    armR = armR + 5;
                    head = head + 1;
                    body = body - 1;
                    if (armL <= -130) {
                        isPointed = false;
                    }
                } else {
                    armL = armL + 5;
                    armR = armR - 5;
                    head = head - 1;
                    body = body + 1;
                    if(armL >= -35) {
                        isPointed = true;
                    }
                }
                armorstand.setBodyPose(new EulerAngle(Math.toRadians(0),Math.toRadians(0),Math.toRadians(body)));
                armorstand.setLeftArmPose(new EulerAngle(Math.toRadians(armL),Math.toRadians(0),Math.toRadians(0)));
                armorstand.setRightArmPose(new EulerAngle(Math.toRadians(armR),Math.toRadians(0),Math.toRadians(0)));
                // The head's pitch stays at -10 while only its roll follows head.
                armorstand.setHeadPose(new EulerAngle(Math.toRadians(-10),Math.toRadians(0),Math.toRadians(head)));
            }
        }, movementUpdate, movementUpdate);
        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, () -> {
            removeFromKillList(armorstand.getUniqueId().toString());
            armorstand.remove();
            Bukkit.getScheduler().cancelTask(dance);
        }, total);
    }

    /**
     * Builds a seated figure from two stands. An invisible seat stand keeps its leggings and boots
     * with both legs pitched forward, and a visible upper-body stand keeps its helmet, chestplate
     * and hand items. There is no animation task; one delayed task removes both stands after total
     * ticks.
     */
    public void doSit(Player player, String command, String glow, String mini) {
        // getLocation is called twice so each stand gets its own Location object to shift.
        Location newLoc = player.getLocation();
        Location oldLoc = player.getLocation();

        ArmorStand armorstand;
        ArmorStand seat;

        // The offsets depend on the emote's armorstandsmall flag, not on mini. Full-size stands
        // drop 0.7 for the seat and 0.85 for the body, and the body shifts 0.55 along the facing
        // axis. Small stands use 0.30, 0.40 and 0.25.
        if(!fileManager.getEmotes().getBoolean(command + ".armorstandsmall")) {
            oldLoc.setY(oldLoc.getY() - 0.7);
            newLoc.setY(newLoc.getY() - 0.85);

            // The yaw is snapped to the quadrant from getDirection so the figure lines up with an
            // axis. Direction 1 gives yaw 0 and moves the body toward -Z, 2 gives yaw 90 and +X, 3
            // gives yaw 180 and +Z, and 0 gives yaw 270 and -X.
            int dir = getDirection(player);
            if(dir == 1) {
                newLoc.setZ(newLoc.getZ() - 0.55);
                newLoc.setYaw(0);
                oldLoc.setYaw(0);
            } else if (dir == 2) {
                newLoc.setX(newLoc.getX() + 0.55);
                newLoc.setYaw(90);
                oldLoc.setYaw(90);
            } else if (dir == 3) {
                newLoc.setZ(newLoc.getZ() + 0.55);
                newLoc.setYaw(180);
                oldLoc.setYaw(180);
            } else if (dir == 0) {
                newLoc.setX(newLoc.getX() - 0.55);
                newLoc.setYaw(270);
                oldLoc.setYaw(270);
            }
        } else {
            oldLoc.setY(oldLoc.getY() - 0.30);
            newLoc.setY(newLoc.getY() - 0.40);
            int dir = getDirection(player);
            if(dir == 1) {
                newLoc.setZ(newLoc.getZ() - 0.25);
                newLoc.setYaw(0);
                oldLoc.setYaw(0);
            } else if (dir == 2) {
                newLoc.setX(newLoc.getX() + 0.25);
                newLoc.setYaw(90);
                oldLoc.setYaw(90);
            } else if (dir == 3) {
                newLoc.setZ(newLoc.getZ() + 0.25);
                newLoc.setYaw(180);
                oldLoc.setYaw(180);
            } else if (dir == 0) {
                newLoc.setX(newLoc.getX() - 0.25);
                newLoc.setYaw(270);
                oldLoc.setYaw(270);
            }
        }
        // createAStand then shifts both Locations in place by one more block in the same
        // direction, because it reads the same player's facing, so the offset between body and
        // seat is kept.
        armorstand = createAStand(player, newLoc, command, glow, mini);
        seat = createAStand(player, oldLoc, command, glow, mini);

        if(armorstand.getEquipment() == null) return;

        armorstand.getEquipment().setLeggings(new ItemStack(Material.AIR, 1));
        armorstand.getEquipment().setBoots(new ItemStack(Material.AIR, 1));

        // Pitch values above 180 count as negative tilts, so 320 and 310 tip the body and head 40
        // and 50 degrees the opposite way from the arms' 30.
        armorstand.setBodyPose(new EulerAngle(Math.toRadians(320), 0, 0));
        armorstand.setRightArmPose(new EulerAngle(Math.toRadians(30), 0, 0));
        armorstand.setLeftArmPose(new EulerAngle(Math.toRadians(30), 0, 0));
        armorstand.setHeadPose(new EulerAngle(Math.toRadians(310), 0, 0));
        // Hiding the seat leaves only its equipped legwear visible beneath the upper body.
        seat.setVisible(false);

        if(seat.getEquipment() == null) return;

        seat.getEquipment().setChestplate(new ItemStack(Material.AIR, 1));
        seat.getEquipment().setHelmet(new ItemStack(Material.AIR, 1));

        // A pitch of 270 swings each leg out to horizontal, and yaws of 340 and 20 splay the legs
        // 20 degrees to either side.
        seat.setLeftLegPose(new EulerAngle(Math.toRadians(270), Math.toRadians(340), 0));
        seat.setRightLegPose(new EulerAngle(Math.toRadians(270),Math.toRadians(20),0));

        // Removes both stands along with their kill-list entries; there is no repeating task to
        // cancel.
        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, () -> {
            removeFromKillList(armorstand.getUniqueId().toString());
            armorstand.remove();
            removeFromKillList(seat.getUniqueId().toString());
            seat.remove();
        }, total);
    }

    /**
     * Spawns the stand below the player and lifts it 0.05 blocks per tick, while the arms and legs
     * swing, until its Y reaches the player's Y, which is read again each tick. A start 2.1 blocks
     * down takes 42 ticks to surface, and the 1.0 start takes 20 ticks. mini is compared only with
     * the literal true, so a null mini takes the 2.1 path.
     */
    public void doRaiseDead(Player player, String command, String glow, String mini) {
        Location spawn = player.getLocation();
        if(!"true".equals(mini)) {
            spawn.setY(spawn.getY() - 2.1);
        } else {
            spawn.setY(spawn.getY() - 1.0);
        }

        ArmorStand armorstand;
        armorstand = createAStand(player, spawn, command, glow, mini);
        armorstand.setRightArmPose(new EulerAngle(Math.toRadians(270),Math.toRadians(340),Math.toRadians(335)));
        armorstand.setLeftArmPose(new EulerAngle(Math.toRadians(270),Math.toRadians(340),Math.toRadians(0)));

        armorstand.setRightLegPose(new EulerAngle(Math.toRadians(0),Math.toRadians(0),Math.toRadians(0)));
        armorstand.setLeftLegPose(new EulerAngle(Math.toRadians(0),Math.toRadians(0),Math.toRadians(0)));
        armorstand.setHeadPose(new EulerAngle(Math.toRadians(10),Math.toRadians(0),Math.toRadians(0)));

        // modifier swings between -26 and 26 in steps of 2. It drives the arm pitch around 260 and
        // the leg pitch around 0, with left and right moving in opposite directions.
        int raiseDead = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
            int modifier = 0;
            boolean isPointed = true;
            boolean onGround = false;
            public void run() {
                if (isPointed) {
                    modifier = modifier + 2;
                    if (modifier >= 25) {
                        isPointed = false;
                    }
                } else {
                    modifier = modifier - 2;
                    if(modifier <= -25) {
                        isPointed = true;
                    }
                }
                if (!onGround) {
                    Location loc = armorstand.getLocation();
                    loc.setY(loc.getY() + 0.05);
                    armorstand.teleport(loc);
                    // Once the stand has risen, onGround stays true and the stand is not lifted
                    // again, even if the player moves.
                    if (armorstand.getLocation().getY() >= player.getLocation().getY()) {
                        onGround = true;
                    }
                }
                armorstand.setRightArmPose(new EulerAngle(Math.toRadians(260 + modifier), Math.toRadians(-15), Math.toRadians(0)));
                armorstand.setLeftArmPose(new EulerAngle(Math.toRadians(260 - modifier), Math.toRadians(15), Math.toRadians(0)));
                armorstand.setRightLegPose(new EulerAngle(Math.toRadians(modifier), Math.toRadians(0),Math.toRadians(0)));
                armorstand.setLeftLegPose(new EulerAngle(Math.toRadians(-modifier), Math.toRadians(0),Math.toRadians(0)));
            }
        }, movementUpdate, movementUpdate);
        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, () -> {
            removeFromKillList(armorstand.getUniqueId().toString());
            armorstand.remove();
            Bukkit.getScheduler().cancelTask(raiseDead);
        }, total);
    }

    /**
     * Uses the same arm and leg swing as doZombie, but steps modifier by 1 so it peaks at exactly
     * 25 and -25. It also adds a head yaw that grows 5 degrees every tick without limit, one full
     * turn every 72 ticks.
     */
    public void doHeadSpin(Player player, String command, String glow, String mini) {
        ArmorStand armorstand = createAStand(player, null, command, glow, mini);
        armorstand.setRightArmPose(new EulerAngle(Math.toRadians(270),Math.toRadians(340),Math.toRadians(335)));
        armorstand.setLeftArmPose(new EulerAngle(Math.toRadians(270),Math.toRadians(340),Math.toRadians(0)));

        armorstand.setRightLegPose(new EulerAngle(Math.toRadians(0),Math.toRadians(0),Math.toRadians(0)));
        armorstand.setLeftLegPose(new EulerAngle(Math.toRadians(0),Math.toRadians(0),Math.toRadians(0)));
        armorstand.setHeadPose(new EulerAngle(Math.toRadians(10),Math.toRadians(0),Math.toRadians(0)));

        int headSpin = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
            int modifier = 0;
            boolean isPointed = true;
            int headSpin = 0;
            public void run() {
                if (isPointed) {
                    modifier = modifier + 1;
                    if (modifier >= 25) {
                        isPointed = false;
                    }
                } else {
                    modifier = modifier - 1;
                    if(modifier <= -25) {
                        isPointed = true;
                    }
                }
                // headSpin keeps growing; angles past 360 just wrap around inside the rotation.
                headSpin = headSpin + 5;
                armorstand.setRightArmPose(new EulerAngle(Math.toRadians(260 + modifier), Math.toRadians(-15), Math.toRadians(0)));
                armorstand.setLeftArmPose(new EulerAngle(Math.toRadians(260 - modifier), Math.toRadians(15), Math.toRadians(0)));
                armorstand.setRightLegPose(new EulerAngle(Math.toRadians(modifier), Math.toRadians(0),Math.toRadians(0)));
                armorstand.setLeftLegPose(new EulerAngle(Math.toRadians(-modifier), Math.toRadians(0),Math.toRadians(0)));
                armorstand.setHeadPose(new EulerAngle(Math.toRadians(10),Math.toRadians(headSpin),Math.toRadians(0)));
            }
        }, movementUpdate, movementUpdate);
        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, () -> {
            removeFromKillList(armorstand.getUniqueId().toString());
            armorstand.remove();
            Bukkit.getScheduler().cancelTask(headSpin);
        }, total);
    }

    /**
     * Holds the arms out forward and swings them with modifier in steps of 2 between -26 and 26.
     * The right arm's pitch is 260 plus modifier and the left arm's is 260 minus it, while the
     * legs take plus and minus modifier, so the limbs on each side move against each other.
     */
    public void doZombie(Player player, String command, String glow, String mini) {
        ArmorStand armorstand = createAStand(player, null, command, glow, mini);
        // Only the head pose set here survives; the first tick replaces the arm and leg poses.
        armorstand.setRightArmPose(new EulerAngle(Math.toRadians(270),Math.toRadians(340),Math.toRadians(335)));
        armorstand.setLeftArmPose(new EulerAngle(Math.toRadians(270),Math.toRadians(340),Math.toRadians(0)));

        armorstand.setRightLegPose(new EulerAngle(Math.toRadians(0),Math.toRadians(0),Math.toRadians(0)));
        armorstand.setLeftLegPose(new EulerAngle(Math.toRadians(0),Math.toRadians(0),Math.toRadians(0)));
        armorstand.setHeadPose(new EulerAngle(Math.toRadians(10),Math.toRadians(0),Math.toRadians(0)));

        int zombie = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
            int modifier = 0;
            boolean isPointed = true;
            public void run() {
                if (isPointed) {
                    modifier = modifier + 2;
                    if (modifier >= 25) {
                        isPointed = false;
                    }
                } else {
                    modifier = modifier - 2;
                    if(modifier <= -25) {
                        isPointed = true;
                    }
                }
                armorstand.setRightArmPose(new EulerAngle(Math.toRadians(260 + modifier), Math.toRadians(-15), Math.toRadians(0)));
                armorstand.setLeftArmPose(new EulerAngle(Math.toRadians(260 - modifier), Math.toRadians(15), Math.toRadians(0)));
                armorstand.setRightLegPose(new EulerAngle(Math.toRadians(modifier), Math.toRadians(0),Math.toRadians(0)));
                armorstand.setLeftLegPose(new EulerAngle(Math.toRadians(-modifier), Math.toRadians(0),Math.toRadians(0)));
            }
        }, movementUpdate, movementUpdate);
        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, () -> {
            removeFromKillList(armorstand.getUniqueId().toString());
            armorstand.remove();
            Bukkit.getScheduler().cancelTask(zombie);
        }, total);
    }

    /**
     * Holds the hands up and rocks them. i runs from 30 up to 38, then down to 28 and back, one
     * degree per tick, which puts the arm pitch at 200+i (228 to 238) with mirrored yaws of 360-i
     * and i. The arm poses set here are replaced on the first tick.
     */
    public void doCry(Player player, String command, String glow, String mini) {
        ArmorStand armorstand = createAStand(player, null, command, glow, mini);

        armorstand.setRightArmPose(new EulerAngle(Math.toRadians(230), Math.toRadians(330), 0));
        armorstand.setLeftArmPose(new EulerAngle(Math.toRadians(230), Math.toRadians(30), 0));

        armorstand.setHeadPose(new EulerAngle(Math.toRadians(10), Math.toRadians(0), Math.toRadians(0)));

        int cry = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
            int i = 30;
            boolean isForward = true;
            public void run() {
                if (isForward) {
                    i = i + 1;
                    if (i >= 38) {
                        isForward = false;
                    }
                } else {
                    i = i - 1;
                    if(i <= 28) {
                        isForward = true;
                    }
                }

                armorstand.setRightArmPose(new EulerAngle(Math.toRadians(200 + i), Math.toRadians(360 - i),Math.toRadians(0)));
                armorstand.setLeftArmPose(new EulerAngle(Math.toRadians(200 + i), Math.toRadians(i),Math.toRadians(0)));
            }
        }, 1,1);
        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, () -> {
            removeFromKillList(armorstand.getUniqueId().toString());
            armorstand.remove();
            Bukkit.getScheduler().cancelTask(cry);
        }, total);
    }

    //Create the armor stand
    public ArmorStand createAStand(Player player, Location stand, String command, String glow, String mini) {
        // Spawns the stand one block from the given Location, or from the player's, toward the
        // player's facing quadrant, registers it in the kill list and then dresses it. Regular
        // commands read glow, size and the five item slots from the emotes config under the
        // command's key. The command EmoteTest uses the glow and mini arguments and a fixed outfit
        // instead.
        YamlConfiguration emotes = fileManager.getEmotes();

        Location loc;
        // A caller-supplied Location is shifted in place, so the Location objects owned by doSit
        // and doRaiseDead change as well.
        if(stand == null) {
            loc = player.getLocation();
        } else {
            loc = stand;
        }

        // Quadrant 1 moves the stand +X, 2 moves it +Z, 3 moves it -X and 0 moves it -Z. For
        // example, yaw 10 falls in quadrant 1 and places the stand one block along +X.
        int dir = getDirection(player);
        if(dir == 1) {
            loc.setX(loc.getX() + 1);
        } else if (dir == 2) {
            loc.setZ(loc.getZ() + 1);
        } else if (dir == 3) {
            loc.setX(loc.getX() - 1);
        } else if (dir == 0) {
            loc.setZ(loc.getZ() - 1);
        }

        ArmorStand armorstand = (ArmorStand) player.getWorld().spawnEntity(loc, EntityType.ARMOR_STAND);
        // The stand is registered immediately after spawning, before it is dressed, and the list
        // is saved on this call.
        addToKillList(armorstand.getUniqueId().toString());

        // The arms are enabled so arm poses and held items show, and gravity is off so teleports
        // and spawn heights below the player stay where they are set.
        armorstand.setInvulnerable(true);
        armorstand.setArms(true);
        armorstand.setGravity(false);
        armorstand.setBasePlate(false);

        // The literal command name EmoteTest switches to the branch driven by the glow and mini
        // arguments.
        if(!command.equals("EmoteTest")) {
            boolean glowing = emotes.getBoolean(command + ".armorstandglow");
            armorstand.setGlowing(glowing);

            boolean isMini = emotes.getBoolean(command + ".armorstandsmall");
            armorstand.setSmall(isMini);

            ItemStack mainhand = getItemFromString(command + ".armorstanditems.main");
            // Returns null, with the stand already spawned and listed, when no equipment holder is
            // available.
            if(armorstand.getEquipment() == null) return null;

            armorstand.getEquipment().setItemInMainHand(mainhand);

            ItemStack off = getItemFromString(command + ".armorstanditems.off");
            armorstand.getEquipment().setItemInOffHand(off);

            ItemStack helmet = getItemFromString(command + ".armorstanditems.helmet");
            // getItemFromString yields AIR for a missing entry or an unknown material, and AIR
            // selects the default here: the player's own head as the helmet.
            if (helmet.getType() != Material.AIR) {
                armorstand.getEquipment().setHelmet(helmet);
            } else {
                ItemStack skull = new ItemStack(Material.PLAYER_HEAD, 1);
                SkullMeta skullMeta = (SkullMeta) skull.getItemMeta();

                skullMeta.setOwningPlayer(player);
                skull.setItemMeta(skullMeta);

                armorstand.getEquipment().setHelmet(skull);
            }
            ItemStack chest = getItemFromString(command + ".armorstanditems.chest");
            if (chest.getType() != Material.AIR) {
                armorstand.getEquipment().setChestplate(chest);
            } else {
                // The default chestplate is leather dyed pure red (255, 0, 0); the legs below
                // default to dark blue (0, 0, 80) and the boots to black (0, 0, 0).
                ItemStack chestStand = new ItemStack(Material.LEATHER_CHESTPLATE, 1);
                LeatherArmorMeta chestplate = (LeatherArmorMeta) chestStand.getItemMeta();

                int RED = 255;
                int GREEN = 0;
                int BLUE = 0;

                chestplate.setColor(Color.fromRGB(RED, GREEN, BLUE));
                chestStand.setItemMeta(chestplate);

                armorstand.getEquipment().setChestplate(chestStand);
            }
            ItemStack legs = getItemFromString(command + ".armorstanditems.legs");
            if (legs.getType() != Material.AIR) {
                armorstand.getEquipment().setLeggings(legs);
            } else {
                ItemStack legStand = new ItemStack(Material.LEATHER_LEGGINGS, 1);
                LeatherArmorMeta leggings = (LeatherArmorMeta) legStand.getItemMeta();

                int RED = 0;
                int GREEN = 0;
                int BLUE = 80;

                leggings.setColor(Color.fromRGB(RED, GREEN, BLUE));
                legStand.setItemMeta(leggings);

                armorstand.getEquipment().setLeggings(legStand);
            }

            ItemStack boots = getItemFromString(command + ".armorstanditems.boots");
            if (boots.getType() != Material.AIR) {
                armorstand.getEquipment().setBoots(boots);
            } else {
                ItemStack bootStand = new ItemStack(Material.LEATHER_BOOTS, 1);
                LeatherArmorMeta bootsLeather = (LeatherArmorMeta) bootStand.getItemMeta();

                int RED = 0;
                int GREEN = 0;
                int BLUE = 0;

                bootsLeather.setColor(Color.fromRGB(RED, GREEN, BLUE));
                bootStand.setItemMeta(bootsLeather);

                armorstand.getEquipment().setBoots(bootStand);
            }
        } else {
            // Both flags are opt-in and case-insensitive: only true or mini makes the stand small,
            // and only true or glowing makes it glow. glow and mini must not be null on this
            // branch, since they are compared directly.
            if(mini.equalsIgnoreCase("true") || mini.equalsIgnoreCase("mini")) {
                armorstand.setSmall(true);
            }
            if(glow.equalsIgnoreCase("true") || glow.equalsIgnoreCase("glowing")) {
                armorstand.setGlowing(true);
            }

            // This outfit ignores the config items and always uses the player's head and the
            // default leather colours.
            ItemStack skull = new ItemStack(Material.PLAYER_HEAD, 1);
            SkullMeta skullMeta = (SkullMeta) skull.getItemMeta();

            skullMeta.setOwningPlayer(player);
            skull.setItemMeta(skullMeta);
            armorstand.getEquipment().setHelmet(skull);

            ItemStack chestStand = new ItemStack(Material.LEATHER_CHESTPLATE, 1);
            LeatherArmorMeta chestplate = (LeatherArmorMeta) chestStand.getItemMeta();

            int RED = 255;
            int GREEN = 0;
            int BLUE = 0;

            chestplate.setColor(Color.fromRGB(RED, GREEN, BLUE));
            chestStand.setItemMeta(chestplate);

            armorstand.getEquipment().setChestplate(chestStand);

            ItemStack legStand = new ItemStack(Material.LEATHER_LEGGINGS, 1);
            LeatherArmorMeta leggings = (LeatherArmorMeta) legStand.getItemMeta();

            RED = 0;
            GREEN = 0;
            BLUE = 80;

            leggings.setColor(Color.fromRGB(RED, GREEN, BLUE));
            legStand.setItemMeta(leggings);

            armorstand.getEquipment().setLeggings(legStand);

            ItemStack bootStand = new ItemStack(Material.LEATHER_BOOTS, 1);
            LeatherArmorMeta bootsLeather = (LeatherArmorMeta) bootStand.getItemMeta();

            RED = 0;
            GREEN = 0;
            BLUE = 0;

            bootsLeather.setColor(Color.fromRGB(RED, GREEN, BLUE));
            bootStand.setItemMeta(bootsLeather);

            armorstand.getEquipment().setBoots(bootStand);
        }

        // Tags the stand on both branches with the emotesArmorStand metadata key, owned by this
        // plugin.
        armorstand.setMetadata("emotesArmorStand", new FixedMetadataValue(plugin, true));

        return armorstand;
    }

    //Get general direction the player is facing
    public int getDirection(Player p) {
        // Reduces yaw to one of four quadrants numbered 1, 2, 3 and 0 in order of increasing
        // angle, each 90 degrees wide and centred on 0, 90, 180 and 270. A negative yaw is first
        // lifted by 360, so -100 becomes 260 and returns 0.
        double rotation = p.getLocation().getYaw();
        if (rotation < 0) {
            rotation += 360;
        }
        if (0 <= rotation && rotation < 45) return 1;
        if (45 <= rotation && rotation < 135) return 2;
        if (135 <= rotation && rotation < 225) return 3;
        if (225 <= rotation && rotation < 315) return 0;
        // The top slice [315, 360) wraps back to quadrant 1 along with [0, 45). Any other value,
        // such as a yaw still negative after adding 360 once, also falls through to 1.
        if (315 <= rotation && rotation < 360) return 1;
        return 1;
    }

    //Build an item from its config entry (material or HEAD:name, enchanted flag, leather colour) with optional banner layers
    private ItemStack getItemFromString(String command) {
        // The parameter is a full config path such as wave.armorstanditems.main, to which .item
        // and .banner are appended. The .item value is colon-separated: material, enchanted flag,
        // then blue, green and red, with a HEAD:name material taking two fields. A missing value
        // defaults to an AIR entry.
        YamlConfiguration emotes = fileManager.getEmotes();
        String itemString = emotes.getString(command + ".item", "AIR:false:0:0:0:0");

        List<String> banner;


        String[] item;
        String name;
        String enchanted;
        String hex_blue;
        String hex_green;
        String hex_red;

        // Splitting on every colon means a plain entry needs at least five fields and a HEAD entry
        // six, or the indexing below throws; extra trailing fields are ignored. For example,
        // HEAD:steve:true:10:20:30 gives name HEAD:steve, enchanted true, blue 10, green 20 and
        // red 30.
        item = itemString.split(":");

        if(itemString.startsWith("HEAD:")) {
            name = item[0] + ":" + item[1];
            enchanted = item[2];
            hex_blue = item[3];
            hex_green = item[4];
            hex_red = item[5];
        } else {
            name = item[0];
            enchanted = item[1];
            hex_blue = item[2];
            hex_green = item[3];
            hex_red = item[4];
        }

        banner = emotes.getStringList(command + ".banner");

        ItemStack itemStand;
        // For a head, the part after HEAD: is looked up in the heads config. An empty name gives
        // plain stone, and a name with no entry gives an untextured player head, because buildURL
        // then returns an empty string.
        if (name.startsWith("HEAD:")) {
            String head = name.replace("HEAD:", "");
            if (!head.equals("")) {
                String url = buildURL(head);
                itemStand = createSkull(url);
            } else {
                itemStand = new ItemStack(Material.STONE, 1);
            }
        } else {
            // matchMaterial is lenient about case. An unknown name returns an AIR stack at once,
            // skipping colour, banner and enchantment, so createAStand falls back to its default
            // for that slot.
            Material mat = Material.matchMaterial(name);
            if (mat == null) return new ItemStack(Material.AIR, 1);
            itemStand = new ItemStack(mat, 1);
        }

        ItemMeta itemMeta = itemStand.getItemMeta();
        if (itemMeta instanceof LeatherArmorMeta meta) {
            // Only leather items take the colour, and parseInt runs only here, so non-numeric
            // colour fields are parsed only for leather items. fromBGR takes blue first, matching
            // the field order, so 0:0:255 gives pure red.
            meta.setColor(Color.fromBGR(Integer.parseInt(hex_blue), Integer.parseInt(hex_green), Integer.parseInt(hex_red)));
            itemMeta = meta;
            itemStand.setItemMeta(itemMeta);
        }

        if(itemMeta instanceof BannerMeta meta) {
            // Each banner entry must be DYE:PATTERN, using names that DyeColor.valueOf and
            // PatternType.valueOf accept, and layers are added in list order. An entry without a
            // colon makes layer[1] throw.
            if (!banner.isEmpty()) {
                for (String str : banner) {
                    String[] layer = str.split(":");
                    String dye = layer[0];
                    String pattern = layer[1];

                    meta.addPattern(new Pattern(DyeColor.valueOf(dye), PatternType.valueOf(pattern)));
                }
            }
            itemStand.setItemMeta(meta);
        }

        // Only the word true, in any case, adds DURABILITY at level 1 through
        // addUnsafeEnchantment, which skips the check on whether the item can take it.
        if (enchanted.equalsIgnoreCase("true")) itemStand.addUnsafeEnchantment(Enchantment.DURABILITY, 1);

        return itemStand;
    }

    //use to get head link to get head texture from config
    public String buildURL(String head) {
        // Joins the heads config prefix with the entry stored under the head's name, unless the
        // entry already starts with that prefix. With prefix P and entry abc the result is Pabc,
        // and an entry of Pabc stays Pabc. A missing entry or a missing prefix gives an empty
        // string, but only the missing prefix logs a warning.
        String complete = fileManager.getHeads().getString(head);

        if(complete == null) return "";

        String BASE_URL = fileManager.getHeads().getString("prefix");

        if(BASE_URL == null || BASE_URL.equals("")) {
            Bukkit.getLogger().warning("Invalid url for head: " + head);
            return "";
        }

        if(complete.startsWith(BASE_URL)) {
            return complete;
        } else {
            return BASE_URL + complete;
        }
    }

    //creates a skull in-game
    public ItemStack createSkull(String texture) {
        // Builds a player head whose profile carries the given string as its textures property,
        // under a random UUID and no name. The profile is written by reflection into the meta
        // object's own declared field named profile; getDeclaredField does not see inherited
        // fields. If the lookup or write fails, the stack trace is printed and the head keeps its
        // default meta.
        ItemStack head = new ItemStack(Material.PLAYER_HEAD, 1);
        // An empty string, which buildURL returns when an entry or the prefix is missing, gives a
        // plain player head.
        if (texture.isEmpty()) {
            return head;
        }

        SkullMeta headMeta = (SkullMeta) head.getItemMeta();
        // A fresh random UUID on each call means two heads with the same texture still get
        // different profile ids.
        GameProfile profile = new GameProfile(UUID.randomUUID(), null);
        profile.getProperties().put("textures", new Property("textures", texture));
        Field profileField;

        try {
            if (headMeta == null) {
                return head;
            }
            profileField = headMeta.getClass().getDeclaredField("profile");
            profileField.setAccessible(true);
            profileField.set(headMeta, profile);
        } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e1) {
            e1.printStackTrace();
        }
        head.setItemMeta(headMeta);
        return head;
    }

    /**
     * Reads the kill-list string list, appends the UUID, writes the list back through the file
     * manager and calls saveKillList, so every spawn here triggers one save.
     */
    private void addToKillList(String uuid) {

        YamlConfiguration killList = fileManager.getKillList();
        List<String> list = killList.getStringList("kill-list");

        list.add(uuid);

        killList.set("kill-list", list);
        fileManager.setKillList(killList);

        fileManager.saveKillList();
    }

    /**
     * Works like addToKillList in reverse: List.remove drops the first matching UUID and does
     * nothing when it is absent, and the list is saved either way.
     */
    private void removeFromKillList(String uuid) {

        YamlConfiguration killList = fileManager.getKillList();
        List<String> list = killList.getStringList("kill-list");

        list.remove(uuid);

        killList.set("kill-list", list);
        fileManager.setKillList(killList);

        fileManager.saveKillList();
    }

}
