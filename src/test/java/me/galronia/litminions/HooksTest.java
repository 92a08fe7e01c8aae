/*
 * Checks that LitMinions finds plug-ins present on the server and uses them as price sources for
 * the seller, protection for build rights, island limits and deletions, and the one-block addon.
 * It also covers stacked mobs and items, extra chest types, loot from other plug-ins, placeholders
 * and the WorldGuard block. Each test restarts the server through startWith, which rewrites lines
 * of the saved config.yml and stores the setup consumer that beforeEnable runs, so the chosen
 * plug-ins are added before LitMinions enables. Config edits stay in the file, so later restarts
 * in the same test keep earlier values unless they set them again. After each restart the players
 * are joined again and the minions are fetched again.
 */
package me.galronia.litminions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import com.bgsoftware.superiorskyblock.api.SuperiorSkyblockAPI;
import com.bgsoftware.wildstacker.api.WildStackerAPI;
import com.earth2me.essentials.Essentials;
import com.songoda.ultimatestacker.UltimateStacker;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;
import com.ssomar.executableblocks.api.ExecutableBlocksAPI;
import com.ssomar.executableblocks.executableblocks.placedblocks.ExecutableBlockPlaced;
import com.wasteofplastic.askyblock.ASkyBlockAPI;

import dev.espi.protectionstones.PSRegion;
import dev.lone.itemsadder.api.CustomBlock;
import dev.rosewood.roseloot.RoseLoot;
import dev.rosewood.roseloot.manager.LootTableManager;
import dev.rosewood.rosestacker.api.RoseStackerAPI;
import me.angeschossen.lands.api.LandsIntegration;
import me.angeschossen.lands.api.land.Land;
import me.clip.placeholderapi.PlaceholderAPI;
import me.clip.placeholderapi.PlaceholderAPIPlugin;
import me.galronia.litminions.api.events.MinerMinionBreakEvent;
import me.galronia.litminions.cache.minions.Minion;
import me.galronia.litminions.handlers.NBTHandler;
import me.galronia.litminions.hooks.handlers.HookHandler;
import me.galronia.litminions.hooks.price.EconomyShopGUI;
import me.galronia.litminions.hooks.price.ShopGUIPriceHook;
import me.galronia.litminions.hooks.protection.ASkyBlockHook;
import me.galronia.litminions.hooks.protection.BentoBoxHook;
import me.galronia.litminions.hooks.protection.LandsHook;
import me.galronia.litminions.hooks.protection.ProtectionStonesHook;
import me.galronia.litminions.hooks.protection.SuperiorHook;
import me.gypopo.economyshopgui.api.EconomyShopGUIHook;
import me.gypopo.economyshopgui.objects.ShopItem;
import net.brcdev.shopgui.ShopGuiPlusApi;
import us.lynuxcraft.deadsilenceiv.advancedchests.AdvancedChestsAPI;
import us.lynuxcraft.deadsilenceiv.advancedchests.chest.AdvancedChest;
import world.bentobox.aoneblock.AOneBlock;
import world.bentobox.aoneblock.oneblocks.OneBlockObject;
import world.bentobox.bentobox.BentoBox;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import standin.OtherPlugin;

class HooksTest extends ServerTest {
    /**
     * Setup lambda run by beforeEnable. The default adds nothing, so a start that has not gone
     * through startWith gets no extra plug-ins.
     */
    private Consumer<HooksTest> setup = t -> { };

    @Override
    protected void beforeEnable() {
        // Passes this instance so that the setup lambdas can call the private add helper on it.
        setup.accept(this);
    }

