package com.al.funnymonkey;

/**
 * How the scenes, which are built with only a name or a flow item, reach the game.
 */
public final class SceneManager {

    private final FunnyMonkeyCanvas canvas;

    SceneManager(FunnyMonkeyCanvas canvas) {
        this.canvas = canvas;
    }

    /**
     * @return the game the scenes run on.
     */
    public FunnyMonkeyCanvas getCanvas() {
        return canvas;
    }
}
