package msp.com.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import msp.com.LanguageManager;
import msp.com.ParticleAnimationType;
import msp.com.PlayerDataService;
import msp.com.PvPType;
import msp.com.util.ColorUtil;
import msp.com.util.ItemBuilder;
import msp.com.util.MessageUtil;
import msp.com.util.SoundUtil;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The admin menu. Slots and materials are fixed here, texts come from the current language file, and every setting
 * is read from and saved to config.yml, so a change acts at once. The close slots are the ones MenuListener checks.
 */
public final class SettingsMenu {
    private static final int PLAYERS = 10;
    private static final int CHOICE_SETTINGS = 11;
    private static final int PVE_MODE = 12;
    private static final int PVP_MODE = 13;
    private static final int PARTICLES = 14;
    private static final int PARTICLE_ANIMATION = 15;
    private static final int LANGUAGE = 16;
    private static final int PVE_EFFECTS = 19;
    private static final int PVP_EFFECTS = 20;
    private static final int PVP_SOUND = 21;
    private static final int SOUNDS = 22;
    private static final int PENDING_PROTECTION = 23;
    private static final int BYPASS_PERMISSION = 24;
    private static final int ADMIN_CHANGE_NOTIFY = 25;
    private static final int ADMIN_RESET_NOTIFY = 28;
    private static final int CLOSE_AFTER_ADMIN_ACTION = 29;
    private static final int PVP_CHOICE_SOUND = 30;
    private static final int STATS = 31;
    private static final int OPEN_ON_JOIN = 10;
    private static final int CONFIRMATION = 11;
    private static final int REOPEN = 12;
    private static final int TITLE = 13;
    private static final int CHAT_MESSAGE = 14;
    private static final int RETRY_SAVE_FAIL = 15;
    private static final int BACK = 36;
    private static final int PLAYERS_PER_PAGE = 45;
    private static final int PREVIOUS = 45;
    private static final int BACK_FROM_PLAYERS = 49;
    private static final int NEXT = 52;
    private static final int TARGET = 13;
    private static final int SET_PVE = 20;
    private static final int SET_PVP = 22;
    private static final int RESET = 24;
    private static final int CYCLE_ANIMATION = 31;

    private final JavaPlugin plugin;
    private final FileConfiguration config;
    private final LanguageManager languageManager;
    private final PlayerDataService dataService;

    public SettingsMenu(JavaPlugin plugin, FileConfiguration config, LanguageManager languageManager, PlayerDataService dataService) {
        this.plugin = plugin;
        this.config = config;
        this.languageManager = languageManager;
        this.dataService = dataService;
    }

    public void open(Player player) {
        open(player, true);
    }

    public void open(Player player, boolean playSound) {
        Inventory inventory = create(SettingsPage.MAIN, 54, 0, null, null, text("settings.menu"));
        inventory.setItem(PLAYERS, item(Material.PLAYER_HEAD, settingName("players")));
        inventory.setItem(CHOICE_SETTINGS, item(Material.COMPARATOR, settingName("choice-settings")));
        inventory.setItem(PVE_MODE, toggleItem(text("gui.choice.pve.name"), enabled(PvPType.PVE)));
        inventory.setItem(PVP_MODE, toggleItem(text("gui.choice.pvp.name"), enabled(PvPType.PVP)));
        inventory.setItem(PARTICLES, toggleItem("particles", "particles.enabled"));
        inventory.setItem(PARTICLE_ANIMATION, item(Material.BLAZE_POWDER, settingName("particle-animation") + ": "
                + animationName(ParticleAnimationType.fromName(config.getString("particles.animation")))));
        inventory.setItem(LANGUAGE, item(Material.BOOK, settingName("language") + ": " + languageName(languageManager.currentCode())));
        inventory.setItem(PVE_EFFECTS, toggleItem("pve-effects", "effects.selected.PVE.enabled"));
        inventory.setItem(PVP_EFFECTS, toggleItem("pvp-effects", "effects.selected.PVP.enabled"));
        inventory.setItem(PVP_SOUND, toggleItem("pvp-sound", "effects.selected.PVP.sound.enabled"));
        inventory.setItem(SOUNDS, toggleItem(settingName("sounds"), guiSoundsEnabled()));
        inventory.setItem(PENDING_PROTECTION, toggleItem("pending-protection", "restrictions.block-damage"));
        inventory.setItem(BYPASS_PERMISSION, toggleItem("bypass-permission", "selection.allow-bypass-permission"));
        inventory.setItem(ADMIN_CHANGE_NOTIFY, toggleItem("admin-change-notify", "selection.notify-player-on-admin-change"));
        inventory.setItem(ADMIN_RESET_NOTIFY, toggleItem("admin-reset-notify", "selection.notify-player-on-admin-reset"));
        inventory.setItem(CLOSE_AFTER_ADMIN_ACTION, toggleItem("close-after-admin-action", "selection.close-target-inventory-on-admin-change"));
        inventory.setItem(PVP_CHOICE_SOUND, toggleItem("pvp-choice-sound", "selection.play-pvp-choice-sound"));
        inventory.setItem(STATS, item(Material.PAPER, settingName("stats")));
        inventory.setItem(49, item(Material.BARRIER, settingName("close")));
        player.openInventory(inventory);
        if (playSound) {
            SoundUtil.play(player, config, "sounds.gui.open");
        }
        refreshStats(player, inventory);
    }

