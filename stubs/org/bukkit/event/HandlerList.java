// Stand-in for the game server's API: the event handlers registered on the server.
package org.bukkit.event;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HandlerList {
    private static final List<Map.Entry<Listener, Method>> HANDLERS = new ArrayList<>();

    public static void register(Listener listener, Method method) { HANDLERS.add(Map.entry(listener, method)); }

    public static void unregisterAll(Listener listener) { HANDLERS.removeIf(h -> h.getKey() == listener); }

    /** Calls every handler whose parameter takes this event. */
    public static void call(Object event) {
        for (Map.Entry<Listener, Method> h : List.copyOf(HANDLERS)) {
            if (!h.getValue().getParameterTypes()[0].isInstance(event)) continue;
            try {
                h.getValue().invoke(h.getKey(), event);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("could not pass " + event.getClass().getSimpleName(), e);
            }
        }
    }
}