    /** Starts the server again with the plug-ins (and config lines) the setup puts in place first. */
    private void startWith(Consumer<HooksTest> plugins, String... configLines) throws Exception {
        // Pending async work of the running server is awaited before shutdown, so nothing from the
        // old run is still working when config.yml is rewritten and the next start reads it.
        server.getStandInScheduler().awaitAsync();
        server.shutdown();
        var config = root.resolve("plugins/LitMinions/config.yml");
        String text = Files.readString(config);
        // For each given line, the key is the text before its first colon, trimmed. The first line
        // of the file that starts with that key after any indentation is replaced, in multi-line
        // mode, with the given line, and $1 keeps the indentation. For example,
        // "MaxMinionsPerIsland: -1" turns "  MaxMinionsPerIsland: 1" into "  MaxMinionsPerIsland:
        // -1". A key that is not in the file leaves the text unchanged.
        for (String line : configLines) text = text.replaceFirst("(?m)^( *)" + line.split(":")[0].trim() + ":.*$", "$1" + line.trim());
        Files.writeString(config, text);
        // The setup must be set before start so that beforeEnable runs the new one and not the one
        // from the previous start.
        setup = plugins;
        start(true);
    }

    /**
     * Returns the plug-in with its own type, so a setup can keep working with it, as the
     * Essentials worth calls do.
     */
    private <T extends org.bukkit.plugin.java.JavaPlugin> T add(T plugin, String name) {
        return server.addPlugin(plugin, name);
    }

    /**
     * Both expected balances are 0.8 of the raw sale: 10 coal at 3 gives 30, so 24, and 10 coal at
     * 1.5 gives 15, so 12. With the Essentials worth of 2.5 the first sale would have been 20
     * before that factor, so 24 shows that the ShopGUIPlus price won.
     */
    @Test
    void sellerPricesFromTheChosenShop() throws Exception {
        startWith(t -> {
            Essentials ess = t.add(new Essentials(), "Essentials");
            ess.getWorth().setPrice(ess, new ItemStack(Material.COAL), 2.5);
            // ShopGUIPlus is only an OtherPlugin added under that name, so the config line picks
            // the price hook, not the plug-in's class.
            t.add(new OtherPlugin(), "ShopGUIPlus");
        }, "SellerPriceHook: shopguiplus");
        assertInstanceOf(ShopGUIPriceHook.class, HookHandler.getInstance().getPriceHandler());
        ShopGuiPlusApi.setSellPrice(Material.COAL, 3);
        Player alex = join("Alex");
        Minion seller = place(alex, "seller", 1, world.getBlockAt(0, 64, 0));
        seller.addItems(List.of(new ItemStack(Material.COAL, 10)));
        firstAction(seller);
        assertEquals(24.0, economy().getBalance(alex), 0.001);

        // Essentials is not added on this start, so EconomyShopGUI is the only price source.
        startWith(t -> t.add(new OtherPlugin(), "EconomyShopGUI"), "SellerPriceHook: economyshopgui");
        assertInstanceOf(EconomyShopGUI.class, HookHandler.getInstance().getPriceHandler());
        EconomyShopGUIHook.addShopItem(new ShopItem(Material.COAL, 1.5));
        // Dirt is listed with a null price and stone is not listed at all. The test expects both
        // to give -1 from getPrice and to stay in storage at 4 each, while only the coal is sold.
        EconomyShopGUIHook.addShopItem(new ShopItem(Material.DIRT, null));
        assertEquals(-1, HookHandler.getInstance().getPriceHandler().getPrice(new ItemStack(Material.STONE, 4)));
        alex = join("Alex");
        seller = place(alex, "seller", 1, world.getBlockAt(5, 64, 5));
        seller.addItems(List.of(new ItemStack(Material.COAL, 10), new ItemStack(Material.DIRT, 4), new ItemStack(Material.STONE, 4)));
        firstAction(seller);
        assertEquals(12.0, economy().getBalance(alex), 0.001);
        assertTrue(lastMessage(alex).contains("12.00"));
        assertEquals(List.of(4, 4), List.of(stored(seller, Material.DIRT), stored(seller, Material.STONE)));
    }

