/*
 * Keeps the items of each grave in memory, keyed by grave index string, and mirrors them into the
 * items config as Base64 text under "items.<index>.inv". addInventory and saveToConfig serialize
 * and write entries. loadInventory rebuilds the map from the config, removeInventory deletes an
 * entry from both places, and dropInventoryItems spills a stored inventory at a block. The
 * serialized form is the slot count followed by one ItemStack per slot, with air for empty slots.
 * Reading continues until the stream ends.
 */
package com.obvetor.gravy.managers;

import com.obvetor.gravy.Core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.io.BukkitObjectInputStream;
import org.bukkit.util.io.BukkitObjectOutputStream;
import org.yaml.snakeyaml.external.biz.base64Coder.Base64Coder;

public class PlayerInventoryManager {
	private Core plugin;
	/**
	 * Maps a grave index to its inventory. getInventoryList hands out this live map, so callers'
	 * changes affect it directly.
	 */
	private ConcurrentHashMap<String, Inventory> inventoryList;

	//keep track of the inventories stored in graves
	public PlayerInventoryManager(Core _plugin) {
		plugin  = _plugin;
		inventoryList = new ConcurrentHashMap<String, Inventory> ();
	}

	/**
	 * Stores an inventory under the given grave index and saves it to the items config.
	 */
	public void addInventory(String index, Inventory inventory) {
		 // Serializing before the put means a serialization failure (IllegalStateException) leaves
		 // both the map and the config unchanged.
		 String base64Inventory = toBase64(inventory);
	    inventoryList.put(index, inventory);
	    saveInventory(index, base64Inventory);
	}

	public ConcurrentHashMap<String, Inventory> getInventoryList(){
		return inventoryList;
	}

	/* Item saving-to-configuration utils */
	private void saveInventory(String index, String base64Inventory) {
		// Reads every existing entry, adds or overwrites the given index, writes all of them back,
		// and then saves the file. Each call therefore rewrites every stored inventory.
		HashMap<String, String> inventories = new HashMap<String, String>();

		// Put all the inventories inside an HashMap
		if (plugin.getCfgm().getItemsCfg().getConfigurationSection("items") != null) {

	    	Set<String> inventoryKeys = this.plugin.getCfgm().getItemsCfg().getConfigurationSection("items").getKeys(false);

		    for (String InventoryIndex: inventoryKeys) {
		    	String base64Inv = plugin.getCfgm().getItemsCfg().getString("items." + InventoryIndex + ".inv");
		    	inventories.put(InventoryIndex, base64Inv);
		    }
		}

		inventories.put(index, base64Inventory);


		for(Entry<String, String> entryOptions : inventories.entrySet()) {
			String inventoryIndex = entryOptions.getKey();
	        String base64inv = entryOptions.getValue();
	        plugin.getCfgm().getItemsCfg().set("items." + inventoryIndex + ".inv", base64inv);
	 	}

		// Writes the items file once per call, so saveToConfig writes it once per inventory.
		plugin.getCfgm().saveItems();
		plugin.getDebugger().showMessage("- Inventory Was added to config \n [" + index + "]");
	}

	/**
	 * Deletes the whole "items.<index>" section and saves, but only when that index exists in the
	 * config.
	 */
	private void unsaveInventory(String index) {
		HashMap<String, String> inventories = new HashMap<String, String>();

		// Put all the inventories inside an HashMap
		if (plugin.getCfgm().getItemsCfg().getConfigurationSection("items") != null) {

	    	Set<String> inventoryKeys = this.plugin.getCfgm().getItemsCfg().getConfigurationSection("items").getKeys(false);

		    for (String InventoryIndex: inventoryKeys) {
		    	String base64Inv = plugin.getCfgm().getItemsCfg().getString("items." + InventoryIndex + ".inv");
		    	inventories.put(InventoryIndex, base64Inv);
		    }
		}

		if(inventories.containsKey(index)) {
			plugin.getCfgm().getItemsCfg().set("items." + index, null);

			plugin.getCfgm().saveItems();
			plugin.getDebugger().showMessage("- Inventory Was Removed from the Config \n [" + index + "]");
		}


	}

