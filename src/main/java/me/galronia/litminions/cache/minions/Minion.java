package me.galronia.litminions.cache.minions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import me.galronia.litminions.LitMinions;
import me.galronia.litminions.cache.minions.types.CollectorMinion;
import me.galronia.litminions.cache.minions.types.SpawnerMinion;
import me.galronia.litminions.handlers.DataHandler;
import me.galronia.litminions.handlers.MinionHandler;
import me.galronia.litminions.handlers.NBTHandler;
import me.galronia.litminions.handlers.SoundHandler;
import me.galronia.litminions.hooks.AdvancedChestHook;
import me.galronia.litminions.hooks.handlers.HookHandler;
import me.galronia.litminions.utils.InventoryFactory;
import me.galronia.litminions.utils.MinionFace;
import me.galronia.litminions.utils.MinionInventory;
import me.galronia.litminions.utils.skullcreator.SkullCreator;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.block.BlockState;
import org.bukkit.block.Chest;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.util.BoundingBox;
import org.bukkit.util.EulerAngle;
import us.lynuxcraft.deadsilenceiv.advancedchests.chest.AdvancedChest;

/**
 * A placed minion: its place, owner, level values from its minion file, storage pages, linked
 * chest, and the small armor stand (with a name stand above it) that shows it. Subclasses do the
 * work of each type on their own timers.
 */
public abstract class Minion {

    /**
     * One Random shared by all minions for start ticks, exp and multiply chances and talk lines.
     */
    private static final Random RANDOM = new Random();

    public MinionFace minionFace;
    protected BukkitTask actionTask;
    protected BukkitTask moveTask;
    protected BukkitTask talkTask;
    protected int actionPerTick;
    protected int movePerTick;
    protected int talkPerTick;
    protected UUID ownerUUID;
    protected BlockState latestState;
    public String base64Head;

    private final double x;
    private final double y;
    private final double z;
    private final String world;
    private double chestX;
    private double chestY;
    private double chestZ;
    private String chestWorld;
    private int stat;
    private int level;
    private int hunger;
    private int exp;
    private String name;
    private final int startTick;
    private BoundingBox range;
    private final ArrayList<String> ignores = new ArrayList<>();
    private boolean blacklist;
    private int expChance;
    private int multiplyChance;
    private boolean canSort;
    private boolean canSmelt;
    private boolean canTakeItems;
    private boolean armUp;
    private ArmorStand armorStand;
    private ArmorStand hologram;
    private final MinionInventory minionInventory;

    /**
     * getMinionYaml calls the abstract getIdentifier here, before subclass fields are set, so
     * getIdentifier must not depend on them.
     */
    public Minion(UUID ownerUUID, double x, double y, double z, String world, MinionFace minionFace, double chestX, double chestY, double chestZ, String chestWorld, int stat, int level, int hunger) {
        this.ownerUUID = ownerUUID;
        this.x = x;
        this.y = y;
        this.z = z;
        this.world = world;
        this.minionFace = minionFace;
        this.chestX = chestX;
        this.chestY = chestY;
        this.chestZ = chestZ;
        this.chestWorld = chestWorld;
        this.stat = stat;
        this.level = level;
        this.hunger = hunger;
        // Minions start their timers at different ticks so they do not all work on the same tick.
        this.startTick = RANDOM.nextInt(20);
        // Null when the minion file has no Head; the stand then gets no helmet.
        this.base64Head = getMinionYaml().getString("Head");
        this.minionInventory = new MinionInventory(this);
    }

    public abstract String getIdentifier();

    public abstract void onRepeatTask();

    public abstract void onDisableTask();

    /**
     * Works out the range for the current level.
     */
    public void onStartTask() {
        // Uses the level at call time; after setLevel this must run again, as
        // checkUpgradeRequirements does.
        range = calculateRange(level);
    }

    private YamlConfiguration getMinionYaml() {
        return DataHandler.getInstance().getMinionsYaml(getIdentifier());
    }

