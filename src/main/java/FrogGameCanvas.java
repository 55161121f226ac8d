/*
 * Runs a frog game on a MIDP canvas: the frog stands on the line y 219, hops 20 pixels sideways
 * and shoots its tongue straight up to catch insects placed from per-level tables, while beetles,
 * a swinging hurdle and several kinds of laser beam kill it on contact. startLevel builds a level
 * and resets the shared flags (playMode, frogHit, tongueFiring, levelWon, levelLost).
 * handleGameKey turns key presses into movement and fire flags, and updateGame advances animation,
 * tongue flight, catches, win and loss. drawGame paints everything and also moves the lasers and
 * detects laser hits. Progress is kept in the record stores GAME and BestScore.
 */
import java.util.Random;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Game screen built on FrogCanvas, whose inherited fields (currentLevel, graphics, collectedStars,
 * unlockedLevels, levelRatings, saveData, paused, gameSuspended and others) this class reads and
 * writes directly. The tick counters declared here (frameTicks, stateTicks, levelTime, hurdleTicks
 * and the per-sprite tick arrays) are only compared and reset in this class, never increased, so
 * the pace of every animation depends on whatever advances them between calls to updateGame and
 * drawGame.
 */
public final class FrogGameCanvas extends FrogCanvas {
    /**
     * Owning MIDlet, used to vibrate on a death and to destroy and close the application in
     * exitGame.
     */
    private EMidlet midlet;
    /**
     * Plain image drawn beneath the hurdle sprite on levels 11 to 16; its width also centres the
     * hurdle in createHurdle and when updateGame ends a swing.
     */
    private Image hurdleBaseImage = null;
    /**
     * Static beam segment image, drawn in rows by drawGame on levels 14 to 16 and by
     * updateLaserRowExtended on levels 17 and up.
     */
    private Image laserBeamImage = null;
    /**
     * Overlay drawn on top of the green countdown arc above each timed insect.
     */
    private Image timerImage = null;
    private Sprite backgroundSprite = null;
    private Sprite frogSprite = null;
    private Sprite tongueSprite = null;
    /**
     * One slot per insect, indexed the same way as insectXs and insectYs; only the first
     * insectCount slots belong to the current level, which uses at most 9.
     */
    Sprite[] insectSprites = new Sprite[10];
    /**
     * Only the first beetleCount entries are used, and the shown levels set at most 2.
     */
    private Sprite[] beetleSprites = new Sprite[5];
    private Sprite hurdleSprite = null;
    /**
     * Emitter sprites come in left/right pairs; setupLasers decides per level which pairs exist,
     * and a level that calls it gets every reference to the first two pairs rebuilt or left null.
     */
    private Sprite laserLeft = null;
    private Sprite laserRight;
    private Sprite laser2Left = null;
    private Sprite laser2Right;
    private Sprite laser3Left = null;
    private Sprite laser3Right;
    /**
     * Pacing counter for the frog's animation; updateGame acts when it passes a small threshold
     * and then sets it back to 0.
     */
    int frameTicks = 0;
    /**
     * Per-insect pacing counter read by drawGame to time each insect's frame changes.
     */
    int[] insectFrameTicks = new int[10];
    int[] beetleFrameTicks = new int[5];
    /**
     * updateGame moves the hurdle one step once this reaches 2, then clears it.
     */
    int hurdleTicks = 0;
    int beetleCount = 0;
    int insectCount = 0;
    /**
     * Number of insects caught this round; the round is won when it reaches insectCount.
     */
    private int insectsHit = 0;
    /**
     * Start positions for the insect slots, replaced wholesale by setInsectPaths before
     * createInsect reads them.
     */
    private int[] insectXs = new int[10];
    private int[] insectYs = new int[10];
    /**
     * Elapsed round time compared against the star thresholds when a level is won.
     */
    int levelTime;
    /**
     * Delay counter started at 0 when a round is won or lost; updateGame waits until it reaches 50
     * before restarting or advancing.
     */
    int stateTicks;
    /**
     * Insect slots that carry a countdown dial; entry k pairs with trackedRemaining[k] and
     * trackedTotals[k], and only the first trackedCount entries count.
     */
    int[] trackedIndices = new int[10];
    int trackedCount = 0;
    /**
     * Countdown per timed insect; at 0 or below the dial disappears and refreshTrackedImages swaps
     * that insect to the bird1 sheet.
     */
    int[] trackedRemaining = new int[10];
    /**
     * Starting value of each countdown, used by drawGame to work out how much of the dial to fill.
     */
    private int[] trackedTotals = new int[10];
    /**
     * Ground line: the frog is placed so its bottom edge sits on this y.
     */
    private int groundY = 219;
    /**
     * Step counter shared by two animations: a hop ends when it reaches 6, the death sequence when
     * it reaches 5. Lethal hits set it to 0 so the death sequence starts from its first step.
     */
    private int tongueTicks = 0;
    /**
     * Hurdle swing phase: 0 to 3 while it moves right, then 15 counting down to 11 while it moves
     * back left.
     */
    private int ropeState;
    /**
     * Sub-step within a hurdle phase; each phase is two 32-pixel moves.
     */
    private int ropeStep;
    /**
     * Tongue tip position; tongueX follows the frog, tongueY rises and falls by 5 per update while
     * the tongue is out.
     */
    private int tongueX;
    private int tongueY;
    /**
     * Moving end of each beam: laserX for the first pair, laser2X and laser3X for the sweeping
     * second and third pairs.
     */
    private int laserX;
    private int laser2X;
    private int laser3X;
    /**
     * Row of the first pair's beam, 16 pixels below the top of the right emitter when startLevel
     * sets it.
     */
    private int laserY;
    /**
     * 0 shows the level's intro box and freezes play until fire is pressed; 1 is live play.
     */
    int playMode = 0;
    private boolean movingRight = false;
    private boolean movingLeft = false;
    private boolean tongueFiring = false;
    /**
     * True while the tongue travels back down, either after reaching the top of the screen or
     * after a catch.
     */
    private boolean tongueReturning;
    /**
     * Set on any lethal contact; it blocks further hit checks and switches updateGame to the death
     * animation.
     */
    private boolean frogHit = false;
    private Random random;
    /**
     * Records read from the GAME store by saveUnlockedLevel and loadUnlockedLevel.
     */
    private Vector recordList = null;

    /**
     * Loads the shared images once. If any load throws, the exception is only printed, so every
     * sprite after the failing load stays null and later code skips the frog and tongue where it
     * checks for null.
     */
    public FrogGameCanvas(EMidlet midlet) {
        this.midlet = midlet;
        random = new Random();
        recordList = new Vector<>();
        try {
            Image bgImage = Image.createImage("/bg1.png");
            Image frogImage = Image.createImage("/frog.png");
            Image tongueImage = Image.createImage("/tng.png");
            timerImage = Image.createImage("/time_02.png");
            backgroundSprite = new Sprite(bgImage);
            // The frog sheet is cut into 6 columns and 2 rows, giving 12 frames; updateGame uses
            // frames 0 to 10.
            frogSprite = new Sprite(frogImage, frogImage.getWidth() / 6, frogImage.getHeight() / 2);
            tongueSprite = new Sprite(tongueImage);
        } catch (Exception e) {
            System.out.println("====load images===" + e);
        }
        // Play starts at level 1, and menuSelection is set to 2 on the inherited menu state.
        super.currentLevel = 1;
        super.menuSelection = 2;
    }

    public final void loadSounds() {
        playMusic("menu.mid");
        playEffect("catch.mid");
        playVoice("frog.amr");
    }

