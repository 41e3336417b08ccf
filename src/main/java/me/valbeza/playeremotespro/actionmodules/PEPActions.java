/*
 * Plays a configured emote by reading its section of emotes.yml and handing each part to a module:
 * messages and titles first, then particles, armor stand, head, hologram, sound, item splash,
 * fireworks, potion, health, hunger and the other effects, console commands, and last a use count
 * in the database. The modules are built once here from the shared file manager. doArmorStand,
 * doHead and doParticles run one module alone with the label "EmoteTest" where an emote name would
 * go. Firework and item splash log through the static plugin instance, and item splash schedules
 * its tasks on it, so both need onEnable to have set it.
 */
package me.valbeza.playeremotespro.actionmodules;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Set;

import me.clip.placeholderapi.PlaceholderAPI;
import me.valbeza.playeremotespro.PlayerEmotesProPlugin;
import me.valbeza.playeremotespro.utils.PEPDatabase;
import me.valbeza.playeremotespro.utils.PEPFileManager;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.util.Vector;

/**
 * Plays emotes: every menu, emote command, sudo command and /emotetest branch comes through here.
 */
public class PEPActions {
    private final PEPFileManager fileManager;
    private final PEPDatabase database;
    private final PEPArmorStands armorStands;
    private final PEPHeads heads;
    private final PEPHolograms holograms;
    private final PEPParticleActions particles;
    public final PEPEffects effects;

    public PEPActions(PEPFileManager fileManager, PEPDatabase database) {
        this.fileManager = fileManager;
        this.database = database;
        this.armorStands = new PEPArmorStands(fileManager);
        this.heads = new PEPHeads(fileManager);
        this.holograms = new PEPHolograms(fileManager);
        this.particles = new PEPParticleActions(fileManager);
        this.effects = new PEPEffects(fileManager);
    }

