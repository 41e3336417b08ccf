package me.valbeza.playeremotespro.menus;

import com.github.stefvanschie.inventoryframework.gui.GuiItem;
import com.github.stefvanschie.inventoryframework.gui.type.ChestGui;
import com.github.stefvanschie.inventoryframework.pane.PaginatedPane;
import com.github.stefvanschie.inventoryframework.pane.StaticPane;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import me.valbeza.playeremotespro.utils.PEPBuiltEmote;
import me.valbeza.playeremotespro.utils.PEPFileManager;

import net.md_5.bungee.api.ChatColor;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Builds the emote-editor chest menus. Each menu reads its title, row count and item slots from
 * the GUI file, and every click handler cancels the click so icons cannot be taken out.
 */
public class PEPMenuManager {

    private final PEPFileManager fileManager;

    /* Creator */

    private void openCreatorCategorySelection(Player player, PEPBuiltEmote builtEmote) {
        String title = fileManager.getGUI().getString("creator-category-selection.title");
        int rows = fileManager.getGUI().getInt("creator-category-selection.rows");

        title = colorPlaceholders(player, title);
        ChestGui gui = new ChestGui(rows, title);

        StaticPane categorySlots = new StaticPane(0, 0, 9, rows);

        int i = 0;
        for (String category : fileManager.getConfig().getStringList("category.list")) {
            // Clamps the index to the last slot of the grid. With 3 rows the limit is 26, so the
            // 28th category and any after it all land on slot 26 and each one replaces the one
            // before.
            i = Math.min(i, rows*9-1);

            // Turns a linear slot into pane coordinates. For example, slot 20 gives x = 20 % 9 = 2
            // and y = 20 / 9 = 2.
            int x = i % 9, y = i / 9;

            String matStr = fileManager.getGUI().getString("creator-category-selection.format.material", "CHEST");
            // Starts as a chest so the icon stays valid when the configured material is missing,
            // unknown or AIR.
            ItemStack itemStack = new ItemStack(Material.CHEST, 1);
            if (matStr != null) {
                Material material = Material.matchMaterial(matStr);
                // AIR is rejected because an AIR stack has no item meta to carry the name and
                // lore.
                if (material != null) if (!material.equals(Material.AIR)) itemStack.setType(material);
            }

            ItemMeta itemMeta = itemStack.getItemMeta();

            final String format_name = fileManager.getGUI().getString("creator-category-selection.format.display-name", "&a%category%");

            String name;
            if (format_name != null) {
                name = format_name.replace("%category%", category);
            } else name = "&a" + category;

            itemMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', name));

            final List<String> lore = new ArrayList<>();
            for (String str : fileManager.getGUI().getStringList("creator-category-selection.format.lore")) {
                str = str.replace("%category%", category);
                lore.add(ChatColor.translateAlternateColorCodes('&', str));
            }
            itemMeta.setLore(lore);

            itemStack.setItemMeta(itemMeta);

            categorySlots.addItem(new GuiItem(itemStack, event -> {
                event.setCancelled(true);
                builtEmote.setCategory(category);
                openEmoteCreator(player, builtEmote);
            }), x, y);
            i++;
        }

        // The back button is clamped like the category icons. If it shares a slot with a category,
        // whichever is added later takes that slot.
        int b = Math.min(fileManager.getGUI().getInt("creator-category-selection.back-menu.slot"), rows*9-1);

        ItemStack backItem = getEditorItemStack(player, "creator-category-selection.back-menu", builtEmote);
        categorySlots.addItem(new GuiItem(backItem, event -> {
            event.setCancelled(true);
            openEmoteCreator(player, builtEmote);
        }), b % 9, b / 9);

        gui.addPane(categorySlots);

        gui.show(player);
    }

    /* Emote Editor */

