// Stand-in of the Paper/Bukkit server API, not the real one: only what NordeVex calls.
package org.bukkit.event;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.PluginManager;

/** Every registered handler method; a listener registered twice has its handlers twice. */
public class HandlerList {
    public record Handler(PluginManager manager, Listener listener, Method method, EventPriority priority,
            boolean ignoreCancelled) {}

    public static final List<Handler> HANDLERS = new ArrayList<>();

    public static void unregisterAll(Listener listener) { HANDLERS.removeIf(h -> h.listener() == listener); }
}
