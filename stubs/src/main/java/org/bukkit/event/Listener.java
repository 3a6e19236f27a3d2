/* Stand-in for the Bukkit API's Listener: a class whose @EventHandler methods take events. */
package org.bukkit.event;

public interface Listener {
}
