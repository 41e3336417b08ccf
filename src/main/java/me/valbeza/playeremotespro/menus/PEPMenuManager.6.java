package me.valbeza.playeremotespro.menus;
import com.github.stefvanschie.inventoryframework.gui.GuiItem;
import com.github.stefvanschie.inventoryframework.gui.type.ChestGui;
import com.github.stefvanschie.inventoryframework.pane.PaginatedPane;
import com.github.stefvanschie.inventoryframework.pane.StaticPane;
import java.util.List;
import me.valbeza.playeremotespro.PlayerEmotesProPlugin;
import me.valbeza.playeremotespro.utils.PEPBuiltEmote;
import me.valbeza.playeremotespro.utils.PEPFileManager;

import net.md_5.bungee.api.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.metadata.FixedMetadataValue;

import xyz.xenondevs.particle.ParticleEffect;
import xyz.xenondevs.particle.PropertyType;

/**
 * Builds the emote editor's chest menus from the GUI config file. Each button's slot comes from
 * config and is clamped to the last slot of the menu (rows*9-1), then split into column slot%9 and
 * row slot/9. Example: rows 3 and slot 30 becomes 26, placed at column 8, row 2.
 */
public class PEPMenuManager {

    private final PEPFileManager fileManager;
    /**
     * Taken from the plugin singleton when the object is built, so the plugin must already be set
     * up before this manager is created.
     */
    private final PlayerEmotesProPlugin plugin = PlayerEmotesProPlugin.getInstance();

