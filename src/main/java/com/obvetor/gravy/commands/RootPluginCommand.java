/*
 * Handles the plugin's root command by branching first on who sent it, then on the argument count
 * and the first argument, with each player sub-command guarded by its own permission node. Players
 * can reload configuration, list or recover graves (their own or another online player's), see
 * help and permission listings, switch graves off or on per world, and give grave tokens. Command
 * blocks and the console can only give tokens. Grave data comes from the plugin's skulls manager,
 * chat layout from its chat utility, and configurable text from its message utility, which is
 * keyed by message name and fills in %%placeholder%% values. The disabled-world list belongs to
 * the plugin and is shared by the reload, worlds, enable and disable branches, which rebuild,
 * read, change or save it.
 */
package com.obvetor.gravy.commands;

import com.obvetor.gravy.Core;
import com.obvetor.gravy.inventories.RecoverGraveInventory;

import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.BlockCommandSender;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Bukkit calls onCommand for each use of the command this executor is bound to. The class keeps no
 * state apart from the plugin reference, so every sub-command acts on state the plugin owns.
 */
public class RootPluginCommand implements CommandExecutor {
    /**
     * Supplies the config, the disabled-world list, the skulls manager and the chat, message and
     * token utilities; set once in the constructor and never reassigned.
     */
    private Core plugin;

    public RootPluginCommand(Core plugin) {
        this.plugin = plugin;
    }

