package me.valbeza.playeremotespro.actionmodules;

import java.util.ArrayList;
import java.util.List;

import me.valbeza.playeremotespro.PlayerEmotesProPlugin;
import me.valbeza.playeremotespro.utils.PEPFileManager;

import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * The emote effects no other module holds: bats, lightning, glowing and potion effects. Each one
 * lasts the emote length from config.yml.
 */
public class PEPEffects {
    private final PEPFileManager fileManager;

    public PEPEffects(PEPFileManager fileManager) {
        this.fileManager = fileManager;
    }

    // emote-length is in seconds; the scheduler counts 20 ticks a second
    private int getLength() {
        // For example, emote-length 5 gives 100 ticks. A missing key gives 0, and the effects end
        // on the next tick.
        return 20 * fileManager.getConfig().getInt("emote-length");
    }

    public void bats(Player player) {
        List<Entity> bats = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            // Five bats appear one block above the player's feet.
            bats.add(player.getWorld().spawnEntity(player.getLocation().add(0, 1, 0), EntityType.BAT));
        }
        Bukkit.getScheduler().scheduleSyncDelayedTask(PlayerEmotesProPlugin.getInstance(), () -> {
            for (Entity bat : bats) {
                bat.remove();
            }
        }, getLength());
    }

    public void lightning(Player player) {
        // Only the effect: no damage, no fire
        player.getWorld().strikeLightningEffect(player.getLocation());
    }

    public void glow(Player player) {
        player.setGlowing(true);
        Bukkit.getScheduler().scheduleSyncDelayedTask(PlayerEmotesProPlugin.getInstance(), () -> player.setGlowing(false), getLength());
    }

    /**
     * level is the strength as players count it, so 1 is the effect's first level.
     */
    public void potion(Player player, String type, int level, String label) {
        PotionEffectType potionType = PotionEffectType.getByName(type);
        if (potionType == null) {
            PlayerEmotesProPlugin.getInstance().getLogger().warning("Invalid potion effect " + type + " in emote: " + label);
            return;
        }
        // The amplifier is level - 1, so level 2 gives amplifier 1. A level of 0 or below still
        // gives the first level.
        player.addPotionEffect(new PotionEffect(potionType, getLength(), Math.max(level - 1, 0)));
    }
}
