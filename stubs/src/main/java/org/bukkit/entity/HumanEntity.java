/* Stand-in for the Bukkit API's HumanEntity: a living entity with a 36-slot inventory and an open view. */
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

public class HumanEntity extends LivingEntity {
    private final PlayerInventory inventory = new PlayerInventory();
    private InventoryView view;

    public HumanEntity(EntityType type, Location location) {
        super(type, location);
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public InventoryView openInventory(Inventory top) {
        closeInventory();
        view = new InventoryView(top);
        top.getViewers().add(this);
        Bukkit.getServer().print(getName() + " opened " + view.getTitle() + " (" + top.getSize() + " slots)");
        return view;
    }

    /** The open view, or null. */
    public InventoryView getOpenInventory() {
        return view;
    }

    public void closeInventory() {
        if (view != null) {
            view.getTopInventory().getViewers().remove(this);
            view = null;
        }
    }
}
