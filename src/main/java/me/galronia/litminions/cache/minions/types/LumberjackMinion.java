/*
 * Runs a minion that cuts trees and nether growths on a grid of ground columns around it, replants
 * where a cut block stood on soil, and clears leaves in a wider ring. The constructor resets the
 * ground to dirt, optionally plants oak saplings, and fills the list of breakable materials. The
 * action timer then calls doAction, which scans each column upward, takes the drops a diamond axe
 * would give, and spends one hunger when a listed block was cut. getDirtBlocks and getLeavesBlocks
 * build the two grids one block below the minion, both leaving out the column under the minion
 * itself.
 */
package me.galronia.litminions.cache.minions.types;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Optional;
import java.util.UUID;

import me.galronia.litminions.LitMinions;
import me.galronia.litminions.cache.minions.Minion;
import me.galronia.litminions.utils.MinionFace;
import com.cryptomorin.xseries.XMaterial;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitRunnable;

public class LumberjackMinion extends Minion {

    /**
     * Materials the first scan in doAction cuts. It is filled at the end of the constructor, so it
     * is still empty while the setup calls above the adds run. On a server without a material,
     * XSeries parseMaterial gives null; that entry matches no block type.
     */
    ArrayList<Material> actionBlocks = new ArrayList<>();
    public LumberjackMinion(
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

        // The ignore list is built first because fixDirt reads it through getIgnores.
        createIgnores();
        onStartTask();
        onRepeatTask();
        fixDirt();
        plantSaplings();

        actionBlocks.add(XMaterial.OAK_LOG.parseMaterial());
        actionBlocks.add(XMaterial.DARK_OAK_LOG.parseMaterial());
        actionBlocks.add(XMaterial.BIRCH_LOG.parseMaterial());
        actionBlocks.add(XMaterial.JUNGLE_LOG.parseMaterial());
        actionBlocks.add(XMaterial.ACACIA_LOG.parseMaterial());
        actionBlocks.add(XMaterial.SPRUCE_LOG.parseMaterial());
        actionBlocks.add(XMaterial.SPRUCE_LEAVES.parseMaterial());
        actionBlocks.add(XMaterial.FLOWERING_AZALEA.parseMaterial());
        actionBlocks.add(XMaterial.CHERRY_LOG.parseMaterial());
        actionBlocks.add(XMaterial.AZALEA.parseMaterial());
        actionBlocks.add(XMaterial.MANGROVE_LOG.parseMaterial());


        actionBlocks.add(XMaterial.OAK_LEAVES.parseMaterial());
        actionBlocks.add(XMaterial.BIRCH_LEAVES.parseMaterial());
        actionBlocks.add(XMaterial.JUNGLE_LEAVES.parseMaterial());
        actionBlocks.add(XMaterial.ACACIA_LEAVES.parseMaterial());
        actionBlocks.add(XMaterial.DARK_OAK_LEAVES.parseMaterial());
        actionBlocks.add(XMaterial.FLOWERING_AZALEA_LEAVES.parseMaterial());
        actionBlocks.add(XMaterial.CHERRY_LEAVES.parseMaterial());
        actionBlocks.add(XMaterial.AZALEA_LEAVES.parseMaterial());
        actionBlocks.add(XMaterial.MANGROVE_LEAVES.parseMaterial());


        actionBlocks.add(XMaterial.BROWN_MUSHROOM_BLOCK.parseMaterial());
        actionBlocks.add(XMaterial.RED_MUSHROOM_BLOCK.parseMaterial());
        actionBlocks.add(XMaterial.MANGROVE_PROPAGULE.parseMaterial());
        actionBlocks.add(XMaterial.MANGROVE_ROOTS.parseMaterial());


        actionBlocks.add(XMaterial.CRIMSON_STEM.parseMaterial());
        actionBlocks.add(XMaterial.WARPED_STEM.parseMaterial());
        actionBlocks.add(XMaterial.NETHER_WART_BLOCK.parseMaterial());
        actionBlocks.add(XMaterial.WARPED_WART_BLOCK.parseMaterial());
        actionBlocks.add(XMaterial.SHROOMLIGHT.parseMaterial());
        actionBlocks.add(XMaterial.WEEPING_VINES.parseMaterial());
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

        // The first action runs after getStartTick() + actionPerTick ticks and then every
        // actionPerTick ticks. The arm movement timer is not offset by the start tick.
        actionTask = new BukkitRunnable() {
            @Override
            public void run() { doAction(); }
        }.runTaskTimer(plugin, getStartTick() + actionPerTick, actionPerTick);

        moveTask = new BukkitRunnable() {
            @Override
            public void run() { moveArm(); }
        }.runTaskTimer(plugin, movePerTick, movePerTick);

        // With DisableMinionTalk set to true, no talk task is created here, so talkTask keeps
        // whatever value it had before.
        boolean talkDisabled = plugin.getConfig().getBoolean("DisableMinionTalk", false);
        if (talkDisabled) return;

        talkTask = new BukkitRunnable() {
            @Override
            public void run() { talk(); }
        }.runTaskTimer(plugin, getStartTick() + talkPerTick, talkPerTick);
    }