    /**
     * Rebuilds the current level from its tables and resets all round state. Within each level
     * case, setInsectPaths runs before createInsect because createInsect reads insectXs and
     * insectYs, and beetleCount is assigned before createBeetles because positioning uses the
     * field. Timed insect slots get sheet type 2 and all others type 1.
     */
    public final void startLevel() {
        playMode = 0;
        beetleCount = 0;
        // Clearing both arrays means any entry a level leaves unset reads 0, and drawGame draws no
        // dial for an entry with no time remaining.
        for (int i = 0; i < trackedRemaining.length; i++) {
            trackedRemaining[i] = 0;
            trackedTotals[i] = 0;
        }
        // Each case fills trackedIndices with exactly trackedCount entries, and its insectCount
        // matches the length of the position tables setInsectPaths chooses for that level.
        switch (currentLevel) {
            case 1:
                insectCount = 2;
                setInsectPaths(currentLevel);
                for (int i = 0; i < insectCount; i++) {
                    createInsect(1, i);
                }
                break;
            case 2:
                insectCount = 4;
                setInsectPaths(currentLevel);
                for (int i = 0; i < insectCount; i++) {
                    createInsect(1, i);
                }
                break;
            case 3:
                insectCount = 5;
                trackedCount = 1;
                // A fresh array replaces the field, so the slots of a previous level never leak
                // into this one.
                trackedIndices = new int[]{3};
                trackedRemaining[0] = 10;
                trackedTotals[0] = 10;
                setInsectPaths(currentLevel);
                for (int i = 0; i < insectCount; i++) {
                    if (i == 3) {
                        createInsect(2, i);
                    } else {
                        createInsect(1, i);
                    }
                }
                break;
            case 4:
                insectCount = 7;
                trackedCount = 2;
                trackedIndices = new int[]{3, 6};
                trackedRemaining[0] = 10;
                trackedRemaining[1] = 20;
                trackedTotals[0] = 10;
                trackedTotals[1] = 20;
                setInsectPaths(currentLevel);
                for (int i = 0; i < insectCount; i++) {
                    if (i != 3 && i != 6) {
                        createInsect(1, i);
                    } else {
                        createInsect(2, i);
                    }
                }
                break;
            case 5:
                insectCount = 7;
                trackedCount = 3;
                trackedIndices = new int[]{3, 4, 5};
                trackedRemaining[0] = 5;
                trackedRemaining[1] = 10;
                trackedRemaining[2] = 25;
                // Totals are copied from the starting counts so that the dial in drawGame can show
                // how much of each countdown has gone.
                for (int i = 0; i < trackedRemaining.length; i++) {
                    trackedTotals[i] = trackedRemaining[i];
                }
                setInsectPaths(currentLevel);
                beetleCount = 1;
                createBeetles(beetleCount);
                for (int i = 0; i < insectCount; i++) {
                    if (i != 3 && i != 4 && i != 5) {
                        createInsect(1, i);
                    } else {
                        createInsect(2, i);
                    }
                }
                break;
            case 6:
                insectCount = 8;
                trackedCount = 5;
                trackedIndices = new int[]{1, 3, 4, 6, 7};
                trackedRemaining[0] = 5;
                trackedRemaining[1] = 10;
                trackedRemaining[2] = 15;
                trackedRemaining[3] = 20;
                trackedRemaining[4] = 20;
                for (int i = 0; i < trackedRemaining.length; i++) {
                    trackedTotals[i] = trackedRemaining[i];
                }
                setInsectPaths(currentLevel);
                beetleCount = 2;
                createBeetles(beetleCount);
                for (int i = 0; i < insectCount; i++) {
                    if (i != 1 && i != 3 && i != 4 && i != 6 && i != 7) {
                        createInsect(1, i);
                    } else {
                        createInsect(2, i);
                    }
                }
                laserX = 10;
                laserY = 150;
                break;
            case 7:
                insectCount = 6;
                trackedCount = 3;
                trackedIndices = new int[]{1, 3, 4};
                trackedRemaining[0] = 5;
                trackedRemaining[1] = 12;
                trackedRemaining[2] = 15;
                for (int i = 0; i < trackedRemaining.length; i++) {
                    trackedTotals[i] = trackedRemaining[i];
                }
                beetleCount = 2;
                createBeetles(beetleCount);
                // setupLasers runs before laserX is read below, because laserX and laserY start at
                // the right emitter.
                setupLasers();
                setInsectPaths(currentLevel);
                for (int i = 0; i < insectCount; i++) {
                    if (i != 1 && i != 3 && i != 4) {
                        createInsect(1, i);
                    } else {
                        createInsect(2, i);
                    }
                }
                // For example on level 7 the right emitter sits at (230, 100), so the beam starts
                // at laserX 230 on row laserY 116 and updateLaserPair moves it left from there.
                if (laserRight != null) {
                    laserX = laserRight.getX();
                    laserY = laserRight.getY() + 16;
                }
                break;
            case 8:
                insectCount = 6;
                trackedCount = 3;
                trackedIndices = new int[]{1, 4, 5};
                trackedRemaining[0] = 10;
                trackedRemaining[1] = 15;
                trackedRemaining[2] = 20;
                for (int i = 0; i < trackedRemaining.length; i++) {
                    trackedTotals[i] = trackedRemaining[i];
                }
                setupLasers();
                beetleCount = 2;
                createBeetles(beetleCount);
                setInsectPaths(currentLevel);
                for (int i = 0; i < insectCount; i++) {
                    if (i != 1 && i != 5 && i != 4) {
                        createInsect(1, i);
                    } else {
                        createInsect(2, i);
                    }
                }
                if (laserRight != null) {
                    laserX = laserRight.getX();
                    laserY = laserRight.getY() + 16;
                }
                if (laser2Left != null) {
                    // The sweeping beam starts at the left emitter of the second pair, x -1 on
                    // level 8, and updateSweepLaser moves it right.
                    laser2X = laser2Left.getX();
                }
                break;
            case 9:
                insectCount = 8;
                trackedCount = 3;
                trackedIndices = new int[]{3, 6, 7};
                trackedRemaining[0] = 10;
                trackedRemaining[1] = 15;
                trackedRemaining[2] = 20;
                for (int i = 0; i < trackedRemaining.length; i++) {
                    trackedTotals[i] = trackedRemaining[i];
                }
                setupLasers();
                beetleCount = 1;
                createBeetles(beetleCount);
                setInsectPaths(currentLevel);
                for (int i = 0; i < insectCount; i++) {
                    if (i != 3 && i != 6 && i != 7) {
                        createInsect(1, i);
                    } else {
                        createInsect(2, i);
                    }
                }
                if (laserRight != null) {
                    laserX = laserRight.getX();
                    laserY = laserRight.getY() + 16;
                }
                if (laser2Left != null) {
                    laser2X = laser2Left.getX();
                }
                break;
            case 10:
                insectCount = 8;
                trackedCount = 2;
                trackedIndices = new int[]{3, 5};
                trackedRemaining[0] = 10;
                trackedRemaining[1] = 15;
                for (int i = 0; i < trackedRemaining.length; i++) {
                    trackedTotals[i] = trackedRemaining[i];
                }
                setupLasers();
                beetleCount = 1;
                createBeetles(beetleCount);
                setInsectPaths(currentLevel);
                for (int i = 0; i < insectCount; i++) {
                    if (i != 3 && i != 5) {
                        createInsect(1, i);
                    } else {
                        createInsect(2, i);
                    }
                }
                if (laserRight != null) {
                    laserX = laserRight.getX();
                    laserY = laserRight.getY() + 16;
                }
                if (laser2Left != null) {
                    laser2X = laser2Left.getX();
                }
                if (laser3Left != null) {
                    laser3X = laser3Left.getX();
                }
                break;
            case 11:
                insectCount = 6;
                trackedCount = 2;
                trackedIndices = new int[]{3, 4};
                trackedRemaining[0] = 30;
                trackedRemaining[1] = 45;
                for (int i = 0; i < trackedRemaining.length; i++) {
                    trackedTotals[i] = trackedRemaining[i];
                }
                setupLasers();
                // Level 11 hangs the hurdle a third of the way down the canvas; later hurdle
                // levels pass a fixed y.
                createHurdle(getHeight() / 3);
                beetleCount = 1;
                createBeetles(beetleCount);
                setInsectPaths(currentLevel);
                for (int i = 0; i < insectCount; i++) {
                    if (i != 3 && i != 4) {
                        createInsect(1, i);
                    } else {
                        createInsect(2, i);
                    }
                }
                if (laserRight != null) {
                    laserX = laserRight.getX();
                    laserY = laserRight.getY() + 16;
                }
                break;
            case 12:
                insectCount = 6;
                trackedCount = 2;
                trackedIndices = new int[]{1, 5};
                trackedRemaining[0] = 30;
                trackedRemaining[1] = 45;
                for (int i = 0; i < trackedRemaining.length; i++) {
                    trackedTotals[i] = trackedRemaining[i];
                }
                createHurdle(getHeight() / 3);
                beetleCount = 2;
                createBeetles(beetleCount);
                setInsectPaths(currentLevel);
                for (int i = 0; i < insectCount; i++) {
                    if (i != 1 && i != 5) {
                        createInsect(1, i);
                    } else {
                        createInsect(2, i);
                    }
                }
                break;
            case 13:
                insectCount = 7;
                trackedCount = 3;
                trackedIndices = new int[]{1, 2, 5};
                trackedRemaining[0] = 30;
                trackedRemaining[1] = 45;
                trackedRemaining[2] = 45;
                for (int i = 0; i < trackedRemaining.length; i++) {
                    trackedTotals[i] = trackedRemaining[i];
                }
                createHurdle(116);
                setupLasers();
                beetleCount = 2;
                createBeetles(beetleCount);
                setInsectPaths(currentLevel);
                for (int i = 0; i < insectCount; i++) {
                    if (i != 1 && i != 5 && i != 2) {
                        createInsect(1, i);
                    } else {
                        createInsect(2, i);
                    }
                }
                if (laserRight != null) {
                    laserX = laserRight.getX();
                    laserY = laserRight.getY() + 16;
                }
                if (laser2Left != null) {
                    laser2X = laser2Left.getX();
                }
                break;
            case 14:
                insectCount = 5;
                trackedCount = 3;
                trackedIndices = new int[]{1, 2, 4};
                trackedRemaining[0] = 30;
                trackedRemaining[1] = 45;
                trackedRemaining[2] = 45;
                for (int i = 0; i < trackedRemaining.length; i++) {
                    trackedTotals[i] = trackedRemaining[i];
                }
                createHurdle(48);
                setupLasers();
                beetleCount = 2;
                createBeetles(beetleCount);
                setInsectPaths(currentLevel);
                for (int i = 0; i < insectCount; i++) {
                    if (i != 1 && i != 4 && i != 2) {
                        createInsect(1, i);
                    } else {
                        createInsect(2, i);
                    }
                }
                break;
            case 15:
                insectCount = 7;
                trackedCount = 4;
                trackedIndices = new int[]{1, 3, 4, 5};
                trackedRemaining[0] = 30;
                trackedRemaining[1] = 45;
                trackedRemaining[2] = 45;
                trackedRemaining[3] = 45;
                for (int i = 0; i < trackedRemaining.length; i++) {
                    trackedTotals[i] = trackedRemaining[i];
                }
                createHurdle(56);
                setupLasers();
                beetleCount = 1;
                createBeetles(beetleCount);
                setInsectPaths(currentLevel);
                for (int i = 0; i < insectCount; i++) {
                    if (i != 1 && i != 4 && i != 3 && i != 5) {
                        createInsect(1, i);
                    } else {
                        createInsect(2, i);
                    }
                }
                break;
            case 16:
                insectCount = 8;
                trackedCount = 2;
                trackedIndices = new int[]{2, 7};
                trackedRemaining[0] = 30;
                trackedRemaining[1] = 45;
                for (int i = 0; i < trackedRemaining.length; i++) {
                    trackedTotals[i] = trackedRemaining[i];
                }
                createHurdle(24);
                setupLasers();
                beetleCount = 1;
                createBeetles(beetleCount);
                setInsectPaths(currentLevel);
                for (int i = 0; i < insectCount; i++) {
                    if (i != 2 && i != 7) {
                        createInsect(1, i);
                    } else {
                        createInsect(2, i);
                    }
                }
                break;
            case 17:
                insectCount = 8;
                trackedCount = 3;
                trackedIndices = new int[]{4, 6, 7};
                trackedRemaining[0] = 30;
                trackedRemaining[1] = 40;
                trackedRemaining[2] = 45;
                for (int i = 0; i < trackedRemaining.length; i++) {
                    trackedTotals[i] = trackedRemaining[i];
                }
                setupLasers();
                beetleCount = 1;
                createBeetles(beetleCount);
                setInsectPaths(currentLevel);
                for (int i = 0; i < insectCount; i++) {
                    if (i != 4 && i != 6 && i != 7) {
                        createInsect(1, i);
                    } else {
                        createInsect(2, i);
                    }
                }
                break;
            case 18:
                insectCount = 6;
                trackedCount = 3;
                trackedIndices = new int[]{4, 3, 5};
                trackedRemaining[0] = 30;
                trackedRemaining[1] = 40;
                trackedRemaining[2] = 45;
                for (int i = 0; i < trackedRemaining.length; i++) {
                    trackedTotals[i] = trackedRemaining[i];
                }
                setupLasers();
                beetleCount = 1;
                createBeetles(beetleCount);
                setInsectPaths(currentLevel);
                for (int i = 0; i < insectCount; i++) {
                    if (i != 4 && i != 5 && i != 3) {
                        createInsect(1, i);
                    } else {
                        createInsect(2, i);
                    }
                }
                break;
            case 19:
                insectCount = 6;
                trackedCount = 5;
                trackedIndices = new int[]{0, 2, 3, 4, 5};
                trackedRemaining[0] = 30;
                trackedRemaining[1] = 40;
                trackedRemaining[2] = 45;
                trackedRemaining[3] = 45;
                trackedRemaining[4] = 45;
                for (int i = 0; i < trackedRemaining.length; i++) {
                    trackedTotals[i] = trackedRemaining[i];
                }
                setupLasers();
                beetleCount = 1;
                createBeetles(beetleCount);
                setInsectPaths(currentLevel);
                for (int i = 0; i < insectCount; i++) {
                    // On level 19 every slot except index 1 is timed, so all other slots use the
                    // type 2 sheet.
                    if (i == 1) {
                        createInsect(1, i);
                    } else {
                        createInsect(2, i);
                    }
                }
                break;
            case 20:
                insectCount = 9;
                trackedCount = 2;
                trackedIndices = new int[]{8, 5};
                trackedRemaining[0] = 30;
                trackedRemaining[1] = 40;
                for (int i = 0; i < trackedRemaining.length; i++) {
                    trackedTotals[i] = trackedRemaining[i];
                }
                setupLasers();
                beetleCount = 1;
                createBeetles(beetleCount);
                setInsectPaths(currentLevel);
                for (int i = 0; i < insectCount; i++) {
                    if (i != 5 && i != 8) {
                        createInsect(1, i);
                    } else {
                        createInsect(2, i);
                    }
                }
                break;
        }
        // The whole reset runs after the level case, so every level starts with no hop or tongue
        // in progress and all counters at 0.
        movingLeft = false;
        movingRight = false;
        tongueFiring = false;
        gameSuspended = false;
        frameTicks = 0;
        insectsHit = 0;
        levelTime = 0;
        stateTicks = 0;
        tongueTicks = 0;
        ropeStep = 0;
        ropeState = 0;
        for (int i = 0; i < beetleFrameTicks.length; i++) {
            beetleFrameTicks[i] = 0;
        }
        hurdleTicks = 0;
        // The frog sheet is reloaded to undo the death sheet that frogDie or updateGame swapped in.
        // This happens only when the constructor managed to load a frog at all.
        if (frogSprite != null) {
            frogSprite = null;
            try {
                Image frogImage = Image.createImage("/frog.png");
                frogSprite = new Sprite(frogImage, frogImage.getWidth() / 6, frogImage.getHeight() / 2);
            } catch (Exception e) {
                Exception err = e;
                e.printStackTrace();
                System.out.println("====set bs===" + err);
            }
            // The frog is centred horizontally with its bottom on groundY; for instance a
            // 320-pixel canvas and a 48-pixel frame give x 160 - 24 = 136.
            frogSprite.setPosition(getWidth() / 2 - frogSprite.getWidth() / 2,
                    groundY - frogSprite.getHeight());
            // The tongue tip starts 20 pixels right of the frog's left edge, at the frog's top.
            tongueX = frogSprite.getX() + 20;
            tongueY = frogSprite.getY();
        }
        if (tongueSprite != null) {
            // The tongue sprite is drawn 7 pixels left of tongueX and vertically centred on
            // tongueY, the same offsets drawGame uses every frame.
            tongueSprite.setPosition(tongueX - 7, tongueY - tongueSprite.getHeight() / 2);
            tongueSprite.setVisible(false);
        }
        // levelLost must be read here, before it is cleared below, so that a retry skips the
        // intro screen. The first-visit conditions must match the message choice in drawGame, or
        // playMode 0 shows the box with no text.
        if (!levelLost) {
            if (currentLevel == 1 && collectedStars[0] == 0 || currentLevel == 3 && unlockedLevels <= 3 || currentLevel == 5 && unlockedLevels <= 5
                    || currentLevel == 7 && unlockedLevels <= 7) {
                playMode = 0;
            } else {
                playMode = 1;
            }
        } else {
            playMode = 1;
        }
        // These flags are cleared only after playMode has been chosen from levelLost above.
        levelWon = false;
        levelLost = false;
        frogHit = false;
    }

