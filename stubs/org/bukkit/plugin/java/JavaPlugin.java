// Stand-in for Bukkit's JavaPlugin: the plugin's data folder, configuration, resources, commands and logger.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin {
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private PluginDescriptionFile description;
    private File dataFolder;
    private FileConfiguration config;

    /**
     * Called once by the stand-in server before it enables the plugin.
     */
    public final void init(PluginDescriptionFile description, File dataFolder) {
        this.description = description;
        this.dataFolder = dataFolder;
        description.getCommands().keySet().forEach(name -> commands.put(name, new PluginCommand(name)));
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public PluginDescriptionFile getDescription() {
        return description;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public Logger getLogger() {
        return Logger.getLogger(description.getName());
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name);
    }

    public InputStream getResource(String path) {
        // Searches the whole class path, unlike Bukkit, which reads only the plugin's own jar.
        return getClass().getClassLoader().getResourceAsStream(path);
    }

    /**
     * Copies a resource of the plugin into its data folder; an existing file is kept unless replace is set.
     */
    public void saveResource(String path, boolean replace) {
        File file = new File(dataFolder, path);
        try (InputStream resource = getResource(path)) {
            if (resource == null) {
                throw new IllegalArgumentException("The embedded resource '" + path + "' cannot be found");
            }
            // An existing file is kept silently, where Bukkit logs a warning.
            if (replace || !file.exists()) {
                file.getParentFile().mkdirs();
                Files.write(file.toPath(), resource.readAllBytes());
            }
        } catch (IOException exception) {
            // Bukkit logs write errors instead of throwing them.
            throw new UncheckedIOException(exception);
        }
    }

    public void saveDefaultConfig() {
        if (!configFile().exists()) {
            saveResource("config.yml", false);
        }
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    public void reloadConfig() {
        // The bundled config.yml is not set as defaults here, unlike Bukkit's reloadConfig.
        config = YamlConfiguration.loadConfiguration(configFile());
    }

    public void saveConfig() {
        try {
            getConfig().save(configFile());
        } catch (IOException exception) {
            getLogger().log(Level.SEVERE, "Could not save config.yml", exception);
        }
    }

    private File configFile() {
        return new File(dataFolder, "config.yml");
    }
}
