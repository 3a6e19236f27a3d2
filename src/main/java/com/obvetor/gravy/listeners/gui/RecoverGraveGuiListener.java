/*
 * Handles clicks in a graves menu, meaning any inventory view whose title contains "'s GRAVES".
 * When the player named in the title clicks an item that DeathPointUtil recognizes as a death
 * point, they are teleported to its stored coordinates if it is in their current world; otherwise
 * they get a warning message. Every click that reaches the end of the handler is cancelled.
 */
package com.obvetor.gravy.listeners.gui;

import com.obvetor.gravy.Core;
import com.obvetor.gravy.utils.DeathPointUtil;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class RecoverGraveGuiListener implements Listener{

	private Core plugin;

	public RecoverGraveGuiListener(Core _plugin) {
  	this.plugin = _plugin;
	}

	@EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void clickInventory(final InventoryClickEvent event) {

		final List<HumanEntity> viewers = new ArrayList<HumanEntity>(event.getViewers());
		final Inventory clickedInventory = event.getInventory();
		final InventoryView clickedView = event.getView();

		// Any other inventory view returns before the cancel, so only clicks in the graves menu
		// are blocked.
		if (clickedInventory == null || !clickedView.getTitle().contains("'s GRAVES")) return;
		for (final HumanEntity  he : viewers) {
			if(!(he instanceof Player))
				continue;

			final Player player = (Player)he;
			// The name is the text before the first apostrophe, trimmed, with its first two
			// characters dropped. For example, "xxSteve's GRAVES" gives "Steve". The part before
			// the apostrophe must be at least two characters long.
			final String playerName = clickedView.getTitle().split("'")[0].trim().substring(2);
			final Player invPlayer = Bukkit.getPlayer(playerName);

			// Only the viewer whose name matches the title acts. If that player is offline,
			// invPlayer is null and the check fails.
			if(!player.equals(invPlayer))
				continue;

			if(event.getCurrentItem() == null)
				continue;

			if(event.getCurrentItem().getType() == null)
				continue;

			final ItemStack clickedItem = event.getCurrentItem();

			if(!DeathPointUtil.isDeathPoint(clickedItem))
				continue;

			final int[] coordinates = DeathPointUtil.getDeathPointCoordinates(clickedItem);
			final World world = DeathPointUtil.getDeathPointWorld(clickedItem);

			if(world == null)
				continue;

			// Teleports only within the same world; a grave in another world gets a message
			// instead.
			if(world.equals(invPlayer.getWorld())) {
				invPlayer.teleport(new Location(world, coordinates[0], coordinates[1], coordinates[2]));
				plugin.getMsgsUtil().display("teleport_to_grave_msg", invPlayer);
			}
			else
				plugin.getMsgsUtil().display("dimension_teleport_warning_msg", invPlayer);



		} // end first for
	    // Cancelled after the loop whether or not a teleport happened, so items in the menu can't
	    // be taken or moved.
	    event.setCancelled(true);
 		return;
	} // end clickInventory
}
