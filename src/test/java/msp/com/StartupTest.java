/*
 * Checks what enabling the plugin leaves behind: the default files it writes, the merge of missing
 * keys into files a user already changed, and the disabled state after a bad storage type. One
 * case reads the bundled language resources straight from the classpath and compares their
 * flattened key sets with English's.
 */
package msp.com;

import static msp.com.TestServer.seen;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

class StartupTest {
    @TempDir
    Path dir;

    @Test
    void startWritesTheFilesAndCommandsAnswer() throws Exception {
        try (TestServer server = new TestServer(dir).start()) {
            String out = server.run("pvp stats");
            seen(out, "[server] Enabled PvPChoice", "[console] PvE: 0, PvP: 0, total: 0");
            assertTrue(Files.isRegularFile(server.plugin.resolve("config.yml")));
            assertTrue(Files.isRegularFile(server.plugin.resolve("database.yml")));
            for (String code : LanguageManager.LANGUAGES) {
                assertTrue(Files.isRegularFile(server.plugin.resolve("lang/" + code + ".yml")), code);
            }
        }
    }

    @Test
    void unknownStorageTypeDisablesThePlugin() throws Exception {
        // After the SEVERE log the plugin is disabled, so the server's dispatch answers pvp as an
        // unknown command.
        try (TestServer server = new TestServer(dir).with("database.yml", "storage:\n  type: MONGO\n").start()) {
            String out = server.run("pvp stats");
            seen(out, "[PvPChoice] SEVERE: Unknown storage type in database.yml", "[server] Disabled PvPChoice",
                    "[console] Unknown command: pvp");
        }
    }

    @Test
    void startAddsMissingKeysAndKeepsChangedValues() throws Exception {
        // Both files are written before start with one changed value each; the test expects those
        // kept, {total} filled with 0, and the absent keys gui.choice.size and
        // commands.usage-stats added with defaults.
        try (TestServer server = new TestServer(dir).with("config.yml", "particles:\n  radius: 3.5\n")
                .with("lang/en_us.yml", "commands:\n  stats: 'Counted {total}'\n").start()) {
            seen(server.run("pvp stats"), "[console] Counted 0");
            assertEquals(3.5, server.file("config.yml").getDouble("particles.radius"));
            assertEquals(45, server.file("config.yml").getInt("gui.choice.size"));
            assertEquals("Counted {total}", server.file("lang/en_us.yml").getString("commands.stats"));
            assertEquals("&e/pvp stats", server.file("lang/en_us.yml").getString("commands.usage-stats"));
        }
    }

    @Test
    void everyLanguageHoldsEveryKeyOfEnglish() {
        Set<String> english = keys("en_us");
        for (String code : LanguageManager.LANGUAGES) {
            // Comparing whole sets fails on extra keys as well as missing ones, and the TreeSet
            // keeps the failure message sorted.
            assertEquals(english, keys(code), code);
        }
    }

    private static Set<String> keys(String code) {
        InputStream stream = StartupTest.class.getResourceAsStream("/lang/" + code + ".yml");
        Set<String> keys = new TreeSet<>();
        collect(new Yaml().load(stream), "", keys);
        return keys;
    }

    /**
     * Flattens nested maps into dotted paths, so {commands: {stats: x}} adds commands.stats; a
     * list or scalar counts as one leaf, and an empty section adds nothing.
     */
    private static void collect(Map<?, ?> map, String prefix, Set<String> keys) {
        map.forEach((key, value) -> {
            if (value instanceof Map<?, ?> section) {
                collect(section, prefix + key + ".", keys);
            } else {
                keys.add(prefix + key);
            }
        });
    }
}
