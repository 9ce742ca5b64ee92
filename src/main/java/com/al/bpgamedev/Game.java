package com.al.bpgamedev;

/**
 * What the application and its timer drive, one frame at a time.
 */
public interface Game {

    /**
     * Runs one frame: updates the game, then paints it.
     */
    void step();
}
