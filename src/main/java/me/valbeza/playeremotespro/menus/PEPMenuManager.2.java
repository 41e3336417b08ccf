package me.valbeza.playeremotespro.menus;
import com.github.stefvanschie.inventoryframework.gui.GuiItem;
import com.github.stefvanschie.inventoryframework.gui.type.ChestGui;
import com.github.stefvanschie.inventoryframework.pane.PaginatedPane;
import com.github.stefvanschie.inventoryframework.pane.StaticPane;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import me.valbeza.playeremotespro.PlayerEmotesProPlugin;
import me.valbeza.playeremotespro.utils.PEPBuiltEmote;
import me.valbeza.playeremotespro.utils.PEPFileManager;

import net.md_5.bungee.api.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.metadata.FixedMetadataValue;

/**
 * Builds the chest menus for emotes: deleting, picking a target, the editor hub and the emote
 * creator. Every menu reads its title, row count and item slots from the GUI file, so the layout
 * is driven by configuration rather than fixed in code.
 */
public class PEPMenuManager {

	private final PEPFileManager fileManager;

	private final PlayerEmotesProPlugin plugin = PlayerEmotesProPlugin.getInstance();

	public void openEmoteDeleteSelection(Player player) {
		String title = fileManager.getGUI().getString("emote-selection-delete.title");
		int rows = fileManager.getGUI().getInt("emote-selection-delete.rows");
		String guiTitle = colorPlaceholders(player, title);
		ChestGui gui = new ChestGui(rows, guiTitle);
		// The paginated area is one row shorter than the chest, which leaves the bottom row for
		// the page and back buttons. A rows value of 1 would give the pane a height of zero.
		PaginatedPane emotePane = new PaginatedPane(9, rows - 1);

		String category = "all";

		List<String> allEmotes = getAllEmotes(category);
		List<GuiItem> guiItems = new ArrayList<>();

		// The list is sorted so that delete icons appear in alphabetical order and pages stay
		// stable between openings.
		Collections.sort(allEmotes);

		for (String emote : allEmotes) {
			ItemStack iconStack = new ItemStack(Material.BARRIER, 1);

			ItemMeta itemMeta = iconStack.getItemMeta();

			// Unknown or missing icon names fall back to the barrier the stack was created with,
			// because setType is only called when matchMaterial finds a material.
			String iconName = fileManager.getEmotes().getString(emote + ".icon", "BARRIER");
			String displayName = fileManager.getEmotes().getString(emote + ".display-name");
			String tagline = fileManager.getEmotes().getString(emote + ".tagline");

			if (Material.matchMaterial(iconName) != null) {
				iconStack.setType(Material.matchMaterial(iconName));
			}

			itemMeta.setDisplayName(colorPlaceholders(player, displayName));
			List<String> lore = new ArrayList<>();
			// No default is given for the tagline here, so an emote without a tagline entry
			// reaches translateAlternateColorCodes with a null value.
			lore.add(ChatColor.translateAlternateColorCodes('&', tagline));
			itemMeta.setLore(lore);
			itemMeta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);

			iconStack.setItemMeta(itemMeta);

			// The click is cancelled so the icon cannot be taken out of the menu before the
			// confirmation screen opens.
			guiItems.add(new GuiItem(iconStack, e -> {
				e.setCancelled(true);
				openConfirmationDelete(player, emote);
			}));
		}

		emotePane.populateWithGuiItems(guiItems);

		// Configured slots are capped at the last slot of the chest (rows * 9 - 1) so an
		// out-of-range value cannot place a pane outside the inventory. With 6 rows a slot of 60
		// becomes 53, which maps to column 8, row 5 via % 9 and / 9.
		int lastPageSlot = Math.min(fileManager.getGUI().getInt("emote-selection-delete.last-page.slot"), rows * 9 - 1);
		int nextPageSlot = Math.min(fileManager.getGUI().getInt("emote-selection-delete.next-page.slot"), rows * 9 - 1);

		StaticPane lastPagePane = new StaticPane(lastPageSlot % 9, lastPageSlot / 9, 1, 1);
		StaticPane nextPagePane = new StaticPane(nextPageSlot % 9, nextPageSlot / 9, 1, 1);

