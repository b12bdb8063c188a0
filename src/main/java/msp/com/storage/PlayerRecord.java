/*
 * Pairs a player's UUID and name with their stored PvP choice.
 */
package msp.com.storage;

import java.util.UUID;

import msp.com.PvPType;

public record PlayerRecord(UUID uuid, String name, PvPType choice) {
}
