import java.util.TimerTask;

public final class PageUpdateTask extends TimerTask {
    int mode;
    Chicago240 game;

    public PageUpdateTask(Chicago240 game) {
        this.game = game;
    }

    @Override public final void run() {
        // Any mode other than 0, 1 or 3 makes the tick do nothing.
        switch (mode) {
            case 0: game.mainScreen.resumeMusic(); break;
            case 1: game.secondScreen.update(); break;
            case 3: game.keyHandler.advance(); break;
        }
    }
}
