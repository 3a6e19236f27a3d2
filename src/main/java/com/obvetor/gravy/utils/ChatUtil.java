package com.obvetor.gravy.utils;

import com.obvetor.gravy.Core;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

/**
 * Chat layout: & colour codes, lines centred in the chat box, blank lines, a horizontal rule, and the world
 * aliases that config.yml sets under world_aliases.
 */
public class ChatUtil {
    // Half the chat box's width in pixels, and the width of a space.
    private static final int CENTER_PX = 154;
    private static final int SPACE_PX = 4;
    private Core plugin;

    public ChatUtil(Core plugin) {
        this.plugin = plugin;
    }

    public void sendMessage(Player player, String message) {
        player.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
    }

    /** Pads the line with spaces so its visible text, measured in the default font, sits in the middle. */
    public void sendCenteredMessage(Player player, String message) {
        String text = ChatColor.translateAlternateColorCodes('&', message);
        int width = 0;
        boolean code = false;
        boolean bold = false;
        for (char c : text.toCharArray()) {
            if (c == '\u00A7') {
                code = true;
            } else if (code) {
                code = false;
                // A colour or reset ends bold; the other formats keep it.
                bold = Character.toLowerCase(c) == 'l' || (bold && "0123456789abcdefr".indexOf(Character.toLowerCase(c)) < 0);
            } else {
                width += charWidth(c) + (bold && c != ' ' ? 1 : 0);
            }
        }
        int spaces = Math.max(0, (CENTER_PX - width / 2) / SPACE_PX);
        player.sendMessage(" ".repeat(spaces) + text);
    }

    // Pixels a character takes, with the one-pixel gap after it.
    private static int charWidth(char c) {
        if ("i!,.:;|'".indexOf(c) >= 0) {
            return 2;
        } else if ("l`".indexOf(c) >= 0) {
            return 3;
        } else if ("It[] ".indexOf(c) >= 0) {
            return 4;
        } else if ("fk<>\"()*{}".indexOf(c) >= 0) {
            return 5;
        }
        return "@~".indexOf(c) >= 0 ? 7 : 6;
    }

    public void spacer(Player player, int lines) {
        for (int i = 0; i < lines; i++) {
            player.sendMessage(" ");
        }
    }

    /** A struck-through rule as wide as the chat box. */
    public String getHR() {
        return "&7&m" + "-".repeat(53);
    }

    public String getWorldAlias(String world) {
        String alias = plugin.getConfig().getString("world_aliases." + world);
        return alias != null ? alias : world;
    }
}
