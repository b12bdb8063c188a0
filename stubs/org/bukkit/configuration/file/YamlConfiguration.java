// Stand-in for Bukkit's YamlConfiguration: loads a YAML file or reader (UTF-8) with SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public final class YamlConfiguration extends FileConfiguration {

    /**
     * A missing file gives an empty configuration.
     */
    public static YamlConfiguration loadConfiguration(File file) {
        if (!file.isFile()) {
            return new YamlConfiguration();
        }
        try (Reader reader = Files.newBufferedReader(file.toPath())) {
            return loadConfiguration(reader);
        } catch (IOException exception) {
            // A read error is thrown here, unlike Bukkit, which logs it and returns an empty
            // configuration.
            throw new UncheckedIOException(exception);
        }
    }

    @SuppressWarnings("unchecked")
    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration configuration = new YamlConfiguration();
        if (new Yaml().load(reader) instanceof Map<?, ?> root) {
            configuration.map.putAll((Map<String, Object>) root);
        }
        return configuration;
    }
}
