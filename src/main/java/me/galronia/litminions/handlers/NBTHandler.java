/*
 * Stores and reads minion and menu data as named tags on item stacks through NBTItem. Each setter
 * wraps the stack, writes one key, calls applyNBT on that same stack and returns it, so calls can
 * be chained. Each getter checks hasTag first and returns a fallback when the key is absent.
 * Hunger reads can also fall back to the level-based value in DataHandler's minion YAML.
 */
package me.galronia.litminions.handlers;

import java.util.Locale;

import me.galronia.litminions.utils.nbtapi.NBTItem;

import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;

public class NBTHandler {

    public static ItemStack setTypeToItem(String type, ItemStack is) {
        NBTItem nbti = new NBTItem(is);
        nbti.setString("MinionType", type);
        nbti.applyNBT(is);
        return is;
    }

    public static ItemStack setGUIActionToItem(String action, ItemStack is) {
        NBTItem nbti = new NBTItem(is);

        nbti.setString("LitMinionGUI", action);
        nbti.applyNBT(is);
        return is;
    }

    /**
     * An index of 0 or below stores the bare action. A positive index is joined with a double
     * slash, so action "sell" with index 3 becomes "sell//3", and getGUIActionFromItem returns
     * that combined string unchanged.
     */
    public static ItemStack setGUIActionToItem(String action, ItemStack is, int indexNumber) {
        NBTItem nbti = new NBTItem(is);

        if (indexNumber > 0) {
            nbti.setString("LitMinionGUI", action + "//" + indexNumber);
        } else {
            nbti.setString("LitMinionGUI", action);
        }
        nbti.applyNBT(is);
        return is;
    }

    public static ItemStack setMinionUUIDToItem(String uuid, ItemStack is) {
        NBTItem nbti = new NBTItem(is);
        nbti.setString("LitMinionUUID", uuid);
        nbti.applyNBT(is);
        return is;
    }

    /**
     * A missing tag yields the string "none" rather than null, matching getTypeFromItem and
     * getGUIActionFromItem.
     */
    public static String getMinionUUIDFromItem(ItemStack is){
        NBTItem nbti = new NBTItem(is);
        if (nbti.hasTag("LitMinionUUID")){
            return nbti.getString("LitMinionUUID");
        } else {
            return "none";
        }
    }

    public static String getTypeFromItem(ItemStack is) {
        NBTItem nbti = new NBTItem(is);
        if (nbti.hasTag("MinionType")) {
            return nbti.getString("MinionType");
        } else {
            return "none";
        }
    }

    public static String getGUIActionFromItem(ItemStack is) {
        NBTItem nbti = new NBTItem(is);
        if (nbti.hasTag("LitMinionGUI")) {
            return nbti.getString("LitMinionGUI");
        } else {
            return "none";
        }
    }

    public static ItemStack setLevelToMinionItem(int level, ItemStack item){
        NBTItem nbti = new NBTItem(item);
        nbti.setInteger("LitMinionLevel", level);
        nbti.applyNBT(item);
        return item;
    }

    /**
     * Untagged items count as level 1, and getMinionHunger also uses this value to look up the
     * configured hunger.
     */
    public static int getLevelFromMinionItem(ItemStack item){
        NBTItem nbti = new NBTItem(item);
        if (nbti.hasTag("LitMinionLevel")){
            return nbti.getInteger("LitMinionLevel");
        } else
            return 1;
    }


    public static ItemStack setNameToMinion(String name, ItemStack stack){
        NBTItem nbti = new NBTItem(stack);
        nbti.setString("LitMinionName", name);
        nbti.applyNBT(stack);
        return stack;
    }

    /**
     * Unlike the other string getters, a missing name yields null, not "none".
     */
    public static String getMinionName(ItemStack item){
        NBTItem nbti = new NBTItem(item);
        if (nbti.hasTag("LitMinionName"))
            return nbti.getString("LitMinionName");
        return null;
    }

    public static ItemStack setHungerToMinion(int hunger, ItemStack stack){
        NBTItem nbti = new NBTItem(stack);
        nbti.setInteger("LitMinionHunger", hunger);
        nbti.applyNBT(stack);
        return stack;
    }

    /**
     * A stored hunger tag takes priority. Otherwise the value comes from the type and level, e.g.
     * an untagged level-2 item reads "Levels.2.Hunger" from its type's YAML.
     */
    public static int getMinionHunger(ItemStack stack){
        NBTItem nbti = new NBTItem(stack);
        if (nbti.hasTag("LitMinionHunger"))
            return nbti.getInteger("LitMinionHunger");
        else {
            // If the type tag is absent, this passes "none" as the type to getMinionsYaml.
            String type = getTypeFromItem(stack);
            int level = getLevelFromMinionItem(stack);
            return DataHandler.getInstance().getMinionsYaml(type).getInt("Levels." + level + ".Hunger");
        }
    }

    public static ItemStack setMobToMinion(EntityType mobType, ItemStack stack){
        NBTItem nbti = new NBTItem(stack);
        // The enum constant name is stored, so getMob can parse it back with EntityType.valueOf.
        nbti.setString("LitMinionMob", mobType.name().toUpperCase(Locale.US));
        nbti.applyNBT(stack);
        return stack;
    }

    public static EntityType getMob(ItemStack stack){
        NBTItem nbti = new NBTItem(stack);
        if (nbti.hasTag("LitMinionMob")) {
            String mobName = nbti.getString("LitMinionMob");
            // A stored name that matches no EntityType constant returns null instead of
            // propagating the exception.
            try {
                return EntityType.valueOf(mobName.toUpperCase(Locale.US));
            } catch (IllegalArgumentException e) {
                return null;
            }
        }

        return null;
    }
}
