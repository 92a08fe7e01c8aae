/*
 * Minion that picks up dropped item entities within its range and stores them in a linked chest
 * or, when no chest is linked, in the minion's own storage pages. The constructor builds the
 * ignore list, runs one collection pass at once and schedules the repeating tasks. Each item
 * entity is filtered by the ignore list, checked for room and charged one hunger before its
 * contents are added. A stack count from WildStacker is split into full stacks plus a remainder.
 * Hunger is spent through a synchronized method so that concurrent collections never drive it
 * below zero.
 */
package me.galronia.litminions.cache.minions.types;

import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

import me.galronia.litminions.LitMinions;
import me.galronia.litminions.cache.minions.Minion;
import me.galronia.litminions.handlers.DataHandler;
import me.galronia.litminions.hooks.AdvancedChestHook;
import me.galronia.litminions.hooks.handlers.HookHandler;
import me.galronia.litminions.hooks.stackers.WildStackerHook;
import me.galronia.litminions.utils.MinionFace;
import me.galronia.litminions.utils.nbtapi.NBTItem;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Chest;
import org.bukkit.block.DoubleChest;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.inventory.DoubleChestInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitRunnable;

import us.lynuxcraft.deadsilenceiv.advancedchests.chest.AdvancedChest;

public class CollectorMinion extends Minion {

    public CollectorMinion(UUID ownerUUID, double x, double y, double z, String world, MinionFace minionFace, double chestX, double chestY, double chestZ, String chestWorld, int stat, int level, int hunger) {
        super(ownerUUID, x, y, z, world, minionFace, chestX, chestY, chestZ, chestWorld, stat, level, hunger);

        // The ignore list has to exist before onStartTask, because the collection pass it starts
        // filters items against it.
        createIgnores();
        onStartTask();
        onRepeatTask();
    }

    @Override
    public void onStartTask() {
        super.onStartTask();

        assignTickAction(getIdentifier());
        // One collection pass runs immediately; later passes come only from the interval task in
        // onRepeatTask.
        doJob();
    }

    public void doJob() {
        // Collection stops entirely while the minion is unloaded, fails its online check or has no
        // hunger left.
        if (!isLoaded() || !isOnlineCheck() || getHunger() == 0) return;
        World world = Bukkit.getWorld(getWorld());
        // Only the entity lookup happens here. Each item is then handled in its own task on the
        // main thread, as the entities, blocks and inventories it touches require.
        Collection<Entity> items = world.getNearbyEntities(getRange());
        for (Entity entity : items) {
            if (!(entity instanceof Item)) continue;
            if (entity == null) continue;
            if (!entity.isValid() || entity.isDead()) continue;

            collectEntity((Item) entity);
        }
    }

    public void collectEntity(Item entity) {
        // The chest state is fetched now and then used by the task.
        BlockState state = getState();

        new BukkitRunnable() {
            @Override
            public void run() {
                // The entity is checked again because it may have been picked up, merged or
                // removed before this task ran.
                if (entity == null || !entity.isValid() || entity.isDead()) return;

                ItemStack itemStack = entity.getItemStack();
                ArrayList<String> ignores = getIgnores();
                if (itemStack == null || itemStack.getType().equals(Material.AIR) || itemStack.getAmount() <= 0) {
                    return;
                }
                // An item passes only when isBlacklist differs from whether its type is listed: in
                // blacklist mode listed types are skipped, and in whitelist mode unlisted types
                // are skipped.
                if (!(isBlacklist() != ignores.contains(itemStack.getType().name()))) return;
                //If chest is loaded, check if it is a valid chest.
                if (!canCollect(itemStack, state) || !spendHunger()) return;

                Collection<ItemStack> items = new ArrayList<>();

                // Hunger is charged once per entity, so a stacked entity of 150 items still costs
                // only one.
                if (WildStackerHook.getInstance() != null) {
                    // For example, with a stack size of 150 and a maximum of 64, the loop adds two
                    // stacks of 64 and leaves a remainder stack of 22.
                    int amount = WildStackerHook.getInstance().getStackSizeItem(entity);

                    if (amount > itemStack.getMaxStackSize()) {
                        while (amount > itemStack.getMaxStackSize()) {
                            // Each full stack holds the max stack size, whatever the entity's own
                            // amount; the final remainder stack gets what is left.
                            ItemStack full = itemStack.clone();
                            full.setAmount(itemStack.getMaxStackSize());
                            items.add(full);
                            amount -= itemStack.getMaxStackSize();
                        }
                    }
                    ItemStack item = itemStack.clone();
                    item.setAmount(amount);
                    items.add(item.clone());
                } else {
                    items.add(itemStack.clone());
                }

                // The source stack is emptied after its copies are handed to addItems, and the
                // entity itself is removed in a further task scheduled after this one.
                addItems(items);
                itemStack.setAmount(0);
                itemStack.setType(Material.AIR);

                new BukkitRunnable() {
                    @Override
                    public void run() {
                        entity.remove();
                    }
                }.runTask(LitMinions.getInstance());
            }
        }.runTask(LitMinions.getInstance());
    }

