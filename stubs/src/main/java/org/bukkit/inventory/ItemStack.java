/*
 * Stand-in for the Bukkit API's ItemStack: material, amount, meta and enchantments, plus the NBT tags that the
 * item-nbt-api stand-in keeps on it. Serializable, so inventories can be written as Java objects.
 */
package org.bukkit.inventory;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack implements Serializable {
    private Material type;
    private int amount;
    private ItemMeta meta;
    private HashMap<Enchantment, Integer> enchantments = new HashMap<>();
    private HashMap<String, Object> tags = new HashMap<>();

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    public void setType(Material type) {
        this.type = type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    /** A copy of the meta, as the real API gives. */
    public ItemMeta getItemMeta() {
        return meta == null ? new ItemMeta() : meta.clone();
    }

    public boolean setItemMeta(ItemMeta meta) {
        this.meta = meta.clone();
        return true;
    }

    public boolean containsEnchantment(Enchantment enchantment) {
        return enchantments.containsKey(enchantment);
    }

    public void addUnsafeEnchantment(Enchantment enchantment, int level) {
        enchantments.put(enchantment, level);
    }

    /** The item's NBT tags, for the item-nbt-api stand-in. */
    public Map<String, Object> getTags() {
        return tags;
    }

    /** Same material, meta, enchantments and tags: such stacks merge. */
    public boolean isSimilar(ItemStack other) {
        return other != null && type == other.type && Objects.equals(meta, other.meta)
                && enchantments.equals(other.enchantments) && tags.equals(other.tags);
    }

    @Override
    public ItemStack clone() {
        ItemStack copy = new ItemStack(type, amount);
        copy.meta = meta == null ? null : meta.clone();
        copy.enchantments = new HashMap<>(enchantments);
        copy.tags = new HashMap<>(tags);
        return copy;
    }

    @Override
    public String toString() {
        return amount + " x " + type;
    }
}
