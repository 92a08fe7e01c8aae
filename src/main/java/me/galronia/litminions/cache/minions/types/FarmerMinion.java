/*
 * Runs a farming minion that harvests ripe crops around it on a timer and keeps the soil under
 * them tilled. The constructor loads the ignore list, runs the start step, then schedules the
 * repeating tasks, and the soil is prepared once at that point. createIgnores therefore has to run
 * before onRepeatTask, because fixSoil reads getIgnores. Each action tick walks the square from
 * getFarmBlocks, replants grown crops by resetting their age, breaks pumpkins and melons, and
 * passes the drops to addItems.
 */
package me.galronia.litminions.cache.minions.types;

import java.util.ArrayList;
import java.util.UUID;

import me.galronia.litminions.LitMinions;
import me.galronia.litminions.cache.minions.Minion;
import me.galronia.litminions.utils.MinionFace;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.data.Ageable;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.type.Farmland;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitRunnable;

public class FarmerMinion extends Minion {

    public FarmerMinion(UUID ownerUUID, double x, double y, double z, String world, MinionFace minionFace, double chestX, double chestY, double chestZ, String chestWorld, int stat, int level, int hunger) {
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

        // The first action runs getStartTick() + actionPerTick ticks after scheduling, then every
        // actionPerTick ticks; the arm task has no start offset.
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



        // talkTask is only created while DisableMinionTalk is false (the default), so it can be
        // left unset; onDisableTask stops it through cancelTalkTask rather than cancelling it
        // directly like the other two.
        if(!instance.getConfig().getBoolean("DisableMinionTalk", false)) {
            talkTask = new BukkitRunnable() {
                @Override
                public void run() {
                    talk();
                }
            }.runTaskTimer(instance, getStartTick() + talkPerTick, talkPerTick);
        }


        // Soil is prepared once, here, rather than on a timer.
        fixSoil();
    }

    @Override
    public void onDisableTask() {
        getActionTask().cancel();
        cancelTalkTask();
        getMoveTask().cancel();
    }

    @Override
    public String getIdentifier() {
        return "farmer";
    }

    public void doAction() {
        if(isLoaded()) {
            if(isOnlineCheck()) {
                // A minion with zero hunger harvests nothing; otherwise hunger drops by one per
                // run that harvested anything, however many blocks were picked.
                if(getHunger() != 0) {
                    boolean consumed = false;

                    for (Block block : getFarmBlocks()) {
                        // Pumpkin and melon stems are Ageable too, but they are left growing;
                        // their fruit is taken by the branch below instead.
                        if(block.getBlockData() instanceof Ageable && !block.getType().equals(Material.PUMPKIN_STEM) && !block.getType().equals(Material.MELON_STEM)) {
                            Ageable ageable = (Ageable) block.getBlockData();

                            // Only fully grown crops are taken. The drops are read before
                            // setBlockData writes age 0 back, so they come from the ripe crop, and
                            // the block stays planted as a seedling.
                            if(ageable.getAge() == ageable.getMaximumAge()) {
                                ageable.setAge(0);
                                addItems(block.getDrops());
                                block.setBlockData(ageable);
                                setStat(getStat() + 1);
                                addExp(block.getType().name());
                                consumed = true;
                            }
                        } else if(block.getType().equals(Material.PUMPKIN) || block.getType().equals(Material.MELON)) {
                            addItems(block.getDrops());
                            setStat(getStat() + 1);
                            addExp(block.getType().name());
                            consumed = true;
                            block.setType(Material.AIR);
                        }
                    }

                    if(consumed)
                        setHunger(getHunger() - 1);
                }
            }
        }
    }

    public void fixSoil() {
        if(isLoaded()) {
            if(isOnlineCheck()) {
                for (Block soilBlock : this.getSoilBlocks()) {
                    // The test picks blocks by mode: with isBlacklist true it converts every type
                    // not in the ignore list, and with it false only the listed types. For
                    // example, dirt listed in whitelist mode gives false != true, so it is tilled.
                    if(this.isBlacklist() != getIgnores().contains(soilBlock.getType().name())) {
                        soilBlock.setType(Material.FARMLAND);
                        BlockData blockData = soilBlock.getBlockData();
                        if(blockData instanceof Farmland) {
                            Farmland farmland = (Farmland) blockData;
                            farmland.setMoisture(farmland.getMaximumMoisture());

                            soilBlock.setBlockData(farmland);
                        }
                    }

                }
            }
        }
    }

    /**
     * Returns the blocks one level below the farm square, or an empty list when the minion isn't
     * loaded.
     */
    public ArrayList<Block> getSoilBlocks() {
        if(isLoaded()) {
            ArrayList<Block> soilBlocks = new ArrayList<>();
            Location location = this.getLocation();
            // This is a square centred on the minion one block below it. With a width of 5, the
            // half is 2.5, so x runs from bx-2.5 up to bx+2.5. The start is rounded up, so it
            // covers bx-2 to bx+2, which is 5 columns, on both sides of zero.
            for (int i = (int) Math.ceil(location.getBlockX() - this.getRange().getWidthX() / 2); i <= (location.getBlockX() + this.getRange().getWidthX() / 2); i++) {
                for (int j = (int) Math.ceil(location.getBlockZ() - this.getRange().getWidthZ() / 2); j <= (location.getBlockZ() + this.getRange().getWidthZ() / 2); j++) {
                    // The minion's own column is skipped, so a width of 5 in both directions
                    // yields 24 blocks, not 25.
                    if (!(i == location.getBlockX() && j == location.getBlockZ())) {
                        soilBlocks.add(location.getWorld().getBlockAt(i, location.getBlockY() - 1, j));
                    }
                }
            }
            return soilBlocks;
        }
        return new ArrayList<>();
    }

    /**
     * Returns the blocks at the minion's own height in the range square, minus its own column; an
     * unloaded minion gives an empty list.
     */
    public ArrayList<Block> getFarmBlocks() {
        if(isLoaded()) {
            ArrayList<Block> farmBlocks = new ArrayList<>();
            Location location = this.getLocation();
            for (int i = (int) Math.ceil(location.getBlockX() - this.getRange().getWidthX() / 2); i <= (location.getBlockX() + this.getRange().getWidthX() / 2); i++) {
                for (int j = (int) Math.ceil(location.getBlockZ() - this.getRange().getWidthZ() / 2); j <= (location.getBlockZ() + this.getRange().getWidthZ() / 2); j++) {
                    if (!(i == location.getBlockX() && j == location.getBlockZ())) {
                        farmBlocks.add(location.getWorld().getBlockAt(i, location.getBlockY(), j));
                    }
                }
            }
            return farmBlocks;
        }
        return new ArrayList<>();
    }

}
