/*
 * Builds and opens the chest and anvil menus of the emote plugin with the InventoryFramework
 * library. Titles, rows, slots, materials and lore come from the GUI config, and emote data comes
 * from the emotes, suggestions, heads and cache files that PEPFileManager hands out. Each open
 * method makes a fresh ChestGui and fills its panes with GuiItems; each click handler cancels the
 * click and then changes state or calls another open method, so moving around means rebuilding one
 * menu after another. Players choose and run emotes through the main, category, target and emote
 * menus, which end in PEPActions.doActions. The editor menus pass one PEPBuiltEmote per player
 * between them, and saveEmote and loadEmote copy it to and from the YAML files. Besides its
 * collaborators and the PlaceholderAPI flag, the only state kept here is the per-player firework
 * being edited, which the firework list records and the firework editor's save uses up.
 */
package me.valbeza.playeremotespro.menus;

import com.Zrips.CMI.CMI;
import com.github.stefvanschie.inventoryframework.gui.GuiItem;
import com.github.stefvanschie.inventoryframework.gui.type.AnvilGui;
import com.github.stefvanschie.inventoryframework.gui.type.ChestGui;
import com.github.stefvanschie.inventoryframework.pane.PaginatedPane;
import com.github.stefvanschie.inventoryframework.pane.StaticPane;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import me.clip.placeholderapi.PlaceholderAPI;
import me.valbeza.playeremotespro.PlayerEmotesProPlugin;
import me.valbeza.playeremotespro.actionmodules.PEPActions;
import me.valbeza.playeremotespro.utils.PEPBuiltEmote;
import me.valbeza.playeremotespro.utils.PEPFavoriteEmote;
import me.valbeza.playeremotespro.utils.PEPFileManager;
import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.TextComponent;
import org.apache.commons.lang.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.DyeColor;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.banner.Pattern;
import org.bukkit.block.banner.PatternType;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BannerMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.potion.PotionEffectType;
import xyz.xenondevs.particle.ParticleEffect;
import xyz.xenondevs.particle.PropertyType;

@SuppressWarnings("deprecation")
public class PEPMenuManager { // Class that creates and opens all the GUIs for the player.

    /**
     * Source of the YAML files this class reads and saves: getGUI for menu layout, getEmotes,
     * getSuggestions, getHeads, getConfig, getMsg and getCache, plus the matching save methods
     * that write changes to disk.
     */
    private final PEPFileManager fileManager;

    private final boolean usingPAPI; // Stores if the server is using PlaceHolderAPI
    /**
     * Plugin instance used as owner of scheduled tasks and player metadata values, and for
     * refreshEmotes after an emote is saved to the emotes file.
     */
    private final PlayerEmotesProPlugin plugin = PlayerEmotesProPlugin.getInstance();
    /**
     * Runs an emote by name for a player with an optional target name; the main menu, the
     * favourite button and the emote selection buttons hand their clicks to it.
     */
    private final PEPActions actions;

    /**
     * Stores one favourite emote name per player, keyed by the UUID string; the main menu treats
     * an empty string as no favourite.
     */
    private final PEPFavoriteEmote favoriteEmote;

    /**
     * Entries are removed when the firework editor saves or when the new-firework button is
     * clicked, so a new firework is appended and never replaces an older one by mistake.
     */
    private final Map<UUID, String> editedFireworks = new HashMap<>(); // The listed firework each player's firework editor replaces on save

    /**
     * Takes the shared file manager, the action runner and the favourite store; the plugin
     * instance comes from PlayerEmotesProPlugin.getInstance when the object is created.
     */
    public PEPMenuManager(
            PEPFileManager fileManager,
            PEPActions actions,
            PEPFavoriteEmote favoriteEmote
    ) {
        this.fileManager = fileManager;
        this.actions = actions;
        this.favoriteEmote = favoriteEmote;
        // Checked once here, so the PlaceholderAPI flag reflects whether that plugin was loaded
        // when this object was built, not when a menu opens.
        usingPAPI = Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null;
    }

    ////////////////
    // Main Menu //
    //////////////