    @Override
    public void onDisableTask() {
        // Stops the timers started in onRepeatTask. The constructor calls onRepeatTask, so the
        // action and move tasks are set before this can run.
        getActionTask().cancel();
        cancelTalkTask();
        getMoveTask().cancel();
    }

    @Override
    public String getIdentifier() {
        return "lumberjack";
    }
    /**
     * Places an oak sapling on each air block returned by getSaplingBlocks, but only when
     * PlantSaplingsOnStart is true. Occupied blocks are left as they are. The flag is read again
     * for every block.
     */
    public void plantSaplings() {
        LitMinions plugin = LitMinions.getInstance();
        ArrayList<Block> saplings = getSaplingBlocks();

        for (Block saplingBlock : saplings) {
            boolean plantOnStart = plugin.getConfig().getBoolean("PlantSaplingsOnStart");
            if (plantOnStart && saplingBlock.getType() == Material.AIR) {
                saplingBlock.setType(Material.OAK_SAPLING);
            }
        }
    }

    public void doAction() {
        // Nothing is cut while the minion is unloaded, fails the online check, or has zero hunger.
        if (!isLoaded()) return;
        if (!isOnlineCheck()) return;
        if (getHunger() == 0) return;

        ArrayList<Block> dirtBlocks = getDirtBlocks();
        // getDirtBlocks leaves out the minion's own column. Adding the block at the minion's
        // position puts that column back into this scan.
        dirtBlocks.add(Bukkit.getWorld(getWorld()).getBlockAt(getLocation().getBlockX(), getLocation().getBlockY(), getLocation().getBlockZ()));

        boolean harvested = false;
        for (Block dirtBlock : dirtBlocks) {
            // Each column is scanned from the minion's own Y up to the world's max height, and the
            // scan stops at the first plain dirt block. The ground layer one below the minion is
            // therefore never cut.
            for (int y = getLocation().getBlockY(); y <= getLocation().getWorld().getMaxHeight(); y++) {
                Block checkBlock = Bukkit.getWorld(getWorld()).getBlockAt(dirtBlock.getX(), y, dirtBlock.getZ());
                if (checkBlock.getType().equals(Material.DIRT)) break;
                // A propagule on the ground layer is the minion's own replant, so it is left to grow.
                if (y == getLocation().getBlockY() && XMaterial.matchXMaterial(checkBlock.getType()) == XMaterial.MANGROVE_PROPAGULE) continue;
                if (actionBlocks.contains(checkBlock.getType())) {
                    // Drops are read before the block changes type, with a diamond axe as the
                    // tool.
                    Collection<ItemStack> drops = checkBlock.getDrops(new ItemStack(Material.DIAMOND_AXE));

                    // Stat and experience rise once for every cut block, and experience is keyed
                    // by the material name.
                    setStat(getStat() + 1);
                    addExp(checkBlock.getType().name());

                    Block belowBlock = checkBlock.getRelative(BlockFace.DOWN);
                    // A block is replanted only when it stands directly on soil, meaning a
                    // material name containing DIRT, NYLIUM or PODZOL. Example: an oak trunk at y
                    // 64 to 68 on dirt at y 63 leaves an oak sapling at y 64 and air from y 65 to
                    // 68.
                    if (belowBlock.getType().name().contains("DIRT") || belowBlock.getType().name().contains("NYLIUM") || belowBlock.getType().name().contains("PODZOL") || belowBlock.getType().name().contains("NYLUIM")) {
                        // Sapling Mechanic
                        Optional<XMaterial> sapling = XMaterial.matchXMaterial(checkBlock.getType().name().replace("_LOG", "_SAPLING"));

                        if (XMaterial.matchXMaterial(checkBlock.getType()) == XMaterial.MANGROVE_ROOTS)  {
                            // Mangrove roots become a propagule at the ground layer, which the
                            // skip at the top of the loop then leaves to grow. The warped and
                            // crimson stems below become their fungus.
                            checkBlock.setType(XMaterial.MANGROVE_PROPAGULE.parseMaterial());
                        } else if (XMaterial.matchXMaterial(checkBlock.getType()) == XMaterial.WARPED_STEM)  {
                            checkBlock.setType(XMaterial.WARPED_FUNGUS.parseMaterial());
                        } else if (XMaterial.matchXMaterial(checkBlock.getType()) == XMaterial.CRIMSON_STEM)  {
                            checkBlock.setType(XMaterial.CRIMSON_FUNGUS.parseMaterial());
                        } else if (XMaterial.matchXMaterial(checkBlock.getType()) == XMaterial.NETHER_WART_BLOCK)  {
                            // Wart blocks yield only what getDrops returned.
                            checkBlock.setType(Material.AIR);
                        } else if (XMaterial.matchXMaterial(checkBlock.getType()) == XMaterial.WARPED_WART_BLOCK)  {
                            checkBlock.setType(Material.AIR);
                        } else if(sapling.isPresent() && sapling.get().parseMaterial() != null && sapling.get() != XMaterial.matchXMaterial(checkBlock.getType())) {
                            checkBlock.setType(sapling.get().parseMaterial());
                        } else {
                            checkBlock.setType(Material.AIR);
                        }
                    } else {
                        checkBlock.setType(Material.AIR);
                    }

                    // Drops go to the minion through addItems, whichever replacement branch ran.
                    addItems(drops);
                    harvested = true;
                }
            }
        }

        // The second pass clears any material whose name contains _LEAVES, including leaves not in
        // actionBlocks, over the widened grid. It adds drops but no stat or experience and does
        // not affect hunger.
        ArrayList<Block> leavesBlocks = getLeavesBlocks();
        for (Block leaveBlock : leavesBlocks) {
            for (int y = getLocation().getBlockY(); y <= getLocation().getWorld().getMaxHeight(); y++) {
                Block toBreakBlock = Bukkit.getWorld(getWorld()).getBlockAt(leaveBlock.getX(), y, leaveBlock.getZ());
                if (toBreakBlock.getType().equals(Material.DIRT)) break;
                if (toBreakBlock.getType().name().contains("_LEAVES")) {
                    addItems(toBreakBlock.getDrops(new ItemStack(Material.DIAMOND_AXE)));
                    toBreakBlock.setType(Material.AIR);
                }
            }
        }

        // Hunger falls by one per action that cut something, not once per block cut.
        if (harvested) setHunger(getHunger() - 1);
    }

