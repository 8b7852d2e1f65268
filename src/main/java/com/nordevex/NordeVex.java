/*
 * Runs a server-wide trail minigame: while it is active, solid blocks a player picks up become
 * BlockDisplay segments that follow the player one block at a time. Walking back into your own
 * trail closes a loop, and the columns inside that loop are cleared and paid out. The command
 * executor set up in onEnable drives start, stop, reset and the goal; start registers this class
 * as a listener and stop unregisters it. Four maps keyed by player UUID hold the shared state.
 * segPos and segEntities are parallel lists indexed by segment, lastBlockPos limits movement
 * handling to whole-block steps, and balances collects earnings until one reaches GOAL and
 * triggerWin ends the game.
 */
package com.nordevex;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.BlockDisplay;
import org.bukkit.entity.Display;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.TextDisplay;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.Vector;

public class NordeVex extends JavaPlugin implements Listener {

    // ── Config ───────────────────────────────────────────────────────────────
    private static final long    DEFAULT_GOAL      = 1_000_000L;
    /**
     * Static and mutable: /trail threshold overwrites it, and neither start nor stop resets it, so
     * a changed goal carries into later games.
     */
    private static long          GOAL              = DEFAULT_GOAL;
    /**
     * This is an index, not a count. Segments 0 to 3 can never close a loop, which stops stepping
     * straight back onto the block two steps behind (segment 1 after the shift) from counting as a
     * capture.
     */
    private static final int     MIN_LOOP_POINTS   = 4;    // minimum segment index that can close a loop
    /**
     * When a trail reaches this length, addSegment refuses to add more and onPickup drops the rest
     * of the stack.
     */
    private static final int     MAX_SEGMENTS      = 300;  // max trail length
    /**
     * Compared with max minus min of the block coordinates, so a loop spanning x = 0 to x = 100
     * (width 100) passes, but one reaching x = 101 does not.
     */
    private static final int     MAX_LOOP_SPAN     = 100;  // max bounding box in blocks
    /**
     * With 0 below and 250 above, a loop at average Y 64 scans y = 64 up to 314, clamped to the
     * world's height limit, so nothing under the loop's own level is taken.
     */
    private static final int     CAPTURE_Y_BELOW   = 0;   // Y levels below the loop's average Y to capture
    private static final int     CAPTURE_Y_ABOVE   = 250; // Y levels above the loop's average Y to capture
    /**
     * Used for every money string; US grouping turns 1000000 into "1,000,000".
     */
    private static final NumberFormat FMT          = NumberFormat.getInstance(Locale.US);

    // ── State ────────────────────────────────────────────────────────────────
    private boolean active = false;

    // Per-player trail data
    // segPos[i] = block position where segment i currently sits (0 = right behind the player, last = tail)
    private final Map<UUID, List<Location>>         segPos       = new HashMap<>();
    /**
     * Entity i is always teleported to segPos[i], so both lists must stay the same length.
     * addSegment and clearTrail each change them together.
     */
    private final Map<UUID, List<BlockDisplay>>     segEntities  = new HashMap<>();

    // Last block position the player occupied
    // Updated whenever the player moves to a new block position
    private final Map<UUID, Location> lastBlockPos = new HashMap<>();

    /**
     * Only tryCapture adds to balances. They are wiped on start and on /trail reset.
     */
    private final Map<UUID, Long>                   balances     = new HashMap<>();

