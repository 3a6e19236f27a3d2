/* Stand-in for the Bukkit API's ConsoleCommandSender: the server console. */
package org.bukkit.command;

public interface ConsoleCommandSender extends CommandSender {
}
