/*
 * Builds the plug-in's inventory items and menus from the gui language file that DataHandler
 * loads. createItemWithMinion turns one configured item group into a stack whose name and lore
 * placeholders are filled from a minion's current state and from the next level in its type's
 * file; createItem does the same for static menu items without placeholders. Items from
 * createItemWithMinion, createItem and createFillItem are tagged with a GUI action through
 * NBTHandler, and getMaxStorageInGUI reads such a tag back. fillGUI pads empty slots with a
 * filler, and the open methods record which minion a player chose before showing a menu.
 */
package me.galronia.litminions.handlers;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import me.galronia.litminions.LitMinions;
import me.galronia.litminions.cache.minions.Minion;
import me.galronia.litminions.cache.minions.types.SellerMinion;
import me.galronia.litminions.cache.minions.types.SpawnerMinion;
import me.galronia.litminions.gui.MainGUI;
import me.galronia.litminions.gui.MinionGUI;
import me.galronia.litminions.gui.MyMinionsGUI;
import me.galronia.litminions.gui.SkinDatabaseGUI;
import me.galronia.litminions.utils.skullcreator.SkullCreator;
import com.cryptomorin.xseries.XMaterial;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.util.BoundingBox;

public class GUIHandler {

    private static GUIHandler guiHandler = null;

    /**
     * Lazily created single instance; synchronized so two threads cannot both create it.
     */
    public static synchronized GUIHandler getInstance() {
        if (guiHandler == null) guiHandler = new GUIHandler();
        return guiHandler;
    }

    private GUIHandler() {

    }

    /**
     * Builds the main menu and the skin database menu through their own classes.
     */
    public void createGUIs() {
        MainGUI.createMainGUI();
        SkinDatabaseGUI.createSkinDBMenu();
    }

