// Stand-in for Bukkit's Location, and for a block event's Block.
package org.bukkit;

public record Location(Chunk getChunk) {}
