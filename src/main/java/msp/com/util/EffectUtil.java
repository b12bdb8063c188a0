/*
 * Plays the burst shown when a player picks a PvP type, read from effects.selected.<TYPE> using
 * the enum name as written. PVE draws alternating green and yellow dust on a circle plus
 * happy-villager sparkles. Every other type draws red dust plus crit particles and, unless
 * selection.play-pvp-choice-sound is false, plays the configured sound through SoundUtil. The
 * section's enabled flag turns the whole effect off.
 */
package msp.com.util;

import msp.com.PvPType;

import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public final class EffectUtil {
    private EffectUtil() {
    }

    public static void playSelected(Player player, PvPType type, FileConfiguration config) {
        String path = "effects.selected." + type.name();
        if (!config.getBoolean(path + ".enabled", true)) {
            return;
        }

        if (type == PvPType.PVE) {
            playPve(player, config, path);
            return;
        }

        playPvp(player, config, path);
        if (config.getBoolean("selection.play-pvp-choice-sound", true)) {
            SoundUtil.play(player, config, path + ".sound");
        }
    }

    private static void playPve(Player player, FileConfiguration config, String path) {
        World world = player.getWorld();
        Location base = player.getLocation();
        // The floor of 8 lets the 8-step height cycle complete at least once; with 24 points, i %
        // 8 makes three staircases from 0.25 to 1.79 above the feet.
        int points = Math.max(8, config.getInt(path + ".points", 24));
        double radius = config.getDouble(path + ".radius", 0.85D);

        for (int i = 0; i < points; i++) {
            double angle = (Math.PI * 2.0D * i) / points;
            double height = 0.25D + (i % 8) * 0.22D;
            double x = Math.cos(angle) * radius;
            double z = Math.sin(angle) * radius;
            // Even points are green and odd points are yellow.
            Color color = i % 2 == 0 ? Color.fromRGB(85, 255, 85) : Color.fromRGB(255, 212, 71);
            world.spawnParticle(Particle.REDSTONE, base.getX() + x, base.getY() + height, base.getZ() + z,
                    1, 0, 0, 0, 0, new Particle.DustOptions(color, 1.1F));
        }

        // Twelve sparkles are spread about the body's center; the last argument is the particle
        // speed.
        world.spawnParticle(Particle.VILLAGER_HAPPY, base.clone().add(0, 1.0D, 0), 12, 0.55D, 0.65D, 0.55D, 0.02D);
    }

    private static void playPvp(Player player, FileConfiguration config, String path) {
        World world = player.getWorld();
        Location base = player.getLocation();
        int points = Math.max(8, config.getInt(path + ".points", 28));
        double radius = config.getDouble(path + ".radius", 0.9D);

        for (int i = 0; i < points; i++) {
            double angle = (Math.PI * 2.0D * i) / points;
            // Six-step heights run from 0.35 to 1.6; with the default 28 points the cycle repeats
            // four times plus four more steps.
            double height = 0.35D + (i % 6) * 0.25D;
            double x = Math.cos(angle) * radius;
            double z = Math.sin(angle) * radius;
            world.spawnParticle(Particle.REDSTONE, base.getX() + x, base.getY() + height, base.getZ() + z,
                    1, 0, 0, 0, 0, new Particle.DustOptions(Color.fromRGB(255, 51, 51), 1.2F));
        }

        // The crits get a 0.18 speed, so they fly outward faster than the PVE sparkles.
        world.spawnParticle(Particle.CRIT, base.clone().add(0, 1.1D, 0), 18, 0.5D, 0.55D, 0.5D, 0.18D);
    }
}