    /**
     * With Lands and BentoBox both present, the first check shows that BentoBox is chosen.
     * MaxMinionsPerIsland 1 is then reached by Alex's second minion on his island.
     */
    @Test
    void protectionHooksAnswerBuildRightsAndIslandCounts() throws Exception {
        startWith(t -> {
            t.add(new OtherPlugin(), "Lands");
            t.add(new BentoBox(), "BentoBox");
        }, "OnlyInIslandOrClaim: true", "MaxMinionsPerIsland: 1");
        assertInstanceOf(BentoBoxHook.class, HookHandler.getInstance().getProtectionHandler());
        Player alex = join("Alex");
        Player bob = join("Bob");
        var bentoIsland = new world.bentobox.bentobox.database.objects.Island(new Location(world, 10, 64, 10), 5, alex.getUniqueId());
        BentoBox.getInstance().getIslands().addIsland(bentoIsland);
        // Island with a null owner, used to show that building is refused on an island nobody
        // owns.
        BentoBox.getInstance().getIslands().addIsland(new world.bentobox.bentobox.database.objects.Island(new Location(world, -10, 64, -10), 5, null));
        place(bob, "miner", 1, world.getBlockAt(10, 64, 10));
        assertTrue(lastMessage(bob).endsWith(lang("CantBuildHere")));
        // Each rank overwrites Bob's single member entry, so the unordered iteration of Map.of
        // does not change the result. Ranks -1 and 200 are refused and 500 is allowed.
        Map.of(-1, false, 200, false, 500, true).forEach((rank, builds) -> {
            bentoIsland.getMembers().put(bob.getUniqueId(), rank);
            assertEquals(builds, HookHandler.getInstance().getProtectionHandler().canPlayerBuild(new Location(world, 10, 65, 10), bob), "rank " + rank);
        });
        // The value is set on the live config and the next check reads it, so coop rank 200
        // becomes allowed without a restart.
        plugin.getConfig().set("AddCoops", true);
        bentoIsland.getMembers().put(bob.getUniqueId(), 200);
        assertTrue(HookHandler.getInstance().getProtectionHandler().canPlayerBuild(new Location(world, 10, 65, 10), bob));
        plugin.getConfig().set("AddCoops", false);
        bentoIsland.getMembers().remove(bob.getUniqueId());
        assertFalse(HookHandler.getInstance().getProtectionHandler().canPlayerBuild(new Location(world, -10, 65, -10), bob));
        World other = server.addWorld("other");
        other.getBlockAt(10, 64, 10).setType(Material.STONE);
        bob.addPermission("litminions.buildbypass");
        place(bob, "miner", 1, other.getBlockAt(10, 64, 10));
        assertNotNull(place(alex, "miner", 1, world.getBlockAt(10, 64, 10)));
        assertEquals(2, plugin.getMinionHandler().getActiveMinions().size());
        place(alex, "farmer", 1, world.getBlockAt(12, 64, 12));
        assertTrue(lastMessage(alex).endsWith(lang("IslandLimitReached").replace("%max%", "1")));

        // This start changes no config lines, so the file still holds OnlyInIslandOrClaim true and
        // MaxMinionsPerIsland 1 from the previous start.
        startWith(t -> t.add(new OtherPlugin(), "Lands"));
        assertInstanceOf(LandsHook.class, HookHandler.getInstance().getProtectionHandler());
        // The land is owned through Alex's offline id, and it is claimed before Alex joins on this
        // start.
        Land land = new Land(Player.offlineId("Alex"));
        land.claim(world, 0, 0);
        LandsIntegration.addLand(land);
        alex = join("Alex");
        place(alex, "miner", 1, world.getBlockAt(3, 64, 3));
        World nether = server.addWorld("nether");
        nether.getBlockAt(3, 64, 3).setType(Material.STONE);
        land.claim(nether, 0, 0);
        place(alex, "miner", 1, nether.getBlockAt(3, 64, 3));
        alex.addPermission("litminions.buildbypass");
        // Chunk -1 is not claimed, so this placement depends on the bypass permission. It is the
        // third of the three minions counted next.
        place(alex, "miner", 1, world.getBlockAt(-1, 64, 3));
        assertEquals(3, plugin.getMinionHandler().getActiveMinions().size());
        assertTrue(HookHandler.getInstance().getProtectionHandler().canPlayerBuild(new Location(world, 3, 65, 3), alex));
        assertFalse(HookHandler.getInstance().getProtectionHandler().canPlayerBuild(new Location(world, 3, 65, 3), join("Bob")));
        // The land also holds the nether minion, yet the count here is 1. A location in unclaimed
        // chunk -1 gives -1.
        assertEquals(1, HookHandler.getInstance().getProtectionHandler().getMinionCount(new Location(world, 5, 65, 5)));
        assertEquals(-1, HookHandler.getInstance().getProtectionHandler().getMinionCount(new Location(world, -5, 65, -5)));

        // The limit is set back to -1 on this start. The miner's first break of the stone at
        // 0,65,1 on the island must trigger exactly one worth calculation.
        startWith(t -> t.add(new OtherPlugin(), "SuperiorSkyblock2"), "MaxMinionsPerIsland: -1");
        assertInstanceOf(SuperiorHook.class, HookHandler.getInstance().getProtectionHandler());
        alex = join("Alex");
        var island = new com.bgsoftware.superiorskyblock.api.island.Island(new Location(world, 0, 64, 0), 10, alex.getUniqueId());
        SuperiorSkyblockAPI.addIsland(island);
        world.getBlockAt(0, 65, 1).setType(Material.STONE);
        Minion miner = place(alex, "miner", 1, world.getBlockAt(0, 64, 0));
        firstAction(miner);
        assertEquals(1, island.getWorthCalculations());
    }

