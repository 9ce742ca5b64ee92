package com.al.funnymonkey.minigame;

import com.al.bpgamedev.Scene;
import com.al.bpgamedev.util.ImageFont;
import com.al.bpgamedev.util.ProgressSource;
import com.al.funnymonkey.FunnyMonkeyCanvas;
import com.al.funnymonkey.util.Sprite;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A round of a stage: bananas fall one after another and the monkey, moved with left and right,
 * catches them. They fall faster on later stages and harder difficulties. The left soft key
 * pauses the round under the main menu.
 */
public abstract class MiniGame extends Scene implements ProgressSource {

    /* The bananas that fall in one round. */
    private static final int BANANAS = 5;
    private static final int STEP = 24;
    private final FunnyMonkeyCanvas canvas = FunnyMonkeyCanvas.getSceneManager().getCanvas();
    private final int stageId;
    private Sprite monkey;
    private Sprite banana;
    private int progress;
    private int speed;
    private int dropped;
    private int points;

    /**
     * @param name the scene's name.
     * @param stageId the id of the stage.
     * @param tutorial whether the round teaches the game; the rounds here are the same either way.
     */
    protected MiniGame(String name, int stageId, boolean tutorial) {
        super(name);
        this.stageId = stageId;
    }

    protected void onStart() {
        monkey = Sprite.load("monkey.png");
        progress = 50;
        banana = Sprite.load("banana.png");
        int height = canvas.getHeight();
        monkey.setPosition((getScreenWidth() - monkey.getWidth()) / 2, height - 40 - monkey.getHeight());
        speed = 3 * (stageId + FunnyMonkeyCanvas.getDifficulty());
        drop();
        progress = 100;
    }

    public int getProgress() {
        return progress;
    }

    private void drop() {
        banana.setPosition(FunnyMonkeyCanvas.random.nextInt(getScreenWidth() - banana.getWidth()), 0);
    }

    public void update() {
        banana.move(0, speed);
        if (banana.getY() + banana.getHeight() < monkey.getY()) {
            return;
        }
        if (banana.getX() + banana.getWidth() > monkey.getX() && banana.getX() < monkey.getX() + monkey.getWidth()) {
            points++;
        } else if (FunnyMonkeyCanvas.vibrationEnabled) {
            canvas.getApp().getDisplay().vibrate(200);
        }
        if (++dropped < BANANAS) {
            drop();
            return;
        }
        canvas.setScore(canvas.getScore() + points);
        if (FunnyMonkeyCanvas.inSubFlow) {
            canvas.returnToStage(this);
        } else {
            canvas.advanceFlow(this);
        }
    }

    public void paint(Graphics g) {
        ImageFont font = FunnyMonkeyCanvas.getImageFont();
        g.setColor(0x4FC3F7);
        g.fillRect(0, 0, getScreenWidth(), canvas.getHeight());
        font.drawString(g, FunnyMonkeyCanvas.gameLabel + ": " + (canvas.getScore() + points), getScreenWidth() / 2, 8, Graphics.HCENTER);
        banana.paint(g);
        monkey.paint(g);
    }

    public void keyPressed(int keyCode, int action) {
        int x = monkey.getX();
        if (keyCode == -6) {
            canvas.openDialog(this);
        } else if (action == Canvas.LEFT) {
            monkey.setPosition(Math.max(0, x - STEP), monkey.getY());
        } else if (action == Canvas.RIGHT) {
            monkey.setPosition(Math.min(getScreenWidth() - monkey.getWidth(), x + STEP), monkey.getY());
        }
    }
}
