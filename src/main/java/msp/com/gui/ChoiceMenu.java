/*
 * Builds the inventory menu where a player picks PVE or PVP and then confirms. open fills every
 * slot with a filler item, then places two choice buttons and a confirm button at slots read from
 * config, and tags the inventory with a MenuHolder recording the menu type and current selection.
 * clicked, isConfirm and updateConfirm reuse the same slot keys and defaults, so a clicked slot
 * maps back to a button and the confirm button can be redrawn in place. Item look comes from
 * config, item text from the current language file.
 */
package msp.com.gui;

import java.util.List;

import msp.com.LanguageManager;
import msp.com.PvPType;
import msp.com.util.ColorUtil;
import msp.com.util.ItemBuilder;
import msp.com.util.SoundUtil;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public final class ChoiceMenu {

    private final FileConfiguration config;
    private final LanguageManager languageManager;

    public ChoiceMenu(FileConfiguration config, LanguageManager languageManager) {
        this.config = config;
        this.languageManager = languageManager;
    }

    public void open(Player player) {
        open(player, null);
    }

    /**
     * selected may be null, which draws the locked confirm button; the holder stores the same
     * value.
     */
    public void open(Player player, PvPType selected) {
        FileConfiguration lang = lang();
        // The size defaults to 45; Bukkit requires a multiple of 9 for chest inventories.
        Inventory inventory = Bukkit.createInventory(new MenuHolder(MenuType.CHOICE, selected),
                config.getInt("gui.choice.size", 45),
                ColorUtil.color(lang.getString("gui.choice.title", "Choose play style")));

        // Filler goes in first so the three buttons set afterwards overwrite it in their slots.
        fill(inventory, "gui.choice.filler");
        inventory.setItem(config.getInt("gui.choice.pve.slot", 20), ItemBuilder.fromConfig(config.getConfigurationSection("gui.choice.pve"), lang.getConfigurationSection("gui.choice.pve")));
        inventory.setItem(config.getInt("gui.choice.pvp.slot", 24), ItemBuilder.fromConfig(config.getConfigurationSection("gui.choice.pvp"), lang.getConfigurationSection("gui.choice.pvp")));
        inventory.setItem(config.getInt("gui.choice.confirm.slot", 22), confirmItem(selected));

        player.openInventory(inventory);
        SoundUtil.play(player, config, "sounds.gui.open");
    }

    /**
     * Returns null for any slot that is neither choice button; the defaults 20 and 24 must stay
     * equal to those used in open.
     */
    public PvPType clicked(int slot) {
        if (slot == config.getInt("gui.choice.pve.slot", 20)) {
            return PvPType.PVE;
        }
        if (slot == config.getInt("gui.choice.pvp.slot", 24)) {
            return PvPType.PVP;
        }
        return null;
    }

    public boolean isConfirm(int slot) {
        return slot == config.getInt("gui.choice.confirm.slot", 22);
    }

    public void updateConfirm(Inventory inventory, PvPType selected) {
        inventory.setItem(config.getInt("gui.choice.confirm.slot", 22), confirmItem(selected));
    }

    private ItemStack confirmItem(PvPType selected) {
        FileConfiguration lang = lang();
        // A null selection uses the locked entry and any selection the ready entry, with config
        // giving the item and the language file the text under the same path.
        String path = selected == null ? "gui.choice.confirm.locked" : "gui.choice.confirm.ready";
        ConfigurationSection itemSection = config.getConfigurationSection(path);
        ConfigurationSection textSection = lang.getConfigurationSection(path);
        // Without a config section for that path, a built-in barrier or lime concrete item is
        // used, named from the language file or a default.
        if (itemSection == null) {
            ItemStack item = new ItemStack(selected == null ? Material.BARRIER : Material.LIME_CONCRETE);
            ItemMeta meta = item.getItemMeta();
            if (meta != null) {
                meta.displayName(ColorUtil.itemComponent(selected == null
                        ? lang.getString("gui.choice.confirm.locked.name", "#FF3333&lChoose a mode first")
                        : lang.getString("gui.choice.confirm.ready.name", "#55FF55&lConfirm selection")));
                meta.addItemFlags(ItemFlag.values());
                item.setItemMeta(meta);
            }
            return item;
        }

        ItemStack item = ItemBuilder.fromConfig(itemSection, textSection);
        ItemMeta meta = item.getItemMeta();
        // When the language has text for the path, its name and lore replace what ItemBuilder set,
        // with {choice} filled in, e.g. "Confirm {choice}" becomes "Confirm #FF3333PVP" for PVP.
        // Lore is replaced only when the list is non-empty.
        if (meta != null && textSection != null) {
            String choice = selected == null ? lang.getString("gui.choice.confirm.no-choice", "not selected") : coloredChoice(selected);
            meta.displayName(ColorUtil.itemComponent(textSection.getString("name", "").replace("{choice}", choice)));
            List<String> lore = textSection.getStringList("lore").stream().map(line -> line.replace("{choice}", choice)).toList();
            if (!lore.isEmpty()) {
                meta.lore(ColorUtil.itemComponents(lore));
            }
            meta.addItemFlags(ItemFlag.values());
            item.setItemMeta(meta);
        }
        return item;
    }

    /**
     * Any value other than PVE is shown as PVP.
     */
    private String coloredChoice(PvPType type) {
        return type == PvPType.PVE ? "#FFD447PVE" : "#FF3333PVP";
    }

    private FileConfiguration lang() {
        return languageManager.current();
    }

    private void fill(Inventory inventory, String path) {
        FileConfiguration lang = lang();
        // Skipped when enabled is false; an unknown material name falls back to gray stained glass
        // pane, and the default name is a single space.
        if (!config.getBoolean(path + ".enabled", true)) {
            return;
        }
        Material material = Material.matchMaterial(config.getString(path + ".material", "GRAY_STAINED_GLASS_PANE"));
        if (material == null) {
            material = Material.GRAY_STAINED_GLASS_PANE;
        }
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.displayName(ColorUtil.itemComponent(lang.getString(path + ".name", " ")));
            item.setItemMeta(meta);
        }
        for (int i = 0; i < inventory.getSize(); i++) {
            inventory.setItem(i, item);
        }
    }
}
