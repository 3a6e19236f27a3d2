/*
 * Starts the plugin once and checks what enabling leaves behind: the four data files, the full
 * message set in lang.yml, one registered recipe, a working command, and the disable message when
 * the server stops.
 */
package com.obvetor.gravy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

class CoreTest extends ServerTest {

    @Test
    void enableWritesTheDataFilesAndAnswersTheCommand() throws Exception {
        start();
        File data = dir.resolve("plugins/Gravy").toFile();
        for (String name : new String[] {"config.yml", "lang.yml", "graves.yml", "items.yml"}) {
            assertTrue(new File(data, name).isFile(), name);
        }
        YamlConfiguration lang = YamlConfiguration.loadConfiguration(new File(data, "lang.yml"));
        // lang.yml is filled with 27 messages when the plugin is enabled.
        assertEquals(27, lang.getConfigurationSection("Messages").getKeys(false).size());
        // The token recipe is the only recipe registered.
        assertEquals(1, server.getRecipes().size());
        assertPrinted(run("join Steve", "op Steve", "as Steve gravy help"), "[Steve]", "Gravy Commands", "/gravy reload");
        assertPrinted(run("stop"), "Disabling Gravy");
    }
}
