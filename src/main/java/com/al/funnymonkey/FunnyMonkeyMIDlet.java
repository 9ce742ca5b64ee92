/*
 * Supplies the monkey game canvas and its timer to BaseMIDlet, leaving pause and start handling to
 * the base class.
 */
package com.al.funnymonkey;

import javax.microedition.midlet.MIDletStateChangeException;

import com.al.bpgamedev.BaseMIDlet;
import com.al.bpgamedev.Game;
import com.al.bpgamedev.util.GameTimer;

public class FunnyMonkeyMIDlet extends BaseMIDlet
{
    protected final Game createGame() {
        return new FunnyMonkeyCanvas(this);
    }
    
    protected final GameTimer createTimer() {
        return new GameTimer(1);
    }

    public final void pauseApp() {
        super.pauseApp();
    }

    public final void startApp() throws MIDletStateChangeException {
        super.startApp();
    }

    /**
     * Intentionally does nothing.
     * @param unconditional
     * @throws javax.microedition.midlet.MIDletStateChangeException
     */
    public final void destroyApp(boolean unconditional) throws MIDletStateChangeException {
    }

    public final void exitApp() {
        // Runs the base pause handling before notifyDestroyed ends the MIDlet, since destroyApp
        // does no cleanup of its own.
        pauseApp();
        notifyDestroyed();
    }
}
