/* Stand-in for the Bukkit API's InventoryType, with each type's slot count. */
package org.bukkit.event.inventory;

public enum InventoryType {
    CHEST(27), DISPENSER(9), FURNACE(3), WORKBENCH(9), ENCHANTING(2), BREWING(5), PLAYER(36), MERCHANT(3), BEACON(1),
    ANVIL(3);

    private final int size;

    InventoryType(int size) {
        this.size = size;
    }

    public int getDefaultSize() {
        return size;
    }
}
