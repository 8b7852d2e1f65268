// Stand-in of the Paper/Bukkit server API, not the real one: only what NordeVex calls.
package org.bukkit;

import org.bukkit.block.Block;
import org.bukkit.util.Vector;

public class Location {
    private final World world;
    private double x, y, z;
    /** Degrees; 0 faces +Z, 90 faces -X. */
    final float yaw;

    public Location(World world, double x, double y, double z) { this(world, x, y, z, 0); }

    /**
     * Bukkit's constructor with a yaw is public and also takes a pitch.
     */
    Location(World world, double x, double y, double z, float yaw) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
    }

    public World getWorld() { return world; }

    public double getX() { return x; }

    public double getY() { return y; }

    public double getZ() { return z; }

    public int getBlockX() { return (int) Math.floor(x); }

    public int getBlockY() { return (int) Math.floor(y); }

    public int getBlockZ() { return (int) Math.floor(z); }

    public Block getBlock() { return world.getBlockAt(getBlockX(), getBlockY(), getBlockZ()); }

    /**
     * Ignores pitch, unlike Bukkit's, so y is always 0.
     */
    public Vector getDirection() {
        double rad = Math.toRadians(yaw);
        return new Vector(-Math.sin(rad), 0, Math.cos(rad));
    }

    @Override
    public Location clone() { return new Location(world, x, y, z, yaw); }

    public Location add(double x, double y, double z) {
        this.x += x;
        this.y += y;
        this.z += z;
        return this;
    }

    public Location subtract(double x, double y, double z) { return add(-x, -y, -z); }

    /** As the console prints it: "x y z". */
    @Override
    public String toString() { return x + " " + y + " " + z; }
}
