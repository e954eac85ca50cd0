/*
 * Drives the AlbeVia plug-in by feeding console lines to the test Server, which loads it from
 * plugin.yml, and checks what the server prints. JUnit makes a new instance for each test, so each
 * test gets its own buffer and Server, with the plug-in enabled and Alex joined before the test
 * and the server stopped after it. Ticks pass only when a test sends them, so every timing is
 * counted exactly.
 */
package com.albevia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Runs the plug-in in the stand-in server, as the host loads it from plugin.yml. */
class AlbeViaTest {
    /**
     * The action bar each player sees during a round at the default $1,000,000 threshold.
     */
    private static final String HUD = "action bar: ??? ██████████ $1,000,000";
    private final ByteArrayOutputStream shown = new ByteArrayOutputStream();
    private final Server server = new Server(shown);

    @BeforeEach
    void load() throws Exception {
        server.load();
        // Every test starts with one online player, Alex; joining prints nothing.
        server.handle("join Alex");
    }

    @AfterEach
    void stop() {
        // Handlers live in HandlerList's static list, which is shared across tests, so anything
        // the plug-in leaves registered on disable would also see later tests' events.
        server.handle("stop");
    }

    /** What the server shows for these console lines. */
    private String run(String... lines) {
        // Clearing first makes the result hold only the output of these lines.
        shown.reset();
        for (String line : lines) server.handle(line);
        return shown.toString(StandardCharsets.UTF_8);
    }

    private static int count(String text, String part) {
        // Limit -1 keeps trailing empty pieces, so pieces minus one counts every match: "a|b|"
        // split on "|" gives a, b and an empty piece, which counts 2. Quoting keeps the $ and ? in
        // parts literal.
        return text.split(Pattern.quote(part), -1).length - 1;
    }

    @Test
    void enabledFromPluginYmlAndDisabledOnStop() throws Exception {
        // This reads the buffer without run, because run would clear the enabled line that load
        // printed.
        assertTrue(shown.toString(StandardCharsets.UTF_8).startsWith("console: enabled AlbeVia 1.0"));
        assertTrue(run("Alex /blindmine start", "tick 6").contains("Alex " + HUD));
        // After stop, ticks must show no HUD, broken STONE must drop untagged COBBLESTONE, and a
        // dropped diamond must stay in the world.
        String after = run("stop", "tick 10", "Alex break STONE", "Alex drop DIAMOND 1");
        assertTrue(after.contains("console: disabled AlbeVia 1.0"));
        assertFalse(after.contains("action bar"));
        assertTrue(after.contains("world: 1x COBBLESTONE falls"));
        assertFalse(after.contains("removed"));
    }

    @Test
    void startAnnouncesRoundAndThreshold() {
        String out = run("Alex /blindmine start");
        assertTrue(out.contains("Alex chat: 🙈 BLIND MINING STARTED!"));
        assertTrue(out.contains("console: 🙈 BLIND MINING STARTED!"));
        assertTrue(out.contains("Hit $1,000,000 to win"));
    }

    @Test
    void hudShowsEveryFiveTicksForEveryPlayerAndClearsAtStop() {
        String out = run("join Sam", "Alex /blindmine start", "tick 10");
        // Ten ticks at one HUD per five ticks give two lines per player.
        assertEquals(2, count(out, "Alex " + HUD));
        assertEquals(2, count(out, "Sam " + HUD));
        out = run("blindmine stop", "tick 10");
        // An empty action bar is how the HUD is cleared at stop.
        assertTrue(out.contains("Sam action bar: \n"));
        assertFalse(out.contains(HUD));
    }

    @Test
    void breakingInRoundDropsTaggedItems() {
        assertEquals("world: 1x DIAMOND falls\n", run("Alex break DIAMOND_ORE"));
        run("Alex /blindmine start");
        assertEquals("world: 1x DIAMOND [???] falls\n", run("Alex break DIAMOND_ORE"));
        // a block valued at nothing keeps its normal drops
        assertEquals("world: 1x LEGACY_TORCH falls\n", run("Alex break LEGACY_TORCH"));
    }

    @Test
    void droppingInRoundSells() {
        assertEquals("world: 3x DIAMOND falls\n", run("Alex drop DIAMOND 3"));
        run("Alex /blindmine start");
        // A sale shows as the item being removed from the world, then a stone-break sound for the
        // thrower.
        assertEquals("world: 3x DIAMOND falls\nworld: 3x DIAMOND removed\nAlex sound: BLOCK_STONE_BREAK\n",
            run("Alex drop DIAMOND 3"));
        // an item valued at nothing is not sold
        assertFalse(run("Alex drop LEGACY_TORCH 1").contains("removed"));
    }

    @Test
    void progressShowsMostSoldFirst() {
        assertEquals("console: Only a player can view progress.\n", run("blindmine progress"));
        run("Alex /blindmine start");
        assertEquals("Alex chat: You haven't sold anything yet this round.\n", run("Alex /blindmine progress"));
        // STONE counts one block but sells nothing. The pearls (20) are listed before the diamond
        // (1), with their icon capped at the pearl's 16-item stack while the name keeps 20.
        String out = run("Alex break STONE", "Alex drop DIAMOND 1", "Alex drop ENDER_PEARL 20", "Alex /blindmine progress");
        assertTrue(out.contains("Alex screen: Sold So Far (1 blocks) (9 slots)\n"
            + "Alex slot 0: 16x ENDER_PEARL \"20x Ender Pearl\"\n"
            + "Alex slot 1: 1x DIAMOND \"1x Diamond\"\n"));
    }

