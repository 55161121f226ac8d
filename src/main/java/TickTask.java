/*
 * Runs once per timer tick and advances the play counters held on the shared canvas, reading and
 * writing its fields directly.
 */
import java.util.TimerTask;

/** Timer tick that advances the play-screen counters. */
final class TickTask extends TimerTask {
    private final FrogGameCanvas owner;
    TickTask(FrogGameCanvas owner){this.owner=owner;}
    public final void run(){
        // If the game is suspended, or the state or mode differs, the tick does nothing, so the
        // counters pause rather than catch up later.
        if (!owner.gameSuspended&&owner.state==12&&owner.playMode==1){
            owner.frameTicks++;
            for(int i=0;i<owner.insectCount;i++)owner.insectFrameTicks[i]++;
            if(owner.beetleCount>0){
                for(int i=0;i<owner.beetleCount;i++)owner.beetleFrameTicks[i]++;
            }
            // Only levels 11 to 17 inclusive advance hurdleTicks.
            if(owner.currentLevel>=11&&owner.currentLevel<=17)owner.hurdleTicks++;
            owner.stateTicks++;
            // every 50 ticks, count down the remaining time of visible tracked sprites
            if(owner.stateTicks>=50&&!owner.levelWon&&!owner.levelLost){
                owner.levelTime++;
                for(int i=0;i<owner.trackedCount;i++){
                    // A slot at zero stays at zero.
                    if(owner.trackedRemaining[i]>0&&owner.insectSprites[owner.trackedIndices[i]].isVisible())owner.trackedRemaining[i]--;
                }
                // Resetting to zero drops any excess over 50. While the level is won or lost,
                // stateTicks keeps growing.
                owner.stateTicks=0;
            }
        }
    }
}
