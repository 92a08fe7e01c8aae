/*
 * Sells items for the minion's owner through the Vault economy on a repeating tick timer. Each
 * doAction run picks one source: an advanced chest found by the hook at the linked chest block, or
 * else the plain or double chest inventory, or, when no chest world is stored, the minion's own
 * inventory pages. handleSelling sells each stack and credits the owner, and calculatePrice
 * applies the level tax. That tax is loaded in onStartTask, which the constructor calls before
 * onRepeatTask starts the timers. A run that earns money costs one hunger point and may message
 * the owner.
 */
package me.galronia.litminions.cache.minions.types;

import java.text.DecimalFormat;
import java.util.UUID;

import me.galronia.litminions.LitMinions;
import me.galronia.litminions.cache.minions.Minion;
import me.galronia.litminions.handlers.DataHandler;
import me.galronia.litminions.handlers.NBTHandler;
import me.galronia.litminions.hooks.AdvancedChestHook;
import me.galronia.litminions.hooks.VaultHook;
import me.galronia.litminions.hooks.handlers.HookHandler;
import me.galronia.litminions.hooks.handlers.PriceHandler;
import me.galronia.litminions.utils.InventoryFactory;
import me.galronia.litminions.utils.MinionFace;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Chest;
import org.bukkit.block.DoubleChest;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.DoubleChestInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitRunnable;

import us.lynuxcraft.deadsilenceiv.advancedchests.chest.AdvancedChest;

public class SellerMinion extends Minion {

    /**
     * Percentage cut from every sale price, read for the current level; zero or below means no
     * cut.
     */
    int tax;

    /**
     * Creates a seller minion.
     *
     * @param ownerUUID   The unique id of the minion's owner.
     * @param x           The x cord of the minion.
     * @param y           The y cord of the minion.
     * @param z           The z cord of the minion.
     * @param world       The world name of the minion.
     * @param minionFace  The facing of the minion.
     * @param chestX      The x cord of the linked chest.
     * @param chestY      The y cord of the linked chest.
     * @param chestZ      The z cord of the linked chest.
     * @param chestWorld  The world name of the linked chest.
     * @param stat        The stats of the minion.
     * @param level       The level of the minion.
     * @param hunger      The hunger of the minion.
     */
    public SellerMinion(UUID ownerUUID, double x, double y, double z, String world, MinionFace minionFace, double chestX, double chestY, double chestZ, String chestWorld, int stat, int level, int hunger) {
        super(ownerUUID, x, y, z, world, minionFace, chestX, chestY, chestZ, chestWorld, stat, level, hunger);
        createIgnores();
        // onStartTask must run first so tax is loaded before the action timer can sell anything.
        onStartTask();
        onRepeatTask();
    }

    @Override
    public void onStartTask() {
        DataHandler dh  = LitMinions.getDataHandler();
        // A missing key yields 0 from getInt, so no tax. The value is read only here, so a later
        // level change is not seen until onStartTask runs again.
        tax = dh.getMinionsYaml(getIdentifier()).getInt("Levels." + getLevel() + ".Tax");
        assignTickAction(getIdentifier());
    }

