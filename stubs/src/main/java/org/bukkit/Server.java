// Stand-in of the Paper/Bukkit server API, not the real one: only what NordeVex calls.
package org.bukkit;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/**
 * One world, the players in it, and the plug-in named by the plugin.yml on the class path, driven
 * by console lines (see README.md). It prints what players and the console see and hear.
 */
public class Server {
    public final World world;
    private final CommandSender console;
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final JavaPlugin plugin;

    /** Loads and enables the plug-in, as a server does at its start. */
    public Server(PrintStream out) throws ReflectiveOperationException {
        world = new World(out);
        console = out::println;
        Map<String, Object> description = new Yaml().load(Server.class.getClassLoader().getResourceAsStream("plugin.yml"));
        ((Map<?, ?>) description.getOrDefault("commands", Map.of()))
                .keySet().forEach(name -> commands.put((String) name, new PluginCommand()));
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, commands);
        plugin.onEnable();
    }

    /**
     * Bukkit's broadcastMessage returns how many received it; this returns nothing and prints one
     * line.
     */
    public void broadcastMessage(String message) { world.out.println("[broadcast] " + message); }

    public Collection<Player> getOnlinePlayers() { return players.values(); }

    public PluginManager getPluginManager() { return pluginManager; }

    public BukkitScheduler getScheduler() { return scheduler; }

    /** Runs one console line; false once the server has stopped. */
    public boolean console(String line) {
        String[] words = line.trim().split("\\s+");
        Player player = players.get(words.length > 1 ? words[1] : "");
        switch (words[0]) {
            // No PlayerJoinEvent is fired here, unlike a Bukkit server, so the plug-in learns of a
            // player only through later events.
            case "join" -> {
                Player joined = new Player(words[1]);
                joined.teleport(new Location(world, 0.5, 64, 0.5));
                players.put(words[1], joined);
            }
            case "move" -> {
                Location to = new Location(world, Double.parseDouble(words[2]), Double.parseDouble(words[3]),
                        Double.parseDouble(words[4]),
                        words.length > 5 ? Float.parseFloat(words[5]) : player.getLocation().yaw);
                PlayerMoveEvent move = new PlayerMoveEvent(player, to);
                pluginManager.callEvent(move);
                if (!move.isCancelled()) player.teleport(to);
            }
            // The item goes into no inventory, and this event cannot be cancelled, unlike Bukkit's
            // EntityPickupItemEvent.
            case "pickup" -> pluginManager.callEvent(new EntityPickupItemEvent(player, new Item(
                    new ItemStack(Material.valueOf(words[2]), words.length > 3 ? Integer.parseInt(words[3]) : 1))));
            case "setblock" -> world.getBlockAt(Integer.parseInt(words[1]), Integer.parseInt(words[2]),
                    Integer.parseInt(words[3])).setType(Material.valueOf(words[4]));
            case "quit" -> {
                pluginManager.callEvent(new PlayerQuitEvent(player));
                players.remove(words[1]);
            }
            case "stop" -> {
                plugin.onDisable();
                return false;
            }
            default -> {
                String label = words[0].startsWith("/") ? words[0].substring(1) : words[0];
                PluginCommand command = commands.get(label);
                // When the executor returns false, Bukkit sends the command's usage from
                // plugin.yml; here that result is dropped.
                if (command == null) console.sendMessage("Unknown command");
                else command.execute(console, label, Arrays.copyOfRange(words, 1, words.length));
            }
        }
        return true;
    }

    /** Runs 20 ticks a second and one console line a tick from standard input, until stop or its end. */
    public static void main(String[] args) throws Exception {
        Server server = new Server(new PrintStream(System.out, true, StandardCharsets.UTF_8));
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)).lines().forEach(lines::add);
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        while (true) {
            Thread.sleep(50);
            server.getScheduler().tick();
            String line = lines.poll();
            if (line != null && !server.console(line)) System.exit(0);
        }
    }
}
