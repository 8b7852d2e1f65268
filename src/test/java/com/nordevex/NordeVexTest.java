/*
 * Exercises the trail plug-in end to end by feeding console lines to a fresh Server per test and
 * matching what it prints: chat, titles, action bars, sounds, and each display spawn or removal.
 * Each test starts with the goal at 1,000,000 and one player, Steve, standing at 0.5 64 0.5. run
 * and ticks clear the captured output first, so each returns only what its own lines or ticks
 * printed. Pickups grow the trail, moves drag it, and walk traces rectangles that close loops
 * around blocks placed with setblock.
 */
package com.nordevex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Drives the plug-in through the stand-in server, which loads it from plugin.yml, with console lines. */
class NordeVexTest {
    /**
     * The whole output of a bare trail and of an unknown word, with or without the leading slash.
     */
    private static final String USAGE = "§7Usage: /trail <start|stop|reset|threshold>";

    /**
     * The PrintStream over it is made with autoflush, so each println is here as soon as the call
     * returns.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private Server server;

    @BeforeEach
    void startServer() throws Exception {
        // Each server has its own plugin manager, which calls only the handlers it registered, so
        // listeners from earlier tests, MoveCanceller included, never fire here.
        server = new Server(new PrintStream(printed, true, StandardCharsets.UTF_8));
        // The goal is static, so a test that sets it would leak it into the next one.
        run("trail threshold 1000000", "join Steve");
    }

    /** Runs console lines and returns what they printed. */
    private String run(String... lines) {
        printed.reset();
        for (String line : lines) server.console(line);
        return printed.toString(StandardCharsets.UTF_8);
    }

    /** Runs that many ticks and returns what they printed. */
    private String ticks(int count) {
        printed.reset();
        for (int i = 0; i < count; i++) server.getScheduler().tick();
        return printed.toString(StandardCharsets.UTF_8);
    }

    /**
     * Counts matching lines, not occurrences, so a line holding the part twice counts once.
     */
    private static long count(String output, String part) {
        return output.lines().filter(line -> line.contains(part)).count();
    }

    /** Steve walks a width by depth rectangle from block 0 0, a block a step, back onto block 0 0. */
    private String walk(int width, int depth) {
        // The four legs go +x, +z, -x, -z, so walk(w, d) makes 2(w + d) moves; walk(4, 4) is 16
        // moves, and the last lands on block 0 0, closing the loop.
        List<String> steps = new ArrayList<>();
        for (int x = 1; x <= width; x++) steps.add(step(x, 0));
        for (int z = 1; z <= depth; z++) steps.add(step(width, z));
        for (int x = width - 1; x >= 0; x--) steps.add(step(x, depth));
        for (int z = depth - 1; z >= 0; z--) steps.add(step(0, z));
        return run(steps.toArray(String[]::new));
    }

    /**
     * Stands Steve at the block's centre: step(2, 3) gives "move Steve 2.5 64 3.5". With no yaw
     * word, the server keeps his current yaw.
     */
    private static String step(int x, int z) { return "move Steve " + (x + 0.5) + " 64 " + (z + 0.5); }

    private List<String> segments() {
        // Positions of the displays still in the world, in spawn order.
        return server.world.entities.stream().map(e -> e.getLocation().toString()).toList();
    }

    private Material blockAt(int x, int y, int z) { return server.world.getBlockAt(x, y, z).getType(); }

    @Test
    void trailWithoutAKnownWordPrintsTheUsage() {
        assertEquals(List.of(USAGE), run("trail").lines().toList());
        assertEquals(List.of(USAGE), run("/trail dance").lines().toList());
    }

    @Test
    void startAnnouncesTheChallengeAndHandlesEachEventOnceWhenStartedAgain() {
        String out = run("trail start");
        assertTrue(out.contains("[broadcast] §7Thank you for watching §bLumenfold§7!"));
        assertTrue(out.contains("[Steve title] §bLumenfold | §7Thank you for watching!"));
        assertTrue(out.contains("TRAIL CHALLENGE STARTED!"));
        assertTrue(out.contains("[broadcast] §7Goal: §e§l$1,000,000"));

        // A second start must not register the listener again, or one pickup would spawn two
        // displays.
        run("trail start");
        assertEquals(1, count(run("pickup Steve STONE"), "[spawn] BlockDisplay STONE"));
    }

