/*
 * Keeps the grave token inside its intended uses. It blanks the crafting result when a token is
 * both in the grid and the result and a viewer lacks the craft permission, and it cancels crafts
 * that consume a token for anything else. It also blocks a held token's normal use and stops
 * clicks on tokens in a set of station inventories. When a player deals the lethal blow to the
 * configured mob, tokens may drop. Every token test goes through the plugin's token utility.
 */
package com.obvetor.gravy.listeners;

import com.obvetor.gravy.Core;

import java.util.Random;

import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public class TokenListener implements Listener {

	private Core plugin;

	public TokenListener(Core plugin) {
		this.plugin = plugin;

	}

	@EventHandler
	public void onPrepareCraft(PrepareItemCraftEvent event) {

		// A null recipe means the grid matches nothing, so there is no result to guard.
		if (event.getRecipe() == null)
			return;

		ItemStack itemResult = event.getRecipe().getResult();
		ItemStack[] items = event.getInventory().getContents();

		boolean tokenFound = false;

		for (ItemStack stack : items) {
			if (stack != null) {
				if (!stack.getType().isAir()) {
					if (plugin.getTokenUtil().isToken(stack)) {
						tokenFound = true;
					}
				}
			}
		}

		// Any single viewer without gravy.token.craft blanks the result for everyone viewing this
		// grid.
		if (tokenFound && plugin.getTokenUtil().isToken(itemResult)) {
			for (HumanEntity he : event.getViewers()) {
				if (he instanceof Player) {
					Player player = (Player) he;

					if (player.hasPermission("gravy.token.craft") == false) {
						event.getInventory().setResult(new ItemStack(Material.AIR));
					}
				}
			}
			return;
		}

	}

	@EventHandler
	public void onCraftItem(CraftItemEvent event) {

		if (event.getRecipe() == null)
			return;

		ItemStack[] items = event.getInventory().getContents();
		ItemStack itemResult = event.getRecipe().getResult();

		boolean tokenFound = false;

		for (ItemStack stack : items) {
			if (plugin.getTokenUtil().isToken(stack)) {
				tokenFound = true;
			}
		}

		// A craft that uses a token is cancelled unless the output is itself a token; crafts
		// without tokens pass untouched.
		if (tokenFound) {
			if (!plugin.getTokenUtil().isToken(itemResult)) {
				event.setCancelled(true);
			}

			return;
		}

	}

	@EventHandler
	public void onStarUse(PlayerInteractEvent event) {
		Player player = event.getPlayer();

		// Servers on 1.7 or 1.8 have no off-hand and use the single held item; newer servers check
		// only main-hand events, so off-hand interactions are ignored.
		if (plugin.getServerVersion().contains("v1_8") || plugin.getServerVersion().contains("v1_7")) {
			ItemStack item = player.getInventory().getItemInHand();

			interactEvent(player, event, item);
		} else {
			EquipmentSlot hand = event.getHand();

			if (hand != null && hand.equals(EquipmentSlot.HAND)) {
				ItemStack item = player.getInventory().getItemInMainHand();

				interactEvent(player, event, item);
			}
		}
	}

	private void interactEvent(Player player, PlayerInteractEvent event, ItemStack item) {
		if (item != null && plugin.getTokenUtil().isToken(item)) {
			// Cancelling prevents whatever the token's base item would normally do when used.
			event.setCancelled(true);
		}
	}

	@EventHandler
	public void clickInventory(InventoryClickEvent event) {

		if (event.getInventory().getType().equals(InventoryType.ANVIL)
				|| event.getInventory().getType().equals(InventoryType.MERCHANT)
				|| event.getInventory().getType().equals(InventoryType.BEACON)
				|| event.getInventory().getType().equals(InventoryType.BREWING)
				|| event.getInventory().getType().equals(InventoryType.ENCHANTING)
				|| event.getInventory().getType().equals(InventoryType.FURNACE)
				|| event.getInventory().getType().equals(InventoryType.DISPENSER)) {

			// The current item is the one in the clicked slot, so clicks on tokens in any of these
			// inventory types are cancelled.
			ItemStack item = event.getCurrentItem();
			if (item != null && plugin.getTokenUtil().isToken(event.getCurrentItem())) {
				event.setCancelled(true);
			}
		}
	}

	@EventHandler
	public void onPlayerDamageEntity(EntityDamageByEntityEvent event) {

		if (plugin.getConfig().getBoolean("enable_token_drop") && event.getEntity() instanceof LivingEntity
				&& !(event.getEntity() instanceof Player)) {

			LivingEntity target = (LivingEntity) event.getEntity();

			EntityType type = target.getType();

			// The configured name must match an EntityType constant, and only that mob type can
			// drop tokens.
			if (type.equals(EntityType.valueOf(plugin.getConfig().getString("token_drop_mob")))) {
				if (event.getDamager() instanceof Player) {
					Player player = (Player) event.getDamager();

					if (player.hasPermission("gravy.token.drop")) {

						// This blow is treated as lethal when the damage left after armour takes
						// the mob's health to 0 or below, so a drop is rolled.
						if (target.getHealth() - event.getFinalDamage() <= 0) {

							// nextDouble gives a value from 0 up to but not including 1. Example:
							// a chance of 0.25 drops about once in four lethal hits, 1.0 always
							// drops, and 0 never does.
							Random rand = new Random();

							ItemStack token = plugin.getTokenUtil().makeToken();
							token.setAmount(plugin.getConfig().getInt("token_drop_amount"));

							if (rand.nextDouble() < plugin.getConfig().getDouble("token_drop_chance")) {
								target.getWorld().dropItemNaturally(target.getLocation(), token);
							}
						}

					}
				}
			}

		}
	}

}