    /**
     * Plays the emote's emotes.yml entry. target is "" when the emote is aimed at nobody.
     */
    public void doActions(Player player, String emote, String target) {
        YamlConfiguration emotes = fileManager.getEmotes();
        // An unknown emote name returns here, so nothing plays and no use is recorded.
        if (!emotes.getKeys(false).contains(emote)) {
            return;
        }
        boolean hasTarget = !target.equals("");
        // Null when no online player matches the name; then titles go only to the sender and
        // nobody gets the alt-other text.
        Player targetPlayer = hasTarget ? Bukkit.getPlayer(target) : null;

        // Messages: the sender and the target get the alternates when those are in use
        boolean alternates = hasTarget && fileManager.getConfig().getBoolean("you-replacement.use-alternates");
        boolean actionBar = emotes.getBoolean(emote + ".action-bar");
        String message = emotes.getString(emote + (hasTarget ? ".other" : ".self"), "");
        List<String> ignoring = fileManager.getIgnoringPlayers();
        for (Player online : Bukkit.getOnlinePlayers()) {
            // Ignoring players miss the chat or action-bar text even as sender or target; the
            // titles below are not filtered.
            if (ignoring.contains(online.getUniqueId().toString())) {
                continue;
            }
            String msg = message;
            // The sender is checked first, so an emote aimed at oneself shows alt-self.
            if (alternates && online.equals(player)) {
                msg = emotes.getString(emote + ".alt-self", "");
            } else if (alternates && online.equals(targetPlayer)) {
                msg = emotes.getString(emote + ".alt-other", "");
            }
            // For example, with alternates on and no alt-self key, the sender gets nothing while
            // everyone else gets the other text.
            if (msg.equals("")) {
                continue;
            }
            // Placeholders are always filled for the sender, whoever receives the line.
            msg = format(player, msg, target);
            if (actionBar) {
                doActionBar(online, msg);
            } else {
                online.sendMessage(msg);
            }
        }

        String title = emotes.getString(emote + ".title", "");
        String subtitle = emotes.getString(emote + ".subtitle", "");
        if (!title.equals("") || !subtitle.equals("")) {
            title = format(player, title, target);
            subtitle = format(player, subtitle, target);
            // Times are in ticks: half a second fading in, 3.5 seconds shown, one second fading
            // out.
            player.sendTitle(title, subtitle, 10, 70, 20);
            // Skipped when the target is the sender, who already has the title.
            if (targetPlayer != null && !targetPlayer.equals(player)) {
                targetPlayer.sendTitle(title, subtitle, 10, 70, 20);
            }
        }

        // The modules check their own/target switches themselves
        if (!emotes.getString(emote + ".particle.effect", "").equals("") && !emotes.getString(emote + ".particle.style", "").equals("")) {
            // Both the effect and the style must be set; either one empty skips particles.
            particles.execute(player, emote, target);
        }
        if (!emotes.getString(emote + ".armorstand", "").equals("")) {
            armorStands.execute(player, emote, target);
        }
        String face = emotes.getString(emote + ".face", "");
        // "none" in any case turns the head off, like an empty value.
        if (!face.equals("") && !face.equalsIgnoreCase("none")) {
            heads.execute(player, emote, target);
        }
        String hologram = emotes.getString(emote + ".hologram", "");
        if (!hologram.equals("")) {
            // Unlike the other modules, the hologram gets its text already formatted instead of
            // the emote name.
            holograms.execute(player, format(player, hologram, target), target);
        }

        String sound = emotes.getString(emote + ".sound", "");
        if (!sound.equals("")) {
            doSound(player, sound);
        }
        String splashItem = emotes.getString(emote + ".item-splash.item", "");
        String splashStyle = emotes.getString(emote + ".item-splash.style", "");
        if (!splashItem.equals("") && !splashStyle.equals("")) {
            // getBoolean reads a missing key as false; the values go on as the strings "true" or
            // "false" that doItemSplash compares.
            doItemSplash(player, splashStyle, splashItem, String.valueOf(emotes.getBoolean(emote + ".item-splash.glowing")), String.valueOf(emotes.getBoolean(emote + ".item-splash.enchanted")));
        }
        // Each firework is "TYPE;FLICKER;R:G:B"
        for (String firework : emotes.getStringList(emote + ".fireworks")) {
            // split drops trailing empty parts: "STAR;true;255:0:0" gives type STAR, flicker on,
            // red; ";;0:0:255" keeps three parts and uses ball, no flicker, blue; "BALL;true;" has
            // two parts and is skipped.
            String[] parts = firework.split(";");
            if (parts.length == 3) {
                doFirework(player, parts[2], parts[1], parts[0]);
            }
        }

        String potion = emotes.getString(emote + ".effects.potion.effect", "");
        if (!potion.equals("")) {
            // Power is 1 when missing, which PEPEffects turns into amplifier 0.
            effects.potion(player, potion, emotes.getInt(emote + ".effects.potion.power", 1), emote);
        }
        // Health and hunger are added and kept within 1 to 20, as /emotetest effect does
        double health = emotes.getDouble(emote + ".effects.health");
        if (health != 0) {
            // Example: at 18 health a +5 gives 23, set to 20; a -30 gives 1, so an emote never
            // kills. The upper bound is 20 whatever the player's maximum health.
            player.setHealth(Math.min(Math.max(player.getHealth() + health, 1), 20));
        }
        int hunger = emotes.getInt(emote + ".effects.hunger");
        if (hunger != 0) {
            player.setFoodLevel(Math.min(Math.max(player.getFoodLevel() + hunger, 1), 20));
        }
        if (emotes.getBoolean(emote + ".effects.lightning")) {
            effects.lightning(player);
        }
        if (emotes.getBoolean(emote + ".effects.bats")) {
            effects.bats(player);
        }
        if (emotes.getBoolean(emote + ".effects.glow")) {
            effects.glow(player);
        }
        for (String command : emotes.getStringList(emote + ".effects.commands")) {
            // Each command runs as the console with %player% and %target% replaced; an untargeted
            // emote leaves %target% empty, and no colour codes or PlaceholderAPI are applied.
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command.replace("%player%", player.getName()).replace("%target%", target));
        }

