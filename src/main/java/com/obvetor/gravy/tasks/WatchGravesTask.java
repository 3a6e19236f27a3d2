package com.obvetor.gravy.tasks;

import com.obvetor.gravy.Core;
import com.obvetor.gravy.managers.PlayerInventoryManager;
import com.obvetor.gravy.managers.PlayerSkullsManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Repeating task that ticks every tracked grave down, warns online owners and clears expired
 * graves. The 20-tick decrement assumes it is scheduled once per second.
 */
public class WatchGravesTask extends BukkitRunnable {
    private Core plugin;

    private PlayerSkullsManager psm;
    private PlayerInventoryManager pim;


    public WatchGravesTask(Core plugin) {
        this.plugin = plugin; // reference to main class
        psm = this.plugin.getPlayerSkullsManager();
        pim = this.plugin.getPlayerInventoryManager();
    }


    public void run() {
        // go through all the tracked graves and their remaining times
        for (Map.Entry<String, Integer> entryOptions : psm.getSkullList().entrySet()) {
            String index = entryOptions.getKey();
            List<String> data = psm.getIndexAsList(index);
            // A short entry is skipped, so the graves after it are still checked in this run.
            if (data.size() < 5) { // incomplete grave data, skip it
                continue;
            }

            Integer timer = entryOptions.getValue();
            UUID playerID = UUID.fromString(data.get(0));
            OfflinePlayer oplayer = Bukkit.getOfflinePlayer(playerID);
            World world = Bukkit.getWorld(data.get(1));
            if (world == null) { // the grave's world is not loaded, leave it as it is
                continue;
            }
            int x = Integer.parseInt(data.get(2));
            int y = Integer.parseInt(data.get(3));
            int z = Integer.parseInt(data.get(4));
            // The grave chunk is loaded first so that reading and changing the block works in an
            // unloaded area.
            world.loadChunk(world.getBlockAt(x, y, z).getChunk()); // chunk loading so that when the block is retrieved it's not null
            Block block = world.getBlockAt(x, y, z);

            int timeTick = 20;
            int hours = 0;
            int mins = 0;
            int secs = 0;

            // Ticks to h/m/s, e.g. 3725*20 = 74500 ticks gives 3725 s, so 1h 2m 5s.
            int timers = timer / 20; // get second (20 ticks is 1 second)
            hours = timers / 3600; // calculate hour
            timers = timers - (3600 * hours); // remove seconds that represent those hours for minutes calculation
            mins = timers / 60; // calculate minutes
            timers = timers - (60 * mins); // remove seconds that represent those minutes to have the seconds leftover
            secs = timers; // the seconds leftover
            String time = hours + "h" + mins + "m" + secs + "s";


            String worldName = plugin.getChatUtil().getWorldAlias(world.getName());

            // populate the option map
            HashMap<String, String> options = new HashMap<String, String>();
            options.put("%%world%%", worldName);
            options.put("%%xpos%%", Integer.toString(x));
            options.put("%%ypos%%", Integer.toString(y));
            options.put("%%zpos%%", Integer.toString(z));
            options.put("%%time%%", time);
            options.put("%%hours%%", Integer.toString(hours));
            options.put("%%minutes%%", Integer.toString(mins));
            options.put("%%seconds%%", Integer.toString(secs));

            if (oplayer != null) {
                Player player = oplayer.getPlayer();
                if (player != null) {
                    // Warnings match exact tick counts (5 min, 1 min, 10 s), so they only fire
                    // while the timer steps by 20 from a multiple of 20 and lands on these values.
                    if (timer == 300 * 20) {
                        plugin.getMsgsUtil().display("grave_expiring_msg", player, options);
                    }
                    if (timer == 60 * 20) {
                        plugin.getMsgsUtil().display("grave_expiring_msg", player, options);
                    }
                    if (timer == 10 * 20) {
                        plugin.getMsgsUtil().display("grave_expiring_msg", player, options);
                    }
                }

                // Expiry is handled even for offline owners; player may be null on the message
                // call below.
                if (timer <= 0) { // the grave has expired
                    // The block two below the skull is checked for lava before the block directly
                    // under it is removed.
                    Block blockunder = block.getWorld().getBlockAt(block.getLocation().subtract(0D, 2D, 0D));
                    Block blockDirt = block.getWorld().getBlockAt(block.getLocation().subtract(0D, 1D, 0D));


                    // remove the skull
                    block.setType(Material.AIR);

                    // remove the dirt or grass block under the skull, unless there is lava below it
                    if (blockunder.getType().equals(Material.LAVA)) { // lava below, leave the block in place
                    } else if (blockDirt.getType().equals(Material.DIRT) || blockDirt.getType().equals(Material.GRASS_BLOCK)) {
                        blockDirt.setType(Material.AIR);
                    }


                    plugin.getMsgsUtil().display("expired_grave_msg", player, options);


                    // The inventory key is built from owner and block, so drop items before
                    // removeSkull drops the grave entry.
                    pim.dropInventoryItems(psm.stringify(playerID, block), block);

                    psm.removeSkull(index);

                } else { // otherwise just decrease the remaining time and continue
                    if (player != null) { // if the player is online
                        if (player.hasPermission("gravy.notimer")) {
                            // Holders of gravy.notimer keep their timer frozen only while online.
                            timeTick = 0; // freeze the timer
                        }
                    }
                    timer -= timeTick;
                    // Clamped at zero so the next run takes the expiry branch.
                    if (timer < 0) {
                        timer = 0;
                    }
                    // Writes back into the map being iterated; replacing an existing key's value
                    // does not change the map's structure.
                    psm.getSkullList().put(index, timer);
                }
            }
        }
    }


}
