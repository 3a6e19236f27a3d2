/*
 * Turns player deaths into graves and handles the later interactions with them. On death, checks
 * for keep-inventory, empty drops, Feudal kingdoms, the WorldGuard build flag, permission and
 * disabled worlds can veto the grave; a surviving grave is paid for through Vault or a token,
 * built as a grave block with the player's skull above it, and registered with the skull manager.
 * A console command can be built at death and stored in the plugin's waiting map under the
 * player's UUID, then run shortly after respawn. Right-clicking a registered skull shows its info,
 * and sneak-right-clicking breaks it and drops the stored items.
 */
package com.obvetor.gravy.listeners;

import com.obvetor.gravy.Core;
import com.obvetor.gravy.managers.PlayerSkullsManager;
import com.obvetor.gravy.utils.Debugger;
import com.obvetor.gravy.utils.PlayerUtils;
import com.obvetor.gravy.utils.Updater;
import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.flags.Flags;
import com.sk89q.worldguard.protection.flags.StateFlag;
import com.sk89q.worldguard.protection.regions.RegionQuery;

import java.util.HashMap;
import java.util.List;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

import us.forseth11.feudal.core.Feudal;
import us.forseth11.feudal.kingdoms.Kingdom;

public class PlayerEventsListener implements Listener {
	private Core plugin;
	private Debugger debugger;
	/**
	 * Skull manager fetched once at construction; the interact handlers use it for every grave
	 * lookup.
	 */
	private PlayerSkullsManager psm;

	/**
	 * initialise the listener
	 * 
	 * @param core
	 */
	public PlayerEventsListener(Core core) {
		this.plugin = core;
		this.debugger = plugin.getDebugger();
		this.psm = plugin.getPlayerSkullsManager();
	}

