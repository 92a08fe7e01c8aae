/*
 * Runs a minion that mines blocks in a straight line in front of it. The action timer calls
 * doAction, which takes the line from findBlocks. It drops air, blocks rejected by the ignore
 * list, sign-marked chests and, when configured, blocks the owner may not build on, then passes
 * each remaining block to handleBreak. handleBreak picks the drops from the OneBlock,
 * ExecutableBlocks, ItemsAdder or RoseLoot hooks or from vanilla pickaxe drops. On the paths that
 * fire a MinerMinionBreakEvent, it clears the block and stores the drops only if the event is not
 * cancelled. One hunger is spent per action that passed at least one block on.
 */
package me.galronia.litminions.cache.minions.types;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import me.galronia.litminions.LitMinions;
import me.galronia.litminions.api.events.MinerMinionBreakEvent;
import me.galronia.litminions.cache.minions.Minion;
import me.galronia.litminions.handlers.DataHandler;
import me.galronia.litminions.hooks.ExecutableBlocksHook;
import me.galronia.litminions.hooks.ItemsAdderHook;
import me.galronia.litminions.hooks.RoseLootHook;
import me.galronia.litminions.hooks.handlers.HookHandler;
import me.galronia.litminions.hooks.protection.AOneBlock;
import me.galronia.litminions.hooks.protection.BentoBoxHook;
import me.galronia.litminions.hooks.protection.PlotSquaredHook;
import me.galronia.litminions.hooks.protection.SuperiorHook;
import me.galronia.litminions.utils.MinionFace;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.type.WallSign;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitRunnable;

public class MinerMinion extends Minion {

    public MinerMinion(
            UUID ownerUUID,
            double x,
            double y,
            double z,
            String world,
            MinionFace minionFace,
            double chestX,
            double chestY,
            double chestZ,
            String chestWorld,
            int stat,
            int level,
            int hunger) {

        super(ownerUUID, x, y, z, world, minionFace, chestX, chestY, chestZ, chestWorld, stat, level, hunger);

        // The ignore list must exist before the timers start, because doAction reads it through
        // getIgnores.
        createIgnores();
        onStartTask();
        onRepeatTask();
    }

    /**
     * Assigns tick action to the minion, this should be called after super.onStartTask() always
     */
    @Override
    public void onStartTask() {
        super.onStartTask();
        assignTickAction(getIdentifier());
    }

    @Override
    public void onRepeatTask() {
        Plugin plugin = LitMinions.getInstance();

        // The first action waits getStartTick() + actionPerTick ticks and then repeats every
        // actionPerTick ticks. The move timer ignores the start tick.
        actionTask = new BukkitRunnable() {
            @Override
            public void run() { doAction(); }
        }.runTaskTimer(plugin, getStartTick() + actionPerTick, actionPerTick);

        moveTask = new BukkitRunnable() {
            @Override
            public void run() { moveArm(); }
        }.runTaskTimer(plugin, movePerTick, movePerTick);

        // When DisableMinionTalk is true, talkTask is not assigned here.
        boolean talkDisabled = plugin.getConfig().getBoolean("DisableMinionTalk", false);
        if (talkDisabled) return;

        talkTask = new BukkitRunnable() {
            @Override
            public void run() { talk(); }
        }.runTaskTimer(plugin, getStartTick() + talkPerTick, talkPerTick);
    }

    @Override
    public void onDisableTask() {
        getActionTask().cancel();
        cancelTalkTask();
        getMoveTask().cancel();
    }

    @Override
    public String getIdentifier() {
        return "miner";
    }

