package com.al.funnymonkey;

import com.al.bpgamedev.Scene;
import com.al.bpgamedev.util.ProgressSource;
import com.al.funnymonkey.util.Sprite;

import javax.microedition.lcdui.Graphics;

/**
 * The loading screen handles the display of the loading progress bar.
 */
final class LoadingScreen extends Scene {

    /* The background images. */
    private Sprite background;
    /* The individual parts of the loading bar. */
    private Sprite barSprite;
    /* The loading icon. */
    private Sprite loadingIcon;
    /* Plain yellow bananas for loading. */
    private Sprite bananaIcon;
    /* The animation frame of the loading icon.  */
    private int animationFrame;
    /* The pixel offset of the first bar marker.  */
    private final int[] barOffset;
    /* The number of times the marker images are to be drawn.  */
    private final int barSegments;
    /* The source of the loading progress. */
    private ProgressSource loader;
    /* The game object. */
    private final FunnyMonkeyCanvas owner;

    /**
     * Constructor. 
     *
     * @param owner the game object.
     */
    LoadingScreen(FunnyMonkeyCanvas owner) {
        // Draws the loading background, the progress bar, an animated icon and one banana per
        // completed bar segment, driven by a ProgressSource.
        super("Loading");
        this.owner = owner;

        this.animationFrame = 5;
        // Pixel offset of the first banana from the bar's left edge and top.
        this.barOffset = new int[]{31, 7};
        // Fixed at construction, and it sets how many bananas a full 100 percent shows.
        this.barSegments = owner.getLoadingBarCount();

        this.background = Sprite.load("005.jpg");
        this.background.setPosition(0, 0);
        this.barSprite = Sprite.loadSheet("038.png", 2, 1);
        this.loadingIcon = Sprite.loadSheet("039.png", 1, 2);
        this.bananaIcon = Sprite.load("loading_banana.png");

    }

    protected final void onStart() {
    }

    private void drawProgressBar(Graphics g, int numSegments) {
        // The bar is numSegments middle pieces plus two end caps, centred horizontally. For 240
        // pixels, a 20 pixel sprite and 6 segments, xOrigin = (240 - 160) / 2 = 40.
        int screenWidth = getScreenWidth();
        //The first element is the left border and the last is the right border.
        int xOrigin = (screenWidth - (numSegments + 2) * barSprite.getWidth()) / 2;
        int yOrigin = 120;

        this.barSprite.setMirrored(false);
        this.barSprite.setFrame(0);
        this.barSprite.setPosition(xOrigin, yOrigin);
        this.barSprite.paint(g);

        int i;
        for (i = 1; i <= numSegments; i++) {
            this.barSprite.setFrame(1);
            this.barSprite.setPosition(xOrigin + i * this.barSprite.getWidth(), yOrigin);
            this.barSprite.paint(g);
        }

        // After the loop i is numSegments + 1. The right cap is the left cap's frame mirrored.
        this.barSprite.setMirrored(true);
        this.barSprite.setFrame(0);
        this.barSprite.setPosition(xOrigin + i * this.barSprite.getWidth(), yOrigin);
        this.barSprite.paint(g);
    }

    public final void paint(Graphics g) {
        int numSegments = owner.getLoadingBarCount();

        this.background.paint(g);
        drawProgressBar(g, numSegments);
        // Placed 5 pixels below the bar, using the bar position set in drawProgressBar, so the bar
        // must be drawn first.
        this.loadingIcon.setPosition((getScreenWidth() - loadingIcon.getWidth()) / 2,
                barSprite.getY() + barSprite.getHeight() + 5);
        // Counts down 4, 3, 2, 1, 0, 4 and so on. The icon advances once every five paints,
        // starting on the first paint because the count begins at 5.
        this.animationFrame = (animationFrame + 5 - 1) % 5;
        if (this.animationFrame >= 4) {
            this.loadingIcon.nextFrame();
        }
        this.loadingIcon.paint(g);

        int percentLoaded = 0;
        // The source is dropped once it reports 100 or more, or when it is a Scene whose state is
        // above 3. That frame still shows the value just read; later frames show 0.
        if (this.loader != null) {
            percentLoaded = this.loader.getProgress();
            if (percentLoaded >= 100) {
                this.loader = null;
            } else if ((this.loader instanceof Scene) && ((Scene) this.loader).getState() > 3) {
                this.loader = null;
            }
        }
        drawLoadingBananas(g, percentLoaded);
    }

    private void drawLoadingBananas(Graphics g, int percentLoaded) {
        int screenWidth = getScreenWidth();
        int numSegments = owner.getLoadingBarCount() + 2;
        // Same centring as drawProgressBar, so the bananas line up with the bar segments.
        int xOrigin = (screenWidth - numSegments * barSprite.getWidth()) / 2;
        int[] currentPosition = {xOrigin + this.barOffset[0], barSprite.getY() + barOffset[1]};

        Sprite.setColor(g, 0xFFFFBA00);

        // Integer division: 6 segments at 50 percent give 3 bananas, and at 99 percent give 5.
        for (int i = 0; i < this.barSegments * percentLoaded / 100; i++) {
            this.bananaIcon.setPosition(currentPosition[0], currentPosition[1]);
            this.bananaIcon.paint(g);
            currentPosition[0] += this.barSprite.getWidth();
        }
    }

    public final void onStop() {
    }

    public final void setLoader(ProgressSource loader) {
        this.loader = loader;
    }
}