    @Test
    void deletedIslandsAndRegionsTakeTheirMinions() throws Exception {
        startWith(t -> t.add(new BentoBox(), "BentoBox"));
        Player alex = join("Alex");
        var bentoIsland = new world.bentobox.bentobox.database.objects.Island(new Location(world, 0, 64, 0), 5, alex.getUniqueId());
        BentoBox.getInstance().getIslands().addIsland(bentoIsland);
        // The inventory is emptied so that slot 0 is where the minion item handed back on deletion
        // is expected.
        alex.getInventory().clear();
        place(alex, "miner", 1, world.getBlockAt(2, 64, 2));
        // This spot is not on the 5-sized island at 0,64,0, so only the minion at 2,64,2 goes when
        // the island is deleted.
        place(alex, "miner", 1, world.getBlockAt(15, 64, 15));
        World other = server.addWorld("other");
        other.getBlockAt(2, 64, 2).setType(Material.STONE);
        place(alex, "miner", 1, other.getBlockAt(2, 64, 2));
        // The async saves of the placed minions end before a deletion, so none comes back at the next start.
        server.getStandInScheduler().awaitAsync();
        BentoBox.getInstance().getIslands().deleteIsland(bentoIsland, true, null);
        assertEquals(2, plugin.getMinionHandler().getActiveMinions().size());
        // The deleted island's minion comes back to its owner as a miner item.
        assertEquals("miner", NBTHandler.getTypeFromItem(alex.getInventory().getItem(0)));

        startWith(t -> t.add(new OtherPlugin(), "ASkyBlock"));
        alex = join("Alex");
        var skyIsland = new com.wasteofplastic.askyblock.Island(new Location(world, -10, 64, -10), 10, alex.getUniqueId());
        ASkyBlockAPI.getInstance().addIsland(skyIsland);
        assertInstanceOf(ASkyBlockHook.class, HookHandler.getInstance().getProtectionHandler());
        // Island with a null owner. Alex must be refused there, as on the ownerless BentoBox
        // island.
        ASkyBlockAPI.getInstance().addIsland(new com.wasteofplastic.askyblock.Island(new Location(world, 10, 64, -10), 10, null));
        assertFalse(HookHandler.getInstance().getProtectionHandler().canPlayerBuild(new Location(world, 10, 65, -10), alex));
        place(alex, "miner", 1, world.getBlockAt(-10, 64, -10));
        other = server.addWorld("other");
        other.getBlockAt(-10, 64, -10).setType(Material.STONE);
        place(alex, "miner", 1, other.getBlockAt(-10, 64, -10));
        // Only the minion on the island in this world is counted; the one in "other" at the same x
        // and z is not.
        assertEquals(1, HookHandler.getInstance().getProtectionHandler().getMinionCount(new Location(world, -10, 65, -10)));
        server.getStandInScheduler().awaitAsync();
        ASkyBlockAPI.getInstance().deleteIsland(skyIsland);
        assertEquals(2, plugin.getMinionHandler().getActiveMinions().size());

        startWith(t -> t.add(new OtherPlugin(), "ProtectionStones"));
        assertInstanceOf(ProtectionStonesHook.class, HookHandler.getInstance().getProtectionHandler());
        alex = join("Alex");
        PSRegion region = new PSRegion(world, new ProtectedRegion("ps", BlockVector3.at(-20, 60, 10), BlockVector3.at(-5, 70, 20)), alex.getUniqueId());
        place(alex, "miner", 1, world.getBlockAt(-8, 64, 12));
        // Only one minion is placed on this start, so the count of 2 includes one loaded from the
        // previous start. Deleting the region removes only the one inside -20..-5 by 10..20.
        assertEquals(2, plugin.getMinionHandler().getActiveMinions().size());
        region.deleteRegion(true);
        assertEquals(1, plugin.getMinionHandler().getActiveMinions().size());
    }

