package com.al.bpgamedev;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The canvas a game is played on. It holds the scenes, moves them through their states, loading
 * one at a time on a thread of its own, updates and paints the running ones and passes them the
 * keys. The loop, the painting and the keys take turns on the scene list.
 */
public abstract class GameCanvas extends Canvas implements Game {

    private final GameApp app;
    private final Vector scenes = new Vector();
    private final String[] softkeyLabels = new String[2];
    /** The id of the game. */
    protected int id;

    /**
     * @param app the application holding this canvas.
     */
    public GameCanvas(GameApp app) {
        this.app = app;
    }

    public final GameApp getApp() {
        return app;
    }

    public final void setGameId(int id) {
        this.id = id;
    }

    /**
     * Adds a scene in state 0.
     * @param scene the scene.
     */
    public final void addScene(Scene scene) {
        synchronized (scenes) {
            scene.canvas = this;
            scene.state = 0;
            scenes.addElement(scene);
        }
    }

    private Scene findScene(String name) {
        for (int i = 0; i < scenes.size(); i++) {
            Scene scene = (Scene) scenes.elementAt(i);
            if (scene.getName().equals(name)) {
                return scene;
            }
        }
        return null;
    }

    /* Moves the named scene from one state to another; any other state is left as it is. */
    private Scene moveScene(String name, int from, int to) {
        synchronized (scenes) {
            Scene scene = findScene(name);
            if (scene != null && (scene.state == from || from < 0)) {
                scene.state = to;
            }
            return scene;
        }
    }

    /**
     * Asks to show a scene in state 0: it is loaded, then runs.
     * @param name the name of the scene.
     */
    public final void showScene(String name) {
        moveScene(name, 0, 1);
    }

    /**
     * Stops a running scene without releasing it.
     * @param name the name of the scene.
     */
    public final void suspendScene(String name) {
        moveScene(name, 4, 5);
    }

    /**
     * Runs a suspended scene again.
     * @param name the name of the scene.
     */
    public final void resumeScene(String name) {
        moveScene(name, 5, 4);
    }

    /**
     * Stops a scene and puts it back in state 0.
     * @param name the name of the scene.
     */
    public final void releaseScene(String name) {
        Scene scene = moveScene(name, -1, 0);
        if (scene != null) {
            scene.onStop();
        }
    }

    /**
     * Releases a scene and takes it off the canvas.
     * @param name the name of the scene.
     */
    public final void removeScene(String name) {
        synchronized (scenes) {
            releaseScene(name);
            scenes.removeElement(findScene(name));
        }
    }

    /**
     * @return a row for each scene: its name and its state as a decimal number.
     */
    public final String[][] getSceneTable() {
        synchronized (scenes) {
            String[][] rows = new String[scenes.size()][];
            for (int i = 0; i < rows.length; i++) {
                Scene scene = (Scene) scenes.elementAt(i);
                rows[i] = new String[]{scene.getName(), String.valueOf(scene.state)};
            }
            return rows;
        }
    }

    private Scene[] copyScenes() {
        Scene[] copy = new Scene[scenes.size()];
        scenes.copyInto(copy);
        return copy;
    }

    public final void step() {
        synchronized (scenes) {
            update();
        }
        repaint();
        serviceRepaints();
    }

    /**
     * Moves the scenes on by one state and updates the running, visible ones. A scene starts
     * loading once no other is loading or loaded and waiting to run.
     */
    protected void update() {
        Scene[] all = copyScenes();
        Scene waiting = null;
        boolean busy = false;
        for (int i = 0; i < all.length; i++) {
            Scene scene = all[i];
            if (scene.state == 2 && scene.loaded) {
                scene.state = 3;
            } else if (scene.state == 3) {
                scene.state = 4;
            } else if (scene.state == 4 && scene.visible) {
                scene.update();
            }
            busy |= scene.state == 2 || scene.state == 3;
            if (scene.state == 1 && waiting == null) {
                waiting = scene;
            }
        }
        if (!busy && waiting != null) {
            final Scene loading = waiting;
            loading.loaded = false;
            loading.state = 2;
            new Thread() {
                public void run() {
                    loading.onStart();
                    loading.loaded = true;
                }
            }.start();
        }
    }

    protected final void paint(Graphics g) {
        synchronized (scenes) {
            render(g);
        }
    }

    /**
     * Clears the screen and paints the running, visible scenes in the order they were added.
     * @param g the graphics to paint with.
     */
    protected void render(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());
        Scene[] all = copyScenes();
        for (int i = 0; i < all.length; i++) {
            if (all[i].state == 4 && all[i].visible) {
                all[i].paint(g);
            }
        }
    }

    protected final void keyPressed(int keyCode) {
        synchronized (scenes) {
            int action = getGameAction(keyCode);
            Scene[] all = copyScenes();
            for (int i = 0; i < all.length; i++) {
                if (all[i].state == 4 && all[i].enabled) {
                    all[i].keyPressed(keyCode, action);
                }
            }
        }
    }

    /**
     * Keeps the soft key labels.
     * @param left the left label.
     * @param right the right label.
     */
    public final void setSoftkeyLabels(String left, String right) {
        softkeyLabels[0] = left;
        softkeyLabels[1] = right;
    }

    /**
     * @param keyCode -6 for the left soft key, -7 for the right one.
     * @return the label of that soft key.
     */
    public final String getSoftkeyLabel(int keyCode) {
        return keyCode == -6 ? softkeyLabels[0] : keyCode == -7 ? softkeyLabels[1] : null;
    }

    public final void clearLabels() {
        setSoftkeyLabels(null, null);
    }
}