    @Test
    void clicksInGameScreensAreCancelled() {
        assertEquals("Alex click 0: allowed\n", run("Alex click 0"));
        run("Alex /blindmine start", "Alex drop DIAMOND 1", "Alex /blindmine progress");
        assertEquals("Alex click 0: cancelled\n", run("Alex click 0"));
        // The summary opens 110 ticks after a stop, so this click lands in it.
        run("Alex /blindmine stop", "tick 110");
        assertEquals("Alex click 0: cancelled\n", run("Alex click 0"));
    }

    @Test
    void stopCountsDownRevealsAndOpensSummary() {
        assertTrue(run("blindmine stop").contains("console: Blind Mining isn't running."));
        run("Alex /blindmine threshold 1", "Alex /blindmine start", "Alex drop DIAMOND 2", "Alex drop COBBLESTONE 5");
        // The drop after stop is not sold, and 79 ticks end one short of the reveal.
        String out = run("Alex /blindmine stop", "Alex drop DIAMOND 1", "tick 79");
        assertTrue(out.contains("Locking in your total from 0 blocks broken"));
        assertFalse(out.contains("removed"));
        assertTrue(out.contains("Alex title: 3 / \nAlex sound: BLOCK_NOTE_BLOCK_HAT\nAlex title: 2 / "));
        assertTrue(run("tick 1").contains("YOU HIT THE GOAL! You win!"));
        // The summary opens 30 ticks after the reveal: there is none by tick 109 and one at tick
        // 110.
        assertFalse(run("tick 29").contains("screen"));
        out = run("tick 1");
        assertTrue(out.contains("Alex screen: Final Sale Summary ($"));
        // For the two sold materials, this checks that each summary slot's subtotal equals count
        // times worth and that subtotals never rise from one slot to the next.
        Matcher subtotals = Pattern.compile("Sold: (\\d) \\| Worth: \\$([\\d,]+) each \\| Subtotal: \\$([\\d,]+)").matcher(out);
        long last = Long.MAX_VALUE;
        for (int i = 0; i < 2; i++) {
            assertTrue(subtotals.find());
            long subtotal = Long.parseLong(subtotals.group(3).replace(",", ""));
            assertEquals(Long.parseLong(subtotals.group(1)) * Long.parseLong(subtotals.group(2).replace(",", "")), subtotal);
            assertTrue(subtotal <= last);
            last = subtotal;
        }
        // from the console: a loss, and no screen opens
        out = run("blindmine start", "Alex drop DIAMOND 1", "blindmine threshold 9223372036854775807", "blindmine stop", "tick 200");
        assertTrue(out.contains("Not enough. You lose it all."));
        assertFalse(out.contains("screen"));
        // a start during the countdown changes neither the reveal nor the new round's sales
        run("Alex /blindmine start", "Alex drop DIAMOND 1", "Alex /blindmine stop", "tick 30", "Alex /blindmine start");
        // The 30 and 80 ticks reach the old round's summary 110 ticks after its stop, so out holds
        // that summary, with the diamond in slot 0, then the new round's progress with only the
        // cobblestone.
        out = run("Alex drop COBBLESTONE 2", "tick 80", "Alex /blindmine progress");
        assertTrue(out.contains("slot 0: 1x DIAMOND \"Diamond\""));
        assertTrue(out.contains("\"2x Cobblestone\""));
    }

    @Test
    void summaryReopensLastReveal() {
        assertEquals("Alex chat: No reveal summary to show yet.\n", run("Alex /blindmine summary"));
        assertEquals("console: Only a player can view the summary.\n", run("blindmine summary"));
        run("Alex /blindmine start", "Alex drop DIAMOND 1", "blindmine stop", "tick 200");
        assertTrue(run("Alex /blindmine summary").startsWith("Alex screen: Final Sale Summary ($"));
    }

    @Test
    void thresholdShowsSetsAndRejects() {
        // Rejected values leave $2,500 in place, and a non-number gets the usage line.
        assertEquals(List.of("console: Current threshold: $1,000,000", "console: Threshold set to $2,500.",
                "console: Threshold must be a positive number.", "console: Usage: /blindmine threshold <amount>",
                "console: Current threshold: $2,500"),
            run("blindmine threshold", "blindmine threshold 2500", "blindmine threshold 0",
                "blindmine threshold lots", "blindmine threshold").lines().toList());
    }

    @Test
    void missingOrUnknownSubCommandShowsUsage() {
        assertTrue(run("blindmine").startsWith("console: Use /blindmine start"));
        assertTrue(run("Alex /blindmine dig").startsWith("Alex chat: Use /blindmine start"));
    }

    @Test
    void startingAgainMidRoundDiscardsTheTotal() {
        run("blindmine threshold 1", "blindmine start", "Alex drop DIAMOND 64", "blindmine start");
        // The second start discarded the 64 diamonds, so the reveal after 80 ticks shows $0.
        assertTrue(run("blindmine stop", "tick 80").contains("console: $0\n"));
    }
}