    @Test
    void stopRemovesTrailsClearsTheActionBarAndIgnoresLaterPickups() {
        run("trail start", "pickup Steve STONE 2");
        String out = run("trail stop");
        assertEquals(2, count(out, "[remove] BlockDisplay STONE"));
        // The action bar is cleared with empty text, which prints with a trailing space.
        assertTrue(out.lines().anyMatch("[Steve actionbar] "::equals));
        assertTrue(out.contains("[broadcast] §7Trail Challenge stopped."));
        assertEquals("", run("pickup Steve STONE"));
    }

    @Test
    void resetClearsBalancesAndTrails() {
        run("trail start", "setblock 1 64 1 DIAMOND_ORE", "pickup Steve STONE 10");
        // walk(2, 2) encloses only block 1 1, so the diamond ore alone is worth 5,000.
        assertTrue(walk(2, 2).contains("§e§l$5,000 "));
        run("pickup Steve STONE");

        String out = run("trail reset");
        // The capture already emptied the trail, so only the one later pickup is left to remove.
        assertEquals(1, count(out, "[remove] BlockDisplay STONE"));
        assertTrue(out.contains("§aReset."));
        String hud = run("pickup Steve STONE");
        assertTrue(hud.contains("[Steve actionbar] §e§l$0 ") && hud.contains("Trail: §b1 blocks"), hud);
    }

    @Test
    void thresholdShowsSetsAndRefusesTheGoal() {
        assertEquals(List.of("§7Current threshold: §e$1,000,000", "§7Usage: /trail threshold <amount>"),
                run("trail threshold").lines().toList());
        // The comma is accepted in the amount.
        assertEquals("§aTrail threshold set to §e$5,000", run("trail threshold 5,000").trim());
        assertEquals("§cThreshold must be a positive number.", run("trail threshold 0").trim());
        assertEquals("§cInvalid number: abc", run("trail threshold abc").trim());

        assertTrue(run("trail start").contains("Goal: §e§l$5,000"));
        // The new goal shows in the action bar after each pickup.
        assertTrue(run("pickup Steve STONE").contains(" §7$5,000 §7| §fTrail: §b1 blocks"));
    }

    @Test
    void solidBlocksPickedUpBecomeSegmentsBehindThePlayerUpToTheMaximum() {
        run("trail start");
        String out = run("pickup Steve STONE 3");
        // At yaw 0 Steve faces +Z, and every new segment is placed at block 0 64 -1, behind him.
        assertEquals(3, count(out, "[spawn] BlockDisplay STONE at 0.0 64.0 -1.0"));
        assertTrue(out.contains("Trail: §b3 blocks"));
        // DIAMOND is no block and TORCH is not solid, so neither adds a segment or prints
        // anything.
        assertEquals("", run("pickup Steve DIAMOND", "pickup Steve TORCH"));

        out = run("pickup Steve STONE 300");
        // With 3 already held, only 297 more spawn, capping the trail at 300. The warning prints
        // once per pickup, not once per extra block.
        assertEquals(297, count(out, "[spawn] BlockDisplay"));
        assertEquals(1, count(out, "[Steve] §cYour trail is at max length!"));
        assertEquals(1, count(run("pickup Steve STONE 5"), "max length"));
    }

    @Test
    void theTrailFollowsThePlayerBlockByBlock() {
        run("trail start", "pickup Steve STONE 3", "move Steve 0.5 64 1.5");
        // After a one-block step, the first segment takes the block he left, the second takes the
        // first's old place, and the third stays put.
        assertEquals(List.of("0.0 64.0 0.0", "0.0 64.0 -1.0", "0.0 64.0 -1.0"), segments());

        // 0.9 64 1.9 floors to the same block, so nothing moves.
        assertEquals("", run("move Steve 0.9 64 1.9"));
        run("move Steve 0.5 64 2.5");
        assertEquals(List.of("0.0 64.0 1.0", "0.0 64.0 0.0", "0.0 64.0 -1.0"), segments());

        server.getPluginManager().registerEvents(new MoveCanceller(), null);
        run("move Steve 0.5 64 3.5");
        // The cancelled move leaves the trail, and Steve, where they were.
        assertEquals(List.of("0.0 64.0 1.0", "0.0 64.0 0.0", "0.0 64.0 -1.0"), segments());
    }

