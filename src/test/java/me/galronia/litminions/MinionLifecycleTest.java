package me.galronia.litminions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import com.bgsoftware.superiorskyblock.api.SuperiorSkyblockAPI;
import com.bgsoftware.superiorskyblock.api.island.Island;

import me.galronia.litminions.cache.minions.Minion;
import me.galronia.litminions.cache.minions.types.SpawnerMinion;
import me.galronia.litminions.handlers.NBTHandler;
import me.galronia.litminions.utils.MinionFace;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.junit.jupiter.api.Test;

import standin.OtherPlugin;

/**
 * Minion placement, pick-up, saving and reloading, with SuperiorSkyblock2 present in every test.
 */
class MinionLifecycleTest extends ServerTest {

    @Override
    protected void beforeEnable() {
        // Present before enable, so every test runs with the SuperiorSkyblock hook and can add
        // islands.
        server.addPlugin(new OtherPlugin(), "SuperiorSkyblock2");
    }

    /**
     * Returns the first small armour stand at exactly these coordinates, or null; exact comparison
     * works because stand positions are whole or half blocks.
     */
    private ArmorStand standAt(double x, double y, double z) {
        for (Entity e : world.getEntities()) {
            if (e instanceof ArmorStand s && s.isSmall() && s.getLocation().getX() == x && s.getLocation().getY() == y && s.getLocation().getZ() == z) return s;
        }
        return null;
    }

    @Test
    void placeOpenAndPickUp() throws Exception {
        Player alex = join("Alex");
        Minion minion = place(alex, "miner", 1, world.getBlockAt(3, 64, 3));
        assertNotNull(minion);
        ArmorStand stand = standAt(3.5, 65, 3.5);
        assertNotNull(stand);
        assertTrue(stand.hasMetadata("Minion"));
        assertEquals(minion.getName(), minion.getHologram().getCustomName());
        assertTrue(minion.getHologram().isCustomNameVisible());
        assertTrue(lastMessage(alex).endsWith(lang("MinionPlaced").replace("%type%", lang("MinionNames.miner")).replace("%current%", "1").replace("%max%", "10")));
        assertNull(alex.getInventory().getItem(0));
        // Saved asynchronously, so poll; a new minion has level 1 and hunger 100.
        waitFor(() -> rows("SELECT level, hunger, owner FROM minions_data").equals(List.of("1|100|" + alex.getUniqueId())));

        server.rightClickEntity(alex, stand);
        assertEquals("§8Miner Minion [Lv. 1]", alex.getOpenInventory().getTitle());
        assertEquals(minion, plugin.getMinionHandler().getPlayerMinionHashMap().get(alex));
        alex.closeInventory();

        Player bob = join("Bob");
        // Another player's hit neither opens nor damages the stand or its hologram: health stays
        // at 20.
        server.hit(bob, stand);
        assertTrue(lastMessage(bob).endsWith(lang("YouDontOwnThisMinion")));
        assertEquals(20, stand.getHealth());
        bob.getMessages().clear();
        server.hit(bob, minion.getHologram());
        assertTrue(lastMessage(bob).endsWith(lang("YouDontOwnThisMinion")));
        assertEquals(20, minion.getHologram().getHealth());
        // This permission lets Bob open a minion he does not own.
        bob.addPermission("litminions.admin.open");
        server.rightClickEntity(bob, minion.getHologram());
        assertEquals("§8Miner Minion [Lv. 1]", bob.getOpenInventory().getTitle());

        minion.setHunger(42);
        minion.addItems(List.of(new ItemStack(Material.COBBLESTONE, 5)));
        // A sneaking hit by the owner picks it up; the item keeps hunger 42 and the stored items
        // drop on the ground.
        alex.setSneaking(true);
        server.hit(alex, stand);

        ItemStack item = alex.getInventory().getItem(0);
        assertEquals("miner", NBTHandler.getTypeFromItem(item));
        assertEquals(1, NBTHandler.getLevelFromMinionItem(item));
        assertEquals(42, NBTHandler.getMinionHunger(item));
        assertTrue(stand.isDead());
        assertTrue(minion.getHologram() == null);
        assertTrue(plugin.getMinionHandler().getActiveMinions().isEmpty());
        assertTrue(world.getEntities().stream().anyMatch(e -> e instanceof Item i && i.getItemStack().getType() == Material.COBBLESTONE && i.getItemStack().getAmount() == 5));
        waitFor(() -> rows("SELECT * FROM minions_data").isEmpty());

        SpawnerMinion spawner = (SpawnerMinion) place(alex, "spawner", 2, world.getBlockAt(-3, 64, -3));
        spawner.setEntityType(EntityType.BLAZE);
        spawner.setName("Sparky");
        openPanel(alex, spawner);
        clickAction(alex, "pick_up", ClickType.LEFT);
        ItemStack back = alex.getInventory().getItem(0);
        assertEquals(List.of("spawner", "Sparky"), List.of(NBTHandler.getTypeFromItem(back), NBTHandler.getMinionName(back)));
        assertEquals(EntityType.BLAZE, NBTHandler.getMob(back));
        // The pick-up's async database work finishes before the same minion UUID is placed again.
        server.getStandInScheduler().awaitAsync();
        // Places the spawner item from slot 0; its UUID, name, level and mob come back with it.
        server.rightClickBlock(alex, world.getBlockAt(-3, 64, -3));
        server.tick(10);
        waitFor(() -> rows("SELECT type FROM spawners_data WHERE minion = ?", spawner.getMinionUUID()).equals(List.of("BLAZE")));
        SpawnerMinion again = (SpawnerMinion) plugin.getMinionHandler().getMinionWithUUID(spawner.getMinionUUID());
        assertEquals(List.of("Sparky", 2), List.of(again.getName(), again.getLevel()));
        assertEquals(EntityType.BLAZE, again.getEntityType());

        again.addItems(List.of(new ItemStack(Material.DIAMOND, 2)));
        // Alex is still sneaking, so this hit picks it up again and drops the diamonds.
        server.hit(alex, again.getHologram());
        assertEquals("spawner", NBTHandler.getTypeFromItem(alex.getInventory().getItem(0)));
        assertTrue(world.getEntities().stream().anyMatch(e -> e instanceof Item i && i.getItemStack().getType() == Material.DIAMOND));
    }