    // itemsplash Menu
    public void openItemSplashMenu(Player player, PEPBuiltEmote builtEmote){
        String titleString = fileManager.getGUI().getString("itemsplash-main.title");
        int row = fileManager.getGUI().getInt("itemsplash-main.rows");
        titleString = colorPlaceholders(player, titleString);

        ChestGui itemSplashGUI = new ChestGui(row, titleString);
        StaticPane itemSplashPane = new StaticPane(0,0, 9, row);

        ItemStack itemSplashStyle = getEditorItemStack(player, "itemsplash-main.style", builtEmote);
        GuiItem itemSplashStyleButton = new GuiItem(itemSplashStyle, event -> {
            event.setCancelled(true);
            openItemSplashStyle(player,builtEmote);
        });
        // Math.min only caps the top end. A negative slot from config still gives a negative
        // column and row.
        int itemSplashStyleSlot = Math.min(fileManager.getGUI().getInt("itemsplash-main.style.slot"),row*9-1);
        itemSplashPane.addItem(itemSplashStyleButton,itemSplashStyleSlot%9,itemSplashStyleSlot/9);

        ItemStack itemSplashItem = getEditorItemStack(player, "itemsplash-main.item", builtEmote);
        GuiItem itemSplashItemButton = new GuiItem(itemSplashItem, event -> {
            event.setCancelled(true);
            openSelectMaterial(player, builtEmote, "", "itemsplash-material");
        });
        int itemSplashItemSlot = Math.min(fileManager.getGUI().getInt("itemsplash-main.item.slot"),row*9-1);
        itemSplashPane.addItem(itemSplashItemButton,itemSplashItemSlot%9,itemSplashItemSlot/9);

        // Only the button for the current enchanted state is shown. Clicking it flips the flag and
        // reopens this menu, so the other button takes its place.
        if (builtEmote.issEnchanted()){
            ItemStack itemSplashEnchanted = getEditorItemStack(player, "itemsplash-main.enchanted-on", builtEmote);
            GuiItem itemSplashEnchantedButton = new GuiItem(itemSplashEnchanted, event -> {
                event.setCancelled(true);
                builtEmote.setsEnchanted(false);
                // The menu is rebuilt from scratch rather than updated in place, so the new button
                // state is read straight from builtEmote.
                openItemSplashMenu(player, builtEmote);
            });
            int itemSplashEnchantedSlot = Math.min(fileManager.getGUI().getInt("itemsplash-main.enchanted-on.slot"),row*9-1);
            itemSplashPane.addItem(itemSplashEnchantedButton,itemSplashEnchantedSlot%9,itemSplashEnchantedSlot/9);
        }else{
            ItemStack itemSplashEnchanted = getEditorItemStack(player, "itemsplash-main.enchanted-off", builtEmote);
            GuiItem itemSplashEnchantedButton = new GuiItem(itemSplashEnchanted, event -> {
                event.setCancelled(true);
                builtEmote.setsEnchanted(true);
                openItemSplashMenu(player,builtEmote);
            });
            int itemSplashEnchantedSlot = Math.min(fileManager.getGUI().getInt("itemsplash-main.enchanted-off.slot"),row*9-1);
            itemSplashPane.addItem(itemSplashEnchantedButton,itemSplashEnchantedSlot%9,itemSplashEnchantedSlot/9);
        }

        if (builtEmote.issGlowing()){
            ItemStack itemSplashGlowing = getEditorItemStack(player, "itemsplash-main.glowing-on", builtEmote);
            GuiItem itemSplashGlowingButton = new GuiItem(itemSplashGlowing, event -> {
                event.setCancelled(true);
                builtEmote.setsGlowing(false);
                openItemSplashMenu(player,builtEmote);
            });
            int itemSplashGlowingSlot = Math.min(fileManager.getGUI().getInt("itemsplash-main.glowing-on.slot"),row*9-1);
            itemSplashPane.addItem(itemSplashGlowingButton,itemSplashGlowingSlot%9,itemSplashGlowingSlot/9);
        }else{
            ItemStack itemSplashGlowing = getEditorItemStack(player, "itemsplash-main.glowing-off", builtEmote);
            GuiItem itemSplashGlowingButton = new GuiItem(itemSplashGlowing, event -> {
                event.setCancelled(true);
                builtEmote.setsGlowing(true);
                openItemSplashMenu(player,builtEmote);
            });
            int itemSplashGlowingSlot = Math.min(fileManager.getGUI().getInt("itemsplash-main.glowing-off.slot"),row*9-1);
            itemSplashPane.addItem(itemSplashGlowingButton,itemSplashGlowingSlot%9,itemSplashGlowingSlot/9);
        }

        int backToMenuSlot = Math.min(fileManager.getGUI().getInt("itemsplash-main.back-menu.slot"),row*9-1);
        GuiItem itemSplashBackMenuButton = new GuiItem(getEditorItemStack(player, "itemsplash-main.back-menu", builtEmote), event -> {
            event.setCancelled(true);
            openEmoteCreator(player, builtEmote);
        });
        itemSplashPane.addItem(itemSplashBackMenuButton,backToMenuSlot%9,backToMenuSlot/9);

        itemSplashGUI.addPane(itemSplashPane);
        itemSplashGUI.show(player);
    }