		public void loadInventory() throws IOException {
			if (plugin.getCfgm().getItemsCfg().getConfigurationSection("items") != null) {

		    	Set<String> inventoryKeys = this.plugin.getCfgm().getItemsCfg().getConfigurationSection("items").getKeys(false);

			    for (String InventoryIndex: inventoryKeys) {
			    	String base64Inv = plugin.getCfgm().getItemsCfg().getString("items." + InventoryIndex + ".inv");

			    	// Missing or empty strings are skipped. An IOException from fromBase64
			    	// propagates and stops loading the remaining entries.
			    	if(base64Inv != null && !base64Inv.isEmpty())
			    			inventoryList.put(InventoryIndex ,fromBase64(base64Inv));
			    }
			} else {
				return;
			}
		}

		public void saveToConfig(){
			// Iterates over a copy, so entries added or removed during the save don't change which
			// ones are written.
			ConcurrentHashMap<String, Inventory> tempList = new ConcurrentHashMap<String, Inventory>(inventoryList);
		    for (Entry<String, Inventory> entryOptions : tempList.entrySet()) {
		        String index = entryOptions.getKey();
		        Inventory inventory = entryOptions.getValue();
				String base64Inventory = toBase64(inventory);
			    saveInventory(index, base64Inventory);
		    }
		}


	    public void removeInventory(String index){
	    	// Acts only when the index is in memory. A config entry without a matching in-memory
	    	// entry is left alone.
	    	if(inventoryList.containsKey(index)) {

	    		unsaveInventory(index);
	    		inventoryList.remove(index);
	    		plugin.getDebugger().showMessage("- Inventory Was Removed from the Inventory List \n [" + index + "]");
	    	}
	    }

	    public  String toBase64(Inventory inventory) {
	        try {
	            final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
	            final BukkitObjectOutputStream dataOutput = new BukkitObjectOutputStream(outputStream);
	               // The size comes first because fromBase64 reads it to create the inventory
	               // before reading items.
	               dataOutput.writeInt(inventory.getSize());
	               plugin.getDebugger().showMessage("inventory size : " + inventory.getSize());

	            // Save every element in the list, empty slots as air
	            for (int i = 0; i < inventory.getSize(); i++) {

	            	// Writing air for empty slots keeps exactly one object per slot in the stream.
	            	if(inventory.getContents()[i] != null)
	            		dataOutput.writeObject(inventory.getContents()[i]);
	            	else
						dataOutput.writeObject(new ItemStack(Material.AIR));

		        }

	            dataOutput.close();
	            return Base64Coder.encodeLines(outputStream.toByteArray());
	        } catch (Exception e) {
	            throw new IllegalStateException("Unable to save item stacks.", e);
	        }
	    }

	    public  Inventory fromBase64(String data) throws IOException {
	        try {
	            final ByteArrayInputStream inputStream = new ByteArrayInputStream(Base64Coder.decodeLines(data));
	            final BukkitObjectInputStream dataInput = new BukkitObjectInputStream(inputStream);

	            // decode the inventory
	            final Inventory inventory = Bukkit.getServer().createInventory(null, dataInput.readInt());

	            // Read the serialized items until the end of the stream
	            boolean check=true;
	            // Items are read until EOFException. addItem stacks them and fills from the first
	            // free slot, so original slot positions are not restored.
	            while (check) {
		        	try{
		        		final ItemStack item = (ItemStack) dataInput.readObject();
		        		if (item!=null)
		        			inventory.addItem(item);
		        	}
		        	catch(EOFException ex)
		        	{
		        		check=false;
		        	}
	            }

	            dataInput.close();
	            return inventory;
	        } catch (ClassNotFoundException e) {
	            throw new IOException("Unable to decode class type.", e);
	        }
	    }

		public void dropInventoryItems(String index, Block block){
			// The drop point is the block's integer corner coordinates in the block's world.
			Location loc = new Location(block.getWorld(), block.getX(), block.getY(), block.getZ());
			// An unknown index drops nothing. Dropping does not remove the inventory from the map.
			Inventory inv = inventoryList.get(index);
			if(inv != null){
					for(ItemStack item : inv.getContents()){
				if(item != null){
					plugin.getDebugger().showMessage("droping + " + item.toString());
					loc.getWorld().dropItemNaturally(loc, item);
				}
			}

			}
	}
}
