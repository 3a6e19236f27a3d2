/*
 * Cancels any entity explosion whose affected blocks include a player head that
 * PlayerSkullsManager tracks as a grave, so creepers, TNT and similar blasts break nothing.
 */
package com.obvetor.gravy.listeners;

import com.obvetor.gravy.Core;
import com.obvetor.gravy.managers.PlayerSkullsManager;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityExplodeEvent;

public class EntityEventsListener implements Listener {

	private Core plugin;

	private PlayerSkullsManager psm;

	public EntityEventsListener(Core plugin) {
		this.plugin = plugin;
		psm = this.plugin.getPlayerSkullsManager();
	}

	@EventHandler
	public void onEntityExplode(EntityExplodeEvent event) {

		List<Block> blocksAffected = event.blockList();
		
		// One tracked head cancels the whole event; the loop keeps checking, but the event stays
		// cancelled.
		for(Block block : blocksAffected) {
			if (block.getType().equals(Material.PLAYER_HEAD)) {
				if (psm.containBlock(block)) {
						event.setCancelled(true);
				}
			}
		}
	}
}
