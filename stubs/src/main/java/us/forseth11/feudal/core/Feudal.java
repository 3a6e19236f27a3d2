/* Stand-in for the Feudal plugin and its API: kingdoms that claim chunks and have members. */
package us.forseth11.feudal.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.plugin.java.JavaPlugin;

import us.forseth11.feudal.kingdoms.Kingdom;

public class Feudal extends JavaPlugin {
    private static Feudal api;
    private final Map<String, Kingdom> kingdoms = new LinkedHashMap<>();

    public Feudal() {
        api = this;
    }

    public static Feudal getAPI() {
        return api;
    }

    /** The kingdom of that name, made when there is none. */
    public Kingdom kingdom(String name) {
        return kingdoms.computeIfAbsent(name, Kingdom::new);
    }

    /** The kingdom claiming the location's chunk, or null. */
    public Kingdom getKingdom(Location location) {
        String claim = location.getWorld().getName() + ":" + (location.getBlockX() >> 4) + ":" + (location.getBlockZ() >> 4);
        return kingdoms.values().stream().filter(k -> k.getClaims().contains(claim)).findFirst().orElse(null);
    }

    /** The player's kingdom, or null. */
    public Kingdom getKingdomByUUID(UUID id) {
        return kingdoms.values().stream().filter(k -> k.getMembers().contains(id)).findFirst().orElse(null);
    }
}