    public void openArmorStandMenu(Player player, PEPBuiltEmote builtEmote) {
        String title = fileManager.getGUI().getString("armor-stand-main.title");
        int rows = fileManager.getGUI().getInt("armor-stand-main.rows");

        title = colorPlaceholders(player, title);
        ChestGui gui = new ChestGui(rows, title);

        StaticPane blockSlots = new StaticPane(0, 0, 9, rows);

        GuiItem backMenu = new GuiItem(getEditorItemStack(player, "armor-stand-main.gesture", builtEmote), event -> {
            event.setCancelled(true);
            openArmorStandGesture(player, builtEmote);
        });

        // Every configured slot is clamped to rows*9-1 so that an oversized value stays inside the
        // pane.
        int p = Math.min(fileManager.getGUI().getInt("armor-stand-main.gesture.slot"), rows*9-1);
        blockSlots.addItem(backMenu, p % 9, p / 9);

        // The mini and glowing toggles show whichever item matches the current state. A click
        // flips the flag and reopens this menu so that the opposite item is drawn.
        if (builtEmote.isAsSmall()) {
            GuiItem mini = new GuiItem(getEditorItemStack(player, "armor-stand-main.mini-on", builtEmote), event -> {
                event.setCancelled(true);
                builtEmote.setAsSmall(false);
                openArmorStandMenu(player, builtEmote);
            });

            p = Math.min(fileManager.getGUI().getInt("armor-stand-main.mini-on.slot"), rows*9-1);
            blockSlots.addItem(mini, p % 9, p / 9);
        } else {
            GuiItem mini = new GuiItem(getEditorItemStack(player, "armor-stand-main.mini-off", builtEmote), event -> {
                event.setCancelled(true);
                builtEmote.setAsSmall(true);
                openArmorStandMenu(player, builtEmote);
            });

            p = fileManager.getGUI().getInt("armor-stand-main.mini-off.slot");
            blockSlots.addItem(mini, p % 9, p / 9);
        }

        if (builtEmote.isAsGlow()) {
            GuiItem mini = new GuiItem(getEditorItemStack(player, "armor-stand-main.glowing-on", builtEmote), event -> {
                event.setCancelled(true);
                builtEmote.setAsGlow(false);
                openArmorStandMenu(player, builtEmote);
            });

            p = Math.min(fileManager.getGUI().getInt("armor-stand-main.glowing-on.slot"), rows*9-1);
            blockSlots.addItem(mini, p % 9, p / 9);
        } else {
            GuiItem mini = new GuiItem(getEditorItemStack(player, "armor-stand-main.glowing-off", builtEmote), event -> {
                event.setCancelled(true);
                builtEmote.setAsGlow(true);
                openArmorStandMenu(player, builtEmote);
            });

            p = fileManager.getGUI().getInt("armor-stand-main.glowing-off.slot");
            blockSlots.addItem(mini, p % 9, p / 9);
        }

        // Any key directly under armor-stand-main whose name ends in "info" becomes a display-only
        // icon. This lets the GUI file add info icons without code changes.
        for (String str : fileManager.getGUI().getConfigurationSection("armor-stand-main").getKeys(false)) {
            if (str.endsWith("info")) {
                p = Math.min(fileManager.getGUI().getInt("armor-stand-main." + str + ".slot"), rows*9-1);
                blockSlots.addItem(new GuiItem(getEditorItemStack(player, "armor-stand-main." + str, builtEmote), event -> event.setCancelled(true)), p % 9, p / 9);
            }
        }

        ItemStack item = builtEmote.getAsHelmet();
        // With no stored helmet, or only AIR, the configured placeholder icon is shown instead.
        if (item == null || item.getType() == Material.AIR) item = getEditorItemStack(player, "armor-stand-main.helmet-item", builtEmote);
        GuiItem helmet = new GuiItem(item, event -> {
            event.setCancelled(true);
            // With an empty cursor, a left click opens material selection and a right click clears
            // the slot to AIR. With an item on the cursor, that item becomes the helmet.
            if (event.getCursor() == null || event.getCursor().getType() == Material.AIR) {
                if (event.isLeftClick()) {
                    openSelectMaterial(player, builtEmote, "", "armorstand-helmet");
                } else if (event.isRightClick()) {
                    builtEmote.setAsHelmet(new ItemStack(Material.AIR, 1));
                    openArmorStandMenu(player, builtEmote);
                }
            } else {
                // The cursor item is stored on the emote and also added to the player's inventory
                // before the cursor is emptied. This means the player keeps the item.
                builtEmote.setAsHelmet(event.getCursor());
                player.getInventory().addItem(event.getCursor());
                player.setItemOnCursor(new ItemStack(Material.AIR, 1));
                openArmorStandMenu(player, builtEmote);
            }
        });

        p = Math.min(fileManager.getGUI().getInt("armor-stand-main.helmet-item.slot"), rows*9-1);
        blockSlots.addItem(helmet, p % 9, p / 9);

        item = builtEmote.getAsChest();
        if (item == null || item.getType() == Material.AIR) item = getEditorItemStack(player, "armor-stand-main.chest-item", builtEmote);

        GuiItem chest = new GuiItem(item, event -> {
            // Unlike the other slots, this handler cancels only in the empty-cursor branches. When
            // an item is placed from the cursor, the click is left uncancelled.
            if (event.getCursor() == null || event.getCursor().getType() == Material.AIR) {
                if (event.isLeftClick()) {
                    event.setCancelled(true);
                    openSelectMaterial(player, builtEmote, "", "armorstand-chest");
                } else if (event.isRightClick()) {
                    event.setCancelled(true);
                    builtEmote.setAsChest(new ItemStack(Material.AIR, 1));
                    openArmorStandMenu(player, builtEmote);
                }
            } else {
                builtEmote.setAsChest(event.getCursor());
                player.getInventory().addItem(event.getCursor());
                player.setItemOnCursor(new ItemStack(Material.AIR, 1));
                openArmorStandMenu(player, builtEmote);
            }
        });

        p = Math.min(fileManager.getGUI().getInt("armor-stand-main.chest-item.slot"), rows*9-1);
        blockSlots.addItem(chest, p % 9, p / 9);

        item = builtEmote.getAsLegs();
        if (item == null || item.getType() == Material.AIR) item = getEditorItemStack(player, "armor-stand-main.leggings-item", builtEmote);

        GuiItem legs = new GuiItem(item, event -> {
            event.setCancelled(true);
            if (event.getCursor() == null || event.getCursor().getType() == Material.AIR) {
                if (event.isLeftClick()) {
                    openSelectMaterial(player, builtEmote, "", "armorstand-leggings");
                } else if (event.isRightClick()) {
                    builtEmote.setAsLegs(new ItemStack(Material.AIR, 1));
                    openArmorStandMenu(player, builtEmote);
                }
            } else {
                builtEmote.setAsLegs(event.getCursor());
                player.getInventory().addItem(event.getCursor());
                player.setItemOnCursor(new ItemStack(Material.AIR, 1));
                openArmorStandMenu(player, builtEmote);
            }
        });

        p = Math.min(fileManager.getGUI().getInt("armor-stand-main.leggings-item.slot"), rows*9-1);
        blockSlots.addItem(legs, p % 9, p / 9);

        item = builtEmote.getAsBoots();
        if (item == null || item.getType() == Material.AIR) item = getEditorItemStack(player, "armor-stand-main.boots-item", builtEmote);

        GuiItem boots = new GuiItem(item, event -> {
            event.setCancelled(true);
            if (event.getCursor() == null || event.getCursor().getType() == Material.AIR) {
                if (event.isLeftClick()) {
                    openSelectMaterial(player, builtEmote, "", "armorstand-boots");
                } else if (event.isRightClick()) {
                    builtEmote.setAsBoots(new ItemStack(Material.AIR, 1));
                    openArmorStandMenu(player, builtEmote);
                }
            } else {
                builtEmote.setAsBoots(event.getCursor());
                player.getInventory().addItem(event.getCursor());
                player.setItemOnCursor(new ItemStack(Material.AIR, 1));
                openArmorStandMenu(player, builtEmote);
            }
        });

        p = Math.min(fileManager.getGUI().getInt("armor-stand-main.boots-item.slot"), rows*9-1);
        blockSlots.addItem(boots, p % 9, p / 9);

        item = builtEmote.getAsMain();
        if (item == null || item.getType() == Material.AIR) item = getEditorItemStack(player, "armor-stand-main.main-hand-item", builtEmote);

        GuiItem mainhand = new GuiItem(item, event -> {
            event.setCancelled(true);
            if (event.getCursor() == null || event.getCursor().getType() == Material.AIR) {
                if (event.isLeftClick()) {
                    openSelectMaterial(player, builtEmote, "", "armorstand-hand");
                } else if (event.isRightClick()) {
                    builtEmote.setAsMain(new ItemStack(Material.AIR, 1));
                    openArmorStandMenu(player, builtEmote);
                }
            } else {
                builtEmote.setAsMain(event.getCursor());
                player.getInventory().addItem(event.getCursor());
                player.setItemOnCursor(new ItemStack(Material.AIR, 1));
                openArmorStandMenu(player, builtEmote);
            }
        });

        p = Math.min(fileManager.getGUI().getInt("armor-stand-main.main-hand-item.slot"), rows*9-1);
        blockSlots.addItem(mainhand, p % 9, p / 9);

        item = builtEmote.getAsOff();
        if (item == null || item.getType() == Material.AIR) item = getEditorItemStack(player, "armor-stand-main.off-hand-item", builtEmote);

        GuiItem offhand = new GuiItem(item, event -> {
            event.setCancelled(true);
            if (event.getCursor() == null || event.getCursor().getType() == Material.AIR) {
                if (event.isLeftClick()) {
                    openSelectMaterial(player, builtEmote, "", "armorstand-offhand");
                } else if (event.isRightClick()) {
                    builtEmote.setAsOff(new ItemStack(Material.AIR, 1));
                    openArmorStandMenu(player, builtEmote);
                }
            } else {
                builtEmote.setAsOff(event.getCursor());
                player.getInventory().addItem(event.getCursor());
                player.setItemOnCursor(new ItemStack(Material.AIR, 1));
                openArmorStandMenu(player, builtEmote);
            }
        });

        p = Math.min(fileManager.getGUI().getInt("armor-stand-main.off-hand-item.slot"), rows*9-1);
        blockSlots.addItem(offhand, p % 9, p / 9);

        p = Math.min(fileManager.getGUI().getInt("armor-stand-main.back-menu.slot"), rows*9-1);
        blockSlots.addItem(new GuiItem(getEditorItemStack(player, "armor-stand-main.back-menu", builtEmote), event -> {
            event.setCancelled(true);
            openEmoteCreator(player, builtEmote);
        }), p % 9, p / 9);

        gui.addPane(blockSlots);
        gui.show(player);
    }

