package com.al.funnymonkey;

import com.al.bpgamedev.GameApp;
import com.al.bpgamedev.GameCanvas;
import com.al.bpgamedev.Scene;
import com.al.bpgamedev.util.FlowItem;
import com.al.bpgamedev.util.ImageFont;
import com.al.bpgamedev.util.TextResource;
import com.al.funnymonkey.minigame.MiniGame;
import com.al.funnymonkey.minigame.minigame1.MiniGame1;
import com.al.funnymonkey.minigame.minigame2.MiniGame2;
import com.al.funnymonkey.minigame.minigame3.MiniGame3;
import com.al.funnymonkey.minigame.minigame4.MiniGame4;
import com.al.funnymonkey.util.NickNameEditor;
import com.al.funnymonkey.util.Sprite;
import com.al.funnymonkey.util.Storage;
import com.al.funnymonkey.util.TextBox;
import com.al.funnymonkey.util.TransitionEffect;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Drives the game through a flow table of stage map, introduction and minigame items. It also
 * keeps progress, options and the leaderboard in Storage, where a read of Integer.MIN_VALUE is
 * treated as "no saved value".
 */
public final class FunnyMonkeyCanvas extends GameCanvas {

    /////////////////////////////////////////////////////////////////////////
    //Variables unique to this class only. 
    private LoadingScreen loadingScreen;
    private TextBox textBox;
    private String currentText;
    private static ImageFont imageFont;
    private static SceneManager sceneManager;
    /**
     * Seeded from the clock, so random sequences differ between launches.
     */
    public static Random random = new Random(System.currentTimeMillis());	//Used to generate random numbers.
    private Scene activeDialog;
	
    private String[] dialogButtonLabels;
    public static boolean soundEnabled = true;
    public static boolean vibrationEnabled = true;
    public Sprite buttonImage;
    public Sprite leftLabel;
    public Sprite rightLabel;

    /* Sprites used. */
    public static String scoreAboutImageFile = "030.png";
    public static String image031File = "031.png";
    public static String image032File = "032.png";
    public static String image033File = "033.png";
    public static String image034File = "034.png";
    public static String image035File = "035.png";
    public static String titlesImageFile = "titles.png";

    public static int selectedIndex = 0;
    public static int menuCounter = 0;
    public static int maxLevels = 3;

    public static int difficultyLevelCount = 2;
    public static int playerCount = 2;

    public static int defaultDifficulty = 1;
    public static String lineMarker;
    /**
     * Supplies the rows loadLeaderboard falls back to, so leaderboardSize must not exceed its five
     * rows.
     */
    private static String[][] defaultLeaderboard = {{"James", "0"}, {"May", "0"}, {"John", "0"}, {"K.K", "0"}, {"Yoyo", "0"}};
    public static String[][] leaderboard = null;

    public static int leaderboardSize = 5;
    public static final int[] fontColors = {0xFFFFFF, 0xFEC842};
    public static String[] savedDataNames = new String[3];
    
    private static int difficulty = 1;
    private static int overrideDifficulty = 1;
    public static boolean difficultyOverridden = false;
    /**
     * Each id selects a minigame in openScreen, which only handles 1 to 4. The flow table length
     * is derived from this array.
     */
    public static final int[] stageIds = {1, 2, 3, 4};
    //Keeps track of the current flow of the game and the section the player is in.
    private FlowItem[] gameFlowItems;
    private int currentFlowIndex = 0;
    private int savedFlowIndex = 0;
    public static boolean inSubFlow = false;
    public static boolean subFlowReturn = false;
    //Position of componenets on screen			
    public static int screenYOffset;
    public static int dialogWidth;
    //Translation items.
    public static String playerGroupName = "";
    public static String newGameName = "";
    public static String[] gameNames = new String[5];
    public static String gameTitle;
    private Storage storage = Storage.getInstance();
    private boolean newGameFlow = false;
    private int score = 0;
    private int finalScore = 0;
    public TransitionEffect transitionEffect;
    private NickNameEditor nickNameEditor;

    public static String newTitle;
    public static String newEnding;
    public static String newNickName;
    public static String gameLabel;

