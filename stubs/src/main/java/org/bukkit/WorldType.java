/* Stand-in for the Bukkit API's WorldType. */
package org.bukkit;

public enum WorldType {
    FLAT
}
