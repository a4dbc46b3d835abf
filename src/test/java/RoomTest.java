/*
 * Tests moving between rooms: exits, an elevator ride, a gate that opens only after its key is
 * taken, and being caught and sent back to the checkpoint. walk() holds a key until the room
 * changes or the ticks run out, releases it, then gives 7 more ticks so the move can finish.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class RoomTest {

    // Holds a walking key for up to a number of ticks, or until the room changes.
    static void walk(Chicago240 midlet, int key, int ticks) {
        GameScreen game = midlet.secondScreen;
        int room = game.roomId;
        Phone.press(midlet, key);
        for (int i = 0; i < ticks && game.roomId == room; i++) Phone.tick(midlet, 1);
        Phone.release(midlet, key);
        Phone.tick(midlet, 7);
    }

    // Walks right from x 600 in gate room 205, whose two enemies are already down.
    static void walkToGate(Chicago240 midlet) {
        EnemyTest.enter(midlet.secondScreen, 205, 600);
        // State 4 is the fallen pose, so neither enemy shoots while the player walks.
        midlet.secondScreen.npc1.state = 4;
        midlet.secondScreen.npc2.state = 4;
        walk(midlet, Phone.RIGHT, 200);
    }

    @Test
    public void walkingPastTheRightExitEntersTheNextRoom() {
        Chicago240 midlet = Phone.newGame();
        GameScreen game = midlet.secondScreen;
        walk(midlet, Phone.LEFT, 10);
        // Room 0 has a left stop in column 0, so walking left halts at x 5.
        assertEquals(5, game.playerX);
        walk(midlet, Phone.RIGHT, 200);
        assertEquals(1, game.roomId);
        assertEquals(20, game.playerX);
        assertEquals(0, game.cameraX);
        assertFalse(game.transitioning);
    }

    @Test
    public void elevatorRidesOneFloorDown() {
        Chicago240 midlet = Phone.newGame();
        GameScreen game = midlet.secondScreen;
        // Room 2 has DOWN in column 14, which covers x 490 to 524 since 490 / 35 = 14.
        EnemyTest.enter(game, 2, 490);
        game.cameraX = -390;
        walk(midlet, Phone.RIGHT, 1);
        Phone.press(midlet, Phone.DOWN);
        for (int i = 0; i < 200 && game.rideState != 0; i++) Phone.tick(midlet, 1);
        // Room ids step by 100 per floor, so one floor down from room 2 is room 102.
        assertEquals(102, game.roomId);
        assertEquals(205, game.playerY);
        assertEquals(0, game.rideState);
    }

    @Test
    public void keyOpensItsGate() {
        Chicago240 midlet = Phone.newGame();
        GameScreen game = midlet.secondScreen;
        // At 690 the player is in column 19; column 20 of room 204 is a right exit.
        EnemyTest.enter(game, 204, 690);
        walk(midlet, Phone.RIGHT, 10);
        assertEquals(205, game.roomId);
        assertEquals(4, game.message);
        walkToGate(midlet);
        assertEquals(205, game.roomId);
        // 665 is 19 * 35, the first pixel of column 19, which holds the right stop that a gate
        // room keeps until the gate opens.
        assertEquals(665, game.playerX);

        int keyRoom = game.keyRoom1;
        EnemyTest.enter(game, keyRoom, 20);
        walk(midlet, Phone.RIGHT, 3);
        // keyRoom1 falls to 0 once the key has been picked up in its room.
        assertEquals(0, game.keyRoom1);
        assertEquals(3, game.message);

        walkToGate(midlet);
        assertEquals(206, game.roomId);
    }

    @Test
    public void capturedPlayerLosesTenSecondsAndRestartsAtTheCheckpoint() {
        Chicago240 midlet = Phone.newGame();
        GameScreen game = midlet.secondScreen;
        EnemyTest.enter(game, 108, 370);
        game.checkpoint = 1;
        game.health = 1;
        for (int i = 0; i < 200 && game.roomId == 108; i++) Phone.tick(midlet, 1);
        // Room 106 has a left stop, so it starts the run that holds the checkpoint.
        assertEquals(106, game.roomId);
        assertEquals(20, game.health);
        // Caught before the clock's first step: 2:00 less ten seconds.
        assertEquals(1, game.minutes);
        assertEquals(50, game.seconds);
    }
}
