/* Stand-in for WorldGuard's StateFlag. */
package com.sk89q.worldguard.protection.flags;

public class StateFlag {
    private final String name;

    public StateFlag(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
