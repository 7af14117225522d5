// Stand-in for Forge's EventBus: the IEventBus implementation used for the FORGE and MOD buses.
package net.minecraftforge.eventbus;

import java.lang.invoke.SerializedLambda;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private final List<Entry> listeners = new ArrayList<>();

    private record Entry(Class<?> type, EventPriority priority, boolean receiveCanceled, Object owner, Consumer<Event> action) {
    }

    /**
     * Forge ignores a second register call with the same object; this stub adds its handlers
     * again, so each event reaches them twice.
     */
    @Override
    public synchronized void register(Object target) {
        boolean isClass = target instanceof Class<?>;
        Class<?> type = isClass ? (Class<?>) target : target.getClass();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                SubscribeEvent annotation = method.getAnnotation(SubscribeEvent.class);
                if (annotation == null || Modifier.isStatic(method.getModifiers()) != isClass) {
                    continue;
                }
                if (method.getParameterCount() != 1 || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                    throw new IllegalArgumentException("Bad @SubscribeEvent method " + method);
                }
                method.setAccessible(true);
                Object receiver = isClass ? null : target;
                listeners.add(new Entry(method.getParameterTypes()[0], annotation.priority(), annotation.receiveCanceled(), target,
                        event -> invoke(method, receiver, event)));
            }
            if (isClass) {
                break;
            }
        }
    }

    private static void invoke(Method method, Object receiver, Event event) {
        try {
            method.invoke(receiver, event);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException runtime) {
                throw runtime;
            }
            if (cause instanceof Error error) {
                throw error;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public synchronized void unregister(Object target) {
        listeners.removeIf(entry -> entry.owner() == target);
    }

    @Override
    public <T extends Event> void addListener(Listener<T> listener) {
        addListener(EventPriority.NORMAL, listener);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, Listener<T> listener) {
        addListener(priority, false, eventTypeOf(listener), listener);
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType, Consumer<T> listener) {
        listeners.add(new Entry(eventType, priority, receiveCanceled, listener, event -> listener.accept((T) event)));
    }

    // Reads the parameter type of the lambda's functional method from its serialized form.
    @SuppressWarnings("unchecked")
    private static <T extends Event> Class<T> eventTypeOf(Listener<T> listener) {
        try {
            Method writeReplace = listener.getClass().getDeclaredMethod("writeReplace");
            writeReplace.setAccessible(true);
            SerializedLambda lambda = (SerializedLambda) writeReplace.invoke(listener);
            String signature = lambda.getInstantiatedMethodType();
            String name = signature.substring(signature.indexOf("(L") + 2, signature.indexOf(';')).replace('/', '.');
            ClassLoader loader = listener.getClass().getClassLoader();
            return (Class<T>) Class.forName(name, false, loader != null ? loader : EventBus.class.getClassLoader());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot find the event type of listener " + listener, e);
        }
    }

    @Override
    public boolean post(Event event) {
        List<Entry> ordered;
        synchronized (this) {
            ordered = new ArrayList<>(listeners);
        }
        ordered.sort(Comparator.comparing(Entry::priority));
        for (Entry entry : ordered) {
            if (!entry.type().isInstance(event)) {
                continue;
            }
            if (event.isCanceled() && !entry.receiveCanceled()) {
                continue;
            }
            entry.action().accept(event);
        }
        return event.isCanceled();
    }
}
