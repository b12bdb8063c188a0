package msp.com.util;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public final class SoundUtil {
    private SoundUtil() {
    }

    public static void play(Player player, FileConfiguration config, String path) {
        if (!config.getBoolean(path + ".enabled", true)) {
            return;
        }

        // Accepts enum-style names: UI_BUTTON_CLICK becomes ui.button.click, matching namespaced
        // sound keys; lowercase uses the default locale.
        String sound = config.getString(path + ".sound", "ui.button.click").toLowerCase().replace('_', '.');
        // Sound plays at the player's own location, only for that player.
        player.playSound(player.getLocation(), sound,
                (float) config.getDouble(path + ".volume", 1.0D),
                (float) config.getDouble(path + ".pitch", 1.0D));
    }
}
