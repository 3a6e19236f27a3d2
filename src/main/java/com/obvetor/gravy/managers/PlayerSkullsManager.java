/*
 * Tracks graves as index strings of the form "uuid::world::x::y::z", each mapped to a timer in
 * ticks and mirrored into the graves config under "graves.<index>.timer". addSkull registers a
 * grave at a block, copies the player's items into a 54-slot inventory, and passes it to
 * PlayerInventoryManager under the same index. removeSkull deletes the grave from the config, this
 * map, and that manager. The lookup methods split indexes back apart to match blocks by world name
 * and coordinates. loadSkulls fills the map from the config, and saveToConfig writes it back.
 */
package com.obvetor.gravy.managers;

import com.obvetor.gravy.Core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class PlayerSkullsManager {
	private Core plugin;
	/**
	 * Key is an index built by stringify; value is the remaining timer in ticks.
	 */
	private ConcurrentHashMap<String, Integer> skullList;
	/**
	 * The "grave_timer" config value times 20 server ticks per second, so 300 becomes 6000. It is
	 * read once at construction, so later config changes don't apply to new graves.
	 */
	private int graveTimer;
	//keep track of players and their graves
	public PlayerSkullsManager(Core _plugin) {
		plugin  = _plugin;
		skullList = new ConcurrentHashMap<String, Integer> ();
		graveTimer = plugin.getConfig().getInt("grave_timer")*20;
	}

		/**
		 * Empties only the in-memory map; the graves config is untouched.
		 */
		public void clearSkulls(){
			skullList.clear();
			plugin.getDebugger().showMessage("- The Skull List was cleared");
		}

		 /**
		  * For a block at -5, 64, 10 in world "world", this gives "<uuid>::world::-5::64::10".
		  * World names must not contain "::", or parsing with getIndexAsList shifts the fields.
		  */
		 public String stringify(UUID id, Block block){
			    String blockString = "";

			    blockString += id.toString();
			    blockString += "::";
			    blockString += block.getWorld().getName();
			    blockString += "::";

			    blockString += block.getLocation().getBlockX();
			    blockString += "::";
			    blockString += block.getLocation().getBlockY();
			    blockString += "::";
			    blockString += block.getLocation().getBlockZ();

			    return blockString;
		    }

		    /**
		     * Each saveSkull call rewrites and saves the whole graves file, so this writes the
		     * file once per grave.
		     */
		    public void saveToConfig(){

			    for(Entry<String, Integer> entryOptions : skullList.entrySet()) {
			        String index = entryOptions.getKey();
			        Integer timer = entryOptions.getValue();
				    saveSkull(index, timer);

			    }
			}


	    public ConcurrentHashMap<String, Integer> getSkullList(){
	    	return skullList;
	    }

	/* Grave saving-to-configuration utils */
	    private void saveSkull(String skull, int timer) {
			// Reads all stored timers, overwrites or adds the given skull, writes every timer
			// back, and then saves the file.
			HashMap<String, Integer> graves = new HashMap<String, Integer>();

			// Put all the graves inside an HashMap
			if (plugin.getCfgm().getGravesCfg().getConfigurationSection("graves") != null) {

		    	Set<String> gravesKeys = plugin.getCfgm().getGravesCfg().getConfigurationSection("graves").getKeys(false);

			    for (String grave: gravesKeys) {
			    	// getInt yields 0 for a missing timer, so a grave section without one is
			    	// rewritten with 0.
			    	int time = plugin.getCfgm().getGravesCfg().getInt("graves." + grave +".timer");
			    	graves.put(grave, time);
			    }
			}
			plugin.getDebugger().showMessage("- list from config :" + graves.toString());
			graves.put(skull, timer);
			plugin.getDebugger().showMessage("- list from config after adding the skull :" + graves.toString());
			for(Entry<String, Integer> entryOptions : graves.entrySet()) {
				String index = entryOptions.getKey();
		        Integer time = entryOptions.getValue();
		        plugin.getCfgm().getGravesCfg().set("graves." + index +".timer", time);
		    }

			plugin.getCfgm().saveGraves();
	    }

	    /**
	     * Removes the whole "graves.<skull>" section and saves, but only when that key is in the
	     * config.
	     */
	    private void unsaveSkull(String skull) {
			List<String> graves = new ArrayList<String>();

			// Collect all the grave keys from the config
			if (plugin.getCfgm().getGravesCfg().getConfigurationSection("graves") != null) {

		    	Set<String> gravesKeys = plugin.getCfgm().getGravesCfg().getConfigurationSection("graves").getKeys(false);

			    for (String grave: gravesKeys) {

			    	graves.add(grave);
			    }
			}

			if(graves.contains(skull)) {
				plugin.getCfgm().getGravesCfg().set("graves." + skull, null);

				plugin.getCfgm().saveGraves();


			}


	    }

	    public void loadSkulls(){

			if (plugin.getCfgm().getGravesCfg().getConfigurationSection("graves") != null) {

		    	Set<String> gravesKeys = plugin.getCfgm().getGravesCfg().getConfigurationSection("graves").getKeys(false);

			    for (String grave: gravesKeys) {
			    			// A grave without a timer value loads as 0.
			    			skullList.put(grave, plugin.getCfgm().getGravesCfg().getInt("graves."+ grave +".timer"));
			    }
			} else {
				return;
			}

		}

		public void addSkull(Player player, Block block){
			// The index depends only on player and block, so a second grave by the same player at
			// the same block replaces the first entry and resets its timer.
			String  index = stringify(player.getUniqueId(), block);
			skullList.put(index, graveTimer);
			saveSkull(index, graveTimer);
			// 54 slots is six rows of nine.
			Inventory inv = Bukkit.getServer().createInventory(null,54);

			for(ItemStack item : player.getInventory().getContents() ){
						if(item != null){
							// If the server version string contains v1_7, v1_8, v1_9 or v1_10,
							// every non-null stack is copied. On other versions, stacks enchanted
							// with curse of vanishing are left out.
							if(plugin.getServerVersion().contains("v1_7") || plugin.getServerVersion().contains("v1_8") || plugin.getServerVersion().contains("v1_9") || plugin.getServerVersion().contains("v1_10")){
								inv.addItem(item);

							}
							else
								if(!item.containsEnchantment(Enchantment.VANISHING_CURSE))
									inv.addItem(item);
						}
			}

			// Stored under the same index so that removeSkull can remove the inventory with it.
			plugin.getPlayerInventoryManager().addInventory(index, inv);
			plugin.getDebugger().showMessage("- A skull Was Added to the skull List \n [" + index + " | " + graveTimer + "]");


		}

		public void removeSkull(String index){
			// Acts only for graves in memory. It clears the config first, then this map, then the
			// stored inventory.
			if(skullList.containsKey(index)) {

				unsaveSkull(index);
				skullList.remove(index);
				plugin.getPlayerInventoryManager().removeInventory(index);
				plugin.getDebugger().showMessage("- A skull Was Removed from the skull List \n [" + index + "]");
			}
		}

		/**
		 * Field positions after the split are 0 UUID, 1 world name, 2 x, 3 y, 4 z.
		 */
		public List<String> getIndexAsList(String index){
			return Arrays.asList(index.split("::"));

		}

		/**
		 * Compares the world name exactly and each coordinate as its decimal string. The loop
		 * doesn't stop at a match, so every entry is scanned.
		 */
		public boolean containBlock(Block block){
				boolean exists = false;
			    Integer blockX = block.getLocation().getBlockX();
			    Integer blockY = block.getLocation().getBlockY();
			    Integer blockZ = block.getLocation().getBlockZ();
			    World blockWorld = block.getWorld();
			    for(Entry<String, Integer> entryOptions : skullList.entrySet()) {
			        String index = entryOptions.getKey();
			        plugin.getDebugger().showMessage("- Looking in \n [" + index + "]" + "\n - For : " + block.toString());
			        List<String> blockListInfo = getIndexAsList(index);
					    if (blockWorld.getName().equals(blockListInfo.get(1)))
					    	if (blockX.toString().equalsIgnoreCase(blockListInfo.get(2)))
					    		if(blockY.toString().equalsIgnoreCase(blockListInfo.get(3)))
					    			if(blockZ.toString().equalsIgnoreCase(blockListInfo.get(4))){
					    				plugin.getDebugger().showMessage("- Match found in \n [" + index + "]" + "\n - For : " + block.toString());
					    				exists = true;
					    			}
			    }
				return exists;
			}

		/**
		 * Builds a block for each grave whose coordinates parse as integers.
		 */
		public List<Block> getBlocks() {
			List<Block> blocks = new ArrayList<Block>();

			for(Entry<String, Integer> entryOptions : skullList.entrySet()) {
		        String index = entryOptions.getKey();

		        List<String> blockListInfo = getIndexAsList(index);

		        int x = Integer.parseInt(blockListInfo.get(2));
		        int y = Integer.parseInt(blockListInfo.get(3));
		        int z = Integer.parseInt(blockListInfo.get(4));

		        // Bukkit.getWorld returns null for a world that is not loaded; such graves are left out.
		        World world = Bukkit.getWorld(blockListInfo.get(1));
		        Block b = world == null ? null : world.getBlockAt(x, y, z);
		        if(b != null)
		        	blocks.add(b);
			}
			return blocks;
		}

		/**
		 * Returns the UUID of the last matching grave in iteration order, or null when no grave is
		 * at the block.
		 */
		public UUID getIdFromBlock(Block block){
			UUID playerId = null;
		    Integer blockX = block.getLocation().getBlockX();
		    Integer blockY = block.getLocation().getBlockY();
		    Integer blockZ = block.getLocation().getBlockZ();
		    World blockWorld = block.getWorld();
		    for(Entry<String, Integer> entryOptions : skullList.entrySet()) {
		        String index = entryOptions.getKey();
		        plugin.getDebugger().showMessage("- Looking in \n [" + index + "]" + "\n - For : " + block.toString());
		        List<String> blockListInfo = getIndexAsList(index);
				    if (blockWorld.getName().equals(blockListInfo.get(1)))
				    	if (blockX.toString().equalsIgnoreCase(blockListInfo.get(2)))
				    		if(blockY.toString().equalsIgnoreCase(blockListInfo.get(3)))
				    			if(blockZ.toString().equalsIgnoreCase(blockListInfo.get(4))){
				    				plugin.getDebugger().showMessage("- Match found in \n [" + index + "]" + "\n - For : " + block.toString());
				    				playerId = UUID.fromString(blockListInfo.get(0));
				    			}
		    }
			return playerId;
		}


		/**
		 * Returns 0 when no grave matches, the same value as a grave whose stored timer is 0.
		 */
		public Integer getBlockTime(Block block){
			Integer blockTimer = 0;
		    Integer blockX = block.getLocation().getBlockX();
		    Integer blockY = block.getLocation().getBlockY();
		    Integer blockZ = block.getLocation().getBlockZ();
		    World blockWorld = block.getWorld();
		    for(Entry<String, Integer> entryOptions : skullList.entrySet()) {
		        String index = entryOptions.getKey();
		        Integer timer = entryOptions.getValue();

		        plugin.getDebugger().showMessage("- Looking in \n [" + index + "]" + "\n - For : " + block.toString());
		        List<String> blockListInfo = getIndexAsList(index);
				    if (blockWorld.getName().equals(blockListInfo.get(1)))
				    	if (blockX.toString().equalsIgnoreCase(blockListInfo.get(2)))
				    		if(blockY.toString().equalsIgnoreCase(blockListInfo.get(3)))
				    			if(blockZ.toString().equalsIgnoreCase(blockListInfo.get(4))){
				    				plugin.getDebugger().showMessage("- Match found in \n [" + index + "]" + "\n - For : " + block.toString());

				    					blockTimer = timer;

				    			}
		    }
			return blockTimer;
		}

		/**
		 * Returns null when no grave matches or when the owner is not online, since
		 * Bukkit.getPlayer finds online players only.
		 */
		public Player getPlayerFromBlock(Block block) {
			Player player = null;

		    Integer blockX = block.getLocation().getBlockX();
		    Integer blockY = block.getLocation().getBlockY();
		    Integer blockZ = block.getLocation().getBlockZ();
		    World blockWorld = block.getWorld();
		    for(Entry<String, Integer> entryOptions : skullList.entrySet()) {
		        String index = entryOptions.getKey();
		        plugin.getDebugger().showMessage("- Looking in \n [" + index + "]" + "\n - For : " + block.toString());
		        List<String> blockListInfo = getIndexAsList(index);
				    if (blockWorld.getName().equals(blockListInfo.get(1)))
				    	if (blockX.toString().equalsIgnoreCase(blockListInfo.get(2)))
				    		if(blockY.toString().equalsIgnoreCase(blockListInfo.get(3)))
				    			if(blockZ.toString().equalsIgnoreCase(blockListInfo.get(4))){
				    				plugin.getDebugger().showMessage("- Match found in \n [" + index + "]" + "\n - For : " + block.toString());
				    				player = Bukkit.getPlayer(UUID.fromString(blockListInfo.get(0)));
				    			}
		    }
			return player;
		}

		/**
		 * Selects graves by comparing the UUID field of each index with the player's UUID,
		 * whatever world they are in.
		 */
		public List<Block> getPlayerBlocks(Player player) {
			List<Block> blocks = new ArrayList<Block>();
			UUID playerID = player.getUniqueId();
			for(Entry<String,Integer> entryOptions : skullList.entrySet()) {
				String index = entryOptions.getKey();
				List<String> indexAsList = getIndexAsList(index);
				if(UUID.fromString(indexAsList.get(0)).equals(playerID)) {
					int x = Integer.parseInt(indexAsList.get(2));
					int y = Integer.parseInt(indexAsList.get(3));
					int z = Integer.parseInt(indexAsList.get(4));
					World world = Bukkit.getWorld(indexAsList.get(1));
					// A grave in a world that is not loaded is left out.
					if(world != null)
						blocks.add(world.getBlockAt(x, y, z));
				}


			}
			return blocks;
		}
}
