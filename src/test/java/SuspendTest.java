/*
 * Starts play, hides the game three times and checks each way out of the overlay: star resumes,
 * the left soft key resumes, and pound exits the MIDlet.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The overlay shown when the phone hides the game during play. */
public class SuspendTest extends GameHarness {

    @Test
    public void hiddenGameShowsTheOverlayResumesAndLeaves() throws Exception {
        startLevel(1);
        press(Canvas.KEY_NUM5);
        // Pausing through the emulator suspends the game and shows its pause overlay.
        MIDletBridge.getMIDletAccess(midlet).pauseApp();
        assertTrue(game.gameSuspended && game.inPauseMenu);
        int ticks = assertTimerStopped();
        press(Canvas.KEY_STAR);
        assertFalse(game.gameSuspended || game.inPauseMenu);

        // hideNotify alone brings the overlay back without pausing the MIDlet.
        game.hideNotify();
        tap(10, 310); // the left soft key
        assertFalse(game.gameSuspended || game.inPauseMenu);
        // A changing tick count shows the timer runs again.
        waitFor(1000, () -> game.frogTicks != ticks);

        game.hideNotify();
        press(Canvas.KEY_POUND);
        waitFor(5000, () -> MIDletBridge.getCurrentMIDlet() != midlet);
        assertFalse(flag("running"));
    }
}
