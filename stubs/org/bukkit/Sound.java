// Stand-in for Bukkit's Sound: a few of the server's sounds, each with its key.
package org.bukkit;

public enum Sound {
    BLOCK_NOTE_BLOCK_PLING("block.note_block.pling"),
    ENTITY_EXPERIENCE_ORB_PICKUP("entity.experience_orb.pickup");

    private final NamespacedKey key;

    Sound(String key) {
        this.key = new NamespacedKey("minecraft", key);
    }

    public NamespacedKey getKey() {
        return key;
    }
}
