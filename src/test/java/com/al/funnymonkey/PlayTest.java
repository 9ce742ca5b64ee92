/*
 * Plays the stages in the emulator, with every banana dropped at the left edge so the monkey can
 * catch it. play walks one stage from the map through its introduction and minigame, and
 * currentStage reads the map's current stage. The tests follow a full run, a replay of an earlier
 * stage, a pause under the main menu and a resume after restarting on a file store.
 */
package com.al.funnymonkey;

import static org.junit.Assert.*;

import com.al.funnymonkey.minigame.MiniGame;
import com.al.funnymonkey.util.Storage;

import java.util.Random;

import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.game.Sprite;

import org.junit.Before;
import org.junit.Test;

/**
 * Playing through the stages, replaying one, pausing and resuming after a restart.
 */
public class PlayTest extends MIDletCase {

    /** Every banana falls at the left edge. */
    @Before
    public void dropBananasLeft() {
        // With x always 0, each banana falls at the left edge of the screen.
        FunnyMonkeyCanvas.random = new Random() {
            public int nextInt(int bound) {
                return 0;
            }
        };
    }

    /** Plays a stage from its map: the monkey goes left and catches all five bananas. */
    void play(int stage) throws Exception {
        key("Stage Map", FIRE);
        waitRunning("Introduction");
        assertEquals(FunnyMonkeyCanvas.gameNames[stage], text());
        key("Introduction", FIRE);
        for (int i = 0; i < 5; i++) {
            // Each press waits until the minigame is running and moves the monkey left by one
            // step, stopping at zero.
            key("MiniGame" + stage, LEFT);
        }
        // The minigame leaves the scene table once its five bananas have fallen.
        until(() -> state("MiniGame" + stage) == null);
    }

    int currentStage() throws Exception {
        waitRunning("Stage Map");
        // current is a position in stageIds counted from zero, so one is added to give the stage
        // number.
        return (Integer) field(scene("Stage Map"), StageMapScene.class, "current") + 1;
    }

    @Test
    public void newGamePlaysTheFourStagesInOrder() throws Exception {
        start("memory");
        newGame();
        for (int stage = 1; stage <= 4; stage++) {
            assertEquals(stage, currentStage());
            play(stage);
            // The start of the stage triple that runs next is stored as the resume point.
            assertEquals(stage * 3, Storage.getInstance().getInt("currentGameFlowIndex"));
            // Five caught bananas give five points a stage, so the total after stage n is 5n.
            assertEquals(stage * 5, game.getScore());
        }
        waitRunning("Introduction");
        assertTrue(text().startsWith("Well done!"));
        key("Introduction", FIRE);
        until(() -> current() instanceof TextBox);
        assertEquals(0, game.getScore());
        // Four stages of five points make 20; the running score is then reset to 0.
        assertEquals(20, game.getFinalScore());
    }

    @Test
    public void anEarlierStageIsPlayedAgainAndTheLaterMapComesBack() throws Exception {
        start("memory");
        newGame();
        play(1);
        assertEquals(2, currentStage());
        // LEFT puts the monkey on stage 1, an earlier stage, so FIRE replays it instead of going
        // on.
        key("Stage Map", LEFT);
        play(1);
        assertEquals(2, currentStage());
        assertFalse(FunnyMonkeyCanvas.inSubFlow);
        // The replay adds its five points to the five from the first play.
        assertEquals(10, game.getScore());
        // Back from the replay the monkey stands on stage 1, so one RIGHT reaches the current
        // stage 2.
        key("Stage Map", RIGHT);
        play(2);
        assertEquals(3, currentStage());
    }

    @Test
    public void pauseShowsTheMenuOverTheMinigameAndContinueResumesIt() throws Exception {
        start("memory");
        newGame();
        key("Stage Map", FIRE);
        key("Introduction", FIRE);
        key("MiniGame1", SOFT_LEFT);
        waitRunning("Main Menu");
        assertEquals("Continue", menuItem(0));
        // State 5 marks the minigame as paused under the menu, while 4 means running.
        assertEquals("5", state("MiniGame1"));
        Sprite banana = (Sprite) field(scene("MiniGame1"), MiniGame.class, "banana");
        int y = banana.getY();
        Thread.sleep(200);
        // The banana stays still while paused, so the minigame is not being updated.
        assertEquals(y, banana.getY());
        key("Main Menu", FIRE);
        until(() -> banana.getY() > y);
        assertNull(state("Main Menu"));
        assertFalse(game.isDialogOpen());
    }

    @Test
    public void continueAfterARestartOpensTheNextStage() throws Exception {
        start("file");
        newGame();
        play(1);
        play(2);
        assertEquals(3, currentStage());
        restart("file");
        key("Introduction", FIRE);
        waitRunning("Main Menu");
        assertEquals("Continue", menuItem(0));
        key("Main Menu", FIRE);
        assertEquals(3, currentStage());
        assertEquals(10, game.getScore());
    }
}
