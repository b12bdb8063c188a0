// Stand-in for Bukkit's Event, with the cancel flag of its Cancellable events.
package org.bukkit.event;

public abstract class Event {
    private boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void setResult(Result result) {
        cancelled = result == Result.DENY;
    }

    public enum Result {
        DENY,
        DEFAULT,
        ALLOW
    }
}
