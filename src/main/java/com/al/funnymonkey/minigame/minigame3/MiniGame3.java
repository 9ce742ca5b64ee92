package com.al.funnymonkey.minigame.minigame3;

import com.al.funnymonkey.minigame.MiniGame;

/**
 * The minigame of the third stage.
 */
public final class MiniGame3 extends MiniGame {

    /**
     * @param name the scene's name.
     * @param stageId the id of the stage.
     * @param tutorial whether the round teaches the game.
     */
    public MiniGame3(String name, int stageId, boolean tutorial) {
        super(name, stageId, tutorial);
    }
}
