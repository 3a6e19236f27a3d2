/* Stand-in for the Bukkit API's JavaPlugin: a plugin with its description, data folder and config.yml. */
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

public class JavaPlugin {
    private Server server;
    private PluginDescriptionFile description;
    private File dataFolder;
    private URLClassLoader loader;
    private FileConfiguration config;

    /** Called by the server that loads the plugin, before onEnable. */
    public final void init(Server server, PluginDescriptionFile description, File dataFolder, URLClassLoader loader) {
        this.server = server;
        this.description = description;
        this.dataFolder = dataFolder;
        this.loader = loader;
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public Server getServer() {
        return server;
    }

    public PluginDescriptionFile getDescription() {
        return description;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    public void reloadConfig() {
        // Unlike Bukkit's, this sets no defaults from the jar's config.yml, so a key missing from
        // the file reads as absent.
        config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
    }

    public void saveConfig() {
        try {
            getConfig().save(new File(dataFolder, "config.yml"));
        } catch (IOException e) {
            server.print("Could not save config.yml: " + e);
        }
    }

    /** Writes the config.yml of the plugin's jar to the data folder, unless one is there. */
    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        URL resource = loader.findResource("config.yml");
        // A jar without config.yml is passed over silently here, where Bukkit throws
        // IllegalArgumentException.
        if (!file.exists() && resource != null) {
            dataFolder.mkdirs();
            try (InputStream in = resource.openStream()) {
                Files.copy(in, file.toPath());
            } catch (IOException e) {
                server.print("Could not save config.yml: " + e);
            }
        }
    }

    public PluginCommand getCommand(String name) {
        return server.getPluginManager().getCommand(name);
    }
}