    /**
     * Reads the current level's timers, chances and storage abilities from the minion file.
     */
    public void assignTickAction(String id) {
        YamlConfiguration yaml = DataHandler.getInstance().getMinionsYaml(id);
        String path = "Levels." + level + ".";
        // Defaults are 100, 20 and 600 ticks; missing chances read as 0, which never hits.
        actionPerTick = yaml.getInt(path + "ActionPerTick", 100);
        movePerTick = yaml.getInt(path + "MovePerTick", 20);
        talkPerTick = yaml.getInt(path + "TalkPerTick", 600);
        expChance = yaml.getInt(path + "DropEXPChance");
        multiplyChance = yaml.getInt(path + "ItemMultiplyChance");
        canSmelt = yaml.getBoolean(path + "Smelt", false);
        canSort = yaml.getBoolean(path + "SortItems", false);
        canTakeItems = yaml.getBoolean(path + "TakeItems", false);
    }

    /**
     * The level's Range "AxB" as a box A wide on X and B wide on Z around the minion, as high as
     * its wider side; with no Range the box is the minion's own block.
     */
    public BoundingBox calculateRange(int level) {
        // "3x5" at 10.5/64/20.5 gives widthX 3, widthZ 5 and halfHeight 2.5, so a box from
        // 9/61.5/18 to 12/66.5/23. A value without "x", such as "4", gives one part, used for both
        // widths. A non-number throws NumberFormatException.
        String rangeString = getMinionYaml().getString("Levels." + level + ".Range", "1x1");
        String[] parts = rangeString.split("x");
        double widthX = Double.parseDouble(parts[0].trim());
        double widthZ = Double.parseDouble(parts[parts.length - 1].trim());
        double halfHeight = Math.max(widthX, widthZ) / 2.0;
        return new BoundingBox(x - widthX / 2.0, y - halfHeight, z - widthZ / 2.0, x + widthX / 2.0, y + halfHeight, z + widthZ / 2.0);
    }

    /**
     * Reads the minion file's Ignores list and whether it is a blacklist (the default) or a
     * whitelist.
     */
    public void createIgnores() {
        // Cleared first, so calling this again does not add the list twice.
        ignores.clear();
        ignores.addAll(getMinionYaml().getStringList("Ignores"));
        blacklist = getMinionYaml().getBoolean("Blacklist", true);
    }

    public ArrayList<String> getIgnores() {
        return ignores;
    }

    public boolean isBlacklist() {
        return blacklist;
    }

    public boolean isLoaded() {
        World bukkitWorld = Bukkit.getWorld(world);
        // Chunk coordinates are block coordinates shifted right by 4. Flooring first keeps
        // negative values right: x = -0.5 floors to -1, which is chunk -1, while a plain cast
        // would give 0 and chunk 0.
        return bukkitWorld != null && bukkitWorld.isChunkLoaded(((int) Math.floor(x)) >> 4, ((int) Math.floor(z)) >> 4);
    }

    /**
     * With WorkOnlyWhenOwnerOnline set, a minion only works while its owner is online.
     */
    public boolean isOnlineCheck() {
        // Off by default, so minions work whether or not their owner is online.
        if (!LitMinions.getInstance().getConfig().getBoolean("WorkOnlyWhenOwnerOnline", false)) return true;
        return Bukkit.getPlayer(ownerUUID) != null;
    }

    /**
     * Gives the exp of the action, with the level's DropEXPChance percent.
     */
    public void addExp(String action) {
        // nextInt(100) gives 0 to 99, so a chance of 25 hits 25 times in 100; 0 never hits and 100
        // or more always does.
        if (RANDOM.nextInt(100) < expChance) {
            exp += DataHandler.getInstance().getExpAmount(action, getIdentifier());
        }
    }

