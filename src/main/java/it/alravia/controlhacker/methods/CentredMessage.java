package it.alravia.controlhacker.methods;

import org.bukkit.entity.Player;

/**
 * Sends chat lines centred in the chat box, measured with the glyph widths of the default
 * Minecraft font.
 */
public class CentredMessage {

    // The middle of the chat box, in pixels.
    private static final int CENTRE_PX = 154;

    public static void sendCenteredMessage(Player player, String message) {
        int width = 0;
        boolean bold = false;
        for (int i = 0; i < message.length(); i++) {
            char c = message.charAt(i);
            // A colour or format code takes no room. Bold lasts until a reset.
            if (c == '§' && i + 1 < message.length()) {
                char code = Character.toLowerCase(message.charAt(++i));
                if (code == 'l') {
                    bold = true;
                } else if (code == 'r') {
                    bold = false;
                }
                continue;
            }
            // Each glyph is followed by one pixel of space, and a bold glyph is one pixel wider.
            width += glyphWidth(c) + (bold ? 2 : 1);
        }
        StringBuilder padding = new StringBuilder();
        for (int px = width / 2; px < CENTRE_PX; px += glyphWidth(' ') + 1) {
            padding.append(' ');
        }
        player.sendMessage(padding + message);
    }

    private static int glyphWidth(char c) {
        if ("!',.:;i|".indexOf(c) >= 0) {
            return 1;
        }
        if ("`l".indexOf(c) >= 0) {
            return 2;
        }
        if (" \"It[]".indexOf(c) >= 0) {
            return 3;
        }
        if ("()*<>fk{}".indexOf(c) >= 0) {
            return 4;
        }
        if ("@~".indexOf(c) >= 0) {
            return 6;
        }
        return 5;
    }

}