		ItemStack lastPageItem = getItemStack("emote-selection-delete.last-page", player.getName(), "");
		lastPagePane.addItem(new GuiItem(lastPageItem, e -> {
			// The previous-page button only becomes visible after a forward move, and it hides
			// itself again on page 0, so the page index never drops below zero through normal
			// clicks.
			emotePane.setPage(emotePane.getPage() - 1);

			if (emotePane.getPage() == 0) {
				lastPagePane.setVisible(false);
			}

			nextPagePane.setVisible(true);

			// The page number shown to the player is the zero-based page plus one, so page 0
			// appears as "%page%" replaced with 1.
			gui.setTitle(guiTitle.replace("%page%", String.valueOf(emotePane.getPage() + 1)));
			gui.update();
		}), 0, 0);

		int backSlot = Math.min(fileManager.getGUI().getInt("emote-selection-delete.back-menu.slot"), rows * 9 - 1);

		StaticPane backPane = new StaticPane(backSlot % 9, backSlot / 9, 1, 1);

		ItemStack backItem = getItemStack("emote-selection-delete.back-menu", player.getName(), "");
		backPane.addItem(new GuiItem(backItem, e -> {
			e.setCancelled(true);
			openEditorMainMenu(player);
		}), 0, 0);

		gui.addPane(backPane);

		// On opening, the menu always starts on the first page, so the previous-page button starts
		// hidden.
		lastPagePane.setVisible(false);

