/*
 * Protects tracked grave heads from explosions, pistons and fluids by cancelling those events, and
 * governs breaking a grave by hand. The break handler checks ownership and permissions, then
 * either cancels with a penalty or removes the head and the dirt below, drops the stored
 * inventory, forgets the grave and optionally spawns a zombie and runs a console command. Graves
 * are recognized through PlayerSkullsManager and their items handled through
 * PlayerInventoryManager, both taken from the plugin at construction.
 */
package com.obvetor.gravy.listeners;

import com.obvetor.gravy.Core;
import com.obvetor.gravy.managers.PlayerInventoryManager;
import com.obvetor.gravy.managers.PlayerSkullsManager;
import com.obvetor.gravy.utils.PlayerUtils;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.block.BlockFromToEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class BlockEventsListener implements Listener {

	private Core plugin;
	
	private PlayerSkullsManager psm;
	private PlayerInventoryManager pim;

	public BlockEventsListener(Core plugin) {
		this.plugin = plugin;

		psm = this.plugin.getPlayerSkullsManager();
		pim = this.plugin.getPlayerInventoryManager();
	}

	@EventHandler
	public void onBlockExplode(BlockExplodeEvent event) {

		// One tracked head anywhere in the list cancels the whole explosion, so no block in it is
		// destroyed.
		List<Block> blocksAffected = event.blockList();
		for (Block block : blocksAffected) {
			if (block.getType().equals(Material.PLAYER_HEAD))
				if (psm.containBlock(block))
					event.setCancelled(true);
		}
	}

	/**
	 * LOWEST priority runs this before handlers at higher priorities, and ignoreCancelled skips
	 * breaks that are already cancelled.
	 */
	@EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
	public void onBlockBreak(BlockBreakEvent event) {
		Player player = event.getPlayer();
		Block block = event.getBlock();
		
		if (block.getType().equals(Material.PLAYER_HEAD)) {
			if (psm.containBlock(block)) {
				// A tracked head with no owner id is left alone, so the break goes ahead normally.
				if(psm.getIdFromBlock(block) != null) {
					if (player.getUniqueId().equals(psm.getIdFromBlock(block)) || (player.hasPermission("gravy.break")) ) {
							boolean breakBlock = true;
							OfflinePlayer graveowner = Bukkit.getOfflinePlayer(psm.getIdFromBlock(block));
							// The gravy.protected check applies only while the owner is online.
							if (Bukkit.getOnlinePlayers().contains(Bukkit.getPlayer(psm.getIdFromBlock(block)))) {
								Player graveOwner = Bukkit.getPlayer(psm.getIdFromBlock(block));
								// Breaking your own grave is never blocked by gravy.protected.
								if (!graveOwner.equals(player)) {
									if (graveOwner.hasPermission("gravy.protected")) {
										breakBlock = false;
									}
								}
							}
							// Operators override the protection check.
							if(player.isOp()) {
								breakBlock = true;
							}
							if(breakBlock) {
								if (player.getUniqueId().equals(psm.getIdFromBlock(block))) {
									if(plugin.getConfig().getBoolean("spawn_zombie_on_owner_break")) {
									PlayerUtils.spawnZombie(block, player, plugin);
									}
								} else {
									if(plugin.getConfig().getBoolean("spawn_zombie_on_not_owner_break")) {
									PlayerUtils.spawnZombie(block, player, plugin);
									}
								}
								event.getBlock().getDrops().clear();
								// The block one below is the dirt mound; it is removed only when
								// it is dirt or grass and the block two below is not lava, while
								// the head is set to air in both cases.
								Block blockunder = event.getBlock().getWorld().getBlockAt(event.getBlock().getLocation().subtract(0.0D, 2.0D, 0.0D));
								Block blockDirt = event.getBlock().getWorld().getBlockAt(event.getBlock().getLocation().subtract(0.0D, 1.0D, 0.0D));
								if (blockunder.getType().equals(Material.LAVA)) {
									event.getBlock().setType(Material.AIR);
								} else {
									event.getBlock().setType(Material.AIR);
									if (blockDirt.getType().equals(Material.DIRT) || blockDirt.getType().equals(Material.GRASS_BLOCK))
										blockDirt.setType(Material.AIR);
								}
								// The drop and the record removal both use the key built from the
								// owner's UUID and this block.
								pim.dropInventoryItems(psm.stringify(graveowner.getUniqueId(), block), block);

								psm.removeSkull(psm.stringify(graveowner.getUniqueId(), block));

								plugin.getMsgsUtil().display("breaking_grave_msg", player);
								
								// Plugin should run a command when a grave is broken
								if(plugin.getConfig().getBoolean("execute_command_on_grave_break")) {
									String command = plugin.getConfig().getString("command_on_grave_break");
									// Placeholders are replaced literally, so with the block at x
									// 10, %%xpos%% becomes 10; PlaceholderAPI expansion runs after
									// these, and the result runs as the console.
									command = command.replace("%%player%%", player.getName());
									command = command.replace("%%xpos%%", block.getX()+"");
									command = command.replace("%%ypos%%", block.getY()+"");
									command = command.replace("%%zpos%%", block.getZ()+"");
									command = command.replace("%%world%%", block.getWorld().getName());
									
									
									command = plugin.setPlaceholderAPI(command, player);
									
									Bukkit.dispatchCommand(Bukkit.getServer().getConsoleSender(), command);
								 }
							} else {
								event.setCancelled(true);
								// Blindness for 100 ticks, five seconds at level II, marks the
								// denied attempt.
								player.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 100, 1));
								player.playSound(player.getLocation(), Sound.ENTITY_GHAST_DEATH, 10, 1);
								plugin.getMsgsUtil().display("protected_grave_msg", player);
							}
						} else {
							// Neither the owner nor a holder of gravy.break: the break is
							// cancelled without any message.
							event.setCancelled(true);
						}
				}
		   }
		}
		
	}
		
	@EventHandler
	public void onPistonPushBlock(BlockPistonExtendEvent event) {
		
		if (event.getBlocks().isEmpty()) return;
		
		List<Block> blocks = event.getBlocks();

		for (Block block : blocks) {
			
			// A push that would move any tracked head is cancelled as a whole.
			if(block.getType().equals(Material.PLAYER_HEAD)) {
				
				if (psm.containBlock(block)) {
						event.setCancelled(true);
					}
				}
		}
	}
	
	@EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
	public void onBlockFromTo(BlockFromToEvent event) {
		Block block = event.getToBlock();
		// Liquid flowing into a tracked block is stopped; unlike the other handlers, this checks
		// no block type.
		if(psm.containBlock(block)) {
			event.setCancelled(true);
		}	
	}
}