    public void openChoiceSettings(Player player) {
        Inventory inventory = create(SettingsPage.CHOICE_SETTINGS, 45, 0, null, null, settingName("choice-settings"));
        inventory.setItem(OPEN_ON_JOIN, toggleItem("open-on-join", "selection.open-on-join"));
        inventory.setItem(CONFIRMATION, toggleItem("confirmation", "selection.require-confirmation"));
        inventory.setItem(REOPEN, toggleItem("reopen", "selection.reopen-on-close"));
        inventory.setItem(TITLE, toggleItem("title", "selection.show-title"));
        inventory.setItem(CHAT_MESSAGE, toggleItem("chat-message", "selection.send-chat-message"));
        inventory.setItem(RETRY_SAVE_FAIL, toggleItem("retry-save-fail", "selection.retry-menu-on-save-fail"));
        inventory.setItem(BACK, item(Material.ARROW, settingName("back")));
        inventory.setItem(44, item(Material.BARRIER, settingName("close")));
        player.openInventory(inventory);
    }

    /**
     * A page out of range is brought to the nearest one that exists.
     */
    public void openPlayers(Player player, int page) {
        List<Player> players = new ArrayList<>(Bukkit.getOnlinePlayers());
        int lastPage = Math.max(0, (players.size() - 1) / PLAYERS_PER_PAGE);
        int shown = Math.max(0, Math.min(page, lastPage));
        Inventory inventory = create(SettingsPage.PLAYERS, 54, shown, null, null, settingName("players") + " " + (shown + 1));
        List<Player> shownPlayers = players.subList(shown * PLAYERS_PER_PAGE, Math.min(players.size(), (shown + 1) * PLAYERS_PER_PAGE));
        for (int slot = 0; slot < shownPlayers.size(); slot++) {
            Player target = shownPlayers.get(slot);
            inventory.setItem(slot, ItemBuilder.item(Material.PLAYER_HEAD, target.getName(), List.of(choiceLine(target))));
        }
        inventory.setItem(PREVIOUS, item(Material.ARROW, settingName("previous")));
        inventory.setItem(BACK_FROM_PLAYERS, item(Material.ARROW, settingName("back")));
        inventory.setItem(NEXT, item(Material.ARROW, settingName("next")));
        inventory.setItem(53, item(Material.BARRIER, settingName("close")));
        player.openInventory(inventory);
    }