    /**
     * Lists every child key of "itemsplash-style" except title and rows as a style choice. The key
     * name itself is saved as the style.
     */
    private void openItemSplashStyle(Player player, PEPBuiltEmote builtEmote){
        String titleString = fileManager.getGUI().getString("itemsplash-style.title");
        int row = fileManager.getGUI().getInt("itemsplash-style.rows");
        titleString = colorPlaceholders(player, titleString);

        ChestGui itemSplashGUI = new ChestGui(row, titleString);
        StaticPane itemSplashPane = new StaticPane(9, row);

        // getConfigurationSection returns null if the section is missing, which would throw here.
        for (String itemSplashStyle: fileManager.getGUI().getConfigurationSection("itemsplash-style").getKeys(false)){
            // "back-menu" is not skipped here, so it is also turned into a style button. It is
            // then added again below at its own slot. If both land on the same slot, the later
            // back button is the one that ends up there.
            if (!itemSplashStyle.equals("title") && !itemSplashStyle.equals("rows")){
                int slot = Math.min(fileManager.getGUI().getInt("itemsplash-style."+itemSplashStyle + ".slot"),row*9-1);
                GuiItem button = new GuiItem(getEditorItemStack(player, "itemsplash-style."+itemSplashStyle, builtEmote), event -> {
                    event.setCancelled(true);
                    // The lambda captures the loop variable, so each button stores its own key.
                    builtEmote.setsStyle(itemSplashStyle);
                    openItemSplashMenu(player, builtEmote);
                });
                itemSplashPane.addItem(button,slot%9,slot/9);
            }
        }

        int slot = Math.min(fileManager.getGUI().getInt("itemsplash-style.back-menu.slot"),row*9-1);
        GuiItem backButton = new GuiItem(getEditorItemStack(player, "itemsplash-style.back-menu", builtEmote), event -> {
            event.setCancelled(true);
            openItemSplashMenu(player,builtEmote);
        });
        itemSplashPane.addItem(backButton, slot%9,slot/9);

        itemSplashGUI.addPane(itemSplashPane);
        itemSplashGUI.show(player);
    }

    // Particle Menu - - -