    /* The number of loading bars to display. */
    private int loadingBarCount = 6;
    /**
     * Passed unchanged to ImageFont.loadImage as the glyph map for image_font.png. Rows must stay
     * in the order that method reads them.
     */
    private static final int[][] fontGlyphMap = {
        {0, 0, 3}, {0, 0, 3}, {3, 0, 6},
        {9, 0, 11}, {20, 0, 9}, {29, 0, 13},
        {42, 0, 12}, {54, 0, 3}, {57, 0, 4},
        {61, 0, 4}, {65, 0, 8}, {73, 0, 9},
        {82, 0, 3}, {85, 0, 7}, {92, 0, 3},
        {95, 0, 7}, {0, 17, 9}, {9, 17, 3},
        {12, 17, 9}, {21, 17, 9}, {30, 17, 9},
        {39, 17, 9}, {48, 17, 9}, {57, 17, 9},
        {66, 17, 9}, {75, 17, 9}, {84, 17, 3},
        {87, 17, 3}, {90, 17, 8}, {98, 17, 7},
        {105, 17, 8}, {113, 17, 9}, {0, 33, 9},
        {9, 33, 9}, {18, 33, 9}, {27, 33, 9},
        {36, 33, 9}, {45, 33, 9}, {54, 33, 9},
        {63, 33, 9}, {72, 33, 9}, {81, 33, 3},
        {84, 33, 9}, {93, 33, 9}, {102, 33, 8},
        {110, 33, 11}, {121, 33, 9}, {130, 33, 9},
        {0, 49, 9}, {9, 49, 9}, {18, 49, 9},
        {27, 49, 9}, {36, 49, 9}, {45, 49, 9},
        {54, 49, 9}, {63, 49, 13}, {76, 49, 9},
        {85, 49, 9}, {94, 49, 9}, {103, 49, 5},
        {108, 49, 7}, {115, 49, 5}, {120, 49, 7},
        {127, 49, 7}, {0, 65, 4}, {4, 65, 8},
        {12, 65, 8}, {20, 65, 8}, {28, 65, 8},
        {36, 65, 8}, {44, 65, 6}, {50, 65, 8},
        {58, 65, 8}, {66, 65, 3}, {69, 65, 4},
        {73, 65, 8}, {81, 65, 3}, {84, 65, 11},
        {95, 65, 8}, {103, 65, 8}, {0, 81, 8},
        {8, 81, 8}, {16, 81, 7}, {23, 81, 8},
        {31, 81, 6}, {37, 81, 8}, {45, 81, 8},
        {53, 81, 11}, {64, 81, 8}, {72, 81, 8},
        {80, 81, 8}, {88, 81, 4}, {92, 81, 3},
        {95, 81, 4}, {99, 81, 9}
    };
    private IntroScene introScreen;
    public static int gameId = 3754013;

    /**
     * Constructor.
     * @param owner a reference to the app holding this canvas.
     */
    public FunnyMonkeyCanvas(GameApp owner) {
        super(owner);
        imageFont = new ImageFont(this.getApp().getTextResource());
        // A font setup failure is only printed and construction continues. loadTextResources still
        // measures text with this font.
        try {
            imageFont.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            imageFont.loadImage("/image_font.png", fontGlyphMap, 0xF, fontColors[1], 0);
            imageFont.setColor(fontColors[0]);
            imageFont.setSpacing(0);
        } catch (Exception e) {
            System.out.println(e);
        }
        // Must run after imageFont exists, because loadTextResources calls imageFont.stringWidth.
        initGame();
    }

    /**
     * Initializes all the resources required for the game to run.
     */
    public final void initGame() {
        //Show application in full screen mode.
        setFullScreenMode(true);
        loadingScreen = new LoadingScreen(this);
        // Difference between a 320 pixel layout and the real height. A 300 pixel screen gives 20;
        // screens taller than 320 give a negative value.
        screenYOffset = 320 - this.getHeight();
        //Add the loading screen into the scene
        this.addScene(loadingScreen);
        this.setGameId(gameId);
        textBox = new TextBox();
        sceneManager = new SceneManager(this);
        loadTextResources();
        //Load the players progess.Default values are loaded if there is no saved data.
        loadSavedState();
        buttonImage = Sprite.loadSheet("029.png", 1, 1);

        // The table is built before the opening introduction runs. That introduction is run
        // directly and does not move currentFlowIndex.
        gameFlowItems = buildFlowItems();
        //Call the game flow manually to show the introduction.
        byte[][] fields = new byte[2][0];
        fields[0] = String.valueOf(0).getBytes();
        fields[1] = String.valueOf(0).getBytes();
        // Packs "0","0", unlike the in-table introductions, which carry "1" and a stage id.
        FlowController.run(new FlowItem(2, "Introduction", FlowItem.packData(fields), null), null, this);
        transitionEffect = new TransitionEffect(this);
    }

