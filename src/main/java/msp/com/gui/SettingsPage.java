/*
 * Pages of the settings menu; choice-menu holders default to MAIN.
 */
package msp.com.gui;

public enum SettingsPage {
    MAIN,
    CHOICE_SETTINGS,
    PLAYERS,
    PLAYER_ACTIONS
}
