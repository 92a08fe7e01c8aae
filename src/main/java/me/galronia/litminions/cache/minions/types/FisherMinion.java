/*
 * Runs a fishing minion that produces one random fish per action tick whenever water is found near
 * it. The constructor loads ignores, runs the start step, and schedules action, arm and optional
 * talk timers. doAction calls isWaterNearby to scan a box of blocks around the minion.
 * getFishItemStack then picks the fish, which goes to addItems and also names the experience
 * entry.
 */
package me.galronia.litminions.cache.minions.types;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Random;
import java.util.UUID;

import me.galronia.litminions.LitMinions;
import me.galronia.litminions.cache.minions.Minion;
import me.galronia.litminions.utils.MinionFace;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitRunnable;

public class FisherMinion extends Minion {

    /**
     * Horizontal search reach, used for both the X and the Z axis.
     */
    int xRange = 8;
    /**
     * Vertical search reach above and below the minion.
     */
    int yRange = 4;
    public FisherMinion(UUID ownerUUID, double x, double y, double z, String world, MinionFace minionFace, double chestX, double chestY, double chestZ, String chestWorld, int stat, int level, int hunger) {
        super(ownerUUID, x, y, z, world, minionFace, chestX, chestY, chestZ, chestWorld, stat, level, hunger);
        createIgnores();
        onStartTask();
        onRepeatTask();
    }

    @Override
    public void onStartTask() {
        super.onStartTask();
        assignTickAction(getIdentifier());
    }

    @Override
    public void onRepeatTask() {
        Plugin instance = LitMinions.getInstance();

        actionTask = new BukkitRunnable() {

            @Override
            public void run() {
                doAction();
            }
        }.runTaskTimer(instance, getStartTick() + actionPerTick, actionPerTick);


        moveTask = new BukkitRunnable() {

            @Override
            public void run() {
                moveArm();
            }
        }.runTaskTimer(instance, movePerTick, movePerTick);



        if(!instance.getConfig().getBoolean("DisableMinionTalk", false)) {
            talkTask = new BukkitRunnable() {
                @Override
                public void run() {
                    talk();
                }
            }.runTaskTimer(instance, getStartTick() + talkPerTick, talkPerTick);
        }
    }

    @Override
    public void onDisableTask() {
        getActionTask().cancel();
        cancelTalkTask();
        getMoveTask().cancel();
    }

    @Override
    public String getIdentifier() {
        return "fisher";
    }

    public void doAction() {
        if(isLoaded()) {
            if(isOnlineCheck()) {
                if(getHunger() != 0) {
                    // At most one fish is caught per run, so hunger drops by one on each
                    // successful run and stays the same when no water is found.
                    boolean caught = false;
                    if(isWaterNearby()) {
                        setStat(getStat() + 1);
                        Collection<ItemStack> items = new ArrayList<>();
                        // The fish is made once and used both as the stored item and, through its
                        // material name, as the experience key.
                        ItemStack fishItemStack = getFishItemStack();
                        items.add(fishItemStack);
                        addItems(items);
                        addExp(fishItemStack.getType().name());
                        caught = true;
                    }

                    if(caught)
                        setHunger(getHunger() - 1);
                }
            }
        }
    }

    public ItemStack getFishItemStack() {
        try {
            Random random = new Random();
            // nextInt(4) returns 0 to 3 with equal chance, so each of the four fish comes out
            // about a quarter of the time.
            int type = random.nextInt(4);
            if(type == 0) {
                return new ItemStack(Material.COD);
            } else if(type == 1) {
                return new ItemStack(Material.SALMON);
            } else if(type == 2) {
                return new ItemStack(Material.TROPICAL_FISH);
            } else {
                return new ItemStack(Material.PUFFERFISH);
            }
        } catch (Exception e) {
            // If building the stack throws an Exception, a legacy raw fish item is returned
            // instead.
            return new ItemStack(Material.LEGACY_RAW_FISH);
        }

    }

    /**
     * Scans from -8 to 8 in X and Z and from -4 to 4 in Y around the minion's block, 17 by 17 by 9
     * = 2601 blocks at most, and returns true at the first water block.
     */
    public boolean isWaterNearby() {
        int originX = this.getLocation().getBlockX();
        int originY = this.getLocation().getBlockY();
        int originZ = this.getLocation().getBlockZ();

        for(int x = -xRange; x <= xRange; x++) {
            for(int z = -xRange; z <= xRange; z++) {
                for(int y = -yRange; y <= yRange; y++) {

                    // The world is looked up by the name stored on the minion for every block
                    // checked.
                    Block blockAt = Bukkit.getWorld(this.getWorld()).getBlockAt(originX + x, originY + y, originZ + z);

                    if(blockAt.getType().equals(Material.WATER)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }


}
