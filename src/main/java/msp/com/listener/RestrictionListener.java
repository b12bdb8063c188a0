package msp.com.listener;

import msp.com.PlayerDataService;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;

/**
 * Protects players who have not chosen yet; MenuListener already blocks their inventory.
 */
public final class RestrictionListener implements Listener {
    private final PlayerDataService dataService;
    private final FileConfiguration config;

    public RestrictionListener(PlayerDataService dataService, FileConfiguration config) {
        this.dataService = dataService;
        this.config = config;
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onDamage(EntityDamageEvent event) {
        if (event.getEntity() instanceof Player player && dataService.isPending(player.getUniqueId())
                && config.getBoolean("restrictions.block-damage", true)) {
            event.setCancelled(true);
        }
    }
}