    public void doAction() {
        if (!isLoaded()) return;
        if (!isOnlineCheck()) return;
        // Mining stops while the minion is unloaded, fails the online check, or has zero hunger.
        if (getHunger() == 0) return;

        DataHandler dataHandler = DataHandler.getInstance();
        ArrayList<Block> blocks = findBlocks();
        int broken = 0;
        // After a sign-marked chest, the next block in the line is skipped as well. Example:
        // facing east with such a chest one block away, the block two away is not mined.
        boolean skipNext = false;
        for (Block block : blocks) {
            if (skipNext) {
                skipNext = false;
                continue;
            }

            if (block.getType().equals(Material.AIR)) continue;
            // Mines only when isBlacklist() differs from list membership. With isBlacklist() true,
            // listed materials are skipped. With false, only listed materials are mined.
            if (isBlacklist() == getIgnores().contains(block.getType().name())) continue;

            // Sign-marked chests are protected unless the miner minions file sets
            // BreakSignPlacedChest to true.
            if (!dataHandler.getMinionsYaml(getIdentifier()).getBoolean("BreakSignPlacedChest", false)) {
                if (isSignChest(block)) {
                    skipNext = true;
                    continue;
                }
            }


            if (PlotSquaredHook.getInstance() != null) {
                boolean removePlots = LitMinions.getInstance().getConfig().getBoolean("DisablePlotSquaredSideBreaking.enabled", false);
                // With this setting on, an offline owner means every block is skipped, since the
                // build check needs a Player.
                if (removePlots) {
                    Player player = Bukkit.getPlayer(getOwnerUUID());
                    if (player == null) continue;
                    if (!PlotSquaredHook.getInstance().canPlayerBuild(block.getLocation(), player)) continue;
                }
            }

            // Stat counts each block passed to handleBreak, even if the break event is later
            // cancelled.
            setStat(getStat() + 1);
            handleBreak(block, false);
            broken++;
        }

        if (broken > 0) {
            setHunger(getHunger() - 1);
        }
    }

    /**
     * For a chest, trapped chest or ender chest, returns true if any of the four horizontal
     * neighbours is a wall sign, whether or not that sign hangs on the chest. Any other block
     * counts only when it is a wall sign itself.
     */
    public boolean isSignChest(Block block) {
        if (block.getType().equals(Material.CHEST) || block.getType().equals(Material.TRAPPED_CHEST) || block.getType().equals(Material.ENDER_CHEST)) {
            boolean east = block.getRelative(BlockFace.EAST).getState().getBlockData() instanceof WallSign;
            if (east) return true;
            boolean west = block.getRelative(BlockFace.WEST).getState().getBlockData() instanceof WallSign;
            if (west) return true;
            boolean north = block.getRelative(BlockFace.NORTH).getState().getBlockData() instanceof WallSign;
            if (north) return true;
            boolean south = block.getRelative(BlockFace.SOUTH).getState().getBlockData() instanceof WallSign;
            return south;

        } else if (block.getState().getBlockData() instanceof WallSign) {
            return true;
        }
        return false;
    }


    /**
     * Finds the blocks in front of the minion, up to half of its range width.
     * @return the blocks in front of the minion.
     */
    public ArrayList<Block> findBlocks() {
        ArrayList<Block> possibleBlocks = new ArrayList<>();
        // Takes the first widthX / 2 blocks ahead. Example: widthX 5 gives 2.5, so blocks 1 and 2
        // away. Only widthX is used, even when facing north or south. A face outside the four
        // directions gives an empty list.
        for (int i = 1; i <= getRange().getWidthX() / 2.0; i++) {
            if (minionFace == MinionFace.SOUTH) {
                Location loc = new Location(Bukkit.getWorld(getWorld()), getX(), getY(), getZ() + i);
                possibleBlocks.add(loc.getBlock());
            }
            else if (minionFace == MinionFace.NORTH) {
                Location loc = new Location(Bukkit.getWorld(getWorld()), getX(), getY(), getZ() - i);
                possibleBlocks.add(loc.getBlock());
            }
            else if (minionFace == MinionFace.EAST) {
                Location loc = new Location(Bukkit.getWorld(getWorld()), getX() + i, getY(), getZ());
                possibleBlocks.add(loc.getBlock());
            }
            else if (minionFace == MinionFace.WEST) {
                Location loc = new Location(Bukkit.getWorld(getWorld()), getX() - i, getY(), getZ());
                possibleBlocks.add(loc.getBlock());
            }
        }

        return possibleBlocks;
    }

