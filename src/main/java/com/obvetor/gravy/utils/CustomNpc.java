/*
 * Wraps one NMS player entity that is shown as a fake player. The constructor creates it at a
 * player's location and sends that player alone the add, spawn and remove packets. getNpc exposes
 * the entity so other code, such as PlayerGhostManager.updateNpcsList, can resend packets for it.
 */
package com.obvetor.gravy.utils;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.v1_12_R1.EntityPlayer;
import net.minecraft.server.v1_12_R1.MinecraftServer;
import net.minecraft.server.v1_12_R1.PacketPlayOutNamedEntitySpawn;
import net.minecraft.server.v1_12_R1.PacketPlayOutPlayerInfo;
import net.minecraft.server.v1_12_R1.PlayerConnection;
import net.minecraft.server.v1_12_R1.PlayerInteractManager;
import net.minecraft.server.v1_12_R1.WorldServer;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.entity.Player;

public class CustomNpc {

    private EntityPlayer npc;

    public EntityPlayer getNpc() {
        return npc;
    }

    public void setNpc(EntityPlayer npc) {
        this.npc = npc;
    }

    /**
     * The player must be a CraftPlayer for the cast to work. Rotation starts at 0, and the entity
     * is dropped from the tab list right after spawning.
     */
    public CustomNpc(Player player, MinecraftServer server, WorldServer world, GameProfile gameprofile, PlayerInteractManager playerInteractManager) {
        this.npc = new EntityPlayer(server, world, gameprofile, playerInteractManager);
        PlayerConnection connection = ((CraftPlayer) player).getHandle().playerConnection;
        Location loc = player.getLocation();
        this.npc.setLocation(loc.getX(), loc.getY(), loc.getZ(), 0, 0);
        connection.sendPacket(new PacketPlayOutPlayerInfo(PacketPlayOutPlayerInfo.EnumPlayerInfoAction.ADD_PLAYER, this.npc));
        connection.sendPacket(new PacketPlayOutNamedEntitySpawn(this.npc));
        connection.sendPacket(new PacketPlayOutPlayerInfo(PacketPlayOutPlayerInfo.EnumPlayerInfoAction.REMOVE_PLAYER, this.npc));
    }

    /**
     * Changes only the entity's stored position and rotation; this method sends no packet to any
     * client.
     */
    public void teleportTo(Location loc){
        this.npc.setLocation(loc.getX(), loc.getY(), loc.getZ(), loc.getYaw(), loc.getPitch());
    }
}
