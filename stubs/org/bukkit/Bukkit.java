// Stand-in for Paper's Bukkit: the static calls the plugin makes, answered by the stand-in Server.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    private Bukkit() {
    }

    public static PluginManager getPluginManager() {
        return Server.current().pluginManager;
    }

    public static BukkitScheduler getScheduler() {
        return Server.current().scheduler;
    }

    public static Logger getLogger() {
        return Logger.getLogger("Server");
    }

    /**
     * Bukkit's online-player view is unmodifiable; this stub returns the map's live values view,
     * which allows removal.
     */
    public static Collection<Player> getOnlinePlayers() {
        return Server.current().players.values();
    }

    public static Player getPlayer(UUID uuid) {
        return Server.current().players.get(uuid);
    }

    public static Player getPlayerExact(String name) {
        return getOnlinePlayers().stream().filter(player -> player.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public static Inventory createInventory(InventoryHolder holder, int size, String title) {
        return new Inventory(holder, size, title);
    }
}