    @Test
    void refusedPlacementsKeepTheItem() throws Exception {
        Player alex = join("Alex");
        // The block above the target must be free.
        world.getBlockAt(0, 65, 0).setType(Material.DIRT);
        place(alex, "miner", 1, world.getBlockAt(0, 64, 0));
        assertTrue(lastMessage(alex).endsWith(lang("ClickTop")));
        assertEquals(1, alex.getInventory().getItem(0).getAmount());

        place(alex, "miner", 1, world.getBlockAt(2, 64, 2));
        // A second minion on the same spot counts as one nearby; the item stays in hand.
        place(alex, "miner", 1, world.getBlockAt(2, 64, 2));
        assertTrue(lastMessage(alex).endsWith(lang("MinionNearby")));
        assertEquals(1, alex.getInventory().getItem(0).getAmount());

        // The per-type limit of 1 is hit by the miner at (2, 2).
        plugin.getDataHandler().getMinionsYaml("miner").set("MaxPerPlayer", 1);
        place(alex, "miner", 1, world.getBlockAt(4, 64, 4));
        assertTrue(lastMessage(alex).contains("cannot place more than 1"));
        assertEquals(1, alex.getInventory().getItem(0).getAmount());

        // The overall limit of 1 applies across types, so a farmer is refused too.
        plugin.getConfig().set("MaxMinionsPerPlayer", 1);
        alex.addPermission("litminions.buildbypass");
        place(alex, "farmer", 1, world.getBlockAt(4, 64, 4));
        assertTrue(lastMessage(alex).endsWith(lang("LimitReached").replace("%current%", "1").replace("%max%", "1")));
        assertEquals(1, alex.getInventory().getItem(0).getAmount());

        Player bob = join("Bob");
        SuperiorSkyblockAPI.addIsland(new Island(new Location(world, 10, 64, 10), 5, bob.getUniqueId()));
        plugin.getConfig().set("OnlyInIslandOrClaim", true);
        // Bob's island lies around (10, 10); (-10, -10) is outside it.
        place(bob, "farmer", 1, world.getBlockAt(-10, 64, -10));
        assertTrue(lastMessage(bob).endsWith(lang("CantBuildHere")));
        assertEquals(1, bob.getInventory().getItem(0).getAmount());

        plugin.getConfig().set("MaxMinionsPerIsland", 1);
        assertNotNull(place(bob, "farmer", 1, world.getBlockAt(10, 64, 10)));
        place(bob, "slayer", 1, world.getBlockAt(12, 64, 12));
        assertTrue(lastMessage(bob).endsWith(lang("IslandLimitReached").replace("%max%", "1")));
        assertEquals(1, bob.getInventory().getItem(0).getAmount());
        // Alex's miner and Bob's farmer.
        assertEquals(2, plugin.getMinionHandler().getActiveMinions().size());
    }

