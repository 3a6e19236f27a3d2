/*
 * Shows fake player entities to online players by sending NMS packets straight to their
 * connections. The world exists only on the clients. updateNpcsList replays, for every stored
 * CustomNpc and every online player, a tab-list add, a spawn and a tab-list removal.
 * spawnFakePlayer builds a new entity at one player's position and shows it to that player only.
 * spawnGhost and spawnFakePlayer overwrite the shared server and world fields on each call.
 */
package com.obvetor.gravy.managers;

import com.mojang.authlib.GameProfile;
import com.obvetor.gravy.Core;
import com.obvetor.gravy.utils.CustomNpc;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.v1_12_R1.EntityPlayer;
import net.minecraft.server.v1_12_R1.MinecraftServer;
import net.minecraft.server.v1_12_R1.PacketPlayOutNamedEntitySpawn;
import net.minecraft.server.v1_12_R1.PacketPlayOutPlayerInfo;
import net.minecraft.server.v1_12_R1.PlayerConnection;
import net.minecraft.server.v1_12_R1.PlayerInteractManager;
import net.minecraft.server.v1_12_R1.WorldServer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.bukkit.craftbukkit.v1_12_R1.CraftWorld;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.entity.Player;

public class PlayerGhostManager {

    private Core plugin;
    private MinecraftServer server;
    private WorldServer world;
    private GameProfile gameprofile;
    private PlayerInteractManager playerinteractmanager;
    /**
     * Starts empty in the constructor; updateNpcsList walks it in insertion order.
     */
    private List<CustomNpc> npcs;

    public PlayerGhostManager(Core core) {
        this.plugin = core;
        this.npcs = new ArrayList<>();
    }

    /**
     * Takes the NMS server and world from the block's world and stores them in the shared fields.
     * It builds a profile named "ghost_" plus the player's name, such as "ghost_Steve", and an
     * interact manager for that world.
     */
    public void spawnGhost(Player player, Block block) {
        this.server = ((CraftServer) Bukkit.getServer()).getServer();
        this.world = ((CraftWorld) block.getWorld()).getHandle();
        GameProfile gp = new GameProfile(UUID.fromString("0000000-0000-0000-0000-000000000000"),
                "ghost_" + player.getName());
        PlayerInteractManager im = new PlayerInteractManager(world);
    }

    /**
     * Sends three packets per NPC per online player, so 2 NPCs and 5 players make 30 packets.
     */
    public void updateNpcsList() {
        for (CustomNpc npc : this.npcs) {
            // Send packet to all players
            for ( Player other : Bukkit.getOnlinePlayers() ) {
                PlayerConnection connection = ((CraftPlayer)other).getHandle().playerConnection;
                // The info entry goes first so the client already knows the profile when the spawn
                // packet names it.
                connection.sendPacket(new PacketPlayOutPlayerInfo(PacketPlayOutPlayerInfo.EnumPlayerInfoAction.ADD_PLAYER, npc.getNpc()));
                connection.sendPacket(new PacketPlayOutNamedEntitySpawn(npc.getNpc()));
                // Remove the NPC from the player list again
                connection.sendPacket(new PacketPlayOutPlayerInfo(PacketPlayOutPlayerInfo.EnumPlayerInfoAction.REMOVE_PLAYER, npc.getNpc()));
            }
        }
    }

    /**
     * Only the given player receives packets, and no REMOVE_PLAYER follows, unlike in
     * updateNpcsList.
     */
    public void spawnFakePlayer(Player player){
        this.server = ((CraftServer) Bukkit.getServer()).getServer();
        this.world = ((CraftWorld) player.getWorld()).getHandle();
        // Replaces the shared profile field on every call.
        this.gameprofile = new GameProfile(UUID.fromString("0000000-0000-0000-0000-000000000000"), "test test test");
        EntityPlayer entityplayer = new EntityPlayer(this.server, this.world, this.gameprofile, new PlayerInteractManager(this.world));
        PlayerConnection connection = ((CraftPlayer) player).getHandle().playerConnection;
        Location loc = player.getLocation();
        // Yaw and pitch are set to 0, so the player's own facing is not copied.
        entityplayer.setLocation(loc.getX(), loc.getY(), loc.getZ(), 0, 0);

        connection.sendPacket(new PacketPlayOutPlayerInfo(PacketPlayOutPlayerInfo.EnumPlayerInfoAction.ADD_PLAYER, entityplayer));
        connection.sendPacket(new PacketPlayOutNamedEntitySpawn(entityplayer));
    }
}
