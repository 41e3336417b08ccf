package me.valbeza.playeremotespro.menus;

import com.Zrips.CMI.CMI;
import com.github.stefvanschie.inventoryframework.gui.GuiItem;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import me.valbeza.playeremotespro.PlayerEmotesProPlugin;
import me.valbeza.playeremotespro.utils.PEPBuiltEmote;
import me.valbeza.playeremotespro.utils.PEPFileManager;

import net.md_5.bungee.api.ChatColor;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.DyeColor;
import org.bukkit.Material;
import org.bukkit.block.banner.Pattern;
import org.bukkit.block.banner.PatternType;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BannerMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;

import xyz.xenondevs.particle.ParticleEffect;
import xyz.xenondevs.particle.PropertyType;

public class PEPMenuManager{

    private final PEPFileManager fileManager;
    private final PlayerEmotesProPlugin plugin = PlayerEmotesProPlugin.getInstance();

    private List<GuiItem> getParticles(PEPBuiltEmote builtEmote, boolean additional){
        List<GuiItem> items = new ArrayList<>();
        for(ParticleEffect effect : ParticleEffect.values()){
            ItemStack itemStack = new ItemStack(Material.NAME_TAG, 1);
            ItemMeta meta = itemStack.getItemMeta();
            List<String> lore = new ArrayList<>();
            if(effect.hasProperty(PropertyType.COLORABLE)){
                lore.add(ChatColor.translateAlternateColorCodes('&', "&aIs Colorable"));
            }
            if(effect.hasProperty(PropertyType.REQUIRES_WATER)){
                lore.add(ChatColor.translateAlternateColorCodes('&', "&aRequires Water"));
            }
            if(effect.hasProperty(PropertyType.REQUIRES_BLOCK)){
                lore.add(ChatColor.translateAlternateColorCodes('&', "&aRequires Block"));
            }
            if(effect.hasProperty(PropertyType.REQUIRES_ITEM)){
                lore.add(ChatColor.translateAlternateColorCodes('&', "&aRequires Item"));
            }
            // The raw enum name is kept as the last lore line, next to the readable display name.
            lore.add(effect.name());
            // For example FIREWORKS_SPARK becomes "Fireworks spark": capitalize only raises the
            // first letter of the lowercased name.
            meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "&e" + StringUtils.capitalize(effect.name().toLowerCase()).replace("_", " ")));
            meta.setLore(lore);
            itemStack.setItemMeta(meta);
            // Cancelling the click keeps the icon from being taken out of the menu.
            GuiItem guiItem = new GuiItem(itemStack, event -> {
                event.setCancelled(true);
                // Block, item and colour are cleared because they belonged to the previously
                // chosen effect and may not fit the new one.
                if(additional){
                    builtEmote.setParticleAddType(effect.name());
                    builtEmote.setParticleAddBlock("");
                    builtEmote.setParticleAddItem("");
                    builtEmote.setParticleAddColor("");
                }
                else{
                    builtEmote.setParticleType(effect.name());
                    builtEmote.setParticleBlock("");
                    builtEmote.setParticleItem("");
                    builtEmote.setParticleColor("");
                }
                openParticleMenu((Player) event.getWhoClicked(), builtEmote);
            });
            items.add(guiItem);
        }
        return items;
    }

    private List<GuiItem> getMaterials(PEPBuiltEmote builtEmote, boolean block, boolean item, String menu, String search){
        List<GuiItem> items = new ArrayList<>();
        List<Material> materials = Arrays.asList(Material.values());
        for(Material material : materials){
            // An empty search matches every material, and the match ignores case. Air and
            // materials that cannot exist as inventory items are always left out, because an
            // ItemStack of them could not be shown as an icon.
            if((search.equalsIgnoreCase("") || material.name().toLowerCase().contains(search.toLowerCase())) && material != null && !material.isAir() && material.isItem()){
                //Set to allow Blocks and Items
                if(block && item){

                }
                //Set to allow only Blocks or only Items: the material has to be of the allowed kind
                else if((item || material.isBlock()) && !(!block && material.isBlock())){

                }
                else{
                    continue;
                }
                ItemStack itemStack = new ItemStack(material, 1);
                ItemMeta meta = itemStack.getItemMeta();
                meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "&e" + material.name()));
                itemStack.setItemMeta(meta);
                GuiItem guiItem = new GuiItem(itemStack, event -> {
                    event.setCancelled(true);
                    // The menu key decides which field of the emote takes the material and which
                    // menu opens next. An unknown key still cancels the click but changes nothing
                    // and opens nothing.
                    switch(menu){
                        case "itemsplash-material":
                            builtEmote.setsItem(material.name());
                            openItemSplashMenu((Player) event.getWhoClicked(), builtEmote);
                            break;
                        case "icon":
                            builtEmote.setIcon(material.name());
                            openEmoteCreator((Player) event.getWhoClicked(), builtEmote);
                            break;
                        case "particle-add-item-material":
                            builtEmote.setParticleAddItem(material.name());
                            openParticleMenu((Player) event.getWhoClicked(), builtEmote);
                            break;
                        case "particle-add-block-material":
                            builtEmote.setParticleAddBlock(material.name());
                            openParticleMenu((Player) event.getWhoClicked(), builtEmote);
                            break;
                        case "particle-item-material":
                            builtEmote.setParticleItem(material.name());
                            openParticleMenu((Player) event.getWhoClicked(), builtEmote);
                            break;
                        case "particle-block-material":
                            builtEmote.setParticleBlock(material.name());
                            openParticleMenu((Player) event.getWhoClicked(), builtEmote);
                            break;
                        case "armorstand-hand":
                            builtEmote.setAsMain(new ItemStack(material, 1));
                            openArmorStandMenu((Player) event.getWhoClicked(), builtEmote);
                            break;
                        case "armorstand-offhand":
                            builtEmote.setAsOff(new ItemStack(material, 1));
                            openArmorStandMenu((Player) event.getWhoClicked(), builtEmote);
                            break;
                        case "armorstand-helmet":
                            builtEmote.setAsHelmet(new ItemStack(material, 1));
                            openArmorStandMenu((Player) event.getWhoClicked(), builtEmote);
                            break;
                        case "armorstand-chest":
                            builtEmote.setAsChest(new ItemStack(material, 1));
                            openArmorStandMenu((Player) event.getWhoClicked(), builtEmote);
                            break;
                        case "armorstand-leggings":
                            builtEmote.setAsLegs(new ItemStack(material, 1));
                            openArmorStandMenu((Player) event.getWhoClicked(), builtEmote);
                            break;
                        case "armorstand-boots":
                            builtEmote.setAsBoots(new ItemStack(material, 1));
                            openArmorStandMenu((Player) event.getWhoClicked(), builtEmote);
                            break;
                    }
                });
                items.add(guiItem);
            }
        }
        return items;
    }

    /**
     * The "vanished" metadata is checked first. CMI is asked only when that plugin is loaded, so
     * its classes are not touched on servers without it.
     */
    public boolean isVanished(Player player){
        if(player.hasMetadata("vanished")){
            return true;
        }
        if(Bukkit.getServer().getPluginManager().getPlugin("CMI") != null){
            return CMI.getInstance().getVanishManager().getAllVanished().contains(player.getUniqueId());
        }
        return false;
    }

    private List<GuiItem> getPlayerHeads(Player player){
        List<GuiItem> heads = new ArrayList<>();
        // The category setting is read once when the list is built. Clicks use that value even if
        // the config changes while the menu is open.
        boolean category = fileManager.getConfig().getBoolean("category.use");
        for(Player onlinePlayer : Bukkit.getServer().getOnlinePlayers()){
            // Vanished players get no head, so they cannot be picked as a target.
            if(!isVanished(onlinePlayer)){
                String name = onlinePlayer.getName();
                ItemStack itemStack = getPlayerHead(name);
                ItemMeta meta = itemStack.getItemMeta();
                String displayName = colorPlaceholders(onlinePlayer, fileManager.getGUI().getString("select-target.target-icon.display-name")).replace("%target%", name);
                List<String> loreFromFile = fileManager.getGUI().getStringList("select-target.target-icon.lore");
                List<String> lore = new ArrayList<>();
                for(String entry : loreFromFile){
                    lore.add(ChatColor.translateAlternateColorCodes('&', colorPlaceholders(onlinePlayer, entry).replace("%target%", name)));
                }
                meta.setDisplayName(displayName);
                meta.setLore(lore);
                itemStack.setItemMeta(meta);
                heads.add(new GuiItem(itemStack, event -> {
                    event.setCancelled(true);
                    // The selection opens for the player viewing the menu. The clicked head only
                    // supplies the target name.
                    if(category){
                        openCategorySelection(player, name);
                    }
                    else{
                        openEmoteSelection(player, name, "");
                    }
                }));
            }

        }
        return heads;
    }

    /**
     * The name is lowercased so that it matches the lowercased path loadEmote reads from.
     * Suggestions and emotes go to separate files.
     */
    public boolean saveEmote(PEPBuiltEmote emote){
        emote.setName(emote.getName().toLowerCase());
        boolean suggestion = emote.isSuggestion();
        YamlConfiguration file;
        if(suggestion){
            file = fileManager.getSuggestions();
        }
        else{
            file = fileManager.getEmotes();
        }
        String path;
        path = emote.getName();
        file.set(emote.getName() + ".icon", emote.getIcon());
        // %emote% is replaced with the final name when saving, so the stored text no longer
        // contains the placeholder.
        String displayName = emote.getDisplayName().replace("%emote%", emote.getName());
        file.set(emote.getName() + ".display-name", displayName);
        String command = emote.getCommand().replace("%emote%", emote.getName());
        file.set(emote.getName() + ".command", command);
        String permission = emote.getPermission().replace("%emote%", emote.getName());
        file.set(emote.getName() + ".permission", permission);
        // An empty category is stored as "default", the same value loadEmote falls back to.
        if(emote.getCategory().equals("")){
            emote.setCategory("default");
        }
        file.set(path + ".category", emote.getCategory());
        file.set(path + ".self", emote.getsMsg());
        file.set(path + ".other", emote.gettMsg());
        file.set(path + ".alt-self", emote.getsYouMsg());
        file.set(path + ".alt-other", emote.gettYouMsg());
        file.set(path + ".title", emote.getTitle());
        file.set(path + ".subtitle", emote.getSubtitle());
        file.set(path + ".action-bar", emote.isActionBar());
        file.set(path + ".particle.style", emote.getParticleStyle());
        file.set(path + ".particle.effect", emote.getParticleType());
        file.set(path + ".particle.color", emote.getParticleColor());
        file.set(path + ".particle.item", emote.getParticleItem());
        file.set(path + ".particle.block", emote.getParticleBlock());
        file.set(path + ".particle.additional.effect", emote.getParticleAddType());
        file.set(path + ".particle.additional.color", emote.getParticleAddColor());
        file.set(path + ".particle.additional.item", emote.getParticleAddItem());
        file.set(path + ".particle.additional.block", emote.getParticleAddBlock());
        file.set(path + ".sound", emote.getSound());
        file.set(path + ".hologram", emote.getHologram());
        file.set(path + ".face", emote.getFace());
        file.set(path + ".item-splash.item", emote.getsItem());
        file.set(path + ".item-splash.style", emote.getsStyle());
        file.set(path + ".item-splash.enchanted", emote.issEnchanted());
        file.set(path + ".item-splash.glowing", emote.issGlowing());
        file.set(path + ".effects.potion.effect", emote.getePotionType());
        file.set(path + ".effects.potion.power", emote.getePotionPower());
        file.set(path + ".effects.health", emote.geteHealth());
        file.set(path + ".effects.hunger", emote.geteHunger());
        file.set(path + ".effects.lightning", emote.iseLightning());
        file.set(path + ".effects.bats", emote.iseBats());
        file.set(path + ".effects.glow", emote.iseGlow());
        file.set(path + ".effects.commands", emote.getEffectCommands());
        file.set(path + ".tagline", emote.getTagline());
        file.set(path + ".armorstand", emote.getArmorStand());
        file.set(path + ".armorstandsmall", emote.isAsSmall());
        file.set(path + ".armorstandglow", emote.isAsGlow());
        file.set(path + ".armorstanditems.helmet.item", getStringFromItem(emote.getAsHelmet()));
        file.set(path + ".armorstanditems.helmet.banner", getBannerStringFromItem(emote.getAsHelmet()));
        file.set(path + ".armorstanditems.chest.item", getStringFromItem(emote.getAsChest()));
        file.set(path + ".armorstanditems.chest.banner", getBannerStringFromItem(emote.getAsChest()));
        file.set(path + ".armorstanditems.legs.item", getStringFromItem(emote.getAsLegs()));
        file.set(path + ".armorstanditems.legs.banner", getBannerStringFromItem(emote.getAsLegs()));
        file.set(path + ".armorstanditems.boots.item", getStringFromItem(emote.getAsBoots()));
        file.set(path + ".armorstanditems.boots.banner", getBannerStringFromItem(emote.getAsBoots()));
        file.set(path + ".armorstanditems.main.item", getStringFromItem(emote.getAsMain()));
        file.set(path + ".armorstanditems.main.banner", getBannerStringFromItem(emote.getAsMain()));
        file.set(path + ".armorstanditems.off.item", getStringFromItem(emote.getAsOff()));
        file.set(path + ".armorstanditems.off.banner", getBannerStringFromItem(emote.getAsOff()));
        file.set(path + ".fireworks", emote.getFireworks());
        // Only real emotes reload the plugin's emote list. Suggestions are just written to their
        // file. The method always returns true.
        if(suggestion){
            fileManager.saveSuggestions();
        }
        else{
            fileManager.saveEmotes();
            plugin.refreshEmotes();
        }
        return true;
    }

    /**
     * Reads the emote from the suggestions or emotes file and makes it the player's in-progress
     * emote, replacing any builder the player already had.
     */
    public PEPBuiltEmote loadEmote(Player player, String name, boolean suggestion){
        YamlConfiguration file;
        if(suggestion){
            file = fileManager.getSuggestions();
        }
        else{
            file = fileManager.getEmotes();
        }
        // Keys are lowercased on save, so the lookup is lowercased too and works with any
        // capitalisation of the name.
        String path = name.toLowerCase();
        // A missing icon falls back to BARRIER. Missing text fields fall back to empty strings or
        // to visible "missing" markers.
        String icon = file.getString(path + ".icon", "BARRIER");
        String displayName = file.getString(path + ".display-name", "display name missing");
        String command = file.getString(path + ".command", "command missing");
        String permission = file.getString(path + ".permission", "permission missing");
        String category = file.getString(path + ".category", "default");
        String self = file.getString(path + ".self", "");
        String other = file.getString(path + ".other", "");
        String alt_self = file.getString(path + ".alt-self", "");
        String alt_other = file.getString(path + ".alt-other", "");
        String title = file.getString(path + ".title", "");
        String subtitle = file.getString(path + ".subtitle", "");
        boolean isActionBar = file.getBoolean(path + ".action-bar", false);

        String particleStyle = file.getString(path + ".particle.style", "particle style missing");
        String particleType = file.getString(path + ".particle.effect", "");
        String particleColor = file.getString(path + ".particle.color", "");
        String particleItem = file.getString(path + ".particle.item", "");
        String particleBlock = file.getString(path + ".particle.block", "");
        String particleRGB = file.getString(path + ".particle.color", "");
        String addParticleType = file.getString(path + ".particle.additional.effect", "");
        String addParticleColor = file.getString(path + ".particle.additional.color", "");
        String addParticleItem = file.getString(path + ".particle.additional.item", "");
        String addParticleBlock = file.getString(path + ".particle.additional.block", "");

        String sound = file.getString(path + ".sound", "");
        String hologram = file.getString(path + ".hologram", "");
        String face = file.getString(path + ".face", "");
        String sItem = file.getString(path + ".item-splash.item", "");
        String sStyle = file.getString(path + ".item-splash.style", "");
        boolean sEnchanted = file.getBoolean(path + ".item-splash.enchanted", false);
        boolean sGlowing = file.getBoolean(path + ".item-splash.glowing", false);
        String ePotionType = file.getString(path + ".effects.potion.effect", "");
        List<String> eCommands = file.getStringList(path + ".effects.command");
        // The potion power defaults to 1. Hunger and health default to 0.
        int ePotionPower = file.getInt(path + ".effects.potion.power", 1);
        int eHunger = file.getInt(path + ".effects.hunger", 0);
        int eHealth = file.getInt(path + ".effects.health", 0);
        boolean eLightning = file.getBoolean(path + ".effects.lightning", false);
        boolean eBats = file.getBoolean(path + ".effects.bats", false);
        boolean eGlow = file.getBoolean(path + ".effects.glow", false);

        String tagline = file.getString(path + ".tagline", "");
        String asName = file.getString(path + ".armorstand", "");
        boolean asSmall = file.getBoolean(path + ".armorstandsmall", false);
        boolean asGlow = file.getBoolean(path + ".armorstandglow", false);
        List<String> fireworks = file.getStringList(path + ".fireworks");

        // Each armour stand slot is rebuilt from its ".item" string and its ".banner" list.
        ItemStack helmet = getItemFromString(path + ".armorstanditems.helmet", file);
        ItemStack chest = getItemFromString(path + ".armorstanditems.chest", file);
        ItemStack legs = getItemFromString(path + ".armorstanditems.legs", file);
        ItemStack boots = getItemFromString(path + ".armorstanditems.boots", file);
        ItemStack asMain = getItemFromString(path + ".armorstanditems.main", file);
        ItemStack asOff = getItemFromString(path + ".armorstanditems.off", file);

        PEPBuiltEmote emote = new PEPBuiltEmote(player.getUniqueId().toString(), suggestion, false, path, displayName, icon, permission, command, tagline, category, self,
                other, alt_self, alt_other, title, subtitle, face, particleType, particleStyle, particleColor,
                particleItem, particleBlock, particleRGB, addParticleType, addParticleColor, addParticleItem,
                addParticleBlock, hologram, sound, sItem, sStyle, ePotionType, ePotionPower, asName, asSmall, asGlow,
                helmet, chest, legs, boots, asMain, asOff, eHunger, eHealth, eCommands, fireworks, eLightning, eBats, eGlow, isActionBar, sGlowing, sEnchanted);
        PEPBuiltEmote builtEmote = PEPBuiltEmote.getBuiltEmote(player.getUniqueId().toString());
        // The old builder is removed before the loaded emote is added, so the player does not end
        // up with two entries in progress.
        PEPBuiltEmote.inProgress.remove(builtEmote);
        PEPBuiltEmote.inProgress.add(emote);
        return emote;
    }

    /**
     * Writes an item as "material:enchanted:red:green:blue", which getItemFromString reads back. A
     * head is recognised by a first lore line starting with "HEAD:". That line is what
     * getItemFromString puts on rebuilt heads, so heads survive a save and load round trip.
     */
    private String getStringFromItem(ItemStack item){
        String material;
        String enchant = String.valueOf(false);
        String red = String.valueOf(0);
        String green = String.valueOf(0);
        String blue = String.valueOf(0);
        String result;
        // Only the first lore line is checked. Any other lore falls back to the item type.
        if(item.hasItemMeta() && item.getItemMeta().hasLore()){
            if(item.getItemMeta().getLore() != null && !item.getItemMeta().getLore().isEmpty() && item.getItemMeta().getLore().get(0).startsWith("HEAD:")){
                material = item.getItemMeta().getLore().get(0);
            }
            else{
                material = item.getType().toString();
            }
        }
        else{
            material = item.getType().toString();
        }
        // An item without meta cannot be enchanted or dyed, so the defaults "false" and 0, 0, 0
        // are written.
        if(!item.hasItemMeta()){
            result = material + ":" + enchant + ":" + red + ":" + green + ":" + blue;
        }
        else if(item.getItemMeta() instanceof LeatherArmorMeta){
            enchant = String.valueOf(item.getItemMeta().hasEnchants());
            LeatherArmorMeta meta = (LeatherArmorMeta) item.getItemMeta();
            red = String.valueOf(meta.getColor().getRed());
            green = String.valueOf(meta.getColor().getGreen());
            blue = String.valueOf(meta.getColor().getBlue());
            result = material + ":" + enchant + ":" + red + ":" + green + ":" + blue;
        }
        else{
            enchant = String.valueOf(item.getItemMeta().hasEnchants());
            result = material + ":" + enchant + ":" + red + ":" + green + ":" + blue;
        }
        return result;
    }

    /**
     * Each banner pattern is stored as "DYECOLOR:PATTERNTYPE" using the enum names, for example
     * "RED:STRIPE_TOP". Items that are not banners, or have no meta, give an empty list.
     */
    private List<String> getBannerStringFromItem(ItemStack item){
        if(!item.hasItemMeta()){
            return new ArrayList<>();
        }
        if(item.getItemMeta() instanceof BannerMeta){
            BannerMeta meta = (BannerMeta) item.getItemMeta();
            List<String> patterns = new ArrayList<>();
            for(Pattern pattern : meta.getPatterns()){
                patterns.add(pattern.getColor() + ":" + pattern.getPattern());
            }
            return patterns;
        }
        return new ArrayList<>();
    }

    private ItemStack getItemFromString(String path, YamlConfiguration file){
        ItemStack item;
        // This default is used when the key is absent. It starts with AIR, so it resolves to an
        // air item.
        String origin = file.getString(path + ".item", "AIR:false:0:0:0:0");
        List<String> banners = file.getStringList(path + ".banner");
        String material;
        String enchanted;
        String red;
        String green;
        String blue;

        // A head entry holds one more colon than a plain one, so the two are split differently.
        // "HEAD:abc:true:0:0:0" gives six parts and the material is joined back as "HEAD:abc".
        // "DIAMOND:false:0:0:0" gives five parts.
        String[] splitItem = origin.split(":");
        if(origin.startsWith("HEAD:")){
            material = splitItem[0] + ":" + splitItem[1];
            enchanted = splitItem[2];
            red = splitItem[3];
            green = splitItem[4];
            blue= splitItem[5];
        }
        else{
            material = splitItem[0];
            enchanted = splitItem[1];
            red = splitItem[2];
            green = splitItem[3];
            blue= splitItem[4];
        }

        // A head whose id is empty becomes plain stone instead of a skull.
        if(material.startsWith("HEAD:")){
            String head = material.replace("HEAD:", "");
            if(!head.equals("")){
                item = createSkull(buildURL(head));
                ItemMeta meta = item.getItemMeta();
                List<String> lore = new ArrayList<>();
                // The "HEAD:" lore line is put back so that getStringFromItem can save this skull
                // as a head again.
                lore.add(material);
                meta.setLore(lore);
                item.setItemMeta(meta);
            }
            else{
                item = new ItemStack(Material.STONE, 1);
            }
        }
        else{
            Material mat = Material.matchMaterial(material);
            // A material name that cannot be matched gives air. That return skips the colour,
            // banner and enchant steps below.
            if(mat == null){
                return new ItemStack(Material.AIR, 1);
            }
            item = new ItemStack(mat, 1);
        }
        ItemMeta meta = item.getItemMeta();
        if(meta instanceof LeatherArmorMeta){
            LeatherArmorMeta armorMeta = (LeatherArmorMeta) meta;
            armorMeta.setColor(Color.fromBGR(Integer.parseInt(red), Integer.parseInt(green), Integer.parseInt(blue)));
            meta = armorMeta;
            item.setItemMeta(meta);
        }
        // Pattern names go through valueOf, so an unknown colour or pattern name throws
        // IllegalArgumentException. An entry without a colon throws
        // ArrayIndexOutOfBoundsException.
        if(meta instanceof BannerMeta){
            BannerMeta bannerMeta = (BannerMeta) meta;
            if(!banners.isEmpty()){
                for(String entry : banners){
                    String[] split = entry.split(":");
                    String bColor = split[0];
                    String bPattern = split[1];
                    bannerMeta.addPattern(new Pattern(DyeColor.valueOf(bColor), PatternType.valueOf(bPattern)));
                }
            }
            // The meta is set back even when there are no patterns, because changes to the meta
            // take effect only once it is set on the item.
            item.setItemMeta(bannerMeta);
        }
        // Only the fact that the item was enchanted is stored, so it comes back with a single
        // level 1 enchantment as a marker, not with its original enchantments.
        if(enchanted.equalsIgnoreCase("true")){
            item.addUnsafeEnchantment(Enchantment.DURABILITY, 1);
        }
        return item;
    }

}
