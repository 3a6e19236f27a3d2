/*
 * Builds and reads death point items, which are block items whose NBT tags record a grave's
 * coordinates and world name. makeDeathPoint picks the material from the world name, fills the
 * name and lore from message templates using the grave's owner and remaining time, then adds the
 * tags. The static readers work on any ItemStack and return false or null when the expected tags
 * are absent.
 */
package com.obvetor.gravy.utils;

import com.obvetor.gravy.Core;

import de.tr7zw.nbtapi.NBTItem;

import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class DeathPointUtil {

    private Core plugin;

    public DeathPointUtil(Core plugin) {
        this.plugin = plugin; // reference to main class

    }

    /**
     * Coordinates and world come from loc and world, while block is only used to look up the
     * grave's owner and remaining ticks.
     */
    public ItemStack makeDeathPoint(World world, Location loc, Block block) {
        ItemStack item = new ItemStack(Material.GRASS_BLOCK);

        if (world.getName().contains("_nether")) {
            item.setType(Material.NETHERRACK);
        }
        // Both checks run in order, so a world name containing both _nether and _end ends up as
        // END_STONE.
        if (world.getName().contains("_end")) {
            item.setType(Material.END_STONE);
        }

        ItemMeta meta = item.getItemMeta();

        Player player = plugin.getPlayerSkullsManager().getPlayerFromBlock(block); // get the player that owns the block

        int timer = plugin.getPlayerSkullsManager().getBlockTime(block); // get this grave's remaining time
        int hours = 0;
        int mins = 0;
        int secs = 0;

        // Example: 90000 ticks is 4500 seconds, giving 1 hour, 15 minutes and 0 seconds, shown as
        // 1h15m0s; leftover ticks are dropped by integer division.
        int timers = timer / 20; // get second (20 ticks is 1 second)
        hours = timers / 3600; // calculate hour
        timers = timers - (3600 * hours); // remove seconds that represent those hours for minutes calculation
        mins = timers / 60; // calculate minutes
        timers = timers - (60 * mins); // remove seconds that represent those minutes to have the seconds leftover
        secs = timers; // the seconds leftover
        String time = hours + "h" + mins + "m" + secs + "s";


        meta.setDisplayName(plugin.getMsgsUtil().listToString(plugin.getMsgsUtil().getMsg("recover_gui_grave_name", player)));


        String worldName = plugin.getChatUtil().getWorldAlias(world.getName());

        // populate the option map
        HashMap<String, String> options = new HashMap<String, String>();
        options.put("%%world%%", worldName);
        options.put("%%xpos%%", "" + loc.getBlockX());
        options.put("%%ypos%%", "" + loc.getBlockY());
        options.put("%%zpos%%", "" + loc.getBlockZ());
        options.put("%%time%%", time);
        options.put("%%hours%%", Integer.toString(hours));
        options.put("%%minutes%%", Integer.toString(mins));
        options.put("%%seconds%%", Integer.toString(secs));

        meta.setLore(plugin.getMsgsUtil().getPopulatedMsg("recover_gui_grave_lore", options, player));
        item.setItemMeta(meta);

        NBTItem nbti = new NBTItem(item);

        nbti.setBoolean("isDeathPoint", true);
        nbti.setInteger("x", loc.getBlockX());
        nbti.setInteger("y", loc.getBlockY());
        nbti.setInteger("z", loc.getBlockZ());
        // The world is stored by name, which getDeathPointWorld later resolves back to a loaded
        // world.
        nbti.setString("world", world.getName());

        return nbti.getItem();
    }

    public static boolean isDeathPoint(ItemStack item) {
        boolean isDeathPoint = false;
        if (item == null) { // argument not an item at all, return false
            return isDeathPoint;
        }
        NBTItem nbtItem = new NBTItem(item);
        // Any exception while reading the tags is treated as not a death point.
        try {
            if (nbtItem.hasKey("isDeathPoint")) {
                isDeathPoint = true;
            }
        } catch (Exception e) {
            return isDeathPoint;
        }
        return isDeathPoint;
    }

    public static int[] getDeathPointCoordinates(ItemStack item) {
        if (isDeathPoint(item)) {
            NBTItem nbti = new NBTItem(item);
            // A marked item missing any one coordinate tag returns null, the same as an unmarked
            // item.
            if (nbti.getInteger("x") == null || nbti.getInteger("y") == null || nbti.getInteger("z") == null) {
                return null;
            }
            return new int[]{nbti.getInteger("x"), nbti.getInteger("y"), nbti.getInteger("z")};
        }

        return null;
    }

    public static World getDeathPointWorld(ItemStack item) {
        World world = null;
        // Unlike getDeathPointCoordinates, this does not check the marker tag; the result is null
        // for a null item or when no loaded world has the stored name.
        if (item != null) {
            NBTItem nbti = new NBTItem(item);
            world = Bukkit.getWorld(nbti.getString("world"));
        }
        return world;
    }
}
