/*
 * Tests the grave token: its recipe, crafting with it, blocking its use and its moves in
 * workstations, drops from killed mobs and its use on death. Each test starts a fresh server,
 * drives players by console lines and reads printed lines or the plugin's grave inventories.
 */
package com.obvetor.gravy;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.bukkit.inventory.Inventory;
import org.junit.jupiter.api.Test;

class TokenTest extends ServerTest {
    /**
     * A token as inventory lines print it: material, then display name in quotes.
     */
    private static final String TOKEN = "NETHER_STAR \"[Gravy Token] \"";

    @Test
    void tokenRecipeCraftsAToken() throws Exception {
        start();
        assertPrinted(run("join Steve", "give Steve DIRT 8", "give Steve BONE", "craft Steve DIRT DIRT DIRT DIRT BONE DIRT DIRT DIRT DIRT",
                "inv Steve"), "Steve crafted 1 x NETHER_STAR", "0: 1 x " + TOKEN + " [, This item will be consumed,");
    }

    @Test
    void tokensAsIngredientsFollowTheRules() throws Exception {
        start("token_craft_recipe: DIRT:DIRT:DIRT-DIRT:NETHER_STAR:DIRT-DIRT:DIRT:DIRT");
        String grid = " DIRT DIRT DIRT DIRT NETHER_STAR DIRT DIRT DIRT DIRT";
        run("join Steve", "perm Steve gravy.token.craft false", "gravy give Steve token", "give Steve DIRT 16");
        // Without gravy.token.craft nothing is crafted, and the token and all 16 DIRT stay.
        assertPrinted(run("craft Steve" + grid, "inv Steve"), "nothing to craft", "0: 1 x " + TOKEN, "1: 16 x DIRT");
        // Granted the permission, the craft uses 8 of the 16 DIRT.
        assertPrinted(run("perm Steve gravy.token.craft true", "craft Steve" + grid, "inv Steve"), "crafted 1 x NETHER_STAR", "1: 8 x DIRT");
        run("recipe DIAMOND AIR AIR AIR AIR NETHER_STAR AIR AIR AIR AIR");
        // A console recipe with the token alone is cancelled too, and no DIAMOND appears.
        String out = run("craft Steve AIR AIR AIR AIR NETHER_STAR AIR AIR AIR AIR", "inv Steve");
        assertPrinted(out, "cancelled", "1 x " + TOKEN);
        assertNotPrinted(out, "DIAMOND");
    }

    @Test
    void tokensCannotBeUsedOrMovedInWorkstations() throws Exception {
        start();
        run("join Steve", "join Alex", "gravy give Steve token", "give Alex NETHER_STAR");
        assertPrinted(run("use Steve"), "cancelled");
        assertNotPrinted(run("use Alex", "open Alex ANVIL", "slot Alex 3"), "cancelled");
        String out = run("open Steve ANVIL", "slot Steve 3", "open Steve FURNACE", "slot Steve 3", "inv Steve");
        // Pieces split by the word, less one, count the cancelled moves: two, anvil and furnace.
        assertEquals(2, out.split("cancelled").length - 1, out);
        assertPrinted(out, "0: 1 x " + TOKEN);
        assertPrinted(run("open Steve CHEST", "slot Steve 27"), "Steve picked up 1 x NETHER_STAR");
    }

    @Test
    void killingTheMobDropsTokens() throws Exception {
        start("enable_token_drop: true", "token_drop_chance: 1", "token_drop_amount: 2");
        run("join Steve", "op Steve", "summon ZOMBIE 5 64 5", "summon COW 8 64 8");
        // 5 damage leaves the zombie alive; the further 15 kills it, and chance 1 drops 2 tokens
        // where it stood.
        assertNotPrinted(run("hit Steve ZOMBIE 5"), "dropped", "died");
        assertPrinted(run("hit Steve ZOMBIE 15"), "dropped 2 x NETHER_STAR at world 5 64 5", "ZOMBIE died");
        assertNotPrinted(run("hit Steve COW 20"), "dropped");
        edit("config.yml", "token_drop_chance", 0);
        assertNotPrinted(run("as Steve gravy reload", "summon ZOMBIE 5 64 5", "hit Steve ZOMBIE 20"), "dropped");
    }

    @Test
    void deathUsesUpOneToken() throws Exception {
        start("enable_token_use: true", "disabled_worlds: [world_nether]");
        run("join Steve", "join Alex", "gravy give Steve token 2", "give Steve DIAMOND", "tp Alex 9 64 9", "give Alex DIAMOND");
        assertPrinted(run("kill Steve"), "[Steve] [¡] x1 [Gravy Token] has been consumed!");
        // Only one grave exists, so the first inventory is Steve's.
        Inventory grave = plugin.getPlayerInventoryManager().getInventoryList().values().iterator().next();
        // Of Steve's 2 tokens one was used, leaving the other beside the DIAMOND.
        assertEquals("1 x NETHER_STAR", grave.getItem(0).toString());
        assertEquals("1 x DIAMOND", grave.getItem(1).toString());
        // With no token Alex's items drop, and the grave count stays 1.
        assertPrinted(run("kill Alex"), "dropped 1 x DIAMOND at world 9 64 9");
        assertEquals(1, graves());
        // In the disabled nether both tokens drop unused.
        assertPrinted(run("gravy give Alex token 2", "tp Alex 0 64 0 world_nether", "kill Alex"), "dropped 2 x NETHER_STAR");
    }
}
