package me.valbeza.playeremotespro.menus;
import com.github.stefvanschie.inventoryframework.gui.GuiItem;
import com.github.stefvanschie.inventoryframework.gui.type.ChestGui;
import com.github.stefvanschie.inventoryframework.pane.StaticPane;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import me.clip.placeholderapi.PlaceholderAPI;
import me.valbeza.playeremotespro.PlayerEmotesProPlugin;
import me.valbeza.playeremotespro.actionmodules.PEPActions;
import me.valbeza.playeremotespro.utils.PEPBuiltEmote;
import me.valbeza.playeremotespro.utils.PEPFavoriteEmote;
import me.valbeza.playeremotespro.utils.PEPFileManager;

import net.md_5.bungee.api.ChatColor;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.metadata.FixedMetadataValue;

@SuppressWarnings("deprecation")
public class PEPMenuManager {
    private final PEPFileManager fileManager;
    private final boolean usingPAPI;
    private final PlayerEmotesProPlugin plugin = PlayerEmotesProPlugin.getInstance();
    private final PEPActions actions;
    private final PEPFavoriteEmote favoriteEmote;

    /*
    Creator Inventory Menu
     */

    public void openMessageMenu(Player player, PEPBuiltEmote builtEmote) {
        final String title = ChatColor.translateAlternateColorCodes('&', fileManager.getGUI().getString("message-menu.title"));
        final int rows = fileManager.getGUI().getInt("message-menu.rows");
        ChestGui gui = new ChestGui(rows, title);
        StaticPane pane = new StaticPane(9, rows);
        // Every child key of message-menu becomes a button, including keys the switch does not
        // handle. Those buttons only cancel the click.
        for(final String key : fileManager.getGUI().getConfigurationSection("message-menu").getKeys(false)){
            // A configured slot past the last cell is clamped to the final slot, so a bad config
            // number cannot overflow the pane. For example, 3 rows gives at most slot 26. A pane
            // column is slot % 9 and a row is slot / 9.
            int slot = Math.min(fileManager.getGUI().getInt("message-menu." + key + ".slot"), (rows * 9) - 1);
            pane.addItem(new GuiItem(getEditorItemStack(player,"message-menu." + key , builtEmote), event -> {
                // Cancelling stops the player from taking the icon out of the chest.
                event.setCancelled(true);
                final String cancelNote = fileManager.getMsg().getString("prompts.cancel-note","&eYou can type 'cancel' to cancel");
                switch (key){
                    case "emote-self-message":
                        // A middle click clears this message and redraws the menu at once. Any
                        // other click switches to chat entry instead.
                        if(event.getClick() == ClickType.MIDDLE) {
                            builtEmote.setsMsg("");
                            openMessageMenu(player, builtEmote);
                        }else {
                            // The "EmoteNeeds" metadata tells the chat side which field the next
                            // typed line fills. The inventory is closed only after it is set, so
                            // the player can type into chat.
                            player.setMetadata("EmoteNeeds", new FixedMetadataValue(plugin, "self-message"));
                            player.closeInventory();
                            player.sendMessage(ChatColor.translateAlternateColorCodes('&', fileManager.getMsg().getString("prompts.enter-self-message", "&aEnter the message for when the player doesn't target anyone")));
                            player.sendMessage(ChatColor.translateAlternateColorCodes('&', cancelNote));
                        }
                        break;
                    case "emote-target-message":
                        if(event.getClick() == ClickType.MIDDLE){
                            builtEmote.settMsg("");
                            openMessageMenu(player,builtEmote);
                        }else {
                            player.setMetadata("EmoteNeeds", new FixedMetadataValue(plugin, "target-message"));
                            player.closeInventory();
                            player.sendMessage(ChatColor.translateAlternateColorCodes('&', fileManager.getMsg().getString("prompts.enter-other-message", "&aEnter the message for when the player targets someone else")));
                            player.sendMessage(ChatColor.translateAlternateColorCodes('&', cancelNote));
                        }
                        break;
                    case "alt-sender-message":
                        if(event.getClick() == ClickType.MIDDLE) {
                            builtEmote.setsYouMsg("");
                            openMessageMenu(player, builtEmote);
                        }else {
                            player.setMetadata("EmoteNeeds", new FixedMetadataValue(plugin, "alt-sender-message"));
                            player.closeInventory();
                            player.sendMessage(ChatColor.translateAlternateColorCodes('&', fileManager.getMsg().getString("prompts.enter-alt-sender-message", "&aEnter the message the sender of the emote will see")));
                            player.sendMessage(ChatColor.translateAlternateColorCodes('&', cancelNote));
                        }
                        break;
                    case "alt-target-message":
                        if(event.getClick() == ClickType.MIDDLE) {
                            builtEmote.settYouMsg("");
                            openMessageMenu(player, builtEmote);
                        }else {
                            player.setMetadata("EmoteNeeds", new FixedMetadataValue(plugin, "alt-target-message"));
                            player.closeInventory();
                            player.sendMessage(ChatColor.translateAlternateColorCodes('&', fileManager.getMsg().getString("prompts.enter-alt-target-message", "&aEnter the message the receiver of the emote will see")));
                            player.sendMessage(ChatColor.translateAlternateColorCodes('&', cancelNote));
                        }
                        break;
                    case "back-menu":
                        openEmoteCreator(player,builtEmote);
                        break;
                }
            }), slot % 9,slot / 9);
        }
        gui.addPane(pane);
        gui.show(player);
        gui.show(player);
    }

