/*
 * Runs the mod end to end through the console host. Each test deletes config/elotiers.json, starts
 * a fresh host and types lines into it. It then checks the chat and action-bar output captured
 * from standard output, and the ELO, kills and deaths saved in the JSON file. Helpers read saved
 * values, pull the trailing number from a stats line, and measure the ELO change caused by a batch
 * of lines. Gains and losses are checked against ranges, not exact values.
 */
package evtetro.elotiers;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import host.ConsoleClient;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_310;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Drives the mod through the console client in stubs/, in a game folder under target/. */
class RankedClientModTest {
    /**
     * Relative to the working directory, which the stub loader treats as the game folder, so this
     * is where the mod's config directory lies.
     */
    private static final Path FILE = Path.of("config", "elotiers.json");
    /**
     * Kept so that restoreOut can put back the real standard output after each test.
     */
    private static final PrintStream STDOUT = System.out;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private ConsoleClient console;

    @BeforeEach
    void start() throws Exception {
        // Deleting the file first makes each test start from the defaults the mod writes when no
        // file exists.
        Files.deleteIfExists(FILE);
        // Everything the stub player and the host print goes into out, which run resets and reads.
        System.setOut(new PrintStream(out, true, UTF_8));
        console = new ConsoleClient("Steve");
    }

    @AfterEach
    void restoreOut() {
        System.setOut(STDOUT);
    }

    /**
     * Overwrites the saved file and starts a new host, so the mod loads the given text; the
     * ConsoleClient constructor clears the previous host's listeners.
     */
    private void restartWith(String json) throws Exception {
        Files.writeString(FILE, json);
        console = new ConsoleClient("Steve");
    }

    private List<String> run(String... lines) throws Exception {
        out.reset();
        for (String line : lines) console.run(line);
        // Only output from these lines is returned, because out was reset first; lines() gives one
        // entry per printed message.
        return out.toString(UTF_8).lines().collect(Collectors.toList());
    }

    private static int saved(String key) throws Exception {
        return JsonParser.parseString(Files.readString(FILE)).getAsJsonObject().get(key).getAsInt();
    }

    private static int stat(List<String> lines, String label) {
        String line = lines.stream().filter(l -> l.contains(label)).findFirst().orElseThrow();
        // Keeps the digits at the end of the first matching line: "[chat] §f ELO: §a1000" gives
        // 1000. A line without trailing digits is left whole and parseInt throws.
        return Integer.parseInt(line.replaceAll(".*?(\\d+)$", "$1"));
    }

    private static void assertBetween(int low, int high, int value) {
        assertTrue(value >= low && value <= high, value + " not in " + low + ".." + high);
    }

    /** ELO gained (or, negative, lost) by the kill or death message, with what came before it. */
    private int change(String... lines) throws Exception {
        // Read from the file, so this needs the mod to have saved already; each host start writes
        // the file.
        int before = saved("elo");
        run(lines);
        return saved("elo") - before;
    }

    private static int elotiers() {
        // A fresh dispatcher, filled by the mod's registration listeners, lets the test read the
        // command's return value, which the host discards.
        CommandDispatcher<Object> dispatcher = new CommandDispatcher<>();
        ClientCommandRegistrationCallback.EVENT.listeners().forEach(l -> l.register(dispatcher, null));
        return dispatcher.execute("elotiers", null);
    }

    @Test
    void startWritesDefaultsAndLoadsWhatWasSaved() throws Exception {
        // The start alone, before any line is run, has written the defaults.
        assertEquals(List.of(1000, 0, 0), List.of(saved("elo"), saved("kills"), saved("deaths")));
        run("join", "chat Bob was slain by Steve");
        int elo = saved("elo");
        // A new host started without deleting the file loads the saved ELO and the one kill.
        console = new ConsoleClient("Steve");
        List<String> stats = run("join", "/elotiers");
        assertEquals(List.of(elo, 1), List.of(stat(stats, "ELO:"), stat(stats, "Kills:")));
        // An empty file is replaced by the defaults.
        restartWith("");
        assertEquals(1000, saved("elo"));
        // Unparsable JSON gives 1000 in memory while the file is left as written.
        restartWith("{\"elo\": 1500,");
        assertEquals(1000, stat(run("join", "/elotiers"), "ELO:"));
        assertEquals("{\"elo\": 1500,", Files.readString(FILE));
    }