    /**
     * Builds a menu item for one minion from <itemGroup>.material, .name and .lore in the gui
     * file. The name takes %level% and %number% (the slot number); lore lines take many more
     * placeholders, handled below. The finished stack is tagged with action and slotNumber through
     * NBTHandler.
     */
    public ItemStack createItemWithMinion(Minion minion, String itemGroup, int slotNumber, String action) {
        DataHandler dataHandler = LitMinions.getDataHandler();
        String materialName = dataHandler.getGuiString(itemGroup + ".material");
        String name = dataHandler.getGuiString(itemGroup + ".name");
        String minionID = minion.getIdentifier();

        String configuredName = name.replace("%level%", minion.getLevel() + "")
                .replace("%number%", slotNumber + "");
        List<String> loreList = dataHandler.getGui().getStringList(itemGroup + ".lore");
        List<String> loreFormatted = new ArrayList<>();
        MinionHandler minionHandler = LitMinions.getMinionHandler();

        // The upgrade price decides both the upgradeLast swap below and whether lore shows
        // next-level values or the last-level text.
        double nextUpgradePrice = minionHandler.getNextUpgradePrice(minion);
        // Only the upgrade button is swapped: when the next price is below 1,
        // "common_items.upgrade" becomes "common_items.upgradeLast" and the method starts over
        // with that group. The new group no longer matches this check, so the recursion stops
        // after one step.
        if (action.equalsIgnoreCase("upgrade") && itemGroup.equalsIgnoreCase("common_items.upgrade")) {
            if (nextUpgradePrice < 1) {
                String upgradeLast = itemGroup.replace("upgrade", "upgradeLast");
                return createItemWithMinion(minion, upgradeLast, slotNumber, action);
            }
        }

        ItemStack itemStack;
        // "HEAD-<data>" builds a skull from the text after the prefix; any other value is looked
        // up by XMaterial name. An unknown name leaves the Optional empty, get() throws
        // NoSuchElementException, and the item becomes stone.
        try {
            if (materialName.contains("HEAD-")) {
                String skinID = materialName.replace("HEAD-", "");
                itemStack = SkullCreator.itemFromBase64(skinID);
            } else {
                itemStack = XMaterial.matchXMaterial(materialName).get().parseItem();
            }
        } catch (NoSuchElementException e) {
            itemStack = XMaterial.STONE.parseItem();
        }

        ItemMeta meta = itemStack.getItemMeta();

        // Custom model data is set only when the key exists, so items without it keep their
        // default model.
        if (dataHandler.getGui().get(itemGroup + ".customModelData") != null)
            meta.setCustomModelData(dataHandler.getGui().getInt(itemGroup + ".customModelData"));

        // These raw language texts are inserted for yes/no placeholders; their & codes are
        // converted by the final replace on each lore line.
        String yesHolder = dataHandler.getLang().getString("YesPlaceHolder");
        String noHolder = dataHandler.getLang().getString("NoPlaceHolder");

        DecimalFormat format = new DecimalFormat("0.00");
        // Each lore line is coloured first and then has its placeholders replaced. A line whose
        // placeholder does not apply to this minion is dropped with continue rather than shown
        // with a blank value.
        for (String str : loreList) {
            str = dataHandler.updateColors(str);
            double teleportPrice = LitMinions.getInstance().getConfig().getDouble("TeleportPrice");
            int minionLevel = minion.getLevel();
            double feedPrice = minionHandler.getFeedPrice(minion.getIdentifier());
            String direction = dataHandler.getLangString("MinionRotation." + minion.minionFace.name());

            // Tick counts are divided by 20 and shown with two decimals, so an action value of 50
            // prints 2.50. %maxStorage% is the size of the minion inventory's factories list.
            String formattedLore = str.replace("%level%", minionLevel + "")
                    .replace("%owner%", minion.getOwnerName())
                    .replace("%stat%", minion.getStat() + "")
                    .replace("%feed%", feedPrice + "")
                    .replace("%expChance%", minion.getExpChance() + "")
                    .replace("%multiplyChance%", minion.getMultiplyChance() + "")
                    .replace("%action%", format.format(minion.getActionPerTick() / 20F) + "")
                    .replace("%move%", format.format(minion.getMovePerTick() / 20F) + "")
                    .replace("%talk%", format.format(minion.getTalkPerTick() / 20F) + "")
                    .replace("%number%", slotNumber + "")
                    .replace("%exp%", minion.getExp() + "")
                    .replace("%teleportPrice%", teleportPrice + "")
                    .replace("%direction%", direction + "")
                    .replace("%maxStorage%", minion.getMinionInventory().factories.size() + "")
                    .replace("%canStore%", minion.isCanSort() ? yesHolder : noHolder)
                    .replace("%canSmelt%", minion.isCanSmelt() ? yesHolder : noHolder)
                    .replace("%canTakeItems%", minion.isCanTakeItems() ? yesHolder : noHolder);

            // Range prints half the box width on each axis, so a box 11 wide in X and Z prints
            // "5.5x5.5". Without a range the line is left out.
            if (formattedLore.contains("%range%")) {
                if (minion.getRange() != null) {
                    formattedLore = formattedLore.replace("%range%",
                            minion.getRange().getWidthX() / 2.0 + "x" + minion.getRange().getWidthZ() / 2.0);
                } else {
                    continue;
                }
            }

            if (formattedLore.contains("%mob%")) {
                // The %mob% line appears only on spawner minions.
                if (!(minion instanceof SpawnerMinion)) continue;
                formattedLore = formattedLore.replace("%mob%", ((SpawnerMinion) minion).getEntityType().name());
            }

            if (formattedLore.contains("%hunger%")) {
                // A hunger of -1 or lower means the minion has none, so the line is left out.
                if (minion.getHunger() > -1) {
                    formattedLore = formattedLore.replace("%hunger%", minion.getHunger() + "");
                } else {
                    continue;
                }
            }

            if (formattedLore.contains("%maxHunger%")) {
                // Reads Levels.<level>.Hunger; a missing key reads as 0 and is still shown, and
                // only a negative value drops the line.
                int maxHunger = dataHandler.getMinionsYaml(
                        minionID).getInt("Levels."
                        + minionLevel + ".Hunger");
                if (maxHunger > -1) {
                    formattedLore = formattedLore.replace("%maxHunger%", maxHunger + "");
                } else {
                    continue;
                }
            }

            if (formattedLore.contains("%tax%")) {
                // The %tax% line appears only on seller minions.
                if (minion instanceof SellerMinion) {
                    formattedLore = formattedLore.replace("%tax%", ((SellerMinion) minion).getTax() + "");
                } else {
                    continue;
                }
            }

            // With a next level priced above 0, next-level placeholders read Levels.<level+1> from
            // the type's file; at level 3 they read Levels.4.ActionPerTick and the like. Missing
            // numbers read as 0 and missing flags as false, so a gap shows 0 or the No text rather
            // than an error.
            if (nextUpgradePrice > 0) {
                // BigDecimal.valueOf shows the configured value, e.g. 99.99 or 1000.
                String nextUpgrade = formattedLore.replace("%price%", BigDecimal.valueOf(nextUpgradePrice).stripTrailingZeros().toPlainString());

                int nextActionPerTick = dataHandler.getMinionsYaml(minionID).getInt("Levels." + (minionLevel + 1) + ".ActionPerTick");
                int nextMovePerTick = dataHandler.getMinionsYaml(minionID).getInt("Levels." + (minionLevel + 1) + ".MovePerTick");
                int nextTalkPerTick = dataHandler.getMinionsYaml(minionID).getInt("Levels." + (minionLevel + 1) + ".TalkPerTick");
                int nextMaxStorage = dataHandler.getMinionsYaml(minionID).getInt("Levels." + (minionLevel + 1) + ".MaxStorage");
                int nextMultiplyChance = dataHandler.getMinionsYaml(minionID).getInt("Levels." + (minionLevel + 1) + ".ItemMultiplyChance");
                int nextExpChance = dataHandler.getMinionsYaml(minionID).getInt("Levels." + (minionLevel + 1) + ".DropEXPChance");
                boolean isSmelt = dataHandler.getMinionsYaml(minionID).getBoolean("Levels." + (minionLevel + 1) + ".Smelt", false);
                boolean isSortItems = dataHandler.getMinionsYaml(minionID).getBoolean("Levels." + (minionLevel + 1) + ".SortItems", false);
                boolean isTakeItems = dataHandler.getMinionsYaml(minionID).getBoolean("Levels." + (minionLevel + 1) + ".TakeItems", false);

               nextUpgrade = nextUpgrade
                        .replace("%nextLevel%", minion.getLevel() + 1 +"")
                        .replace("%nextExpChance%", nextExpChance +"")
                        .replace("%nextMultiplyChance%", nextMultiplyChance +"")
                        .replace("%nextAction%", format.format(nextActionPerTick / 20F) + "")
                        .replace("%nextMove%", format.format(nextMovePerTick / 20F) + "")
                        .replace("%nextTalk%", format.format(nextTalkPerTick / 20F) + "")
                        .replace("%nextMaxStorage%", nextMaxStorage + "")
                        .replace("%nextCanStore%", isSortItems ? yesHolder : noHolder)
                        .replace("%nextCanSmelt%", isSmelt ? yesHolder : noHolder)
                        .replace("%nextCanTakeItems%", isTakeItems ? yesHolder : noHolder)
                ;

               // These three lines are dropped when the next level lacks the matching key, like
               // the current-level rules above.
               if (nextUpgrade.contains("%nextRange%")) {
                   if (dataHandler.getMinionsYaml(minionID).get("Levels." + (minionLevel + 1) + ".Range") != null) {
                       // calculateRange is given the next level so the preview shows the range
                       // after the upgrade.
                       BoundingBox range = minion.calculateRange(minionLevel + 1);
                       nextUpgrade = nextUpgrade.replace("%nextRange%", range.getWidthX() / 2.0 + "x" + range.getWidthZ() / 2.0);
                   } else {
                       continue;
                   }
               }

               if (nextUpgrade.contains("%nextHunger%")) {
                   if (dataHandler.getMinionsYaml(minionID).get("Levels." + (minionLevel + 1) + ".Hunger") != null) {
                       nextUpgrade = nextUpgrade.replace("%nextHunger%", dataHandler.getMinionsYaml(
                               minionID).getInt("Levels."
                               + (minionLevel + 1) + ".Hunger") + "");
                   } else {
                       continue;
                   }
               }

               if (nextUpgrade.contains("%nextTax%")) {
                   if (dataHandler.getMinionsYaml(minionID).get("Levels." + (minionLevel + 1) + ".Tax") != null) {
                       nextUpgrade = nextUpgrade.replace("%nextTax%", dataHandler.getMinionsYaml(
                               minionID).getInt("Levels."
                               + (minionLevel + 1) + ".Tax") + "");
                   } else {
                       continue;
                   }
               }


                // Only a line that passed all three checks gets here; formattedLore then carries
                // the next-level text to the final colour step.
                formattedLore = nextUpgrade;
            } else {
                // At the last level every next-level placeholder, %price% included, shows the
                // LastLevelPlaceHolder text instead.
                String pricePlaceHolder = dataHandler.getLangString("LastLevelPlaceHolder");
                formattedLore = formattedLore
                        .replace("%price%", pricePlaceHolder)
                        .replace("%nextLevel%", pricePlaceHolder + "")
                        .replace("%nextExpChance%", pricePlaceHolder + "")
                        .replace("%nextMultiplyChance%", pricePlaceHolder + "")
                        .replace("%nextAction%", pricePlaceHolder + "")
                        .replace("%nextMove%", pricePlaceHolder + "")
                        .replace("%nextTalk%", pricePlaceHolder + "")
                        .replace("%nextMaxStorage%", pricePlaceHolder + "")
                        .replace("%nextCanStore%", pricePlaceHolder)
                        .replace("%nextCanSmelt%", pricePlaceHolder)
                        .replace("%nextCanMakeBlock%", pricePlaceHolder)
                        .replace("%nextCanTakeItems%", pricePlaceHolder)
                ;

                if (formattedLore.contains("%nextRange%"))
                    formattedLore = formattedLore.replace("%nextRange%", pricePlaceHolder);

                if (formattedLore.contains("%nextHunger%"))
                    formattedLore = formattedLore.replace("%nextHunger%", pricePlaceHolder);

                if (formattedLore.contains("%nextTax%"))
                    formattedLore = formattedLore.replace("%nextTax%", pricePlaceHolder);
            }

            // Converts & codes brought in by inserted values such as the Yes/No texts, which
            // updateColors did not see.
            loreFormatted.add(formattedLore.replace("&", "§"));
        }

        meta.setDisplayName(configuredName);
        meta.setLore(loreFormatted);
        itemStack.setItemMeta(meta);

        // The tagged stack replaces the local one and is the one returned.
        itemStack = NBTHandler.setGUIActionToItem(action, itemStack, slotNumber);

        return itemStack;
    }

