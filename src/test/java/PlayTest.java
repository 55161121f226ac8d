import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Playing: winning, losing, timed insects, pause and the menu from play. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest extends GameHarness {

    /** Level 1 from its start: insect 0 stands at x 30, insect 1 at x 120; the frog at x 95. */
    @Test
    public void a_winningLevelOneGivesStarsSavesAndStartsLevelTwo() throws Exception {
        startLevel(1);
        Thread.sleep(500);
        assertEquals("the prompt waits for 5 or a tap", 0, game.playState);
        press(Canvas.KEY_NUM5);
        assertEquals(1, game.playState);

        for (int i = 0; i < 3; i++) {
            act(Canvas.KEY_NUM4);
        }
        act(Canvas.KEY_NUM5);
        assertFalse("insect 0 caught", game.birds[0].isVisible());

        for (int i = 0; i < 4; i++) {
            tap(220, 310); // right arrow button
            settle();
        }
        tap(120, 310); // fire button
        waitFor(5000, () -> game.levelWon);
        assertEquals(3, game.collectedStars[0]);
        assertEquals(3, game.levelRatings[0]);
        assertEquals(2, game.unlockedLevels);
        assertEquals("2", records("GAME").lastElement());
        assertEquals("3", records("BestScore").elementAt(0));

        waitFor(5000, () -> game.currentLevel == 2 && !game.levelWon
                && game.birds[0] != null && game.birds[0].isVisible()); // startLevel builds the insects anew
    }

    /** Level 2: insect 0 at x 90 stands in the frog's column; one hop right reaches insect 1 first. */
    @Test
    public void b_catchingOutOfOrderLosesAndRestartsTheLevel() throws Exception {
        startLevel(2);
        act(Canvas.KEY_NUM6);
        press(Canvas.KEY_NUM5);
        runUntilLost();
        assertFalse(game.birds[1].isVisible());
        assertFalse("the lower insect flew away", game.birds[0].isVisible());
        waitFor(5000, () -> !game.levelLost);
        assertEquals(2, game.currentLevel);
        assertTrue(game.birds[0].isVisible() && game.birds[1].isVisible());
    }

    @Test
    public void c_timedInsectCountsDownWhileVisibleAndFliesAwayAtZero() throws Exception {
        saveUnlockedLevel(3);
        startLevel(3);
        press(Canvas.KEY_NUM5);
        assertEquals(3, game.timedBirds[0]);
        assertEquals(10, game.timeLeft[0]);
        waitFor(3000, () -> game.timeLeft[0] == 9);
        game.timeLeft[0] = 1;
        waitFor(3000, () -> game.birds[3].getHeight() == 21);
        waitFor(5000, () -> game.levelLost);
        assertFalse(game.birds[3].isVisible());
        waitFor(5000, () -> !game.levelLost);
    }

    /** Level 5: the fly at x 139, y 77 lies in the tongue's way two hops right of the start. */
    @Test
    public void d_touchingTheFlyKillsTheFrog() throws Exception {
        saveUnlockedLevel(5);
        startLevel(5);
        press(Canvas.KEY_NUM5);
        act(Canvas.KEY_NUM6);
        act(Canvas.KEY_NUM6);
        press(Canvas.KEY_NUM5);
        runUntilLost();
        for (int i = 0; i < game.birdCount; i++) {
            assertTrue("no insect caught", game.birds[i].isVisible());
        }
        waitFor(5000, () -> !game.levelLost);
        assertEquals(5, game.currentLevel);
    }

    @Test
    public void e_starPausesAndResumesAsDoesTheTopLeftButton() throws Exception {
        startLevel(2);
        press(Canvas.KEY_STAR);
        assertTrue(game.paused && game.gameSuspended);
        int ticks = assertTimerStopped();
        press(Canvas.KEY_STAR);
        assertFalse(game.paused || game.gameSuspended);

        tap(10, 10);
        assertTrue(game.paused);
        tap(10, 10);
        assertFalse(game.paused);
        waitFor(1000, () -> game.frogTicks != ticks);
    }

    @Test
    public void f_menuFromPlayOffersResume() throws Exception {
        startLevel(2);
        press(Canvas.KEY_POUND);
        assertEquals(9, game.state);
        assertTrue(game.gameSuspended);
        while (game.menuSelection != 1) {
            press(Canvas.KEY_NUM2);
        }
        press(Canvas.KEY_NUM5);
        waitFor(2000, () -> game.state == 12);
        assertFalse(game.gameSuspended);

        tap(230, 5);
        assertEquals(9, game.state);
        tapMenuRow(0);
        waitFor(2000, () -> game.state == 12 && !game.gameSuspended);
        assertEquals(2, game.currentLevel);
    }

    /** The step before the end of level 20 is the win that sets levelWon; the game does the rest. */
    @Test
    public void g_winningLevelTwentyEndsInTheMenu() throws Exception {
        saveUnlockedLevel(20);
        startLevel(20);
        game.levelWon = true;
        waitFor(5000, () -> game.state == 9);
        assertFalse(game.levelWon || game.gameSuspended);
        assertEquals(20, game.unlockedLevels);
        assertEquals("20", records("GAME").lastElement());
    }

    /** Levels up to 10: 3 stars within 5 counts of the level time, 2 within 10, else 1; the best stays. */
    @Test
    public void h_starsFollowTheLevelTimeAndTheBestIsKept() throws Exception {
        int[] levelTimes = {7, 20};
        int[] ratings = {2, 1};
        for (int i = 0; i < levelTimes.length; i++) {
            startLevel(1);
            for (int hop = 0; hop < 3; hop++) {
                act(Canvas.KEY_NUM4);
            }
            act(Canvas.KEY_NUM5);
            game.levelTime = levelTimes[i];
            for (int hop = 0; hop < 4; hop++) {
                act(Canvas.KEY_NUM6);
            }
            press(Canvas.KEY_NUM5);
            waitFor(5000, () -> game.levelWon);
            assertEquals(ratings[i], game.levelRatings[0]);
            assertEquals(3, game.collectedStars[0]);
        }
    }

    /** Every 50 ticks the level time counts one and each visible timed insect's clock one down. */
    @Test
    public void i_timerStepsEveryFiftyTicks() throws Exception {
        saveUnlockedLevel(4);
        startLevel(4);
        game.hideNotify(); // stops the game's own timer and loop
        game.birds[6].setVisible(false);
        game.endTicks = 0;
        int levelTime = game.levelTime;
        GameTimerTask task = new GameTimerTask(game);
        for (int i = 0; i < 49; i++) {
            task.run();
        }
        assertEquals(levelTime, game.levelTime);
        task.run();
        assertEquals(levelTime + 1, game.levelTime);
        assertEquals(0, game.endTicks);
        assertEquals("timed insect 3 is visible", 9, game.timeLeft[0]);
        assertEquals("timed insect 6 is hidden", 30, game.timeLeft[1]);
    }

    @Test
    public void j_levelElevenSetsOutItsOwnInsects() throws Exception {
        press(Canvas.KEY_STAR); // the test before left the game hidden
        saveUnlockedLevel(11);
        startLevel(11);
        assertEquals(20, game.birds[0].getX());
        assertEquals(181, game.birds[0].getY());
    }

    /** Level 17: the sweeping emitter, 25 wide, held at x 62; one hop left, the tongue rises at x 100. */
    @Test
    public void k_theSweepingLaserKillsOnlyAcrossItsWidth() throws Exception {
        saveUnlockedLevel(17);
        startLevel(17);
        act(Canvas.KEY_NUM4);
        game.birds[2].setVisible(false); // the insects in the tongue's way
        game.birds[6].setVisible(false);
        takeOver();
        Graphics g = Image.createImage(240, 320).getGraphics();
        game.handleGameKey(Canvas.KEY_NUM5);
        try {
            while (flag("shooting") && !flag("dying")) {
                setField("laserPos", new Integer(60));
                step(g);
            }
        } finally {
            handBack();
        }
        assertFalse("the tongue passed beside the emitter", flag("dying"));
    }
}
