package me.valbeza.playeremotespro.menus;
import com.github.stefvanschie.inventoryframework.gui.GuiItem;
import com.github.stefvanschie.inventoryframework.gui.type.ChestGui;
import com.github.stefvanschie.inventoryframework.pane.PaginatedPane;
import com.github.stefvanschie.inventoryframework.pane.StaticPane;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.Set;
import me.valbeza.playeremotespro.PlayerEmotesProPlugin;
import me.valbeza.playeremotespro.actionmodules.PEPActions;
import me.valbeza.playeremotespro.utils.PEPBuiltEmote;
import me.valbeza.playeremotespro.utils.PEPFavoriteEmote;
import me.valbeza.playeremotespro.utils.PEPFileManager;

import net.md_5.bungee.api.ChatColor;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Builds and opens every chest GUI; each open call reads titles, rows, slots and items from the
 * GUI file at that moment, so edits to the file show up on the next open.
 */
public class PEPMenuManager { // Class that creates and opens all the GUIs for the player.

    private final PEPFileManager fileManager;

    private final boolean usingPAPI; // Stores if the server is using PlaceHolderAPI
    private final PlayerEmotesProPlugin plugin = PlayerEmotesProPlugin.getInstance();
    private final PEPActions actions;

    private final PEPFavoriteEmote favoriteEmote;

    public PEPMenuManager(
            PEPFileManager fileManager,
            PEPActions actions,
            PEPFavoriteEmote favoriteEmote
    ) {
        this.fileManager = fileManager;
        this.actions = actions;
        this.favoriteEmote = favoriteEmote;
        // Checked once at construction, so PlaceholderAPI must be loaded before this manager is
        // created for placeholders to be filled in.
        usingPAPI = Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null;
    }

    ////////////////
    // Main Menu //
    //////////////

    public void openMainMenu(Player player) { // Opens Main GUI Menu

        boolean showCategories = fileManager.getConfig().getBoolean("category.use");

        String title = fileManager.getGUI().getString("main-menu.title");
        int rows = fileManager.getGUI().getInt("main-menu.rows");

        String finalTitle = colorPlaceholders(player, title);

        ChestGui gui = new ChestGui(rows, finalTitle);

        {
            StaticPane pane = new StaticPane(9, rows);
            {
                // A slot of -1 survives Math.min and hides the button; any larger slot is clamped
                // to the last slot of the chest, so with 3 rows the limit is 26 and the default 23
                // stays, while a default of 31 would become 26.
                int selfSlot = Math.min(fileManager.getGUI().getInt("main-menu.self-emote.slot", 23), (rows * 9) - 1);
                if (selfSlot != -1) {
                    ItemStack itemStack = getItemStack("main-menu.self-emote", player.getName(), "");
                    pane.addItem(new GuiItem(itemStack, event -> {
                        event.setCancelled(true);
                        if (showCategories) {
                            openCategorySelection(player, "");
                        } else {
                            openEmoteSelection(player, "", "");
                        }
                    }), selfSlot % 9, selfSlot / 9);
                }

                int targetEmoteSlot = Math.min(fileManager.getGUI().getInt("main-menu.target-emote.slot", 25), (rows * 9) - 1);
                if (targetEmoteSlot != -1) {
                    String targetMaterial = fileManager.getGUI().getString("main-menu.target-emote.material");

                    // The "%all-players%" marker in the material turns the target button into a
                    // head that cycles through the online players instead of showing a fixed item.
                    if (targetMaterial != null && targetMaterial.contains("%all-players%")) {

                        int delay = 300; // Ticks until the player head stops cycling

                        // The player list is copied once when the menu opens, so players who join
                        // or leave later do not change the cycle.
                        List<Player> playerList = new ArrayList<>(Bukkit.getOnlinePlayers());
                        // Runs every 20 ticks, about once a second, starting at once; each run
                        // replaces the item in the same slot and redraws the GUI.
                        int timer = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
                            int i = 0;

                            @Override
                            public void run() {
                                Player p = playerList.get(i);
                                ItemStack playerHead = getPlayerHead(p.getName());
                                ItemMeta skull = playerHead.getItemMeta();

                                String displayName = fileManager.getGUI().getString("main-menu.target-emote.display-name");
                                String finalDisplayName = colorPlaceholders(player, displayName);

                                List<String> loreList = fileManager.getGUI().getStringList("main-menu.target-emote.lore");
                                List<String> finalLoreList = new ArrayList<>();

                                for (String line : loreList) {
                                    finalLoreList.add(ChatColor.translateAlternateColorCodes('&', colorPlaceholders(player, line)));
                                }

                                skull.setDisplayName(finalDisplayName);
                                skull.setLore(finalLoreList);
                                playerHead.setItemMeta(skull);
                                GuiItem guiItem = new GuiItem(playerHead, event -> {
                                    event.setCancelled(true);
                                    openTargetEmoteMenu(player);
                                });
                                pane.addItem(guiItem, targetEmoteSlot % 9, targetEmoteSlot / 9);
                                gui.update();
                                // Wraps back to the first player after the last, so the heads keep
                                // cycling until the task is cancelled.
                                if (playerList.size() == i + 1) {
                                    i = 0;
                                } else {
                                    i++;
                                }
                            }
                        }, 0, 20L);
                        // Cancels the repeating task after the delay, so with 300 ticks and a
                        // 20-tick period the head changes about 15 times and then stays on the
                        // last shown player.
                        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, () -> Bukkit.getServer().getScheduler().cancelTask(timer), delay);
                    } else if (targetMaterial != null && !targetMaterial.contains("%all-players%")) {
                        ItemStack itemStack = getItemStack("main-menu.target-emote", player.getName(), "");
                        pane.addItem(new GuiItem(itemStack, event -> {
                            event.setCancelled(true);
                            openTargetEmoteMenu(player);
                        }), targetEmoteSlot % 9, targetEmoteSlot / 9);
                    }
                }

