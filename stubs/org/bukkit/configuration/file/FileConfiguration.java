// Stand-in for Bukkit's FileConfiguration: a YAML tree kept in a file, with defaults merged in on save.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration extends ConfigurationSection {
    private Map<String, Object> defaults = Map.of();
    private boolean copyDefaults;

    public FileConfiguration() {
        super(new LinkedHashMap<>());
    }

    public void addDefaults(FileConfiguration defaults) {
        // A second call replaces the first defaults; Bukkit adds to them.
        this.defaults = defaults.map;
    }

    public FileConfiguration options() {
        return this;
    }

    public void copyDefaults(boolean value) {
        copyDefaults = value;
    }

    /**
     * With copyDefaults on, each default key missing here is added first; the values already here stay.
     */
    public void save(File file) throws IOException {
        if (copyDefaults) {
            merge(map, defaults);
        }
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        file.getAbsoluteFile().getParentFile().mkdirs();
        Files.writeString(file.toPath(), new Yaml(options).dump(map));
    }

    @SuppressWarnings("unchecked")
    private static void merge(Map<String, Object> target, Map<String, Object> defaults) {
        defaults.forEach((key, value) -> {
            Object current = target.putIfAbsent(key, value);
            if (current instanceof Map && value instanceof Map) {
                merge((Map<String, Object>) current, (Map<String, Object>) value);
            }
        });
    }
}
