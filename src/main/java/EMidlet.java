/*
 * Builds a FrogGame and shows it; pause and destroy both route through its hideNotify.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class EMidlet extends MIDlet
{
	private Display display = null;
	private FrogCanvas canvas;

	public EMidlet()
	{
		display = Display.getDisplay(this);
		canvas = new FrogGame(this);
		display.setCurrent(canvas);
	}

	protected void destroyApp(boolean unconditional)
	{
		// Stops the canvas before telling the platform the app is gone.
		canvas.hideNotify();
		notifyDestroyed();
	}

	protected void pauseApp()
	{
		canvas.hideNotify();
	}

	protected void startApp()
	{
	}

	public final void vibrate(int n)
   {
	  display.vibrate(500);
   }
}