                int emoteEditorSlot = Math.min(fileManager.getGUI().getInt("main-menu.emote-editor.slot", 31), (rows * 9) - 1);
                if (emoteEditorSlot != -1 && player.hasPermission("emotes.build")) {
                    ItemStack itemStack = getItemStack("main-menu.emote-editor", player.getName(), "");
                    pane.addItem(new GuiItem(itemStack, event -> {
                        event.setCancelled(true);
                        openEditorMainMenu(player);
                    }), emoteEditorSlot % 9, emoteEditorSlot / 9);
                }

                int randomEmoteSlot = Math.min(fileManager.getGUI().getInt("main-menu.random-emote.slot", 22), (rows * 9) - 1);
                if (randomEmoteSlot != -1 && player.hasPermission("emotes.random")) {
                    ItemStack itemStack = getItemStack("main-menu.random-emote", player.getName(), "");
                    pane.addItem(new GuiItem(itemStack, event -> {
                        event.setCancelled(true);
                        List<String> allEmotes = new ArrayList<>();

                        for (String emo : getAllEmotes("all")) {
                            String emoteName = emo;
                            String perm = fileManager.getEmotes().getString(emo + ".permission");

                            // Players with "emotes.random.all" may draw from every emote;
                            // otherwise only emotes whose own permission they hold are candidates.
                            if (player.hasPermission("emotes.random.all") || player.hasPermission(perm)) {
                                allEmotes.add(emoteName);
                            }
                        }
                        int i = new Random().nextInt(allEmotes.size());
                        String emoteName = allEmotes.get(i);
                        // The inventory is closed before the emote runs so its actions are not
                        // carried out with the menu still open.
                        player.closeInventory();
                        actions.doActions(player, emoteName, "");
                    }), randomEmoteSlot % 9, randomEmoteSlot / 9);
                }

