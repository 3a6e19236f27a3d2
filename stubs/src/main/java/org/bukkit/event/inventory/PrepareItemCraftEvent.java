/* Stand-in for the Bukkit API's PrepareItemCraftEvent: a grid was filled; the recipe it matches, or null. */
package org.bukkit.event.inventory;

import java.util.List;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.ShapedRecipe;

public class PrepareItemCraftEvent extends Event {
    private final ShapedRecipe recipe;
    private final CraftingInventory inventory;

    public PrepareItemCraftEvent(ShapedRecipe recipe, CraftingInventory inventory) {
        this.recipe = recipe;
        this.inventory = inventory;
    }

    public ShapedRecipe getRecipe() {
        return recipe;
    }

    public CraftingInventory getInventory() {
        return inventory;
    }

    public List<HumanEntity> getViewers() {
        return inventory.getViewers();
    }
}
