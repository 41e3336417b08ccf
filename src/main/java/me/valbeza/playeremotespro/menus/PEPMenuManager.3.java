package me.valbeza.playeremotespro.menus;

import com.github.stefvanschie.inventoryframework.gui.GuiItem;
import com.github.stefvanschie.inventoryframework.gui.type.ChestGui;
import com.github.stefvanschie.inventoryframework.pane.PaginatedPane;
import com.github.stefvanschie.inventoryframework.pane.StaticPane;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import me.valbeza.playeremotespro.utils.PEPBuiltEmote;
import me.valbeza.playeremotespro.utils.PEPFileManager;

import net.md_5.bungee.api.ChatColor;
import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;

public class PEPMenuManager {

    private final PEPFileManager fileManager;

    private void openFireworkList(Player p, PEPBuiltEmote builtEmote) {
        /* Firework List */
        String title = colorPlaceholders(p, fileManager.getGUI().getString("firework-list.title"));
        int rows = fileManager.getGUI().getInt("firework-list.rows");
        ChestGui gui = new ChestGui(rows, title);
        // The paginated area takes every row but the last, leaving the bottom row for the page and
        // back buttons.
        PaginatedPane fireworkPane = new PaginatedPane(9, rows - 1);
        List<String> list = builtEmote.getFireworks();
        // Sorting works in place on the list returned by the emote, and the click handlers below
        // remove entries from this same list, so it is the list that later gets written back.
        Collections.sort(list);
        List<GuiItem> guiItems = new ArrayList<>();
        for (String fireworkString : list) {
            ItemStack fireworkItem = new ItemStack(Material.FIREWORK_ROCKET, 1);
            ItemMeta fireworkMeta = fireworkItem.getItemMeta();
            fireworkMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "&e" + fireworkString));
            List<String> lore = new ArrayList<>();
            lore.add(ChatColor.translateAlternateColorCodes('&', "&aLeft Click to Edit!"));
            lore.add(ChatColor.translateAlternateColorCodes('&', "&aRight Click to Remove!"));
            fireworkMeta.setLore(lore);
            fireworkItem.setItemMeta(fireworkMeta);
            guiItems.add(new GuiItem(fireworkItem, event -> {
                event.setCancelled(true);
                if (event.isRightClick()) {
                    // Removes every entry from the list only the first time it matches; with
                    // duplicate firework strings, one click drops one copy, and the menu is
                    // rebuilt to show the shorter list.
                    list.remove(fireworkString);
                    builtEmote.setFireworks(list);
                    openFireworkList(p, builtEmote);
                } else if (event.isLeftClick()) {
                    // The editor opens before the entry is taken out of the list, so the edited
                    // version added by "save" replaces the original rather than sitting next to
                    // it. Leaving the editor any other way leaves the original removed.
                    openFireworkEditor(p, builtEmote, fireworkString);
                    list.remove(fireworkString);
                }
            }));
        }
        guiItems.add(new GuiItem(getEditorItemStack(p, "firework-list.new-firework", builtEmote), e -> {
            e.setCancelled(true);
            // A new firework starts as the default string in the "TYPE;FLICKER;R:G:B" form that
            // the editor splits on ';' and ':'.
            openFireworkEditor(p, builtEmote, "STAR;TRUE;128:0:128");
        }));
        fireworkPane.populateWithGuiItems(guiItems);
        gui.addPane(fireworkPane);
        gui.show(p);
        //Page Buttons
        int lastPageSlot = Math.min(fileManager.getGUI().getInt("firework-list.last-page.slot"), rows * 9 - 1);
        int nextPageSlot = Math.min(fileManager.getGUI().getInt("firework-list.next-page.slot"), rows * 9 - 1);
        StaticPane lastPageButtonPane = new StaticPane(lastPageSlot % 9, lastPageSlot / 9, 1, 1);
        StaticPane nextPageButtonPane = new StaticPane(nextPageSlot % 9, nextPageSlot / 9, 1, 1);
        //Back Menu Button
        int backSlot = Math.min(fileManager.getGUI().getInt("firework-list.back-menu.slot"), rows * 9 - 1);
        StaticPane backButtonPane = new StaticPane(backSlot % 9, backSlot / 9, 1, 1);
        ItemStack backItem = getItemStack("firework-list.back-menu", p.getName(), "");
        backButtonPane.addItem(new GuiItem(backItem, event -> {
            event.setCancelled(true);
            openEmoteCreator(p, builtEmote);
        }), 0, 0);
        gui.addPane(backButtonPane);
        ItemStack lastPageItem = getItemStack("firework-list.last-page", p.getName(), "");
        lastPageButtonPane.addItem(new GuiItem(lastPageItem, event -> {
            // Pages are zero-based, so the title shows getPage() + 1 in place of %page%.
            fireworkPane.setPage(fireworkPane.getPage() - 1);
            if (fireworkPane.getPage() == 0) {
                lastPageButtonPane.setVisible(false);
            }
            nextPageButtonPane.setVisible(true);
            gui.setTitle(title.replace("%page%", String.valueOf(fireworkPane.getPage() + 1)));
            gui.update();
        }), 0, 0);
        // The list opens on the first page, so the previous-page button starts hidden.
        lastPageButtonPane.setVisible(false);
        // The next-page button only gets an item when there is more than one page. The list always
        // holds at least the "new firework" item, so the size check does not rule out the
        // single-page case on its own.
        if (fireworkPane.getPage() != fireworkPane.getPages() - 1 && guiItems.size() != 0) {
            ItemStack nextPageItem = getItemStack("firework-list.next-page", p.getName(), "");
            nextPageButtonPane.addItem(new GuiItem(nextPageItem, event -> {
                fireworkPane.setPage(fireworkPane.getPage() + 1);
                if (fireworkPane.getPage() == fireworkPane.getPages() - 1) {
                    nextPageButtonPane.setVisible(false);
                }
                lastPageButtonPane.setVisible(true);
                gui.setTitle(title.replace("%page%", String.valueOf(fireworkPane.getPage() + 1)));
                gui.update();
            }), 0, 0);
        }
        // The page buttons are added after the first show, and the final show redraws the chest
        // with them and with the page number in the title.
        gui.addPane(fireworkPane);
        gui.addPane(lastPageButtonPane);
        gui.addPane(nextPageButtonPane);
        gui.setTitle(title.replace("%page%", String.valueOf(fireworkPane.getPage() + 1)));
        gui.show(p);
    }

    /**
     * The firework string must hold at least three ';'-separated parts, and the colour part must
     * hold three ':'-separated numbers. Fewer parts make the array lookups here and in the lore
     * below throw.
     */
    private void openFireworkEditor(Player p, PEPBuiltEmote builtEmote, String fireworkString) {
        String[] ss = fireworkString.split(";");
        String type = ss[0];
        String flicker = ss[1];
        String colors = ss[2];
        /* Firework Editor */
        String title = colorPlaceholders(p, fileManager.getGUI().getString("firework-builder.title"));
        int rows = fileManager.getGUI().getInt("firework-builder.rows");
        ChestGui gui = new ChestGui(rows, title);
        StaticPane pane = new StaticPane(9, rows);
        // Each remaining key under "firework-builder" becomes one button at its configured slot.
        // The key name also picks the click action in the switch below.
        for (String key : fileManager.getGUI().getConfigurationSection("firework-builder").getKeys(false)) {
            if (key.equalsIgnoreCase("title") || key.equalsIgnoreCase("rows") || key.equalsIgnoreCase("back-menu")) {
                continue;
            }
            int slot = Math.min(fileManager.getGUI().getInt("firework-builder." + key + ".slot"), rows * 9 - 1);
            ItemStack editorItemStack = getEditorItemStack(p, "firework-builder." + key, builtEmote);
            // Turns a key such as "type-ball-large" into "BALL_LARGE", so it can be compared with
            // the type part of the firework string to highlight the selected type.
            String typeName = key.replace("type-", "").replace("-", "_").toUpperCase();
            // Only one of the two flicker buttons is shown: "flicker-on" while flicker is "true",
            // and "flicker-off" otherwise. Clicking the shown one flips the value.
            if (flicker.equalsIgnoreCase("true") && key.equalsIgnoreCase("flicker-off") || !flicker.equalsIgnoreCase("true") && key.equalsIgnoreCase("flicker-on")) {
                continue;
            }
            if (ss[0].equalsIgnoreCase(typeName)) {
                // The enchantment only adds a glint to mark the current type; it has no other role
                // in the menu.
                editorItemStack.addUnsafeEnchantment(Enchantment.DURABILITY, 1);
            }
            if (key.equalsIgnoreCase("color-menu")) {
                ItemMeta itemMeta = editorItemStack.getItemMeta();
                List<String> lore = itemMeta.getLore();
                List<String> coloredLore = new ArrayList<>();
                for (String loreLine : lore) {
                    // %r%, %g% and %b% in the lore are filled from the colour part of the firework
                    // string.
                    coloredLore.add(ChatColor.translateAlternateColorCodes('&', loreLine.replace("%r%", colors.split(":")[0]).replace("%g%", colors.split(":")[1]).replace("%b%", colors.split(":")[2])));
                }
                itemMeta.setLore(coloredLore);
                editorItemStack.setItemMeta(itemMeta);
            }
            pane.addItem(new GuiItem(editorItemStack, event -> {
                event.setCancelled(true);
                // Each type button reopens the editor with only the type replaced, keeping flicker
                // and colour. A key with no case here goes back to the emote creator.
                switch (key) {
                    case "type-ball":
                        openFireworkEditor(p, builtEmote, "BALL;" + flicker + ";" + colors);
                        return;
                    case "type-ball-large":
                        openFireworkEditor(p, builtEmote, "BALL_LARGE;" + flicker + ";" + colors);
                        return;
                    case "type-creeper":
                        openFireworkEditor(p, builtEmote, "CREEPER;" + flicker + ";" + colors);
                        return;
                    case "type-burst":
                        openFireworkEditor(p, builtEmote, "BURST;" + flicker + ";" + colors);
                        return;
                    case "type-star":
                        openFireworkEditor(p, builtEmote, "STAR;" + flicker + ";" + colors);
                        return;
                    case "color-menu":
                        openColorMenu(p, builtEmote, "firework", type + ";" + flicker + ";" + colors, "");
                        return;
                    case "flicker-on":
                        openFireworkEditor(p, builtEmote, type + ";false;" + colors);
                        return;
                    case "flicker-off":
                        openFireworkEditor(p, builtEmote, type + ";true;" + colors);
                        return;
                    case "save": {
                        List<String> fireworks = builtEmote.getFireworks();
                        // Saves the string this editor was opened with. Every change reopens the
                        // editor with a new string, so that string already holds all the choices
                        // made.
                        fireworks.add(fireworkString);
                        builtEmote.setFireworks(fireworks);
                        openFireworkList(p, builtEmote);
                        return;
                    }
                    default:
                        openEmoteCreator(p, builtEmote);
                }
            }), slot % 9, slot / 9);
        }
        //Back Menu Button
        int slot = Math.min(fileManager.getGUI().getInt("firework-builder.back-menu.slot"), rows * 9 - 1);
        ItemStack backItem = getItemStack("firework-builder.back-menu", p.getName(), "");
        pane.addItem(new GuiItem(backItem, event -> {
            event.setCancelled(true);
            openEmoteCreator(p, builtEmote);
        }), slot % 9, slot / 9);
        gui.addPane(pane);
        gui.show(p);
    }

    /**
     * object selects the colour being edited: "firework" reads and writes the colour part of
     * fireworkString ("R:G:B"), while "particle" and "add-particle" read color ("R,G,B") and write
     * it back to the emote. Any other value shows the menu, but its buttons change nothing.
     */
    private void openColorMenu(Player p, PEPBuiltEmote builtEmote, String object, String fireworkString, String color) {
        /* Color Menu */
        String title = colorPlaceholders(p, fileManager.getGUI().getString("color-menu.title").replace("%object%", object));
        // The colour menu always uses a full six-row chest, so configured slots are capped at 53.
        int rows = 6;
        ChestGui gui = new ChestGui(rows, title);
        StaticPane pane = new StaticPane(0, 0, 9, 6);
        String[] ss;
        if (object.equals("firework")) {
            ss = fireworkString.split(";")[2].split(":");
        } else {
            ss = color.split(",");
        }

        int r = Integer.parseInt(ss[0]);
        int g = Integer.parseInt(ss[1]);
        int b = Integer.parseInt(ss[2]);
        for (String key : fileManager.getGUI().getConfigurationSection("color-menu").getKeys(false)) {
            // The rgb- keys are skipped here because the red, green, blue and example buttons are
            // built by hand below.
            if (key.equalsIgnoreCase("title") || key.equalsIgnoreCase("back-menu") || key.startsWith("rgb-")) {
                continue;
            }
            int slot = Math.min(fileManager.getGUI().getInt("color-menu." + key + ".slot"), rows * 9 - 1);
            ItemStack editorItemStack = getEditorItemStack(p, "color-menu." + key, builtEmote);
            // Each preset button needs an "rgb" entry as "R:G:B". It tints a leather chestplate
            // and is the colour applied on click, with ':' turned into ',' for particles.
            String rgb = fileManager.getGUI().getString("color-menu." + key + ".rgb");
            if (editorItemStack.getType() == Material.LEATHER_CHESTPLATE) {
                LeatherArmorMeta itemMeta = (LeatherArmorMeta) editorItemStack.getItemMeta();
                String[] rgbParts = rgb.split(":");
                itemMeta.setColor(Color.fromRGB(Integer.parseInt(rgbParts[0]), Integer.parseInt(rgbParts[1]), Integer.parseInt(rgbParts[2])));
                editorItemStack.setItemMeta(itemMeta);
            }
            ItemMeta itemMeta = editorItemStack.getItemMeta();
            List<String> lore = itemMeta.getLore();
            List<String> list = new ArrayList<>();
            for (String loreLine : lore) {
                list.add(ChatColor.translateAlternateColorCodes('&', loreLine.replace("%r%", String.valueOf(r)).replace("%g%", String.valueOf(g)).replace("%b%", String.valueOf(b))));
            }
            itemMeta.setLore(list);
            editorItemStack.setItemMeta(itemMeta);
            pane.addItem(new GuiItem(editorItemStack, event -> {
                event.setCancelled(true);
                if (object.equals("firework")) {
                    String[] fireworkParts = fireworkString.split(";");
                    openFireworkEditor(p, builtEmote, fireworkParts[0] + ";" + fireworkParts[1] + ";" + rgb);
                } else if (object.equals("particle")) {
                    builtEmote.setParticleColor(rgb.replace(":", ","));
                    openParticleMenu(p, builtEmote);
                } else if (object.equals("add-particle")) {
                    builtEmote.setParticleAddColor(rgb.replace(":", ","));
                    openParticleMenu(p, builtEmote);
                }
            }), slot % 9, slot / 9);
        }
        //RGB Red Button
        int rSlot = Math.min(fileManager.getGUI().getInt("color-menu.rgb-red.slot"), rows * 9 - 1);
        ItemStack itemStackR = getEditorItemStack(p, "color-menu.rgb-red", builtEmote);
        ItemMeta itemMetaR = itemStackR.getItemMeta();
        List<String> loreR = itemMetaR.getLore();
        List<String> loreListR = new ArrayList<>();
        for (String loreLine : loreR) {
            loreListR.add(ChatColor.translateAlternateColorCodes('&', loreLine.replace("%r%", String.valueOf(r)).replace("%g%", String.valueOf(g)).replace("%b%", String.valueOf(b))));
        }
        itemMetaR.setLore(loreListR);
        itemStackR.setItemMeta(itemMetaR);
        pane.addItem(new GuiItem(itemStackR, event -> {
            event.setCancelled(true);
            // The click type moves the channel by 1 (plain click) or 10 (shift click), and a
            // middle click resets it to 0. Other click types keep the value and only reopen the
            // menu. Example: r = 120 and a shift-right click give 110.
            ClickType click = event.getClick();
            int i = r;
            if (click.equals(ClickType.LEFT)) {
                i = i + 1;
            } else if (click.equals(ClickType.RIGHT)) {
                i = i - 1;
            } else if (click.equals(ClickType.SHIFT_LEFT)) {
                i = i + 10;
            } else if (click.equals(ClickType.SHIFT_RIGHT)) {
                i = i - 10;
            } else if (click.equals(ClickType.MIDDLE)) {
                i = 0;
            }
            // Particle colours are stored on the emote at once. A firework colour only lives in
            // the string passed along until the editor is saved.
            switch (object) {
                case "firework": {
                    String[] fireworkParts = fireworkString.split(";");
                    String newColor = i + ":" + g + ":" + b;
                    // The original particle colour is passed through unchanged, since the firework
                    // path reads its colour from fireworkString instead.
                    openColorMenu(p, builtEmote, object, fireworkParts[0] + ";" + fireworkParts[1] + ";" + newColor, color);
                    break;
                }
                case "particle": {
                    String newColor = i + "," + g + "," + b;
                    builtEmote.setParticleColor(newColor);
                    openColorMenu(p, builtEmote, object, fireworkString, newColor);
                    break;
                }
                case "add-particle": {
                    String newColor = i + "," + g + "," + b;
                    builtEmote.setParticleAddColor(newColor);
                    openColorMenu(p, builtEmote, object, fireworkString, newColor);
                    break;
                }
            }
        }), rSlot % 9, rSlot / 9);
        //RGB Green Button
        int gSlot = Math.min(fileManager.getGUI().getInt("color-menu.rgb-green.slot"), rows * 9 - 1);
        ItemStack itemStackG = getEditorItemStack(p, "color-menu.rgb-green", builtEmote);
        ItemMeta itemMetaG = itemStackG.getItemMeta();
        List<String> loreG = itemMetaG.getLore();
        List<String> loreListG = new ArrayList<>();
        for (String loreLine : loreG) {
            loreListG.add(ChatColor.translateAlternateColorCodes('&', loreLine.replace("%r%", String.valueOf(r)).replace("%g%", String.valueOf(g)).replace("%b%", String.valueOf(b))));
        }
        itemMetaG.setLore(loreListG);
        itemStackG.setItemMeta(itemMetaG);
        pane.addItem(new GuiItem(itemStackG, event -> {
            event.setCancelled(true);
            ClickType click = event.getClick();
            int i = g;
            if (click.equals(ClickType.LEFT)) {
                i = i + 1;
            } else if (click.equals(ClickType.RIGHT)) {
                i = i - 1;
            } else if (click.equals(ClickType.SHIFT_LEFT)) {
                i = i + 10;
            } else if (click.equals(ClickType.SHIFT_RIGHT)) {
                i = i - 10;
            } else if (click.equals(ClickType.MIDDLE)) {
                i = 0;
            }
            if (object.equals("firework")) {
                String[] fireworkParts = fireworkString.split(";");
                String newColor = r + ":" + i + ":" + b;
                openColorMenu(p, builtEmote, object, fireworkParts[0] + ";" + fireworkParts[1] + ";" + newColor, color);
            } else if (object.equals("particle")) {
                String newColor = r + "," + i + "," + b;
                builtEmote.setParticleColor(newColor);
                openColorMenu(p, builtEmote, object, fireworkString, newColor);
            } else if (object.equals("add-particle")) {
                String newColor = r + "," + i + "," + b;
                builtEmote.setParticleAddColor(newColor);
                openColorMenu(p, builtEmote, object, fireworkString, newColor);
            }
        }), gSlot % 9, gSlot / 9);
        //RGB Blue Button
        int bSlot = Math.min(fileManager.getGUI().getInt("color-menu.rgb-blue.slot"), rows * 9 - 1);
        ItemStack itemStackB = getEditorItemStack(p, "color-menu.rgb-blue", builtEmote);
        ItemMeta itemMetaB = itemStackB.getItemMeta();
        List<String> loreB = itemMetaB.getLore();
        List<String> loreListB = new ArrayList<>();
        for (String loreLine : loreB) {
            loreListB.add(ChatColor.translateAlternateColorCodes('&', loreLine.replace("%r%", String.valueOf(r)).replace("%g%", String.valueOf(g)).replace("%b%", String.valueOf(b))));
        }
        itemMetaB.setLore(loreListB);
        itemStackB.setItemMeta(itemMetaB);
        pane.addItem(new GuiItem(itemStackB, event -> {
            event.setCancelled(true);
            ClickType click = event.getClick();
            int i = b;
            if (click.equals(ClickType.LEFT)) {
                i = i + 1;
            } else if (click.equals(ClickType.RIGHT)) {
                i = i - 1;
            } else if (click.equals(ClickType.SHIFT_LEFT)) {
                i = i + 10;
            } else if (click.equals(ClickType.SHIFT_RIGHT)) {
                i = i - 10;
            } else if (click.equals(ClickType.MIDDLE)) {
                i = 0;
            }
            if (object.equals("firework")) {
                String[] fireworkParts = fireworkString.split(";");
                String newColor = r + ":" + g + ":" + i;
                openColorMenu(p, builtEmote, object, fireworkParts[0] + ";" + fireworkParts[1] + ";" + newColor, color);
            } else if (object.equals("particle")) {
                String newColor = r + "," + g + "," + i;
                builtEmote.setParticleColor(newColor);
                openColorMenu(p, builtEmote, object, fireworkString, newColor);
            } else if (object.equals("add-particle")) {
                String newColor = r + "," + g + "," + i;
                builtEmote.setParticleAddColor(newColor);
                openColorMenu(p, builtEmote, object, fireworkString, newColor);
            }
        }), bSlot % 9, bSlot / 9);
        //RGB Example Button
        int exampleSlot = Math.min(fileManager.getGUI().getInt("color-menu.rgb-example.slot"), rows * 9 - 1);
        ItemStack itemStackRGB = getEditorItemStack(p, "color-menu.rgb-example", builtEmote);
        ItemMeta itemMetaRGB = itemStackRGB.getItemMeta();
        List<String> loreRGB = itemMetaRGB.getLore();
        List<String> loreListRGB = new ArrayList<>();
        for (String loreLine : loreRGB) {
            loreListRGB.add(ChatColor.translateAlternateColorCodes('&', loreLine.replace("%r%", String.valueOf(r)).replace("%g%", String.valueOf(g)).replace("%b%", String.valueOf(b))));
        }
        itemMetaRGB.setLore(loreListRGB);
        itemStackRGB.setItemMeta(itemMetaRGB);
        // The example button is tinted with the current r, g and b, so the player sees the colour
        // the three channel buttons have built.
        if (itemStackRGB.getType() == Material.LEATHER_CHESTPLATE) {
            LeatherArmorMeta itemMetaLeather = (LeatherArmorMeta) itemStackRGB.getItemMeta();
            itemMetaLeather.setColor(Color.fromRGB(r, g, b));
            itemStackRGB.setItemMeta(itemMetaLeather);
        }
        pane.addItem(new GuiItem(itemStackRGB, event -> {
            event.setCancelled(true);
            // Confirming returns to the screen that opened this menu, carrying the current colour
            // with it.
            if (object.equals("firework")) {
                String[] fireworkParts = fireworkString.split(";");
                String newFireworkColor = r + ":" + g + ":" + b;
                openFireworkEditor(p, builtEmote, fireworkParts[0] + ";" + fireworkParts[1] + ";" + newFireworkColor);
            } else if (object.equals("particle")) {
                String particleColor = r + "," + g + "," + b;
                builtEmote.setParticleColor(particleColor);
                openParticleMenu(p, builtEmote);
            } else if (object.equals("add-particle")) {
                String particleColor = r + "," + g + "," + b;
                builtEmote.setParticleAddColor(particleColor);
                openParticleMenu(p, builtEmote);
            }
        }), exampleSlot % 9, exampleSlot / 9);
        //Back Menu Button
        int slot = Math.min(fileManager.getGUI().getInt("color-menu.back-menu.slot"), rows * 9 - 1);
        pane.addItem(new GuiItem(getEditorItemStack(p, "color-menu.back-menu", builtEmote), event -> {
            event.setCancelled(true);
            event.setCancelled(true);
            if (object.equals("firework")) {
                openFireworkEditor(p, builtEmote, fireworkString);
            } else if (object.contains("particle")) {
                openParticleMenu(p, builtEmote);
            }
        }), slot % 9, slot / 9);
        gui.addPane(pane);
        gui.show(p);
    }
}
