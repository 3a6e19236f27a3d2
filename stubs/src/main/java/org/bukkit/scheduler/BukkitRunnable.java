/* Stand-in for the Bukkit API's BukkitRunnable: hands itself to the stand-in server's scheduler. */
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {

    public void runTaskLater(JavaPlugin plugin, long delay) {
        plugin.getServer().schedule(this, delay, 0);
    }

    /** The stand-in server runs asynchronous tasks on the same ticks as the others. */
    public void runTaskLaterAsynchronously(JavaPlugin plugin, long delay) {
        plugin.getServer().schedule(this, delay, 0);
    }

    public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
        plugin.getServer().schedule(this, delay, period);
    }
}