    /**
     * Returns true for every player, command block and console sender, even when no branch matched
     * or a permission was missing, so Bukkit never prints the usage text for them. Inside each
     * argument-count block the ifs are independent, but the first argument is compared with
     * distinct words, so at most one sub-command runs per call.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // In this branch the sender is both the subject of the permission checks and, except where
        // noted, the receiver of every reply.
        if (sender instanceof Player) {
            Player player = (Player) sender;

            // Single-word sub-commands. The permission test sits in the same condition as the word
            // match, so a player without the node gets no reply at all, not a denial message.
            if (args.length == 1) {
                // Reload rebuilds the config-driven state in a fixed order: the config file, then
                // the disabled worlds, then the language and message data, and only then the
                // confirmation.
                if (args[0].equalsIgnoreCase("reload") && player.hasPermission("gravy.reload")) {
                    // The config must be reloaded first so that the getConfig calls below read the
                    // file as it is now, not the copy cached before the reload.
                    plugin.reloadConfig();
                    // The shared list is emptied before it is refilled, so worlds removed from the
                    // config stop counting as disabled and names are not added a second time. If
                    // the key is absent the list stays empty, and /gravy worlds then shows every
                    // world as enabled.
                    plugin.getDisabledWorlds().clear();
                    if (plugin.getConfig().isSet("disabled_worlds")) {
                        // Names are copied exactly as written in the config, and later contains
                        // checks compare against them verbatim.
                        List<String> bannedworlds = plugin.getConfig().getStringList("disabled_worlds");
                        plugin.getDisabledWorlds().addAll(bannedworlds);
                    }
                    // The language data is reloaded before loadMsgs runs, so the message utility
                    // is rebuilt as the last reload step.
                    plugin.getCfgm().reloadlang();
                    plugin.getMsgsUtil().loadMsgs();
                    // The text reads "[<name> <version>] Configuration Reloaded!", with both
                    // values taken from the plugin description. The green code is followed at once
                    // by aqua, so the line shows in aqua.
                    sender.sendMessage("" + ChatColor.GREEN + ChatColor.AQUA + "[" + plugin.getDescription().getName() + " " + plugin.getDescription().getVersion() +
                                                   "] Configuration Reloaded!");
                }

                // Lists the sender's own graves and sends one configurable message per grave.
                if (args[0].equalsIgnoreCase("list") && player.hasPermission("gravy.list")) {
                    // The skulls manager gives the grave blocks owned by this player. Each one is
                    // formatted on its own pass through the loop.
                    List<Block> graves = plugin.getPlayerSkullsManager().getPlayerBlocks(player);
                    for (Block block : graves) {
                        int timer = plugin.getPlayerSkullsManager().getBlockTime(block);
                        // The stored time is divided by 20 and then split into hours, minutes and
                        // seconds, which treats it as server ticks at 20 per second. Example:
                        // 74420 gives 3721 seconds, so hours = 1, remainder 121, mins = 2, secs =
                        // 1, shown as "1h2m1s". Integer division drops any part of a second, and
                        // minutes and seconds are not zero-padded.
                        timer = timer / 20;
                        int hours = timer / 3600;
                        int remainder = timer - (hours * 3600);
                        int mins = remainder / 60;
                        remainder = remainder - (mins * 60);
                        int secs = remainder;

                        String world = block.getWorld().getName();
                        String x = Integer.toString(block.getLocation().getBlockX());
                        String y = Integer.toString(block.getLocation().getBlockY());
                        String z = Integer.toString(block.getLocation().getBlockZ());
                        String time = hours + "h" + mins + "m" + secs + "s";
                        // The raw world name is swapped for its configured alias before it goes
                        // into the message, so templates show the alias and not the folder name.
                        world = plugin.getChatUtil().getWorldAlias(world);

                        // A new map is built for each grave, so one grave's values never carry
                        // into the next message. %%time%% holds the combined text, while
                        // %%hours%%, %%minutes%% and %%seconds%% let a template arrange the parts
                        // itself.
                        HashMap<String, String> options = new HashMap<String, String>();

                        options.put("%%world%%", world);
                        options.put("%%xpos%%", x);
                        options.put("%%ypos%%", y);
                        options.put("%%zpos%%", z);
                        options.put("%%time%%", time);
                        options.put("%%hours%%", Integer.toString(hours));
                        options.put("%%minutes%%", Integer.toString(mins));
                        options.put("%%seconds%%", Integer.toString(secs));

                        // The list_graves_msg template receives the filled map and is shown to the
                        // sender.
                        plugin.getMsgsUtil().display("list_graves_msg", player, options);
                    }

                    // This check comes after the loop, which does nothing on an empty list, so a
                    // player with no graves sees only the not-found message.
                    if (graves.isEmpty()) {
                        plugin.getMsgsUtil().display("graves_not_found_msg", player);
                    }
                }

                // Opens the RecoverGraveInventory menu for the sender, but only when they own at
                // least one grave. A new menu object is built on each use.
                if (args[0].equalsIgnoreCase("recover") && player.hasPermission("gravy.recover")) {
                    if (!plugin.getPlayerSkullsManager().getPlayerBlocks(player).isEmpty()) {
                        // The menu is built from the sender's graves and opened right away on the
                        // sender's screen.
                        RecoverGraveInventory ri = new RecoverGraveInventory(plugin, player);
                        player.openInventory(ri.getInventory());
                    } else {
                        plugin.getMsgsUtil().display("graves_not_found_msg", player);
                    }
                }

                // Prints every permission node with a short description, whichever nodes the
                // sender holds, framed by horizontal rules and spacer lines. Only gravy.permission
                // gates the listing itself.
                if (args[0].equalsIgnoreCase("permission") && player.hasPermission("gravy.permission")) {
                    plugin.getChatUtil().sendMessage(player, plugin.getChatUtil().getHR());
                    plugin.getChatUtil().spacer(player, 1);
                    plugin.getChatUtil().sendCenteredMessage(player, "&l&nGravy Permissions");
                    plugin.getChatUtil().spacer(player, 2);

                    // Each entry shows the node in dark green, resets the color, then gives the
                    // usage in yellow. The chat utility centers every line.
                    plugin.getChatUtil().sendCenteredMessage(player,
                                                             ChatColor.DARK_GREEN + "[gravy.reload]: " + ChatColor.RESET +
                                                             "use" + ChatColor.YELLOW + " /gravy reload");

                    plugin.getChatUtil().sendCenteredMessage(player,
                                                             ChatColor.DARK_GREEN + "[gravy.updater]: " + ChatColor.RESET +
                                                             "see the update link in chat");

                    plugin.getChatUtil().sendCenteredMessage(player,
                                                             ChatColor.DARK_GREEN + "[gravy.list]: " + ChatColor.RESET +
                                                             "use" + ChatColor.YELLOW + " /gravy list");

                    plugin.getChatUtil().sendCenteredMessage(player,
                                                             ChatColor.DARK_GREEN + "[gravy.worlds.disable]: " +
                                                             ChatColor.RESET + "use" + ChatColor.YELLOW +
                                                             " /gravy disable <world>");

                    plugin.getChatUtil().sendCenteredMessage(player,
                                                             ChatColor.DARK_GREEN + "[gravy.worlds.enable]: " +
                                                             ChatColor.RESET + "use" + ChatColor.YELLOW +
                                                             " /gravy enable <world>");

                    plugin.getChatUtil().sendCenteredMessage(player,
                                                             ChatColor.DARK_GREEN + "[gravy.worlds.list]: " +
                                                             ChatColor.RESET + "use" + ChatColor.YELLOW +
                                                             " /gravy worlds");

                    plugin.getChatUtil().sendCenteredMessage(player,
                                                             ChatColor.DARK_GREEN + "[gravy.list.player]: " +
                                                             ChatColor.RESET + "use" + ChatColor.YELLOW +
                                                             " /gravy list <player>");

                    plugin.getChatUtil().sendCenteredMessage(player,
                                                             ChatColor.DARK_GREEN + "[gravy.token.give]: " +
                                                             ChatColor.RESET + "use" + ChatColor.YELLOW +
                                                             " /gravy give <player> token");

                    plugin.getChatUtil().sendCenteredMessage(player,
                                                             ChatColor.DARK_GREEN + "[gravy.token.craft]: " +
                                                             ChatColor.RESET + "let a player craft the token");

                    plugin.getChatUtil().sendCenteredMessage(player,
                                                             ChatColor.DARK_GREEN + "[gravy.token.use]: " +
                                                             ChatColor.RESET + "let a player use the gravy token");

                    plugin.getChatUtil().sendCenteredMessage(player,
                                                             ChatColor.DARK_GREEN + "[gravy.token.drop]: " +
                                                             ChatColor.RESET + "player can drop the token");

                    plugin.getChatUtil().sendCenteredMessage(player,
                                                             ChatColor.DARK_GREEN + "[gravy.recover]: " +
                                                             ChatColor.RESET + "use" + ChatColor.YELLOW +
                                                             " /gravy recover");
                    plugin.getChatUtil().sendCenteredMessage(player,
                                                             ChatColor.DARK_GREEN + "[gravy.permission]: " +
                                                             ChatColor.RESET + "use" + ChatColor.YELLOW +
                                                             " /gravy permission");

                    plugin.getChatUtil().sendCenteredMessage(player,
                                                             ChatColor.DARK_GREEN + "[gravy.grave]: " + ChatColor.RESET +
                                                             "spawn a grave when the player die");

                    plugin.getChatUtil().sendCenteredMessage(player,
                                                             ChatColor.DARK_GREEN + "[gravy.info]: " + ChatColor.RESET +
                                                             "let you see a grave infos");

                    plugin.getChatUtil().sendCenteredMessage(player,
                                                             ChatColor.DARK_GREEN + "[gravy.break]: " + ChatColor.RESET +
                                                             "break any grave");

                    plugin.getChatUtil().sendCenteredMessage(player,
                                                             ChatColor.DARK_GREEN + "[gravy.protected]: " +
                                                             ChatColor.RESET + "players can't break your grave");

                    plugin.getChatUtil().sendCenteredMessage(player,
                                                             ChatColor.DARK_GREEN + "[gravy.notimer]: " + ChatColor.RESET +
                                                             "infinite grave timer");

                    // The closing spacer and rule mirror the opening ones, so the block is framed
                    // the same at top and bottom.
                    plugin.getChatUtil().spacer(player, 1);
                    plugin.getChatUtil().sendMessage(player, plugin.getChatUtil().getHR());
                }

                // Help lists only the commands whose permission the sender holds. A player with
                // nothing but gravy.help sees just the heading, spacers and rules.
                if (args[0].equalsIgnoreCase("help") && player.hasPermission("gravy.help")) {
                    plugin.getChatUtil().sendMessage(player, plugin.getChatUtil().getHR());
                    plugin.getChatUtil().spacer(player, 1);
                    plugin.getChatUtil().sendCenteredMessage(player, "&l&nGravy Commands");
                    plugin.getChatUtil().spacer(player, 2);

                    // Each entry is a yellow usage line, a description ending with its node in
                    // dark green, and a spacer that separates it from the next entry.
                    if (player.hasPermission("gravy.reload")) {
                        plugin.getChatUtil().sendCenteredMessage(player, ChatColor.YELLOW + "/gravy reload");
                        plugin.getChatUtil().sendCenteredMessage(player,
                                                                 ChatColor.RESET + "reload config" + "-" +
                                                                 ChatColor.DARK_GREEN + "[gravy.reload]");
                        plugin.getChatUtil().spacer(player, 1);
                    }

                    if (player.hasPermission("gravy.list")) {
                        plugin.getChatUtil().sendCenteredMessage(player, ChatColor.YELLOW + "/gravy list");
                        plugin.getChatUtil().sendCenteredMessage(player,
                                                                 ChatColor.RESET + "List the Player Graves" + "-" +
                                                                 ChatColor.DARK_GREEN + "[gravy.list]");
                        plugin.getChatUtil().spacer(player, 1);
                    }

                    if (player.hasPermission("gravy.worlds.disable")) {
                        plugin.getChatUtil().sendCenteredMessage(player, ChatColor.YELLOW + "/gravy disable <world_name>");
                        plugin.getChatUtil().sendCenteredMessage(player,
                                                                 ChatColor.RESET + "Disable the gaves in a World" + "-" +
                                                                 ChatColor.DARK_GREEN + "[gravy.worlds.disable]");
                        plugin.getChatUtil().spacer(player, 1);
                    }

                    if (player.hasPermission("gravy.worlds.enable")) {
                        plugin.getChatUtil().sendCenteredMessage(player, ChatColor.YELLOW + "/gravy enable <world_name>");
                        plugin.getChatUtil().sendCenteredMessage(player,
                                                                 ChatColor.RESET + "Enable the gaves in a World" + "-" +
                                                                 ChatColor.DARK_GREEN + "[gravy.worlds.enable]");
                        plugin.getChatUtil().spacer(player, 1);
                    }

                    if (player.hasPermission("gravy.worlds.list")) {
                        plugin.getChatUtil().sendCenteredMessage(player, ChatColor.YELLOW + "/gravy worlds");
                        plugin.getChatUtil().sendCenteredMessage(player,
                                                                 ChatColor.RESET + "Worlds that have graves disabled" +
                                                                 "-" + ChatColor.DARK_GREEN + "[gravy.worlds.list]");
                        plugin.getChatUtil().spacer(player, 1);
                    }

                    if (player.hasPermission("gravy.list.player")) {
                        plugin.getChatUtil().sendCenteredMessage(player, ChatColor.YELLOW + "/gravy list <player>");
                        plugin.getChatUtil().sendCenteredMessage(player,
                                                                 ChatColor.RESET + "List A Player graves" + "-" +
                                                                 ChatColor.DARK_GREEN + "[gravy.list.player]");
                        plugin.getChatUtil().spacer(player, 1);
                    }

                    if (player.hasPermission("gravy.token.give")) {
                        plugin.getChatUtil().sendCenteredMessage(player, ChatColor.YELLOW + "/gravy give <player> token");
                        plugin.getChatUtil().sendCenteredMessage(player,
                                                                 ChatColor.RESET + "Give a [gravy token]" + "-" +
                                                                 ChatColor.DARK_GREEN + "[gravy.token.give]");
                        plugin.getChatUtil().spacer(player, 1);
                    }

                    // The amount form of give uses the same gravy.token.give node as the plain
                    // form, so both entries appear or neither does.
                    if (player.hasPermission("gravy.token.give")) {
                        plugin.getChatUtil().sendCenteredMessage(player, ChatColor.YELLOW + "/gravy give <player> token <amount>");
                        plugin.getChatUtil().sendCenteredMessage(player,
                                                                 ChatColor.RESET + "Give <amount> of [gravy token]" + "-" +
                                                                 ChatColor.DARK_GREEN + "[gravy.token.give]");
                        plugin.getChatUtil().spacer(player, 1);
                    }

                    if (player.hasPermission("gravy.recover")) {
                        plugin.getChatUtil().sendCenteredMessage(player, ChatColor.YELLOW + "/gravy recover");
                        plugin.getChatUtil().sendCenteredMessage(player,
                                                                 ChatColor.RESET + "Teleport The Player To His Grave" +
                                                                 "-" + ChatColor.DARK_GREEN + "[gravy.recover]");
                        plugin.getChatUtil().spacer(player, 1);
                    }

                    // This entry puts the description and the node on two centered lines instead
                    // of joining them with a dash like the others.
                    if (player.hasPermission("gravy.recover.player")) {
                        plugin.getChatUtil().sendCenteredMessage(player, ChatColor.YELLOW + "/gravy recover <player>");
                        plugin.getChatUtil().sendCenteredMessage(player,
                                                                 ChatColor.RESET + "Teleport A Player To Grave Location");
                        plugin.getChatUtil().sendCenteredMessage(player, ChatColor.DARK_GREEN + "[gravy.recover.player]");
                        plugin.getChatUtil().spacer(player, 1);
                    }

                    if (player.hasPermission("gravy.permission")) {
                        plugin.getChatUtil().sendCenteredMessage(player, ChatColor.YELLOW + "/gravy permission");
                        plugin.getChatUtil().sendCenteredMessage(player,
                                                                 ChatColor.RESET + "List The Plugin Permissions" + "-" +
                                                                 ChatColor.DARK_GREEN + "[gravy.permission]");
                        plugin.getChatUtil().spacer(player, 1);
                    }

                    plugin.getChatUtil().sendMessage(player, plugin.getChatUtil().getHR());
                }

                // Goes through the worlds the server has loaded and tags each one by exact-name
                // membership in the shared disabled list. Names in the list that match no loaded
                // world are not shown.
                if (args[0].equalsIgnoreCase("worlds") && player.hasPermission("gravy.worlds.list")) {
                    player.sendMessage(ChatColor.YELLOW + "Worlds List :");

                    for (World world : Bukkit.getWorlds()) {
                        if (plugin.getDisabledWorlds().contains(world.getName())) {
                            player.sendMessage(ChatColor.RED + "[DISABLED] " + ChatColor.RESET + world.getName());
                        } else {
                            player.sendMessage(ChatColor.GREEN + "[ENABLED] " + ChatColor.RESET + world.getName());
                        }
                    }
                }
            }

            // Two-word sub-commands: listing or recovering another player's graves, and switching
            // graves off or on in a world.
            if (args.length == 2) {
                // Bukkit.getPlayer only finds online players, so an owner who is offline cannot be
                // listed here and gets the offline reply.
                if (args[0].equalsIgnoreCase("list") && player.hasPermission("gravy.list.player") && args[1] != null && args[1] != "") {
                    if (Bukkit.getPlayer(args[1]) != null) {
                        Player playerToList = Bukkit.getPlayer(args[1]);
                        // Formatting matches the single-word list, but the graves are looked up
                        // for the named player while every message, not-found included, goes to
                        // the sender.
                        List<Block> graves = plugin.getPlayerSkullsManager().getPlayerBlocks(playerToList);

                        for (Block block : graves) {
                            // Same tick-to-time split as above. Example: 1200 ticks gives 60
                            // seconds, shown as "0h1m0s".
                            int timer = plugin.getPlayerSkullsManager().getBlockTime(block);
                            timer = timer / 20;
                            int hours = timer / 3600;
                            int remainder = timer - (hours * 3600);
                            int mins = remainder / 60;
                            remainder = remainder - (mins * 60);
                            int secs = remainder;

                            String world = block.getWorld().getName();
                            String x = Integer.toString(block.getLocation().getBlockX());
                            String y = Integer.toString(block.getLocation().getBlockY());
                            String z = Integer.toString(block.getLocation().getBlockZ());
                            String time = hours + "h" + mins + "m" + secs + "s";
                            world = plugin.getChatUtil().getWorldAlias(world);

                            HashMap<String, String> options = new HashMap<String, String>();
                            options.put("%%world%%", world);
                            options.put("%%xpos%%", x);
                            options.put("%%ypos%%", y);
                            options.put("%%zpos%%", z);
                            options.put("%%time%%", time);
                            options.put("%%hours%%", Integer.toString(hours));
                            options.put("%%minutes%%", Integer.toString(mins));
                            options.put("%%seconds%%", Integer.toString(secs));

                            // The message goes to the sender, not to the grave owner, so the
                            // target player is never told their graves were listed.
                            plugin.getMsgsUtil().display("list_graves_msg", player, options);
                        }

                        if (graves.isEmpty()) {
                            plugin.getMsgsUtil().display("graves_not_found_msg", player);
                        }
                    } else {
                        player.sendMessage(ChatColor.RED + " Player doesn't exist or Offline");
                    }
                }

                // The recover menu is built from the target's graves and opened on the target's
                // screen, not the sender's. Only the not-found and offline replies go to the
                // sender.
                if (args[0].equalsIgnoreCase("recover") && player.hasPermission("gravy.recover.player") && args[1] != null && args[1] != "") {
                    if (Bukkit.getPlayer(args[1]) != null) {
                        Player playerToRecover = Bukkit.getPlayer(args[1]);
                        // The owner must have at least one grave before a menu is built.
                        if (!plugin.getPlayerSkullsManager().getPlayerBlocks(playerToRecover).isEmpty()) {
                            RecoverGraveInventory ri = new RecoverGraveInventory(plugin, playerToRecover);
                            playerToRecover.openInventory(ri.getInventory());
                        } else {
                            plugin.getMsgsUtil().display("graves_not_found_msg", player);
                        }
                    } else {
                        player.sendMessage(ChatColor.RED + " Player doesn't exist or Offline");
                    }
                }


                // The options map is filled before the existence check, so every outcome, the
                // invalid-world reply included, can name the world the sender typed.
                if (args[0].equalsIgnoreCase("disable") && player.hasPermission("gravy.worlds.disable") && args[1] != null && args[1] != "") {
                    HashMap<String, String> options = new HashMap<String, String>();
                    options.put("%%world%%", args[1]);
                    // A world can only be disabled while the server has it loaded. Its name is
                    // stored exactly as typed.
                    if (Bukkit.getWorld(args[1]) != null) {
                        // The contains check keeps duplicate entries out of the shared list, and
                        // an already-disabled world gets its own reply.
                        if (!plugin.getDisabledWorlds().contains(args[1])) {
                            plugin.getDisabledWorlds().add(args[1]);
                            plugin.getMsgsUtil().display("world_disabled_msg", player, options);
                            // The list is saved only after a real change, so the already-disabled
                            // and invalid-world paths leave stored data untouched.
                            plugin.saveDisabledWorlds();
                        } else {
                            plugin.getMsgsUtil().display("world_already_disabled_msg", player, options);
                        }
                    } else {
                        plugin.getMsgsUtil().display("invalid_world_msg", player, options);
                    }
                }

                // Mirror of disable: the world must exist and already be in the list. Only then is
                // it removed, announced and saved.
                if (args[0].equalsIgnoreCase("enable") && player.hasPermission("gravy.worlds.enable") && args[1] != null && args[1] != "") {
                    HashMap<String, String> options = new HashMap<String, String>();
                    options.put("%%world%%", args[1]);
                    if (Bukkit.getWorld(args[1]) != null) {
                        if (plugin.getDisabledWorlds().contains(args[1])) {
                            plugin.getDisabledWorlds().remove(args[1]);
                            plugin.getMsgsUtil().display("world_enable_msg", player, options);
                            // The save runs only after a real removal, just as disable saves only
                            // after a real addition.
                            plugin.saveDisabledWorlds();
                        } else {
                            plugin.getMsgsUtil().display("world_already_enabled_msg", player, options);
                        }
                    } else {
                        plugin.getMsgsUtil().display("invalid_world_msg", player, options);
                    }
                }
            }

            // Three words give one token to the named online player. A third word other than token
            // does nothing and sends no reply.
            if (args.length == 3) {
                // An offline or unknown recipient fails the condition itself, so the sender gets
                // no feedback in that case.
                if (args[0].equalsIgnoreCase("give") && player.hasPermission("gravy.token.give") && args[1] != null && args[1] != "" && Bukkit.getPlayer(args[1]) != null) {
                    Player p = Bukkit.getPlayer(args[1]);
                    if (args[2] != null && args[2].equalsIgnoreCase("token")) {
                        // A new token item is made for each give, so stack sizes set in one call
                        // never affect another.
                        ItemStack token = plugin.getTokenUtil().makeToken();
                        // firstEmpty returns -1 when no slot is empty. A full inventory therefore
                        // refuses the token even if it could stack onto an existing one, and the
                        // inventory-full message goes to the recipient, not the sender.
                        if (p.getInventory().firstEmpty() != -1) {
                            p.getInventory().addItem(token);
                        } else {
                            plugin.getMsgsUtil().display("inventory_full_msg", p);
                        }
                    }
                }
            }

            // Four words add a requested stack size to the give.
            if (args.length == 4) {
                if (args[0].equalsIgnoreCase("give") && player.hasPermission("gravy.token.give") && args[1] != null && args[1] != "" && Bukkit.getPlayer(args[1]) != null) {
                    Player p = Bukkit.getPlayer(args[1]);
                    if (args[2] != null && args[2].equalsIgnoreCase("token")) {
                        ItemStack token = plugin.getTokenUtil().makeToken();
                        // StringUtils.isNumeric accepts only digit characters, so "-2" or "1.5" is
                        // ignored and the token keeps the amount makeToken gave it, as it does for
                        // a number too large for an int; "16" makes a stack of 16.
                        if (args[3] != null && StringUtils.isNumeric(args[3])) {
                            int amount = NumberUtils.toInt(args[3], token.getAmount());
                            token.setAmount(amount);
                        }
                        // The same empty-slot rule applies whatever amount was requested.
                        if (p.getInventory().firstEmpty() != -1) {
                            p.getInventory().addItem(token);
                        } else {
                            plugin.getMsgsUtil().display("inventory_full_msg", p);
                        }
                    }
                }
            }

        } else if (sender instanceof BlockCommandSender || sender instanceof ConsoleCommandSender) {
            // Command blocks and the console skip every permission check and can only use give.
            // Nothing is sent back to them, so failures are silent apart from the recipient's
            // inventory-full message.
            if (args.length == 3) {
                // Same checks as the player form: the recipient must be online and the third word
                // must be token.
                if (args[0].equalsIgnoreCase("give") && args[1] != null && args[1] != "" &&
                    Bukkit.getPlayer(args[1]) != null) {
                    Player p = Bukkit.getPlayer(args[1]);
                    if (args[2] != null && args[2].equalsIgnoreCase("token")) {
                        ItemStack token = plugin.getTokenUtil().makeToken();
                        if (p.getInventory().firstEmpty() != -1) {
                            p.getInventory().addItem(token);
                        } else {
                            plugin.getMsgsUtil().display("inventory_full_msg", p);
                        }
                    }
                }
            }

            // Same amount handling as the player four-word give, again with no permission check.
            if (args.length == 4) {
                if (args[0].equalsIgnoreCase("give") && args[1] != null && args[1] != "" &&
                    Bukkit.getPlayer(args[1]) != null) {
                    Player p = Bukkit.getPlayer(args[1]);
                    if (args[2] != null && args[2].equalsIgnoreCase("token")) {
                        ItemStack token = plugin.getTokenUtil().makeToken();
                        // Only digit-only amounts within the int range change the stack size;
                        // anything else leaves the amount makeToken set.
                        if (args[3] != null && StringUtils.isNumeric(args[3])) {
                            int amount = NumberUtils.toInt(args[3], token.getAmount());
                            token.setAmount(amount);
                        }
                        if (p.getInventory().firstEmpty() != -1) {
                            p.getInventory().addItem(token);
                        } else {
                            plugin.getMsgsUtil().display("inventory_full_msg", p);
                        }
                    }
                }
            }
        } else {
            // Other kinds of sender get false, and Bukkit then shows the command's usage message.
            return false;
        }
        // Reached by players, command blocks and the console whatever their arguments, whether or
        // not any branch acted.
        return true;
    }
}
