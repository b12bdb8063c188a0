/*
 * Handles inventory events for the plugin's menus: mode selection by players who are still
 * pending, and a multi-page admin settings menu. Every click or drag in a MenuHolder inventory is
 * cancelled first and then sent by menu type and settings page to a handler, so no items ever
 * move. A choice is kept on the holder until it is confirmed; confirmation removes the pending
 * mark, saves through PlayerDataService, and finishes in a callback passed to runSync. Admin
 * actions follow the same pattern: save or reset, then redraw the menu and send localized messages
 * from LanguageManager.
 */
package msp.com.listener;

import java.time.Duration;
import java.util.UUID;

import msp.com.LanguageManager;
import msp.com.ParticleAnimationType;
import msp.com.PlayerDataService;
import msp.com.PvPType;
import msp.com.gui.ChoiceMenu;
import msp.com.gui.MenuHolder;
import msp.com.gui.MenuType;
import msp.com.gui.SettingsMenu;
import msp.com.gui.SettingsPage;
import msp.com.util.ColorUtil;
import msp.com.util.EffectUtil;
import msp.com.util.MessageUtil;
import msp.com.util.SoundUtil;

import net.kyori.adventure.title.Title;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;

public final class MenuListener implements Listener {
    private final PlayerDataService dataService;
    private final ChoiceMenu choiceMenu;
    private final SettingsMenu settingsMenu;
    private final LanguageManager languageManager;
    private final FileConfiguration config;

