// Stand-in for Minecraft: an immutable chat style; null fields are unset.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class Style {
    public static final Style f_131099_ = new Style(null, null, null, null, null);

    final TextColor color;
    final Boolean bold;
    final Boolean underlined;
    final ClickEvent clickEvent;
    final HoverEvent hoverEvent;

    private Style(TextColor color, Boolean bold, Boolean underlined, ClickEvent clickEvent, HoverEvent hoverEvent) {
        this.color = color;
        this.bold = bold;
        this.underlined = underlined;
        this.clickEvent = clickEvent;
        this.hoverEvent = hoverEvent;
    }

    public Style m_131140_(ChatFormatting format) {
        return m_178520_(format.rgb());
    }

    public Style m_131148_(TextColor color) {
        return new Style(color, bold, underlined, clickEvent, hoverEvent);
    }

    public Style m_178520_(int rgb) {
        return m_131148_(TextColor.m_131266_(rgb));
    }

    public Style m_131136_(Boolean bold) {
        return new Style(color, bold, underlined, clickEvent, hoverEvent);
    }

    public Style m_131162_(Boolean underlined) {
        return new Style(color, bold, underlined, clickEvent, hoverEvent);
    }

    public Style m_131142_(ClickEvent clickEvent) {
        return new Style(color, bold, underlined, clickEvent, hoverEvent);
    }

    public Style m_131144_(HoverEvent hoverEvent) {
        return new Style(color, bold, underlined, clickEvent, hoverEvent);
    }

    /** This style's set fields over base's. */
    Style over(Style base) {
        return new Style(color != null ? color : base.color, bold != null ? bold : base.bold,
                underlined != null ? underlined : base.underlined,
                clickEvent != null ? clickEvent : base.clickEvent, hoverEvent != null ? hoverEvent : base.hoverEvent);
    }
}
