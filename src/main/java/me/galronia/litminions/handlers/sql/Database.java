/*
 * Stores minions, their saved inventory items and spawner entity types in three SQL tables, using
 * connections supplied by a subclass through getSQLConnection. Minion rows are keyed by the
 * minion's UUID string, and item rows and spawners_data rows point back to that key through their
 * minion column. initialize stores a connection, rewrites old minion keys into a world/x/y/z form
 * and vacuums the database. loadMinions rebuilds minions through MinionHandler; loadItems then
 * hands each item row to addItemToMinion, which finds the minion by key and deletes the row if no
 * minion matches, so minions must be loaded before items. Most writes run as asynchronous Bukkit
 * tasks, several of them after a short sleep.
 */
package me.galronia.litminions.handlers.sql;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;
import java.util.logging.Level;

import me.galronia.litminions.LitMinions;
import me.galronia.litminions.cache.minions.Minion;
import me.galronia.litminions.cache.minions.types.CollectorMinion;
import me.galronia.litminions.cache.minions.types.SpawnerMinion;
import me.galronia.litminions.handlers.MinionHandler;
import me.galronia.litminions.handlers.NBTHandler;
import me.galronia.litminions.utils.InventoryFactory;
import me.galronia.litminions.utils.ItemStackSerializer;
import me.galronia.litminions.utils.MinionFace;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Subclasses provide the connection and the load step. The cached connection field is used only by
 * initialize and fixOldMinions; every other method asks getSQLConnection for a connection each
 * time.
 */
public abstract class Database {

    /**
     * Used here only for logging in initialize and fixOldMinions; the scheduling code uses
     * LitMinions.getInstance() instead.
     */
    LitMinions instance;
    Connection connection;
    /**
     * Table names are pasted into the SQL text of every query, so changing these fields changes
     * all statements that use them; the spawner table name is written literally in its queries.
     */
    public String minionTable = "minions_data";
    public String itemsTable = "items_data";

    public Database(final LitMinions instance){
        this.instance = instance;
    }

    /**
     * Called from both the main thread and async tasks. Statements are closed in this class but
     * connections never are, so the connection's lifetime belongs to the implementation.
     */
    public abstract Connection getSQLConnection();

    public abstract void load();

    /**
     * Sets up the shared connection, migrates old keys and then runs VACUUM; any SQLException from
     * preparing or running the vacuum is logged at SEVERE level.
     */
    public void initialize(){
        // Must come before fixOldMinions, which reads this field rather than calling
        // getSQLConnection.
        this.connection = getSQLConnection();
        PreparedStatement ps = null;
        try {
            // fixOldMinions catches its own SQLExceptions, so a failed migration still lets the
            // vacuum run.
            fixOldMinions();
            ps = connection.prepareStatement("vacuum");
            ps.execute();
        } catch (SQLException ex) {
            instance.getLogger().log(Level.SEVERE, "Unable to retreive connection", ex);
        } finally {
            try {
                if (ps != null)
                    ps.close();
            } catch (SQLException e) {
                // ignore
            }
        }
    }

    /**
     * For each minion row, rebuilds the key as world/x/y/z, with y cut to an int and x and z kept
     * as doubles, and moves the row and its item rows to that key when the stored key differs. For
     * example, world "world", x=10.5, y=64.9, z=-3.0 gives "world/10.5/64/-3.0".
     */
    public void fixOldMinions(){
        PreparedStatement ps = null;
        try {
            ps = connection.prepareStatement("SELECT * FROM " + minionTable);
            ResultSet result = ps.executeQuery();

            while (result.next()){
                PreparedStatement ps2;
                String minionQuery = "UPDATE "+ minionTable +" SET uuid = ? WHERE uuid = ?";
                // A new UPDATE is prepared for every row read and closed at the end of the
                // iteration, whether it was used or not.
                ps2 = connection.prepareStatement(minionQuery);

                double x = result.getDouble("minionx");
                double y = result.getDouble("miniony");
                double z = result.getDouble("minionz");
                // The double-to-string conversion keeps a trailing ".0" on whole numbers (10
                // becomes "10.0"). The int cast truncates toward zero, so y=-0.7 becomes 0.
                String makeUUID = result.getString("minionworld") + "/" + x + "/" + ((int) y) + "/" + z;
                // Case-insensitive, so a stored key that differs from the rebuilt one only in
                // letter case is left unchanged.
                if(!makeUUID.equalsIgnoreCase(result.getString("uuid"))){
                    String old = result.getString("uuid");
                    ps2.setString(2, old);
                    ps2.setString(1, makeUUID);
                    ps2.executeUpdate();
                    ps2.close();

                    // Item rows refer to their minion by the same key, so they are moved to the
                    // new key as well, keeping them attached to the renamed minion.
                    String itemQuery = "UPDATE "+ itemsTable +" SET minion = ? WHERE minion = ?";
                    ps2 = connection.prepareStatement(itemQuery);
                    ps2.setString(1, makeUUID);
                    ps2.setString(2, old);
                    ps2.executeUpdate();
                }
                // In the changed case the statement was already closed and replaced; calling close
                // on a closed JDBC statement has no effect.
                ps2.close();
            }
        } catch (SQLException ex) {
            instance.getLogger().log(Level.SEVERE, "Can't fix old minions", ex);
        } finally {
            try {
                if (ps != null)
                    ps.close();
            } catch (SQLException e) {
                // ignore
            }
        }
    }

