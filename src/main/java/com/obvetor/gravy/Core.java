/*
 * Starts and stops the plugin. onEnable builds the shared helpers once, and other classes reach
 * them only through Core's getters. The disabled-world list and the respawn-command map are
 * shared, live state: callers change them in place through their getters. The grave timers and
 * inventories loaded here are counted down by the one-second watch task and written out every
 * three minutes by the save task. onDisable writes both stores one final time.
 */
package com.obvetor.gravy;

import com.obvetor.gravy.commands.RootPluginCommand;
import com.obvetor.gravy.crafting.TokenRecipe;
import com.obvetor.gravy.listeners.BlockEventsListener;
import com.obvetor.gravy.listeners.EntityEventsListener;
import com.obvetor.gravy.listeners.PlayerEventsListener;
import com.obvetor.gravy.listeners.TokenListener;
import com.obvetor.gravy.listeners.gui.RecoverGraveGuiListener;
import com.obvetor.gravy.managers.ConfigManager;
import com.obvetor.gravy.managers.PlayerInventoryManager;
import com.obvetor.gravy.managers.PlayerSkullsManager;
import com.obvetor.gravy.tasks.SaveToConfigTask;
import com.obvetor.gravy.tasks.WatchGravesTask;
import com.obvetor.gravy.utils.BlockUtils;
import com.obvetor.gravy.utils.ChatUtil;
import com.obvetor.gravy.utils.Debugger;
import com.obvetor.gravy.utils.Messages;
import com.obvetor.gravy.utils.TokenUtil;
import com.obvetor.gravy.utils.Updater;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import me.clip.placeholderapi.PlaceholderAPI;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plugin's start: builds the config, utilities and managers in the order their constructors need them, loads
 * the saved graves, hooks the optional plugins and registers the command, listeners, token recipe and tasks.
 */
public class Core extends JavaPlugin {
	// Ticks between two saves of graves.yml and items.yml (three minutes).
	private static final long SAVE_PERIOD = 20 * 60 * 3;
	/**
	 * Static so it can be read without a Core reference. It stays null unless both the Vault
	 * plugin and an Economy provider are registered.
	 */
	private static Economy economy;
	private ConfigManager cfgm;
	private Debugger debugger;
	private ChatUtil chatUtil;
	private Messages msgsUtil;
	private TokenUtil tokenUtil;
	private BlockUtils blockUtils;
	private PlayerSkullsManager playerSkullsManager;
	private PlayerInventoryManager playerInventoryManager;
	private Updater updater;
	private boolean usingVault;
	private boolean usingWorldGuard;
	private boolean usingFeudal;
	private boolean usingPlaceholderAPI;
	/**
	 * Filled from config.yml in onEnable. Callers change the returned list directly and then call
	 * saveDisabledWorlds to persist it.
	 */
	private final List<String> disabledWorlds = new ArrayList<>();
	// command to run for each player once they respawn
	private final HashMap<UUID, String> playerWaitingForItem = new HashMap<>();

