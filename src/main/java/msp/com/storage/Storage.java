/*
 * Contract for a closeable store of per-player PvP choices, with lookups by UUID or by name,
 * saves, resets and choice totals.
 */
package msp.com.storage;

import java.util.Optional;
import java.util.UUID;
import java.util.regex.Pattern;

import msp.com.PvPType;

public interface Storage extends AutoCloseable {
    Pattern TABLE_NAME = Pattern.compile("[A-Za-z_][A-Za-z0-9_]{0,63}");

    void init();

    Optional<PvPType> load(UUID uuid);

    Optional<PlayerRecord> findByName(String name);

    void save(UUID uuid, String name, PvPType choice);

    void reset(UUID uuid);

    ChoiceStats stats();

    @Override
    void close();

    /**
     * A null or blank value becomes player_pvp_choice; any other value must be a letter or
     * underscore followed by up to 63 word characters, or the method throws.
     */
    static String tableName(String value) {
        String table = value == null || value.isBlank() ? "player_pvp_choice" : value;
        if (!TABLE_NAME.matcher(table).matches()) {
            throw new IllegalArgumentException("Invalid storage table name: " + table);
        }
        return table;
    }
}