    /**
     * Deletes a pre-set minion from database
     * @param minion Minion that will be deleted
     */
    public void deleteMinion(Minion minion){
        // Runs off the main thread. It deletes the minion row, then the spawner row only for
        // SpawnerMinion instances, then schedules item removal. SQL errors are printed, not
        // thrown.
        new BukkitRunnable(){

            @Override
            public void run() {
                PreparedStatement ps = null;
                PreparedStatement ps2 = null;
                try {
                    // The key is read when the task runs, not when deleteMinion was called.
                    final String uuid = minion.getMinionUUID();
                    Connection connection = getSQLConnection();
                    ps = connection.prepareStatement("DELETE FROM "+ minionTable +" WHERE uuid = ?;");
                    ps.setString(1, uuid);
                    ps.executeUpdate();
                    if(minion instanceof SpawnerMinion) {
                        ps2 = connection.prepareStatement("DELETE FROM spawners_data WHERE minion = ?");
                        ps2.setString(1, uuid);
                        ps2.executeUpdate();
                    }
                    // Schedules another async task that waits one second, so items are removed
                    // after this task has finished.
                    deleteMinionItems(uuid);

                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (ps != null)
                            ps.close();
                        if (ps2 != null)
                            ps2.close();
                    } catch (SQLException e) {
                        // ignore
                    }
                }
            }
        }.runTaskAsynchronously(LitMinions.getInstance());
    }

    /**
     * Deletes all items that has provided UUID from database
     * @param uuid: UUID of minion
     */
    public void deleteMinionItems(String uuid){
        // Waits one second and selects the minion's item rows. It then schedules one deleteItem
        // task per row, so a minion with three stored stacks produces three more async tasks, each
        // waiting 100 ms.
        new BukkitRunnable(){

            @Override
            public void run() {
                PreparedStatement ps = null;
                try {
                    Thread.sleep(1000);
                } catch (Exception ignored) { }
                try {
                    Connection connection = getSQLConnection();
                    ps = connection.prepareStatement("SELECT * FROM " + itemsTable + " WHERE minion = ?;");
                    ps.setString(1, uuid);
                    ResultSet result = ps.executeQuery();
                    while (result.next()){
                        // Each returned row is checked again in Java with a case-insensitive
                        // compare before its id is queued for deletion.
                        if(result.getString("minion").equalsIgnoreCase(uuid)){
                            deleteItem(result.getInt("id"));
                        }
                    }

                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (ps != null)
                            ps.close();
                    } catch (SQLException e) {
                        // ignore
                    }
                }
            }
        }.runTaskAsynchronously(LitMinions.getInstance());
    }

    /**
     * Delete a item from database by id
     * @param id: id of the item
     */
    public void deleteItem(int id){
        // Deletes a single item row by its numeric id in an async task after a 100 ms pause.
        // Callers get no completion signal, so the row may still exist when the call returns.
        Bukkit.getScheduler().runTaskAsynchronously(LitMinions.getInstance(), new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(100);
                } catch (Exception ignored) { }
                try {
                    PreparedStatement ps;
                    // The int id is written into the SQL text as a quoted literal, not bound as a
                    // parameter.
                    ps = getSQLConnection().prepareStatement("DELETE FROM "+ itemsTable +" WHERE id = '" + id + "';");
                    ps.executeUpdate();
                    ps.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Add a item to database
     * @param minion: Item's minion
     * @param item: ItemStack of item
     * @param page: Page of the ItemStack
     */
    public void saveItemToDB(Minion minion, ItemStack item, int page){
        // Adds one unit of the given item to a minion's page. A null, air or empty item does
        // nothing. The page's rows are scanned in result order: the first similar stack below its
        // max size is raised by one. If no row takes it, a new row holding the item at its own
        // full amount is inserted.
        Bukkit.getScheduler().runTaskAsynchronously(LitMinions.getInstance(), new Runnable() {
            @Override
            public void run() {
                PreparedStatement ps = null;
                PreparedStatement psCur = null;
                PreparedStatement psUp = null;
                try {
                    if (item != null && !item.getType().equals(Material.AIR) && item.getAmount() >= 1) {
                        // page is written into the SQL text as a quoted literal, while the minion
                        // key is bound as a parameter.
                        final String selectQuery = "SELECT * FROM " + itemsTable + " WHERE minion = ? and page = '" + page + "'";
                        ps = getSQLConnection().prepareStatement(selectQuery);
                        ps.setString(1, minion.getMinionUUID());
                        ResultSet result = ps.executeQuery();

                        // The loop ends only through one of the two breaks, after either an update
                        // or an insert.
                        while (true) {
                            ItemStack cur;
                            if (result.next()) {
                                cur = ItemStackSerializer.deserialize(result.getString("itemStack"));
                                int curID = result.getInt("id");
                                if (cur != null && !cur.getType().equals(Material.AIR) && cur.getAmount()>0) {
                                    if (cur.isSimilar(item)) {
                                        // A full similar stack is passed over. For example, with
                                        // max size 64, rows holding 64 and 40 of the same item
                                        // leave the first row alone and turn the second into 41.
                                        if(cur.getAmount()<cur.getMaxStackSize()){
                                            // Only one is added, whatever the incoming item's
                                            // amount is.
                                            cur.setAmount(cur.getAmount() + 1);
                                            String serializedCur = ItemStackSerializer.serialize(cur);
                                            final String updateQuery = "UPDATE " + itemsTable + " SET itemStack = ? WHERE id = '" + curID + "'";
                                            psUp = getSQLConnection().prepareStatement(updateQuery);
                                            psUp.setString(1, serializedCur);
                                            psUp.executeUpdate();
                                            break;
                                        }

                                    }
                                } else {
                                    // A stored row that can't be deserialized, or that is air or
                                    // empty, is queued for async deletion, and scanning continues
                                    // with the next row.
                                    deleteItem(curID);
                                }
                            } else {
                                // Reached when every row was full, different or unusable, or the
                                // page had no rows.
                                String serializedItem = ItemStackSerializer.serialize(item);
                                psCur = getSQLConnection().prepareStatement("INSERT INTO " + itemsTable + "(minion,itemStack,page) VALUES(?,?,?)");
                                psCur.setString(1, minion.getMinionUUID());
                                psCur.setString(2, serializedItem);
                                psCur.setInt(3, page);
                                psCur.executeUpdate();
                                break;
                            }
                        }
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (ps != null) ps.close();
                        if (psUp != null) psUp.close();
                        if (psCur != null) psCur.close();
                    } catch (SQLException e) {
                        // ignore
                    }
                }
            }
        });
    }

    /**
     * Updates the Page of a minion in database
     * @param minion: Minion being updated
     * @param page: Page that the will be updated
     */
    public void updatePage(Minion minion, int page) {
        // Waits one second, then replaces every stored row for this minion and page with the
        // current contents of the matching inventory page. Only this method takes the lock on the
        // Database object; the other writers here do not.
        Bukkit.getScheduler().runTaskAsynchronously(LitMinions.getInstance(), new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (Exception ignored) { }
                // Rewrites run one at a time, so two of them never interleave their deletes and inserts.
                synchronized (Database.this) {
                    PreparedStatement ps = null;
                    PreparedStatement ps2 = null;
                    try {
                        Connection conn = getSQLConnection();
                        String uuid = minion.getMinionUUID();
                        // Removing the page's rows first makes the table mirror the inventory,
                        // instead of adding duplicates to rows already saved.
                        ps = conn.prepareStatement("DELETE FROM " + itemsTable + " WHERE page = '" + page + "' AND minion = ?;");
                        ps.setString(1, uuid);
                        ps.execute();
                        // Every factory whose page number equals page is written, so the rows for
                        // this page come from all of those factories.
                        for (InventoryFactory factory : minion.getMinionInventory().factories) {
                            if (factory.page == page) {
                                for (ItemStack item : factory.getInventory()) {
                                    if (item == null) continue;
                                    if (item.getType().equals(Material.AIR) || item.getAmount() <= 0) continue;
                                    // Items whose GUI action read from NBT is anything other than
                                    // "none" are not saved.
                                    if (!NBTHandler.getGUIActionFromItem(item).equalsIgnoreCase("none")) continue;
                                    // For page 0 or below, the page's rows are still deleted but
                                    // nothing is inserted. This matches loadItems, which deletes
                                    // such rows.
                                    if(page >0) {
                                        ps2 = conn.prepareStatement("INSERT INTO " + itemsTable + "(minion,itemStack,page) VALUES(?,?,?)");
                                        ps2.setString(1, minion.getMinionUUID());
                                        ps2.setString(2, ItemStackSerializer.serialize(item));
                                        ps2.setInt(3, page);
                                        ps2.executeUpdate();
                                        // A new statement is prepared and closed for each item.
                                        // The close in finally then acts on an already closed
                                        // statement, which has no effect.
                                        ps2.close();
                                    }

                                }
                            }
                        }
                    } catch (SQLException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (ps != null)
                                ps.close();
                            if (ps2 != null)
                                ps2.close();
                        } catch (SQLException e) {
                            // ignore
                        }
                    }
                }
            }
        });
    }

    /**
     * Loads all saved minions to server
     */
    public void loadMinions() {
        // Runs on the calling thread. It reads every minion row, skips rows whose world is not
        // loaded, builds each minion through MinionHandler and registers it in the active list,
        // and also in the collector list when it is a CollectorMinion.
        PreparedStatement ps = null;
        ResultSet rs = null;
        MinionHandler handler = LitMinions.getMinionHandler();
        Minion minion = null;
        try {
            ps = getSQLConnection().prepareStatement("SELECT * FROM " + minionTable + ";");
            rs = ps.executeQuery();
            while (rs.next()) {

                final String ownerUUID = rs.getString("owner");
                String minionIdentifier = rs.getString("miniontype");
                double minionX = rs.getDouble("minionx");
                double minionY = rs.getDouble("miniony");
                double minionZ = rs.getDouble("minionz");
                String world = rs.getString("minionworld");
                int chestX = rs.getInt("chestx");
                int chestY = rs.getInt("chesty");
                int chestZ = rs.getInt("chestz");
                String chestWorld = rs.getString("chestworld");
                int stat = rs.getInt("stat");
                int level = rs.getInt("level");
                int exp = rs.getInt("exp");
                int hunger = rs.getInt("hunger");
                // valueOf and the later UUID.fromString throw unchecked exceptions on text that
                // doesn't match. These are not SQLExceptions, so the catch below does not handle
                // them.
                MinionFace face = MinionFace.valueOf(rs.getString("minionface"));

                // Bukkit.getWorld returns null for a world that isn't loaded; the row stays in the
                // table and is only reported.
                if (Bukkit.getWorld(world) == null) {
                    String err = world + " X:" + minionX + " Y:" + minionY + " Z:" + minionZ;
                    Bukkit.getConsoleSender().sendMessage("§c[LitMinions] Error in minion (world not exist): " + err);
                    continue;
                }

                // The stored row key is not passed in; only position, owner, type, chest, stat,
                // level, face and hunger are.
                minion = handler.createMinionWithType(minionIdentifier, UUID.fromString(ownerUUID), minionX, minionY, minionZ, world, face, chestX, chestY, chestZ, chestWorld, stat, level, hunger);
                // A null result is reported and skipped, so the rows after this one still load.
                if(minion==null) {
                    Bukkit.getConsoleSender().sendMessage("§c[LitMinions] Error in minion: " + rs.getString("uuid"));
                    continue;
                }

                // exp is not a parameter of createMinionWithType, so it is applied after creation.
                minion.setExp(exp);
                handler.getActiveMinions().add(minion);
                if(minion instanceof CollectorMinion){
                    handler.getCollectorMinions().add((CollectorMinion) minion);
                }
            }
            // Removes a single null entry from the active collection, if there is one.
            handler.getActiveMinions().remove(null);
        } catch (SQLException ex) {
            // The loop runs inside the try, so after any SQLException the remaining rows are not
            // loaded in this call. For a missing-column error, the row under the cursor is
            // reported and queued for full deletion.
            if (ex.getMessage().contains("no such column:")) {
                try {
                    Bukkit.getConsoleSender().sendMessage("§c[LitMinions] Error in minion: " + rs.getString("uuid"));
                    deleteMinionWithID(rs.getString("uuid"));
                } catch (SQLException e) {
                    throw new RuntimeException(e);
                }
            }
            ex.printStackTrace();
        } finally {
            try {
                if (ps != null)
                    ps.close();
            } catch (SQLException ex) {
                // ignore
            }
        }
    }

    /**
     * Deletes minion with specified UUID from database
     * @param uuid: UUID of the minion
     */
    public void deleteMinionWithID(String uuid){
        // Deletes a minion knowing only its key. After 100 ms it queues item removal, then deletes
        // the spawner row and the minion row. Unlike deleteMinion, it removes the spawner row
        // without checking the minion type.
        new BukkitRunnable(){
            @Override
            public void run() {
                PreparedStatement ps = null;
                PreparedStatement ps2 = null;
                try {
                    try {
                        Thread.sleep(100);
                    } catch (Exception ignored) { }
                    // This schedules a separate task with its own one-second wait, so the items
                    // are removed after the minion row.
                    deleteMinionItems(uuid);
                    Connection connection = getSQLConnection();
                    ps = connection.prepareStatement("DELETE FROM " + minionTable + " WHERE uuid = ?;");
                    ps.setString(1, uuid);
                    ps2 = connection.prepareStatement("DELETE FROM spawners_data WHERE minion = ?");
                    ps2.setString(1, uuid);
                    // ps was prepared first, but the spawner row is deleted before the minion row.
                    ps2.executeUpdate();
                    ps.execute();
                } catch (SQLException e) {
                    // The SQLException is rethrown inside the async task, so it ends only that
                    // task's run.
                    throw new RuntimeException(e);
                } finally {
                    try {
                        if (ps != null)
                            ps.close();
                        if (ps2 != null)
                            ps2.close();
                    } catch (SQLException ex) {
                        // ignore
                    }
                }
            }
        }.runTaskAsynchronously(LitMinions.getInstance());
    }

    /**
     * Loads items from database to existing minions
     */
    public void loadItems() {
        // Runs on the calling thread and reads every item row. Rows with page above 0 go to
        // addItemToMinion, which handles each in its own async task. Rows with page 0 or below are
        // deleted at once on this connection and reported on the console.
        Connection conn = null;
        PreparedStatement ps = null;
        PreparedStatement delStmt = null;
        ResultSet rs = null;
        PreparedStatement delStmt2 = null;

        try {
            conn = getSQLConnection();
            ps = conn.prepareStatement("SELECT * FROM " + itemsTable + ";");
            rs = ps.executeQuery();
            while (rs.next()) {
                int id = rs.getInt("id");
                String minion = rs.getString("minion");
                String itemStack = rs.getString("itemStack");
                int page = rs.getInt("page");
                if(page>0) {
                    addItemToMinion(minion, itemStack, id, page);
                }else{
                    delStmt = conn.prepareStatement("DELETE FROM " + itemsTable + " WHERE id = '" + id + "';");
                    delStmt.execute();
                    delStmt.close();
                    Bukkit.getConsoleSender().sendMessage("§cLitMinions - Deleted problematic item id: " + id);
                }
            }
        } catch (SQLException ex) {
            // Driver messages about a missing column or a malformed database cause the row under
            // the cursor to be deleted. Either way, the scan stops at the first SQLException.
            if(ex.getMessage()!=null) {
                if (ex.getMessage().contains("no such column:") || ex.getMessage().contains("malformed")) {
                    try {
                        int id = rs.getInt("id");
                        delStmt2 = conn.prepareStatement("DELETE FROM " + itemsTable + " WHERE id = '" + id + "';");
                        delStmt2.execute();
                        Bukkit.getConsoleSender().sendMessage("§cLitMinions - Deleted problematic item id: " + id);
                    } catch (SQLException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
            ex.printStackTrace();
        } finally {
            try {
                if (ps != null)
                    ps.close();
                if (delStmt != null)
                    delStmt.close();
                if (delStmt2 != null)
                    delStmt2.close();
            } catch (SQLException ex) {
                // ignore
            }
        }
    }

    /**
     * Add a ItemStack to a minion's gui
     * @param minionUUID: Minion's UUID
     * @param itemStr: ItemStack
     * @param id: item's id from database
     * @param page: page of the item
     */
    public void addItemToMinion(final String minionUUID, final String itemStr, final int id, final int page) {
        // In an async task, deserializes the stored stack, finds the minion by key and adds a copy
        // of the stack to the given page. If the minion is unknown or the stack is null, air or
        // empty, the database row is deleted by id.
        final MinionHandler minionHandler = LitMinions.getMinionHandler();
        new BukkitRunnable() {
            @Override
            public void run() {
                ItemStack item = ItemStackSerializer.deserialize(itemStr);
                // Looks up the minion handler's current minions, so loadMinions must have filled
                // them first or every item row is deleted.
                Minion minion = minionHandler.getMinionWithUUID(minionUUID);
                if (minion != null && item != null && !item.getType().equals(Material.AIR) && item.getAmount()>0) {
                    minion.getMinionInventory().addItem(item.clone(), page);
                }else {
                    deleteItem(id);
                }
            }
        }.runTaskAsynchronously(LitMinions.getInstance());
    }

    /**
     * Saves all active minions to database
     */
    public void saveAllMinions() {
        // Runs on the calling thread over the live active list, writing each minion's changing
        // fields with an UPDATE. A minion with no row yet changes nothing, and a failure for one
        // minion does not stop the rest.
        for (Minion minion : LitMinions.getMinionHandler().getActiveMinions()) {
            PreparedStatement ps = null;
            try {
                final String query = "UPDATE " + minionTable + " SET chestx = ?, chesty = ?, chestz = ?, chestworld = ?, stat = ?, level = ?, minionface = ?, exp = ?, hunger = ? WHERE uuid = ?";
                ps = getSQLConnection().prepareStatement(query);
                // Chest coordinates are stored as ints; the cast truncates toward zero, so 12.9
                // becomes 12 and -0.5 becomes 0.
                ps.setInt(1, (int) minion.getChestX());
                ps.setInt(2, (int) minion.getChestY());
                ps.setInt(3, (int) minion.getChestZ());
                ps.setString(4, minion.getChestWorld());
                ps.setInt(5, minion.getStat());
                ps.setInt(6, minion.getLevel());
                // The face is stored by enum name, which loadMinions turns back into a constant
                // with valueOf.
                ps.setString(7, minion.minionFace.name());
                ps.setInt(8,minion.getExp());
                ps.setInt(9,minion.getHunger());
                ps.setString(10, minion.getMinionUUID());
                ps.executeUpdate();
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (ps != null)
                        ps.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Does the same UPDATE per minion as saveAllMinions, but inside an async task.
     */
    public void saveAllMinionsAsync(){
        new BukkitRunnable(){
            @Override
            public void run() {
                // Iterates a copy made when the task starts, so minions added or removed later
                // during the run are not seen.
                ArrayList<Minion> list = new ArrayList<>(LitMinions.getMinionHandler().getActiveMinions());
                for (Minion minion : list) {
                    PreparedStatement ps = null;
                    try {
                        final String query = "UPDATE " + minionTable + " SET chestx = ?, chesty = ?, chestz = ?, chestworld = ?, stat = ?, level = ?, minionface = ?, exp = ?, hunger = ? WHERE uuid = ?";
                        ps = getSQLConnection().prepareStatement(query);
                        ps.setInt(1, (int) minion.getChestX());
                        ps.setInt(2, (int) minion.getChestY());
                        ps.setInt(3, (int) minion.getChestZ());
                        ps.setString(4, minion.getChestWorld());
                        ps.setInt(5, minion.getStat());
                        ps.setInt(6, minion.getLevel());
                        ps.setString(7, minion.minionFace.name());
                        ps.setInt(8,minion.getExp());
                        ps.setInt(9,minion.getHunger());
                        ps.setString(10, minion.getMinionUUID());
                        ps.executeUpdate();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (ps != null)
                                ps.close();
                        } catch (SQLException ignored) {
                        }
                    }
                }
            }
        }.runTaskAsynchronously(LitMinions.getInstance());
    }

    /**
     * Saves new created minion to database
     * @param minion: Minion to be saved
     */
    public void saveMinionToDB(Minion minion) {
        // Writes every column of a new minion, position included, in an async task. REPLACE INTO
        // overwrites any existing row with the same key rather than failing. A null minion writes
        // nothing.
        Bukkit.getScheduler().runTaskAsynchronously(LitMinions.getInstance(), new Runnable() {
            @Override
            public void run() {
                PreparedStatement ps = null;
                try {
                    if (minion != null) {
                        final String query = "REPLACE INTO " + minionTable + " (uuid,owner,miniontype,minionx,miniony,minionz,minionworld,chestx,chesty,chestz,chestworld,stat,level,minionface,exp,hunger) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
                        ps = getSQLConnection().prepareStatement(query);
                        ps.setString(1, minion.getMinionUUID()); // key
                        // Stored as the UUID's standard text form, which loadMinions reads back
                        // with UUID.fromString.
                        ps.setString(2, minion.getOwnerUUID().toString()); // ownerUUID
                        ps.setString(3, minion.getIdentifier()); // MinionIdentifier
                        ps.setDouble(4, minion.getX()); // minionX
                        ps.setDouble(5, minion.getY()); // minionY
                        ps.setDouble(6, minion.getZ()); // minionZ
                        ps.setString(7, minion.getWorld()); // minionWorld
                        ps.setInt(8, (int) minion.getChestX()); // chestX
                        ps.setInt(9, (int) minion.getChestY()); // chestY
                        ps.setInt(10, (int) minion.getChestZ()); // chestZ
                        ps.setString(11, minion.getChestWorld()); // chestWorld
                        ps.setInt(12, minion.getStat()); // stat
                        ps.setInt(13, minion.getLevel()); // level
                        ps.setString(14, minion.minionFace.name()); // minionFace
                        ps.setInt(15,minion.getExp()); // exp
                        ps.setInt(16,minion.getHunger()); // hunger
                        ps.executeUpdate();
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (ps != null)
                            ps.close();
                    } catch (SQLException e) {
                        // ignore;
                    }
                }
            }
        });
    }

    /**
     * Runs on the calling thread. It returns the entity type stored for a spawner minion, or null
     * when there is no row or the query fails. The stored text is upper-cased with Locale.US, so
     * "zombie" maps to ZOMBIE whatever the default locale's case rules are.
     */
    public EntityType getEntityType(SpawnerMinion minion){
        String query = "SELECT * FROM spawners_data WHERE minion = ?;";
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            ps = getSQLConnection().prepareStatement(query);
            ps.setString(1, minion.getMinionUUID());
            rs = ps.executeQuery();
            if(rs.next()){
                // Only the first matching row is used. A name with no matching EntityType constant
                // makes valueOf throw an unchecked exception, which is not caught here.
                return EntityType.valueOf(rs.getString("type").toUpperCase(Locale.US));
            }
            return null;
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            try {
                if (ps != null)
                    ps.close();
                if (rs != null)
                    rs.close();
            } catch (SQLException e) {
                // ignore
            }
        }
        // Reached only after an SQLException has been printed.
        return null;
    }

    /**
     * Stores or replaces the entity type for a minion's key in an async task. It accepts any
     * Minion, not only SpawnerMinion.
     */
    public void setEntityType(Minion minion, EntityType type){
        new BukkitRunnable(){
            @Override
            public void run() {
                PreparedStatement ps = null;
                try {
                    String query = "REPLACE INTO spawners_data (minion,type) VALUES(?,?)";
                    ps = getSQLConnection().prepareStatement(query);
                    ps.setString(1, minion.getMinionUUID()); // key
                    // Enum names are already upper case, so this stores the constant's name
                    // unchanged, and getEntityType can read it back with valueOf.
                    ps.setString(2, type.name().toUpperCase(Locale.US)); // type
                    ps.executeUpdate();
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (ps != null)
                            ps.close();
                    } catch (SQLException e) {
                        // ignore;
                    }
                }
            }
        }.runTaskAsynchronously(LitMinions.getInstance());
    }
}
