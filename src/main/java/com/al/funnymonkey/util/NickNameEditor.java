package com.al.funnymonkey.util;

import com.al.bpgamedev.GameApp;
import com.al.bpgamedev.util.FlowItem;
import com.al.funnymonkey.FunnyMonkeyCanvas;
import com.al.funnymonkey.ScoreAboutScene;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;

/**
 * The phone's text entry for the nickname of a new high score. It puts the name in the
 * leaderboard at its rank, saves the leaderboard and opens the high-score table.
 */
public final class NickNameEditor implements CommandListener {

    private final FunnyMonkeyCanvas canvas;
    private final GameApp app;
    private final TextBox entry;

    /**
     * Builds the entry and shows it.
     * @param canvas the game.
     * @param app the application whose display shows the entry.
     */
    public NickNameEditor(FunnyMonkeyCanvas canvas, GameApp app) {
        this.canvas = canvas;
        this.app = app;
        entry = new TextBox(FunnyMonkeyCanvas.newTitle, "", 12, TextField.ANY);
        entry.setTicker(new Ticker(FunnyMonkeyCanvas.newNickName));
        entry.addCommand(new Command("OK", Command.OK, 1));
        entry.setCommandListener(this);
        show();
    }

    /**
     * Shows the entry.
     */
    public void show() {
        app.getDisplay().setCurrent(entry);
    }

    /**
     * Takes the nickname; an empty one leaves the entry open.
     */
    public void commandAction(Command command, Displayable displayable) {
        String name = entry.getString().trim();
        if (name.length() == 0) {
            return;
        }
        int rank = canvas.findScorePosition(canvas.getFinalScore());
        canvas.insertLeaderboardEntry(new String[]{name, String.valueOf(canvas.getFinalScore())});
        for (int i = 0; i < FunnyMonkeyCanvas.leaderboard.length; i++) {
            canvas.saveLeaderboardEntry(i, FunnyMonkeyCanvas.leaderboard[i][0], FunnyMonkeyCanvas.leaderboard[i][1]);
        }
        canvas.flushStorage();
        ScoreAboutScene.selection = rank;
        // The editor is dropped before the canvas shows, so its showNotify does not bring it back.
        canvas.enterFlowItem(new FlowItem(2, "ScoreAbout", String.valueOf(0).getBytes(), null));
        app.getDisplay().setCurrent(canvas);
    }
}