    /**
     * Same filter, room and hunger checks as collectEntity, but run immediately with a single copy
     * and no stack splitting. It returns true only when the item was added. The entity is not
     * removed here.
     */
    public boolean collectItemStack(Item entity, BlockState state) {
        ArrayList<String> ignores = getIgnores();
        ItemStack itemStack = entity.getItemStack();
        if (itemStack == null || itemStack.getType().equals(Material.AIR) || itemStack.getAmount() <= 0) {
            return false;
        }
        if (!(isBlacklist() != ignores.contains(itemStack.getType().name()))) return false;
        //If chest is loaded, check if it is a valid chest.
        if (!canCollect(itemStack, state) || !spendHunger()) return false;

        Collection<ItemStack> items = new ArrayList<>();

        items.add(itemStack.clone());
        addItems(items);
        itemStack.setAmount(0);
        itemStack.setType(Material.AIR);
        return true;
    }

    /**
     * Spends the one hunger an item costs; false at 0, so hunger never goes below it while items
     * are collected from several tasks at once.
     */
    private synchronized boolean spendHunger() {
        if (getHunger() <= 0) return false;
        setHunger(getHunger() - 1);
        return true;
    }

    public BlockState getState() {
        // No chest is linked when the chest world is null or the literal text "null"; the state is
        // null in that case.
        if (getChestWorld() == null || getChestWorld().equalsIgnoreCase("null")) return null;
        // The cached latestState is reused only while update() succeeds, which fails once the
        // block type no longer matches. Otherwise the cache is cleared and a fresh state is read
        // from the chest location.
        if (latestState != null && latestState.update()) return latestState;
        else latestState = null;

        Location chestLocation = new Location(Bukkit.getWorld(getChestWorld()), getChestX(), getChestY(), getChestZ());
        return chestLocation.getBlock().getState();
    }

