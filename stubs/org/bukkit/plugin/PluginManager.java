// Stand-in for Bukkit's PluginManager: enables and disables the plugin and calls the event handlers it registers.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public final class PluginManager {
    /**
     * PlaceholderAPI counts as enabled on the stand-in server.
     */
    private final Set<String> enabled = new HashSet<>(Set.of("PlaceholderAPI"));
    private final List<Handler> handlers = new ArrayList<>();

    public boolean isPluginEnabled(String name) {
        return enabled.contains(name);
    }

    public void enablePlugin(JavaPlugin plugin) {
        String name = plugin.getDescription().getName();
        enabled.add(name);
        plugin.onEnable();
        if (enabled.contains(name)) {
            Server.print("[server] Enabled " + name + " v" + plugin.getDescription().getVersion());
        }
    }

    public void disablePlugin(JavaPlugin plugin) {
        String name = plugin.getDescription().getName();
        if (enabled.remove(name)) {
            plugin.onDisable();
            // Every handler is dropped, not only those of this plugin's listeners as in Bukkit.
            handlers.clear();
            Bukkit.getScheduler().cancelTasks(plugin);
            Server.print("[server] Disabled " + name);
        }
    }

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation != null) {
                handlers.add(new Handler(listener, method, annotation.priority()));
            }
        }
        handlers.sort(Comparator.comparing(Handler::priority));
    }

    public void callEvent(Event event) {
        for (Handler handler : List.copyOf(handlers)) {
            // Handlers run even for a cancelled event, since no ignoreCancelled is checked.
            if (handler.method().getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.method().invoke(handler.listener(), event);
                } catch (ReflectiveOperationException exception) {
                    Bukkit.getLogger().log(Level.SEVERE, "Could not pass " + event.getClass().getSimpleName(), exception.getCause());
                }
            }
        }
    }

    private record Handler(Listener listener, Method method, EventPriority priority) {
    }
}
