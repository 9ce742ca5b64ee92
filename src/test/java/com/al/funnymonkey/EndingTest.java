/*
 * Plays the game's ending in the emulator and checks the high-score entry, the leaderboard it
 * changes and the table and about screens. finishWith jumps the flow straight to the closing
 * introduction with a chosen score; a score that ranks opens the phone's nickname entry, while one
 * that ranks nowhere opens the ScoreAbout scene at once. Ranking and insertion are also checked
 * directly against a leaderboard of five rows.
 */
package com.al.funnymonkey;

import static org.junit.Assert.*;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;

/**
 * The ending with its nickname entry, the high-score table and the about screen.
 */
public class EndingTest extends MIDletCase {

    /** From the main menu, goes on to the closing introduction with a score, as after stage 4. */
    void finishWith(int score) throws Exception {
        key("Introduction", FIRE);
        waitRunning("Main Menu");
        game.setScore(score);
        // Flow index 12 lies past the four stage triples, so the next step out of the menu is the
        // closing introduction.
        game.setFlowIndex(12);
        key("Main Menu", FIRE);
        key("Introduction", FIRE);
    }

    void ok(TextBox entry) throws Exception {
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        // The OK command is the only one the nickname editor adds, so the first command of the box
        // is pressed through the display, as a soft key would.
        display().commandAction((Command) ((Vector<?>) commands.invoke(entry)).elementAt(0), entry);
    }

    @Test
    public void aHighScoreIsEnteredAndKeptAcrossStarts() throws Exception {
        start("file");
        finishWith(15);
        until(() -> current() instanceof TextBox);
        TextBox entry = (TextBox) current();
        assertEquals("New high score!", entry.getTitle());
        ok(entry);
        Thread.sleep(100);
        // An empty name leaves the same text box on screen.
        assertSame(entry, current());
        entry.setString("Ann");
        ok(entry);
        waitRunning("ScoreAbout");
        assertSame(game, current());
        assertEquals(0, ScoreAboutScene.selection);
        assertArrayEquals(new String[]{"Ann", "15"}, FunnyMonkeyCanvas.leaderboard[0]);
        // A file store outlives the restart, so the new leaderboard is read back from what the
        // editor committed.
        restart("file");
        assertEquals("Ann", FunnyMonkeyCanvas.leaderboard[0][0]);
        assertEquals("James", FunnyMonkeyCanvas.leaderboard[1][0]);
    }

    @Test
    public void aScoreBeatingNoRowOpensTheTableDirectly() throws Exception {
        start("memory");
        finishWith(0);
        waitRunning("ScoreAbout");
        assertEquals(-1, ScoreAboutScene.selection);
        assertEquals("James", FunnyMonkeyCanvas.leaderboard[0][0]);
    }

    @Test
    public void highScoresAndAboutOpenFromTheMenuAndGoBack() throws Exception {
        start("memory");
        key("Introduction", FIRE);
        for (int item = 0; item < 4; item++) {
            key("Main Menu", DOWN);
        }
        for (int mode = 0; mode < 2; mode++) {
            key("Main Menu", FIRE);
            waitRunning("ScoreAbout");
            assertEquals(mode, field(scene("ScoreAbout"), ScoreAboutScene.class, "mode"));
            assertEquals(mode == 1, text() != null && text().startsWith("Funny Monkey 1.0"));
            key("ScoreAbout", SOFT_LEFT);
            key("Main Menu", DOWN);
            assertNull(text());
        }
    }

    @Test
    public void rankAndInsertionPutATieBelowTheRowsItTies() throws Exception {
        start("memory");
        String[][] rows = {{"A", "50"}, {"B", "30"}, {"C", "0"}, {"D", "0"}, {"E", "0"}};
        FunnyMonkeyCanvas.leaderboard = rows;
        // 30 ties B, so it ranks below B at index 2; 0 ties only zero rows and ranks nowhere,
        // giving -1.
        assertEquals(2, game.findScorePosition(30));
        assertEquals(-1, game.findScorePosition(0));
        game.insertLeaderboardEntry(new String[]{"T", "30"});
        // T lands below B, the rows under it move down one, and E falls off the end.
        assertArrayEquals(new String[][]{{"A", "50"}, {"B", "30"}, {"T", "30"}, {"C", "0"}, {"D", "0"}}, rows);
    }
}
