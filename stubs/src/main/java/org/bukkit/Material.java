/* Stand-in for the Bukkit API's Material: a few blocks and items, each knowing whether it fills its block. */
package org.bukkit;

public enum Material {
    AIR(false), STONE(true), GRASS_BLOCK(true), DIRT(true), GRASS(false), WATER(false), LAVA(false),
    NETHERRACK(true), END_STONE(true), PLAYER_HEAD(false), WHITE_STAINED_GLASS_PANE(false), NETHER_STAR(false),
    BONE(false), DIAMOND(false), IRON_SWORD(false), BREAD(false);

    private final boolean occluding;

    Material(boolean occluding) {
        this.occluding = occluding;
    }

    public boolean isOccluding() {
        return occluding;
    }

    public boolean isAir() {
        return this == AIR;
    }

    /** The material of that exact name, or null. */
    public static Material getMaterial(String name) {
        try {
            return valueOf(name);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
