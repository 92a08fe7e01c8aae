/*
 * Provides the "litminions" PlaceholderAPI expansion. onRequest matches the placeholder parameter
 * against a chain of keywords and returns a player's minion counts and limits, or details of one
 * owned minion chosen by a 1-based index at the end of the parameter. getMinion resolves that
 * index from the handler's active minions. Unknown parameters and indexes that match no minion
 * give null.
 */
package me.galronia.litminions.hooks;

import java.util.ArrayList;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;
import me.galronia.litminions.LitMinions;
import me.galronia.litminions.cache.minions.Minion;
import me.galronia.litminions.handlers.DataHandler;
import me.galronia.litminions.handlers.MinionHandler;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class PlaceholderAPIHook extends PlaceholderExpansion
{
    @NotNull
    @Override
    public String getAuthor() {
        return "GalroNia";
    }

    @NotNull
    @Override
    public String getIdentifier() {
        return "litminions";
    }

    @NotNull
    @Override
    public String getVersion() {
        return "1.0.0";
    }


    /**
     * Most branches use contains and strip the keyword with replace, so branch order decides the
     * match. "inventories_max_2" also contains "inventories_", and "linkedchest_X_1" also contains
     * "linkedchest_", so the longer keyword is tested first. Only the two exact-match keywords
     * ignore case; the substring tests are case-sensitive.
     */
    @Override
    public String onRequest(OfflinePlayer player, String params) {
        MinionHandler minionHandler = LitMinions.getMinionHandler();
        DataHandler dataHandler = DataHandler.getInstance();

        if(params.equalsIgnoreCase("minionsPlaced")){
            return minionHandler.getMinionCountPlayer(player) + "";
        }
        else if(params.contains("minionsplaced_")){
            int minionsPlaced = 0;
            // The rest of the parameter is a minion identifier. For example, "minionsplaced_miner"
            // counts the player's minions whose identifier equals "miner", ignoring case.
            String identifier = params.replace("minionsplaced_", "");
            ArrayList<Minion> playerMinions = minionHandler.getPlayerMinions(player);
            for(Minion minion: playerMinions){
                if(minion.getIdentifier().equalsIgnoreCase(identifier)) ++minionsPlaced;
            }
            return minionsPlaced + "";

        }
        else if(params.equalsIgnoreCase("maxMinions")){
            return minionHandler.getMaxPlaceableMinion(player) + "";
        }
        else if(params.contains("maxminions_")){
            // The per-type limit needs an online Player; an offline player gets "-1".
            String identifier = params.replace("maxminions_", "");
            if(player instanceof Player){
                return minionHandler.getMaxPerType((Player) player, identifier) + "";
            }
            return -1 + "";
        }
        else if(params.contains("type_")){
            // Returns the localized name stored under "MinionNames.<identifier>" in the language
            // data.
            Minion minion = getMinion(player, params.replace("type_", ""));
            if(minion != null){
                return dataHandler.getLangString("MinionNames."+minion.getIdentifier());
            }
        }

        else if(params.contains("location_X_")){
            Minion minion = getMinion(player, params.replace("location_X_", ""));
            if(minion != null){
                return minion.getX()+"";
            }
        }

        else if(params.contains("location_Y_")){
            Minion minion = getMinion(player, params.replace("location_Y_", ""));
            if(minion != null){
                return minion.getY()+"";
            }
        }

        else if(params.contains("location_Z_")){
            Minion minion = getMinion(player, params.replace("location_Z_", ""));
            if(minion != null){
                return minion.getZ()+"";
            }
        }

        else if (params.contains("inventories_max_")) {
            // Reports the minion's inventory maximum, while the next branch reports how many
            // factories it currently has.
            Minion minion = getMinion(player, params.replace("inventories_max_", ""));
            if(minion != null){
                return minion.getMinionInventory().getMaxInventory() + "";
            }
        }
        else if (params.contains("inventories_")) {
            Minion minion = getMinion(player, params.replace("inventories_", ""));
            if(minion != null){
                return minion.getMinionInventory().factories.size() + "";
            }
        }

        else if(params.contains("direction_")){
            Minion minion = getMinion(player, params.replace("direction_", ""));

            if(minion != null){
                return minion.minionFace.name();
            }


        }else if(params.contains("name_")){
            Minion minion = getMinion(player, params.replace("name_", ""));
            if(minion != null){
                return minion.getName();
            }
        }else if(params.contains("linkedchest_X_")){
            Minion minion = getMinion(player, params.replace("linkedchest_X_", ""));
            if(minion != null){
                // Gives null when the chest world is null or the literal string "null", which
                // means no chest is linked. Otherwise it gives the chest coordinate.
                return minion.getChestWorld() == null || minion.getChestWorld().equalsIgnoreCase("null") ? null : minion.getChestX() + "";
            }
        }else if(params.contains("linkedchest_Y_")){
            Minion minion = getMinion(player, params.replace("linkedchest_Y_", ""));
            if(minion != null){
                return minion.getChestWorld() == null || minion.getChestWorld().equalsIgnoreCase("null") ? null : minion.getChestY() + "";
            }
        }else if(params.contains("linkedchest_Z_")){
            Minion minion = getMinion(player, params.replace("linkedchest_Z_", ""));
            if(minion != null){
                return minion.getChestWorld() == null || minion.getChestWorld().equalsIgnoreCase("null") ? null : minion.getChestZ() + "";
            }
        }else if(params.contains("linkedchest_")){
            Minion minion = getMinion(player, params.replace("linkedchest_", ""));

            if(minion != null){
                // Uses the same chest world test as the coordinate branches, but answers "true" or
                // "false" instead of null.
                return minion.getChestWorld() == null || minion.getChestWorld().equalsIgnoreCase("null")? "false" : "true";
            }
        }else if(params.contains("level_")){
            Minion minion = getMinion(player, params.replace("level_", ""));
            if(minion != null){
                return minion.getLevel() + "";
            }
        }

        return null;
    }

    // Looks up the player's minion by its 1-based position among the active minions
    public Minion getMinion(OfflinePlayer player, String indexToString){
        int index;
        try{
            index = Integer.parseInt(indexToString);
        }
        catch (NumberFormatException e){
            return null;
        }
        ArrayList<Minion> minions = new ArrayList<>(LitMinions.getMinionHandler().getActiveMinions());
        ArrayList<Minion> playerMinions = new ArrayList<>();
        for(Minion minion: minions){
            if(minion.getOwnerUUID().equals(player.getUniqueId())){
                playerMinions.add(minion);
            }
        }

        if(index > 0 && playerMinions.size() >= index){
            return playerMinions.get(index-1);
        }

        else return null;
    }


    /**
     * Public wrapper that removes this expansion through PlaceholderExpansion.unregister.
     */
    public void unRegister(){
        this.unregister();
    }
}
