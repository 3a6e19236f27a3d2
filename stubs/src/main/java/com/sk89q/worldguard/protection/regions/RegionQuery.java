/* Stand-in for WorldGuard's RegionQuery: a player may build where every region around the block has them as member. */
package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldedit.util.Location;
import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.flags.StateFlag;

public class RegionQuery {

    public boolean testState(Location location, LocalPlayer player, StateFlag... flags) {
        return WorldGuardPlugin.inst().getRegions().stream()
                .filter(region -> region.contains(location.getWorld(), location.getPosition()))
                .allMatch(region -> region.members().contains(player.getName()));
    }
}