    public void openPlayerActions(Player admin, Player target, int page) {
        Inventory inventory = create(SettingsPage.PLAYER_ACTIONS, 45, page, target.getUniqueId(), target.getName(), target.getName());
        inventory.setItem(TARGET, ItemBuilder.item(Material.PLAYER_HEAD, target.getName(), List.of(choiceLine(target),
                settingName("particle-animation") + ": " + animationName(dataService.particleAnimation(target.getUniqueId())))));
        inventory.setItem(SET_PVE, item(Material.SHIELD, text("gui.choice.pve.name")));
        inventory.setItem(SET_PVP, item(Material.DIAMOND_SWORD, text("gui.choice.pvp.name")));
        inventory.setItem(RESET, item(Material.TNT, settingName("reset")));
        inventory.setItem(CYCLE_ANIMATION, item(Material.BLAZE_POWDER, settingName("particle-animation")));
        inventory.setItem(BACK, item(Material.ARROW, settingName("back")));
        inventory.setItem(44, item(Material.BARRIER, settingName("close")));
        admin.openInventory(inventory);
    }

    /**
     * Fills the stats item of an open main page with the stored counts once storage answers.
     */
    public void refreshStats(Player player, Inventory inventory) {
        dataService.stats().whenComplete((stats, throwable) -> dataService.runSync(() -> {
            if (throwable != null) {
                MessageUtil.send(player, lang(), "commands.storage-error");
                return;
            }
            String line = text("commands.stats").replace("{pve}", Long.toString(stats.pve()))
                    .replace("{pvp}", Long.toString(stats.pvp())).replace("{total}", Long.toString(stats.total()));
            inventory.setItem(STATS, ItemBuilder.item(Material.PAPER, settingName("stats"), List.of(line)));
        }));
    }

    public Player playerAt(int page, int slot) {
        List<Player> players = new ArrayList<>(Bukkit.getOnlinePlayers());
        int index = page * PLAYERS_PER_PAGE + slot;
        return isPlayerSlot(slot) && index < players.size() ? players.get(index) : null;
    }

    public boolean enabled(PvPType type) {
        return config.getBoolean("modes." + type.name() + ".enabled", true);
    }

    public boolean toggle(PvPType type) {
        return toggleBoolean("modes." + type.name() + ".enabled");
    }

    /**
     * Flips the boolean at path, saves config.yml and returns the new value.
     */
    public boolean toggleBoolean(String path) {
        boolean value = !config.getBoolean(path, true);
        config.set(path, value);
        plugin.saveConfig();
        return value;
    }

    /**
     * Turns every sound under sounds.gui off while any is on, otherwise all on.
     */
    public boolean toggleGuiSounds() {
        boolean value = !guiSoundsEnabled();
        for (String sound : config.getConfigurationSection("sounds.gui").getKeys(false)) {
            config.set("sounds.gui." + sound + ".enabled", value);
        }
        plugin.saveConfig();
        return value;
    }

    public ParticleAnimationType cycleGlobalParticleAnimation() {
        ParticleAnimationType next = ParticleAnimationType.fromName(config.getString("particles.animation")).next();
        config.set("particles.animation", next.name());
        plugin.saveConfig();
        return next;
    }

    public String cycleLanguage() {
        return languageManager.cycle();
    }

    public String settingName(String key) {
        return text("settings." + key);
    }

    public String stateName(boolean enabled) {
        return text(enabled ? "settings.on" : "settings.off");
    }

    public String animationName(ParticleAnimationType animation) {
        return lang().getString("settings.animations." + animation.name(), animation.name());
    }

    public String languageName(String code) {
        return languageManager.displayName(code);
    }

    public boolean isPlayers(int slot) {
        return slot == PLAYERS;
    }

    public boolean isChoiceSettings(int slot) {
        return slot == CHOICE_SETTINGS;
    }

    public boolean isTogglePve(int slot) {
        return slot == PVE_MODE;
    }

    public boolean isTogglePvp(int slot) {
        return slot == PVP_MODE;
    }

    public boolean isToggleParticles(int slot) {
        return slot == PARTICLES;
    }

    public boolean isParticleAnimation(int slot) {
        return slot == PARTICLE_ANIMATION;
    }

    public boolean isLanguage(int slot) {
        return slot == LANGUAGE;
    }

