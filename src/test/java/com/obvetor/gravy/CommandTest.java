/*
 * Drives the /gravy subcommands through a scripted server. start takes config.yml lines, and run
 * takes one command per string and returns the captured output. assertPrinted and assertNotPrinted
 * check substrings of that output. Each test builds its own players, deaths and permissions, then
 * checks the chat lines, menus, inventory listings or files each subcommand produces.
 */
package com.obvetor.gravy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

class CommandTest extends ServerTest {

    @Test
    void listShowsOwnGraves() throws Exception {
        start();
        // Before any death the owner gets the empty-list message rather than an empty reply.
        assertPrinted(run("join Steve", "as Steve gravy list"), "[Steve] [✖] No Graves Found!");
        // Two deaths give two graves, one in the Overworld and one in the Nether. A death at y 64
        // puts the head at y 65, and 1h0m0s is the default 72000-tick timer.
        String out = run("give Steve DIAMOND", "kill Steve", "tp Steve 3 64 3 world_nether", "give Steve DIAMOND", "kill Steve",
                "as Steve gravy list");
        assertPrinted(out, "[Steve] [★] Grave in [Overworld] at [0][65][0] time left [1h0m0s]", "[Steve] [★] Grave in [Nether] at [3][65][3]");
    }

    @Test
    void listOfAnotherPlayerGoesToTheSender() throws Exception {
        start();
        run("join Steve", "join Alex", "give Alex DIAMOND", "kill Alex");
        // Without gravy.list.player, asking for another player's graves prints nothing at all.
        assertEquals("", run("as Steve gravy list Alex"));
        run("perm Steve gravy.list.player true");
        assertPrinted(run("as Steve gravy list Alex"), "[Steve] [★] Grave in [Overworld] at [0][65][0]");
        // An offline name and an unknown name both produce the same reply.
        assertPrinted(run("quit Alex", "as Steve gravy list Alex", "as Steve gravy list Nobody"), "[Steve]  Player doesn't exist or Offline");
    }

    @Test
    void recoverMenuTeleportsToAGraveInTheSameWorld() throws Exception {
        start();
        assertPrinted(run("join Steve", "as Steve gravy recover"), "[Steve] [✖] No Graves Found!");
        run("give Steve DIAMOND", "kill Steve", "tp Steve 3 64 3 world_the_end", "give Steve DIAMOND", "kill Steve", "respawn Steve");
        String out = run("as Steve gravy recover", "inv Steve");
        // Each grave shows as a named block for its dimension, GRASS_BLOCK for the Overworld and
        // END_STONE for the End, with its coordinates and time left in the lore.
        assertPrinted(out, "Steve opened Steve's GRAVES (9 slots)", "1 x GRASS_BLOCK \"Death Point \"", "1 x END_STONE \"Death Point \"",
                "[x][0], [y][65], [z][0], [world][Overworld], [timer][1h0m0s]");
        // The slot order is not asserted, so the Overworld grave's slot is taken from where
        // GRASS_BLOCK appears in the output.
        int grass = out.indexOf("GRASS_BLOCK") < out.indexOf("END_STONE") ? 0 : 1;
        // The menu click is cancelled even when the teleport succeeds.
        assertPrinted(run("slot Steve " + grass), "teleported Steve to world 0 65 0", "[Steve] [✔] You've been teleported", "cancelled");
        out = run("slot Steve " + (1 - grass), "inv Steve");
        // A grave in another dimension is refused, and the menu items stay where they are.
        assertPrinted(out, "[Steve] [¡] You can only teleport to graves in the same dimension!", "cancelled", "END_STONE", "GRASS_BLOCK");
        assertNotPrinted(out, "teleported", "picked up");
    }

    @Test
    void recoverForAnotherPlayerOpensOnTheirScreen() throws Exception {
        start();
        run("join Steve", "join Alex", "op Steve", "give Alex DIAMOND", "kill Alex");
        // The menu opens on Alex's screen, not Steve's, even though Steve ran the command.
        assertPrinted(run("as Steve gravy recover Alex"), "Alex opened Alex's GRAVES (9 slots)");
    }

    @Test
    void disableAndEnableAWorld() throws Exception {
        start();
        run("join Steve", "perm Steve gravy.worlds.disable true", "perm Steve gravy.worlds.enable true");
        // The three runs cover a new world, a repeat and a name the server has no world for.
        assertPrinted(run("as Steve gravy disable world_nether", "as Steve gravy disable world_nether", "as Steve gravy disable nowhere"),
                "World [world_nether] has been disabled!", "World [world_nether] is already disabled!", "World [nowhere] does not exist!");
        // The change is saved to config.yml at once, not only at shutdown.
        assertEquals(List.of("world_nether"), YamlConfiguration.loadConfiguration(dir.resolve("plugins/Gravy/config.yml").toFile())
                .getStringList("disabled_worlds"));
        // In a disabled world the items drop instead of going into a grave.
        assertPrinted(run("tp Steve 0 64 0 world_nether", "give Steve DIAMOND", "kill Steve"), "dropped 1 x DIAMOND");
        assertPrinted(run("as Steve gravy enable world_nether", "as Steve gravy enable world_nether"),
                "World [world_nether] has been enabled!", "World [world_nether] is already enabled!");
        assertPrinted(Files.readString(dir.resolve("plugins/Gravy/config.yml")), "disabled_worlds: []");
    }

    @Test
    void worldsAreTagged() throws Exception {
        start("disabled_worlds: [world_the_end]");
        // The trailing newline keeps "world" from matching the start of world_nether.
        assertPrinted(run("join Steve", "op Steve", "as Steve gravy worlds"),
                "[ENABLED] world\n", "[ENABLED] world_nether", "[DISABLED] world_the_end");
    }