	/**
	 * check for update when player join the server
	 * 
	 * @param event
	 */
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event) {
		if (event.getPlayer().hasPermission("gravy.updater")) {
			// Delayed by 20 ticks (one second at the normal tick rate) and run off the main
			// thread, so the update result is only read here, never computed.
			new BukkitRunnable() {

				@Override
				public void run() {
					checkUpdate(event.getPlayer());
				}

			}.runTaskLaterAsynchronously(plugin, 20);
		}
	}

	/**
	 * when a player die, generate a grave with skull of the player head
	 * 
	 * @param event
	 */
	@EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
	public void onPlayerDeath(PlayerDeathEvent event) {
		if (event.getEntity() instanceof Player) {
			Player player = event.getEntity();
			Location loc = player.getLocation();
			World world = player.getWorld();
			// Starts at the exact death position and is shifted up by the placement steps further
			// down.
			Location finalBlockLocation = loc;
			Location skullLocation = null;

			debugger.deathInfo(player);

			// Each check below can only veto the grave; the Vault and token branches run only while
			// no check, earlier or later, refuses it, so nobody pays for a grave that is not made.
			boolean makeGrave = true;
			// Permission and disabled-world status are known before any payment, so they are
			// folded in here to keep the paying branches from running; makeGrave itself is only
			// set false for them at the final check.
			boolean refused = !player.hasPermission("gravy.grave") || plugin.getDisabledWorlds().contains(world.getName());

			// checks if keep inventory is set to true
			if (event.getKeepInventory() == true) {
				makeGrave = false;
			}

			// check if he dropped items
			if (event.getDrops().isEmpty() == true) {
				makeGrave = false;
			}

			// if feudal is enable, check if player is in his own kingdom or not
			if (plugin.isUsingFeudal()) {
				// A grave is vetoed only when the death is inside a kingdom and the player belongs
				// to a different one; deaths in unclaimed land or by players without a kingdom
				// keep the grave.
				Kingdom kingdom = Feudal.getAPI().getKingdom(loc);
				if (kingdom != null) {
					Kingdom pKingdom = Feudal.getAPI().getKingdomByUUID(player.getUniqueId());
					if (pKingdom != null) {
						if (!kingdom.equals(pKingdom)) {
							makeGrave = false;
						}
					}

				}
			}

			// if worldguard is enable check if player can build there
			if (plugin.getConfig().getBoolean("enable_worldguard_support") == true && plugin.isUsingWorldGuard()) {
				if (!canBuild(player, loc)) {
					makeGrave = false;
				}
			}

			// checks if vault is enable try to use it
			if (makeGrave && !refused && plugin.isUsingVault() && plugin.getConfig().getBoolean("use_vault") == true) {

				// Vault charging applies only while tokens are disabled; with both options on, the
				// token branch below is the only cost.
				if (plugin.getConfig().getBoolean("enable_token_use") == false) {

					// Three cases: money.use without nocost pays, nocost is free, and anyone with
					// neither gets no grave.
					if (player.hasPermission("gravy.money.use") && !player.hasPermission("gravy.money.nocost")) {

						Economy econ = Core.getEconomy();
						double cost = plugin.getConfig().getInt("grave_cost");

						// A death by another player's hand under drop_items_on_player_kill is not
						// charged, since that grave is refused anyway.
						if (event.getEntity().getKiller() instanceof Player
								&& plugin.getConfig().getBoolean("drop_items_on_player_kill")) {
							makeGrave = false;
						} else if (econ.has(player, cost)) {

							// The balance check comes first, then the account check, and money is
							// withdrawn only after both pass.
							if (econ.hasAccount(player)) {

								EconomyResponse r = econ.withdrawPlayer(player, cost);

								if (r.transactionSuccess()) {
									// The response carries the withdrawn amount and the new
									// balance, formatted by the economy for the message
									// placeholders.
									String amount = econ.format(r.amount);
									String balance = econ.format(r.balance);

									HashMap<String, String> options = new HashMap<>();
									options.put("%%amount%%", amount);
									options.put("%%balance%%", balance);
									plugin.getMsgsUtil().display("vault_grave_cost_subtracted_msg", player, options);

									makeGrave = true;
								} else {
									HashMap<String, String> options = new HashMap<>();
									options.put("%%error%%", r.errorMessage);
									plugin.getMsgsUtil().display("vault_error_msg", player, options);
									makeGrave = false;
								}
							} else {
								HashMap<String, String> options = new HashMap<>();
								options.put("%%player%%", player.getName());
								plugin.getMsgsUtil().display("vault_no_account_msg", player, options);
								makeGrave = false;
							}

						} else {
							HashMap<String, String> options = new HashMap<>();
							options.put("%%amount%%", econ.format(cost));
							options.put("%%balance%%", econ.format(econ.getBalance(player)));

							plugin.getMsgsUtil().display("vault_not_enough_funds_msg", player, options);
							makeGrave = false;

						}
					} else if (player.hasPermission("gravy.money.nocost")) {
						makeGrave = true;
					} else {
						makeGrave = false;
					}
				}
			}

			// checks if token is enable and try to use it
			if (makeGrave && !refused && !(event.getEntity().getKiller() instanceof Player && plugin.getConfig().getBoolean("drop_items_on_player_kill"))
					&& plugin.getConfig().getBoolean("enable_token_use") && !event.getDrops().isEmpty()) {
				if (player.hasPermission("gravy.token.use")) {
					List<ItemStack> items = event.getDrops();
					if (plugin.getTokenUtil().containToken(items) == true) {
						// Only one token is removed in total: the flag stops the loop after the
						// first matching stack. Example: token stacks of 3 and 2 in the drops
						// become 2 and 2.
						boolean subtracted = false;
						for (ItemStack item : items) {
							if (item != null && plugin.getTokenUtil().isToken(item)) {
								if (!subtracted) {
									item.setAmount(item.getAmount() - 1);
									subtracted = true;
									plugin.getMsgsUtil().display("token_consumed_msg", player);
								}
								if (item.getAmount() < 0) {
									item.setType(Material.AIR);
								}
							}
						}
					} else {
						makeGrave = false;
					}
				} else {
					makeGrave = false;
				}
			}

			// checks if disabled world contains the world
			// checks the config for the drop on player kill settings
			if (makeGrave) {

				// Final check: repeats the permission and disabled-world test and applies the
				// player-kill rule to every path, including paths that skipped both payment
				// branches.
				if (player.hasPermission("gravy.grave")) {
					if (!plugin.getDisabledWorlds().contains(world.getName())) {
						if (plugin.getConfig().getBoolean("drop_items_on_player_kill")) {

							if (event.getEntity().getKiller() instanceof Player) {
								makeGrave = false;
							} else {
								makeGrave = true;
							}
						}
					} else {
						makeGrave = false;
					}
				} else {
					makeGrave = false;
				}

			}

			// make a grave
			if (makeGrave == true) {
				// raise the grave when the player died at the bottom of the world
				if (loc.getBlockY() <= 1) {

					finalBlockLocation = new Location(world, loc.getBlockX(), loc.getBlockY() + 5, loc.getBlockZ());
				}

				// placing the skull where the player die
				// place grave 1 block above if the death block is solid or liquid
				Block blockAtlocation = world.getBlockAt(loc.getBlockX(), loc.getBlockY(), loc.getBlockZ());
				// The test reads the block at the original death spot, not the possibly raised
				// one; a full solid block, water or lava there moves the grave up one. Example: a
				// death in water at Y 64 gives a grave block at 65 and a skull at 66.
				if (blockAtlocation.getType().isOccluding() || blockAtlocation.getType().equals(Material.WATER)
						|| blockAtlocation.getType().equals(Material.LAVA)) {

					finalBlockLocation = new Location(world, finalBlockLocation.getX(), finalBlockLocation.getY() + 1,
							finalBlockLocation.getZ());
				}

				if (plugin.getConfig().getBoolean("do_safe_grave_spawn")) {
					// When this setting is on, the block utility may move the location again, so
					// the following steps use its result.
					finalBlockLocation = plugin.getBlockUtils().lookForAir(finalBlockLocation);
				}

				// Snapping to the block's location drops fractional coordinates before the skull
				// is placed one block above the grave block.
				skullLocation = finalBlockLocation.getBlock().getLocation();
				skullLocation.add(new Vector(0, 1, 0));
				plugin.getBlockUtils().placePlayerSkull(player, skullLocation.getBlock());

				// The grave block is set only when that spot is air, so an existing block is never
				// replaced. An unknown material name makes getMaterial return null, and any
				// exception is ignored; in both cases dirt is used.
				if (world.getBlockAt(finalBlockLocation).getType().equals(Material.AIR)) {

					Material b_mat = null;
					try {
						b_mat = Material.getMaterial(plugin.getConfig().getString("grave_block"));
					} catch (Exception e) {
					}

					if (b_mat != null) {

						world.getBlockAt(finalBlockLocation).setType(b_mat);
					} else {

						world.getBlockAt(finalBlockLocation).setType(Material.DIRT);
					}
				}

				// Registering the skull is what lets the interact handlers below recognise this
				// head as a grave.
				plugin.getPlayerSkullsManager().addSkull(player, skullLocation.getBlock());

				// add command to execute when player respawn
				if (plugin.getConfig().getBoolean("execute_command_on_respawn")) {

					// Coordinates are those of the grave block, one below the skull.
					String command = plugin.getConfig().getString("command_").replace("%%player%%", player.getName())
							.replace("%%xpos%%", finalBlockLocation.getBlockX() + "")
							.replace("%%ypos%%", finalBlockLocation.getBlockY() + "")
							.replace("%%zpos%%", finalBlockLocation.getBlockZ() + "")
							.replace("%%world%%", finalBlockLocation.getWorld().getName());

					// PlaceholderAPI values are resolved now, at death, so the respawn handler
					// runs the stored text unchanged.
					command = plugin.setPlaceholderAPI(command, player);

					plugin.getPlayerWaitingForItem().put(player.getUniqueId(), command);

				}
				// Runs only when a grave was made; otherwise the items drop normally.
				event.getDrops().clear(); // clears the dropped items
			}

		}

	}

	@EventHandler
	/**
	 * when the player respawn execute command from configFile
	 * 
	 * @param event
	 */
	public void onPlayerRespawn(PlayerRespawnEvent event) {

		// Runs 20 ticks after respawn on the main thread, where dispatching a console command is
		// allowed.
		new BukkitRunnable() {

			@Override
			public void run() {

				if (plugin.getPlayerWaitingForItem().containsKey(event.getPlayer().getUniqueId())) {
					String command = plugin.getPlayerWaitingForItem().get(event.getPlayer().getUniqueId());

					// Placeholders were already applied when the command was stored at death.
					Bukkit.dispatchCommand(Bukkit.getServer().getConsoleSender(), command);

					plugin.getDebugger().showMessage("Executing Command  : \n" + command);
					// The entry is removed after running, so each stored command runs at most
					// once.
					plugin.getPlayerWaitingForItem().remove(event.getPlayer().getUniqueId());
				}

			}

		}.runTaskLater(plugin, 20);

	}

	@EventHandler
	/**
	 * interact with the Grave when right Click the grave display some message it
	 * can contain placeholder
	 * 
	 * @param event
	 */
	public void onRightClickSKull(PlayerInteractEvent event) {

		Player player = event.getPlayer();

		EquipmentSlot hand = event.getHand();
		// Interact events fire once per hand; taking only the main hand when not sneaking shows
		// the info once. A null hand means a physical action such as stepping on a plate.
		if (hand != null && !player.isSneaking()) {
			if (hand.equals(EquipmentSlot.HAND)) {
				showInfo(player, event);
			}
		} else if (hand != null && player.isSneaking() && event.getAction() == Action.RIGHT_CLICK_BLOCK) {
			Block block = event.getClickedBlock();
			if (block.getType().equals(Material.PLAYER_HEAD)) {
				if (psm.containBlock(block) && psm.getIdFromBlock(block) != null) {

					// Owners may always try to break their own grave; others need gravy.break, and
					// without it the click is just cancelled.
					if (!player.getUniqueId().equals(psm.getIdFromBlock(block))) {

						if (!player.hasPermission("gravy.break")) {
							event.setCancelled(true);
						} else {
							breakGrave(player, event);
						}
					} else {
						breakGrave(player, event);
					}
				}
			}
		}
	}

	/**
	 * 
	 * break grave
	 * 
	 * @param player
	 * @param event
	 */
	private void breakGrave(Player player, PlayerInteractEvent event) {

		Block block = event.getClickedBlock();


		boolean breakBlock = true;

		OfflinePlayer graveowner = Bukkit.getOfflinePlayer(psm.getIdFromBlock(block));
		// A grave whose owner is online can only be broken by that owner; an offline owner leaves
		// it open to others, and operators override both cases.
		if (Bukkit.getOnlinePlayers().contains(Bukkit.getPlayer(psm.getIdFromBlock(block)))) {

			Player graveOwner = Bukkit.getPlayer(psm.getIdFromBlock(block));

			if(!graveOwner.equals(player)) {
				breakBlock = false;
			}

		}
		if (player.isOp()) {
			breakBlock = true;
		}

		if (breakBlock) {

			if (!player.getUniqueId().equals(psm.getIdFromBlock(block))) {
				if (plugin.getConfig().getBoolean("spawn_zombie_on_not_owner_break") == true) {
					PlayerUtils.spawnZombie(block, player, plugin);
				}
			} else {
				if (plugin.getConfig().getBoolean("spawn_zombie_on_owner_break") == true) {
					PlayerUtils.spawnZombie(block, player, plugin);
				}
			}

			// With the skull at Y 66, the grave block is at 65 and the block checked below it is
			// at 64. If that block is lava or air, only the skull is removed; otherwise the grave
			// block is cleared too when it is dirt or grass.
			Block blockunder = block.getWorld().getBlockAt(block.getLocation().subtract(0, 2, 0));
			Block blockDirt = block.getWorld().getBlockAt(block.getLocation().subtract(0, 1, 0));
			if (blockunder.getType().equals(Material.LAVA) || blockunder.getType().equals(Material.AIR)) {

				block.setType(Material.AIR);
			} else {
				block.setType(Material.AIR);
				if (blockDirt.getType().equals(Material.DIRT) || blockDirt.getType().equals(Material.GRASS_BLOCK)) {
					blockDirt.setType(Material.AIR);
				}
			}

			// The owner's UUID and the block form the key for both calls, and the items are
			// dropped before the record under that key is removed.
			plugin.getPlayerInventoryManager().dropInventoryItems(psm.stringify(graveowner.getUniqueId(), block),
					block);
			psm.removeSkull(psm.stringify(graveowner.getUniqueId(), block));

			plugin.getMsgsUtil().display("breaking_grave_msg", player);

			if (plugin.getConfig().getBoolean("execute_command_on_grave_break") == true) {

				// Here %%player%% is the breaker, not the grave owner, and the coordinates are the
				// skull's.
				String command = plugin.getConfig().getString("command_on_grave_break").replace("%%player%%",
						player.getName()).replace("%%xpos%%", block.getX() + "").replace("%%ypos%%", block.getY() + "")
						.replace("%%zpos%%", block.getZ() + "").replace("%%world%%", block.getWorld().getName());
				command = plugin.setPlaceholderAPI(command, player);
				Bukkit.dispatchCommand(Bukkit.getServer().getConsoleSender(), command);
			}
		} else {
			event.setCancelled(true);
			// Blindness for 100 ticks (five seconds) at amplifier 1, which is level II.
			player.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 100, 1));
			player.playSound(player.getLocation(), Sound.ENTITY_GHAST_DEATH, 10, 1);
			plugin.getMsgsUtil().display("protected_grave_msg", player);
		}

	}

	/**
	 * 
	 * show grave info
	 * 
	 * @param player
	 * @param event
	 */
	private void showInfo(Player player, PlayerInteractEvent event) {

		if (event.getAction() == Action.RIGHT_CLICK_BLOCK) {
			Block block = event.getClickedBlock();

			if (block.getType().equals(Material.PLAYER_HEAD)) {
				if (psm.containBlock(block) && psm.getIdFromBlock(block) != null) {

					if (player.hasPermission("gravy.info")) {

						OfflinePlayer graveowner = Bukkit.getOfflinePlayer(psm.getIdFromBlock(block));
						// Example: 90000 ticks is 4500 seconds, which splits into 1 hour, 900
						// seconds left, then 15 minutes and 0 seconds, shown as 1h15m0s.
						int timer = psm.getBlockTime(block);
						timer = timer / 20;
						int hours = timer / 3600;
						int remainder = timer - hours * 3600;
						int mins = remainder / 60;
						remainder = remainder - mins * 60;
						int secs = remainder;

						HashMap<String, String> options = new HashMap<>();

						String graveOwner = graveowner.getName();
						String time = hours + "h" + mins + "m" + secs + "s";

						options.put("%%grave_owner%%", graveOwner);
						options.put("%%time%%", time);
						options.put("%%hours%%", Integer.toString(hours));
						options.put("%%minutes%%", Integer.toString(mins));
						options.put("%%seconds%%", Integer.toString(secs));

						plugin.getMsgsUtil().display("grave_right_click_msg", player, options);

						// Cancelling stops the click from also acting on the head normally;
						// without gravy.info nothing is shown and the click goes through.
						event.setCancelled(true);

					}

				}
			}
		}
	}

	/**
	 * check the update result and send a message to the user if an update is
	 * avalaible
	 */
	private void checkUpdate(Player p) {

		Updater.UpdateResult result = plugin.getUpdater().getResult();
		String updateUrl = plugin.getUpdateLink();

		// Only FAIL_SPIGOT and UPDATE_AVAILABLE send anything; every other result is silent.
		switch (result) {
		case FAIL_SPIGOT:
			plugin.getChatUtil().sendMessage(p, ChatColor.RED + "gravy Can't Check for update");
			break;

		case UPDATE_AVAILABLE:

			HashMap<String, String> options = new HashMap<>();
			// These keys use single percent signs, unlike the double-percent keys used elsewhere
			// in this listener.
			options.put("%url%", updateUrl);
			options.put("%version%", plugin.getUpdater().getVersion());
			plugin.getMsgsUtil().display("update_available_msg", p, options);

			break;
		default:
			break;
		}
	}

	public boolean canBuild(Player p, Location l) {
		// Asks WorldGuard whether the BUILD state flag allows the wrapped player at the converted
		// location; a denied result vetoes the grave.
		RegionQuery query = WorldGuard.getInstance().getPlatform().getRegionContainer().createQuery();
		com.sk89q.worldedit.util.Location loc = BukkitAdapter.adapt(l);
		if (query.testState(loc, WorldGuardPlugin.inst().wrapPlayer(p), new StateFlag[] { Flags.BUILD }) == true) {
			return true;
		} else {
			return false;
		}
	}
}
