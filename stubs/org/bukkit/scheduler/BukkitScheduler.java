// Stand-in for Bukkit's BukkitScheduler: tasks and timers run tick by tick on the stand-in server's main thread.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public final class BukkitScheduler {
    private final List<BukkitTask> tasks = new ArrayList<>();
    private long tick;

    public BukkitTask runTask(JavaPlugin plugin, Runnable task) {
        return runTaskTimer(plugin, task, 0L, 0L);
    }

    /**
     * The first run comes after delay ticks, at the earliest on the next tick; a period under 1 runs the task once.
     */
    public synchronized BukkitTask runTaskTimer(JavaPlugin plugin, Runnable task, long delay, long period) {
        BukkitTask scheduled = new BukkitTask(task, tick + Math.max(1L, delay), period);
        tasks.add(scheduled);
        return scheduled;
    }

    /**
     * The plugin argument is ignored here, so every task is cancelled, unlike Bukkit, which
     * cancels only that plugin's tasks.
     */
    public synchronized void cancelTasks(JavaPlugin plugin) {
        tasks.forEach(BukkitTask::cancel);
        tasks.clear();
    }

    public synchronized long currentTick() {
        return tick;
    }

    /**
     * Advances one tick and runs the tasks due in it; called by the stand-in server's main thread.
     */
    public void tick() {
        List<BukkitTask> due = new ArrayList<>();
        synchronized (this) {
            tick++;
            tasks.removeIf(BukkitTask::isCancelled);
            tasks.stream().filter(task -> task.next <= tick).forEach(due::add);
        }
        for (BukkitTask task : due) {
            if (task.isCancelled()) {
                continue;
            }
            if (task.period > 0) {
                task.next += task.period;
            } else {
                task.cancel();
            }
            try {
                task.runnable.run();
            } catch (RuntimeException exception) {
                Bukkit.getLogger().log(Level.WARNING, "A task generated an exception", exception);
            }
        }
    }
}
