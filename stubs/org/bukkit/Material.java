// Stand-in for Bukkit's Material: the materials that the plugin's menus and config.yml name.
package org.bukkit;

import java.util.Locale;

public enum Material {
    ARROW,
    BARRIER,
    BLAZE_POWDER,
    BOOK,
    COMPARATOR,
    DIAMOND_SWORD,
    GRAY_DYE,
    GRAY_STAINED_GLASS_PANE,
    LIME_CONCRETE,
    LIME_DYE,
    PAPER,
    PLAYER_HEAD,
    SHIELD,
    TNT;

    /**
     * Matches a name in any case, with or without the minecraft: namespace; null when none matches.
     */
    public static Material matchMaterial(String name) {
        try {
            return valueOf(name.toUpperCase(Locale.ROOT).replaceFirst("^MINECRAFT:", "").replace(' ', '_'));
        } catch (IllegalArgumentException exception) {
            return null;
        }
    }
}
