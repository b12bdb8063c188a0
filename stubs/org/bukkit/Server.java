// Stand-in for a Paper server: the console program that runs the plugin on the stand-in API in stubs/.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.locks.LockSupport;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Enables the main class of plugin.yml with its data folder under the server folder (run/, or the first argument),
 * then runs 20 ticks a second on one main thread, which also runs each console line; every printed line says whose
 * it is.
 */
public final class Server {
    private static Server current;

    final Map<UUID, Player> players = new LinkedHashMap<>();
    final PluginManager pluginManager = new PluginManager();
    final BukkitScheduler scheduler = new BukkitScheduler();
    private final Map<Particle, Integer> particles = new EnumMap<>(Particle.class);
    private final List<PlaceholderExpansion> expansions = new ArrayList<>();
    private final BlockingQueue<String> input = new LinkedBlockingQueue<>();
    private final File folder;
    private final PrintStream out;
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(Component message) {
            print("[console] " + plain(message));
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }

        @Override
        public String getName() {
            return "console";
        }
    };
    private JavaPlugin plugin;
    private long waitUntil;
    private boolean running = true;

    public Server(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        current = this;
        Logger root = Logger.getLogger("");
        Arrays.stream(root.getHandlers()).forEach(root::removeHandler);
        root.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                out.println("[" + record.getLoggerName() + "] " + record.getLevel() + ": " + ChatColor.stripColor(record.getMessage()));
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
    }

    public static void main(String[] args) {
        Server server = new Server(new File(args.length > 0 ? args[0] : "run"), System.out);
        Thread reader = new Thread(() -> {
            try (BufferedReader lines = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                lines.lines().forEach(server::input);
            } catch (IOException ignored) {
                // End of input is taken as stop below.
            }
            server.input("stop");
        });
        reader.setDaemon(true);
        reader.start();
        server.run();
        System.exit(0);
    }

    public static Server current() {
        return current;
    }

    public static void print(String line) {
        current.out.println(line);
    }

    public static String plain(Component component) {
        return PlainTextComponentSerializer.plainText().serialize(component);
    }

    public static UUID offlineUuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public void input(String line) {
        input.add(line);
    }

    public List<PlaceholderExpansion> expansions() {
        return expansions;
    }

    public void spawned(Particle particle, int count) {
        particles.merge(particle, count, Integer::sum);
    }

    /**
     * What a permission that a player was not given answers, by its default in plugin.yml (op when undeclared).
     */
    public boolean grantsByDefault(String permission, boolean op) {
        // Only the spellings true, false and not op are read; Bukkit's PermissionDefault also
        // takes forms such as notop or !op, which here fall to the op default.
        return switch (plugin.getDescription().permissionDefault(permission)) {
            case "true" -> true;
            case "false" -> false;
            case "not op" -> !op;
            default -> op;
        };
    }

    public void run() {
        try {
            PluginDescriptionFile description = new PluginDescriptionFile(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
            plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
            plugin.init(description, new File(folder, "plugins/" + description.getName()));
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException(exception);
        }
        pluginManager.enablePlugin(plugin);
        long next = System.nanoTime();
        while (running) {
            String line;
            while (running && scheduler.currentTick() >= waitUntil && (line = input.poll()) != null) {
                handle(line);
            }
            scheduler.tick();
            next += 50_000_000L;
            LockSupport.parkNanos(next - System.nanoTime());
        }
    }

    private void handle(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            switch (words[0]) {
                case "" -> { }
                case "join" -> join(words);
                case "quit" -> quit(player(words[1]));
                case "as" -> dispatch(player(words[1]), rest(line, 2));
                case "tab" -> tab(words[1].equals("console") ? console : player(words[1]), rest(line, 2));
                case "click" -> report(player(words[1]), "click " + words[2], new InventoryClickEvent(player(words[1]).getOpenInventory(),
                        Integer.parseInt(words[2]), words.length > 3 ? ClickType.SHIFT_LEFT : ClickType.LEFT,
                        words.length > 3 ? InventoryAction.MOVE_TO_OTHER_INVENTORY : InventoryAction.PICKUP_ALL));
                case "drag" -> report(player(words[1]), "drag " + words[2], new InventoryDragEvent(player(words[1]).getOpenInventory()));
                case "close" -> player(words[1]).closeInventory();
                case "inv" -> inventory(player(words[1]));
                case "damage" -> report(player(words[1]), "damage", new EntityDamageEvent(player(words[1])));
                case "particles" -> {
                    print("[server] particles: " + particles);
                    particles.clear();
                }
                case "papi" -> papi(words[1]);
                case "wait" -> waitUntil = scheduler.currentTick() + Long.parseLong(words[1]);
                case "stop" -> {
                    pluginManager.disablePlugin(plugin);
                    running = false;
                }
                default -> dispatch(console, line.trim());
            }
        } catch (RuntimeException exception) {
            print("[server] " + line + ": " + exception);
        }
    }

    private static String rest(String line, int words) {
        return line.stripLeading().split("\\s+", words + 1)[words];
    }

    private Player player(String name) {
        Player player = Bukkit.getPlayerExact(name);
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    private void join(String[] words) {
        boolean op = words.length > 2 && words[2].equals("op");
        Set<String> permissions = words.length > 2 && !op ? Set.of(words[2].split(",")) : Set.of();
        Player player = new Player(words[1], offlineUuid(words[1]), op, permissions);
        players.put(player.getUniqueId(), player);
        print("[server] " + words[1] + " joined");
        pluginManager.callEvent(new PlayerJoinEvent(player));
    }

    private void quit(Player player) {
        pluginManager.callEvent(new PlayerQuitEvent(player));
        player.quit();
        players.remove(player.getUniqueId());
        print("[server] " + player.getName() + " left");
    }

    private void dispatch(CommandSender sender, String commandLine) {
        String[] parts = commandLine.replaceFirst("^/", "").split("\\s+");
        PluginCommand command = plugin.getCommand(parts[0].toLowerCase());
        if (command == null || !pluginManager.isPluginEnabled(plugin.getDescription().getName())) {
            print("[" + sender.getName() + "] Unknown command: " + parts[0]);
            return;
        }
        // Bukkit's PluginCommand first tests the command's permission and sends its usage when
        // onCommand returns false; this stub skips both and ignores the result.
        command.getExecutor().onCommand(sender, command, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }

    private void tab(CommandSender sender, String commandLine) {
        String[] parts = commandLine.replaceFirst("^/", "").split(" ", -1);
        PluginCommand command = plugin.getCommand(parts[0].toLowerCase());
        print("[" + sender.getName() + "] tab: "
                + command.getTabCompleter().onTabComplete(sender, command, parts[0], Arrays.copyOfRange(parts, 1, parts.length)));
    }

    private void report(Player player, String what, Event event) {
        pluginManager.callEvent(event);
        print("[" + player.getName() + "] " + what + ": " + (event.isCancelled() ? "cancelled" : "allowed"));
    }

    private void inventory(Player player) {
        Inventory top = player.getOpenInventory().getTopInventory();
        print("[" + player.getName() + "] inv: " + ChatColor.stripColor(top.getTitle()));
        Map<String, List<Integer>> slots = new LinkedHashMap<>();
        for (int slot = 0; slot < top.getSize(); slot++) {
            if (top.getItem(slot) != null) {
                slots.computeIfAbsent(top.getItem(slot).toString(), item -> new ArrayList<>()).add(slot);
            }
        }
        slots.forEach((item, at) -> print("[" + player.getName() + "]   " + at + " " + item));
    }

    private void papi(String name) {
        Player online = Bukkit.getPlayerExact(name);
        OfflinePlayer player = online != null ? online : () -> offlineUuid(name);
        for (PlaceholderExpansion expansion : expansions) {
            print("[papi] " + name + " %" + expansion.getIdentifier() + "%: " + expansion.onRequest(player, ""));
        }
    }
}