        if (fileManager.getConfig().getBoolean("database.use-tracking")) {
            // addUse also rewrites cache.yml's sorted-values on each use.
            database.addUse(player.getUniqueId().toString(), emote);
        }
    }

    // Fills %player% and %target%, PlaceholderAPI placeholders when it is installed, and & colours
    private String format(Player player, String msg, String target) {
        // The plugin's own placeholders go first and & codes last, so colour codes that come from
        // placeholder values are translated too.
        msg = msg.replace("%player%", player.getName()).replace("%target%", target);
        // Looked up on each call, so PlaceholderAPI is only called while that plugin is loaded.
        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
            msg = PlaceholderAPI.setPlaceholders(player, msg);
        }
        return ChatColor.translateAlternateColorCodes('&', msg);
    }

    public void doActionBar(Player player, String message) {
        // & codes are translated here as well, so callers may pass raw config text; the legacy
        // colours become chat components for the action bar.
        player.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(ChatColor.translateAlternateColorCodes('&', message)));
    }

    public void doArmorStand(Player player, String gesture, String glow, String mini) {
        armorStands.selectArmorStand(gesture, player, "EmoteTest", glow, mini);
    }

    public void doHead(Player player, String face) {
        heads.pickHead(player, face, "EmoteTest");
    }

    public Set<String> getHeads() {
        return fileManager.getHeads().getKeys(false);
    }

    public void doHologram(Player player, String text) {
        holograms.execute(player, text, "");
    }

    public void doParticles(Player player, String style, String type, String color, String text) {
        particles.pickPart(player, style, type, color, "", "", text, "EmoteTest");
    }

    /**
     * A Sound name in any case, or else a custom (resource pack) sound, heard around the player.
     */
    public void doSound(Player player, String sound) {
        try {
            // The name is upper-cased to match a Sound constant, at volume and pitch 1; an unknown
            // one makes valueOf throw, and the original text is then played as a custom sound key.
            player.getWorld().playSound(player.getLocation(), Sound.valueOf(sound.toUpperCase()), 1, 1);
        } catch (IllegalArgumentException e) {
            player.getWorld().playSound(player.getLocation(), sound, 1, 1);
        }
    }

    /**
     * color is "R:G:B", flicker "true" or "false", type a FireworkEffect.Type; empty parts take
     * the defaults (white, no flicker, ball).
     */
    public void doFirework(Player player, String color, String flicker, String type) {
        FireworkEffect.Type effectType = FireworkEffect.Type.BALL;
        Color effectColor = Color.WHITE;
        // One try holds both parts: an invalid type stops before the colour is read, leaving it
        // white too. A bad colour, such as a non-number, a value Color.fromRGB rejects, or "255:0"
        // with too few parts, also keeps white.
        try {
            if (!type.equals("")) {
                effectType = FireworkEffect.Type.valueOf(type.toUpperCase());
            }
            if (!color.equals("")) {
                String[] rgb = color.split(":");
                effectColor = Color.fromRGB(Integer.parseInt(rgb[0]), Integer.parseInt(rgb[1]), Integer.parseInt(rgb[2]));
            }
        } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
            PlayerEmotesProPlugin.getInstance().getLogger().warning("Invalid firework: " + type + " " + color);
        }
        // The firework is launched even after a warning, with whatever defaults remain.
        Firework firework = (Firework) player.getWorld().spawnEntity(player.getLocation(), EntityType.FIREWORK);
        FireworkMeta meta = firework.getFireworkMeta();
        // Only "true" in any case turns flicker on.
        meta.addEffect(FireworkEffect.builder().with(effectType).flicker(Boolean.parseBoolean(flicker)).withColor(effectColor).build());
        meta.setPower(1);
        firework.setFireworkMeta(meta);
    }

    /**
     * Throws 20 copies of the item (a material, or HEAD:<key> from heads.yml) out of the player in
     * the style's pattern, one every 2 ticks. Nobody can pick them up and they go after the emote
     * length.
     */
    public void doItemSplash(Player player, String style, String material, String glowing, String enchanted) {
        PlayerEmotesProPlugin plugin = PlayerEmotesProPlugin.getInstance();
        String splash = style.toLowerCase();
        if (!List.of("trail", "circle", "rain", "droppings", "geyser", "vomit").contains(splash)) {
            plugin.getLogger().warning("Invalid item splash style: " + style);
            return;
        }
        ItemStack item;
        if (material.startsWith("HEAD:")) {
            // The text after the five-character prefix is the head key, so "HEAD:smile" gives
            // "smile".
            item = heads.createSkull(heads.buildURL(material.substring(5)));
        } else {
            Material type = Material.matchMaterial(material);
            if (type == null || type == Material.AIR) {
                plugin.getLogger().warning("Invalid item splash material: " + material);
                return;
            }
            item = new ItemStack(type, 1);
        }
        if (enchanted.equalsIgnoreCase("true")) {
            ItemMeta meta = item.getItemMeta();
            // The enchantment is only there for the shimmer, and its tooltip line is hidden.
            meta.addEnchant(Enchantment.DURABILITY, 1, true);
            meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
            item.setItemMeta(meta);
        }
        boolean glow = glowing.equalsIgnoreCase("true");
        // Shared by the repeating drop task and the cleanup task, both run on the main server
        // thread.
        List<Item> items = new ArrayList<>();
        Random random = new Random();
        // Starts at once and repeats every 2 ticks, so 20 drops take ticks 0 to 38, about 2
        // seconds; once full, the task keeps running but returns until it is cancelled.
        int task = Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, () -> {
            if (items.size() >= 20) {
                return;
            }
            // trail: dropped where the player stands, so it stays behind as they move
            Location loc = player.getLocation();
            Vector velocity = new Vector(0, 0, 0);
            switch (splash) {
                case "circle" -> {
                    // n·π/10 spreads the 20 drops once around the circle: drop 5 has angle π/2 and
                    // velocity (0, 0.3, 0.3).
                    double angle = items.size() * Math.PI / 10;
                    velocity = new Vector(Math.cos(angle) * 0.3, 0.3, Math.sin(angle) * 0.3);
                }
                // Rain starts 4 blocks up, up to 2 blocks off in x and z, and falls from rest.
                case "rain" -> loc.add(random.nextDouble() * 4 - 2, 4, random.nextDouble() * 4 - 2);
                case "droppings" -> {
                    loc.add(0, 0.5, 0);
                    velocity = new Vector(random.nextDouble() * 0.2 - 0.1, 0, random.nextDouble() * 0.2 - 0.1);
                }
                // Geyser shoots up at 0.9 with up to 0.1 sideways.
                case "geyser" -> velocity = new Vector(random.nextDouble() * 0.2 - 0.1, 0.9, random.nextDouble() * 0.2 - 0.1);
                case "vomit" -> {
                    loc = player.getEyeLocation();
                    // Half speed along the look direction from the eyes, with up to 0.05 sideways
                    // jitter.
                    velocity = loc.getDirection().multiply(0.5).add(new Vector(random.nextDouble() * 0.1 - 0.05, 0, random.nextDouble() * 0.1 - 0.05));
                }
            }
            Item drop = player.getWorld().dropItem(loc, item.clone());
            // 32767 is "never": no pickup and no merging into one stack
            drop.setPickupDelay(32767);
            drop.setGlowing(glow);
            drop.setVelocity(velocity);
            items.add(drop);
        }, 0L, 2L);
        // The delay is emote-length seconds times 20 ticks; an emote-length of 1 cancels after 20
        // ticks, so only about 10 items fall instead of 20.
        Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, () -> {
            Bukkit.getScheduler().cancelTask(task);
            for (Item drop : items) {
                drop.remove();
            }
        }, 20L * fileManager.getConfig().getInt("emote-length"));
    }
}
