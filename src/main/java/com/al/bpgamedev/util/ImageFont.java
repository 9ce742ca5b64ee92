package com.al.bpgamedev.util;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws text with glyphs cut from an image: glyph i is the character 32 + i. Characters the
 * image lacks, and all of them while no image is loaded, are drawn with the system font. A glyph
 * is there when its rectangle holds a pixel of the glyph colour.
 */
public class ImageFont {

    private Font font = Font.getDefaultFont();
    private Image image;
    private int[] pixels;
    private int imageWidth;
    private int[][] glyphs;
    private boolean[] present;
    private int glyphHeight;
    private int lineSpacing;
    private int glyphColor;
    private int color = 0xFFFFFF;
    private int spacing;

    /**
     * @param text the translation table the drawn strings come from.
     */
    public ImageFont(TextResource text) {
    }

    /**
     * @param font the system font for characters without a glyph.
     */
    public void setFont(Font font) {
        this.font = font;
    }

    /**
     * Loads the glyph image.
     * @param path the image in the jar.
     * @param glyphs for each glyph its rectangle {x, y, width}.
     * @param height the height of every glyph.
     * @param glyphColor the colour of the glyph pixels in the image.
     * @param lineSpacing the pixels between two lines.
     * @throws IOException when the image cannot be read.
     */
    public void loadImage(String path, int[][] glyphs, int height, int glyphColor, int lineSpacing)
            throws IOException {
        Image source = Image.createImage(path);
        imageWidth = source.getWidth();
        pixels = new int[imageWidth * source.getHeight()];
        source.getRGB(pixels, 0, imageWidth, 0, 0, imageWidth, source.getHeight());
        present = new boolean[glyphs.length];
        for (int i = 0; i < glyphs.length; i++) {
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < glyphs[i][2]; x++) {
                    int pixel = pixels[(glyphs[i][1] + y) * imageWidth + glyphs[i][0] + x];
                    present[i] |= (pixel >>> 24) != 0 && (pixel & 0xFFFFFF) == glyphColor;
                }
            }
        }
        this.glyphs = glyphs;
        this.glyphHeight = height;
        this.glyphColor = glyphColor;
        this.lineSpacing = lineSpacing;
        setColor(color);
    }

    /**
     * @param color the colour the text is drawn in.
     */
    public void setColor(int color) {
        this.color = color;
        if (pixels != null) {
            int[] colored = new int[pixels.length];
            for (int i = 0; i < pixels.length; i++) {
                colored[i] = (pixels[i] & 0xFFFFFF) == glyphColor ? (pixels[i] & 0xFF000000) | color : pixels[i];
            }
            image = Image.createRGBImage(colored, imageWidth, pixels.length / imageWidth, true);
        }
    }

    /**
     * @param spacing the pixels added after each character.
     */
    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    /* The glyph of a character, or -1 when it is drawn with the system font. */
    private int glyphOf(char c) {
        int i = c - 32;
        return image != null && i >= 0 && i < glyphs.length && present[i] ? i : -1;
    }

    private int charWidth(char c) {
        int glyph = glyphOf(c);
        return (glyph < 0 ? font.charWidth(c) : glyphs[glyph][2]) + spacing;
    }

    /**
     * @param text a string.
     * @return its width in pixels.
     */
    public int stringWidth(String text) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            width += charWidth(text.charAt(i));
        }
        return width;
    }

    /**
     * @return the height of a line of text.
     */
    public int getHeight() {
        return Math.max(font.getHeight(), image == null ? 0 : glyphHeight + lineSpacing);
    }

    /**
     * Draws a string.
     * @param g the graphics to draw with.
     * @param text the string.
     * @param x the x of the anchor.
     * @param y the top of the string.
     * @param anchor Graphics.LEFT, HCENTER or RIGHT.
     */
    public void drawString(Graphics g, String text, int x, int y, int anchor) {
        if (anchor == Graphics.HCENTER) {
            x -= stringWidth(text) / 2;
        } else if (anchor == Graphics.RIGHT) {
            x -= stringWidth(text);
        }
        g.setColor(color);
        g.setFont(font);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            int glyph = glyphOf(c);
            if (glyph < 0) {
                g.drawChar(c, x, y, Graphics.TOP | Graphics.LEFT);
            } else {
                g.drawRegion(image, glyphs[glyph][0], glyphs[glyph][1], glyphs[glyph][2], glyphHeight,
                        0, x, y, Graphics.TOP | Graphics.LEFT);
            }
            x += charWidth(c);
        }
    }
}
