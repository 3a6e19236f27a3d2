/*
 * Shows a player's graves as items in a GUI sized to the grave count. The parent constructor first
 * builds a default 54-slot inventory; this constructor then replaces the size, title and
 * inventory, refills it with panes and places one death-point item per grave block from the skulls
 * manager.
 */
package com.obvetor.gravy.inventories;

import com.obvetor.gravy.Core;
import com.obvetor.gravy.utils.DeathPointUtil;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class RecoverGraveInventory extends InventoryGui{

	private Player player;
	private List<Block> graves;
	private DeathPointUtil dt;
	
	public RecoverGraveInventory(Core plugin, Player player) {
		super(plugin);
		this.player = player;
		dt = new DeathPointUtil(plugin);
		graves = plugin.getPlayerSkullsManager().getPlayerBlocks(this.player);
		inventorySize = sizeFromItems(graves.size());
		inventoryName = ChatColor.GOLD + player.getName() + "'s GRAVES";
		inventory = Bukkit.createInventory(null, inventorySize, inventoryName);
		populate();
		setItems();
	}
	
	private void setItems()
	{	
		Location loc = null;
		for(int i = 0; i < graves.size(); i++) {
			Block block = graves.get(i);
			loc = block.getLocation();
			 World world = block.getWorld();
			 ItemStack item = dt.makeDeathPoint(world, loc, block);
			 // Graves beyond the inventory size, which happens when there are more than 54, get no
			 // slot.
			 if(i < inventorySize) {
				 inventory.setItem(i, item);
			 }
		 }
	}
	
}
