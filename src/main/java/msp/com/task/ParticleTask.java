/*
 * Draws a particle animation around each online player that the data service lists as pending.
 * Each run rereads the particle settings, advances the angle and vertical phase fields, then draws
 * a spiral, ring or wave for each player. The player's own animation is used only when
 * per-player-animation is on; otherwise the global animation key is used. Because both phase
 * fields carry over between runs, repeated runs make the shapes rotate and climb.
 */
package msp.com.task;

import java.util.UUID;

import msp.com.ParticleAnimationType;
import msp.com.PlayerDataService;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public final class ParticleTask implements Runnable {
    private final PlayerDataService dataService;
    private final FileConfiguration config;
    /**
     * Rotation phase in radians; it grows by particles.speed each run and is never wrapped.
     */
    private double angle;
    /**
     * Offset above minHeight, wrapped by range in run, so that with a positive vertical-speed the
     * spiral climbs and then restarts near the bottom.
     */
    private double vertical;

    public ParticleTask(PlayerDataService dataService, FileConfiguration config) {
        this.dataService = dataService;
        this.config = config;
    }

    @Override
    public void run() {
        if (!config.getBoolean("particles.enabled", true)) {
            return;
        }

        Particle particle;
        try {
            // An unknown particle name falls back to END_ROD, so the task keeps drawing instead of
            // throwing every tick.
            particle = Particle.valueOf(config.getString("particles.particle", "END_ROD"));
        } catch (IllegalArgumentException exception) {
            particle = Particle.END_ROD;
        }

        double radius = config.getDouble("particles.radius", 1.2D);
        double minHeight = config.getDouble("particles.min-height", 0.15D);
        double maxHeight = config.getDouble("particles.max-height", 1.9D);
        // An equal or inverted height range resets the top to its 1.9 default.
        if (maxHeight <= minHeight) {
            maxHeight = 1.9D;
        }
        // The 0.1 floor keeps the modulo divisor positive even when minHeight is 1.9 or more.
        double range = Math.max(0.1D, maxHeight - minHeight);
        int points = Math.max(1, config.getInt("particles.points", 18));
        angle += config.getDouble("particles.speed", 0.25D);
        // With the defaults, range is 1.75, so after 44 runs vertical would reach 1.76 and instead
        // wraps to about 0.01.
        vertical = (vertical + config.getDouble("particles.vertical-speed", 0.04D)) % range;
        double height = minHeight + vertical;
        // Shared by every wave in this run: a sine of the phase scaled to a third of the range,
        // about ±0.58 with the defaults.
        double waveOffset = Math.sin(angle * 1.6D) * (range / 3.0D);

        for (UUID uuid : dataService.pendingPlayers()) {
            Player player = Bukkit.getPlayer(uuid);
            if (player == null || !player.isOnline()) {
                continue;
            }

            Location base = player.getLocation();
            World world = player.getWorld();

            ParticleAnimationType animation = dataService.particleAnimation(uuid);
            // When per-player animations are off, the global setting replaces each player's own
            // choice.
            if (!config.getBoolean("particles.per-player-animation", false)) {
                animation = ParticleAnimationType.fromName(config.getString("particles.animation", "SPIRAL"));
            }

            switch (animation) {
                case RING -> spawnRing(world, base, particle, radius, points, minHeight, maxHeight);
                case WAVE -> spawnWave(world, base, particle, radius, points, minHeight, maxHeight, waveOffset);
                // Any animation not matched above, SPIRAL included, draws the spiral.
                default -> spawnSpiral(world, base, particle, radius, points, height);
            }
        }
    }

    /**
     * Spaces points evenly on a circle at one height, shifted by angle so the circle turns from
     * run to run.
     */
    private void spawnSpiral(World world, Location base, Particle particle, double radius, int points, double height) {
        for (int i = 0; i < points; i++) {
            double current = angle + (Math.PI * 2.0D * i / points);
            double x = Math.cos(current) * radius;
            double z = Math.sin(current) * radius;
            world.spawnParticle(particle, base.getX() + x, base.getY() + height, base.getZ() + z, 1, 0, 0, 0, 0);
        }
    }

    private void spawnRing(World world, Location base, Particle particle, double radius, int points, double minHeight, double maxHeight) {
        // Draws a full lower ring 0.35 above minHeight plus an upper ring of every other point,
        // mirrored through the player at 80% of the radius. With the defaults the rings sit at 0.5
        // and 1.55, and the upper ring is kept at least 0.25 above the lower one.
        double lowerHeight = minHeight + 0.35D;
        double upperHeight = Math.max(lowerHeight + 0.25D, maxHeight - 0.35D);
        for (int i = 0; i < points; i++) {
            double current = angle + (Math.PI * 2.0D * i / points);
            double x = Math.cos(current) * radius;
            double z = Math.sin(current) * radius;
            world.spawnParticle(particle, base.getX() + x, base.getY() + lowerHeight, base.getZ() + z, 1, 0, 0, 0, 0);
            if (i % 2 == 0) {
                world.spawnParticle(particle, base.getX() - x * 0.8D, base.getY() + upperHeight, base.getZ() - z * 0.8D, 1, 0, 0, 0, 0);
            }
        }
    }

    private void spawnWave(World world, Location base, Particle particle, double radius, int points, double minHeight, double maxHeight, double waveOffset) {
        double mid = (minHeight + maxHeight) / 2.0D;
        double amplitude = Math.max(0.15D, (maxHeight - minHeight) / 3.0D);
        for (int i = 0; i < points; i++) {
            double current = angle + (Math.PI * 2.0D * i / points);
            // The radius swings between 64% and 100% of the set radius twice per loop.
            double localRadius = radius * (0.82D + 0.18D * Math.sin(current * 2.0D));
            // Height rises and falls twice around the circle about the midpoint, shifted by the
            // run-wide offset, then is clamped into the minHeight to maxHeight band.
            double height = mid + Math.sin(current * 2.0D) * amplitude + waveOffset;
            if (height < minHeight) {
                height = minHeight;
            }
            if (height > maxHeight) {
                height = maxHeight;
            }
            double x = Math.cos(current) * localRadius;
            double z = Math.sin(current) * localRadius;
            world.spawnParticle(particle, base.getX() + x, base.getY() + height, base.getZ() + z, 1, 0, 0, 0, 0);
        }
    }
}
