/*
 * Builds player GameProfiles and spawns a named zombie at a grave block. getFakePlayerProfile
 * pairs the player's name with a random UUID and a skin texture URL, while getPlayerProfile keeps
 * the player's real UUID. spawnZombie takes its settings from the plugin config and names the
 * zombie after the owner the skulls manager reports for the block.
 */
package com.obvetor.gravy.utils;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;
import com.obvetor.gravy.Core;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.block.Block;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.yaml.snakeyaml.external.biz.base64Coder.Base64Coder;

public class PlayerUtils {
    private Core plugin;
    public PlayerUtils(Core plugin){
        this.plugin = plugin;
    }
    /**
     * The textures property value is Base64 of a small JSON object holding the skin URL. Because
     * the UUID is random, each call returns a different profile, even for the same player and URL.
     */
    public GameProfile getFakePlayerProfile(Player player, String skinURL) {
        UUID randomID = UUID.randomUUID();
        GameProfile newSkinProfile = new GameProfile(randomID,player.getName());
        newSkinProfile.getProperties().put("textures", new Property("textures",Base64Coder.encodeString("{textures:{SKIN:{url:\"" + skinURL + "\"}}}")));
        this.plugin.getDebugger().showMessage("- Fake Game Profile Created : " + newSkinProfile );
        return newSkinProfile;
    }

    public GameProfile getPlayerProfile(Player player) {
        return new GameProfile(player.getUniqueId(), player.getName());
    }

    /**
     * The zombie spawns at the block's location in the player's world, whatever world the block
     * itself is in. The owner name comes from the id the skulls manager returns for the block.
     */
    public static void spawnZombie(Block block, Player player, Core plugin) {
        LivingEntity zombie = (LivingEntity) player.getWorld().spawnEntity(block.getLocation(), EntityType.ZOMBIE);
        zombie.setCanPickupItems(plugin.getConfig().getBoolean("can_zombie_pickup_items"));
        zombie.setCustomName(ChatColor.RED + "" + ChatColor.BOLD + Bukkit.getOfflinePlayer(plugin.getPlayerSkullsManager().getIdFromBlock(block)).getName() + "'s Zombie");
        zombie.setCustomNameVisible(true);
        double hp = plugin.getConfig().getInt("zombie_hp");
        // A zombie_hp above 20 is clamped to 20; setHealth rejects values over the entity's max
        // health, which 20 is taken to be here.
        zombie.setHealth((hp > 20) ? 20 : hp);
        // Keeps the zombie from despawning when players move far away.
        zombie.setRemoveWhenFarAway(false);
    }
}
