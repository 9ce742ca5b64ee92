/*
 * Checks small rules the start depends on, each test standing alone: how FlowItem decodes packed
 * and single fields, how line markers become newlines, what Storage returns for absent keys, and
 * how the Loading and Introduction scene states change over six steps of a fresh canvas.
 */
package com.al.funnymonkey;

import static org.junit.Assert.*;

import com.al.bpgamedev.util.FlowItem;
import com.al.funnymonkey.util.Storage;

import org.junit.Test;

/**
 * The rules the start rests on: flow items, line markers, missing saved values and the scene
 * states the loading screen keys on.
 */
public class RulesTest extends MIDletCase {

    @Test
    public void flowItemsReadTheirPackedFieldsInOrderOrOneUnpackedField() {
        FlowItem item = new FlowItem(2, "MiniGame", FlowItem.packData(new byte[][]{"3".getBytes(), FlowItem.toBytes(true)}), null);
        assertEquals(3, item.getIntData());
        assertTrue(item.getBooleanData());
        // reset rewinds the read position, so the first packed field, 3, is read again.
        item.reset();
        assertEquals(3, item.getIntData());
        // Unpacked data is read whole as one field, so "1" gives 1.
        FlowItem raw = new FlowItem(2, "ScoreAbout", "1".getBytes(), null);
        assertEquals(1, raw.getIntData());
    }

    @Test
    public void lineMarkersBecomeLineBreaks() {
        FunnyMonkeyCanvas.lineMarker = "##";
        // Each "##" becomes one newline, so "####" between b and c leaves an empty line.
        assertEquals("a\nb\n\nc", FunnyMonkeyCanvas.replaceLineMarkers("a##b####c"));
    }

    @Test
    public void theLoadingScreenRunsWhileAnotherSceneLoadsAndIsReleasedOnceItHasLoaded() throws Exception {
        start("memory");
        // Absent keys give Integer.MIN_VALUE for ints and null for strings instead of failing.
        assertEquals(Integer.MIN_VALUE, Storage.getInstance().getInt("no such key"));
        assertNull(Storage.getInstance().getString("no such key"));
        ((FunnyMonkeyMIDlet) game.getApp()).pauseApp();
        game = new FunnyMonkeyCanvas(game.getApp());
        StringBuffer states = new StringBuffer();
        for (int frame = 0; frame < 6; frame++) {
            game.step();
            states.append(' ').append(state("Loading")).append(state("Introduction"));
            Thread.sleep(100);
        }
        // Read as pairs, Loading counts 1 to 4 and then 0, while Introduction stays at 1 until
        // Loading reaches 4 and then goes 2, 3, 4.
        assertEquals(" 11 21 31 42 03 04", states.toString());
    }
}
