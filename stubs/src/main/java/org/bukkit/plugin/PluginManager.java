/*
 * Stand-in for the Bukkit API's PluginManager: the loaded plugins with their commands and permission defaults, and
 * the event handlers, called in priority order (LOWEST to MONITOR); ignoreCancelled ones skip cancelled events.
 */
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final List<Handler> handlers = new ArrayList<>();

    private record Handler(Listener listener, Method method, EventHandler info) {
    }

    /** Adds a plugin with the commands and permission defaults of its plugin.yml. */
    public void addPlugin(JavaPlugin plugin) {
        PluginDescriptionFile description = plugin.getDescription();
        plugins.put(description.getName(), plugin);
        description.getCommands().forEach((name, settings) -> commands.put(name.toString(), new PluginCommand(
                settings instanceof Map<?, ?> map && map.get("usage") != null ? map.get("usage").toString() : null)));
        description.getPermissions().forEach((node, settings) -> {
            if (settings instanceof Map<?, ?> map && map.get("default") != null) {
                permissionDefaults.put(node.toString(), map.get("default").toString().toLowerCase());
            }
        });
    }

    /** The plugin of that name, or null when it is not present. */
    public JavaPlugin getPlugin(String name) {
        return plugins.get(name);
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name);
    }

    /** true, false, op or not op; null for an undeclared node. */
    public String getPermissionDefault(String node) {
        // Bukkit gives a Permission object holding a PermissionDefault, not this lowercased
        // string.
        return permissionDefaults.get(node);
    }

    /**
     * The plugin argument is ignored here, and only methods declared by the listener's own class
     * are scanned. Bukkit also finds inherited public handlers and ties each one to its plugin.
     */
    public void registerEvents(Listener listener, JavaPlugin plugin) {
        for (Method method : listener.getClass().getDeclaredMethods()) {
            EventHandler info = method.getAnnotation(EventHandler.class);
            if (info != null && method.getParameterCount() == 1) {
                method.setAccessible(true);
                handlers.add(new Handler(listener, method, info));
            }
        }
        handlers.sort(Comparator.comparing(handler -> handler.info().priority()));
    }

    public void callEvent(Event event) {
        for (Handler handler : new ArrayList<>(handlers)) {
            if (!handler.method().getParameterTypes()[0].isInstance(event)
                    || handler.info().ignoreCancelled() && event instanceof Cancellable c && c.isCancelled()) {
                continue;
            }
            try {
                handler.method().invoke(handler.listener(), event);
            } catch (InvocationTargetException | IllegalAccessException e) {
                Throwable cause = e.getCause() != null ? e.getCause() : e;
                Bukkit.getServer().print("Could not pass " + event.getClass().getSimpleName() + " to "
                        + handler.listener().getClass().getSimpleName() + ": " + cause);
                cause.printStackTrace();
            }
        }
    }
}
