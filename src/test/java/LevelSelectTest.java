/*
 * Tests the level grid. One test writes progress to the GAME and BestScore stores before opening
 * the grid. The other opens the grid and leaves it again by key and by tap.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The level grid and the progress it reads back from the record stores. */
public class LevelSelectTest extends GameHarness {

    @Test
    public void gridReadsSavedProgressAndStartsOnlyUnlockedLevels() throws Exception {
        saveUnlockedLevel(6);
        RecordStoreUtil stars = new RecordStoreUtil();
        stars.openStore("BestScore");
        stars.addRecord("2");
        stars.addRecord("1");
        stars.closeStore();

        openLevelGrid();
        assertEquals(6, game.unlockedLevels);
        // BestScore records are read in the order they were added: the first gives
        // collectedStars[0] and the second gives collectedStars[1].
        assertEquals(2, game.collectedStars[0]);
        assertEquals(1, game.collectedStars[1]);

        // A tile's centre is x = 5 + 46 × column + 20 and y = 320/6 × (row + 1) + 20. Tile 7 is
        // column 1, row 1, which gives x 71, y 126.
        tap(5 + 46 + 20, 320 / 6 * 2 + 20); // tile 7, locked
        assertEquals(2, game.state);
        // Under that formula a sixth column would start at 5 + 46 × 5 = 235, so x 237 lies past
        // tile 5.
        tap(237, 320 / 6 + 20); // right of tile 5, where tile 6 would stand in the first row
        assertEquals(2, game.state);
        tap(5 + 46 * 2 + 20, 320 / 6 + 20); // tile 3
        assertEquals(12, game.state);
        assertEquals(3, game.currentLevel);
    }

    @Test
    public void fiveStartsLevelOneAndPoundOrTheCornerGoesBack() throws Exception {
        tapMenuRow(1);
        press(Canvas.KEY_POUND);
        assertEquals(9, game.state);
        tapMenuRow(1);
        tap(230, 310);
        assertEquals(9, game.state);
        press(Canvas.KEY_NUM5);
        // After the corner tap the cursor is still on the play row. The first 5 opens the grid and
        // the second 5 starts level 1.
        assertEquals("the cursor stays on the play row", 2, game.state);
        press(Canvas.KEY_NUM5);
        assertEquals(12, game.state);
        assertEquals(1, game.currentLevel);
    }
}
