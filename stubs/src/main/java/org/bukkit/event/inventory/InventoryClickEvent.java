/* Stand-in for the Bukkit API's InventoryClickEvent: a click on one slot of an open view. */
package org.bukkit.event.inventory;

import java.util.List;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/**
 * Carries only the view and clicked item, while Bukkit also gives the slot, click type and
 * clicking player.
 */
public class InventoryClickEvent extends Event implements Cancellable {
    private final InventoryView view;
    private final ItemStack current;
    private boolean cancelled;

    public InventoryClickEvent(InventoryView view, ItemStack current) {
        this.view = view;
        this.current = current;
    }

    public InventoryView getView() {
        return view;
    }

    /** The view's top inventory. */
    public Inventory getInventory() {
        return view.getTopInventory();
    }

    public List<HumanEntity> getViewers() {
        return view.getTopInventory().getViewers();
    }

    public ItemStack getCurrentItem() {
        return current;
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
