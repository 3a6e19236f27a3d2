/*
 * Covers a grave's life on a scripted server: creation at death, the rules that prevent one,
 * right-click info, sneak-click and break opening, protection from blocks and explosions, timer
 * warnings and expiry, saving across a restart, and debug output. Graves are checked through chat
 * lines, block states, dropped items and the YAML files.
 */
package com.obvetor.gravy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.bukkit.inventory.Inventory;
import org.junit.jupiter.api.Test;

class GraveTest extends ServerTest {
    /**
     * The grave key joins the owner's UUID, world and x, y, z with "::", and it is used in both
     * graves.yml and items.yml.
     */
    private static final String GRAVE = "5627dd98-e6be-3c21-b8a8-e92344183641::world::0::65::0";

    @Test
    void deathPutsTheItemsInAGrave() throws Exception {
        start();
        String out = run("join Steve", "give Steve DIAMOND 3", "give Steve IRON_SWORD", "kill Steve", "block 0 65 0", "block 0 64 0");
        // A death at 0 64 0 puts the head one block up, with dirt beneath it.
        assertPrinted(out, "world 0 65 0 is PLAYER_HEAD of Steve", "world 0 64 0 is DIRT");
        assertNotPrinted(out, "dropped");
        Inventory grave = plugin.getPlayerInventoryManager().getInventoryList().get(GRAVE);
        // Items keep their stack sizes and their order in the grave inventory.
        assertEquals("3 x DIAMOND", grave.getItem(0).toString());
        assertEquals("1 x IRON_SWORD", grave.getItem(1).toString());
        // 72000 ticks is 3600 s, the one-hour default.
        assertPrinted(Files.readString(dir.resolve("plugins/Gravy/graves.yml")), GRAVE, "timer: 72000");
        assertPrinted(Files.readString(dir.resolve("plugins/Gravy/items.yml")), GRAVE, "inv:");
    }

    @Test
    void noGraveWhereTheRulesSayNo() throws Exception {
        start("disabled_worlds: [world_nether]", "drop_items_on_player_kill: true");
        run("join Steve", "join Alex", "kill Steve");
        // A death with empty pockets makes no grave.
        assertEquals(0, graves());
        assertPrinted(run("gamerule keepInventory true", "give Steve DIAMOND", "kill Steve", "inv Steve"), "0: 1 x DIAMOND");
        assertEquals(0, graves());
        run("gamerule keepInventory false");
        assertPrinted(run("tp Steve 0 64 0 world_nether", "kill Steve", "respawn Steve"), "dropped 1 x DIAMOND at world_nether");
        // Without gravy.grave the items drop normally.
        assertPrinted(run("perm Steve gravy.grave false", "give Steve DIAMOND", "kill Steve"), "dropped 1 x DIAMOND");
        // With drop_items_on_player_kill, a death caused by another player drops the items
        // instead.
        assertPrinted(run("perm Steve gravy.grave true", "give Steve DIAMOND", "kill Steve Alex"), "dropped 1 x DIAMOND");
        assertEquals(0, graves());
        // With stone at 0 64 0 the grave is placed one block higher, head at 65+1 and dirt at 65.
        assertPrinted(run("setblock 0 64 0 STONE", "give Steve DIAMOND", "kill Steve", "block 0 66 0", "block 0 65 0"),
                "world 0 66 0 is PLAYER_HEAD of Steve", "world 0 65 0 is DIRT");
    }

    @Test
    void consoleRunsTheCommandTwentyTicksAfterRespawn() throws Exception {
        start("execute_command_on_respawn: true");
        assertNotPrinted(run("join Steve", "give Steve DIAMOND", "kill Steve", "respawn Steve", "wait 0.9"), "console runs");
        // The console command fires only between 0.9 and 1.0 s after respawn, which matches a
        // 20-tick delay.
        assertPrinted(run("wait 0.1"), "console runs: say Steve respawned, grave at 0 64 0 in world");
    }