    /**
     * Builds a static item from <menuName>.items.<itemName> in the gui file; its lore lines get
     * colour codes only, no placeholders, and the item is tagged with itemName as its action.
     */
    public ItemStack createItem(String menuName, String itemName) {
        DataHandler dataHandler = LitMinions.getDataHandler();

        String materialString = dataHandler.getGuiString(menuName + ".items." + itemName + ".material");
        String name = dataHandler.getGuiString(menuName + ".items." + itemName + ".name");
        List<String> loreList = dataHandler.getGui().getStringList(menuName + ".items." + itemName + ".lore");
        List<String> loreFormatted = new ArrayList<>();

        ItemStack itemStack;

        if (!materialString.contains("HEAD-")) {
            XMaterial xmat = XMaterial.matchXMaterial(materialString).get();
            itemStack = xmat.parseItem();
        } else {
            String data = materialString.replace("HEAD-", "");
            itemStack = SkullCreator.itemFromBase64(data);
        }

        // A null stack from the skull builder or from parseItem falls back to stone.
        if (itemStack == null) itemStack = new ItemStack(Material.STONE);

        ItemMeta meta = itemStack.getItemMeta();

        if (dataHandler.getGui().get(menuName + ".items." + itemName + ".customModelData") != null)
            meta.setCustomModelData(dataHandler.getGui().getInt(menuName + ".items." + itemName + ".customModelData"));

        for (String str : loreList) {
            String formatted = dataHandler.updateColors(str);
            loreFormatted.add(formatted.replace("&", "§"));
        }

        meta.setDisplayName(name);
        meta.setLore(loreFormatted);
        itemStack.setItemMeta(meta);
        itemStack = NBTHandler.setGUIActionToItem(itemName, itemStack);
        return itemStack;
    }