    @Test
    void minionsComeBackAfterARestart() throws Exception {
        // Two raw rows: a golem in "world" and a miner in "nether", a world that is never created.
        try (var c = java.sql.DriverManager.getConnection("jdbc:sqlite:" + root.resolve("plugins/LitMinions/minions.db"));
             var insert = c.prepareStatement("INSERT INTO minions_data VALUES (?,?,?,?,70,0.5,?,0,0,0,NULL,0,1,'SOUTH',0,10)")) {
            for (String[] row : new String[][]{{"world/9.5/70/0.5", "golem", "9.5", "world"}, {"nether/0.5/70/0.5", "miner", "0.5", "nether"}}) {
                insert.setString(1, row[0]);
                insert.setString(2, UUID.randomUUID().toString());
                insert.setString(3, row[1]);
                insert.setDouble(4, Double.parseDouble(row[2]));
                insert.setString(5, row[3]);
                insert.executeUpdate();
            }
        }
        Player alex = join("Alex");
        Minion miner = place(alex, "miner", 2, world.getBlockAt(1, 64, 1));
        SpawnerMinion spawner = (SpawnerMinion) place(alex, "spawner", 3, world.getBlockAt(5, 64, 5));
        world.getBlockAt(1, 65, 3).setType(Material.CHEST);
        miner.setChest(world.getBlockAt(1, 65, 3).getLocation());
        miner.rotateMinion();
        miner.setStat(7);
        miner.setExp(12);
        miner.setHunger(150);
        plugin.getRDatabase().setEntityType(spawner, EntityType.BLAZE);
        spawner.getMinionInventory().addItem(new ItemStack(Material.BONE, 3), 2);
        plugin.getRDatabase().updatePage(spawner, 2);
        waitFor(() -> rows("SELECT page, minion FROM items_data").equals(List.of("2|" + spawner.getMinionUUID())));
        waitFor(() -> !rows("SELECT type FROM spawners_data").isEmpty());
        // 20 × 60 × 5 = 6000 ticks, five minutes at 20 ticks a second, before the row is checked.
        server.tick(20 * 60 * 5);
        waitFor(() -> rows("SELECT hunger, stat, minionface FROM minions_data WHERE uuid = ?", miner.getMinionUUID()).equals(List.of("150|7|WEST")));

        restart();
        // Loading takes a few ticks after the restart.
        server.tick(25);

        Minion loadedMiner = plugin.getMinionHandler().getMinionWithUUID(miner.getMinionUUID());
        assertEquals(alex.getUniqueId(), loadedMiner.getOwnerUUID());
        assertEquals(MinionFace.WEST, loadedMiner.minionFace);
        assertEquals(List.of(2, 7, 12, 150), List.of(loadedMiner.getLevel(), loadedMiner.getStat(), loadedMiner.getExp(), loadedMiner.getHunger()));
        assertEquals("world", loadedMiner.getChestWorld());
        assertEquals(List.of(1.0, 65.0, 3.0), List.of(loadedMiner.getChestX(), loadedMiner.getChestY(), loadedMiner.getChestZ()));
        assertNotNull(standAt(1.5, 65, 1.5));

        SpawnerMinion loadedSpawner = (SpawnerMinion) plugin.getMinionHandler().getMinionWithUUID(spawner.getMinionUUID());
        assertEquals(EntityType.BLAZE, loadedSpawner.getEntityType());
        // Page contents load later than the minion itself.
        waitFor(() -> loadedSpawner.getMinionInventory().getInventory(2).getItem(0) != null);
        assertEquals(new ItemStack(Material.BONE, 3), loadedSpawner.getMinionInventory().getInventory(2).getItem(0));

        // The nether row stays in the table though its world does not exist.
        assertTrue(rows("SELECT uuid FROM minions_data").containsAll(List.of(miner.getMinionUUID(), spawner.getMinionUUID(), "nether/0.5/70/0.5")));
        assertTrue(server.getConsole().getMessages().stream().anyMatch(m -> m.contains("world not exist") && m.contains("nether")));
        assertTrue(server.getConsole().getMessages().stream().anyMatch(m -> m.endsWith("Error in minion: world/9.5/70/0.5")));
        // Only the two minions placed in this test are active; neither raw row becomes one.
        assertEquals(2, plugin.getMinionHandler().getActiveMinions().size());
    }

    @Test
    void pistonsNextToMinionsAreStopped() {
        place(join("Alex"), "miner", 1, world.getBlockAt(0, 64, 0));
        // A piston 3 blocks from the miner is stopped; one 15 blocks away is not.
        assertTrue(server.extendPiston(world.getBlockAt(3, 65, 0)).isCancelled());
        assertFalse(server.extendPiston(world.getBlockAt(15, 65, 0)).isCancelled());
    }

    @Test
    void strayMinionStandsAreRemoved() {
        Player alex = join("Alex");
        Minion minion = place(alex, "miner", 1, world.getBlockAt(0, 64, 0));
        // Carries the real minion's UUID but is not its stand.
        ArmorStand stray = (ArmorStand) world.spawnEntity(new Location(world, 3.5, 65, 3.5), EntityType.ARMOR_STAND);
        stray.setMetadata("Minion", new FixedMetadataValue(plugin, minion.getMinionUUID()));
        // Its metadata names a position where no minion is.
        ArmorStand clicked = (ArmorStand) world.spawnEntity(new Location(world, -3.5, 65, 3.5), EntityType.ARMOR_STAND);
        clicked.setMetadata("Minion", new FixedMetadataValue(plugin, "world/-3.5/65/3.5"));

        server.rightClickEntity(alex, clicked);
        assertTrue(clicked.isDead());

        alex.setOp(true);
        // Removes the stray stand but leaves the minion's own stand and hologram.
        command(alex, "litminions clearbugs");
        assertTrue(stray.isDead());
        assertFalse(minion.getArmorStand().isDead());
        assertFalse(minion.getHologram().isDead());
    }
}