    @Test
    void rightClickShowsOwnerAndTimeLeft() throws Exception {
        start();
        assertPrinted(run("join Steve", "join Alex", "give Steve DIAMOND", "kill Steve", "click Alex 0 65 0"),
                "[Alex] Grave Owner : Steve", "[Alex] Time Left : 1h0m0s");
        // Removing gravy.info hides the owner and time lines.
        assertNotPrinted(run("perm Alex gravy.info false", "click Alex 0 65 0"), "Grave Owner");
    }

    @Test
    void sneakRightClickOpensTheGrave() throws Exception {
        start("spawn_zombie_on_owner_break: true", "execute_command_on_grave_break: true", "zombie_hp: 30");
        run("join Steve", "join Alex", "give Steve DIAMOND 3", "kill Steve", "perm Alex gravy.break true", "sneak Alex true");
        // A non-owner with gravy.break is blinded and warned while the owner is online.
        assertPrinted(run("click Alex 0 65 0"), "Alex got BLINDNESS", "[Alex] [☠] A Powerful Spirit is guarding this grave!");
        String out = run("sneak Steve true", "click Steve 0 65 0", "block 0 65 0", "block 0 64 0");
        // The owner's sneak-click drops the items, spawns the named zombie, runs the console
        // command and clears both the head and the dirt.
        assertPrinted(out, "dropped 3 x DIAMOND at world 0 65 0", "spawned ZOMBIE at world 0 65 0", "is named Steve's Zombie",
                "console runs: say Steve opened a grave at 0 65 0 in world", "world 0 65 0 is AIR", "world 0 64 0 is AIR");
        assertNotPrinted(out, "died");
        assertEquals(0, graves());
        // Opening removes the grave from both the timer list and the inventory list.
        assertTrue(plugin.getPlayerInventoryManager().getInventoryList().isEmpty());
        run("give Steve DIAMOND", "kill Steve", "quit Steve");
        // Once the owner has quit, the same sneak-click opens the grave for Alex.
        assertPrinted(run("click Alex 0 65 0"), "dropped 1 x DIAMOND", "[Alex] [¡] You've broken a grave!");
    }

    @Test
    void breakingTheHeadOpensTheGraveForThoseAllowed() throws Exception {
        start();
        run("join Steve", "join Alex", "join Bob", "give Steve DIAMOND 3", "kill Steve");
        // By default the break is cancelled and the head stays.
        assertPrinted(run("break Alex 0 65 0", "block 0 65 0"), "cancelled", "is PLAYER_HEAD");
        run("perm Steve gravy.protected true", "perm Alex gravy.break true");
        // A gravy.protected owner blocks even a player with gravy.break.
        assertPrinted(run("break Alex 0 65 0", "block 0 65 0"), "Alex got BLINDNESS", "A Powerful Spirit", "is PLAYER_HEAD");
        // An operator can still break the grave, which drops its items.
        assertPrinted(run("op Bob", "break Bob 0 65 0", "block 0 65 0"), "dropped 3 x DIAMOND", "[Bob] [¡] You've broken a grave!", "is AIR");
        assertPrinted(run("give Steve DIAMOND", "kill Steve", "break Steve 0 65 0"), "dropped 1 x DIAMOND", "[Steve] [¡] You've broken");
        assertEquals(0, graves());
    }

