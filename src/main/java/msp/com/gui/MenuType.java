/*
 * Identifies which of the two plugin menus a MenuHolder belongs to.
 */
package msp.com.gui;

public enum MenuType {
    CHOICE,
    SETTINGS
}
