/* Stand-in for the Bukkit API's PotionEffectType: the effects the plugin gives. */
package org.bukkit.potion;

public enum PotionEffectType {
    BLINDNESS
}