    /** Another plug-in's handler that cancels every move. */
    public static class MoveCanceller implements Listener {
        @EventHandler
        public void onMove(PlayerMoveEvent event) { event.setCancelled(true); }
    }

    @Test
    void closingALoopCapturesTheSolidBlocksInsideAndClearsTheTrail() {
        run("trail start", "setblock 1 64 1 DIAMOND_ORE", "setblock 2 65 2 GLASS", "setblock 1 64 2 WATER",
                "setblock 2 64 1 BEDROCK", "setblock 1 63 1 STONE", "pickup Steve STONE 20");
        String out = walk(4, 4);
        // Both the ore and the glass a level higher are captured; with the ore at 5,000, the pair
        // pays 5,001. Water, bedrock and the stone below stay.
        assertEquals(1, count(out, "§a§lCAPTURED! §r§72 blocks §a+$5,001"));
        assertTrue(out.contains("[Steve actionbar] §e§l$5,001 ") && out.contains("Trail: §b0 blocks"));
        assertEquals(20, count(out, "[remove] BlockDisplay STONE"));
        assertTrue(out.contains("[spawn] TextDisplay §a§l+$5,001"));
        assertEquals(List.of(Material.AIR, Material.AIR, Material.WATER, Material.BEDROCK, Material.STONE),
                List.of(blockAt(1, 64, 1), blockAt(2, 65, 2), blockAt(1, 64, 2), blockAt(2, 64, 1), blockAt(1, 63, 1)));

        // The reward text is removed on the 40th tick, two seconds at 20 ticks a second.
        assertEquals("", ticks(39));
        assertTrue(ticks(1).startsWith("[remove] TextDisplay §a§l+$5,001"));

        // The capture emptied the trail, so the same loop closes nothing.
        assertFalse(walk(4, 4).contains("Loop closed"));
        run("pickup Steve STONE 20");
        // The bedrock still inside does not count.
        assertEquals(1, count(walk(4, 4), "§7Loop closed, but there was nothing inside."));

        run("pickup Steve STONE 300");
        // walk(101, 1) is 204 moves.
        out = walk(101, 1);
        assertTrue(out.contains("[Steve] §cYour loop is too big to capture!"));
        // A refused loop keeps every segment.
        assertEquals(0, count(out, "[remove]"));
    }

    @Test
    void reachingTheGoalStopsTheChallengeAndAnnouncesTheWinner() {
        // Alex joins to check that every player, not only the winner, gets the title and sound.
        run("join Alex", "trail threshold 5000", "trail start", "setblock 1 64 1 DIAMOND_ORE", "pickup Steve STONE 10");
        String out = walk(2, 2);
        assertTrue(out.contains("[broadcast] §7Trail Challenge stopped."));
        assertTrue(out.contains("[broadcast] §6§l★ Steve REACHED $5,000! ★"));
        for (String name : List.of("Steve", "Alex")) {
            assertTrue(out.contains("[" + name + " title] §6§l$5,000! | §e§lSteve WON!"));
            assertTrue(out.contains("[" + name + " sound] UI_TOAST_CHALLENGE_COMPLETE"));
        }
        // Winning stops the challenge, so later pickups print nothing.
        assertEquals("", run("pickup Steve STONE"));
    }

    @Test
    void quittingRemovesThatTrailAndStoppingTheServerRemovesEveryTrail() {
        run("join Alex", "trail start", "pickup Steve STONE 2", "pickup Alex DIRT");
        String out = run("quit Steve");
        assertEquals(2, count(out, "[remove] BlockDisplay STONE"));
        // Only the quitter's trail goes; Alex's dirt stays.
        assertEquals(0, count(out, "DIRT"));

        printed.reset();
        // console returns false for stop after calling onDisable, which removes the remaining dirt
        // display.
        assertFalse(server.console("stop"));
        assertEquals(1, count(printed.toString(StandardCharsets.UTF_8), "[remove] BlockDisplay DIRT"));
    }
}
