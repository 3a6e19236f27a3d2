/* Stand-in for the Bukkit API's NamespacedKey: plugin name and key, in lower case. */
package org.bukkit;

import org.bukkit.plugin.java.JavaPlugin;

public class NamespacedKey {
    private final String key;

    public NamespacedKey(JavaPlugin plugin, String key) {
        this.key = (plugin.getDescription().getName() + ":" + key).toLowerCase();
    }

    public NamespacedKey(String namespace, String key) {
        this.key = (namespace + ":" + key).toLowerCase();
    }

    @Override
    public String toString() {
        return key;
    }
}