                int noFavoriteEmoteSlot = Math.min(fileManager.getGUI().getInt("main-menu.no-favorite-emote.slot", 13), (rows * 9) - 1);
                if (noFavoriteEmoteSlot != -1 && player.hasPermission("emotes.favorite")) {
                    String fav = favoriteEmote.getFavEmote(player.getUniqueId().toString());
                    // An empty string marks a player with no favourite; any other value is taken
                    // as an emote name.
                    if (fav.equals("")) { // does not have a fav. Shows default icon
                        ItemStack itemStack = getItemStack("main-menu.no-favorite-emote", player.getName(), "");
                        pane.addItem(new GuiItem(itemStack, event -> event.setCancelled(true)), noFavoriteEmoteSlot % 9, noFavoriteEmoteSlot / 9);
                    } else { // has a fav
                        ItemStack itemStack = getEmoteItemStack(player, fav);
                        ItemMeta handledMeta = itemStack.getItemMeta();
                        // The favourite lines are added only when the emote item already has lore,
                        // so an emote without a tagline shows no extra text.
                        if (itemStack.hasItemMeta() && handledMeta != null && handledMeta.hasLore()) {
                            List<String> lore = handledMeta.getLore();
                            if (lore != null) {
                                for (String additionToFav : fileManager.getGUI().getStringList("main-menu.no-favorite-emote.addition-to-favorite")) {
                                    lore.add(ChatColor.translateAlternateColorCodes('&', additionToFav));
                                }
                                handledMeta.setLore(lore);
                            }
                        }
                        itemStack.setItemMeta(handledMeta);
                        pane.addItem(new GuiItem(itemStack, event -> {
                            event.setCancelled(true);
                            // A middle click clears the favourite and saves the file, while any
                            // other click plays the emote.
                            if(event.getClick() == ClickType.MIDDLE) {
                                // short circuit; instead of executing actions, simply REMOVE it as a fav
                                favoriteEmote.setFavEmote(player.getUniqueId().toString(), "");
                                fileManager.saveFavEmote();
                                player.closeInventory();
                                // The main menu is rebuilt from scratch so the favourite slot
                                // shows the default icon again.
                                openMainMenu(player); // re-open after deletion for a slight refresh
                            } else {
                                player.closeInventory();
                                actions.doActions(player, fav, "");
                            }

                        }), noFavoriteEmoteSlot % 9, noFavoriteEmoteSlot / 9);
                    }
                }

