/* Stand-in for item-nbt-api's NBTItem: works on a copy of the item, whose tags the stand-in ItemStack keeps. */
package de.tr7zw.nbtapi;

import org.bukkit.inventory.ItemStack;

public class NBTItem {
    private final ItemStack item;

    public NBTItem(ItemStack item) {
        this.item = item.clone();
    }

    public void setBoolean(String key, Boolean value) {
        item.getTags().put(key, value);
    }

    public void setInteger(String key, Integer value) {
        item.getTags().put(key, value);
    }

    public void setString(String key, String value) {
        item.getTags().put(key, value);
    }

    public Boolean hasKey(String key) {
        return item.getTags().containsKey(key);
    }

    public Integer getInteger(String key) {
        return (Integer) item.getTags().get(key);
    }

    public String getString(String key) {
        return (String) item.getTags().get(key);
    }

    /** The tagged copy. */
    public ItemStack getItem() {
        return item;
    }
}