    // ── Value table ──────────────────────────────────────────────────────────
    private static final Map<Material, Long> VALUES = new HashMap<>();
    static {
        // Payout per captured block. tryCapture gives any material missing from this table 1 if it
        // is solid and 0 otherwise.
        addValues(1,     Material.GRASS_BLOCK, Material.DIRT, Material.COARSE_DIRT,
                         Material.ROOTED_DIRT, Material.MYCELIUM, Material.PODZOL);
        addValues(2,     Material.GRAVEL, Material.SAND, Material.RED_SAND);
        addValues(3,     Material.CLAY, Material.SANDSTONE, Material.RED_SANDSTONE);
        addValues(5,     Material.STONE, Material.COBBLESTONE, Material.STONE_BRICKS);
        addValues(6,     Material.ANDESITE, Material.DIORITE, Material.GRANITE);
        addValues(8,     Material.OAK_LOG, Material.BIRCH_LOG, Material.JUNGLE_LOG,
                         Material.SPRUCE_LOG, Material.DARK_OAK_LOG, Material.ACACIA_LOG,
                         Material.MANGROVE_LOG, Material.CHERRY_LOG, Material.OAK_LEAVES,
                         Material.BIRCH_LEAVES, Material.JUNGLE_LEAVES, Material.SPRUCE_LEAVES,
                         Material.DARK_OAK_LEAVES, Material.ACACIA_LEAVES, Material.MANGROVE_LEAVES,
                         Material.CHERRY_LEAVES, Material.AZALEA_LEAVES);
        addValues(10,    Material.ICE, Material.SNOW_BLOCK, Material.POWDER_SNOW);
        addValues(15,    Material.MAGMA_BLOCK, Material.BASALT, Material.BLACKSTONE);
        addValues(20,    Material.PRISMARINE, Material.SEA_LANTERN);
        addValues(100,   Material.COAL_ORE, Material.DEEPSLATE_COAL_ORE, Material.COAL_BLOCK);
        addValues(250,   Material.IRON_ORE, Material.DEEPSLATE_IRON_ORE,
                         Material.COPPER_ORE, Material.DEEPSLATE_COPPER_ORE);
        addValues(400,   Material.LAPIS_ORE, Material.DEEPSLATE_LAPIS_ORE);
        addValues(600,   Material.GOLD_ORE, Material.DEEPSLATE_GOLD_ORE,
                         Material.REDSTONE_ORE, Material.DEEPSLATE_REDSTONE_ORE);
        addValues(1_000, Material.NETHER_QUARTZ_ORE, Material.NETHER_GOLD_ORE);
        addValues(5_000, Material.DIAMOND_ORE, Material.DEEPSLATE_DIAMOND_ORE,
                         Material.EMERALD_ORE, Material.DEEPSLATE_EMERALD_ORE,
                         Material.ANCIENT_DEBRIS);
        // Each material appears once, so the order of these calls doesn't matter; a repeated
        // material would take the value from the later call.
        addValues(2_000, Material.GLOWSTONE, Material.SHROOMLIGHT);
        addValues(3_000, Material.OBSIDIAN, Material.CRYING_OBSIDIAN);
        addValues(15_000,Material.DIAMOND_BLOCK);
        addValues(20_000,Material.EMERALD_BLOCK, Material.GOLD_BLOCK);
        addValues(15_000,Material.IRON_BLOCK);
        addValues(30_000,Material.NETHERITE_SCRAP);
        addValues(50_000,Material.BEACON);
        addValues(75_000,Material.NETHERITE_BLOCK);
        addValues(250_000,Material.DRAGON_EGG);
    }

    private static void addValues(long val, Material... mats) {
        for (Material m : mats) VALUES.put(m, val);
    }

    // ── Lifecycle ────────────────────────────────────────────────────────────