    @Test
    void oneBlockIslandCentre() throws Exception {
        startWith(t -> {
            t.add(new BentoBox(), "BentoBox");
            BentoBox.getInstance().getAddonsManager().registerAddon("AOneBlock", new AOneBlock());
        });
        Player alex = join("Alex");
        // The island centre is the block at 0,65,1, which is the block the miner at 0,64,0 breaks,
        // so its breaks go through the one-block queue.
        var island = new world.bentobox.bentobox.database.objects.Island(new Location(world, 0, 65, 1), 10, alex.getUniqueId());
        BentoBox.getInstance().getIslands().addIsland(island);
        AOneBlock addon = (AOneBlock) BentoBox.getInstance().getAddonsManager().getAddonByName("AOneBlock").get();
        var queue = addon.getOneBlocksIsland(island).getQueue();
        queue.add(new OneBlockObject(Material.DIRT));
        queue.add(new OneBlockObject(EntityType.ZOMBIE));
        queue.add(new OneBlockObject(Material.COAL_ORE));
        world.getBlockAt(0, 65, 1).setType(Material.STONE);
        Minion miner = place(alex, "miner", 1, world.getBlockAt(0, 64, 0));

        firstAction(miner);
        server.tick();
        assertEquals(Material.DIRT, world.getBlockAt(0, 65, 1).getType());
        // Breaking the centre stone stores no cobblestone. The queue puts dirt in its place.
        assertEquals(0, stored(miner, Material.COBBLESTONE));

        server.tick(miner.getActionPerTick());
        assertTrue(world.getEntities().stream().anyMatch(e -> e.getType() == EntityType.ZOMBIE));
        assertEquals(Material.AIR, world.getBlockAt(0, 65, 1).getType());
        // The second break spawns the zombie from the queue and stores the dirt that was broken,
        // and the centre is left as air.
        assertEquals(1, stored(miner, Material.DIRT));

        world.getBlockAt(0, 65, 1).setType(Material.STONE);
        plugin.getConfig().set("DisableOneBlockBreaking", true);
        int hunger = miner.getHunger();
        server.tick(miner.getActionPerTick());
        assertEquals(Material.STONE, world.getBlockAt(0, 65, 1).getType());
        // With DisableOneBlockBreaking read from the live config, the action leaves the centre as
        // it is and costs no hunger.
        assertEquals(hunger, miner.getHunger());
    }

