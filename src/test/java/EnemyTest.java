/*
 * Tests enemy fire and player fire on a new game driven through Phone's ticks and key presses.
 * enter() places the player in a room and rebuilds its scene. Each test then sets poses or
 * positions on the GameScreen and ticks until health or an enemy's lives change, with a cap on
 * ticks so a missing hit fails an assertion instead of looping forever.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EnemyTest {

    // Puts the player in a room at x, as the game does on entering it.
    static void enter(GameScreen game, int room, int x) {
        game.roomId = room;
        game.playerX = x;
        game.cameraX = 0;
        game.message = 100;
        game.configureScene();
    }

    @Test
    public void enemyBurstCostsHealth() {
        Chicago240 midlet = Phone.newGame();
        GameScreen game = midlet.secondScreen;
        // Near x 0 the first burst hits only once its bullet has flown from the muzzle to the player.
        enter(game, 106, 5);
        // Puts the enemy 49 units to the right of the player, just inside the 50-unit range.
        game.npc1.x = 54;
        Phone.tick(midlet, 1);
        assertEquals(18, game.health);
        // Ten ticks at most: a burst that never lands leaves health at 18 and fails the next
        // assertion.
        for (int i = 0; i < 10 && game.health == 18; i++) Phone.tick(midlet, 1);
        assertTrue(game.health < 18);

        // Room 106 is even, so the room table puts one enemy at x 400, 30 units ahead of the
        // player.
        enter(game, 106, 370);
        game.health = 18;
        game.playerState = 0;
        for (int i = 0; i < 40 && game.health == 18; i++) Phone.tick(midlet, 1);
        assertTrue(game.health < 18);
        // Poses 3 and 8 are the two hit poses, chosen by the enemy's facing.
        assertTrue(game.playerState == 3 || game.playerState == 8);
    }

    @Test
    public void crouchingPlayerIsHitOnlyByCrouchingShot() {
        Chicago240 midlet = Phone.newGame();
        GameScreen game = midlet.secondScreen;
        enter(game, 106, 370);
        game.playerState = 2;
        // A standing enemy's burst flies over the crouching player.
        for (int i = 0; i < 20; i++) Phone.tick(midlet, 1);
        assertEquals(18, game.health);

        enter(game, 106, 370);
        game.playerState = 2;
        // State 7 is the crouched shooting pose kept for a target ahead.
        game.npc1.state = 7;
        for (int i = 0; i < 30 && game.health == 18; i++) Phone.tick(midlet, 1);
        assertTrue(game.health < 18);

        // The second enemy of a room, crouching to the left, hits as low.
        enter(game, 107, 530);
        game.health = 18;
        game.playerState = 2;
        game.npc2.state = 7;
        for (int i = 0; i < 30 && game.health == 18; i++) Phone.tick(midlet, 1);
        assertTrue(game.health < 18);
    }

    @Test
    public void playerFiringWhileWalkingHitsTheEnemyAhead() {
        Chicago240 midlet = Phone.newGame();
        GameScreen game = midlet.secondScreen;
        enter(game, 106, 300);
        game.npc1.x = 380;
        game.npc1.state = 0;
        Phone.press(midlet, Phone.RIGHT);
        Phone.tick(midlet, 2);
        Phone.press(midlet, Phone.FIRE);
        Phone.tick(midlet, 14);
        // A single volley takes all of this enemy's lives, and state 9 is the fallen pose reached
        // from 8 once lives run out.
        assertEquals(0, game.npc1.lives);
        assertEquals(9, game.npc1.state);
    }

    @Test
    public void bossFallsAfterTenHitsAndTheGameEndsWithTheScore() {
        Chicago240 midlet = Phone.newGame();
        GameScreen game = midlet.secondScreen;
        // Room 608's table puts the boss at x 450, 50 units ahead of the player.
        enter(game, 608, 400);
        assertEquals(10, game.npc1.lives);
        // The loop ends once the game screen gives way to the menu, after at most 30 volleys of 14
        // ticks each.
        for (int shot = 0; shot < 30 && midlet.display.getCurrent() == game; shot++) {
            Phone.press(midlet, Phone.FIRE);
            Phone.tick(midlet, 14);
        }
        assertEquals(0, game.npc1.lives);
        assertEquals(game.minutes * 1000 + game.seconds * 20 + game.subSeconds * 2, game.score);
        assertTrue(game.score > 0);
        // State 29 is the score prompt that the menu shows after the boss falls.
        assertEquals(29, midlet.mainScreen.state);
        assertEquals(0, midlet.task.mode);
        assertSame(midlet.mainScreen, midlet.display.getCurrent());
    }
}