		// The next-page button only gets an item when there is more than one page and the list is
		// not empty. Otherwise its pane is added without any item.
		if (emotePane.getPage() != emotePane.getPages() - 1 && allEmotes.size() != 0) {
			ItemStack nextItem = getItemStack("emote-selection-delete.next-page", player.getName(), "");
			nextPagePane.addItem(new GuiItem(nextItem, e -> {
				emotePane.setPage(emotePane.getPage() + 1);

				// When the last page is reached, next-page hides itself, so the index never goes
				// past getPages() - 1.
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

		// The title is set once before showing the menu so that "%page%" already reads 1 on first
		// display.
		gui.setTitle(guiTitle.replace("%page%", String.valueOf(emotePane.getPage() + 1)));

		gui.show(player);
	}

	/**
	 * This lists player heads for choosing an emote target. Its paging works the same way as the
	 * delete selection, and the back button returns to the main menu.
	 */
	public void openTargetEmoteMenu(Player player) {
		String title = fileManager.getGUI().getString("select-target.title");
		int rows = fileManager.getGUI().getInt("select-target.rows");
		String guiTitle = colorPlaceholders(player, title);
		ChestGui gui = new ChestGui(rows, guiTitle);
		PaginatedPane headPane = new PaginatedPane(9, rows - 1);

		List<GuiItem> playerHeads = getPlayerHeads(player);

		headPane.populateWithGuiItems(playerHeads);

		int lastPageSlot = Math.min(fileManager.getGUI().getInt("select-target.last-page.slot"), rows * 9 - 1);
		int nextPageSlot = Math.min(fileManager.getGUI().getInt("select-target.next-page.slot"), rows * 9 - 1);

		StaticPane lastPagePane = new StaticPane(lastPageSlot % 9, lastPageSlot / 9, 1, 1);
		StaticPane nextPagePane = new StaticPane(nextPageSlot % 9, nextPageSlot / 9, 1, 1);

		ItemStack lastPageItem = getItemStack("select-target.last-page", player.getName(), "");
		lastPagePane.addItem(new GuiItem(lastPageItem, e -> {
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

		// The next-page button is only given an item when the heads fill more than one page.
		if (headPane.getPage() != headPane.getPages() - 1 && playerHeads.size() != 0) {
			ItemStack nextItem = getItemStack("select-target.next-page", player.getName(), "");
			nextPagePane.addItem(new GuiItem(nextItem, e -> {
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
	 * This is the editor hub. Each action button is added only when the player holds the matching
	 * emotes.build permission, while the back button is always present.
	 */
	public void openEditorMainMenu(Player player) {
		String title = fileManager.getGUI().getString("emote-editor-main.title");
		int rows = fileManager.getGUI().getInt("emote-editor-main.rows");
		String guiTitle = colorPlaceholders(player, title);
		ChestGui gui = new ChestGui(rows, guiTitle);
		StaticPane mainPane = new StaticPane(9, rows);

		if (player.hasPermission("emotes.build.create")) {
			int slot = Math.min(fileManager.getGUI().getInt("emote-editor-main.create-new.slot"), rows * 9 - 1);
			ItemStack item = getItemStack("emote-editor-main.create-new", player.getName(), "");
			mainPane.addItem(new GuiItem(item, e -> {
				e.setCancelled(true);
				// The creator is opened with the builder object returned for this player's UUID,
				// so work in progress is tied to that UUID.
				openEmoteCreator(player, PEPBuiltEmote.getBuiltEmote(player.getUniqueId().toString()));
			}), slot % 9, slot / 9);
		}

		if (player.hasPermission("emotes.build.edit")) {
			int slot = Math.min(fileManager.getGUI().getInt("emote-editor-main.edit-existing.slot"), rows * 9 - 1);
			ItemStack item = getItemStack("emote-editor-main.edit-existing", player.getName(), "");
			mainPane.addItem(new GuiItem(item, e -> {
				e.setCancelled(true);
				// The current inventory is closed before the edit selection opens.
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
				// A suggestion is the same builder object with the suggestion flag set before the
				// creator opens.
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

		int slot = Math.min(fileManager.getGUI().getInt("emote-editor-main.back-menu.slot"), rows * 9 - 1);
		mainPane.addItem(new GuiItem(getItemStack("emote-editor-main.back-menu", player.getName(), ""), e -> {
			e.setCancelled(true);
			openMainMenu(player);
		}), slot % 9, slot / 9);

		gui.addPane(mainPane);

		gui.show(player);
	}

	/**
	 * The creator always uses a 6-row chest, and its items come from the keys under
	 * "emote-editor-create". Each key's name picks its behaviour in the switch below, so a key
	 * with no matching case shows an item that does nothing when clicked.
	 */
	public void openEmoteCreator(Player player, PEPBuiltEmote builtEmote) {
		String guiTitle = colorPlaceholders(player, fileManager.getGUI().getString("emote-editor-create.title"));
		int rows = 6;
		ChestGui gui = new ChestGui(rows, guiTitle);
		// The pane is 5 rows high while slots are capped at 53, so any configured slot in the
		// sixth row falls outside this pane.
		StaticPane editorPane = new StaticPane(9, 5);

		for (String key : fileManager.getGUI().getConfigurationSection("emote-editor-create").getKeys(false)) {
			int slot = Math.min(fileManager.getGUI().getInt("emote-editor-create." + key + ".slot"), rows * 9 - 1);

			// Only the action bar toggle matching the current state is shown
			if ((key.equals("emote-actionbar-toggle-on") && !builtEmote.isActionBar()) ||
					(key.equals("emote-actionbar-toggle-off") && builtEmote.isActionBar())) continue;

			// With alternates the messages are edited in the message menu, otherwise through the separate items
			if (fileManager.getConfig().getBoolean("you-replacement.use-alternates") ?
					(key.equals("emote-self-message") || key.equals("emote-target-message")) : key.equals("emote-message-menu")) continue;

			// Every click is cancelled, then handled by key. Where a case supports it, a middle
			// click clears that field and reopens the creator to redraw the item.
			editorPane.addItem(new GuiItem(getEditorItemStack(player, "emote-editor-create." + key, builtEmote), e -> {
				e.setCancelled(true);
				String cancelNote = fileManager.getMsg().getString("prompts.cancel-note", "&eYou can type 'cancel' to cancel");

				switch (key) {
					case "emote-name":
					case "emote-display-name":
					case "emote-permission":
					case "emote-command":
						openAnvilText(player, builtEmote, key, false);
						break;
					case "emote-category":
						openCreatorCategorySelection(player, builtEmote);
						break;
					case "emote-material":
						if (e.getClick() == ClickType.MIDDLE) {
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
							// Text entry happens in chat. The "EmoteNeeds" metadata records which
							// field the next chat message fills, and the inventory is closed so
							// the player can type.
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
						// One case handles both toggle keys. It flips the flag and reopens the
						// menu so that the opposite toggle item is the one shown.
						builtEmote.setActionBar(!builtEmote.isActionBar());
						openEmoteCreator(player, builtEmote);
						break;
					case "emote-head":
						if (e.getClick() == ClickType.MIDDLE) {
							// Clearing the head sets it to "none" instead of an empty string.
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
						// Edits of an existing emote skip the name checks and go straight to the
						// edit confirmation.
						if (builtEmote.isEditing()) {
							openConfirmationEdit(player, builtEmote);
						} else {
							// The name "%emote%" counts as "not yet named", and a save is refused
							// until the name changes.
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
						openConfirmationReset(player, builtEmote);
						break;
				}
			}), slot % 9, slot / 9);
		}

		gui.addPane(editorPane);

		gui.show(player);
	}
}
