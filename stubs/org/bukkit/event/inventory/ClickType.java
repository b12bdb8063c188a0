// Stand-in for Bukkit's ClickType.
package org.bukkit.event.inventory;

public enum ClickType {
    LEFT,
    SHIFT_LEFT,
    NUMBER_KEY,
    SWAP_OFFHAND;

    public boolean isShiftClick() {
        return this == SHIFT_LEFT;
    }
}