    public void openParticleMenu(Player player, PEPBuiltEmote builtEmote){
        String titleString = fileManager.getGUI().getString("particle-main.title");
        int row = fileManager.getGUI().getInt("particle-main.rows");
        titleString = colorPlaceholders(player, titleString);

        ChestGui particleGUI = new ChestGui(row, titleString);
        StaticPane particlePane = new StaticPane(0,0, 9, row);

        ItemStack particleStyle = getEditorItemStack(player, "particle-main.style", builtEmote);
        // The "explosion" and "rain" styles have fixed particles, so only the style button is
        // shown, with two extra lore lines. The effect, color, item and text buttons are left out.
        if (builtEmote.getParticleStyle().equals("explosion") || builtEmote.getParticleStyle().equals("rain")){
            ItemMeta meta = particleStyle.getItemMeta();
            // getLore can return null when the config item has no lore, and add would then throw.
            // The lines are added to the item built for this menu only.
            List<String> lore = meta.getLore();
            lore.add(ChatColor.GOLD + "This particle Effect has set particles");
            lore.add(ChatColor.GOLD + "So there is no other setup required");
            meta.setLore(lore);
            particleStyle.setItemMeta(meta);

            GuiItem particleStyleButton = new GuiItem(particleStyle, event -> {
                event.setCancelled(true);
                openSelectParticleStyle(player,builtEmote);
            });
            int particleStyleSlot = Math.min(fileManager.getGUI().getInt("particle-main.style.slot"),row*9-1);
            particlePane.addItem(particleStyleButton,particleStyleSlot%9,particleStyleSlot/9);
        }else{
            GuiItem particleStyleButton = new GuiItem(particleStyle, event -> {
                event.setCancelled(true);
                openSelectParticleStyle(player,builtEmote);
            });
            int particleStyleSlot = Math.min(fileManager.getGUI().getInt("particle-main.style.slot"),row*9-1);
            particlePane.addItem(particleStyleButton,particleStyleSlot%9,particleStyleSlot/9);

            ItemStack particleEffect = getEditorItemStack(player, "particle-main.effect", builtEmote);
            GuiItem particleEffectButton = new GuiItem(particleEffect, event -> {
                event.setCancelled(true);
                openSelectParticleType(player, builtEmote, false);
            });
            int particleEffectSlot = Math.min(fileManager.getGUI().getInt("particle-main.effect.slot"),row*9-1);
            particlePane.addItem(particleEffectButton,particleEffectSlot%9,particleEffectSlot/9);

            // IllegalArgumentException comes from ParticleEffect.valueOf when the stored type name
            // does not match any constant. The buttons that depend on the type are then just not
            // shown.
            try {
                String tempParticleType = builtEmote.getParticleType();
                // An empty type means none has been chosen yet, so no type-specific buttons are
                // added.
                if (!tempParticleType.equals("")) {
                    ParticleEffect particle = ParticleEffect.valueOf(tempParticleType);
                    // The if/else order matters: a colorable particle never gets an item or block
                    // button, even if it also has those properties.
                    if (particle.hasProperty(PropertyType.COLORABLE)) {
                        ItemStack particleColor = getEditorItemStack(player, "particle-main.color", builtEmote);
                        GuiItem particleColorButton = new GuiItem(particleColor, event -> {
                            event.setCancelled(true);
                            // NOTE particles take a note-based color, so they open the note
                            // palette instead of the RGB color menu.
                            if (particle.equals(ParticleEffect.NOTE)) {
                                openSelectParticleNoteColor(player, builtEmote, false);
                            } else {
                                String temp = builtEmote.getParticleColor();
                                if (temp.equals("")) {
                                    // When no color has been set yet, the color menu starts at
                                    // "0,0,0".
                                    temp = "0,0,0";
                                }
                                openColorMenu(player, builtEmote, "particle", "", temp);
                            }
                        });
                        int particleColorSlot = Math.min(fileManager.getGUI().getInt("particle-main.color.slot"), row * 9 - 1);
                        particlePane.addItem(particleColorButton, particleColorSlot % 9, particleColorSlot / 9);
                    } else if (particle.hasProperty(PropertyType.REQUIRES_ITEM)) {
                        ItemStack particleItem = getEditorItemStack(player, "particle-main.item", builtEmote);
                        GuiItem particleItemButton = new GuiItem(particleItem, event -> {
                            event.setCancelled(true);
                            openSelectMaterial(player, builtEmote, "", "particle-item-material");
                        });
                        int particleItemSlot = Math.min(fileManager.getGUI().getInt("particle-main.item.slot"), row * 9 - 1);
                        particlePane.addItem(particleItemButton, particleItemSlot % 9, particleItemSlot / 9);
                    } else if (particle.hasProperty(PropertyType.REQUIRES_BLOCK)) {
                        ItemStack particleBlock = getEditorItemStack(player, "particle-main.block", builtEmote);
                        GuiItem particleBlockButton = new GuiItem(particleBlock, event -> {
                            event.setCancelled(true);
                            openSelectMaterial(player, builtEmote, "", "particle-block-material");
                        });
                        int particleBlockSlot = Math.min(fileManager.getGUI().getInt("particle-main.block.slot"), row * 9 - 1);
                        particlePane.addItem(particleBlockButton, particleBlockSlot % 9, particleBlockSlot / 9);
                    }

                    // Particle Text
                    if (builtEmote.getParticleStyle().equals("text")) {
                        ItemStack particleText = getEditorItemStack(player, "particle-main.text", builtEmote);
                        GuiItem particleTextButton = new GuiItem(particleText, event -> {
                            event.setCancelled(true);
                            openAnvilText(player, builtEmote,"particle-text", false);
                        });
                        int particleTextSlot = Math.min(fileManager.getGUI().getInt("particle-main.text.slot"), row * 9 - 1);
                        particlePane.addItem(particleTextButton, particleTextSlot % 9, particleTextSlot / 9);
                    }
                }
            } catch (IllegalArgumentException ignored) { }

        }

        // The wing and "scan" styles support a second particle. Its type, color, item and block
        // are kept in separate "add" fields, and the menus are opened with extra=true.
        if (builtEmote.getParticleStyle().contains("wings") || builtEmote.getParticleStyle().equals("scan")){
            // Add Particle Effect
            ItemStack particleAddType = getEditorItemStack(player, "particle-main.add-effect", builtEmote);
            GuiItem particleAddTypeButton = new GuiItem(particleAddType, event -> {
                event.setCancelled(true);
                openSelectParticleType(player, builtEmote, true);
            });
            int addParticleTypeSlot = Math.min(fileManager.getGUI().getInt("particle-main.add-effect.slot"),row*9-1);
            particlePane.addItem(particleAddTypeButton,addParticleTypeSlot%9,addParticleTypeSlot/9);

            try{
                String tempAddParticleType = builtEmote.getParticleAddType();
                if (!tempAddParticleType.equals("")){
                    ParticleEffect particle = ParticleEffect.valueOf(tempAddParticleType);
                    if (particle.hasProperty(PropertyType.COLORABLE)){
                        ItemStack particleAddColor = getEditorItemStack(player, "particle-main.add-color", builtEmote);
                        GuiItem particleAddColorButton = new GuiItem(particleAddColor,event -> {
                            event.setCancelled(true);
                            if (particle.equals(ParticleEffect.NOTE)){
                                openSelectParticleNoteColor(player, builtEmote, true);
                            }else{
                                String temp = builtEmote.getParticleAddColor();
                                if (temp.equals("")) {
                                    temp = "0,0,0";
                                }
                                openColorMenu(player, builtEmote, "add-particle", "",temp);
                            }
                        });
                        // Unlike the other slots, the add-color, add-item and add-block slots are
                        // used exactly as read from config, without the clamp to rows*9-1.
                        int particleAddColorSlot = fileManager.getGUI().getInt("particle-main.add-color.slot");
                        particlePane.addItem(particleAddColorButton,particleAddColorSlot%9,particleAddColorSlot/9);
                    }else if (particle.hasProperty(PropertyType.REQUIRES_ITEM)){
                        ItemStack particleAddItem = getEditorItemStack(player, "particle-main.add-item", builtEmote);
                        GuiItem particleAddItemButton = new GuiItem(particleAddItem, event -> {
                            event.setCancelled(true);
                            openSelectMaterial(player, builtEmote, "", "particle-add-item-material");
                        });
                        int particleAddItemSlot = fileManager.getGUI().getInt("particle-main.add-item.slot");
                        particlePane.addItem(particleAddItemButton, particleAddItemSlot%9,particleAddItemSlot/9);
                    }else if (particle.hasProperty(PropertyType.REQUIRES_BLOCK)){
                        ItemStack particleAddBlock = getEditorItemStack(player, "particle-main.add-block", builtEmote);
                        GuiItem particleAddBlockButton = new GuiItem(particleAddBlock, event -> {
                            event.setCancelled(true);
                            openSelectMaterial(player, builtEmote, "", "particle-add-block-material");
                        });
                        int particleAddBlockSlot = fileManager.getGUI().getInt("particle-main.add-block.slot");
                        particlePane.addItem(particleAddBlockButton, particleAddBlockSlot%9,particleAddBlockSlot/9);
                    }
                }
            }catch (IllegalArgumentException ignored){ }
        }

        int backToMenuSlot = Math.min(fileManager.getGUI().getInt("particle-main.back-menu.slot"),row*9-1);
        GuiItem particleBackMenuButton = new GuiItem(getEditorItemStack(player, "particle-main.back-menu", builtEmote), event -> {
            event.setCancelled(true);
            openEmoteCreator(player, builtEmote);
        });
        particlePane.addItem(particleBackMenuButton,backToMenuSlot%9,backToMenuSlot/9);

        particleGUI.addPane(particlePane);
        particleGUI.show(player);
    }

