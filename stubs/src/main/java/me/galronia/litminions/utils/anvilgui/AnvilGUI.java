package me.galronia.litminions.utils.anvilgui;

import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;

/**
 * Stand-in for the AnvilGUI library, which the plug-in shades but no registry serves: an anvil
 * window whose output slot (2) holds the left item renamed to what the player typed. Clicks call
 * back onClick and run the actions it returns; closing calls back onClose.
 */
public class AnvilGUI implements Listener {
    private final Player player;
    private final Inventory inventory;
    private final Consumer<StateSnapshot> closeListener;
    private final BiFunction<Integer, StateSnapshot, List<ResponseAction>> clickHandler;

    private AnvilGUI(Builder b, Player player) {
        this.player = player;
        this.closeListener = b.closeListener;
        this.clickHandler = b.clickHandler;
        this.inventory = new Inventory(null, 3, b.title, InventoryType.ANVIL);
        ItemStack left = b.itemLeft.clone();
        ItemMeta meta = left.getItemMeta();
        meta.setDisplayName(b.text);
        left.setItemMeta(meta);
        inventory.setItem(0, left);
        // Nothing here rewrites the output slot as the player types, unlike AnvilGUI, so snapshots
        // report the builder's text unless slot 2 is changed elsewhere.
        inventory.setItem(2, left);
        Bukkit.getPluginManager().registerEvents(this, b.plugin);
        player.openInventory(inventory);
    }

    public Inventory getInventory() { return inventory; }

    public void closeInventory() { player.closeInventory(); }

    private StateSnapshot snapshot() {
        ItemStack output = inventory.getItem(2);
        return new StateSnapshot(output == null ? "" : output.getItemMeta().getDisplayName(), player);
    }

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        if (event.getInventory() != inventory) return;
        event.setCancelled(true);
        if (clickHandler == null) return;
        for (ResponseAction action : clickHandler.apply(event.getRawSlot(), snapshot())) action.accept(this, player);
    }

    @EventHandler
    public void onClose(InventoryCloseEvent event) {
        if (event.getInventory() != inventory) return;
        HandlerList.unregisterAll(this);
        if (closeListener != null) closeListener.accept(snapshot());
    }

    /** What the window holds when a click or the close happens. */
    public static class StateSnapshot {
        private final String text;
        private final Player player;

        public StateSnapshot(String text, Player player) { this.text = text; this.player = player; }

        public String getText() { return text; }
        public Player getPlayer() { return player; }
    }

    @FunctionalInterface
    public interface ResponseAction {
        void accept(AnvilGUI gui, Player player);

        static ResponseAction close() { return (gui, player) -> gui.closeInventory(); }
    }

    public static class Builder {
        private Consumer<StateSnapshot> closeListener;
        private BiFunction<Integer, StateSnapshot, List<ResponseAction>> clickHandler;
        private String text = "", title = "Repair & Name";
        private ItemStack itemLeft;
        private Plugin plugin;

        public Builder onClose(Consumer<StateSnapshot> listener) { this.closeListener = listener; return this; }
        public Builder onClick(BiFunction<Integer, StateSnapshot, List<ResponseAction>> handler) { this.clickHandler = handler; return this; }
        public Builder text(String text) { this.text = text; return this; }
        public Builder itemLeft(ItemStack item) { this.itemLeft = item; return this; }
        public Builder title(String title) { this.title = title; return this; }
        public Builder plugin(Plugin plugin) { this.plugin = plugin; return this; }
        public AnvilGUI open(Player player) { return new AnvilGUI(this, player); }
    }
}
