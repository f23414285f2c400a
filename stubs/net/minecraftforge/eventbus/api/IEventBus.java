// Stand-in for Forge: an event bus.
package net.minecraftforge.eventbus.api;

public interface IEventBus {
    /** A Class registers its static listeners, any other object its instance ones. */
    void register(Object target);

    /** Removes the listeners that registering this target added. */
    void unregister(Object target);

    /** Returns whether the event was cancelled. */
    boolean post(Event event);
}