    public final FlowItem[] buildFlowItems() {
        // Three items per stage plus one closing introduction: 3 * 4 + 1 = 13. Stage position i
        // sits at i*3 (map), i*3+1 (introduction) and i*3+2 (minigame). advanceFlow, enterStage
        // and openScreen depend on this layout.
        FlowItem[] flow = new FlowItem[3 * stageIds.length + 1];
        for (int i = 0; i < stageIds.length; i++) {
            //Stage Map.
            byte[][] fields = new byte[1][0];
            fields[0] = String.valueOf(stageIds[i]).getBytes();
            flow[i * 3 + 0] = new FlowItem(2, "Stage Map", FlowItem.packData(fields), null);
            //Introduction.
            fields = new byte[2][0];
            fields[0] = String.valueOf(1).getBytes();
            fields[1] = String.valueOf(stageIds[i]).getBytes();
            flow[i * 3 + 1] = new FlowItem(2, "Introduction", FlowItem.packData(fields), null);
            //Minigame.
            fields = new byte[2][0];
            fields[0] = String.valueOf(stageIds[i]).getBytes();
            // Stage minigames in the table are created with the tutorial flag off.
            fields[1] = FlowItem.toBytes(false);
            flow[i * 3 + 2] = new FlowItem(2, "MiniGame", FlowItem.packData(fields), null);
        }
        //The last item is the introduction following the final stage.
        byte[][] fields = new byte[2][0];
        fields[0] = String.valueOf(1).getBytes();
        // The closing introduction uses the id one past the last stage, 4 + 1 = 5.
        fields[1] = String.valueOf(stageIds[stageIds.length - 1] + 1).getBytes();
        flow[flow.length - 1] = new FlowItem(2, "Introduction", FlowItem.packData(fields), null);
        return flow;
    }

    /////////////////////////////////////////////////////////////////////////
    // Translation (language) specific methods
    // Loads all the translation resources.
    public final void loadTextResources() {
        TextResource ts = this.getApp().getTextResource();
        // An IOException is swallowed, so any string not yet read keeps its earlier value. The
        // resource is closed in every case.
        try {
            ts.open("");
            lineMarker = ts.getString("LN");
            dialogWidth = imageFont.stringWidth(ts.getString("CW"));
            gameTitle = ts.getString("G");
            for (int i = 0; i < gameNames.length; i++) {
                gameNames[i] = ts.getString("GN" + i);
            }
            for (int i = 0; i < savedDataNames.length; i++) {
                savedDataNames[i] = ts.getString("D" + i);
            }
            playerGroupName = ts.getString("PG");
            newGameName = ts.getString("NG");
            newTitle = ts.getString("NT");
            newEnding = ts.getString("NE");
            newNickName = ts.getString("NN");
            gameLabel = ts.getString("GL");
        } catch (IOException e) {
        } finally {
            ts.close();
        }
    }

    /////////////////////////////////////////////////////////////////////////
    // Save state methods.
    // Loads and initializes the saved state of the game. 
    // Or fills in default values if no saved values were found.
    public final void loadSavedState() {
        //Load the players progress.
        currentFlowIndex = storage.getInt("currentGameFlowIndex");
        // Missing progress starts at the first flow item and writes that default back.
        if (currentFlowIndex == Integer.MIN_VALUE) {
            setCurrentFlowIndex(0);
        }
        int storedNewGameFlow;
        // Only a stored 1 means a new game flow. A missing value becomes true and is written.
        if ((storedNewGameFlow = storage.getInt("isNewGameFlow")) == Integer.MIN_VALUE) {
            setNewGameFlow(true);
        } else {
            if (storedNewGameFlow == 1) {
                newGameFlow = true;
            } else {
                newGameFlow = false;
            }
        }
        loadOptions();
        loadLeaderboard();
        score = storage.getInt("gameScore");
        if (score == Integer.MIN_VALUE) {
            setScore(0);
        }
        difficulty = storage.getInt("difficulty");
        if (difficulty == Integer.MIN_VALUE) {
            setDifficulty(defaultDifficulty, true);
        }

        //Commit the changes to the storage.
        flushStorage();
    }

    /**
     * Loads the top players from the persistent storage.
     */
    public final void loadLeaderboard() {
        // Each row is {name, score as a decimal string}. Scores are later read with
        // Integer.parseInt.
        leaderboard = new String[leaderboardSize][2];
        for (int i = 0; i < leaderboardSize; i++) {
            leaderboard[i][0] = storage.getString("user " + i);
            leaderboard[i][1] = storage.getString("score " + i);
            //Initialize the leaderboard if no saved data was found.
            if (leaderboard[i][0] == null || leaderboard[i][1] == null) {
                // If either the name or the score is missing, the whole row is replaced by the
                // default and written back.
                leaderboard[i][0] = defaultLeaderboard[i][0];
                leaderboard[i][1] = defaultLeaderboard[i][1];
                //Save these values to storage.
                saveLeaderboardEntry(i, defaultLeaderboard[i][0], defaultLeaderboard[i][1]);
            }
        }
    }

