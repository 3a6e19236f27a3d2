/*
 * Registers a shaped crafting recipe that yields the TokenUtil token, with its nine ingredients
 * read from the token_craft_recipe config value. customRecipe does it all in one pass: it builds
 * the key and result, parses the config into a three-by-three grid of material names, maps each
 * cell to a shape letter and adds the recipe to the server.
 */
package com.obvetor.gravy.crafting;

import com.obvetor.gravy.Core;
import com.obvetor.gravy.utils.TokenUtil;

import java.util.Arrays;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;

public class TokenRecipe {
	
	private Core plugin;
	
	public TokenRecipe(Core plugin) {
		this.plugin = plugin;
	}
	
	public void customRecipe() {
		
		TokenUtil tokenUtil = new TokenUtil(plugin);
		ItemStack token = tokenUtil.makeToken();
		
		ShapedRecipe recipe = null;
		
		NamespacedKey key = new NamespacedKey(plugin, plugin.getDescription().getName()+"3");
		
		recipe = new ShapedRecipe(key, token);
		
		// The expected form is three rows joined by '-', each holding three material names joined
		// by ':'; for example DIRT:DIRT:DIRT-DIRT:DIAMOND:DIRT-DIRT:DIRT:DIRT puts DIAMOND in the
		// center slot.
		String tokenRecipe = plugin.getConfig().getString("token_craft_recipe");
		
		List<String> lines = Arrays.asList(tokenRecipe.split("-"));
		
		// A value with fewer than three rows, or a row with fewer than three cells, makes get
		// throw IndexOutOfBoundsException before anything is registered.
		List<String> matL1 = Arrays.asList(lines.get(0).split(":"));
		List<String> matL2 = Arrays.asList(lines.get(1).split(":"));
		List<String> matL3 = Arrays.asList(lines.get(2).split(":"));
		
		Material topLeft = Material.getMaterial(matL1.get(0).trim());
		Material topMiddle = Material.getMaterial(matL1.get(1).trim());
		Material topRight = Material.getMaterial(matL1.get(2).trim());
		
		Material midLeft = Material.getMaterial(matL2.get(0).trim());
		Material midMiddle = Material.getMaterial(matL2.get(1).trim());
		Material midRight = Material.getMaterial(matL2.get(2).trim());
		
		Material bottomLeft = Material.getMaterial(matL3.get(0).trim());
		Material bottomMiddle = Material.getMaterial(matL3.get(1).trim());
		Material bottomRight = Material.getMaterial(matL3.get(2).trim());
		
		if(recipe != null) {
			recipe.shape("ABC", "DEF", "GHI");
			recipe.setIngredient('A', topLeft);
			recipe.setIngredient('B', topMiddle);
			recipe.setIngredient('C', topRight);
			recipe.setIngredient('D', midLeft);
			recipe.setIngredient('E', midMiddle);
			recipe.setIngredient('F', midRight);
			recipe.setIngredient('G', bottomLeft);
			recipe.setIngredient('H', bottomMiddle);
			recipe.setIngredient('I', bottomRight);
			
			// A failure in addRecipe is caught and ignored, so customRecipe returns normally
			// either way.
			try {
				plugin.getServer().addRecipe(recipe);
			} catch (Exception e) {}
		}
	}
}
