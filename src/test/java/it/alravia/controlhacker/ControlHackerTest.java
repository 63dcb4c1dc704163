/*
 * Runs the plug-in end to end through the scripted Server. Each test gets a fresh temporary folder
 * and a Server that prints into a captured buffer, and the compiled classes in target/classes are
 * loaded and enabled in that server. Tests feed console lines through play, which empties the
 * buffer first, so the returned text holds only what those lines caused. That text is then
 * searched with assertSaid and count. Stats are read either from the live plug-in through stats()
 * or, where a test checks that they persist, back from stats.yml on disk.
 */
package it.alravia.controlhacker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.alravia.controlhacker.methods.CentredMessage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Loads the plug-in into the stand-in server as its start does, then plays what players do. */
class ControlHackerTest {

    /**
     * JUnit gives each test a new empty folder, so data files written under plugins/ControlHacker
     * in it never leak from one test to the next.
     */
    @TempDir
    File folder;
    /**
     * Everything the Server and its players print ends up here, as UTF-8 because messages carry §
     * codes.
     */
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private Server server;

    @BeforeEach
    void start() throws Exception {
        // The map is static and outlives a test, so pairs left over from an earlier test would
        // otherwise make controls.size() and the "already controlling" checks fail.
        ControlHacker.controls.clear();
        // Building the Server also makes it the one Bukkit returns, so static calls such as
        // Bukkit.getPlayer in the tests and in the plug-in reach this instance.
        server = new Server(folder, new PrintStream(output, true, "UTF-8"));
        // Enabling is what writes config.yml and stats.yml and prints the banner that
        // startsAndSavesStatsOnStop reads without any reset.
        server.getPluginManager().enablePlugin(server.getPluginManager().loadPlugin(new File("target/classes")));
    }

