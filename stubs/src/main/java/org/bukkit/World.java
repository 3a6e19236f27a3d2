/*
 * Stand-in for the Bukkit API's World: a flat world (GRASS_BLOCK at y 63 over DIRT, AIR above and below 0)
 * whose blocks keep what is set on them, and the entities spawned in it.
 */
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.ItemStack;

public class World {
    private final Server server;
    private final String name;
    private final Map<String, Block> blocks = new LinkedHashMap<>();
    private final List<Entity> entities = new ArrayList<>();

    public World(Server server, String name) {
        this.server = server;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public WorldType getWorldType() {
        return WorldType.FLAT;
    }

    public Location getSpawnLocation() {
        return new Location(this, 0, 64, 0);
    }

    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(x + "," + y + "," + z, key -> new Block(this, x, y, z));
    }

    public Block getBlockAt(Location location) {
        return getBlockAt(location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    /** Every block that was looked at or changed. */
    public Collection<Block> getBlocks() {
        return blocks.values();
    }

    public void loadChunk(Chunk chunk) {
    }

    public void dropItemNaturally(Location location, ItemStack item) {
        server.print("dropped " + item + " at " + location);
    }

    public Entity spawnEntity(Location location, EntityType type) {
        Entity entity = new LivingEntity(type, location);
        entities.add(entity);
        server.print("spawned " + type + " at " + location);
        return entity;
    }

    public List<Entity> getEntities() {
        return entities;
    }
}
