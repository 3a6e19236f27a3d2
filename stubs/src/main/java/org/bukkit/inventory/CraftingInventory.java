/* Stand-in for the Bukkit API's CraftingInventory: the nine grid slots, row by row, and the result. */
package org.bukkit.inventory;

import org.bukkit.event.inventory.InventoryType;

public class CraftingInventory extends Inventory {
    private ItemStack result;

    public CraftingInventory() {
        super(InventoryType.WORKBENCH, 9, "Crafting");
    }

    public ItemStack getResult() {
        return result;
    }

    public void setResult(ItemStack result) {
        this.result = result;
    }
}
