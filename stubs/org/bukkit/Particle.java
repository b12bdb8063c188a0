// Stand-in for Bukkit's Particle (1.20.4 names): the particles the plugin spawns.
package org.bukkit;

public enum Particle {
    CRIT,
    END_ROD,
    REDSTONE,
    VILLAGER_HAPPY;

    public static final class DustOptions {
        private final Color color;
        private final float size;

        public DustOptions(Color color, float size) {
            this.color = color;
            this.size = size;
        }
    }
}
