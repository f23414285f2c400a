// Stand-in for Minecraft: what clicking a piece of chat text does.
package net.minecraft.network.chat;

public class ClickEvent {
    final Action action;
    final String value;

    public ClickEvent(Action action, String value) {
        this.action = action;
        this.value = value;
    }

    public enum Action {
        SUGGEST_COMMAND,
        RUN_COMMAND,
        OPEN_URL
    }
}
