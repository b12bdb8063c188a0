package msp.com.util;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public final class ItemBuilder {
    private ItemBuilder() {
    }

    /**
     * The material comes from the config section and the name and lore from the language section; either may be
     * null. A missing or unknown material gives paper.
     */
    public static ItemStack fromConfig(ConfigurationSection itemSection, ConfigurationSection textSection) {
        Material material = itemSection == null ? null : Material.matchMaterial(itemSection.getString("material", ""));
        return item(material == null ? Material.PAPER : material,
                textSection == null ? null : textSection.getString("name"),
                textSection == null ? List.of() : textSection.getStringList("lore"));
    }

    /**
     * A null name leaves the item's own name; attributes are hidden.
     */
    public static ItemStack item(Material material, String name, List<String> lore) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            if (name != null) {
                meta.displayName(ColorUtil.itemComponent(name));
            }
            meta.lore(ColorUtil.itemComponents(lore));
            meta.addItemFlags(ItemFlag.values());
            item.setItemMeta(meta);
        }
        return item;
    }
}