    @Test
    void stackersKillWholeStacksAndWildStackerItems() throws Exception {
        // Each function makes the given zombie a stack of 100 through that stacker's own API.
        Map<String, BiConsumer<HooksTest, LivingEntity>> stackers = Map.of(
                "RoseStacker", (t, e) -> RoseStackerAPI.getInstance().createEntityStack(e, 100),
                "UltimateStacker", (t, e) -> UltimateStacker.getInstance().getEntityStackManager().addStack(e, 100),
                "WildStacker", (t, e) -> WildStackerAPI.setStackAmount(e.getUniqueId(), 100));
        int x = 0;
        // The list fixes the order of the runs, since Map.of has no set iteration order.
        // WildStacker runs last, and the item checks after the loop use it.
        for (String name : List.of("RoseStacker", "UltimateStacker", "WildStacker")) {
            var stacker = Map.entry(name, stackers.get(name));
            // The config lines set the key of the stacker under test to true and the other two to
            // false, for example "RoseStacker: true", "UltimateStacker: false", "WildStacker:
            // false". UltimateStacker is added as its own class because its stack function goes
            // through UltimateStacker.getInstance().
            startWith(t -> t.add(name.equals("UltimateStacker") ? new UltimateStacker() : new OtherPlugin(), name),
                    stackers.keySet().stream().map(k -> k + ": " + k.equals(name)).toArray(String[]::new));
            Minion slayer = place(join("Alex"), "slayer", 1, world.getBlockAt(x, 64, -10));
            LivingEntity zombie = (LivingEntity) world.spawnEntity(new Location(world, x + 1.5, 65, -8.5), EntityType.ZOMBIE);
            stacker.getValue().accept(this, zombie);
            firstAction(slayer);
            server.tick();
            assertTrue(zombie.isDead(), stacker.getKey());
            assertEquals(100, stored(slayer, Material.ROTTEN_FLESH), stacker.getKey());
            // 100 rotten flesh fill slot 0 of the first storage page with a full 64, so the other
            // 36 are held elsewhere in storage.
            assertEquals(new ItemStack(Material.ROTTEN_FLESH, 64), slayer.getMinionInventory().getInventory(1).getItem(0));
            assertEquals(100, slayer.getStat());
            // Each run places its slayer 5 blocks further along x, so the runs use different
            // spots.
            x += 5;
        }

        Item item = world.dropItem(new Location(world, 11.5, 65, 11.5), new ItemStack(Material.BONE, 64));
        WildStackerAPI.setStackAmount(item.getUniqueId(), 150);
        Item single = world.dropItem(new Location(world, 9.5, 65, 11.5), new ItemStack(Material.STRING));
        WildStackerAPI.setStackAmount(single.getUniqueId(), 100);
        Minion collector = place(join("Alex"), "collector", 2, world.getBlockAt(10, 64, 10));
        server.tick();
        // Both stacked items are taken whole: 150 bones from a 64 item and 100 string from a
        // single string item.
        assertEquals(List.of(150, 100), List.of(stored(collector, Material.BONE), stored(collector, Material.STRING)));
    }

