/*
 * The main menu paints seven labels centred on a green screen, highlights the one at the shared
 * FunnyMonkeyCanvas.selectedIndex, moves that index with up and down, and acts on it with fire.
 * Items 0 to 4 take their labels from canvas fields; items 5 and 6 use strings that onStart reads
 * on the loading thread, before the canvas lets the scene paint. The three option items change a
 * setting and then flush storage, while the other items hand control to the flow or exit.
 */
package com.al.funnymonkey;

import com.al.bpgamedev.Scene;
import com.al.bpgamedev.util.FlowItem;
import com.al.bpgamedev.util.ImageFont;
import com.al.bpgamedev.util.TextResource;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The main menu: new game or continue, the three options, the high scores, about and exit.
 * Over a paused minigame its first item goes back to the minigame.
 */
final class MainMenuScene extends Scene {

    /**
     * The number of menu items; both key wrapping and the paint loop depend on it.
     */
    private static final int ITEMS = 7;
    private final FunnyMonkeyCanvas canvas = FunnyMonkeyCanvas.getSceneManager().getCanvas();
    private final boolean newGame;
    /* About, exit, on and off. */
    private String[] texts;

    /**
     * @param name the scene's name.
     * @param newGame true to offer a new game, false to continue.
     */
    MainMenuScene(String name, boolean newGame) {
        super(name);
        this.newGame = newGame;
    }

    /* Reads strings of the translation table that the canvas does not keep. */
    static String[] readTexts(String[] keys) {
        // This is the application's shared table, and close clears it whole, so it stays empty
        // after this call. A missing key gives null, and a failed open leaves every entry null.
        TextResource ts = FunnyMonkeyCanvas.getSceneManager().getCanvas().getApp().getTextResource();
        String[] texts = new String[keys.length];
        try {
            ts.open("");
            for (int i = 0; i < keys.length; i++) {
                texts[i] = ts.getString(keys[i]);
            }
        } catch (IOException e) {
        } finally {
            ts.close();
        }
        return texts;
    }

    protected void onStart() {
        texts = readTexts(new String[]{"AB", "EX", "ON", "OF"});
    }

    private String onOff(boolean on) {
        // The indexes follow the key order in onStart: 2 is "ON" and 3 is "OF".
        return on ? texts[2] : texts[3];
    }

    /* The text of a menu item. */
    private String label(int item) {
        switch (item) {
            case 0:
                return newGame ? FunnyMonkeyCanvas.newGameName : "Continue";
            case 1:
                return FunnyMonkeyCanvas.savedDataNames[0] + ": " + onOff(FunnyMonkeyCanvas.soundEnabled);
            case 2:
                return FunnyMonkeyCanvas.savedDataNames[1] + ": " + onOff(FunnyMonkeyCanvas.vibrationEnabled);
            case 3:
                return FunnyMonkeyCanvas.savedDataNames[2] + ": " + FunnyMonkeyCanvas.getDifficulty();
            case 4:
                return FunnyMonkeyCanvas.playerGroupName;
            default:
                // Items 5 and 6 map to texts 0 and 1, the about and exit strings; item 6 gives
                // texts[1].
                return texts[item - 5];
        }
    }

    public void paint(Graphics g) {
        ImageFont font = FunnyMonkeyCanvas.getImageFont();
        int middle = getScreenWidth() / 2;
        g.setColor(0x2E7D32);
        g.fillRect(0, 0, getScreenWidth(), canvas.getHeight());
        font.drawString(g, FunnyMonkeyCanvas.gameTitle, middle, 20, Graphics.HCENTER);
        for (int i = 0; i < ITEMS; i++) {
            if (i == FunnyMonkeyCanvas.selectedIndex) {
                g.setColor(0x603000);
                // The bar starts 4 pixels above the text row at 70 + i * 30 and is 8 pixels taller
                // than a line, leaving a 4 pixel margin on each side.
                g.fillRect(20, 66 + i * 30, getScreenWidth() - 40, font.getHeight() + 8);
            }
            font.drawString(g, label(i), middle, 70 + i * 30, Graphics.HCENTER);
        }
    }

    public void keyPressed(int keyCode, int action) {
        if (action == Canvas.UP) {
            // Adding ITEMS - 1 instead of subtracting 1 keeps the value non-negative: from 0 it
            // gives 6 % 7 = 6, the last item.
            FunnyMonkeyCanvas.selectedIndex = (FunnyMonkeyCanvas.selectedIndex + ITEMS - 1) % ITEMS;
        } else if (action == Canvas.DOWN) {
            FunnyMonkeyCanvas.selectedIndex = (FunnyMonkeyCanvas.selectedIndex + 1) % ITEMS;
        } else if (action == Canvas.FIRE) {
            choose(FunnyMonkeyCanvas.selectedIndex);
        }
    }

    private void choose(int item) {
        switch (item) {
            case 0:
                // Over a paused minigame, item 0 closes the dialog and drops this menu instead of
                // advancing the flow.
                if (canvas.isDialogOpen()) {
                    canvas.closeDialog();
                    canvas.redisplayText();
                    canvas.removeScene(getName());
                } else {
                    canvas.advanceFlow(this);
                }
                // Returning here skips flushStorage, because no setting changed.
                return;
            case 1:
                canvas.setSound(FunnyMonkeyCanvas.soundEnabled ? 0 : 1);
                break;
            case 2:
                canvas.setVibration(FunnyMonkeyCanvas.vibrationEnabled ? 0 : 1);
                break;
            case 3:
                // Cycles the difficulty through 1 to the level count: with three levels, 3 % 3 + 1
                // = 1 and 1 % 3 + 1 = 2.
                canvas.setDifficulty(FunnyMonkeyCanvas.getDifficulty() % FunnyMonkeyCanvas.difficultyLevelCount + 1, true);
                break;
            case 4:
            case 5:
                // The data is the single field "0" for item 4 or "1" for item 5, with no leading
                // zero byte.
                canvas.runFlowItem(new FlowItem(2, "ScoreAbout", String.valueOf(item - 4).getBytes(), null), this);
                return;
            default:
                // This branch handles item 6 and any other index.
                canvas.getApp().exitApp();
                return;
        }
        canvas.flushStorage();
    }
}
