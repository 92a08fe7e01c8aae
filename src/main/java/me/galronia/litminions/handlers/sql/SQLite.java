/*
 * Creates and manages the plugin's SQLite database, stored as minions.db in the plugin data
 * folder. getSQLConnection creates the file if needed and opens one connection, which it keeps in
 * the inherited connection field and reuses while it stays open. load creates the minions, items
 * and spawners tables if they are missing, then calls the inherited initialize().
 */
package me.galronia.litminions.handlers.sql;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;

import me.galronia.litminions.LitMinions;

public class SQLite extends Database {

    /**
     * Base name of the database file; ".db" is appended, giving minions.db.
     */
    String dbname;
    public SQLite(LitMinions plugin){
        super(plugin);
        dbname = "minions";
    }

    /**
     * Minion table, one row per minion keyed by uuid; only the chest and minion world columns
     * allow NULL, so a minion can be stored without a linked chest.
     */
    public String SQLiteMinionCreateToken = "CREATE TABLE IF NOT EXISTS minions_data (" +
            "`uuid` varchar(32) NOT NULL," +
            "`owner` varchar(32) NOT NULL," +
            "`miniontype` varchar(32) NOT NULL," +
            "`minionx` double(11) NOT NULL," +
            "`miniony` double(11) NOT NULL," +
            "`minionz` double(11) NOT NULL," +
            "`minionworld` varchar(32)," +
            "`chestx` int(11)," +
            "`chesty` int(11)," +
            "`chestz` int(11)," +
            "`chestworld` varchar(32)," +
            "`stat` int(11) NOT NULL," +
            "`level` int(11) NOT NULL," +
            "`minionface` varchar(32) NOT NULL," +
            "`exp` int(11) NOT NULL," +
            "`hunger` int(11) NOT NULL," +
            "PRIMARY KEY (`uuid`)" +
            ");";

    /**
     * Stored item table; in SQLite an INTEGER PRIMARY KEY column aliases the rowid, so id is
     * assigned automatically when an insert leaves it out.
     */
    public String SQLiteItemsCreateToken = "CREATE TABLE IF NOT EXISTS items_data (" +
            "`id` INTEGER PRIMARY KEY," +
            "`minion` varchar(96) NOT NULL," +
            "`itemStack` varchar(728) NOT NULL," +
            "`page` int(11) NOT NULL" +
            ");";

    /**
     * Spawner table holding at most one type per minion, since minion is the primary key.
     */
    public String SQLiteSpawnerCreateToken = "CREATE TABLE IF NOT EXISTS spawners_data (" +
            "`minion` varchar(32) PRIMARY KEY," +
            "`type` varchar(64) NOT NULL" +
            ");";

    @Override
    public Connection getSQLConnection() {
        File databaseFile = new File(instance.getDataFolder(), dbname+".db");
        if (!databaseFile.exists()){
            try {
                databaseFile.createNewFile();
            } catch (IOException e) {
                instance.getLogger().log(Level.SEVERE, "File write error: "+dbname+".db");
            }
        }
        try {
            if(connection!=null&&!connection.isClosed()){
                return connection;
            }
            // Loads the SQLite driver class so DriverManager can resolve the jdbc:sqlite: URL.
            Class.forName("org.sqlite.JDBC");
            connection = DriverManager.getConnection("jdbc:sqlite:" + databaseFile);
            return connection;
        } catch (SQLException ex) {
            instance.getLogger().log(Level.SEVERE,"SQLite exception on initialize", ex);
        } catch (ClassNotFoundException ex) {
            instance.getLogger().log(Level.SEVERE, "You need the SQLite JBDC library. Google it. Put it in /lib folder.");
        }
        return null;
    }

    @Override
    public void load() {
        connection = getSQLConnection();
        try {
            Statement s = connection.createStatement();
            s.executeUpdate(SQLiteMinionCreateToken);
            s.close();

            // The connection from the first call is still open, so this returns the same object.
            connection = getSQLConnection();
            Statement s2 = connection.createStatement();
            s2.executeUpdate(SQLiteItemsCreateToken);
            s2.close();

            Statement s3 = connection.createStatement();
            s3.executeUpdate(SQLiteSpawnerCreateToken);
            s3.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        initialize();
    }

}
