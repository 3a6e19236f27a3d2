/* Stand-in for the Bukkit API's ChatColor: the colour and format codes the plugin names, written with the section sign. */
package org.bukkit;

public enum ChatColor {
    DARK_GREEN('2'), GOLD('6'), GREEN('a'), AQUA('b'), RED('c'), YELLOW('e'), BOLD('l'), RESET('r');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00A7" + code;
    }

    /** Turns every alt character followed by a colour or format code into the section sign. */
    public static String translateAlternateColorCodes(char alt, String text) {
        return text.replaceAll(java.util.regex.Pattern.quote(String.valueOf(alt)) + "([0-9a-fk-orA-FK-OR])", "\u00A7$1");
    }

    public static String stripColor(String text) {
        return text == null ? null : text.replaceAll("\u00A7[0-9a-fk-orA-FK-OR]", "");
    }
}
