package com.obvetor.gravy;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

import standin.Console;

/**
 * Runs the stand-in server in a temporary folder and loads the plugin from target/classes as the server loads a
 * jar; lines go to its console and what it prints comes back.
 */
abstract class ServerTest {
    @TempDir
    Path dir;
    Console server;
    Core plugin;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    /** Starts the server; each setting, "key: value", is written over the default config.yml first. */
    String start(String... settings) throws Exception {
        File config = dir.resolve("plugins/Gravy/config.yml").toFile();
        if (settings.length > 0) {
            YamlConfiguration yaml = YamlConfiguration.loadConfiguration(new File("target/classes/config.yml"));
            for (String setting : settings) {
                String[] pair = setting.split(": ", 2);
                yaml.set(pair[0], new Yaml().load(pair[1]));
            }
            config.getParentFile().mkdirs();
            yaml.save(config);
        }
        printed.reset();
        server = new Console(dir.toFile(), new PrintStream(printed, true, StandardCharsets.UTF_8));
        plugin = (Core) server.load(new File("target/classes"));
        return printed.toString(StandardCharsets.UTF_8);
    }

    /** Runs console lines and gives what was printed meanwhile. */
    String run(String... lines) {
        printed.reset();
        for (String line : lines) {
            server.run(line);
        }
        return printed.toString(StandardCharsets.UTF_8);
    }

    /** How many graves the plugin keeps. */
    int graves() {
        return plugin.getPlayerSkullsManager().getSkullList().size();
    }

    /** Changes one value of a file in the plugin's data folder, as an admin edits it. */
    void edit(String file, String path, Object value) throws Exception {
        File data = dir.resolve("plugins/Gravy/" + file).toFile();
        YamlConfiguration yaml = YamlConfiguration.loadConfiguration(data);
        yaml.set(path, value);
        yaml.save(data);
    }

    static void assertPrinted(String output, String... expected) {
        for (String text : expected) {
            assertTrue(output.contains(text), () -> "expected \"" + text + "\" in:\n" + output);
        }
    }

    static void assertNotPrinted(String output, String... unexpected) {
        for (String text : unexpected) {
            assertTrue(!output.contains(text), () -> "did not expect \"" + text + "\" in:\n" + output);
        }
    }
}
