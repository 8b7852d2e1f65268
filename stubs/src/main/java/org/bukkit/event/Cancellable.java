// Stand-in of the Paper/Bukkit server API, not the real one: only what NordeVex calls.
package org.bukkit.event;

/** An event that a handler may cancel; the server then leaves undone what it announced. */
public interface Cancellable {
    boolean isCancelled();

    void setCancelled(boolean cancel);
}