    // Select Particle Type
    private void openSelectParticleType(Player player, PEPBuiltEmote builtEmote, boolean extra){
        String titleString = fileManager.getGUI().getString("particle-type.title");
        int row = fileManager.getGUI().getInt("particle-type.rows");
        // "%page%" is left in the title here and filled in with the 1-based page number each time
        // the page changes.
        String pageTitle = colorPlaceholders(player, titleString);

        ChestGui particleGUI = new ChestGui(row,pageTitle);
        PaginatedPane particlePane = new PaginatedPane(9,row-1);
        List<GuiItem> temp = getParticles(builtEmote, extra);
        particlePane.populateWithGuiItems(temp);

        int lastPageSlot = Math.min(fileManager.getGUI().getInt("particle-type.last-page.slot"),row*9-1);
        int nextPageSlot = Math.min(fileManager.getGUI().getInt("particle-type.next-page.slot"),row*9-1);
        StaticPane lastPageButtonPane = new StaticPane(lastPageSlot%9, lastPageSlot/9,1,1);
        StaticPane nextPageButtonPane = new StaticPane(nextPageSlot%9, nextPageSlot/9,1,1);
        ItemStack lastPageButtonItem = getItemStack("particle-type.last-page",player.getName(), "");
        // This handler does not cancel the click event, unlike the other buttons.
        GuiItem lastPageButton = new GuiItem(lastPageButtonItem, event -> {
            particlePane.setPage(particlePane.getPage()-1);

            // The previous-page button hides itself on the first page, and the next-page button is
            // shown again.
            if (particlePane.getPage() == 0){
                lastPageButtonPane.setVisible(false);
            }
            nextPageButtonPane.setVisible(true);

            particleGUI.setTitle(pageTitle.replace("%page%",particlePane.getPage()+1+""));
            particleGUI.update();
        });
        lastPageButtonPane.addItem(lastPageButton, 0,0);
        // The menu opens on page 0, so the previous-page button starts hidden.
        lastPageButtonPane.setVisible(false);

        // The next-page button is only created when there is a later page and the list is not
        // empty. Otherwise its pane stays empty.
        if (particlePane.getPage() != particlePane.getPages()-1 && temp.size() != 0){
            ItemStack nextPageButtonItem = getItemStack("particle-type.next-page",player.getName(), "");
            GuiItem nextPageButton = new GuiItem(nextPageButtonItem, event -> {
                particlePane.setPage(particlePane.getPage()+1);

                if (particlePane.getPage() == particlePane.getPages()-1){
                    nextPageButtonPane.setVisible(false);
                }
                lastPageButtonPane.setVisible(true);

                particleGUI.setTitle(pageTitle.replace("%page%", particlePane.getPage()+1+""));
                particleGUI.update();
            });
            nextPageButtonPane.addItem(nextPageButton, 0,0);
        }

        int backMenuSlot = Math.min(fileManager.getGUI().getInt("particle-type.back-menu.slot"),row*9-1);
        StaticPane backMenuButtonPane = new StaticPane(backMenuSlot%9, backMenuSlot/9,1, 1);

        ItemStack backMenuItem = getItemStack("particle-type.back-menu",player.getName(), "");
        GuiItem backMenuButton = new GuiItem(backMenuItem, event -> {
            event.setCancelled(true);
            openParticleMenu(player,builtEmote);
        });
        backMenuButtonPane.addItem(backMenuButton, 0,0);

        // Panes are added in this order. The navigation panes come after the paginated pane, so
        // they are drawn over any overlap.
        particleGUI.addPane(backMenuButtonPane);
        particleGUI.addPane(particlePane);
        particleGUI.addPane(lastPageButtonPane);
        particleGUI.addPane(nextPageButtonPane);
        particleGUI.setTitle(pageTitle.replace("%page%", particlePane.getPage()+1+""));
        particleGUI.show(player);
    }

