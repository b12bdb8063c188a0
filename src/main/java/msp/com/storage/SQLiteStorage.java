package msp.com.storage;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Keeps the choices in a database file in the plugin's data folder, named by sqlite.file in database.yml.
 */
public final class SQLiteStorage extends JdbcStorage {
    private final File file;

    public SQLiteStorage(JavaPlugin plugin, FileConfiguration database) {
        super(database.getString("storage.table"));
        this.file = new File(plugin.getDataFolder(), database.getString("sqlite.file", "players.db"));
    }

    @Override
    protected Connection connect() throws SQLException {
        return DriverManager.getConnection("jdbc:sqlite:" + file.getAbsolutePath());
    }
}
