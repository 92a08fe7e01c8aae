/*
 * Bukkit event carrying the minion, the block it is about to break, a replaceable collection of
 * drops and a cancel flag. Bukkit requires each event class to expose one static HandlerList, so
 * getHandlers and getHandlerList both return the same shared instance. The constructor keeps the
 * drops collection it is given, so getDrops returns that same object until setDrops swaps it out.
 */
package me.galronia.litminions.api.events;

import java.util.ArrayList;
import java.util.Collection;

import me.galronia.litminions.cache.minions.Minion;

import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

/**
 * Called before a miner minion breaks a block; listeners may change the drops or cancel the break,
 * which leaves the block in place.
 */
public class MinerMinionBreakEvent extends Event implements Cancellable {

    /**
     * One list per event class, found by Bukkit through the static getHandlerList.
     */
    private static final HandlerList HANDLERS = new HandlerList();
    private final Minion minion;
    private final Block block;
    private Collection<ItemStack> drops;
    private boolean cancelled;

    public MinerMinionBreakEvent(Minion minion, Collection<ItemStack> drops, Block block) {
        this.minion = minion;
        this.drops = drops;
        this.block = block;
    }

    public Minion getMinion() {
        return minion;
    }

    public Block getBlock() {
        return block;
    }

    public Collection<ItemStack> getDrops() {
        return drops;
    }

    public void setDrops(Collection<ItemStack> drops) {
        // Copies the given collection into a new ArrayList, so later changes to the caller's
        // collection do not reach the event.
        this.drops = new ArrayList<>(drops);
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
