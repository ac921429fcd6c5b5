/*
 * Bukkit plugin that lets players claim the chunk they stand in with one command, so that only the
 * claim's owner can break or place blocks there. Each use of the command either claims the current
 * chunk, unclaims it if the sender owns it, or refuses. New claims are limited per player by the
 * configured maxClaims. Claims live in an in-memory map from chunk key to owner UUID, which is
 * loaded from claims.yml on enable and fully rewritten after each command and again on disable.
 */
package com.elriria.chunklock;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Chunk;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class ChunkLockPlugin extends JavaPlugin implements Listener, CommandExecutor {

    private File claimsFile;
    private FileConfiguration claimsConfig;
    /**
     * Keyed by chunkKey output, so each chunk has at most one owner.
     */
    private Map<String, UUID> claims = new HashMap<>();
    private int maxClaims;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        // Falls back to 3 when the config has no maxClaims entry.
        maxClaims = getConfig().getInt("maxClaims", 3);

        claimsFile = new File(getDataFolder(), "claims.yml");
        if (!claimsFile.exists()) {
            claimsFile.getParentFile().mkdirs();
            // Passing false means an existing claims.yml is never overwritten, so it is only
            // copied when absent.
            saveResource("claims.yml", false);
        }
        claimsConfig = YamlConfiguration.loadConfiguration(claimsFile);

        // Claims are loaded before events and the command are registered, so no handler sees an
        // empty map during startup.
        loadClaims();
        getServer().getPluginManager().registerEvents(this, this);
        getCommand("chunklock").setExecutor(this);
    }

    @Override
    public void onDisable() {
        saveClaims();
    }

    private void loadClaims() {
        claims.clear();
        if (claimsConfig.contains("claims")) {
            for (String key : claimsConfig.getConfigurationSection("claims").getKeys(false)) {
                String uuidString = claimsConfig.getString("claims." + key);
                if (uuidString != null) {
                    // UUID.fromString throws IllegalArgumentException on a malformed value, which
                    // would stop loading partway.
                    claims.put(key, UUID.fromString(uuidString));
                }
            }
        }
    }

    private void saveClaims() {
        // drop stored entries first so unclaimed chunks don't persist
        claimsConfig.set("claims", null);
        for (Map.Entry<String, UUID> entry : claims.entrySet()) {
            claimsConfig.set("claims." + entry.getKey(), entry.getValue().toString());
        }
        try {
            claimsConfig.save(claimsFile);
        } catch (IOException e) {
            getLogger().severe("Failed to save claims.yml");
            e.printStackTrace();
        }
    }

    private String chunkKey(Chunk chunk) {
        // For example, chunk x=10, z=-3 in world "world" gives "world:10:-3".
        return chunk.getWorld().getName() + ":" + chunk.getX() + ":" + chunk.getZ();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage("Only players can use this command.");
            return true;
        }

        Player player = (Player) sender;
        Chunk chunk = player.getLocation().getChunk();
        String key = chunkKey(chunk);

        // Any arguments are ignored, and the command acts only on the chunk holding the sender's
        // current location.
        if (claims.containsKey(key)) {
            UUID owner = claims.get(key);
            if (owner.equals(player.getUniqueId())) {
                claims.remove(key);
                player.sendMessage("Chunk unclaimed.");
            } else {
                player.sendMessage("Chunk is claimed by someone else.");
            }
        } else {
            int ownedCount = countClaims(player.getUniqueId());
            // With maxClaims 3, a player owning 2 chunks can claim a third, but one already owning
            // 3 is refused. Unclaiming is never limited.
            if (ownedCount >= maxClaims) {
                player.sendMessage("You have reached your max claims (" + maxClaims + "). Unclaim some chunks first.");
                return true;
            }
            claims.put(key, player.getUniqueId());
            player.sendMessage("Chunk claimed.");
        }
        // The whole map is written to disk here, including when another player's claim left it
        // unchanged.
        saveClaims();
        return true;
    }

    private int countClaims(UUID playerUUID) {
        int count = 0;
        // Scans every claim, so the cost grows with the total number of claims.
        for (UUID owner : claims.values()) {
            if (owner.equals(playerUUID)) count++;
        }
        return count;
    }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        if (!canBuild(event.getPlayer(), event.getBlock().getChunk())) {
            event.setCancelled(true);
            event.getPlayer().sendMessage("You can't break blocks in a chunk claimed by someone else.");
        }
    }

    @EventHandler
    public void onBlockPlace(BlockPlaceEvent event) {
        if (!canBuild(event.getPlayer(), event.getBlock().getChunk())) {
            event.setCancelled(true);
            event.getPlayer().sendMessage("You can't place blocks in a chunk claimed by someone else.");
        }
    }

    private boolean canBuild(Player player, Chunk chunk) {
        String key = chunkKey(chunk);
        // Unclaimed chunks allow anyone to build.
        if (!claims.containsKey(key)) return true; // unclaimed chunk

        // Only the stored owner may build, and every other player is blocked.
        return claims.get(key).equals(player.getUniqueId());
    }
}
