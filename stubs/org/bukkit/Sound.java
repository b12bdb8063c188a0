// Stand-in for Bukkit's Sound: the one server sound the tests name in enum form, with its key.
package org.bukkit;

public enum Sound {
    BLOCK_NOTE_BLOCK_PLING("block.note_block.pling");

    private final NamespacedKey key;

    Sound(String key) {
        this.key = new NamespacedKey("minecraft", key);
    }

    public NamespacedKey getKey() {
        return key;
    }
}
