/*
 * Stand-in Minecraft server: loads one plugin jar as a server does (plugin.yml, main class, data folder
 * plugins/<name>/, onEnable) beside stand-ins of the plugins it hooks (Vault with an in-memory economy, WorldGuard,
 * Feudal, PlaceholderAPI), then takes console lines: server commands and verbs for what players and the world do.
 * The changed blocks of the worlds are kept in worlds.yml across restarts.
 */
package standin;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

import us.forseth11.feudal.core.Feudal;

public class Console extends Server {
    private static final Set<String> SERVER_COMMANDS = Set.of("op", "deop", "give", "tp", "setblock", "summon", "gamerule", "stop");
    private final File dir;
    private final Economy economy = new Economy();
    private final List<JavaPlugin> loaded = new ArrayList<>();
    private boolean running = true;

    public Console(File dir, PrintStream out) {
        super(out);
        this.dir = dir;
        YamlConfiguration saved = YamlConfiguration.loadConfiguration(new File(dir, "worlds.yml"));
        for (World world : getWorlds()) {
            for (String line : saved.getStringList(world.getName())) {
                String[] w = line.split(" ");
                Block block = world.getBlockAt(Integer.parseInt(w[0]), Integer.parseInt(w[1]), Integer.parseInt(w[2]));
                block.setType(Material.valueOf(w[3]));
                block.setSkullOwner(w.length > 4 ? w[4] : null);
            }
        }
        addStandIn(new JavaPlugin(), "Vault");
        getServicesManager().register(Economy.class, economy, getPluginManager().getPlugin("Vault"));
        addStandIn(new WorldGuardPlugin(), "WorldGuard");
        addStandIn(new Feudal(), "Feudal");
        addStandIn(new JavaPlugin(), "PlaceholderAPI");
    }

    private void addStandIn(JavaPlugin plugin, String name) {
        plugin.init(this, new PluginDescriptionFile(Map.of("name", name, "version", "stand-in")), new File(dir, "plugins/" + name), null);
        getPluginManager().addPlugin(plugin);
    }

    /** Loads a plugin jar (or classes folder) from its plugin.yml and enables it. */
    public JavaPlugin load(File file) throws Exception {
        URLClassLoader loader = new URLClassLoader(new java.net.URL[] {file.toURI().toURL()}, getClass().getClassLoader());
        Map<?, ?> yaml;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            yaml = new Yaml().load(in);
        }
        PluginDescriptionFile description = new PluginDescriptionFile(yaml);
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(dir, "plugins/" + description.getName()), loader);
        getPluginManager().addPlugin(plugin);
        loaded.add(plugin);
        print("[" + description.getName() + "] Enabling " + description.getName() + " v" + description.getVersion());
        plugin.onEnable();
        return plugin;
    }

    public boolean isRunning() {
        return running;
    }

    /** Disables the loaded plugins, saves the worlds and stops time. */
    public void stop() throws IOException {
        for (JavaPlugin plugin : loaded) {
            print("[" + plugin.getDescription().getName() + "] Disabling " + plugin.getDescription().getName());
            plugin.onDisable();
        }
        loaded.clear();
        cancelTasks();
        YamlConfiguration saved = new YamlConfiguration();
        for (World world : getWorlds()) {
            List<String> lines = new ArrayList<>();
            for (Block block : world.getBlocks()) {
                if (block.getType() != new Block(world, block.getX(), block.getY(), block.getZ()).getType()) {
                    lines.add(block.getX() + " " + block.getY() + " " + block.getZ() + " " + block.getType()
                            + (block.getSkullOwner() != null ? " " + block.getSkullOwner() : ""));
                }
            }
            saved.set(world.getName(), lines);
        }
        saved.save(new File(dir, "worlds.yml"));
        running = false;
        print("Server stopped");
    }

    @Override
    protected boolean execute(CommandSender sender, String line) {
        if (sender == getConsoleSender() && SERVER_COMMANDS.contains(line.trim().split("\\s+")[0])) {
            run(line);
            return true;
        }
        return super.execute(sender, line);
    }

    /** Runs one console line; what goes wrong is printed. */
    public void run(String line) {
        String[] w = line.trim().split("\\s+");
        if (line.isBlank() || w[0].startsWith("#")) {
            return;
        }
        try {
            switch (w[0]) {
                case "stop" -> stop();
                case "op", "deop" -> {
                    getPlayerRecord(w[1]).setOp(w[0].equals("op"));
                    print((w[0].equals("op") ? "Made " : "Made not ") + w[1] + " a server operator");
                }
                case "join" -> {
                    Player player = getPlayerRecord(w[1]);
                    player.setOnline(true);
                    print(w[1] + " joined the game");
                    getPluginManager().callEvent(new PlayerJoinEvent(player));
                }
                case "quit" -> {
                    online(w[1]).closeInventory();
                    online(w[1]).setOnline(false);
                    print(w[1] + " left the game");
                }
                case "perm" -> getPlayerRecord(w[1]).setPermission(w[2], Boolean.parseBoolean(w[3]));
                case "as" -> execute(online(w[1]), line.trim().split("\\s+", 3)[2]);
                case "wait" -> {
                    for (long i = Math.round(Double.parseDouble(w[1]) * 20); i > 0; i--) {
                        tick();
                    }
                }
                default -> execute(getConsoleSender(), line.trim());
            }
        } catch (Exception e) {
            print("error: " + e);
        }
    }

    private Player online(String name) {
        Player player = getPlayer(name);
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    public static void main(String[] args) throws Exception {
        Console console = new Console(new File("."), System.out);
        console.load(new File(args[0]));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && console.isRunning(); line = in.readLine()) {
            console.run(line);
        }
        if (console.isRunning()) {
            console.stop();
        }
    }
}
