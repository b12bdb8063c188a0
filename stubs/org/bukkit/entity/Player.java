// Stand-in for Paper's Player: a player on the stand-in server, who sees what reaches them as printed lines.
package org.bukkit.entity;

import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.title.Title;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public final class Player implements HumanEntity, CommandSender, OfflinePlayer {
    private static final World WORLD = new World();

    private final String name;
    private final UUID uuid;
    private final boolean op;
    private final Set<String> permissions;
    private final Inventory own = new Inventory(null, 36, "Inventory");
    private Inventory open;
    private boolean online = true;

    public Player(String name, UUID uuid, boolean op, Set<String> permissions) {
        this.name = name;
        this.uuid = uuid;
        this.op = op;
        this.permissions = permissions;
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean hasPermission(String permission) {
        return permissions.contains(permission) || Server.current().grantsByDefault(permission, op);
    }

    public boolean isOnline() {
        return online;
    }

    public void quit() {
        online = false;
    }

    /**
     * Always one fixed point, unlike Bukkit, which gives where the player stands.
     */
    public Location getLocation() {
        return new Location(0, 64, 0);
    }

    public World getWorld() {
        return WORLD;
    }

    @Override
    public void sendMessage(Component message) {
        say("chat: " + Server.plain(message));
    }

    @Override
    public void showTitle(Title title) {
        say("title: " + Server.plain(title.title()) + " / " + Server.plain(title.subtitle()));
    }

    /**
     * Location, volume and pitch are ignored; only the sound's name is printed.
     */
    public void playSound(Location location, String sound, float volume, float pitch) {
        say("sound: " + sound);
    }

    /**
     * With no menu open, the top inventory is the player's own.
     */
    public InventoryView getOpenInventory() {
        return new InventoryView(this, open == null ? own : open, own);
    }

    public void openInventory(Inventory inventory) {
        closeInventory();
        open = inventory;
        say("opened: " + ChatColor.stripColor(inventory.getTitle()));
    }

    public void closeInventory() {
        if (open == null) {
            return;
        }
        Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(getOpenInventory()));
        say("closed: " + ChatColor.stripColor(open.getTitle()));
        open = null;
    }

    public void updateInventory() {
        // The stand-in has no client to resend the inventory to.
    }

    private void say(String text) {
        Server.print("[" + name + "] " + text);
    }
}
