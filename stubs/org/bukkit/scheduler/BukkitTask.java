// Stand-in for Bukkit's BukkitTask.
package org.bukkit.scheduler;

/**
 * Unlike Bukkit, where BukkitTask is an interface, this stub is a final class.
 */
public final class BukkitTask {
    final Runnable runnable;
    final long period;
    long next;
    private volatile boolean cancelled;

    BukkitTask(Runnable runnable, long next, long period) {
        this.runnable = runnable;
        this.next = next;
        this.period = period;
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