    /**
     * Turns a ground block into dirt when isBlacklist() differs from whether its material is on
     * the ignore list. Example: with isBlacklist() false, a listed STONE block becomes dirt and an
     * unlisted one stays.
     */
    public void fixDirt() {
        if (!isLoaded()) return;
        if (!isOnlineCheck()) return;

        ArrayList<Block> dirtBlocks = getDirtBlocks();
        for (Block block : dirtBlocks) {
            if (isBlacklist() != getIgnores().contains(block.getType().name())) {
                block.setType(Material.DIRT);
            }
        }
    }


    /**
     * Gets the blocks that would be used by the minion for sapling plantation
     * @return ArrayList of Block type that has been filtered to include only sapling blocks
     */
    public ArrayList<Block> getSaplingBlocks() {
        ArrayList<Block> saplingBlocks = new ArrayList<>();

        ArrayList<Block> dirtBlocks = getDirtBlocks();
        for (Block dirtBlock : dirtBlocks) {
            // Keeps columns whose distance from the minion is a multiple of three on both axes.
            // Example: minion at x 10.5 with widthX 7 gives ground x 7 to 13, and (int) 10.0 = 10
            // selects x 7, 10 and 13. Column 10,10 itself is already excluded by getDirtBlocks.
            int diffX = Math.abs(dirtBlock.getX() - (int) (getX() - 0.5));
            int diffZ = Math.abs(dirtBlock.getZ() - (int) (getZ() - 0.5));
            if (diffX % 3 == 0 && diffZ % 3 == 0) {
                // The sapling spot is the block at the minion's height, and it counts only if
                // plain dirt lies directly beneath it.
                if (getLocation().getWorld().getBlockAt(dirtBlock.getX(), (int) getY() - 1, dirtBlock.getZ()).getType().equals(Material.DIRT)) {
                    saplingBlocks.add(getLocation().getWorld().getBlockAt(dirtBlock.getX(), (int) getY(), dirtBlock.getZ()));
                }
            }
        }

        return saplingBlocks;
    }

