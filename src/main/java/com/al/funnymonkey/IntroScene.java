package com.al.funnymonkey;

import com.al.bpgamedev.Scene;
import com.al.bpgamedev.util.FlowItem;
import com.al.bpgamedev.util.ProgressSource;

import javax.microedition.lcdui.Graphics;

/**
 * An introduction: the opening of the game (mode 0), before a stage or after the last one
 * (mode 1). A key ends it.
 */
final class IntroScene extends Scene implements ProgressSource {

    private final FunnyMonkeyCanvas canvas = FunnyMonkeyCanvas.getSceneManager().getCanvas();
    private final int mode;
    private final String text;
    private final FlowItem next;
    private int progress;

    /**
     * @param item the introduction's item: its mode, then the id of its text.
     * @param next the item the opening goes on to.
     */
    IntroScene(FlowItem item, FlowItem next) {
        super(item.getName());
        mode = item.getIntData();
        int id = item.getIntData();
        text = id < FunnyMonkeyCanvas.gameNames.length ? FunnyMonkeyCanvas.gameNames[id] : FunnyMonkeyCanvas.newEnding;
        this.next = next;
    }

    protected void onStart() {
        canvas.setCurrentText(text);
        canvas.redisplayText();
        progress = 100;
    }

    public int getProgress() {
        return progress;
    }

    public void paint(Graphics g) {
        g.setColor(0x2E7D32);
        g.fillRect(0, 0, getScreenWidth(), canvas.getHeight());
        FunnyMonkeyCanvas.getImageFont().drawString(g, FunnyMonkeyCanvas.gameTitle, getScreenWidth() / 2, 20, Graphics.HCENTER);
    }

    public void keyPressed(int keyCode, int action) {
        canvas.clearText();
        if (mode == 0) {
            canvas.runFlowItem(next, this);
        } else {
            canvas.advanceFlow(this);
        }
    }
}
