import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * Starts EMidlet in MicroEmulator's headless launcher, once per test class (each class runs in a
 * JVM of its own), and drives its FrogGame canvas the way the phone does.
 */
abstract class GameHarness {

    static EMidlet midlet;
    static FrogGame game;
    /** The states the game went through from its start until the main menu showed. */
    static final Vector startStates = new Vector();

    interface Condition {
        boolean holds() throws Exception;
    }

    @BeforeClass
    public static void startGame() throws Exception {
        Headless.main(new String[] {"--resizableDevice", "240", "320", "--rms", "memory", "--appclassloader", "system", "EMidlet"});
        waitFor(30000, () -> MIDletBridge.getCurrentMIDlet() instanceof EMidlet
                && MIDletBridge.getMIDletAccess().getDisplayAccess() != null
                && MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent() instanceof FrogGame);
        midlet = (EMidlet) MIDletBridge.getCurrentMIDlet();
        game = (FrogGame) MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent();
        waitFor(20000, () -> {
            Integer state = new Integer(game.state);
            if (startStates.isEmpty() || !startStates.lastElement().equals(state)) {
                startStates.addElement(state);
            }
            return game.state == 9 && intField("menuItemCount") > 0; // the menu is drawn
        });
    }

    static void waitFor(long millis, Condition condition) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not reached in " + millis + " ms");
            }
            Thread.sleep(10);
        }
    }

    /** A key press, then the repaint that MicroEmulator's window asks for after each input. */
    static void press(int keyCode) {
        game.keyPressed(keyCode);
        repaint();
    }

    static void tap(int x, int y) {
        game.pointerPressed(x, y);
        repaint();
    }

    private static void repaint() {
        if (MIDletBridge.getCurrentMIDlet() == midlet) {
            game.repaint();
            game.serviceRepaints();
        }
    }

    static int fire() {
        return game.getKeyCode(Canvas.FIRE);
    }

    /** A field of the game that only its own class can see. */
    static Object field(String name) throws Exception {
        return declared(name).get(game);
    }

    static void setField(String name, Object value) throws Exception {
        declared(name).set(game, value);
    }

    private static Field declared(String name) throws Exception {
        for (Class c = game.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    static int intField(String name) throws Exception {
        return ((Integer) field(name)).intValue();
    }

    static boolean flag(String name) throws Exception {
        return ((Boolean) field(name)).booleanValue();
    }

    static Vector records(String store) {
        RecordStoreUtil util = new RecordStoreUtil();
        util.openStore(store);
        Vector v = util.readAll();
        util.closeStore();
        return v;
    }

    static void saveUnlockedLevel(int level) {
        RecordStoreUtil util = new RecordStoreUtil();
        util.openStore("GAME");
        util.addRecord(String.valueOf(level));
        util.closeStore();
    }

    /** Taps a main menu row (0 resume, 1 play, ... 5 exit), leaving play for the menu first. */
    static void tapMenuRow(int row) throws Exception {
        if (game.state == 12) {
            press(Canvas.KEY_POUND);
        }
        waitFor(2000, () -> game.state == 9);
        tap(20, 320 - 6 * 25 + row * 25 + 12);
    }

    /** Taps the menu's play row and waits until the level grid is drawn. */
    static void openLevelGrid() throws Exception {
        tapMenuRow(1);
        waitFor(2000, () -> game.state == 2 && intField("gridSpacing") > 0);
    }

    /** From the menu or from play, opens the level grid and starts a level by tapping its tile. */
    static void startLevel(int level) throws Exception {
        openLevelGrid();
        tap(5 + 46 * ((level - 1) % 5) + 20, 320 / 6 * ((level - 1) / 5 + 1) + 20);
        waitFor(2000, () -> game.state == 12 && game.currentLevel == level);
    }

    /** Sends a play key and waits until the hop or the shot it starts is over. */
    static void act(int keyCode) throws Exception {
        press(keyCode);
        settle();
    }

    /** Checks that the game's timer stands still and returns the frog's tick count. */
    static int assertTimerStopped() throws Exception {
        int ticks = game.frogTicks;
        Thread.sleep(300);
        assertEquals("the timer stands still", ticks, game.frogTicks);
        return ticks;
    }

    /** Stops the game's timer and lets its loop idle, so that the test runs the game's steps. */
    static void takeOver() throws Exception {
        game.stopTimer();
        game.state = 0;
        Thread.sleep(100);
    }

    /** One step of the game's loop, after a tick of its timer. */
    static void step(Graphics g) {
        game.frogTicks++;
        game.updateGame();
        game.drawGame(g);
    }

    static void handBack() {
        game.state = 12;
        game.startTimer();
    }

    /**
     * Runs the game's steps, the count of the level's time one short of its step before each,
     * until the level is lost: the retry prompt then shows for 50 ticks.
     */
    static void runUntilLost() throws Exception {
        takeOver();
        Graphics g = Image.createImage(240, 320).getGraphics();
        try {
            while (!game.levelLost) {
                game.endTicks = 49;
                step(g);
            }
        } finally {
            handBack();
        }
        assertEquals("the retry prompt counts 50 ticks from the loss", 0, game.endTicks);
    }

    static void settle() throws Exception {
        Thread.sleep(50);
        waitFor(5000, () -> !flag("movingLeft") && !flag("movingRight") && !flag("shooting"));
    }
}
