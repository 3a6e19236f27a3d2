/* Stand-in for the Bukkit API's EntityType: the entity kinds the stand-in server can hold. */
package org.bukkit.entity;

public enum EntityType {
    PLAYER, ZOMBIE, COW
}
