// Stand-in for Bukkit's InventoryAction.
package org.bukkit.event.inventory;

public enum InventoryAction {
    PICKUP_ALL,
    MOVE_TO_OTHER_INVENTORY,
    HOTBAR_SWAP,
    COLLECT_TO_CURSOR
}
