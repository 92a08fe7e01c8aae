package me.galronia.litminions.listeners;

import me.galronia.litminions.LitMinions;
import me.galronia.litminions.cache.minions.Minion;
import me.galronia.litminions.handlers.DataHandler;
import me.galronia.litminions.handlers.SoundHandler;

import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

/**
 * Links the chest a player right-clicks to the minion the player chose with the attach chest button.
 */
public class ClickChestListener implements Listener {

    @EventHandler
    public void onChestClick(PlayerInteractEvent e) {
        if (e.getAction() != Action.RIGHT_CLICK_BLOCK) return;

        Player p = e.getPlayer();
        // The pending link is keyed by player and set by the attach chest button in the minion
        // panel.
        Minion minion = MinionPanelListener.getSettingChestHash().get(p);
        Block block = e.getClickedBlock();
        // Clicks on anything but a chest leave the pending link in place.
        if (minion == null || block == null || !(block.getState() instanceof Chest)) return;

        // Cancelled so the click only links the chest and does not also open it.
        e.setCancelled(true);
        // Removed before linking, so one button press links exactly one chest.
        MinionPanelListener.getSettingChestHash().remove(p);
        // Only the location is stored, not the chest state.
        minion.setChest(block.getLocation());

        DataHandler dataHandler = LitMinions.getDataHandler();
        p.sendMessage(dataHandler.getPrefix() + dataHandler.getLangString("ChestLinked"));
        SoundHandler.sendSoundToPlayer(p, LitMinions.getInstance().getConfig().getString("ChestLinkedSound"));
    }
}
