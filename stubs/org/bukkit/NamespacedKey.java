// Stand-in for Bukkit's NamespacedKey: a namespace and a key, written as namespace:key.
package org.bukkit;

public final class NamespacedKey {
    private final String namespace;
    private final String key;

    /**
     * Any text is taken here; Bukkit rejects characters outside its allowed set.
     */
    public NamespacedKey(String namespace, String key) {
        this.namespace = namespace;
        this.key = key;
    }

    @Override
    public String toString() {
        return namespace + ":" + key;
    }
}
