/*
 * Lists the two modes a player can choose, PVE or PVP.
 */
package msp.com;

public enum PvPType {
    PVE,
    PVP;
}
