package com.al.bpgamedev;

import javax.microedition.lcdui.Graphics;

/**
 * A part of the game on the canvas: a screen, a menu or a minigame. The canvas moves it through
 * its states: 0 added or released, 1 asked to show, 2 loading, 3 loaded, 4 running, 5 suspended.
 */
public abstract class Scene {

    private final String name;
    /* The state, changed by the canvas only. */
    int state;
    /* Set by the loading thread once onStart has returned. */
    volatile boolean loaded;
    boolean visible = true;
    boolean enabled = true;
    /* The canvas the scene was added to. */
    GameCanvas canvas;

    /**
     * @param name the name the canvas knows the scene by.
     */
    public Scene(String name) {
        this.name = name;
    }

    public final String getName() {
        return name;
    }

    public final int getState() {
        return state;
    }

    /**
     * @param visible false to stop painting and updating the scene.
     */
    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * @param enabled false to stop passing keys to the scene.
     */
    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Loads the resources of the scene. Runs on a loading thread of its own.
     */
    protected abstract void onStart();

    /**
     * Called when the scene is released or removed.
     */
    public void onStop() {
    }

    /**
     * Paints the scene while it runs and is visible.
     * @param g the graphics to paint with.
     */
    public abstract void paint(Graphics g);

    /**
     * Runs one frame of the scene while it runs and is visible.
     */
    public void update() {
    }

    /**
     * Handles a key pressed while the scene runs and is enabled.
     * @param keyCode the key code.
     * @param action the game action of the key, 0 for none.
     */
    public void keyPressed(int keyCode, int action) {
    }

    /**
     * @return the width of the canvas the scene was added to.
     */
    public final int getScreenWidth() {
        return canvas.getWidth();
    }
}
