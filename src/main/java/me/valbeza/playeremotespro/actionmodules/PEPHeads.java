/*
 * Puts a textured player head on a player's helmet slot for the length of an emote, either as one
 * skull or as an animation cycling through frames, and puts the earlier helmet back afterwards.
 * execute picks the emote's face and the affected players, and pickHead sends names starting with
 * "anim_" to animate and other names to createHead. Those methods store the displaced helmet (or
 * air) in the head log under the player's UUID string, save it, and schedule a task that restores
 * it after emote-length times 20 ticks and clears the entry. getFace, buildURL and createSkull
 * turn a heads-file entry into a skull item, putting the configured prefix in front of its texture
 * value.
 */
package me.valbeza.playeremotespro.actionmodules;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import me.valbeza.playeremotespro.PlayerEmotesProPlugin;
import me.valbeza.playeremotespro.utils.PEPFileManager;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

public class PEPHeads
{
    private final PEPFileManager fileManager;
    /**
     * Emote length read once at construction and multiplied by 20 wherever a task delay is built,
     * so 5 becomes 100 ticks.
     */
    private final int length;
    /**
     * Whether the emote sender gets a head; read once from the modules file, like target below.
     */
    private final boolean own;
    private final boolean target;
    private final PlayerEmotesProPlugin plugin;

    public PEPHeads(PEPFileManager fileManager)
    {
        this.fileManager = fileManager;
        length = this.fileManager.getConfig().getInt("emote-length");
        plugin = PlayerEmotesProPlugin.getInstance();
        own = this.fileManager.getModules().getBoolean("action-modules.heads.own");
        target = this.fileManager.getModules().getBoolean("action-modules.heads.target");
    }

    /**
     * Applies the face stored under "<emoteName>.face" in the emotes file to the sender when own
     * is set, then to the named target. The target name must not be null, since equals is called
     * on it.
     */
    public void execute(Player player, String emoteName, String target)
    {
        String face = this.fileManager.getEmotes().getString(emoteName + ".face");
        if(own)
        {
            pickHead(player, face, emoteName);
        }
        // this.target is the boolean module flag, while the bare target is the parameter holding
        // the player name; the target must be non-empty and online.
        if(this.target && !target.equals("") && Bukkit.getPlayer(target) != null)
        {
            pickHead(Bukkit.getPlayer(target), face, emoteName);
        }
    }

    /**
     * The face is lowercased and must be a top-level key of the heads file; an unknown face is
     * ignored without a message, while a null face logs a warning.
     */
    public void pickHead(Player pl, String face, String emote)
    {
        String uuid = pl.getUniqueId().toString();
        // A UUID already in the head log means a head is in place, so nothing changes until that
        // entry is cleared; otherwise the current emote head could be logged as the helmet to
        // restore.
        if(this.fileManager.getHeadLog().getKeys(false).contains(uuid))
        {
            return;
        }
        if(face != null)
        {
            face = face.toLowerCase();
            if(this.fileManager.getHeads().getKeys(false).contains(face))
            {
                if(face.startsWith("anim_"))
                {
                    animate(pl, face);
                }
                else
                {
                    createHead(pl, face);
                }
            }
        }
        else
        {
            Bukkit.getLogger().warning("Invalid face for " + emote + " or invalid effect for default-face");
        }
    }

