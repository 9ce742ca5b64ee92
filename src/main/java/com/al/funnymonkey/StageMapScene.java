package com.al.funnymonkey;

import com.al.bpgamedev.Scene;
import com.al.bpgamedev.util.FlowItem;
import com.al.bpgamedev.util.ImageFont;
import com.al.bpgamedev.util.ProgressSource;
import com.al.funnymonkey.util.Sprite;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The map of the stages: the monkey walks among the stages reached so far. The current stage goes
 * on with the game; an earlier one is played again.
 */
final class StageMapScene extends Scene implements ProgressSource {

    private final FunnyMonkeyCanvas canvas = FunnyMonkeyCanvas.getSceneManager().getCanvas();
    /* The position of the current stage in stageIds. */
    private int current;
    /* The position the monkey stands on. */
    private int selected;
    private Sprite monkey;
    private int progress;

    /**
     * @param item the map's item, holding the id of the current stage.
     * @param position the stage position of the saved flow item; back from a replay it is the
     * stage after the one replayed, where the monkey then stands.
     */
    StageMapScene(FlowItem item, int position) {
        super(item.getName());
        int id = item.getIntData();
        while (FunnyMonkeyCanvas.stageIds[current] != id) {
            current++;
        }
        selected = FunnyMonkeyCanvas.subFlowReturn ? position - 1 : current;
    }

    protected void onStart() {
        monkey = Sprite.load("monkey.png");
        progress = 100;
    }

    public int getProgress() {
        return progress;
    }

    public void paint(Graphics g) {
        ImageFont font = FunnyMonkeyCanvas.getImageFont();
        int count = FunnyMonkeyCanvas.stageIds.length;
        int step = getScreenWidth() / count;
        g.setColor(0x1565C0);
        g.fillRect(0, 0, getScreenWidth(), canvas.getHeight());
        for (int i = 0; i < count; i++) {
            g.setColor(i < current ? 0x81C784 : i == current ? 0xFEC842 : 0x757575);
            g.fillArc(i * step + step / 2 - 16, 150, 32, 32, 0, 360);
            font.drawString(g, String.valueOf(FunnyMonkeyCanvas.stageIds[i]), i * step + step / 2, 158, Graphics.HCENTER);
        }
        monkey.setPosition(selected * step + (step - monkey.getWidth()) / 2, 150 - monkey.getHeight());
        monkey.paint(g);
        font.drawString(g, FunnyMonkeyCanvas.gameNames[FunnyMonkeyCanvas.stageIds[selected]], getScreenWidth() / 2, 200, Graphics.HCENTER);
    }

    public void keyPressed(int keyCode, int action) {
        if (action == Canvas.LEFT && selected > 0) {
            selected--;
        } else if (action == Canvas.RIGHT && selected < current) {
            selected++;
        } else if (action == Canvas.FIRE) {
            if (selected == current) {
                canvas.advanceFlow(this);
            } else {
                canvas.enterStage(this, selected);
            }
        }
    }
}
