/*
 * Stand-in for the Bukkit API's Server: the host's worlds (world, world_nether, world_the_end), players, plugins,
 * recipes, commands and scheduler. Time passes only through tick(), 20 ticks a second. Everything the world does
 * is printed, colour codes removed.
 */
package org.bukkit;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;

/**
 * A class here; in Bukkit, Server is an interface the server software implements.
 */
public class Server {
    private final PrintStream out;
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<UUID, Player> players = new LinkedHashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final ServicesManager servicesManager = new ServicesManager();
    private final Map<String, ShapedRecipe> recipes = new LinkedHashMap<>();
    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;
    private final ConsoleCommandSender console = new ConsoleCommandSender() {
        @Override
        public void sendMessage(String message) {
            print(message);
        }

        @Override
        public boolean hasPermission(String node) {
            return true;
        }

        @Override
        public boolean isOp() {
            return true;
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }
    };

    private static final class Task {
        private final Runnable runnable;
        private final long period;
        private long next;

        private Task(Runnable runnable, long next, long period) {
            this.runnable = runnable;
            this.next = next;
            this.period = period;
        }
    }

    public Server(PrintStream out) {
        this.out = out;
        for (String name : List.of("world", "world_nether", "world_the_end")) {
            worlds.put(name, new World(this, name));
        }
        Bukkit.setServer(this);
    }

    /** Prints one line of what happens, colour codes removed. */
    public void print(String line) {
        out.println(ChatColor.stripColor(line));
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    public List<World> getWorlds() {
        return new ArrayList<>(worlds.values());
    }

    public World getWorld(String name) {
        return worlds.get(name);
    }

    public Collection<Player> getOnlinePlayers() {
        // A fresh list each call, not a live view as in Bukkit.
        return players.values().stream().filter(Player::isOnline).collect(Collectors.toList());
    }

    /** The online player of that name, or null. */
    public Player getPlayer(String name) {
        // Exact names only, ignoring case; Bukkit's getPlayer(String) also matches the online
        // player whose name starts with the text.
        return getOnlinePlayers().stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    /** The online player with that id, or null. */
    public Player getPlayer(UUID id) {
        Player player = players.get(id);
        return player != null && player.isOnline() ? player : null;
    }

    public OfflinePlayer getOfflinePlayer(UUID id) {
        return players.computeIfAbsent(id, key -> new Player(null, key, worlds.get("world").getSpawnLocation()));
    }

    /** The player of that name, known from now on; the id is derived from the name, as on an offline-mode server. */
    public Player getPlayerRecord(String name) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        Player player = (Player) getOfflinePlayer(id);
        player.setName(name);
        return player;
    }

    public Inventory createInventory(Object owner, int size) {
        return createInventory(owner, size, "Chest");
    }

    /**
     * No size check and always a CHEST type; Bukkit throws unless the size is a multiple of 9 from
     * 9 to 54.
     */
    public Inventory createInventory(Object owner, int size, String title) {
        return new Inventory(InventoryType.CHEST, size, title);
    }

    /** Adds a recipe; false when one with that key is there already. */
    public boolean addRecipe(ShapedRecipe recipe) {
        return recipes.putIfAbsent(recipe.getKey().toString(), recipe) == null;
    }

    public Collection<ShapedRecipe> getRecipes() {
        return recipes.values();
    }

    public boolean dispatchCommand(CommandSender sender, String line) {
        if (sender == console) {
            print("console runs: " + line);
        }
        return execute(sender, line);
    }

    /** Runs a command line: a plugin command, with its usage shown when the executor returns false. */
    protected boolean execute(CommandSender sender, String line) {
        String[] words = line.trim().replaceFirst("^/", "").split("\\s+");
        PluginCommand command = pluginManager.getCommand(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command: " + words[0]);
            return false;
        }
        if (!command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length)) && command.getUsage() != null) {
            sender.sendMessage(command.getUsage().replace("<command>", words[0]));
        }
        return true;
    }

    public void schedule(Runnable runnable, long delay, long period) {
        tasks.add(new Task(runnable, currentTick + Math.max(1, delay), period));
    }

    /** One tick: runs the tasks that are due. */
    public void tick() {
        currentTick++;
        for (Task task : new ArrayList<>(tasks)) {
            if (task.next <= currentTick) {
                if (task.period > 0) {
                    task.next += task.period;
                } else {
                    tasks.remove(task);
                }
                try {
                    task.runnable.run();
                } catch (RuntimeException e) {
                    print("Task " + task.runnable.getClass().getName() + " failed: " + e);
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Clears the tasks of every plugin at once; Bukkit's scheduler cancels tasks per plugin or per
     * task.
     */
    protected void cancelTasks() {
        tasks.clear();
    }
}