    /**
     * Gets the ground blocks below the minion's range, without the block under the minion itself.
     * @return ArrayList of the ground blocks in range
     */
    public ArrayList<Block> getDirtBlocks() {
        if (!isLoaded()) return new ArrayList<>();

        ArrayList<Block> blocks = new ArrayList<>();
        Location minionLocation = getLocation();

        // With widthX 5 and block x 10, x runs from 7.5 to 12.5, so x 8 through 12: the start is
        // rounded up, on both sides of zero.
        int xStart = (int) Math.ceil(minionLocation.getBlockX() - getRange().getWidthX() / 2.0);
        // The end stays a double, so the <= test covers both odd and even widths. Example: widthX
        // 4 at x 10 gives start 8, end 12.0, so x 8 through 12.
        double xEnd = minionLocation.getBlockX() + getRange().getWidthX() / 2.0;
        int zStart = (int) Math.ceil(minionLocation.getBlockZ() - getRange().getWidthZ() / 2.0);
        double zEnd = minionLocation.getBlockZ() + getRange().getWidthZ() / 2.0;

        for (int x = xStart; x <= xEnd; x++) {
            for (int z = zStart; z <= zEnd; z++) {
                if (x == minionLocation.getBlockX() && z == minionLocation.getBlockZ()) continue;
                // The returned blocks are the ground layer, one below the minion's block Y.
                Block newBlock = minionLocation.getWorld().getBlockAt(x, minionLocation.getBlockY() - 1, z);
                blocks.add(newBlock);
            }
        }

        return blocks;
    }

    /**
     * Gets the ground blocks in the minion's range widened by three blocks on each side, used to search for leaves
     * @return ArrayList of the ground blocks in the widened range
     */
    public ArrayList<Block> getLeavesBlocks() {
        if (!isLoaded()) return new ArrayList<>();

        ArrayList<Block> blocks = new ArrayList<>();
        Location minionLocation = getLocation();

        // Three blocks are added on each side. Example: widthX 5 at x 10 gives start 8 − 3 = 5 and
        // end 15.5, so x 5 through 15, eleven columns.
        int xStart = (int) Math.ceil(minionLocation.getBlockX() - getRange().getWidthX() / 2.0) - 3;
        double xEnd = minionLocation.getBlockX() + getRange().getWidthX() / 2.0 + 3;
        int zStart = (int) Math.ceil(minionLocation.getBlockZ() - getRange().getWidthZ() / 2.0) - 3;
        double zEnd = minionLocation.getBlockZ() + getRange().getWidthZ() / 2.0 + 3;


        for (int posX = xStart; posX <= xEnd; posX++) {
            for (int posZ = zStart; posZ <= zEnd; posZ++) {
                if (posX == minionLocation.getBlockX() && posZ == minionLocation.getBlockZ()) continue;

                Block newBlock = minionLocation.getWorld().getBlockAt(posX, minionLocation.getBlockY() - 1, posZ);
                blocks.add(newBlock);
            }
        }

        return blocks;
    }
}
