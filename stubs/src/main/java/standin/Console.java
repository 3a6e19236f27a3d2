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
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.block.BlockFromToEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

import us.forseth11.feudal.core.Feudal;
import us.forseth11.feudal.kingdoms.Kingdom;

public class Console extends Server {
    private static final Set<String> SERVER_COMMANDS = Set.of("op", "deop", "give", "tp", "setblock", "summon", "gamerule", "say", "stop");
    private final File dir;
    private final Economy economy = new Economy();
    private final List<JavaPlugin> loaded = new ArrayList<>();
    private boolean running = true;
    private boolean keepInventory;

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
        register(plugin, new PluginDescriptionFile(Map.of("name", name, "version", "stand-in")), null);
    }

    /** Gives the plugin its data folder, plugins/<name>/, and adds it to the plugin manager. */
    private void register(JavaPlugin plugin, PluginDescriptionFile description, URLClassLoader loader) {
        plugin.init(this, description, new File(dir, "plugins/" + description.getName()), loader);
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
        register(plugin, description, loader);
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
        // Only the console's lines reach run this way. A player's line always goes to the normal
        // command path, so verbs such as join or kill stay console verbs.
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
                    // Twenty ticks a second, as on a real server, rounded to whole ticks: wait 0.5
                    // runs 10 ticks and wait 0.02 runs none.
                    for (long i = Math.round(Double.parseDouble(w[1]) * 20); i > 0; i--) {
                        tick();
                    }
                }
                case "say" -> print("[Server] " + line.trim().split("\\s+", 2)[1]);
                case "give" -> {
                    ItemStack item = new ItemStack(Material.valueOf(w[2]), w.length > 3 ? Integer.parseInt(w[3]) : 1);
                    online(w[1]).getInventory().addItem(item);
                    print("gave " + item + " to " + w[1]);
                }
                case "tp" -> online(w[1]).teleport(block(w.length > 5 ? world(w[5]) : online(w[1]).getWorld(), w, 2).getLocation());
                case "setblock" -> block(world(w.length > 5 ? w[5] : "world"), w, 1).setType(Material.valueOf(w[4]));
                case "gamerule" -> keepInventory = w[1].equals("keepInventory") && Boolean.parseBoolean(w[2]);
                case "kill" -> kill(online(w[1]), w.length > 2 ? online(w[2]) : null);
                case "respawn" -> {
                    Player player = online(w[1]);
                    player.setKiller(null);
                    // Respawn always lands at the spawn of world, where a real server would use a
                    // bed or respawn anchor. The event here offers no way to change that location.
                    player.teleport(getWorld("world").getSpawnLocation());
                    getPluginManager().callEvent(new PlayerRespawnEvent(player));
                }
                case "sneak" -> online(w[1]).setSneaking(Boolean.parseBoolean(w[2]));
                case "click" -> call(new PlayerInteractEvent(online(w[1]), Action.RIGHT_CLICK_BLOCK,
                        block(online(w[1]).getWorld(), w, 2), EquipmentSlot.HAND));
                case "break" -> {
                    Block block = block(online(w[1]).getWorld(), w, 2);
                    if (call(new BlockBreakEvent(block, online(w[1])))) {
                        block.setType(Material.AIR);
                    }
                }
                case "explode" -> {
                    Block center = block(world("world"), w, 1);
                    List<Block> blocks = new ArrayList<>();
                    // This takes the fixed 3 x 3 x 3 cube around the center and keeps its non-air
                    // blocks. A real explosion reaches by power and block resistance, so listeners
                    // see a different set of blocks than in game.
                    for (int i = 0; i < 27; i++) {
                        Block block = center.getWorld().getBlockAt(center.getX() + i % 3 - 1, center.getY() + i / 3 % 3 - 1, center.getZ() + i / 9 - 1);
                        if (block.getType() != Material.AIR) {
                            blocks.add(block);
                        }
                    }
                    print("explosion at " + center.getLocation() + " touches " + blocks);
                    if (call(w.length > 4 && w[4].equals("block") ? new BlockExplodeEvent(blocks) : new EntityExplodeEvent(blocks))) {
                        blocks.forEach(block -> block.setType(Material.AIR));
                    }
                }
                case "piston" -> {
                    Block block = block(world("world"), w, 1);
                    List<Block> blocks = new ArrayList<>();
                    // This pushes the whole column of non-air blocks straight up with no limit. A
                    // real piston moves at most 12 blocks and can face any direction.
                    for (Block next = block; next.getType() != Material.AIR; next = next.getWorld().getBlockAt(next.getX(), next.getY() + 1, next.getZ())) {
                        blocks.add(next);
                    }
                    if (call(new BlockPistonExtendEvent(blocks))) {
                        for (int i = blocks.size() - 1; i >= 0; i--) {
                            Block moved = blocks.get(i);
                            Block above = moved.getWorld().getBlockAt(moved.getX(), moved.getY() + 1, moved.getZ());
                            above.setType(moved.getType());
                            above.setSkullOwner(moved.getSkullOwner());
                        }
                        block.setType(Material.AIR);
                    }
                }
                case "flow" -> {
                    Block block = block(world("world"), w, 1);
                    if (call(new BlockFromToEvent(block))) {
                        // Water replaces the given block at once, with no source block beside it
                        // as a real flow would have.
                        block.setType(Material.WATER);
                    }
                }
                case "block" -> {
                    Block block = block(world(w.length > 4 ? w[4] : "world"), w, 1);
                    print(block.getLocation() + " is " + block.getType() + (block.getSkullOwner() != null ? " of " + block.getSkullOwner() : ""));
                }
                case "inv" -> {
                    printItems(w[1], online(w[1]).getInventory());
                    if (online(w[1]).getOpenInventory() != null) {
                        printItems(online(w[1]).getOpenInventory().getTitle(), online(w[1]).getOpenInventory().getTopInventory());
                    }
                }
                case "slot" -> {
                    Player player = online(w[1]);
                    InventoryView view = player.getOpenInventory();
                    int slot = Integer.parseInt(w[2]);
                    // The view's slots are numbered with the top inventory first and then the
                    // player's slots in their own order. In a 27-slot chest, slot 27 is the
                    // player's slot 0, the main hand. A real view lists the hotbar last.
                    Inventory inventory = slot < view.getTopInventory().getSize() ? view.getTopInventory() : player.getInventory();
                    slot -= inventory == view.getTopInventory() ? 0 : view.getTopInventory().getSize();
                    ItemStack item = inventory.getItem(slot);
                    if (call(new InventoryClickEvent(view, item)) && !Inventory.isEmpty(item)) {
                        inventory.setItem(slot, null);
                        print(w[1] + " picked up " + item);
                    }
                }
                case "open" -> {
                    InventoryType type = InventoryType.valueOf(w[2]);
                    online(w[1]).openInventory(new Inventory(type, type.getDefaultSize(), type.name()));
                }
                case "use" -> call(new PlayerInteractEvent(online(w[1]), Action.RIGHT_CLICK_AIR, null, EquipmentSlot.HAND));
                case "recipe" -> {
                    ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey("console", "recipe" + getRecipes().size()),
                            new ItemStack(Material.valueOf(w[1])));
                    recipe.shape("ABC", "DEF", "GHI");
                    for (int i = 0; i < 9; i++) {
                        recipe.setIngredient((char) ('A' + i), Material.valueOf(w[2 + i]) == Material.AIR ? null : Material.valueOf(w[2 + i]));
                    }
                    addRecipe(recipe);
                }
                case "craft" -> craft(online(w[1]), w);
                case "summon" -> world(w.length > 5 ? w[5] : "world").spawnEntity(block(world("world"), w, 2).getLocation(), EntityType.valueOf(w[1]));
                case "hit" -> {
                    Player player = online(w[1]);
                    // The target is the nearest living entity of that type by horizontal distance
                    // alone, with no reach limit, unlike real melee.
                    LivingEntity target = (LivingEntity) player.getWorld().getEntities().stream()
                            .filter(e -> e.getType() == EntityType.valueOf(w[2]) && e instanceof LivingEntity)
                            .min(Comparator.comparingDouble(e -> Math.pow(e.getLocation().getX() - player.getLocation().getX(), 2)
                                    + Math.pow(e.getLocation().getZ() - player.getLocation().getZ(), 2)))
                            .orElseThrow(() -> new IllegalArgumentException("no " + w[2] + " near " + w[1]));
                    double damage = Double.parseDouble(w[3]);
                    if (call(new EntityDamageByEntityEvent(player, target, damage))) {
                        target.setKiller(player);
                        // Damage comes straight off health here, with no armor, enchantments or
                        // invulnerability time as on a real server.
                        target.setHealth(target.getHealth() - damage);
                    }
                }
                case "money" -> {
                    economy.setBalance(getPlayerRecord(w[1]), Double.parseDouble(w[2]));
                    print(w[1] + " has " + economy.format(economy.getBalance(getPlayerRecord(w[1]))));
                }
                case "region" -> {
                    int[] a = {Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4])};
                    int[] b = {Integer.parseInt(w[5]), Integer.parseInt(w[6]), Integer.parseInt(w[7])};
                    WorldGuardPlugin.inst().getRegions().add(new WorldGuardPlugin.Region(world(w[1]).getName(),
                            new int[] {Math.min(a[0], b[0]), Math.min(a[1], b[1]), Math.min(a[2], b[2])},
                            new int[] {Math.max(a[0], b[0]), Math.max(a[1], b[1]), Math.max(a[2], b[2])}, List.of(w).subList(8, w.length)));
                }
                case "kingdom" -> {
                    Kingdom kingdom = Feudal.getAPI().kingdom(w[1]);
                    kingdom.getClaims().add(world(w[2]).getName() + ":" + Integer.parseInt(w[3]) + ":" + Integer.parseInt(w[4]));
                    for (int i = 5; i < w.length; i++) {
                        kingdom.getMembers().add(getPlayerRecord(w[i]).getUniqueId());
                    }
                }
                default -> execute(getConsoleSender(), line.trim());
            }
        } catch (Exception e) {
            print("error: " + e);
        }
    }

    /** The player dies where they stand; what the listeners leave in the drops falls, and the inventory empties. */
    private void kill(Player player, Player killer) {
        List<ItemStack> drops = new ArrayList<>();
        for (ItemStack item : keepInventory ? new ItemStack[0] : player.getInventory().getContents()) {
            if (!Inventory.isEmpty(item)) {
                drops.add(item);
            }
        }
        player.setKiller(killer);
        print(player.getName() + " died" + (killer != null ? ", killed by " + killer.getName() : ""));
        getPluginManager().callEvent(new PlayerDeathEvent(player, drops, keepInventory));
        if (!keepInventory) {
            drops.stream().filter(item -> !Inventory.isEmpty(item)).forEach(item -> player.getWorld().dropItemNaturally(player.getLocation(), item));
            for (int i = 0; i < player.getInventory().getSize(); i++) {
                player.getInventory().setItem(i, null);
            }
        }
    }

    /** Fills the grid row by row from the player's own items, and crafts what a shaped recipe makes of it. */
    private void craft(Player player, String[] w) {
        CraftingInventory grid = new CraftingInventory();
        grid.getViewers().add(player);
        // Each named material is taken from the player's first stack of it, one item per slot. A
        // real player would place the items in the grid.
        for (int i = 0; i < 9; i++) {
            Material material = Material.valueOf(w[2 + i]);
            if (material != Material.AIR) {
                ItemStack own = Arrays.stream(player.getInventory().getContents()).filter(item -> !Inventory.isEmpty(item)
                        && item.getType() == material).findFirst().orElseThrow(() -> new IllegalArgumentException(w[1] + " has no " + material));
                grid.setItem(i, own.clone());
                grid.getItem(i).setAmount(1);
            }
        }
        ShapedRecipe recipe = getRecipes().stream().filter(r -> r.matches(grid.getContents())).findFirst().orElse(null);
        grid.setResult(recipe == null ? null : recipe.getResult());
        getPluginManager().callEvent(new PrepareItemCraftEvent(recipe, grid));
        if (Inventory.isEmpty(grid.getResult())) {
            print("nothing to craft");
        } else if (call(new CraftItemEvent(recipe, grid))) {
            for (ItemStack ingredient : grid.getContents()) {
                Arrays.stream(player.getInventory().getContents()).filter(item -> !Inventory.isEmpty(item) && item.isSimilar(ingredient))
                        .findFirst().ifPresent(item -> item.setAmount(item.getAmount() - 1));
            }
            player.getInventory().addItem(grid.getResult());
            print(w[1] + " crafted " + grid.getResult());
        }
    }

    /** Calls the event; false, and "cancelled" printed, when a listener cancelled it. */
    private boolean call(Event event) {
        getPluginManager().callEvent(event);
        boolean cancelled = event instanceof Cancellable c && c.isCancelled();
        if (cancelled) {
            print("cancelled");
        }
        return !cancelled;
    }

    private void printItems(String owner, Inventory inventory) {
        print("items of " + owner + ":");
        for (int i = 0; i < inventory.getSize(); i++) {
            ItemStack item = inventory.getItem(i);
            if (!Inventory.isEmpty(item)) {
                ItemMeta meta = item.getItemMeta();
                print("  " + i + ": " + item + (meta.getDisplayName() != null ? " \"" + meta.getDisplayName() + "\"" : "")
                        + (meta.getLore() != null ? " " + meta.getLore() : ""));
            }
        }
    }

    private World world(String name) {
        if (getWorld(name) == null) {
            throw new IllegalArgumentException("no world " + name);
        }
        return getWorld(name);
    }

    private static Block block(World world, String[] w, int i) {
        return world.getBlockAt((int) Math.floor(Double.parseDouble(w[i])), (int) Math.floor(Double.parseDouble(w[i + 1])),
                (int) Math.floor(Double.parseDouble(w[i + 2])));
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
