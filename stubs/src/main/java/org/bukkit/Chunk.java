// Stand-in for Bukkit's Chunk.
package org.bukkit;

public record Chunk(World getWorld, int getX, int getZ) {}
