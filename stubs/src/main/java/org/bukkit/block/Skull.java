/* Stand-in for the Bukkit API's Skull: the state of a head block, with its owner. */
package org.bukkit.block;

import org.bukkit.OfflinePlayer;
import org.bukkit.SkullType;

public class Skull extends BlockState {
    private String owner;

    public Skull(Block block) {
        super(block);
        owner = block.getSkullOwner();
    }

    public boolean setOwner(String name) {
        owner = name;
        return true;
    }

    public void setOwningPlayer(OfflinePlayer player) {
        owner = player.getName();
    }

    public void setSkullType(SkullType type) {
    }

    @Override
    public boolean update(boolean force) {
        block.setSkullOwner(owner);
        return true;
    }
}