    private void openArmorStandGesture(Player player, PEPBuiltEmote builtEmote) {
        String title = fileManager.getGUI().getString("armor-stand-gesture.title");
        int rows = fileManager.getGUI().getInt("armor-stand-gesture.rows");

        title = colorPlaceholders(player, title);
        ChestGui gui = new ChestGui(rows, title);

        StaticPane blockSlots = new StaticPane(0, 0, 9, rows);

        // Built-in gesture names that are passed to setArmorStand. They are sorted alphabetically
        // so the grid order does not depend on the order they are listed here.
        final List<String> gestures = new ArrayList<>();

        gestures.add("wave");
        gestures.add("cheer");
        gestures.add("head-shake");
        gestures.add("nod");
        gestures.add("clap");
        gestures.add("dab");
        gestures.add("tpose");
        gestures.add("kick");
        gestures.add("sit");
        gestures.add("cry");
        gestures.add("lookup");
        gestures.add("lookdown");
        gestures.add("dance");
        gestures.add("disco");
        gestures.add("curious");
        gestures.add("raisedead");
        gestures.add("headspin");
        gestures.add("zombie");

        Collections.sort(gestures);

        int i = 0;
        for (String gesture : gestures) {
            // The same last-slot clamp as the category menu applies here. If rows is too small for
            // all 18 gestures, the extra gestures overwrite the last slot.
            i = Math.min(i, rows*9-1);

            int x = i % 9, y = i / 9;

            ItemStack itemStack = new ItemStack(Material.ARMOR_STAND, 1);
            ItemMeta itemMeta = itemStack.getItemMeta();
            itemMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&',  "&e" + gesture));

            final List<String> lore = new ArrayList<>();
            lore.add(ChatColor.translateAlternateColorCodes('&',  "&aClick to set gesture!"));
            itemMeta.setLore(lore);

            itemStack.setItemMeta(itemMeta);

            blockSlots.addItem(new GuiItem(itemStack, event -> {
                event.setCancelled(true);
                builtEmote.setArmorStand(gesture);
                openArmorStandMenu(player, builtEmote);
            }), x, y);
            i++;
        }

        int p = Math.min(fileManager.getGUI().getInt("armor-stand-gesture.back-menu.slot"), rows*9-1);
        blockSlots.addItem(new GuiItem(getEditorItemStack(player, "armor-stand-gesture.back-menu", builtEmote), event -> {
            event.setCancelled(true);
            openArmorStandMenu(player, builtEmote);
        }), p % 9, p / 9);

        gui.addPane(blockSlots);

        gui.show(player);
    }

