import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts Chicago240 in MicroEmulator without a window, as the start command does with one, and
 * gives it timer ticks and key presses one at a time, each followed by the paint it asks for.
 */
final class Phone {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    static Chicago240 start() {
        Headless.main(new String[] {"--resizableDevice", "240", "320", "--appclassloader", "system", "Chicago240"});
        Chicago240 midlet = (Chicago240) MIDletBridge.getCurrentMIDlet();
        // The tests give the ticks themselves, so each one is followed by its paint.
        midlet.timer.cancel();
        settle(midlet);
        return midlet;
    }

    static void tick(Chicago240 midlet, int ticks) {
        for (int i = 0; i < ticks; i++) {
            midlet.task.run();
            settle(midlet);
        }
    }

    static void press(Chicago240 midlet, int keyCode) {
        display().keyPressed(keyCode);
        settle(midlet);
    }

    static void release(Chicago240 midlet, int keyCode) {
        display().keyReleased(keyCode);
        settle(midlet);
    }

    /** Starts the MIDlet and goes on past the splash and the intro to the main menu. */
    static Chicago240 menu() {
        Chicago240 midlet = start();
        tick(midlet, 25);
        press(midlet, FIRE);
        return midlet;
    }

    /** Starts a new game from the menu: Start Game, New Game, then fire through the story and the two tutorial screens. */
    static Chicago240 newGame() {
        Chicago240 midlet = menu();
        for (int i = 0; i < 5; i++) press(midlet, FIRE);
        return midlet;
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    // Waits until the emulator's event thread has handled every key and paint sent so far, and
    // what those sent in turn (a screen change arrives as an event of its own).
    private static void settle(Chicago240 midlet) {
        for (int round = 0; round < 3; round++) {
            final CountDownLatch done = new CountDownLatch(1);
            midlet.display.callSerially(new Runnable() {
                public void run() {
                    done.countDown();
                }
            });
            try {
                if (!done.await(10, TimeUnit.SECONDS)) throw new IllegalStateException("the emulator did not answer");
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
