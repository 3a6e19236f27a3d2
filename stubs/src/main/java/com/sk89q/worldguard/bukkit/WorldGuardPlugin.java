/* Stand-in for WorldGuard's plugin: holds the regions, boxes of blocks where only their members may build. */
package com.sk89q.worldguard.bukkit;

import com.sk89q.worldguard.LocalPlayer;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class WorldGuardPlugin extends JavaPlugin {
    private static WorldGuardPlugin instance;
    private final List<Region> regions = new ArrayList<>();

    public record Region(String world, int[] min, int[] max, List<String> members) {
        public boolean contains(String inWorld, int[] position) {
            for (int i = 0; i < 3; i++) {
                if (position[i] < min[i] || position[i] > max[i]) {
                    return false;
                }
            }
            return world.equals(inWorld);
        }
    }

    public WorldGuardPlugin() {
        instance = this;
    }

    public static WorldGuardPlugin inst() {
        return instance;
    }

    /**
     * Keeps only the name, so region membership here goes by name, not by id as in WorldGuard.
     */
    public LocalPlayer wrapPlayer(Player player) {
        return new LocalPlayer(player.getName());
    }

    public List<Region> getRegions() {
        return regions;
    }
}
