// Stand-in of the Paper/Bukkit server API, not the real one: only what NordeVex calls.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;

public class Entity {
    private Location location;

    public Location getLocation() { return location.clone(); }

    public World getWorld() { return location.getWorld(); }

    public void teleport(Location location) { this.location = location.clone(); }

    public void remove() { getWorld().remove(this); }

    /** What the console shows of it after its kind: a display's block or text. */
    public String what() { return ""; }
}
