/* Stand-in for WorldGuard's WorldGuard: the way from the platform to a region query. */
package com.sk89q.worldguard;

import com.sk89q.worldguard.protection.regions.RegionQuery;

public final class WorldGuard {
    private static final WorldGuard INSTANCE = new WorldGuard();

    public static WorldGuard getInstance() {
        return INSTANCE;
    }

    public Platform getPlatform() {
        return new Platform();
    }

    public static class Platform {
        public RegionContainer getRegionContainer() {
            return new RegionContainer();
        }
    }

    public static class RegionContainer {
        public RegionQuery createQuery() {
            return new RegionQuery();
        }
    }
}
