import java.util.TimerTask;

import javax.microedition.lcdui.game.Layer;

final class FrameTicker extends TimerTask {
    private final FrogGame game;

    FrameTicker(FrogGame frogGame) {
        this.game = frogGame;
    }

    public final void run() {
        // Nothing advances unless unpaused and state is 12.
        if (!this.game.gameSuspended && this.game.state == 12) {
            FrogGame frogGame = this.game;
            frogGame.frogTicks++;
            for (int i = 0; i < this.game.birdCount; i++) {
                int[] iArr = this.game.birdTicks;
                iArr[i] = iArr[i] + 1;
            }
            if (this.game.flyCount > 0) {
                for (int i2 = 0; i2 < this.game.flyCount; i2++) {
                    int[] iArr2 = this.game.flyTicks;
                    iArr2[i2] = iArr2[i2] + 1;
                }
            }
            if (this.game.currentLevel >= 11 && this.game.currentLevel <= 17) {
                this.game.ropeTicks++;
            }
            FrogGame frogGame2 = this.game;
            frogGame2.endTicks++;
            // Once per 60 ticks: advance the score and wear down visible birds' health
            if (this.game.endTicks >= 60 && !this.game.levelWon && !this.game.levelLost) {
                FrogGame frogGame3 = this.game;
                frogGame3.levelTime++;
                for (int i3 = 0; i3 < this.game.timedBirdCount; i3++) {
                    // Health is indexed by bird slot, visibility by birds[timedBirds[i3]]; the
                    // > 0 check keeps health from going below zero.
                    if (this.game.timeLeft[i3] > 0 && ((Layer) this.game.birds[this.game.timedBirds[i3]]).isVisible()) {
                        int[] iArr3 = this.game.timeLeft;
                        iArr3[i3] = iArr3[i3] - 1;
                    }
                }
                // Reset only here, so while levelWon or levelLost is set endTicks keeps
                // climbing past 60, and the next tick after both clear fires at once.
                this.game.endTicks = 0;
            }
        }
    }
}