    @Test
    void reloadReadsTheEditedFiles() throws Exception {
        start();
        // The edits go to the files on disk, so only the reload command brings them into play.
        edit("config.yml", "disabled_worlds", List.of("world"));
        edit("lang.yml", "Messages.graves_not_found_msg", List.of("&4Nothing buried here"));
        String out = run("join Steve", "op Steve", "as Steve gravy reload", "as Steve gravy worlds", "as Steve gravy list");
        assertPrinted(out, "[Steve] [Gravy 1.0] Configuration Reloaded!", "[DISABLED] world\n", "[Steve] Nothing buried here");
    }

    @Test
    void helpListsOnlyAllowedCommandsCentred() throws Exception {
        start();
        // getHR's struck rule is 53 dashes; the output shows it without colour codes.
        String rule = "[Steve] " + "-".repeat(53) + "\n";
        run("join Steve");
        String out = run("as Steve gravy help");
        assertTrue(out.startsWith(rule) && out.endsWith(rule), out);
        // 31 spaces is the centring: "/gravy list" measures 6 widths of 6, plus space 4, l 3, i 2,
        // s 6 and t 4, which is 55 px, and (154 - 27) / 4 = 31.
        assertPrinted(out, "[Steve] " + " ".repeat(31) + "/gravy list\n", "/gravy recover\n");
        // Commands the sender lacks permission for are left out of the help.
        assertNotPrinted(out, "/gravy reload", "/gravy disable", "/gravy give");
        assertPrinted(run("perm Steve gravy.worlds.disable true", "as Steve gravy help"), "/gravy disable <world_name>");
    }

    @Test
    void permissionListsTheNodes() throws Exception {
        start();
        assertPrinted(run("join Steve", "op Steve", "as Steve gravy permission"), "Gravy Permissions", "[gravy.reload]: use /gravy reload",
                "[gravy.protected]: players can't break your grave", "[gravy.notimer]: infinite grave timer");
    }

    @Test
    void giveTokens() throws Exception {
        start();
        run("join Steve", "join Alex", "perm Steve gravy.token.give true");
        String out = run("as Steve gravy give Alex token", "inv Alex");
        assertPrinted(out, "0: 1 x NETHER_STAR \"[Gravy Token] \" [, This item will be consumed,");
        // 1 + 16 + 2 + 1 = 20: the console can give tokens too, and a count that is not a number
        // ("x") gives one token.
        assertPrinted(run("as Steve gravy give Alex token 16", "gravy give Alex token 2", "as Steve gravy give Alex token x", "inv Alex"),
                "0: 20 x NETHER_STAR");
        // A token for an unknown player prints nothing, whether a player or the console sends it.
        assertEquals("", run("as Steve gravy give Nobody token", "gravy give Nobody token 3"));
        // 2240 dirt is 35 full stacks of 64, which with the token stack in slot 0 fills all 36
        // slots.
        assertPrinted(run("give Alex DIRT 2240", "gravy give Alex token"), "[Alex] [✖] Inventory Full!");
    }

    @Test
    void joiningUpdaterIsToldOfANewVersion() throws Exception {
        // Port 0 lets the system pick a free port, which is then read back for the config line.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/version", exchange -> {
            byte[] body = "2.0\n".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        http.start();
        try {
            // The version check finishes while the plugin enables, so the server can be stopped as
            // soon as start returns.
            start("update_check_url: http://127.0.0.1:" + http.getAddress().getPort() + "/version", "update_link: http://127.0.0.1/gravy");
        } finally {
            http.stop(0);
        }
        // Only the operator is told; Bob's joining prints nothing. The one-second wait lets the
        // delayed join message arrive.
        String out = run("op Alex", "join Alex", "join Bob", "wait 1");
        assertPrinted(out, "[Alex] [¡] A new update for Gravy[2.0]", "[Alex]         [http://127.0.0.1/gravy]");
        assertNotPrinted(out, "[Bob]");
        run("stop");
        // The HTTP server is stopped by now, so the check fails and the operator gets the failure
        // message instead.
        start("update_check_url: http://127.0.0.1:" + http.getAddress().getPort() + "/version");
        assertPrinted(run("op Alex", "join Alex", "wait 1"), "[Alex] gravy Can't Check for update");
    }

    @Test
    void messagesFollowLangYml() throws Exception {
        start("enable_chat_prefix: true", "world_aliases: {world: Surface}");
        // A null value deletes the key; the reload logs the missing message and writes its default
        // back to lang.yml.
        edit("lang.yml", "Messages.list_graves_msg", null);
        String out = run("join Steve", "op Steve", "as Steve gravy reload", "give Steve DIAMOND", "kill Steve", "as Steve gravy list");
        // The chat prefix and the world alias Surface both apply to the list line.
        assertPrinted(out, "list_graves_msg added to lang.yml", "[Steve] [GR][★] Grave in [Surface] at [0][65][0]");
        assertPrinted(Files.readString(dir.resolve("plugins/Gravy/lang.yml")), "list_graves_msg:");
        assertPrinted(run("click Steve 0 65 0"), "[Steve] [GR]Grave Owner : Steve\n[Steve] Time Left");
        // After a reload the new prefix replaces the default one.
        edit("lang.yml", "Messages.chat_prefix", "&6[Graves] ");
        assertPrinted(run("as Steve gravy reload", "click Steve 0 65 0"), "[Steve] [Graves] Grave Owner : Steve");
    }
}
