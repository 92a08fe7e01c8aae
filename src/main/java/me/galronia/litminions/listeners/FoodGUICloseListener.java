package me.galronia.litminions.listeners;

import me.galronia.litminions.LitMinions;
import me.galronia.litminions.cache.minions.Minion;
import me.galronia.litminions.handlers.DataHandler;
import me.galronia.litminions.handlers.SoundHandler;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Turns the foods left in the feed food window into hunger for the selected minion, up to the
 * hunger of its level, and gives the rest back to the player.
 */
public class FoodGUICloseListener implements Listener {

    @EventHandler
    public void onFoodGUIClose(InventoryCloseEvent e) {
        DataHandler dataHandler = LitMinions.getDataHandler();
        // The title is built the same way FeedFoodGUI builds it.
        String title = dataHandler.updateColors(dataHandler.getGuiString("feed_food.name").replace("&", "§"));
        if (!e.getView().getTitle().equalsIgnoreCase(title)) return;

        Player p = (Player) e.getPlayer();
        Minion minion = LitMinions.getMinionHandler().getPlayerMinionHashMap().get(p);
        // With no selected minion maxHunger is 0, nothing is eaten and every item goes back to the
        // player.
        int maxHunger = minion == null ? 0 : dataHandler.getMinionsYaml(minion.getIdentifier()).getInt("Levels." + minion.getLevel() + ".Hunger");
        int eaten = 0;

        for (ItemStack item : e.getInventory()) {
            if (item == null) continue;
            // Each food is worth its Foods entry in the config; anything else is not eaten.
            int value = LitMinions.getInstance().getConfig().getInt("Foods." + item.getType().name(), 0);
            // Example: hunger 90, max 100, food worth 20: one item is eaten, hunger becomes 100
            // and the rest of the stack is returned.
            while (minion != null && value > 0 && item.getAmount() > 0 && minion.getHunger() < maxHunger) {
                // Capped at maxHunger, so the last food eaten can be worth more than the hunger it
                // adds.
                minion.setHunger(Math.min(maxHunger, minion.getHunger() + value));
                item.setAmount(item.getAmount() - 1);
                eaten++;
            }

            if (item.getAmount() > 0) {
                // Whatever does not fit the player's inventory drops at the player's feet.
                for (ItemStack leftover : p.getInventory().addItem(item.clone()).values()) {
                    p.getWorld().dropItemNaturally(p.getLocation(), leftover);
                }
                // Zeroed so the closing window holds nothing and no item is given back twice.
                item.setAmount(0);
            }
        }

        if (eaten > 0) {
            // minion is not null here, since eaten only grows when a minion was found.
            String message = dataHandler.getLangString("FedWithFood").replace("%hunger%", minion.getHunger() + "");
            p.sendMessage(dataHandler.getPrefix() + message);
            SoundHandler.sendSoundToPlayer(p, LitMinions.getInstance().getConfig().getString("FedSuccessfully"));
        }
    }
}
