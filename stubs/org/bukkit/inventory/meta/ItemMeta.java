// Stand-in for Paper's ItemMeta: an item's name, lore and flags, as Adventure components.
package org.bukkit.inventory.meta;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import net.kyori.adventure.text.Component;

import org.bukkit.Server;
import org.bukkit.inventory.ItemFlag;

public final class ItemMeta {
    private final Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
    private Component displayName;
    private List<Component> lore = List.of();

    public void displayName(Component displayName) {
        this.displayName = displayName;
    }

    public void lore(List<Component> lore) {
        this.lore = lore;
    }

    public void addItemFlags(ItemFlag... itemFlags) {
        flags.addAll(List.of(itemFlags));
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(displayName == null ? "" : " \"" + Server.plain(displayName) + "\"");
        lore.forEach(line -> text.append(" | ").append(Server.plain(line)));
        return text.toString();
    }
}