    /**
     * Loads the options from storage and sets the default values if options were not found.
     */
    public final void loadOptions() {
        //Load the sound setting from the persistent storage.        
        int storedSound = storage.getInt("sound");
        int storedVibration = storage.getInt("vibration");
        if (storedSound == Integer.MIN_VALUE) {
            setSound(1);
        } else {
            soundEnabled = (storedSound == 1);
        }
        if (storedVibration == Integer.MIN_VALUE) {
            setVibration(1);
        } else {
            vibrationEnabled = (storedVibration == 1);
        }
    }

    /**
     * Sets the global game difficulty.
     * @param _difficulty the difficulty level.
     * @param store true to store the difficulty, false to override it temporarily.
     */
    public final void setDifficulty(int _difficulty, boolean store) {
        // True sets and persists the base difficulty. False sets an in-memory override that
        // getDifficulty returns while difficultyOverridden is set; nothing here clears that flag.
        if (store) {
            difficulty = _difficulty;
            storage.putInt("difficulty", difficulty);
        } else {
            difficultyOverridden = true;
            overrideDifficulty = _difficulty;
        }
    }

    /**
     * Writes pending data to storage.
     */
    public final void flushStorage() {
        storage.commit();
    }

    public final int getScore() {
        return score;
    }

    /**
     * Sets the players score.
     * Also writes the score to storage.
     * @param _score
     */
    public final void setScore(int _score) {
        score = _score;
        storage.putInt("gameScore", score);
    }

    /**
     * Writes the specified player name and score to storage.
     * @param index the position in the leaderboard this entry will be saved. 
     * @param playerName the player's name.
     * @param score the player's score.
     */
    public final void saveLeaderboardEntry(int index, String playerName, String score) {
        // The score goes through putString and the name through putText.
        storage.putString("score " + index, score);
        storage.putText("user " + index, playerName);
    }

    /**
     * Sets the point in the game to return the user when the game is reentered.
     * Also writes the index to storage.
     * @param _index the current gameFlow index.
     */
    public final void setCurrentFlowIndex(int _index) {
        currentFlowIndex = _index;
        storage.putInt("currentGameFlowIndex", _index);
    }

    /**
     * Sets whether the game should vibrate when the appropriate actions occur.
     * @param vibrationFlag 0 for false, 1 for true.
     */
    public final void setVibration(int vibrationFlag) {
        // Any nonzero flag enables vibration now, but loadOptions reads back only 1 as enabled, so
        // pass 0 or 1.
        vibrationEnabled = (vibrationFlag != 0);
        storage.putInt("vibration", vibrationFlag);
    }

    /**
     * Sets whether the game should make sounds.
     * @param soundFlag 0 for false, 1 for true.
     */
    public final void setSound(int soundFlag) {
        // Same rule as setVibration: loadOptions treats only a stored 1 as on.
        soundEnabled = (soundFlag != 0);
        storage.putInt("sound", soundFlag);
    }

    private void setNewGameFlow(boolean newFlow) {
        newGameFlow = newFlow;
        // Changing the new-game state also clears subFlowReturn.
        subFlowReturn = false;
        storage.putInt("isNewGameFlow", newFlow ? 1:0);
    }
    /////////////////////////////////////////////////////////////////////////
    // Game specific methods.

    public static final ImageFont getImageFont() {
        return imageFont;
    }

    public static final SceneManager getSceneManager() {
        return sceneManager;
    }

    /**
     * Displays the specified flow item on the screen.
     * @param flowItem 
     */
    public final void showFlowItem(FlowItem flowItem) {
        //Open the next screen or perform the required action.        
        openScreen(flowItem);
    }

    public final static int getDifficulty() {
        if (difficultyOverridden) {
            return overrideDifficulty;
        } else {
            return difficulty;
        }
    }

