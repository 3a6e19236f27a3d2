/* Stand-in for the Bukkit API's Entity: a thing of some kind at a location, which the stand-in server reports on. */
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;

public class Entity {
    private final EntityType type;
    private Location location;
    private String customName;

    public Entity(EntityType type, Location location) {
        this.type = type;
        this.location = location;
    }

    public EntityType getType() {
        return type;
    }

    public String getName() {
        return customName != null ? customName : type.name();
    }

    public World getWorld() {
        return location.getWorld();
    }

    public Location getLocation() {
        return new Location(location.getWorld(), location.getX(), location.getY(), location.getZ());
    }

    public boolean teleport(Location location) {
        this.location = location;
        Bukkit.getServer().print("teleported " + getName() + " to " + location);
        return true;
    }

    public void setCustomName(String name) {
        customName = name;
        Bukkit.getServer().print(type + " at " + location + " is named " + name);
    }

    /**
     * Empty body: nothing is recorded, while Bukkit shows or hides the name above the entity.
     */
    public void setCustomNameVisible(boolean visible) {
    }
}