    // Select Particle Style
   private void openSelectParticleStyle(Player player, PEPBuiltEmote builtEmote){
        String titleString = fileManager.getGUI().getString("particle-style.title");
        int row = fileManager.getGUI().getInt("particle-style.rows");
        titleString = colorPlaceholders(player, titleString);

        ChestGui particleGUI = new ChestGui(row,titleString);
        StaticPane particlePane = new StaticPane(9,row);

       for (String particleStyle: fileManager.getGUI().getConfigurationSection("particle-style").getKeys(false)){
           if (!particleStyle.equals("title") && !particleStyle.equals("rows")){
               int slot = Math.min(fileManager.getGUI().getInt("particle-style."+particleStyle + ".slot"),row*9-1);
               ItemStack item = getEditorItemStack(player, "particle-style."+ particleStyle,builtEmote);
               GuiItem mode = new GuiItem(item, event -> {
                   event.setCancelled(true);
                   // "back-menu" is one of the section's keys. It only returns to the menu without
                   // changing the style, but every other key is saved as the style.
                   if (!particleStyle.equals("back-menu")){
                       builtEmote.setParticleStyle(particleStyle);
                   }
                   openParticleMenu(player,builtEmote);
               });
               particlePane.addItem(mode,slot%9,slot/9);
           }
       }

        particleGUI.addPane(particlePane);
        particleGUI.show(player);
    }

