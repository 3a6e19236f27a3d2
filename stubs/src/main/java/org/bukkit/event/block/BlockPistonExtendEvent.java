/* Stand-in for the Bukkit API's BlockPistonExtendEvent: a piston would push these blocks. */
package org.bukkit.event.block;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

/**
 * Keeps only pushed blocks, without Bukkit's handler list or piston direction.
 */
public class BlockPistonExtendEvent extends Event implements Cancellable {
    private final List<Block> blocks;
    private boolean cancelled;

    public BlockPistonExtendEvent(List<Block> blocks) {
        this.blocks = blocks;
    }

    public List<Block> getBlocks() {
        return blocks;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
