package com.al.bpgamedev.util;

import com.al.bpgamedev.Game;

/**
 * The game loop: a thread that runs one frame of the game at a fixed period.
 */
public class GameTimer implements Runnable {

    /* The length of one frame in milliseconds. */
    private static final int FRAME_MILLIS = 40;
    private final int period;
    private Game game;
    private volatile Thread thread;

    /**
     * @param frames the number of frame lengths between two frames of the game.
     */
    public GameTimer(int frames) {
        period = frames * FRAME_MILLIS;
    }

    /**
     * Starts running the game, unless it runs already.
     * @param game the game to run.
     */
    public synchronized void start(Game game) {
        this.game = game;
        if (thread == null) {
            thread = new Thread(this);
            thread.start();
        }
    }

    /**
     * Stops the loop after the frame it is in.
     */
    public synchronized void stop() {
        thread = null;
    }

    public void run() {
        Thread self = Thread.currentThread();
        while (thread == self) {
            long next = System.currentTimeMillis() + period;
            game.step();
            long wait = next - System.currentTimeMillis();
            try {
                Thread.sleep(wait > 0 ? wait : 1);
            } catch (InterruptedException e) {
            }
        }
    }
}
