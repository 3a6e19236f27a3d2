/*
 * Base for chest-style GUIs: the constructor creates an inventory of the given size and title and
 * fills every slot with blank-named white glass panes, and subclasses replace these fields and
 * refill. sizeFromItems picks the smallest whole-row size that holds an item count.
 */
package com.obvetor.gravy.inventories;

import com.obvetor.gravy.Core;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class InventoryGui {
	
	protected Inventory inventory;
	protected int inventorySize;
	protected Core plugin;
	protected String inventoryName;
	
	public InventoryGui(Core plugin, int size) {
		this.plugin = plugin;
		inventorySize = size;
		inventoryName = ChatColor.GOLD + "AdminRod GUI";
		inventory = Bukkit.createInventory(null, inventorySize, inventoryName);
		populate();
	}
	
	public InventoryGui(Core plugin) {
		// 54 slots is the largest chest size, six rows of nine.
		this(plugin, 54);
		
	}
	
	protected void populate() {
		ItemStack pane = new ItemStack(Material.WHITE_STAINED_GLASS_PANE);
		ItemMeta im = pane.getItemMeta();
		// A single space as the display name keeps the filler panes from showing an item name on
		// hover.
		im.setDisplayName(" ");
		pane.setItemMeta(im);
		for(int i = 0; i < inventorySize; i++) {
			inventory.setItem(i, pane);
		}
	}
	
	public Inventory getInventory() {return inventory;}
	public String getInventoryName() {return inventoryName;}

	/**
	 * Rounds up to whole rows of nine, capped at 54: 12 items gives 18, 9 gives 9, and 60 gives
	 * 54.
	 */
	public int sizeFromItems(int nbr) {
		int size = 54;
		if(nbr < 10) return 9;
		if(nbr >= 10 && nbr < 19)return 18;
		if(nbr >= 19 && nbr < 28) return 27;
		if(nbr >= 28 && nbr < 37) return 36;
		if(nbr >= 37 && nbr < 46) return 45;
		if(nbr >= 46 && nbr < 54) return 54;
		return size;
	}
	
}