    public void openMainMenu(Player player) { // Opens Main GUI Menu

        // Builds the main menu from the main-menu section: self emote, target emote, editor,
        // random and favourite buttons in one full-size StaticPane. Each slot is read with a
        // default, clamped to the menu's last slot with Math.min, and a configured -1 hides the
        // button because min(-1, n) stays -1. Example: rows 3 and the editor default 31 give
        // min(31, 26) = 26, placed at column 26 % 9 = 8, row 26 / 9 = 2. The category.use flag
        // decides whether the self button goes through category selection first.
        boolean showCategories = fileManager.getConfig().getBoolean("category.use");

        String title = fileManager.getGUI().getString("main-menu.title");
        int rows = fileManager.getGUI().getInt("main-menu.rows");

        // Titles pass through colorPlaceholders, so %player% and any PlaceholderAPI tokens are
        // filled for the viewing player before the chest opens.
        String finalTitle = colorPlaceholders(player, title);

        ChestGui gui = new ChestGui(rows, finalTitle);

        {
            // One pane covers every row; buttons added later at the same coordinates take the
            // place of earlier ones, so two buttons configured on one slot leave only the last.
            StaticPane pane = new StaticPane(9, rows);
            {
                // Default slot 23 applies when the key is absent; a value past the end is pulled
                // back to the last slot rather than dropped.
                int selfSlot = Math.min(fileManager.getGUI().getInt("main-menu.self-emote.slot", 23), (rows * 9) - 1);
                if (selfSlot != -1) {
                    ItemStack itemStack = getItemStack("main-menu.self-emote", player.getName(), "");
                    pane.addItem(new GuiItem(itemStack, event -> {
                        event.setCancelled(true);
                        // An empty string stands for no target; the empty category is turned into
                        // "default" when the emote list is built in getEmotes.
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

                    // A material value that contains %all-players% replaces the static icon with a
                    // head that cycles through the online players.
                    if (targetMaterial != null && targetMaterial.contains("%all-players%")) {

                        int delay = 300; // Ticks until the player head stops cycling

                        // The list is a snapshot taken when the menu opens; players who join or
                        // leave afterwards are not added to or removed from the cycle.
                        List<Player> playerList = new ArrayList<>(Bukkit.getOnlinePlayers());
                        // Starts at once and then runs every 20 ticks: each run puts the next
                        // player's head into the same slot and updates the open inventory.
                        // Example: with three players online the heads shown are index 0, 1, 2, 0
                        // and so on, one per second.
                        int timer = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
                            int i = 0;

                            @Override
                            public void run() {
                                Player p = playerList.get(i);
                                ItemStack playerHead = getPlayerHead(p.getName());
                                ItemMeta skull = playerHead.getItemMeta();

                                // Name and lore are re-read and resolved for the viewing player on
                                // each run, not for the player whose head is shown, so %player%
                                // names the viewer.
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
                                // Adding at the same coordinates replaces the previous head in the
                                // pane, and gui.update pushes the change to the open inventory.
                                pane.addItem(guiItem, targetEmoteSlot % 9, targetEmoteSlot / 9);
                                gui.update();
                                // Wraps the index back to 0 after the last player, so the cycle
                                // repeats until the task is cancelled.
                                if (playerList.size() == i + 1) {
                                    i = 0;
                                } else {
                                    i++;
                                }
                            }
                        }, 0, 20L);
                        // Cancels the repeating task after delay ticks, 300 ticks or 15 seconds at
                        // 20 ticks a second, leaving the last head shown; it is scheduled whether
                        // or not the menu is still open.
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
                // The editor button needs the emotes.build permission as well as a slot other than
                // -1.
                if (emoteEditorSlot != -1 && player.hasPermission("emotes.build")) {
                    ItemStack itemStack = getItemStack("main-menu.emote-editor", player.getName(), "");
                    pane.addItem(new GuiItem(itemStack, event -> {
                        event.setCancelled(true);
                        openEditorMainMenu(player);
                    }), emoteEditorSlot % 9, emoteEditorSlot / 9);
                }

                int randomEmoteSlot = Math.min(fileManager.getGUI().getInt("main-menu.random-emote.slot", 22), (rows * 9) - 1);
                // The random button needs emotes.random; its click picks among the emotes the
                // player may run and closes the menu first.
                if (randomEmoteSlot != -1 && player.hasPermission("emotes.random")) {
                    ItemStack itemStack = getItemStack("main-menu.random-emote", player.getName(), "");
                    pane.addItem(new GuiItem(itemStack, event -> {
                        event.setCancelled(true);
                        List<String> allEmotes = new ArrayList<>();

                        // Candidates are emotes of any category whose permission node the player
                        // has; holding emotes.random.all makes every emote in the file a
                        // candidate.
                        for (String emo : getAllEmotes("all")) {
                            String perm = fileManager.getEmotes().getString(emo + ".permission");

                            if (player.hasPermission("emotes.random.all") || player.hasPermission(perm)) {
                                allEmotes.add(emo);
                            }
                        }
                        // With no emote to draw from, the click does nothing.
                        if (allEmotes.isEmpty()) {
                            return;
                        }
                        // Uniform pick over the candidates: with 4 emotes, nextInt(4) gives an
                        // index from 0 to 3.
                        int i = new Random().nextInt(allEmotes.size());
                        String emoteName = allEmotes.get(i);
                        // The menu closes before the emote runs, and the target is empty, as on
                        // the self-emote path.
                        player.closeInventory();
                        actions.doActions(player, emoteName, "");
                    }), randomEmoteSlot % 9, randomEmoteSlot / 9);
                }

                int noFavoriteEmoteSlot = Math.min(fileManager.getGUI().getInt("main-menu.no-favorite-emote.slot", 13), (rows * 9) - 1);
                if (noFavoriteEmoteSlot != -1 && player.hasPermission("emotes.favorite")) {
                    // getFavEmote gives an empty string for a player with no favourite, which
                    // selects the placeholder icon; otherwise the favourite's own emote icon is
                    // shown.
                    String fav = favoriteEmote.getFavEmote(player.getUniqueId().toString());
                    if (fav.equals("")) { // does not have a fav. Shows default icon
                        ItemStack itemStack = getItemStack("main-menu.no-favorite-emote", player.getName(), "");
                        pane.addItem(new GuiItem(itemStack, event -> event.setCancelled(true)), noFavoriteEmoteSlot % 9, noFavoriteEmoteSlot / 9);
                    } else { // has a fav
                        // Built like the icons of the emote selection menu, with the display name
                        // and tagline from the emotes file.
                        ItemStack itemStack = getEmoteItemStack(player, fav);
                        ItemMeta handledMeta = itemStack.getItemMeta();
                        // The favourite lines are added below the emote item's lore.
                        if (itemStack.hasItemMeta() && handledMeta != null && handledMeta.hasLore()) {
                            List<String> lore = handledMeta.getLore();
                            if (lore != null) {
                                // Lines from addition-to-favorite are appended below the tagline
                                // with & colour codes translated but without placeholders.
                                for (String additionToFav : fileManager.getGUI().getStringList("main-menu.no-favorite-emote.addition-to-favorite")) {
                                    lore.add(ChatColor.translateAlternateColorCodes('&', additionToFav));
                                }
                                handledMeta.setLore(lore);
                            }
                        }
                        itemStack.setItemMeta(handledMeta);
                        pane.addItem(new GuiItem(itemStack, event -> {
                            event.setCancelled(true);
                            if(event.getClick() == ClickType.MIDDLE) {
                                // short circuit; instead of executing actions, simply REMOVE it as a fav
                                favoriteEmote.setFavEmote(player.getUniqueId().toString(), "");
                                // The cleared favourite is written to disk at once through
                                // saveFavEmote, and the main menu is rebuilt so the placeholder
                                // icon appears.
                                fileManager.saveFavEmote();
                                player.closeInventory();
                                openMainMenu(player); // re-open after deletion for a slight refresh
                            } else {
                                // Any other click closes the menu and runs the favourite with no
                                // target.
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

        // Shows one button per category under select-category, where a category is any child key
        // other than rows, title, back-menu and target-icon. Category buttons live in a StaticPane
        // rows-1 high, while the target icon and back button get their own 1x1 panes at their
        // clamped slots. The target name is carried on to the emote selection so a chosen category
        // still aims at that player.
        String guiTitle = fileManager.getGUI().getString("select-category.title");
        int rows = fileManager.getGUI().getInt("select-category.rows");


        String guiTitleFinal = colorPlaceholders(player, guiTitle);

        ChestGui gui = new ChestGui(rows, guiTitleFinal);

        {
            // The category pane stops one row short of the menu, leaving the bottom row for the
            // separately placed back and target panes.
            StaticPane pane = new StaticPane(9, rows - 1);
            // Populate Pane with Items
            for (String categoryName : fileManager.getGUI().getConfigurationSection("select-category").getKeys(false)) {

                // These keys are menu settings or special buttons handled outside this loop, not
                // categories.
                if (categoryName.equals("rows") || categoryName.equals("title") || categoryName.equals("back-menu")) {
                    continue;
                }

                if (categoryName.equals("target-icon")) { // if no target emote, don't show target icon.
                    if (targetName.equals("")) {
                        continue;
                    }
                    // Its own one-slot pane lets the icon sit anywhere, including the bottom row
                    // outside the category pane.
                    int targetIconSlot = Math.min(fileManager.getGUI().getInt("select-category." + categoryName + ".slot"), (rows * 9) - 1);
                    StaticPane targetIconPane = new StaticPane((targetIconSlot) % 9, (targetIconSlot) / 9, 1, 1);

                    ItemStack item = getItemStack("select-category." + categoryName, player.getName(), targetName);
                    targetIconPane.addItem(new GuiItem(item, event -> event.setCancelled(true)), 0, 0);
                    gui.addPane(targetIconPane);
                    continue;
                }

                // The category key doubles as the category name: getAllEmotes matches it
                // case-insensitively against each emote's category, and emotes without one count
                // as default.
                ItemStack item = getItemStack("select-category." + categoryName, player.getName(), targetName);

                List<String> lore = item.getItemMeta().getLore();
                List<String> finalLore = new ArrayList<>();

                // %available% counts emotes in this category the player has permission for and
                // %all% counts every emote in it. Example: a category with 10 emotes, 6 of them
                // permitted, turns "%available%/%all%" into "6/10".
                for (String line : lore) {
                    finalLore.add(line
                            .replace("%available%", String.valueOf(getPermissibleEmotes(player, categoryName).size()))
                            .replace("%all%", String.valueOf(getAllEmotes(categoryName).size())));
                }

                ItemMeta meta = item.getItemMeta();

                meta.setLore(finalLore);

                item.setItemMeta(meta);

                // The category's slot is clamped like every other slot, then split into column
                // slot % 9 and row slot / 9 inside the category pane.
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
        // A 1x1 pane at the back slot's column and row; the item inside it sits at 0,0 of that
        // pane.
        StaticPane backMenuPane = new StaticPane(backMenuSlot % 9, backMenuSlot / 9, 1, 1);
        ItemStack backItem = getItemStack("select-category.back-menu", player.getName(), "");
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
        // Lists the emotes of one category that the player may use, in a paginated pane rows-1
        // high, with page, back and target panes placed over it. Clicking an emote runs it against
        // the target name, or sets it as favourite on a middle click (see getEmotes). The %page%
        // token in the title is replaced with the 1-based page number each time the page changes.
        String guiTitle = fileManager.getGUI().getString("select-emote.title");
        int rows = fileManager.getGUI().getInt("select-emote.rows");

        String guiTitleFinal = colorPlaceholders(player, guiTitle);

        ChestGui gui = new ChestGui(rows, guiTitleFinal);

        // Populate Pane with Items

        {
            // populateWithGuiItems splits the items into pages of 9 x (rows-1); with rows 6 that
            // is 45 per page, so 50 emotes fill two pages.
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
            // Back always returns to the main menu, whether or not the player came through
            // category selection.
            ItemStack backItem = getItemStack("select-emote.back-menu", player.getName(), "");
            backMenuPane.addItem(new GuiItem(backItem, event -> {
                event.setCancelled(true);
                openMainMenu(player);
            }), 0, 0);
            gui.addPane(backMenuPane);

            // The target icon appears only when a target was chosen; its name and lore can use
            // %target% for that player's name.
            if (!target.equals("")) {
                int targetSlot = Math.min(fileManager.getGUI().getInt("select-emote.target-icon.slot"), (rows * 9) - 1);
                StaticPane targetPane = new StaticPane(targetSlot % 9, targetSlot / 9, 1, 1);
                ItemStack targetItem = getItemStack("select-emote.target-icon", player.getName(), target);
                targetPane.addItem(new GuiItem(targetItem, event -> event.setCancelled(true)), 0, 0);

                gui.addPane(targetPane);
            }
            ItemStack lastPageItem = getItemStack("select-emote.last-page", player.getName(), "");
            // Going back hides this button on the first page and always shows the next button
            // again, since a later page exists once the player has moved back.
            lastPagePane.addItem(new GuiItem(lastPageItem, event -> {
                event.setCancelled(true);

                paneGroup.setPage(paneGroup.getPage() - 1);

                // Page numbers are 0-based inside the pane; the title shows getPage() + 1.
                if (paneGroup.getPage() == 0) {
                    lastPagePane.setVisible(false);
                }

                nextPagePane.setVisible(true);

                gui.setTitle(guiTitleFinal.replace("%page%", String.valueOf(paneGroup.getPage() + 1)));
                gui.update();
            }), 0, 0);
            // Starts hidden because the menu always opens on page 0.
            lastPagePane.setVisible(false);

            ////////////////////////
            // Next Page Button //
            //////////////////////

            if (paneGroup.getPage() != paneGroup.getPages() - 1 && !(items.size() == 0)) {

                ItemStack nextPageItem = getItemStack("select-emote.next-page", player.getName(), "");
                nextPagePane.addItem(new GuiItem(nextPageItem, event -> {
                    event.setCancelled(true);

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
            // The title is set once more for page 1 before showing, so a title without %page% is
            // left unchanged.
            gui.setTitle(guiTitleFinal.replace("%page%", String.valueOf(paneGroup.getPage() + 1)));
        }
        gui.show(player);
    }

    //////////////
    // Editor ///
    ////////////

    public void openEmoteEditSelection(Player player) { // Opens GUI to player

        // Lists every emote in the emotes file, whatever its category or permission, for editing;
        // a click loads it into the creator.
        String guiTitle = fileManager.getGUI().getString("emote-selection-edit.title");
        int rows = fileManager.getGUI().getInt("emote-selection-edit.rows");

        String guiTitleFinal = colorPlaceholders(player, guiTitle);

        ChestGui gui = new ChestGui(rows, guiTitleFinal);

        // Populate Pane with Items
        {
            PaginatedPane paneGroup = new PaginatedPane(9, rows - 1);
            List<String> emoteNames = getAllEmotes("all");
            List<GuiItem> itemsList = new ArrayList<>();

            // Sorts by key, so the order is the emote names' natural string order, with uppercase
            // before lowercase.
            Collections.sort(emoteNames); // sort emotes alphabetically

            for (String e : emoteNames) {
                // Head icons are read from the heads file: "HEAD:name" gives that head, and an
                // animated name gets frame 1 appended, e.g. "HEAD:anim_wave" becomes "anim_wave1",
                // which getFace reads as frame key 1.
                String iconMaterial = fileManager.getEmotes().getString(e + ".icon", "BARRIER");
                ItemStack item;
                if (iconMaterial.startsWith("HEAD:")) {
                    String baseIcon = iconMaterial.replace("HEAD:", "");

                    if (baseIcon.startsWith("anim_"))
                        baseIcon += "1";

                    item = getFace(baseIcon);
                } else {
                    Material material = Material.matchMaterial(iconMaterial);

                    // An icon that matches no material is logged and shown as a barrier rather
                    // than stopping the menu.
                    if (Material.matchMaterial(iconMaterial) == null || material == null) {
                        Bukkit.getLogger().info("Invalid Emote Icon material for Emote: " + e);
                        material = Material.BARRIER;
                    }
                    item = new ItemStack(material, 1);
                }
                ItemMeta meta = item.getItemMeta();
                String name = fileManager.getEmotes().getString(e + ".display-name");
                // A missing tagline gives one empty lore line; a missing display name becomes
                // "Missing message" through colorPlaceholders.
                String lore = fileManager.getEmotes().getString(e + ".tagline", "");
                meta.setDisplayName(colorPlaceholders(player, name));

                List<String> loreFinal = new ArrayList<>();
                loreFinal.add(ChatColor.translateAlternateColorCodes('&', lore));
                meta.setLore(loreFinal);
                meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
                item.setItemMeta(meta);
                itemsList.add(new GuiItem(item, event -> {
                    event.setCancelled(true);
                    // loadEmote replaces the player's in-progress emote with the stored one; the
                    // editing flag makes the creator's save button go to the edit confirmation
                    // without the unique-name check.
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
                event.setCancelled(true);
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

            // Same rule as the emote selection: a next button only when there is more than one
            // page and at least one emote.
            if ((paneGroup.getPage() != paneGroup.getPages() - 1) && !(emoteNames.size() == 0)) {

                ItemStack nextPageItem = getItemStack("emote-selection-edit.next-page", player.getName(), "");

                nextPagePane.addItem(new GuiItem(nextPageItem, event -> {
                    event.setCancelled(true);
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
        // Lists the suggested emotes from the suggestions file in file order, each with its
        // tagline and the additional-text lines from the GUI config.
        String guiTitle = fileManager.getGUI().getString("emote-selection-suggestion.title");
        int rows = fileManager.getGUI().getInt("emote-selection-suggestion.rows");

        String guiTitleFinal = colorPlaceholders(player, guiTitle);

        ChestGui gui = new ChestGui(rows, guiTitleFinal);


        {
            PaginatedPane paneGroup = new PaginatedPane(9, rows - 1);
            // Top-level keys of the suggestions file are the suggestion names; each one is loaded
            // from the suggestions file on click.
            List<String> emoteNames = new ArrayList<>(fileManager.getSuggestions().getKeys(false));

            List<GuiItem> itemsList = new ArrayList<>();
            for (String e : emoteNames) {
                ItemStack item = new ItemStack(Material.BARRIER, 1);
                ItemMeta meta = item.getItemMeta();
                String iconMaterial = fileManager.getSuggestions().getString(e + ".icon", "BARRIER");
                String name = fileManager.getSuggestions().getString(e + ".display-name");
                String lore = fileManager.getSuggestions().getString(e + ".tagline", "");


                // An icon that matches a material replaces the barrier; any other value, including
                // a "HEAD:" icon, keeps the barrier.
                if (Material.matchMaterial(iconMaterial) != null) item.setType(Material.matchMaterial(iconMaterial));

                meta.setDisplayName(colorPlaceholders(player, name));

                List<String> loreFinal = new ArrayList<>();
                loreFinal.add(ChatColor.translateAlternateColorCodes('&', lore));

                // The additional-text lines are the same for every suggestion and are read again
                // for each one.
                List<String> additionalText = fileManager.getGUI().getStringList("emote-selection-suggestion.additional-text");

                for (String text : additionalText) {
                    loreFinal.add(ChatColor.translateAlternateColorCodes('&', text));
                }
                meta.setLore(loreFinal);
                meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
                item.setItemMeta(meta);
                itemsList.add(new GuiItem(item, event -> {
                    event.setCancelled(true);
                    // loadEmote runs on every click, before the permission checks, so the player's
                    // in-progress emote is replaced even when no menu opens afterwards.
                    PEPBuiltEmote builtEmote = loadEmote(player, e, true);
                    // Right click asks to approve, with emotes.build.suggestion.approve; any other
                    // click opens the creator, with emotes.build.suggestion.edit. Without the
                    // needed permission the click does nothing more.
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
                event.setCancelled(true);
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
                // Back leads to the editor main menu, where the suggestion list was opened from.
                openEditorMainMenu(player);
            }), 0, 0);
            gui.addPane(backMenuPane);

            lastPagePane.setVisible(false);

            // The suggestion count decides, with the page count, whether a next button is given an
            // item.
            if ((paneGroup.getPage() != paneGroup.getPages() - 1) && !(emoteNames.size() == 0)) {

                ItemStack nextPageItem = getItemStack("emote-selection-suggestion.next-page", player.getName(), "");

                nextPagePane.addItem(new GuiItem(nextPageItem, event -> {
                    event.setCancelled(true);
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

	/**
	 * Lists every emote, sorted by key, for deletion; a click only opens a confirmation, and
	 * nothing is removed until that is confirmed.
	 */
	public void openEmoteDeleteSelection(Player player) {
		String title = fileManager.getGUI().getString("emote-selection-delete.title");
		int rows = fileManager.getGUI().getInt("emote-selection-delete.rows");
		String guiTitle = colorPlaceholders(player, title);
		ChestGui gui = new ChestGui(rows, guiTitle);
		PaginatedPane emotePane = new PaginatedPane(9, rows - 1);

		String category = "all";

		List<String> allEmotes = getAllEmotes(category);
		List<GuiItem> guiItems = new ArrayList<>();

		// Sorted by key so the delete list and the edit list show emotes in the same order.
		Collections.sort(allEmotes);

		for (String emote : allEmotes) {
			ItemStack iconStack = new ItemStack(Material.BARRIER, 1);

			ItemMeta itemMeta = iconStack.getItemMeta();

			String iconName = fileManager.getEmotes().getString(emote + ".icon", "BARRIER");
			String displayName = fileManager.getEmotes().getString(emote + ".display-name");
			String tagline = fileManager.getEmotes().getString(emote + ".tagline", "");

			// Only plain material names become icons here; a value that matches no material, such
			// as one starting with "HEAD:", leaves the barrier.
			if (Material.matchMaterial(iconName) != null) {
				iconStack.setType(Material.matchMaterial(iconName));
			}

			itemMeta.setDisplayName(colorPlaceholders(player, displayName));
			List<String> lore = new ArrayList<>();
			// An emote without a tagline entry shows an empty lore line.
			lore.add(ChatColor.translateAlternateColorCodes('&', tagline));
			itemMeta.setLore(lore);
			itemMeta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);

			iconStack.setItemMeta(itemMeta);

			guiItems.add(new GuiItem(iconStack, e -> {
				e.setCancelled(true);
				// The emote is identified by its key; the confirmation deletes that key from the
				// emotes file.
				openConfirmationDelete(player, emote);
			}));
		}

		// Pages hold 9 x (rows-1) emotes; with rows 4 that is 27, so 30 emotes make two pages.
		emotePane.populateWithGuiItems(guiItems);

		int lastPageSlot = Math.min(fileManager.getGUI().getInt("emote-selection-delete.last-page.slot"), rows * 9 - 1);
		int nextPageSlot = Math.min(fileManager.getGUI().getInt("emote-selection-delete.next-page.slot"), rows * 9 - 1);

		StaticPane lastPagePane = new StaticPane(lastPageSlot % 9, lastPageSlot / 9, 1, 1);
		StaticPane nextPagePane = new StaticPane(nextPageSlot % 9, nextPageSlot / 9, 1, 1);

		ItemStack lastPageItem = getItemStack("emote-selection-delete.last-page", player.getName(), "");
		lastPagePane.addItem(new GuiItem(lastPageItem, e -> {
			e.setCancelled(true);
			emotePane.setPage(emotePane.getPage() - 1);

			if (emotePane.getPage() == 0) {
				lastPagePane.setVisible(false);
			}

			nextPagePane.setVisible(true);

			gui.setTitle(guiTitle.replace("%page%", String.valueOf(emotePane.getPage() + 1)));
			gui.update();
		}), 0, 0);

		// Back returns to the editor main menu rather than the player's main menu.
		int backSlot = Math.min(fileManager.getGUI().getInt("emote-selection-delete.back-menu.slot"), rows * 9 - 1);

		StaticPane backPane = new StaticPane(backSlot % 9, backSlot / 9, 1, 1);

		ItemStack backItem = getItemStack("emote-selection-delete.back-menu", player.getName(), "");
		backPane.addItem(new GuiItem(backItem, e -> {
			e.setCancelled(true);
			openEditorMainMenu(player);
		}), 0, 0);

		gui.addPane(backPane);

		lastPagePane.setVisible(false);

		// A next button is given an item only when there are emotes and more than one page.
		if (emotePane.getPage() != emotePane.getPages() - 1 && allEmotes.size() != 0) {
			ItemStack nextItem = getItemStack("emote-selection-delete.next-page", player.getName(), "");
			nextPagePane.addItem(new GuiItem(nextItem, e -> {
				e.setCancelled(true);
				emotePane.setPage(emotePane.getPage() + 1);

				if (emotePane.getPage() == emotePane.getPages() - 1) {
					nextPagePane.setVisible(false);
				}

				lastPagePane.setVisible(true);

				gui.setTitle(guiTitle.replace("%page%", String.valueOf(emotePane.getPage() + 1)));
				gui.update();
			}), 0, 0);
		}

		gui.addPane(emotePane);
		gui.addPane(lastPagePane);
		gui.addPane(nextPagePane);

		gui.setTitle(guiTitle.replace("%page%", String.valueOf(emotePane.getPage() + 1)));

		gui.show(player);
	}

	/**
	 * Lists a head for each online player who is not vanished, the viewer included, and leads on
	 * to category or emote selection with that player as the target.
	 */
	public void openTargetEmoteMenu(Player player) {
		String title = fileManager.getGUI().getString("select-target.title");
		int rows = fileManager.getGUI().getInt("select-target.rows");
		String guiTitle = colorPlaceholders(player, title);
		ChestGui gui = new ChestGui(rows, guiTitle);
		PaginatedPane headPane = new PaginatedPane(9, rows - 1);

		// Built by getPlayerHeads, which also decides whether a head's click opens category or
		// emote selection.
		List<GuiItem> playerHeads = getPlayerHeads(player);

		headPane.populateWithGuiItems(playerHeads);

		int lastPageSlot = Math.min(fileManager.getGUI().getInt("select-target.last-page.slot"), rows * 9 - 1);
		int nextPageSlot = Math.min(fileManager.getGUI().getInt("select-target.next-page.slot"), rows * 9 - 1);

		StaticPane lastPagePane = new StaticPane(lastPageSlot % 9, lastPageSlot / 9, 1, 1);
		StaticPane nextPagePane = new StaticPane(nextPageSlot % 9, nextPageSlot / 9, 1, 1);

		ItemStack lastPageItem = getItemStack("select-target.last-page", player.getName(), "");
		lastPagePane.addItem(new GuiItem(lastPageItem, e -> {
			e.setCancelled(true);
			headPane.setPage(headPane.getPage() - 1);

			if (headPane.getPage() == 0) {
				lastPagePane.setVisible(false);
			}

			nextPagePane.setVisible(true);

			gui.setTitle(guiTitle.replace("%page%", String.valueOf(headPane.getPage() + 1)));
			gui.update();
		}), 0, 0);

		int backSlot = Math.min(fileManager.getGUI().getInt("select-target.back-menu.slot"), rows * 9 - 1);

		StaticPane backPane = new StaticPane(backSlot % 9, backSlot / 9, 1, 1);

		ItemStack backItem = getItemStack("select-target.back-menu", player.getName(), "");
		backPane.addItem(new GuiItem(backItem, e -> {
			e.setCancelled(true);
			openMainMenu(player);
		}), 0, 0);

		gui.addPane(backPane);

		lastPagePane.setVisible(false);

		// The head count rather than the online player count decides the next button, since
		// vanished players are left out.
		if (headPane.getPage() != headPane.getPages() - 1 && playerHeads.size() != 0) {
			ItemStack nextItem = getItemStack("select-target.next-page", player.getName(), "");
			nextPagePane.addItem(new GuiItem(nextItem, e -> {
				e.setCancelled(true);
				headPane.setPage(headPane.getPage() + 1);

				if (headPane.getPage() == headPane.getPages() - 1) {
					nextPagePane.setVisible(false);
				}

				lastPagePane.setVisible(true);

				gui.setTitle(guiTitle.replace("%page%", String.valueOf(headPane.getPage() + 1)));
				gui.update();
			}), 0, 0);
		}

		gui.addPane(headPane);
		gui.addPane(lastPagePane);
		gui.addPane(nextPagePane);

		gui.setTitle(guiTitle.replace("%page%", String.valueOf(headPane.getPage() + 1)));

		gui.show(player);
	}

	/**
	 * Shows the editor entry points, each behind its own permission: create, edit, make
	 * suggestion, view suggestions and delete. A button whose permission is lacking is left out,
	 * so its slot stays empty; only the back button is always shown.
	 */
	public void openEditorMainMenu(Player player) {
		String title = fileManager.getGUI().getString("emote-editor-main.title");
		int rows = fileManager.getGUI().getInt("emote-editor-main.rows");
		String guiTitle = colorPlaceholders(player, title);
		ChestGui gui = new ChestGui(rows, guiTitle);
		StaticPane mainPane = new StaticPane(9, rows);

		// emotes.build only opens this menu from the main menu; each button here checks a narrower
		// node.
		if (player.hasPermission("emotes.build.create")) {
			int slot = Math.min(fileManager.getGUI().getInt("emote-editor-main.create-new.slot"), rows * 9 - 1);
			ItemStack item = getItemStack("emote-editor-main.create-new", player.getName(), "");
			mainPane.addItem(new GuiItem(item, e -> {
				e.setCancelled(true);
				// Opens the creator on the emote that PEPBuiltEmote.getBuiltEmote returns for the
				// player's UUID string.
				openEmoteCreator(player, PEPBuiltEmote.getBuiltEmote(player.getUniqueId().toString()));
			}), slot % 9, slot / 9);
		}

		if (player.hasPermission("emotes.build.edit")) {
			int slot = Math.min(fileManager.getGUI().getInt("emote-editor-main.edit-existing.slot"), rows * 9 - 1);
			ItemStack item = getItemStack("emote-editor-main.edit-existing", player.getName(), "");
			mainPane.addItem(new GuiItem(item, e -> {
				e.setCancelled(true);
				// The open inventory is closed before the edit list opens.
				player.getOpenInventory().close();
				openEmoteEditSelection(player);
			}), slot % 9, slot / 9);
		}

		if (player.hasPermission("emotes.build.suggestion.create")) {
			int slot = Math.min(fileManager.getGUI().getInt("emote-editor-main.make-suggestion.slot"), rows * 9 - 1);
			ItemStack item = getItemStack("emote-editor-main.make-suggestion", player.getName(), "");
			mainPane.addItem(new GuiItem(item, e -> {
				e.setCancelled(true);
				PEPBuiltEmote builtEmote = PEPBuiltEmote.getBuiltEmote(player.getUniqueId().toString());
				// The per-player emote is flagged as a suggestion, which makes saveEmote write it
				// to the suggestions file instead of the emotes file.
				builtEmote.setSuggestion(true);
				openEmoteCreator(player, builtEmote);
			}), slot % 9, slot / 9);
		}

		if (player.hasPermission("emotes.build.suggestion.view")) {
			int slot = Math.min(fileManager.getGUI().getInt("emote-editor-main.view-suggestions.slot"), rows * 9 - 1);
			ItemStack item = getItemStack("emote-editor-main.view-suggestions", player.getName(), "");
			mainPane.addItem(new GuiItem(item, e -> {
				e.setCancelled(true);
				openEmoteSuggestionSelection(player);
			}), slot % 9, slot / 9);

		}

		if (player.hasPermission("emotes.build.delete")) {
			int slot = Math.min(fileManager.getGUI().getInt("emote-editor-main.delete-emote.slot"), rows * 9 - 1);
			ItemStack item = getItemStack("emote-editor-main.delete-emote", player.getName(), "");
			mainPane.addItem(new GuiItem(item, e -> {
				e.setCancelled(true);
				openEmoteDeleteSelection(player);
			}), slot % 9, slot / 9);
		}

		// The back slot is clamped like the rest and always filled, leading to the player's main
		// menu.
		int slot = Math.min(fileManager.getGUI().getInt("emote-editor-main.back-menu.slot"), rows * 9 - 1);
		mainPane.addItem(new GuiItem(getItemStack("emote-editor-main.back-menu", player.getName(), ""), e -> {
			e.setCancelled(true);
			openMainMenu(player);
		}), slot % 9, slot / 9);

		gui.addPane(mainPane);

		gui.show(player);
	}

	/**
	 * Builds the emote creator from the emote-editor-create section: each child key except title
	 * becomes a button at its clamped slot, and its click is routed by key. Short text fields use
	 * the anvil menu, messages are asked for in chat with the EmoteNeeds metadata set, and
	 * sub-editors open their own menus, which return here with the same PEPBuiltEmote. A middle
	 * click on most fields clears them and reopens this menu.
	 */
	public void openEmoteCreator(Player player, PEPBuiltEmote builtEmote) {
		String guiTitle = colorPlaceholders(player, fileManager.getGUI().getString("emote-editor-create.title"));
		// Fixed at six rows; the section has no rows key, and every slot is clamped to 53.
		int rows = 6;
		ChestGui gui = new ChestGui(rows, guiTitle);
		// The pane covers all six rows, as slots are capped at 53.
		StaticPane editorPane = new StaticPane(9, rows);

		// Button order follows the section's key order, but each button's position comes only from
		// its slot key.
		for (String key : fileManager.getGUI().getConfigurationSection("emote-editor-create").getKeys(false)) {
			// The title is a menu setting, not a button
			if (key.equals("title")) continue;
			int slot = Math.min(fileManager.getGUI().getInt("emote-editor-create." + key + ".slot"), rows * 9 - 1);

			// Only the action bar toggle matching the current state is shown
			if ((key.equals("emote-actionbar-toggle-on") && !builtEmote.isActionBar()) ||
					(key.equals("emote-actionbar-toggle-off") && builtEmote.isActionBar())) continue;

			// With alternates the messages are edited in the message menu, otherwise through the separate items
			if (fileManager.getConfig().getBoolean("you-replacement.use-alternates") ?
					(key.equals("emote-self-message") || key.equals("emote-target-message")) : key.equals("emote-message-menu")) continue;

			editorPane.addItem(new GuiItem(getEditorItemStack(player, "emote-editor-create." + key, builtEmote), e -> {
				e.setCancelled(true);
				// Read on each click; a missing prompts.cancel-note falls back to the default text
				// shown.
				String cancelNote = fileManager.getMsg().getString("prompts.cancel-note", "&eYou can type 'cancel' to cancel");

				// Keys without a case here, such as info items in the section, only cancel the
				// click.
				switch (key) {
					case "emote-name":
					case "emote-display-name":
					case "emote-permission":
					case "emote-command":
						// Name, display name, permission and command are typed in the anvil; the
						// key is passed on as the object that tells the submit button which field
						// to set.
						openAnvilText(player, builtEmote, key, false);
						break;
					case "emote-category":
						// The category is picked from the categories listed in the main config,
						// not from the GUI section used by the player's category menu.
						openCreatorCategorySelection(player, builtEmote);
						break;
					case "emote-material":
						if (e.getClick() == ClickType.MIDDLE) {
							// Middle click resets the icon to the material name "Stone", which
							// Material.matchMaterial accepts in any letter case.
							builtEmote.setIcon("Stone");
							openEmoteCreator(player, builtEmote);
						} else {
							openSelectMaterial(player, builtEmote, "", "icon");
						}
						break;
					case "emote-self-message":
						if (e.getClick() == ClickType.MIDDLE) {
							builtEmote.setsMsg("");
							openEmoteCreator(player, builtEmote);
						} else {
							// The metadata value names the field being asked for, and the
							// inventory is closed so the player can answer in chat.
							player.setMetadata("EmoteNeeds", new FixedMetadataValue(plugin, "self-message"));
							player.closeInventory();
							player.sendMessage(ChatColor.translateAlternateColorCodes('&', fileManager.getMsg().getString("prompts.enter-self-message", "&aEnter the message for when the player targets themself")));
							player.sendMessage(ChatColor.translateAlternateColorCodes('&', cancelNote));
						}
						break;
					case "emote-target-message":
						if (e.getClick() == ClickType.MIDDLE) {
							builtEmote.settMsg("");
							openEmoteCreator(player, builtEmote);
						} else {
							player.setMetadata("EmoteNeeds", new FixedMetadataValue(plugin, "target-message"));
							player.closeInventory();
							player.sendMessage(ChatColor.translateAlternateColorCodes('&', fileManager.getMsg().getString("prompts.enter-other-message", "&aEnter the message for when the player targets someone else")));
							player.sendMessage(ChatColor.translateAlternateColorCodes('&', cancelNote));
						}
						break;
					case "emote-message-menu":
						// Only reachable when you-replacement.use-alternates is set, since
						// otherwise this key is skipped when the buttons are built.
						openMessageMenu(player, builtEmote);
						break;
					case "emote-title":
						if (e.getClick() == ClickType.MIDDLE) {
							builtEmote.setTitle("");
							openEmoteCreator(player, builtEmote);
						} else {
							player.setMetadata("EmoteNeeds", new FixedMetadataValue(plugin, "title-message"));
							player.closeInventory();
							player.sendMessage(ChatColor.translateAlternateColorCodes('&', fileManager.getMsg().getString("prompts.enter-title", "&aEnter the title")));
							player.sendMessage(ChatColor.translateAlternateColorCodes('&', cancelNote));
						}
						break;
					case "emote-subtitle":
						if (e.getClick() == ClickType.MIDDLE) {
							builtEmote.setSubtitle("");
							openEmoteCreator(player, builtEmote);
						} else {
							player.setMetadata("EmoteNeeds", new FixedMetadataValue(plugin, "subtitle-message"));
							player.closeInventory();
							player.sendMessage(ChatColor.translateAlternateColorCodes('&', fileManager.getMsg().getString("prompts.enter-subtitle", "&aEnter the subtitle")));
							player.sendMessage(ChatColor.translateAlternateColorCodes('&', cancelNote));
						}
						break;
					case "emote-tagline":
						if (e.getClick() == ClickType.MIDDLE) {
							builtEmote.setTagline("");
							openEmoteCreator(player, builtEmote);
						} else {
							player.setMetadata("EmoteNeeds", new FixedMetadataValue(plugin, "tagline"));
							player.closeInventory();
							player.sendMessage(ChatColor.translateAlternateColorCodes('&', fileManager.getMsg().getString("prompts.enter-tagline", "&aEnter the description that will be displayed on the emote list")));
							player.sendMessage(ChatColor.translateAlternateColorCodes('&', cancelNote));
						}
						break;
					case "emote-hologram-message":
						if (e.getClick() == ClickType.MIDDLE) {
							builtEmote.setHologram("");
							openEmoteCreator(player, builtEmote);
						} else {
							player.setMetadata("EmoteNeeds", new FixedMetadataValue(plugin, "hologram"));
							player.closeInventory();
							player.sendMessage(ChatColor.translateAlternateColorCodes('&', fileManager.getMsg().getString("prompts.enter-hologram", "&aEnter the desired text for the hologram")));
							player.sendMessage(ChatColor.translateAlternateColorCodes('&', cancelNote));
						}
						break;
					case "emote-particle":
						if (e.getClick() == ClickType.MIDDLE) {
							builtEmote.setParticleType("");
							builtEmote.setParticleStyle("");
							builtEmote.setParticleItem("");
							builtEmote.setParticleBlock("");
							builtEmote.setParticleColor("");
							openEmoteCreator(player, builtEmote);
						} else {
							openParticleMenu(player, builtEmote);
						}
						break;
					case "emote-itemsplash":
						if (e.getClick() == ClickType.MIDDLE) {
							builtEmote.setsStyle("");
							builtEmote.setsItem("");
							builtEmote.setsEnchanted(false);
							builtEmote.setsGlowing(false);
							openEmoteCreator(player, builtEmote);
						} else {
							openItemSplashMenu(player, builtEmote);
						}
						break;
					case "emote-armorstand":
						openArmorStandMenu(player, builtEmote);
						break;
					case "emote-firework":
						openFireworkList(player, builtEmote);
						break;
					case "emote-actionbar-toggle-on":
					case "emote-actionbar-toggle-off":
						// Both toggle keys flip the same flag; the reopened menu then shows the
						// other key, as only the one matching the state is built.
						builtEmote.setActionBar(!builtEmote.isActionBar());
						openEmoteCreator(player, builtEmote);
						break;
					case "emote-head":
						if (e.getClick() == ClickType.MIDDLE) {
							// "none" means no head; the %head% icon in this menu then falls back
							// to the head named happy.
							builtEmote.setFace("none");
							openEmoteCreator(player, builtEmote);
						} else {
							openHeadSelection(player, builtEmote);
						}
						break;
					case "emote-sound":
						if (e.getClick() == ClickType.MIDDLE) {
							builtEmote.setSound("");
							openEmoteCreator(player, builtEmote);
						} else {
							openSoundSelection(player, builtEmote, "");
						}
						break;
					case "emote-effects":
						openEffectMenu(player, builtEmote);
						break;
					case "save-emote":
						// An emote loaded for editing skips the name checks, since its name
						// already exists in the file.
						if (builtEmote.isEditing()) {
							openConfirmationEdit(player, builtEmote);
						} else {
							// "%emote%" is the name an unnamed emote carries, so saving is refused
							// until one is typed. A new name must also not already be a key of the
							// emotes file; names typed in the anvil are lowercased, matching how
							// saveEmote stores them.
							if (builtEmote.getName().equals("%emote%")) {
								player.sendMessage(ChatColor.translateAlternateColorCodes('&', fileManager.getMsg().getString("prompts.invalid-name", "&cEmote must be named before saving!")));
							} else if (fileManager.getEmotes().getKeys(false).contains(builtEmote.getName())) {
								player.sendMessage(ChatColor.translateAlternateColorCodes('&', fileManager.getMsg().getString("prompts.emote-exists", "&c&lEmote name must be unique!")));
							} else {
								openConfirmationSave(player, builtEmote);
							}
						}
						break;
					case "reset-emote":
						// Reset asks first; only its confirm button drops the in-progress emote.
						openConfirmationReset(player, builtEmote);
						break;
				}
			}), slot % 9, slot / 9);
		}

		gui.addPane(editorPane);

		gui.show(player);
	}

    /**
     * Lists the emote's fireworks as rockets named by their encoded string "TYPE;FLICKER;R:G:B",
     * sorted, followed by a new-firework button. Left click edits an entry and right click removes
     * it; page and back buttons are added as in the other paginated menus.
     */
    private void openFireworkList(Player p, PEPBuiltEmote builtEmote) {
        /* Firework List */
        String title = colorPlaceholders(p, fileManager.getGUI().getString("firework-list.title"));
        int rows = fileManager.getGUI().getInt("firework-list.rows");
        ChestGui gui = new ChestGui(rows, title);
        PaginatedPane fireworkPane = new PaginatedPane(9, rows - 1);
        List<String> list = builtEmote.getFireworks();
        // Sorting works on the list getFireworks returns, and the click handlers below remove from
        // that same list and hand it back with setFireworks.
        Collections.sort(list);
        List<GuiItem> guiItems = new ArrayList<>();
        // Each rocket shows its raw string, e.g. "BURST;false;255:0:0", prefixed with yellow.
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
                    // Removes only the first entry that matches; with
                    // duplicate firework strings, one click drops one copy, and the menu is
                    // rebuilt to show the shorter list.
                    list.remove(fireworkString);
                    builtEmote.setFireworks(list);
                    openFireworkList(p, builtEmote);
                } else if (event.isLeftClick()) {
                    // The entry stays in the list until "save" replaces it with the edited
                    // version, so leaving the editor any other way keeps the original.
                    editedFireworks.put(p.getUniqueId(), fireworkString);
                    openFireworkEditor(p, builtEmote, fireworkString);
                }
            }));
        }
        // The new-firework button is the last item, so it follows the fireworks on the last page.
        guiItems.add(new GuiItem(getEditorItemStack(p, "firework-list.new-firework", builtEmote), e -> {
            e.setCancelled(true);
            // Clearing the entry makes the editor's save append the new firework instead of
            // replacing one.
            editedFireworks.remove(p.getUniqueId());
            // New fireworks start as a flickering STAR with colour 128:0:128.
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
            event.setCancelled(true);
            fireworkPane.setPage(fireworkPane.getPage() - 1);
            if (fireworkPane.getPage() == 0) {
                lastPageButtonPane.setVisible(false);
            }
            nextPageButtonPane.setVisible(true);
            gui.setTitle(title.replace("%page%", String.valueOf(fireworkPane.getPage() + 1)));
            gui.update();
        }), 0, 0);
        lastPageButtonPane.setVisible(false);
        // The new-firework button is counted in guiItems, so the list is never empty here; the
        // next button depends on there being more than one page.
        if (fireworkPane.getPage() != fireworkPane.getPages() - 1 && guiItems.size() != 0) {
            ItemStack nextPageItem = getItemStack("firework-list.next-page", p.getName(), "");
            nextPageButtonPane.addItem(new GuiItem(nextPageItem, event -> {
                event.setCancelled(true);
                fireworkPane.setPage(fireworkPane.getPage() + 1);
                if (fireworkPane.getPage() == fireworkPane.getPages() - 1) {
                    nextPageButtonPane.setVisible(false);
                }
                lastPageButtonPane.setVisible(true);
                gui.setTitle(title.replace("%page%", String.valueOf(fireworkPane.getPage() + 1)));
                gui.update();
            }), 0, 0);
        }
        gui.addPane(fireworkPane);
        gui.addPane(lastPageButtonPane);
        gui.addPane(nextPageButtonPane);
        gui.setTitle(title.replace("%page%", String.valueOf(fireworkPane.getPage() + 1)));
        gui.show(p);
    }

    /**
     * Shows the firework builder for one encoded firework; each choice reopens it with a changed
     * string, and only save writes that string into the emote.
     */
    private void openFireworkEditor(Player p, PEPBuiltEmote builtEmote, String fireworkString) {
        // Expects the shape "TYPE;FLICKER;R:G:B"; e.g. "BURST;false;255:0:0" gives type BURST,
        // flicker false and colours 255:0:0.
        String[] ss = fireworkString.split(";");
        String type = ss[0];
        String flicker = ss[1];
        String colors = ss[2];
        /* Firework Editor */
        String title = colorPlaceholders(p, fileManager.getGUI().getString("firework-builder.title"));
        int rows = fileManager.getGUI().getInt("firework-builder.rows");
        ChestGui gui = new ChestGui(rows, title);
        StaticPane pane = new StaticPane(9, rows);
        // Every child key except title, rows and back-menu becomes a button; type keys,
        // color-menu, flicker keys and save get handlers below.
        for (String key : fileManager.getGUI().getConfigurationSection("firework-builder").getKeys(false)) {
            if (key.equalsIgnoreCase("title") || key.equalsIgnoreCase("rows") || key.equalsIgnoreCase("back-menu")) {
                continue;
            }
            int slot = Math.min(fileManager.getGUI().getInt("firework-builder." + key + ".slot"), rows * 9 - 1);
            ItemStack editorItemStack = getEditorItemStack(p, "firework-builder." + key, builtEmote);
            // Maps a type key to the type's name, e.g. "type-ball-large" -> "ball-large" ->
            // "ball_large" -> "BALL_LARGE"; keys that are not types give names no firework type
            // has.
            String typeName = key.replace("type-", "").replace("-", "_").toUpperCase();
            // Only one flicker button is shown: flicker-off while flicker is true, flicker-on
            // otherwise. && binds tighter than ||, so each side of the || is one complete case.
            if (flicker.equalsIgnoreCase("true") && key.equalsIgnoreCase("flicker-off") || !flicker.equalsIgnoreCase("true") && key.equalsIgnoreCase("flicker-on")) {
                continue;
            }
            // The button whose name matches the current type gets an enchantment glint, marking
            // the current choice; the comparison ignores case.
            if (ss[0].equalsIgnoreCase(typeName)) {
                editorItemStack.addUnsafeEnchantment(Enchantment.DURABILITY, 1);
            }
            if (key.equalsIgnoreCase("color-menu")) {
                ItemMeta itemMeta = editorItemStack.getItemMeta();
                List<String> lore = itemMeta.getLore();
                List<String> coloredLore = new ArrayList<>();
                for (String loreLine : lore) {
                    // Fills %r%, %g% and %b% from the colour part, e.g. "128:0:128" gives 128, 0
                    // and 128 in the lore.
                    coloredLore.add(ChatColor.translateAlternateColorCodes('&', loreLine.replace("%r%", colors.split(":")[0]).replace("%g%", colors.split(":")[1]).replace("%b%", colors.split(":")[2])));
                }
                itemMeta.setLore(coloredLore);
                editorItemStack.setItemMeta(itemMeta);
            }
            pane.addItem(new GuiItem(editorItemStack, event -> {
                event.setCancelled(true);
                switch (key) {
                    case "type-ball":
                        // Type buttons keep the flicker and colour parts and replace only the
                        // type.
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
                        // The colour menu gets the whole string so it can return here with only
                        // the colour part changed.
                        openColorMenu(p, builtEmote, "firework", type + ";" + flicker + ";" + colors, "");
                        return;
                    case "flicker-on":
                        // The flicker button shown names the opposite state, so clicking
                        // flicker-on sets false and flicker-off sets true.
                        openFireworkEditor(p, builtEmote, type + ";false;" + colors);
                        return;
                    case "flicker-off":
                        openFireworkEditor(p, builtEmote, type + ";true;" + colors);
                        return;
                    case "save": {
                        List<String> fireworks = builtEmote.getFireworks();
                        // Saves the string this editor was opened with, in place of the listed
                        // firework being edited. Every change reopens the editor with a new
                        // string, so that string already holds all the choices made.
                        fireworks.remove(editedFireworks.remove(p.getUniqueId()));
                        fireworks.add(fireworkString);
                        builtEmote.setFireworks(fireworks);
                        openFireworkList(p, builtEmote);
                        return;
                    }
                    // Any other key in the section returns to the creator without saving the
                    // firework.
                    default:
                        openEmoteCreator(p, builtEmote);
                }
            }), slot % 9, slot / 9);
        }
        //Back Menu Button
        int slot = Math.min(fileManager.getGUI().getInt("firework-builder.back-menu.slot"), rows * 9 - 1);
        // Back leaves without saving; the listed firework stays as it was, and any editedFireworks
        // entry stays until the next save or new-firework click.
        ItemStack backItem = getItemStack("firework-builder.back-menu", p.getName(), "");
        pane.addItem(new GuiItem(backItem, event -> {
            event.setCancelled(true);
            openEmoteCreator(p, builtEmote);
        }), slot % 9, slot / 9);
        gui.addPane(pane);
        gui.show(p);
    }

    /**
     * Lets the player pick a colour for a firework, a particle or an additional particle, chosen
     * by object. A firework's colour travels inside fireworkString as "R:G:B"; a particle's colour
     * travels in color as "R,G,B" and each change is also written to the emote at once. Preset
     * buttons come from child keys of color-menu, and the rgb-red, rgb-green, rgb-blue and
     * rgb-example keys get their own handlers below.
     */
    private void openColorMenu(Player p, PEPBuiltEmote builtEmote, String object, String fireworkString, String color) {
        /* Color Menu */
        String title = colorPlaceholders(p, fileManager.getGUI().getString("color-menu.title").replace("%object%", object));
        int rows = 6;
        ChestGui gui = new ChestGui(rows, title);
        StaticPane pane = new StaticPane(0, 0, 9, 6);
        String[] ss;
        // Example: "STAR;true;10:20:30" splits into 10, 20 and 30; a particle colour "10,20,30"
        // gives the same three parts.
        if (object.equals("firework")) {
            ss = fireworkString.split(";")[2].split(":");
        } else {
            ss = color.split(",");
        }

        // These three values are the current colour shown in every lore and used as the base for
        // the channel buttons.
        int r = Integer.parseInt(ss[0]);
        int g = Integer.parseInt(ss[1]);
        int b = Integer.parseInt(ss[2]);
        for (String key : fileManager.getGUI().getConfigurationSection("color-menu").getKeys(false)) {
            // rgb- keys are skipped here because they are built separately with their click
            // arithmetic.
            if (key.equalsIgnoreCase("title") || key.equalsIgnoreCase("back-menu") || key.startsWith("rgb-")) {
                continue;
            }
            int slot = Math.min(fileManager.getGUI().getInt("color-menu." + key + ".slot"), rows * 9 - 1);
            ItemStack editorItemStack = getEditorItemStack(p, "color-menu." + key, builtEmote);
            // Each preset holds its colour under .rgb as "R:G:B"; a leather chestplate icon is
            // dyed with it so the button shows that colour.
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
                    // Particle colours use commas, so the preset is converted, e.g. "255:128:0"
                    // becomes "255,128,0".
                    builtEmote.setParticleColor(rgb.replace(":", ","));
                    openParticleMenu(p, builtEmote);
                } else if (object.equals("add-particle")) {
                    // The additional particle has its own colour field, set the same way.
                    builtEmote.setParticleAddColor(rgb.replace(":", ","));
                    openParticleMenu(p, builtEmote);
                }
            }), slot % 9, slot / 9);
        }
        //RGB Red Button
        int rSlot = Math.min(fileManager.getGUI().getInt("color-menu.rgb-red.slot"), rows * 9 - 1);
        // Red channel button; its lore shows the current colour through %r%, %g% and %b%.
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
            // menu. Example: r = 120 and a shift-right click give 110. The channel stays within 0-255.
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
            i = Math.max(0, Math.min(255, i));
            switch (object) {
                case "firework": {
                    String[] fireworkParts = fireworkString.split(";");
                    String newColor = i + ":" + g + ":" + b;
                    // The firework string is rebuilt with the new red value and this menu reopens;
                    // the emote's fireworks only change when the editor's save button is used.
                    openColorMenu(p, builtEmote, object, fireworkParts[0] + ";" + fireworkParts[1] + ";" + newColor, color);
                    break;
                }
                case "particle": {
                    String newColor = i + "," + g + "," + b;
                    // Particle colours are stored on the emote at every step and passed back in as
                    // color, so the reopened menu reads the new values.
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
        // Same click steps as red, applied to green and kept within 0-255; e.g. g = 250 and a
        // shift-left click give min(255, 260) = 255.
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
            i = Math.max(0, Math.min(255, i));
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
            // Blue channel button; e.g. b = 5 and a shift-right click give max(0, -5) = 0.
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
            i = Math.max(0, Math.min(255, i));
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
        // A leather chestplate example is dyed with the current colour as a live preview.
        if (itemStackRGB.getType() == Material.LEATHER_CHESTPLATE) {
            LeatherArmorMeta itemMetaLeather = (LeatherArmorMeta) itemStackRGB.getItemMeta();
            itemMetaLeather.setColor(Color.fromRGB(r, g, b));
            itemStackRGB.setItemMeta(itemMetaLeather);
        }
        pane.addItem(new GuiItem(itemStackRGB, event -> {
            event.setCancelled(true);
            // Confirms the current colour and leaves: a firework goes back to its editor with the
            // colour, a particle colour is stored and the particle menu opens.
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
            // For a firework, back reopens the editor with the current string, which already holds
            // any channel changes made here.
            if (object.equals("firework")) {
                openFireworkEditor(p, builtEmote, fireworkString);
            } else if (object.contains("particle")) {
                openParticleMenu(p, builtEmote);
            }
        }), slot % 9, slot / 9);
        gui.addPane(pane);
        gui.show(p);
    }

    /* Creator */

    private void openCreatorCategorySelection(Player player, PEPBuiltEmote builtEmote) {
        // Offers the categories listed under category.list in the main config, placed in list
        // order from slot 0; a click sets the emote's category and returns to the creator.
        String title = fileManager.getGUI().getString("creator-category-selection.title");
        int rows = fileManager.getGUI().getInt("creator-category-selection.rows");

        title = colorPlaceholders(player, title);
        ChestGui gui = new ChestGui(rows, title);

        StaticPane categorySlots = new StaticPane(0, 0, 9, rows);

        int i = 0;
        // Categories come from the main config list, not from the select-category keys of the GUI
        // config.
        for (String category : fileManager.getConfig().getStringList("category.list")) {
            // Positions past the last slot are clamped to it, so further categories are placed on
            // the last slot one after another and the last one placed stays there.
            i = Math.min(i, rows*9-1);

            int x = i % 9, y = i / 9;

            String matStr = fileManager.getGUI().getString("creator-category-selection.format.material", "CHEST");
            ItemStack itemStack = new ItemStack(Material.CHEST, 1);
            if (matStr != null) {
                Material material = Material.matchMaterial(matStr);
                // A material that matches nothing or is AIR keeps the chest icon.
                if (material != null) if (!material.equals(Material.AIR)) itemStack.setType(material);
            }

            ItemMeta itemMeta = itemStack.getItemMeta();

            final String format_name = fileManager.getGUI().getString("creator-category-selection.format.display-name", "&a%category%");

            String name;
            // The config default covers a missing key; the "&a" fallback is used only if that
            // lookup still gives null.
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
                // The category is stored as listed, with its letter case; saveEmote turns an empty
                // category into default.
                builtEmote.setCategory(category);
                openEmoteCreator(player, builtEmote);
            }), x, y);
            i++;
        }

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
        // Edits the armour stand part of the emote: gesture, small and glowing toggles, info items
        // and six equipment slots. Each equipment button shows the stored item, or the configured
        // placeholder when nothing or AIR is stored. With an empty cursor, left click opens the
        // material selection for that slot and right click clears it to AIR; with an item on the
        // cursor, that item is stored.
        String title = fileManager.getGUI().getString("armor-stand-main.title");
        int rows = fileManager.getGUI().getInt("armor-stand-main.rows");

        title = colorPlaceholders(player, title);
        ChestGui gui = new ChestGui(rows, title);

        StaticPane blockSlots = new StaticPane(0, 0, 9, rows);

        GuiItem gesture = new GuiItem(getEditorItemStack(player, "armor-stand-main.gesture", builtEmote), event -> {
            event.setCancelled(true);
            openArmorStandGesture(player, builtEmote);
        });

        int p = Math.min(fileManager.getGUI().getInt("armor-stand-main.gesture.slot"), rows*9-1);
        blockSlots.addItem(gesture, p % 9, p / 9);

        // Only the button for the current state is built; clicking it sets the opposite value and
        // reopens this menu.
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
            GuiItem glowing = new GuiItem(getEditorItemStack(player, "armor-stand-main.glowing-on", builtEmote), event -> {
                event.setCancelled(true);
                builtEmote.setAsGlow(false);
                openArmorStandMenu(player, builtEmote);
            });

            p = Math.min(fileManager.getGUI().getInt("armor-stand-main.glowing-on.slot"), rows*9-1);
            blockSlots.addItem(glowing, p % 9, p / 9);
        } else {
            GuiItem glowing = new GuiItem(getEditorItemStack(player, "armor-stand-main.glowing-off", builtEmote), event -> {
                event.setCancelled(true);
                builtEmote.setAsGlow(true);
                openArmorStandMenu(player, builtEmote);
            });

            p = fileManager.getGUI().getInt("armor-stand-main.glowing-off.slot");
            blockSlots.addItem(glowing, p % 9, p / 9);
        }

        for (String str : fileManager.getGUI().getConfigurationSection("armor-stand-main").getKeys(false)) {
            // Any key ending in "info" becomes a display-only item at its slot.
            if (str.endsWith("info")) {
                p = Math.min(fileManager.getGUI().getInt("armor-stand-main." + str + ".slot"), rows*9-1);
                blockSlots.addItem(new GuiItem(getEditorItemStack(player, "armor-stand-main." + str, builtEmote), event -> event.setCancelled(true)), p % 9, p / 9);
            }
        }

        // The stored item itself is shown, so a chosen head or dyed armour appears as it will be
        // saved.
        ItemStack item = builtEmote.getAsHelmet();
        if (item == null || item.getType() == Material.AIR) item = getEditorItemStack(player, "armor-stand-main.helmet-item", builtEmote);
        GuiItem helmet = new GuiItem(item, event -> {
            event.setCancelled(true);
            // A null or AIR cursor means the player holds nothing, so the click type decides
            // between choosing and clearing.
            if (event.getCursor() == null || event.getCursor().getType() == Material.AIR) {
                if (event.isLeftClick()) {
                    openSelectMaterial(player, builtEmote, "", "armorstand-helmet");
                } else if (event.isRightClick()) {
                    // Clearing stores AIR, which this menu shows as the placeholder and
                    // getStringFromItem writes as "AIR:false:0:0:0".
                    builtEmote.setAsHelmet(new ItemStack(Material.AIR, 1));
                    openArmorStandMenu(player, builtEmote);
                }
            } else {
                // An item held on the cursor is stored in the emote, put back into the player's
                // inventory and the cursor cleared, so the player keeps the item.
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
            event.setCancelled(true);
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

    /**
     * Lists the fixed gesture names, sorted, from slot 0 onward; a click sets the gesture and
     * returns to the armour stand menu.
     */
    private void openArmorStandGesture(Player player, PEPBuiltEmote builtEmote) {
        String title = fileManager.getGUI().getString("armor-stand-gesture.title");
        int rows = fileManager.getGUI().getInt("armor-stand-gesture.rows");

        title = colorPlaceholders(player, title);
        ChestGui gui = new ChestGui(rows, title);

        StaticPane blockSlots = new StaticPane(0, 0, 9, rows);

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

        // Sorted order: cheer, clap, cry, curious, dab, dance, disco, head-shake, headspin, kick,
        // lookdown, lookup, nod, raisedead, sit, tpose, wave, zombie, so cheer takes slot 0.
        Collections.sort(gestures);

        int i = 0;
        for (String gesture : gestures) {
            // With fewer slots than gestures the extra ones land on the last slot; e.g. one row
            // gives slots 0-8, and zombie ends up on slot 8.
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

    /**
     * Lists Bukkit Sound names, optionally filtered, sorted, in a fixed 6-row menu with a 45-slot
     * paginated pane; a click stores the name as the emote's sound.
     */
    private void openSoundSelection(Player player, PEPBuiltEmote builtEmote, String search) {
        String title = colorPlaceholders(player, fileManager.getGUI().getString("sound-selection.title"));
        int rows = 6;

        ChestGui gui = new ChestGui(rows, title);

        PaginatedPane page = new PaginatedPane(9, 5);

        // Sound names are the enum constant names, and those names are what the emote stores.
        Sound[] sounds = Sound.values();
        List<String> soundList = new ArrayList<>();
        for (Sound sound : sounds) {
            String strSound = sound.name().toLowerCase();
            // The filter compares the search text as given with the lowercased sound name, so
            // "ambient" matches AMBIENT_CAVE while "AMBIENT" matches nothing.
            if (search.equals("")) {
                soundList.add(sound.name());
            } else {
                if (strSound.contains(search)) soundList.add(sound.name());
            }
        }

        Collections.sort(soundList);

        List<GuiItem> icons = new ArrayList<>();

        // Every sound gets the same jukebox icon; only the name tells them apart.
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
                builtEmote.setSound(sound);
                openEmoteCreator(player, builtEmote);
            }));
        }

        page.populateWithGuiItems(icons);

        gui.addPane(page);

        gui.show(player);

        // The custom button sits in its own 1x1 pane at its clamped slot, above the paginated
        // list.
        int p = Math.min(fileManager.getGUI().getInt("sound-selection.custom.slot"), rows*9-1);
        StaticPane custom = new StaticPane(p % 9, p / 9, 1, 1);

        ItemStack customItem = getItemStack("sound-selection.custom", player.getName(), "");
        custom.addItem(new GuiItem(customItem, event -> {
            event.setCancelled(true);
            // The custom button asks for search text in the anvil; its submit reopens this menu
            // with that text as the filter.
            openAnvilText(player, builtEmote, "sound", true);
        }), 0, 0);

        int lp = Math.min(fileManager.getGUI().getInt("sound-selection.last-page.slot"), rows*9-1);
        int np = Math.min(fileManager.getGUI().getInt("sound-selection.next-page.slot"), rows*9-1);

        StaticPane lastPage = new StaticPane(lp % 9, lp / 9, 1, 1);

        StaticPane nextPage = new StaticPane(np % 9, np / 9, 1, 1);

        ItemStack sLastPage = getItemStack("sound-selection.last-page", player.getName(), "");
        lastPage.addItem(new GuiItem(sLastPage, event -> {
            event.setCancelled(true);
            page.setPage(page.getPage()-1);

            if(page.getPage() == 0){
                lastPage.setVisible(false);
            }
            nextPage.setVisible(true);

            gui.setTitle(title.replace("%page%", String.valueOf(page.getPage()+1)));
            gui.update();
        }), 0, 0);

        lastPage.setVisible(false);

        // With 45 items per page, a list of 46 or more sounds gets a next button; an empty search
        // result gets none.
        if(page.getPage() != page.getPages() - 1 && icons.size() != 0){
            ItemStack sNextPage = getItemStack("sound-selection.next-page", player.getName(), "");
            nextPage.addItem(new GuiItem(sNextPage, event -> {
                event.setCancelled(true);
                page.setPage(page.getPage()+1);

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

        gui.setTitle(title.replace("%page%", String.valueOf(page.getPage()+1)));

        gui.show(player);
    }

    // Manages all the different menus players can use for creating emotes, assigning commands, etc.
	// Allows a player to select a new emote head.
    private void openHeadSelection(Player player, PEPBuiltEmote builtEmote) {
    	// Lets the player choose the emote's head from the heads file, animated heads first and
    	// then static heads, each group in key order. A repeating task rebuilds the list every 15
    	// ticks to advance animated heads one frame, and a delayed task stops it after 300 ticks
    	// and builds the list once more at index 1. The "prefix" key of the heads file holds the
    	// shared URL prefix and is not shown as a head here.
    	String headSelectionTitle = fileManager.getGUI().getString("head-selection.title");
    	String title = colorPlaceholders(player, headSelectionTitle);
    	int rows = 6;
    	ChestGui gui = new ChestGui(rows, title);

    	// This is the pane that will contain all the heads.
    	PaginatedPane pagePane = new PaginatedPane(9, rows - 1);

    	// Contains all the different head keys.
    	Set<String> keys = fileManager.getHeads().getKeys(false);
    	
    	// This will contain all the items the pane will have, separated into pages as needed.
    	ArrayList<String> heads = new ArrayList<>(keys);
    	// Sorting happens once; both groups below walk this list in the same order.
    	Collections.sort(heads);
    	ArrayList<GuiItem> items = new ArrayList<>();

    	// Animated heads advance one frame per period until the delayed task below stops the animation.
    	int period = 15;
        // The pane is empty when the menu opens and is first filled by this task, which runs at
        // once and then every 15 ticks.
        int repeatingTaskId = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
        	int tick = 0;
        	@Override
            public void run() {
        		
        		// Runs are skipped while the player is not viewing this menu, so a closed menu is
        		// not rebuilt; the task keeps its schedule until cancelled.
        		if(!gui.getInventory().getViewers().contains(player)) {
        			return;
        		}
        		
        		// The item list is rebuilt from scratch on each run and handed to the pane again.
        		items.clear();
        		for(String key : heads) {
        			if(key.equals("prefix") || !key.startsWith("anim_")) {
        				continue;
                	}
        			// Animated heads use the run count as their frame index, which getHead wraps
        			// by the number of frames. Example: 3 frames give indexes 0, 1, 2, 0, 1 for
        			// runs 0 to 4.
        			items.add(getHead(key, tick, player, builtEmote));
            	}
        		
        		for(String key : heads) {
        			if(key.equals("prefix") || key.startsWith("anim_")) {
        				continue;
                	}
        			// Static heads ignore the index; 1 is passed only to fill the parameter.
        			items.add(getHead(key, 1, player, builtEmote));
            	}
        		
        		pagePane.populateWithGuiItems(items);
        		gui.addPane(pagePane);
        		gui.update();
        		tick++;
            }
        }, 0L, period);

    	// At 300 ticks, twenty runs of 15 ticks, the animation stops and, if the player is still
    	// viewing, the heads are built once more with index 1.
    	Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, () -> {
    		Bukkit.getServer().getScheduler().cancelTask(repeatingTaskId);
    		
    		if(!gui.getInventory().getViewers().contains(player)) {
    			return;
    		}
    		
    		items.clear();
    		for(String key : heads) {
    			if(key.equals("prefix") || !key.startsWith("anim_")) {
    				continue;
            	}
    			items.add(getHead(key, 1, player, builtEmote));
        	}
    		
    		for(String key : heads) {
    			if(key.equals("prefix") || key.startsWith("anim_")) {
    				continue;
            	}
    			items.add(getHead(key, 1, player, builtEmote));
        	}
    		
    		pagePane.populateWithGuiItems(items);
    		gui.addPane(pagePane);
    		gui.update();
    	}, 300L);
    	
    	// Clamped with an if instead of Math.min, with the same result: 60 on a 6-row menu becomes
    	// 53.
    	int lastPageSlot = fileManager.getGUI().getInt("head-selection.last-page.slot");
        if(lastPageSlot >= rows * 9) {
        	lastPageSlot = rows * 9 - 1;
        }
        int nextPageSlot = fileManager.getGUI().getInt("head-selection.next-page.slot");
        if(nextPageSlot >= rows * 9) {
        	nextPageSlot = rows * 9 - 1;
        }
        
        StaticPane lastPagePane = new StaticPane(lastPageSlot % 9, lastPageSlot / 9, 1, 1);
        StaticPane nextPagePane = new StaticPane(nextPageSlot % 9, nextPageSlot / 9, 1, 1);

        ItemStack backPageItem = getItemStack("head-selection.last-page", player.getName(), "");
        lastPagePane.addItem(new GuiItem(backPageItem, event -> {
            event.setCancelled(true);
            pagePane.setPage(pagePane.getPage() - 1);
            
            if (pagePane.getPage() == 0) lastPagePane.setVisible(false);
            nextPagePane.setVisible(true);
            gui.setTitle(title.replace("%page%", String.valueOf(pagePane.getPage() + 1)));
            gui.update();
        }), 0, 0);

        lastPagePane.setVisible(false);

        // The pane is only filled by the repeating task, which runs afterwards, so the heads are
        // counted from the keys ("prefix" is no head): the next button is given an item only when
        // they fill more than one page.
        if(keys.stream().filter(key -> !key.equals("prefix")).count() <= 9 * (rows - 1)) {
        } else {
        	ItemStack nextPageItem = getItemStack("head-selection.next-page", player.getName(), "");
        	nextPagePane.addItem(new GuiItem(nextPageItem, event -> {
                event.setCancelled(true);
                pagePane.setPage(pagePane.getPage() + 1);
                
                if (pagePane.getPage() == pagePane.getPages() - 1) nextPagePane.setVisible(false);
                lastPagePane.setVisible(true);
                gui.setTitle(title.replace("%page%", String.valueOf(pagePane.getPage() + 1)));
                gui.update();
            }), 0, 0);
        }
        
        // Adds option to go back to the emote creator menu.
        int backHeadMenuSlot = fileManager.getGUI().getInt("head-selection.back-menu.slot");
        if(backHeadMenuSlot >= rows * 9) {
        	backHeadMenuSlot = rows * 9 - 1;
        }
        
        StaticPane backPane = new StaticPane(backHeadMenuSlot % 9, backHeadMenuSlot / 9, 1, 1);
        ItemStack backItem = getItemStack("head-selection.back-menu", player.getName(), "");
        backPane.addItem(new GuiItem(backItem, event -> {
        	event.setCancelled(true);

        	openEmoteCreator(player, builtEmote);
        	// The back button also cancels the repeating task, ahead of the delayed cancel.
        	Bukkit.getServer().getScheduler().cancelTask(repeatingTaskId);
        }), 0, 0);

        gui.addPane(backPane);
        gui.addPane(pagePane);
        gui.addPane(lastPagePane);
        gui.addPane(nextPagePane);
        
        gui.setTitle(title.replace("%page%", String.valueOf(pagePane.getPage() + 1)));
        gui.show(player);
    }
    
    // Menu that allows players to set the effects of the emote.
    private void openEffectMenu(Player player, PEPBuiltEmote builtEmote){
    	// Creates the inventory with the configured rows and a name.
    	String effectsMenuTitle = fileManager.getGUI().getString("effects-main-menu.title");
    	// Edits health, hunger, potion power and type, effect commands, and the bat, lightning and
    	// glow toggles of the emote. Each step reopens this menu, so the items, whose lore can
    	// show %health%, %hunger% and %potion-power%, are rebuilt with the new values.
    	int rows = fileManager.getGUI().getInt("effects-main-menu.rows");
		String title = colorPlaceholders(player, effectsMenuTitle);
    	ChestGui gui = new ChestGui(rows, title);
    	
    	// This creates a pane which allows regular items.
    	StaticPane pane = new StaticPane(0, 0, 9, rows);
    	
    	// Opens command menu, which allows command events to be added.
    	int commandsSlot = fileManager.getGUI().getInt("effects-main-menu.commands.slot");
    	if(commandsSlot >= rows * 9) {
    		commandsSlot = rows * 9 - 1;
    	}
    	// Commands are edited in their own paginated menu, which returns here through its back
    	// button.
    	GuiItem commands = new GuiItem(getEditorItemStack(player, "effects-main-menu.commands", builtEmote), event -> {
    		event.setCancelled(true);
    		openCommandMenu(player, builtEmote);
    	});
    	pane.addItem(commands, commandsSlot % 9, commandsSlot / 9);
    	
    	// Allows players to set a health increase amount when using the emote.
    	int healthSlot = fileManager.getGUI().getInt("effects-main-menu.health.slot");
    	if(healthSlot >= rows * 9) {
    		healthSlot = rows * 9 - 1;
    	}
    	GuiItem health = new GuiItem(getEditorItemStack(player, "effects-main-menu.health", builtEmote), event -> {
    		event.setCancelled(true);
    		// Left and right move health by 1, shift-left and shift-right by 5, middle resets to
    		// 0; other clicks do nothing. No bound is applied, so 0 and a shift-right click give
    		// -5.
    		int currentHealth = builtEmote.geteHealth();
    		
        	ClickType click = event.getClick();
        	if(click.equals(ClickType.LEFT)) {
        		builtEmote.seteHealth(currentHealth + 1);
        		openEffectMenu(player, builtEmote);
        	} else if (click.equals(ClickType.RIGHT)) {
        		builtEmote.seteHealth(currentHealth - 1);
        		openEffectMenu(player, builtEmote);
        	} else if(click.equals(ClickType.SHIFT_LEFT)) {
        		builtEmote.seteHealth(currentHealth + 5);
        		openEffectMenu(player, builtEmote);
        	} else if(click.equals(ClickType.SHIFT_RIGHT)) {
        		builtEmote.seteHealth(currentHealth - 5);
        		openEffectMenu(player, builtEmote);
        	} else if(click.equals(ClickType.MIDDLE)) {
        		builtEmote.seteHealth(0);
        		openEffectMenu(player, builtEmote);
        	}
    	});
    	pane.addItem(health, healthSlot % 9, healthSlot / 9);
    	
    	// Allows players to set a hunger increase amount when using the emote.
    	int hungerSlot = fileManager.getGUI().getInt("effects-main-menu.hunger.slot");
    	if(hungerSlot >= rows * 9) {
    		hungerSlot = rows * 9 - 1;
    	}
    	GuiItem hunger = new GuiItem(getEditorItemStack(player, "effects-main-menu.hunger", builtEmote), event -> {
    		event.setCancelled(true);
    		// Same steps as health, applied to hunger: e.g. 3 and a shift-left click give 8.
    		int currentHunger = builtEmote.geteHunger();
    		
        	ClickType click = event.getClick();
        	if(click.equals(ClickType.LEFT)) {
        		builtEmote.seteHunger(currentHunger + 1);
        		openEffectMenu(player, builtEmote);
        	} else if (click.equals(ClickType.RIGHT)) {
        		builtEmote.seteHunger(currentHunger - 1);
        		openEffectMenu(player, builtEmote);
        	} else if(click.equals(ClickType.SHIFT_LEFT)) {
        		builtEmote.seteHunger(currentHunger + 5);
        		openEffectMenu(player, builtEmote);
        	} else if(click.equals(ClickType.SHIFT_RIGHT)) {
        		builtEmote.seteHunger(currentHunger - 5);
        		openEffectMenu(player, builtEmote);
        	} else if(click.equals(ClickType.MIDDLE)) {
        		builtEmote.seteHunger(0);
        		openEffectMenu(player, builtEmote);
        	}
    	});
    	pane.addItem(hunger, hungerSlot % 9, hungerSlot / 9);
    	
    	// Sets the level of the potion effect used when using the emote.
    	int potionPowerSlot = fileManager.getGUI().getInt("effects-main-menu.potion-power.slot");
    	if(potionPowerSlot >= rows * 9) {
    		potionPowerSlot = rows * 9 - 1;
    	}
    	GuiItem potionPower = new GuiItem(getEditorItemStack(player, "effects-main-menu.potion-power", builtEmote), event -> {
    		event.setCancelled(true);
    		int currentPower = builtEmote.getePotionPower();
    		
    		// Power is raised to at least 1 before the step, so a stored 0 and a left click give
    		// 2; right-clicking at 1 gives 0, which the next click raises again.
    		if(currentPower < 1) {
        		builtEmote.setePotionPower(1);
        		currentPower = 1;
        	}
    		
    		ClickType click = event.getClick();
        	if(click.equals(ClickType.LEFT)) {
        		builtEmote.setePotionPower(currentPower + 1);
        		openEffectMenu(player, builtEmote);
        	} else if (click.equals(ClickType.RIGHT)) {
        		builtEmote.setePotionPower(currentPower - 1);
        		openEffectMenu(player, builtEmote);
        	} else if(click.equals(ClickType.SHIFT_LEFT)) {
        		builtEmote.setePotionPower(currentPower + 5);
        		openEffectMenu(player, builtEmote);
        	} else if(click.equals(ClickType.SHIFT_RIGHT)) {
        		builtEmote.setePotionPower(currentPower - 5);
        		openEffectMenu(player, builtEmote);
        	} else if(click.equals(ClickType.MIDDLE)) {
        		builtEmote.setePotionPower(1);
        		openEffectMenu(player, builtEmote);
        	}
        });
    	pane.addItem(potionPower, potionPowerSlot % 9, potionPowerSlot / 9);
    	
    	// Opens a menu where a player can set a potion type for the emote.
    	int potionTypeSlot = fileManager.getGUI().getInt("effects-main-menu.potion-type.slot");
    	if(potionTypeSlot >= rows * 9) {
    		potionTypeSlot = rows * 9 - 1;
    	}
    	GuiItem potionType = new GuiItem(getEditorItemStack(player, "effects-main-menu.potion-type", builtEmote), event -> {
    		event.setCancelled(true);
    		// The type is chosen from the list of potion effect types and stored by name.
    		openPotionSelection(player, builtEmote);
    	});
    	pane.addItem(potionType, potionTypeSlot % 9, potionTypeSlot / 9);
    	
    	// Allows players to toggle bat spawning when using the emote.
    	if(builtEmote.iseBats()) {
    		// Sets the bat spawning to false.
    		GuiItem bats = new GuiItem(getEditorItemStack(player, "effects-main-menu.bats-on", builtEmote), event -> {
        		event.setCancelled(true);
        		builtEmote.seteBats(false);
        		openEffectMenu(player, builtEmote);
        	});
        	
        	// The on and off variants have separate slot keys, so the toggle can sit in a
        	// different slot for each state.
        	int batsSlot = fileManager.getGUI().getInt("effects-main-menu.bats-on.slot");
        	if(batsSlot >= rows * 9) {
        		batsSlot = rows * 9 - 1;
        	}
        	
        	pane.addItem(bats, batsSlot % 9, batsSlot / 9);
    	} else {
    		// Sets the bat spawning to true.
    		GuiItem bats = new GuiItem(getEditorItemStack(player, "effects-main-menu.bats-off", builtEmote), event -> {
        		event.setCancelled(true);
        		builtEmote.seteBats(true);
        		openEffectMenu(player, builtEmote);
        	});
        	
        	int batsSlot = fileManager.getGUI().getInt("effects-main-menu.bats-off.slot");
        	if(batsSlot >= rows * 9) {
        		batsSlot = rows * 9 - 1;
        	}
        	
        	pane.addItem(bats, batsSlot % 9, batsSlot / 9);
    	}
    	
    	// Allows players to toggle lightning spawning when using the emote.
    	if(builtEmote.iseLightning()) {
    		// Sets the lightning spawning to false.
    		GuiItem lightning = new GuiItem(getEditorItemStack(player, "effects-main-menu.lightning-on", builtEmote), event -> {
        		event.setCancelled(true);
        		builtEmote.seteLightning(false);
        		openEffectMenu(player, builtEmote);
        	});
        	
        	// Lightning follows the same toggle pattern, each state with its own config key and
        	// slot.
        	int lightningSlot = fileManager.getGUI().getInt("effects-main-menu.lightning-on.slot");
        	if(lightningSlot >= rows * 9) {
        		lightningSlot = rows * 9 - 1;
        	}
        	
        	pane.addItem(lightning, lightningSlot % 9, lightningSlot / 9);
    	} else {
    		// Sets the lightning spawning to true.
    		GuiItem lightning = new GuiItem(getEditorItemStack(player, "effects-main-menu.lightning-off", builtEmote), event -> {
        		event.setCancelled(true);
        		builtEmote.seteLightning(true);
        		openEffectMenu(player, builtEmote);
        	});
        	
        	int lightningSlot = fileManager.getGUI().getInt("effects-main-menu.lightning-off.slot");
        	if(lightningSlot >= rows * 9) {
        		lightningSlot = rows * 9 - 1;
        	}
        	
        	pane.addItem(lightning, lightningSlot % 9, lightningSlot / 9);
    	}
    	
    	// Allows players to toggle glowing when using the emote.
    	if(builtEmote.iseGlow()) {
    		// Sets the glowing to false.
    		GuiItem glow = new GuiItem(getEditorItemStack(player, "effects-main-menu.glow-on", builtEmote), event -> {
        		event.setCancelled(true);
        		builtEmote.seteGlow(false);
        		openEffectMenu(player, builtEmote);
        	});
        	
        	int glowSlot = fileManager.getGUI().getInt("effects-main-menu.glow-on.slot");
        	if(glowSlot >= rows * 9) {
        		glowSlot = rows * 9 - 1;
        	}
        	
        	pane.addItem(glow, glowSlot % 9, glowSlot / 9);
    	} else {
    		// Sets the glowing to true.
    		GuiItem glow = new GuiItem(getEditorItemStack(player, "effects-main-menu.glow-off", builtEmote), event -> {
        		event.setCancelled(true);
        		builtEmote.seteGlow(true);
        		openEffectMenu(player, builtEmote);
        	});
        	
        	int glowSlot = fileManager.getGUI().getInt("effects-main-menu.glow-off.slot");
        	if(glowSlot >= rows * 9) {
        		glowSlot = rows * 9 - 1;
        	}
        	
        	pane.addItem(glow, glowSlot % 9, glowSlot / 9);
    	}
    	
    	// Back returns to the creator with the same emote, so the effect values set here are kept.
    	int backSlot = fileManager.getGUI().getInt("effects-main-menu.back-menu.slot");
    	if(backSlot >= rows * 9) {
    		backSlot = rows * 9 - 1;
    	}
    	GuiItem backEmoteCreatorMenu = new GuiItem(getEditorItemStack(player, "effects-main-menu.back-menu", builtEmote), event -> {
    		event.setCancelled(true);
    		openEmoteCreator(player, builtEmote);
    	});
    	pane.addItem(backEmoteCreatorMenu, backSlot % 9, backSlot / 9);
    	
    	gui.addPane(pane);
        gui.show(player);
    }
    
    // Command management menu.
    public void openCommandMenu(Player player, PEPBuiltEmote builtEmote){
    	// Lists the emote's effect commands, sorted, with an add button after them; new text is
    	// entered in chat after the EmoteNeeds metadata is set to effect-command.
    	String commandMenuTitle = fileManager.getGUI().getString("command-menu.title");
		String title = colorPlaceholders(player, commandMenuTitle);
    	int rows = fileManager.getGUI().getInt("command-menu.rows");
    	ChestGui gui = new ChestGui(rows, title);
    	
    	// The pane is fixed at 9x5 whatever the configured rows are.
    	PaginatedPane pane = new PaginatedPane(9, 5);
    	List<String> efCommands = builtEmote.getEffectCommands();
    	// Sorting works on the list getEffectCommands returns; the click handlers below remove
    	// from that same list.
    	Collections.sort(efCommands);
    	
    	// Organize buttons for editing emote commands.
    	List<GuiItem> items = new ArrayList<>();
    	for(String effectCommand : efCommands) {
    		
    		ItemStack commandBlock = new ItemStack(Material.COMMAND_BLOCK, 1);
    		
    		ItemMeta itemMeta = commandBlock.getItemMeta();
    		itemMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "&e" + effectCommand));

    		List<String> itemLore = new ArrayList<>();
    		itemLore.add(ChatColor.translateAlternateColorCodes('&', "&aLeft Click to Edit!"));
    		itemLore.add(ChatColor.translateAlternateColorCodes('&', "&aRight Click to Remove!"));
    		itemMeta.setLore(itemLore);

    		commandBlock.setItemMeta(itemMeta);

    		items.add(new GuiItem(commandBlock, event -> {
    			event.setCancelled(true);
    			if(event.isRightClick()) {
    				// List.remove drops the first equal string, so of two identical commands one
    				// is removed per click.
    				efCommands.remove(effectCommand);
    				builtEmote.setEffectCommands(efCommands);
    				openCommandMenu(player, builtEmote);
    			} else if(event.isLeftClick()) {
    				// Editing sends a chat line whose click puts the old command into the chat
    				// box, then takes the old command out of the list and asks for the new one.
    				TextComponent text = new TextComponent((ChatColor.YELLOW + "Click to copy command text: " + effectCommand));
    				text.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, effectCommand));
    				efCommands.remove(effectCommand);
    				player.sendMessage(ChatColor.translateAlternateColorCodes('&', fileManager.getMsg().getString("prompts.enter-effect-command", "&aEnter the command the emote should run &e(Don't add the slash)")));
    				player.spigot().sendMessage(text);
    				// Setting the metadata and closing the inventory lets the player type the
    				// command in chat.
    				player.setMetadata("EmoteNeeds", new FixedMetadataValue(plugin, "effect-command"));
    				player.closeInventory();
    				player.sendMessage(ChatColor.translateAlternateColorCodes('&', fileManager.getMsg().getString("prompts.cancel-note", "&eYou can type 'cancel' to cancel")));
    			}
    		}));
    	}

    	// Button for adding an effect command.
    	items.add(new GuiItem(getEditorItemStack(player, "command-menu.add-command", builtEmote), event -> {
    		// The add button is the last item, after every command on the last page.
    		event.setCancelled(true);
        	player.sendMessage(ChatColor.translateAlternateColorCodes('&', fileManager.getMsg().getString("prompts.enter-effect-command", "&aEnter the command the emote should run &e(Don't add the slash)")));
        	player.setMetadata("EmoteNeeds", new FixedMetadataValue(plugin, "effect-command"));
        	player.closeInventory();
        	player.sendMessage(ChatColor.translateAlternateColorCodes('&', fileManager.getMsg().getString("prompts.cancel-note", "&eYou can type 'cancel' to cancel")));
    	}));

    	pane.populateWithGuiItems(items);

    	gui.addPane(pane);
    	gui.show(player);
    	
    	int lastPageSlot = fileManager.getGUI().getInt("command-menu.last-page.slot");
        if(lastPageSlot >= rows * 9) {
        	lastPageSlot = rows * 9 - 1;
        }
        int nextPageSlot = fileManager.getGUI().getInt("command-menu.next-page.slot");
        if(nextPageSlot >= rows * 9) {
        	nextPageSlot = rows * 9 - 1;
        }
        
        StaticPane lastPagePane = new StaticPane(lastPageSlot % 9, lastPageSlot / 9, 1, 1);
        StaticPane nextPagePane = new StaticPane(nextPageSlot % 9, nextPageSlot / 9, 1, 1);

        int backSlot = fileManager.getGUI().getInt("command-menu.back-menu.slot");
    	if(backSlot >= rows * 9) {
    		backSlot = rows * 9 - 1;
    	}
    	StaticPane backPane = new StaticPane(backSlot % 9, backSlot / 9, 1, 1);
    	ItemStack backItem = getItemStack("command-menu.back-menu", player.getName(), "");
    	backPane.addItem(new GuiItem(backItem, event -> {
    		event.setCancelled(true);
    		openEffectMenu(player, builtEmote);
    	}), 0, 0);
    	gui.addPane(backPane);

        ItemStack backPageItem = getItemStack("command-menu.last-page", player.getName(), "");
        lastPagePane.addItem(new GuiItem(backPageItem, event -> {
            event.setCancelled(true);
            pane.setPage(pane.getPage() - 1);
            
            if (pane.getPage() == 0) lastPagePane.setVisible(false);
            nextPagePane.setVisible(true);
            gui.setTitle(title.replace("%page%", String.valueOf(pane.getPage() + 1)));
            gui.update();
        }), 0, 0);

        lastPagePane.setVisible(false);

        // The next button is filled only when there is more than one page; the add button counts
        // as an item, so the list is never empty.
        if(pane.getPage() == pane.getPages() - 1 || items.size() == 0) {
        	
        } else {
        	ItemStack nextPageItem = getItemStack("command-menu.next-page", player.getName(), "");
        	nextPagePane.addItem(new GuiItem(nextPageItem, event -> {
                event.setCancelled(true);
                pane.setPage(pane.getPage() + 1);
                
                if (pane.getPage() == pane.getPages() - 1) nextPagePane.setVisible(false);
                lastPagePane.setVisible(true);
                gui.setTitle(title.replace("%page%", String.valueOf(pane.getPage() + 1)));
                gui.update();
            }), 0, 0);
        }

        gui.addPane(pane);
        gui.addPane(lastPagePane);
        gui.addPane(nextPagePane);
        
        gui.setTitle(title.replace("%page%", String.valueOf(pane.getPage() + 1)));
    	gui.show(player);
    }
    
    // Opens a interactive menu showing all available potion types.
    private void openPotionSelection(Player player, PEPBuiltEmote builtEmote){
    	// Lists potion effect types by name, sorted; a click stores the name as the emote's potion
    	// type and returns to the effects menu.
    	String potionSelectionTitle = fileManager.getGUI().getString("potion-selection.title");
		String title = colorPlaceholders(player, potionSelectionTitle);
    	int rows = 6;
    	ChestGui gui = new ChestGui(rows, title);

    	// This is the pane that will contain all the potion types.
    	PaginatedPane pane = new PaginatedPane(9, rows - 1);
    	
    	// Names come from PotionEffectType.getName, and that name is what the emote stores.
    	PotionEffectType[] potions = PotionEffectType.values();
    	List<String> names = new ArrayList<>();
    	
    	for(PotionEffectType potion : potions) {
    		names.add(potion.getName());
    	}
    	
    	Collections.sort(names);

    	// This will contain all the items the pane will have, separated into pages as needed.
    	List<GuiItem> items = new ArrayList<>();
    	for(String potion : names){

    		ItemStack potionItem = new ItemStack(Material.POTION, 1);
    		ItemMeta itemMeta = potionItem.getItemMeta();
    		itemMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "&e" + potion));
    		
    		List<String> itemLore = new ArrayList<>();
    		itemLore.add(ChatColor.translateAlternateColorCodes('&', "&aClick to set potion type!"));
    		itemMeta.setLore(itemLore);
    		
    		potionItem.setItemMeta(itemMeta);
    		items.add(new GuiItem(potionItem, event -> {
    			event.setCancelled(true);
    			// The name shown is the name stored; %potion-effect% and %potion-type% in the
    			// editor lore show it.
    			builtEmote.setePotionType(potion);
    			openEffectMenu(player, builtEmote);
    		}));
    	}

    	// Adds all potion items to the pane.
    	pane.populateWithGuiItems(items);
        gui.addPane(pane);
        
        int lastPageSlot = fileManager.getGUI().getInt("potion-selection.last-page.slot");
        if(lastPageSlot >= rows * 9) {
        	lastPageSlot = rows * 9 - 1;
        }
        int nextPageSlot = fileManager.getGUI().getInt("potion-selection.next-page.slot");
        if(nextPageSlot >= rows * 9) {
        	nextPageSlot = rows * 9 - 1;
        }
        
        StaticPane lastPagePane = new StaticPane(lastPageSlot % 9, lastPageSlot / 9, 1, 1);
        StaticPane nextPagePane = new StaticPane(nextPageSlot % 9, nextPageSlot / 9, 1, 1);

        int backSlot = fileManager.getGUI().getInt("potion-selection.back-menu.slot");
    	if(backSlot >= rows * 9) {
    		backSlot = rows * 9 - 1;
    	}
    	StaticPane backPane = new StaticPane(backSlot % 9, backSlot / 9, 1, 1);
    	ItemStack backItem = getItemStack("potion-selection.back-menu", player.getName(), "");
    	backPane.addItem(new GuiItem(backItem, event -> {
    		event.setCancelled(true);
    		openEffectMenu(player, builtEmote);
    	}), 0, 0);
    	gui.addPane(backPane);

        ItemStack backPageItem = getItemStack("potion-selection.last-page", player.getName(), "");
        lastPagePane.addItem(new GuiItem(backPageItem, event -> {
            event.setCancelled(true);
            pane.setPage(pane.getPage() - 1);
            
            if (pane.getPage() == 0) lastPagePane.setVisible(false);
            nextPagePane.setVisible(true);
            gui.setTitle(title.replace("%page%", String.valueOf(pane.getPage() + 1)));
            gui.update();
        }), 0, 0);

        lastPagePane.setVisible(false);

        // With 45 items per page, the next button appears only when the types fill more than one
        // page.
        if(pane.getPage() == pane.getPages() - 1 || items.size() == 0) {
        	
        } else {
        	ItemStack nextPageItem = getItemStack("potion-selection.next-page", player.getName(), "");
        	nextPagePane.addItem(new GuiItem(nextPageItem, event -> {
                event.setCancelled(true);
                pane.setPage(pane.getPage() + 1);
                
                if (pane.getPage() == pane.getPages() - 1) nextPagePane.setVisible(false);
                lastPagePane.setVisible(true);
                gui.setTitle(title.replace("%page%", String.valueOf(pane.getPage() + 1)));
                gui.update();
            }), 0, 0);
        }

        gui.addPane(pane);
        gui.addPane(lastPagePane);
        gui.addPane(nextPagePane);
        
        gui.setTitle(title.replace("%page%", String.valueOf(pane.getPage() + 1)));
    	gui.show(player);
    }

    /**
     * Builds the emote editor's chest menus from the GUI config file. Each button's slot comes from
     * config and is clamped to the last slot of the menu (rows*9-1), then split into column slot%9 and
     * row slot/9. Example: rows 3 and slot 30 becomes 26, placed at column 8, row 2.
     */
    // itemsplash Menu
    public void openItemSplashMenu(Player player, PEPBuiltEmote builtEmote){
        // Shows the item splash settings: style and item buttons, and enchanted and glowing
        // toggles, each of which reopens this menu after a change.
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
        int itemSplashStyleSlot = Math.min(fileManager.getGUI().getInt("itemsplash-main.style.slot"),row*9-1);
        itemSplashPane.addItem(itemSplashStyleButton,itemSplashStyleSlot%9,itemSplashStyleSlot/9);

        ItemStack itemSplashItem = getEditorItemStack(player, "itemsplash-main.item", builtEmote);
        GuiItem itemSplashItemButton = new GuiItem(itemSplashItem, event -> {
            event.setCancelled(true);
            // The item is chosen in the material menu under the itemsplash-material object, which
            // allows blocks, items and heads.
            openSelectMaterial(player, builtEmote, "", "itemsplash-material");
        });
        int itemSplashItemSlot = Math.min(fileManager.getGUI().getInt("itemsplash-main.item.slot"),row*9-1);
        itemSplashPane.addItem(itemSplashItemButton,itemSplashItemSlot%9,itemSplashItemSlot/9);

        // Only the toggle for the current state is built, each with its own slot key.
        if (builtEmote.issEnchanted()){
            ItemStack itemSplashEnchanted = getEditorItemStack(player, "itemsplash-main.enchanted-on", builtEmote);
            GuiItem itemSplashEnchantedButton = new GuiItem(itemSplashEnchanted, event -> {
                event.setCancelled(true);
                builtEmote.setsEnchanted(false);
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
     * Turns each child key of itemsplash-style except title and rows into a style button; the
     * clicked key itself becomes the stored style.
     */
    private void openItemSplashStyle(Player player, PEPBuiltEmote builtEmote){
        String titleString = fileManager.getGUI().getString("itemsplash-style.title");
        int row = fileManager.getGUI().getInt("itemsplash-style.rows");
        titleString = colorPlaceholders(player, titleString);

        ChestGui itemSplashGUI = new ChestGui(row, titleString);
        StaticPane itemSplashPane = new StaticPane(9, row);

        for (String itemSplashStyle: fileManager.getGUI().getConfigurationSection("itemsplash-style").getKeys(false)){
            // back-menu also passes this filter; the back button added after the loop goes to the
            // same slot and takes its place in the pane.
            if (!itemSplashStyle.equals("title") && !itemSplashStyle.equals("rows")){
                int slot = Math.min(fileManager.getGUI().getInt("itemsplash-style."+itemSplashStyle + ".slot"),row*9-1);
                GuiItem button = new GuiItem(getEditorItemStack(player, "itemsplash-style."+itemSplashStyle, builtEmote), event -> {
                    event.setCancelled(true);
                    // The style name is the config key, e.g. a key named burst stores "burst".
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
        // Builds the particle settings from the emote's current style and types. The explosion and
        // rain styles show only the style button with two extra lore lines; other styles add the
        // effect button and, for a known effect, a colour, item or block button chosen by the
        // effect's properties, plus a text button for the text style. Wings and scan styles also
        // get the additional effect and its colour, item or block button.
        String titleString = fileManager.getGUI().getString("particle-main.title");
        int row = fileManager.getGUI().getInt("particle-main.rows");
        titleString = colorPlaceholders(player, titleString);

        ChestGui particleGUI = new ChestGui(row, titleString);
        StaticPane particlePane = new StaticPane(0,0, 9, row);

        ItemStack particleStyle = getEditorItemStack(player, "particle-main.style", builtEmote);
        // For these two styles the effect, colour, item, block and text buttons are left out.
        if (builtEmote.getParticleStyle().equals("explosion") || builtEmote.getParticleStyle().equals("rain")){
            ItemMeta meta = particleStyle.getItemMeta();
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

            // The effect button opens the particle type list for the main effect.
            ItemStack particleEffect = getEditorItemStack(player, "particle-main.effect", builtEmote);
            GuiItem particleEffectButton = new GuiItem(particleEffect, event -> {
                event.setCancelled(true);
                openSelectParticleType(player, builtEmote, false);
            });
            int particleEffectSlot = Math.min(fileManager.getGUI().getInt("particle-main.effect.slot"),row*9-1);
            particlePane.addItem(particleEffectButton,particleEffectSlot%9,particleEffectSlot/9);

            try {
                String tempParticleType = builtEmote.getParticleType();
                if (!tempParticleType.equals("")) {
                    // valueOf throws IllegalArgumentException for a name that is not a
                    // ParticleEffect, which the catch below swallows, so an unknown stored type
                    // only hides the dependent buttons.
                    ParticleEffect particle = ParticleEffect.valueOf(tempParticleType);
                    // COLORABLE is checked first, so an effect with several properties gets only
                    // the colour button.
                    if (particle.hasProperty(PropertyType.COLORABLE)) {
                        ItemStack particleColor = getEditorItemStack(player, "particle-main.color", builtEmote);
                        GuiItem particleColorButton = new GuiItem(particleColor, event -> {
                            event.setCancelled(true);
                            // NOTE colours come from the note colour menu; other colourable
                            // effects open the RGB menu.
                            if (particle.equals(ParticleEffect.NOTE)) {
                                openSelectParticleNoteColor(player, builtEmote, false);
                            } else {
                                String temp = builtEmote.getParticleColor();
                                if (temp.equals("")) {
                                    temp = "0,0,0";
                                }
                                // An empty stored colour starts the RGB menu at 0,0,0.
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
                        // The text button appears only for the text style, and only when the main
                        // effect is a valid ParticleEffect.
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

        // contains("wings") matches any style name with wings in it.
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
                    // The additional effect is checked the same way, and its buttons depend on its
                    // own properties.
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

        // Back returns to the creator; particle settings are already stored on the emote.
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
        // Lists every ParticleEffect in a paginated pane; extra decides whether a click sets the
        // main or the additional effect.
        String titleString = fileManager.getGUI().getString("particle-type.title");
        int row = fileManager.getGUI().getInt("particle-type.rows");
        String pageTitle = colorPlaceholders(player, titleString);

        ChestGui particleGUI = new ChestGui(row,pageTitle);
        PaginatedPane particlePane = new PaginatedPane(9,row-1);
        // Items come from getParticles, which also resets the colour, item and block of whichever
        // effect is replaced.
        List<GuiItem> temp = getParticles(builtEmote, extra);
        particlePane.populateWithGuiItems(temp);

        int lastPageSlot = Math.min(fileManager.getGUI().getInt("particle-type.last-page.slot"),row*9-1);
        int nextPageSlot = Math.min(fileManager.getGUI().getInt("particle-type.next-page.slot"),row*9-1);
        StaticPane lastPageButtonPane = new StaticPane(lastPageSlot%9, lastPageSlot/9,1,1);
        StaticPane nextPageButtonPane = new StaticPane(nextPageSlot%9, nextPageSlot/9,1,1);
        ItemStack lastPageButtonItem = getItemStack("particle-type.last-page",player.getName(), "");
        GuiItem lastPageButton = new GuiItem(lastPageButtonItem, event -> {
            event.setCancelled(true);
            particlePane.setPage(particlePane.getPage()-1);

            if (particlePane.getPage() == 0){
                lastPageButtonPane.setVisible(false);
            }
            nextPageButtonPane.setVisible(true);

            // The title's %page% is refreshed on each page change, 1-based.
            particleGUI.setTitle(pageTitle.replace("%page%",particlePane.getPage()+1+""));
            particleGUI.update();
        });
        lastPageButtonPane.addItem(lastPageButton, 0,0);
        lastPageButtonPane.setVisible(false);

        // The next button gets an item only when the effects fill more than one page.
        if (particlePane.getPage() != particlePane.getPages()-1 && temp.size() != 0){
            ItemStack nextPageButtonItem = getItemStack("particle-type.next-page",player.getName(), "");
            GuiItem nextPageButton = new GuiItem(nextPageButtonItem, event -> {
                event.setCancelled(true);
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

        particleGUI.addPane(backMenuButtonPane);
        particleGUI.addPane(particlePane);
        particleGUI.addPane(lastPageButtonPane);
        particleGUI.addPane(nextPageButtonPane);
        particleGUI.setTitle(pageTitle.replace("%page%", particlePane.getPage()+1+""));
        particleGUI.show(player);
    }

    // Select Particle Style
   private void openSelectParticleStyle(Player player, PEPBuiltEmote builtEmote){
        // Each child key except title and rows becomes a style button; back-menu is among them and
        // only returns to the particle menu without setting a style.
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
                   // Any other key becomes the style name, so adding a key to the section adds a
                   // style button.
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
     * Preset note colours come from child keys of particle-color-note with their .color value,
     * stored as given; custom asks for a number in chat under the note-color metadata.
     */
    private void openSelectParticleNoteColor(Player player, PEPBuiltEmote builtEmote, boolean extra){
        String titleString = fileManager.getGUI().getString("particle-color-note.title");
        int row = fileManager.getGUI().getInt("particle-color-note.rows");
        titleString = colorPlaceholders(player, titleString);

        ChestGui particleGUI = new ChestGui(row,titleString);
        StaticPane particlePane = new StaticPane(9,row);

        for (String note: fileManager.getGUI().getConfigurationSection("particle-color-note").getKeys(false)){
            // title, rows, custom and back-menu get their own handling, so only note presets pass.
            if (!note.equals("title") && !note.equals("rows") && !note.equals("custom") && !note.equals("back-menu")){
                int slot = Math.min(fileManager.getGUI().getInt("particle-color-note."+note + ".slot"),row*9-1);
                String color = fileManager.getGUI().getString("particle-color-note."+note + ".color");
                ItemStack item = getEditorItemStack(player, "particle-color-note."+ note,builtEmote);
                GuiItem gui = new GuiItem(item, event -> {
                    event.setCancelled(true);
                    // extra picks the additional particle's colour field instead of the main one.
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
            // The chat prompt asks for a value from 1 to 24, per the default message.
            player.setMetadata("EmoteNeeds", new FixedMetadataValue(plugin, "note-color"));
            player.closeInventory();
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

    // chest menu for selecting or searching a material
    private void openSelectMaterial(Player player, PEPBuiltEmote builtEmote, String search, String object) {
        // pick the gui section and the allowed material kinds for the edited object
        boolean toggleB = true;
        // toggleB and toggleI allow blocks and items in the material list, and toggleH enables
        // head mode. E.g. particle-item-material clears toggleB so only non-block items are
        // listed, and particle-block-material clears toggleI so only blocks are.
        boolean toggleI = true;
        boolean toggleH = false;
        String sn = "";
        // The object also picks the GUI section, sn, from which title, rows and button slots are
        // read.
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
        // Rows come from the section, and the list pane takes all rows but the last.
        int rows = this.fileManager.getGUI().getInt(sn + ".rows");
        ChestGui gui = new ChestGui(rows, title); // create gui w/ custom title
        PaginatedPane pages = new PaginatedPane(9, rows - 1);
        List<GuiItem> buttons = new ArrayList<>();
        // if searching for a block, toggleI = false
        // if searching for an item, toggleB = false
        boolean headToggle = false;
        // A search starting with HEAD: switches to head mode, but only for objects that allow
        // heads; others go to the material list with the search as typed.
        if (search.startsWith("HEAD:")) {
            headToggle = true;
        }
        if (headToggle && toggleH) {
            java.util.List<String> headTypes = new java.util.ArrayList<>(this.fileManager.getHeads().getKeys(false));
            Collections.sort(headTypes);
            for (String headType : headTypes) {
                // Animated heads are left out of this list and cannot be picked here.
                if (headType.equals("prefix")) continue;
                if (headType.startsWith("anim_")) continue;
                // The text after HEAD: is a substring filter on head keys, matched with letter
                // case; "HEAD:" alone lists all static heads.
                if (!headType.contains(search.replace("HEAD:", "")) && // look for specified head
                        !search.replace("HEAD:", "").equals("")) // no value given, all heads
                    continue;

                // The head shown is built from the key's URL, with the key as its name.
                ItemStack itemStack = createSkull(buildURL(headType));
                ItemMeta itemMeta = itemStack.getItemMeta();

                List<String> lore = new ArrayList<>(Collections.singletonList(ChatColor.translateAlternateColorCodes('&', "&a&lClick to use!")));
                itemMeta.setDisplayName(headType);
                itemMeta.setLore(lore);
                itemStack.setItemMeta(itemMeta);
                buttons.add(new GuiItem(itemStack, e -> {
                    e.setCancelled(true);

                    ItemStack headStack = createSkull(buildURL(headType));
                    ItemMeta headMeta = headStack.getItemMeta();
                    List<String> headLore = new ArrayList<>();
                    // The skull's first lore line "HEAD:<key>" is how getStringFromItem recognises
                    // it as a head when the emote is saved.
                    headLore.add("HEAD:" + headType);
                    headMeta.setLore(headLore);
                    headStack.setItemMeta(headMeta);

                    switch (object) {
                        case "itemsplash-material":
                            // Text fields store "HEAD:<key>", which getFace and getEditorItemStack
                            // turn back into the head.
                            builtEmote.setsItem("HEAD:" + headType);
                            openItemSplashMenu(player, builtEmote);
                            break;
                        case "icon":
                            builtEmote.setIcon("HEAD:" + headType);
                            openEmoteCreator(player, builtEmote);
                            break;
                        case "armorstand-hand":
                            // Armour stand fields store the whole skull item, including the lore
                            // marker.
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
            // Without head mode the list comes from getMaterials, filtered by search and by the
            // allowed kinds.
            buttons = getMaterials(builtEmote, toggleB, toggleI, object, search);
        }

        // Pages hold 9 x (rows-1) items, the same split as the other paginated menus.
        pages.populateWithGuiItems(buttons);
        // static pane for custom item button
        int slot = this.fileManager.getGUI().getInt(sn + ".custom.slot");
        slot = Math.min(slot, rows * 9 - 1);
        StaticPane customPane = new StaticPane(slot % 9, slot / 9, 1, 1);
        ItemStack custItem = getItemStack(sn + ".custom", player.getName(), "");
        // The custom button asks for a search term in the anvil, which reopens this menu filtered
        // by it.
        GuiItem custItemButton = new GuiItem(custItem, event -> {
            event.setCancelled(true);
            // open anvil menu for typing custom item
            openAnvilText(player, builtEmote, object, true);
        });
        customPane.addItem(custItemButton, 0, 0);
        // Head and block buttons exist only for head-capable objects and switch between head mode
        // and the plain material list.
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
        StaticPane backPane = new StaticPane(backSlot % 9, backSlot / 9, 1, 1);
        ItemStack backItem = getItemStack(sn + ".back-menu", player.getName(), "");
        // Back returns to the menu this selection belongs to, chosen by object.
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
                case "particle-add-item-material":
                case "particle-add-block-material":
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
        backPane.addItem(backButton, 0, 0);
        gui.addPane(backPane);

        // create item stack
        ItemStack lastPageItem = getItemStack(sn + ".last-page", player.getName(), "");
        // create gui item with function
        GuiItem lastPage = new GuiItem(lastPageItem, event -> {
            event.setCancelled(true);
            pages.setPage(pages.getPage() - 1);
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
            ItemStack nextPageItem = getItemStack(sn + ".next-page", player.getName(), "");
            // create gui item with function
            GuiItem nextPage = new GuiItem(nextPageItem, event -> {
                event.setCancelled(true);
                pages.setPage(pages.getPage() + 1);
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
        gui.addPane(customPane);
        gui.setTitle(title.replace("%page%", String.valueOf(pages.getPage() + 1)));
        gui.show(player);


    }
    // ChestGui for emote's save confirmation
    private void openConfirmationSave(Player player, PEPBuiltEmote builtEmote) {
        // Confirms saving a new emote or suggestion; confirm writes it with saveEmote, drops it
        // from the in-progress list and returns to the editor menu, while cancel returns to the
        // creator.
        String text = this.fileManager.getGUI().getString("confirmation-menu-save.title");
        int rows = this.fileManager.getGUI().getInt("confirmation-menu-save.rows");
        String placeholder = colorPlaceholders(player, text);
        ChestGui gui = new ChestGui(rows, placeholder); // create gui w/ custom title
        StaticPane confirmation = new StaticPane(9, rows);
        int slot = this.fileManager.getGUI().getInt("confirmation-menu-save.info-card.slot");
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
        // Approving clears the suggestion flag before saveEmote, so the emote is written to the
        // emotes file; the suggestion entry is then deleted under the emote's name, which
        // saveEmote has just lowercased.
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
            // The suggestions file is saved separately, since saveEmote only saved the emotes
            // file.
            fileManager.saveSuggestions();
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
        // Confirms saving an emote loaded for editing; it is written back under its current name
        // and removed from the in-progress list.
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
        // Asks before deleting an emote; confirm and cancel both return to the delete list.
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
            // Setting the key to null removes the emote's whole section, and the file is saved at
            // once.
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
        // Confirming drops the player's in-progress emote and opens the creator with whatever
        // getBuiltEmote then returns; cancel keeps the current emote.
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
        // Asks for text in an anvil. The title comes from search-title or text-title with %object%
        // replaced, both input slots show the info card, and the result slot holds the submit
        // button. On submit the trimmed rename text is applied according to object: it sets a
        // field, or reopens a selection menu filtered by it.
        String titleSN;
        if (searching) {
            titleSN = "anvil-text-menu.search-title";
        } else {
            titleSN = "anvil-text-menu.text-title";
        }
        String text = this.fileManager.getGUI().getString(titleSN);
        String placeholder = ChatColor.translateAlternateColorCodes('&', text);
        // %object% is replaced with the raw object key, e.g. emote-name or sound.
        String title = placeholder.replace("%object%", object);
        // create anvil gui
        AnvilGui gui = new AnvilGui(title);
        // create info item stack
        ItemStack infoItem = getEditorItemStack(player, "anvil-text-menu.info-card", builtEmote);
        // create gui item using item stack and assign function
        GuiItem infoButton = new GuiItem(infoItem, event -> event.setCancelled(true));
        // add gui item to pane
        StaticPane info = new StaticPane(1, 1);
        // The same 1x1 pane is added to both input components.
        info.addItem(infoButton, 0, 0);
        // add pane to gui
        gui.getFirstItemComponent().addPane(info);
        gui.getSecondItemComponent().addPane(info);
        // create item stack
        ItemStack itemStack = getEditorItemStack(player, "anvil-text-menu.submit", builtEmote);
        // create gui item with function
        GuiItem submit = new GuiItem(itemStack, event -> {
            event.setCancelled(true);
            // Example: " Big Wave " trims to "Big Wave"; for emote-name, command and permission
            // the spaces are removed and the text lowercased, giving "bigwave"; the display name
            // keeps the text as typed.
            String result = gui.getRenameText().trim();
            switch (object) {
                case "emote-name":
                    if (result.contains(" ")) {
                        result = result.replace(" ", "");
                    }
                    builtEmote.setName(result.toLowerCase());
                    openEmoteCreator(player, builtEmote);
                    break;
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
                // filtered by it.
                case "icon": // fallthrough
                case "particle-block-material":
                case "particle-item-material":
                case "particle-add-block-material":
                case "particle-add-item-material":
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
                    // The sound search reopens the sound list with the typed text as its filter.
                    openSoundSelection(player, builtEmote, result);
                    break;
                case "particle-text":
                    // Particle text is stored as typed and the particle menu reopens.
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

    /*
    Creator Inventory Menu
     */

    public void openMessageMenu(Player player, PEPBuiltEmote builtEmote) {
        // Edits the self, target, alternate sender and alternate target messages; the creator
        // shows this menu's button when you-replacement.use-alternates is set. Middle click clears
        // a message, other clicks ask for it in chat.
        final String title = ChatColor.translateAlternateColorCodes('&', fileManager.getGUI().getString("message-menu.title"));
        final int rows = fileManager.getGUI().getInt("message-menu.rows");
        ChestGui gui = new ChestGui(rows, title);
        StaticPane pane = new StaticPane(9, rows);
        // Every child key of message-menu but title and rows becomes a button, including keys the
        // switch does not handle. Those buttons only cancel the click.
        for(final String key : fileManager.getGUI().getConfigurationSection("message-menu").getKeys(false)){
            if(key.equals("title") || key.equals("rows")) continue;
            // Slots are clamped to the configured rows, like the other menus.
            int slot = Math.min(fileManager.getGUI().getInt("message-menu." + key + ".slot"), (rows * 9) - 1);
            pane.addItem(new GuiItem(getEditorItemStack(player,"message-menu." + key , builtEmote), event -> {
                event.setCancelled(true);
                final String cancelNote = fileManager.getMsg().getString("prompts.cancel-note","&eYou can type 'cancel' to cancel");
                switch (key){
                    case "emote-self-message":
                        if(event.getClick() == ClickType.MIDDLE) {
                            builtEmote.setsMsg("");
                            openMessageMenu(player, builtEmote);
                        }else {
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
                    // back-menu is one of the section's keys, so it gets its button from the same
                    // loop.
                    case "back-menu":
                        openEmoteCreator(player,builtEmote);
                        break;
                }
            }), slot % 9,slot / 9);
        }
        gui.addPane(pane);
        gui.show(player);
    }

    /**
     * Resolves a config string for a player: null becomes "Missing message", PlaceholderAPI
     * placeholders are filled when that plugin was present at construction, then %player% is
     * replaced with the player's name and & colour codes are translated.
     */
    private String colorPlaceholders(Player player, String message) {
        if (message == null)
            return "Missing message";
        if (usingPAPI)
            message = PlaceholderAPI.setPlaceholders(player, message);
        // %player% is replaced after PlaceholderAPI has run, so PlaceholderAPI sees the raw token
        // first.
        return ChatColor.translateAlternateColorCodes('&', message.replace("%player%", player.getName()));
    }

    // Custom Heads
    private ItemStack getPlayerHead(String name){
        // Makes a player head owned by the player Bukkit.getPlayer finds for that name.
        ItemStack playerHead = new ItemStack(Material.PLAYER_HEAD, 1);
        SkullMeta skullMeta = (SkullMeta) playerHead.getItemMeta();
        skullMeta.setOwningPlayer(Bukkit.getPlayer(name));
        playerHead.setItemMeta(skullMeta);
        return playerHead;
    }

    /**
     * Returns the head item for a key of the heads file, compared ignoring case; a name that
     * matches nothing gives a plain player head. A name starting with anim_ is read as the
     * animation name followed by one character naming the frame: "anim_wave1" looks up
     * "anim_wave.1" and builds its URL from the prefix.
     */
    public ItemStack getFace(String name){
        name = name.toLowerCase();
        for(String head : fileManager.getHeads().getKeys(false)){
            String lowercaseHead = head.toLowerCase();
            // Only the last character is taken as the frame key, so frames are named by one
            // character.
            if(name.startsWith("anim_")){
                char c = name.charAt(name.length() - 1);
                name = name.substring(0,name.length() - 1);
                final String value = fileManager.getHeads().getString(name + "." + c);
                final String prefix = fileManager.getHeads().getString("prefix");
                if(prefix != null && !prefix.equals("") && value != null && !value.equals("")) {
                    String url = value.startsWith(prefix) ? value : prefix + value;
                    return createSkull(url);
                }else{
                    Bukkit.getLogger().warning("Error with head: " + name);
                }
            } else if (lowercaseHead.equalsIgnoreCase(name)) {
                return createSkull(buildURL(head));
            }
        }
        // Returned when no key matches, so callers always get an item.
        return new ItemStack(Material.PLAYER_HEAD, 1);
    }

    /**
     * Builds the texture value for a static head: the stored value with the file's prefix put in
     * front unless it already starts with it. Example: prefix "P" and value "abc" give "Pabc",
     * while "Pabc" is kept as is. A missing value or prefix gives an empty string, which
     * createSkull turns into a plain head.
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

    /**
     * Puts a GameProfile with a random UUID and the given textures property on the skull meta,
     * through reflection on its private profile field, so the head shows that texture. An empty
     * value returns a plain head; if reflection fails, the stack trace is printed and the head is
     * returned without the texture.
     */
    public ItemStack createSkull(String url) {
        ItemStack head = new ItemStack(Material.PLAYER_HEAD, 1);
        if (url.isEmpty())
            return head;

        SkullMeta headMeta = (SkullMeta) head.getItemMeta();
        // A random UUID gives each head a profile of its own with no name.
        GameProfile profile = new GameProfile(UUID.randomUUID(), null);
        profile.getProperties().put("textures", new Property("textures", url));
        try {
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
        // Builds a menu item from a GUI config path: material, display name, lore and amount. Name
        // and lore are resolved for the online player with the given name, with %player% and
        // %target% replaced. "HEAD:%player%" or "HEAD:%target%" gives that player's head, other
        // HEAD: values a head from the heads file, and a missing or unknown material a barrier.
        final String materialName = fileManager.getGUI().getString(path + ".material");
        final String displayName = fileManager.getGUI().getString(path + ".display-name");
        final List<String> colored = fileManager.getGUI().getStringList(path + ".lore");
        final List<String> loreArray = new ArrayList<>();
        // Each lore line goes through colorPlaceholders for the named player, then %player% and
        // %target% are filled.
        for(String row : colored)
            loreArray.add(ChatColor.translateAlternateColorCodes('&', colorPlaceholders(Bukkit.getPlayer(player), row).replace("%player%", player).replace("%target%", target)));

        ItemStack item;
        int amount = 1;
        // An amount of 0 or a missing key gives 1; heads are always built with 1.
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
                // The tokens are matched exactly; HEAD:%player% shows the viewer's head, and
                // HEAD:%target% the chosen target's.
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
        // Attributes are hidden so tool and armour icons show only the configured name and lore.
        final ItemMeta meta = item.getItemMeta();
        meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
        meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', colorPlaceholders(Bukkit.getPlayer(player),displayName).replace("%target%", target)));
        meta.setLore(loreArray);
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Builds an editor item from a GUI path with the built emote's values filled in. The material
     * "%head%" shows the emote's head (the head named happy when it is "none"), "%material%" shows
     * the emote's icon, "HEAD:" values a head from the heads file, and an unknown material a
     * barrier with a warning. A missing display name becomes "&e" plus the path.
     */
    private ItemStack getEditorItemStack(Player player, String path, PEPBuiltEmote builtEmote){
        String iconName = fileManager.getGUI().getString(path + ".material", "BARRIER");
        ItemStack itemStack;
        // %head% is matched ignoring case, like %material% below.
        if(iconName.equalsIgnoreCase("%head%")) {
            String icon = builtEmote.getFace();
            if(icon.equals("none")){
                itemStack = getFace("happy");
            }else if(icon.startsWith("anim_")){
                itemStack = getFace(builtEmote.getFace() + ".1");
            }else {
                itemStack = getFace(builtEmote.getFace());
            }
        }else {
            // The emote's icon can itself be a "HEAD:" value, which the next check handles.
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

        // The built placeholders are filled first, then colorPlaceholders fills %player% and
        // PlaceholderAPI tokens.
        String displayName = fileManager.getGUI().getString(path + ".display-name", "&e" + path);
        displayName = colorPlaceholders(player,getBuiltPlaceholders(displayName, builtEmote));
        final List<String> loreArray = new ArrayList<>();
        List<String> lore = fileManager.getGUI().getStringList(path + ".lore");
        for(String row : lore){
            row = getBuiltPlaceholders(row, builtEmote);
            // Paths containing "message" only translate colour codes, so tokens such as %player%
            // in the emote's own messages are shown as typed rather than filled with the editing
            // player's name.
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
     * Fills the editor's placeholder tokens with the built emote's current values in one chain of
     * replaces. The steps run in order, so text inserted by one step can be changed by a later
     * one; %emote% is replaced last with the emote name. The armour stand tokens print each stored
     * item's material, and boolean and number tokens print true, false or digits.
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
     * Builds the clickable head for one key of the heads file; a click sets it as the emote's head
     * and returns to the creator. Animated keys pick the frame at iteration, wrapped by the number
     * of frames. A key whose value or the file's prefix is missing is logged and gives null.
     */
    private GuiItem getHead(String name, int iteration, Player player, PEPBuiltEmote builtEmote){
        name = name.toLowerCase();
        if(name.startsWith("anim_")){
            List<String> headsList = new ArrayList<>();
            // An animated head lists its frames either under a heads list or as child keys, where
            // refresh-rate is not a frame; child keys keep file order.
            Set<String> headsSet = fileManager.getHeads().getConfigurationSection(name).getKeys(false);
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
            // The prefix is put in front of the frame value unless it is already there, as in
            // buildURL.
            final String prefix = fileManager.getHeads().getString("prefix");
            int place = iteration;
            // Indexes within the list are used as is; larger ones wrap, e.g. 4 frames and
            // iteration 5 give 5 % 4 = 1.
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
                    event.setCancelled(true);
                    builtEmote.setFace(finalName);
                    openEmoteCreator(player,builtEmote);
                });
            }else{
                Bukkit.getLogger().warning("Error with head: " + name);
                // Both cases with a missing value or prefix log a warning and give null instead of
                // an item.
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
                    event.setCancelled(true);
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
        // Builds the emote buttons for one category: the emotes the player has permission for,
        // ordered by the emote-sorting setting, each running against the target on click.
        final List<GuiItem> items = new ArrayList<>();
        final YamlConfiguration emoteFile = fileManager.getEmotes();

        // Insuring categories work.
        if(category == null || category.equals("")){
            category = "default";
        }
        // Sorting alphabetically or by tracked uses; otherwise file order is kept
        final String sorter = fileManager.getConfig().getString("emote-sorting");
        final List<String> emotesAvailable = getPermissibleEmotes(player, category);
        // Alphabetical sorting uses the natural string order of the emote keys.
        if(sorter.equalsIgnoreCase("alphabetical")){
            Collections.sort(emotesAvailable);
        }else if(sorter.equalsIgnoreCase("uses")){
            // Only sorting this way if using this feature
            if(fileManager.getConfig().getBoolean("database.use-tracking")) {
                List<String> sortedList = new ArrayList<>();
                // Emotes in the cache's sorted-values order come first, then the rest in file
                // order. Cached keys are added only when they are among the emotes the player may
                // use in this category.
                for (String key :
                        fileManager.getCache().getConfigurationSection("sorted-values").getKeys(false)) {
                    if (emotesAvailable.remove(key)) {
                        sortedList.add(key);
                    }
                }
                sortedList.addAll(emotesAvailable);
                emotesAvailable.clear();
                emotesAvailable.addAll(sortedList);
            }
        }
        // Each emote is kept only when its category, default if missing, matches the requested
        // category ignoring case.
        for(String emote : emotesAvailable) {
            if(emoteFile.getString(emote + ".category","default").equalsIgnoreCase(category)) {
                // The key must still exist in the emotes file, which holds for every name
                // getPermissibleEmotes returned from it.
                if (emoteFile.getKeys(false).contains(emote)) {
                    final ItemStack itemStack = getEmoteItemStack(player, emote);
                    items.add(new GuiItem(itemStack, event -> {
                        event.setCancelled(true);
                        // Middle click with emotes.favorite sets this emote as favourite and
                        // reopens the main menu, where it shows in the favourite slot; other
                        // clicks run it against the target and close the menu.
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

    /**
     * Builds an emote's icon from the emotes file: material or head, display name resolved for the
     * player, and the tagline as the single lore line.
     */
    private ItemStack getEmoteItemStack(Player player, String emoteName){
        final YamlConfiguration emoteFile = fileManager.getEmotes();
        String emoteIcon = fileManager.getEmotes().getString(emoteName + ".icon", "BARRIER");
        ItemStack itemStack;
        // Plain icons are matched as materials; an unknown one is logged and shown as a barrier.
        if(!emoteIcon.startsWith("HEAD:")) {
            Material material = Material.matchMaterial(emoteIcon);
            if(Material.matchMaterial(emoteIcon) == null || material == null){
                Bukkit.getLogger().info("Invalid Emote Icon material for Emote: " + emoteName);
                material = Material.BARRIER;
            }
            itemStack = new ItemStack(material,1);
        } else {
            String head = emoteIcon.replace("HEAD:","");
            // Animated heads show frame key 1, as in the edit list.
            if(head.startsWith("anim_")){
                head += "1";
            }
            itemStack = getFace(head);
        }
        ItemMeta itemMeta = itemStack.getItemMeta();
        String  displayName = emoteFile.getString(emoteName + ".display-name"),
                tagline = emoteFile.getString(emoteName + ".tagline", "");

        itemMeta.setDisplayName(colorPlaceholders(player,displayName));
        List<String> lore = new ArrayList<>();
        lore.add(ChatColor.translateAlternateColorCodes('&',tagline));
        itemMeta.setLore(lore);
        itemMeta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
        itemStack.setItemMeta(itemMeta);
        return itemStack;
    }

    /**
     * Collects emote keys from the emotes file whose category matches the given one ignoring case,
     * in file order. An empty category means default, "all" returns every key, and an emote
     * without a category counts as default.
     */
    private List<String> getAllEmotes(String category){
        final List<String> allEmotes = new ArrayList<>();
        // The empty category of the player's own emote path is treated as default here.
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

    /**
     * Keeps the emotes of a category whose permission node, read from the emote's .permission key,
     * the player has.
     */
    private List<String> getPermissibleEmotes(Player player, String category){
        final List<String> permissionedEmotes = new ArrayList<>();
        List<String> allEmotes = getAllEmotes(category);
        for(String name : allEmotes){
            // Permission is checked per emote; a player without the node does not see that emote
            // in any list built from this.
            if(player.hasPermission(fileManager.getEmotes().getString(name + ".permission"))){
                permissionedEmotes.add(name);

            }
        }
        return permissionedEmotes;
    }

    /**
     * Builds one name-tag button per ParticleEffect; a click sets the main or additional effect
     * and clears its colour, item and block so settings of the old effect do not carry over.
     */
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
            // The last lore line is the exact enum name, which is what gets stored.
            lore.add(effect.name());
            // The display name is the enum name lowercased, capitalised and spaced, e.g. FOO_BAR
            // becomes "Foo bar".
            meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "&e" + StringUtils.capitalize(effect.name().toLowerCase()).replace("_", " ")));
            meta.setLore(lore);
            itemStack.setItemMeta(meta);
            GuiItem guiItem = new GuiItem(itemStack, event -> {
                event.setCancelled(true);
                // additional selects the second effect used by wings and scan styles.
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

    /**
     * Builds material buttons for the material selection, filtered by search and by which kinds
     * are allowed; a click stores the material in the field named by menu and returns to that
     * field's menu.
     */
    private List<GuiItem> getMaterials(PEPBuiltEmote builtEmote, boolean block, boolean item, String menu, String search){
        List<GuiItem> items = new ArrayList<>();
        List<Material> materials = Arrays.asList(Material.values());
        for(Material material : materials){
            // Keeps materials whose lowercased name contains the lowercased search, or all of them
            // when the search is empty, that exist as items and are not air.
            if((search.equalsIgnoreCase("") || material.name().toLowerCase().contains(search.toLowerCase())) && material != null && !material.isAir() && material.isItem()){
                //Set to allow Blocks and Items
                if(block && item){

                }
                //Set to allow only Blocks or only Items: the material has to be of the allowed kind
                else if((item || material.isBlock()) && !(!block && material.isBlock())){

                }
                else{
                    // Reached when the kind filter fails. With blocks only, the test reduces to
                    // material.isBlock(); with items only, it reduces to !material.isBlock(), so
                    // STONE passes a block menu and DIAMOND an item menu.
                    continue;
                }
                ItemStack itemStack = new ItemStack(material, 1);
                ItemMeta meta = itemStack.getItemMeta();
                meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "&e" + material.name()));
                itemStack.setItemMeta(meta);
                GuiItem guiItem = new GuiItem(itemStack, event -> {
                    event.setCancelled(true);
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
                            // Armour stand fields store a new single item of the material, without
                            // meta.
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
     * A player counts as vanished if they have vanished metadata or, when the CMI plugin is
     * loaded, if CMI lists them as vanished.
     */
    public boolean isVanished(Player player){
        if(player.hasMetadata("vanished")){
            return true;
        }
        // CMI is only queried when it is installed, so its classes are not touched otherwise.
        if(Bukkit.getServer().getPluginManager().getPlugin("CMI") != null){
            return CMI.getInstance().getVanishManager().getAllVanished().contains(player.getUniqueId());
        }
        return false;
    }

    /**
     * Builds a head for each online player who is not vanished; a click moves on to categories or
     * emotes with that player as target.
     */
    private List<GuiItem> getPlayerHeads(Player player){
        List<GuiItem> heads = new ArrayList<>();
        boolean category = fileManager.getConfig().getBoolean("category.use");
        for(Player onlinePlayer : Bukkit.getServer().getOnlinePlayers()){
            if(!isVanished(onlinePlayer)){
                String name = onlinePlayer.getName();
                ItemStack itemStack = getPlayerHead(name);
                ItemMeta meta = itemStack.getItemMeta();
                // Name and lore are resolved for each listed player, so %player% shows that
                // player; %target% is also replaced with their name.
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
                    // category.use is read once when the list is built and decides where each head
                    // leads.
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
     * Writes the built emote to the emotes file, or to the suggestions file when it is a
     * suggestion, under its lowercased name, then saves that file. Every field of the emote is
     * written, armour stand items in their encoded string form.
     */
    public boolean saveEmote(PEPBuiltEmote emote){
        // The name is lowercased first so the key matches the lowercased path loadEmote reads.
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
        // %emote% in display name, command and permission is replaced by the name, e.g. command
        // "e_%emote%" for emote wave becomes "e_wave".
        String displayName = emote.getDisplayName().replace("%emote%", emote.getName());
        file.set(emote.getName() + ".display-name", displayName);
        String command = emote.getCommand().replace("%emote%", emote.getName());
        file.set(emote.getName() + ".command", command);
        String permission = emote.getPermission().replace("%emote%", emote.getName());
        file.set(emote.getName() + ".permission", permission);
        // An empty category is stored as default, matching how the emote lists treat emotes
        // without one.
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
        file.set(path + ".particle.text", emote.getParticleText());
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
        // Armour stand items are written as encoded strings with their banner patterns next to
        // them; see getStringFromItem.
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
        // Only the emotes file triggers refreshEmotes; suggestions are just saved.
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
     * Reads an emote or suggestion from file into a new PEPBuiltEmote, using defaults for missing
     * keys, and makes it the player's in-progress emote.
     */
    public PEPBuiltEmote loadEmote(Player player, String name, boolean suggestion){
        YamlConfiguration file;
        if(suggestion){
            file = fileManager.getSuggestions();
        }
        else{
            file = fileManager.getEmotes();
        }
        // Keys are read in lowercase, the form saveEmote writes.
        String path = name.toLowerCase();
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

        // Missing text keys default to empty strings, except the placeholders for display name,
        // command, permission and particle style.
        String particleStyle = file.getString(path + ".particle.style", "particle style missing");
        String particleType = file.getString(path + ".particle.effect", "");
        String particleColor = file.getString(path + ".particle.color", "");
        String particleItem = file.getString(path + ".particle.item", "");
        String particleBlock = file.getString(path + ".particle.block", "");
        String particleText = file.getString(path + ".particle.text", "");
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
        List<String> eCommands = file.getStringList(path + ".effects.commands");
        // Potion power defaults to 1, the lowest level the effects menu keeps.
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

        // Each armour stand item is rebuilt from its encoded string and banner list.
        ItemStack helmet = getItemFromString(path + ".armorstanditems.helmet", file);
        ItemStack chest = getItemFromString(path + ".armorstanditems.chest", file);
        ItemStack legs = getItemFromString(path + ".armorstanditems.legs", file);
        ItemStack boots = getItemFromString(path + ".armorstanditems.boots", file);
        ItemStack asMain = getItemFromString(path + ".armorstanditems.main", file);
        ItemStack asOff = getItemFromString(path + ".armorstanditems.off", file);

        PEPBuiltEmote emote = new PEPBuiltEmote(player.getUniqueId().toString(), suggestion, false, path, displayName, icon, permission, command, tagline, category, self,
                other, alt_self, alt_other, title, subtitle, face, particleType, particleStyle, particleColor,
                particleItem, particleBlock, particleText, addParticleType, addParticleColor, addParticleItem,
                addParticleBlock, hologram, sound, sItem, sStyle, ePotionType, ePotionPower, asName, asSmall, asGlow,
                helmet, chest, legs, boots, asMain, asOff, eHunger, eHealth, eCommands, fireworks, eLightning, eBats, eGlow, isActionBar, sGlowing, sEnchanted);
        // The player's current in-progress emote, as getBuiltEmote returns it, is removed before
        // the loaded one is added, so the player holds the loaded emote in the in-progress list.
        PEPBuiltEmote builtEmote = PEPBuiltEmote.getBuiltEmote(player.getUniqueId().toString());
        PEPBuiltEmote.inProgress.remove(builtEmote);
        PEPBuiltEmote.inProgress.add(emote);
        return emote;
    }

    /**
     * Writes an item as "material:enchanted:blue:green:red", which getItemFromString reads back. A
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
        // A head is recognised only by its first lore line, so any other lore leaves the material
        // name.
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
        // An item without meta, such as AIR, is written with false and zero colours.
        if(!item.hasItemMeta()){
            result = material + ":" + enchant + ":" + red + ":" + green + ":" + blue;
        }
        else if(item.getItemMeta() instanceof LeatherArmorMeta){
            enchant = String.valueOf(item.getItemMeta().hasEnchants());
            LeatherArmorMeta meta = (LeatherArmorMeta) item.getItemMeta();
            red = String.valueOf(meta.getColor().getRed());
            green = String.valueOf(meta.getColor().getGreen());
            blue = String.valueOf(meta.getColor().getBlue());
            // Leather colours are written blue first: red 10, green 20 and blue 30 on a leather
            // helmet give "LEATHER_HELMET:false:30:20:10", which getItemFromString reads back as
            // blue 30, green 20, red 10.
            result = material + ":" + enchant + ":" + blue + ":" + green + ":" + red;
        }
        else{
            enchant = String.valueOf(item.getItemMeta().hasEnchants());
            result = material + ":" + enchant + ":" + red + ":" + green + ":" + blue;
        }
        return result;
    }

    /**
     * Writes a banner's patterns as "COLOR:PATTERN" strings from the DyeColor and PatternType
     * names, e.g. "RED:STRIPE_TOP"; items without meta or that are not banners give an empty list.
     */
    private List<String> getBannerStringFromItem(ItemStack item){
        if(!item.hasItemMeta()){
            return new ArrayList<>();
        }
        if(item.getItemMeta() instanceof BannerMeta){
            BannerMeta meta = (BannerMeta) item.getItemMeta();
            List<String> patterns = new ArrayList<>();
            for(Pattern pattern : meta.getPatterns()){
                // Patterns are kept in their order, which getItemFromString adds back in.
                patterns.add(pattern.getColor() + ":" + pattern.getPattern());
            }
            return patterns;
        }
        return new ArrayList<>();
    }

    /**
     * Rebuilds an item from the string getStringFromItem wrote and its banner list; a missing
     * entry defaults to AIR.
     */
    private ItemStack getItemFromString(String path, YamlConfiguration file){
        ItemStack item;
        // The default has one more part than a plain item needs; only the first five are read for
        // it.
        String origin = file.getString(path + ".item", "AIR:false:0:0:0:0");
        List<String> banners = file.getStringList(path + ".banner");
        String material;
        String enchanted;
        String blue;
        String green;
        String red;

        String[] splitItem = origin.split(":");
        // A head string has one more part because its marker holds a colon:
        // "HEAD:happy:false:0:0:0" gives material "HEAD:happy" and the remaining fields shifted by
        // one.
        if(origin.startsWith("HEAD:")){
            material = splitItem[0] + ":" + splitItem[1];
            enchanted = splitItem[2];
            blue = splitItem[3];
            green = splitItem[4];
            red= splitItem[5];
        }
        else{
            material = splitItem[0];
            enchanted = splitItem[1];
            blue = splitItem[2];
            green = splitItem[3];
            red= splitItem[4];
        }

        if(material.startsWith("HEAD:")){
            String head = material.replace("HEAD:", "");
            // An empty head key gives a stone block instead of a head.
            if(!head.equals("")){
                item = createSkull(buildURL(head));
                ItemMeta meta = item.getItemMeta();
                List<String> lore = new ArrayList<>();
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
            // An unknown material returns AIR at once, without colour, patterns or enchantment.
            if(mat == null){
                return new ItemStack(Material.AIR, 1);
            }
            item = new ItemStack(mat, 1);
        }
        ItemMeta meta = item.getItemMeta();
        // Leather items get their colour back; other items ignore the colour fields.
        if(meta instanceof LeatherArmorMeta){
            LeatherArmorMeta armorMeta = (LeatherArmorMeta) meta;
            // fromBGR takes blue first, matching the order the fields were written in.
            armorMeta.setColor(Color.fromBGR(Integer.parseInt(blue), Integer.parseInt(green), Integer.parseInt(red)));
            meta = armorMeta;
            item.setItemMeta(meta);
        }
        // Banner meta gets its stored patterns in list order; an empty list leaves the banner
        // plain.
        if(meta instanceof BannerMeta){
            BannerMeta bannerMeta = (BannerMeta) meta;
            if(!banners.isEmpty()){
                for(String entry : banners){
                    String[] split = entry.split(":");
                    String bColor = split[0];
                    String bPattern = split[1];
                    // Names are read with valueOf, so each entry must hold exact DyeColor and
                    // PatternType names.
                    bannerMeta.addPattern(new Pattern(DyeColor.valueOf(bColor), PatternType.valueOf(bPattern)));
                }
            }
            item.setItemMeta(bannerMeta);
        }
        // A saved enchanted flag is restored as Unbreaking I, added without the usual limits, so
        // the item shows the glint.
        if(enchanted.equalsIgnoreCase("true")){
            item.addUnsafeEnchantment(Enchantment.DURABILITY, 1);
        }
        return item;
    }
}
