/*
 * Tests the logo, splash and main menu, then the help, sound and about screens. All tests share
 * one game for the whole class and run in no fixed order, so each test places the menu cursor
 * itself. A test returns to the menu before it ends. State numbers used here: 8 logo, 10 splash, 9
 * menu, 2 level grid, 3 help, 4 sound, 5 about, 12 play.
 */
import java.util.Arrays;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The start, the main menu and the screens it opens besides play. */
public class MenuScreensTest extends GameHarness {

    @Test
    public void startShowsTheLogoThenTheSplashThenTheMenu() {
        // The harness recorded each state it polled during start-up and dropped repeats, so this
        // is the order the screens appeared.
        assertEquals(Arrays.asList(new Integer[] {new Integer(8), new Integer(10), new Integer(9)}), startStates);
    }

    @Test
    public void menuRowsOpenTheirScreensByKeyAndByTap() throws Exception {
        game.menuSelection = 2;
        press(Canvas.KEY_NUM5);
        assertEquals("play opens the level grid", 2, game.state);
        press(Canvas.KEY_POUND);
        assertEquals(9, game.state);
        // Rows 2 to 4 are help, sound and about. They open states 3, 4 and 5, which is row + 1.
        for (int row = 2; row <= 4; row++) {
            tapMenuRow(row);
            assertEquals(row + 1, game.state);
            press(Canvas.KEY_POUND);
        }
    }

    /** The cursor runs over rows 2 to 6, and over 1 to 6 while a game is suspended. */
    @Test
    public void menuCursorWrapsOverTheRowsShown() throws Exception {
        game.menuSelection = 2;
        // From row 2, moving up wraps to row 6, and moving down from 6 wraps back to 2.
        press(Canvas.KEY_NUM2);
        assertEquals(6, game.menuSelection);
        press(Canvas.KEY_NUM8);
        assertEquals(2, game.menuSelection);

        startLevel(1);
        press(Canvas.KEY_POUND);
        // Leaving play with pound suspends the game, which adds the resume row 1 to the cursor's
        // range.
        game.menuSelection = 2;
        press(Canvas.KEY_NUM2);
        assertEquals("the resume row", 1, game.menuSelection);
        press(Canvas.KEY_NUM2);
        assertEquals(6, game.menuSelection);
        press(Canvas.KEY_NUM8);
        assertEquals(1, game.menuSelection);
        press(Canvas.KEY_NUM5);
        waitFor(2000, () -> game.state == 12);
        // Pound goes back to the menu, leaving the game suspended for the next test.
        press(Canvas.KEY_POUND);
    }

    @Test
    public void helpWrapsAndScrollsItsText() throws Exception {
        tapMenuRow(2);
        waitFor(2000, () -> intField("lineCount") > intField("linesPerPage"));
        // last is the largest scroll offset, the line count minus the lines that fit on one page.
        int last = intField("lineCount") - intField("linesPerPage");
        press(Canvas.KEY_NUM8);
        assertEquals(1, intField("scrollOffset"));
        tap(120, 310); // the down arrow
        // Math.min covers text that is only one line longer than a page, where the offset cannot
        // reach 2.
        assertEquals(Math.min(2, last), intField("scrollOffset"));
        for (int i = 0; i < 40; i++) {
            press(Canvas.KEY_NUM8);
        }
        assertEquals("no scrolling past the end", last, intField("scrollOffset"));
        tap(120, 40); // the up arrow
        press(Canvas.KEY_NUM2);
        // The up-arrow tap and the 2 key each scroll one line up, so the offset ends at last − 2.
        assertEquals(last - 2, intField("scrollOffset"));
        press(Canvas.KEY_NUM5);
        assertEquals(9, game.state);
        tapMenuRow(2);
        tap(230, 310);
        assertEquals("the bottom-right corner goes back", 9, game.state);
    }

    @Test
    public void aboutShowsItsTextAndGoesBack() throws Exception {
        tapMenuRow(4);
        assertEquals(5, game.state);
        waitFor(2000, () -> intField("lineCount") >= 3);
        press(Canvas.KEY_NUM8);
        // The about text fits on one page, so the down key leaves the offset at 0.
        assertEquals("the text fits: no scrolling", 0, intField("scrollOffset"));
        press(Canvas.KEY_POUND);
        assertEquals(9, game.state);
    }

    @Test
    public void soundStepsTheVolumeBetweenZeroAndFive() throws Exception {
        tapMenuRow(3);
        // Six presses bring any volume from 0 to 5 down to 0.
        for (int i = 0; i < 6; i++) {
            press(Canvas.KEY_NUM4);
        }
        assertEquals(0, intField("volumeLevel"));
        assertFalse("at 0 sound is off", flag("soundEnabled"));
        // The screen is 240 wide, so x 220 lands in the right third, which raises the volume one
        // step.
        tap(220, 160); // the right third
        assertEquals(1, intField("volumeLevel"));
        assertTrue(flag("soundEnabled"));
        tap(20, 160); // the left third
        assertEquals(0, intField("volumeLevel"));
        for (int i = 0; i < 6; i++) {
            press(Canvas.KEY_NUM6);
        }
        assertEquals(5, intField("volumeLevel"));
        assertTrue(flag("soundEnabled"));
        // Fire leaves the sound screen and returns to the menu.
        press(fire());
        assertEquals(9, game.state);
    }
}
