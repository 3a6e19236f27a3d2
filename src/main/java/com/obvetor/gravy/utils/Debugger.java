package com.obvetor.gravy.utils;

import com.obvetor.gravy.Core;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * This will allow us to track down bugs easily for users.
 *
 */
public class Debugger {
    /**
     * Debug mode is read once at construction, so a config change needs a new instance to take
     * effect.
     */
    private Core plugin;
    private boolean is_debug_mode;
    private String prefix;

    /**
     * Gets our plugin's instance.
     *
     * @param plugin Instance of the main class
     */
    public Debugger(Core plugin) {
        this.plugin = plugin;
        is_debug_mode = this.plugin.getConfig().getBoolean("debug_mode");
        // Prefix like "[Name 1.0]" from the plugin description name and version.
        prefix = "[" + this.plugin.getDescription().getName() + " " + this.plugin.getDescription().getVersion() + "]";
    }

    /**
     * Gives basic information this can be useful to find what went wrong when a player's death location is used.
     *
     * @param player from who this data is gatered
     */
    public void deathInfo(Player player) {
        // Uses the player's current location, so it must be called while the player still stands
        // at the death spot.
        if (is_debug_mode) {
            String msg = prefix;
            msg += "\n------------------------------------\n\n";
            msg += "- Player name : " + player.getDisplayName() + "\n";
            msg += "- Death location : \n";
            msg += "     x : " + player.getLocation().getX() + "\n";
            msg += "     y : " + player.getLocation().getY() + "\n";
            msg += "     z : " + player.getLocation().getZ() + "\n";
            // This prints the world type, not its environment or name.
            msg += "- Dimension : " + player.getWorld().getWorldType() + "\n";
            msg += "- Block At location : " + player.getWorld().getBlockAt(player.getLocation().getBlockX(), player.getLocation().getBlockY(), player.getLocation().getBlockZ()).getType().toString() + "\n";
            // The block one below the death position, to see what the grave would be placed on.
            msg += "- Block bellow : " + player.getWorld().getBlockAt(player.getLocation().getBlockX(), player.getLocation().getBlockY() - 1, player.getLocation().getBlockZ()).getType().toString() + "\n";
            msg += "\n------------------------------------\n";
            Bukkit.getServer().getConsoleSender().sendMessage(msg);
        }
    }


    /**
     * Will output a single message in the console, logging process for major steps.
     * Can be seen as a why-not type of logging if it is rare.
     *
     * @param message the message to send to the console
     */
    public void showMessage(String message) {
        // Output only in debug mode; the message is framed by separator lines.
        if (is_debug_mode) {
            String msg = prefix;
            msg += "\n------------------------------------\n\n";
            msg += message;
            msg += "\n------------------------------------\n\n";
            Bukkit.getServer().getConsoleSender().sendMessage(msg);
        }
    }
}