    /** Plays console lines and returns what they printed. */
    private String play(String... lines) {
        // Without this reset, the startup banner and earlier lines would stay in the buffer and
        // could satisfy a later assertion by accident.
        output.reset();
        for (String line : lines) {
            server.console(line);
        }
        // Decoded as UTF-8 to match the PrintStream, so that § codes compare equal to the expected
        // strings.
        return new String(output.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * Only checks containment, not order. The failure message includes the whole output so that a
     * mismatch can be read.
     */
    private static void assertSaid(String out, String... lines) {
        for (String line : lines) {
            assertTrue(out.contains(line), "missing: " + line + "\n" + out);
        }
    }

    /**
     * The text is used as a regex, so callers escape characters such as | and [. The -1 limit
     * keeps trailing empty pieces, so a match at the very end still counts: "a,b," split on ","
     * gives 3 pieces, hence 2.
     */
    private static int count(String out, String text) {
        return out.split(text, -1).length - 1;
    }

    private File dataFile(String name) {
        return new File(folder, "plugins/ControlHacker/" + name);
    }

    /**
     * This is the plug-in's in-memory stats, so a value set here is seen without a reload, and the
     * plug-in's own writes are visible before any save.
     */
    private FileConfiguration stats() {
        return ControlHacker.getInstance().getStatsConfig();
    }

    /** Admin (op) sets the three points and starts a control of Steve. */
    private String control() {
        // Admin walks to each point, which sends nothing, and stores it. The control then
        // teleports Admin to 10 64 10 with yaw 90 and Steve to 20 64 20 with yaw 180, and a
        // verdict sends both to 0 70 0.
        return play("join Admin op", "join Steve",
                "move Admin world 10 64 10 90 0", "Admin: /ch setpos controller",
                "move Admin world 20 64 20 180 0", "Admin: /ch setpos controlled",
                "move Admin world 0 70 0 0 0", "Admin: /ch setpos finish",
                "Admin: /ch control Steve");
    }

    @Test
    void startsAndSavesStatsOnStop() throws Exception {
        // output is read directly rather than through play, so it still holds what start() printed
        // while enabling.
        assertSaid(output.toString("UTF-8"), "Plugin §aControlHacker§f enabled!", "Author: §aAlravia", "Version: §a1.0");
        assertTrue(dataFile("config.yml").isFile());
        assertTrue(dataFile("stats.yml").isFile());
        stats().set("users.Steve.total", 3);
        // Disabling must save stats. Reading the file into a fresh YamlConfiguration proves the
        // value reached disk and is not only held in memory.
        server.getPluginManager().disablePlugins();
        FileConfiguration saved = new YamlConfiguration();
        saved.load(dataFile("stats.yml"));
        assertEquals(3, saved.getInt("users.Steve.total"));
    }

    @Test
    void showsHelpAndRefusesPlayersWithoutPermission() {
        String out = play("join Admin op", "join Steve", "Admin: /ch", "Admin: /ch nothing", "Steve: /ch about");
        // Both the bare /ch and the unknown subcommand print the help once each. Steve lacks
        // permission, so he adds only the refusal and no third listing.
        assertEquals(2, count(out, "/CH control <player>"));
        // A subcommand that did its work sends no usage line.
        assertFalse(out.contains("Admin << /ch help"), out);
        assertSaid(out, "Steve << §cYou do not have permission to do that.");
    }

    @Test
    void aboutShowsPluginYml() {
        assertSaid(play("join Admin op", "Admin: /ch about"), "Author: §cAlravia", "Version: §c1.0", "Site: §chttps://alravia.it");
    }

    @Test
    void reloadReadsTheEditedConfig() throws Exception {
        // This records the stock message before config.yml is edited.
        assertSaid(play("join Admin op", "Admin: /ch finish Ghost"), "§cis not online.");
        File config = dataFile("config.yml");
        Files.write(config.toPath(), new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8)
                .replace("is not online.", "has gone.").getBytes(StandardCharsets.UTF_8));
        // The file has changed, but the plug-in still answers from the configuration it loaded at
        // start.
        assertSaid(play("Admin: /ch finish Ghost"), "§cis not online.");
        // Only after /ch reload does the edited text appear.
        String after = play("Admin: /ch reload", "Admin: /ch finish Ghost");
        assertSaid(after, "§aConfiguration reloaded.", "§chas gone.");
    }

    @Test
    void setposStoresEachPointOnDisk() throws Exception {
        play("join Admin op");
        String[] points = {"controller", "controlled", "finish"};
        for (int i = 0; i < points.length; i++) {
            // The x value runs 1.5, 2.5 and 3.5 over the three passes. The move creates the world
            // "nether" on first use.
            play("move Admin nether " + (i + 1.5) + " 65 -3 45 10", "Admin: /ch setpos " + points[i]);
            FileConfiguration saved = new YamlConfiguration();
            // The file is read back after each setpos, so every point must be saved immediately
            // rather than only when the plug-in stops.
            saved.load(dataFile("stats.yml"));
            assertEquals(i + 1.5, saved.getDouble("location." + points[i] + ".x"));
            assertEquals(65, saved.getDouble("location." + points[i] + ".y"));
            assertEquals(-3, saved.getDouble("location." + points[i] + ".z"));
            assertEquals("nether", saved.getString("location." + points[i] + ".world"));
            assertEquals(45, saved.getDouble("location." + points[i] + ".yaw"));
            assertEquals(10, saved.getDouble("location." + points[i] + ".pitch"));
        }
    }

    @Test
    void controlTeleportsPairsAndRemindsUntilTheEnd() {
        String out = control();
        // The teleport lines follow Location.toString: world, x, y, z, yaw, pitch.
        assertSaid(out, "Admin teleported to world 10.0 64.0 10.0 90.0 0.0", "Steve teleported to world 20.0 64.0 20.0 180.0 0.0",
                "Steve hears BLOCK_NOTE_PLING", "check by §cAdmin§f.", "Admin << §aYou are now controlling §fSteve§a.");
        // The map is keyed by controller and holds the player being checked.
        assertEquals(Bukkit.getPlayer("Steve"), ControlHacker.controls.get(Bukkit.getPlayer("Admin")));
        out = play("tick 31");
        // After 31 ticks Steve must have had exactly two titles and two action-bar reminders. The
        // | is escaped because count takes a regex.
        assertEquals(2, count(out, "Steve title §c§lCONTROL \\| subtitle §fRead the chat"));
        assertEquals(2, count(out, "Steve ACTION_BAR §cYou are being checked"));
        // Slot 11 is the Innocent button, so this ends the control.
        play("Admin: /ch finish Steve", "click Admin 11");
        // After the control ends, 60 more ticks print nothing about Steve, so the reminders must
        // have stopped with it.
        assertFalse(play("tick 60").contains("Steve"));
    }

    @Test
    void finishOpensTheVerdictMenu() {
        control();
        String out = play("Admin: /ch finish Steve");
        // Three wool buttons sit at slots 11, 13 and 15, and only the Cheating one glows.
        assertSaid(out, "Admin opens inventory §8Verdict", "  11: WOOL:5 x1 '§aInnocent' [§7No cheats were found.]\n",
                "  13: WOOL:4 x1 '§eAdmitted'", "  15: WOOL:14 x1 '§cCheating' [§7Cheats were found.] glow\n");
        // The 24 black panes plus the three buttons fill a 27-slot menu.
        assertEquals(24, count(out, ": STAINED_GLASS_PANE:15 x1 ' ' \\[\\]\n"));
    }

    @Test
    void verdictsPunishCountAndEndThePair() {
        control();
        play("Admin: /ch finish Steve");
        // A click on a filler pane prints nothing and leaves the pair in place.
        assertEquals("", play("click Admin 0"));
        assertEquals(1, ControlHacker.controls.size());

        String out = play("click Admin 11");
        // An innocent verdict sends both players to the finish point and tells each of them.
        assertSaid(out, "§fYou were found innocent by §aAdmin§f.", "Admin << §aControl of §fSteve §afinished.",
                "Admin teleported to world 0.0 70.0 0.0", "Steve teleported to world 0.0 70.0 0.0");
        assertEquals(1, stats().getInt("users.Steve.innocent"));
        assertTrue(ControlHacker.controls.isEmpty());

        play("Admin: /ch control Steve", "Admin: /ch finish Steve");
        // Admitted and Cheating each make the controller run a punishment command.
        assertSaid(play("click Admin 13"), "Admin runs /tempban Steve 7d Admitted cheating");
        play("Admin: /ch control Steve", "Admin: /ch finish Steve");
        assertSaid(play("click Admin 15"), "Admin runs /ban Steve Cheating");
        // Three verdicts raise Admin's staff count to 3, but Steve's total only reaches 2. The
        // innocent verdict is counted under innocent and does not add to total.
        assertEquals(2, stats().getInt("users.Steve.total"));
        assertEquals(1, stats().getInt("users.Steve.admitted"));
        assertEquals(1, stats().getInt("users.Steve.cheating"));
        assertEquals(3, stats().getInt("users.Admin.staff"));
        assertTrue(ControlHacker.controls.isEmpty());
    }

    @Test
    void clearRemovesHistory() {
        // The history is set in memory before anyone joins. The second clear then finds nothing
        // and reports it.
        stats().set("users.Steve.total", 2);
        String out = play("join Admin op", "Admin: /ch clear Steve", "Admin: /ch clear Steve");
        assertSaid(out, "Admin << §aHistory of §fSteve §acleared.", "Admin << §fSteve §chas no history.");
        // The whole users.Steve section is removed, not just zeroed.
        assertFalse(stats().isSet("users.Steve"));
    }

    @Test
    void thePairChatsPrivately() {
        control();
        // Alex joins after the pair was formed. The pair's lines carry their prefixes and reach
        // only the two of them, while Alex's line takes the plain chat format.
        String out = play("join Alex", "Admin: hi", "Steve: hello", "Alex: anyone?");
        assertSaid(out, "Admin << §c[Staff] Admin§7: §fhi", "Steve << §c[Staff] Admin§7: §fhi",
                "Admin << §e[Checked] Steve§7: §fhello", "Steve << §e[Checked] Steve§7: §fhello", "Alex << <Alex> anyone?");
        // One "Alex << " line and one "anyone" mean Alex received only his own message and neither
        // member of the pair received it.
        assertEquals(1, count(out, "Alex << "));
        assertEquals(1, count(out, "anyone"));
    }

    @Test
    void theCheckedPlayersCommandsAreFiltered() {
        control();
        String blocked = "Steve << §cYou cannot use that command during a control.";
        // By default /spawn is refused for Steve, while /MSG passes despite its capitals. Admin's
        // commands are not filtered at all.
        String out = play("Steve: /spawn", "Steve: /MSG Admin hi", "Admin: /spawn");
        assertSaid(out, blocked, "Steve runs /MSG Admin hi", "Admin runs /spawn");
        assertFalse(out.contains("Steve runs /spawn"));
        // The live configuration is switched to blacklist mode with no reload. /spawn now passes
        // and /msg is refused.
        ControlHacker.getInstance().getConfig().set("controls.command-whitelist.as-blacklist", true);
        out = play("Steve: /spawn", "Steve: /msg Admin hi");
        assertSaid(out, "Steve runs /spawn", blocked);
        assertFalse(out.contains("Steve runs /msg"));
    }

    @Test
    void quittingMidCheckIsPunished() {
        control();
        // The existing total of 1 makes this logout the second offence, so the total becomes 2.
        stats().set("users.Steve.total", 1);
        assertSaid(play("quit Steve"), "Admin runs /ban Steve Logged out during a control", "Admin << §aControl of §fSteve §afinished.");
        assertEquals(2, stats().getInt("users.Steve.total"));
        assertEquals(1, stats().getInt("users.Steve.logout"));
        assertEquals(1, stats().getInt("users.Admin.staff"));
        assertTrue(ControlHacker.controls.isEmpty());
        // No logout.3 is configured, so the third offence takes logout.other.
        play("join Steve", "Admin: /ch control Steve");
        assertSaid(play("quit Steve"), "Admin runs /ban Steve Logged out during a control");
        assertEquals(3, stats().getInt("users.Steve.total"));
        assertTrue(ControlHacker.controls.isEmpty());
    }

    @Test
    void tabCompletesSubcommandsAndPoints() {
        // The trailing space asks for the next argument. The unfinished word in /ch set yields an
        // empty list rather than setpos.
        String out = play("join Admin op", "tab Admin: /ch ", "tab Admin: /ch setpos ", "tab Admin: /ch set");
        assertSaid(out, "Admin completions [help, about, reload, control, finish, setpos, clear]",
                "Admin completions [controller, controlled, finish]", "Admin completions []");
    }

    @Test
    void controlAndFinishRefuseWrongTargets() {
        // The lowercase admin resolves to Admin himself because names are looked up ignoring case.
        // The finish comes before any control. Then Steve is taken once, and both a second control
        // by Admin and Alex's attempt on Steve are refused.
        String out = play("join Admin op", "join Alex op", "join Steve", "Admin: /ch control Ghost", "Admin: /ch control admin",
                "Admin: /ch finish Steve", "Admin: /ch control Steve", "Admin: /ch control Alex", "Alex: /ch control Steve");
        assertSaid(out, "Admin << §cPlayer §fGhost §cis not online.", "Admin << §cYou cannot control yourself.",
                "Admin << §cThat player is not being controlled.", "Admin << §cYou are already controlling a player.",
                "Alex << §cThat player is already being controlled.");
        // Only the one successful control teleports Steve.
        assertEquals(1, count(out, "Steve teleported"));
        assertFalse(out.contains("opens inventory"));
        assertEquals(1, ControlHacker.controls.size());
    }

    @Test
    void centredLinesStandInTheMiddleOfTheChatBox() {
        play("join Admin op");
        String text = "Hello World Hello World";
        String[] lines = {text, "§c" + text, "§l" + text, "§lHello World§r Hello World"};
        // Glyphs and the pixel after each: 114 px plain, 137 bold, 125 with the first half bold.
        int[] spaces = {25, 25, 22, 23};
        // Padding counts 4-pixel spaces up from half the width to 154. At 114 px: (154 − 57) / 4
        // rounds up to 25. At 137 px: (154 − 68) / 4 rounds up to 22. At 125 px: (154 − 62) / 4
        // gives 23.
        for (int i = 0; i < lines.length; i++) {
            output.reset();
            CentredMessage.sendCenteredMessage(Bukkit.getPlayer("Admin"), lines[i]);
            String sent = new String(output.toByteArray(), StandardCharsets.UTF_8);
            // The sent line must be exactly the padding followed by the untouched original text.
            assertEquals("Admin << " + repeat(spaces[i]) + lines[i] + System.lineSeparator(), sent);
        }
    }

    private static String repeat(int spaces) {
        // Builds a string of the given number of spaces by replacing the NUL characters of a new
        // array.
        return new String(new char[spaces]).replace('\0', ' ');
    }
}
