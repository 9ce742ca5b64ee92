package com.al.funnymonkey.util;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A sprite loaded from an image in the jar, whole or as a sheet of equal frames.
 */
public class Sprite extends javax.microedition.lcdui.game.Sprite {

    private Sprite(Image image, int frameWidth, int frameHeight) {
        super(image, frameWidth, frameHeight);
    }

    /**
     * @param file the image file in the jar's root.
     * @return a sprite of one frame, the whole image.
     */
    public static Sprite load(String file) {
        return loadSheet(file, 1, 1);
    }

    /**
     * @param file the image file in the jar's root.
     * @param columns the frames across the image.
     * @param rows the frames down the image.
     * @return a sprite whose frames are read across, then down.
     */
    public static Sprite loadSheet(String file, int columns, int rows) {
        Image image;
        try {
            image = Image.createImage("/" + file);
        } catch (IOException e) {
            throw new RuntimeException("Cannot load " + file);
        }
        return new Sprite(image, image.getWidth() / columns, image.getHeight() / rows);
    }

    /**
     * Lets the image go; the sprite then shows one blank pixel.
     */
    public void release() {
        setImage(Image.createImage(1, 1), 1, 1);
    }

    /**
     * @param mirrored true to draw the frames mirrored left to right.
     */
    public void setMirrored(boolean mirrored) {
        setTransform(mirrored ? TRANS_MIRROR : TRANS_NONE);
    }

    /**
     * Sets the colour for the next drawing.
     * @param g the graphics.
     * @param argb the colour; its alpha is not used.
     */
    public static void setColor(Graphics g, int argb) {
        g.setColor(argb & 0xFFFFFF);
    }
}