    @Override
    public void onEnable() {
        // The executor returns true on every path, including bad input, and reports problems
        // itself.
        getCommand("trail").setExecutor((sender, cmd, label, args) -> {
            if (args.length < 1) {
                sender.sendMessage("§7Usage: /trail <start|stop|reset|threshold>");
                return true;
            }
            switch (args[0].toLowerCase()) {
                case "start" -> start();
                case "stop"  -> stop();
                case "reset" -> {
                    // Clears money and trails but leaves active and GOAL as they are, so a running
                    // game simply continues from zero.
                    balances.clear();
                    clearAllTrails();
                    sender.sendMessage("§aReset.");
                }
                case "threshold" -> {
                    if (args.length < 2) {
                        sender.sendMessage("§7Current threshold: §e$" + FMT.format(GOAL));
                        sender.sendMessage("§7Usage: /trail threshold <amount>");
                        return true;
                    }
                    try {
                        // Commas are removed first, so "1,000,000" parses as 1000000. Any other
                        // character, or a value beyond the long range, throws
                        // NumberFormatException.
                        long newGoal = Long.parseLong(args[1].replace(",", ""));
                        if (newGoal <= 0) { sender.sendMessage("§cThreshold must be a positive number."); return true; }
                        GOAL = newGoal;
                        sender.sendMessage("§aTrail threshold set to §e$" + FMT.format(GOAL));
                    } catch (NumberFormatException e) {
                        sender.sendMessage("§cInvalid number: " + args[1]);
                    }
                }
                default -> sender.sendMessage("§7Usage: /trail <start|stop|reset|threshold>");
            }
            return true;
        });
    }

    @Override
    public void onDisable() { clearAllTrails(); }

    // ── Start / Stop ─────────────────────────────────────────────────────────

    private void start() {
        getServer().broadcastMessage("§7Thank you for watching §bLumenfold§7!");
        getServer().getOnlinePlayers().forEach(p -> {
            p.sendTitle("§bLumenfold", "§7Thank you for watching!", 10, 60, 20);
        });
        // Stopping first unregisters the listener, so registering it again below cannot attach the
        // handlers twice.
        if (active) stop();
        active = true;
        balances.clear();
        clearAllTrails();
        // The handlers only receive events after this call; stop undoes it with unregisterAll.
        getServer().getPluginManager().registerEvents(this, this);
        broadcast("§e§l🐍 TRAIL CHALLENGE STARTED! §r§7Break blocks to grow a snake trail — wrap it around a structure to capture it!");
        broadcast("§7Goal: §e§l$" + FMT.format(GOAL));
    }

    private void stop() {
        active = false;
        HandlerList.unregisterAll(this);
        clearAllTrails();
        // An empty component clears the action bar text that updateHud keeps rewriting.
        getServer().getOnlinePlayers().forEach(p -> p.sendActionBar(Component.empty()));
        broadcast("§7Trail Challenge stopped.");
    }

    /**
     * Removes every display entity and empties the three trail maps; balances are kept.
     */
    private void clearAllTrails() {
        for (List<BlockDisplay> entities : segEntities.values())
            entities.forEach(BlockDisplay::remove);
        segEntities.clear();
        segPos.clear();
        lastBlockPos.clear();
    }

    /**
     * Puts empty lists in place instead of removing the keys, and leaves lastBlockPos alone, so
     * the next onMove only records the position.
     */
    private void clearTrail(Player p) {
        UUID id = p.getUniqueId();
        List<BlockDisplay> entities = segEntities.get(id);
        if (entities != null) entities.forEach(Entity::remove);
        segEntities.put(id, new ArrayList<>());
        segPos.put(id, new ArrayList<>());
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        clearTrail(event.getPlayer());
    }

    // ── Block pickup → append to trail ───────────────────────────────────────

    @EventHandler
    public void onPickup(EntityPickupItemEvent event) {
        if (!active) return;
        if (!(event.getEntity() instanceof Player p)) return;

        Material mat = event.getItem().getItemStack().getType();
        // Only solid block items count. Picking up three cobblestone adds three segments, while a
        // torch or a stick adds none.
        if (!mat.isBlock() || !mat.isSolid()) return;

        // Each item picked up = one trail segment, appended at the end of the trail
        int amount = event.getItem().getItemStack().getAmount();
        for (int i = 0; i < amount; i++) {
            if (!addSegment(p, mat)) break;
        }
    }

