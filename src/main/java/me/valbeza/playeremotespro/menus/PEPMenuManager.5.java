package me.valbeza.playeremotespro.menus;

import com.github.stefvanschie.inventoryframework.gui.GuiItem;
import com.github.stefvanschie.inventoryframework.gui.type.ChestGui;
import com.github.stefvanschie.inventoryframework.pane.PaginatedPane;
import com.github.stefvanschie.inventoryframework.pane.StaticPane;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import me.valbeza.playeremotespro.PlayerEmotesProPlugin;
import me.valbeza.playeremotespro.utils.PEPBuiltEmote;
import me.valbeza.playeremotespro.utils.PEPFileManager;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.TextComponent;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.potion.PotionEffectType;

// Manages all the different menus players can use for creating emotes, assigning commands, etc.
public class PEPMenuManager{
	private final PlayerEmotesProPlugin plugin = PlayerEmotesProPlugin.getInstance();
	private final PEPFileManager fileManager;

	// Allows a player to select a new emote head.
    private void openHeadSelection(Player player, PEPBuiltEmote builtEmote) {
    	String emoteSelectorTitle = fileManager.getGUI().getString("head-selection.title");
    	String title = colorPlaceholders(player, emoteSelectorTitle);
    	int rows = 6;
    	ChestGui gui = new ChestGui(rows, title);

    	// This is the pane that will contain all the heads.
    	PaginatedPane pagePane = new PaginatedPane(9, rows - 1);

    	// Contains all the different head keys.
    	Set<String> keys = fileManager.getHeads().getKeys(false);
    	
    	// This will contain all the items the pane will have, separated into pages as needed.
    	ArrayList<String> heads = new ArrayList<>(keys);
    	Collections.sort(heads);
    	ArrayList<GuiItem> items = new ArrayList<>();

    	// Animated heads advance one frame per period until the delayed task below stops the animation.
    	int period = 15;
        // Runs on the main server thread every 15 ticks, starting at once. The task id is captured
        // so the delayed task and the back button can cancel it.
        int repeatingTaskId = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
        	int tick = 0;
        	@Override
            public void run() {
        		
        		// While the player is not viewing this GUI, a tick does nothing and the frame
        		// counter does not advance, but the task keeps running until it is cancelled.
        		if(!gui.getInventory().getViewers().contains(player)) {
        			return;
        		}
        		
        		// The list is rebuilt from scratch each tick, so the items list always holds
        		// exactly one entry per head key and never accumulates duplicates.
        		items.clear();
        		for(String key : heads) {
        			// Animated heads are listed first, each drawn at the current frame number. The
        			// "prefix" key is a config entry, not a head, and is always skipped.
        			if(key.equals("prefix") || !key.startsWith("anim_")) {
        				continue;
                	}
        			items.add(getHead(key, tick, player, builtEmote));
            	}
        		
        		// Static heads follow the animated ones and are always drawn at frame 1, so their
        		// order in the pane stays the same on every tick.
        		for(String key : heads) {
        			if(key.equals("prefix") || key.startsWith("anim_")) {
        				continue;
                	}
        			items.add(getHead(key, 1, player, builtEmote));
            	}
        		
        		// The pane is refilled and the GUI re-shown each tick so the new frames reach the
        		// player's open inventory.
        		pagePane.populateWithGuiItems(items);
        		gui.addPane(pagePane);
        		gui.show(player);
        		tick++;
            }
        }, 0L, period);

    	// After 300 ticks (20 animation steps at 15 ticks each), the animation is cancelled. Every
    	// head is then drawn once more at frame 1, so the menu stops moving on a fixed image.
    	Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, () -> {
    		Bukkit.getServer().getScheduler().cancelTask(repeatingTaskId);
    		
    		// If the player has already left this GUI, the inventory is not reopened. This keeps
    		// the delayed task from pulling the player back into the menu.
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
    		gui.show(player);
    	}, 300L);
    	
    	// Configured slots are capped at the last slot of a 6-row chest (53). The slot number maps
    	// to column = slot % 9 and row = slot / 9, so slot 49 gives column 4, row 5. Negative
    	// values are not clamped.
    	int lastPageSlot = fileManager.getGUI().getInt("head-selection.last-page.slot");
        if(lastPageSlot >= rows * 9) {
        	lastPageSlot = rows * 9 - 1;
        }
        int nextPageSlot = fileManager.getGUI().getInt("head-selection.next-page.slot");
        if(nextPageSlot >= rows * 9) {
        	nextPageSlot = rows * 9 - 1;
        }
        
        // These are 1x1 panes placed at the configured slot. Their items therefore go at local
        // position 0,0.
        StaticPane lastPagePane = new StaticPane(lastPageSlot % 9, lastPageSlot / 9, 1, 1);
        StaticPane nextPagePane = new StaticPane(nextPageSlot % 9, nextPageSlot / 9, 1, 1);

        ItemStack backPageItem = getItemStack("head-selection.last-page", player.getName(), "");
        lastPagePane.addItem(new GuiItem(backPageItem, event -> {
            pagePane.setPage(pagePane.getPage() - 1);
            
            if (pagePane.getPage() == 0) lastPagePane.setVisible(false);
            nextPagePane.setVisible(true);
            gui.setTitle(title.replace("%page%", String.valueOf(pagePane.getPage() + 1)));
            gui.update();
        }), 0, 0);

        // The previous-page button starts hidden because the pane opens on page 0. It becomes
        // visible only after the player moves forward.
        lastPagePane.setVisible(false);

        // This is checked before any pages exist, because the pane is only filled by the repeating
        // task, which runs afterwards. The result depends on what getPages() returns for an empty
        // pane; with no head keys at all, the next button is never given an item.
        if(pagePane.getPage() == pagePane.getPages() - 1 || keys.size() == 0) {
        } else {
        	ItemStack nextPageItem = getItemStack("head-selection.next-page", player.getName(), "");
        	nextPagePane.addItem(new GuiItem(nextPageItem, event -> {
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
        	// The click is cancelled so the button item cannot be taken out of the menu.
        	event.setCancelled(true);

        	openEmoteCreator(player, builtEmote);
        	// The animation is stopped after the creator menu opens. Otherwise the repeating task
        	// would keep rebuilding this GUI in the background until the 300-tick limit.
        	Bukkit.getServer().getScheduler().cancelTask(repeatingTaskId);
        }), 0, 0);

        gui.addPane(backPane);
        gui.addPane(pagePane);
        gui.addPane(lastPagePane);
        gui.addPane(nextPagePane);
        
        // "%page%" in the configured title is replaced with a 1-based page number. Page index 0 is
        // shown as "1".
        gui.setTitle(title.replace("%page%", String.valueOf(pagePane.getPage() + 1)));
        gui.show(player);
    }
    
    // Menu that allows players to set the effects of the emote.
    private void openEffectMenu(Player player, PEPBuiltEmote builtEmote){
    	// Creates the inventory with the configured rows and a name.
    	String effectsMenuTitle = fileManager.getGUI().getString("effects-main-menu.title");
    	// Rows come straight from config and are not range-checked. Every slot below is capped at
    	// rows * 9 - 1 against this value.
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
    	// Left/right change health by 1, shift-left/right by 5, and middle-click resets it to 0.
    	// No lower or upper bound is enforced here, so the value can go negative. Each change
    	// reopens the menu so the item text is rebuilt from the new value.
    	GuiItem health = new GuiItem(getEditorItemStack(player, "effects-main-menu.health", builtEmote), event -> {
    		event.setCancelled(true);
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
    	// Same click scheme as health: ±1, ±5, or middle-click to 0. There is no bound check.
    	GuiItem hunger = new GuiItem(getEditorItemStack(player, "effects-main-menu.hunger", builtEmote), event -> {
    		event.setCancelled(true);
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
    		
    		// A stored power below 1 is raised to 1 before the click is applied. For example, a
    		// stored 0 becomes 1, and a right click then sets it back to 0.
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
        		// Middle-click resets the power to 1 rather than 0, unlike health and hunger.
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
    	String emoteSelectorTitle = fileManager.getGUI().getString("command-menu.title");
		String title = colorPlaceholders(player, emoteSelectorTitle);
    	int rows = fileManager.getGUI().getInt("command-menu.rows");
    	ChestGui gui = new ChestGui(rows, title);
    	
    	// This pane is fixed at 5 rows, whatever the configured row count. With fewer configured
    	// rows, the pane is larger than the chest.
    	PaginatedPane pane = new PaginatedPane(9, 5);
    	List<String> efCommands = builtEmote.getEffectCommands();
    	// This sorts the emote's own command list in place. The click handlers below remove
    	// entries from this same list object.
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
    				// The command is removed by value, so if the same text appears twice, only the
    				// first match is removed.
    				efCommands.remove(effectCommand);
    				builtEmote.setEffectCommands(efCommands);
    				openCommandMenu(player, builtEmote);
    			} else if(event.isLeftClick()) {
    				TextComponent text = new TextComponent((ChatColor.YELLOW + "Click to copy command text: " + effectCommand));
    				text.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, effectCommand));
    				// Left click removes the command before the player re-enters it. The
    				// "EmoteNeeds" metadata marks the player's next chat input as the new effect
    				// command. If that input is cancelled, the old text is not restored here.
    				efCommands.remove(effectCommand);
    				player.sendMessage(ChatColor.translateAlternateColorCodes('&', fileManager.getMsg().getString("prompts.enter-effect-command", "&aEnter the command the emote should run &e(Don't add the slash)")));
    				// Clicking this chat message puts the old command text into the player's chat
    				// box, so it can be edited rather than retyped.
    				player.spigot().sendMessage(text);
    				player.setMetadata("EmoteNeeds", new FixedMetadataValue(plugin, "effect-command"));
    				player.closeInventory();
    				player.sendMessage(ChatColor.translateAlternateColorCodes('&', fileManager.getMsg().getString("prompts.cancel-note", "&eYou can type 'cancel' to cancel")));
    			}
    		}));
    	}

    	// Button for adding an effect command.
    	items.add(new GuiItem(getEditorItemStack(player, "command-menu.add-command", builtEmote), event -> {
    		event.setCancelled(true);
        	player.sendMessage(ChatColor.translateAlternateColorCodes('&', fileManager.getMsg().getString("prompts.enter-effect-command", "&aEnter the command the emote should run &e(Don't add the slash)")));
        	// The inventory is closed so the player can type into chat. The reply is handled
        	// wherever the "EmoteNeeds" metadata is read.
        	player.setMetadata("EmoteNeeds", new FixedMetadataValue(plugin, "effect-command"));
        	player.closeInventory();
        	player.sendMessage(ChatColor.translateAlternateColorCodes('&', fileManager.getMsg().getString("prompts.cancel-note", "&eYou can type 'cancel' to cancel")));
    	}));

    	pane.populateWithGuiItems(items);

    	gui.addPane(pane);
    	// The GUI is shown once here with only the command pane, then shown again at the end after
    	// the navigation panes are added.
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
            pane.setPage(pane.getPage() - 1);
            
            if (pane.getPage() == 0) lastPagePane.setVisible(false);
            nextPagePane.setVisible(true);
            gui.setTitle(title.replace("%page%", String.valueOf(pane.getPage() + 1)));
            gui.update();
        }), 0, 0);

        lastPagePane.setVisible(false);

        // The "add command" button is always in the list, so items is never empty. The next-page
        // check therefore depends only on the page count.
        if(pane.getPage() == pane.getPages() - 1 || items.size() == 0) {
        	
        } else {
        	ItemStack nextPageItem = getItemStack("command-menu.next-page", player.getName(), "");
        	nextPagePane.addItem(new GuiItem(nextPageItem, event -> {
                pane.setPage(pane.getPage() + 1);
                
                if (pane.getPage() == pane.getPages() - 1) nextPagePane.setVisible(false);
                lastPagePane.setVisible(true);
                gui.setTitle(title.replace("%page%", String.valueOf(pane.getPage() + 1)));
                gui.update();
            }), 0, 0);
        }

        // The command pane is added a second time here, since it was already added above.
        gui.addPane(pane);
        gui.addPane(lastPagePane);
        gui.addPane(nextPagePane);
        
        gui.setTitle(title.replace("%page%", String.valueOf(pane.getPage() + 1)));
    	gui.show(player);
    }
    
    // Opens a interactive menu showing all available potion types.
    private void openPotionSelection(Player player, PEPBuiltEmote builtEmote){
    	String emoteSelectorTitle = fileManager.getGUI().getString("potion-selection.title");
		String title = colorPlaceholders(player, emoteSelectorTitle);
    	int rows = 6;
    	ChestGui gui = new ChestGui(rows, title);

    	// This is the pane that will contain all the potion types.
    	PaginatedPane pane = new PaginatedPane(9, rows - 1);
    	
    	// Only potion type names are stored on the emote. The list is sorted alphabetically, so
    	// the order does not depend on registration order.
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
    			// The captured name is stored exactly as getName() returned it. Whatever reads it
    			// back must resolve the type by that name.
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
            pane.setPage(pane.getPage() - 1);
            
            if (pane.getPage() == 0) lastPagePane.setVisible(false);
            nextPagePane.setVisible(true);
            gui.setTitle(title.replace("%page%", String.valueOf(pane.getPage() + 1)));
            gui.update();
        }), 0, 0);

        lastPagePane.setVisible(false);

        if(pane.getPage() == pane.getPages() - 1 || items.size() == 0) {
        	
        } else {
        	ItemStack nextPageItem = getItemStack("potion-selection.next-page", player.getName(), "");
        	nextPagePane.addItem(new GuiItem(nextPageItem, event -> {
                pane.setPage(pane.getPage() + 1);
                
                if (pane.getPage() == pane.getPages() - 1) nextPagePane.setVisible(false);
                lastPagePane.setVisible(true);
                gui.setTitle(title.replace("%page%", String.valueOf(pane.getPage() + 1)));
                gui.update();
            }), 0, 0);
        }

        // The potion pane is added a second time here, since it was already added above.
        gui.addPane(pane);
        gui.addPane(lastPagePane);
        gui.addPane(nextPagePane);
        
        gui.setTitle(title.replace("%page%", String.valueOf(pane.getPage() + 1)));
    	gui.show(player);
    }
}