    /**
     * Stores items in the linked chest, and what it does not take in the storage pages in order,
     * each doubled with the level's ItemMultiplyChance percent. Pages that changed are saved; what
     * fits nowhere is lost.
     */
    public void addItems(Collection<ItemStack> items) {
        List<Integer> changedPages = new ArrayList<>();
        for (ItemStack item : items) {
            // Null, air and empty stacks are skipped.
            if (item == null || item.getType().equals(Material.AIR) || item.getAmount() <= 0) continue;
            // A clone, so the caller's stacks are never changed.
            ItemStack toAdd = item.clone();
            // With ItemMultiplyChance 10, a stack of 32 becomes 64 one time in ten.
            if (RANDOM.nextInt(100) < multiplyChance) toAdd.setAmount(toAdd.getAmount() * 2);

            // The chest is filled first; the pages only get what it leaves.
            if (isChestLinked()) toAdd = addToChest(toAdd);

            // Pages are tried in list order; toAdd becomes null once everything is placed.
            for (InventoryFactory factory : minionInventory.factories) {
                if (toAdd == null) break;
                int before = toAdd.getAmount();
                toAdd = minionInventory.addItem(toAdd, factory.getPage());
                // A page goes on the list once, however many items it took.
                if ((toAdd == null || toAdd.getAmount() < before) && !changedPages.contains(factory.getPage())) changedPages.add(factory.getPage());
            }
        }

        // Each changed page is saved once, after all items are placed.
        for (int page : changedPages) LitMinions.getRDatabase().updatePage(this, page);
    }

    private boolean isChestLinked() {
        // The text "null" in any case also counts as no chest, as does a null world.
        return chestWorld != null && !chestWorld.equalsIgnoreCase("null");
    }

    /**
     * What the chest could not take, null when it took all; a link to a block that is no longer a
     * chest is removed then.
     */
    private ItemStack addToChest(ItemStack item) {
        // With the chest's chunk unloaded the whole item goes to the pages; the chunk is not
        // loaded for it.
        if (!isChestLoaded()) return item;
        Location chestLocation = new Location(Bukkit.getWorld(chestWorld), chestX, chestY, chestZ);
        AdvancedChestHook advancedChestHook = HookHandler.getInstance().getAdvancedChestHook();
        if (advancedChestHook != null) {
            AdvancedChest<?, ?> advancedChest = advancedChestHook.getAdvancedChest(chestLocation);
            // An advanced chest takes all or nothing: when addItem is false the whole item goes on
            // to the pages.
            if (advancedChest != null) return advancedChestHook.addItem(advancedChest, item) ? null : item;
        }

        BlockState state = chestLocation.getBlock().getState();
        // The block is no longer a chest, so the link is dropped and the item goes to the pages.
        if (!(state instanceof Chest)) {
            removeChest();
            return item;
        }
        Map<Integer, ItemStack> leftovers = ((Chest) state).getInventory().addItem(item);
        // Inventory.addItem keys leftovers by argument index, so with one item the only key is 0.
        return leftovers.isEmpty() ? null : leftovers.get(0);
    }

    public boolean isChestLoaded() {
        if (!isChestLinked()) return false;
        World chestBukkitWorld = Bukkit.getWorld(chestWorld);
        // Same chunk rule as isLoaded, here for the chest place.
        return chestBukkitWorld != null && chestBukkitWorld.isChunkLoaded(((int) Math.floor(chestX)) >> 4, ((int) Math.floor(chestZ)) >> 4);
    }

    public void setChest(Location location) {
        // Block coordinates, so the chest place is the block corner.
        chestX = location.getBlockX();
        chestY = location.getBlockY();
        chestZ = location.getBlockZ();
        chestWorld = location.getWorld().getName();
        latestState = null;
    }

    public void removeChest() {
        // A null world makes isChestLinked false; the zeroes are never used then.
        chestX = 0;
        chestY = 0;
        chestZ = 0;
        chestWorld = null;
        latestState = null;
    }

    public Location getLocation() {
        return new Location(Bukkit.getWorld(world), x, y, z);
    }