    /**
     * Loads a 5-frame hurdle sheet and its base image and places the hurdle centred on the base at
     * the given y. If loading throws, the exception is printed and whichever of the two was not
     * yet created stays null.
     */
    private void createHurdle(int y) {
        hurdleSprite = null;
        hurdleBaseImage = null;
        try {
            Image hurdleImage = Image.createImage("/hurdle_02.png");
            hurdleBaseImage = Image.createImage("/hurdle_00.png");
            hurdleSprite = new Sprite(hurdleImage, hurdleImage.getWidth() / 5, hurdleImage.getHeight());
            hurdleSprite.setPosition(getWidth() / 2 - hurdleBaseImage.getWidth() / 2, y);
            return;
        } catch (Exception e) {
            Exception err = e;
            e.printStackTrace();
            System.out.println("======levelRope()====" + err);
            return;
        }
    }

    /**
     * Builds the first beetleCount beetles from one shared 3-frame sheet, shown and on frame 0,
     * then places them. Placement uses the field beetleCount, which startLevel sets to the same
     * value just before calling this.
     */
    private void createBeetles(int beetleCount) {
        Image beetleImage = null;
        beetleSprites[beetleCount] = null;
        try {
            beetleImage = Image.createImage("/insect3.png");
        } catch (Exception e) {
            Exception err = e;
            e.printStackTrace();
        }
        for (int i = 0; i < beetleCount; i++) {
            beetleSprites[i] = new Sprite(beetleImage, beetleImage.getWidth() / 3, beetleImage.getHeight());
            beetleSprites[i].setVisible(true);
            beetleSprites[i].setFrame(0);
        }
        positionBeetles(this.beetleCount);
    }

    /**
     * Places beetles at fixed coordinates for the current level. Levels with two beetles use
     * two-entry tables indexed by beetle number, while single-coordinate levels put every beetle
     * at that one spot; levels 1 to 4 have no case and leave the beetles where they are.
     */
    private void positionBeetles(int beetleCount) {
        for (int i = 0; i < beetleCount; i++) {
            switch (currentLevel) {
                case 5:
                    beetleSprites[i].setPosition(195, 72);
                    break;
                case 6:
                    int[] xs = {0, 190};
                    int[] ys = {106, 11};
                    beetleSprites[i].setPosition(xs[i], ys[i]);
                    break;
                case 7:
                    beetleSprites[i].setPosition(0, 59);
                    break;
                case 8:
                    xs = new int[]{150, 254};
                    ys = new int[]{139, 19};
                    beetleSprites[i].setPosition(xs[i], ys[i]);
                    break;
                case 9:
                    beetleSprites[i].setPosition(12, 74);
                    break;
                case 10:
                    beetleSprites[i].setPosition(137, 93);
                    break;
                case 11:
                    beetleSprites[i].setPosition(232, 26);
                    break;
                case 12:
                    xs = new int[]{244, 104};
                    ys = new int[]{126, 40};
                    beetleSprites[i].setPosition(xs[i], ys[i]);
                    break;
                case 13:
                    xs = new int[]{80, 242};
                    ys = new int[]{89, 20};
                    beetleSprites[i].setPosition(xs[i], ys[i]);
                    break;
                case 14:
                    xs = new int[]{0, 71};
                    ys = new int[]{147, 10};
                    beetleSprites[i].setPosition(xs[i], ys[i]);
                    break;
                case 15:
                    beetleSprites[i].setPosition(0, 54);
                    break;
                case 16:
                    beetleSprites[i].setPosition(213, 52);
                    break;
                case 17:
                    beetleSprites[i].setPosition(228, 30);
                    break;
                case 18:
                    beetleSprites[i].setPosition(221, 48);
                    break;
                case 19:
                    beetleSprites[i].setPosition(160, 58);
                    break;
                case 20:
                    beetleSprites[i].setPosition(160, 112);
                    break;
            }
        }
    }

    /**
     * Creates the emitter sprites for the current level. Levels 7 to 10, 11 and 13 use 2-frame
     * laser1 pairs with the right emitter mirrored, and levels 14 to 16 use single-frame
     * laser_A1/laser_A2 rows that drawGame scrolls. Levels 17 and up use a laser pair that
     * updateLaserRowExtended repositions every tick, and levels 18 and up add a laser1 sweep pair.
     * Any load failure is printed and ends setup, leaving later sprites null.
     */
    private void setupLasers() {
        if (laserLeft != null) {
            laserLeft = null;
        }
        if (laserRight != null) {
            laserRight = null;
        }
        if (laser2Left != null) {
            laser2Left = null;
        }
        if (laser2Right != null) {
            laser2Right = null;
        }
        if (laserBeamImage != null) {
            laserBeamImage = null;
        }
        try {
            if (currentLevel == 7 || currentLevel == 8 || currentLevel == 9 || currentLevel == 10 || currentLevel == 13) {
                Image laserImage = Image.createImage("/laser1.png");
                laserLeft = new Sprite(laserImage, laserImage.getWidth() / 2, laserImage.getHeight());
                laserRight = new Sprite(laserImage, laserImage.getWidth() / 2, laserImage.getHeight());
                // Mirrored, the right emitter faces the left one.
                laserRight.setTransform(Sprite.TRANS_MIRROR);
                if (currentLevel == 7) {
                    laserLeft.setPosition(57, 100);
                    laserRight.setPosition(230, 100);
                } else if (currentLevel == 8 || currentLevel == 9 || currentLevel == 10 || currentLevel == 13) {
                    laser2Left = new Sprite(laserImage, laserImage.getWidth() / 2, laserImage.getHeight());
                    laser2Right = new Sprite(laserImage, laserImage.getWidth() / 2, laserImage.getHeight());
                    laser2Right.setTransform(Sprite.TRANS_MIRROR);
                    if (currentLevel == 10) {
                        laser3Left = new Sprite(laserImage, laserImage.getWidth() / 2, laserImage.getHeight());
                        laser3Right = new Sprite(laserImage, laserImage.getWidth() / 2, laserImage.getHeight());
                        laser3Right.setTransform(Sprite.TRANS_MIRROR);
                    }
                    if (currentLevel == 8) {
                        laserLeft.setPosition(156, 69);
                        // The right emitter of the first pair is set flush against x 320.
                        laserRight.setPosition(320 - laserRight.getWidth(), 69);
                        laser2Left.setPosition(-1, 120);
                        laser2Right.setPosition(156, 120);
                    } else if (currentLevel == 9) {
                        laserLeft.setPosition(93, 61);
                        laserRight.setPosition(264, 61);
                        laser2Left.setPosition(133, 120);
                        laser2Right.setPosition(250, 120);
                    } else if (currentLevel == 10) {
                        laser2Left.setPosition(16, 30);
                        laser2Right.setPosition(129, 30);
                        // Level 10 is the only level with a third pair, which drawGame runs with
                        // its own inline sweep driven by laser3X.
                        laserLeft.setPosition(0, 68);
                        laserRight.setPosition(177, 68);
                        laser3Left.setPosition(137, 125);
                        laser3Right.setPosition(249, 125);
                        laser3Left.setFrame(0);
                        laser3Right.setFrame(0);
                    } else if (currentLevel == 13) {
                        laser2Left.setPosition(130, 55);
                        laser2Right.setPosition(282, 55);
                        laserLeft.setPosition(0, 27);
                        laserRight.setPosition(118, 27);
                    }
                    laser2Left.setFrame(0);
                    laser2Right.setFrame(0);
                }
                laserLeft.setFrame(0);
                laserRight.setFrame(0);
                return;
            }
            if (currentLevel == 11) {
                Image laserImage = Image.createImage("/laser1.png");
                laserLeft = new Sprite(laserImage, laserImage.getWidth() / 2, laserImage.getHeight());
                laserRight = new Sprite(laserImage, laserImage.getWidth() / 2, laserImage.getHeight());
                laserRight.setTransform(Sprite.TRANS_MIRROR);
                laserLeft.setPosition(42, 110);
                laserRight.setPosition(212, 110);
                laserLeft.setFrame(0);
                laserRight.setFrame(0);
                return;
            }
            if (currentLevel != 14 && currentLevel != 15 && currentLevel != 16) {
                if (currentLevel >= 17) {
                    Image laserImage = Image.createImage("/laser.png");
                    laserBeamImage = Image.createImage("/laser_A.png");
                    laserLeft = new Sprite(laserImage, laserImage.getWidth() / 2, laserImage.getHeight());
                    laserRight = new Sprite(laserImage, laserImage.getWidth() / 2, laserImage.getHeight());
                    // Starting the emitter a full width left of x 0 keeps it off-screen until
                    // updateLaserRowExtended first moves it.
                    laserLeft.setPosition(-laserLeft.getWidth(), 38);
                    laserLeft.setFrame(1);
                    laserRight.setFrame(0);
                    if (currentLevel >= 18) {
                        Image laser1Image = Image.createImage("/laser1.png");
                        laser2Left = new Sprite(laser1Image, laser1Image.getWidth() / 2, laser1Image.getHeight());
                        laser2Right = new Sprite(laser1Image, laser1Image.getWidth() / 2, laser1Image.getHeight());
                        laser2Right.setTransform(Sprite.TRANS_MIRROR);
                        if (currentLevel == 18) {
                            laser2Left.setPosition(98, 36);
                            laser2Right.setPosition(203, 36);
                        } else {
                            laser2Left.setPosition(53, 37);
                            laser2Right.setPosition(270, 37);
                        }
                        laser2Left.setFrame(0);
                        laser2Right.setFrame(0);
                        // On levels 18 and up the pair starts on row 83 instead of 38, matching
                        // the baseY updateLaserRowExtended uses there.
                        laserLeft.setPosition(-laserLeft.getWidth(), 83);
                    }
                }
            } else {
                Image laserImage1 = Image.createImage("/laser_A1.png");
                Image laserImage2 = Image.createImage("/laser_A2.png");
                laserBeamImage = Image.createImage("/laser_A.png");
                // Passing the full image size as the frame size makes each of these a single-frame
                // sprite.
                laserLeft = new Sprite(laserImage1, laserImage1.getWidth(), laserImage1.getHeight());
                laser2Left = new Sprite(laserImage2, laserImage2.getWidth(), laserImage2.getHeight());
                laserLeft.setPosition(0, 120);
                laser2Left.setPosition(laserLeft.getX() + laserLeft.getWidth(), laserLeft.getY());
                // Level 14 stops here with only the left-hand row; levels 15 and 16 also get a
                // right-hand row.
                if (currentLevel != 15 && currentLevel != 16) {
                    return;
                }
                laserRight = new Sprite(laserImage1, laserImage1.getWidth(), laserImage1.getHeight());
                laser2Right = new Sprite(laserImage2, laserImage2.getWidth(), laserImage2.getHeight());
                if (currentLevel != 15) {
                    if (currentLevel == 16) {
                        // The right-hand pair starts just past the right edge and travels left in
                        // drawGame.
                        laserRight.setPosition(getWidth(), 110);
                        laser2Right.setPosition(laserRight.getX() + laserRight.getWidth(), laserRight.getY());
                        laserLeft.setPosition(0, 61);
                        laser2Left.setPosition(laserLeft.getX() + laserLeft.getWidth(), laserLeft.getY());
                    }
                    return;
                }
                laserRight.setPosition(getWidth(), 120);
                laser2Right.setPosition(laserRight.getX() + laserRight.getWidth(), laserRight.getY());
                laserLeft.setPosition(0, 35);
                laser2Left.setPosition(laserLeft.getX() + laserLeft.getWidth(), laserLeft.getY());
            }
            return;
        } catch (Exception e) {
            Exception err = e;
            e.printStackTrace();
            System.out.println("======levellaser()====" + err);
            return;
        }
    }

