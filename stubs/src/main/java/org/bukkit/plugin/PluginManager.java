// Stand-in of the Paper/Bukkit server API, not the real one: only what NordeVex calls.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.Comparator;
import java.util.List;

import org.bukkit.event.Cancellable;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.HandlerList.Handler;
import org.bukkit.event.Listener;

public class PluginManager {
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation != null) HandlerList.HANDLERS.add(
                    new Handler(this, listener, method, annotation.priority(), annotation.ignoreCancelled()));
        }
    }

    /**
     * Calls this manager's handlers of the event's type, by priority, as they stood when it was fired;
     * a handler that ignores cancelled events is skipped once one is cancelled.
     */
    public void callEvent(Object event) {
        List<Handler> handlers = HandlerList.HANDLERS.stream()
                .filter(h -> h.manager() == this && h.method().getParameterTypes()[0].isInstance(event))
                .sorted(Comparator.comparing(Handler::priority))
                .toList();
        for (Handler h : handlers) {
            if (h.ignoreCancelled() && event instanceof Cancellable c && c.isCancelled()) continue;
            try {
                h.method().invoke(h.listener(), event);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
