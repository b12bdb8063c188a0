package msp.com.storage;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import com.mysql.cj.log.Slf4JLogger;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * Keeps the choices on the MySQL server that database.yml names; the driver logs through Slf4JLogger.
 */
public final class MySQLStorage extends JdbcStorage {
    private final String url;
    private final Properties properties = new Properties();

    public MySQLStorage(FileConfiguration database) {
        super(database.getString("storage.table"));
        this.url = "jdbc:mysql://" + database.getString("mysql.host", "localhost") + ":" + database.getInt("mysql.port", 3306)
                + "/" + database.getString("mysql.database", "minecraft");
        properties.setProperty("user", database.getString("mysql.username", "root"));
        properties.setProperty("password", database.getString("mysql.password", ""));
        properties.setProperty("logger", Slf4JLogger.class.getName());
    }

    @Override
    protected Connection connect() throws SQLException {
        return DriverManager.getConnection(url, properties);
    }
}