    /**
     * Minecraft yaw: 0 faces south, 90 west, 180 north and -90 east, used for EAST and any other
     * face.
     */
    private float getYaw() {
        if (minionFace == MinionFace.SOUTH) return 0;
        else if (minionFace == MinionFace.WEST) return 90;
        else if (minionFace == MinionFace.NORTH) return 180;
        else return -90;
    }

    /**
     * The minion's stand: the small armor stand at its exact place tagged "Minion", spawned again
     * when it is missing.
     */
    public ArmorStand getArmorStand() {
        // Null when the minion's world is not loaded, since placeOrUpdateArmorStand returns early
        // then.
        if (armorStand == null || armorStand.isDead()) placeOrUpdateArmorStand(false);
        return armorStand;
    }

    public ArmorStand getHologram() {
        return hologram;
    }

    /**
     * Spawns the stand and its name stand when they are missing, or all new when asked, and dresses
     * them for the minion's face, head, tool and name.
     */
    public void placeOrUpdateArmorStand(boolean newlyPlaced) {
        Location location = getLocation();
        // World not loaded: nothing is spawned or changed.
        if (location.getWorld() == null) return;
        // A new placement throws away the old stands so both are spawned fresh.
        if (newlyPlaced) removeStands();

        if (armorStand == null || armorStand.isDead()) {
            // A stand left at this exact place is reused before a new one is spawned.
            armorStand = findStand(location, true);
            if (armorStand == null) armorStand = (ArmorStand) location.getWorld().spawnEntity(location, EntityType.ARMOR_STAND);
            // Bukkit metadata lives only in memory, so a stand kept from an earlier run has no tag
            // until this sets it again.
            armorStand.setMetadata("Minion", new FixedMetadataValue(LitMinions.getInstance(), getMinionUUID()));
            armorStand.setSmall(true);
            armorStand.setArms(true);
            armorStand.setBasePlate(false);
            armorStand.setGravity(false);
            // Dressed only when (re)made, so a head put on later through the panel stays.
            if (base64Head != null) armorStand.setHelmet(SkullCreator.itemFromBase64(base64Head));
            armorStand.setChestplate(new ItemStack(Material.LEATHER_CHESTPLATE));
            armorStand.setLeggings(new ItemStack(Material.LEATHER_LEGGINGS));
            armorStand.setBoots(new ItemStack(Material.LEATHER_BOOTS));
            // An unknown ItemInHand name leaves the hand empty.
            Material tool = Material.getMaterial(getMinionYaml().getString("ItemInHand", "AIR"));
            armorStand.setItemInHand(new ItemStack(tool == null ? Material.AIR : tool));
        }
        // Teleported on every call, so a new face set by rotateMinion shows.
        armorStand.teleport(new Location(location.getWorld(), x, y, z, getYaw(), 0));

        if (hologram == null || hologram.isDead()) {
            // The name stand stands one block above the minion.
            Location above = location.clone().add(0, 1, 0);
            hologram = findStand(above, false);
            if (hologram == null) hologram = (ArmorStand) location.getWorld().spawnEntity(above, EntityType.ARMOR_STAND);
            hologram.setMetadata("Minion", new FixedMetadataValue(LitMinions.getInstance(), getMinionUUID()));
        }
        // These run on every call, so a name stand found from an earlier run is set up again.
        hologram.setVisible(false);
        hologram.setGravity(false);
        hologram.setMarker(false);
        hologram.setInvulnerable(false);
        hologram.setCustomName(getName());
        hologram.setCustomNameVisible(true);
    }

    /**
     * A stand the world still keeps at exactly this place from an earlier run, so a restart does not
     * add a second one.
     */
    private ArmorStand findStand(Location at, boolean small) {
        // Only stands at exactly the same coordinates count; the small flag tells the minion stand
        // from its name stand.
        for (Entity entity : at.getWorld().getNearbyEntities(at, 0.5, 0.5, 0.5)) {
            Location l = entity.getLocation();
            if (entity instanceof ArmorStand && ((ArmorStand) entity).isSmall() == small && l.getX() == at.getX() && l.getY() == at.getY() && l.getZ() == at.getZ()) {
                return (ArmorStand) entity;
            }
        }
        return null;
    }

