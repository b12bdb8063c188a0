/*
 * Handles the pvp admin command and its tab completion: onCommand checks the base permission, then
 * sends the first argument, matched case-insensitively, to status, change, reset, stats or
 * settings. Each subcommand checks its own permission and argument count, then works either on an
 * online player found by exact name or on a name looked up in storage through dataService. Storage
 * calls return futures whose callbacks go through dataService.runSync before any message is sent
 * or menu opened. Every reply goes through send, which reads the current language file and fills
 * placeholder pairs.
 */
package msp.com.command;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.UUID;

import msp.com.LanguageManager;
import msp.com.PlayerDataService;
import msp.com.PvPType;
import msp.com.gui.ChoiceMenu;
import msp.com.gui.SettingsMenu;
import msp.com.storage.PlayerRecord;
import msp.com.util.ColorUtil;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The same permission nodes gate both running a subcommand and having it suggested by tab
 * completion.
 */
public final class PvpCommand implements CommandExecutor, TabCompleter {

    /**
     * Used only to read the selection.close-target-inventory-on-admin-change flag from the plugin
     * config.
     */
    private final JavaPlugin plugin;
    private final PlayerDataService dataService;
    private final ChoiceMenu choiceMenu;
    private final SettingsMenu settingsMenu;
    private final LanguageManager languageManager;

    public PvpCommand(JavaPlugin plugin, PlayerDataService dataService, ChoiceMenu choiceMenu, SettingsMenu settingsMenu, LanguageManager languageManager) {
        this.plugin = plugin;
        this.dataService = dataService;
        this.choiceMenu = choiceMenu;
        this.settingsMenu = settingsMenu;
        this.languageManager = languageManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!hasPermission(sender, "mspchoosepvp.command")) {
            send(sender, "commands.no-permission");
            return true;
        }

        if (args.length == 0) {
            send(sender, "commands.usage");
            return true;
        }

