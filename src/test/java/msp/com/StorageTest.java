/*
 * Runs the same storage checks against SQLite and MySQL, once by calling Storage directly and once
 * through a TestServer whose database.yml selects the backend. Both use the table choices_test and
 * reset their fixed players first and last, because the MySQL database outlives each run. Other
 * cases check that a bad table name disables the plugin and that MySQL driver logging reaches
 * standard error.
 */
package msp.com;

import static msp.com.TestServer.seen;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Path;
import java.util.Optional;
import java.util.UUID;

import msp.com.storage.ChoiceStats;
import msp.com.storage.MySQLStorage;
import msp.com.storage.PlayerRecord;
import msp.com.storage.SQLiteStorage;
import msp.com.storage.Storage;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * The MySQL cases need the local database of the README.
 */
class StorageTest {
    private static final String SQLITE = "storage:\n  type: SQLITE\n  table: choices_test\n";
    private static final String MYSQL = "storage:\n  type: MYSQL\n  table: choices_test\n"
            + "mysql:\n  database: pvpchoice\n  username: pvpchoice\n  password: pvpchoice\n";

    @TempDir
    Path dir;

    @ParameterizedTest
    @ValueSource(strings = {SQLITE, MYSQL})
    void storageKeepsReplacesFindsAndCountsChoices(String settings) {
        // nameUUIDFromBytes gives the same UUID on every run, so rows left by an earlier run would
        // be found; hence the resets before saving.
        UUID alice = UUID.nameUUIDFromBytes("alice".getBytes());
        UUID bob = UUID.nameUUIDFromBytes("bob".getBytes());
        Storage storage = storage(settings);
        storage.init();
        storage.reset(alice);
        storage.reset(bob);
        storage.save(alice, "Alice", PvPType.PVP);
        // A second save for the same UUID replaces both choice and name: load then gives PVE, the
        // lookup by aLICIA matches case-insensitively, and Alice is no longer found.
        storage.save(alice, "Alicia", PvPType.PVE);
        storage.save(bob, "Bob", PvPType.PVP);
        assertEquals(Optional.of(PvPType.PVE), storage.load(alice));
        assertEquals(Optional.of(new PlayerRecord(alice, "Alicia", PvPType.PVE)), storage.findByName("aLICIA"));
        assertEquals(Optional.empty(), storage.findByName("Alice"));
        // With Alice on PvE and Bob on PvP this is (1, 1); after Alice's reset it is (0, 1), which
        // shows the first field counts PvE.
        assertEquals(new ChoiceStats(1, 1), storage.stats());
        storage.reset(alice);
        assertEquals(Optional.empty(), storage.load(alice));
        assertEquals(new ChoiceStats(0, 1), storage.stats());
        storage.reset(bob);
        storage.close();
    }

    @ParameterizedTest
    @ValueSource(strings = {SQLITE, MYSQL})
    void choicesAreCountedFoundAndKeptOverARestart(String settings) throws Exception {
        try (TestServer server = new TestServer(dir).with("database.yml", settings).start()) {
            server.run("pvp reset Alice", "pvp reset Bob", "join Alice", "join Bob");
            server.run("click Alice 20", "click Alice 22", "click Bob 24", "click Bob 22");
            // Bob has quit before stats, so the counts come from storage rather than from online
            // players.
            String out = server.run("quit Bob", "pvp stats", "pvp status alice", "pvp status BOB");
            seen(out, "[console] PvE: 1, PvP: 1, total: 2", "[console] Alice: PVE", "[console] Bob: PVP");
        }
        // The database.yml written for the first server is still in the folder, so this second
        // server opens the same backend and must still find Bob.
        try (TestServer server = new TestServer(dir).start()) {
            String out = server.run("pvp status bob", "pvp reset Alice", "pvp reset Bob");
            seen(out, "[console] Bob: PVP");
        }
    }

    @Test
    void badTableNameDisablesThePlugin() throws Exception {
        try (TestServer server = new TestServer(dir).with("database.yml", "storage:\n  table: bad-name\n").start()) {
            String out = server.run("pvp stats");
            seen(out, "[PvPChoice] SEVERE: Storage could not start", "[server] Disabled PvPChoice");
        }
    }

    @Test
    void mysqlDriverLogsThroughSlf4j() {
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            // profileSQL=true, a MySQL Connector/J option, is appended to the database name and
            // makes the driver log each statement, here the GROUP BY choice query of stats.
            Storage storage = storage(MYSQL.replace("database: pvpchoice", "database: pvpchoice?profileSQL=true"));
            storage.init();
            storage.stats();
            storage.close();
        } finally {
            // Restored even when the storage throws, so later tests print to the real stream.
            System.setErr(err);
        }
        seen(log.toString(), "GROUP BY choice");
    }

    private Storage storage(String settings) {
        YamlConfiguration database = YamlConfiguration.loadConfiguration(new StringReader(settings));
        if (settings.contains("MYSQL")) {
            return new MySQLStorage(database);
        }
        // SQLiteStorage also takes a plugin, so an empty JavaPlugin is initialised from the
        // classpath plugin.yml with the temporary folder as its folder.
        JavaPlugin plugin = new JavaPlugin() {
        };
        plugin.init(new PluginDescriptionFile(getClass().getResourceAsStream("/plugin.yml")), dir.toFile());
        return new SQLiteStorage(plugin, database);
    }
}