    /**
     * Returns false only when the trail is already at MAX_SEGMENTS, which tells onPickup to stop
     * looping.
     */
    private boolean addSegment(Player p, Material mat) {
        UUID id = p.getUniqueId();
        List<Location> positions = segPos.computeIfAbsent(id, k -> new ArrayList<>());
        List<BlockDisplay> entities = segEntities.computeIfAbsent(id, k -> new ArrayList<>());

        if (positions.size() >= MAX_SEGMENTS) {
            p.sendMessage("§cYour trail is at max length! Wrap it around something to capture it.");
            return false;
        }

        // Place new segment at the tail (end of the list)
        // If trail is empty, place behind the player
        Location newSegPos;
        // The first segment goes one block behind the player. Later ones are stacked on the
        // current tail, and the shift in onMove pulls a stacked copy apart one block step later.
        if (positions.isEmpty()) {
            newSegPos = behindPlayer(p);
        } else {
            // Place at same position as last segment — it will move on next step
            newSegPos = positions.get(positions.size() - 1).clone();
        }

        // The consumer sets the displayed block on the new entity.
        BlockDisplay bd = p.getWorld().spawn(newSegPos, BlockDisplay.class, e -> {
            e.setBlock(mat.createBlockData());
        });

        positions.add(newSegPos); // tail
        entities.add(bd);

        // Set last known block position if not yet set
        lastBlockPos.putIfAbsent(id, p.getLocation().getBlock().getLocation());

        updateHud(p);
        return true;
    }

    /**
     * Rounds the horizontal facing to a whole-block offset. Facing +Z gives (0,0,1), so the
     * segment lands at z-1; a diagonal (0.707, 0.707) rounds to (1,1) and lands diagonally behind.
     * Looking straight up or down falls back to +Z.
     */
    private Location behindPlayer(Player p) {
        Vector dir = p.getLocation().getDirection().setY(0);
        if (dir.lengthSquared() < 0.0001) dir = new Vector(0, 0, 1);
        dir.normalize();
        Location playerBlock = p.getLocation().getBlock().getLocation();
        return playerBlock.clone().subtract(Math.round(dir.getX()), 0, Math.round(dir.getZ()));
    }

    // ── Movement → snake moves + loop capture ────────────────────────────────

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onMove(PlayerMoveEvent event) {
        // MONITOR priority with ignoreCancelled means the trail only reacts to moves that other
        // handlers let through.
        if (!active) return;
        Player p = event.getPlayer();
        Location to = event.getTo();
        if (to == null) return;

        UUID id = p.getUniqueId();

        Location newBlockPos = to.getBlock().getLocation();
        Location prevBlockPos = lastBlockPos.get(id);

        // Only act when the player moves to a new block
        if (prevBlockPos != null
                && prevBlockPos.getBlockX() == newBlockPos.getBlockX()
                && prevBlockPos.getBlockY() == newBlockPos.getBlockY()
                && prevBlockPos.getBlockZ() == newBlockPos.getBlockZ()) return;

        List<Location> positions = segPos.get(id);
        List<BlockDisplay> entities = segEntities.get(id);
        // With no trail there is nothing to move, but the block is still recorded so the next step
        // has a previous position.
        if (positions == null || positions.isEmpty() || prevBlockPos == null) {
            lastBlockPos.put(id, newBlockPos);
            return;
        }

        // Snake: every segment moves to the position of the one in front of it
        // positions[0] = right behind the player, positions[size-1] = tail
        for (int i = positions.size() - 1; i >= 1; i--) {
            positions.set(i, positions.get(i - 1).clone());
        }
        // First segment moves to the block the player just left
        positions.set(0, prevBlockPos.clone());

        // Find any segment that collides with the player's new block → loop detection
        int loopIndex = -1;
        for (int i = 0; i < positions.size(); i++) {
            // Each entity follows its new position, and in the same pass the first segment at
            // index 4 or above that sits on the player's new block becomes the loop point.
            entities.get(i).teleport(positions.get(i));
            if (loopIndex < 0 && i >= MIN_LOOP_POINTS
                    && positions.get(i).getBlockX() == newBlockPos.getBlockX()
                    && positions.get(i).getBlockY() == newBlockPos.getBlockY()
                    && positions.get(i).getBlockZ() == newBlockPos.getBlockZ()) {
                loopIndex = i;
            }
        }

        // Updated before any capture, so clearTrail leaves a correct baseline behind.
        lastBlockPos.put(id, newBlockPos);

        // Loop detected → capture
        if (loopIndex >= 0) {
            // Build the loop polygon: segments 0..loopIndex + new player block
            List<Location> loop = new ArrayList<>(positions.subList(0, loopIndex + 1));
            loop.add(newBlockPos.clone());
            // A successful capture clears the whole trail, including segments past loopIndex. A
            // loop that is too large returns false and leaves the trail in place.
            if (tryCapture(p, loop)) clearTrail(p);
        }

        updateHud(p);
    }

