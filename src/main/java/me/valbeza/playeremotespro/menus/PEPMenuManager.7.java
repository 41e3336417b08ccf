package me.valbeza.playeremotespro.menus;
import com.github.stefvanschie.inventoryframework.gui.GuiItem;
import com.github.stefvanschie.inventoryframework.gui.type.AnvilGui;
import com.github.stefvanschie.inventoryframework.gui.type.ChestGui;
import com.github.stefvanschie.inventoryframework.pane.PaginatedPane;
import com.github.stefvanschie.inventoryframework.pane.StaticPane;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import me.valbeza.playeremotespro.utils.PEPBuiltEmote;
import me.valbeza.playeremotespro.utils.PEPFileManager;

import net.md_5.bungee.api.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class PEPMenuManager {
    private final PEPFileManager fileManager;

    // chest menu for selecting or searching a material
    private void openSelectMaterial(Player player, PEPBuiltEmote builtEmote, String search, String object) {
        // pick the gui section and the allowed material kinds for the edited object
        boolean toggleB = true;
        boolean toggleI = true;
        boolean toggleH = false;
        String sn = "";
        // Any object not listed here leaves sn empty, so the config lookups below resolve at the
        // root section.
        switch (object) {
            case "itemsplash-material":
                sn = "itemsplash-select-item";
                toggleH = true;
                break;
            case "icon":
                sn = "select-material";
                toggleH = true;
                break;
            case "particle-item-material": // fallthrough
            case "particle-add-item-material":
                sn = "select-particle-item";
                toggleB = false;
                break;
            case "particle-block-material": // fallthrough
            case "particle-add-block-material":
                sn = "select-particle-block";
                toggleI = false;
                break;
            case "armorstand-hand":
                sn = "armor-stand-select-main";
                toggleH = true;
                break;
            case "armorstand-offhand":
                sn = "armor-stand-select-off";
                toggleH = true;
                break;
            case "armorstand-helmet":
                sn = "armor-stand-select-helmet";
                toggleH = true;
                break;
            case "armorstand-chest":
                sn = "armor-stand-select-chest";
                toggleH = true;
                break;
            case "armorstand-leggings":
                sn = "armor-stand-select-leggings";
                toggleH = true;
                break;
            case "armorstand-boots":
                sn = "armor-stand-select-boots";
                toggleH = true;
                break;
        }

        String title = colorPlaceholders(player, this.fileManager.getGUI().getString(sn + ".title"));
        int rows = this.fileManager.getGUI().getInt(sn + ".rows");
        ChestGui gui = new ChestGui(rows, title); // create gui w/ custom title
        // The paginated area spans every row but the last, which is left free for the navigation,
        // back, custom, head and block buttons placed by slot from the gui config.
        PaginatedPane pages = new PaginatedPane(9, rows - 1);
        List<GuiItem> buttons = new ArrayList<>();
        // if searching for a block, toggleI = false
        // if searching for an item, toggleB = false
        boolean headToggle = false;
        // A search starting with "HEAD:" switches to head mode; the text after the prefix is the
        // filter, and an empty filter lists every head.
        if (search.startsWith("HEAD:")) {
            headToggle = true;
        }
        // Head mode only takes effect for objects that allow heads (toggleH); particle selections
        // fall back to the material list even when the search has the prefix.
        if (headToggle && toggleH) {
            // The head names are copied into a new list and sorted, so the buttons appear in
            // alphabetical order.
            java.util.List<String> headTypes = new java.util.ArrayList<>(this.fileManager.getHeads().getKeys(false));
            Collections.sort(headTypes);
            for (String headType : headTypes) {
                // Keys named "prefix" or starting with "anim_" in the heads file are skipped and
                // never shown as selectable heads.
                if (headType.equals("prefix")) continue;
                if (headType.startsWith("anim_")) continue;
                // A head is skipped only when a filter is given and its name does not contain it,
                // so "HEAD:" with nothing after it keeps every head.
                if (!headType.contains(search.replace("HEAD:", "")) && // look for specified head
                        !search.replace("HEAD:", "").equals("")) // no value given, all heads
                    continue;

                ItemStack itemStack = createSkull(buildURL(headType));
                ItemMeta itemMeta = itemStack.getItemMeta();

                List<String> lore = new ArrayList<>(Collections.singletonList(ChatColor.translateAlternateColorCodes('&', "&a&lClick to use!")));
                itemMeta.setDisplayName(headType);
                itemMeta.setLore(lore);
                itemStack.setItemMeta(itemMeta);
                buttons.add(new GuiItem(itemStack, e -> {
                    e.setCancelled(true);

                    // The skull is built again inside the click handler, and only this copy
                    // carries the "HEAD:<name>" lore; the displayed button holds the click prompt
                    // instead.
                    ItemStack headStack = createSkull(buildURL(headType));
                    ItemMeta headMeta = headStack.getItemMeta();
                    List<String> headLore = new ArrayList<>();
                    headLore.add("HEAD:" + headType);
                    headMeta.setLore(headLore);
                    headStack.setItemMeta(headMeta);

                    // Icon and item splash store the head as a "HEAD:" string, while the armor
                    // stand slots store the built skull stack itself.
                    switch (object) {
                        case "itemsplash-material":
                            builtEmote.setsItem("HEAD:" + headType);
                            openItemSplashMenu(player, builtEmote);
                            break;
                        case "icon":
                            builtEmote.setIcon("HEAD:" + headType);
                            openEmoteCreator(player, builtEmote);
                            break;
                        case "armorstand-hand":
                            builtEmote.setAsMain(headStack);
                            openArmorStandMenu(player, builtEmote);
                            break;
                        case "armorstand-offhand":
                            builtEmote.setAsOff(headStack);
                            openArmorStandMenu(player, builtEmote);
                            break;
                        case "armorstand-helmet":
                            builtEmote.setAsHelmet(headStack);
                            openArmorStandMenu(player, builtEmote);
                            break;
                        case "armorstand-chest":
                            builtEmote.setAsChest(headStack);
                            openArmorStandMenu(player, builtEmote);
                            break;
                        case "armorstand-leggings":
                            builtEmote.setAsLegs(headStack);
                            openArmorStandMenu(player, builtEmote);
                            break;
                        case "armorstand-boots":
                            builtEmote.setAsBoots(headStack);
                            openArmorStandMenu(player, builtEmote);
                            break;
                    }
                }));
            }
        } else {
            // Material mode: toggleB false leaves out blocks and toggleI false leaves out items,
            // as set by the particle cases above.
            buttons = getMaterials(builtEmote, toggleB, toggleI, object, search);
        }

        pages.populateWithGuiItems(buttons);
        // static pane for custom item button
        int slot = this.fileManager.getGUI().getInt(sn + ".custom.slot");
        // Clamp to the last slot of the chest so a configured slot past the grid still lands
        // inside it; with 3 rows, slot 40 becomes 26, giving column 8 and row 2.
        slot = Math.min(slot, rows * 9 - 1);
        StaticPane back = new StaticPane(slot % 9, slot / 9, 1, 1);
        ItemStack custItem = getItemStack(sn + ".custom", player.getName(), "");
        // The custom button always opens the anvil in search mode, so the typed text comes back
        // here as a filter and is not stored directly.
        GuiItem custItemButton = new GuiItem(custItem, event -> {
            event.setCancelled(true);
            // open anvil menu for typing custom item
            openAnvilText(player, builtEmote, object, true);
        });
        back.addItem(custItemButton, 0, 0);
        // Head and block toggle buttons are only added for objects that can take a head.
        if (toggleH) {
            // static pane for head button
            int headSlot = this.fileManager.getGUI().getInt(sn + ".head.slot");
            headSlot = Math.min(headSlot, rows * 9 - 1);
            StaticPane headPane = new StaticPane(headSlot % 9, headSlot / 9, 1, 1);
            // head button
            ItemStack headItem = getItemStack(sn + ".head", player.getName(), "");
            GuiItem headButton = new GuiItem(headItem, event -> {
                event.setCancelled(true);
                // open inventory for selecting heads, turn on head mode
                openSelectMaterial(player, builtEmote, "HEAD:", object);
            });
            headPane.addItem(headButton, 0, 0);
            // static pane for block button
            int blockSlot = this.fileManager.getGUI().getInt(sn + ".block.slot");
            blockSlot = Math.min(blockSlot, rows * 9 - 1);
            StaticPane blockPane = new StaticPane(blockSlot % 9, blockSlot / 9, 1, 1);
            // block button
            ItemStack blockItem = getItemStack(sn + ".block", player.getName(), "");
            GuiItem blockButton = new GuiItem(blockItem, event -> {
                event.setCancelled(true);
                // open inventory for selecting materials, turn off head mode
                openSelectMaterial(player, builtEmote, "", object);
            });
            blockPane.addItem(blockButton, 0, 0);
            gui.addPane(headPane);
            gui.addPane(blockPane);
        }
        // static pane for the next and last
        int lastSlot = this.fileManager.getGUI().getInt(sn + ".last-page.slot");
        lastSlot = Math.min(lastSlot, rows * 9 - 1);
        int nextSlot = this.fileManager.getGUI().getInt(sn + ".next-page.slot");
        nextSlot = Math.min(nextSlot, rows * 9 - 1);
        StaticPane last = new StaticPane(lastSlot % 9, lastSlot / 9, 1, 1);
        StaticPane next = new StaticPane(nextSlot % 9, nextSlot / 9, 1, 1);
        // back button
        int backSlot = this.fileManager.getGUI().getInt(sn + ".back-menu.slot");
        backSlot = Math.min(backSlot, rows * 9 - 1);
        StaticPane back2 = new StaticPane(backSlot % 9, backSlot / 9, 1, 1);
        ItemStack backItem = getItemStack(sn + ".back-menu", player.getName(), "");
        GuiItem backButton = new GuiItem(backItem, event -> {
            event.setCancelled(true);
            // return to the menu the selection was opened from
            switch (object) {
                case "itemsplash-material":
                    openItemSplashMenu(player, builtEmote);
                    break;
                case "icon":
                    openEmoteCreator(player, builtEmote);
                    break;
                case "particle-item-material":
                case "particle-block-material":
                    openParticleMenu(player, builtEmote);
                    break;
                case "armorstand-hand":
                case "armorstand-offhand":
                case "armorstand-helmet":
                case "armorstand-chest":
                case "armorstand-leggings":
                case "armorstand-boots":
                    openArmorStandMenu(player, builtEmote);
                    break;
            }
        });
        back2.addItem(backButton, 0, 0);
        gui.addPane(back2);

        // create item stack
        ItemStack itemStack2 = getItemStack(sn + ".last-page", player.getName(), "");
        // create gui item with function
        GuiItem lastPage = new GuiItem(itemStack2, event -> {
            // Page changes keep last and next visible in step with the current page, and the
            // title's %page% is shown 1-based.
            pages.setPage(pages.getPage() - 1);
            // On page 0 there is nothing before it, so the last-page button is hidden.
            if (pages.getPage() == 0) {
                last.setVisible(false);
            }
            next.setVisible(true);
            gui.setTitle(title.replace("%page%", String.valueOf(pages.getPage() + 1)));
            gui.update();
        });
        // add gui item to pane
        last.addItem(lastPage, 0, 0);
        // disable it
        last.setVisible(false);
        // create item stack
        if (pages.getPage() != pages.getPages() - 1 && buttons.size() != 0) {
            ItemStack itemStack3 = getItemStack(sn + ".next-page", player.getName(), "");
            // create gui item with function
            GuiItem nextPage = new GuiItem(itemStack3, event -> {
                pages.setPage(pages.getPage() + 1);
                // Once the final page is reached, next-page is hidden.
                if (pages.getPage() == pages.getPages() - 1) {
                    next.setVisible(false);
                }
                last.setVisible(true);
                gui.setTitle(title.replace("%page%", String.valueOf(pages.getPage() + 1)));
                gui.update();
            });
            // add gui item to pane if there is more than 1 page
            next.addItem(nextPage, 0, 0);
        }

        // add panes
        gui.addPane(pages);
        gui.addPane(last);
        gui.addPane(next);
        gui.addPane(back);
        // The title is set again here so %page% shows 1 on first open; the constructor got the raw
        // title.
        gui.setTitle(title.replace("%page%", String.valueOf(pages.getPage() + 1)));
        gui.show(player);


    }
    // ChestGui for emote's save confirmation
    private void openConfirmationSave(Player player, PEPBuiltEmote builtEmote) {
        String text = this.fileManager.getGUI().getString("confirmation-menu-save.title");
        int rows = this.fileManager.getGUI().getInt("confirmation-menu-save.rows");
        String placeholder = colorPlaceholders(player, text);
        ChestGui gui = new ChestGui(rows, placeholder); // create gui w/ custom title
        // The confirmation pane covers the whole chest, so each button is placed by column slot %
        // 9 and row slot / 9.
        StaticPane confirmation = new StaticPane(9, rows);
        int slot = this.fileManager.getGUI().getInt("confirmation-menu-save.info-card.slot");
        // Clamped so an out-of-range configured slot still falls inside the chest.
        slot = Math.min(slot, rows * 9 - 1);
        // add info card GUI item
        GuiItem guiItem = new GuiItem(getEditorItemStack(player, "confirmation-menu-save.info-card", builtEmote), e -> e.setCancelled(true));
        // add this gui item to the pane
        confirmation.addItem(guiItem, slot % 9, slot / 9);
        // create confirmation gui item
        slot = this.fileManager.getGUI().getInt("confirmation-menu-save.confirm.slot");
        slot = Math.min(slot, rows * 9 - 1);
        GuiItem toConfirm = new GuiItem(getEditorItemStack(player, "confirmation-menu-save.confirm", builtEmote), e -> {
            // stop player from taking item
            e.setCancelled(true);
            // save emote
            saveEmote(builtEmote);
            // remove built emote from in-progress
            PEPBuiltEmote.inProgress.remove(builtEmote);
            // open editor menu
            openEditorMainMenu(player);
        });
        // add gui item to pane
        confirmation.addItem(toConfirm, slot % 9, slot / 9);
        // create cancel gui item
        slot = this.fileManager.getGUI().getInt("confirmation-menu-save.cancel.slot");
        slot = Math.min(slot, rows * 9 - 1);
        GuiItem toCancel = new GuiItem(getEditorItemStack(player, "confirmation-menu-save.cancel", builtEmote), e -> {
            e.setCancelled(true);
            openEmoteCreator(player, builtEmote);
        });
        // add this gui item to pane
        confirmation.addItem(toCancel, slot % 9, slot / 9);
        // add pane
        gui.addPane(confirmation);
        // open confirmation menu
        gui.show(player);
    }

    // ChestGui for suggestion's approve confirmation
    private void openConfirmationApprove(Player player, PEPBuiltEmote builtEmote) {
        String text = this.fileManager.getGUI().getString("confirmation-menu-approve.title");
        int rows = this.fileManager.getGUI().getInt("confirmation-menu-approve.rows");
        String placeholder = colorPlaceholders(player, text);
        ChestGui gui = new ChestGui(rows, placeholder); // create gui w/ custom title
        StaticPane confirmation = new StaticPane(9, rows);
        int slot = this.fileManager.getGUI().getInt("confirmation-menu-approve.info-card.slot");
        slot = Math.min(slot, rows * 9 - 1);
        // add info card GUI item
        GuiItem guiItem = new GuiItem(getEditorItemStack(player, "confirmation-menu-approve.info-card", builtEmote), e -> e.setCancelled(true));
        // add this gui item to the pane
        confirmation.addItem(guiItem, slot % 9, slot / 9);
        // create confirmation gui item
        slot = this.fileManager.getGUI().getInt("confirmation-menu-approve.confirm.slot");
        slot = Math.min(slot, rows * 9 - 1);
        GuiItem toConfirm = new GuiItem(getEditorItemStack(player, "confirmation-menu-approve.confirm", builtEmote), e -> {
            // stop player from taking item
            e.setCancelled(true);
            // set suggestion to false
            builtEmote.setSuggestion(false);
            // save emote
            saveEmote(builtEmote);
            // remove suggestion
            fileManager.getSuggestions().set(builtEmote.getName(), null);
            // remove built emote from in-progress
            PEPBuiltEmote.inProgress.remove(builtEmote);
            // open edit selection menu
            openEmoteEditSelection(player);
        });
        // add gui item to pane
        confirmation.addItem(toConfirm, slot % 9, slot / 9);
        // create cancel gui item
        slot = this.fileManager.getGUI().getInt("confirmation-menu-approve.cancel.slot");
        slot = Math.min(slot, rows * 9 - 1);
        GuiItem toCancel = new GuiItem(getEditorItemStack(player, "confirmation-menu-approve.cancel", builtEmote), e -> {
            e.setCancelled(true);
            openEmoteCreator(player, builtEmote);
        });
        // add this gui item to pane
        confirmation.addItem(toCancel, slot % 9, slot / 9);
        // add pane
        gui.addPane(confirmation);
        // open confirmation menu
        gui.show(player);
    }
    // ChestGui for editor's edit confirmation
    private void openConfirmationEdit(Player player, PEPBuiltEmote builtEmote) {
        String text = this.fileManager.getGUI().getString("confirmation-menu-edit.title");
        int rows = this.fileManager.getGUI().getInt("confirmation-menu-edit.rows");
        String placeholder = colorPlaceholders(player, text);
        ChestGui gui = new ChestGui(rows, placeholder); // create gui w/ custom title
        StaticPane confirmation = new StaticPane(9, rows);
        int slot = this.fileManager.getGUI().getInt("confirmation-menu-edit.info-card.slot");
        slot = Math.min(slot, rows * 9 - 1);
        // add info card GUI item
        GuiItem guiItem = new GuiItem(getEditorItemStack(player, "confirmation-menu-edit.info-card", builtEmote), e -> e.setCancelled(true));
        // add this gui item to the pane
        confirmation.addItem(guiItem, slot % 9, slot / 9);
        // create confirmation gui item
        slot = this.fileManager.getGUI().getInt("confirmation-menu-edit.confirm.slot");
        slot = Math.min(slot, rows * 9 - 1);
        GuiItem toConfirm = new GuiItem(getEditorItemStack(player, "confirmation-menu-edit.confirm", builtEmote), e -> {
            // stop player from taking item
            e.setCancelled(true);
            // save emote
            saveEmote(builtEmote);
            // remove built emote from in-progress
            PEPBuiltEmote.inProgress.remove(builtEmote);
            // open edit menu
            openEmoteEditSelection(player);
        });
        // add gui item to pane
        confirmation.addItem(toConfirm, slot % 9, slot / 9);
        // create cancel gui item
        slot = this.fileManager.getGUI().getInt("confirmation-menu-edit.cancel.slot");
        slot = Math.min(slot, rows * 9 - 1);
        GuiItem toCancel = new GuiItem(getEditorItemStack(player, "confirmation-menu-edit.cancel", builtEmote), e -> {
            // stop player from taking item
            e.setCancelled(true);
            // open emote creator menu
            openEmoteCreator(player, builtEmote);
        });
        // add this gui item to pane
        confirmation.addItem(toCancel, slot % 9, slot / 9);
        // add pane
        gui.addPane(confirmation);
        // open confirmation menu
        gui.show(player);
    }

    // ChestGui for editor's delete confirmation
    private void openConfirmationDelete(Player player, String emoteName) {
        String text = this.fileManager.getGUI().getString("confirmation-menu-delete.title");
        int rows = this.fileManager.getGUI().getInt("confirmation-menu-delete.rows");
        String placeholder = colorPlaceholders(player, text);
        ChestGui gui = new ChestGui(rows, placeholder); // create gui w/ custom title
        StaticPane confirmation = new StaticPane(9, rows);
        int slot = this.fileManager.getGUI().getInt("confirmation-menu-delete.info-card.slot");
        slot = Math.min(slot, rows * 9 - 1);
        // add info card GUI item
        GuiItem guiItem = new GuiItem(getItemStack("confirmation-menu-delete.info-card", player.getName(),""), e -> e.setCancelled(true));
        // add this gui item to the pane
        confirmation.addItem(guiItem, slot % 9, slot / 9);
        // create confirmation gui item
        slot = this.fileManager.getGUI().getInt("confirmation-menu-delete.confirm.slot");
        slot = Math.min(slot, rows * 9 - 1);
        GuiItem toConfirm = new GuiItem(getItemStack("confirmation-menu-delete.confirm", player.getName(),""), e -> {
            // stop player from taking item
            e.setCancelled(true);
            // remove emote
            fileManager.getEmotes().set(emoteName, null);
            fileManager.saveEmotes();
            // open delete menu
            openEmoteDeleteSelection(player);
        });
        // add gui item to pane
        confirmation.addItem(toConfirm, slot % 9, slot / 9);
        // create cancel gui item
        slot = this.fileManager.getGUI().getInt("confirmation-menu-delete.cancel.slot");
        slot = Math.min(slot, rows * 9 - 1);
        GuiItem toCancel = new GuiItem(getItemStack("confirmation-menu-delete.cancel", player.getName(),""), e -> {
            // stop player from taking item
            e.setCancelled(true);
            // open delete menu
            openEmoteDeleteSelection(player);
        });
        // add this gui item to pane
        confirmation.addItem(toCancel, slot % 9, slot / 9);
        // add pane
        gui.addPane(confirmation);
        // open confirmation menu
        gui.show(player);
    }
    // ChestGui for editor's reset confirmation
    private void openConfirmationReset(Player player, PEPBuiltEmote builtEmote) {
        String text = this.fileManager.getGUI().getString("confirmation-menu-reset.title");
        int rows = this.fileManager.getGUI().getInt("confirmation-menu-reset.rows");
        String placeholder = colorPlaceholders(player, text);
        ChestGui gui = new ChestGui(rows, placeholder); // create gui w/ custom title
        StaticPane confirmation = new StaticPane(9, rows);
        int slot = this.fileManager.getGUI().getInt("confirmation-menu-reset.info-card.slot");
        slot = Math.min(slot, rows * 9 - 1);
        // add info card GUI item
        GuiItem guiItem = new GuiItem(getItemStack("confirmation-menu-reset.info-card", player.getName(),""), e -> e.setCancelled(true));
        // add this gui item to the pane
        confirmation.addItem(guiItem, slot % 9, slot / 9);
        // create confirmation gui item
        slot = this.fileManager.getGUI().getInt("confirmation-menu-reset.confirm.slot");
        slot = Math.min(slot, rows * 9 - 1);
        GuiItem toConfirm = new GuiItem(getItemStack("confirmation-menu-reset.confirm", player.getName(),""), e -> {
            // stop player from taking item
            e.setCancelled(true);
            // remove built emote from in-progress
            PEPBuiltEmote.inProgress.remove(builtEmote);
            // open emote creator menu
            openEmoteCreator(player, PEPBuiltEmote.getBuiltEmote(player.getUniqueId().toString()));
        });
        // add gui item to pane
        confirmation.addItem(toConfirm, slot % 9, slot / 9);
        // create cancel gui item
        slot = this.fileManager.getGUI().getInt("confirmation-menu-reset.cancel.slot");
        slot = Math.min(slot, rows * 9 - 1);
        GuiItem toCancel = new GuiItem(getItemStack("confirmation-menu-reset.cancel", player.getName(),""), e -> {
            // stop player from taking item
            e.setCancelled(true);
            // open emote creator menu
            openEmoteCreator(player, builtEmote);
        });
        // add this gui item to pane
        confirmation.addItem(toCancel, slot % 9, slot / 9);
        // add pane
        gui.addPane(confirmation);
        // open confirmation menu
        gui.show(player);
    }

    // create anvil menu for player to type a text value or a search term
    private void openAnvilText(Player player, PEPBuiltEmote builtEmote, String object, boolean searching) {
        String titleSN;
        if (searching) {
            titleSN = "anvil-text-menu.search-title";
        } else {
            titleSN = "anvil-text-menu.text-title";
        }
        String text = this.fileManager.getGUI().getString(titleSN);
        String placeholder = ChatColor.translateAlternateColorCodes('&', text);
        // %object% in the title is replaced with the raw object key being edited.
        String title = placeholder.replace("%object%", object);
        // create anvil gui
        AnvilGui gui = new AnvilGui(title);
        // create info item stack
        ItemStack infoItem = getEditorItemStack(player, "anvil-text-menu.info-card", builtEmote);
        // create gui item using item stack and assign function
        GuiItem infoButton = new GuiItem(infoItem, event -> event.setCancelled(true));
        // add gui item to pane
        StaticPane info = new StaticPane(1, 1);
        info.addItem(infoButton, 0, 0);
        // add pane to gui
        gui.getFirstItemComponent().addPane(info);
        // The same info pane is added to both input slots of the anvil.
        gui.getSecondItemComponent().addPane(info);
        // create item stack
        ItemStack itemStack = getEditorItemStack(player, "anvil-text-menu.submit", builtEmote);
        // create gui item with function
        GuiItem submit = new GuiItem(itemStack, event -> {
            event.setCancelled(true);
            // The typed text is trimmed before use; an empty rename still reaches the handlers as
            // an empty string.
            String result = gui.getRenameText().trim();
            switch (object) {
                case "emote-name":
                    // Name, command and permission drop every space and are stored in lower case,
                    // so "My Emote" becomes "myemote".
                    if (result.contains(" ")) {
                        result = result.replace(" ", "");
                    }
                    builtEmote.setName(result.toLowerCase());
                    openEmoteCreator(player, builtEmote);
                    break;
                // The display name keeps its spaces and case.
                case "emote-display-name":
                    builtEmote.setDisplayName(result);
                    openEmoteCreator(player, builtEmote);
                    break;
                case "emote-command":
                    if (result.contains(" ")) {
                        result = result.replace(" ", "");
                    }
                    builtEmote.setCommand(result.toLowerCase());
                    openEmoteCreator(player, builtEmote);
                    break;
                case "emote-permission":
                    if (result.contains(" ")) {
                        result = result.replace(" ", "");
                    }
                    builtEmote.setPermission(result.toLowerCase());
                    openEmoteCreator(player, builtEmote);
                    break;
                // Material-type objects treat the typed text as a search and reopen the selection
                // filtered by it; the "particle-add-" objects match no case here, so submitting
                // does nothing for them.
                case "icon": // fallthrough
                case "particle-block-material":
                case "particle-item-material":
                case "armorstand-hand":
                case "armorstand-offhand":
                case "armorstand-helmet":
                case "armorstand-chest":
                case "armorstand-leggings":
                case "armorstand-boots":
                case "itemsplash-material":
                    // reopen material selection filtered by the typed text
                    openSelectMaterial(player, builtEmote, result, object);
                    break;
                case "sound":
                    openSoundSelection(player, builtEmote, result);
                    break;
                case "particle-text":
                    builtEmote.setParticleText(result);
                    openParticleMenu(player, builtEmote);
                    break;
            }

        });
        // add gui item to pane
        StaticPane submitButton = new StaticPane(1, 1);
        submitButton.addItem(submit, 0, 0);
        // add pane to gui
        gui.getResultComponent().addPane(submitButton);
        gui.show(player);
    }
}
