// Stand-in for Bukkit's FileConfiguration: YAML read and written by SnakeYAML, paths split at dots.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
    private Map<String, Object> map = new LinkedHashMap<>();

    public static FileConfiguration loadConfiguration(File file) {
        FileConfiguration config = new YamlConfiguration();
        try (Reader in = new FileReader(file)) {
            Map<String, Object> map = new Yaml().load(in);
            if (map != null) config.map = map;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return config;
    }

    private Object get(String path) {
        int dot = path.indexOf('.');
        return dot < 0 ? map.get(path) : getConfigurationSection(path.substring(0, dot)).get(path.substring(dot + 1));
    }

    public void set(String path, Object value) {
        int dot = path.indexOf('.');
        if (dot >= 0) getConfigurationSection(path.substring(0, dot)).set(path.substring(dot + 1), value);
        else map.compute(path, (key, old) -> value);
    }

    public boolean contains(String path) { return get(path) != null; }

    public String getString(String path) { return get(path) instanceof String value ? value : null; }

    public int getInt(String path, int def) { return get(path) instanceof Number number ? number.intValue() : def; }

    /**
     * Creates and stores an empty section when the path holds none, where Bukkit returns null.
     */
    public FileConfiguration getConfigurationSection(String path) {
        FileConfiguration section = new FileConfiguration();
        section.map = (Map<String, Object>) map.computeIfAbsent(path, key -> new LinkedHashMap<>());
        return section;
    }

    /**
     * The deep flag is ignored and only this level's keys come back, unlike Bukkit, which lists
     * nested paths when it is true.
     */
    public Set<String> getKeys(boolean deep) { return map.keySet(); }

    public void save(File file) throws IOException { Files.writeString(file.toPath(), new Yaml().dumpAsMap(map)); }
}