    /**
     * Points insectXs and insectYs at the fixed start positions of the given level. Each table has
     * exactly as many entries as that level's insectCount, and within every table the y values
     * fall from first to last, so a lower slot number means an insect lower on the screen, closer
     * to the frog. checkCollisions relies on this order when it converts the insects below a
     * catch.
     */
    private void setInsectPaths(int level) {
        switch (level) {
            case 1:
                int[] xs = {63, 182};
                int[] ys = {113, 54};
                insectXs = xs;
                insectYs = ys;
                break;
            case 2:
                xs = new int[]{231, 145, 66, 82};
                ys = new int[]{123, 83, 68, 30};
                insectXs = xs;
                insectYs = ys;
                break;
            case 3:
                xs = new int[]{69, 228, 164, 215, 79};
                ys = new int[]{115, 100, 84, 47, 23};
                insectXs = xs;
                insectYs = ys;
                break;
            case 4:
                xs = new int[]{185, 38, 227, 105, 31, 163, 236};
                ys = new int[]{116, 101, 92, 74, 45, 36, 11};
                insectXs = xs;
                insectYs = ys;
                break;
            case 5:
                xs = new int[]{41, 142, 258, 72, 172, 65, 243};
                ys = new int[]{113, 100, 85, 72, 36, 28, 5};
                insectXs = xs;
                insectYs = ys;
                break;
            case 6:
                xs = new int[]{31, 201, 254, 110, 268, 181, 41, 139};
                ys = new int[]{117, 106, 92, 84, 65, 57, 50, 19};
                insectXs = xs;
                insectYs = ys;
                break;
            case 7:
                xs = new int[]{99, 185, 262, 105, 260, 176};
                ys = new int[]{107, 76, 50, 39, 19, 0};
                insectXs = xs;
                insectYs = ys;
                break;
            case 8:
                xs = new int[]{270, 105, 211, 59, 217, 80};
                ys = new int[]{112, 100, 79, 63, 26, 12};
                insectXs = xs;
                insectYs = ys;
                break;
            case 9:
                xs = new int[]{184, 46, 249, 153, 193, 154, 33, 203};
                ys = new int[]{123, 105, 90, 80, 73, 32, 20, 2};
                insectXs = xs;
                insectYs = ys;
                break;
            case 10:
                xs = new int[]{51, 188, 257, 60, 107, 229, 71, 34};
                ys = new int[]{119, 100, 90, 80, 43, 33, 10, 0};
                insectXs = xs;
                insectYs = ys;
                break;
            case 11:
                xs = new int[]{216, 141, 277, 0, 192, 63};
                ys = new int[]{115, 96, 80, 32, 15, 0};
                insectXs = xs;
                insectYs = ys;
                break;
            case 12:
                xs = new int[]{196, 141, 277, 0, 192, 63};
                ys = new int[]{115, 96, 80, 32, 15, 0};
                insectXs = xs;
                insectYs = ys;
                break;
            case 13:
                xs = new int[]{141, 151, 281, 210, 18, 204, 61};
                ys = new int[]{127, 102, 98, 72, 53, 36, 0};
                insectXs = xs;
                insectYs = ys;
                break;
            case 14:
                xs = new int[]{139, 221, 54, 139, 169};
                ys = new int[]{105, 75, 70, 60, 10};
                insectXs = xs;
                insectYs = ys;
                break;
            case 15:
                xs = new int[]{133, 51, 137, 214, 155, 66, 211};
                ys = new int[]{117, 109, 90, 84, 39, 8, 0};
                insectXs = xs;
                insectYs = ys;
                break;
            case 16:
                xs = new int[]{25, 165, 234, 69, 143, 46, 0, 180};
                ys = new int[]{118, 111, 102, 90, 68, 60, 15, 3};
                insectXs = xs;
                insectYs = ys;
                break;
            case 17:
                xs = new int[]{23, 230, 150, 10, 182, 63, 131, 30};
                ys = new int[]{116, 100, 90, 82, 53, 30, 15, 0};
                insectXs = xs;
                insectYs = ys;
                break;
            case 18:
                xs = new int[]{13, 189, 64, 131, 18, 159};
                ys = new int[]{100, 88, 73, 58, 35, 18};
                insectXs = xs;
                insectYs = ys;
                break;
            case 19:
                xs = new int[]{138, 81, 197, 0, 269, 132};
                ys = new int[]{114, 105, 90, 70, 61, 21};
                insectXs = xs;
                insectYs = ys;
                break;
            case 20:
                xs = new int[]{135, 194, 65, 110, 212, 135, 262, 7, 100};
                ys = new int[]{112, 105, 90, 80, 70, 60, 54, 38, 6};
                insectXs = xs;
                insectYs = ys;
                break;
        }
    }

    /**
     * Replaces the sprite in the given slot with a fresh 7-frame insect built from the sheet named
     * by type, shown and on frame 0 at the slot's start position. If the image fails to load, the
     * exception is only printed and the sprite constructor then receives a null image.
     */
    private void createInsect(int insectType, int index) {
        Image insectImage = null;
        insectSprites[index] = null;
        try {
            insectImage = Image.createImage("/insect" + insectType + ".png");
        } catch (Exception e) {
            Exception err = e;
            e.printStackTrace();
        }
        insectSprites[index] = new Sprite(insectImage, insectImage.getWidth() / 7, insectImage.getHeight());
        insectSprites[index].setPosition(insectXs[index], insectYs[index]);
        insectSprites[index].setVisible(true);
        insectSprites[index].setFrame(0);
    }

