/* Stand-in for the Bukkit API's Enchantment: the enchantments the plugin names. */
package org.bukkit.enchantments;

public enum Enchantment {
    LUCK, VANISHING_CURSE
}
