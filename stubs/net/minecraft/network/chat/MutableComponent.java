// Stand-in for Minecraft: a literal text component with a style and appended siblings.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.UnaryOperator;
import net.minecraft.ChatFormatting;

/**
 * Any format, bold or reset included, only recolours here; Minecraft's withStyle sets bold,
 * underline and similar flags for those formats, and reset clears the style.
 */
public class MutableComponent implements Component {
    private final String text;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.f_131099_;

    MutableComponent(String text) {
        this.text = text;
    }

    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent m_130946_(String text) {
        return m_7220_(Component.m_237113_(text));
    }

    public MutableComponent m_130940_(ChatFormatting format) {
        style = style.m_131140_(format);
        return this;
    }

    public MutableComponent m_130938_(UnaryOperator<Style> change) {
        style = change.apply(style);
        return this;
    }

    public MutableComponent m_130948_(Style over) {
        style = over.over(style);
        return this;
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(text);
        siblings.forEach(c -> sb.append(c.getString()));
        return sb.toString();
    }

    /** Host accessor: plain text with "{action value}" after the own text of each component that has its own click event. */
    public String render() {
        StringBuilder sb = new StringBuilder(text);
        ClickEvent click = style.clickEvent;
        if (click != null && !text.isEmpty()) {
            sb.append('{').append(click.action.name().toLowerCase(Locale.ROOT)).append(' ').append(click.value).append('}');
        }
        siblings.forEach(c -> sb.append(((MutableComponent) c).render()));
        return sb.toString();
    }
}