    public boolean isTogglePveEffects(int slot) {
        return slot == PVE_EFFECTS;
    }

    public boolean isTogglePvpEffects(int slot) {
        return slot == PVP_EFFECTS;
    }

    public boolean isTogglePvpSound(int slot) {
        return slot == PVP_SOUND;
    }

    public boolean isToggleSounds(int slot) {
        return slot == SOUNDS;
    }

    public boolean isTogglePendingProtection(int slot) {
        return slot == PENDING_PROTECTION;
    }

    public boolean isToggleBypassPermission(int slot) {
        return slot == BYPASS_PERMISSION;
    }

    public boolean isToggleAdminChangeNotify(int slot) {
        return slot == ADMIN_CHANGE_NOTIFY;
    }

    public boolean isToggleAdminResetNotify(int slot) {
        return slot == ADMIN_RESET_NOTIFY;
    }

    public boolean isToggleCloseAfterAdminAction(int slot) {
        return slot == CLOSE_AFTER_ADMIN_ACTION;
    }

    public boolean isTogglePvpChoiceSound(int slot) {
        return slot == PVP_CHOICE_SOUND;
    }

    public boolean isStats(int slot) {
        return slot == STATS;
    }

    public boolean isBackFromChoiceSettings(int slot) {
        return slot == BACK;
    }

    public boolean isToggleOpenOnJoin(int slot) {
        return slot == OPEN_ON_JOIN;
    }

    public boolean isToggleConfirmation(int slot) {
        return slot == CONFIRMATION;
    }

    public boolean isToggleReopen(int slot) {
        return slot == REOPEN;
    }

    public boolean isToggleTitle(int slot) {
        return slot == TITLE;
    }

    public boolean isToggleChatMessage(int slot) {
        return slot == CHAT_MESSAGE;
    }

    public boolean isToggleRetrySaveFail(int slot) {
        return slot == RETRY_SAVE_FAIL;
    }

    public boolean isBackFromPlayers(int slot) {
        return slot == BACK_FROM_PLAYERS;
    }

    public boolean isPrevious(int slot) {
        return slot == PREVIOUS;
    }

    public boolean isNext(int slot) {
        return slot == NEXT;
    }

    public boolean isPlayerSlot(int slot) {
        return slot >= 0 && slot < PLAYERS_PER_PAGE;
    }

    public boolean isBackFromActions(int slot) {
        return slot == BACK;
    }

    public boolean isSetPve(int slot) {
        return slot == SET_PVE;
    }

    public boolean isSetPvp(int slot) {
        return slot == SET_PVP;
    }

    public boolean isReset(int slot) {
        return slot == RESET;
    }

    public boolean isCycleAnimation(int slot) {
        return slot == CYCLE_ANIMATION;
    }

    private Inventory create(SettingsPage page, int size, int number, UUID targetUuid, String targetName, String title) {
        return Bukkit.createInventory(new MenuHolder(MenuType.SETTINGS, page, number, targetUuid, targetName), size, ColorUtil.color(title));
    }

    private String choiceLine(Player target) {
        return text("commands.status").replace("{player}", target.getName()).replace("{type}",
                dataService.getChoice(target.getUniqueId()).map(PvPType::name).orElse(text("gui.choice.confirm.no-choice")));
    }

    private ItemStack toggleItem(String key, String path) {
        return toggleItem(settingName(key), config.getBoolean(path, true));
    }

    private ItemStack toggleItem(String name, boolean enabled) {
        return item(enabled ? Material.LIME_DYE : Material.GRAY_DYE, name + ": " + stateName(enabled));
    }

    private ItemStack item(Material material, String name) {
        return ItemBuilder.item(material, name, List.of());
    }

    private boolean guiSoundsEnabled() {
        return config.getConfigurationSection("sounds.gui").getKeys(false).stream()
                .anyMatch(sound -> config.getBoolean("sounds.gui." + sound + ".enabled", true));
    }

    private String text(String path) {
        return lang().getString(path, path);
    }

    private FileConfiguration lang() {
        return languageManager.current();
    }
}
