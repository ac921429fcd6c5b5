// Stand-in for Bukkit's BlockEvent, with what its break and place events share.
package org.bukkit.event.block;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * The player and cancel flag live here, not on the break and place subclasses as in Bukkit.
 */
public class BlockEvent {
    private Location block;
    private Player player;
    private boolean cancelled;

    public BlockEvent at(Location block, Player player) {
        this.block = block;
        this.player = player;
        return this;
    }

    public Location getBlock() { return block; }

    public Player getPlayer() { return player; }

    public boolean isCancelled() { return cancelled; }

    public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }
}