    /**
     * Puts a filler item into every empty slot of gui and returns the same inventory, so items
     * placed before the call are kept. Menu paths containing "skin_db" read their filler from
     * skins.yml, all others from the gui file.
     */
    public Inventory fillGUI(Inventory gui, String path) {
        DataHandler dataHandler = LitMinions.getDataHandler();
        String materialString;

        if (path.contains("skin_db")) {
            materialString = dataHandler.getSkinsString(path + ".filler");
        } else {
            materialString = dataHandler.getGuiString(path + ".filler");
        }

        // No filling happens when the filler is "null" or air, or when the key is missing: the
        // DataHandler getters then return "<path> ERROR", which the " ERROR" check catches.
        if (materialString.equalsIgnoreCase("null")
                || materialString.equalsIgnoreCase("AIR")
                || materialString.equalsIgnoreCase("air")
                || materialString.contains(" ERROR")) return gui;

        try {
            ItemStack fillItem = XMaterial.matchXMaterial(materialString).get().parseItem();
            ItemMeta meta = fillItem.getItemMeta();
            meta.setDisplayName("");
            fillItem.setItemMeta(meta);

            for (int i = 0; i < gui.getSize(); i++) {
                if (gui.getItem(i) == null) gui.setItem(i, fillItem);
            }
        } catch (Exception e) {
            Bukkit.getConsoleSender().sendMessage("LitMinions - Fill item couldn't find.");
        }
        return gui;
    }

