/*
 * Finds a spot for a grave and places a player skull there. lookForAir returns a block-aligned
 * location starting from the death point, and placePlayerSkull turns a block into a player skull
 * owned by the given player, choosing the owner call by server version.
 */
package com.obvetor.gravy.utils;

import com.obvetor.gravy.Core;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.SkullType;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.block.Skull;

public class BlockUtils {

    private Core plugin;

    public BlockUtils(Core plugin) {
        this.plugin = plugin;
    }

    /*
    / Check if the player death location is usable, aka: the block or the block above it is Air.
    / If not, the plugin will look further up to find two Air blocks on top of each other.
    /
    */
    public Location lookForAir(Location start) {
        // Copying start leaves the caller's location unchanged; every branch below replaces loc
        // with a block location, so the fractional coordinates are dropped from the result.
        Location loc = new Location(start.getWorld(),start.getX(), start.getY(), start.getZ());// get death location
        World world = loc.getWorld(); // Get death World
        Block block = world.getBlockAt(loc.getBlockX(), loc.getBlockY(), loc.getBlockZ()); // Block in death location target
        Block blockAbove = world.getBlockAt(block.getLocation().getBlockX(), block.getLocation().getBlockY() + 1, block.getLocation().getBlockZ()); // Block above the target
        boolean looking = true; // if true keep searching for air blocks if false stop

        // An air block is accepted whatever lies above it; when only the block above is air, the
        // non-air block's own location is returned.
        if (block.getType().equals(Material.AIR)) { // if target block is Air
            if (blockAbove.getType().equals(Material.AIR)) { // if Block Above is Air
                loc = block.getLocation();  // Valid Location
            }else {
                loc = block.getLocation();  // Valid Location
            }

        } else if(blockAbove.getType().equals(Material.AIR)) { // if Block Above is Air
            loc = block.getLocation();  // Valid Location
        } else {  // we look for AIR block
            // Climbing starts one block above the start, since those two were already checked;
            // e.g. with solid blocks at y 64 and 65 and air at 66 and 67, the first pass fails at
            // 65 and the second returns y 66. The loop ends only once two stacked air blocks are
            // found.
            do {
                block = world.getBlockAt(block.getLocation().getBlockX(), block.getLocation().getBlockY() + 1, block.getLocation().getBlockZ()); // Block in death location (+ 1 block block) target
                blockAbove = world.getBlockAt(block.getLocation().getBlockX(), block.getLocation().getBlockY() + 1, block.getLocation().getBlockZ()); //// Block above the target (So 2 block above)

                if (block.getType().equals(Material.AIR) && blockAbove.getType().equals(Material.AIR)) { //+
                    loc = block.getLocation(); // Valid Location
                    looking = false; // Stop searching
                }

            }while (looking);
        }

        plugin.getDebugger().showMessage("- Found AIR Blocks At \n x : "+loc.getX()+" | y : "+loc.getY()+" | z : "+loc.getZ());

        return loc;
    }

    /*
    / Placing skull in location in exp: player death location XYZ
    /
    */
    public void placePlayerSkull(Player player, Block block) {
        // Place Skull block with Player ID
        block.setType(Material.PLAYER_HEAD);
        // The state is read after the type change, so it is a snapshot of the skull block and the
        // cast to Skull holds.
        Skull skullData = (Skull) block.getState();

        // check if the server version is v1.8 or older
        if(plugin.getServerVersion().contains("v1_8") || plugin.getServerVersion().contains("v1_7")){ // old versions
            skullData.setOwner(player.getName());   // Skull owner set to player name
        }else{ //[1.8<] new versions
            skullData.setOwningPlayer(Bukkit.getOfflinePlayer(player.getUniqueId()));   // Skull Data UUID set to player UUID
        }
        skullData.setSkullType(SkullType.PLAYER);   // Skull Data Type = Player Type
        // Writes the changed skull snapshot back to the world; the fresh state update after it
        // forces the block's state again.
        skullData.update();
        block.getState().update(true);              // Skull block Data Update
    }
}
