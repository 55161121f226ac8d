/*
 * Advances FrogGame's tick counters on each timer run, writing its fields directly, but only when
 * unpaused with state 12 and playState 1.
 */
import java.util.TimerTask;

final class GameTimerTask extends TimerTask
{
	private final FrogGame canvas;

	GameTimerTask(FrogGame canvas)
	{
		this.canvas = canvas;
	}

   public final void run()
   {
	  if(!canvas.paused && canvas.state == 12 && canvas.playState == 1)
	  {
		 canvas.frogTicks++;
		 for(int i = 0; i < canvas.birdCount; i++) {canvas.birdTicks[i]++;}
		 if(canvas.flyCount > 0)
		 {
			for(int i = 0; i < canvas.flyCount; i++) {canvas.flyTicks[i]++;}
		 }

		 if(canvas.currentLevel >= 11 && canvas.currentLevel <= 17)
			canvas.ropeTicks++;
		 canvas.endTicks++;
		 // Every 50 runs, unless the level is won or lost, levelTime rises and each visible timed
		 // bird's timeLeft drops by one, never below zero.
		 if(canvas.endTicks >= 50 && !canvas.levelWon && !canvas.levelLost)
		 {
			canvas.levelTime++;
			for(int i = 0; i < canvas.timedBirdCount; i++)
			{
			   if(canvas.timeLeft[i] > 0 && canvas.birds[canvas.timedBirds[i]].isVisible())
				  canvas.timeLeft[i]--;
			}
			canvas.endTicks = 0;
		 }
	  }
   }
}
