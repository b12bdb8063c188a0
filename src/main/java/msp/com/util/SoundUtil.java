package msp.com.util;

import java.util.Locale;

import org.bukkit.Sound;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public final class SoundUtil {
    private SoundUtil() {
    }

    public static void play(Player player, FileConfiguration config, String path) {
        if (!config.getBoolean(path + ".enabled", true)) {
            return;
        }

        // Enum-style names are looked up, as not every underscore stands for a dot: BLOCK_NOTE_BLOCK_PLING
        // is minecraft:block.note_block.pling. In a name the server lacks each underscore becomes a dot;
        // keys are used as given, lowercased.
        String sound = config.getString(path + ".sound", "ui.button.click");
        if (sound.indexOf('.') < 0 && sound.indexOf(':') < 0) {
            try {
                sound = Sound.valueOf(sound.toUpperCase(Locale.ROOT)).getKey().toString();
            } catch (IllegalArgumentException unknown) {
                sound = sound.replace('_', '.');
            }
        }
        // Sound plays at the player's own location, only for that player.
        player.playSound(player.getLocation(), sound.toLowerCase(Locale.ROOT),
                (float) config.getDouble(path + ".volume", 1.0D),
                (float) config.getDouble(path + ".pitch", 1.0D));
    }
}