                gui.addPane(pane);
            }
        }
        gui.show(player);
    }

    ////////////////////////////////
    // Select Category  Menu //////
    //////////////////////////////

    public void openCategorySelection(Player player, String targetName) { // Opens GUI to player

        String guiTitle = fileManager.getGUI().getString("select-category.title");
        int rows = fileManager.getGUI().getInt("select-category.rows");


        String guiTitleFinal = colorPlaceholders(player, guiTitle);

        ChestGui gui = new ChestGui(rows, guiTitleFinal);

        {
            // One row less than the chest leaves the bottom row free for the back and target
            // icons.
            StaticPane pane = new StaticPane(9, rows - 1);
            // Populate Pane with Items
            for (String categoryName : fileManager.getGUI().getConfigurationSection("select-category").getKeys(false)) {

                // These keys hold menu settings, not categories, so they are skipped while every
                // other key under the section is shown as a category.
                if (categoryName.equals("rows") || categoryName.equals("title")) {
                    continue;
                }

                // The target icon is only shown when an emote is being chosen for another player;
                // for a self emote the name is empty and the key is skipped.
                if (categoryName.equals("target-icon")) { // if no target emote, don't show target icon.
                    if (targetName.equals("")) {
                        continue;
                    }
                    int targetIconSlot = Math.min(fileManager.getGUI().getInt("select-category." + categoryName + ".slot"), (rows * 9) - 1);
                    // A separate one-slot pane lets the icon sit in the bottom row that the
                    // category pane leaves free.
                    StaticPane targetIconPane = new StaticPane((targetIconSlot) % 9, (targetIconSlot) / 9, 1, 1);

                    ItemStack item = getItemStack("select-category." + categoryName, player.getName(), targetName);
                    targetIconPane.addItem(new GuiItem(item, event -> event.setCancelled(true)), 0, 0);
                    gui.addPane(targetIconPane);
                    continue;
                }

                ItemStack item = getItemStack("select-category." + categoryName, player.getName(), targetName);

                List<String> lore = item.getItemMeta().getLore();
                List<String> finalLore = new ArrayList<>();

                // "%available%" counts the emotes of this category the player may use, "%all%"
                // counts every emote in it; for example "3/10" when three of ten are permitted.
                for (String line : lore) {
                    finalLore.add(line
                            .replace("%available%", String.valueOf(getPermissibleEmotes(player, categoryName).size()))
                            .replace("%all%", String.valueOf(getAllEmotes(categoryName).size())));
                }

                ItemMeta meta = item.getItemMeta();

                meta.setLore(finalLore);

                item.setItemMeta(meta);

                int slot = Math.min(fileManager.getGUI().getInt("select-category." + categoryName + ".slot"), (rows * 9) - 1);
                pane.addItem(new GuiItem(item, event -> { // Opens emote selection for the category on click
                    event.setCancelled(true);
                    openEmoteSelection(player, targetName, categoryName);
                }), slot % 9, slot / 9);
            }
            gui.addPane(pane);
        }

        ////////////////////////////
        // Back Page ///////
        ////////////////////////////

        int backMenuSlot = Math.min(fileManager.getGUI().getInt("select-category.back-menu.slot"), (rows * 9) - 1);
        StaticPane backMenuPane = new StaticPane(backMenuSlot % 9, backMenuSlot / 9, 1, 1);
        ItemStack backItem = getItemStack("select-emote.back-menu", player.getName(), "");
        backMenuPane.addItem(new GuiItem(backItem, event -> {
            event.setCancelled(true);
            openMainMenu(player);
        }), 0, 0);
        gui.addPane(backMenuPane);

        gui.show(player);
    }

    //////////////////////////////
    //     Emote Selection     //
    ////////////////////////////

    public void openEmoteSelection(Player player, String target, String category) { // Opens GUI to player
        String guiTitle = fileManager.getGUI().getString("select-emote.title");
        int rows = fileManager.getGUI().getInt("select-emote.rows");

        String guiTitleFinal = colorPlaceholders(player, guiTitle);

        ChestGui gui = new ChestGui(rows, guiTitleFinal);

        // Populate Pane with Items

        {
            // The paginated pane takes every row but the last; items beyond one page flow onto
            // further pages, which the page buttons below step through.
            PaginatedPane paneGroup = new PaginatedPane(9, rows - 1);
            List<GuiItem> items = getEmotes(player, target, category);
            paneGroup.populateWithGuiItems(items);

            ////////////////////////
            // Last Page Button
            ///////////////////////
            int lastPageSlot = Math.min(fileManager.getGUI().getInt("select-emote.last-page.slot"), (rows * 9) - 1);
            int nextPageSlot = Math.min(fileManager.getGUI().getInt("select-emote.next-page.slot"), (rows * 9) - 1);

            StaticPane lastPagePane = new StaticPane(lastPageSlot % 9, lastPageSlot / 9, 1, 1);
            StaticPane nextPagePane = new StaticPane(nextPageSlot % 9, nextPageSlot / 9, 1, 1);

            int backMenuSlot = Math.min(fileManager.getGUI().getInt("select-emote.back-menu.slot"), (rows * 9) - 1);
            StaticPane backMenuPane = new StaticPane(backMenuSlot % 9, backMenuSlot / 9, 1, 1);
            ItemStack backItem = getItemStack("select-emote.back-menu", player.getName(), "");
            backMenuPane.addItem(new GuiItem(backItem, event -> {
                event.setCancelled(true);
                openMainMenu(player);
            }), 0, 0);
            gui.addPane(backMenuPane);

            // An empty target means the player is choosing an emote for themselves, so no target
            // icon is shown.
            if (!target.equals("")) {
                int targetSlot = Math.min(fileManager.getGUI().getInt("select-emote.target-icon.slot"), (rows * 9) - 1);
                StaticPane targetPane = new StaticPane(targetSlot % 9, targetSlot / 9, 1, 1);
                ItemStack targetItem = getItemStack("select-emote.target-icon", player.getName(), target);
                targetPane.addItem(new GuiItem(targetItem, event -> event.setCancelled(true)), 0, 0);

                gui.addPane(targetPane);
            }
            ItemStack lastPageItem = getItemStack("select-emote.last-page", player.getName(), "");
            lastPagePane.addItem(new GuiItem(lastPageItem, event -> {

                // Page numbers start at 0; the previous button hides itself on reaching the first
                // page and always shows the next button again.
                paneGroup.setPage(paneGroup.getPage() - 1);

                if (paneGroup.getPage() == 0) {
                    lastPagePane.setVisible(false);
                }

                nextPagePane.setVisible(true);

                // The title shows the page number counted from 1, so page index 0 shows as "1".
                gui.setTitle(guiTitleFinal.replace("%page%", String.valueOf(paneGroup.getPage() + 1)));
                gui.update();
            }), 0, 0);
            // Starts hidden because the menu always opens on the first page.
            lastPagePane.setVisible(false);

            ////////////////////////
            // Next Page Button //
            //////////////////////

            if (paneGroup.getPage() != paneGroup.getPages() - 1 && !(items.size() == 0)) {

                ItemStack nextPageItem = getItemStack("select-emote.next-page", player.getName(), "");
                nextPagePane.addItem(new GuiItem(nextPageItem, event -> {

                    paneGroup.setPage(paneGroup.getPage() + 1);

                    // Hides itself on the last page while showing the previous button again.
                    if (paneGroup.getPage() == paneGroup.getPages() - 1) {
                        nextPagePane.setVisible(false);
                    }
                    lastPagePane.setVisible(true);
                    gui.setTitle(guiTitleFinal.replace("%page%", String.valueOf(paneGroup.getPage() + 1)));
                    gui.update();
                }), 0, 0);
            }

            // Panes are added after all their items and visibility are set, so the first show
            // already has the correct buttons.
            gui.addPane(paneGroup);
            gui.addPane(lastPagePane);
            gui.addPane(nextPagePane);
            // Sets the first page number before showing; the raw title still holds "%page%" until
            // here.
            gui.setTitle(guiTitleFinal.replace("%page%", String.valueOf(paneGroup.getPage() + 1)));
        }
        gui.show(player);
    }

    //////////////
    // Editor ///
    ////////////

    public void openEmoteEditSelection(Player player) { // Opens GUI to player

        String guiTitle = fileManager.getGUI().getString("emote-selection-edit.title");
        int rows = fileManager.getGUI().getInt("emote-selection-edit.rows");

        String guiTitleFinal = colorPlaceholders(player, guiTitle);

        ChestGui gui = new ChestGui(rows, guiTitleFinal);

        // Populate Pane with Items
        {
            PaginatedPane paneGroup = new PaginatedPane(9, rows - 1);
            List<String> emoteNames = getAllEmotes("all");
            List<GuiItem> itemsList = new ArrayList<>();

            Collections.sort(emoteNames); // sort emotes alphabetically

            for (String e : emoteNames) {
                String iconMaterial = fileManager.getEmotes().getString(e + ".icon", "BARRIER");
                ItemStack item;
                // A "HEAD:" prefix names a head texture instead of a material.
                if (iconMaterial.startsWith("HEAD:")) {
                    String baseIcon = iconMaterial.replace("HEAD:", "");

                    // Animated heads are stored as numbered frames, so "anim_" names get "1" added
                    // to show the first frame as the icon.
                    if (baseIcon.startsWith("anim_"))
                        baseIcon += "1";

                    item = getFace(baseIcon);
                } else {
                    Material material = Material.matchMaterial(iconMaterial);

                    // Names that match no material fall back to a barrier and are logged with the
                    // emote name.
                    if (Material.matchMaterial(iconMaterial) == null || material == null) {
                        Bukkit.getLogger().info("Invalid Emote Icon material for Emote: " + e);
                        material = Material.BARRIER;
                    }
                    item = new ItemStack(material, 1);
                }
                ItemMeta meta = item.getItemMeta();
                String name = fileManager.getEmotes().getString(e + ".display-name");
                String lore = fileManager.getEmotes().getString(e + ".tagline");
                meta.setDisplayName(colorPlaceholders(player, name));

                List<String> loreFinal = new ArrayList<>();
                loreFinal.add(ChatColor.translateAlternateColorCodes('&', lore));
                meta.setLore(loreFinal);
                // Hides the attribute lines that some materials would add under the tagline.
                meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
                item.setItemMeta(meta);
                itemsList.add(new GuiItem(item, event -> {
                    event.setCancelled(true);
                    // The emote is loaded fresh on click and marked as being edited before the
                    // creator opens.
                    PEPBuiltEmote builtEmote = loadEmote(player, e, false);
                    builtEmote.setEditing(true);
                    openEmoteCreator(player, builtEmote);
                }));
            }
            ///////////////////////
            // Create Paginated //
            /////////////////////
            paneGroup.populateWithGuiItems(itemsList);

            int lastPageSlot = Math.min(fileManager.getGUI().getInt("emote-selection-edit.last-page.slot"), (rows * 9) - 1);
            int nextPageSlot = Math.min(fileManager.getGUI().getInt("emote-selection-edit.next-page.slot"), (rows * 9) - 1);

            StaticPane lastPagePane = new StaticPane(lastPageSlot % 9, lastPageSlot / 9, 1, 1);
            StaticPane nextPagePane = new StaticPane(nextPageSlot % 9, nextPageSlot / 9, 1, 1);

            ItemStack lastPageItem = getItemStack("emote-selection-edit.last-page", player.getName(), "");

            lastPagePane.addItem(new GuiItem(lastPageItem, event -> {
                paneGroup.setPage(paneGroup.getPage() - 1);
                if (paneGroup.getPage() == 0) {
                    lastPagePane.setVisible(false);
                }
                nextPagePane.setVisible(true);
                gui.setTitle(guiTitleFinal.replace("%page%", String.valueOf(paneGroup.getPage() + 1)));
                gui.update();
            }), 0, 0);

            int backMenuSlot = Math.min(fileManager.getGUI().getInt("emote-selection-edit.back-menu.slot"), (rows * 9) - 1);
            StaticPane backMenuPane = new StaticPane(backMenuSlot % 9, backMenuSlot / 9, 1, 1);
            ItemStack backItem = getItemStack("emote-selection-edit.back-menu", player.getName(), "");
            backMenuPane.addItem(new GuiItem(backItem, event -> {
                event.setCancelled(true);
                openEditorMainMenu(player);
            }), 0, 0);
            gui.addPane(backMenuPane);

            lastPagePane.setVisible(false);

            // Same rule as the emote menu: the next button appears only when there is more than
            // one page and at least one emote.
            if ((paneGroup.getPage() != paneGroup.getPages() - 1) && !(emoteNames.size() == 0)) {

                ItemStack nextPageItem = getItemStack("emote-selection-edit.next-page", player.getName(), "");

                nextPagePane.addItem(new GuiItem(nextPageItem, event -> {
                    paneGroup.setPage(paneGroup.getPage() + 1);
                    if (paneGroup.getPage() == paneGroup.getPages() - 1) {
                        nextPagePane.setVisible(false);
                    }
                    lastPagePane.setVisible(true);
                    gui.setTitle(guiTitleFinal.replace("%page%", String.valueOf(paneGroup.getPage() + 1)));
                    gui.update();
                }), 0, 0);
            }
            gui.addPane(paneGroup);
            gui.addPane(lastPagePane);
            gui.addPane(nextPagePane);
            gui.setTitle(guiTitleFinal.replace("%page%", String.valueOf(paneGroup.getPage() + 1)));
        }
        gui.show(player);
    }

    //////////////////////////////////////
    // Emote Suggestion Menu ///////////
    ////////////////////////////////////


    public void openEmoteSuggestionSelection(Player player) { // Opens GUI to player
        String guiTitle = fileManager.getGUI().getString("emote-selection-suggestion.title");
        int rows = fileManager.getGUI().getInt("emote-selection-suggestion.rows");

        String guiTitleFinal = colorPlaceholders(player, guiTitle);

        ChestGui gui = new ChestGui(rows, guiTitleFinal);


        {
            PaginatedPane paneGroup = new PaginatedPane(9, rows - 1);
            // Every top-level key of the suggestions file counts as one suggested emote.
            List<String> emoteNames = new ArrayList<>(fileManager.getSuggestions().getKeys(false));

            List<GuiItem> itemsList = new ArrayList<>();
            for (String e : emoteNames) {
                ItemStack item = new ItemStack(Material.BARRIER, 1);
                ItemMeta meta = item.getItemMeta();
                String iconMaterial = fileManager.getSuggestions().getString(e + ".icon", "BARRIER");
                String name = fileManager.getSuggestions().getString(e + ".display-name");
                String lore = fileManager.getSuggestions().getString(e + ".tagline");


                // The item starts as a barrier and only changes type when the configured icon is a
                // known material.
                if (Material.matchMaterial(iconMaterial) != null) item.setType(Material.matchMaterial(iconMaterial));

                meta.setDisplayName(colorPlaceholders(player, name));

                List<String> loreFinal = new ArrayList<>();
                loreFinal.add(ChatColor.translateAlternateColorCodes('&', lore));

                // Extra lines from the GUI file follow each tagline, for example to explain the
                // left and right click actions.
                List<String> additionalText = fileManager.getGUI().getStringList("emote-selection-suggestion.additional-text");

                for (String text : additionalText) {
                    loreFinal.add(ChatColor.translateAlternateColorCodes('&', text));
                }
                meta.setLore(loreFinal);
                meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
                item.setItemMeta(meta);
                itemsList.add(new GuiItem(item, event -> {
                    event.setCancelled(true);
                    // Loaded with the suggestion flag set, so the emote is read as a suggestion
                    // rather than a saved emote.
                    PEPBuiltEmote builtEmote = loadEmote(player, e, true);
                    // Without the matching permission the click does nothing.
                    if (event.isRightClick()) {
                        if (player.hasPermission("emotes.build.suggestion.approve"))
                            openConfirmationApprove(player, builtEmote);
                    } else {
                        if (player.hasPermission("emotes.build.suggestion.edit"))
                            openEmoteCreator(player, builtEmote);
                    }
                }));
            }
            ///////////////////////
            // Create Paginated //
            /////////////////////
            paneGroup.populateWithGuiItems(itemsList);

            int lastPageSlot = Math.min(fileManager.getGUI().getInt("emote-selection-suggestion.last-page.slot"), (rows * 9) - 1);
            int nextPageSlot = Math.min(fileManager.getGUI().getInt("emote-selection-suggestion.next-page.slot"), (rows * 9) - 1);

            StaticPane lastPagePane = new StaticPane(lastPageSlot % 9, lastPageSlot / 9, 1, 1);
            StaticPane nextPagePane = new StaticPane(nextPageSlot % 9, nextPageSlot / 9, 1, 1);

            ItemStack lastPageItem = getItemStack("emote-selection-suggestion.last-page", player.getName(), "");

            lastPagePane.addItem(new GuiItem(lastPageItem, event -> {
                paneGroup.setPage(paneGroup.getPage() - 1);
                if (paneGroup.getPage() == 0) {
                    lastPagePane.setVisible(false);
                }
                nextPagePane.setVisible(true);
                gui.setTitle(guiTitleFinal.replace("%page%", String.valueOf(paneGroup.getPage() + 1)));
                gui.update();
            }), 0, 0);

            int backMenuSlot = Math.min(fileManager.getGUI().getInt("emote-selection-suggestion.back-menu.slot"), (rows * 9) - 1);
            StaticPane backMenuPane = new StaticPane(backMenuSlot % 9, backMenuSlot / 9, 1, 1);
            ItemStack backItem = getItemStack("emote-selection-suggestion.back-menu", player.getName(), "");
            backMenuPane.addItem(new GuiItem(backItem, event -> {
                event.setCancelled(true);
                openEditorMainMenu(player);
            }), 0, 0);
            gui.addPane(backMenuPane);

            lastPagePane.setVisible(false);

            // The next button is given an item only when the suggestions fill more than one page.
            if ((paneGroup.getPage() != paneGroup.getPages() - 1) && !(emoteNames.size() == 0)) {

                ItemStack nextPageItem = getItemStack("emote-selection-suggestion.next-page", player.getName(), "");

                nextPagePane.addItem(new GuiItem(nextPageItem, event -> {
                    paneGroup.setPage(paneGroup.getPage() + 1);
                    if (paneGroup.getPage() == paneGroup.getPages() - 1) {
                        nextPagePane.setVisible(false);
                    }
                    lastPagePane.setVisible(true);
                    gui.setTitle(guiTitleFinal.replace("%page%", String.valueOf(paneGroup.getPage() + 1)));
                    gui.update();

                }), 0, 0);
            }
            gui.addPane(paneGroup);
            gui.addPane(lastPagePane);
            gui.addPane(nextPagePane);
            gui.setTitle(guiTitleFinal.replace("%page%", String.valueOf(paneGroup.getPage() + 1)));
        }
        gui.show(player);
    }

}
