package msp.com;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Runs the stand-in server with the plugin in a folder and feeds it console lines, as a user types them.
 */
final class TestServer implements AutoCloseable {
    /**
     * Must equal the folder Server gives the plugin: plugins/ plus the name in plugin.yml.
     */
    final Path plugin;
    private final Path folder;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private Server server;
    private Thread thread;
    /**
     * Offset in output up to which text has been returned; each call starts reading there.
     */
    private int read;
    private int marks;

    TestServer(Path folder) {
        this.folder = folder;
        this.plugin = folder.resolve("plugins/PvPChoice");
    }

    /**
     * Writes a file of the plugin's data folder before the start; the plugin merges in what it lacks.
     */
    TestServer with(String file, String content) throws IOException {
        Files.createDirectories(plugin.resolve(file).getParent());
        Files.writeString(plugin.resolve(file), content);
        return this;
    }

    TestServer start() {
        server = new Server(folder.toFile(), new PrintStream(output, true, StandardCharsets.UTF_8));
        thread = new Thread(server::run);
        thread.start();
        return this;
    }

    /**
     * Runs the lines, lets 10 more ticks pass, and returns what was printed since the last call.
     */
    String run(String... lines) {
        for (String line : lines) {
            server.input(line);
        }
        // A new name each time, so an echo from an earlier batch cannot end this one.
        String mark = "mark" + ++marks;
        server.input("wait 10");
        server.input(mark);
        return await("Unknown command: " + mark);
    }

    /**
     * Fails unless the output holds each text.
     */
    static void seen(String out, String... texts) {
        for (String text : texts) {
            assertTrue(out.contains(text), text + " not in:\n" + out);
        }
    }

    FileConfiguration file(String name) {
        return YamlConfiguration.loadConfiguration(plugin.resolve(name).toFile());
    }

    private String await(String text) {
        // Gives up after 20 seconds, failing with the output not yet read.
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end) {
            String all = output.toString(StandardCharsets.UTF_8);
            int at = all.indexOf(text, read);
            if (at >= 0) {
                String seen = all.substring(read, at);
                // Skips past the marker so it is never returned.
                read = at + text.length();
                return seen;
            }
            Thread.onSpinWait();
        }
        throw new AssertionError("No \"" + text + "\" in:\n" + output.toString(StandardCharsets.UTF_8).substring(read));
    }

    @Override
    public void close() throws InterruptedException {
        // stop disables the plugin before the loop ends.
        server.input("stop");
        thread.join(20_000);
    }
}