    public MenuListener(PlayerDataService dataService, ChoiceMenu choiceMenu, SettingsMenu settingsMenu, LanguageManager languageManager, FileConfiguration config) { this.dataService = dataService; this.choiceMenu = choiceMenu; this.settingsMenu = settingsMenu; this.languageManager = languageManager; this.config = config; }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) return;
        // Only inventories whose top holder is a MenuHolder are plugin menus. Any other inventory
        // is still locked for pending players when restrictions.block-inventory is on, which is
        // its default.
        if (!(event.getView().getTopInventory().getHolder() instanceof MenuHolder holder)) {
            if (dataService.isPending(player.getUniqueId()) && config.getBoolean("restrictions.block-inventory", true)) event.setCancelled(true);
            return;
        }
        // Both the cancel flag and the DENY result are set before any slot is examined, so even
        // clicks that are ignored further down cannot move items.
        event.setCancelled(true);
        event.setResult(Event.Result.DENY);
        // A raw slot at or above the top inventory's size is in the player's own inventory. For
        // example, in a 54-slot menu, raw slot 54 or higher lands there. A null clicked inventory
        // means a click outside the window. Both cases only resend the client's view, through
        // runSync, and do nothing else.
        if (event.getClickedInventory() == null || event.getRawSlot() >= event.getView().getTopInventory().getSize()) { dataService.runSync(player::updateInventory); return; }
        // Shift, number-key, off-hand and collect actions are refused before any slot dispatch, so
        // they can never select a mode or toggle a setting.
        if (isBlockedClick(event)) { dataService.runSync(player::updateInventory); return; }
        // Settings menus are handled before the pending check, so admins who are not pending can
        // still use them.
        if (holder.menuType() == MenuType.SETTINGS) { handleSettings(player, event); return; }
        UUID uuid = player.getUniqueId();
        // A player who is no longer pending has already chosen a mode, so any choice menu still
        // open for them is closed.
        if (!dataService.isPending(uuid)) { player.closeInventory(); return; }
        if (holder.menuType() != MenuType.CHOICE) return;
        // clicked returns null for slots that are not mode buttons; those fall through to the
        // confirm-button check below.
        PvPType clicked = choiceMenu.clicked(event.getRawSlot());
        if (clicked != null) {
            // A mode turned off in the settings cannot be picked. The message key is built from
            // the enum name, for example commands.mode-unavailable.PVP.
            if (!settingsMenu.enabled(clicked)) { SoundUtil.play(player, config, "sounds.gui.error"); MessageUtil.send(player, messages(), "commands.mode-unavailable." + clicked.name()); return; }
            // The pick is stored on the holder so that a later click on the confirm slot can read
            // it back.
            holder.choice(clicked);
            SoundUtil.play(player, config, "sounds.gui.select");
            // With selection.require-confirmation off, the first valid pick is saved at once and
            // no confirm button is shown.
            if (!config.getBoolean("selection.require-confirmation", true)) { confirmChoice(player, clicked); return; }
            choiceMenu.updateConfirm(event.getView().getTopInventory(), clicked);
            dataService.runSync(player::updateInventory); return;
        }
        // The confirm slot acts only after a mode has been picked in this same menu instance.
        // Without a pick it plays the error sound, and other slots do nothing.
        if (choiceMenu.isConfirm(event.getRawSlot()) && holder.choice() != null) { SoundUtil.play(player, config, "sounds.gui.confirm"); confirmChoice(player, holder.choice()); return; }
        if (choiceMenu.isConfirm(event.getRawSlot())) SoundUtil.play(player, config, "sounds.gui.error");
    }

    /**
     * Drags in plugin menus are always cancelled and the view is resent. Drags elsewhere are
     * cancelled only for pending players while restrictions.block-inventory is on.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onDrag(InventoryDragEvent event) { if (event.getView().getTopInventory().getHolder() instanceof MenuHolder) { event.setCancelled(true); if (event.getWhoClicked() instanceof Player player) player.updateInventory(); return; } if (event.getWhoClicked() instanceof Player player && dataService.isPending(player.getUniqueId()) && config.getBoolean("restrictions.block-inventory", true)) { event.setCancelled(true); player.updateInventory(); } }

    /**
     * The menu reopens only while the player is still pending and has no stored choice. The reopen
     * runs on a later tick and checks online and pending again, because reopening an inventory
     * inside its own close event is not reliable and the state may change in between. Opening a
     * menu closes the one before it, so nothing reopens while a plugin menu is open.
     */
    @EventHandler public void onClose(InventoryCloseEvent event) { if (!(event.getPlayer() instanceof Player player) || !config.getBoolean("selection.reopen-on-close", true) || !dataService.isPending(player.getUniqueId()) || dataService.hasChoice(player.getUniqueId())) return; dataService.runSync(() -> { if (player.isOnline() && dataService.isPending(player.getUniqueId()) && !(player.getOpenInventory().getTopInventory().getHolder() instanceof MenuHolder)) choiceMenu.open(player); }); }

    /**
     * The close slot is checked before the page-specific handlers, so it takes priority on every
     * page. Any page not matched here is treated as the main page.
     */
    private void handleSettings(Player player, InventoryClickEvent event) {
        MenuHolder holder = (MenuHolder) event.getView().getTopInventory().getHolder(); int slot = event.getRawSlot();
        if (isClose(holder, slot)) { SoundUtil.play(player, config, "sounds.gui.close"); player.closeInventory(); return; }
        if (holder.settingsPage() == SettingsPage.CHOICE_SETTINGS) { handleChoiceSettings(player, slot); return; }
        if (holder.settingsPage() == SettingsPage.PLAYERS) { handlePlayersPage(player, holder, slot); return; }
        if (holder.settingsPage() == SettingsPage.PLAYER_ACTIONS) { handlePlayerActions(player, holder, slot); return; }
        handleSettingsMain(player, event, slot);
    }
    /**
     * Each settings page has its own fixed close slot. The switch expression has no default, so
     * every SettingsPage constant must appear here.
     */
    private boolean isClose(MenuHolder holder, int slot) { return switch (holder.settingsPage()) { case MAIN -> slot == 49; case CHOICE_SETTINGS -> slot == 44; case PLAYERS -> slot == 53; case PLAYER_ACTIONS -> slot == 44; }; }

    /**
     * The first matching slot test wins. Toggles flip the setting, play a sound and redraw the
     * main page with open(player, false). They then report the new state using the localized
     * setting name from settingsMenu.
     */
    private void handleSettingsMain(Player player, InventoryClickEvent event, int slot) {
        if (settingsMenu.isPlayers(slot)) { SoundUtil.play(player, config, "sounds.gui.players"); settingsMenu.openPlayers(player, 0); }
        else if (settingsMenu.isChoiceSettings(slot)) { SoundUtil.play(player, config, "sounds.gui.select"); settingsMenu.openChoiceSettings(player); }
        else if (settingsMenu.isTogglePve(slot)) { boolean enabled = settingsMenu.toggle(PvPType.PVE); SoundUtil.play(player, config, "sounds.gui.pve"); settingsMenu.open(player, false); MessageUtil.send(player, messages(), enabled ? "commands.mode-enabled.PVE" : "commands.mode-disabled.PVE"); }
        else if (settingsMenu.isTogglePvp(slot)) { boolean enabled = settingsMenu.toggle(PvPType.PVP); SoundUtil.play(player, config, "sounds.gui.pvp"); settingsMenu.open(player, false); MessageUtil.send(player, messages(), enabled ? "commands.mode-enabled.PVP" : "commands.mode-disabled.PVP"); }
        else if (settingsMenu.isToggleParticles(slot)) { boolean enabled = settingsMenu.toggleBoolean("particles.enabled"); SoundUtil.play(player, config, "sounds.gui.toggle"); settingsMenu.open(player, false); MessageUtil.send(player, messages(), "commands.setting-toggled", "{setting}", settingsMenu.settingName("particles"), "{state}", settingsMenu.stateName(enabled)); }
        else if (settingsMenu.isParticleAnimation(slot)) { ParticleAnimationType next = settingsMenu.cycleGlobalParticleAnimation(); SoundUtil.play(player, config, "sounds.gui.toggle"); settingsMenu.open(player, false); MessageUtil.send(player, messages(), "commands.setting-changed", "{setting}", settingsMenu.settingName("particle-animation"), "{value}", settingsMenu.animationName(next)); }
        else if (settingsMenu.isLanguage(slot)) { String language = settingsMenu.cycleLanguage(); SoundUtil.play(player, config, "sounds.gui.toggle"); settingsMenu.open(player, false); MessageUtil.send(player, messages(), "commands.setting-changed", "{setting}", settingsMenu.settingName("language"), "{value}", settingsMenu.languageName(language)); }
        else if (settingsMenu.isTogglePveEffects(slot)) { boolean enabled = settingsMenu.toggleBoolean("effects.selected.PVE.enabled"); SoundUtil.play(player, config, "sounds.gui.pve"); settingsMenu.open(player, false); MessageUtil.send(player, messages(), "commands.setting-toggled", "{setting}", settingsMenu.settingName("pve-effects"), "{state}", settingsMenu.stateName(enabled)); }
        else if (settingsMenu.isTogglePvpEffects(slot)) { boolean enabled = settingsMenu.toggleBoolean("effects.selected.PVP.enabled"); SoundUtil.play(player, config, "sounds.gui.pvp"); settingsMenu.open(player, false); MessageUtil.send(player, messages(), "commands.setting-toggled", "{setting}", settingsMenu.settingName("pvp-effects"), "{state}", settingsMenu.stateName(enabled)); }
        else if (settingsMenu.isTogglePvpSound(slot)) { boolean enabled = settingsMenu.toggleBoolean("effects.selected.PVP.sound.enabled"); SoundUtil.play(player, config, "sounds.gui.toggle"); settingsMenu.open(player, false); MessageUtil.send(player, messages(), "commands.setting-toggled", "{setting}", settingsMenu.settingName("pvp-sound"), "{state}", settingsMenu.stateName(enabled)); }
        else if (settingsMenu.isToggleSounds(slot)) { boolean enabled = settingsMenu.toggleGuiSounds(); SoundUtil.play(player, config, "sounds.gui.toggle"); settingsMenu.open(player, false); MessageUtil.send(player, messages(), "commands.setting-toggled", "{setting}", settingsMenu.settingName("sounds"), "{state}", settingsMenu.stateName(enabled)); }
        else if (settingsMenu.isTogglePendingProtection(slot)) toggleSetting(player, "restrictions.block-damage", settingsMenu.settingName("pending-protection"));
        else if (settingsMenu.isToggleBypassPermission(slot)) toggleSetting(player, "selection.allow-bypass-permission", settingsMenu.settingName("bypass-permission"));
        else if (settingsMenu.isToggleAdminChangeNotify(slot)) toggleSetting(player, "selection.notify-player-on-admin-change", settingsMenu.settingName("admin-change-notify"));
        else if (settingsMenu.isToggleAdminResetNotify(slot)) toggleSetting(player, "selection.notify-player-on-admin-reset", settingsMenu.settingName("admin-reset-notify"));
        else if (settingsMenu.isToggleCloseAfterAdminAction(slot)) toggleSetting(player, "selection.close-target-inventory-on-admin-change", settingsMenu.settingName("close-after-admin-action"));
        else if (settingsMenu.isTogglePvpChoiceSound(slot)) toggleSetting(player, "selection.play-pvp-choice-sound", settingsMenu.settingName("pvp-choice-sound"));
        else if (settingsMenu.isStats(slot)) { SoundUtil.play(player, config, "sounds.gui.stats"); settingsMenu.refreshStats(player, event.getView().getTopInventory()); }
    }

    /**
     * Every toggle on this page goes through toggleSetting, which sees that CHOICE_SETTINGS is
     * open and redraws this page rather than the main one.
     */
    private void handleChoiceSettings(Player player, int slot) { if (settingsMenu.isBackFromChoiceSettings(slot)) { SoundUtil.play(player, config, "sounds.gui.select"); settingsMenu.open(player, false); } else if (settingsMenu.isToggleOpenOnJoin(slot)) toggleSetting(player, "selection.open-on-join", settingsMenu.settingName("open-on-join")); else if (settingsMenu.isToggleConfirmation(slot)) toggleSetting(player, "selection.require-confirmation", settingsMenu.settingName("confirmation")); else if (settingsMenu.isToggleReopen(slot)) toggleSetting(player, "selection.reopen-on-close", settingsMenu.settingName("reopen")); else if (settingsMenu.isToggleTitle(slot)) toggleSetting(player, "selection.show-title", settingsMenu.settingName("title")); else if (settingsMenu.isToggleChatMessage(slot)) toggleSetting(player, "selection.send-chat-message", settingsMenu.settingName("chat-message")); else if (settingsMenu.isToggleRetrySaveFail(slot)) toggleSetting(player, "selection.retry-menu-on-save-fail", settingsMenu.settingName("retry-save-fail")); }
    /**
     * Previous and next pass the holder's page index minus or plus one to openPlayers. A player
     * slot that resolves to no online player plays the error sound and stays on the page.
     */
    private void handlePlayersPage(Player player, MenuHolder holder, int slot) { if (settingsMenu.isBackFromPlayers(slot)) { SoundUtil.play(player, config, "sounds.gui.select"); settingsMenu.open(player, false); } else if (settingsMenu.isPrevious(slot)) { SoundUtil.play(player, config, "sounds.gui.select"); settingsMenu.openPlayers(player, holder.page() - 1); } else if (settingsMenu.isNext(slot)) { SoundUtil.play(player, config, "sounds.gui.select"); settingsMenu.openPlayers(player, holder.page() + 1); } else if (settingsMenu.isPlayerSlot(slot)) { Player target = settingsMenu.playerAt(holder.page(), slot); if (target == null) { SoundUtil.play(player, config, "sounds.gui.error"); return; } SoundUtil.play(player, config, "sounds.gui.select"); settingsMenu.openPlayerActions(player, target, holder.page()); } }
    /**
     * Back is checked before the target lookup, so it still works after the target has left. The
     * target is looked up again by UUID on each click. If they are offline, the admin is told,
     * with the stored name or the localized fallback.player text (default "player"), and is sent
     * back to the players list.
     */
    private void handlePlayerActions(Player player, MenuHolder holder, int slot) { if (settingsMenu.isBackFromActions(slot)) { SoundUtil.play(player, config, "sounds.gui.select"); settingsMenu.openPlayers(player, holder.page()); return; } Player target = holder.targetUuid() == null ? null : Bukkit.getPlayer(holder.targetUuid()); if (target == null) { SoundUtil.play(player, config, "sounds.gui.error"); MessageUtil.send(player, messages(), "commands.player-offline", "{player}", holder.targetName() == null ? messages().getString("fallback.player", "player") : holder.targetName()); settingsMenu.openPlayers(player, holder.page()); return; } if (settingsMenu.isSetPve(slot)) setPlayerType(player, target, PvPType.PVE, holder.page()); else if (settingsMenu.isSetPvp(slot)) setPlayerType(player, target, PvPType.PVP, holder.page()); else if (settingsMenu.isReset(slot)) resetPlayer(player, target, holder.page()); else if (settingsMenu.isCycleAnimation(slot)) cyclePlayerAnimation(player, target, holder.page()); }
    /**
     * The page to redraw is taken from the inventory currently open. That is why the same helper
     * works from both the main page and the choice-settings page.
     */
    private void toggleSetting(Player player, String path, String name) { boolean enabled = settingsMenu.toggleBoolean(path); SoundUtil.play(player, config, "sounds.gui.toggle"); if (player.getOpenInventory().getTopInventory().getHolder() instanceof MenuHolder holder && holder.settingsPage() == SettingsPage.CHOICE_SETTINGS) settingsMenu.openChoiceSettings(player); else settingsMenu.open(player, false); MessageUtil.send(player, messages(), "commands.setting-toggled", "{setting}", name, "{state}", settingsMenu.stateName(enabled)); }
    /**
     * The save finishes asynchronously, and its callback passes through runSync before using
     * Bukkit objects. On a storage error, only the admin gets a message. Otherwise the target's
     * inventory may be closed, the admin's actions page is redrawn, and the target may be notified
     * with the matching selected.<TYPE>.chat text.
     */
    private void setPlayerType(Player admin, Player target, PvPType type, int page) { SoundUtil.play(admin, config, type == PvPType.PVE ? "sounds.gui.pve" : "sounds.gui.pvp"); dataService.save(target.getUniqueId(), target.getName(), type).whenComplete((ignored, error) -> dataService.runSync(() -> { if (error != null) { MessageUtil.send(admin, messages(), "commands.storage-error"); return; } if (target.isOnline() && config.getBoolean("selection.close-target-inventory-on-admin-change", true)) target.closeInventory(); settingsMenu.openPlayerActions(admin, target, page); MessageUtil.send(admin, messages(), type == PvPType.PVE ? "commands.player-set-pve" : "commands.player-set-pvp", "{player}", target.getName()); if (target.isOnline() && config.getBoolean("selection.notify-player-on-admin-change", true)) MessageUtil.send(target, messages(), type == PvPType.PVE ? "selected.PVE.chat" : "selected.PVP.chat"); })); }
    /**
     * The UUID and name are captured before the async reset, so the admin's message uses that name
     * even if the target leaves meanwhile. An online target is shown the choice menu again right
     * after the reset.
     */
    private void resetPlayer(Player admin, Player target, int page) { SoundUtil.play(admin, config, "sounds.gui.reset"); UUID uuid = target.getUniqueId(); String name = target.getName(); dataService.reset(uuid).whenComplete((ignored, error) -> dataService.runSync(() -> { if (error != null) { MessageUtil.send(admin, messages(), "commands.storage-error"); return; } if (target.isOnline()) { choiceMenu.open(target); if (config.getBoolean("selection.notify-player-on-admin-reset", true)) MessageUtil.send(target, messages(), "commands.player-reset-target"); } settingsMenu.openPlayerActions(admin, target, page); MessageUtil.send(admin, messages(), "commands.player-reset", "{player}", name); })); }
    /**
     * Unlike set and reset, cycling the animation returns its new value directly, with no storage
     * future, so the page is redrawn at once.
     */
    private void cyclePlayerAnimation(Player admin, Player target, int page) { SoundUtil.play(admin, config, "sounds.gui.toggle"); ParticleAnimationType next = dataService.cycleParticleAnimation(target.getUniqueId()); settingsMenu.openPlayerActions(admin, target, page); MessageUtil.send(admin, messages(), "commands.animation-changed", "{player}", target.getName(), "{animation}", settingsMenu.animationName(next)); }

    /**
     * The language file is looked up on every call, so a language change made from the settings
     * applies to the very next message.
     */
    private FileConfiguration messages() { return languageManager.current(); }
    /**
     * A shift click is refused whatever its action, and number-key and off-hand clicks are refused
     * by click type as well as by action.
     */
    private boolean isBlockedClick(InventoryClickEvent event) { return event.getAction() == InventoryAction.MOVE_TO_OTHER_INVENTORY || event.getAction() == InventoryAction.HOTBAR_SWAP || event.getAction() == InventoryAction.COLLECT_TO_CURSOR || event.getClick() == ClickType.NUMBER_KEY || event.getClick() == ClickType.SWAP_OFFHAND || event.getClick().isShiftClick(); }
    /**
     * The pending mark is removed before saving, so the inventory close in the callback does not
     * trigger onClose's reopen. If the player has left when the callback runs, nothing further
     * happens. On a failed save, the pending mark is restored, an error is sent, and the menu may
     * reopen. On success, the menu closes, then effects play and the selection messages are sent.
     */
    private void confirmChoice(Player player, PvPType choice) { UUID uuid = player.getUniqueId(); dataService.removePending(uuid); dataService.save(player, choice).whenComplete((ignored, throwable) -> dataService.runSync(() -> { if (!player.isOnline()) return; if (throwable != null) { dataService.markPending(uuid); MessageUtil.send(player, messages(), "errors.save-failed"); if (config.getBoolean("selection.retry-menu-on-save-fail", true)) choiceMenu.open(player); return; } player.closeInventory(); EffectUtil.playSelected(player, choice, config); sendSelected(player, choice); })); }
    /**
     * Title times in the config are in ticks and are multiplied by 50 to get milliseconds. With
     * the defaults, fade-in is 10 × 50 = 500 ms, stay is 2500 ms and fade-out is 1000 ms. A
     * missing title falls back to the enum name and a missing subtitle to empty text.
     */
    private void sendSelected(Player player, PvPType choice) { String path = "selected." + choice.name(); if (config.getBoolean("selection.show-title", true)) { String title = messages().getString(path + ".title", choice.name()); String subtitle = messages().getString(path + ".subtitle", ""); player.showTitle(Title.title(ColorUtil.component(title), ColorUtil.component(subtitle), Title.Times.times(Duration.ofMillis(config.getInt("title.fade-in", 10) * 50L), Duration.ofMillis(config.getInt("title.stay", 50) * 50L), Duration.ofMillis(config.getInt("title.fade-out", 20) * 50L)))); } if (config.getBoolean("selection.send-chat-message", true)) MessageUtil.send(player, messages(), path + ".chat"); }
}