    /**
     * Opens the desired game screen.
     * @param flowItem determines the screen to display.
     */
    private void openScreen(FlowItem flowItem) {
        if ("Main Menu".equals(flowItem.getName())) {
            boolean newGame = true;
            // The menu flag is true only when no dialog is open and newGameFlow is set.
            if (activeDialog != null || !newGameFlow) {
                newGame = false;
            }
            Scene menu = new MainMenuScene("Main Menu", newGame);
            menu.setVisible(true);
            menu.setEnabled(true);
            this.addScene(menu);
            this.showScene(menu.getName());
            setLabels(null, null);
        } else if ("Stage Map".equals(flowItem.getName())) {
            // Integer division turns the saved flow index into a stage position, so 7 gives 2.
            StageMapScene map = new StageMapScene(flowItem, savedFlowIndex / 3);
            map.setVisible(true);
            map.setEnabled(true);
            this.addScene(map);
            this.showScene(map.getName());
            loadingScreen.setLoader(map);
            setLabels(null, null);
        } else if ("Introduction".equals(flowItem.getName()) || "Splash".equals(flowItem.getName())) {
            //The main menu item follows the introduction.
            FlowItem mainMenuItem = FlowItem.create("Main Menu");
            // An introduction or splash is always followed by the main menu item.
            introScreen = new IntroScene(flowItem, mainMenuItem);
            introScreen.setVisible(true);
            introScreen.setEnabled(true);
            this.addScene(introScreen);
            this.showScene(introScreen.getName());
            loadingScreen.setLoader(introScreen);
        } else if ("NickName".equals(flowItem.getName())) {
            // While this editor is non-null, showNotify shows it instead of the canvas and
            // hideNotify does nothing.
            nickNameEditor = new NickNameEditor(this, this.getApp());
        } else if ("ScoreAbout".equals(flowItem.getName())) {
            if (activeDialog != null) {
                this.removeScene(activeDialog.getName());
                activeDialog = null;
            }
            // The item's integer data is passed as the score screen's mode.
            int mode = flowItem.getIntData();
            ScoreAboutScene scoreAbout = new ScoreAboutScene("ScoreAbout", mode);
            scoreAbout.setVisible(true);
            scoreAbout.setEnabled(true);
            this.addScene(scoreAbout);
            this.showScene(scoreAbout.getName());
            loadingScreen.setLoader(scoreAbout);
            setLabels(scoreAboutImageFile, null);
        } else if ("MiniGame".equals(flowItem.getName())) {
            if (activeDialog != null) {
                this.removeScene(activeDialog.getName());
                activeDialog = null;
            }
            MiniGame mg = null;
            int stageId = flowItem.getIntData();
            boolean showTutorial = flowItem.getBooleanData();
            // The stage id must be 1 to 4. Any other value leaves mg null before it is used below.
            switch (stageId) {
                case 1: {
                    mg = new MiniGame1("MiniGame" + stageId, stageId, showTutorial);
                    break;
                }
                case 2: {
                    mg = new MiniGame2("MiniGame" + stageId, stageId, showTutorial);
                    break;
                }
                case 3: {
                    mg = new MiniGame3("MiniGame" + stageId, stageId, showTutorial);
                    break;
                }
                case 4: {
                    mg = new MiniGame4("MiniGame" + stageId, stageId, showTutorial);
                    break;
                }
            }
            mg.setVisible(true);
            mg.setEnabled(true);
            this.addScene(mg);
            this.showScene(mg.getName());
            loadingScreen.setLoader(mg);
            setLabels(null, null);
        } else if ("Billing".equals(flowItem.getName())) {
        }
    }

    /**
     * Inserts a name and score pair into the leaderboard at its rank.
     */
    public final void insertLeaderboardEntry(String[] nickNameEntry) {
        //Check where in the list of top players, this score ranks.
        for (int i = 0; i < leaderboard.length; i++) {
            // The entry goes above the first row with a strictly lower score, so ties rank below
            // existing rows. Lower rows shift down and the last one drops off. For 50,30,0,0,0,
            // inserting 30 gives 50,30,30,0,0. A score that beats no row changes nothing. Nothing
            // is written to storage here.
            if (Integer.parseInt(leaderboard[i][1]) < Integer.parseInt(nickNameEntry[1])) {
                for (int j = leaderboard.length - 1; j > i; j--) {
                    leaderboard[j][0] = leaderboard[j - 1][0];
                    leaderboard[j][1] = leaderboard[j - 1][1];
                }
                leaderboard[i][0] = nickNameEntry[0];
                leaderboard[i][1] = nickNameEntry[1];
                break;
            }
        }
    }

    /**
     * Tests if the specified score is high enough to get into the  leaderboard.
     * @param newScore the players score.
     * @return the rank position of the player if the player scored higher
     * than an entry in the leaderboard. Otherwise -1.
     */
    public final int findScorePosition(int newScore) {
        // Uses the same strict comparison as insertLeaderboardEntry, so the returned index is
        // where that method would insert.
        for (int index = 0; index < leaderboard.length; index++) {
            if (Integer.parseInt(leaderboard[index][1]) < newScore) {
                return index;
            }
        }
        return -1;
    }

