/*
 * Sends a configured message to a player, after literal placeholder replacement and ColorUtil
 * parsing.
 */
package msp.com.util;

import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public final class MessageUtil {
    private MessageUtil() {
    }

    /**
     * A list value sends every line, blank ones included; a single string is split on any line
     * break, and empty pieces are skipped.
     */
    public static void send(Player player, FileConfiguration config, String path, String... replacements) {
        List<String> lines = config.getStringList(path);
        if (!lines.isEmpty()) {
            lines.stream()
                    .map(line -> replace(line, replacements))
                    .map(ColorUtil::component)
                    .forEach(player::sendMessage);
            return;
        }

        String message = config.getString(path, "");
        if (message.isEmpty()) {
            return;
        }

        for (String line : message.split("\\R")) {
            if (!line.isEmpty()) {
                player.sendMessage(ColorUtil.component(replace(line, replacements)));
            }
        }
    }

    private static String replace(String line, String... replacements) {
        String result = line;
        // Replacements come as key and value pairs applied in order, for example ("%type%",
        // "PVP"); an odd trailing key is ignored.
        for (int i = 0; i + 1 < replacements.length; i += 2) {
            result = result.replace(replacements[i], replacements[i + 1]);
        }
        return result;
    }
}
