package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

import standin.StandInPluginManager;

/**
 * Stand-in for Bukkit's Player: an online player with an inventory, an open view, permissions,
 * and the messages and sounds that were sent to it. Its id is the offline-mode id of its name.
 */
public class Player extends HumanEntity implements OfflinePlayer, CommandSender, InventoryHolder {
    private final String name;
    private final PlayerInventory inventory = new PlayerInventory(this);
    private final InventoryView defaultView;
    private InventoryView openView;
    private final Set<String> permissions = new HashSet<>();
    private final List<String> messages = new ArrayList<>();
    private final List<Sound> sounds = new ArrayList<>();
    private boolean op, sneaking;
    private int totalExperience;
    private float lastPitch;

    public Player(String name, Location location) {
        super(offlineId(name), EntityType.PLAYER, location);
        this.name = name;
        this.defaultView = new InventoryView(new Inventory(this, 5, "Crafting", InventoryType.CRAFTING), inventory, this, "Crafting");
        this.openView = defaultView;
    }

    /** The id an offline-mode server gives this name. */
    public static UUID offlineId(String name) { return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()); }

    @Override public String getName() { return name; }
    /**
     * This stub always gives true, unlike Bukkit, where it turns false once the player has left.
     */
    @Override public boolean isOnline() { return true; }
    public PlayerInventory getInventory() { return inventory; }
    public InventoryView getOpenInventory() { return openView; }

    /**
     * This stub fires no InventoryOpenEvent, unlike Bukkit, where a listener can cancel the
     * opening.
     */
    public InventoryView openInventory(Inventory top) {
        if (openView != defaultView) closeInventory();
        openView = new InventoryView(top, inventory, this, top.getTitle());
        return openView;
    }

    public void closeInventory() {
        if (openView == defaultView) return;
        InventoryView closing = openView;
        openView = defaultView;
        Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(closing));
    }

    @Override public void sendMessage(String message) { messages.add(message); }
    /** Everything sent to this player, oldest first. */
    public List<String> getMessages() { return messages; }
    public List<Sound> getHeardSounds() { return sounds; }
    /** Granted to this player, or held by its plugin.yml default, as on a server. */
    @Override public boolean hasPermission(String permission) {
        return permissions.contains(permission) || ((StandInPluginManager) Bukkit.getPluginManager()).hasDefaultPermission(permission, op);
    }
    /** Grants a permission, as a permissions plug-in would. */
    public void addPermission(String permission) { permissions.add(permission); }
    @Override public boolean isOp() { return op; }
    public void setOp(boolean op) { this.op = op; }
    public boolean isSneaking() { return sneaking; }
    public void setSneaking(boolean sneaking) { this.sneaking = sneaking; }
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        sounds.add(sound);
        lastPitch = pitch;
    }
    public float getLastPitch() { return lastPitch; }
    public void giveExp(int amount) { totalExperience += amount; }
    public int getTotalExperience() { return totalExperience; }
    public boolean performCommand(String command) { return Bukkit.getServer().dispatchCommand(this, command); }
}