    @Test
    void advancedChestsTakeAndSell() throws Exception {
        startWith(t -> {
            t.add(new OtherPlugin(), "AdvancedChests");
            Essentials ess = t.add(new Essentials(), "Essentials");
            ess.getWorth().setPrice(ess, new ItemStack(Material.BONE), 1.0);
        });
        Player alex = join("Alex");
        world.getBlockAt(4, 65, 4).setType(Material.CHEST);
        // Advanced chest at the block where the plain chest was set, so the minion links to that
        // location.
        AdvancedChest<Object, Object> chest = new AdvancedChest<>(world.getBlockAt(4, 65, 4).getLocation(), 1);
        AdvancedChestsAPI.getChestManager().addChest(chest);
        Minion collector = place(alex, "collector", 1, world.getBlockAt(0, 64, 0));
        collector.setChest(world.getBlockAt(4, 65, 4).getLocation());
        world.dropItem(new Location(world, 1.5, 65, 1.5), new ItemStack(Material.BONE, 10));
        // Checked straight after the drop, with no tick, so the collector must take dropped items
        // when they are dropped.
        assertEquals(List.of(new ItemStack(Material.BONE, 10)), chest.getAllContent());
        Item tooMany = world.dropItem(new Location(world, 1.5, 65, 1.5), new ItemStack(Material.BONE, 60));
        // A further drop of 60 leaves the chest at 10. The item is removed afterwards so the
        // seller later only finds the 10 bones.
        assertEquals(10, chest.getAllContent().get(0).getAmount());
        tooMany.remove();

        Minion seller = place(alex, "seller", 1, world.getBlockAt(8, 64, 8));
        seller.setChest(world.getBlockAt(4, 65, 4).getLocation());
        firstAction(seller);
        // 10 bones at a worth of 1.0 give 10, and the same 0.8 factor as in the other seller
        // checks gives 8.0.
        assertEquals(8.0, economy().getBalance(alex), 0.001);
        assertTrue(chest.getAllContent().isEmpty());
    }

