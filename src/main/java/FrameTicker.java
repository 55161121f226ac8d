import java.util.TimerTask;

import javax.microedition.lcdui.game.Layer;

final class FrameTicker extends TimerTask {
    private final FrogGame game;

    FrameTicker(FrogGame frogGame) {
        this.game = frogGame;
    }

    public final void run() {
        // Nothing advances unless unpaused and screenState is 12.
        if (!((GameScreen) this.game).paused && ((GameScreen) this.game).screenState == 12) {
            FrogGame frogGame = this.game;
            frogGame.ticks++;
            for (int i = 0; i < this.game.insectCount; i++) {
                int[] iArr = this.game.insectFrameTimers;
                iArr[i] = iArr[i] + 1;
            }
            if (this.game.flyCount > 0) {
                for (int i2 = 0; i2 < this.game.flyCount; i2++) {
                    int[] iArr2 = this.game.flyFrameTimers;
                    iArr2[i2] = iArr2[i2] + 1;
                }
            }
            if (((GameScreen) this.game).currentLevel >= 11 && ((GameScreen) this.game).currentLevel <= 17) {
                this.game.hurdleTimer++;
            }
            FrogGame frogGame2 = this.game;
            frogGame2.timer2++;
            // Once per 60 ticks: advance the score and wear down visible birds' health
            if (this.game.timer2 >= 60 && !((GameScreen) this.game).finalUnlocked && !((GameScreen) this.game).bonusLocked) {
                FrogGame frogGame3 = this.game;
                frogGame3.score++;
                for (int i3 = 0; i3 < this.game.birdCount; i3++) {
                    // Health is indexed by bird slot, visibility by insects[birdIndexes[i3]]; the
                    // > 0 check keeps health from going below zero.
                    if (this.game.insectHealth[i3] > 0 && ((Layer) this.game.insects[this.game.birdIndexes[i3]]).isVisible()) {
                        int[] iArr3 = this.game.insectHealth;
                        iArr3[i3] = iArr3[i3] - 1;
                    }
                }
                // Reset only here, so while finalUnlocked or bonusLocked is set timer2 keeps
                // climbing past 60, and the next tick after both clear fires at once.
                this.game.timer2 = 0;
            }
        }
    }
}