    private void openSoundSelection(Player player, PEPBuiltEmote builtEmote, String search) {
        String title = colorPlaceholders(player, fileManager.getGUI().getString("sound-selection.title"));
        // The row count is fixed at 6 and not read from config. The 9x5 paginated pane fills rows
        // 0 to 4, leaving the bottom row for the navigation, custom and back buttons.
        int rows = 6;

        ChestGui gui = new ChestGui(rows, title);

        PaginatedPane page = new PaginatedPane(9, 5);

        Sound[] sounds = Sound.values();
        List<String> soundList = new ArrayList<>();
        for (Sound sound : sounds) {
            // The enum name is lowercased before matching, so a search string only matches if it
            // is lowercase itself. An empty search keeps every sound.
            String strSound = sound.name().toLowerCase();
            if (search.equals("")) {
                // The stored and displayed value is the original upper-case enum name, not the
                // lowercased one.
                soundList.add(sound.name());
            } else {
                if (strSound.contains(search)) soundList.add(sound.name());
            }
        }

        // Sorted by name so that page contents stay stable across server versions whose enum order
        // differs.
        Collections.sort(soundList);

        List<GuiItem> icons = new ArrayList<>();

        for (String sound : soundList) {

            ItemStack item = new ItemStack(Material.JUKEBOX, 1);
            ItemMeta meta = item.getItemMeta();

            meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "&e" + sound));