    public final void openDialog(Scene d) {
        // The dialog scene is hidden, disabled and suspended, then the main menu runs over it.
        activeDialog = d;
        activeDialog.setVisible(false);
        activeDialog.setEnabled(false);
        this.suspendScene(d.getName());
        //Keep the button labels because they will be overwritten.
        dialogButtonLabels = new String[2];
        // Saved as left then right, the order closeDialog passes them back to setLabels.
        dialogButtonLabels[0] = this.getSoftkeyLabel(-6);
        dialogButtonLabels[1] = this.getSoftkeyLabel(-7);
        FlowController.run(FlowItem.create("Main Menu"), null, this);
    }

    public final void closeDialog() {
        // Requires an open dialog, because activeDialog is dereferenced at once.
        String name = activeDialog.getName();
        activeDialog.setVisible(true);
        activeDialog.setEnabled(true);
        activeDialog = null;
        this.resumeScene(name);
        //Restore the button labels.
        setLabels(dialogButtonLabels[0], dialogButtonLabels[1]);
        dialogButtonLabels = null;
    }

    public final boolean isDialogOpen() {
        return activeDialog != null;
    }

    /**
     * Sets the numeric position in the game flow table where this item can be found.
     * The postion is used to continue from. 
     */
    public final void setFlowIndex(int index) {
        // Unlike setCurrentFlowIndex, this does not write to storage.
        currentFlowIndex = index;
    }

    /**
     * Retuns the numeric position in the game flow table where this item can be found.
     * The postion is used to continue from.
     * @return the position in the game flow table where to start from.
     */
    public final int getFlowIndex() {
        return currentFlowIndex;
    }

    /**
     * Runs the next item of the game flow.
     */
    public final void advanceFlow(Scene screen) {
        //Remove any open dialog.
        if (activeDialog != null) {
            this.removeScene(activeDialog.getName());
            activeDialog = null;
        }
        //If the currentFlowIndex is out of bounds, don't try to run it.
        if (currentFlowIndex >= gameFlowItems.length) {
            finishGame(screen);
            return;
        }
        // Past the end of the table the game is finished instead of running an item.
        int index = currentFlowIndex;
        runFlowItem(gameFlowItems[currentFlowIndex], screen);
        // The stored resume point is the start of the current stage triple, so a resumed game
        // reopens the stage map. For example, index 7 is stored as 6. Inside a stage the saved
        // index is used. setCurrentFlowIndex also overwrites currentFlowIndex, which is why it is
        // set to index + 1 afterwards.
        if (inSubFlow) {
            setCurrentFlowIndex((savedFlowIndex / 3) * 3);
        } else {
            setCurrentFlowIndex((index / 3) * 3);
        }
        // Once an item has run from the table, the game counts as in progress.
        setNewGameFlow(false);
        flushStorage();
        //This is incremented for the next call to advanceFlow.
        currentFlowIndex = index + 1;
    }

    public final void enterStage(Scene currScreen, int number) {
        // number is a zero-based stage position. number 2 runs item 7 (its introduction) and
        // leaves 8 (its minigame) next. The saved index is currentFlowIndex - 1 because
        // advanceFlow has already stepped past the item being shown.
        inSubFlow = true;
        subFlowReturn = false;
        //The item we are coming from is number one less than the flow index.
        savedFlowIndex = currentFlowIndex - 1;
        //Enter into this stage's introduction item.
        currentFlowIndex = (number * 3) + 1;
        //Remove the current screen and run the new item.
        runFlowItem(gameFlowItems[currentFlowIndex], currScreen);
        //After entering the stage, the following item is the corresponding stage minigame.
        currentFlowIndex++;
    }

    public final void returnToStage(Scene currScreen) {
        inSubFlow = false;
        subFlowReturn = true;
        // Swaps the current and saved indices, so the stage map can later return to the item that
        // was interrupted.
        int swap = currentFlowIndex;
        //Return to the saved index.
        currentFlowIndex = savedFlowIndex;
        //Now set the savedFlowIndex to the current item so we can return to it from the stage map.
        savedFlowIndex = swap;
        //Remove the current screen and run the new item.
        runFlowItem(gameFlowItems[currentFlowIndex], currScreen);
        currentFlowIndex++;
    }

