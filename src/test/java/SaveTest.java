/*
 * Tests the saved game and the top scores, both kept in the record store. A fresh SettingsStore
 * reads the stored record back, so comparing it with the live values shows what save() wrote.
 * declineScore() refuses the score prompt on a fresh start so that storeScore() places the
 * finished score among five known top scores.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class SaveTest {

    @Test
    public void savedGameContinues() {
        Chicago240 midlet = Phone.newGame();
        GameScreen game = midlet.secondScreen;
        EnemyTest.enter(game, 304, 300);
        game.cameraX = -200;
        game.health = 11;
        game.minutes = 1;
        game.seconds = 30;
        game.keyRoom1 = 0;
        game.checkpoint = 1;

        // Left soft key, then Save Game on the pause menu.
        Phone.press(midlet, Phone.LEFT_SOFT);
        // State 3 is the pause menu, where FIRE picks its first item, Save Game.
        assertEquals(3, midlet.mainScreen.state);
        Phone.press(midlet, Phone.FIRE);
        Phone.tick(midlet, 1);
        assertEquals(2, midlet.mainScreen.state);
        // A new SettingsStore loads the record that the save has just written.
        assertEquals(304, new SettingsStore().roomId);

        game.reset();
        Phone.press(midlet, Phone.FIRE);
        // State 10 is the start menu, where DOWN moves from New Game to Continue.
        assertEquals(10, midlet.mainScreen.state);
        Phone.press(midlet, Phone.DOWN);
        Phone.press(midlet, Phone.FIRE);
        assertSame(game, midlet.display.getCurrent());
        assertEquals(1, midlet.task.mode);
        assertEquals(304, game.roomId);
        assertEquals(300, game.playerX);
        assertEquals(-200, game.cameraX);
        assertEquals(11, game.health);
        assertEquals(1, game.minutes);
        assertEquals(30, game.seconds);
        assertEquals(0, game.keyRoom1);
        assertEquals(1, game.checkpoint);
        // Room 304 is even, so configuring it on Continue gives scene 51.
        assertEquals(51, game.sceneType);
    }

    @Test
    public void continueNeedsASavedGame() {
        Chicago240 midlet = Phone.menu();
        Phone.press(midlet, Phone.FIRE);
        assertEquals(10, midlet.mainScreen.state);
        Phone.press(midlet, Phone.DOWN);
        // Without a save, DOWN leaves the cursor on New Game.
        assertEquals(0, midlet.mainScreen.menuIndex);
    }

    // Declines to submit a finished game's score, as the prompt's right soft key does.
    static Chicago240 declineScore(int score) {
        Chicago240 midlet = Phone.start();
        // Highest first, the order storeScore() keeps.
        int[] scores = {500, 400, 300, 200, 100};
        midlet.settings.topScores = scores;
        midlet.secondScreen.score = score;
        midlet.mainScreen.state = 29;
        Phone.press(midlet, Phone.RIGHT_SOFT);
        assertEquals(2, midlet.mainScreen.state);
        return midlet;
    }

    @Test
    public void higherScoreEntersTheTopFive() {
        Chicago240 midlet = declineScore(350);
        // 350 passes 500 and 400, takes slot 2 and carries 300 on; 300 takes slot 3 and carries
        // 200; 200 takes slot 4 and 100 drops out.
        assertArrayEquals(new int[] {500, 400, 350, 300, 200}, midlet.settings.topScores);
        assertArrayEquals(new int[] {500, 400, 350, 300, 200}, new SettingsStore().topScores);
    }

    @Test
    public void lowerScoreLeavesTheTopFive() {
        // 100 is not greater than the last score of 100, so no slot changes.
        Chicago240 midlet = declineScore(100);
        assertArrayEquals(new int[] {500, 400, 300, 200, 100}, midlet.settings.topScores);
    }
}
