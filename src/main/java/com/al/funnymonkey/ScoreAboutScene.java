/*
 * Shows the high-score table or the about text on a green screen. onStart runs on the loading
 * thread: it sets the heading and, for about, passes the body text to the canvas. In high-score
 * mode, paint draws each leaderboard row with its name on the left and its score on the right,
 * highlighting the static selection. The left soft key clears that selection and the text, then
 * opens the main menu.
 */
package com.al.funnymonkey;

import com.al.bpgamedev.Scene;
import com.al.bpgamedev.util.FlowItem;
import com.al.bpgamedev.util.ImageFont;
import com.al.bpgamedev.util.ProgressSource;

import javax.microedition.lcdui.Graphics;

/**
 * The high-score table (mode 0) or the about text (mode 1). The left soft key goes back to the
 * main menu.
 */
public final class ScoreAboutScene extends Scene implements ProgressSource {

    /**
     * The leaderboard row to highlight, -1 for none.
     */
    public static int selection = -1;
    private final FunnyMonkeyCanvas canvas = FunnyMonkeyCanvas.getSceneManager().getCanvas();
    private final int mode;
    private String heading;
    private int progress;

    /**
     * @param name the scene's name.
     * @param mode 0 for the high scores, 1 for about.
     */
    ScoreAboutScene(String name, int mode) {
        super(name);
        this.mode = mode;
    }

    protected void onStart() {
        // The high-score heading is the default; about mode replaces it below.
        heading = FunnyMonkeyCanvas.playerGroupName;
        if (mode == 1) {
            // This empties the shared translation table after reading, and a missing key gives
            // null.
            String[] texts = MainMenuScene.readTexts(new String[]{"AB", "AT"});
            heading = texts[0];
            canvas.setCurrentText(texts[1]);
        }
        // Progress is set last, so 100 means the heading and the text are ready.
        progress = 100;
    }

    public int getProgress() {
        return progress;
    }

    public void paint(Graphics g) {
        ImageFont font = FunnyMonkeyCanvas.getImageFont();
        int width = getScreenWidth();
        g.setColor(0x2E7D32);
        g.fillRect(0, 0, width, canvas.getHeight());
        font.drawString(g, heading, width / 2, 20, Graphics.HCENTER);
        // Putting mode in the loop condition stops the about screen from drawing any rows.
        for (int i = 0; mode == 0 && i < FunnyMonkeyCanvas.leaderboard.length; i++) {
            if (i == selection) {
                g.setColor(0x603000);
                g.fillRect(20, 66 + i * 30, width - 40, font.getHeight() + 8);
            }
            font.drawString(g, (i + 1) + ". " + FunnyMonkeyCanvas.leaderboard[i][0], 30, 70 + i * 30, Graphics.LEFT);
            font.drawString(g, FunnyMonkeyCanvas.leaderboard[i][1], width - 30, 70 + i * 30, Graphics.RIGHT);
        }
    }

    public void keyPressed(int keyCode, int action) {
        // The canvas treats -6 as the left soft key.
        if (keyCode == -6) {
            selection = -1;
            canvas.clearText();
            canvas.runFlowItem(FlowItem.create("Main Menu"), this);
        }
    }
}
