// Stand-in for Forge's IEventBus: listeners by event type, dispatched in priority order.
package net.minecraftforge.eventbus.api;

import java.io.Serializable;
import java.util.function.Consumer;

public interface IEventBus {
    void register(Object target);

    void unregister(Object target);

    <T extends Event> void addListener(Listener<T> listener);

    <T extends Event> void addListener(EventPriority priority, Listener<T> listener);

    <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType, Consumer<T> listener);

    boolean post(Event event);

    // A serializable consumer, so that the bus can read the event type of a method reference or lambda.
    @FunctionalInterface
    interface Listener<T> extends Consumer<T>, Serializable {
    }
}
