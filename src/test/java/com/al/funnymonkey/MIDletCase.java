package com.al.funnymonkey;

import static org.junit.Assert.assertTrue;

import com.al.bpgamedev.Scene;
import com.al.funnymonkey.util.Storage;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Displayable;

import org.junit.After;
import org.junit.Before;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet in MicroEmulator as a phone would, and plays it with the phone's keys.
 */
public abstract class MIDletCase {

    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6;
    FunnyMonkeyCanvas game;

    /** Each test starts with no saved data in the file record store. */
    @Before
    public void clearFileStore() {
        new File(System.getProperty("user.home"), ".microemulator/suite-null/FunnyMonkey.rs").delete();
    }

    /** Starts the MIDlet on a "memory" or "file" record store; the store is read afresh. */
    void start(String rms) throws Exception {
        Field storage = Storage.class.getDeclaredField("instance");
        storage.setAccessible(true);
        storage.set(null, null);
        // What a new virtual machine would hold.
        FunnyMonkeyCanvas.selectedIndex = 0;
        FunnyMonkeyCanvas.inSubFlow = FunnyMonkeyCanvas.subFlowReturn = false;
        Headless.main(new String[]{"--resizableDevice", "240", "320", "--rms", rms,
                "--appclassloader", "system", FunnyMonkeyMIDlet.class.getName()});
        until(() -> current() instanceof FunnyMonkeyCanvas);
        game = (FunnyMonkeyCanvas) current();
    }

    void restart(String rms) throws Exception {
        exit();
        start(rms);
    }

    @After
    public void exit() {
        if (game != null) {
            game.getApp().exitApp();
        }
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static Displayable current() {
        return display().getCurrent();
    }

    static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
    }

    String state(String scene) {
        for (String[] row : game.getSceneTable()) {
            if (row[0].equals(scene)) {
                return row[1];
            }
        }
        return null;
    }

    void waitRunning(String scene) throws InterruptedException {
        until(() -> "4".equals(state(scene)));
    }

    /** Waits for a scene to run, then presses a key. */
    void key(String scene, int code) throws InterruptedException {
        waitRunning(scene);
        display().keyPressed(code);
    }

    static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    Scene scene(String name) throws Exception {
        for (Object scene : (Vector<?>) field(game, com.al.bpgamedev.GameCanvas.class, "scenes")) {
            if (((Scene) scene).getName().equals(name)) {
                return (Scene) scene;
            }
        }
        return null;
    }

    /** The text of a main menu item, as the menu draws it. */
    String menuItem(int item) throws Exception {
        Method label = MainMenuScene.class.getDeclaredMethod("label", int.class);
        label.setAccessible(true);
        return (String) label.invoke(scene("Main Menu"), item);
    }

    /** Starts a new game from the opening. */
    void newGame() throws Exception {
        key("Introduction", FIRE);
        key("Main Menu", FIRE);
    }

    String text() throws Exception {
        return (String) field(game, FunnyMonkeyCanvas.class, "currentText");
    }
}