    /**
     * Paints one frame in layers: background, beetles, the level's lasers and hurdle, then tongue
     * and frog, countdown dials, insects, the level label, the intro box and the win or loss
     * screens. Laser movement and laser hit detection happen here rather than in updateGame, so
     * beams only advance when the screen is painted. Any exception inside the main block is
     * swallowed, so the pause overlays at the end are still drawn.
     */
    public final void drawGame(Graphics canvasGraphics) {
        try {
            if (backgroundSprite != null) {
                backgroundSprite.paint(canvasGraphics);
            }
            Graphics graphics = canvasGraphics;
            FrogGameCanvas game = this;
            if (beetleCount > 0) {
                for (int i = 0; i < game.beetleCount; i++) {
                    if (game.beetleSprites != null) {
                        // A beetle changes frame only after its tick counter passes 2, and only
                        // during live play; otherwise it is painted frozen.
                        if (game.beetleFrameTicks[i] > 2 && game.playMode == 1 && !levelWon && !levelLost && !gameSuspended) {
                            game.beetleSprites[i].nextFrame();
                            game.beetleFrameTicks[i] = 0;
                        }
                        game.beetleSprites[i].paint(graphics);
                    }
                }
            }
            // Laser dispatch by level: 7 runs only the first pair, 8 and 9 run the first pair and
            // the sweeping second pair, 10 adds the third sweeping pair below, and the hurdle and
            // row levels are handled further down.
            if (game.currentLevel == 7) {
                game.updateLaserPair();
            } else if (game.currentLevel != 8 && game.currentLevel != 9) {
                if (game.currentLevel == 10) {
                    game.updateLaserPair();
                    game.updateSweepLaser(game.laser2Left, game.laser2Right);
                    // third sweeping pair, driven by its own position laser3X
                    Sprite sweepLeft = game.laser3Left;
                    Sprite sweepRight = game.laser3Right;
                    if (game.playMode == 1 && !levelWon && !levelLost && !gameSuspended) {
                        int beamY = sweepRight.getY() + 16;
                        if (game.laser3X < sweepRight.getX() - sweepRight.getWidth()) {
                            if (currentLevel < 11) {
                                game.laser3X += 3;
                            } else {
                                game.laser3X += 4;
                            }
                            if (game.laser3X >= sweepLeft.getX() + sweepLeft.getWidth()) {
                                sweepLeft.setFrame(1);
                            }
                            sweepRight.setFrame(0);
                            if (game.laser3X >= sweepRight.getX() - sweepRight.getWidth()) {
                                game.laser3X = sweepRight.getX() - sweepRight.getWidth();
                                sweepLeft.setFrame(0);
                                sweepRight.setFrame(1);
                            }
                        }
                        // Growing phase: while laser3X lies between the left emitter and the right
                        // emitter's catch point, the beam runs from the left emitter's right edge,
                        // and a visible tongue within that span at or above 4 pixels below the
                        // beam kills the frog.
                        if (game.laser3X >= sweepLeft.getX()
                                && game.laser3X < sweepRight.getX() - sweepRight.getWidth()) {
                            game.drawRedRect(sweepLeft.getX() + sweepLeft.getWidth(), beamY,
                                    game.laser3X - sweepLeft.getX(), 3, 16711680);
                            if (!game.frogHit && game.tongueSprite.isVisible() && game.tongueSprite.getX() + 10
                                    >= sweepLeft.getX() + sweepLeft.getWidth() && game.tongueSprite.getX()
                                    <= sweepLeft.getX() + sweepLeft.getWidth()
                                    + (game.laser3X - sweepLeft.getX()) && game.tongueSprite.getY() <= beamY + 4) {
                                game.frogHit = true;
                                game.frogDie();
                                game.tongueTicks = 0;
                                game.tongueY = game.frogSprite.getY();
                            }
                        }
                        // Retracting phase: the beam's left end creeps right by 1 per frame toward
                        // the right emitter, and it restarts once laser3X reaches the middle of
                        // the right emitter.
                        if (game.laser3X >= sweepRight.getX() - sweepRight.getWidth()) {
                            game.laser3X++;
                            sweepRight.setFrame(1);
                            sweepLeft.setFrame(0);
                            game.drawRedRect(game.laser3X, beamY, sweepRight.getX() - game.laser3X, 3, 16711680);
                            if (!game.frogHit && game.tongueSprite.isVisible() && game.tongueSprite.getX() >= game.laser3X
                                    && game.tongueSprite.getX() < sweepRight.getX()
                                    && game.tongueSprite.getY() <= beamY + 4) {
                                game.frogHit = true;
                                game.frogDie();
                                game.tongueTicks = 0;
                                game.tongueY = game.frogSprite.getY();
                            }
                            if (game.laser3X >= sweepRight.getX() + sweepRight.getWidth() / 2) {
                                game.laser3X = sweepLeft.getX() - sweepLeft.getWidth();
                                sweepLeft.setFrame(0);
                                sweepRight.setFrame(0);
                            }
                        }
                    }
                    if (sweepLeft != null) {
                        sweepLeft.paint(game.graphics);
                    }
                    if (sweepRight != null) {
                        sweepRight.paint(game.graphics);
                    }
                }
            } else {
                game.updateLaserPair();
                game.updateSweepLaser(game.laser2Left, game.laser2Right);
            }
            // Levels 11 to 13 draw the hurdle over a base centred on the hurdle's middle (anchor 3
            // is HCENTER|VCENTER); level 12 has no lasers, 11 runs the first pair and 13 also the
            // sweep.
            if (game.currentLevel == 11 || game.currentLevel == 12 || game.currentLevel == 13) {
                if (game.hurdleBaseImage != null && game.hurdleSprite != null) {
                    canvasGraphics.drawImage(game.hurdleBaseImage, game.getWidth() / 2,
                            game.hurdleSprite.getY() + game.hurdleSprite.getHeight() / 2, 3);
                }
                if (game.hurdleSprite != null) {
                    game.hurdleSprite.paint(canvasGraphics);
                }
                if (game.currentLevel != 12) {
                    game.updateLaserPair();
                }
                if (game.currentLevel == 13) {
                    game.updateSweepLaser(game.laser2Left, game.laser2Right);
                }
            } else if (game.currentLevel != 14 && game.currentLevel != 15 && game.currentLevel != 16) {
                // Level 17 has only the hopping row pair; levels 18 to 20 also run the laser1
                // sweep pair set up for them.
                if (game.currentLevel == 17) {
                    game.updateLaserRowExtended();
                } else if (game.currentLevel >= 18) {
                    game.updateSweepLaser(game.laser2Left, game.laser2Right);
                    game.updateLaserRowExtended();
                }
            } else {
                // Levels 14 to 16: rows of emitters scroll across the screen. The left row moves
                // right and the right row left by dx per frame, 1 on level 15 and 3 on the others,
                // and each wraps to its row y once fully off the far side.
                int rowY = 0;
                int row2Y = 0;
                int dx;
                if (game.currentLevel == 15) {
                    dx = 1;
                } else {
                    dx = 3;
                }
                if (game.currentLevel == 14) {
                    rowY = 120;
                } else if (game.currentLevel == 15) {
                    rowY = 35;
                    row2Y = 120;
                } else if (game.currentLevel == 16) {
                    rowY = 61;
                    row2Y = 110;
                }
                if (game.hurdleBaseImage != null && game.hurdleSprite != null) {
                    // Anchor 17 (TOP|HCENTER) hangs the base from the hurdle's top edge on these
                    // levels.
                    canvasGraphics.drawImage(game.hurdleBaseImage, game.getWidth() / 2, game.hurdleSprite.getY(), 17);
                }
                if (game.hurdleSprite != null) {
                    game.hurdleSprite.paint(canvasGraphics);
                }
                if (game.laserLeft != null) {
                    if (game.playMode == 1 && !levelWon && !levelLost && !gameSuspended) {
                        if (game.laserLeft.getX() < game.getWidth() + game.laserLeft.getWidth()) {
                            game.laserLeft.move(dx, 0);
                        } else {
                            // Wrapping to minus half the canvas width gives a gap before the row
                            // reappears at the left.
                            game.laserLeft.setPosition(-game.getWidth() / 2, rowY);
                        }
                    }
                    game.laserLeft.paint(canvasGraphics);
                    // The second image of the left row always trails directly to the left of the
                    // first.
                    game.laser2Left
                            .setPosition(game.laserLeft.getX() - game.laserLeft.getWidth(), game.laserLeft.getY());
                }
                if (game.playMode == 1 && !levelWon && !levelLost && !gameSuspended && (game.currentLevel == 15 || game.currentLevel == 16)
                        && game.laserRight != null) {
                    if (game.laserRight.getX() > -game.laserRight.getWidth()) {
                        game.laserRight.move(-dx, 0);
                    } else {
                        // The right row wraps to one and a half canvas widths, mirroring the left
                        // row's delay.
                        game.laserRight
                                .setPosition(game.getWidth() + game.getWidth() / 2, row2Y);
                    }
                }
                if (game.laser2Left != null) {
                    game.laser2Left.paint(canvasGraphics);
                }
                if (game.currentLevel == 15 || game.currentLevel == 16) {
                    if (game.laserRight != null) {
                        game.laserRight.paint(canvasGraphics);
                    }
                    if (game.laser2Right != null) {
                        game.laser2Right
                                .setPosition(game.laserRight.getX() + game.laserRight.getWidth(), game.laserRight.getY());
                        game.laser2Right.paint(canvasGraphics);
                    }
                }
                if (game.currentLevel != 15 && game.currentLevel != 16) {
                    if (game.currentLevel == 14) {
                        int beamY = rowY - 6;
                        // Level 14 draws four static beam segments 6 pixels above its single row.
                        int[] xs = {31, 94, 157, 220};
                        for (int i = 0; i < 4; i++) {
                            canvasGraphics.drawImage(game.laserBeamImage, xs[i], beamY, 0);
                        }
                    }
                } else {
                    int beamY = rowY - 6;
                    int beam2Y = row2Y - 6;
                    // Levels 15 and 16 draw eight segments alternating between the two rows,
                    // starting on the upper row.
                    int[] xs = {0, 31, 63, 94, 126, 157, 189, 220};
                    int[] ys = {beamY, beam2Y, beamY, beam2Y, beamY, beam2Y, beamY, beam2Y};
                    for (int i = 0; i < xs.length; i++) {
                        canvasGraphics.drawImage(game.laserBeamImage, xs[i], ys[i], 0);
                    }
                }
                // A visible tongue dies on pixel contact with an emitter of the right row, or when
                // its x lies within that emitter's width and its y is at or above the emitter's
                // top; the left row gets its own check below.
                if (!game.frogHit) {
                    if (game.tongueSprite.isVisible() && (game.laserRight != null && game.tongueSprite.collidesWith(game.laserRight, true) || game.laserRight != null
                            && game.tongueSprite.getX() >= game.laserRight.getX()
                            && game.tongueSprite.getX() <= game.laserRight.getX() + game.laserRight.getWidth()
                            && game.tongueSprite.getY() <= game.laserRight.getY())) {
                        game.frogHit = true;
                        game.frogDie();
                        game.tongueTicks = 0;
                        game.tongueY = game.frogSprite.getY();
                    }
                    if (game.tongueSprite.isVisible() && game.laserLeft != null && game.tongueSprite.collidesWith(game.laserLeft, true) || game.laserLeft != null
                            && game.tongueSprite.getX() >= game.laserLeft.getX()
                            && game.tongueSprite.getX() <= game.laserLeft.getX() + game.laserLeft.getWidth()
                            && game.tongueSprite.getY() <= game.laserLeft.getY()) {
                        game.frogHit = true;
                        game.frogDie();
                        game.tongueTicks = 0;
                        game.tongueY = game.frogSprite.getY();
                    }
                }
            }
            if (frogSprite != null) {
                // While the tongue is out (frog held on frame 8) a 2-pixel vertical line joins the
                // tongue tip to the frog's mid-height.
                if (tongueFiring && frogSprite.getFrame() == 8 && tongueSprite != null) {
                    if (!tongueSprite.isVisible()) {
                        tongueSprite.setVisible(true);
                    }
                    game.drawRedRect(tongueX, tongueY, 2, frogSprite.getY() + frogSprite.getHeight() / 2 - tongueY, 16711680);
                }
                // The tongue follows the frog's x every frame and is visible exactly when the frog
                // shows frame 8, so any other frame hides it.
                tongueX = frogSprite.getX() + 20;
                tongueSprite.setPosition(tongueX - 7, tongueY - tongueSprite.getHeight() / 2);
                if (frogSprite.getFrame() == 8) {
                    tongueSprite.setVisible(true);
                } else {
                    tongueSprite.setVisible(false);
                }
                tongueSprite.paint(canvasGraphics);
                frogSprite.paint(canvasGraphics);
            }
            // countdown dial over each timed insect
            for (int i = 0; i < trackedCount; i++) {
                // A dial is drawn only while time remains and the insect still uses its 7-frame
                // sheet; bird sheets have 3 frames, so a converted insect loses its dial.
                if (trackedRemaining[i] > 0 && insectSprites[trackedIndices[i]].isVisible() && insectSprites[trackedIndices[i]].getFrameSequenceLength() > 3) {
                    int timerX = insectSprites[trackedIndices[i]].getX() + insectSprites[trackedIndices[i]].getWidth() / 2 - 13;
                    int timerY = insectSprites[trackedIndices[i]].getY();
                    canvasGraphics.setColor(8453888);
                    // The arc starts at the top and grows clockwise by whole steps of 360 / total
                    // degrees. For a total of 10 with 4 remaining it spans -(36 * 6) = -216
                    // degrees; with a total of 25 each step is 14 degrees because of integer
                    // division.
                    canvasGraphics.fillArc(timerX + 5, timerY + 4, 17, 17, 90, -(360 / trackedTotals[i]) * (trackedTotals[i] - trackedRemaining[i]));
                    canvasGraphics.drawImage(game.timerImage, timerX, timerY, 20);
                }
            }
            // Frames 0 to 2 play once, one step every 2 ticks; after that frames 3 to 6 loop, with
            // odd slots waiting one tick longer than even ones (more than 3 ticks against more
            // than 2). A 3-frame bird sheet never reaches frame 3, so it cycles its own frames.
            for (int i = 0; i < insectCount; i++) {
                if (insectSprites[i] != null) {
                    if (playMode == 1 && !levelWon && !levelLost && !gameSuspended) {
                        if (insectSprites[i].getFrame() < 3) {
                            if (insectFrameTicks[i] > 1) {
                                insectSprites[i].nextFrame();
                                insectFrameTicks[i] = 0;
                            }
                        } else if (insectFrameTicks[i] > 2 + i % 2) {
                            if (insectSprites[i].getFrame() >= 3 && insectSprites[i].getFrame() < 6) {
                                insectSprites[i].nextFrame();
                            } else {
                                insectSprites[i].setFrame(3);
                            }
                            insectFrameTicks[i] = 0;
                        }
                    }
                    insectSprites[i].paint(canvasGraphics);
                }
            }
            canvasGraphics.setColor(16777215);
            canvasGraphics.setFont(game.smallFont);
            canvasGraphics.drawString("Level:" + game.currentLevel,
                    game.getWidth() / 2, 0, 17);
            // The intro box is shown only in playMode 0 with no pause state, and its message
            // conditions are the same ones startLevel uses to choose playMode 0.
            if (playMode == 0 && !paused && !gameSuspended && !inPauseMenu) {
                game = this;
                try {
                    game.graphics
                            .drawImage(Image.createImage("/box4.png"), game.getWidth() / 2,
                            game.getHeight() / 2, 3);
                } catch (Exception e) {
                }
                if (currentLevel == 1 && collectedStars[0] == 0) {
                    game.drawWrappedText(game.graphics, messages[19], game.smallFont, game.getWidth() / 2 - defaultDelay / 2,
                            game.getHeight() / 2 - 56, 170, 16777215, 20);
                } else if (currentLevel == 3 && unlockedLevels <= 3) {
                    game.drawWrappedText(game.graphics, messages[21], game.smallFont, game.getWidth() / 2 - defaultDelay / 2,
                            game.getHeight() / 2 - 56, 170, 16777215, 20);
                } else if (currentLevel == 5 && unlockedLevels <= 5) {
                    game.drawWrappedText(game.graphics, messages[22], game.smallFont, game.getWidth() / 2 - defaultDelay / 2,
                            game.getHeight() / 2 - 56, 170, 16777215, 20);
                } else if (currentLevel == 7 && unlockedLevels <= 7) {
                    game.drawWrappedText(game.graphics, messages[23], game.smallFont, game.getWidth() / 2 - defaultDelay / 2,
                            game.getHeight() / 2 - 2 * game.smallFont.getHeight(), 170, 16777215, 20);
                }
            }
            // A lost round shows the retry prompt; a won round shows the level result, or the
            // final screen after level 20.
            if (levelLost) {
                drawRetryPrompt(canvasGraphics);
            } else if (levelWon) {
                if (currentLevel < 20) {
                    drawLevelResult(canvasGraphics);
                } else {
                    drawGameWon(canvasGraphics);
                }
            }
        } catch (Exception e) {
        }
        // These overlays are drawn outside the try block, so they appear even if the game layers
        // above threw.
        if (paused && gameSuspended && !inPauseMenu) {
            drawMessageBox(canvasGraphics);
            return;
        }
        if (inPauseMenu) {
            drawPauseMenu(canvasGraphics);
        }
    }

    /**
     * Vibrates for 500 ms, stops sound and swaps the frog to the 7-frame shock sheet. updateGame
     * later sees fewer than 10 frames and does not swap again.
     */
    private void frogDie() {
        midlet.vibrate(500);
        stopEffect(); restartVoice();
        try {
            Image dieImage = Image.createImage("/shock_power.png");
            frogSprite.setImage(dieImage, dieImage.getWidth() / 7, dieImage.getHeight());
            return;
        } catch (Exception e) {
            Exception err = e;
            e.printStackTrace();
            System.out.println("====die===" + err);
            return;
        }
    }

    /**
     * The outline after the fill extends the area by one pixel to the right and bottom, since
     * drawRect covers width + 1 by height + 1 pixels.
     */
    private void drawRedRect(int x, int y, int width, int height, int color) {
        graphics.setColor(16711680);
        graphics.fillRect(x, y, width, height);
        graphics.drawRect(x, y, width, height);
    }