    /**
     * Decides whether the stack fits anywhere, using one of two modes. Without a chest, the
     * minion's storage pages 1 through getMaxInventory are searched and the first page with space
     * wins. With a chest, the chest must be loaded and must still be a chest, and either the
     * advanced-chest hook or a slot scan decides.
     */
    public boolean canCollect(ItemStack stack, BlockState state) {
        if (stack == null || stack.getType().equals(Material.AIR) || stack.getAmount() < 1) return false;

        if (getChestWorld() == null || getChestWorld().equalsIgnoreCase("null")) {
            NBTItem nbtItem = new NBTItem(stack);
            // Items carrying a PublicBukkitValues compound are refused in storage mode unless that
            // compound contains the one drop-value key checked here.
            if (nbtItem.hasTag("PublicBukkitValues")) {
                if (!nbtItem.getCompound("PublicBukkitValues").getKeys().contains("nextgens:nextgens_drop_value")) return false;
            }

            for (int i = 1; i <= getMinionInventory().getMaxInventory(); i++) {
                Inventory inventory = getMinionInventory().getInventory(i);
                if (this.getMinionInventory().hasSpace(inventory, stack)) return true;
            }
        } else {
            if (!isChestLoaded()) return false;
            HookHandler hookHandler = HookHandler.getInstance();
            Location chestLocation = new Location(Bukkit.getWorld(getChestWorld()), getChestX(), getChestY(), getChestZ());
            Block blockChest = chestLocation.getBlock();
            if (state == null) return false;
            if (!(state instanceof Chest) && !(state instanceof DoubleChest)) {
                // The block is no longer a chest, so the chest link is dropped and the item is
                // refused.
                removeChest();
                return false;
            }

            if (hookHandler.getAdvancedChestHook() != null) {
                AdvancedChestHook advancedChestHook = hookHandler.getAdvancedChestHook();

                AdvancedChest advancedChest = advancedChestHook.getAdvancedChest(blockChest.getLocation());
                // When the hook recognises the block, its answer is final and the vanilla
                // inventory is not scanned.
                if (advancedChest != null) {
                    return advancedChestHook.hasSpace(advancedChest, stack);
                }
            }

            Inventory chestInventory;

            if (state instanceof DoubleChest) chestInventory = ((DoubleChest) state).getInventory();
            else {
                Inventory inventory = ((Chest) state).getInventory();
                // A single half of a double chest is widened to the full double inventory, so both
                // halves are scanned.
                if (inventory instanceof DoubleChestInventory) {
                    chestInventory = ((DoubleChest) inventory.getHolder()).getInventory();
                } else {
                    chestInventory = ((Chest) state).getInventory();
                }
            }

            for (int i = 0; i < chestInventory.getSize(); i++) {
                ItemStack chestItem = chestInventory.getItem(i);

                // Any empty slot accepts the item. Otherwise a similar stack must take the whole
                // amount in one slot: with 10 items and a maximum of 64, a slot of 60 is skipped
                // and a slot of 50 is accepted.
                if (chestItem == null || chestItem.getType().equals(Material.AIR)) return true;
                if (!stack.getType().equals(chestItem.getType())) continue;
                if (!stack.isSimilar(chestItem)) continue;
                if (stack.getMaxStackSize() >= stack.getAmount() + chestItem.getAmount()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onRepeatTask() {
        Plugin plugin = LitMinions.getInstance();

        moveTask = new BukkitRunnable() {
            @Override
            public void run() {
                moveArm();
            }
        }.runTaskTimer(plugin, movePerTick, movePerTick);

        // Interval collection is scheduled only when CollectIntervalEnabled is set in the
        // collector's minion YAML, which defaults to false. The first run is delayed by
        // getStartTick() plus one period.
        if (DataHandler.getInstance().getMinionsYaml(getIdentifier()).getBoolean("CollectIntervalEnabled", false)) {
            actionTask = new BukkitRunnable() {
                @Override
                public void run() {
                    doJob();
                }
            }.runTaskTimer(plugin, getStartTick() + actionPerTick, actionPerTick);
        }

        // Talking is on unless DisableMinionTalk is set in the plugin config.
        if (!plugin.getConfig().getBoolean("DisableMinionTalk", false)) {
            talkTask = new BukkitRunnable() {
                @Override
                public void run() {
                    talk();
                }
            }.runTaskTimer(plugin, getStartTick() + talkPerTick, talkPerTick);
        }
    }

    @Override
    public void onDisableTask() {
        // The action and talk tasks may never have been scheduled, so the action task is
        // null-checked. The move task is always created in onRepeatTask.
        if (getActionTask() != null) getActionTask().cancel();
        cancelTalkTask();
        this.getMoveTask().cancel();
    }

    @Override
    public String getIdentifier() {
        // Used as the key for this minion's YAML settings and for assignTickAction.
        return "collector";
    }

}