    @Override
    public void onRepeatTask() {
        Plugin instance = LitMinions.getInstance();

        // The action timer first fires after getStartTick() plus actionPerTick ticks, then every
        // actionPerTick ticks. The arm timer has no start offset.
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

        // The talk timer is created only when DisableMinionTalk is false or absent.
        if (!instance.getConfig().getBoolean("DisableMinionTalk", false)) {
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
        // talkTask is never created when minion talk is disabled, so it is stopped through
        // cancelTalkTask rather than by a direct cancel.
        cancelTalkTask();
        getMoveTask().cancel();
    }

    @Override
    public String getIdentifier() {
        return "seller";
    }

    public void doAction() {
        // Nothing happens while the minion is unloaded, fails the online check or has zero hunger.
        if (isLoaded() && isOnlineCheck() && getHunger() != 0) {

            double money = 0;
            // A stored world name of "null" is treated like no chest, so selling falls back to the
            // minion's own pages.
            if (getChestWorld() != null && !getChestWorld().equalsIgnoreCase("null")) {
                Block block = new Location(Bukkit.getWorld(getChestWorld()), getChestX(), getChestY(), getChestZ()).getBlock();
                BlockState blockState = block.getState();

                HookHandler hookHandler = LitMinions.getHookHandler();
                if (blockState instanceof Chest) {

                    AdvancedChestHook advancedChestHook = hookHandler.getAdvancedChestHook();
                    // When the hook finds an advanced chest here, only its content is sold and the
                    // vanilla inventory is left alone. Entries that are not ItemStacks are
                    // skipped.
                    if (advancedChestHook != null && advancedChestHook.getAdvancedChest(block.getLocation()) != null) {
                        AdvancedChest advancedChest = advancedChestHook.getAdvancedChest(block.getLocation());
                        if (advancedChest != null) {
                            for (Object itemStack : advancedChest.getAllContent()) {
                                if (itemStack instanceof ItemStack) {
                                    money += handleSelling((ItemStack) itemStack);
                                }
                            }
                        }
                    } else {
                        Chest chest = (Chest) block.getState();
                        Inventory inventory = chest.getInventory();
                        Inventory chestInv;
                        // A double chest is sold through its holder's combined inventory so both
                        // halves are emptied. A single chest uses its block inventory.
                        if (inventory instanceof DoubleChestInventory){
                            DoubleChest doubleChest = (DoubleChest) inventory.getHolder();
                            chestInv = doubleChest.getInventory();
                        } else { chestInv = chest.getBlockInventory(); }

                        for (ItemStack itemStack : chestInv) {
                            money += handleSelling(itemStack);
                        }
                    }
                } else { removeChest(); }

            } else {
                for (InventoryFactory invFac : getMinionInventory().factories) {
                    Inventory inventory = invFac.getInventory();

                    for (ItemStack itemStack : inventory) {
                        money += handleSelling(itemStack);
                    }
                    // money is the running total over all pages. Once any page has sold, every
                    // later page is saved too, even if it sold nothing.
                    if (money > 0) LitMinions.getRDatabase().updatePage(this, invFac.getPage());
                }
            }

            if (money > 0) {
                // One hunger point per paying run, however much was earned.
                setHunger(getHunger() - 1);

                Player player = Bukkit.getPlayer(ownerUUID);
                FileConfiguration config = LitMinions.getInstance().getConfig();

                if (player != null && config.getBoolean("SellerMinionMessage.active")) {
                    double minimumMoney = config.getDouble("SellerMinionMessage.minimumPrice");
                    // For example, a minimumPrice of 100 and a run total of 99.5 send no message.
                    if (minimumMoney <= money) {
                        // Two fixed decimals, so 1234.5 prints as "1234.50".
                        DecimalFormat df = new DecimalFormat("0.00");
                        DataHandler dh = LitMinions.getDataHandler();
                        String message = dh.getLangString("ItemsSold").replace("%name%", getName()).replace("%money%", "" + df.format(money)).replace("%tax%", "" + getTax());
                        player.sendMessage(dh.getPrefix() + message);
                    }
                }
            }
        }
    }

    /**
     * Returns the after-tax amount credited, or 0. A stack is sold only if its GUI action is
     * "none" and it passes the filter. In blacklist mode that means types not on the ignore list;
     * otherwise only listed types are sold.
     */
    public double handleSelling(ItemStack itemStack) {
        Economy econ = VaultHook.getInstance().getEcon();
        if (itemStack != null && !itemStack.getType().equals(Material.AIR)) {
            String nbtAction = NBTHandler.getGUIActionFromItem(itemStack);
            if (nbtAction.equalsIgnoreCase("none") && isBlacklist() != getIgnores().contains(itemStack.getType().name())) {
                double price = calculatePrice(itemStack);
                if (price > 0.00) {
                    // Pays the offline-player record, so sales go through while the owner is away.
                    econ.depositPlayer(Bukkit.getOfflinePlayer(getOwnerUUID()), price);
                    // Setting the amount to 0 removes the sold stack from the inventory being
                    // iterated.
                    itemStack.setAmount(0);
                    return price;
                }
                // A zero or negative price (an unsellable item) pays nothing, removes nothing and
                // counts 0 in the run's total.
            }
        }
        return 0;
    }

    /**
     * Uses the player-aware price when the owner is online and the plain price otherwise, then
     * removes tax percent. For example, price 20 with tax 15 gives 20 - 300/100 = 17. The division
     * is done in double arithmetic because price is a double.
     */
    public double calculatePrice(ItemStack itemStack) {
        PriceHandler priceHandler = LitMinions.getHookHandler().getPriceHandler();
        Player player = Bukkit.getPlayer(ownerUUID);

        double price;
        if (player != null) {
            price = priceHandler.getPrice(player, itemStack);
        } else {
            price = priceHandler.getPrice(itemStack);
        }

        if (tax > 0) {
            return price - (price * tax / 100);
        }
        return price;
    }

    public int getTax() {
        return tax;
    }
}
