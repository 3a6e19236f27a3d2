/* Stand-in for the Bukkit API's BlockState: a snapshot of a block that update writes back. */
package org.bukkit.block;

public class BlockState {
    protected final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public boolean update() {
        return update(false);
    }

    public boolean update(boolean force) {
        return true;
    }
}