    // ── Loop capture (scan interior columns) ─────────────────────────────────

    private boolean tryCapture(Player p, List<Location> loop) {
        World world = loop.get(0).getWorld();

        // Compute bounding box
        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE;
        double minZ = Double.MAX_VALUE, maxZ = -Double.MAX_VALUE;
        double sumY = 0;
        for (Location l : loop) {
            minX = Math.min(minX, l.getX()); maxX = Math.max(maxX, l.getX());
            minZ = Math.min(minZ, l.getZ()); maxZ = Math.max(maxZ, l.getZ());
            sumY += l.getY();
        }

        // Span check
        double width = maxX - minX, depth = maxZ - minZ;
        boolean spanOk = width <= MAX_LOOP_SPAN && depth <= MAX_LOOP_SPAN;
        if (!spanOk) {
            p.sendMessage("§cYour loop is too big to capture! Try wrapping something smaller.");
            return false;
        }

        // For example, Y values 64, 64 and 65 average 64.33 and round to 64.
        int avgY = (int) Math.round(sumY / loop.size());
        int minY = Math.max(world.getMinHeight(), avgY - CAPTURE_Y_BELOW);
        int maxY = Math.min(world.getMaxHeight() - 1, avgY + CAPTURE_Y_ABOVE);

        long totalEarned = 0;
        int blocksCaptured = 0;

        Location captureCenter = new Location(world,
                (minX + maxX) / 2.0, avgY, (minZ + maxZ) / 2.0);

        // Scan every XZ column within the bounding box
        // Check if center of block is inside polygon
        for (int x = (int) Math.floor(minX); x <= (int) Math.ceil(maxX); x++) {
            for (int z = (int) Math.floor(minZ); z <= (int) Math.ceil(maxZ); z++) {
                if (!pointInPolygon(x + 0.5, z + 0.5, loop)) continue;

                // Scan vertical column
                for (int y = minY; y <= maxY; y++) {
                    Block b = world.getBlockAt(x, y, z);
                    Material mat = b.getType();
                    // Air and bedrock are skipped. Blocks that are neither listed nor solid, such
                    // as fluids, get 0, are not counted, and stay where they are.
                    if (mat.isAir() || mat == Material.BEDROCK) continue;
                    long val = VALUES.getOrDefault(mat, mat.isSolid() ? 1L : 0L);
                    if (val > 0) {
                        totalEarned += val;
                        blocksCaptured++;
                        // Every block that earns money is removed.
                        b.setType(Material.AIR);
                    }
                }
            }
        }

        // Spawn particles at loop center
        world.spawnParticle(Particle.HAPPY_VILLAGER, captureCenter, 40,
                width / 2, 10, depth / 2);
        p.playSound(p.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1f, 1.3f);

        // An empty loop still returns true, so the trail is used up.
        if (blocksCaptured == 0) {
            p.sendMessage("§7Loop closed, but there was nothing inside.");
            return true;
        }

        // Credit player
        UUID id = p.getUniqueId();
        // A balance of 900,000 plus a 120,000 capture gives 1,020,000, which meets the default
        // goal on the next check.
        long bal = balances.getOrDefault(id, 0L) + totalEarned;
        balances.put(id, bal);

        showFloatingText(captureCenter, "+$" + FMT.format(totalEarned));
        p.sendMessage("§a§lCAPTURED! §r§7" + blocksCaptured + " blocks §a+$" + FMT.format(totalEarned));
        p.sendTitle("", "§a§l+$" + FMT.format(totalEarned), 5, 40, 10);

        // triggerWin calls stop, which ends the game and clears every trail before onMove resumes.
        if (bal >= GOAL) triggerWin(p);

        return true;
    }

