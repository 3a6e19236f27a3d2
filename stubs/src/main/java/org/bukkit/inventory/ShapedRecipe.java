/* Stand-in for the Bukkit API's ShapedRecipe: three rows of ingredient letters and the result. */
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;

public class ShapedRecipe {
    private final NamespacedKey key;
    private final ItemStack result;
    private String[] rows = {"   ", "   ", "   "};
    private final Map<Character, Material> ingredients = new HashMap<>();

    public ShapedRecipe(NamespacedKey key, ItemStack result) {
        this.key = key;
        this.result = result;
    }

    public NamespacedKey getKey() {
        return key;
    }

    public ItemStack getResult() {
        return result.clone();
    }

    public ShapedRecipe shape(String... shape) {
        rows = shape;
        return this;
    }

    public ShapedRecipe setIngredient(char letter, Material material) {
        ingredients.put(letter, material);
        return this;
    }

    /** Whether a 3 x 3 grid, row by row, holds exactly these ingredients (AIR where a letter has none). */
    public boolean matches(ItemStack[] grid) {
        for (int i = 0; i < 9; i++) {
            Material wanted = ingredients.get(rows[i / 3].charAt(i % 3));
            Material held = Inventory.isEmpty(grid[i]) ? Material.AIR : grid[i].getType();
            if (held != (wanted == null ? Material.AIR : wanted)) {
                return false;
            }
        }
        return true;
    }
}