    public final void finishGame(Scene currScreen) {
        // The name prompt or score screen appears only after the whole table has run. Progress,
        // new-game state and score are reset in every case.
        if (currentFlowIndex >= gameFlowItems.length) {
            finalScore = score;
            if (findScorePosition(finalScore) != -1) {
                runFlowItem(FlowItem.create("NickName"), currScreen);
            } else {
                ScoreAboutScene.selection = -1;
                // The data here is the raw bytes of "0", not built with FlowItem.packData.
                runFlowItem(new FlowItem(2, "ScoreAbout", String.valueOf(0).getBytes(), null), currScreen);
            }
        }
        setCurrentFlowIndex(0);
        setNewGameFlow(true);
        setScore(0);
        flushStorage();
    }

    public final int getFinalScore() {
        return finalScore;
    }

    /**
     * Runs through the specified flow item without removing any scene.
     * @param flowItem the flow item being entered into.
     */
    public final void enterFlowItem(FlowItem flowItem) {
        //Release resources used by nickNameEditor.
        nickNameEditor = null;
        // The editor is dropped first so showNotify and hideNotify go back to the canvas.
        FlowController.run(flowItem, null, this);
    }

    /**
     * Runs through the specified flow item.
     * Can optionally remove the specified scene.
     * @param flowItem the flow item being entered into.
     * @param screen the screen to be removed.
     */
    public final void runFlowItem(FlowItem flowItem, Scene screen) {
        // Items from gameFlowItems are run again on each visit, so each is reset before it runs.
        flowItem.reset();
        byte result = FlowController.run(flowItem, screen, this);
        //Remove the specified scene if requested and it exists.
        if (result == 1 && screen != null) {
            // The given scene is removed only when FlowController.run returns 1.
            this.removeScene(screen.getName());
        }
    }

    /**
     * Paints the scenes, the softkey labels, the text box and then the transition effect.
     * @param g
     */
    protected final void render(Graphics g) {
        super.render(g);
        // Softkey labels and the text box are not drawn while the loading screen is in state 4 or 5.
        if (loadingScreen != null && (loadingScreen.getState() != 5 && loadingScreen.getState() != 4)) {
            //Labels are handled by game canvas.
            drawLabels(g);
            textBox.paint(g, getWidth(), getHeight());
        }
        transitionEffect.paint(g);
    }

    /**
     * Set the labels to use and reposition them accodringly.
     * @param newLeftLabel a label to the left.
     * @param newRightLabel a label to the right.
     */
    public final void setLabels(String newLeftLabel, String newRightLabel) {
        // Labels are image file names loaded as sprites. Null or blank leaves that side empty and
        // drawLabels skips it.
        this.clearLabels();
        //Destroy old labels.
        if (leftLabel != null) {
            leftLabel.release();
            leftLabel = null;
        }
        if (rightLabel != null) {
            rightLabel.release();
            rightLabel = null;
        }
        this.setSoftkeyLabels(newLeftLabel, newRightLabel);
        if (newLeftLabel != null && newLeftLabel.trim().length() > 0) {
            // Centred in the left button. A 60 pixel button with a 40 pixel label gives x = 10.
            // With a 320 pixel screen, a 12 pixel label and a 30 pixel button, y = 320 - 21 = 299.
            leftLabel = Sprite.load(newLeftLabel);
            //Center the label in the left button image.
            leftLabel.setPosition((buttonImage.getWidth() - leftLabel.getWidth()) / 2,
                    this.getHeight() - (leftLabel.getHeight() + buttonImage.getHeight()) / 2);
        }
        if (newRightLabel != null && newRightLabel.trim().length() > 0) {
            // Mirror of the left case. A 240 pixel screen with a 60 pixel button and a 40 pixel
            // label gives 240 - 50 = 190, which is 10 inside the button's left edge at 180.
            rightLabel = Sprite.load(newRightLabel);
            //Center the label in the right button image.
            rightLabel.setPosition(this.getWidth() - (buttonImage.getWidth() + rightLabel.getWidth()) / 2,
                    this.getHeight() - (rightLabel.getHeight() + buttonImage.getHeight()) / 2);
        }
    }

    /**
     * Draws the softkey labels and background.
     * @param g graphics to draw softkey labels.
     */
    public final void drawLabels(Graphics g) {
        // One button sprite serves both sides, so the mirroring and position are set again before
        // each paint.
        int bottomDistance = getHeight() - buttonImage.getHeight();
        if (leftLabel != null) {
            //Draw the label image on the left.
            buttonImage.setMirrored(false);
            // The left label is painted after the button so it sits on top.
            buttonImage.setPosition(0, bottomDistance);
            buttonImage.paint(g);
            leftLabel.paint(g);
        }
        if (rightLabel != null) {
            //Draw the label image on the right.
            buttonImage.setMirrored(true);
            buttonImage.setPosition(this.getWidth() - buttonImage.getWidth(), bottomDistance);
            buttonImage.paint(g);
            rightLabel.paint(g);
        }
    }