    /**
     * A null message returns the literal "Missing message" instead of throwing. PlaceholderAPI
     * runs only when usingPAPI is set, and %player% is always replaced afterwards.
     */
    private String colorPlaceholders(Player player, String message) {
        if (message == null)
            return "Missing message";
        if (usingPAPI)
            message = PlaceholderAPI.setPlaceholders(player, message);
        return ChatColor.translateAlternateColorCodes('&', message.replace("%player%", player.getName()));
    }

    // Custom Heads
    private ItemStack getPlayerHead(String name){
        ItemStack playerHead = new ItemStack(Material.PLAYER_HEAD, 1);
        SkullMeta skullMeta = (SkullMeta) playerHead.getItemMeta();
        skullMeta.setOwningPlayer(Bukkit.getPlayer(name));
        playerHead.setItemMeta(skullMeta);
        return playerHead;
    }

    public ItemStack getFace(String name){
        name = name.toLowerCase();
        for(String head : fileManager.getHeads().getKeys(false)){
            String lowercaseHead = head.toLowerCase();
            // For an "anim_" name, the last character is taken as the frame key and removed. The
            // texture is then read from "<rest>.<char>". For example, "anim_wave1" looks up
            // "anim_wave.1". This branch returns or logs on the first loop pass whatever the key
            // is, so any heads-file key is enough to reach it.
            if(name.startsWith("anim_")){
                char c = name.charAt(name.length() - 1);
                name = name.substring(0,name.length() - 1);
                final String value = fileManager.getHeads().getString(name + "." + c);
                final String prefix = fileManager.getHeads().getString("prefix");
                if(prefix != null && !prefix.equals("") && value != null && !value.equals("")) {
                    // A value that already starts with the prefix is used unchanged. Otherwise the
                    // prefix is prepended, so the heads file may hold either full or shortened
                    // values.
                    String url = value.startsWith(prefix) ? value : prefix + value;
                    return createSkull(url);
                }else{
                    Bukkit.getLogger().warning("Error with head: " + name);
                }
            } else if (lowercaseHead.equalsIgnoreCase(name)) {
                return createSkull(buildURL(name));
            }
        }
        // Returned when no key matches or the animated lookup fails: a plain head with no texture.
        return new ItemStack(Material.PLAYER_HEAD, 1);
    }

    /**
     * Returns "" when the key is missing or the prefix is unset. createSkull treats "" as "no
     * texture".
     */
    public String buildURL(String face){
        String value = fileManager.getHeads().getString(face);
        if(value == null){
            return "";
        }
        String prefix = fileManager.getHeads().getString("prefix");
        if(prefix != null && !prefix.equals("")) {
            return value.startsWith(prefix) ? value : prefix + value;
        }else{
            Bukkit.getLogger().warning("Invalid url for head: " + face);
            return "";
        }
    }