    @Test
    void explosionsPistonsAndFluidsSpareTheGrave() throws Exception {
        start();
        run("join Steve", "give Steve DIAMOND", "kill Steve");
        String out = run("explode 0 65 0", "explode 0 65 0 block", "piston 0 65 0", "flow 0 65 0", "block 0 65 0", "block 0 64 0");
        // All four attempts on the grave (two explosions, a piston and a fluid flow) are
        // cancelled.
        assertEquals(4, out.split("cancelled").length - 1, out);
        assertPrinted(out, "is PLAYER_HEAD of Steve", "world 0 64 0 is DIRT");
        out = run("explode 10 64 10", "explode 20 64 20 block", "piston 5 63 5", "flow 7 64 7", "block 10 63 10", "block 20 63 20",
                "block 5 64 5", "block 7 64 7");
        assertNotPrinted(out, "cancelled");
        // Away from a grave the same events go ahead.
        assertPrinted(out, "world 10 63 10 is AIR", "world 20 63 20 is AIR", "world 5 64 5 is GRASS_BLOCK", "world 7 64 7 is WATER");
    }

    @Test
    void timerWarnsTheOwnerThenExpires() throws Exception {
        // 301 s is 6020 ticks; one second later the timer is 6000 = 300*20, exactly the
        // five-minute warning.
        start("grave_timer: 301");
        // Alex holds gravy.notimer and stays online, so his grave's timer stays frozen.
        run("join Steve", "join Alex", "perm Alex gravy.notimer true", "tp Alex 10 64 10", "give Alex BREAD", "kill Alex",
                "give Steve DIAMOND", "kill Steve");
        assertPrinted(run("wait 2"), "[Steve] expires in [0h5m0s]", "[Steve] [0][65][0][Overworld]");
        // 240 s later the timer reaches 60*20 and the one-minute warning fires.
        assertPrinted(run("wait 240"), "[Steve] expires in [0h1m0s]");
        assertPrinted(run("wait 50"), "[Steve] expires in [0h0m10s]");
        // Expiry drops the items and clears both the head and the dirt under it.
        String out = run("wait 11", "block 0 65 0", "block 0 64 0", "click Alex 10 65 10");
        assertPrinted(out, "[Steve] has expired!", "dropped 1 x DIAMOND at world 0 65 0", "world 0 65 0 is AIR", "world 0 64 0 is AIR",
                "[Alex] Time Left : 0h5m1s");
        // Only Alex's frozen grave remains.
        assertEquals(1, graves());
    }

    @Test
    void gravesAreSavedAndSurviveARestart() throws Exception {
        start();
        run("join Steve", "give Steve DIAMOND 3", "kill Steve", "wait 181");
        // The first periodic save comes at 180 s: 72000 - 3600 = 68400.
        assertPrinted(Files.readString(dir.resolve("plugins/Gravy/graves.yml")), "timer: 68400");
        run("stop");
        // A key without coordinates and a grave in a world that does not exist are added, so
        // loading has to cope with both.
        edit("graves.yml", "graves.00000000-0000-0000-0000-000000000001::gone.timer", 40);
        edit("graves.yml", "graves." + GRAVE.replace("world", "gone") + ".timer", 6000);
        start();
        String out = run("join Steve", "op Steve", "as Steve gravy list", "wait 1", "click Steve 0 65 0");
        // 181 s passed before the stop and 1 s after the restart: 72000 - 182*20 = 68360 ticks =
        // 3418 s = 56m58s.
        assertPrinted(out, "Grave in [Overworld] at [0][65][0]", "Time Left : 0h56m58s");
        assertNotPrinted(out, "error", "failed");
        // The grave's inventory is restored from items.yml after the restart.
        assertPrinted(run("sneak Steve true", "click Steve 0 65 0"), "dropped 3 x DIAMOND at world 0 65 0");
    }

    @Test
    void debugModePrintsTheDeath() throws Exception {
        start();
        // Debug output is off unless debug_mode is set.
        assertNotPrinted(run("join Steve", "give Steve DIAMOND", "kill Steve"), "Player name");
        run("stop");
        start("debug_mode: true");
        // The search for free blocks is logged because the grave is placed at the first AIR block
        // found.
        assertPrinted(run("join Steve", "tp Steve 5 64 5", "give Steve DIAMOND", "kill Steve"), "- Player name : Steve",
                "- Death location", "- Found AIR Blocks At");
    }
}