    /**
     * Runs the first emitter pair, whose beam end laserX moves from right to left in three phases:
     * a fast approach (3 per frame below level 9, 2 on level 9, 4 above), a phase drawing the beam
     * from laserX to the right emitter, and a slow phase counting laserX down by 1 while drawing
     * from the left emitter's centre. When it reaches 0 it jumps past the right emitter and starts
     * again. Emitters are painted even when play is frozen.
     */
    private void updateLaserPair() {
        if (playMode == 1 && !levelWon && !levelLost && !gameSuspended) {
            if (laserX > laserLeft.getX() + laserLeft.getWidth() / 2) {
                if (currentLevel < 9) {
                    laserX -= 3;
                } else if (currentLevel == 9) {
                    laserX -= 2;
                } else {
                    laserX -= 4;
                }
                laserLeft.setFrame(1);
                laserRight.setFrame(0);
                // Overshooting the left emitter on the fast approach restarts the beam near the
                // left edge, at 10, or 5 on level 7.
                if (laserX <= laserLeft.getX()) {
                    laserX = 10;
                    if (currentLevel == 7) {
                        laserX = 5;
                    }
                    laserLeft.setFrame(0);
                    laserRight.setFrame(1);
                }
            }
            // For example on level 7, laserX falls from 230 by 3 per frame and the beam covers
            // laserX to 230 on row 116 until laserX drops below 57 plus half the emitter width.
            if (laserX <= laserRight.getX() && laserX >= laserLeft.getX() + laserLeft.getWidth() / 2) {
                laserRight.setFrame(1);
                laserLeft.setFrame(0);
                drawRedRect(laserX, laserY, laserRight.getX() - laserX, 3, 16711680);
                // Only a visible tongue at or above 4 pixels below the beam and within its
                // horizontal span kills the frog; frogHit then stops any further hit check this
                // round.
                if (!frogHit && tongueSprite.isVisible() && tongueSprite.getX() <= laserRight.getX()
                        && tongueSprite.getX() + 7 >= laserX && tongueSprite.getY() <= laserY + 4) {
                    frogHit = true;
                    frogDie();
                    tongueTicks = 0;
                    tongueY = frogSprite.getY();
                }
            }
            if (laserX <= laserLeft.getX() + laserLeft.getWidth() / 2 && laserX > 0) {
                laserX--;
                laserRight.setFrame(0);
                laserLeft.setFrame(1);
                if (laserX < laserRight.getX() + laserRight.getWidth() / 2) {
                    drawRedRect(laserLeft.getX() + laserLeft.getWidth() / 2, laserY, laserX, 3, 16711680);
                }
                if (!frogHit && tongueSprite.isVisible()
                        && tongueSprite.getX() <= laserLeft.getX() + laserLeft.getWidth() / 2 + laserX
                        && tongueSprite.getX() > laserLeft.getX() + laserLeft.getWidth() - 10
                        && tongueSprite.getY() <= laserY + 4) {
                    frogHit = true;
                    frogDie();
                    tongueTicks = 0;
                    tongueY = frogSprite.getY();
                }
                if (laserX == 0) {
                    // Jumping to two emitter widths right of the right emitter keeps the beam
                    // hidden until laserX walks back under the right emitter.
                    laserX = laserRight.getX() + 2 * laserRight.getWidth();
                    laserLeft.setFrame(0);
                    laserRight.setFrame(0);
                }
            }
        }
        if (laserLeft != null) {
            laserLeft.paint(graphics);
        }
        if (laserRight != null) {
            laserRight.paint(graphics);
        }
    }

    /**
     * Runs a sweeping pair whose beam end laser2X moves from left to right: it grows quickly (3, 2
     * or 4 per frame by level, as in updateLaserPair) until it reaches one emitter width before
     * the right emitter, then the beam's left end retracts by 1 per frame toward the right
     * emitter. After passing the middle of the right emitter, laser2X restarts two emitter widths
     * left of the left emitter, so nothing is drawn until it climbs back.
     */
    private void updateSweepLaser(Sprite sweepLeft, Sprite sweepRight) {
        if (playMode == 1 && !levelWon && !levelLost && !gameSuspended) {
            int beamY = sweepRight.getY() + 16;
            if (laser2X < sweepRight.getX() - sweepRight.getWidth()) {
                if (currentLevel < 9) {
                    laser2X += 3;
                } else if (currentLevel == 9) {
                    laser2X += 2;
                } else {
                    laser2X += 4;
                }
                // The left emitter shows its firing frame once the beam end passes its right edge;
                // reaching the catch point swaps the firing frame to the right emitter.
                if (laser2X >= sweepLeft.getX() + sweepLeft.getWidth()) {
                    sweepLeft.setFrame(1);
                }
                sweepRight.setFrame(0);
                if (laser2X >= sweepRight.getX() - sweepRight.getWidth()) {
                    laser2X = sweepRight.getX() - sweepRight.getWidth();
                    sweepLeft.setFrame(0);
                    sweepRight.setFrame(1);
                }
            }
            if (laser2X >= sweepLeft.getX()
                    && laser2X < sweepRight.getX() - sweepRight.getWidth()) {
                drawRedRect(sweepLeft.getX() + sweepLeft.getWidth(), beamY, laser2X - sweepLeft.getX(), 3, 16711680);
                if (!frogHit && tongueSprite.isVisible()
                        && tongueSprite.getX() + 10 >= sweepLeft.getX() + sweepLeft.getWidth()
                        && tongueSprite.getX()
                        <= sweepLeft.getX() + sweepLeft.getWidth() + (laser2X - sweepLeft.getX())
                        && tongueSprite.getY() <= beamY + 4) {
                    frogHit = true;
                    frogDie();
                    tongueTicks = 0;
                    tongueY = frogSprite.getY();
                }
            }
            if (laser2X >= sweepRight.getX() - sweepRight.getWidth()) {
                laser2X++;
                sweepRight.setFrame(1);
                sweepLeft.setFrame(0);
                // In this retracting phase the beam is 4 pixels high and runs from laser2X to the
                // right emitter's left edge.
                drawRedRect(laser2X, beamY, sweepRight.getX() - laser2X, 4, 16711680);
                if (!frogHit && tongueSprite.isVisible() && tongueSprite.getX() >= laser2X
                        && tongueSprite.getX() < sweepRight.getX() && tongueSprite.getY() <= beamY + 4) {
                    frogHit = true;
                    frogDie();
                    tongueTicks = 0;
                    tongueY = frogSprite.getY();
                }
                if (laser2X >= sweepRight.getX() + sweepRight.getWidth() / 2) {
                    laser2X = sweepLeft.getX() - 2 * sweepLeft.getWidth();
                    sweepLeft.setFrame(0);
                    sweepRight.setFrame(0);
                }
            }
        }
        if (sweepLeft != null) {
            sweepLeft.paint(graphics);
        }
        if (sweepRight != null) {
            sweepRight.paint(graphics);
        }
    }

    /**
     * Runs the hopping laser row of levels 17 to 20. laserX walks from 10 to 325, 1 per frame or 2
     * on level 20, and wraps to 10. The emitter pair jumps to the 35-pixel column laserX is in,
     * alternating mirrored and plain, while beam segments are drawn at every column with
     * alternating rows.
     */
    private void updateLaserRowExtended() {
        int baseY = 0;
        int altY = 0;
        if (currentLevel == 17) {
            baseY = 38;
            altY = 90;
        } else if (currentLevel >= 18) {
            baseY = 83;
            altY = 135;
        }
        // beam segments alternate between the two rows
        int[] xs = new int[]{10, 45, 80, 115, 150, 185, 220, 255, 290, 325};
        // Even columns use altY and odd columns baseY; the emitters always sit on baseY, 38 on
        // level 17 and 83 from level 18.
        int[] ys = new int[]{altY, baseY, altY, baseY, altY, baseY, altY, baseY, altY, baseY, altY, baseY};
        if (playMode == 1 && !levelWon && !levelLost && !gameSuspended) {
            if (laserX < xs[9]) {
                if (currentLevel == 20) {
                    laserX += 2;
                } else {
                    laserX++;
                }
            } else {
                laserX = xs[0];
                laserY = ys[0];
            }
            // For example on level 17 with laserX 100, which lies between 80 and 115, the pair is
            // mirrored with the left emitter at (80, 38) and the right one at (45, 38).
            if (laserX < xs[1]) {
                laserLeft.setTransform(Sprite.TRANS_MIRROR);
                laserRight.setTransform(Sprite.TRANS_MIRROR);
                laserLeft.setPosition(xs[0], ys[1]);
                laserRight.setPosition(xs[0] - 2 * laserRight.getWidth(), ys[1]);
            } else if (laserX >= xs[1] && laserX < xs[2]) {
                laserLeft.setTransform(Sprite.TRANS_NONE);
                laserRight.setTransform(Sprite.TRANS_NONE);
                laserLeft.setPosition(xs[1] + 10, ys[1]);
                laserRight.setPosition(xs[0], ys[1]);
            } else if (laserX >= xs[2] && laserX < xs[3]) {
                laserLeft.setTransform(Sprite.TRANS_MIRROR);
                laserRight.setTransform(Sprite.TRANS_MIRROR);
                laserLeft.setPosition(xs[2], ys[1]);
                laserRight.setPosition(xs[1], ys[1]);
            } else if (laserX >= xs[3] && laserX < xs[4]) {
                laserLeft.setTransform(Sprite.TRANS_NONE);
                laserRight.setTransform(Sprite.TRANS_NONE);
                laserLeft.setPosition(xs[3] + 10, ys[1]);
                laserRight.setPosition(xs[2], ys[1]);
            } else if (laserX >= xs[4] && laserX < xs[5]) {
                laserLeft.setTransform(Sprite.TRANS_MIRROR);
                laserRight.setTransform(Sprite.TRANS_MIRROR);
                laserLeft.setPosition(xs[4], ys[1]);
                laserRight.setPosition(xs[3], ys[1]);
            } else if (laserX >= xs[5] && laserX < xs[6]) {
                laserLeft.setTransform(Sprite.TRANS_NONE);
                laserRight.setTransform(Sprite.TRANS_NONE);
                laserLeft.setPosition(xs[5] + 10, ys[1]);
                laserRight.setPosition(xs[4], ys[1]);
            } else if (laserX >= xs[6] && laserX < xs[7]) {
                laserLeft.setTransform(Sprite.TRANS_MIRROR);
                laserRight.setTransform(Sprite.TRANS_MIRROR);
                laserLeft.setPosition(xs[6], ys[1] + 5);
                laserRight.setPosition(xs[5], ys[1]);
            } else if (laserX >= xs[7] && laserX < xs[8]) {
                laserLeft.setTransform(Sprite.TRANS_NONE);
                laserRight.setTransform(Sprite.TRANS_NONE);
                laserLeft.setPosition(xs[7] + 10, ys[1]);
                laserRight.setPosition(xs[6], ys[1]);
            } else if (laserX >= xs[8] && laserX < xs[9]) {
                laserLeft.setTransform(Sprite.TRANS_MIRROR);
                laserRight.setTransform(Sprite.TRANS_MIRROR);
                laserLeft.setPosition(xs[8], ys[1] + 5);
                laserRight.setPosition(xs[7], ys[1]);
            }
        }
        laserLeft.paint(graphics);
        laserRight.paint(graphics);
        for (int i = 0; i < xs.length; i++) {
            graphics.drawImage(laserBeamImage, xs[i], ys[i], 0);
        }
        // Unlike the other laser checks this one does not require levelWon and levelLost to be
        // false, only live play, a visible tongue and no earlier hit.
        if (tongueSprite != null && tongueSprite.isVisible() && !frogHit && playMode == 1 && !gameSuspended && (laserLeft.collidesWith(tongueSprite, true) || tongueX
                >= laserLeft.getX() && tongueX <= laserLeft.getX() + laserLeft.getWidth()
                && tongueY <= laserLeft.getY() + laserLeft.getHeight())) {
            frogHit = true;
            frogDie();
            // After a row hit the tongue is pulled back to 10 pixels below the frog's top.
            tongueY = frogSprite.getY() + 10;
            tongueTicks = 0;
        }
    }

