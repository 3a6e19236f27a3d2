/* Stand-in for the Bukkit API's Chunk: a 16 x 16 column of a world, always loaded here. */
package org.bukkit;

public class Chunk {
}
