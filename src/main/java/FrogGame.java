/*
 * Runs the play screen of a MIDP frog game: the frog hops left or right along the bottom in
 * 20-pixel steps and shoots its tongue straight up to catch the sprites in the birds array, while
 * flies, laser beams and a swinging rope kill it on contact. startLevel builds a level from
 * currentLevel and starts a Timer that runs a GameTimerTask on this object every 40 ms. drawGame
 * paints each frame and also advances the lasers and the bird and fly animations; updateGame moves
 * the frog, tongue and rope and decides winning and losing. Key and touch handlers only set the
 * movingLeft, movingRight and shooting flags that updateGame consumes, and playState 0 holds
 * everything still until the first key or touch. Unlocked level and per-level stars are kept in
 * two record stores and merged with what is already saved, so the best values survive.
 */
import java.util.Random;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Reads and writes FrogCanvas state directly (currentLevel, levelWon, levelLost, gameSuspended,
 * collectedStars, saveData, timer and more). The level's sprites live in the fields below and are
 * rebuilt by startLevel and its loaders.
 */
public final
class FrogGame extends FrogCanvas
{

    /**
     * Used to vibrate on death and to shut the application down in exitGame.
     */
    private EMidlet midlet;
    /**
     * Static backdrop painted behind the rope sprite; its width also fixes the rope's home x in
     * loadRope and updateGame.
     */
    private Image ropeImage = null;
    /**
     * Beam tile stamped along the laser rows on levels 14 and up; loadLasers clears it first and
     * reloads it only for those levels.
     */
    private Image beamImage = null;
    /**
     * Dial frame drawn over the green countdown arc of each timed bird.
     */
    private Image timerImage = null;

    private Sprite background = null;
    private Sprite frog = null;
    private Sprite tongue = null;

    /**
     * Slot i is built by createBird at birdX[i], birdY[i]; only the first birdCount slots are
     * used. A slot turns invisible when it is caught or has flown off the left edge.
     */
    Sprite birds[] = new Sprite[10];
    /**
     * Only the first flyCount slots are filled, by loadFlies.
     */
    private Sprite flies[] = new Sprite[5];
    /**
     * Swinging hurdle on levels 11 to 16, built by loadRope; any tongue contact with it kills the
     * frog.
     */
    private Sprite rope = null;
    /**
     * Emitter sprites come in left/right pairs whose images, positions and behaviour depend on the
     * level; see loadLasers.
     */
    private Sprite laser1Left = null;
    private Sprite laser1Right;
    private Sprite laser2Left = null;
    private Sprite laser2Right;
    private Sprite laser3Left = null;
    private Sprite laser3Right;
    private Sprite leftArrow;
    private Sprite rightArrow = null;
    private Sprite fireButton = null;
    /**
     * Paces the frog animation: updateGame compares it with small thresholds and resets it to 0
     * after every step it gates.
     */
    int frogTicks = 0;
    /**
     * Per-bird pacing counters, compared and reset in drawGame.
     */
    int birdTicks[] = new int[10];
    int flyTicks[] = new int[5];
    /**
     * The rope advances one move each time this reaches 2.
     */
    int ropeTicks = 0;
    int flyCount = 0;
    int birdCount = 0;
    /**
     * Birds caught this level; the level is won once it reaches birdCount.
     */
    private int caughtCount = 0;
    /**
     * Replaced wholesale by setBirdPositions. For every level its length equals that level's
     * birdCount, so createBird's index stays in range.
     */
    private int birdX[] = new int[10];
    private int birdY[] = new int[10];
    /**
     * Compared with the star thresholds when the level is won; reset to 0 by startLevel.
     */
    int levelTime;
    /**
     * After levelWon or levelLost is set, updateGame waits until this reaches 50 before restarting
     * or advancing.
     */
    int endTicks;
    /**
     * Indices into birds; entry i pairs with timeLeft[i] and timeTotal[i], so the order of entries
     * matters.
     */
    int timedBirds[] = new int[10];
    int timedBirdCount = 0;
    /**
     * Countdown for each timed bird; once it is at or below 0, refreshTimedBirds swaps that bird's
     * image and its dial is no longer drawn.
     */
    int timeLeft[] = new int[10];
    /**
     * Full length of each countdown, used as the dial's divisor. startLevel gives every entry
     * below timedBirdCount a nonzero value.
     */
    private int timeTotal[] = new int[10];
    /**
     * Y of the frog's bottom edge.
     */
    private int frogBaseY = 307;
    /**
     * Shared step counter: it counts the six updates of a hop and the five frames of the death
     * animation. Every death trigger resets it to 0 so the death sequence starts from its first
     * step.
     */
    private int animStep = 0;
    /**
     * 0 to 4 while the rope swings right; jumps to 15 and counts down to 11 while it swings back.
     */
    private int ropeStep;
    /**
     * Moves made in the current rope step, 0 to 2.
     */
    private int ropeMoveCount;
    /**
     * Tongue tip position; tongueY shrinks as the tongue rises and goes negative just before it
     * turns back.
     */
    private int tongueX;
    private int tongueY;
    /**
     * On levels 7 to 13, the moving end of the main beam; on levels 17 and up, the sweep position
     * that updateSweepLaser compares with its fixed x list.
     */
    private int laserPos;
    /**
     * Moving end of the second emitter pair's beam, shared by every updateLaserPair call.
     */
    private int laser2Pos;
    private int laser3Pos;
    /**
     * Y of the main beam: the right emitter's top plus 19.
     */
    private int laserY;
    /**
     * 0 while a tutorial box waits for a key or touch, 1 during play; updateGame does nothing
     * unless it is 1.
     */
    int playState = 0;
    private boolean movingRight = false;
    private boolean movingLeft = false;
    /**
     * True from the fire press until the tongue has come back down; while set, the frog cannot
     * start a hop.
     */
    private boolean shooting = false;
    /**
     * True while the tongue travels back down; tongue hits are ignored during this phase.
     */
    private boolean retracting;
    /**
     * Set by any deadly contact; stops input effects and collision checks and lets updateGame play
     * the death frames.
     */
    private boolean dying = false;
    private Random random;
    /**
     * Records last read from the GAME store; the last element holds the unlocked level.
     */
    private Vector records = null;

    /**
     * Hands one music file, one effect file and one voice file to FrogCanvas's playMusic,
     * playEffect and playVoice.
     */
    public final void loadSounds()
    {
        playMusic("menu.mid");
        playEffect("catch.mid");
        playVoice("frog.amr");
    }

