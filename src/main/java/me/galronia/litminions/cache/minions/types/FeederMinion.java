/*
 * Runs a feeder minion that refills the hunger of other minions near it on each action tick. The
 * constructor loads ignores, runs the start step, and schedules action, arm and optional talk
 * timers. doAction scans every active minion from the minion handler. It picks loaded non-feeder
 * minions in the same world within the range square and sets their hunger from that minion type's
 * YAML data.
 */
package me.galronia.litminions.cache.minions.types;

import java.util.UUID;

import me.galronia.litminions.LitMinions;
import me.galronia.litminions.cache.minions.Minion;
import me.galronia.litminions.handlers.DataHandler;
import me.galronia.litminions.handlers.MinionHandler;
import me.galronia.litminions.utils.MinionFace;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitRunnable;

public class FeederMinion extends Minion {

    public FeederMinion(UUID ownerUUID, double x, double y, double z, String world, MinionFace minionFace, double chestX, double chestY, double chestZ, String chestWorld, int stat, int level, int hunger) {
        super(ownerUUID, x, y, z, world, minionFace, chestX, chestY, chestZ, chestWorld, stat, level, hunger);
        this.createIgnores();
        this.onStartTask();
        this.onRepeatTask();
    }

    @Override
    public void onStartTask() {
        super.onStartTask();
        assignTickAction(this.getIdentifier());
    }

    @Override
    public void onRepeatTask() {
        Plugin main = LitMinions.getInstance();

        // Actions begin getStartTick() + actionPerTick ticks after scheduling and then repeat
        // every actionPerTick ticks.
        actionTask = new BukkitRunnable() {

            @Override
            public void run() {
                doAction();
            }
        }.runTaskTimer(main, getStartTick() + actionPerTick, actionPerTick);


        moveTask = new BukkitRunnable() {

            @Override
            public void run() {
                moveArm();
            }
        }.runTaskTimer(main, movePerTick, movePerTick);


        if(!main.getConfig().getBoolean("DisableMinionTalk", false)) {
            talkTask = new BukkitRunnable() {
                @Override
                public void run() {
                    talk();
                }
            }.runTaskTimer(main, getStartTick() + talkPerTick, talkPerTick);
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
        return "feeder";
    }

    public void doAction() {
        if(isLoaded()) {
            if(isOnlineCheck()) {
                // A feeder with zero hunger feeds nothing.
                if(getHunger() != 0) {
                    MinionHandler minionHandler = LitMinions.getMinionHandler();
                    DataHandler dataHandler = LitMinions.getDataHandler();

                    boolean consumed = false;

                    for (Minion minion : minionHandler.getActiveMinions()) {
                        // The feeder never feeds itself, and it skips minions that are not loaded or
                        // are in another world.
                        if(this != minion && minion.isLoaded() && minion.getWorld().equals(getWorld())) {
                            // Feeders are never fed by other feeders, so two feeders side by side
                            // do not keep each other full.
                            if(!minion.getIdentifier().equalsIgnoreCase("feeder")) {
                                // With no range set, no minion is fed and no hunger is spent.
                                if(this.getRange() != null) {
                                    // The gap is measured per axis against half the range width,
                                    // and height is ignored. For a width of 5, a minion up to 2
                                    // blocks away in X and in Z qualifies.
                                    if (Math.abs(this.getLocation().getBlockX() - minion.getLocation().getBlockX()) <= this.getRange().getWidthX() / 2 && Math.abs(this.getLocation().getBlockZ() - minion.getLocation().getBlockZ()) <= this.getRange().getWidthZ() / 2) {
                                        // consumed is set for any minion in range, even one
                                        // already full, so the feeder's hunger falls by one on
                                        // every run with a neighbour present.
                                        consumed = true;
                                        // Refill the nearby minion to the hunger of its current level
                                        minion.setHunger(dataHandler.getMinionsYaml(minion.getIdentifier()).getInt("Levels." + minion.getLevel() + ".Hunger"));
                                    }
                                }
                            }
                        }
                    }

                    if(consumed)
                        setHunger(getHunger() - 1);
                }
            }
        }
    }

}
