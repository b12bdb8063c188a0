/*
 * Supplies the PlaceholderAPI value under the identifier pvptype. With no extra parameters, it
 * looks up the player's stored choice through the data service and renders that choice's
 * configured color followed by its symbol. Any other request, or a player with no choice, gets the
 * configured no-choice text. Author and version come from the plugin descriptor, and persist()
 * returning true keeps the expansion registered when PlaceholderAPI reloads.
 */
package msp.com.placeholder;

import java.util.Locale;
import java.util.Optional;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import msp.com.PlayerDataService;
import msp.com.PvPType;
import msp.com.util.ColorUtil;

import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;
import org.jetbrains.annotations.NotNull;

public final class PvPTypePlaceholder extends PlaceholderExpansion {
    private final JavaPlugin plugin;
    private final PlayerDataService dataService;
    private final FileConfiguration config;

    public PvPTypePlaceholder(JavaPlugin plugin, PlayerDataService dataService, FileConfiguration config) {
        this.plugin = plugin;
        this.dataService = dataService;
        this.config = config;
    }

    @Override
    @NotNull
    public String getIdentifier() {
        return "pvptype";
    }

    @Override
    @NotNull
    public String getAuthor() {
        return String.join(", ", plugin.getDescription().getAuthors());
    }

    @Override
    @NotNull
    public String getVersion() {
        return plugin.getDescription().getVersion();
    }

    @Override
    public boolean persist() {
        return true;
    }

    @Override
    public String onRequest(OfflinePlayer player, @NotNull String params) {
        // Any non-blank params or a null player gets the no-choice text, without a lookup.
        if (!params.isBlank() || player == null) {
            return noChoice();
        }

        Optional<PvPType> choice = dataService.getChoice(player.getUniqueId());
        return choice.map(this::formatChoice).orElseGet(this::noChoice);
    }

    private String formatChoice(PvPType choice) {
        // Each choice reads its own section, for example PVP reads placeholder.pvp; the color
        // defaults to #FFD447 for PVE and #FF3333 for any other type.
        String path = "placeholder." + choice.name().toLowerCase(Locale.ROOT);
        String color = config.getString(path + ".color", choice == PvPType.PVE ? "#FFD447" : "#FF3333");
        String symbol = config.getString(path + ".symbol", "🗡");
        // The color goes before the symbol so that ColorUtil turns a #RRGGBB prefix into a
        // section-sign hex code that tints the symbol.
        return ColorUtil.color(color + symbol);
    }

    private String noChoice() {
        // An unset key gives an empty string, so the placeholder shows nothing.
        return ColorUtil.color(config.getString("placeholder.no-choice", ""));
    }
}
