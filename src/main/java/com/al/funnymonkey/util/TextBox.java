package com.al.funnymonkey.util;

import com.al.bpgamedev.util.ImageFont;
import com.al.funnymonkey.FunnyMonkeyCanvas;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;

/**
 * A box of text over the scenes, wrapped at the dialog width with the image font. Line markers
 * in the text break lines.
 */
public class TextBox {

    private Vector lines;
    private boolean visible;
    private int alignment = Graphics.HCENTER;

    /**
     * Shows a text.
     * @param text the text, or null to show none.
     */
    public void setText(String text) {
        lines = text == null ? null : wrap(FunnyMonkeyCanvas.replaceLineMarkers(text));
        visible = true;
    }

    /**
     * Shows a text with a tone.
     * @param text the text.
     * @param sound true to play the tone.
     * @param volume the volume of the tone, 0 to 100.
     * @param alignment Graphics.LEFT, HCENTER or RIGHT for the lines; -1 for HCENTER.
     */
    public void show(String text, boolean sound, int volume, int alignment) {
        setText(text);
        this.alignment = alignment < 0 ? Graphics.HCENTER : alignment;
        if (sound) {
            try {
                Manager.playTone(72, 150, volume);
            } catch (MediaException e) {
            }
        }
    }

    /**
     * Hides the box until the next text.
     */
    public void hide() {
        visible = false;
    }

    /**
     * Drops the text.
     */
    public void clear() {
        lines = null;
    }

    /* Breaks the text at line breaks and between words, so no line is wider than the dialog. */
    private static Vector wrap(String text) {
        ImageFont font = FunnyMonkeyCanvas.getImageFont();
        Vector wrapped = new Vector();
        String line = null;
        int start = 0;
        while (start <= text.length()) {
            int end = start;
            while (end < text.length() && text.charAt(end) != ' ' && text.charAt(end) != '\n') {
                end++;
            }
            String word = text.substring(start, end);
            if (line != null && font.stringWidth(line + " " + word) > FunnyMonkeyCanvas.dialogWidth) {
                wrapped.addElement(line);
                line = null;
            }
            line = line == null ? word : line + " " + word;
            if (end == text.length() || text.charAt(end) == '\n') {
                wrapped.addElement(line);
                line = null;
            }
            start = end + 1;
        }
        return wrapped;
    }

    /**
     * Paints the box in the middle of the screen, if it shows a text.
     * @param g the graphics.
     * @param width the width of the screen.
     * @param height the height of the screen.
     */
    public void paint(Graphics g, int width, int height) {
        Vector shown = lines;
        if (shown == null || !visible) {
            return;
        }
        ImageFont font = FunnyMonkeyCanvas.getImageFont();
        int boxWidth = FunnyMonkeyCanvas.dialogWidth + 16;
        int boxHeight = shown.size() * font.getHeight() + 16;
        int left = (width - boxWidth) / 2;
        int top = (height - boxHeight) / 2;
        g.setColor(0x603000);
        g.fillRoundRect(left, top, boxWidth, boxHeight, 12, 12);
        g.setColor(0xFEC842);
        g.drawRoundRect(left, top, boxWidth, boxHeight, 12, 12);
        int x = alignment == Graphics.LEFT ? left + 8 : alignment == Graphics.RIGHT ? left + boxWidth - 8 : width / 2;
        for (int i = 0; i < shown.size(); i++) {
            font.drawString(g, (String) shown.elementAt(i), x, top + 8 + i * font.getHeight(), alignment);
        }
    }
}
