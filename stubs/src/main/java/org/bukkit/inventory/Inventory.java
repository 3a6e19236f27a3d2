/*
 * Stand-in for the Bukkit API's Inventory: numbered slots holding item stacks. An item of amount 0 or less, or of
 * AIR, counts as empty; addItem fills similar stacks up to 64, then empty slots, with copies.
 */
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

public class Inventory {
    private final InventoryType type;
    private final String title;
    private final ItemStack[] contents;
    private final List<HumanEntity> viewers = new ArrayList<>();

    public Inventory(InventoryType type, int size, String title) {
        this.type = type;
        this.title = title;
        this.contents = new ItemStack[size];
    }

    public InventoryType getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public int getSize() {
        return contents.length;
    }

    public List<HumanEntity> getViewers() {
        return viewers;
    }

    /** The slots as they are: the stacks themselves, null where a slot was never filled. */
    public ItemStack[] getContents() {
        return contents.clone();
    }

    public ItemStack getItem(int slot) {
        return contents[slot];
    }

    public void setItem(int slot, ItemStack item) {
        contents[slot] = item;
    }

    public int firstEmpty() {
        for (int i = 0; i < contents.length; i++) {
            if (isEmpty(contents[i])) {
                return i;
            }
        }
        return -1;
    }

    public void addItem(ItemStack... items) {
        for (ItemStack item : items) {
            int left = isEmpty(item) ? 0 : item.getAmount();
            for (int i = 0; i < contents.length && left > 0; i++) {
                if (!isEmpty(contents[i]) && contents[i].isSimilar(item) && contents[i].getAmount() < 64) {
                    int moved = Math.min(left, 64 - contents[i].getAmount());
                    contents[i].setAmount(contents[i].getAmount() + moved);
                    left -= moved;
                }
            }
            for (int slot = firstEmpty(); left > 0 && slot != -1; slot = firstEmpty()) {
                contents[slot] = item.clone();
                contents[slot].setAmount(Math.min(left, 64));
                left -= contents[slot].getAmount();
            }
        }
    }

    public static boolean isEmpty(ItemStack item) {
        return item == null || item.getAmount() <= 0 || item.getType() == Material.AIR;
    }
}
