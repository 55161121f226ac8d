import java.util.TimerTask;

import javax.microedition.lcdui.game.Layer;

final class GameTimerTask extends TimerTask
{
	private final FrogCanvas canvas;

	GameTimerTask(FrogCanvas canvas)
	{
		this.canvas = canvas;
	}

   public final void run()
   {
	  if(!canvas.paused && canvas.state == 12 && canvas.mode == 1)
	  {
		 canvas.tickCount++;
		 for(int i = 0; i < canvas.timerCount; i++) {canvas.timers[i]++;}
		 if(canvas.extraCount > 0)
		 {
			for(int i = 0; i < canvas.extraCount; i++) {canvas.extraTimers[i]++;}
		 }

		 if(canvas.currentLevel >= 11 && canvas.currentLevel <= 17)
			canvas.levelTimer++;
		 canvas.stepTimer++;
		 if(canvas.stepTimer >= 50 && !canvas.lastLevelDone && !canvas.flagA)
		 {
			canvas.stepCount++;
			for(int i = 0; i < canvas.blinkCount; i++)
			{
			   if(canvas.blinkTimers[i] > 0 && ((Layer) canvas.layers[canvas.blinkIndex[i]]).isVisible())
				  canvas.blinkTimers[i]--;
			}
			canvas.stepTimer = 0;
		 }
	  }
   }
}
