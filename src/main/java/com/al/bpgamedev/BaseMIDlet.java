package com.al.bpgamedev;

import com.al.bpgamedev.util.GameTimer;
import com.al.bpgamedev.util.TextResource;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * A MIDlet that runs one game: it builds the game and its timer on the first start, shows the
 * game and runs the timer while the MIDlet is active.
 */
public abstract class BaseMIDlet extends MIDlet implements GameApp {

    private TextResource textResource;
    private Game game;
    private GameTimer timer;

    /**
     * @return the game this MIDlet runs.
     */
    protected abstract Game createGame();

    /**
     * @return the timer that drives the game.
     */
    protected abstract GameTimer createTimer();

    protected void startApp() throws MIDletStateChangeException {
        if (game == null) {
            textResource = new TextResource();
            game = createGame();
            timer = createTimer();
        }
        getDisplay().setCurrent((Displayable) game);
        timer.start(game);
    }

    protected void pauseApp() {
        timer.stop();
    }

    public final TextResource getTextResource() {
        return textResource;
    }

    public final Display getDisplay() {
        return Display.getDisplay(this);
    }
}