    /**
     * Reads <path>.material, defaulting to AIR, and <path>.name straight from the gui file without
     * the ERROR fallback, and tags the item with the action "fill".
     */
    public ItemStack createFillItem(String path) {
        DataHandler dataHandler = LitMinions.getDataHandler();

        ItemStack itemStack = XMaterial.matchXMaterial(dataHandler.getGui().getString(path + ".material", "AIR")).get().parseItem();
        String name = dataHandler.getGui().getString(path + ".name");
        ItemMeta meta = itemStack.getItemMeta();
        meta.setDisplayName(name.replace("&", "§"));
        itemStack.setItemMeta(meta);
        itemStack = NBTHandler.setGUIActionToItem("fill", itemStack);

        return itemStack;
    }

    /**
     * <id>.items.storage holds a comma-separated list of slot numbers. The item in the last listed
     * slot carries an action whose part after "//" is the page maximum, so "10,11,12" with slot 12
     * tagged "x//4" returns 4.
     */
    public int getMaxStorageInGUI(Minion minion, Inventory gui) {
        String[] settedUp = LitMinions.getDataHandler().getGui().getString(minion.getIdentifier() + ".items.storage").split(",");
        ItemStack itemStack = gui.getItem(Integer.parseInt(settedUp[settedUp.length - 1]));
        String action = NBTHandler.getGUIActionFromItem(itemStack);
        int maxPage = Integer.parseInt(action.split("//")[1]);
        return maxPage;
    }

    /**
     * Counts the slots in the same storage list: "10,11,12" gives 3, and a missing or empty entry
     * gives 0.
     */
    public int getStorageCountPerInventory(Minion minion) {
        String storageString = LitMinions.getDataHandler().getGui().getString(minion.getIdentifier() + ".items.storage", "");
        int perPage = 0;
        if (!storageString.equalsIgnoreCase("")) {
            String[] settedUp = storageString.split(",");
            perPage = settedUp.length;
        }

        return perPage;
    }

    public void openMyMinionsGUI(Player clicker) {
        DataHandler dataHandler = LitMinions.getDataHandler();
        Inventory gui = MyMinionsGUI.createMyMinionsInventory(clicker);

        // A null inventory from MyMinionsGUI is answered with the DontOwnMinion message and its
        // sound instead of a menu.
        if (gui != null) {
            clicker.openInventory(gui);
            SoundHandler.sendSoundToPlayer(clicker, LitMinions.getInstance().getConfig().getString("OpenedMyMinionsInventory"));
        } else {
            String notOwnAnyMinion = dataHandler.getLangString("DontOwnMinion");
            clicker.sendMessage(dataHandler.getPrefix() + notOwnAnyMinion);
            SoundHandler.sendSoundToPlayer(clicker, LitMinions.getInstance().getConfig().getString("DontOwnAnyMinion"));
        }
    }

    /**
     * Stores the clicked minion as the player's current one before the ownership check, so the
     * entry is set even when access is refused. The owner, or a player with litminions.admin.open,
     * gets page 1 of the minion menu; others get a message and a sound.
     */
    public void openMinionPanelGUI(Player clicker, Minion clickedMinion) {
        MinionHandler minionHandler = LitMinions.getMinionHandler();
        DataHandler dataHandler = LitMinions.getDataHandler();

        // Either branch leaves clickedMinion mapped to clicker.
        if (minionHandler.getPlayerMinionHashMap().get(clicker) == null) {
            minionHandler.getPlayerMinionHashMap().put(clicker, clickedMinion);
        } else {
            minionHandler.getPlayerMinionHashMap().replace(clicker, clickedMinion);
        }

        if (clickedMinion.getOwnerUUID().equals(clicker.getUniqueId()) || clicker.hasPermission("litminions.admin.open")) {
            Inventory gui = MinionGUI.getMinionGUI(clickedMinion, 1);
            SoundHandler.sendSoundToPlayer(clicker,  LitMinions.getInstance().getConfig().getString("MinionGUIOpenedSound"));
            clicker.openInventory(gui);
        } else {
            String notOwn = dataHandler.getLangString("YouDontOwnThisMinion");
            SoundHandler.sendSoundToPlayer(clicker, LitMinions.getInstance().getConfig().getString("MinionNotOwnedSound"));
            clicker.sendMessage(dataHandler.getPrefix() + notOwn);
        }
    }
}
