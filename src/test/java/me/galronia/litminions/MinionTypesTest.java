/*
 * Places each minion type in a prepared world and checks what it does to blocks, entities, its
 * storage, its stat and its hunger. The types are miner, farmer, lumberjack, fisher, slayer,
 * spawner, feeder, healer, seller and collector. Later tests cover hunger, linked chests, item
 * multiplying and the talking hologram. Essentials is added before enable in every test so that
 * the seller test can set worth prices on it. Most checks run one action through firstAction or
 * wait one action interval with getActionPerTick.
 */
package me.galronia.litminions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import com.earth2me.essentials.Essentials;

import me.galronia.litminions.api.events.MinerMinionBreakEvent;
import me.galronia.litminions.cache.minions.Minion;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.block.data.Ageable;
import org.bukkit.block.data.type.Farmland;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class MinionTypesTest extends ServerTest {
    /**
     * Kept from beforeEnable so the seller test can set worth prices.
     */
    private Essentials essentials;

    @Override
    protected void beforeEnable() {
        essentials = server.addPlugin(new Essentials(), "Essentials");
    }

    @Test
    void minerBreaksAheadFiresItsEventAndSkipsSignChests() {
        Player alex = join("Alex");
        List<MinerMinionBreakEvent> events = new ArrayList<>();
        server.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void onBreak(MinerMinionBreakEvent e) {
                events.add(e);
                // Cancelling gold ore stops that break, so the block stays and the stone behind it
                // is not reached.
                if (e.getBlock().getType() == Material.GOLD_ORE) e.setCancelled(true);
            }
        }, plugin);
        world.getBlockAt(0, 65, 1).setType(Material.STONE);
        world.getBlockAt(0, 65, 2).setType(Material.GOLD_ORE);
        world.getBlockAt(0, 65, 3).setType(Material.STONE);
        Minion miner = place(alex, "miner", 2, world.getBlockAt(0, 64, 0));
        firstAction(miner);
        assertEquals(Material.AIR, world.getBlockAt(0, 65, 1).getType());
        assertEquals(Material.GOLD_ORE, world.getBlockAt(0, 65, 2).getType());
        assertEquals(Material.STONE, world.getBlockAt(0, 65, 3).getType());
        // Both the stone and the cancelled gold ore fire an event. Stat 2 counts both, while only
        // the stone gives one cobblestone.
        assertEquals(2, events.size());
        assertEquals(1, stored(miner, Material.COBBLESTONE));
        assertEquals(2, miner.getStat());
        assertEquals(199, miner.getHunger());

        Minion signMiner = place(alex, "miner", 2, world.getBlockAt(5, 64, 0));
        world.getBlockAt(5, 65, 1).setType(Material.CHEST);
        // The wall sign at 6,65,1 sits beside the chest, and the sign at 5,65,2 is the next block
        // the miner would break. The test expects both the chest and that sign to stay.
        world.getBlockAt(6, 65, 1).setType(Material.OAK_WALL_SIGN);
        world.getBlockAt(5, 65, 2).setType(Material.OAK_WALL_SIGN);
        firstAction(signMiner);
        assertEquals(Material.CHEST, world.getBlockAt(5, 65, 1).getType());
        assertEquals(Material.OAK_WALL_SIGN, world.getBlockAt(5, 65, 2).getType());
        // The setting is changed in the loaded miner file without a restart, and the next action
        // breaks the chest.
        plugin.getDataHandler().getMinionsYaml("miner").set("BreakSignPlacedChest", true);
        server.tick(signMiner.getActionPerTick());
        assertEquals(Material.AIR, world.getBlockAt(5, 65, 1).getType());
    }

    @Test
    void farmerKeepsWetFarmlandAndHarvestsRipeCrops() {
        for (int x = -2; x <= 2; x++) for (int z = -2; z <= 2; z++) world.getBlockAt(x, 64, z).setType(Material.DIRT);
        Block crop = world.getBlockAt(1, 65, 0);
        crop.setType(Material.WHEAT);
        Ageable ripe = (Ageable) crop.getBlockData();
        ripe.setAge(7);
        crop.setBlockData(ripe);
        world.getBlockAt(0, 65, 2).setType(Material.PUMPKIN);
        world.getBlockAt(-1, 65, 0).setType(Material.CARROTS);
        Player alex = join("Alex");
        Minion farmer = place(alex, "farmer", 1, world.getBlockAt(0, 64, 0));

        Block soil = world.getBlockAt(1, 64, 1);
        // On placement the dirt in range becomes farmland with moisture 7. The block under the
        // farmer itself stays dirt.
        assertEquals(Material.FARMLAND, soil.getType());
        assertEquals(7, ((Farmland) soil.getBlockData()).getMoisture());
        assertEquals(Material.DIRT, world.getBlockAt(0, 64, 0).getType());

        firstAction(farmer);
        assertEquals(0, ((Ageable) crop.getBlockData()).getAge());
        assertEquals(Material.AIR, world.getBlockAt(0, 65, 2).getType());
        // Ripe wheat is harvested and set back to age 0, giving 1 wheat and 1 seeds. The pumpkin
        // is taken and its block emptied. The carrots were never aged, so they are left and give
        // 0.
        assertEquals(List.of(1, 1, 1, 0), List.of(stored(farmer, Material.WHEAT), stored(farmer, Material.WHEAT_SEEDS), stored(farmer, Material.PUMPKIN), stored(farmer, Material.CARROT)));
        assertEquals(99, farmer.getHunger());

        // Trampling and fading are cancelled for farmland in range. The farmland at 8,64,8 is out
        // of range and fades to dirt normally.
        assertTrue(server.trample(alex, soil).isCancelled());
        assertTrue(server.fade(soil, Material.DIRT).isCancelled());
        assertEquals(Material.FARMLAND, soil.getType());
        Block outside = world.getBlockAt(8, 64, 8);
        outside.setType(Material.FARMLAND);
        server.fade(outside, Material.DIRT);
        assertEquals(Material.DIRT, outside.getType());
    }

    @Test
    void farmerAndLumberjackRangesAreCentredAtPositiveCoordinates() {
        for (int x = 6; x <= 14; x++) {
            world.getBlockAt(x, 64, 10).setType(Material.DIRT);
            world.getBlockAt(x, 64, -10).setType(Material.GRASS_BLOCK);
        }
        Player alex = join("Alex");
        place(alex, "farmer", 1, world.getBlockAt(10, 64, 10));
        place(alex, "lumberjack", 1, world.getBlockAt(10, 64, -10));
        // For minions at x = 10, blocks 8 and 12 are inside the range and 7 and 13 are outside, so
        // the range runs 2 blocks each way from the minion's block.
        List<Integer> edges = List.of(7, 8, 12, 13);
        assertEquals(List.of(Material.DIRT, Material.FARMLAND, Material.FARMLAND, Material.DIRT), edges.stream().map(x -> world.getBlockAt(x, 64, 10).getType()).toList());
        assertEquals(List.of(Material.GRASS_BLOCK, Material.DIRT, Material.DIRT, Material.GRASS_BLOCK), edges.stream().map(x -> world.getBlockAt(x, 64, -10).getType()).toList());
    }

    @Test
    void lumberjackFellsReplantsAndKeepsItsDirt() {
        for (int x = -3; x <= 3; x++) for (int z = -3; z <= 3; z++) world.getBlockAt(x, 64, z).setType(Material.GRASS_BLOCK);
        for (int y = 65; y <= 67; y++) world.getBlockAt(1, y, 0).setType(Material.OAK_LOG);
        world.getBlockAt(1, 68, 0).setType(Material.OAK_LEAVES);
        world.getBlockAt(5, 70, 0).setType(Material.BIRCH_LEAVES);
        world.getBlockAt(-1, 65, 0).setType(Material.NETHER_WART_BLOCK);
        world.getBlockAt(-1, 65, 1).setType(Material.MANGROVE_ROOTS);
        Minion lumberjack = place(join("Alex"), "lumberjack", 2, world.getBlockAt(0, 64, 0));
        // On placement the lumberjack turns grass in its range into dirt and plants saplings.
        assertEquals(Material.DIRT, world.getBlockAt(2, 64, 2).getType());
        assertEquals(Material.OAK_SAPLING, world.getBlockAt(3, 65, 3).getType());

        firstAction(lumberjack);
        assertEquals(Material.OAK_SAPLING, world.getBlockAt(1, 65, 0).getType());
        assertEquals(List.of(Material.AIR, Material.AIR, Material.AIR), List.of(world.getBlockAt(1, 66, 0).getType(), world.getBlockAt(1, 67, 0).getType(), world.getBlockAt(1, 68, 0).getType()));
        // The birch leaves at 5,70,0 are not part of the oak and are still cleared, so leaves
        // anywhere in range are taken.
        assertEquals(Material.AIR, world.getBlockAt(5, 70, 0).getType());
        assertEquals(3, stored(lumberjack, Material.OAK_LOG));
        assertEquals(1, stored(lumberjack, Material.NETHER_WART_BLOCK));
        // 6 is the sum of 3 oak logs, the oak leaves at 68, the birch leaves and the nether wart
        // block. Leaves add to the stat but are not checked in storage.
        assertEquals(6, lumberjack.getStat());
        int hunger = lumberjack.getHunger();
        server.tick(lumberjack.getActionPerTick());
        assertEquals(Material.MANGROVE_PROPAGULE, world.getBlockAt(-1, 65, 1).getType());
        // Planting the mangrove propagule on the roots changes neither the stat nor the hunger.
        assertEquals(List.of(6, hunger), List.of(lumberjack.getStat(), lumberjack.getHunger()));

        Block ring = world.getBlockAt(2, 64, 2);
        // Grass spreading from 9,64,9 onto the dirt at 2,64,2 is cancelled, so the dirt the
        // lumberjack made stays.
        assertTrue(server.spread(ring, world.getBlockAt(9, 64, 9)).isCancelled());
        assertEquals(Material.DIRT, ring.getType());
    }

    @Test
    void fisherCatchesOnlyNearWater() {
        Player alex = join("Alex");
        Minion dry = place(alex, "fisher", 1, world.getBlockAt(-15, 64, -15));
        // The water lies 2 blocks from the wet fisher. The dry one, at -15,64,-15, has none in
        // range.
        world.getBlockAt(12, 64, 12).setType(Material.WATER);
        Minion wet = place(alex, "fisher", 1, world.getBlockAt(10, 64, 10));
        server.tick(230);
        int fish = stored(wet, Material.COD) + stored(wet, Material.SALMON) + stored(wet, Material.TROPICAL_FISH) + stored(wet, Material.PUFFERFISH);
        // Exactly one fish of any of the four kinds over 230 ticks, for one hunger point. The dry
        // fisher gains no stat and loses no hunger.
        assertEquals(1, fish);
        assertEquals(99, wet.getHunger());
        assertEquals(0, dry.getStat());
        assertEquals(100, dry.getHunger());
    }

    @Test
    void slayerKillsIntoItsStorageAndSpawnerSpawns() {
        Player alex = join("Alex");
        Minion slayer = place(alex, "slayer", 1, world.getBlockAt(0, 64, 0));
        LivingEntity zombie = (LivingEntity) world.spawnEntity(new Location(world, 1.5, 65, 1.5), EntityType.ZOMBIE);
        LivingEntity villager = (LivingEntity) world.spawnEntity(new Location(world, -1.5, 65, 1.5), EntityType.VILLAGER);
        firstAction(slayer);
        server.tick();
        assertTrue(zombie.isDead());
        assertFalse(villager.isDead());
        assertEquals(1, stored(slayer, Material.ROTTEN_FLESH));
        // The drop goes straight into storage, so no item entity is left in the world.
        assertTrue(world.getEntities().stream().noneMatch(e -> e instanceof Item));
        assertEquals(1, slayer.getStat());

        Minion spawner = place(alex, "spawner", 1, world.getBlockAt(10, 64, 10));
        // Waits the start delay and then 13 action intervals. The test expects 12 zombies, all
        // within 3 blocks of the spawner's centre and not only on its negative side.
        server.tick(spawner.getStartTick() + spawner.getActionPerTick() * 13);
        List<Location> zombies = world.getEntities().stream().filter(e -> e.getType() == EntityType.ZOMBIE).map(Entity::getLocation).toList();
        assertEquals(12, zombies.size());
        assertTrue(zombies.stream().allMatch(l -> Math.abs(l.getX() - 10.5) <= 3 && Math.abs(l.getZ() - 10.5) <= 3));
        assertTrue(zombies.stream().anyMatch(l -> l.getX() > 10.5 || l.getZ() > 10.5));
    }

    @Test
    void feederFillsOthersAndHealerHeals() {
        Player alex = join("Alex");
        Minion miner = place(alex, "miner", 1, world.getBlockAt(2, 64, 2));
        Minion feeder = place(alex, "feeder", 1, world.getBlockAt(0, 64, 0));
        miner.setHunger(5);
        // The miner's own action is cancelled so it cannot eat into the 5 hunger before the feeder
        // runs.
        miner.getActionTask().cancel();
        World other = server.addWorld("other");
        other.getBlockAt(2, 64, 2).setType(Material.STONE);
        place(alex, "miner", 1, other.getBlockAt(2, 64, 2));
        // The minion in the other world is looked up by an id of the form world/x/y/z, taken from
        // its block centre.
        Minion away = plugin.getMinionHandler().getMinionWithUUID("other/2.5/65/2.5");
        away.setHunger(5);
        firstAction(feeder);
        assertEquals(100, miner.getHunger());
        // The feeder refills the minion in its own world to 100 and leaves the one in the other
        // world at 5. Doing so costs the feeder one point.
        assertEquals(5, away.getHunger());
        assertEquals(99, feeder.getHunger());

        Minion healer = place(alex, "healer", 1, world.getBlockAt(-10, 64, -10));
        // Alex is put 2 blocks from the healer so that he is in its range.
        alex.teleport(new Location(world, -12, 65, -10));
        alex.setHealth(5);
        firstAction(healer);
        assertEquals(20, alex.getHealth());
    }

    @Test
    void sellerSellsStorageAndChestForTheOwner() {
        Player alex = join("Alex");
        essentials.getWorth().setPrice(essentials, new ItemStack(Material.COBBLESTONE), 2.0);
        Minion seller = place(alex, "seller", 1, world.getBlockAt(0, 64, 0));
        seller.addItems(List.of(new ItemStack(Material.COBBLESTONE, 10), new ItemStack(Material.DIRT, 3)));
        firstAction(seller);
        // 10 cobblestone at 2.0 give 20, and the seller pays 0.8 of it, so 16. The unpriced dirt
        // stays in storage.
        assertEquals(16.0, economy().getBalance(alex), 0.001);
        assertEquals(0, stored(seller, Material.COBBLESTONE));
        assertEquals(3, stored(seller, Material.DIRT));
        assertTrue(lastMessage(alex).contains("16.00"));

        world.getBlockAt(3, 65, 0).setType(Material.CHEST);
        Inventory chest = ((Chest) world.getBlockAt(3, 65, 0).getState()).getInventory();
        chest.addItem(new ItemStack(Material.COBBLESTONE, 5));
        seller.setChest(world.getBlockAt(3, 65, 0).getLocation());
        server.tick(seller.getActionPerTick());
        // The 5 cobblestone in the linked chest give 5 × 2.0 × 0.8 = 8, so the balance goes from
        // 16 to 24 and the chest is emptied.
        assertEquals(24.0, economy().getBalance(alex), 0.001);
        assertTrue(chest.isEmpty());
    }

    @Test
    void collectorTakesDroppedItemsInRange() throws Exception {
        Player alex = join("Alex");
        world.dropItem(new Location(world, 1.5, 65, 1.5), new ItemStack(Material.BONE, 4));
        Minion collector = place(alex, "collector", 1, world.getBlockAt(0, 64, 0));
        waitFor(() -> {
            server.tick();
            return world.getEntities().stream().noneMatch(e -> e instanceof Item);
        });
        assertEquals(4, stored(collector, Material.BONE));
        world.dropItem(new Location(world, -1.5, 65, 0.5), new ItemStack(Material.STRING, 2));
        // Checked with no tick, so items dropped in range are taken when they are dropped.
        assertEquals(2, stored(collector, Material.STRING));
        world.dropItem(new Location(world, 15.5, 65, 15.5), new ItemStack(Material.EGG, 2));
        assertEquals(0, stored(collector, Material.EGG));
        assertEquals(1, world.getEntities().stream().filter(e -> e instanceof Item).count());
        // From 100, the two pickups on drop cost one point each, so 98.
        assertEquals(98, collector.getHunger());

        collector.setHunger(0);
        // With hunger at 0, none of these 5 bones are picked up when dropped.
        for (int i = 0; i < 5; i++) world.dropItem(new Location(world, 1.5, 65, -1.5), new ItemStack(Material.BONE));
        collector.setHunger(2);
        firstAction(collector);
        server.tick();
        // With hunger 2, only 2 of the 5 bones are taken, one per point: 4 + 2 = 6 stored and
        // hunger back at 0.
        assertEquals(6, stored(collector, Material.BONE));
        assertEquals(0, collector.getHunger());
    }

    @Test
    void hungerChestsArmAndTalkForEveryType() throws Exception {
        Player alex = join("Alex");
        world.getBlockAt(0, 65, 1).setType(Material.STONE);
        Minion hungry = place(alex, "miner", 1, world.getBlockAt(0, 64, 0));
        hungry.setHunger(0);
        firstAction(hungry);
        // A minion with no hunger leaves its block unbroken.
        assertEquals(Material.STONE, world.getBlockAt(0, 65, 1).getType());

        world.getBlockAt(5, 65, 1).setType(Material.STONE);
        world.getBlockAt(7, 65, 0).setType(Material.CHEST);
        Minion linked = place(alex, "miner", 1, world.getBlockAt(5, 64, 0));
        long placedAt = server.getStandInScheduler().getCurrentTick();
        linked.setChest(world.getBlockAt(7, 65, 0).getLocation());
        var pose = linked.getArmorStand().getRightArmPose();
        firstAction(linked);
        assertEquals(new ItemStack(Material.COBBLESTONE), ((Chest) world.getBlockAt(7, 65, 0).getState()).getInventory().getItem(0));
        // An action must change the right arm pose, so the arm moves when the minion works.
        assertNotEquals(pose.getX(), linked.getArmorStand().getRightArmPose().getX());

        world.getBlockAt(7, 65, 0).setType(Material.DIRT);
        world.getBlockAt(5, 65, 1).setType(Material.STONE);
        server.tick(linked.getActionPerTick());
        // Once the linked chest is gone, the next action drops the link and stores the cobblestone
        // in the minion itself.
        assertNull(linked.getChestWorld());
        assertEquals(1, stored(linked, Material.COBBLESTONE));
        plugin.getDataHandler().getMinionsYaml("miner").set("Levels.1.ItemMultiplyChance", 100);
        // The minion re-reads its settings after the file change, so with a 100 multiply chance
        // the 3 coal added become 6.
        linked.assignTickAction("miner");
        linked.addItems(List.of(new ItemStack(Material.COAL, 3)));
        assertEquals(6, stored(linked, Material.COAL));

        String name = linked.getHologram().getCustomName();
        // The talk time is counted from placement, so the ticks left are placedAt + start delay +
        // talk interval minus the current tick.
        server.tick((int) (placedAt + linked.getStartTick() + linked.getTalkPerTick() - server.getStandInScheduler().getCurrentTick()));
        assertTrue(plugin.getDataHandler().getLang().getStringList("MinionTalks.miner").stream()
                .map(l -> plugin.getDataHandler().updateColors(l)).anyMatch(l -> l.equals(linked.getHologram().getCustomName())));
        // 40 ticks after the talk the hologram shows the name it had before.
        server.tick(40);
        assertEquals(name, linked.getHologram().getCustomName());
    }
}
