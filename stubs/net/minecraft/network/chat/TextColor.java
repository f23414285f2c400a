// Stand-in for Minecraft: an RGB chat colour.
package net.minecraft.network.chat;

public final class TextColor {
    final int rgb;

    private TextColor(int rgb) {
        this.rgb = rgb;
    }

    public static TextColor m_131266_(int rgb) {
        return new TextColor(rgb);
    }
}
