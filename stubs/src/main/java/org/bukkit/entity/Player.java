/*
 * Stand-in for the Bukkit API's Player: a player known to the server, online or not. Permissions follow explicit
 * grants, then the defaults that loaded plugins declare (an undeclared node: ops only).
 */
package org.bukkit.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;

public class Player extends HumanEntity implements OfflinePlayer, CommandSender {
    private String name;
    private final UUID uniqueId;
    private final Map<String, Boolean> permissions = new HashMap<>();
    private boolean online;
    private boolean op;
    private boolean sneaking;

    public Player(String name, UUID uniqueId, Location location) {
        super(EntityType.PLAYER, location);
        this.name = name;
        this.uniqueId = uniqueId;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return uniqueId;
    }

    @Override
    public Player getPlayer() {
        return online ? this : null;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    @Override
    public void sendMessage(String message) {
        // Colour codes are stripped before printing, while Bukkit sends the message with its
        // colours to the player's client.
        Bukkit.getServer().print("[" + name + "] " + ChatColor.stripColor(message));
    }

    @Override
    public boolean hasPermission(String node) {
        Boolean granted = permissions.get(node);
        if (granted != null) {
            return granted;
        }
        String value = Bukkit.getServer().getPluginManager().getPermissionDefault(node);
        return value == null || value.equals("op") ? op : value.equals("not op") ? !op : value.equals("true");
    }

    /** An explicit grant or denial, as a permissions plugin would give. */
    public void setPermission(String node, boolean value) {
        permissions.put(node, value);
    }

    @Override
    public boolean isOp() {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    public boolean isSneaking() {
        return sneaking;
    }

    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        // Location, volume and pitch are ignored, while Bukkit plays the sound at that location
        // for this player.
        Bukkit.getServer().print(name + " hears " + sound);
    }
}