    /**
     * Advances one game step, only in playMode 1 and only while the round is neither won nor lost:
     * frog animation (hop, idle, firing or death), tongue flight and catches, insect movement, the
     * hurdle swing on levels 11 to 16, and the win check. Once a round is won or lost it waits
     * until stateTicks reaches 50, then restarts the level or moves on.
     */
    public final void updateGame() {
        if (playMode == 1) {
            if (!levelLost && !levelWon) {
                if (frogSprite != null) {
                    FrogGameCanvas game = this;
                    if (!game.frogHit) {
                        if (!game.tongueFiring) {
                            // A hop takes six steps, one per update with frameTicks above 0.
                            // Starting on frame 1, steps 1 to 4 show frames 2 to 5, and the frog
                            // moves 20 pixels on reaching frame 4. Step 5 returns to frame 1
                            // because frame 5 is not below 5, and step 6 keeps frame 1 and ends
                            // the hop. Each key press therefore moves exactly 20 pixels.
                            if (game.movingLeft) {
                                if (game.frogSprite.getX() > 0) {
                                    if (game.frameTicks > 0) {
                                        if (game.tongueTicks == 0) {
                                            game.updateFrogSprite();
                                        }
                                        game.tongueTicks++;
                                        if (game.frogSprite.getFrame() < 5 && game.tongueTicks <= 5) {
                                            game.frogSprite.nextFrame();
                                        } else {
                                            game.frogSprite.setFrame(1);
                                        }
                                        if (game.frogSprite.getFrame() == 4) {
                                            game.frogSprite.move(-20, 0);
                                        }
                                        game.frameTicks = 0;
                                    }
                                } else {
                                    // At the left edge the hop is cancelled instead of moving the
                                    // frog off-screen.
                                    game.movingLeft = false;
                                }
                                if (game.tongueTicks >= 6) {
                                    game.tongueTicks = 0;
                                    game.movingLeft = false;
                                }
                            } else if (game.movingRight) {
                                if (game.frogSprite.getX() < game.getWidth() - game.frogSprite.getWidth()) {
                                    if (game.frameTicks > 0) {
                                        if (game.tongueTicks == 0) {
                                            game.updateFrogSprite();
                                        }
                                        game.tongueTicks++;
                                        if (game.frogSprite.getFrame() < 5 && game.tongueTicks <= 5) {
                                            game.frogSprite.nextFrame();
                                        } else {
                                            game.frogSprite.setFrame(1);
                                        }
                                        if (game.frogSprite.getFrame() == 4) {
                                            game.frogSprite.move(20, 0);
                                        }
                                        game.frameTicks = 0;
                                    }
                                } else {
                                    game.movingRight = false;
                                }
                                if (game.tongueTicks >= 6) {
                                    game.tongueTicks = 0;
                                    // setTransform keeps the sprite's reference pixel fixed, so
                                    // the position is saved and restored to keep the frog's
                                    // top-left corner where it was when its mirroring is removed.
                                    int x = game.frogSprite.getX();
                                    int y = game.frogSprite.getY();
                                    game.frogSprite.setTransform(Sprite.TRANS_NONE);
                                    game.frogSprite.setPosition(x, y);
                                    game.movingRight = false;
                                }
                            } else if (!game.tongueSprite.isVisible()) {
                                // After a tongue shot the frog sits on frame 9; it steps to frame
                                // 10 and then back to the standing frame 1.
                                if (game.frogSprite.getFrame() < 10 && game.frogSprite.getFrame() > 5) {
                                    if (game.frameTicks > 1) {
                                        game.frogSprite.nextFrame();
                                        if (game.frogSprite.getFrame() == 10) {
                                            game.frogSprite.setFrame(1);
                                        }
                                        game.frameTicks = 0;
                                    }
                                } else {
                                    int[] frames = new int[]{2, 0};
                                    if (game.frogSprite.getFrame() == 1) {
                                        if (game.frameTicks > 10) {
                                            // Math.abs of nextInt() % 2 is 0 or 1, so the idle
                                            // frog randomly blinks to frame 2 or 0 after more than
                                            // 10 ticks on frame 1, then returns to frame 1 after
                                            // more than 2.
                                            int i = frames[Math.abs(game.random.nextInt() % 2)];
                                            game.frogSprite.setFrame(i);
                                            game.frameTicks = 0;
                                        }
                                    } else if (game.frameTicks > 2) {
                                        game.frogSprite.setFrame(1);
                                        game.frameTicks = 0;
                                    }
                                }
                            }
                        }
                        // A shot plays frames 6 and 7 and stops on 8; handleGameKey sets frame 6,
                        // so the next two firing steps show 7 and then 8, which reveals the
                        // tongue.
                        if (game.tongueFiring && game.frameTicks > 1) {
                            if (!game.tongueSprite.isVisible()) {
                                if (game.frogSprite.getFrame() < 10 && game.frogSprite.getFrame() > 5) {
                                    game.frogSprite.nextFrame();
                                } else {
                                    game.frogSprite.setFrame(6);
                                }
                                // Frames advance only while the tongue is hidden. Once frame 8
                                // makes it visible, the frog holds frame 8 for the whole flight,
                                // which keeps drawGame from hiding the tongue again.
                                if (game.frogSprite.getFrame() == 8) {
                                    game.tongueSprite.setVisible(true);
                                }
                            }
                            game.frameTicks = 0;
                        }
                    } else if (game.frogHit && game.frameTicks > 2) {
                        if (game.tongueTicks == 0) {
                            game.tongueSprite.setVisible(false);
                            if (game.frogSprite.getFrameSequenceLength() >= 10) {
                                game.midlet.vibrate(500);
                                game.stopEffect(); game.restartVoice();
                                try {
                                    Image frogDieImage = Image.createImage("/frog_01.png");
                                    game.frogSprite.setImage(frogDieImage, frogDieImage.getWidth() / 6, frogDieImage.getHeight());
                                } catch (Exception e) {
                                    Exception err = e;
                                    e.printStackTrace();
                                    System.out.println("====die===" + err);
                                }
                            }
                        }
                        game.tongueTicks++;
                        game.frogSprite.nextFrame();
                        // After five death frames the round is marked failed, and stateTicks
                        // restarts the 50-tick delay before startLevel.
                        if (game.tongueTicks >= 5) {
                            game.tongueTicks = 0;
                            levelLost = true;
                            game.stateTicks = 0;
                        }
                        game.frameTicks = 0;
                    }
                }
                if (!frogHit) {
                    FrogGameCanvas game = this;
                    // The tongue rises 5 per update until tongueY goes below 0, then drops 5 per
                    // update until it passes 10 pixels below the frog's top. For example with the
                    // frog's top at 180 it goes 180, 175, ..., 0, -5, then back up to 195, where
                    // the shot ends on frame 9.
                    if (tongueSprite != null && game.tongueFiring && game.tongueSprite.isVisible() && !game.frogHit) {
                        if (!game.tongueReturning) {
                            if (game.tongueY >= 0) {
                                game.tongueY -= 5;
                            } else {
                                game.tongueReturning = true;
                            }
                        } else if (game.tongueY <= game.frogSprite.getY() + 10) {
                            game.tongueY += 5;
                        } else {
                            game.tongueReturning = false;
                            game.tongueY = game.frogSprite.getY();
                            game.tongueFiring = false;
                            game.frogSprite.setFrame(9);
                            game.tongueSprite.setVisible(false);
                        }
                    }
                    // Catches are checked after the tongue moves, and only while the frog is
                    // alive.
                    checkCollisions();
                }
                moveInsects();
                FrogGameCanvas game;
                if (currentLevel >= 11 && currentLevel < 17) {
                    game = this;
                    // One hurdle step per 2 hurdle ticks. Phases 0 to 3 each make two 32-pixel
                    // moves to the right and advance the frame, 256 pixels in all. Then the hurdle
                    // is mirrored, restarted at frame 0 and given phase 15; phases 15 to 12 move
                    // it 256 pixels back left, and on reaching 11 it is unmirrored and recentred
                    // 10 pixels left of centre.
                    if (hurdleTicks >= 2) {
                        if (game.ropeState <= 3) {
                            if (game.ropeStep < 2) {
                                game.ropeStep++;
                                game.hurdleSprite.move(32, 0);
                                if (game.hurdleSprite.getFrame() == 0) {
                                    game.hurdleSprite.setFrame(1);
                                }
                            }
                            if (game.ropeStep >= 2) {
                                game.ropeState++;
                                game.hurdleSprite.nextFrame();
                                game.ropeStep = 0;
                            }
                        } else {
                            if (game.ropeState == 4) {
                                int x = game.hurdleSprite.getX();
                                game.hurdleSprite.setTransform(Sprite.TRANS_MIRROR);
                                // ropeStep is 0 here because the last right-moving phase just
                                // cleared it, so the unmirrored x is restored and the hurdle stays
                                // in place.
                                if (game.ropeStep <= 0) {
                                    game.hurdleSprite.setPosition(x, game.hurdleSprite.getY());
                                }
                                game.hurdleSprite.setFrame(0);
                                game.ropeState = 15;
                            }
                            if (game.ropeStep < 2) {
                                game.ropeStep++;
                                game.hurdleSprite.move(-32, 0);
                                if (game.hurdleSprite.getFrame() == 0) {
                                    game.hurdleSprite.setFrame(1);
                                }
                            }
                            if (game.ropeStep >= 2) {
                                game.ropeState--;
                                game.hurdleSprite.nextFrame();
                                game.ropeStep = 0;
                            }
                            if (game.ropeState <= 11) {
                                game.ropeState = 0;
                                game.hurdleSprite.setTransform(Sprite.TRANS_NONE);
                                game.hurdleSprite
                                        .setPosition(game.getWidth() / 2 - game.hurdleBaseImage.getWidth() / 2 - 10,
                                        game.hurdleSprite.getY());
                            }
                        }
                        game.hurdleTicks = 0;
                    }
                    // The tongue dies on pixel contact with the hurdle, or when tongueX lies
                    // between 28 and 65 pixels right of the hurdle's left edge and tongueY is at
                    // or above its top. frogDie is not called, so the death step in the next
                    // update swaps in the frog_01 sheet.
                    if (!game.frogHit && (game.hurdleSprite.collidesWith(game.tongueSprite, true) || game.tongueX >= game.hurdleSprite.getX() + 28
                            && game.tongueX <= game.hurdleSprite.getX() + 65 && game.tongueY <= game.hurdleSprite.getY())) {
                        game.tongueTicks = 0;
                        game.frogHit = true;
                        game.tongueY = game.frogSprite.getY() + 10;
                    }
                }
                // Levels 1 and 2 have no timed insects, so the countdown check starts at level 3.
                if (currentLevel >= 3) {
                    refreshTrackedImages();
                }
                // The round is won only once every insect is caught, the tongue is back down and
                // the frog is standing on frame 1.
                if (insectsHit >= insectCount && !tongueFiring && frogSprite.getFrame() == 1) {
                    levelWon = true;
                    game = this;
                    int threshold;
                    if (currentLevel > 10) {
                        threshold = 10;
                    } else {
                        threshold = 5;
                    }
                    // The star grade comes from levelTime against a threshold of 5 (levels up to
                    // 10) or 10 (above). For example, level 4 with a levelTime of 7 gets 2 stars,
                    // and level 12 with 25 gets 1. collectedStars only ever rises, while
                    // levelRatings records this round.
                    if (game.levelTime <= threshold) {
                        collectedStars[currentLevel - 1] = 3;
                        levelRatings[currentLevel - 1] = 3;
                    } else if (game.levelTime <= threshold * 2) {
                        if (collectedStars[currentLevel - 1] < 2) {
                            collectedStars[currentLevel - 1] = 2;
                        }
                        levelRatings[currentLevel - 1] = 2;
                    } else {
                        if (collectedStars[currentLevel - 1] <= 1) {
                            collectedStars[currentLevel - 1] = 1;
                        }
                        levelRatings[currentLevel - 1] = 1;
                    }
                    // Winning a level unlocks the next one before progress is saved.
                    if (unlockedLevels < currentLevel + 1) {
                        unlockedLevels = currentLevel + 1;
                    }
                    saveUnlockedLevel();
                    saveBestScores();
                    // insectsHit is cleared so this win block runs once; levelWon now holds the
                    // round until stateTicks reaches 50.
                    insectsHit = 0;
                    stateTicks = 0;
                }
            }
            if (levelLost) {
                if (stateTicks >= 50) {
                    // levelLost is still true when startLevel runs, so the retry skips the intro
                    // box.
                    startLevel();
                }
            }
            if (levelWon) {
                if (stateTicks >= 50) {
                    // Below level 20 the next level starts immediately and becomes unlocked if it
                    // was not already.
                    if (currentLevel < 20) {
                        levelWon = false;
                        currentLevel++;
                        if (unlockedLevels < currentLevel) {
                            unlockedLevels = currentLevel;
                        }
                        startLevel();
                        return;
                    }
                    // After level 20 the timer stops, progress is saved and the inherited state is
                    // set to 9 with the menu selection reset, leaving the game screen.
                    unlockedLevels = 20;
                    stopTimer();
                    saveUnlockedLevel();
                    saveBestScores();
                    levelWon = false;
                    stopEffect();
                    gameSuspended = false;
                    menuSelection = 2;
                    selectedLang = 0;
                    state = 9;
                }
            }
        }
    }

