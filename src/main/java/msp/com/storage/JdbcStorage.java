package msp.com.storage;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Optional;
import java.util.UUID;

import msp.com.PvPType;

/**
 * The SQL that SQLiteStorage and MySQLStorage share. Every call holds the one connection's lock, since
 * PlayerDataService calls from two threads; database failures are thrown unchecked.
 */
abstract class JdbcStorage implements Storage {
    private final String tableSetting;
    private String table;
    private Connection connection;

    JdbcStorage(String tableSetting) {
        this.tableSetting = tableSetting;
    }

    protected abstract Connection connect() throws SQLException;

    @Override
    public synchronized void init() {
        table = Storage.tableName(tableSetting);
        try {
            connection = connect();
            try (Statement statement = connection.createStatement()) {
                statement.executeUpdate("CREATE TABLE IF NOT EXISTS " + table
                        + " (uuid VARCHAR(36) NOT NULL PRIMARY KEY, name VARCHAR(16) NOT NULL, choice VARCHAR(3) NOT NULL)");
            }
        } catch (SQLException exception) {
            throw new IllegalStateException("Could not open the " + table + " table", exception);
        }
    }

    @Override
    public synchronized Optional<PvPType> load(UUID uuid) {
        return query("SELECT choice FROM " + table + " WHERE uuid = ?", uuid.toString())
                .map(row -> PvPType.valueOf(row[0]));
    }

    @Override
    public synchronized Optional<PlayerRecord> findByName(String name) {
        return query("SELECT choice, uuid, name FROM " + table + " WHERE LOWER(name) = LOWER(?)", name)
                .map(row -> new PlayerRecord(UUID.fromString(row[1]), row[2], PvPType.valueOf(row[0])));
    }

    @Override
    public synchronized void save(UUID uuid, String name, PvPType choice) {
        update("REPLACE INTO " + table + " (uuid, name, choice) VALUES (?, ?, ?)", uuid.toString(), name, choice.name());
    }

    @Override
    public synchronized void reset(UUID uuid) {
        update("DELETE FROM " + table + " WHERE uuid = ?", uuid.toString());
    }

    @Override
    public synchronized ChoiceStats stats() {
        long pve = 0;
        long pvp = 0;
        try (Statement statement = connection.createStatement();
             ResultSet result = statement.executeQuery("SELECT choice, COUNT(*) FROM " + table + " GROUP BY choice")) {
            while (result.next()) {
                if (PvPType.PVE.name().equals(result.getString(1))) {
                    pve = result.getLong(2);
                } else if (PvPType.PVP.name().equals(result.getString(1))) {
                    pvp = result.getLong(2);
                }
            }
        } catch (SQLException exception) {
            throw new IllegalStateException("Could not count the choices", exception);
        }
        return new ChoiceStats(pve, pvp);
    }

    @Override
    public synchronized void close() {
        try {
            if (connection != null) {
                connection.close();
            }
        } catch (SQLException exception) {
            throw new IllegalStateException("Could not close storage", exception);
        }
    }

    /**
     * The first row's columns as strings, or empty when no row matches.
     */
    private Optional<String[]> query(String sql, String parameter) {
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            statement.setString(1, parameter);
            try (ResultSet result = statement.executeQuery()) {
                if (!result.next()) {
                    return Optional.empty();
                }
                String[] row = new String[result.getMetaData().getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    row[i] = result.getString(i + 1);
                }
                return Optional.of(row);
            }
        } catch (SQLException exception) {
            throw new IllegalStateException("Could not read " + table, exception);
        }
    }

    private void update(String sql, String... parameters) {
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < parameters.length; i++) {
                statement.setString(i + 1, parameters[i]);
            }
            statement.executeUpdate();
        } catch (SQLException exception) {
            throw new IllegalStateException("Could not write " + table, exception);
        }
    }
}
