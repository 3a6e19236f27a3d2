/* Stand-in for the Bukkit API's PluginDescriptionFile: what plugin.yml says. */
package org.bukkit.plugin;

import java.util.Map;

public class PluginDescriptionFile {
    private final Map<?, ?> yaml;

    public PluginDescriptionFile(Map<?, ?> yaml) {
        this.yaml = yaml;
    }

    public String getName() {
        return String.valueOf(yaml.get("name"));
    }

    public String getVersion() {
        return String.valueOf(yaml.get("version"));
    }

    public String getMain() {
        return String.valueOf(yaml.get("main"));
    }

    /** The commands section: name to its settings. */
    public Map<?, ?> getCommands() {
        return yaml.get("commands") instanceof Map<?, ?> map ? map : Map.of();
    }

    /** The permissions section: node to its settings. */
    public Map<?, ?> getPermissions() {
        return yaml.get("permissions") instanceof Map<?, ?> map ? map : Map.of();
    }
}