    @Test
    void statsCommandOnListedAndOtherServers() throws Exception {
        // With no player joined, the command returns 0 and prints nothing.
        assertEquals(0, elotiers());
        assertEquals(List.of(), run("/elotiers"));
        run("join eu.catpvp.xyz:25565");
        assertEquals(1, elotiers());
        List<String> stats = run("/elotiers");
        // A new player at 1000 is shown as GOLD; entries before index 3 are not checked.
        assertEquals(List.of("[chat] §f Player: §bSteve", "[chat] §f Rank: §e§lGOLD", "[chat] §f ELO: §a1000"), stats.subList(3, 6));
        assertEquals(List.of(0, 0), List.of(stat(stats, "Kills:"), stat(stats, "Deaths:")));
        assertTrue(stats.get(6).startsWith("[chat] §f Current Streak: §d"));
        // An address not on the mod's list disables the command: it returns 0 and prints only the
        // notice.
        run("join play.example.org");
        assertEquals(0, elotiers());
        assertEquals(List.of("[chat] §cEloTiers is disabled on this server."), run("/elotiers"));
    }

    @Test
    void killAddsEloStreakAndShowsFrames() throws Exception {
        // The streak before the kill is read rather than assumed, and the kill must raise it by
        // one.
        int streak = stat(run("join eu.catpvp.xyz:25565", "/elotiers"), "Streak:");
        List<String> frames = run("chat Bob was slain by Steve");
        int elo = saved("elo");
        assertBetween(1005, 1007, elo);
        assertEquals(1, saved("kills"));
        // One kill prints 11 action-bar frames, each led by the gain; the last shows the tier, the
        // ELO and GOLD's 1500 threshold.
        assertEquals(11, frames.size());
        assertTrue(frames.stream().allMatch(f -> f.startsWith("[action bar] §a+" + (elo - 1000) + " §8| ")));
        assertTrue(frames.get(10).contains("§e§lGOLD §8[") && frames.get(10).contains("§f" + elo + "§7/§f1500"));
        assertEquals(streak + 1, stat(run("/elotiers"), "Streak:"));
    }

    @Test
    void deathLowersEloResetsStreakAndStopsAtZero() throws Exception {
        run("join", "chat Bob was slain by Steve");
        // A death after one kill costs 6 to 9, counts a death and resets the streak to 0.
        assertBetween(-9, -6, change("chat Steve was slain by Bob"));
        assertEquals(1, saved("deaths"));
        assertEquals(0, stat(run("/elotiers"), "Streak:"));
        // Starting from 3, a death takes only 3, because ELO stops at 0.
        restartWith("{\"elo\":3}");
        assertEquals(-3, change("join", "chat Steve died"));
    }

    @Test
    void combosAddToGainsAndLosses() throws Exception {
        run("join");
        // Four attacks before a kill add about 4 to the plain 5 to 7. The next kill, with no
        // attacks between, is back to the plain range, so a kill uses up the combo.
        assertBetween(9, 11, change("attack", "attack", "attack", "attack", "chat Bob was slain by Steve"));
        assertBetween(5, 7, change("chat Bob was slain by Steve"));
        // Four hits taken before a death make the loss larger than the -9 to -6 of a plain death.
        assertBetween(-13, -10, change("hurt", "hurt", "hurt", "hurt", "chat Steve was shot by Bob"));
        // Attacks reported with a world whose method_8608 is false add nothing, and neither do
        // attacks on a non-player, so the kill after them gains only the plain amount.
        class_1657 player = class_310.method_1551().field_1724;
        for (int i = 0; i < 4; i++) {
            AttackEntityCallback.EVENT.listeners().forEach(l -> l.interact(player, new class_1937(false), null, new class_1657("Bob"), null));
        }
        assertBetween(5, 7, change("attack mob", "attack mob", "attack mob", "attack mob", "chat Bob was slain by Steve"));
        // Joining between the attacks and the kill drops the combo.
        assertBetween(5, 7, change("attack", "attack", "attack", "attack", "join", "chat Bob was slain by Steve"));
    }

    @Test
    void onlyListedServersAndSingleplayerCount() throws Exception {
        // A join without an address is singleplayer, which counts; "was shot by" is read as a kill
        // too.
        assertBetween(5, 7, change("join", "chat Bob was shot by Steve"));
        // On an unlisted server, neither message prints anything or changes the counts.
        List<String> shown = run("join play.example.org", "chat Bob was slain by Steve", "chat Steve was slain by Bob");
        assertEquals(List.of(), shown);
        assertEquals(List.of(1, 0), List.of(saved("kills"), saved("deaths")));
    }

    @Test
    void gainsHalveFrom2500AndKillPhraseWins() throws Exception {
        // At 2600 a kill gains 2 or 3, about half of the usual 5 to 7.
        restartWith("{\"elo\":2600}");
        // The message names Steve as both victim and killer; it counts as a kill, not a death.
        assertBetween(2, 3, change("join", "chat Steve was shot by Bob, then Bob was killed by Steve"));
        assertEquals(List.of(1, 0), List.of(saved("kills"), saved("deaths")));
    }
}