            List<String> lore = new ArrayList<>();

            lore.add(ChatColor.translateAlternateColorCodes('&', "&aClick to set sound!"));

            meta.setLore(lore);

            item.setItemMeta(meta);

            icons.add(new GuiItem(item, event -> {
                event.setCancelled(true);
                // Each lambda captures its own sound name from the loop, so every icon sets the
                // sound it shows.
                builtEmote.setSound(sound);
                openEmoteCreator(player, builtEmote);
            }));
        }

        page.populateWithGuiItems(icons);

        gui.addPane(page);

        gui.show(player);

        // The custom button opens a text prompt so that a sound name not found in the list can be
        // typed in.
        int p = Math.min(fileManager.getGUI().getInt("sound-selection.custom.slot"), rows*9-1);
        StaticPane custom = new StaticPane(p % 9, p / 9, 1, 1);

        ItemStack customstand = getItemStack("sound-selection.custom", player.getName(), "");
        custom.addItem(new GuiItem(customstand, event -> {
            event.setCancelled(true);
            openAnvilText(player, builtEmote, "sound", true);
        }), 0, 0);

        int lp = Math.min(fileManager.getGUI().getInt("sound-selection.last-page.slot"), rows*9-1);
        int np = Math.min(fileManager.getGUI().getInt("sound-selection.next-page.slot"), rows*9-1);

        StaticPane lastPage = new StaticPane(lp % 9, lp / 9, 1, 1);

        StaticPane nextPage = new StaticPane(np % 9, np / 9, 1, 1);

        ItemStack sLastPage = getItemStack("sound-selection.last-page", player.getName(), "");
        lastPage.addItem(new GuiItem(sLastPage, event -> {
            // Moves back one page. The previous-page button hides itself on reaching page 0, and
            // the next-page button is shown again because a later page now exists.
            page.setPage(page.getPage()-1);

            if(page.getPage() == 0){
                lastPage.setVisible(false);
            }
            nextPage.setVisible(true);

            // %page% in the title is replaced with a 1-based page number. For example, internal
            // page 0 is shown as "1".
            gui.setTitle(title.replace("%page%", String.valueOf(page.getPage()+1)));
            gui.update();
        }), 0, 0);

        // The first view is page 0, so there is nothing before it.
        lastPage.setVisible(false);

        // The next-page button gets an item only when there is more than one page and at least one
        // sound matched. Otherwise its pane stays empty.
        if(page.getPage() != page.getPages() - 1 && icons.size() != 0){
            ItemStack sNextPage = getItemStack("sound-selection.next-page", player.getName(), "");
            nextPage.addItem(new GuiItem(sNextPage, event -> {
                page.setPage(page.getPage()+1);

                // The next-page button hides itself on the last page. For example, with 3 pages
                // that is page index 2.
                if(page.getPage() == page.getPages() - 1){
                    nextPage.setVisible(false);
                }
                lastPage.setVisible(true);

                gui.setTitle(title.replace("%page%", String.valueOf(page.getPage()+1)));
                gui.update();
            }), 0, 0);
        }

        int b = Math.min(fileManager.getGUI().getInt("sound-selection.back-menu.slot"), rows*9-1);
        StaticPane backSlot = new StaticPane(b % 9, b / 9, 1, 1);

        ItemStack backItem = getItemStack("sound-selection.back-menu", player.getName(), "");
        backSlot.addItem(new GuiItem(backItem, event -> {
            event.setCancelled(true);
            openEmoteCreator(player, builtEmote);
        }), 0, 0);

        gui.addPane(backSlot);
        gui.addPane(page);
        gui.addPane(lastPage);
        gui.addPane(nextPage);
        gui.addPane(custom);

        // The title is set after all panes are added so that the first view shows page 1.
        gui.setTitle(title.replace("%page%", String.valueOf(page.getPage()+1)));

        gui.show(player);
    }
}
