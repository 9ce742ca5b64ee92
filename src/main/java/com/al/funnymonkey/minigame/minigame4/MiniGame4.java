package com.al.funnymonkey.minigame.minigame4;

import com.al.funnymonkey.minigame.MiniGame;

/**
 * The minigame of the fourth stage.
 */
public final class MiniGame4 extends MiniGame {

    /**
     * @param name the scene's name.
     * @param stageId the id of the stage.
     * @param tutorial whether the round teaches the game.
     */
    public MiniGame4(String name, int stageId, boolean tutorial) {
        super(name, stageId, tutorial);
    }
}
