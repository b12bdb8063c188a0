// Stand-in for Bukkit's World: spawned particles are counted by the stand-in server.
package org.bukkit;

public final class World {
    /**
     * Position, offsets and extra are ignored; unlike Bukkit, nothing is shown and the particles
     * are only counted.
     */
    public void spawnParticle(Particle particle, double x, double y, double z, int count, double offsetX, double offsetY, double offsetZ, double extra) {
        Server.current().spawned(particle, count);
    }

    public <T> void spawnParticle(Particle particle, double x, double y, double z, int count, double offsetX, double offsetY, double offsetZ, double extra, T data) {
        Server.current().spawned(particle, count);
    }

    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra) {
        Server.current().spawned(particle, count);
    }
}
