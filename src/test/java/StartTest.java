/*
 * Drives the MIDlet with simulated key presses and timer ticks and checks its screen state, menu
 * cursor and sound setting after each step. Each test gets its MIDlet from Phone, either freshly
 * started or already at the menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class StartTest {

    @Test
    public void splashThenIntroThenMenu() {
        Chicago240 midlet = Phone.start();
        assertSame(midlet.mainScreen, midlet.display.getCurrent());
        assertEquals(0, midlet.mainScreen.state);
        Phone.tick(midlet, 25);
        assertEquals(1, midlet.mainScreen.state);
        Phone.press(midlet, Phone.FIRE);
        assertEquals(2, midlet.mainScreen.state);
    }

    @Test
    public void menuWrapsAndSoundToggles() {
        Chicago240 midlet = Phone.menu();
        Phone.press(midlet, Phone.UP);
        // Three DOWN presses from 6 landing on 2 means the cursor wraps from index 6 back to 0 (6,
        // 0, 1, 2).
        assertEquals(6, midlet.mainScreen.menuIndex);
        Phone.press(midlet, Phone.DOWN);
        Phone.press(midlet, Phone.DOWN);
        Phone.press(midlet, Phone.DOWN);
        assertEquals(2, midlet.mainScreen.menuIndex);

        Phone.press(midlet, Phone.FIRE);
        // State stays 2 after the toggle, so the menu remains shown while its item text and the
        // soundOff flag flip.
        Phone.tick(midlet, 1);
        assertEquals(2, midlet.mainScreen.state);
        assertEquals("Sound OFF", midlet.mainScreen.mainMenuItems[2]);
        assertEquals(1, midlet.mainScreen.soundOff);
        Phone.press(midlet, Phone.FIRE);
        Phone.tick(midlet, 1);
        assertEquals("Sound ON", midlet.mainScreen.mainMenuItems[2]);
        assertEquals(0, midlet.mainScreen.soundOff);
    }
}
