// Stand-in for Bukkit's JavaPlugin, and for the server that loads and drives it.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.logging.Logger;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.yaml.snakeyaml.Yaml;

public class JavaPlugin {
    private final Map<String, Command> commands = new HashMap<>();
    private File dataFolder;
    private Listener listener;

    public void onEnable() {}

    public void onDisable() {}

    public JavaPlugin getServer() { return this; }

    public JavaPlugin getPluginManager() { return this; }

    /**
     * Keeps only the last listener given, where Bukkit registers each one.
     */
    public void registerEvents(Listener listener, JavaPlugin plugin) { this.listener = listener; }

    public Command getCommand(String name) { return commands.get(name); }

    public File getDataFolder() { return dataFolder; }

    public Logger getLogger() { return Logger.getLogger(dataFolder.getName()); }

    /**
     * Reads config.yml anew on every call, so edits to an earlier result are lost, while Bukkit
     * keeps one cached copy until reloadConfig.
     */
    public FileConfiguration getConfig() { return FileConfiguration.loadConfiguration(new File(dataFolder, "config.yml")); }

    public void saveDefaultConfig() { saveResource("config.yml", false); }

    /**
     * The replace flag is ignored and an existing file is never overwritten, unlike Bukkit when it
     * is true.
     */
    public void saveResource(String name, boolean replace) {
        File file = new File(dataFolder, name);
        if (file.exists()) return;
        try (InputStream in = getClass().getResourceAsStream("/" + name)) {
            dataFolder.mkdirs();
            Files.copy(in, file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) throws Exception {
        Map<String, Object> description = new Yaml().load(JavaPlugin.class.getResourceAsStream("/plugin.yml"));
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
        plugin.dataFolder = new File(args[0], (String) description.get("name"));
        for (String name : ((Map<String, ?>) description.get("commands")).keySet()) plugin.commands.put(name, new Command(name));
        plugin.onEnable();
        Scanner in = new Scanner(System.in);
        while (in.hasNext()) {
            String name = in.next();
            Location block = new Location(new Chunk(new World("world"), in.nextInt() >> 4, in.nextInt() >> 4));
            Player player = new Player(name, block);
            String action = in.next();
            Command command = plugin.getCommand(action);
            if (command != null) {
                command.execute(name.equals("console") ? System.out::println : player);
                continue;
            }
            BlockEvent event = (action.equals("break") ? new BlockBreakEvent() : new BlockPlaceEvent()).at(block, player);
            for (Method method : plugin.listener.getClass().getMethods())
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0] == event.getClass()) method.invoke(plugin.listener, event);
            if (!event.isCancelled()) System.out.println(name + " changed the block");
        }
        plugin.onDisable();
    }
}
