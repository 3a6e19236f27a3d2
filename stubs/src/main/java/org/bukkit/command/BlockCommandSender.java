/* Stand-in for the Bukkit API's BlockCommandSender: a command block (the stand-in server has none). */
package org.bukkit.command;

public interface BlockCommandSender extends CommandSender {
}