        switch (args[0].toLowerCase(Locale.ROOT)) {
            case "status" -> status(sender, args);
            case "change" -> change(sender, args);
            case "reset" -> reset(sender, args);
            case "stats" -> stats(sender, args);
            case "settings" -> settings(sender, args);
            default -> send(sender, "commands.usage");
        }
        return true;
    }

    /**
     * Looks up a stored record by name, so offline players work too; args must be exactly [status,
     * name].
     */
    private void status(CommandSender sender, String[] args) {
        if (!hasPermission(sender, "mspchoosepvp.command.status")) {
            send(sender, "commands.no-permission");
            return;
        }
        if (args.length != 2) {
            send(sender, "commands.usage-status");
            return;
        }
        dataService.findByName(args[1]).whenComplete((record, throwable) -> dataService.runSync(() -> {
            if (throwable != null) {
                send(sender, "commands.storage-error");
                return;
            }
            // An empty Optional means storage has no record for that name, and the reply echoes
            // the name as typed.
            if (record.isEmpty()) {
                send(sender, "commands.player-not-found", "{player}", args[1]);
                return;
            }
            PlayerRecord playerRecord = record.get();
            send(sender, "commands.status", "{player}", playerRecord.name(), "{type}", playerRecord.choice().name());
        }));
    }

    /**
     * Sets a player's choice; args must be [change, name, type]. The type is checked before any
     * lookup, so a bad type never reaches storage.
     */
    private void change(CommandSender sender, String[] args) {
        if (!hasPermission(sender, "mspchoosepvp.command.change")) {
            send(sender, "commands.no-permission");
            return;
        }
        if (args.length != 3) {
            send(sender, "commands.usage-change");
            return;
        }
        Optional<PvPType> type = parseType(args[2]);
        if (type.isEmpty()) {
            send(sender, "commands.invalid-type", "{type}", args[2]);
            return;
        }

        // An online target is saved directly under its live UUID and name, skipping the name
        // lookup that the offline branch below needs.
        Player online = Bukkit.getPlayerExact(args[1]);
        if (online != null) {
            UUID uuid = online.getUniqueId();
            String name = online.getName();
            dataService.save(uuid, name, type.get()).whenComplete((unused, throwable) -> dataService.runSync(() -> {
                if (throwable != null) {
                    send(sender, "commands.storage-error");
                    return;
                }
                // Defaults to true when the key is missing, and the target's inventory is closed
                // only after the save has succeeded.
                if (plugin.getConfig().getBoolean("selection.close-target-inventory-on-admin-change", true)) {
                    online.closeInventory();
                }
                send(sender, "commands.changed", "{player}", name, "{type}", type.get().name());
            }));
            return;
        }

        // Offline path chains two futures, lookup then save, each with its own error check; the
        // final reply uses the record's stored name.
        dataService.findByName(args[1]).whenComplete((record, throwable) -> dataService.runSync(() -> {
            if (throwable != null) {
                send(sender, "commands.storage-error");
                return;
            }
            if (record.isEmpty()) {
                send(sender, "commands.player-not-found", "{player}", args[1]);
                return;
            }
            PlayerRecord playerRecord = record.get();
            dataService.save(playerRecord.uuid(), playerRecord.name(), type.get())
                    .whenComplete((unused, saveThrowable) -> dataService.runSync(() -> {
                        if (saveThrowable != null) {
                            send(sender, "commands.storage-error");
                            return;
                        }
                        send(sender, "commands.changed", "{player}", playerRecord.name(), "{type}", type.get().name());
                    }));
        }));
    }

    /**
     * Clears a player's stored choice; args must be [reset, name].
     */
    private void reset(CommandSender sender, String[] args) {
        if (!hasPermission(sender, "mspchoosepvp.command.reset")) {
            send(sender, "commands.no-permission");
            return;
        }
        if (args.length != 2) {
            send(sender, "commands.usage-reset");
            return;
        }

        Player online = Bukkit.getPlayerExact(args[1]);
        if (online != null) {
            UUID uuid = online.getUniqueId();
            String name = online.getName();
            dataService.reset(uuid).whenComplete((unused, throwable) -> dataService.runSync(() -> {
                if (throwable != null) {
                    send(sender, "commands.storage-error");
                    return;
                }
                // An online target is shown the choice menu with nothing selected right after the
                // reset, so they pick again; offline targets get no menu.
                choiceMenu.open(online);
                send(sender, "commands.reset", "{player}", name);
            }));
            return;
        }

        dataService.findByName(args[1]).whenComplete((record, throwable) -> dataService.runSync(() -> {
            if (throwable != null) {
                send(sender, "commands.storage-error");
                return;
            }
            if (record.isEmpty()) {
                send(sender, "commands.player-not-found", "{player}", args[1]);
                return;
            }
            PlayerRecord playerRecord = record.get();
            dataService.reset(playerRecord.uuid()).whenComplete((unused, resetThrowable) -> dataService.runSync(() -> {
                if (resetThrowable != null) {
                    send(sender, "commands.storage-error");
                    return;
                }
                send(sender, "commands.reset", "{player}", playerRecord.name());
            }));
        }));
    }

    /**
     * Takes no extra arguments; total is read from the stats object rather than summed here.
     */
    private void stats(CommandSender sender, String[] args) {
        if (!hasPermission(sender, "mspchoosepvp.command.stats")) {
            send(sender, "commands.no-permission");
            return;
        }
        if (args.length != 1) {
            send(sender, "commands.usage-stats");
            return;
        }
        dataService.stats().whenComplete((stats, throwable) -> dataService.runSync(() -> {
            if (throwable != null) {
                send(sender, "commands.storage-error");
                return;
            }
            send(sender, "commands.stats",
                    "{pve}", Long.toString(stats.pve()),
                    "{pvp}", Long.toString(stats.pvp()),
                    "{total}", Long.toString(stats.total()));
        }));
    }

    private void settings(CommandSender sender, String[] args) {
        if (!hasPermission(sender, "mspchoosepvp.command.settings")) {
            send(sender, "commands.no-permission");
            return;
        }
        if (args.length != 1) {
            send(sender, "commands.usage-settings");
            return;
        }
        // Non-player senders cannot have an inventory opened, so they get only-player; the pattern
        // binding supplies the Player for settingsMenu.open.
        if (!(sender instanceof Player player)) {
            send(sender, "commands.only-player");
            return;
        }
        settingsMenu.open(player);
    }

    /**
     * Matches case-insensitively against PvPType constant names, e.g. "pvp" becomes PVP; any name
     * valueOf rejects yields an empty Optional instead of an exception.
     */
    private Optional<PvPType> parseType(String type) {
        try {
            return Optional.of(PvPType.valueOf(type.toUpperCase(Locale.ROOT)));
        } catch (IllegalArgumentException exception) {
            return Optional.empty();
        }
    }

    private boolean hasPermission(CommandSender sender, String permission) {
        // The admin node grants every subcommand on its own, without the individual nodes.
        return sender.hasPermission(permission) || sender.hasPermission("mspchoosepvp.admin");
    }

    /**
     * replacements is read as key, value pairs; an odd trailing element is ignored because the
     * loop needs i + 1 in range.
     */
    private void send(CommandSender sender, String path, String... replacements) {
        FileConfiguration messages = languageManager.current();
        // A YAML list gives one line per entry; for a plain string getStringList returns an empty
        // list, so the string is split on any line break instead. A missing path sends nothing.
        List<String> lines = messages.getStringList(path);
        if (lines.isEmpty()) {
            String message = messages.getString(path, "");
            if (!message.isEmpty()) {
                lines = List.of(message.split("\\R"));
            }
        }
        for (String line : lines) {
            String message = line;
            for (int i = 0; i + 1 < replacements.length; i += 2) {
                String value = replacements[i + 1];
                // Only the {type} value is recoloured, e.g. the pair ("{type}", "PVP") inserts
                // "#FF3333PVP".
                if ("{type}".equals(replacements[i])) {
                    value = colorType(value);
                }
                message = message.replace(replacements[i], value);
            }
            sender.sendMessage(ColorUtil.component(message));
        }
    }

    /**
     * Prefixes a hex color code for the two known names, case-insensitively; any other text passes
     * through unchanged.
     */
    private String colorType(String type) {
        if ("PVE".equalsIgnoreCase(type)) {
            return "#FFD447PVE";
        }
        if ("PVP".equalsIgnoreCase(type)) {
            return "#FF3333PVP";
        }
        return type;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (!hasPermission(sender, "mspchoosepvp.command")) {
            return List.of();
        }
        // An empty args array is treated as one empty word, so the first-word branch runs and the
        // empty prefix lists every allowed subcommand.
        String[] normalizedArgs = args.length == 0 ? new String[]{""} : args;
        if (normalizedArgs.length == 1) {
            return filter(availableSubCommands(sender), normalizedArgs[0]);
        }

        String subCommand = normalizedArgs[0];
        // Only status, change and reset take a player name as second word; suggestions are players
        // currently online, although those commands also accept stored offline names.
        if (normalizedArgs.length == 2 && canSuggestPlayers(sender, subCommand)) {
            return filter(Bukkit.getOnlinePlayers().stream().map(Player::getName).toList(), normalizedArgs[1]);
        }
        // A third word is suggested only for change, offering the two type names filtered by what
        // was typed.
        if (normalizedArgs.length == 3 && subCommand.equalsIgnoreCase("change")
                && hasPermission(sender, "mspchoosepvp.command.change")) {
            return filter(List.of("PVE", "PVP"), normalizedArgs[2]);
        }
        return List.of();
    }

    /**
     * Lists, in fixed order, only the subcommands the sender may run, so tab completion never
     * offers one that would answer no-permission.
     */
    private List<String> availableSubCommands(CommandSender sender) {
        List<String> commands = new ArrayList<>();
        if (hasPermission(sender, "mspchoosepvp.command.status")) {
            commands.add("status");
        }
        if (hasPermission(sender, "mspchoosepvp.command.change")) {
            commands.add("change");
        }
        if (hasPermission(sender, "mspchoosepvp.command.reset")) {
            commands.add("reset");
        }
        if (hasPermission(sender, "mspchoosepvp.command.stats")) {
            commands.add("stats");
        }
        if (hasPermission(sender, "mspchoosepvp.command.settings")) {
            commands.add("settings");
        }
        return commands;
    }

    private boolean canSuggestPlayers(CommandSender sender, String command) {
        return switch (command.toLowerCase(Locale.ROOT)) {
            case "status" -> hasPermission(sender, "mspchoosepvp.command.status");
            case "change" -> hasPermission(sender, "mspchoosepvp.command.change");
            case "reset" -> hasPermission(sender, "mspchoosepvp.command.reset");
            default -> false;
        };
    }

    /**
     * Case-insensitive prefix match that keeps the original spelling, e.g. prefix "ST" keeps
     * "status" and "stats"; an empty prefix keeps every value.
     */
    private List<String> filter(List<String> values, String prefix) {
        String lowerPrefix = prefix.toLowerCase(Locale.ROOT);
        List<String> result = new ArrayList<>();
        for (String value : values) {
            if (value.toLowerCase(Locale.ROOT).startsWith(lowerPrefix)) {
                result.add(value);
            }
        }
        return result;
    }
}