    private void removeStands() {
        if (armorStand != null) armorStand.remove();
        if (hologram != null) hologram.remove();
        armorStand = null;
        hologram = null;
    }

    /**
     * Turns the minion to the next direction, clockwise.
     */
    public void rotateMinion() {
        // South, West, North, East in turn; any other face becomes SOUTH.
        if (minionFace == MinionFace.SOUTH) minionFace = MinionFace.WEST;
        else if (minionFace == MinionFace.WEST) minionFace = MinionFace.NORTH;
        else if (minionFace == MinionFace.NORTH) minionFace = MinionFace.EAST;
        else minionFace = MinionFace.SOUTH;
        placeOrUpdateArmorStand(false);
    }

    public void setSkull(ItemStack head) {
        getArmorStand().setHelmet(head);
    }

    /**
     * Puts the head of the skins.yml entry on the minion.
     */
    public void setSkinArmor(String skinKey) {
        // Only entries whose material is "HEAD-" followed by the head text apply; a missing entry
        // reads as "" and changes nothing.
        String material = DataHandler.getInstance().getSkinsYaml().getString("skin_db.items." + skinKey + ".material", "");
        if (!material.startsWith("HEAD-")) return;
        // Kept, so a stand spawned again later wears the same head.
        base64Head = material.replace("HEAD-", "");
        setSkull(SkullCreator.itemFromBase64(base64Head));
    }

    /**
     * Swings the right arm up and down, one step per move tick.
     */
    public void moveArm() {
        if (!isLoaded()) return;
        // One pose per call, so a full swing takes two move ticks: -1.2 radians up, -0.4 down.
        armUp = !armUp;
        getArmorStand().setRightArmPose(new EulerAngle(armUp ? -1.2 : -0.4, 0, 0));
    }

    /**
     * Shows one of the lang file's MinionTalks lines for this type over the minion for two seconds.
     */
    public void talk() {
        // The name stand is null until the minion is placed in a loaded world.
        if (!isLoaded() || hologram == null) return;
        List<String> lines = DataHandler.getInstance().getLang().getStringList("MinionTalks." + getIdentifier());
        if (lines.isEmpty()) return;

        hologram.setCustomName(DataHandler.getInstance().updateColors(lines.get(RANDOM.nextInt(lines.size()))));
        // Put back after 40 ticks, two seconds at 20 ticks a second, to getName at that time, so a
        // rename in between is kept.
        new BukkitRunnable() {
            @Override
            public void run() {
                if (hologram != null) hologram.setCustomName(getName());
            }
        }.runTaskLater(LitMinions.getInstance(), 40);
    }

    public void cancelTalkTask() {
        if (talkTask != null) talkTask.cancel();
    }

