/*
 * Keeps one in-memory YAML configuration per data file, loaded once when the manager is built.
 * Changes stay in memory until the matching save method writes them back. Only lang.yml can be
 * re-read afterwards.
 */
package com.obvetor.gravy.managers;

import com.obvetor.gravy.Core;

import java.io.File;
import java.io.IOException;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * The plugin's data files beside config.yml: graves.yml (grave timers), items.yml (grave inventories) and lang.yml
 * (messages), each created empty when missing.
 */
public class ConfigManager {
	private Core plugin;
	private File gravesFile;
	private File itemsFile;
	private File langFile;
	private FileConfiguration gravesCfg;
	private FileConfiguration itemsCfg;
	private FileConfiguration langCfg;

	public ConfigManager(Core plugin) {
		this.plugin = plugin;
		// The folder is made first; createNewFile cannot create a file in a missing directory.
		plugin.getDataFolder().mkdirs();
		gravesFile = create("graves.yml");
		itemsFile = create("items.yml");
		langFile = create("lang.yml");
		gravesCfg = YamlConfiguration.loadConfiguration(gravesFile);
		itemsCfg = YamlConfiguration.loadConfiguration(itemsFile);
		langCfg = YamlConfiguration.loadConfiguration(langFile);
	}

	private File create(String name) {
		File file = new File(plugin.getDataFolder(), name);
		try {
			// Leaves an existing file untouched, so saved graves and edited messages survive a
			// restart.
			file.createNewFile();
		} catch (IOException e) {
			// A failure is only logged and the File is still returned; loading it then gives an
			// empty configuration.
			plugin.getServer().getConsoleSender().sendMessage(ChatColor.RED + "[Gravy] Can't create " + name + " : " + e.getMessage());
		}
		return file;
	}

	/**
	 * Write errors are logged, never thrown, so a failed save leaves the in-memory data as it was.
	 */
	private void save(FileConfiguration cfg, File file) {
		try {
			cfg.save(file);
		} catch (IOException e) {
			plugin.getServer().getConsoleSender().sendMessage(ChatColor.RED + "[Gravy] Can't save " + file.getName() + " : " + e.getMessage());
		}
	}

	public FileConfiguration getGravesCfg() {
		return gravesCfg;
	}

	public void saveGraves() {
		save(gravesCfg, gravesFile);
	}

	public FileConfiguration getItemsCfg() {
		return itemsCfg;
	}

	public void saveItems() {
		save(itemsCfg, itemsFile);
	}

	public FileConfiguration getLangCfg() {
		return langCfg;
	}

	public void saveLang() {
		save(langCfg, langFile);
	}

	/** Reads lang.yml again, for edits made on disk. */
	public void reloadlang() {
		// Replaces the object, so a configuration fetched earlier through getLangCfg keeps the old
		// text.
		langCfg = YamlConfiguration.loadConfiguration(langFile);
	}
}
