// Stand-in of the Paper/Bukkit server API, not the real one: only what NordeVex calls.
package org.bukkit;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;

/** One world: its blocks by x, y, z (AIR until set) and its display entities. */
public class World {
    /** Where the server prints what players and the console see. */
    public final PrintStream out;
    public final Map<List<Integer>, Material> blocks = new HashMap<>();
    public final List<Entity> entities = new ArrayList<>();

    public World(PrintStream out) { this.out = out; }

    public int getMinHeight() { return -64; }

    public int getMaxHeight() { return 320; }

    public Block getBlockAt(int x, int y, int z) { return new Block(this, x, y, z); }

    /** Creates the entity and runs the function on it before it is in the world. */
    public <T extends Entity> T spawn(Location location, Class<T> type, Consumer<? super T> function) {
        T entity;
        try {
            entity = type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
        entity.teleport(location);
        function.accept(entity);
        entities.add(entity);
        show("spawn", entity);
        return entity;
    }

    public void remove(Entity entity) {
        entities.remove(entity);
        show("remove", entity);
    }

    private void show(String change, Entity entity) {
        out.println("[" + change + "] " + entity.getClass().getSimpleName() + " " + entity.what()
                + " at " + entity.getLocation());
    }

    public void spawnParticle(Particle particle, Location location, int count,
                              double offsetX, double offsetY, double offsetZ) {
        out.println("[particle] " + particle + " at " + location);
    }
}
