package com.al.funnymonkey.minigame.minigame1;

import com.al.funnymonkey.minigame.MiniGame;

/**
 * The minigame of the first stage.
 */
public final class MiniGame1 extends MiniGame {

    /**
     * @param name the scene's name.
     * @param stageId the id of the stage.
     * @param tutorial whether the round teaches the game.
     */
    public MiniGame1(String name, int stageId, boolean tutorial) {
        super(name, stageId, tutorial);
    }
}
