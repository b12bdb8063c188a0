/*
 * Keeps per-player state in three concurrent maps: each player's known PvP choice, the players who
 * still have to choose, and each player's particle animation. Storage calls run on the shared
 * executor, and the cache updates in thenApply or thenRun run on whichever thread completes the
 * future, not the server thread. runSync is the way back to the server main thread. Saving a
 * choice clears pending and animation state, while reset does the reverse, marking the player
 * pending with SPIRAL.
 */
package msp.com;

import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

import msp.com.storage.ChoiceStats;
import msp.com.storage.PlayerRecord;
import msp.com.storage.Storage;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public final class PlayerDataService {

    private final JavaPlugin plugin;
    private final Storage storage;
    private final ExecutorService executor;

    /**
     * Holds only choices that are known; a missing entry means the choice is unknown or not made.
     */
    private final Map<UUID, PvPType> choices = new ConcurrentHashMap<>();
    /**
     * Players who still have to pick. pendingPlayers returns this set itself, not a copy.
     */
    private final Set<UUID> pending = ConcurrentHashMap.newKeySet();
    private final Map<UUID, ParticleAnimationType> particleAnimations = new ConcurrentHashMap<>();

    public PlayerDataService(JavaPlugin plugin, Storage storage, ExecutorService executor) {
        this.plugin = plugin;
        this.storage = storage;
        this.executor = executor;
    }

    public CompletableFuture<Optional<PvPType>> load(Player player) {
        UUID uuid = player.getUniqueId();
        // The cache is only written when storage returns a value, so an empty result leaves any
        // existing entry in place.
        return CompletableFuture.supplyAsync(() -> storage.load(uuid), executor)
                .thenApply(choice -> {
                    choice.ifPresent(type -> choices.put(uuid, type));
                    return choice;
                });
    }

    public CompletableFuture<Void> save(Player player, PvPType type) {
        return save(player.getUniqueId(), player.getName(), type);
    }

    public CompletableFuture<Void> save(UUID uuid, String name, PvPType type) {
        // The caches change only after storage.save returns normally. If it throws, the future
        // completes exceptionally, thenRun is skipped, and the old state stays.
        return CompletableFuture.runAsync(() -> storage.save(uuid, name, type), executor)
                .thenRun(() -> {
                    choices.put(uuid, type);
                    pending.remove(uuid);
                    particleAnimations.remove(uuid);
                });
    }

    public CompletableFuture<Optional<PlayerRecord>> findByName(String name) {
        // The storage query is skipped only when the player is online with the exact name and
        // already has a cached choice.
        Player online = Bukkit.getPlayerExact(name);
        if (online != null) {
            PvPType choice = choices.get(online.getUniqueId());
            if (choice != null) {
                return CompletableFuture.completedFuture(Optional.of(new PlayerRecord(online.getUniqueId(), online.getName(), choice)));
            }
        }

        return CompletableFuture.supplyAsync(() -> storage.findByName(name), executor)
                .thenApply(record -> {
                    // Records found for offline players are cached too, and stay until reset or
                    // unload removes them.
                    record.ifPresent(value -> choices.put(value.uuid(), value.choice()));
                    return record;
                });
    }

    public CompletableFuture<Void> reset(UUID uuid) {
        return CompletableFuture.runAsync(() -> storage.reset(uuid), executor)
                .thenRun(() -> {
                    choices.remove(uuid);
                    pending.add(uuid);
                    // Puts the player back into the same state as markPending: no choice, pending,
                    // animation SPIRAL.
                    particleAnimations.put(uuid, ParticleAnimationType.SPIRAL);
                });
    }

    public CompletableFuture<ChoiceStats> stats() {
        return CompletableFuture.supplyAsync(storage::stats, executor);
    }

    public void runSync(Runnable runnable) {
        // Schedules the runnable on the server main thread, on a later tick, not immediately.
        Bukkit.getScheduler().runTask(plugin, runnable);
    }

    public boolean hasChoice(UUID uuid) {
        return choices.containsKey(uuid);
    }

    public Optional<PvPType> getChoice(UUID uuid) {
        return Optional.ofNullable(choices.get(uuid));
    }

    public CompletableFuture<Optional<PvPType>> getChoiceAsync(UUID uuid) {
        // Works like load but skips storage when a choice is already cached.
        PvPType cached = choices.get(uuid);
        if (cached != null) {
            return CompletableFuture.completedFuture(Optional.of(cached));
        }
        return CompletableFuture.supplyAsync(() -> storage.load(uuid), executor)
                .thenApply(choice -> {
                    choice.ifPresent(type -> choices.put(uuid, type));
                    return choice;
                });
    }

    public boolean isPending(UUID uuid) {
        return pending.contains(uuid);
    }

    public void markPending(UUID uuid) {
        pending.add(uuid);
        particleAnimations.put(uuid, ParticleAnimationType.SPIRAL);
    }

    public void removePending(UUID uuid) {
        pending.remove(uuid);
        particleAnimations.remove(uuid);
    }

    public ParticleAnimationType particleAnimation(UUID uuid) {
        return particleAnimations.getOrDefault(uuid, ParticleAnimationType.SPIRAL);
    }

    public ParticleAnimationType cycleParticleAnimation(UUID uuid) {
        // compute updates the entry atomically. A missing entry counts as SPIRAL, so the first
        // cycle for a player returns RING, and WAVE wraps back to SPIRAL.
        return particleAnimations.compute(uuid, (ignored, current) -> (current == null ? ParticleAnimationType.SPIRAL : current).next());
    }

    public void setParticleAnimation(UUID uuid, ParticleAnimationType animation) {
        particleAnimations.put(uuid, animation);
    }

    /**
     * Drops all three kinds of state for the player, so later lookups go back to storage.
     */
    public void unload(UUID uuid) {
        pending.remove(uuid);
        choices.remove(uuid);
        particleAnimations.remove(uuid);
    }

    public Set<UUID> pendingPlayers() {
        return pending;
    }
}
