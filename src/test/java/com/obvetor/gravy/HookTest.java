package com.obvetor.gravy;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class HookTest extends ServerTest {

    @Test
    void vaultChargesForTheGrave() throws Exception {
        start("use_vault: true", "grave_cost: 100", "disabled_worlds: [world_nether]");
        // Steve can pay the 100, Alex with 50 cannot, Bob is exempt through nocost and Eve is
        // barred from the money feature.
        run("join Steve", "join Alex", "join Bob", "join Eve", "money Steve 250", "money Alex 50", "perm Bob gravy.money.nocost true",
                "perm Eve gravy.money.use false");
        assertPrinted(run("give Steve DIAMOND", "kill Steve"), "[Steve] [¡][$100.00] removed! and now have [$150.00]");
        assertEquals(1, graves());
        assertPrinted(run("tp Alex 20 64 20", "give Alex DIAMOND", "kill Alex"), "[Alex] [¡] can't spawn grave!:",
                "[Alex] -[$100.00] required! you have [$50.00]", "dropped 1 x DIAMOND");
        assertPrinted(run("tp Bob 40 64 40", "money Bob 30", "give Bob DIAMOND", "kill Bob", "money Eve 500"), "Eve has $500.00");
        assertEquals(150, Core.getEconomy().getBalance(server.getPlayerRecord("Steve")));
        // Bob still has all 30, and the count below shows he got a grave, so nocost made it free.
        assertEquals(30, Core.getEconomy().getBalance(server.getPlayerRecord("Bob")));
        assertEquals(2, graves());
        // Eve could pay, yet without gravy.money.use her items drop instead.
        assertPrinted(run("tp Eve 60 64 60", "give Eve DIAMOND", "kill Eve"), "dropped 1 x DIAMOND");
        // Neither the disabled nether nor a keepInventory death charges, and neither adds a grave.
        assertNotPrinted(run("tp Steve 0 64 0 world_nether", "give Steve DIAMOND", "kill Steve"), "removed!");
        assertNotPrinted(run("gamerule keepInventory true", "tp Steve 80 64 80", "kill Steve"), "removed!");
        assertEquals(2, graves());
    }

    @Test
    void worldGuardRegionsAllowGravesToMembersOnly() throws Exception {
        start();
        run("join Steve", "join Alex", "region world -5 60 -5 5 70 5 Alex");
        assertPrinted(run("give Steve DIAMOND", "kill Steve"), "dropped 1 x DIAMOND");
        assertEquals(0, graves());
        run("give Alex DIAMOND", "kill Alex");
        assertEquals(1, graves());
        edit("config.yml", "enable_worldguard_support", false);
        // With support off and reloaded, Steve's death inside the region now leaves a grave.
        run("op Steve", "as Steve gravy reload", "tp Steve 3 64 3", "give Steve DIAMOND", "kill Steve");
        assertEquals(2, graves());
    }

    @Test
    void noGraveInAnotherKingdomsLand() throws Exception {
        start();
        run("join Steve", "kingdom North world 0 0 Alex", "kingdom South world 1 0 Steve");
        assertPrinted(run("give Steve DIAMOND", "kill Steve"), "dropped 1 x DIAMOND");
        assertEquals(0, graves());
        // x 20 lies in chunk 1 (20 / 16), Steve's own kingdom, and x 40 in unclaimed chunk 2, so
        // both deaths leave graves.
        run("tp Steve 20 64 5", "give Steve DIAMOND", "kill Steve", "tp Steve 40 64 5", "give Steve DIAMOND", "kill Steve");
        assertEquals(2, graves());
    }

    @Test
    void placeholdersAreFilledInMessages() throws Exception {
        start();
        edit("lang.yml", "Messages.graves_not_found_msg", List.of("&4Nothing buried for %player_name%"));
        // The &4 is translated to a colour code, which printing strips.
        assertPrinted(run("join Steve", "op Steve", "as Steve gravy reload", "as Steve gravy list"), "[Steve] Nothing buried for Steve");
    }
}
