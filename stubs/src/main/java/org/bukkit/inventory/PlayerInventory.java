/* Stand-in for the Bukkit API's PlayerInventory: 36 slots, the main hand holding slot 0. */
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryType;

public class PlayerInventory extends Inventory {
    public PlayerInventory() {
        super(InventoryType.PLAYER, 36, "Inventory");
    }

    public ItemStack getItemInMainHand() {
        return getItem(0) != null ? getItem(0) : new ItemStack(Material.AIR);
    }

    public ItemStack getItemInHand() {
        return getItemInMainHand();
    }
}
