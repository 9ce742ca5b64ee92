package com.al.funnymonkey;

import com.al.bpgamedev.Scene;
import com.al.bpgamedev.util.FlowItem;

/**
 * Takes the flow items to open and opens them on the game loop, between two updates.
 */
final class FlowController {

    private static FlowItem pending;
    private static FunnyMonkeyCanvas game;

    private FlowController() {
    }

    /**
     * Takes a screen item to open at the next tick.
     * @param item the item.
     * @param from the scene the item is run from, or null.
     * @param canvas the game to open it on.
     * @return 1 when the item was taken, so the caller removes the scene it came from; else 0.
     */
    static synchronized byte run(FlowItem item, Scene from, FunnyMonkeyCanvas canvas) {
        if (item.getType() != 2) {
            return 0;
        }
        pending = item;
        game = canvas;
        return 1;
    }

    /**
     * Opens the item taken last, if any.
     */
    static void tick() {
        FlowItem item;
        FunnyMonkeyCanvas canvas;
        synchronized (FlowController.class) {
            item = pending;
            canvas = game;
            pending = null;
        }
        if (item != null) {
            canvas.showFlowItem(item);
        }
    }
}