    /**
     * Resets per-level counters, lets the switch set the level's birds, countdowns, lasers, rope
     * and flies, then rebuilds the frog, clears input flags, decides whether a tutorial box must
     * be dismissed first, and restarts the timer. It is called for a fresh level, after a loss and
     * after a win.
     */
    public final void startLevel()
    {
        playState = 0;
        flyCount = 0;
        // Zeroing every slot first matters because most cases below copy the whole timeLeft array
        // into timeTotal. Unused slots then hold 0 and no countdown left over from the previous
        // level survives.
        for(int j = 0; j < timeLeft.length; j++)
        {
            timeLeft[j] = 0;
            timeTotal[j] = 0;
        }

        // Order inside each case matters: setBirdPositions must run before createBird, which reads
        // birdX and birdY; flyCount must be set before loadFlies, which places flies by the field;
        // and loadLasers must run before laserPos and laser2Pos are read off the emitter sprites.
        switch(currentLevel)
        {
        // Two untimed birds whose positions scale with the canvas size.
        case 1:
            birdCount = 2;
            setBirdPositions(currentLevel);
            for(int l = 0; l < birdCount; l++)
                createBird(1, l);
            break;

        case 2:
            birdCount = 4;
            setBirdPositions(currentLevel);
            for(int i1 = 0; i1 < birdCount; i1++)
                createBird(1, i1);
            break;

        // First level with a countdown. Bird 3 gets the type-2 image and a 10-unit timer; in every
        // case the indices given type 2 are exactly those listed in timedBirds.
        case 3:
            birdCount = 5;
            timedBirdCount = 1;
            timedBirds = new int[] {3};
            timeLeft[0] = 10;
            timeTotal[0] = 10;
            setBirdPositions(currentLevel);
            for(int j1 = 0; j1 < birdCount; j1++)
                if(j1 == 3)
                    createBird(2, j1);
                else
                    createBird(1, j1);

            break;

        // Bird 3 gets 10 units and bird 6 gets 30, matching the order of timedBirds.
        case 4:
            birdCount = 7;
            timedBirdCount = 2;
            timedBirds = new int[] {3, 6};
            timeLeft[0] = 10;
            timeLeft[1] = 30;
            timeTotal[0] = 10;
            timeTotal[1] = 30;
            setBirdPositions(currentLevel);
            for(int k1 = 0; k1 < birdCount; k1++)
                if(k1 == 3 || k1 == 6)
                    createBird(2, k1);
                else
                    createBird(1, k1);

            break;

        // The copy loop runs over all ten slots, so timeTotal takes the zeros as well as the three
        // set values.
        case 5:
            birdCount = 7;
            timedBirdCount = 3;
            timedBirds = new int[] {3, 4, 5};
            timeLeft[0] = 10;
            timeLeft[1] = 20;
            timeLeft[2] = 45;
            for(int l1 = 0; l1 < timeLeft.length; l1++)
                timeTotal[l1] = timeLeft[l1];

            setBirdPositions(currentLevel);
            flyCount = 1;
            loadFlies(flyCount);
            for(int i2 = 0; i2 < birdCount; i2++)
                if(i2 == 3 || i2 == 4 || i2 == 5)
                    createBird(2, i2);
                else
                    createBird(1, i2);

            break;

        // First level with two flies; placeFlies gives each of them its own position.
        case 6:
            birdCount = 8;
            timedBirdCount = 5;
            timedBirds = new int[] {1, 3, 4, 6, 7};
            timeLeft[0] = 10;
            timeLeft[1] = 20;
            timeLeft[2] = 40;
            timeLeft[3] = 40;
            timeLeft[4] = 20;
            for(int j2 = 0; j2 < timeLeft.length; j2++)
                timeTotal[j2] = timeLeft[j2];

            setBirdPositions(currentLevel);
            flyCount = 2;
            loadFlies(flyCount);
            for(int k2 = 0; k2 < birdCount; k2++)
                if(k2 == 1 || k2 == 3 || k2 == 4 || k2 == 6 || k2 == 7)
                    createBird(2, k2);
                else
                    createBird(1, k2);

            laserPos = 10;
            laserY = 150;
            break;

        // laserPos starts at the right emitter's x, so the first beam appears under the right
        // emitter and grows leftward; laserY sits 19 pixels below that emitter's top.
        case 7:
            birdCount = 6;
            timedBirdCount = 3;
            timedBirds = new int[] {1, 3, 4};
            timeLeft[0] = 10;
            timeLeft[1] = 20;
            timeLeft[2] = 40;
            for(int l2 = 0; l2 < timeLeft.length; l2++)
                timeTotal[l2] = timeLeft[l2];

            flyCount = 2;
            loadFlies(flyCount);
            loadLasers();
            setBirdPositions(currentLevel);
            for(int i3 = 0; i3 < birdCount; i3++)
                if(i3 == 1 || i3 == 3 || i3 == 4)
                    createBird(2, i3);
                else
                    createBird(1, i3);

            if(laser1Right != null)
            {
                laserPos = laser1Right.getX();
                laserY = laser1Right.getY() + 19;
            }
            break;

        // Adds a second emitter pair; laser2Pos starts at its left emitter's x, so that beam grows
        // rightward from there.
        case 8:
            birdCount = 6;
            timedBirdCount = 3;
            timedBirds = new int[] {1, 4, 5};
            timeLeft[0] = 10;
            timeLeft[1] = 20;
            timeLeft[2] = 40;
            for(int j3 = 0; j3 < timeLeft.length; j3++)
                timeTotal[j3] = timeLeft[j3];

            loadLasers();
            flyCount = 2;
            loadFlies(flyCount);
            setBirdPositions(currentLevel);
            for(int k3 = 0; k3 < birdCount; k3++)
                if(k3 == 1 || k3 == 5 || k3 == 4)
                    createBird(2, k3);
                else
                    createBird(1, k3);

            if(laser1Right != null)
            {
                laserPos = laser1Right.getX();
                laserY = laser1Right.getY() + 19;
            }
            if(laser2Left != null)
                laser2Pos = laser2Left.getX();
            break;

        // Same layout as level 8, but updateMainLaser and updateLaserPair step by 1 here, so both
        // beams move more slowly.
        case 9:
            birdCount = 8;
            timedBirdCount = 3;
            timedBirds = new int[] {3, 6, 7};
            timeLeft[0] = 10;
            timeLeft[1] = 15;
            timeLeft[2] = 20;
            for(int l3 = 0; l3 < timeLeft.length; l3++)
                timeTotal[l3] = timeLeft[l3];

            loadLasers();
            flyCount = 1;
            loadFlies(flyCount);
            setBirdPositions(currentLevel);
            for(int i4 = 0; i4 < birdCount; i4++)
                if(i4 == 3 || i4 == 6 || i4 == 7)
                    createBird(2, i4);
                else
                    createBird(1, i4);

            if(laser1Right != null)
            {
                laserPos = laser1Right.getX();
                laserY = laser1Right.getY() + 19;
            }
            if(laser2Left != null)
                laser2Pos = laser2Left.getX();
            break;

        // Only level with a third emitter pair; laser3Pos starts at the left emitter of that pair.
        case 10:
            birdCount = 8;
            timedBirdCount = 2;
            timedBirds = new int[] {3, 5};
            timeLeft[0] = 10;
            timeLeft[1] = 15;
            for(int j4 = 0; j4 < timeLeft.length; j4++)
                timeTotal[j4] = timeLeft[j4];

            loadLasers();
            flyCount = 1;
            loadFlies(flyCount);
            setBirdPositions(currentLevel);
            for(int k4 = 0; k4 < birdCount; k4++)
                if(k4 == 3 || k4 == 5)
                    createBird(2, k4);
                else
                    createBird(1, k4);

            if(laser1Right != null)
            {
                laserPos = laser1Right.getX();
                laserY = laser1Right.getY() + 19;
            }
            if(laser2Left != null)
                laser2Pos = laser2Left.getX();
            if(laser3Left != null)
                laser3Pos = laser3Left.getX();
            break;

        // Rope hangs a third of the way down the canvas, with one emitter pair.
        case 11:
            birdCount = 6;
            timedBirdCount = 2;
            timedBirds = new int[] {3, 4};
            timeLeft[0] = 30;
            timeLeft[1] = 45;
            for(int l4 = 0; l4 < timeLeft.length; l4++)
                timeTotal[l4] = timeLeft[l4];

            loadLasers();
            loadRope(getHeight() / 3);
            flyCount = 1;
            loadFlies(flyCount);
            setBirdPositions(currentLevel);
            for(int i5 = 0; i5 < birdCount; i5++)
                if(i5 == 3 || i5 == 4)
                    createBird(2, i5);
                else
                    createBird(1, i5);

            if(laser1Right != null)
            {
                laserPos = laser1Right.getX();
                laserY = laser1Right.getY() + 19;
            }
            break;

        // Rope but no lasers; drawGame skips updateMainLaser on this level.
        case 12:
            birdCount = 6;
            timedBirdCount = 2;
            timedBirds = new int[] {1, 5};
            timeLeft[0] = 30;
            timeLeft[1] = 45;
            for(int j5 = 0; j5 < timeLeft.length; j5++)
                timeTotal[j5] = timeLeft[j5];

            loadRope(getHeight() / 3);
            flyCount = 2;
            loadFlies(flyCount);
            setBirdPositions(currentLevel);
            for(int k5 = 0; k5 < birdCount; k5++)
                if(k5 == 1 || k5 == 5)
                    createBird(2, k5);
                else
                    createBird(1, k5);

            break;

        // Rope at a fixed y of 183 plus two emitter pairs.
        case 13:
            birdCount = 7;
            timedBirdCount = 3;
            timedBirds = new int[] {1, 2, 5};
            timeLeft[0] = 30;
            timeLeft[1] = 45;
            timeLeft[2] = 45;
            for(int l5 = 0; l5 < timeLeft.length; l5++)
                timeTotal[l5] = timeLeft[l5];

            loadRope(183);
            loadLasers();
            flyCount = 2;
            loadFlies(flyCount);
            setBirdPositions(currentLevel);
            for(int i6 = 0; i6 < birdCount; i6++)
                if(i6 == 1 || i6 == 5 || i6 == 2)
                    createBird(2, i6);
                else
                    createBird(1, i6);

            if(laser1Right != null)
            {
                laserPos = laser1Right.getX();
                laserY = laser1Right.getY() + 19;
            }
            if(laser2Left != null)
                laser2Pos = laser2Left.getX();
            break;

        // Moving laser rows instead of beam emitters: drawGame slides the sprites loaded here, so
        // laserPos is not set.
        case 14:
            birdCount = 5;
            timedBirdCount = 3;
            timedBirds = new int[] {1, 2, 4};
            timeLeft[0] = 30;
            timeLeft[1] = 45;
            timeLeft[2] = 45;
            for(int j6 = 0; j6 < timeLeft.length; j6++)
                timeTotal[j6] = timeLeft[j6];

            loadRope(65);
            loadLasers();
            flyCount = 2;
            loadFlies(flyCount);
            setBirdPositions(currentLevel);
            for(int k6 = 0; k6 < birdCount; k6++)
                if(k6 == 1 || k6 == 4 || k6 == 2)
                    createBird(2, k6);
                else
                    createBird(1, k6);

            break;

        // Two laser rows moving in opposite directions, plus a rope at 115.
        case 15:
            birdCount = 7;
            timedBirdCount = 4;
            timedBirds = new int[] {1, 3, 4, 5};
            timeLeft[0] = 30;
            timeLeft[1] = 45;
            timeLeft[2] = 45;
            timeLeft[3] = 45;
            for(int i7 = 0; i7 < timeLeft.length; i7++)
                timeTotal[i7] = timeLeft[i7];

            loadRope(115);
            loadLasers();
            flyCount = 1;
            loadFlies(flyCount);
            setBirdPositions(currentLevel);
            for(int j7 = 0; j7 < birdCount; j7++)
                if(j7 == 1 || j7 == 4 || j7 == 3 || j7 == 5)
                    createBird(2, j7);
                else
                    createBird(1, j7);

            break;

        // Like level 15, with the rows closer together and the rope at 32.
        case 16:
            birdCount = 8;
            timedBirdCount = 2;
            timedBirds = new int[] {2, 7};
            timeLeft[0] = 30;
            timeLeft[1] = 45;
            for(int k7 = 0; k7 < timeLeft.length; k7++)
                timeTotal[k7] = timeLeft[k7];

            loadRope(32);
            loadLasers();
            flyCount = 1;
            loadFlies(flyCount);
            setBirdPositions(currentLevel);
            for(int l7 = 0; l7 < birdCount; l7++)
                if(l7 == 2 || l7 == 7)
                    createBird(2, l7);
                else
                    createBird(1, l7);

            break;

        // Sweep laser: updateSweepLaser moves laserPos itself and places the emitters every frame.
        case 17:
            birdCount = 8;
            timedBirdCount = 3;
            timedBirds = new int[] {4, 6, 7};
            timeLeft[0] = 30;
            timeLeft[1] = 40;
            timeLeft[2] = 45;
            for(int i8 = 0; i8 < timeLeft.length; i8++)
                timeTotal[i8] = timeLeft[i8];

            loadLasers();
            flyCount = 1;
            loadFlies(flyCount);
            setBirdPositions(currentLevel);
            for(int j8 = 0; j8 < birdCount; j8++)
                if(j8 == 4 || j8 == 6 || j8 == 7)
                    createBird(2, j8);
                else
                    createBird(1, j8);

            break;

        // timedBirds is {4, 3, 5}, so bird 4 gets 30 units and bird 3 gets 40.
        case 18:
            birdCount = 6;
            timedBirdCount = 3;
            timedBirds = new int[] {4, 3, 5};
            timeLeft[0] = 30;
            timeLeft[1] = 40;
            timeLeft[2] = 45;
            for(int k8 = 0; k8 < timeLeft.length; k8++)
                timeTotal[k8] = timeLeft[k8];

            loadLasers();
            flyCount = 1;
            loadFlies(flyCount);
            setBirdPositions(currentLevel);
            for(int l8 = 0; l8 < birdCount; l8++)
                if(l8 == 4 || l8 == 5 || l8 == 3)
                    createBird(2, l8);
                else
                    createBird(1, l8);

            break;

        // Every bird except index 1 is timed.
        case 19:
            birdCount = 6;
            timedBirdCount = 5;
            timedBirds = new int[] {0, 2, 3, 4, 5};
            timeLeft[0] = 30;
            timeLeft[1] = 40;
            timeLeft[2] = 45;
            timeLeft[3] = 45;
            timeLeft[4] = 45;
            for(int k9 = 0; k9 < timeLeft.length; k9++)
                timeTotal[k9] = timeLeft[k9];

            loadLasers();
            flyCount = 1;
            loadFlies(flyCount);
            setBirdPositions(currentLevel);
            for(int l9 = 0; l9 < birdCount; l9++)
                if(l9 == 1)
                    createBird(1, l9);
                else
                    createBird(2, l9);

            break;

        // timedBirds lists 8 before 5, so bird 8 gets 30 units and bird 5 gets 40.
        case 20:
            birdCount = 9;
            timedBirdCount = 2;
            timedBirds = new int[] {8, 5};
            timeLeft[0] = 30;
            timeLeft[1] = 40;
            for(int j10 = 0; j10 < timeLeft.length; j10++)
                timeTotal[j10] = timeLeft[j10];

            loadLasers();
            flyCount = 1;
            loadFlies(flyCount);
            setBirdPositions(currentLevel);
            for(int k10 = 0; k10 < birdCount; k10++)
                if(k10 == 5 || k10 == 8)
                    createBird(2, k10);
                else
                    createBird(1, k10);

            break;
        }
        // Clears input flags so a hop or shot interrupted by a win or loss does not carry into the
        // new attempt.
        movingLeft = false;
        movingRight = false;
        shooting = false;
        retracting = false;
        super.gameSuspended = false;
        frogTicks = 0;
        caughtCount = 0;
        levelTime = 0;
        endTicks = 0;
        animStep = 0;
        ropeMoveCount = 0;
        ropeStep = 0;
        for(int k = 0; k < flyTicks.length; k++)
            flyTicks[k] = 0;

        ropeTicks = 0;
        // The frog is rebuilt only if loadImages managed to create one. Reloading frog.png undoes
        // the death images (frog_01, shock_power) and any mirror transform left from the last
        // attempt.
        if(frog != null)
        {
            frog = null;
            try
            {
                Image image = Image.createImage("/frog.png");
                // Six columns by two rows gives twelve frames. The code treats frames 1 to 5 as
                // the hop, 6 to 9 as the shot (with 8 the tongue-out frame), and 0 and 2 as idle.
                frog = new Sprite(image, image.getWidth() / 6, image.getHeight() / 2);
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
                System.out.println("====set bs===" + exception);
            }
            // Centres the frog and sets its bottom on frogBaseY. For example, a 40x50 frame on a
            // 240-wide canvas lands at x = 120 - 20 = 100, y = 307 - 50 = 257.
            frog.setPosition(getWidth() / 2 - frog.getWidth() / 2, frogBaseY - frog.getHeight());
            // Tongue origin is a fixed offset inside the frog frame; drawGame later re-derives
            // tongueX with +25.
            tongueX = frog.getX() + 24;
            tongueY = frog.getY() + 10;
        }
        if(tongue != null)
        {
            // Bottom of the tongue sprite sits at tongueY. It stays hidden until the frog reaches
            // frame 8.
            tongue.setPosition(tongueX - 7, tongueY - tongue.getHeight());
            tongue.setVisible(false);
        }
        if(leftArrow != null)
        {
            leftArrow.setPosition(0, getHeight() - leftArrow.getHeight());
            leftArrow.setFrame(0);
        }
        if(rightArrow != null)
        {
            rightArrow.setFrame(0);
            // Both arrows come from the same image, so leftArrow's size is also rightArrow's; this
            // pins the right arrow to the bottom-right corner.
            rightArrow.setPosition(getWidth() - leftArrow.getWidth(), getHeight() - leftArrow.getHeight());
        }
        if(fireButton != null)
        {
            fireButton.setFrame(0);
            // Fire button is centred one pixel above the bottom edge.
            fireButton.setPosition(getWidth() / 2 - fireButton.getWidth() / 2, getHeight() - fireButton.getHeight() - 1);
        }
        // levels with a tutorial message wait for a key before play starts
        if(!super.levelLost)
        {
            // Tutorial boxes appear on level 1 only while it has no stars, and on levels 3, 5 and
            // 7 only until a later level is unlocked. A retry after a loss (else branch) always
            // starts play at once.
            if((currentLevel == 1 && super.collectedStars[0] == 0) || (currentLevel == 3 && unlockedLevels <= 3) || (currentLevel == 5 && unlockedLevels <= 5) || (currentLevel == 7 && unlockedLevels <= 7))
                playState = 0;
            else
                playState = 1;
        } else
        {
            playState = 1;
        }
        // Cleared only after the tutorial decision above, which reads levelLost.
        super.levelWon = false;
        super.levelLost = false;
        dying = false;
        // startTimer cancels any running timer first, so calling this again never leaves two tasks
        // running.
        startTimer();
    }

