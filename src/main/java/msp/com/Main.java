/*
 * Plugin entry point that sets up and tears down the whole feature. onEnable writes the bundled
 * config, database and language files into the data folder and merges in new keys. It then builds
 * the LanguageManager and picks a storage backend from database.yml. If storage is created and
 * initialised, it wires one PlayerDataService into the placeholder, menus, /pvp command, listeners
 * and a repeating particle task. onDisable releases the scheduled task, the two-thread executor
 * and the storage, in that order.
 */
package msp.com;

import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import msp.com.command.PvpCommand;
import msp.com.gui.ChoiceMenu;
import msp.com.gui.SettingsMenu;
import msp.com.listener.JoinListener;
import msp.com.listener.MenuListener;
import msp.com.listener.RestrictionListener;
import msp.com.placeholder.PvPTypePlaceholder;
import msp.com.storage.MySQLStorage;
import msp.com.storage.SQLiteStorage;
import msp.com.storage.Storage;
import msp.com.task.ParticleTask;
import msp.com.util.ColorUtil;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public final class Main extends JavaPlugin {

    /**
     * These are kept as fields so onDisable can release them. Any of them may still be null if
     * onEnable stopped early.
     */
    private Storage storage;
    private ExecutorService executor;
    private BukkitTask particleTask;

    @Override
    public void onEnable() {
        // Files are copied first so the merge steps below have files to load. Merging happens
        // before LanguageManager and getConfig are read, so new keys are already present.
        saveDefaultConfig();
        saveResourceIfMissing("database.yml");
        saveLangFiles();
        mergeBundledConfig();
        mergeBundledLangFiles();

        LanguageManager languageManager = new LanguageManager(this);
        FileConfiguration lang = languageManager.current();
        FileConfiguration database = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "database.yml"));
        // The executor exists before storage is checked, so an early disable still leaves it for
        // onDisable to shut down.
        executor = Executors.newFixedThreadPool(2);
        storage = createStorage(lang, database);
        // Null means database.yml named an unknown type; createStorage has already logged the
        // error.
        if (storage == null) {
            Bukkit.getPluginManager().disablePlugin(this);
            return;
        }

        try {
            storage.init();
        } catch (RuntimeException exception) {
            getLogger().severe(ColorUtil.color(lang.getString("errors.storage-init", "Storage init failed")));
            exception.printStackTrace();
            Bukkit.getPluginManager().disablePlugin(this);
            return;
        }

        PlayerDataService dataService = new PlayerDataService(this, storage, executor);
        // PlaceholderAPI is optional; the placeholder is only registered when that plugin is
        // enabled.
        if (Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI")) {
            new PvPTypePlaceholder(this, dataService, getConfig()).register();
        }

        ChoiceMenu choiceMenu = new ChoiceMenu(getConfig(), languageManager);
        SettingsMenu settingsMenu = new SettingsMenu(this, getConfig(), languageManager, dataService);
        PvpCommand pvpCommand = new PvpCommand(this, dataService, choiceMenu, settingsMenu, languageManager);
        PluginCommand pluginCommand = getCommand("pvp");
        // getCommand returns null when "pvp" is not declared for this plugin, and then no executor
        // is set.
        if (pluginCommand != null) {
            pluginCommand.setExecutor(pvpCommand);
            pluginCommand.setTabCompleter(pvpCommand);
        }

        PluginManager pluginManager = Bukkit.getPluginManager();
        pluginManager.registerEvents(new JoinListener(dataService, choiceMenu, getConfig()), this);
        pluginManager.registerEvents(new MenuListener(dataService, choiceMenu, settingsMenu, languageManager, getConfig()), this);
        pluginManager.registerEvents(new RestrictionListener(dataService, getConfig()), this);
        // The task starts with no delay. A configured interval of 0 or less is raised to 1 tick,
        // and a missing value gives 2 ticks.
        particleTask = Bukkit.getScheduler().runTaskTimer(this, new ParticleTask(dataService, getConfig()), 0L,
                Math.max(1L, getConfig().getLong("particles.interval-ticks", 2L)));
    }

    @Override
    public void onDisable() {
        // The task is cancelled before the executor drains, and storage closes last, so queued
        // storage work can finish before the connection goes away.
        if (particleTask != null) {
            particleTask.cancel();
        }
        if (executor != null) {
            executor.shutdown();
            try {
                // Waits up to 5 seconds for queued tasks, then interrupts any that are still
                // running.
                if (!executor.awaitTermination(5, TimeUnit.SECONDS)) {
                    executor.shutdownNow();
                }
            } catch (InterruptedException exception) {
                executor.shutdownNow();
                // Restores the interrupt flag that awaitTermination cleared by throwing.
                Thread.currentThread().interrupt();
            }
        }
        if (storage != null) {
            storage.close();
        }
    }

    private void saveLangFiles() {
        File langFolder = new File(getDataFolder(), "lang");
        // A failed mkdirs is only logged, and copying the files is still attempted.
        if (!langFolder.exists() && !langFolder.mkdirs()) {
            getLogger().warning("Could not create lang folder");
        }
        for (String language : LanguageManager.LANGUAGES) {
            saveResourceIfMissing("lang/" + language + ".yml");
        }
    }

    private void saveResourceIfMissing(String path) {
        File file = new File(getDataFolder(), path);
        // Files that already exist are never overwritten, so a server's edits are kept.
        if (!file.exists()) {
            saveResource(path, false);
        }
    }

    private void mergeBundledConfig() {
        File file = new File(getDataFolder(), "config.yml");
        FileConfiguration current = YamlConfiguration.loadConfiguration(file);
        YamlConfiguration bundled = YamlConfiguration.loadConfiguration(new InputStreamReader(getResource("config.yml"), StandardCharsets.UTF_8));
        // With copyDefaults on, save writes every bundled key that the file lacks and keeps
        // existing values. For example, a file with only language: ru_ru keeps ru_ru and gains the
        // new keys from the jar's config.yml.
        current.addDefaults(bundled);
        current.options().copyDefaults(true);
        try {
            current.save(file);
            // Reloads the config so getConfig sees the merged keys, not the copy loaded before the
            // merge.
            reloadConfig();
        } catch (Exception exception) {
            getLogger().warning("Could not update config.yml from jar");
            exception.printStackTrace();
        }
    }

    private void mergeBundledLangFiles() {
        for (String language : LanguageManager.LANGUAGES) {
            mergeBundledLang(language);
        }
    }

    private void mergeBundledLang(String language) {
        File file = new File(getDataFolder(), "lang/" + language + ".yml");
        FileConfiguration current = YamlConfiguration.loadConfiguration(file);
        YamlConfiguration bundled = YamlConfiguration.loadConfiguration(new InputStreamReader(getResource("lang/" + language + ".yml"), StandardCharsets.UTF_8));
        current.addDefaults(bundled);
        current.options().copyDefaults(true);
        try {
            // No reload is needed here because LanguageManager reads the language files only after
            // all merges are done.
            current.save(file);
        } catch (Exception exception) {
            getLogger().warning("Could not update lang/" + language + ".yml from jar");
            exception.printStackTrace();
        }
    }

    private Storage createStorage(FileConfiguration lang, FileConfiguration database) {
        // The type is matched case-insensitively, so "sqlite" selects SQLITE, and a missing key
        // also gives SQLITE.
        String type = database.getString("storage.type", "SQLITE").toUpperCase(Locale.ROOT);
        return switch (type) {
            case "SQLITE" -> new SQLiteStorage(this, database);
            case "MYSQL" -> new MySQLStorage(database);
            // Any other value is logged with the language file's text, and null is returned to
            // stop onEnable.
            default -> {
                getLogger().severe(ColorUtil.color(lang.getString("errors.invalid-storage", "Invalid storage type")));
                yield null;
            }
        };
    }
}
