package com.obvetor.gravy.utils;

import com.obvetor.gravy.Core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;

/**
 * Checks once, when built, for a newer version: the first line served at the config's update_check_url, as plain
 * text. An empty address, or one that cannot be read within a few seconds, gives FAIL_SPIGOT.
 */
public class Updater {
    public enum UpdateResult {
        NO_UPDATE, UPDATE_AVAILABLE, FAIL_SPIGOT
    }

    private static final int TIMEOUT_MS = 3000;
    private UpdateResult result = UpdateResult.FAIL_SPIGOT;
    private String version;

    public Updater(Core plugin) {
        String address = plugin.getConfig().getString("update_check_url");
        if (address == null || address.isEmpty()) {
            return;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) URI.create(address).toURL().openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            try (BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                version = String.valueOf(in.readLine()).trim();
            }
            result = version.equals(plugin.getDescription().getVersion()) ? UpdateResult.NO_UPDATE : UpdateResult.UPDATE_AVAILABLE;
        } catch (IOException | IllegalArgumentException e) {
            plugin.getDebugger().showMessage("- Update check failed : " + e);
        }
    }

    public UpdateResult getResult() {
        return result;
    }

    public String getVersion() {
        return version;
    }
}
