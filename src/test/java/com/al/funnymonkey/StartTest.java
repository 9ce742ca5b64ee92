/*
 * Drives the whole MIDlet in MicroEmulator through the MIDletCase helpers, which start it with a
 * storage kind, wait on scene states, press keys and read screen text or menu items. The tests
 * cover the opening sequence and its first paints, options kept in file storage across a restart,
 * and exit, which must release the MIDlet context and stop the timer thread.
 */
package com.al.funnymonkey;

import static org.junit.Assert.*;

import com.al.bpgamedev.BaseMIDlet;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Start, options and exit, through the MIDlet in MicroEmulator.
 */
public class StartTest extends MIDletCase {

    @Test
    public void startShowsLoadingScreenOpeningAndMenu() throws Exception {
        start("memory");
        // Loading must reach state 4 before the Introduction is expected to run.
        until(() -> "4".equals(state("Loading")));
        waitRunning("Introduction");
        assertTrue(text().startsWith("The monkey is hungry!"));
        // The first paint of a new screen is wiped from the left; later ones show the text box.
        Image screen = Image.createImage(240, 320);
        // left[0] keeps the pixel from the first paint, while every later paint overwrites
        // left[1], so it ends up holding the last one.
        int[] left = new int[2];
        for (int paint = 0; paint < 8; paint++) {
            display().paint(screen.getGraphics());
            // The column sits 3 pixels inside the left edge of a box dialogWidth + 16 wide,
            // centred on the 240-pixel screen at mid-height 160; with dialogWidth 200, x is 15.
            screen.getRGB(left, paint == 0 ? 0 : 1, 1, (240 - FunnyMonkeyCanvas.dialogWidth - 16) / 2 + 3, 160, 1, 1);
        }
        // The first paint still shows black at that pixel, and later ones show the box colour.
        assertArrayEquals(new int[]{0xFF000000, 0xFF603000}, left);
        key("Introduction", FIRE);
        waitRunning("Main Menu");
        // Leaving the Introduction releases its scene, so its state reads null.
        assertNull(state("Introduction"));
        assertEquals("New game", menuItem(0));
    }

    @Test
    public void optionsStartOnAndAreKeptAcrossStarts() throws Exception {
        // File storage lets the options survive the restart below.
        start("file");
        key("Introduction", FIRE);
        waitRunning("Main Menu");
        assertTrue(FunnyMonkeyCanvas.soundEnabled && FunnyMonkeyCanvas.vibrationEnabled);
        assertEquals(FunnyMonkeyCanvas.defaultDifficulty, FunnyMonkeyCanvas.getDifficulty());
        // Selects menu items 1, 2 and 3 in turn, which turns sound and vibration off and moves the
        // difficulty to 2.
        for (int item = 1; item <= 3; item++) {
            key("Main Menu", DOWN);
            key("Main Menu", FIRE);
        }
        until(() -> FunnyMonkeyCanvas.getDifficulty() == 2);
        assertEquals("Sound: Off", menuItem(1));
        // Restarting reads the options back from file storage.
        restart("file");
        assertFalse(FunnyMonkeyCanvas.soundEnabled || FunnyMonkeyCanvas.vibrationEnabled);
        assertEquals(2, FunnyMonkeyCanvas.getDifficulty());
    }

    @Test
    public void exitEndsTheMIDlet() throws Exception {
        start("memory");
        key("Introduction", FIRE);
        // UP from item 0 wraps to index 6, the entry whose selection ends the MIDlet.
        key("Main Menu", UP);
        until(() -> FunnyMonkeyCanvas.selectedIndex == 6);
        key("Main Menu", FIRE);
        until(() -> MIDletBridge.getMIDletContext((MIDlet) game.getApp()) == null);
        // The private timer is read by reflection; a null thread shows it has stopped.
        Object timer = field(game.getApp(), BaseMIDlet.class, "timer");
        assertNull(field(timer, timer.getClass(), "thread"));
        game = null;
    }
}
