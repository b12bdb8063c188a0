/*
 * Carries the state of one open plugin menu on its inventory: which menu it is, plus either the
 * choice menu's current selection or a settings page, page number and target player.
 */
package msp.com.gui;

import java.util.UUID;

import msp.com.PvPType;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public final class MenuHolder implements InventoryHolder {

    private final MenuType menuType;
    private final SettingsPage settingsPage;
    private final int page;
    private final UUID targetUuid;
    private final String targetName;
    /**
     * The only mutable field, so a selection can be stored on the holder after the inventory is
     * created.
     */
    private PvPType choice;

    /**
     * Choice-menu form: the settings fields default to MAIN, page 0 and no target.
     */
    public MenuHolder(MenuType menuType, PvPType choice) {
        this(menuType, choice, SettingsPage.MAIN, 0, null, null);
    }

    /**
     * Settings-menu form: no choice is set.
     */
    public MenuHolder(MenuType menuType, SettingsPage settingsPage, int page, UUID targetUuid, String targetName) {
        this(menuType, null, settingsPage, page, targetUuid, targetName);
    }

    private MenuHolder(MenuType menuType, PvPType choice, SettingsPage settingsPage, int page, UUID targetUuid, String targetName) {
        this.menuType = menuType;
        this.choice = choice;
        this.settingsPage = settingsPage;
        this.page = page;
        this.targetUuid = targetUuid;
        this.targetName = targetName;
    }

    public MenuType menuType() {
        return menuType;
    }

    public SettingsPage settingsPage() {
        return settingsPage;
    }

    public int page() {
        return page;
    }

    public UUID targetUuid() {
        return targetUuid;
    }

    public String targetName() {
        return targetName;
    }

    public PvPType choice() {
        return choice;
    }

    public void choice(PvPType choice) {
        this.choice = choice;
    }

    @Override
    public Inventory getInventory() {
        return null;
    }
}
