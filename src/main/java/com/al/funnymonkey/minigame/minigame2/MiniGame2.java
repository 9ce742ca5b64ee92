package com.al.funnymonkey.minigame.minigame2;

import com.al.funnymonkey.minigame.MiniGame;

/**
 * The minigame of the second stage.
 */
public final class MiniGame2 extends MiniGame {

    /**
     * @param name the scene's name.
     * @param stageId the id of the stage.
     * @param tutorial whether the round teaches the game.
     */
    public MiniGame2(String name, int stageId, boolean tutorial) {
        super(name, stageId, tutorial);
    }
}
