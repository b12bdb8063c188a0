/*
 * Turns config text into chat colors. color rewrites #RRGGBB codes into the section-sign hex form
 * and then turns & codes into section codes. component parses text into an Adventure Component: it
 * takes the legacy route whenever #, & or § appears, and uses MiniMessage only for tagged text
 * without them. The list and item variants map these over lines, and the item versions also switch
 * italic off.
 */
package msp.com.util;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.TextDecoration;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.ChatColor;

public final class ColorUtil {
    private static final Pattern HEX = Pattern.compile("#([A-Fa-f0-9]{6})");
    private static final MiniMessage MINI_MESSAGE = MiniMessage.miniMessage();
    private static final LegacyComponentSerializer LEGACY = LegacyComponentSerializer.legacySection();
    private static final LegacyComponentSerializer AMPERSAND = LegacyComponentSerializer.builder()
            .character('&')
            .hexColors()
            .useUnusualXRepeatedCharacterHexFormat()
            .extractUrls()
            .build();

    private ColorUtil() {
    }

    public static Component component(String text) {
        if (text == null || text.isEmpty()) {
            return Component.empty();
        }

        // Legacy markers win, so a line that mixes <red> tags with & codes is parsed as legacy
        // text and its tags stay literal.
        if (text.indexOf('#') >= 0 || text.indexOf('&') >= 0 || text.indexOf('§') >= 0) {
            return LEGACY.deserialize(color(text));
        }

        if (hasMiniMessageTag(text)) {
            return MINI_MESSAGE.deserialize(text);
        }

        // Plain text also takes the legacy route and yields an uncolored component.
        return LEGACY.deserialize(color(text));
    }

    private static boolean hasMiniMessageTag(String text) {
        // The whole string must match and the dot skips line terminators, so text containing a
        // line break is never treated as MiniMessage.
        return text.matches(".*</?[a-zA-Z][a-zA-Z0-9_-]*(?::[^>]*)?>.*");
    }

    public static List<Component> components(List<String> lines) {
        return lines.stream()
                .map(ColorUtil::component)
                .toList();
    }

    public static Component itemComponent(String text) {
        // Item names and lore render italic by default, so italic is set off explicitly.
        return component(text).decoration(TextDecoration.ITALIC, false);
    }

    public static List<Component> itemComponents(List<String> lines) {
        return lines.stream()
                .map(ColorUtil::itemComponent)
                .toList();
    }

    public static String color(String text) {
        if (text == null || text.isEmpty()) {
            return "";
        }

        Matcher matcher = HEX.matcher(text);
        StringBuilder builder = new StringBuilder();
        while (matcher.find()) {
            // Example: #FF3333 becomes §x§F§F§3§3§3§3, the hex form the server's legacy color
            // format reads.
            matcher.appendReplacement(builder, "\u00a7x\u00a7" + String.join("\u00a7", matcher.group(1).split("")));
        }
        matcher.appendTail(builder);
        // & codes are translated after the hex pass, so &c-style codes and #RRGGBB colors can be
        // mixed in one string.
        return ChatColor.translateAlternateColorCodes('&', builder.toString());
    }

    public static List<String> color(List<String> lines) {
        return lines.stream()
                .map(ColorUtil::color)
                .toList();
    }

    public static String legacy(Component component) {
        return LEGACY.serialize(component);
    }
}
