/*
 * Holds the language YAML loaded for the plugin and keeps it in line with the "language" key in
 * the plugin config. currentCode reads and checks that key, reload loads lang/<code>.yml from the
 * data folder, and cycle moves to the next language, saves the config, and reloads, so current()
 * is replaced after each cycle or reload.
 */
package msp.com;

import java.io.File;
import java.util.List;
import java.util.Locale;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public final class LanguageManager {

    /**
     * The order of this list is the order that cycle steps through.
     */
    public static final List<String> LANGUAGES = List.of(
            "en_us", "ru_ru", "de_de", "es_es", "fr_fr",
            "it_it", "pt_br", "pl_pl", "tr_tr", "uk_ua",
            "nl_nl", "cs_cz", "ja_jp", "ko_kr", "zh_cn"
    );

    private final JavaPlugin plugin;
    private FileConfiguration lang;

    public LanguageManager(JavaPlugin plugin) {
        this.plugin = plugin;
        reload();
    }

    public FileConfiguration current() {
        return lang;
    }

    public String currentCode() {
        String code = plugin.getConfig().getString("language", "en_us").toLowerCase(Locale.ROOT);
        // A missing or unknown code, in any letter case, falls back to en_us.
        return LANGUAGES.contains(code) ? code : "en_us";
    }

    public String cycle() {
        String current = currentCode();
        int index = LANGUAGES.indexOf(current);
        // The index is never -1 because currentCode only returns listed codes. For example, zh_cn
        // is at index 14, and (14 + 1) % 15 = 0 wraps to en_us.
        String next = LANGUAGES.get((index + 1) % LANGUAGES.size());
        plugin.getConfig().set("language", next);
        plugin.saveConfig();
        reload();
        return next;
    }

    public void reload() {
        File file = new File(plugin.getDataFolder(), "lang/" + currentCode() + ".yml");
        // A listed code whose file is absent falls back to lang/en_us.yml.
        if (!file.isFile()) {
            file = new File(plugin.getDataFolder(), "lang/en_us.yml");
        }
        lang = YamlConfiguration.loadConfiguration(file);
    }

    public String displayName(String code) {
        // Looks up languages.<code> in the loaded file and returns the raw code when that key is
        // absent.
        return lang.getString("languages." + code, code);
    }
}
