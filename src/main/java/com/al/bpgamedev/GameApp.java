package com.al.bpgamedev;

import com.al.bpgamedev.util.TextResource;

import javax.microedition.lcdui.Display;

/**
 * The application that holds a game: its translations, its display and its exit.
 */
public interface GameApp {

    /**
     * @return the translation table of the application.
     */
    TextResource getTextResource();

    /**
     * @return the display the application shows its screens on.
     */
    Display getDisplay();

    /**
     * Ends the application.
     */
    void exitApp();
}
