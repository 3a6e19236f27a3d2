/* Stand-in for the Bukkit API's CraftItemEvent: a player takes the result of a recipe. */
package org.bukkit.event.inventory;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.ShapedRecipe;

/**
 * Unlike Bukkit's, it is no InventoryClickEvent, and its recipe is always shaped.
 */
public class CraftItemEvent extends Event implements Cancellable {
    private final ShapedRecipe recipe;
    private final CraftingInventory inventory;
    private boolean cancelled;

    public CraftItemEvent(ShapedRecipe recipe, CraftingInventory inventory) {
        this.recipe = recipe;
        this.inventory = inventory;
    }

    public ShapedRecipe getRecipe() {
        return recipe;
    }

    public CraftingInventory getInventory() {
        return inventory;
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