    /**
     * Cycles a heads-file section's frames on the helmet slot every refresh-rate ticks (5 by
     * default) until the emote length ends. Frames come from a "heads" string list when present,
     * otherwise from each other key of the section in the order the config returns them.
     */
    public void animate(Player player, String animation)
    {
        ItemStack oldHelmet = player.getInventory().getHelmet();
        // With replace-helmet off, a player already wearing a helmet keeps it and no animation
        // starts.
        if(!this.fileManager.getModules().getBoolean("action-modules.heads.replace-helmet"))
        {
            if(oldHelmet != null)
            {
                return;
            }
        }
        int refreshrate = 5;
        List<String> data = new ArrayList<>();

        Set<String> keys = this.fileManager.getHeads().getConfigurationSection(animation).getKeys(false);
        if(keys.contains("refresh-rate"))
        {
            refreshrate = this.fileManager.getHeads().getInt(animation + ".refresh-rate");
        }
        // For a section with refresh-rate: 3 and keys 1, 2, 3 holding texture values, data becomes
        // those three values and each shows for 3 ticks.
        if(keys.contains("heads"))
        {
            data = this.fileManager.getHeads().getStringList(animation + ".heads");
        }
        else
        {
            if(keys.isEmpty())
            {
                return;
            }
            for(String key : keys)
            {
                if(key.equals("refresh-rate"))
                {
                    continue;
                }
                data.add(this.fileManager.getHeads().getString(animation + "." + key));
            }
        }
        // Only refresh-rate or an empty heads list gives no frames, so nothing is scheduled either.
        if(data.isEmpty())
        {
            return;
        }

        String playerUUID = player.getUniqueId().toString();
        // The displaced helmet is logged and saved to disk before the first frame is put on.
        this.fileManager.getHeadLog().set(playerUUID, oldHelmet);
        this.fileManager.saveHeadLog();

        final List<String> finalHeadUrls = data;
        // The task id is kept so the end task below can cancel it; a delay of 0 shows the first
        // frame at once.
        int frame = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable()
        {
            int index = 0;

            @Override
            public void run()
            {
                // Wraps back to the first frame after the last, so with 3 frames the index runs 0,
                // 1, 2, 0, and so on.
                if(index > finalHeadUrls.size() - 1)
                {
                    index = 0;
                }
                String url = finalHeadUrls.get(index);
                // The prefix is read on every frame; a frame value that already starts with it is
                // used unchanged.
                String prefix = PEPHeads.this.fileManager.getHeads().getString("prefix");
                if(!url.startsWith(prefix))
                {
                    url = prefix + url;
                }

                ItemStack img = createSkull(url);
                player.getInventory().setHelmet(img);
                index++;
            }

        }, 0, refreshrate);
        // This task alone ends the animation: after length * 20 ticks it stops the frame task,
        // restores the helmet and clears the log entry. A player who has left keeps the entry, and
        // gets the helmet back on joining.
        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, () ->
        {
            Bukkit.getScheduler().cancelTask(frame);
            if(Bukkit.getPlayer(UUID.fromString(playerUUID)) == null)
            {
                return;
            }
            player.getInventory().setHelmet(oldHelmet);
            this.fileManager.getHeadLog().set(playerUUID, null);
            this.fileManager.saveHeadLog();
        }, length * 20L);
    }

    /**
     * Puts a static head on the player for the emote length. With a helmet on, this happens only
     * when replace-helmet is set and the helmet is logged; with an empty slot the head goes on and
     * air is logged as the item to restore.
     */
    public void createHead(final Player player, String face)
    {
        ItemStack newFace = getFace(face);
        String playerUUID = player.getUniqueId().toString();
        ItemStack oldHelmet = player.getInventory().getHelmet();

        if(oldHelmet != null)
        {
            if(this.fileManager.getModules().getBoolean("action-modules.heads.replace-helmet"))
            {
                player.getInventory().setHelmet(newFace);
                this.fileManager.getHeadLog().set(playerUUID, oldHelmet);
                this.fileManager.saveHeadLog();
                Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, () ->
                {
                    // The restore runs only while the player is online and the log entry still
                    // exists.
                    if(Bukkit.getPlayer(UUID.fromString(playerUUID)) != null && this.fileManager.getHeadLog().getKeys(false).contains(playerUUID))
                    {
                        player.getInventory().setHelmet(oldHelmet);
                        this.fileManager.getHeadLog().set(playerUUID, null);
                        this.fileManager.saveHeadLog();
                    }
                }, length * 20L);
            }
        }
        else
        {
            player.getInventory().setHelmet(newFace);

            ItemStack empty = new ItemStack(Material.AIR);
            this.fileManager.getHeadLog().set(playerUUID, empty);
            this.fileManager.saveHeadLog();
            Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, () ->
            {
                if(Bukkit.getPlayer(UUID.fromString(playerUUID)) != null)
                {
                    if(this.fileManager.getHeadLog().getKeys(false).contains(playerUUID))
                    {
                        player.getInventory().setHelmet(empty);
                        this.fileManager.getHeadLog().set(playerUUID, null);
                        this.fileManager.saveHeadLog();
                    }
                }
            }, length * 20L);
        }
    }

    /**
     * Shows one numbered frame of a four-frame face, the face name's last character being the
     * frame digit. Frame 1 logs the item to restore and frame 4 schedules the restore timeBetween
     * ticks later; frames 2 and 3 only swap the head.
     */
    public void createAnimatedHead(Player player, String face)
    {
        String uuid = player.getUniqueId().toString();
        ItemStack newFace = getFace(face);
        ItemStack oldHelmet = player.getInventory().getHelmet();
        // A rounded quarter of the emote length, in ticks: length 10 gives round(2.5) = 3, so 60
        // ticks.
        int timeBetween = Math.round(length / 4F) * 20;
        // A face name not ending in a digit makes parseInt throw NumberFormatException.
        int frameNum = Integer.parseInt(Character.toString(face.charAt(face.length() - 1)));

        // An empty slot, null or air, is filled directly; frame 4 returns here so that an air item
        // does not also reach the helmet branch below.
        if(oldHelmet == null || oldHelmet.getType() == Material.AIR)
        {
            player.getInventory().setHelmet(newFace);
            if(frameNum == 1)
            {
                this.fileManager.getHeadLog().set(player.getUniqueId().toString(), new ItemStack(Material.AIR));
                this.fileManager.saveHeadLog();
            }
            else if(frameNum == 4)
            {
                Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, () ->
                {
                    if(Bukkit.getPlayer(UUID.fromString(uuid)) != null && this.fileManager.getHeadLog().getKeys(false).contains(uuid))
                    {
                        ItemStack air = new ItemStack(Material.AIR);
                        player.getInventory().setHelmet(air);
                        this.fileManager.getHeadLog().set(uuid, null);
                        this.fileManager.saveHeadLog();
                    }
                }, timeBetween);
                return;
            }
        }

        // A real helmet is replaced when face.replace-helmets is set in the main config, or when
        // the player already has a log entry, as later frames do once frame 1 has logged the
        // helmet.
        if(oldHelmet != null && (this.fileManager.getConfig().getBoolean("face.replace-helmets") || this.fileManager.getHeadLog().getKeys(false).contains(uuid)))
        {
            player.getInventory().setHelmet(newFace);
            if(frameNum == 1)
            {
                this.fileManager.getHeadLog().set(player.getUniqueId().toString(), oldHelmet);
                this.fileManager.saveHeadLog();
            }
            else if(frameNum == 4)
            {
                Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, () ->
                {
                    if(Bukkit.getPlayer(UUID.fromString(uuid)) != null && this.fileManager.getHeadLog().getKeys(false).contains(uuid))
                    {
                        // Restores what frame 1 logged, not the item seen at frame 4, which by
                        // then is an earlier frame's head.
                        player.getInventory().setHelmet(this.fileManager.getHeadLog().getItemStack(uuid));
                        this.fileManager.getHeadLog().set(uuid, null);
                        this.fileManager.saveHeadLog();
                    }
                }, timeBetween);
            }
        }

    }

    /**
     * Returns the heads-file value for face with the prefix in front unless it is already there.
     * It returns null when face has no value, and an empty string after a warning when the prefix
     * is missing or empty; createSkull turns either into an untextured head.
     */
    public String buildURL(String face)
    {
        String url = this.fileManager.getHeads().getString(face);
        String base;
        if(url != null)
        {
            base = this.fileManager.getHeads().getString("prefix");
        }
        else
        {
            return null;
        }

        if(base != null && !base.equals(""))
        {
            if(url.startsWith(base))
            {
                return url;
            }
            else
            {
                return base + url;
            }
        }
        else
        {
            Bukkit.getLogger().warning("Invalid url for head: " + face);
        }

        return "";
    }

    /**
     * Plain names are matched case-insensitively against the top-level keys and built through
     * buildURL. For an "anim_" name the last character is the frame key, so anim_wave2 reads
     * anim_wave.2. With no match, or no keys at all, an untextured head is returned.
     */
    public ItemStack getFace(String face)
    {
        String loopFace = face.toLowerCase();
        for(String head : this.fileManager.getHeads().getKeys(false))
        {
            String foundFace = head.toLowerCase();
            if(loopFace.startsWith("anim_"))
            {
                // the last character names the frame; it is cut off the name once, as the first
                // pass either returns the frame or ends the search
                char number = loopFace.charAt(loopFace.length() - 1);
                loopFace = loopFace.substring(0, loopFace.length() - 1);
                String frame = this.fileManager.getHeads().getString(loopFace + "." + number);
                String base = this.fileManager.getHeads().getString("prefix");
                // A missing prefix or frame value logs a warning, and the break falls through to
                // the untextured head.
                if(base != null && !base.equals("") && frame != null && !frame.equals(""))
                {
                    if(!frame.startsWith(base))
                    {
                        frame = base + frame;
                    }
                    return createSkull(frame);
                }
                else
                {
                    Bukkit.getLogger().warning("Error with head: " + loopFace);
                    break;
                }
            }
            else
            {
                if(foundFace.equalsIgnoreCase(loopFace))
                {
                    String url = buildURL(loopFace);
                    return createSkull(url);
                }
            }
        }

        ItemStack skull = new ItemStack(Material.PLAYER_HEAD, 1);
        return skull;
    }

    /**
     * Builds a head whose game profile carries url as its "textures" property, set by reflection
     * on the meta's private profile field. The random UUID gives each skull its own profile. If
     * the field cannot be found or set, the stack trace is printed and the head is returned
     * without a texture.
     */
    public ItemStack createSkull(String url)
    {
        ItemStack skull = new ItemStack(Material.PLAYER_HEAD, 1);
        if(url == null || url.isEmpty())
        {
            return skull;
        }

        SkullMeta meta = (SkullMeta) skull.getItemMeta();
        GameProfile profile = new GameProfile(UUID.randomUUID(), null);
        profile.getProperties().put("textures", new Property("textures", url));
        Field profileField;
        try
        {
            profileField = meta.getClass().getDeclaredField("profile");
            profileField.setAccessible(true);
            profileField.set(meta, profile);
        }
        catch(NoSuchFieldException | IllegalArgumentException | IllegalAccessException e)
        {
            e.printStackTrace();
        }
        skull.setItemMeta(meta);
        return skull;
    }
}
