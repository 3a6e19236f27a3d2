/* Stand-in for the Bukkit API's LivingEntity: an entity with health (20 at first) that dies at 0. */
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.potion.PotionEffect;

public class LivingEntity extends Entity {
    private double health = 20;
    private Player killer;

    public LivingEntity(EntityType type, Location location) {
        super(type, location);
    }

    public double getHealth() {
        return health;
    }

    public void setHealth(double health) {
        this.health = health;
        if (health <= 0 && getWorld().getEntities().remove(this)) {
            Bukkit.getServer().print(getName() + " died");
        }
    }

    public Player getKiller() {
        return killer;
    }

    /** Set by the stand-in server when a player kills this entity. */
    public void setKiller(Player killer) {
        this.killer = killer;
    }

    public void setCanPickupItems(boolean pickup) {
    }

    public void setRemoveWhenFarAway(boolean remove) {
    }

    public boolean addPotionEffect(PotionEffect effect) {
        Bukkit.getServer().print(getName() + " got " + effect);
        return true;
    }
}
