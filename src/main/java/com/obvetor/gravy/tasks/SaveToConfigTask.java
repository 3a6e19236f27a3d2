/*
 * Runnable that, on each run, has the skull manager and then the inventory manager save their data
 * to config.
 */
package com.obvetor.gravy.tasks;

import com.obvetor.gravy.Core;

import org.bukkit.scheduler.BukkitRunnable;

public class SaveToConfigTask extends BukkitRunnable {
  private Core plugin;

  public SaveToConfigTask(Core plugin) {
    this.plugin = plugin; // reference to main class

  }

  public void run() {
    plugin.getPlayerSkullsManager().saveToConfig();
    plugin.getPlayerInventoryManager().saveToConfig();
  }
}
