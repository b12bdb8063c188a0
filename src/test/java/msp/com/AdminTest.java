package msp.com;

import static msp.com.TestServer.seen;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.stream.IntStream;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AdminTest {
    private static final String ADMIN = "join Admin mspchoosepvp.admin,mspchoosepvp.bypass";

    @TempDir
    Path dir;

    @Test
    void commandsAnswerForOnlineAndOfflinePlayers() throws Exception {
        try (TestServer server = new TestServer(dir).start()) {
            server.run("join Alice", "join Bob", "join Carl mspchoosepvp.command,mspchoosepvp.command.stats");
            server.run("click Bob 24", "click Bob 22");
            seen(server.run("quit Bob", "pvp change Alice pve", "pvp change bob PVE"),
                    "[Alice] closed: Choose your mode", "[console] Alice now plays PVE", "[console] Bob now plays PVE");
            seen(server.run("pvp status Alice", "as Carl pvp stats", "pvp reset bob", "as Carl pvp reset Alice"),
                    "[console] Alice: PVE", "[Carl] chat: PvE: 2, PvP: 0, total: 2", "[console] Bob must choose again",
                    "[Carl] chat: You may not do that");
            seen(server.run("pvp status Bob", "join Op op", "as Op pvp reset Alice"), "[console] No choice stored for Bob",
                    "[Alice] opened: Choose your mode", "[Op] chat: Alice must choose again");
            seen(server.run("pvp", "pvp status", "pvp stats now", "pvp change Alice XYZ", "pvp settings", "pvp status Nobody"),
                    "[console] /pvp <status|change|reset|stats|settings>\n[console] /pvp status <player>\n[console] /pvp stats\n"
                            + "[console] Unknown mode XYZ, use PVE or PVP\n[console] Only players can do that\n",
                    "[console] No choice stored for Nobody");
        }
    }

    @Test
    void tabCompletesWhatTheSenderMayUse() throws Exception {
        try (TestServer server = new TestServer(dir).start()) {
            seen(server.run("join Alice mspchoosepvp.command,mspchoosepvp.command.status", "tab Alice pvp ", "tab Alice pvp change A",
                    "tab console pvp s", "tab console pvp reset a", "tab console pvp change Alice p"),
                    "[Alice] tab: [status]\n[Alice] tab: []\n[console] tab: [status, stats, settings]\n[console] tab: [Alice]\n"
                            + "[console] tab: [PVE, PVP]");
        }
    }

    @Test
    void settingButtonsToggleCycleAndActAtOnce() throws Exception {
        try (TestServer server = new TestServer(dir).start()) {
            server.run(ADMIN, "as Admin pvp settings");
            for (String button : new String[] {"12 modes.PVE.enabled", "13 modes.PVP.enabled", "14 particles.enabled",
                    "19 effects.selected.PVE.enabled", "20 effects.selected.PVP.enabled", "21 effects.selected.PVP.sound.enabled",
                    "22 sounds.gui.open.enabled", "23 restrictions.block-damage", "24 selection.allow-bypass-permission",
                    "25 selection.notify-player-on-admin-change", "28 selection.notify-player-on-admin-reset",
                    "29 selection.close-target-inventory-on-admin-change", "30 selection.play-pvp-choice-sound"}) {
                String[] slotAndPath = button.split(" ");
                seen(server.run("click Admin " + slotAndPath[0], "inv Admin"), "[Admin] chat: ", "[Admin] opened: PvP settings",
                        "[" + slotAndPath[0] + "] GRAY_DYE");
                assertFalse(server.file("config.yml").getBoolean(slotAndPath[1], true), slotAndPath[1]);
            }
            seen(server.run("click Admin 15"), "[Admin] chat: Particle animation: Ring");
            assertEquals("RING", server.file("config.yml").getString("particles.animation"));
            seen(server.run("click Admin 11"), "[Admin] opened: Choice settings");
            String[] choice = {"open-on-join", "require-confirmation", "reopen-on-close", "show-title", "send-chat-message",
                    "retry-menu-on-save-fail"};
            for (int i = 0; i < choice.length; i++) {
                seen(server.run("click Admin " + (10 + i)), "[Admin] opened: Choice settings");
                assertFalse(server.file("config.yml").getBoolean("selection." + choice[i], true), choice[i]);
            }
            String out = server.run("click Admin 36", "click Admin 49", "join Bob");
            seen(out, "[Admin] opened: PvP settings", "[Admin] closed: PvP settings\n[Admin] click 49");
            assertFalse(out.contains("[Bob] opened"), out);
            seen(server.run("damage Bob"), "[Bob] damage: allowed");
        }
    }

    @Test
    void languageButtonWalksAllLanguages() throws Exception {
        try (TestServer server = new TestServer(dir).start()) {
            server.run(ADMIN, "as Admin pvp settings");
            for (int i = 1; i <= LanguageManager.LANGUAGES.size(); i++) {
                String code = LanguageManager.LANGUAGES.get(i % LanguageManager.LANGUAGES.size());
                String name = YamlConfiguration.loadConfiguration(new InputStreamReader(
                        getClass().getResourceAsStream("/lang/" + code + ".yml"), StandardCharsets.UTF_8)).getString("languages." + code);
                seen(server.run("click Admin 16", "inv Admin"), "[16] BOOK \"", ": " + name + "\"\n");
                if (code.equals("ru_ru")) {
                    seen(server.run("pvp stats"), "всего: 0");
                }
            }
        }
    }

    @Test
    void playerPagesAndActions() throws Exception {
        try (TestServer server = new TestServer(dir).start()) {
            server.run(ADMIN);
            server.run(IntStream.range(0, 45).mapToObj(i -> "join P" + i).toArray(String[]::new));
            seen(server.run("as Admin pvp settings", "click Admin 10", "click Admin 45"), "[Admin] opened: Players 1\n");
            seen(server.run("click Admin 52", "click Admin 52", "inv Admin", "click Admin 1"),
                    "[Admin] click 52: cancelled\n[Admin] sound: ui.button.click\n[Admin] closed: Players 2\n[Admin] opened: Players 2\n",
                    "[0] PLAYER_HEAD \"P44\"", "[Admin] sound: entity.villager.no");
            seen(server.run("click Admin 0", "click Admin 20"), "[P44] closed: Choose your mode", "[P44] chat: You chose PvE",
                    "[Admin] chat: P44 now plays PvE");
            seen(server.run("click Admin 24", "click Admin 31"), "[P44] opened: Choose your mode",
                    "[P44] chat: An admin reset your choice", "[Admin] chat: P44 must choose again", "[Admin] chat: Animation of P44: Ring");
            seen(server.run("quit P44", "click Admin 22"), "[Admin] chat: P44 is offline", "[Admin] opened: Players 1");
            server.run("click Admin 1", "click Admin 20");
            server.run("as Admin pvp settings");
            seen(server.run("inv Admin"), "PAPER \"Stats\" | PvE: 1, PvP: 0, total: 1");
        }
    }
}