    /**
     * Note color palette. Each child key that is not a reserved key has its own slot and a color
     * string, which is saved to the main or the second particle depending on extra.
     */
    private void openSelectParticleNoteColor(Player player, PEPBuiltEmote builtEmote, boolean extra){
        String titleString = fileManager.getGUI().getString("particle-color-note.title");
        int row = fileManager.getGUI().getInt("particle-color-note.rows");
        titleString = colorPlaceholders(player, titleString);

        ChestGui particleGUI = new ChestGui(row,titleString);
        StaticPane particlePane = new StaticPane(9,row);

        for (String note: fileManager.getGUI().getConfigurationSection("particle-color-note").getKeys(false)){
            // These reserved keys are left out of the loop because they get their own buttons, or
            // are not buttons at all.
            if (!note.equals("title") && !note.equals("rows") && !note.equals("custom") && !note.equals("back-menu")){
                int slot = Math.min(fileManager.getGUI().getInt("particle-color-note."+note + ".slot"),row*9-1);
                // The color string is read once, when the menu is built, and the click handler
                // keeps that value.
                String color = fileManager.getGUI().getString("particle-color-note."+note + ".color");
                ItemStack item = getEditorItemStack(player, "particle-color-note."+ note,builtEmote);
                GuiItem gui = new GuiItem(item, event -> {
                    event.setCancelled(true);
                    if (extra){
                        builtEmote.setParticleAddColor(color);
                    }else{
                        builtEmote.setParticleColor(color);
                    }
                    openParticleMenu(player,builtEmote);
                });
                particlePane.addItem(gui,slot%9,slot/9);
            }
        }

        int slot = Math.min(fileManager.getGUI().getInt("particle-color-note.custom.slot"),row*9-1);
        GuiItem custom = new GuiItem(getEditorItemStack(player, "particle-color-note.custom", builtEmote), event -> {
            event.setCancelled(true);
            // A custom note color is entered through chat. The "EmoteNeeds" metadata marks the
            // player as waiting for a note-color reply, and the inventory is closed so the player
            // can type it.
            player.setMetadata("EmoteNeeds", new FixedMetadataValue(plugin, "note-color"));
            player.closeInventory();
            // The message text comes from the messages file, and the second argument is used as
            // the default when the key is missing. The '&' color codes are translated to chat
            // colors.
            player.sendMessage(ChatColor.translateAlternateColorCodes('&',fileManager.getMsg().getString("prompts.enter-color-note", "&aChoose your custom color! (1-24)")));
            player.sendMessage(ChatColor.translateAlternateColorCodes('&',fileManager.getMsg().getString("prompts.cancel-note", "&eYou can type 'cancel' to cancel")));
        });
        particlePane.addItem(custom,slot%9,slot/9);

        int backMenuSlot = Math.min(fileManager.getGUI().getInt("particle-color-note.back-menu.slot"),row*9-1);
        GuiItem backMenu = new GuiItem(getEditorItemStack(player, "particle-color-note.back-menu", builtEmote), event -> {
            event.setCancelled(true);
            openParticleMenu(player, builtEmote);
        });
        particlePane.addItem(backMenu,backMenuSlot%9,backMenuSlot/9);

        particleGUI.addPane(particlePane);
        particleGUI.show(player);
    }
}