    /**
     * Gives the player the minion item with its level, hunger, name and mob (with no player it
     * drops where the minion stood), drops its stored items there too and removes it from the
     * lists, the world and the database.
     */
    public void pickUp(Player player) {
        DataHandler dataHandler = DataHandler.getInstance();
        MinionHandler minionHandler = LitMinions.getMinionHandler();
        // Null when the type or level is gone from the minion files; no item is given then, but
        // the minion is still removed and its items dropped.
        ItemStack item = minionHandler.getMinionPlaceItem(getIdentifier(), level);
        if (item != null) {
            NBTHandler.setHungerToMinion(hunger, item);
            // Only a name set on this minion is kept, and only while KeepName is on, which it is
            // by default.
            if (name != null && LitMinions.getInstance().getConfig().getBoolean("KeepName", true)) NBTHandler.setNameToMinion(name, item);
            if (this instanceof SpawnerMinion && ((SpawnerMinion) this).getEntityType() != null) NBTHandler.setMobToMinion(((SpawnerMinion) this).getEntityType(), item);
            if (player == null) getLocation().getWorld().dropItemNaturally(getLocation(), item);
            else for (ItemStack leftover : player.getInventory().addItem(item).values()) {
                player.getWorld().dropItemNaturally(player.getLocation(), leftover);
            }
        }

        // Taken off the lists first, so that no collector (this one included) takes the dropped items.
        onDisableTask();
        minionHandler.getActiveMinions().remove(this);
        if (this instanceof CollectorMinion) minionHandler.getCollectorMinions().remove(this);
        removeStands();

        Location location = getLocation();
        for (InventoryFactory factory : minionInventory.factories) {
            for (ItemStack stored : minionInventory.storedItems(factory.getInventory())) {
                // The clone is dropped before the stack is zeroed, or the drop would hold nothing.
                location.getWorld().dropItemNaturally(location, stored.clone());
                stored.setAmount(0);
            }
        }
        LitMinions.getRDatabase().deleteMinion(this);
        // With no player there is no message or sound.
        if (player == null) return;

        player.sendMessage(dataHandler.getPrefix() + dataHandler.getLangString("PickedUpMinion").replace("%type%", dataHandler.getLangString("MinionNames." + getIdentifier())));
        SoundHandler.sendSoundToPlayer(player, LitMinions.getInstance().getConfig().getString("MinionPickedUpSound"));
    }

    /**
     * The key of the minion in the database: world/x/(int) y/z.
     */
    public String getMinionUUID() {
        // Only y is cut to an int; a minion at 10.5, 64.0, 20.5 in "world" gets
        // "world/10.5/64/20.5". Stored minions are found by this text, so its form must stay the
        // same.
        return world + "/" + x + "/" + ((int) y) + "/" + z;
    }

    public String getName() {
        if (name != null) return name;
        // The file's CustomName with %level% filled in, used while no name is set.
        return DataHandler.getInstance().getMinionsString(getIdentifier(), "CustomName").replace("%level%", level + "");
    }

    public void setName(String name) {
        this.name = name;
        if (hologram != null) hologram.setCustomName(name);
    }

    public String getOwnerName() {
        OfflinePlayer owner = Bukkit.getOfflinePlayer(ownerUUID);
        // An owner the server never saw has no name, so the UUID text stands in.
        return owner.getName() == null ? ownerUUID.toString() : owner.getName();
    }

    public UUID getOwnerUUID() {
        return ownerUUID;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public String getWorld() {
        return world;
    }

    public double getChestX() {
        return chestX;
    }

    public double getChestY() {
        return chestY;
    }

    public double getChestZ() {
        return chestZ;
    }

    public String getChestWorld() {
        return chestWorld;
    }

    public int getStat() {
        return stat;
    }

    public void setStat(int stat) {
        this.stat = stat;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        // Only the number changes; range and timers stay until onStartTask and assignTickAction
        // run again.
        this.level = level;
    }

    public int getHunger() {
        return hunger;
    }

    public void setHunger(int hunger) {
        this.hunger = hunger;
    }

    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public BoundingBox getRange() {
        return range;
    }

    public MinionInventory getMinionInventory() {
        return minionInventory;
    }

    public BukkitTask getActionTask() {
        return actionTask;
    }

    public BukkitTask getMoveTask() {
        return moveTask;
    }

    public int getStartTick() {
        return startTick;
    }

    public int getExpChance() {
        return expChance;
    }

    public int getMultiplyChance() {
        return multiplyChance;
    }

    public int getActionPerTick() {
        return actionPerTick;
    }

    public int getMovePerTick() {
        return movePerTick;
    }

    public int getTalkPerTick() {
        return talkPerTick;
    }

    public boolean isCanSort() {
        return canSort;
    }

    public boolean isCanSmelt() {
        return canSmelt;
    }

    public boolean isCanTakeItems() {
        return canTakeItems;
    }
}
