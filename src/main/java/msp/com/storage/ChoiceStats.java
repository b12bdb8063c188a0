/*
 * Counts of PVE and PVP choices, where total() is their sum.
 */
package msp.com.storage;

public record ChoiceStats(long pve, long pvp) {
    public long total() {
        return pve + pvp;
    }
}
