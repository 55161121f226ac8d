import java.util.TimerTask;

final class FrameTicker extends TimerTask {
    private final FrogGame game;

    FrameTicker(FrogGame frogGame) {
        this.game = frogGame;
    }

    public final void run() {
        // Nothing advances unless unpaused and state is 12.
        if (!this.game.gameSuspended && this.game.state == 12) {
            this.game.frogTicks++;
            for (int i = 0; i < this.game.birdCount; i++) {
                this.game.birdTicks[i]++;
            }
            if (this.game.flyCount > 0) {
                for (int i = 0; i < this.game.flyCount; i++) {
                    this.game.flyTicks[i]++;
                }
            }
            if (this.game.currentLevel >= 11 && this.game.currentLevel <= 17) {
                this.game.ropeTicks++;
            }
            this.game.endTicks++;
            // Once per 60 ticks: advance the score and wear down visible birds' health
            if (this.game.endTicks >= 60 && !this.game.levelWon && !this.game.levelLost) {
                this.game.levelTime++;
                for (int i = 0; i < this.game.timedBirdCount; i++) {
                    // Health is indexed by bird slot, visibility by birds[timedBirds[i]]; the
                    // > 0 check keeps health from going below zero.
                    if (this.game.timeLeft[i] > 0 && this.game.birds[this.game.timedBirds[i]].isVisible()) {
                        this.game.timeLeft[i]--;
                    }
                }
                // Reset only here, so while levelWon or levelLost is set endTicks keeps
                // climbing past 60, and the next tick after both clear fires at once.
                this.game.endTicks = 0;
            }
        }
    }
}
