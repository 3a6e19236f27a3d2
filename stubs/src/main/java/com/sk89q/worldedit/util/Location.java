/* Stand-in for WorldEdit's Location: a world name and a block position. */
package com.sk89q.worldedit.util;

public class Location {
    private final String world;
    private final int x;
    private final int y;
    private final int z;

    public Location(String world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public String getWorld() {
        return world;
    }

    public int[] getPosition() {
        return new int[] {x, y, z};
    }
}