	@Override
	public void onEnable() {
		// Writes the bundled config.yml only when none exists. It runs first because later steps
		// read getConfig.
		saveDefaultConfig();
		// Runs before the managers because its constructor creates the data folder and the graves,
		// items and lang files they read.
		cfgm = new ConfigManager(this);
		debugger = new Debugger(this);
		chatUtil = new ChatUtil(this);
		msgsUtil = new Messages(this);
		tokenUtil = new TokenUtil(this);
		blockUtils = new BlockUtils(this);
		playerSkullsManager = new PlayerSkullsManager(this);
		playerInventoryManager = new PlayerInventoryManager(this);
		// Graves are loaded before the watch task is scheduled, so that task's first run already
		// sees them.
		playerSkullsManager.loadSkulls();
		// A failed items.yml load is only reported, and enabling continues with whatever was
		// loaded.
		try {
			playerInventoryManager.loadInventory();
		} catch (IOException e) {
			getServer().getConsoleSender().sendMessage(ChatColor.RED + "[Gravy] Can't load items.yml : " + e.getMessage());
		}
		// Appended rather than replaced, so the list starts empty only because the field is new
		// for each instance.
		disabledWorlds.addAll(getConfig().getStringList("disabled_worlds"));

		PluginManager pm = getServer().getPluginManager();
		RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
		// Both checks must pass; a Vault plugin with no registered economy provider still leaves
		// economy null and usingVault false.
		economy = pm.getPlugin("Vault") != null && rsp != null ? rsp.getProvider() : null;
		// hook prints the console line only for a present plugin and passes the flag back
		// unchanged.
		usingVault = hook("Vault", economy != null);
		usingWorldGuard = hook("WorldGuard", pm.getPlugin("WorldGuard") != null);
		usingFeudal = hook("Feudal", pm.getPlugin("Feudal") != null);
		usingPlaceholderAPI = hook("PlaceholderAPI", pm.getPlugin("PlaceholderAPI") != null);

		// Registers the one crafting recipe the server holds after enabling.
		new TokenRecipe(this).customRecipe();
		// getCommand gives null when plugin.yml declares no "gravy" command, so that declaration
		// must exist.
		getCommand("gravy").setExecutor(new RootPluginCommand(this));
		pm.registerEvents(new PlayerEventsListener(this), this);
		pm.registerEvents(new BlockEventsListener(this), this);
		pm.registerEvents(new EntityEventsListener(this), this);
		pm.registerEvents(new TokenListener(this), this);
		pm.registerEvents(new RecoverGraveGuiListener(this), this);
		// The first run comes after 20 ticks and then every 20, which matches the task's 20-tick
		// decrement per run.
		new WatchGravesTask(this).runTaskTimer(this, 20, 20);
		// The first save comes one full period after enabling, not at start: a grave made at once
		// reads 72000 - 180*20 = 68400 in graves.yml after 180 seconds.
		new SaveToConfigTask(this).runTaskTimer(this, SAVE_PERIOD, SAVE_PERIOD);
		// Built last, because its constructor does the network check synchronously, waiting up to
		// 3000 ms to connect and 3000 ms to read.
		updater = new Updater(this);
	}

	@Override
	public void onDisable() {
		// Both stores are written here too, so changes made since the last periodic save are kept.
		playerSkullsManager.saveToConfig();
		playerInventoryManager.saveToConfig();
	}

	private boolean hook(String name, boolean present) {
		if (present) {
			getServer().getConsoleSender().sendMessage(ChatColor.AQUA + "[Gravy] Hooked into " + name);
		}
		return present;
	}

	/** Writes the disabled-world list to config.yml. */
	public void saveDisabledWorlds() {
		// Stores the live list under disabled_worlds; an empty list is written as [].
		getConfig().set("disabled_worlds", disabledWorlds);
		saveConfig();
	}

	/** The text with PlaceholderAPI's placeholders filled when that plugin is present. */
	public String setPlaceholderAPI(String text, Player player) {
		// The PlaceholderAPI class is touched only when that plugin was found; otherwise the text
		// comes back unchanged.
		return usingPlaceholderAPI ? PlaceholderAPI.setPlaceholders(player, text) : text;
	}

	/** The server implementation's package name, where versions such as "v1_8" show. */
	public String getServerVersion() {
		return getServer().getClass().getPackage().getName();
	}

	/**
	 * Null when config.yml has no update_link.
	 */
	public String getUpdateLink() {
		return getConfig().getString("update_link");
	}

	/**
	 * Null without Vault, so callers should check isUsingVault first.
	 */
	public static Economy getEconomy() {
		return economy;
	}

	public boolean isUsingVault() {
		return usingVault;
	}

	public boolean isUsingWorldGuard() {
		return usingWorldGuard;
	}

	public boolean isUsingFeudal() {
		return usingFeudal;
	}

	public List<String> getDisabledWorlds() {
		return disabledWorlds;
	}

	/**
	 * The live map itself, so entries added or removed by callers are seen by every other user of
	 * it.
	 */
	public HashMap<UUID, String> getPlayerWaitingForItem() {
		return playerWaitingForItem;
	}

	public ConfigManager getCfgm() {
		return cfgm;
	}

	public Debugger getDebugger() {
		return debugger;
	}

	public ChatUtil getChatUtil() {
		return chatUtil;
	}

	public Messages getMsgsUtil() {
		return msgsUtil;
	}

	public TokenUtil getTokenUtil() {
		return tokenUtil;
	}

	public BlockUtils getBlockUtils() {
		return blockUtils;
	}

	public PlayerSkullsManager getPlayerSkullsManager() {
		return playerSkullsManager;
	}

	public PlayerInventoryManager getPlayerInventoryManager() {
		return playerInventoryManager;
	}

	public Updater getUpdater() {
		return updater;
	}
}
