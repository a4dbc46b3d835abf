import java.util.TimerTask;

public final class GameTickTask extends TimerTask {
    int action;
    Chicago40 game;

    public GameTickTask(Chicago40 game) {
        this.game = game;
    }

    @Override public final void run() {
        // Any action other than 0, 1 or 3 makes the tick do nothing.
        switch (action) {
            case 0: game.scene.step(); break;
            case 1: game.canvas.update(); break;
            case 3: game.overlay.advance(); break;
        }
    }
}
