// Stand-in for Minecraft: the named chat colours.
package net.minecraft;

/**
 * Holds only seven of Minecraft's colours.
 */
public enum ChatFormatting {
    LIGHT_PURPLE(0xFF55FF),
    RED(0xFF5555),
    GOLD(0xFFAA00),
    YELLOW(0xFFFF55),
    WHITE(0xFFFFFF),
    GRAY(0xAAAAAA),
    BLUE(0x5555FF);

    private final int rgb;

    ChatFormatting(int rgb) {
        this.rgb = rgb;
    }

    public int rgb() {
        return rgb;
    }
}
