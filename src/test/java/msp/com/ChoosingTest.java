/*
 * Checks the mode-choice flow end to end by starting a TestServer in a temporary folder, feeding
 * it console lines for joins, clicks, damage and commands, and searching the printed lines. The
 * cases cover a new player held in the menu until a choice is confirmed, the open-on-join,
 * confirmation and disabled-mode settings, a failed save, the particle animation settings and the
 * bypass permission. Each run call returns only the output since the previous call, so a check
 * sees just the effects of its own lines.
 */
package msp.com;

import static msp.com.TestServer.seen;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Locale;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ChoosingTest {
    /**
     * A fresh folder for each test method, so config files and players.db never carry over between
     * tests.
     */
    @TempDir
    Path dir;

    @Test
    void newPlayerIsRestrictedUntilTheChoiceIsConfirmed() throws Exception {
        // Closing sends stop and joins the server thread, so the plugin is disabled before the
        // folder is deleted.
        try (TestServer server = new TestServer(dir).start()) {
            seen(server.run("join Alice"), "[Alice] opened: Choose your mode");
            // Slot 22 is clicked before any mode is picked; the test expects it refused with the
            // villager no sound, and drags and damage blocked meanwhile.
            String out = server.run("inv Alice", "drag Alice 3", "damage Alice", "click Alice 22", "particles");
            seen(out, "SHIELD \"PvE\"", "BARRIER \"Choose a mode first\" | Choice: none", "[Alice] drag 3: cancelled",
                    "[Alice] damage: cancelled", "[Alice] sound: entity.villager.no", "END_ROD=");
            seen(server.run("click Alice 20", "inv Alice"), "LIME_CONCRETE \"Confirm\" | Choice: PVE");
            seen(server.run("click Alice 22"), "[Alice] closed: Choose your mode", "[Alice] title: PvE / Your choice is saved",
                    "[Alice] chat: You chose PvE");
            seen(server.run("particles"), "REDSTONE=24, VILLAGER_HAPPY=12}");
            out = server.run("particles", "damage Alice", "papi Alice", "quit Alice", "join Alice", "papi Bob");
            // An empty particles map means nothing spawned in the ticks after the choice; Bob
            // never joined, so papi asks the expansion about him with an offline player.
            seen(out, "[server] particles: {}", "[Alice] damage: allowed",
                    "[papi] Alice %pvptype%: \u00a7x\u00a7F\u00a7F\u00a7D\u00a74\u00a74\u00a77\uD83D\uDEE1",
                    "[papi] Bob %pvptype%: \u00a77?");
            assertFalse(out.contains("[Alice] opened"), out);
        }
    }

    @Test
    void pendingPlayerWithoutTheMenuCannotUseTheInventory() throws Exception {
        // With open-on-join off no menu opens, yet clicks in the player's own inventory and damage
        // are still expected to be cancelled while pending.
        try (TestServer server = new TestServer(dir).with("config.yml", "selection:\n  open-on-join: false\n").start()) {
            server.run("join Alice");
            String out = server.run("click Alice 10", "damage Alice");
            assertFalse(out.contains("[Alice] opened"), out);
            seen(out, "[Alice] click 10: cancelled", "[Alice] damage: cancelled");
        }
    }

    /**
     * Also plays sounds named in enum form, whose underscores are not all dots, and in key form, on a Turkish server.
     */
    @Test
    void closingReopensAndOneClickSavesWithoutConfirmation() throws Exception {
        // The default locale is shared by every test in the JVM, so it is saved here and put back
        // in finally.
        Locale locale = Locale.getDefault();
        // In tr-TR, "UI".toLowerCase() gives a dotless ı, so a sound name lowered with the default
        // locale would not match ui.button.click.
        Locale.setDefault(Locale.forLanguageTag("tr-TR"));
        try (TestServer server = new TestServer(dir)
                .with("config.yml", "selection:\n  require-confirmation: false\nmodes:\n  PVE:\n    enabled: false\n"
                        + "sounds:\n  gui:\n    open:\n      sound: UI_BUTTON_CLICK\n    error:\n      sound: BLOCK_NOTE_BLOCK_PLING\n"
                        + "effects:\n  selected:\n    PVP:\n      sound:\n        sound: minecraft:entity.experience_orb.pickup\n")
                .start()) {
            seen(server.run("join Alice"), "[Alice] sound: ui.button.click");
            String out = server.run("close Alice");
            seen(out, "[Alice] closed: Choose your mode\n[Alice] opened: Choose your mode");
            seen(server.run("click Alice 20"), "[Alice] chat: PvE cannot be chosen now",
                    "[Alice] sound: minecraft:block.note_block.pling");
            // With require-confirmation off, one click on PvP at slot 24 saves at once and plays
            // the configured selected sound.
            out = server.run("click Alice 24");
            seen(out, "[Alice] title: PvP / Your choice is saved", "[Alice] sound: minecraft:entity.experience_orb.pickup");
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    void failedSaveKeepsThePlayerPendingAndReopensTheMenu() throws Exception {
        try (TestServer server = new TestServer(dir).start()) {
            server.run("join Alice");
            server.run("click Alice 20");
            // The table is dropped straight through SQLite after PvE is picked, so the confirm
            // click's save fails.
            try (Connection connection = DriverManager.getConnection("jdbc:sqlite:" + server.plugin.resolve("players.db"))) {
                connection.createStatement().executeUpdate("DROP TABLE player_pvp_choice");
            }
            // The failure is expected to report first and then close and reopen the menu; damage
            // stays cancelled because the player is still pending.
            seen(server.run("click Alice 22"), "[Alice] chat: Your choice was not saved, try again\n"
                    + "[Alice] closed: Choose your mode\n[Alice] opened: Choose your mode");
            seen(server.run("damage Alice"), "[Alice] damage: cancelled");
        }
    }

    @Test
    void particleAnimationIsGlobalUnlessEachPlayerHasTheirOwn() throws Exception {
        try (TestServer server = new TestServer(dir).with("config.yml", "particles:\n  animation: RING\n").start()) {
            server.run("join Alice");
            // The first particles line clears the counts, so the second shows only what the global
            // RING spawned during the 20-tick wait with Alice joined.
            seen(server.run("particles", "wait 20", "particles"), "particles: {END_ROD=270}");
        }
        try (TestServer server = new TestServer(dir)
                .with("config.yml", "particles:\n  animation: RING\n  per-player-animation: true\n").start()) {
            server.run("join Alice", "join Admin mspchoosepvp.admin,mspchoosepvp.bypass");
            seen(server.run("particles", "wait 20", "particles"), "particles: {END_ROD=180}");
            // These settings-menu clicks are expected to bring the count back to the global 270,
            // and the later click 14 to stop particles altogether.
            server.run("as Admin pvp settings", "click Admin 10", "click Admin 0", "click Admin 31");
            seen(server.run("particles", "wait 20", "particles"), "particles: {END_ROD=270}");
            server.run("as Admin pvp settings", "click Admin 14");
            seen(server.run("particles", "wait 20", "particles"), "particles: {}");
        }
    }

    @Test
    void bypassPermissionSkipsTheChoice() throws Exception {
        try (TestServer server = new TestServer(dir).start()) {
            String out = server.run("join Vip mspchoosepvp.bypass", "damage Vip");
            assertFalse(out.contains("[Vip] opened"), out);
            seen(out, "[Vip] damage: allowed");
        }
    }
}