    /**
     * skipHooks is true only on the recursive calls below. It bypasses the ItemsAdder and RoseLoot
     * branches so the vanilla pickaxe drops are used instead; the executable-block branch still
     * applies.
     */
    public void handleBreak(Block block, boolean skipHooks) {
        HookHandler hookHandler = HookHandler.getInstance();
        ExecutableBlocksHook ebHook = hookHandler.getExecutableBlocksHook();
        RoseLootHook roseLootHook = hookHandler.getRoseLootHook();
        ItemsAdderHook itemsAdderHook = hookHandler.getItemsAdderHook();
        Player player = Bukkit.getPlayer(getOwnerUUID());

        // The event starts with an empty drop list, which one of the branches below fills.
        MinerMinionBreakEvent minerMinionBreakEvent = new MinerMinionBreakEvent(this, new ArrayList<>(), block);

        if (hookHandler.getProtectionHandler() instanceof BentoBoxHook) {
            if (BentoBoxHook.isOneBlock(block.getLocation())) {
                if (LitMinions.getInstance().getConfig().getBoolean("DisableOneBlockBreaking", false)) {
                    // Hunger goes up by one here because doAction still counts this block and
                    // takes one away afterwards. Example: hunger 10 stays at 10 when this was the
                    // only block.
                    setHunger(getHunger() + 1);
                    return;
                }

                AOneBlock.respawnNewBlock(block.getLocation(), getArmorStand(), player);
                minerMinionBreakEvent.setDrops(block.getDrops());

                // Do not send the event
                if (AOneBlock.isEntity(block.getLocation())) {
                    // On this path the block is neither cleared nor given drops by the minion;
                    // only experience is added.
                    addExp(block.getType().name());
                    return;
                }
            }
        }

        // With an executable-block hook and an online owner, an executable block gets a vanilla
        // break event and returns; any other block goes on to the other hooks.
        if (ebHook != null && player != null && ebHook.getExecutableBlock(block).isPresent()) {
            // The vanilla break event names the owner as the breaker. This path adds no experience
            // or items and does not clear the block.
            BlockBreakEvent blockBreakEvent = new BlockBreakEvent(block, player);
            Bukkit.getPluginManager().callEvent(blockBreakEvent);
            return;
        } else if (itemsAdderHook != null && itemsAdderHook.isCustomBlock(block) && !skipHooks) {
            minerMinionBreakEvent.setDrops(itemsAdderHook.getCustomBlockLoot(block));
            itemsAdderHook.breakCustomBlock(block);
        } else if (roseLootHook != null && player != null && !skipHooks) {
            List<ItemStack> items = roseLootHook.getDrop(player, block, this).getItems();

            // If there is no drop or there is no item in the drop move on to other hooks.
            if (items.equals(new ArrayList<>()) || items.isEmpty()) {
                handleBreak(block, true);
                return;
            }

            // Only use the drop if it holds at least one non-air item.
            boolean hasItem = false;
            for (ItemStack item : items) {
                if (item.getType().equals(Material.AIR)) continue;
                hasItem = true;
                break;
            }

            if (hasItem) {
                minerMinionBreakEvent.setDrops(items);
            } else {
                // If the RoseLoot items are all air, the break is retried once with skipHooks,
                // which lands on the vanilla drops.
                handleBreak(block, true);
                return;
            }

        } else {
            minerMinionBreakEvent.setDrops(new ArrayList<>(block.getDrops(new ItemStack(Material.DIAMOND_PICKAXE))));
        }

        // Listeners may change the drops or cancel the event before anything is removed.
        Bukkit.getPluginManager().callEvent(minerMinionBreakEvent);

        if (!minerMinionBreakEvent.isCancelled()) {
            if (HookHandler.getInstance().getProtectionHandler() == SuperiorHook.getInstance() && SuperiorHook.getInstance() != null) {
                // The island value is recalculated while the block still holds its material.
                SuperiorHook.getInstance().calculateIsland(block);
            }

            // Experience must be added before the block is set to air, or the material name
            // recorded would be AIR.
            addExp(block.getType().name());
            block.setType(Material.AIR);
            addItems(minerMinionBreakEvent.getDrops());
        }
    }
}