    /**
     * Sets the frog's facing at the first step of a hop that starts on frame 1: the plain sheet
     * for left hops and the mirrored sheet for right hops. The position is saved and restored
     * around setTransform so the frog does not jump. Nothing happens while the tongue is firing.
     */
    private void updateFrogSprite() {
        try {
            if (tongueFiring) {
                return;
            }
            if (!movingLeft || frogSprite.getFrame() != 1) {
                if (movingRight && frogSprite.getFrame() == 1) {
                    int x = frogSprite.getX();
                    int y = frogSprite.getY();
                    frogSprite.setTransform(Sprite.TRANS_MIRROR);
                    frogSprite.setPosition(x, y);
                }
                return;
            }
            int x = frogSprite.getX();
            int y = frogSprite.getY();
            frogSprite.setTransform(Sprite.TRANS_NONE);
            frogSprite.setPosition(x, y);
        } catch (Exception e) {
            System.out.println("=======set eating image===" + e);
        }
    }

    /**
     * Checks the extended tongue against beetles and insects; a returning tongue catches nothing.
     */
    private void checkCollisions() {
        if (tongueSprite != null && !tongueReturning && tongueSprite.isVisible() && !frogHit) {
            // Touching a visible beetle is fatal: the tongue is sent back and frogHit is set, and
            // the death animation in updateGame takes over.
            for (int i = 0; i < beetleCount; i++) {
                if (beetleSprites[i] != null && tongueSprite != null && tongueSprite.isVisible() && beetleSprites[i].isVisible()
                        && beetleSprites[i].collidesWith(tongueSprite, true)) {
                    tongueY = beetleSprites[i].getY() + beetleSprites[i].getHeight();
                    beetleSprites[i].setVisible(false);
                    tongueReturning = true;
                    stopEffect();
                    resumeEffect();
                    frogHit = true;
                    tongueTicks = 0;
                }
            }
            for (int i = 0; i < insectCount; i++) {
                // Sprites with a 33-pixel frame height are the ones moveInsects flies off to the
                // left, and they cannot be caught.
                if (insectSprites[i] != null && insectSprites[i].getHeight() != 33 && tongueSprite.isVisible()
                        && insectSprites[i].collidesWith(tongueSprite, true)) {
                    insectSprites[i].setVisible(false);
                    tongueReturning = true;
                    resumeEffect();
                    int hitIndex = i;
                    // Catching slot i turns every still-visible insect in a lower slot, all of
                    // them lower on the screen, into the 3-frame bird0 sheet, and timed ones into
                    // bird1. For example catching slot 6 on level 4 converts slots 5 to 0, and
                    // slot 3, being timed, ends on bird1.
                    for (int step = 1; step <= hitIndex; step++) {
                        if (hitIndex - step >= 0 && insectSprites[hitIndex] != null && insectSprites[hitIndex - step].isVisible()) {
                            try {
                                Image bird0Image = Image.createImage("/bird0.png");
                                insectSprites[hitIndex - step].setImage(bird0Image, bird0Image.getWidth() / 3, bird0Image.getHeight());
                                refreshInsectImages();
                                for (int t = 0; t < trackedCount; t++) {
                                    if (hitIndex - step == trackedIndices[t]) {
                                        Image bird1Image = Image.createImage("/bird1.png");
                                        insectSprites[trackedIndices[t]].setImage(bird1Image, bird1Image.getWidth() / 3, bird1Image.getHeight());
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                    // Each caught insect counts once, since it is hidden and no longer matches the
                    // visible-tongue collision on later updates.
                    insectsHit++;
                }
            }
        }
    }

    /**
     * Gives every visible insect with a frame height of at least 59 the bird0 sheet, or bird1 if
     * its slot is timed.
     */
    private void refreshInsectImages() {
        for (int i = 0; i < insectCount; i++) {
            if (insectSprites[i] != null && insectSprites[i].isVisible() && insectSprites[i].getHeight() >= 59) {
                try {
                    Image bird0Image = Image.createImage("/bird0.png");
                    insectSprites[i].setImage(bird0Image, bird0Image.getWidth() / 3, bird0Image.getHeight());
                    for (int t = 0; t < trackedCount; t++) {
                        if (i == trackedIndices[t]) {
                            Image bird1Image = Image.createImage("/bird1.png");
                            insectSprites[trackedIndices[t]].setImage(bird1Image, bird1Image.getWidth() / 3, bird1Image.getHeight());
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Puts the bird1 sheet on every timed insect whose countdown has run out; it runs every update
     * from level 3, reloading the image each time. This class never lowers trackedRemaining.
     */
    private void refreshTrackedImages() {
        for (int i = 0; i < trackedCount; i++) {
            if (trackedRemaining[i] <= 0) {
                try {
                    Image bird1Image = Image.createImage("/bird1.png");
                    insectSprites[trackedIndices[i]].setImage(bird1Image, bird1Image.getWidth() / 3, bird1Image.getHeight());
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Moves the 33-pixel-high insects 5 pixels left per update and hides each one once it is fully
     * past the left edge. It also counts every empty or hidden slot, caught ones included. If all
     * slots are gone while fewer than insectCount were caught, the round is lost; for example on
     * level 1 with one insect caught and the other flown away, escaped is 2 but insectsHit is 1.
     */
    private void moveInsects() {
        int escaped = 0;
        for (int i = 0; i < insectCount; i++) {
            if (insectSprites[i] != null && insectSprites[i].isVisible()) {
                // sprites 33 pixels high fly off to the left
                if (insectSprites[i].getHeight() == 33) {
                    insectSprites[i].move(-5, 0);
                    if (insectSprites[i].getX() <= -insectSprites[i].getWidth()) {
                        insectSprites[i].setVisible(false);
                        refreshInsectImages();
                    }
                }
            } else {
                escaped++;
            }
        }
        if (!frogHit && insectsHit != insectCount && escaped >= insectCount && !tongueFiring) {
            levelLost = true;
            tongueTicks = 0;
            stateTicks = 0;
        }
    }

    /**
     * Creates the inherited timer only if none is running, so repeated calls add no extra tasks;
     * the TickTask starts at once and repeats every 25 ms.
     */
    public final void startTimer() {
        if (timer == null) {
            timer = new Timer();
            timerTask = new TickTask(this);
            timer.schedule(timerTask, 0L, 25L);
        }
    }

    /**
     * Clearing the reference lets a later startTimer create a fresh Timer, since a cancelled one
     * cannot be rescheduled.
     */
    public final void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Handles a key press during a live round. LEFT or key 4 and RIGHT or key 6 start a hop only
     * if no hop is running and the frog is not at that edge. FIRE or key 5 turns the frog to face
     * forward on frame 6 and starts a shot. No key acts while the tongue is out. In playMode 0,
     * fire only dismisses the intro box.
     */
    public final void handleGameKey(int keyCode) {
        int gameAction = getGameAction(keyCode);
        getGraphics();
        if (!gameSuspended && !levelWon && !levelLost) {
            if (playMode == 1 && !tongueFiring) {
                if (gameAction != Canvas.LEFT && keyCode != Canvas.KEY_NUM4) {
                    if ((gameAction == Canvas.RIGHT || keyCode == Canvas.KEY_NUM6) && !movingLeft && !movingRight && frogSprite != null
                            && frogSprite.getX() < getWidth() - frogSprite.getWidth()) {
                        if (frogSprite != null) {
                            frogSprite.setFrame(1);
                        }
                        movingRight = true;
                        movingLeft = false;
                    }
                } else if (!movingLeft && !movingRight && frogSprite != null && frogSprite.getX() > 0) {
                    if (frogSprite != null) {
                        frogSprite.setFrame(1);
                    }
                    movingRight = false;
                    movingLeft = true;
                }
                if ((gameAction == Canvas.FIRE || keyCode == Canvas.KEY_NUM5) && !frogHit) {
                    if (frogSprite != null) {
                        int x = frogSprite.getX();
                        int y = frogSprite.getY();
                        // As in updateGame, the position is kept across setTransform so removing
                        // the mirroring does not shift the frog.
                        frogSprite.setTransform(Sprite.TRANS_NONE);
                        frogSprite.setPosition(x, y);
                        frogSprite.setFrame(6);
                    }
                    tongueY = frogSprite.getY();
                    tongueFiring = true;
                }
            }
            if (playMode == 0 && (gameAction == Canvas.FIRE || keyCode == Canvas.KEY_NUM5)) {
                playMode = 1;
            }
        }
    }

    public final void handleKeyRelease(int keyCode) {
        getGameAction(keyCode);
        getGraphics();
    }

    public final void handleKeyRepeat(int keyCode) {
        getGameAction(keyCode);
        getGraphics();
    }

    /**
     * Lets the MIDlet release its resources, then reports it destroyed even if destroyApp threw.
     */
    public final void exitGame() {
        try {
            midlet.destroyApp(false);
        } catch (Exception e) {
            Exception err = e;
            e.printStackTrace();
        }
        midlet.notifyDestroyed();
    }

    /**
     * Keeps the highest unlocked level on disk. It reads the GAME store, takes the last record as
     * the stored level, deletes the store, keeps the larger of that and unlockedLevels, and writes
     * a single record back. For example a stored 7 with unlockedLevels 5 sets unlockedLevels to 7
     * and writes 7.
     */
    private void saveUnlockedLevel() {
        if (recordList.size() > 0) {
            recordList.removeAllElements();
        }
        int level = 1;
        saveData.openStore("GAME");
        recordList = saveData.readAll();
        saveData.closeStore();
        if (recordList.size() > 0) {
            level = Integer.parseInt(recordList.elementAt(recordList.size() - 1).toString());
        }
        if (recordList.size() > 0) {
            RecordStoreUtil.deleteStore("GAME");
            recordList.removeAllElements();
        }
        if (level > unlockedLevels) {
            unlockedLevels = level;
        }
        saveData.openStore("GAME");
        saveData.addRecord(String.valueOf(unlockedLevels));
        saveData.closeStore();
    }

    /**
     * Merges star grades with the BestScore store: each stored value is read into its slot, the
     * store is deleted, every collectedStars entry is raised to at least the stored value, and all
     * entries are written back in level order, one record each. For example a current 2 against a
     * stored 3 keeps 3.
     */
    private void saveBestScores() {
        saveData.openStore("BestScore");
        entries = saveData.readAll();
        saveData.closeStore();
        // stored has 21 slots, so collectedStars must not be longer.
        int[] stored = new int[21];
        if (entries.size() > 0) {
            for (int i = 0; i < collectedStars.length; i++) {
                if (i < entries.size()) {
                    stored[i] = Integer.parseInt(entries.elementAt(i).toString());
                }
            }
        }
        if (entries.size() > 0) {
            RecordStoreUtil.deleteStore("BestScore");
            entries.removeAllElements();
        }
        for (int i = 0; i < collectedStars.length; i++) {
            if (collectedStars[i] < stored[i]) {
                collectedStars[i] = stored[i];
            }
        }
        saveData.openStore("BestScore");
        for (int i = 0; i < collectedStars.length; i++) {
            saveData.addRecord(String.valueOf(collectedStars[i]));
        }
        saveData.closeStore();
    }

    /**
     * The last record in GAME is taken as the unlocked level; an empty store leaves unlockedLevels
     * unchanged.
     */
    public final void loadUnlockedLevel() {
        if (recordList.size() > 0) {
            recordList.removeAllElements();
        }
        saveData.openStore("GAME");
        recordList = saveData.readAll();
        saveData.closeStore();
        if (recordList.size() > 0) {
            unlockedLevels = Integer.parseInt(recordList.elementAt(recordList.size() - 1).toString());
        }
    }

    /**
     * Entry i loads into collectedStars[i]. Missing entries keep their current values and extra
     * entries are ignored.
     */
    public final void loadBestScores() {
        if (entries.size() > 0) {
            entries.removeAllElements();
        }
        saveData.openStore("BestScore");
        entries = saveData.readAll();
        saveData.closeStore();
        if (entries.size() > 0) {
            for (int i = 0; i < collectedStars.length; i++) {
                if (i < entries.size()) {
                    collectedStars[i] = Integer.parseInt(entries.elementAt(i).toString());
                }
            }
        }
    }
}