    /**
     * Updates the scenes, shows the loading screen when no other scene is busy
     * and runs the flow logic.
     */
    protected final void update() {
        super.update();
        // The loading screen comes forward only when no other scene is in states 3 to 7 and the
        // loading screen is not in state 4 or 5.
        if (noOtherSceneBusy() && (loadingScreen.getState() != 5 && loadingScreen.getState() != 4)) {
            this.showScene(loadingScreen.getName());
        }
        FlowController.tick();
    }

    /**
     * Returns false if any scene other than the loading screen is in a state
     * between 3 and 7, true otherwise.
     */
    private boolean noOtherSceneBusy() {
        // Each row is {scene name, state as a decimal string}. The state is parsed for the range
        // test.
        String[][] rows = getSceneTable();
        for (int i = 0; i < rows.length; i++) {
            if ((rows[i][0] != null && !rows[i][0].equals(loadingScreen.getName()))
                    && (Integer.parseInt(rows[i][1]) >= 3 && Integer.parseInt(rows[i][1]) <= 7)) {
                try {
                    // While another scene is busy, a loading screen in state 4 or 5 is released.
                    // Any exception from the release is ignored.
                    if (loadingScreen.getState() == 5 || loadingScreen.getState() == 4) {
                        this.releaseScene(loadingScreen.getName());
                    }
                } catch (Exception e) {
                }
                return false;
            }
        }
        return true;
    }
    /////////////////////////////////////////////////////////////////////////

    /**
     * Replaces the line marker in translated strings with "\n";
     * @param text a string containing line markers.
     * @return the specified text with the markers changed to line breaks.
     */
    public static final String replaceLineMarkers(String text) {
        // lineMarker must be loaded first. At most text.length() markers are replaced, scanning
        // from the start each time. With a marker "##", "a##b" becomes "a\nb".
        String tempText = text;
        //The end of the indexOf text being replaced;
        int endPos = 0;
        //The position where indexOf text was found.
        int start = 0;
        //The number of replacements is limited by the length of the text.
        for (int replacements = 0; replacements < text.length() && (start = tempText.indexOf(lineMarker)) >= 0; replacements++) {
            endPos = start + lineMarker.length();
            tempText = new StringBuffer().append(tempText.substring(0, start)).append("\n").append(tempText.substring(endPos, tempText.length())).toString();
        }
        return tempText;
    }

    /**
     * Displays the text on the screen.
     * @param text the text to display
     */
    public final void showText(String text) {
        textBox.setText(text);
    }

    /**
     * Stores the text so it can be shown again, and displays it.
     * @param text the text to display.
     */
    public final void setCurrentText(String text) {
        currentText = text;
        showText(text);
    }

    /**
     * Displays the text on the screen at the specified alignment
     * @param text the text to display
     */
    public final void showTextAt(String text, int alignment) {
        if (text != null) {
            // Null text shows nothing. The sound setting is passed to the text box with each call.
            textBox.show(text, soundEnabled, 100, alignment);
        }
    }

    public final void redisplayText() {
        // Shows the last text stored by setCurrentText with alignment -1. Null text after
        // clearText shows nothing.
        showTextAt(currentText, -1);
    }

    public final void hideText() {
        textBox.hide();
    }

    public final void clearText() {
        currentText = null;
        textBox.clear();
    }

    public final void showNotify() {
        //While the nickname editor is open it is shown instead.
        if (nickNameEditor == null) {
            // Canvas show handling runs only while no nickname editor is open.
            super.showNotify();
        } else {
            nickNameEditor.show();
        }
    }

    public final void hideNotify() {
        // While the editor is open, hide events are not passed to the canvas.
        if (nickNameEditor == null) {
            super.hideNotify();
        }
    }

    public static final void pauseBriefly() {
        try {
            // Blocks the calling thread for 200 ms. An interrupt just ends the pause early.
            Thread.sleep(200);
        } catch (InterruptedException e) {

        }
    }

    /**
     * Get the number of loading bars to display.
     * @return the number of loading bars.
     */
    final int getLoadingBarCount() {
        // Read by LoadingScreen both for its fixed segment count and on each paint.
        return loadingBarCount;
    }
// Game specific methods.
    /////////////////////////////////////////////////////////////////////////
}