    /**
     * Builds a five-frame rope sprite and its backdrop at height y. The x formula is repeated in
     * updateGame when the rope returns home, so both must change together. On a load failure rope
     * stays null.
     */
    private void loadRope(int y)
    {
        rope = null;
        ropeImage = null;
        try
        {
            Image image = Image.createImage("/hurdle_02.png");
            ropeImage = Image.createImage("/hurdle_00.png");
            rope = new Sprite(image, image.getWidth() / 5, image.getHeight());
            rope.setPosition(getWidth() / 2 - ropeImage.getWidth() / 2 - 29, y);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            System.out.println("======levelRope()====" + exception);
        }
    }

    /**
     * Drops the first and second emitter pairs and the beam tile, then builds the sprites the
     * current level uses. Two-frame emitters are cut from half-width frames, and each right-hand
     * copy is mirrored. Only level 10 creates the third pair.
     */
    private void loadLasers()
    {
        if(laser1Left != null)
            laser1Left = null;
        if(laser1Right != null)
            laser1Right = null;
        if(laser2Left != null)
            laser2Left = null;
        if(laser2Right != null)
            laser2Right = null;
        if(beamImage != null)
            beamImage = null;
        try
        {
            // These levels share laser1.png; level 7 has one pair, while the others add a second
            // pair and level 10 a third.
            if(currentLevel == 7 || currentLevel == 8 || currentLevel == 9 || currentLevel == 10 || currentLevel == 13)
            {
                Image image = Image.createImage("/laser1.png");
                laser1Left = new Sprite(image, image.getWidth() / 2, image.getHeight());
                laser1Right = new Sprite(image, image.getWidth() / 2, image.getHeight());
                // Mirroring turns the right emitter to face the left one.
                laser1Right.setTransform(Sprite.TRANS_MIRROR);
                if(currentLevel == 7)
                {
                    laser1Left.setPosition(43, 146);
                    laser1Right.setPosition(172, 144);
                } else
                if(currentLevel == 8 || currentLevel == 9 || currentLevel == 10 || currentLevel == 13)
                {
                    laser2Left = new Sprite(image, image.getWidth() / 2, image.getHeight());
                    laser2Right = new Sprite(image, image.getWidth() / 2, image.getHeight());
                    laser2Right.setTransform(Sprite.TRANS_MIRROR);
                    if(currentLevel == 10)
                    {
                        laser3Left = new Sprite(image, image.getWidth() / 2, image.getHeight());
                        laser3Right = new Sprite(image, image.getWidth() / 2, image.getHeight());
                        laser3Right.setTransform(Sprite.TRANS_MIRROR);
                    }
                    // Per-level emitter coordinates; beams run 19 pixels below each right
                    // emitter's top.
                    if(currentLevel == 8)
                    {
                        laser1Left.setPosition(117, 94);
                        laser1Right.setPosition(201, 94);
                        laser2Left.setPosition(-1, 166);
                        laser2Right.setPosition(117, 166);
                    } else
                    if(currentLevel == 9)
                    {
                        laser1Left.setPosition(70, 82);
                        laser1Right.setPosition(198, 82);
                        laser2Left.setPosition(100, 201);
                        laser2Right.setPosition(185, 201);
                    } else
                    if(currentLevel == 10)
                    {
                        laser2Left.setPosition(12, 58);
                        laser2Right.setPosition(97, 58);
                        laser1Left.setPosition(0, 91);
                        laser1Right.setPosition(133, 91);
                        laser3Left.setPosition(103, 199);
                        laser3Right.setPosition(187, 199);
                        laser3Left.setFrame(0);
                        laser3Right.setFrame(0);
                    } else
                    if(currentLevel == 13)
                    {
                        laser2Left.setPosition(98, 75);
                        laser2Right.setPosition(212, 75);
                        laser1Left.setPosition(0, 37);
                        laser1Right.setPosition(88, 37);
                    }
                    laser2Left.setFrame(0);
                    laser2Right.setFrame(0);
                }
                laser1Left.setFrame(0);
                laser1Right.setFrame(0);
            } else
            if(currentLevel == 11)
            {
                // Level 11 uses the same image as level 7 but its own coordinates.
                Image image1 = Image.createImage("/laser1.png");
                laser1Left = new Sprite(image1, image1.getWidth() / 2, image1.getHeight());
                laser1Right = new Sprite(image1, image1.getWidth() / 2, image1.getHeight());
                laser1Right.setTransform(Sprite.TRANS_MIRROR);
                laser1Left.setPosition(32, 152);
                laser1Right.setPosition(159, 152);
                laser1Left.setFrame(0);
                laser1Right.setFrame(0);
            } else
            if(currentLevel == 14 || currentLevel == 15 || currentLevel == 16)
            {
                // Single-frame sprites that drawGame slides across the screen. Each row is a
                // laser_A1 piece with a laser_A2 piece attached; these initial positions are
                // replaced by drawGame every frame.
                Image image2 = Image.createImage("/laser_A1.png");
                Image image3 = Image.createImage("/laser_A2.png");
                beamImage = Image.createImage("/laser_A.png");
                laser1Left = new Sprite(image2, image2.getWidth(), image2.getHeight());
                laser2Left = new Sprite(image3, image3.getWidth(), image3.getHeight());
                laser1Left.setPosition(0, 161);
                laser2Left.setPosition(laser1Left.getX() + laser1Left.getWidth(), laser1Left.getY());
                if(currentLevel == 15 || currentLevel == 16)
                {
                    laser1Right = new Sprite(image2, image2.getWidth(), image2.getHeight());
                    laser2Right = new Sprite(image3, image3.getWidth(), image3.getHeight());
                    if(currentLevel == 15)
                    {
                        // Right-hand rows start at the canvas's right edge, just off screen, and
                        // drawGame moves them left.
                        laser1Right.setPosition(getWidth(), 214);
                        laser2Right.setPosition(laser1Right.getX() + laser1Right.getWidth(), laser1Right.getY());
                        laser1Left.setPosition(0, 47);
                        laser2Left.setPosition(laser1Left.getX() + laser1Left.getWidth(), laser1Left.getY());
                    } else
                    if(currentLevel == 16)
                    {
                        laser1Right.setPosition(getWidth(), 147);
                        laser2Right.setPosition(laser1Right.getX() + laser1Right.getWidth(), laser1Right.getY());
                        laser1Left.setPosition(0, 81);
                        laser2Left.setPosition(laser1Left.getX() + laser1Left.getWidth(), laser1Left.getY());
                    }
                }
            } else
            if(currentLevel >= 17)
            {
                // The left emitter starts one width off the left edge. updateSweepLaser positions
                // both emitters every frame, so laser1Right needs no start position here.
                Image image4 = Image.createImage("/laser.png");
                beamImage = Image.createImage("/laser_A.png");
                laser1Left = new Sprite(image4, image4.getWidth() / 2, image4.getHeight());
                laser1Right = new Sprite(image4, image4.getWidth() / 2, image4.getHeight());
                laser1Left.setPosition(-laser1Left.getWidth(), 51);
                laser1Left.setFrame(1);
                laser1Right.setFrame(0);
                // Levels 18 and up add a fixed emitter pair and lower the sweep row to y 111,
                // matching topY in updateSweepLaser.
                if(currentLevel >= 18)
                {
                    Image image5 = Image.createImage("/laser1.png");
                    laser2Left = new Sprite(image5, image5.getWidth() / 2, image5.getHeight());
                    laser2Right = new Sprite(image5, image5.getWidth() / 2, image5.getHeight());
                    laser2Right.setTransform(Sprite.TRANS_MIRROR);
                    if(currentLevel == 18)
                    {
                        laser2Left.setPosition(74, 42);
                        laser2Right.setPosition(203, 42);
                    } else
                    {
                        laser2Left.setPosition(40, 49);
                        laser2Right.setPosition(166, 49);
                    }
                    laser2Left.setFrame(0);
                    laser2Right.setFrame(0);
                    laser1Left.setPosition(-laser1Left.getWidth(), 111);
                }
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            System.out.println("======levellaser()====" + exception);
        }
    }

    /**
     * Replaces birdX and birdY with the layout for level; for an unlisted level the previous
     * arrays stay. On a 240x320 canvas, level 1 gives x = 30, 120 and y = 128, 64.
     */
    private void setBirdPositions(int level)
    {
        switch(level)
        {
        case 1:
            int ai[] = {
                getWidth() / 8, getWidth() / 2
            };
            int ai1[] = {
                2 * (getHeight() / 5), getHeight() / 5
            };
            birdX = ai;
            birdY = ai1;
            return;

        case 2:
            int ai2[] = {
                3 * (getWidth() / 8), getWidth() / 2, getWidth() / 8, getWidth() / 10
            };
            int ai3[] = {
                147, 90, 80, 14
            };
            birdX = ai2;
            birdY = ai3;
            return;

        case 3:
            int ai4[] = {
                40, 155, 106, 143, 42
            };
            int ai5[] = {
                166, 147, 98, 43, 16
            };
            birdX = ai4;
            birdY = ai5;
            return;

        case 4:
            int ai6[] = {
                122, 14, 152, 65, 0, 116, 158
            };
            int ai7[] = {
                180, 120, 100, 84, 45, 40, 6
            };
            birdX = ai6;
            birdY = ai7;
            return;

        case 5:
            int ai8[] = {
                18, 88, 178, 34, 115, 32, 163
            };
            int ai9[] = {
                174, 127, 120, 115, 31, 14, 2
            };
            birdX = ai8;
            birdY = ai9;
            return;

        case 6:
            int ai10[] = {
                6, 140, 181, 65, 181, 113, 30, 80
            };
            int ai11[] = {
                191, 164, 111, 95, 68, 58, 38, 16
            };
            birdX = ai10;
            birdY = ai11;
            return;

        case 7:
            int ai12[] = {
                53, 126, 180, 66, 182, 113
            };
            int ai13[] = {
                181, 86, 50, 34, 7, 0
            };
            birdX = ai12;
            birdY = ai13;
            return;

        case 8:
            int ai14[] = {
                184, 62, 142, 28, 143, 46
            };
            int ai15[] = {
                133, 118, 91, 67, 22, 16
            };
            birdX = ai14;
            birdY = ai15;
            return;

        case 9:
            int ai16[] = {
                130, 16, 170, 100, 128, 96, 0, 138
            };
            int ai17[] = {
                161, 151, 128, 121, 78, 40, 29, 4
            };
            birdX = ai16;
            birdY = ai17;
            return;

        case 10:
            int ai18[] = {
                130, 16, 170, 100, 158, 96, 25, 168
            };
            int ai19[] = {
                161, 151, 128, 121, 78, 25, 10, 0
            };
            birdX = ai18;
            birdY = ai19;
            return;

        case 11:
            int ai20[] = {
                20, 94, 60, 110, 90, 0
            };
            int ai21[] = {
                181, 152, 103, 93, 28, 0
            };
            birdX = ai20;
            birdY = ai21;
            return;

        case 12:
            int ai22[] = {
                135, 98, 132, 3, 127, 35
            };
            int ai23[] = {
                175, 110, 60, 45, 20, 0
            };
            birdX = ai22;
            birdY = ai23;
            return;

        case 13:
            int ai24[] = {
                90, 110, 190, 143, 0, 131, 30
            };
            int ai25[] = {
                190, 130, 125, 80, 62, 31, 0
            };
            birdX = ai24;
            birdY = ai25;
            return;

        case 14:
            int ai26[] = {
                83, 142, 25, 82, 110
            };
            int ai27[] = {
                164, 112, 101, 84, 19
            };
            birdX = ai26;
            birdY = ai27;
            return;

        case 15:
            int ai28[] = {
                84, 24, 90, 140, 110, 84, 152
            };
            int ai29[] = {
                198, 152, 144, 134, 73, 7, 0
            };
            birdX = ai28;
            birdY = ai29;
            return;

        case 16:
            int ai30[] = {
                42, 100, 160, 42, 94, 33, 0, 90
            };
            int ai31[] = {
                182, 156, 144, 140, 100, 74, 30, 0
            };
            birdX = ai30;
            birdY = ai31;
            return;

        case 17:
            int ai32[] = {
                3, 160, 60, 0, 124, 31, 95, 15
            };
            int ai33[] = {
                165, 155, 131, 117, 93, 84, 35, 14
            };
            birdX = ai32;
            birdY = ai33;
            return;

        case 18:
            int ai34[] = {
                0, 133, 51, 100, 13, 121
            };
            int ai35[] = {
                179, 155, 142, 96, 66, 4
            };
            birdX = ai34;
            birdY = ai35;
            return;

        case 19:
            int ai36[] = {
                90, 50, 134, 10, 172, 84
            };
            int ai37[] = {
                173, 152, 136, 73, 60, 10
            };
            birdX = ai36;
            birdY = ai37;
            return;

        case 20:
            int ai38[] = {
                91, 140, 36, 64, 143, 93, 166, 20, 77
            };
            int ai39[] = {
                160, 151, 140, 131, 120, 82, 65, 52, 0
            };
            birdX = ai38;
            birdY = ai39;
            return;
        }
    }

    /**
     * Creates bird slot index from insect1.png or insect2.png (type 2 is used for every timed
     * bird) as a seven-frame sprite. The collision rectangle is defined before setPosition, while
     * getX and getY are still 0, so it sits at offset 16, 19 inside the frame.
     */
    private void createBird(int type, int index)
    {
        Image image = null;
        birds[index] = null;
        try
        {
            image = Image.createImage("/insect" + type + ".png");
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        birds[index] = new Sprite(image, image.getWidth() / 7, image.getHeight());
        birds[index].defineCollisionRectangle(birds[index].getX() + 16, birds[index].getY() + 19, 26, 34);
        birds[index].setPosition(birdX[index], birdY[index]);
        birds[index].setVisible(true);
        birds[index].setFrame(0);
    }

    /**
     * Builds count fly sprites from one shared three-frame image, using the same collision box as
     * the birds. count must stay below 5 because flies[count] is also written.
     */
    private void loadFlies(int count)
    {
        Image image = null;
        flies[count] = null;
        try
        {
            image = Image.createImage("/insect3.png");
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        for(int k = 0; k < count; k++)
        {
            flies[k] = new Sprite(image, image.getWidth() / 3, image.getHeight());
            flies[k].defineCollisionRectangle(flies[k].getX() + 16, flies[k].getY() + 19, 26, 34);
            flies[k].setVisible(true);
            flies[k].setFrame(0);
        }

        // Passes the field flyCount, not count; every caller sets flyCount to the same value just
        // before calling.
        placeFlies(flyCount);
    }

    /**
     * Levels with two flies index small position arrays by k, so a count above 2 there would run
     * off them; single-fly levels place every fly at one fixed spot.
     */
    private void placeFlies(int count)
    {
        for(int k = 0; k < count; k++)
            switch(currentLevel)
            {
            case 5:
                flies[k].setPosition(139, 77);
                break;

            case 6:
                int ai[] = {
                    0, 142
                };
                int ai1[] = {
                    122, 0
                };
                flies[k].setPosition(ai[k], ai1[k]);
                break;

            case 7:
                flies[k].setPosition(0, 59);
                break;

            case 8:
                int ai2[] = {
                    105, 191
                };
                int ai3[] = {
                    185, 7
                };
                flies[k].setPosition(ai2[k], ai3[k]);
                break;

            case 9:
                flies[k].setPosition(24, 102);
                break;

            case 10:
                flies[k].setPosition(137, 126);
                break;

            case 11:
                flies[k].setPosition(174, 40);
                break;

            case 12:
                int ai4[] = {
                    183, 78
                };
                int ai5[] = {
                    169, 0
                };
                flies[k].setPosition(ai4[k], ai5[k]);
                break;

            case 13:
                int ai6[] = {
                    60, 182
                };
                int ai7[] = {
                    118, 10
                };
                flies[k].setPosition(ai6[k], ai7[k]);
                break;

            case 14:
                int ai8[] = {
                    0, 53
                };
                int ai9[] = {
                    196, 16
                };
                flies[k].setPosition(ai8[k], ai9[k]);
                break;

            case 15:
                flies[k].setPosition(32, 72);
                break;

            case 16:
                flies[k].setPosition(160, 74);
                break;

            case 17:
                flies[k].setPosition(173, 1);
                break;

            case 18:
                flies[k].setPosition(166, 65);
                break;

            case 19:
                flies[k].setPosition(120, 65);
                break;

            case 20:
                flies[k].setPosition(120, 191);
                break;
            }

    }

    /**
     * Loads the screen's fixed images once, at construction. The first failure skips every later
     * load in the block, so later sprites stay null; drawGame and startLevel null-check most of
     * them.
     */
    private void loadImages()
    {
        try
        {
            Image bgImage = Image.createImage("/bg1.png");
            Image frogImage = Image.createImage("/frog.png");
            Image tongueImage = Image.createImage("/tng.png");
            timerImage = Image.createImage("/time_02.png");
            Image arrowImage = Image.createImage("/GameArows.png");
            // Two-frame arrow sprites from one image; the left copy is mirrored to point left, and
            // frame 1 is shown while the arrow is held.
            leftArrow = new Sprite(arrowImage, arrowImage.getWidth() / 2, arrowImage.getHeight());
            rightArrow = new Sprite(arrowImage, arrowImage.getWidth() / 2, arrowImage.getHeight());
            leftArrow.setTransform(Sprite.TRANS_MIRROR);
            Image fireImage = Image.createImage("/fire.png");
            fireButton = new Sprite(fireImage, fireImage.getWidth() / 2, fireImage.getHeight());
            background = new Sprite(bgImage);
            frog = new Sprite(frogImage, frogImage.getWidth() / 6, frogImage.getHeight() / 2);
            tongue = new Sprite(tongueImage);
        }
        catch(Exception exception)
        {
            System.out.println("====load images===" + exception);
        }
    }

    /**
     * Starts on level 1; images are loaded now, but the level itself is set up only when
     * startLevel runs.
     */
    public FrogGame(EMidlet midlet)
    {
        this.midlet = midlet;
        random = new Random();
        records = new Vector();
        loadImages();
        currentLevel = 1;
        menuSelection = 2;
    }

    /**
     * Paints one frame in layer order: background, flies, lasers and rope, tongue and frog, timer
     * dials, birds, HUD, then overlays. Laser motion and collision happen inside this paint, and
     * every moving part freezes unless playState is 1 and the level is neither won, lost nor
     * suspended. Exceptions inside the main block are swallowed, so the pause box or menu below is
     * still attempted.
     */
    public final void drawGame(Graphics graphics)
    {
        try
        {
            if(background != null)
                background.paint(graphics);
            // Flies stay on their spot and only cycle frames, every third tick of flyTicks.
            if(flyCount > 0)
            {
                for(int k = 0; k < flyCount; k++)
                {
                    if(flies == null)
                        continue;
                    if(flyTicks[k] > 2 && playState == 1 && !super.levelWon && !super.levelLost && !super.gameSuspended)
                    {
                        flies[k].nextFrame();
                        flyTicks[k] = 0;
                    }
                    flies[k].paint(graphics);
                }

            }
            // Picks the laser updates for the level: main pair on 7 to 10, second pair from 8,
            // third pair only on 10.
            if(currentLevel == 7)
                updateMainLaser();
            else
            if(currentLevel == 8 || currentLevel == 9)
            {
                updateMainLaser();
                updateLaserPair(laser2Left, laser2Right);
            } else
            if(currentLevel == 10)
            {
                updateMainLaser();
                updateLaserPair(laser2Left, laser2Right);
                if(playState == 1 && !super.levelWon && !super.levelLost && !super.gameSuspended)
                {
                    // Third-pair beam runs 19 pixels below its right emitter's top, like the
                    // others.
                    int beamY = laser3Right.getY() + 19;
                    // Growing phase: the beam end moves right until it reaches one emitter width
                    // short of the right emitter, then is clamped there.
                    if(laser3Pos < laser3Right.getX() - laser3Right.getWidth())
                    {
                        // This branch runs only on level 10, so the step is always 2.
                        if(currentLevel < 11)
                            laser3Pos += 2;
                        else
                            laser3Pos += 3;
                        if(laser3Pos >= laser3Left.getX() + laser3Left.getWidth())
                            laser3Left.setFrame(1);
                        laser3Right.setFrame(0);
                        if(laser3Pos >= laser3Right.getX() - laser3Right.getWidth())
                        {
                            laser3Pos = laser3Right.getX() - laser3Right.getWidth();
                            laser3Left.setFrame(0);
                            laser3Right.setFrame(1);
                        }
                    }
                    // Draws the growing beam from the left emitter's right edge. For a left
                    // emitter at x 103 that is 30 wide, laser3Pos 150 gives a box from 133 that is
                    // 47 pixels wide; a visible tongue inside that span whose top is at or above
                    // the beam's bottom edge kills the frog.
                    if(laser3Pos >= laser3Left.getX() && laser3Pos < laser3Right.getX() - laser3Right.getWidth())
                    {
                        fillBox(laser3Left.getX() + laser3Left.getWidth(), beamY, laser3Pos - laser3Left.getX(), 4, 0xc72a2a);
                        if(!dying && tongue.isVisible() && tongue.getX() >= laser3Left.getX() + laser3Left.getWidth() && tongue.getX() <= (laser3Left.getX() + laser3Left.getWidth()) + (laser3Pos - laser3Left.getX()) && tongue.getY() <= beamY + 4)
                        {
                            dying = true;
                            electrocute();
                            animStep = 0;
                            tongueY = frog.getY();
                        }
                    }
                    // Shrinking phase: the beam end keeps moving right by 1 and the box runs from
                    // it to the right emitter.
                    if(laser3Pos >= laser3Right.getX() - laser3Right.getWidth())
                    {
                        laser3Pos++;
                        laser3Right.setFrame(1);
                        laser3Left.setFrame(0);
                        fillBox(laser3Pos, beamY, laser3Right.getX() - laser3Pos, 4, 0xc72a2a);
                        if(!dying && tongue.isVisible() && tongue.getX() >= laser3Pos && tongue.getX() < laser3Right.getX() && tongue.getY() <= beamY + 4)
                        {
                            dying = true;
                            electrocute();
                            animStep = 0;
                            tongueY = frog.getY();
                        }
                        // Past the middle of the right emitter, the end restarts one emitter width
                        // left of the left emitter, so the beam pauses briefly before growing
                        // again.
                        if(laser3Pos >= laser3Right.getX() + laser3Right.getWidth() / 2)
                        {
                            laser3Pos = laser3Left.getX() - laser3Left.getWidth();
                            laser3Left.setFrame(0);
                            laser3Right.setFrame(0);
                        }
                    }
                }
                // Painted even while frozen, so the emitters stay on screen during tutorials and
                // overlays.
                if(laser3Left != null)
                    laser3Left.paint(super.graphics);
                if(laser3Right != null)
                    laser3Right.paint(super.graphics);
            }
            // Levels with a rope and beam emitters; the backdrop is centred on the rope's
            // mid-height (anchor 3 is HCENTER|VCENTER).
            if(currentLevel == 11 || currentLevel == 12 || currentLevel == 13)
            {
                if(ropeImage != null && rope != null)
                    graphics.drawImage(ropeImage, getWidth() / 2, rope.getY() + rope.getHeight() / 2, 3);
                if(rope != null)
                    rope.paint(graphics);
                if(currentLevel != 12)
                    updateMainLaser();
                if(currentLevel == 13)
                    updateLaserPair(laser2Left, laser2Right);
            } else
            if(currentLevel == 14 || currentLevel == 15 || currentLevel == 16)
            {
                // rowY and row2Y are the y values the sliding rows jump back to when they wrap.
                int rowY = 0;
                int row2Y = 0;
                int dx;
                // Row speed in pixels per frame: 1 on level 15 and 3 on levels 14 and 16.
                if(currentLevel == 15)
                    dx = 1;
                else
                    dx = 3;
                if(currentLevel == 14)
                    rowY = 161;
                else
                if(currentLevel == 15)
                {
                    rowY = 57;
                    row2Y = 214;
                } else
                if(currentLevel == 16)
                {
                    rowY = 81;
                    row2Y = 147;
                }
                if(ropeImage != null && rope != null)
                    graphics.drawImage(ropeImage, getWidth() / 2, rope.getY(), 17);
                if(rope != null)
                    rope.paint(graphics);
                if(laser1Left != null)
                {
                    if(playState == 1 && !super.levelWon && !super.levelLost && !super.gameSuspended)
                    {
                        // The left row slides right until it is a full width past the right edge,
                        // then jumps to half a canvas width off the left side.
                        if(laser1Left.getX() < getWidth() + laser1Left.getWidth())
                            laser1Left.move(dx, 0);
                        else
                            laser1Left.setPosition(-getWidth() / 2, rowY);
                    }
                    laser1Left.paint(graphics);
                    // The attached piece is re-anchored to the left of the moving sprite every
                    // frame.
                    laser2Left.setPosition(laser1Left.getX() - laser1Left.getWidth(), laser1Left.getY());
                }
                // The right row mirrors this: it slides left until fully off screen, then jumps to
                // one and a half canvas widths.
                if(playState == 1 && !super.levelWon && !super.levelLost && !super.gameSuspended && (currentLevel == 15 || currentLevel == 16) && laser1Right != null)
                    if(laser1Right.getX() > -laser1Right.getWidth())
                        laser1Right.move(-dx, 0);
                    else
                        laser1Right.setPosition(getWidth() + getWidth() / 2, row2Y);
                if(laser2Left != null)
                    laser2Left.paint(graphics);
                if(currentLevel == 15 || currentLevel == 16)
                {
                    if(laser1Right != null)
                        laser1Right.paint(graphics);
                    if(laser2Right != null)
                    {
                        // The second piece trails to the right of the leftward-moving sprite.
                        laser2Right.setPosition(laser1Right.getX() + laser1Right.getWidth(), laser1Right.getY());
                        laser2Right.paint(graphics);
                    }
                }
                if(currentLevel == 15 || currentLevel == 16)
                {
                    // Beam tiles sit 6 pixels above each row, alternating between the two rows at
                    // fixed x values; anchor 0 draws them as TOP|LEFT.
                    int beamY = rowY - 6;
                    int beam2Y = row2Y - 6;
                    int xs[] = {
                        0, 31, 63, 94, 126, 157, 189, 220
                    };
                    int ys[] = {
                        beamY, beam2Y, beamY, beam2Y, beamY, beam2Y, beamY, beam2Y
                    };
                    for(int i = 0; i < xs.length; i++)
                        graphics.drawImage(beamImage, xs[i], ys[i], 0);

                } else
                if(currentLevel == 14)
                {
                    // Level 14 has one row, so only every other tile position is used.
                    int beamY = rowY - 6;
                    int xs[] = {
                        31, 94, 157, 220
                    };
                    for(int i = 0; i < 4; i++)
                        graphics.drawImage(beamImage, xs[i], beamY, 0);

                }
                // A row kills the frog on pixel contact with the tongue, or when the tongue's x
                // falls within the row sprite and its top is at or above the sprite's top.
                if(!dying)
                {
                    if(tongue.isVisible() && ((laser1Right != null && tongue.collidesWith(laser1Right, true)) || (laser1Right != null && tongue.getX() >= laser1Right.getX() && tongue.getX() <= laser1Right.getX() + laser1Right.getWidth() && tongue.getY() <= laser1Right.getY())))
                    {
                        dying = true;
                        electrocute();
                        animStep = 0;
                        tongueY = frog.getY();
                    }
                    if((tongue.isVisible() && laser1Left != null && tongue.collidesWith(laser1Left, true)) || (laser1Left != null && tongue.getX() >= laser1Left.getX() && tongue.getX() <= laser1Left.getX() + laser1Left.getWidth() && tongue.getY() <= laser1Left.getY()))
                    {
                        dying = true;
                        electrocute();
                        animStep = 0;
                        tongueY = frog.getY();
                    }
                }
            } else
            if(currentLevel == 17)
                updateSweepLaser();
            else
            if(currentLevel >= 18)
            {
                updateLaserPair(laser2Left, laser2Right);
                updateSweepLaser();
            }
            if(frog != null)
            {
                // While the frog holds frame 8 during a shot, a 2-pixel red line joins the tongue
                // tip to 18 pixels below the frog's top. For frog y 250 and tongueY 200, the line
                // is 68 pixels tall.
                if(shooting && frog.getFrame() == 8 && tongue != null)
                {
                    if(!tongue.isVisible())
                        tongue.setVisible(true);
                    fillBox(tongueX, tongueY, 2, frog.getY() + 18 - tongueY, 0xff0000);
                }
                // The tongue sprite is re-anchored to the frog every frame, so it follows a hop;
                // it is visible only on frame 8.
                tongueX = frog.getX() + 25;
                tongue.setPosition(tongueX - 7, tongueY - tongue.getHeight() + 6);
                if(frog.getFrame() == 8)
                    tongue.setVisible(true);
                else
                    tongue.setVisible(false);
                tongue.paint(graphics);
                frog.paint(graphics);
            }
            // countdown dial over each timed bird
            for(int i = 0; i < timedBirdCount; i++)
                if(timeLeft[i] > 0 && birds[timedBirds[i]].isVisible() && birds[timedBirds[i]].getFrameSequenceLength() > 3)
                {
                    // Dial is centred 13 pixels left of the bird's middle and 10 pixels below its
                    // top. It is drawn only while the bird still has its seven-frame image; the
                    // three-frame bird images hide it.
                    int dialX = birds[timedBirds[i]].getX() + birds[timedBirds[i]].getWidth() / 2 - 13;
                    int dialY = birds[timedBirds[i]].getY() + 10;
                    graphics.setColor(0x80ff00);
                    // The green arc starts at 12 o'clock and grows clockwise with elapsed time.
                    // For timeTotal 10 and timeLeft 7, it covers 36 * 3 = 108 degrees; every
                    // timeTotal used divides 360 exactly.
                    graphics.fillArc(dialX + 5, dialY + 4, 17, 17, 90, -(360 / timeTotal[i]) * (timeTotal[i] - timeLeft[i]));
                    graphics.drawImage(timerImage, dialX, dialY, 20);
                }

            // Birds animate only during play. Frames 0 to 2 advance every two ticks; after that
            // the sprite cycles 3, 4, 5, 6, 3. Odd-indexed birds wait one tick longer per frame,
            // so neighbours fall out of step.
            for(int i = 0; i < birdCount; i++)
            {
                if(birds[i] == null)
                    continue;
                if(playState == 1)
                {
                    // A three-frame bird image never reaches frame 3, so it just loops 0 to 2 with
                    // nextFrame's wrap.
                    if(birds[i].getFrame() < 3)
                    {
                        if(birdTicks[i] > 1)
                        {
                            birds[i].nextFrame();
                            birdTicks[i] = 0;
                        }
                    } else
                    if(birdTicks[i] > 2 + i % 2)
                    {
                        if(birds[i].getFrame() >= 3 && birds[i].getFrame() < 6)
                            birds[i].nextFrame();
                        else
                            birds[i].setFrame(3);
                        birdTicks[i] = 0;
                    }
                }
                birds[i].paint(graphics);
            }

            // Level number, centred at the top (anchor 17).
            graphics.setColor(0xffffff);
            graphics.setFont(super.smallFont);
            graphics.drawString("Level:" + currentLevel, getWidth() / 2, 0, 17);
            // Tutorial box shown while playState is 0, with the message chosen by the same
            // conditions that startLevel used to keep playState at 0.
            if(playState == 0 && !super.paused && !super.gameSuspended && !super.inPauseMenu)
            {
                try
                {
                    super.graphics.drawImage(Image.createImage("/box4.png"), getWidth() / 2, getHeight() / 2, 3);
                }
                catch(Exception exception) { }
                if(currentLevel == 1 && super.collectedStars[0] == 0)
                    drawWrappedText(super.graphics, messages[18], super.smallFont, getWidth() / 2 - 84, getHeight() / 2 - defaultDelay / 2, 80, 0xffffff, 20);
                else
                if(currentLevel == 3 && unlockedLevels <= 3)
                    drawWrappedText(super.graphics, messages[20], super.smallFont, getWidth() / 2 - 84, getHeight() / 2 - defaultDelay / 2, 80, 0xffffff, 20);
                else
                if(currentLevel == 5 && unlockedLevels <= 5)
                    drawWrappedText(super.graphics, messages[21], super.smallFont, getWidth() / 2 - 84, getHeight() / 2 - defaultDelay / 2, 80, 0xffffff, 20);
                else
                if(currentLevel == 7 && unlockedLevels <= 7)
                    drawWrappedText(super.graphics, messages[22], super.smallFont, getWidth() / 2 - 84, getHeight() / 2 - 2 * super.smallFont.getHeight(), 80, 0xffffff, 20);
            }
            // Overlays for loss, win, and the final win after level 20.
            if(super.levelLost)
                drawRetryPrompt(graphics);
            else
            if(super.levelWon)
                if(currentLevel < 20)
                    drawLevelResult(graphics);
                else
                    drawGameWon(graphics);
            // Pause button shows frame 1 while paused.
            if(super.paused)
                super.pauseSprite.setFrame(1);
            else
                super.pauseSprite.setFrame(0);
            // On-screen controls and the top-right label (anchor 24 is TOP|RIGHT) are hidden in
            // the pause menu and after the final level is won.
            if(!super.inPauseMenu && (currentLevel < 20 || (currentLevel == 20 && !super.levelWon)))
            {
                graphics.setFont(super.titleFont);
                graphics.drawString("" + messages[26], getWidth(), 0, 24);
                if(super.pauseSprite != null)
                    super.pauseSprite.paint(graphics);
                if(leftArrow != null)
                    leftArrow.paint(graphics);
                if(rightArrow != null)
                    rightArrow.paint(graphics);
                if(fireButton != null)
                    fireButton.paint(graphics);
            }
        }
        catch(Exception exception) { }
        // Drawn after the swallowed-exception block, so these overlays are still attempted when
        // the frame above failed.
        if(super.paused && super.gameSuspended && !super.inPauseMenu)
            drawMessageBox(graphics);
        else
        if(super.inPauseMenu)
            drawPauseMenu(graphics);
    }

    /**
     * Laser death: vibrates for 500 ms, switches sounds and gives the frog a seven-frame shock
     * image. With fewer than 10 frames, updateGame's death sequence skips its own image swap and
     * simply plays these frames.
     */
    private void electrocute()
    {
        midlet.vibrate(500);
        stopEffect();
        restartVoice();
        try
        {
            Image image = Image.createImage("/shock_power.png");
            frog.setImage(image, image.getWidth() / 7, image.getHeight());
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            System.out.println("====die===" + exception);
        }
    }

    /**
     * Draws on the canvas's own graphics, not the one passed to drawGame. drawRect outlines
     * width+1 by height+1 pixels, so the box ends up one pixel larger each way than the fill.
     */
    private void fillBox(int x, int y, int width, int height, int color)
    {
        super.graphics.setColor(color);
        super.graphics.fillRect(x, y, width, height);
        super.graphics.drawRect(x, y, width, height);
    }

    /**
     * Drives the level 7 to 13 main beam. laserPos counts down under the right emitter, growing
     * the beam leftward from it; near the left emitter it counts down to 0 as a short stub; then
     * it wraps past the right emitter and starts over. The emitters are painted even while frozen.
     */
    private void updateMainLaser()
    {
        if(playState == 1 && !super.levelWon && !super.levelLost && !super.gameSuspended)
        {
            // Right of the left emitter's centre, the end steps left by 2 (below level 9), 1
            // (level 9) or 4 (later levels).
            if(laserPos > laser1Left.getX() + laser1Left.getWidth() / 2)
            {
                if(currentLevel < 9)
                    laserPos -= 2;
                else
                if(currentLevel == 9)
                    laserPos--;
                else
                    laserPos -= 4;
                laser1Left.setFrame(1);
                laser1Right.setFrame(0);
                // Landing on or left of the left emitter restarts the stub countdown at 10, or 5
                // on level 7.
                if(laserPos <= laser1Left.getX())
                {
                    laserPos = 10;
                    if(currentLevel == 7)
                        laserPos = 5;
                    laser1Left.setFrame(0);
                    laser1Right.setFrame(1);
                }
            }
            // Beam from laserPos to the right emitter; a visible tongue inside that span whose top
            // is at or above the beam's bottom edge kills the frog.
            if(laserPos <= laser1Right.getX() && laserPos >= laser1Left.getX() + laser1Left.getWidth() / 2)
            {
                laser1Right.setFrame(1);
                laser1Left.setFrame(0);
                fillBox(laserPos, laserY, laser1Right.getX() - laserPos, 4, 0xc72a2a);
                if(!dying && tongue.isVisible() && tongue.getX() <= laser1Right.getX() && tongue.getX() >= laserPos && tongue.getY() <= laserY + 4)
                {
                    dying = true;
                    electrocute();
                    animStep = 0;
                    tongueY = frog.getY();
                }
            }
            // Stub phase: a beam laserPos pixels wide hangs from the left emitter's centre and
            // shrinks by 1 each frame.
            if(laserPos <= laser1Left.getX() + laser1Left.getWidth() / 2 && laserPos > 0)
            {
                laserPos--;
                laser1Right.setFrame(0);
                laser1Left.setFrame(1);
                if(laserPos < laser1Right.getX() + laser1Right.getWidth() / 2)
                    fillBox(laser1Left.getX() + laser1Left.getWidth() / 2, laserY, laserPos, 4, 0xc72a2a);
                if(!dying && tongue.isVisible() && tongue.getX() <= (laser1Left.getX() + laser1Left.getWidth() / 2) + laserPos && tongue.getX() > (laser1Left.getX() + laser1Left.getWidth()) - 10 && tongue.getY() <= laserY + 4)
                {
                    dying = true;
                    electrocute();
                    animStep = 0;
                    tongueY = frog.getY();
                }
                if(laserPos == 0)
                {
                    // At 0, the end jumps two right-emitter widths right of that emitter. No beam
                    // is drawn until it counts back down to the emitter's x.
                    laserPos = laser1Right.getX() + 2 * laser1Right.getWidth();
                    laser1Left.setFrame(0);
                    laser1Right.setFrame(0);
                }
            }
        }
        // Painted outside the play check, so the emitters stay visible when play is frozen.
        if(laser1Left != null)
            laser1Left.paint(super.graphics);
        if(laser1Right != null)
            laser1Right.paint(super.graphics);
    }

    /**
     * Same grow-then-shrink cycle as the third pair in drawGame, applied to any pair but always
     * driven by laser2Pos. Growth steps are 2 below level 9, 1 on level 9 and 5 afterwards;
     * shrinking is always 1 per frame.
     */
    private void updateLaserPair(Sprite left, Sprite right)
    {
        if(playState == 1 && !super.levelWon && !super.levelLost && !super.gameSuspended)
        {
            int beamY = right.getY() + 19;
            // Growing is clamped at one emitter width short of the right emitter, which also
            // switches the lit frame to the right emitter.
            if(laser2Pos < right.getX() - right.getWidth())
            {
                if(currentLevel < 9)
                    laser2Pos += 2;
                else
                if(currentLevel == 9)
                    laser2Pos++;
                else
                    laser2Pos += 5;
                if(laser2Pos >= left.getX() + left.getWidth())
                    left.setFrame(1);
                right.setFrame(0);
                if(laser2Pos >= right.getX() - right.getWidth())
                {
                    laser2Pos = right.getX() - right.getWidth();
                    left.setFrame(0);
                    right.setFrame(1);
                }
            }
            // The growing box starts at the left emitter's right edge and is laser2Pos - leftX
            // wide, so it reaches one left-emitter width past laser2Pos.
            if(laser2Pos >= left.getX() && laser2Pos < right.getX() - right.getWidth())
            {
                fillBox(left.getX() + left.getWidth(), beamY, laser2Pos - left.getX(), 4, 0xc72a2a);
                if(!dying && tongue.isVisible() && tongue.getX() >= left.getX() + left.getWidth() && tongue.getX() <= (left.getX() + left.getWidth()) + (laser2Pos - left.getX()) && tongue.getY() <= beamY + 4)
                {
                    dying = true;
                    electrocute();
                    animStep = 0;
                    tongueY = frog.getY();
                }
            }
            // Once the box shrinks past the right emitter its width goes negative and fillRect
            // draws nothing; the end resets at the right emitter's middle.
            if(laser2Pos >= right.getX() - right.getWidth())
            {
                laser2Pos++;
                right.setFrame(1);
                left.setFrame(0);
                fillBox(laser2Pos, beamY, right.getX() - laser2Pos, 4, 0xc72a2a);
                if(!dying && tongue.isVisible() && tongue.getX() >= laser2Pos && tongue.getX() < right.getX() && tongue.getY() <= beamY + 4)
                {
                    dying = true;
                    electrocute();
                    animStep = 0;
                    tongueY = frog.getY();
                }
                if(laser2Pos >= right.getX() + right.getWidth() / 2)
                {
                    // Restarting two widths left of the left emitter gives a pause before the next
                    // beam appears.
                    laser2Pos = left.getX() - 2 * left.getWidth();
                    left.setFrame(0);
                    right.setFrame(0);
                }
            }
        }
        if(left != null)
            left.paint(super.graphics);
        if(right != null)
            right.paint(super.graphics);
    }

    /**
     * Level 17 and later sweep: laserPos advances 1 pixel per frame across six fixed x stations
     * and wraps from 245 back to 10. The emitters are moved between stations by segment, and the
     * tongue dies if it touches the left emitter. topY and bottomY pick the two tile rows per
     * level.
     */
    private void updateSweepLaser()
    {
        int topY = 0;
        int bottomY = 0;
        if(currentLevel == 17)
        {
            topY = 51;
            bottomY = 111;
        } else
        if(currentLevel >= 18)
        {
            topY = 111;
            bottomY = 171;
        }
        // Beam tiles alternate between the lower and upper rows; the emitters always sit on the
        // upper row (ys[1]).
        int xs[] = {
            10, 52, 106, 148, 204, 245
        };
        int ys[] = {
            bottomY, topY, bottomY, topY, bottomY, topY
        };
        if(playState == 1 && !super.levelWon && !super.levelLost && !super.gameSuspended)
        {
            // Wrap point: at xs[5] the sweep restarts at xs[0] and laserY takes the lower row.
            if(laserPos < xs[5])
                laserPos++;
            else
            {
                laserPos = xs[0];
                laserY = ys[0];
            }
            // Each segment between two stations sets the emitters' facing and position. Segments
            // alternate mirrored and plain, and the plain ones nudge the left emitter 10 right and
            // 5 down.
            if(laserPos < xs[1])
            {
                laser1Left.setTransform(Sprite.TRANS_MIRROR);
                laser1Right.setTransform(Sprite.TRANS_MIRROR);
                laser1Left.setPosition(xs[0], ys[1]);
                laser1Right.setPosition(xs[0] - 2 * laser1Right.getWidth(), ys[1]);
            } else
            if(laserPos >= xs[1] && laserPos < xs[2])
            {
                laser1Left.setTransform(Sprite.TRANS_NONE);
                laser1Right.setTransform(Sprite.TRANS_NONE);
                laser1Left.setPosition(xs[1] + 10, ys[1] + 5);
                laser1Right.setPosition(xs[0], ys[1]);
            } else
            if(laserPos >= xs[2] && laserPos < xs[3])
            {
                laser1Left.setTransform(Sprite.TRANS_MIRROR);
                laser1Right.setTransform(Sprite.TRANS_MIRROR);
                laser1Left.setPosition(xs[2], ys[1]);
                laser1Right.setPosition(xs[1], ys[1]);
            } else
            if(laserPos >= xs[3] && laserPos < xs[4])
            {
                laser1Left.setTransform(Sprite.TRANS_NONE);
                laser1Right.setTransform(Sprite.TRANS_NONE);
                laser1Left.setPosition(xs[3] + 10, ys[1] + 5);
                laser1Right.setPosition(xs[2], ys[1]);
            } else
            if(laserPos >= xs[4] && laserPos < xs[5])
            {
                laser1Left.setTransform(Sprite.TRANS_MIRROR);
                laser1Right.setTransform(Sprite.TRANS_MIRROR);
                laser1Left.setPosition(xs[4], ys[1] + 5);
                laser1Right.setPosition(xs[3], ys[1]);
            }
        }
        laser1Left.paint(super.graphics);
        laser1Right.paint(super.graphics);
        for(int i = 0; i < xs.length; i++)
            super.graphics.drawImage(beamImage, xs[i], ys[i], 0);

        // Deadly when the left emitter collides with the tongue pixel-wise, or when tongueX lies
        // within it and tongueY is at or above its bottom; tongueY is then parked 10 below the
        // frog's top.
        if(tongue != null && tongue.isVisible() && !dying && playState == 1 && !super.gameSuspended && (laser1Left.collidesWith(tongue, true) || (tongueX >= laser1Left.getX() && tongueX <= laser1Left.getX() + laser1Left.getWidth() && tongueY <= laser1Left.getY() + laser1Left.getHeight())))
        {
            dying = true;
            electrocute();
            tongueY = frog.getY() + 10;
            animStep = 0;
        }
    }

    /**
     * One game step, run only in play. In order, it animates a hop, idle, shot or death for the
     * frog; moves the tongue and checks what it hit; lets birds fly off; swings and checks the
     * rope; updates timed birds; and scores a win. Once a result has waited 50 endTicks, it then
     * restarts or advances.
     */
    public final void updateGame()
    {
        if(playState != 1)
            return;
        if(!super.levelLost && !super.levelWon)
        {
            if(frog != null)
            {
                // A dying frog ignores movement and firing; only the death frames advance.
                if(!dying)
                {
                    if(!shooting)
                    {
                        // A hop takes six paced updates. Frames go 1, 2, 3, 4, 5, 1, 1, and the
                        // 20-pixel move happens on reaching frame 4, so the frog shifts once per
                        // hop.
                        if(movingLeft)
                        {
                            if(frog.getX() > 0)
                            {
                                if(frogTicks > 0)
                                {
                                    if(animStep == 0)
                                        faceDirection();
                                    animStep++;
                                    if(frog.getFrame() < 5 && animStep <= 5)
                                        frog.nextFrame();
                                    else
                                        frog.setFrame(1);
                                    if(frog.getFrame() == 4)
                                        frog.move(-20, 0);
                                    frogTicks = 0;
                                }
                            } else
                            {
                                // At the left edge the hop is cancelled and the arrow released.
                                movingLeft = false;
                                if(leftArrow != null)
                                    leftArrow.setFrame(0);
                                animStep = 0;
                            }
                            if(animStep >= 6)
                            {
                                animStep = 0;
                                movingLeft = false;
                                if(leftArrow != null)
                                    leftArrow.setFrame(0);
                            }
                        } else
                        if(movingRight)
                        {
                            // A right hop only starts while a full frog width still fits before
                            // the right edge.
                            if(frog.getX() < getWidth() - frog.getWidth())
                            {
                                if(frogTicks > 0)
                                {
                                    if(animStep == 0)
                                        faceDirection();
                                    animStep++;
                                    if(frog.getFrame() < 5 && animStep <= 5)
                                        frog.nextFrame();
                                    else
                                        frog.setFrame(1);
                                    if(frog.getFrame() == 4)
                                        frog.move(20, 0);
                                    frogTicks = 0;
                                }
                            } else
                            {
                                // Sprite.setTransform keeps the reference pixel fixed, which
                                // shifts the top-left corner of a mirrored frame; restoring x and
                                // y keeps the frog in place when it turns back to the default
                                // facing.
                                animStep = 0;
                                int x = frog.getX();
                                int y = frog.getY();
                                frog.setTransform(Sprite.TRANS_NONE);
                                frog.setPosition(x, y);
                                movingRight = false;
                                if(rightArrow != null)
                                    rightArrow.setFrame(0);
                            }
                            if(animStep >= 6)
                            {
                                animStep = 0;
                                int x = frog.getX();
                                int y = frog.getY();
                                frog.setTransform(Sprite.TRANS_NONE);
                                frog.setPosition(x, y);
                                movingRight = false;
                                if(rightArrow != null)
                                    rightArrow.setFrame(0);
                            }
                        } else
                        if(!tongue.isVisible())
                            if(frog.getFrame() < 10 && frog.getFrame() > 5)
                            {
                                // After a shot, frames 6 to 9 play out every third tick until
                                // frame 10, which snaps back to the rest frame 1.
                                if(frogTicks > 1)
                                {
                                    frog.nextFrame();
                                    if(frog.getFrame() == 10)
                                        frog.setFrame(1);
                                    frogTicks = 0;
                                }
                            } else
                            {
                                // Resting on frame 1 for more than 10 ticks picks frame 2 or 0;
                                // any other frame returns to 1 after 3 ticks.
                                int idleFrames[] = {
                                    2, 0
                                };
                                if(frog.getFrame() == 1)
                                {
                                    if(frogTicks > 10)
                                    {
                                        // random.nextInt() % 2 is -1, 0 or 1, so Math.abs always
                                        // yields a valid index 0 or 1.
                                        int frame = idleFrames[Math.abs(random.nextInt() % 2)];
                                        frog.setFrame(frame);
                                        frogTicks = 0;
                                    }
                                } else
                                if(frogTicks > 2)
                                {
                                    frog.setFrame(1);
                                    frogTicks = 0;
                                }
                            }
                    }
                    // Shot wind-up: frames step 6, 7, 8 every other tick, and frame 8 shows the
                    // tongue, which then rises in the block below.
                    if(shooting && frogTicks > 1)
                    {
                        if(!tongue.isVisible())
                        {
                            if(frog.getFrame() < 10 && frog.getFrame() > 5)
                                frog.nextFrame();
                            else
                                frog.setFrame(6);
                            if(frog.getFrame() == 8)
                                tongue.setVisible(true);
                        }
                        frogTicks = 0;
                    }
                } else
                if(dying && frogTicks > 2)
                {
                    // First death step: hide the tongue. A frame count of 10 or more means the
                    // frog still has its normal twelve-frame image (not a laser shock), so the
                    // vibration, sounds and frog_01 image are applied here instead.
                    if(animStep == 0)
                    {
                        tongue.setVisible(false);
                        if(frog.getFrameSequenceLength() >= 10)
                        {
                            midlet.vibrate(500);
                            stopEffect();
                            restartVoice();
                            try
                            {
                                Image image = Image.createImage("/frog_01.png");
                                frog.setImage(image, image.getWidth() / 6, image.getHeight());
                            }
                            catch(Exception exception)
                            {
                                exception.printStackTrace();
                                System.out.println("====die===" + exception);
                            }
                        }
                    }
                    // Five death frames, each after more than two ticks, then the level is lost
                    // and endTicks restarts for the retry delay.
                    animStep++;
                    frog.nextFrame();
                    if(animStep >= 5)
                    {
                        animStep = 0;
                        super.levelLost = true;
                        endTicks = 0;
                    }
                    frogTicks = 0;
                }
            }
            if(!dying)
            {
                // tongue goes up to the top, then comes back down to the frog
                if(shooting && tongue.isVisible() && !dying)
                {
                    // The tongue rises 8 pixels per step until tongueY goes below 0, then falls 8
                    // per step. For example, 16, 8, 0, -8, and the next step turns it around.
                    if(!retracting)
                    {
                        if(tongueY >= 0)
                            tongueY -= 8;
                        else
                            retracting = true;
                    } else
                    if(tongueY <= frog.getY() + 18)
                    {
                        tongueY += 8;
                    } else
                    {
                        // Back at the frog: the shot ends, the fire button is released and frame 9
                        // lets the post-shot frames finish.
                        retracting = false;
                        tongueY = frog.getY();
                        shooting = false;
                        fireButton.setFrame(0);
                        frog.setFrame(9);
                        tongue.setVisible(false);
                    }
                }
                // Checked each step while alive; checkTongueHits returns at once while retracting
                // or while the tongue is hidden.
                checkTongueHits();
            }
            updateFlyingBirds();
            // Rope levels. Every second tick the rope moves 25 pixels, two moves per step, and
            // changes frame. Four steps carry it 200 pixels right; it then mirrors and ropeStep
            // jumps to 15, and four steps down to 11 carry it back before it resets to its home x.
            if(currentLevel >= 11 && currentLevel < 17)
            {
                if(ropeTicks >= 2)
                {
                    if(ropeStep <= 3)
                    {
                        if(ropeMoveCount < 2)
                        {
                            ropeMoveCount++;
                            rope.move(25, 0);
                            if(rope.getFrame() == 0)
                                rope.setFrame(1);
                        }
                        if(ropeMoveCount >= 2)
                        {
                            ropeStep++;
                            rope.nextFrame();
                            ropeMoveCount = 0;
                        }
                    } else
                    {
                        // Mirroring would shift the sprite, so its x is restored when no move has
                        // been made yet in this step.
                        if(ropeStep == 4)
                        {
                            int x = rope.getX();
                            rope.setTransform(Sprite.TRANS_MIRROR);
                            if(ropeMoveCount <= 0)
                                rope.setPosition(x, rope.getY());
                            rope.setFrame(0);
                            ropeStep = 15;
                        }
                        if(ropeMoveCount < 2)
                        {
                            ropeMoveCount++;
                            rope.move(-25, 0);
                            if(rope.getFrame() == 0)
                                rope.setFrame(1);
                        }
                        if(ropeMoveCount >= 2)
                        {
                            ropeStep--;
                            rope.nextFrame();
                            ropeMoveCount = 0;
                        }
                        if(ropeStep <= 11)
                        {
                            ropeStep = 0;
                            rope.setTransform(Sprite.TRANS_NONE);
                            rope.setPosition(getWidth() / 2 - ropeImage.getWidth() / 2 - 29, rope.getY());
                        }
                    }
                    ropeTicks = 0;
                }
                // Rope death does not call electrocute, so the twelve-frame frog gets the frog_01
                // death image in the dying branch above.
                if(!dying && (rope.collidesWith(tongue, true) || (tongueX >= rope.getX() + 28 && tongueX <= rope.getX() + 65 && tongueY <= rope.getY())))
                {
                    animStep = 0;
                    dying = true;
                    tongueY = frog.getY() + 10;
                }
            }
            // Timed birds exist only from level 3.
            if(currentLevel >= 3)
                refreshTimedBirds();
            // Win needs every bird caught, the tongue back, and the frog resting on frame 1.
            if(caughtCount >= birdCount && !shooting && frog.getFrame() == 1)
            {
                super.levelWon = true;
                // Stars: 3 within the threshold (5 up to level 10, then 10), 2 within twice that,
                // else 1. collectedStars only ever rises, while levelRatings records this run.
                // Level 12 with levelTime 14: 14 > 10 but 14 <= 20, so 2 stars.
                int threeStarTime = 5;
                if(super.currentLevel > 10)
                    threeStarTime = 10;
                if(levelTime <= threeStarTime)
                {
                    super.collectedStars[super.currentLevel - 1] = 3;
                    super.levelRatings[super.currentLevel - 1] = 3;
                } else
                if(levelTime <= threeStarTime * 2)
                {
                    if(super.collectedStars[super.currentLevel - 1] < 2)
                        super.collectedStars[super.currentLevel - 1] = 2;
                    super.levelRatings[super.currentLevel - 1] = 2;
                } else
                {
                    if(super.collectedStars[super.currentLevel - 1] <= 1)
                        super.collectedStars[super.currentLevel - 1] = 1;
                    super.levelRatings[super.currentLevel - 1] = 1;
                }
                // Unlocks the next level, then persists both the unlocked level and the stars.
                if(unlockedLevels < super.currentLevel + 1)
                    unlockedLevels = super.currentLevel + 1;
                saveUnlockedLevel();
                saveBestScores();
                caughtCount = 0;
                endTicks = 0;
            }
        }
        // After the result delay, a loss replays the same level.
        if(super.levelLost && endTicks >= 50)
        {
            stopVoice();
            startLevel();
        }
        // A win advances to the next level. After level 20 the timer stops, progress is saved and
        // state 9 is entered instead.
        if(super.levelWon && endTicks >= 50)
            if(currentLevel < 20)
            {
                super.levelWon = false;
                currentLevel++;
                if(unlockedLevels < currentLevel)
                    unlockedLevels = currentLevel;
                startLevel();
            } else
            {
                unlockedLevels = 20;
                stopTimer();
                saveUnlockedLevel();
                saveBestScores();
                super.levelWon = false;
                stopEffect();
                super.gameSuspended = false;
                menuSelection = 2;
                selectedLang = 0;
                state = 9;
            }
    }

    /**
     * Sets the frog's facing for a hop from rest frame 1: default orientation for left, mirrored
     * for right. Position is restored because setTransform moves the top-left corner; shooting
     * leaves the facing unchanged.
     */
    private void faceDirection()
    {
        try
        {
            if(shooting)
                return;
            if(movingLeft && frog.getFrame() == 1)
            {
                int x = frog.getX();
                int y = frog.getY();
                frog.setTransform(Sprite.TRANS_NONE);
                frog.setPosition(x, y);
            } else
            if(movingRight && frog.getFrame() == 1)
            {
                int x = frog.getX();
                int y = frog.getY();
                frog.setTransform(Sprite.TRANS_MIRROR);
                frog.setPosition(x, y);
            }
        }
        catch(Exception exception)
        {
            System.out.println("=======set eating image===" + exception);
        }
    }

    /**
     * Resolves what the rising tongue touches. A fly kills the frog and sends the tongue back from
     * the fly's bottom. Each bird hit is hidden and counted, and the tongue starts retracting.
     */
    private void checkTongueHits()
    {
        if(retracting || !tongue.isVisible() || dying)
            return;
        // flies are deadly to the frog
        for(int i = 0; i < flyCount; i++)
            if(flies[i] != null && tongue != null && tongue.isVisible() && flies[i].isVisible() && flies[i].collidesWith(tongue, true))
            {
                flies[i].setVisible(false);
                tongueY = flies[i].getY() + flies[i].getHeight();
                retracting = true;
                dying = true;
                animStep = 0;
            }

        // Birds whose frame height is 34 or 21 are the ones updateFlyingBirds moves, and they
        // cannot be caught.
        for(int j = 0; j < birdCount; j++)
        {
            if(birds[j] == null || birds[j].getHeight() == 34 || birds[j].getHeight() == 21 || !tongue.isVisible() || !birds[j].collidesWith(tongue, true))
                continue;
            birds[j].setVisible(false);
            retracting = true;
            resumeEffect();
            // Each still-visible bird with a lower index than the caught one is given the
            // three-frame bird0 image, or bird1 if it is timed. If a new image has a frame height
            // of 34 or 21, that bird starts flying off.
            for(int k = 1; k <= j; k++)
                if(j - k >= 0 && birds[j] != null && birds[j - k].isVisible())
                {
                    try
                    {
                        Image image = Image.createImage("/bird0.png");
                        birds[j - k].setImage(image, image.getWidth() / 3, image.getHeight());
                        refreshBirdImages();
                        for(int l = 0; l < timedBirdCount; l++)
                            if(j - k == timedBirds[l])
                            {
                                Image image1 = Image.createImage("/bird1.png");
                                birds[timedBirds[l]].setImage(image1, image1.getWidth() / 3, image1.getHeight());
                            }

                    }
                    catch(Exception exception) { }
                }

            // Counted once per bird hit; several birds can be caught in one call if the tongue
            // overlaps them.
            caughtCount++;
        }

    }

    /**
     * Gives bird0, or bird1 for timed birds, to every visible bird whose frame is at least 67
     * pixels tall.
     */
    private void refreshBirdImages()
    {
        for(int i = 0; i < birdCount; i++)
            if(birds[i] != null && birds[i].isVisible() && birds[i].getHeight() >= 67)
            {
                try
                {
                    Image image = Image.createImage("/bird0.png");
                    birds[i].setImage(image, image.getWidth() / 3, image.getHeight());
                    for(int k = 0; k < timedBirdCount; k++)
                        if(i == timedBirds[k])
                        {
                            Image image1 = Image.createImage("/bird1.png");
                            birds[timedBirds[k]].setImage(image1, image1.getWidth() / 3, image1.getHeight());
                        }

                }
                catch(Exception exception) { }
            }

    }

    /**
     * Runs every step from level 3; any timed bird whose countdown has reached 0 gets the bird1
     * image.
     */
    private void refreshTimedBirds()
    {
        for(int i = 0; i < timedBirdCount; i++)
            if(timeLeft[i] <= 0)
            {
                try
                {
                    Image image = Image.createImage("/bird1.png");
                    birds[timedBirds[i]].setImage(image, image.getWidth() / 3, image.getHeight());
                }
                catch(Exception exception) { }
            }

    }

    /**
     * Moves every visible bird with frame height 34 or 21 left by 5 pixels per step and hides it
     * once fully off the left edge. If every bird is gone but not all were caught, the level is
     * lost.
     */
    private void updateFlyingBirds()
    {
        int hidden = 0;
        for(int i = 0; i < birdCount; i++)
        {
            if(birds[i] != null && birds[i].isVisible())
            {
                // Caught birds are also invisible, so hidden counts them too; a loss therefore
                // needs at least one bird to have flown away.
                if(birds[i].getHeight() == 34 || birds[i].getHeight() == 21)
                {
                    birds[i].move(-5, 0);
                    if(birds[i].getX() <= -birds[i].getWidth())
                    {
                        birds[i].setVisible(false);
                        refreshBirdImages();
                    }
                }
            } else
            {
                hidden++;
            }
        }

        // every bird gone without all of them caught: the level is lost
        if(!dying && caughtCount != birdCount && hidden >= birdCount && !shooting)
        {
            super.levelLost = true;
            animStep = 0;
            endTicks = 0;
        }
    }

    /**
     * Always replaces the timer: stopTimer nulls it first, so a fresh Timer runs a GameTimerTask
     * immediately and then every 40 ms.
     */
    public final void startTimer()
    {
        stopTimer();
        if(super.timer == null)
        {
            super.timer = new Timer();
            super.timerTask = new GameTimerTask(this);
            super.timer.schedule(super.timerTask, 0L, 40L);
        }
    }

    /**
     * A cancelled Timer cannot be reused, so it is dropped and rebuilt by startTimer.
     */
    public final void stopTimer()
    {
        if(super.timer != null)
        {
            super.timer.cancel();
            super.timer = null;
        }
    }

    /**
     * Maps touches to the same key codes as the keypad. The arrow zones cover the bottom two arrow
     * heights and react only while no hop is running; the fire zone extends half a button width
     * beyond each side. During a tutorial any touch inside the canvas starts play.
     */
    public final void handlePointer(int x, int y)
    {
        if(super.gameSuspended || super.levelWon || super.levelLost)
            return;
        if(playState == 1 && !shooting)
        {
            if(!movingLeft && !movingRight)
                if(x >= 0 && x <= leftArrow.getX() + leftArrow.getWidth() && y >= getHeight() - 2 * leftArrow.getHeight())
                    handleGameKey(Canvas.KEY_NUM4);
                else
                if(x >= rightArrow.getX() && x <= rightArrow.getX() + rightArrow.getWidth() && y >= getHeight() - 2 * leftArrow.getHeight())
                    handleGameKey(Canvas.KEY_NUM6);
            if(x >= fireButton.getX() - fireButton.getWidth() / 2 && x < fireButton.getX() + (3 * fireButton.getWidth()) / 2 && y >= getHeight() - 2 * fireButton.getHeight())
                handleGameKey(Canvas.KEY_NUM5);
        }
        if(playState == 0 && x >= 0 && x <= getWidth() && y >= 0)
            playState = 1;
    }

    /**
     * During play with no shot running, left or right starts a hop only if none is running and
     * there is room on that side. Fire resets the frog to its default facing and starts the shot
     * from frame 6. In tutorial state, fire starts play.
     */
    public final void handleGameKey(int keyCode)
    {
        int action = getGameAction(keyCode);
        getGraphics();
        if(super.gameSuspended || super.levelWon || super.levelLost)
            return;
        if(playState == 1 && !shooting)
        {
            if(action == Canvas.LEFT || keyCode == Canvas.KEY_NUM4)
            {
                if(!movingLeft && !movingRight && frog != null && frog.getX() > 0)
                {
                    if(leftArrow != null)
                        leftArrow.setFrame(1);
                    if(frog != null)
                        frog.setFrame(1);
                    movingRight = false;
                    movingLeft = true;
                }
            } else
            if(action == Canvas.RIGHT || keyCode == Canvas.KEY_NUM6)
                if(!movingLeft && !movingRight && frog != null && frog.getX() < getWidth() - frog.getWidth())
                {
                    if(frog != null)
                        frog.setFrame(1);
                    if(rightArrow != null)
                        rightArrow.setFrame(1);
                    movingRight = true;
                    movingLeft = false;
                }
            if((action == Canvas.FIRE || keyCode == Canvas.KEY_NUM5) && !dying)
            {
                if(frog != null)
                {
                    int x = frog.getX();
                    int y = frog.getY();
                    // Position is saved and restored because setTransform shifts the frame's
                    // top-left corner when clearing the mirror.
                    frog.setTransform(Sprite.TRANS_NONE);
                    frog.setPosition(x, y);
                    frog.setFrame(6);
                }
                fireButton.setFrame(1);
                shooting = true;
            }
        }
        if(playState == 0 && (action == Canvas.FIRE || keyCode == Canvas.KEY_NUM5))
            playState = 1;
    }

    /**
     * Key release and repeat change no game state; a hop runs to its end regardless of release.
     */
    public final void handleKeyRelease(int keyCode)
    {
        getGameAction(keyCode);
        getGraphics();
    }

    public final void handleKeyRepeat(int keyCode)
    {
        getGameAction(keyCode);
        getGraphics();
    }

    /**
     * Calls destroyApp with unconditional false, then notifies the platform even if destroyApp
     * threw.
     */
    public final void exitGame()
    {
        try
        {
            midlet.destroyApp(false);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        midlet.notifyDestroyed();
    }

    /**
     * Reads the GAME store, takes its last record as the saved level (1 if empty), and deletes the
     * store if it held records. It then writes back a single record holding the larger of that and
     * unlockedLevels, so progress never goes down.
     */
    private void saveUnlockedLevel()
    {
        if(records.size() > 0)
            records.removeAllElements();
        int k = 1;
        super.saveData.openStore("GAME");
        records = super.saveData.readAll();
        super.saveData.closeStore();
        if(records.size() > 0)
            k = Integer.parseInt(records.elementAt(records.size() - 1).toString());
        if(records.size() > 0)
        {
            RecordStoreUtil.deleteStore("GAME");
            records.removeAllElements();
        }
        if(k > unlockedLevels)
            unlockedLevels = k;
        super.saveData.openStore("GAME");
        super.saveData.addRecord(String.valueOf(unlockedLevels));
        super.saveData.closeStore();
    }

    /**
     * Reads the BestScore store into a 21-slot array, deletes the store if it held records, and
     * raises each collectedStars entry to the stored value where the stored one is higher. It then
     * writes one record per level in index order, which loadBestScores relies on.
     */
    private void saveBestScores()
    {
        super.saveData.openStore("BestScore");
        super.entries = super.saveData.readAll();
        super.saveData.closeStore();
        int storedStars[] = new int[21];
        if(super.entries.size() > 0)
        {
            int k = 0;
            do
            {
                if(k >= super.collectedStars.length)
                    break;
                if(k < super.entries.size())
                    storedStars[k] = Integer.parseInt(super.entries.elementAt(k).toString());
                k++;
            } while(true);
        }
        if(super.entries.size() > 0)
        {
            RecordStoreUtil.deleteStore("BestScore");
            super.entries.removeAllElements();
        }
        for(int l = 0; l < super.collectedStars.length; l++)
            if(super.collectedStars[l] < storedStars[l])
                super.collectedStars[l] = storedStars[l];

        super.saveData.openStore("BestScore");
        for(int i = 0; i < super.collectedStars.length; i++)
            super.saveData.addRecord(String.valueOf(super.collectedStars[i]));

        super.saveData.closeStore();
    }

    /**
     * The last record of the GAME store becomes unlockedLevels; an empty store leaves the current
     * value.
     */
    public final void loadUnlockedLevel()
    {
        if(records.size() > 0)
            records.removeAllElements();
        super.saveData.openStore("GAME");
        records = super.saveData.readAll();
        super.saveData.closeStore();
        if(records.size() > 0)
            unlockedLevels = Integer.parseInt(records.elementAt(records.size() - 1).toString());
    }

    /**
     * Record k of the BestScore store becomes collectedStars[k]; levels without a record keep
     * their current value.
     */
    public final void loadBestScores()
    {
        if(super.entries.size() > 0)
            super.entries.removeAllElements();
        super.saveData.openStore("BestScore");
        super.entries = super.saveData.readAll();
        super.saveData.closeStore();
        if(super.entries.size() > 0)
        {
            int k = 0;
            do
            {
                if(k >= super.collectedStars.length)
                    break;
                if(k < super.entries.size())
                    super.collectedStars[k] = Integer.parseInt(super.entries.elementAt(k).toString());
                k++;
            } while(true);
        }
    }
}
