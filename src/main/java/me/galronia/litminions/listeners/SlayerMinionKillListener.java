/*
 * Moves the drops of mobs linked to a minion into that minion's storage. A mob is linked by
 * LitMinions metadata that holds the minion's UUID. On death the minion is looked up, given the
 * non-empty drops and experience keyed by the entity type name, and the world drops are cleared.
 * The constructor separately works out the largest slayer range in the config when the listener is
 * created.
 */
package me.galronia.litminions.listeners;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import me.galronia.litminions.LitMinions;
import me.galronia.litminions.cache.minions.Minion;
import me.galronia.litminions.handlers.DataHandler;
import me.galronia.litminions.handlers.MinionHandler;

import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;

public class SlayerMinionKillListener implements Listener {

    int maxRange = 0;

    //Finds the largest range configured for the slayer minion levels
    public SlayerMinionKillListener(){
        DataHandler dataHandler = LitMinions.getDataHandler();
        Set<String> keys = dataHandler.getMinionsYaml("slayer").getConfigurationSection("Levels").getKeys(false);

        for (String level : keys) {
            String rangeString = dataHandler.getMinionsYaml("slayer").getString("Levels."+level+".Range");

            // A range without an x always counts as 1, so only the width-by-depth form can raise
            // the maximum; 3x5 gives 5. A part that is not a number makes parseInt throw
            // NumberFormatException.
            int range = 1;

            if (rangeString.contains("x")) {
                String[] rangesString = rangeString.split("x");

                for (String rStr : rangesString) {
                    if (Integer.parseInt(rStr) > maxRange) {
                        maxRange = Integer.parseInt(rStr);
                    }
                }
            } else {
                if (range > maxRange)
                    maxRange = range;
            }
        }

        // Any maximum under 4 becomes 16; levels of 2x2 and 3x3 give 3, which ends as 16.
        if (maxRange < 4) {
            maxRange = 16;
        }
    }

    //Moves the drops of entities killed by a slayer minion into its storage
    @EventHandler
    public void slayerMinionKillEvent(EntityDeathEvent e) {
        Entity entity = e.getEntity();
        MinionHandler minionHandler = LitMinions.getMinionHandler();

        //Check if the dead entity has metadata
        if (entity.hasMetadata("LitMinions")) {
            String minionID = entity.getMetadata("LitMinions").get(0).asString();


            //Find the minion with specific ID

            Minion minion = minionHandler.getMinionWithUUID(minionID);
            if (minion == null) return;

            List<ItemStack> itemList = new ArrayList<>();
            // The drops are copied into a new list because the event's own list is cleared at the
            // end.
            List<ItemStack> deadItems = new ArrayList<>(e.getDrops());

            for (ItemStack item : deadItems) {
                if (item == null) continue;
                if (item.getType().equals(Material.AIR)) continue;
                if (item.getAmount() <= 0) continue;
                itemList.add(item);
            }

            minion.addItems(itemList);
            minion.addExp(entity.getType().name());

            e.getDrops().clear();
        }
    }
}