    @Test
    void minerLootFromOtherPlugins() throws Exception {
        startWith(t -> t.add(new OtherPlugin(), "ExecutableBlocks"), "ExecutableBlocks: true");
        Player alex = join("Alex");
        List<BlockBreakEvent> breaks = new ArrayList<>();
        server.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void onBreak(BlockBreakEvent e) { breaks.add(e); }
        }, plugin);
        world.getBlockAt(0, 65, 1).setType(Material.STONE);
        // The stone at 0,65,1 is marked as a placed executable block called "lamp". The coal ore
        // of the second miner is not marked.
        ExecutableBlocksAPI.getExecutableBlocksPlacedManager().addExecutableBlockPlaced(new ExecutableBlockPlaced("lamp", world.getBlockAt(0, 65, 1)));
        world.getBlockAt(5, 65, 1).setType(Material.COAL_ORE);
        place(alex, "miner", 1, world.getBlockAt(0, 64, 0));
        Minion ore = place(alex, "miner", 1, world.getBlockAt(5, 64, 0));
        server.tick(230);
        // Only the executable block fires a BlockBreakEvent, and it does so with the owner as the
        // player. The plain coal ore is mined without one.
        assertEquals(1, breaks.size());
        assertEquals(alex, breaks.get(0).getPlayer());
        assertEquals(1, stored(ore, Material.COAL_ORE));

        startWith(t -> {
            t.add(new RoseLoot(), "RoseLoot");
            t.add(new OtherPlugin(), "ItemsAdder");
        }, "ExecutableBlocks: false");
        alex = join("Alex");
        // With this loot table, stone mined by a minion yields 2 diamonds instead of its usual
        // drop.
        RoseLoot.getInstance().getManager(LootTableManager.class).setBlockLoot(Material.STONE, List.of(new ItemStack(Material.DIAMOND, 2)));
        CustomBlock.place("ruby:ore", new Location(world, 0, 65, 1));
        world.getBlockAt(5, 65, 1).setType(Material.STONE);
        world.getBlockAt(10, 65, 1).setType(Material.DIRT);
        Minion custom = place(alex, "miner", 1, world.getBlockAt(0, 64, 0));
        Minion loot = place(alex, "miner", 1, world.getBlockAt(5, 64, 0));
        Minion plain = place(alex, "miner", 1, world.getBlockAt(10, 64, 0));
        server.tick(230);
        // The custom block is stored as an item whose display name is its id, and the block is
        // removed.
        assertEquals("ruby:ore", custom.getMinionInventory().getInventory(1).getItem(0).getItemMeta().getDisplayName());
        assertEquals(Material.AIR, world.getBlockAt(0, 65, 1).getType());
        assertEquals(2, stored(loot, Material.DIAMOND));
        assertEquals(1, stored(plain, Material.DIRT));
    }

    @Test
    void placeholdersWorldGuardAndTheApi() throws Exception {
        startWith(t -> {
            t.add(new PlaceholderAPIPlugin(), "PlaceholderAPI");
            t.add(new WorldGuardPlugin(), "WorldGuard");
        }, "DisableInWorldGuard: true");
        assertTrue(PlaceholderAPI.getRegisteredIdentifiers().contains("litminions"));
        Player alex = join("Alex");
        // The region covers x and z from -3 to 3, so the miner at 0,64,0 lies inside it and
        // placement is refused.
        WorldGuard.getInstance().getPlatform().getRegionContainer().addRegion("world", new ProtectedRegion("spawn", BlockVector3.at(-3, 0, -3), BlockVector3.at(3, 100, 3)));
        place(alex, "miner", 1, world.getBlockAt(0, 64, 0));
        assertTrue(lastMessage(alex).endsWith(lang("CantPlaceWorldGuard")));
        server.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void onBreak(MinerMinionBreakEvent e) { e.setDrops(List.of(new ItemStack(Material.EMERALD, 3))); }
        }, plugin);
        world.getBlockAt(10, 65, 12).setType(Material.STONE);
        Minion minion = place(alex, "miner", 2, world.getBlockAt(10, 64, 10));
        firstAction(minion);
        assertEquals(3, stored(minion, Material.EMERALD));
        world.getBlockAt(12, 65, 10).setType(Material.CHEST);
        minion.setChest(world.getBlockAt(12, 65, 10).getLocation());
        // After the rotation the test expects direction_1 to read WEST.
        minion.rotateMinion();

        // Location values are block centres (10.5, 65.0, 10.5), while the linked chest values are
        // whole block coordinates (12.0, 65.0, 10.0).
        Map<String, String> expected = Map.ofEntries(Map.entry("minionsPlaced", "1"), Map.entry("minionsplaced_miner", "1"), Map.entry("maxMinions", "10"),
                Map.entry("maxminions_miner", "-1"), Map.entry("type_1", lang("MinionNames.miner")), Map.entry("location_X_1", "10.5"),
                Map.entry("location_Y_1", "65.0"), Map.entry("location_Z_1", "10.5"), Map.entry("inventories_max_1", "2"), Map.entry("inventories_1", "2"),
                Map.entry("direction_1", "WEST"), Map.entry("linkedchest_1", "true"), Map.entry("name_1", minion.getName()),
                Map.entry("linkedchest_X_1", "12.0"), Map.entry("linkedchest_Y_1", "65.0"), Map.entry("linkedchest_Z_1", "10.0"), Map.entry("level_1", "2"));
        for (Map.Entry<String, String> e : expected.entrySet()) {
            assertEquals(e.getValue(), PlaceholderAPI.setPlaceholders(alex, "%litminions_" + e.getKey() + "%"), e.getKey());
        }
        minion.removeChest();
        // Once the chest is removed, the chest coordinate placeholder is returned as written, not
        // replaced, while linkedchest_1 still resolves to false.
        assertEquals("%litminions_linkedchest_X_1%", PlaceholderAPI.setPlaceholders(alex, "%litminions_linkedchest_X_1%"));
        assertEquals("false", PlaceholderAPI.setPlaceholders(alex, "%litminions_linkedchest_1%"));

        server.shutdown();
        // Shutting down must unregister the litminions expansion.
        assertFalse(PlaceholderAPI.getRegisteredIdentifiers().contains("litminions"));
    }
}