    // ── Point-in-polygon (ray casting) ───────────────────────────────────────

    private boolean pointInPolygon(double px, double pz, List<Location> poly) {
        boolean inside = false;
        int n = poly.size();
        // j trails i by one, so every edge, including the closing edge from the last point to the
        // first, is tested once. The first clause requires the edge to straddle pz, which also
        // makes sure zj minus zi is not zero. For a square with corners (0,0), (4,0), (4,4), (0,4)
        // and the point (2.5, 2.5), only the x=4 edge lies to the right, so one toggle means the
        // point is inside.
        for (int i = 0, j = n - 1; i < n; j = i++) {
            double xi = poly.get(i).getX(), zi = poly.get(i).getZ();
            double xj = poly.get(j).getX(), zj = poly.get(j).getZ();
            if (((zi > pz) != (zj > pz)) && (px < (xj - xi) * (pz - zi) / (zj - zi) + xi))
                inside = !inside;
        }
        return inside;
    }

    // ── Floating text ────────────────────────────────────────────────────────

    private void showFloatingText(Location loc, String text) {
        // The label floats three blocks above the capture centre and is removed after 40 ticks.
        TextDisplay td = loc.getWorld().spawn(loc.clone().add(0, 3, 0),
                TextDisplay.class, t -> {
                    t.text(Component.text("§a§l" + text));
                    t.setBillboard(Display.Billboard.CENTER);
                    // Alpha 0 makes the background fully transparent, so only the shadowed text
                    // shows.
                    t.setBackgroundColor(Color.fromARGB(0, 0, 0, 0));
                    t.setShadowed(true);
                });
        getServer().getScheduler().runTaskLater(this, td::remove, 40L);
    }

    // ── Win ──────────────────────────────────────────────────────────────────

    private void triggerWin(Player winner) {
        // Stopping first unregisters the handlers, so no further captures or HUD updates run
        // during the announcement.
        stop();
        broadcast("§6§l★ " + winner.getName() + " REACHED $" + FMT.format(GOAL) + "! ★");
        getServer().getOnlinePlayers().forEach(p -> {
            p.sendTitle("§6§l$" + FMT.format(GOAL) + "!",
                    "§e§l" + winner.getName() + " WON!", 5, 100, 20);
            p.playSound(p.getLocation(), Sound.UI_TOAST_CHALLENGE_COMPLETE, 1f, 0.8f);
        });
    }

    // ── HUD ──────────────────────────────────────────────────────────────────

    private void updateHud(Player p) {
        long bal = balances.getOrDefault(p.getUniqueId(), 0L);
        int trailLen = segPos.getOrDefault(p.getUniqueId(), List.of()).size();
        // With a balance of 250,000 and a goal of 1,000,000, pct is 0.25 and filled is 2. Once the
        // balance reaches the goal, the bar caps at 10 filled cells.
        double pct = Math.min(1.0, (double) bal / GOAL);
        int filled = (int) (pct * 10);
        StringBuilder bar = new StringBuilder("§a");
        // After the first gray code the colour stays gray, which works because all filled cells
        // come before the empty ones.
        for (int i = 0; i < 10; i++) bar.append(i < filled ? "█" : "§7░");
        String hud = "§e§l$" + FMT.format(bal) + " §r" + bar + " §7$" + FMT.format(GOAL) + " §7| §fTrail: §b" + trailLen + " blocks";
        p.sendActionBar(Component.text(hud));
    }

    private void broadcast(String msg) { getServer().broadcastMessage(msg); }
}
