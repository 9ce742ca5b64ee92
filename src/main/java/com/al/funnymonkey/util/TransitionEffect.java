package com.al.funnymonkey.util;

import com.al.funnymonkey.FunnyMonkeyCanvas;

import javax.microedition.lcdui.Graphics;

/**
 * A short wipe over the screen whenever the running scenes change, as a new screen opens.
 */
public class TransitionEffect {

    private static final int FRAMES = 6;
    private final FunnyMonkeyCanvas canvas;
    private String running = "";
    private int frame;

    /**
     * @param canvas the canvas whose scenes are watched.
     */
    public TransitionEffect(FunnyMonkeyCanvas canvas) {
        this.canvas = canvas;
    }

    /**
     * Paints the wipe over the scenes: a black band that uncovers the screen from the right.
     * @param g the graphics.
     */
    public void paint(Graphics g) {
        String[][] rows = canvas.getSceneTable();
        StringBuffer names = new StringBuffer();
        for (int i = 0; i < rows.length; i++) {
            if ("4".equals(rows[i][1])) {
                names.append(rows[i][0]).append('\n');
            }
        }
        if (!running.equals(names.toString())) {
            running = names.toString();
            frame = FRAMES;
        }
        if (frame > 0) {
            g.setColor(0);
            g.fillRect(0, 0, canvas.getWidth() * frame / FRAMES, canvas.getHeight());
            frame--;
        }
    }
}
