/*
 * Creates and recognises token items. makeToken builds the item from the token_item config and the
 * token_item_name and token_lore messages, then sets an isToken NBT tag through NBTAPI. isToken
 * and containToken only check whether that tag is present, so renaming or re-loring a token does
 * not stop it being found.
 */
package com.obvetor.gravy.utils;

import com.obvetor.gravy.Core;

import de.tr7zw.nbtapi.NBTItem;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class TokenUtil {
    private Core plugin;
    public TokenUtil(Core plugin){
        this.plugin = plugin;
    }
    public ItemStack makeToken() {
        // Material.valueOf throws IllegalArgumentException if token_item is not an exact Material
        // constant name.
        ItemStack item = new ItemStack(Material.valueOf(this.plugin.getConfig().getString("token_item")), 1);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(
            this.plugin.getMsgsUtil().listToString(this.plugin.getMsgsUtil().getMsg("token_item_name")));
        meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        meta.setLore(this.plugin.getMsgsUtil().getMsg("token_lore"));
        meta.setUnbreakable(true);
        item.setItemMeta(meta);
        // An enchantment together with HIDE_ENCHANTS gives the item the enchanted glint without
        // listing the enchantment.
        item.addUnsafeEnchantment(Enchantment.LUCK, 1);
        NBTItem nbti = new NBTItem(item);
        nbti.setBoolean("isToken", true);
        nbti.setBoolean("Unbreakable", true);
        // Returns the stack from the NBT wrapper, which carries the isToken and Unbreakable tags
        // set just above.
        return nbti.getItem();

    }

    /**
     * Null and AIR stacks are not read for NBT and return false. Only the presence of the isToken
     * key is checked, not its value. Any exception while reading the tag also gives false.
     */
    public boolean isToken(ItemStack item) {
        boolean result = false;
        if (item != null
            && !item.getType().equals(Material.AIR)) {
            NBTItem nbtItem = new NBTItem(item);
            try {
                if (nbtItem.hasKey("isToken")) {
                    result = true;
                }
            } catch (Exception allFail) {
                return result;
            }
        }
        return result;
    }

    /**
     * Null entries are skipped. The loop runs through the whole list even after it finds a token,
     * and the result is true if at least one item is a token.
     */
    public boolean containToken(List<ItemStack> items) {
        boolean found = false;
        for(ItemStack item : items) {
            if (item != null) {
                if (isToken(item)) {
                    found = true;
                }
            }
        }
        return found;
    }
}
