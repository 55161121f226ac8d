/*
 * Taps the exit row and checks that the emulator dropped the MIDlet and the game stopped.
 */
import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertFalse;

public class ExitTest extends GameHarness {

    @Test
    public void exitRowEndsTheMidlet() throws Exception {
        tapMenuRow(5);
        waitFor(5000, () -> MIDletBridge.getCurrentMIDlet() != midlet);
        assertFalse(flag("running"));
    }
}