    public ItemStack createSkull(String url) {
        ItemStack head = new ItemStack(Material.PLAYER_HEAD, 1);
        if (url.isEmpty())
            return head;

        SkullMeta headMeta = (SkullMeta) head.getItemMeta();
        // The profile gets a fresh random UUID and a null name, so only the "textures" property
        // identifies the skin.
        GameProfile profile = new GameProfile(UUID.randomUUID(), null);
        profile.getProperties().put("textures", new Property("textures", url));
        try {
            // SkullMeta exposes no setter for a raw texture, so the private "profile" field is
            // written by reflection. If the field is missing, the stack trace is printed and the
            // head stays untextured, with no exception thrown.
            Field profileField = headMeta.getClass().getDeclaredField("profile");
            profileField.setAccessible(true);
            profileField.set(headMeta, profile);

        } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e1) {
            e1.printStackTrace();
        }
        head.setItemMeta(headMeta);
        return head;
    }

    // Get Menu Items
    private ItemStack getItemStack(final String path, final String player, final String target){
        final String materialName = fileManager.getGUI().getString(path + ".material");
        final String displayName = fileManager.getGUI().getString(path + ".display-name");
        final List<String> colored = fileManager.getGUI().getStringList(path + ".lore");
        final List<String> loreArray = new ArrayList<>();
        for(String row : colored)
            loreArray.add(ChatColor.translateAlternateColorCodes('&', colorPlaceholders(Bukkit.getPlayer(player), row).replace("%player%", player).replace("%target%", target)));

        ItemStack item;
        int amount = 1;
        // A missing or zero amount falls back to 1. This amount applies only to material icons,
        // never to heads.
        if(fileManager.getGUI().getInt(path + ".amount") != 0)
            amount = fileManager.getGUI().getInt(path + ".amount");

        if(materialName != null && !materialName.equals("")){
            if(!materialName.startsWith("HEAD:")) {
                final Material materialHolder = Material.matchMaterial(materialName);
                if(materialHolder != null)
                    item = new ItemStack(materialHolder, amount);
                else
                    item =  new ItemStack(Material.BARRIER, amount);
            } else {
                String str = materialName.replace("HEAD:", "");
                if(str.equals("%player%")){
                    item = getPlayerHead(player);
                }else if(str.equals("%target%")){
                    item = getPlayerHead(target);
                }else {
                    item = getFace(str);
                }
            }
        }else{
            item = new ItemStack(Material.BARRIER, amount);
        }
        final ItemMeta meta = item.getItemMeta();
        meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
        meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', colorPlaceholders(Bukkit.getPlayer(player),displayName).replace("%target%", target)));
        meta.setLore(loreArray);
        item.setItemMeta(meta);
        return item;
    }

    private ItemStack getEditorItemStack(Player player, String path, PEPBuiltEmote builtEmote){
        String iconName = fileManager.getGUI().getString(path + ".material", "BARRIER");
        ItemStack itemStack;
        // "%head%" shows the emote's chosen face. "none" shows the "happy" head.
        if(iconName.equalsIgnoreCase("%head%")) {
            String icon = builtEmote.getFace();
            if(icon.equals("none")){
                itemStack = getFace("happy");
            }else if(icon.startsWith("anim_")){
                // An animated face is shown by its first frame. The ".1" becomes the char the
                // lookup splits off in getFace.
                itemStack = getFace(builtEmote.getFace() + ".1");
            }else {
                itemStack = getFace(builtEmote.getFace());
            }
        }else {
            // "%material%" shows the emote's own icon. That icon may itself be a HEAD: entry.
            if(iconName.equalsIgnoreCase("%material%"))
                iconName = builtEmote.getIcon();
            if (iconName.startsWith("HEAD:")) {
               itemStack = getFace(iconName.replace("HEAD:", ""));
            } else {
                Material material = Material.matchMaterial(iconName);
                if(Material.matchMaterial(iconName) == null || material == null){
                    plugin.getLogger().warning("Invalid Material: '" + iconName + "' in Emote Create Menu");
                    material = Material.BARRIER;
                }
                itemStack = new ItemStack(material,1);
            }
        }

        String displayName = fileManager.getGUI().getString(path + ".display-name", "&e" + path);
        displayName = colorPlaceholders(player,getBuiltPlaceholders(displayName, builtEmote));
        final List<String> loreArray = new ArrayList<>();
        List<String> lore = fileManager.getGUI().getStringList(path + ".lore");
        for(String row : lore){
            row = getBuiltPlaceholders(row, builtEmote);
            // Message rows skip PlaceholderAPI and only get colour codes. The emote's message text
            // can hold placeholders that should stay unexpanded here.
            if(path.contains("message"))
                loreArray.add(ChatColor.translateAlternateColorCodes('&', row));
            else
                loreArray.add(colorPlaceholders(player, row));
        }
        ItemMeta itemMeta = itemStack.getItemMeta();
        itemMeta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
        itemMeta.setDisplayName(displayName);
        itemMeta.setLore(loreArray);
        itemStack.setItemMeta(itemMeta);
        return itemStack;
    }

    /**
     * The replacements are applied in order, so a value put in by an earlier one is scanned by the
     * later ones. Every getter must return non-null, and the armor stand items must be non-null,
     * or this throws.
     */
    private String getBuiltPlaceholders(String row, PEPBuiltEmote builtEmote){
        return row.replace("%name%", builtEmote.getName())
                .replace("%display-name%", builtEmote.getDisplayName())
                .replace("%command%", builtEmote.getCommand())
                .replace("%permission%", builtEmote.getPermission())
                .replace("%material%", builtEmote.getIcon())
                .replace("%tag-line%", builtEmote.getTagline())
                .replace("%self-message%", builtEmote.getsMsg())
                .replace("%target-message%", builtEmote.gettMsg())
                .replace("%alt-sender-message%", builtEmote.getsYouMsg())
                .replace("%alt-target-message%", builtEmote.gettYouMsg())
                .replace("%head%", builtEmote.getFace())
                .replace("%particle-style%", builtEmote.getParticleStyle())
                .replace("%particle-type%", builtEmote.getParticleType())
                .replace("%particle-color%", builtEmote.getParticleColor())
                .replace("%particle-item%", builtEmote.getParticleItem())
                .replace("%particle-block%", builtEmote.getParticleBlock())
                .replace("%particle-text%", builtEmote.getParticleText())
                .replace("%particle-add-type%", builtEmote.getParticleAddType())
                .replace("%particle-add-color%", builtEmote.getParticleAddColor())
                .replace("%particle-add-item%", builtEmote.getParticleAddItem())
                .replace("%particle-add-block%", builtEmote.getParticleAddBlock())
                .replace("%hologram-message%", builtEmote.getHologram())
                .replace("%itemsplash-style%", builtEmote.getsStyle())
                .replace("%itemsplash-item%", builtEmote.getsItem())
                .replace("%itemsplash-enchanted%",String.valueOf(builtEmote.issEnchanted()))
                .replace("%itemsplash-glowing%",String.valueOf(builtEmote.issGlowing()))
                .replace("%potion-effect%",builtEmote.getePotionType())
                .replace("%potion-power%",String.valueOf(builtEmote.getePotionPower()))
                .replace("%health%",String.valueOf(builtEmote.geteHealth()))
                .replace("%hunger%",String.valueOf(builtEmote.geteHunger()))
                .replace("%bats%",String.valueOf(builtEmote.iseBats()))
                .replace("%glow%",String.valueOf(builtEmote.iseGlow()))
                .replace("%armorstand-gesture%", String.valueOf(builtEmote.getArmorStand()))
                .replace("%armorstand-mini%", String.valueOf(builtEmote.isAsSmall()))
                .replace("%armorstand-glow%", String.valueOf(builtEmote.isAsGlow()))
                .replace("%armorstand-head%", String.valueOf(builtEmote.getAsHelmet().getType().toString()))
                .replace("%armorstand-chest%", String.valueOf(builtEmote.getAsChest().getType().toString()))
                .replace("%armorstand-legs%", String.valueOf(builtEmote.getAsLegs().getType().toString()))
                .replace("%armorstand-boots%", String.valueOf(builtEmote.getAsBoots().getType().toString()))
                .replace("%armorstand-main%", String.valueOf(builtEmote.getAsMain().getType().toString()))
                .replace("%armorstand-off%", String.valueOf(builtEmote.getAsOff().getType().toString()))
                .replace("%effect-health%", String.valueOf(builtEmote.geteHealth()))
                .replace("%effect-hunger%", String.valueOf(builtEmote.geteHunger()))
                .replace("%potion-power%", String.valueOf(builtEmote.getePotionPower()))
                .replace("%potion-type%", String.valueOf(builtEmote.getePotionType()))
                .replace("%sound%", builtEmote.getSound())
                .replace("%title%", builtEmote.getTitle())
                .replace("%subtitle%", builtEmote.getSubtitle())
                .replace("%firework-count%", String.valueOf(builtEmote.getFireworks().size()))
                .replace("%category%", builtEmote.getCategory())
                .replace("%emote%", builtEmote.getName());
    }

    /**
     * Builds the picker button for a face. Clicking it stores the lowercased name as the emote's
     * face and returns to the creator. It returns null when the prefix or the texture value is
     * missing.
     */
    private GuiItem getHead(String name, int iteration, Player player, PEPBuiltEmote builtEmote){
        name = name.toLowerCase();
        if(name.startsWith("anim_")){
            List<String> headsList = new ArrayList<>();
            Set<String> headsSet = fileManager.getHeads().getConfigurationSection(name).getKeys(false);
            // Frames come either from a "heads" list or from every child key except
            // "refresh-rate", in file order. A missing section for the name throws here.
            if(headsSet.contains("heads")){
                headsList = fileManager.getHeads().getStringList(name + ".heads");
            }else{
                if(!headsSet.isEmpty()){
                    for(String str : headsSet){
                        if(str.equals("refresh-rate")){
                            continue;
                        }
                        headsList.add(fileManager.getHeads().getString(name + "." + str));
                    }
                }
            }
            final String prefix = fileManager.getHeads().getString("prefix");
            int place = iteration;
            // An iteration past the last frame wraps around. For example, with 3 frames, iteration
            // 4 selects index 1. An empty frame list throws when it is indexed.
            if(headsList.size() - 1 < iteration){
                place = iteration % headsList.size();
            }
            String value = headsList.get(place);
            if(prefix != null && !prefix.equals("") && value != null && !value.equals("")) {
                value = value.startsWith(prefix) ? value : prefix + value;
                final ItemStack itemStack = createSkull(value);
                ItemMeta itemMeta = itemStack.getItemMeta();
                itemMeta.setDisplayName(name);
                itemMeta.setLore(new ArrayList<>(Collections.singletonList(ChatColor.translateAlternateColorCodes('&', "&e&l&oAnimated"))));
                itemStack.setItemMeta(itemMeta);
                String finalName = name;
                return new GuiItem(itemStack, event -> {
                    builtEmote.setFace(finalName);
                    openEmoteCreator(player,builtEmote);
                });
            }else{
                Bukkit.getLogger().warning("Error with head: " + name);
                return null;
            }
        }else {
            String value = fileManager.getHeads().getString(name);
            final String prefix = fileManager.getHeads().getString("prefix");
            if(prefix != null && !prefix.equals("") && value != null && !value.equals("")) {
                value = value.startsWith(prefix) ? value : prefix + value;
                final ItemStack itemStack = createSkull(value);
                ItemMeta itemMeta = itemStack.getItemMeta();
                itemMeta.setDisplayName(name);
                itemStack.setItemMeta(itemMeta);
                String finalName = name;
                return new GuiItem(itemStack, event -> {
                    builtEmote.setFace(finalName);
                    openEmoteCreator(player,builtEmote);
                });
            }else{
                Bukkit.getLogger().warning("Error with head: " + name);
                return null;
            }
        }
    }

    // Get Menu Items for emotes
    private List<GuiItem> getEmotes(final Player player, final String target, String category){
        final List<GuiItem> items = new ArrayList<>();
        final YamlConfiguration emoteFile = fileManager.getEmotes();

        // Insuring categories work.
        if(category == null || category.equals("")){
            category = "default";
        }
        // Sorting alphabetically or by tracked uses; otherwise file order is kept
        final String sorter = fileManager.getConfig().getString("emote-sorting");
        final List<String> emotesAvailable = getPermissibleEmotes(player, category);
        if(sorter.equalsIgnoreCase("alphabetical")){
            Collections.sort(emotesAvailable);
        }else if(sorter.equalsIgnoreCase("uses")){
            // Only sorting this way if using this feature
            if(fileManager.getConfig().getBoolean("database.use-tracking")) {
                List<String> sortedList = new ArrayList<>();
                // Emotes in the cache's sorted-values order come first, then the rest in file
                // order. Cached keys are added even when the player cannot use them or they belong
                // to another category. The category and existence checks below drop those.
                for (String key :
                        fileManager.getCache().getConfigurationSection("sorted-values").getKeys(false)) {
                    sortedList.add(key);
                    emotesAvailable.remove(key);
                }
                sortedList.addAll(emotesAvailable);
                emotesAvailable.clear();
                emotesAvailable.addAll(sortedList);
            }
        }
        for(String emote : emotesAvailable) {
            if(emoteFile.getString(emote + ".category","default").equalsIgnoreCase(category)) {
                if (emoteFile.getKeys(false).contains(emote)) {
                    final ItemStack itemStack = getEmoteItemStack(player, emote);
                    items.add(new GuiItem(itemStack, event -> {
                        event.setCancelled(true);
                        // A middle click sets the favourite only with the emotes.favorite
                        // permission. Without it, a middle click falls through and performs the
                        // emote.
                        if (event.getClick() == ClickType.MIDDLE && player.hasPermission("emotes.favorite")) {
                            favoriteEmote.setFavEmote(player.getUniqueId().toString(), emote);
                            player.closeInventory();
                            openMainMenu(player);
                        } else {
                            actions.doActions(player, emote, target);
                            player.closeInventory();
                        }
                    }));
                }
            }
        }
        return items;
    }

    private ItemStack getEmoteItemStack(Player player, String emoteName){
        final YamlConfiguration emoteFile = fileManager.getEmotes();
        String emoteIcon = fileManager.getEmotes().getString(emoteName + ".icon", "BARRIER");
        ItemStack itemStack;
        if(!emoteIcon.startsWith("HEAD:")) {
            Material material = Material.matchMaterial(emoteIcon);
            if(Material.matchMaterial(emoteIcon) == null || material == null){
                Bukkit.getLogger().info("Invalid Emote Icon material for Emote: " + emoteName);
                material = Material.BARRIER;
            }
            itemStack = new ItemStack(material,1);
        } else {
            String head = emoteIcon.replace("HEAD:","");
            if(head.startsWith("anim_")){
                // Emote icons name an animated head without a frame, so frame "1" is appended.
                // getFace then splits that last char off.
                head += "1";
            }
            itemStack = getFace(head);
        }
        ItemMeta itemMeta = itemStack.getItemMeta();
        String  displayName = emoteFile.getString(emoteName + ".display-name"),
                tagline = emoteFile.getString(emoteName + ".tagline");

        itemMeta.setDisplayName(colorPlaceholders(player,displayName));
        List<String> lore = new ArrayList<>();
        // A missing tagline reaches the colour translation as null.
        lore.add(ChatColor.translateAlternateColorCodes('&',tagline));
        itemMeta.setLore(lore);
        itemMeta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
        itemStack.setItemMeta(itemMeta);
        return itemStack;
    }

    private List<String> getAllEmotes(String category){
        final List<String> allEmotes = new ArrayList<>();
        // A null category throws here. getEmotes maps null to "default" before it calls in.
        if(category.equals("")){
            category = "default";
        }
        for(String key : fileManager.getEmotes().getKeys(false)){
            // If the emote is in this category or the category given is all.
            if(fileManager.getEmotes().getString(key + ".category","default").equalsIgnoreCase(category) || category.equalsIgnoreCase("all"))
                allEmotes.add(key);
        }
        return allEmotes;
    }

    private List<String> getPermissibleEmotes(Player player, String category){
        final List<String> permissionedEmotes = new ArrayList<>();
        List<String> allEmotes = getAllEmotes(category);
        for(String name : allEmotes){
            // The emote's permission node is required. A missing node gives null to hasPermission.
            if(player.hasPermission(fileManager.getEmotes().getString(name + ".permission"))){
                permissionedEmotes.add(name);

            }
        }
        return permissionedEmotes;
    }
}
