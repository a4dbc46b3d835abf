/*
 * Runs one play session of a side-scrolling game on a full-screen canvas. update() advances one
 * tick: the clock, walking, jumping, bullets, elevator rides, room exits and key pickups. It then
 * asks for a repaint, and paint() draws the room, props, enemies, bullets, player, elevator car,
 * HUD and message box from the same fields. keyPressed and keyReleased only set flags and pose
 * codes that the next update reads. Rooms are numbered floor * 100 + position, and a Stage grid
 * supplies per-column zone codes and scene data. reset() must run first, since until then every
 * key room is 0, which all checks treat as a key already taken.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// ==================== Game Screen: rooms, actors, HUD and input ====================
public final class GameScreen extends FullCanvas {

    /**
     * Owning MIDlet. It is reached for the display, the main screen's menu text, state, sound
     * player and screen size, and the task whose mode is set to 0 whenever play hands back to the
     * main screen.
     */
    Chicago240 midlet;

    /**
     * Set to true when the player leaves for the menu with the -6 key.
     */
    boolean exiting;
    /**
     * Toggled by the -7 key. While true, update changes no game state, so the clock stops, and
     * paint shows only the PAUSE bar.
     */
    boolean paused;
    /**
     * Set when the clock reaches 0:00:00 or when a hit leaves health at or below zero. update then
     * counts endDelay to 20 and either ends the session or charges time and respawns at the
     * checkpoint.
     */
    boolean timeUp;
    /**
     * When true, the next update turns the remaining time into score and returns to the main
     * screen.
     */
    boolean finished;
    /**
     * True for the six ticks of black screen after a room change. configureScene runs at the end
     * of it, so the new room's enemies are placed only then.
     */
    boolean transitioning;
    /**
     * Toggled by key '0'. While true, update is frozen like a pause and paint draws only the floor
     * map.
     */
    boolean showMap;

    /**
     * message selects the bottom message box; 100 matches no message, so it means no message.
     * endDelay counts ticks after timeUp.
     */
    int idleTimer, messageTimer, message, score, endDelay;
    /**
     * Room holding each of the three keys, picked in reset. Each is set to 0 once its key is
     * collected, and 0 is the value every lock, map and message check treats as taken.
     */
    int keyRoom1, keyRoom2, keyRoom3;
    /**
     * 0 respawns at the right end of room 104, 1 at the left of room 106, 2 at the left of room
     * 702. Walking right into 206 or 603 raises it; walking left into 205 or 602 sets it back to
     * 0.
     */
    int checkpoint;       // respawn checkpoint after capture
    /**
     * Blink counter shared by every elevator light. drawElevatorDoors advances it once per paint,
     * shows one light image for counts 1-3 and the other for 4-8, then wraps it to 0 at 8.
     */
    int animFrame;
    /**
     * Lifetimes of the player's second and third bullets. 0 means not in flight; otherwise they
     * count up to 10 like shotTimer.
     */
    int effectTimer1, effectTimer2;
    /**
     * shooting stays nonzero from the fire key until the third bullet's count reaches 10, and it
     * blocks a new burst meanwhile. facing is written by drawCharacter when the burst's origin is
     * stored, and it steers all three bullets.
     */
    int shooting, facing; // 0=right, 1=left
    /**
     * Count of the first bullet, set to 1 by the fire key. paint stores the muzzle origin at 2,
     * update starts bullet two at 4 and clears bullet one at 10. 0 means not in flight.
     */
    int shotTimer;
    /**
     * World x of the player's left edge. The screen x is playerX + cameraX, and playerX / 35 is
     * the stage column read for zones; for example, x 140 reads column 4.
     */
    int playerX;
    /**
     * Top y of the player sprite; 205 is standing on the floor. Elevator rides move it in steps of
     * 5 between about -80 and 300, and reaching 205 is what ends a ride.
     */
    int playerY;
    /**
     * Pose code read by drawCharacter. 0-4 face right and 5-9 face left (stand, walk, crouch, hit,
     * fallen after a fatal hit); 10 and 11 are jumps.
     */
    int playerState;
    /**
     * Horizontal draw offset added to every world x. Walking keeps it at 100 - playerX while
     * playerX is between 100 and 560, so it stays between 0 and -460.
     */
    int cameraX;
    /**
     * Frame counter of the player's current action: 0-11 while walking, 0-18 during a jump, 0-5
     * while recovering from a hit. Every key that starts an action sets it back to 0.
     */
    int actionTimer;
    int moveDir;        // jump direction: 0=left, 1=right
    /**
     * Current room, floor * 100 + position. Walking off the right edge adds 1 and off the left
     * edge subtracts 1, and each floor crossed by an elevator adds or subtracts 100. The street
     * rooms are 0-3.
     */
    int roomId;
    /**
     * Zone code of the stage cell under the player, read as stage.lookup(roomId, playerX / 35). 1
     * and 2 allow exits right and left, and 3-7 select elevator rides. -2 lets walking right
     * continue only below x 600, and -1 lets walking left continue only above x 5.
     */
    int zoneHit;        // collision zone
    /**
     * 0 when not riding. 1 moves to the next hundred and 2 to the previous one. 3 and 4 cross one
     * floor and then become 1 or 2, so they cover two floors. Keys are ignored while this is
     * nonzero.
     */
    int rideState;      // elevator ride state
    /**
     * Counts the black-screen ticks of a room change; the fade ends when it reaches 6.
     */
    int fadeTimer;
    /**
     * World x of the player's three bullets (shotX first, effectX1 second, effectX2 third) and
     * their shared y. All of them are set from the muzzle when shotTimer is 2.
     */
    int effectX1, effectX2, shotX, effectY;
    /**
     * Player energy: 18 after reset, 20 after a respawn. The HUD bar shows health * 4 pixels, and
     * at 0 or below every key is ignored.
     */
    int health;
    /**
     * Counts update ticks to 10; each wrap takes one subSeconds step off the clock.
     */
    int tickCounter;
    /**
     * Remaining time, starting at 2:00:00. subSeconds runs from 59 down to 0 at one step per 10
     * ticks, so one seconds value lasts 600 ticks.
     */
    int minutes, seconds, subSeconds;
    /**
     * Copy of stage column 21 for the current room. 51 means one enemy in npc1, 52 two enemies, 53
     * the boss in npc1. Any other value means no enemy is ticked, drawn or hit.
     */
    int sceneType;

    /**
     * Twelve frames per character set. drawCharacter uses 0-5 for the right-facing poses and 6-11
     * for the left-facing ones.
     */
    Image[] playerFrames = new Image[12];
    Image[] bossFrames = new Image[12];
    Image[] npc1Frames = new Image[12];
    Image[] npc2Frames = new Image[12];

    /**
     * Clock glyphs, indexed by digit value.
     */
    Image[] digitImages = new Image[10];
    Image colonImage;
    Image healthImage, barFrame, barFill;
    Image timeImage, timeBackground;
    Image panelImage, bossImage, playerImage;
    Image lockImage, keyImage;
    Image elevatorLight1, elevatorLight2, elevatorLight3, elevatorLight4, elevatorLight5, elevatorLight6, lightBox;
    Image artwork1, artwork2, elevatorPanel3, elevatorPanel4, lightImage, shadowImage;
    Image conduitImage, bottleImage, carImage1, carImage2, carImage3, carImage4, carImage5, bloodImage1, bloodImage2, fireImage, fireImage1, fireImage2;
    Image buildingImage1, buildingImage2, buildingImage3, buildingImage4, buildingImage5;
    Image arkImage1, arkImage2, blackBar, backgroundImage, mapImage;
    Image topImage1, topImage2, groundImage1, groundImage2, wallImage1, wallImage2, wallImage3, wallImage4, wallImage5;
    Image doorImage1, doorImage2, elevatorPanel1, elevatorPanel2, partitionImage1, partitionImage2;
    Image canImage, moneyImage, hoseImage, tableImage, sofaImage, tablesImage, poisonImage;

    /**
     * Enemy state objects. npc1 carries the single enemy or the boss, and npc2 is used only in
     * scene 52.
     */
    Actor npc1, npc2;
    /**
     * Per-room cell table. lookup(room, column) gives zone codes for the columns under the player
     * and scene data in columns 21-23; setCell rewrites columns 19 and 20 when a key is taken.
     */
    Stage stage;
    /**
     * Picks the key rooms in reset and the idle taunts in update.
     */
    Random random;

    /**
     * Builds the stage and both actors and loads all images; game state stays at Java defaults
     * until reset() is called.
     */
    public GameScreen(Chicago240 midlet) {
        this.midlet = midlet;
        this.stage = new Stage();
        loadImages();
        this.npc1 = new Actor(midlet);
        this.npc2 = new Actor(midlet);
        this.random = new Random();
    }

    /**
     * Loads every sprite from application resources. The whole sequence shares one try, so an
     * exception ends loading at that point and the images after it stay null, with nothing
     * reported.
     */
    private void loadImages() {
        try {
            // Each pass loads frame i of all four character sets, so every set needs files 0 to
            // 11.
            for (int i = 0; i < 12; i++) {
                playerFrames[i] = Image.createImage("/man/player" + i + ".png");
                bossFrames[i] = Image.createImage("/man/boss" + i + ".png");
                npc1Frames[i] = Image.createImage("/man/npc1_" + i + ".png");
                npc2Frames[i] = Image.createImage("/man/npc2_" + i + ".png");
            }
            for (int i = 0; i < 10; i++) digitImages[i] = Image.createImage("/nos/" + i + ".png");
            colonImage = Image.createImage("/nos/dot.png");
            arkImage1 = Image.createImage("/room/ark1.png");
            arkImage2 = Image.createImage("/room/ark2.png");
            buildingImage1 = Image.createImage("/room/build1.png");
            buildingImage2 = Image.createImage("/room/build2.png");
            buildingImage3 = Image.createImage("/room/build3.png");
            buildingImage4 = Image.createImage("/room/build4.png");
            buildingImage5 = Image.createImage("/room/build5.png");
            canImage = Image.createImage("/room/can.png");
            carImage1 = Image.createImage("/room/car1.png");
            carImage2 = Image.createImage("/room/car2.png");
            carImage3 = Image.createImage("/room/car3.png");
            carImage4 = Image.createImage("/room/car4.png");
            carImage5 = Image.createImage("/room/car5.png");
            doorImage1 = Image.createImage("/room/door1.png");
            doorImage2 = Image.createImage("/room/door2.png");
            elevatorPanel1 = Image.createImage("/room/elevator1.png");
            elevatorPanel2 = Image.createImage("/room/elevator2.png");
            groundImage1 = Image.createImage("/room/ground1.png");
            groundImage2 = Image.createImage("/room/ground2.png");
            hoseImage = Image.createImage("/room/hose.png");
            lightImage = Image.createImage("/room/light.png");
            moneyImage = Image.createImage("/room/money.png");
            partitionImage1 = Image.createImage("/room/partition1.png");
            partitionImage2 = Image.createImage("/room/partition2.png");
            Image.createImage("/room/pillar.png");
            poisonImage = Image.createImage("/room/poison.png");
            sofaImage = Image.createImage("/room/sofa.png");
            tableImage = Image.createImage("/room/table.png");
            tablesImage = Image.createImage("/room/tables.png");
            wallImage1 = Image.createImage("/room/wall1.png");
            wallImage2 = Image.createImage("/room/wall2.png");
            wallImage3 = Image.createImage("/room/wall3.png");
            wallImage4 = Image.createImage("/room/wall4.png");
            wallImage5 = Image.createImage("/room/wall5.png");
            topImage1 = Image.createImage("/room/top1.png");
            topImage2 = Image.createImage("/room/top2.png");
            mapImage = Image.createImage("/map.png");
            backgroundImage = Image.createImage("/room/background.png");
            timeImage = Image.createImage("/time.png");
            healthImage = Image.createImage("/health.png");
            fireImage = Image.createImage("/fire.png");
            fireImage1 = Image.createImage("/fire1.png");
            fireImage2 = Image.createImage("/fire2.png");
            bloodImage1 = Image.createImage("/blood1.png");
            bloodImage2 = Image.createImage("/blood2.png");
            elevatorPanel3 = Image.createImage("/room/elevator3.png");
            elevatorPanel4 = Image.createImage("/room/elevator4.png");
            bottleImage = Image.createImage("/room/bottle.png");
            conduitImage = Image.createImage("/room/conduit.png");
            shadowImage = Image.createImage("/man/shadow.png");
            artwork1 = Image.createImage("/room/art.png");
            artwork2 = Image.createImage("/room/art2.png");
            lightBox = Image.createImage("/room/lightBox.png");
            elevatorLight1 = Image.createImage("/room/eLight1.png");
            elevatorLight2 = Image.createImage("/room/eLight2.png");
            elevatorLight3 = Image.createImage("/room/eLight3.png");
            elevatorLight4 = Image.createImage("/room/eLight4.png");
            elevatorLight5 = Image.createImage("/room/eLight5.png");
            elevatorLight6 = Image.createImage("/room/eLight6.png");
            keyImage = Image.createImage("/key.png");
            lockImage = Image.createImage("/lock.png");
            bossImage = Image.createImage("/boss.png");
            playerImage = Image.createImage("/player.png");
            panelImage = Image.createImage("/panel.png");
            barFrame = Image.createImage("/bar.png");
            barFill = Image.createImage("/bar1.png");
            timeBackground = Image.createImage("/timebg.png");
            blackBar = Image.createImage("/bl.png");
        } catch (Exception e) {}
    }

    /**
     * Starts a new session. It puts the player at x 20 in street room 0 with the camera at 0, sets
     * the two-minute clock, 18 energy and message 0, places room 0's enemies, and gives each key
     * one of three rooms.
     */
    public final void reset() {
        playerX = 20;
        idleTimer = 0;
        playerY = 205;
        playerState = 0;
        cameraX = 0;
        endDelay = 0;
        roomId = 0;
        checkpoint = 0;
        rideState = 0;

        transitioning = false;
        finished = false;
        timeUp = false;
        fadeTimer = 0;
        tickCounter = 0;
        message = 0;
        minutes = 2;
        seconds = 0;
        subSeconds = 0;

        health = 18;
        messageTimer = 0;
        shotTimer = 0;
        shooting = 0;
        // Runs after roomId is set to 0, because it reads the scene columns of the current room.
        configureScene();
        // The remainder of nextInt() % 3 lies between -2 and 2, so Math.abs gives 0, 1 or 2 and
        // every case can be reached.
        switch (Math.abs(random.nextInt() % 3)) {
            case 0: keyRoom1 = 400; break;
            case 1: keyRoom1 = 302; break;
            case 2: keyRoom1 = 502; break;
        }
        switch (Math.abs(random.nextInt() % 3)) {
            case 0: keyRoom2 = 410; break;
            case 1: keyRoom2 = 208; break;
            case 2: keyRoom2 = 405; break;
        }
        switch (Math.abs(random.nextInt() % 3)) {
            case 0: keyRoom3 = 604; break;
            case 1: keyRoom3 = 707; break;
            case 2: keyRoom3 = 606; break;
        }
    }

    /**
     * Draws one character in a given pose (see playerState). frame is the animation counter,
     * shooting and shotTimer are the shooter's shooting flag and bullet timer, and owner is the
     * shooter: 0 for the player, 1 for npc1, 2 for npc2, 3 for the boss. When shotTimer is 2, the
     * muzzle position is also stored as the owner's bullet origin. This is the only place
     * bullets get their start point, so moving a sprite offset moves the shots as well.
     */
    private void drawCharacter(Graphics g, int pose, int x, int y, Image[] frames, int frame, int shooting, int shotTimer, int owner) {
        // Anchor 20 is Graphics.TOP | Graphics.LEFT, so each x and y is a top-left corner. Shadows
        // are drawn at y 264 whatever the character's y, so they stay on the floor during jumps.
        switch (pose) {
            // Pose 0, standing right: frame 1. The muzzle flash shows while shotTimer is 1-4.
            case 0: {
                g.drawImage(shadowImage, x + cameraX, 264, 20);
                g.drawImage(frames[1], x + cameraX, y, 20);
                if (shooting != 0) {
                    if (shotTimer > 0 && shotTimer < 5) g.drawImage(fireImage2, x + 35 + cameraX, y + 25, 20);
                    // The origin is taken when shotTimer is 2, and the bullets start moving on the
                    // next update. Example: owner 0 at x 100, y 205 stores shotX 135 and effectY
                    // 232.
                    if (shotTimer == 2) {
                        switch (owner) {
                            // Owner 0 writes the player's own bullet fields. All three bullets
                            // start at the same x, share effectY and get facing 0.
                            case 0: shotX = x + 35; effectX2 = shotX; effectX1 = shotX; effectY = y + 27; facing = 0; break;
                            // The boss uses npc1 as its actor, so owner 3 writes to npc1.
                            case 1: case 3: npc1.effectX1 = x + 35; npc1.effectX3 = npc1.effectX1; npc1.effectX2 = npc1.effectX1; npc1.effectY = y + 27; npc1.facing = 0; break;
                            case 2: npc2.effectX1 = x + 35; npc2.effectX3 = npc2.effectX1; npc2.effectX2 = npc2.effectX1; npc2.effectY = y + 27; npc2.facing = 0; break;
                        }
                    }
                }
                break;
            }
            // Pose 1, walking right: counts 0-2, 3-5, 6-8 and 9-11 draw frames 0, 1, 2 and 1. A
            // count of 12 or more draws only the shadow.
            case 1: {
                g.drawImage(shadowImage, x + cameraX, 264, 20);
                if (frame < 3) g.drawImage(frames[0], x + cameraX, y, 20);
                else if (frame >= 3 && frame < 6) g.drawImage(frames[1], x + cameraX, y, 20);
                else if (frame >= 6 && frame < 9) g.drawImage(frames[2], x + cameraX, y, 20);
                else if (frame >= 9 && frame < 12) g.drawImage(frames[1], x + cameraX, y, 20);
                break;
            }
            // Pose 2, crouching right: frame 3 is drawn 17 lower. The stored origin is 15 lower
            // than standing, so a crouched player shot at y 205 gets effectY 247, the height
            // checkShotHit requires for a crouching enemy.
            case 2: {
                g.drawImage(shadowImage, x + cameraX, 264, 20);
                g.drawImage(frames[3], x + cameraX, y + 17, 20);
                if (shooting != 0) {
                    if (shotTimer > 0 && shotTimer < 5) {
                        // Owner 3 draws the flash 3 further right and 4 lower, matching the boss
                        // origin stored in case 3 below.
                        if (owner == 3) g.drawImage(fireImage2, x + 33 + cameraX, y + 44, 20);
                        else g.drawImage(fireImage2, x + 30 + cameraX, y + 40, 20);
                    }
                    if (shotTimer == 2) {
                        switch (owner) {
                            case 0: shotX = x + 30; effectX2 = shotX; effectX1 = shotX; effectY = y + 42; facing = 0; break;
                            case 1: npc1.effectX1 = x + 30; npc1.effectX3 = npc1.effectX1; npc1.effectX2 = npc1.effectX1; npc1.effectY = y + 42; npc1.facing = 0; break;
                            case 2: npc2.effectX1 = x + 30; npc2.effectX3 = npc2.effectX1; npc2.effectX2 = npc2.effectX1; npc2.effectY = y + 42; npc2.facing = 0; break;
                            // The boss's crouched origin is 3 right of and 4 below a normal
                            // enemy's.
                            case 3: npc1.effectX1 = x + 33; npc1.effectX3 = npc1.effectX1; npc1.effectX2 = npc1.effectX1; npc1.effectY = y + 46; npc1.facing = 0; break;
                        }
                    }
                }
                break;
            }
            // Pose 3, hit while facing right: frame 4 is drawn 10 lower with a blood mark, and the
            // boss's mark sits 3 higher.
            case 3: {
                g.drawImage(shadowImage, x + cameraX, 264, 20);
                g.drawImage(frames[4], x + cameraX, y + 10, 20);
                if (owner == 3) g.drawImage(bloodImage1, x + 13 + cameraX, y + 29, 20);
                else g.drawImage(bloodImage1, x + 13 + cameraX, y + 32, 20);
                break;
            }
            // Pose 4, taken after a fatal hit: frame 5 is drawn 41 lower with a black bar under it
            // and no shadow.
            case 4: {
                g.drawImage(frames[5], x + cameraX, y + 41, 20);
                g.drawImage(blackBar, x + 15 + cameraX, y + 61, 20);
                break;
            }
            // Poses 5-9 mirror 0-4 with frames 6-11. The shadow shifts 5 left, the muzzle sits at
            // x - 9, and the stored facing is 1.
            case 5: {
                g.drawImage(shadowImage, x + cameraX - 5, 264, 20);
                g.drawImage(frames[7], x + cameraX, y, 20);
                if (shooting != 0) {
                    if (shotTimer > 0 && shotTimer < 5) g.drawImage(fireImage1, x - 9 + cameraX, y + 25, 20);
                    if (shotTimer == 2) {
                        switch (owner) {
                            case 0: shotX = x - 9; effectX2 = shotX; effectX1 = shotX; effectY = y + 27; facing = 1; break;
                            case 1: case 3: npc1.effectX1 = x - 9; npc1.effectX3 = npc1.effectX1; npc1.effectX2 = npc1.effectX1; npc1.effectY = y + 27; npc1.facing = 1; break;
                            case 2: npc2.effectX1 = x - 9; npc2.effectX3 = npc2.effectX1; npc2.effectX2 = npc2.effectX1; npc2.effectY = y + 27; npc2.facing = 1; break;
                        }
                    }
                }
                break;
            }
            case 6: {
                g.drawImage(shadowImage, x + cameraX - 5, 264, 20);
                if (frame < 3) g.drawImage(frames[6], x + cameraX, y, 20);
                else if (frame >= 3 && frame < 6) g.drawImage(frames[7], x + cameraX, y, 20);
                else if (frame >= 6 && frame < 9) g.drawImage(frames[8], x + cameraX, y, 20);
                else if (frame >= 9 && frame < 12) g.drawImage(frames[7], x + cameraX, y, 20);
                break;
            }
            case 7: {
                g.drawImage(shadowImage, x + cameraX - 5, 264, 20);
                g.drawImage(frames[9], x + cameraX, y + 17, 20);
                if (shooting != 0) {
                    if (shotTimer > 0 && shotTimer < 5) {
                        if (owner == 3) g.drawImage(fireImage1, x - 9 + cameraX, y + 44, 20);
                        else g.drawImage(fireImage1, x - 9 + cameraX, y + 40, 20);
                    }
                    if (shotTimer == 2) {
                        switch (owner) {
                            case 0: shotX = x - 9; effectX2 = shotX; effectX1 = shotX; effectY = y + 42; facing = 1; break;
                            case 1: npc1.effectX1 = x - 9; npc1.effectX3 = npc1.effectX1; npc1.effectX2 = npc1.effectX1; npc1.effectY = y + 42; npc1.facing = 1; break;
                            case 2: npc2.effectX1 = x - 9; npc2.effectX3 = npc2.effectX1; npc2.effectX2 = npc2.effectX1; npc2.effectY = y + 42; npc2.facing = 1; break;
                            case 3: npc1.effectX1 = x - 9; npc1.effectX3 = npc1.effectX1; npc1.effectX2 = npc1.effectX1; npc1.effectY = y + 46; npc1.facing = 1; break;
                        }
                    }
                }
                break;
            }
            case 8: {
                g.drawImage(shadowImage, x + cameraX - 5, 264, 20);
                g.drawImage(frames[10], x + cameraX, y + 10, 20);
                if (owner == 3) g.drawImage(bloodImage2, x + 22 + cameraX, y + 31, 20);
                else g.drawImage(bloodImage2, x + 18 + cameraX, y + 28, 20);
                break;
            }
            case 9: {
                g.drawImage(frames[11], x + cameraX, y + 41, 20);
                g.drawImage(blackBar, x + 15 + cameraX, y + 61, 20);
                break;
            }
            // Pose 10, jump: over counts 0-17 the sprite is drawn as crouch, frame 0 raised 15,
            // frame 1 raised 30, frame 2 raised 15, then crouch again. update switches the pose
            // when the count reaches 18, so 18 is never drawn.
            case 10: {
                g.drawImage(shadowImage, x + cameraX, 264, 20);
                if (frame < 3) g.drawImage(frames[3], x + cameraX, y + 17, 20);
                else if (frame >= 3 && frame < 7) g.drawImage(frames[0], x + cameraX, y - 15, 20);
                else if (frame >= 7 && frame < 11) g.drawImage(frames[1], x + cameraX, y - 30, 20);
                else if (frame >= 11 && frame < 15) g.drawImage(frames[2], x + cameraX, y - 15, 20);
                else if (frame >= 15 && frame < 18) g.drawImage(frames[3], x + cameraX, y + 17, 20);
                break;
            }
            // Pose 11 is the same jump arc with the left-facing frames.
            case 11: {
                g.drawImage(shadowImage, x + cameraX - 5, 264, 20);
                if (frame < 3) g.drawImage(frames[9], x + cameraX, y + 17, 20);
                else if (frame >= 3 && frame < 7) g.drawImage(frames[6], x + cameraX, y - 15, 20);
                else if (frame >= 7 && frame < 11) g.drawImage(frames[7], x + cameraX, y - 30, 20);
                else if (frame >= 11 && frame < 15) g.drawImage(frames[8], x + cameraX, y - 15, 20);
                else if (frame >= 15 && frame < 18) g.drawImage(frames[9], x + cameraX, y + 17, 20);
                break;
            }
        }
    }

    /**
     * Draws the backdrop chosen by the exact room number; a room number with no case gets no
     * backdrop.
     */
    private void drawRoom(Graphics g, int room) {
        switch (room) {
            case 0: // outdoor street rooms (0-3)
                // The four street rooms share a sky: the top 240x200 band is passed to
                // Painter.fillGradient with two colours. The far background scrolls at a sixth of
                // the camera speed (cameraX -460 puts it at x -76), while the buildings scroll
                // with the camera.
                Painter.setViewport(240, 320);
                Painter.fillGradient(g, 0, 0, 240, 200, 0x239CEF, 0xF1C39F, 0);
                g.drawImage(backgroundImage, cameraX / 6, 118, 20);
                g.drawImage(buildingImage1, cameraX, 97, 20);
                g.drawImage(buildingImage4, 166 + cameraX, 139, 20);
                g.drawImage(buildingImage3, 422 + cameraX, 163, 20);
                g.drawImage(buildingImage2, 303 + cameraX, 63, 20);
                g.drawImage(buildingImage5, 541 + cameraX, 175, 20);
                // The ground strip takes no camera offset, so the copies at 0 and 176 cover the
                // 240-pixel view at any scroll.
                g.drawImage(groundImage1, 0, 264, 20);
                g.drawImage(groundImage1, 176, 264, 20);
                break;
            case 1:
                Painter.setViewport(240, 320);
                Painter.fillGradient(g, 0, 0, 240, 200, 0x239CEF, 0xF1C39F, 0);
                g.drawImage(backgroundImage, cameraX / 6, 118, 20);
                g.drawImage(buildingImage5, 0 + cameraX, 175, 20);
                g.drawImage(buildingImage1, 160 + cameraX, 97, 20);
                g.drawImage(buildingImage4, 445 + cameraX, 139, 20);
                g.drawImage(buildingImage2, 323 + cameraX, 63, 20);
                g.drawImage(buildingImage3, 574 + cameraX, 163, 20);
                g.drawImage(groundImage1, 0, 264, 20);
                g.drawImage(groundImage1, 176, 264, 20);
                break;
            case 2:
                Painter.setViewport(240, 320);
                Painter.fillGradient(g, 0, 0, 240, 200, 0x239CEF, 0xF1C39F, 0);
                g.drawImage(backgroundImage, cameraX / 6, 118, 20);
                g.drawImage(buildingImage1, cameraX, 97, 20);
                g.drawImage(buildingImage4, 166 + cameraX, 139, 20);
                g.drawImage(buildingImage3, 422 + cameraX, 163, 20);
                g.drawImage(buildingImage2, 303 + cameraX, 63, 20);
                g.drawImage(buildingImage5, 541 + cameraX, 175, 20);
                g.drawImage(groundImage1, 0, 264, 20);
                g.drawImage(groundImage1, 176, 264, 20);
                break;
            case 3:
                Painter.setViewport(240, 320);
                Painter.fillGradient(g, 0, 0, 240, 200, 0x239CEF, 0xF1C39F, 0);
                g.drawImage(backgroundImage, cameraX / 6, 118, 20);
                g.drawImage(buildingImage2, 0 + cameraX, 63, 20);
                g.drawImage(buildingImage1, 275 + cameraX, 97, 20);
                g.drawImage(buildingImage5, 121 + cameraX, 175, 20);
                g.drawImage(buildingImage4, 562 + cameraX, 139, 20);
                g.drawImage(buildingImage3, 440 + cameraX, 163, 20);
                g.drawImage(groundImage1, 0, 264, 20);
                g.drawImage(groundImage1, 176, 264, 20);
                break;
            // Rooms that share a backdrop are grouped into one case. Each image is placed in world
            // x with cameraX added, so the whole layout scrolls.
            case 100: case 101: case 102: case 103: case 204:
            case 301: case 302: case 303: case 305: case 306:
            case 307: case 308:
                g.drawImage(wallImage3, 478 + cameraX, 0, 20);
                g.drawImage(wallImage3, 239 + cameraX, 0, 20);
                g.drawImage(wallImage3, cameraX, 0, 20);
                g.drawImage(hoseImage, 20 + cameraX, 23, 20);
                g.drawImage(hoseImage, 70 + cameraX, 23, 20);
                g.drawImage(arkImage1, 215 + cameraX, 218, 20);
                g.drawImage(arkImage2, 338 + cameraX, 210, 20);
                g.drawImage(arkImage2, 395 + cameraX, 210, 20);
                g.drawImage(arkImage2, 368 + cameraX, 153, 20);
                g.drawImage(lightBox, 508 + cameraX, 22, 20);
                g.drawImage(partitionImage1, 677 + cameraX, -7, 20);
                g.drawImage(partitionImage2, 680 + cameraX, 165, 20);
                break;
            case 104: case 106: case 203: case 304: case 404:
            case 410: case 502: case 608:
                g.drawImage(wallImage2, cameraX, -9, 20);
                g.drawImage(wallImage2, 139 + cameraX, -9, 20);
                g.drawImage(wallImage2, 278 + cameraX, -9, 20);
                g.drawImage(wallImage2, 417 + cameraX, -9, 20);
                g.drawImage(wallImage2, 556 + cameraX, -9, 20);
                g.drawImage(wallImage2, 695 + cameraX, -9, 20);
                // Three ground strips 270 apart scroll with the camera.
                for (int i = 0; i < 3; i++) g.drawImage(groundImage2, i * 270 + cameraX, 257, 20);
                g.drawImage(artwork1, 130 + cameraX, 60, 20);
                g.drawImage(artwork2, 410 + cameraX, 60, 20);
                g.drawImage(lightImage, 251 + cameraX, 0, 20);
                g.drawImage(lightImage, 491 + cameraX, 0, 20);
                g.drawImage(sofaImage, 121 + cameraX, 200, 20);
                g.drawImage(sofaImage, 398 + cameraX, 200, 20);
                g.drawImage(doorImage2, 548 + cameraX, 158, 20);
                break;
            case 107: case 108: case 206: case 207: case 208:
            case 209: case 210: case 300: case 309: case 310:
            case 402: case 403: case 603: case 604: case 605:
            case 606: case 703: case 704: case 705: case 706: case 707:
                g.drawImage(wallImage4, cameraX, 0, 20);
                g.drawImage(wallImage4, 240 + cameraX, 0, 20);
                g.drawImage(wallImage4, 480 + cameraX, 0, 20);
                g.drawImage(hoseImage, 200 + cameraX, 23, 20);
                g.drawImage(hoseImage, 225 + cameraX, 23, 20);
                g.drawImage(topImage2, cameraX, 0, 20);
                g.drawImage(topImage2, 240 + cameraX, 0, 20);
                g.drawImage(topImage2, 480 + cameraX, 0, 20);
                g.drawImage(topImage1, 3 + cameraX, 22, 20);
                g.drawImage(topImage1, 243 + cameraX, 22, 20);
                g.drawImage(topImage1, 483 + cameraX, 22, 20);
                g.drawImage(wallImage5, cameraX, 237, 20);
                g.drawImage(wallImage5, 240 + cameraX, 237, 20);
                g.drawImage(wallImage5, 480 + cameraX, 237, 20);
                g.drawImage(arkImage1, 586 + cameraX, 191, 20);
                g.drawImage(conduitImage, 500 + cameraX, 192, 20);
                g.drawImage(conduitImage, 540 + cameraX, 192, 20);
                break;
            // Room 200 draws a single wall at a fixed screen position, with no camera offset.
            case 200:
                g.drawImage(wallImage4, 0, 0, 20);
                break;
            case 205:
                g.drawImage(wallImage1, cameraX, -12, 20);
                g.drawImage(wallImage1, 239 + cameraX, -12, 20);
                g.drawImage(wallImage1, 478 + cameraX, -12, 20);
                for (int i = 0; i < 3; i++) g.drawImage(groundImage2, i * 270 + cameraX, 257, 20);
                g.drawImage(partitionImage1, 677 + cameraX, -7, 20);
                // The lower partition is drawn only after gate 1's key is taken (keyRoom1 == 0).
                // Column 20 of this room's stage row is changed at the same moment in update().
                if (keyRoom1 == 0) g.drawImage(partitionImage2, 680 + cameraX, 165, 20);
                g.drawImage(lightImage, 251 + cameraX, 0, 20);
                g.drawImage(lightImage, 491 + cameraX, 0, 20);
                g.drawImage(doorImage1, 249 + cameraX, 163, 20);
                break;
            case 400: case 401: case 405: case 406: case 407:
            case 408: case 409: case 702:
                g.drawImage(wallImage1, cameraX, -12, 20);
                g.drawImage(wallImage1, 239 + cameraX, -12, 20);
                g.drawImage(wallImage1, 478 + cameraX, -12, 20);
                for (int i = 0; i < 3; i++) g.drawImage(groundImage2, i * 270 + cameraX, 257, 20);
                g.drawImage(partitionImage1, 677 + cameraX, -7, 20);
                g.drawImage(partitionImage2, 680 + cameraX, 165, 20);
                g.drawImage(lightImage, 251 + cameraX, 0, 20);
                g.drawImage(lightImage, 491 + cameraX, 0, 20);
                g.drawImage(doorImage1, 249 + cameraX, 163, 20);
                break;
            // Gate rooms 602 and 607 draw the lower partition only after keys two and three, as
            // 205 does for key one.
            case 602:
                g.drawImage(wallImage1, cameraX, -12, 20);
                g.drawImage(wallImage1, 239 + cameraX, -12, 20);
                g.drawImage(wallImage1, 478 + cameraX, -12, 20);
                for (int i = 0; i < 3; i++) g.drawImage(groundImage2, i * 270 + cameraX, 257, 20);
                g.drawImage(partitionImage1, 677 + cameraX, -7, 20);
                if (keyRoom2 == 0) g.drawImage(partitionImage2, 680 + cameraX, 165, 20);
                g.drawImage(lightImage, 251 + cameraX, 0, 20);
                g.drawImage(lightImage, 491 + cameraX, 0, 20);
                break;
            case 607:
                g.drawImage(wallImage4, cameraX, 0, 20);
                g.drawImage(wallImage4, 240 + cameraX, 0, 20);
                g.drawImage(wallImage4, 480 + cameraX, 0, 20);
                g.drawImage(hoseImage, 200 + cameraX, 23, 20);
                g.drawImage(hoseImage, 225 + cameraX, 23, 20);
                g.drawImage(topImage2, cameraX, 0, 20);
                g.drawImage(topImage2, 240 + cameraX, 0, 20);
                g.drawImage(topImage2, 480 + cameraX, 0, 20);
                g.drawImage(topImage1, 3 + cameraX, 22, 20);
                g.drawImage(topImage1, 243 + cameraX, 22, 20);
                g.drawImage(topImage1, 483 + cameraX, 22, 20);
                g.drawImage(wallImage5, cameraX, 237, 20);
                g.drawImage(wallImage5, 240 + cameraX, 237, 20);
                g.drawImage(wallImage5, 480 + cameraX, 237, 20);
                g.drawImage(arkImage1, 586 + cameraX, 191, 20);
                g.drawImage(conduitImage, 500 + cameraX, 192, 20);
                g.drawImage(conduitImage, 540 + cameraX, 192, 20);
                g.drawImage(partitionImage1, 677 + cameraX, -7, 20);
                if (keyRoom3 == 0) g.drawImage(partitionImage2, 680 + cameraX, 165, 20);
                break;
        }
    }

    /**
     * Draws the props of the current room. Each case draws its fixed images and leaves its last
     * image in img, x and y for the shared draw after the switch.
     */
    private void drawFurniture(Graphics g, int room) {
        Image img;
        int x, y;
        switch (room) {
            case 2: img = carImage3; x = 350 + cameraX; y = 200; break;
            // The table rooms (104, 106, 203, 304, 404, 410, 502, 608) all draw two tables with an
            // item on each; only the item images differ.
            case 104: g.drawImage(tableImage, 138 + cameraX, 221, 20);
                      g.drawImage(tableImage, 399 + cameraX, 221, 20);
                      g.drawImage(moneyImage, 145 + cameraX, 210, 20);
                      img = moneyImage; x = 413 + cameraX; y = 210; break;
            case 106: g.drawImage(tableImage, 138 + cameraX, 221, 20);
                      g.drawImage(tableImage, 399 + cameraX, 221, 20);
                      g.drawImage(bottleImage, 145 + cameraX, 206, 20);
                      img = moneyImage; x = 413 + cameraX; y = 210; break;
            case 107: g.drawImage(tablesImage, 365 + cameraX, 193, 20);
                      g.drawImage(moneyImage, 399 + cameraX, 181, 20);
                      g.drawImage(canImage, 55 + cameraX, 199, 20);
                      g.drawImage(canImage, 88 + cameraX, 199, 20);
                      g.drawImage(canImage, 70 + cameraX, 159, 20);
                      img = arkImage2; x = 122 + cameraX; y = 184; break;
            case 108: g.drawImage(tablesImage, 365 + cameraX, 193, 20);
                      g.drawImage(moneyImage, 399 + cameraX, 181, 20);
                      g.drawImage(canImage, 55 + cameraX, 199, 20);
                      g.drawImage(canImage, 122 + cameraX, 199, 20);
                      img = doorImage1; x = 300 + cameraX; y = 143; break;
            case 203: g.drawImage(tableImage, 138 + cameraX, 221, 20);
                      g.drawImage(tableImage, 399 + cameraX, 221, 20);
                      g.drawImage(poisonImage, 145 + cameraX, 210, 20);
                      img = moneyImage; x = 413 + cameraX; y = 210; break;
            case 206: case 607: case 706:
                      g.drawImage(carImage1, 365 + cameraX, 180, 20);
                      g.drawImage(canImage, 55 + cameraX, 199, 20);
                      g.drawImage(canImage, 88 + cameraX, 199, 20);
                      g.drawImage(canImage, 122 + cameraX, 199, 20);
                      g.drawImage(canImage, 70 + cameraX, 159, 20);
                      g.drawImage(canImage, 110 + cameraX, 159, 20);
                      img = doorImage1; x = 300 + cameraX; y = 143; break;
            case 207: g.drawImage(carImage3, 352 + cameraX, 149, 20);
                      g.drawImage(carImage5, 365 + cameraX, 213, 20);
                      g.drawImage(canImage, 55 + cameraX, 199, 20);
                      g.drawImage(canImage, 88 + cameraX, 199, 20);
                      g.drawImage(canImage, 122 + cameraX, 199, 20);
                      g.drawImage(canImage, 70 + cameraX, 159, 20);
                      img = canImage; x = 110 + cameraX; y = 159; break;
            case 208: case 704:
                      g.drawImage(carImage4, 365 + cameraX, 23, 20);
                      g.drawImage(carImage1, 355 + cameraX, 143, 20);
                      g.drawImage(carImage5, 371 + cameraX, 213, 20);
                      g.drawImage(canImage, 55 + cameraX, 199, 20);
                      g.drawImage(canImage, 88 + cameraX, 199, 20);
                      g.drawImage(canImage, 70 + cameraX, 159, 20);
                      g.drawImage(arkImage2, 122 + cameraX, 184, 20);
                      img = doorImage1; x = 300 + cameraX; y = 143; break;
            case 209: case 707:
                      g.drawImage(tablesImage, 365 + cameraX, 193, 20);
                      g.drawImage(bottleImage, 400 + cameraX, 177, 20);
                      g.drawImage(bottleImage, 407 + cameraX, 177, 20);
                      g.drawImage(bottleImage, 440 + cameraX, 177, 20);
                      g.drawImage(canImage, 55 + cameraX, 199, 20);
                      g.drawImage(canImage, 88 + cameraX, 199, 20);
                      g.drawImage(canImage, 122 + cameraX, 199, 20);
                      g.drawImage(canImage, 70 + cameraX, 159, 20);
                      img = canImage; x = 110 + cameraX; y = 159; break;
            case 210: case 605:
                      g.drawImage(carImage3, 365 + cameraX, 180, 20);
                      g.drawImage(canImage, 55 + cameraX, 199, 20);
                      g.drawImage(canImage, 88 + cameraX, 199, 20);
                      g.drawImage(canImage, 122 + cameraX, 199, 20);
                      g.drawImage(canImage, 70 + cameraX, 159, 20);
                      g.drawImage(canImage, 110 + cameraX, 159, 20);
                      img = doorImage1; x = 300 + cameraX; y = 143; break;
            case 300: g.drawImage(canImage, 55 + cameraX, 199, 20);
                      g.drawImage(canImage, 88 + cameraX, 199, 20);
                      g.drawImage(canImage, 122 + cameraX, 199, 20);
                      g.drawImage(canImage, 70 + cameraX, 159, 20);
                      g.drawImage(canImage, 110 + cameraX, 159, 20);
                      g.drawImage(tablesImage, 365 + cameraX, 193, 20);
                      g.drawImage(bottleImage, 400 + cameraX, 177, 20);
                      g.drawImage(bottleImage, 407 + cameraX, 177, 20);
                      img = bottleImage; x = 440 + cameraX; y = 177; break;
            case 304: g.drawImage(tableImage, 138 + cameraX, 221, 20);
                      g.drawImage(tableImage, 399 + cameraX, 221, 20);
                      g.drawImage(moneyImage, 145 + cameraX, 210, 20);
                      img = poisonImage; x = 413 + cameraX; y = 210; break;
            case 309: case 604:
                      g.drawImage(carImage2, 365 + cameraX, 180, 20);
                      g.drawImage(canImage, 55 + cameraX, 199, 20);
                      g.drawImage(canImage, 88 + cameraX, 199, 20);
                      g.drawImage(canImage, 122 + cameraX, 199, 20);
                      g.drawImage(canImage, 70 + cameraX, 159, 20);
                      g.drawImage(canImage, 110 + cameraX, 159, 20);
                      img = doorImage1; x = 300 + cameraX; y = 143; break;
            case 310: g.drawImage(tablesImage, 365 + cameraX, 193, 20);
                      img = moneyImage; x = 399 + cameraX; y = 181; break;
            case 402: g.drawImage(carImage4, 365 + cameraX, 23, 20);
                      g.drawImage(carImage3, 352 + cameraX, 149, 20);
                      g.drawImage(carImage5, 365 + cameraX, 213, 20);
                      img = carImage2; x = 55 + cameraX; y = 180; break;
            case 403: case 606:
                      g.drawImage(carImage4, 365 + cameraX, 23, 20);
                      g.drawImage(carImage2, 352 + cameraX, 149, 20);
                      g.drawImage(carImage5, 371 + cameraX, 213, 20);
                      g.drawImage(carImage1, 55 + cameraX, 180, 20);
                      img = doorImage1; x = 300 + cameraX; y = 143; break;
            case 404: g.drawImage(tableImage, 138 + cameraX, 221, 20);
                      g.drawImage(tableImage, 399 + cameraX, 221, 20);
                      g.drawImage(moneyImage, 145 + cameraX, 210, 20);
                      img = bottleImage; x = 413 + cameraX; y = 206; break;
            case 410: g.drawImage(tableImage, 138 + cameraX, 221, 20);
                      g.drawImage(tableImage, 399 + cameraX, 221, 20);
                      g.drawImage(bottleImage, 145 + cameraX, 206, 20);
                      img = moneyImage; x = 413 + cameraX; y = 210; break;
            case 502: g.drawImage(tableImage, 138 + cameraX, 221, 20);
                      g.drawImage(tableImage, 399 + cameraX, 221, 20);
                      g.drawImage(poisonImage, 145 + cameraX, 210, 20);
                      img = moneyImage; x = 413 + cameraX; y = 210; break;
            case 603: g.drawImage(carImage1, 355 + cameraX, 143, 20);
                      g.drawImage(carImage5, 371 + cameraX, 213, 20);
                      g.drawImage(canImage, 55 + cameraX, 199, 20);
                      g.drawImage(canImage, 88 + cameraX, 199, 20);
                      g.drawImage(canImage, 122 + cameraX, 199, 20);
                      g.drawImage(canImage, 70 + cameraX, 159, 20);
                      g.drawImage(canImage, 110 + cameraX, 159, 20);
                      img = doorImage1; x = 300 + cameraX; y = 143; break;
            case 608: g.drawImage(tableImage, 138 + cameraX, 221, 20);
                      g.drawImage(tableImage, 399 + cameraX, 221, 20);
                      g.drawImage(poisonImage, 145 + cameraX, 210, 20);
                      img = moneyImage; x = 413 + cameraX; y = 210; break;
            case 705: g.drawImage(carImage2, 352 + cameraX, 149, 20);
                      g.drawImage(carImage5, 371 + cameraX, 213, 20);
                      g.drawImage(canImage, 55 + cameraX, 199, 20);
                      g.drawImage(canImage, 88 + cameraX, 199, 20);
                      g.drawImage(canImage, 122 + cameraX, 199, 20);
                      g.drawImage(canImage, 70 + cameraX, 159, 20);
                      img = canImage; x = 110 + cameraX; y = 159; break;
            // Rooms without props return here, so the shared draw below only runs with img
            // assigned.
            default: return;
        }
        g.drawImage(img, x, y, 20);
    }

    /**
     * Draws the elevator car and shaft where the room has one. paint calls it after the player, so
     * the car image at playerY - 21 covers the rider. A 5-pixel strip is repeated from the top of
     * the shaft down to the car. With playerY 205, a floor-level shaft starting at 199 gets (205 -
     * 204) / 5 = 0 strips, and a full-height shaft starting at 0 gets (205 - 10) / 5 = 39.
     */
    private void drawElevatorDoors(Graphics g, int room) {
        switch (room) {
            case 2:
                g.drawImage(elevatorPanel2, 493 + cameraX, playerY - 21, 20);
                for (int i = 0; i < (playerY - 204) / 5; i++) g.drawImage(elevatorPanel4, 517 + cameraX, 199 + i * 5, 20);
                g.drawImage(elevatorPanel1, 487 + cameraX, 176, 20);
                // animFrame advances here, once per paint, so the blink rate follows the repaint
                // rate.
                animFrame++;
                if (animFrame < 4) {
                    g.drawImage(elevatorLight3, 513 + cameraX, 190, 20);
                    g.drawImage(elevatorLight5, 499 + cameraX, 156, 20);
                } else {
                    g.drawImage(elevatorLight4, 513 + cameraX, 190, 20);
                    g.drawImage(elevatorLight6, 499 + cameraX, 156, 20);
                }
                if (animFrame >= 8) animFrame = 0;
                break;
            case 100: case 103: case 107: case 305: case 402:
                g.drawImage(elevatorPanel2, 318 + cameraX, playerY - 21, 20);
                for (int i = 0; i < (playerY - 204) / 5; i++) g.drawImage(elevatorPanel4, 342 + cameraX, 199 + i * 5, 20);
                g.drawImage(elevatorPanel1, 312 + cameraX, 176, 20);
                animFrame++;
                if (animFrame < 4) g.drawImage(elevatorLight3, 338 + cameraX, 190, 20);
                else g.drawImage(elevatorLight4, 338 + cameraX, 190, 20);
                if (animFrame >= 8) animFrame = 0;
                break;
            // Room 102 draws a full-height shaft but no lights and leaves animFrame unchanged.
            case 102:
                g.drawImage(elevatorPanel2, 493 + cameraX, playerY - 21, 20);
                for (int i = 0; i < (playerY - 10) / 5; i++) g.drawImage(elevatorPanel4, 517 + cameraX, i * 5, 20);
                g.drawImage(elevatorPanel1, 487 + cameraX, 176, 20);
                g.drawImage(elevatorPanel1, 487 + cameraX, 78, 20);
                g.drawImage(elevatorPanel1, 487 + cameraX, -20, 20);
                break;
            case 200: case 203: case 502:
                g.drawImage(elevatorPanel2, 318 + cameraX, playerY - 21, 20);
                for (int i = 0; i < (playerY - 10) / 5; i++) g.drawImage(elevatorPanel4, 342 + cameraX, i * 5, 20);
                g.drawImage(elevatorPanel1, 312 + cameraX, 176, 20);
                g.drawImage(elevatorPanel1, 312 + cameraX, 78, 20);
                g.drawImage(elevatorPanel1, 312 + cameraX, -20, 20);
                animFrame++;
                // Rides 1 and 3 (toward the next hundred) blink the light at y 185, and rides 2
                // and 4 the one at y 180; at rest both blink together.
                if (rideState == 1 || rideState == 3) {
                    if (animFrame < 4) g.drawImage(elevatorLight3, 338 + cameraX, 185, 20);
                    else g.drawImage(elevatorLight4, 338 + cameraX, 185, 20);
                } else if (rideState == 2 || rideState == 4) {
                    if (animFrame < 4) g.drawImage(elevatorLight1, 338 + cameraX, 180, 20);
                    else g.drawImage(elevatorLight2, 338 + cameraX, 180, 20);
                } else {
                    if (animFrame < 4) {
                        g.drawImage(elevatorLight1, 338 + cameraX, 180, 20);
                        g.drawImage(elevatorLight3, 338 + cameraX, 185, 20);
                    } else {
                        g.drawImage(elevatorLight2, 338 + cameraX, 180, 20);
                        g.drawImage(elevatorLight4, 338 + cameraX, 185, 20);
                    }
                }
                if (animFrame >= 8) animFrame = 0;
                break;
            case 204: case 210: case 603: case 605:
                g.drawImage(elevatorPanel2, 493 + cameraX, playerY - 21, 20);
                for (int i = 0; i < (playerY - 204) / 5; i++) g.drawImage(elevatorPanel4, 517 + cameraX, 199 + i * 5, 20);
                g.drawImage(elevatorPanel1, 487 + cameraX, 176, 20);
                animFrame++;
                if (animFrame < 4) g.drawImage(elevatorLight3, 513 + cameraX, 190, 20);
                else g.drawImage(elevatorLight4, 513 + cameraX, 190, 20);
                if (animFrame >= 8) animFrame = 0;
                break;
            case 207: case 300: case 303: case 405: case 602:
                g.drawImage(elevatorPanel2, 318 + cameraX, playerY - 21, 20);
                for (int i = 0; i < (playerY - 10) / 5; i++) g.drawImage(elevatorPanel4, 342 + cameraX, i * 5, 20);
                g.drawImage(elevatorPanel1, 312 + cameraX, 176, 20);
                g.drawImage(elevatorPanel1, 312 + cameraX, 78, 20);
                g.drawImage(elevatorPanel1, 312 + cameraX, -20, 20);
                animFrame++;
                if (animFrame < 4) g.drawImage(elevatorLight1, 338 + cameraX, 180, 20);
                else g.drawImage(elevatorLight2, 338 + cameraX, 180, 20);
                if (animFrame >= 8) animFrame = 0;
                break;
            case 304:
                g.drawImage(elevatorPanel2, 493 + cameraX, playerY - 21, 20);
                for (int i = 0; i < (playerY - 10) / 5; i++) g.drawImage(elevatorPanel4, 517 + cameraX, i * 5, 20);
                g.drawImage(elevatorPanel1, 487 + cameraX, 176, 20);
                g.drawImage(elevatorPanel1, 487 + cameraX, 78, 20);
                g.drawImage(elevatorPanel1, 487 + cameraX, -20, 20);
                animFrame++;
                // Room 304 tests only rides 1 and 2, so while rideState is 3 or 4 both of its
                // lights blink.
                if (rideState == 1) {
                    if (animFrame < 4) g.drawImage(elevatorLight3, 513 + cameraX, 185, 20);
                    else g.drawImage(elevatorLight4, 513 + cameraX, 185, 20);
                } else if (rideState == 2) {
                    if (animFrame < 4) g.drawImage(elevatorLight1, 513 + cameraX, 180, 20);
                    else g.drawImage(elevatorLight2, 513 + cameraX, 180, 20);
                } else {
                    if (animFrame < 4) {
                        g.drawImage(elevatorLight1, 513 + cameraX, 180, 20);
                        g.drawImage(elevatorLight3, 513 + cameraX, 185, 20);
                    } else {
                        g.drawImage(elevatorLight2, 513 + cameraX, 180, 20);
                        g.drawImage(elevatorLight4, 513 + cameraX, 185, 20);
                    }
                }
                if (animFrame >= 8) animFrame = 0;
                break;
            case 310: case 404: case 410: case 703: case 705:
                g.drawImage(elevatorPanel2, 493 + cameraX, playerY - 21, 20);
                for (int i = 0; i < (playerY - 10) / 5; i++) g.drawImage(elevatorPanel4, 517 + cameraX, i * 5, 20);
                g.drawImage(elevatorPanel1, 487 + cameraX, 176, 20);
                g.drawImage(elevatorPanel1, 487 + cameraX, 78, 20);
                g.drawImage(elevatorPanel1, 487 + cameraX, -20, 20);
                animFrame++;
                if (animFrame < 4) g.drawImage(elevatorLight1, 513 + cameraX, 180, 20);
                else g.drawImage(elevatorLight2, 513 + cameraX, 180, 20);
                if (animFrame >= 8) animFrame = 0;
                break;
        }
    }

    /**
     * Draws elevatorPanel3 behind the characters at each level the room's shaft reaches. A
     * floor-level shaft gets one copy at y 199; a full-height shaft gets copies at 199, 101 and 3,
     * at x 322 or 497. As in drawFurniture, the last copy is drawn after the switch, and rooms
     * without a shaft return at default.
     */
    private void drawElevatorPanels(Graphics g, int room) {
        Image img;
        int x, y;
        switch (room) {
            case 210: case 605: case 603: case 204:
                img = elevatorPanel3; x = 497 + cameraX; y = 199; break;
            case 102: case 304: case 404: case 310: case 410:
            case 703: case 705:
                g.drawImage(elevatorPanel3, 497 + cameraX, 199, 20);
                g.drawImage(elevatorPanel3, 497 + cameraX, 101, 20);
                img = elevatorPanel3; x = 497 + cameraX; y = 3; break;
            case 207: case 405: case 300: case 200:
            case 303: case 502: case 203: case 602:
                g.drawImage(elevatorPanel3, 322 + cameraX, 199, 20);
                g.drawImage(elevatorPanel3, 322 + cameraX, 101, 20);
                img = elevatorPanel3; x = 322 + cameraX; y = 3; break;
            case 100: case 107: case 103: case 305: case 402:
                img = elevatorPanel3; x = 322 + cameraX; y = 199; break;
            case 2:
                img = elevatorPanel3; x = 497 + cameraX; y = 199; break;
            default:
                return;
        }
        g.drawImage(img, x, y, 20);
    }

    /**
     * Shows the floor map. The current room's cell is filled at x = 16 + 19 * (roomId % 100), y =
     * 66 + 19 * (roomId / 100), so room 205 lands at (111, 104). Areas behind an uncollected key
     * are greyed and marked with a lock after the marker, so they cover it.
     */
    private void drawMap(Graphics g, int room) {
        g.drawImage(mapImage, 15, 65, 20);
        g.setColor(0x239CEF);
        switch (room) {
            // Cells are 18 pixels wide on a 19-pixel pitch; the street rooms fill the top row.
            case 0: g.fillRect(16, 66, 18, 18); break;
            case 1: g.fillRect(35, 66, 18, 18); break;
            case 2: g.fillRect(54, 66, 18, 18); break;
            case 3: g.fillRect(73, 66, 18, 18); break;
            case 100: g.fillRect(16, 85, 18, 18); break;
            case 101: g.fillRect(35, 85, 18, 18); break;
            case 102: g.fillRect(54, 85, 18, 18); break;
            case 103: g.fillRect(73, 85, 18, 18); break;
            case 104: g.fillRect(92, 85, 18, 18); break;
            case 106: g.fillRect(130, 85, 18, 18); break;
            case 107: g.fillRect(149, 85, 18, 18); break;
            case 108: g.fillRect(168, 85, 18, 18); break;
            case 200: g.fillRect(16, 104, 18, 18); break;
            case 201: g.fillRect(35, 104, 18, 18); break;
            case 202: g.fillRect(54, 104, 18, 18); break;
            case 203: g.fillRect(73, 104, 18, 18); break;
            case 204: g.fillRect(92, 104, 18, 18); break;
            case 205: g.fillRect(111, 104, 18, 18); break;
            case 206: g.fillRect(130, 104, 18, 18); break;
            case 207: g.fillRect(149, 104, 18, 18); break;
            case 208: g.fillRect(168, 104, 18, 18); break;
            case 209: g.fillRect(187, 104, 18, 18); break;
            case 210: g.fillRect(206, 104, 18, 18); break;
            case 300: g.fillRect(16, 123, 18, 18); break;
            case 301: g.fillRect(35, 123, 18, 18); break;
            case 302: g.fillRect(54, 123, 18, 18); break;
            case 303: g.fillRect(73, 123, 18, 18); break;
            case 304: g.fillRect(92, 123, 18, 18); break;
            case 305: g.fillRect(111, 123, 18, 18); break;
            case 306: g.fillRect(130, 123, 18, 18); break;
            case 307: g.fillRect(149, 123, 18, 18); break;
            case 308: g.fillRect(168, 123, 18, 18); break;
            case 309: g.fillRect(187, 123, 18, 18); break;
            case 310: g.fillRect(206, 123, 18, 18); break;
            case 400: g.fillRect(16, 142, 18, 18); break;
            case 401: g.fillRect(35, 142, 18, 18); break;
            case 402: g.fillRect(54, 142, 18, 18); break;
            case 403: g.fillRect(73, 142, 18, 18); break;
            case 404: g.fillRect(92, 142, 18, 18); break;
            case 405: g.fillRect(111, 142, 18, 18); break;
            case 406: g.fillRect(130, 142, 18, 18); break;
            case 407: g.fillRect(149, 142, 18, 18); break;
            case 408: g.fillRect(168, 142, 18, 18); break;
            case 409: g.fillRect(187, 142, 18, 18); break;
            case 410: g.fillRect(206, 142, 18, 18); break;
            case 502: g.fillRect(54, 161, 18, 18); break;
            case 602: g.fillRect(54, 180, 18, 18); break;
            case 603: g.fillRect(73, 180, 18, 18); break;
            case 604: g.fillRect(92, 180, 18, 18); break;
            case 605: g.fillRect(111, 180, 18, 18); break;
            case 606: g.fillRect(130, 180, 18, 18); break;
            case 607: g.fillRect(149, 180, 18, 18); break;
            case 608: g.fillRect(168, 180, 18, 18); break;
            case 702: g.fillRect(54, 199, 18, 18); break;
            case 703: g.fillRect(73, 199, 18, 18); break;
            case 704: g.fillRect(92, 199, 18, 18); break;
            case 705: g.fillRect(111, 199, 18, 18); break;
            case 706: g.fillRect(130, 199, 18, 18); break;
            case 707: g.fillRect(149, 199, 18, 18); break;
        }
        // Until key one is taken, rooms 106-108, 206-210, 305-310 and 405-410 are greyed.
        if (keyRoom1 != 0) {
            g.setColor(0x666666);
            g.fillRect(130, 85, 18, 18); g.fillRect(149, 85, 18, 18); g.fillRect(168, 85, 18, 18);
            g.fillRect(130, 104, 18, 18); g.fillRect(149, 104, 18, 18); g.fillRect(168, 104, 18, 18);
            g.fillRect(187, 104, 18, 18); g.fillRect(206, 104, 18, 18);
            g.fillRect(111, 123, 18, 18); g.fillRect(130, 123, 18, 18); g.fillRect(149, 123, 18, 18);
            g.fillRect(168, 123, 18, 18); g.fillRect(187, 123, 18, 18); g.fillRect(206, 123, 18, 18);
            g.fillRect(111, 142, 18, 18); g.fillRect(130, 142, 18, 18); g.fillRect(149, 142, 18, 18);
            g.fillRect(168, 142, 18, 18); g.fillRect(187, 142, 18, 18); g.fillRect(206, 142, 18, 18);
            g.drawImage(lockImage, 124, 105, 20);
        }
        // Until key two is taken, rooms 603-607 and 702-707 are greyed.
        if (keyRoom2 != 0) {
            g.setColor(0x666666);
            g.fillRect(73, 180, 18, 18); g.fillRect(92, 180, 18, 18); g.fillRect(111, 180, 18, 18);
            g.fillRect(130, 180, 18, 18); g.fillRect(149, 180, 18, 18);
            g.fillRect(54, 199, 18, 18); g.fillRect(73, 199, 18, 18); g.fillRect(92, 199, 18, 18);
            g.fillRect(111, 199, 18, 18); g.fillRect(130, 199, 18, 18); g.fillRect(149, 199, 18, 18);
            g.drawImage(lockImage, 67, 181, 20);
        }
        // Key three locks only room 608.
        if (keyRoom3 != 0) {
            g.setColor(0x666666);
            g.fillRect(168, 180, 18, 18);
            g.drawImage(lockImage, 162, 181, 20);
        }
    }

    /**
     * Reads the current room's scene code from stage column 21. For codes 51-53 it calls reset on
     * the actors it uses and places them at the x stored in columns 22 and 23; the boss in scene
     * 53 gets ten lives instead of one. For other codes the actors are left untouched, and update
     * and paint skip them because they switch on sceneType.
     */
    final void configureScene() {
        sceneType = stage.lookup(roomId, 21);
        switch (sceneType) {
            case 51:
                npc1.reset();
                npc1.x = stage.lookup(roomId, 22);
                npc1.lives = 1;
                break;
            case 52:
                npc1.reset();
                npc1.x = stage.lookup(roomId, 22);
                npc1.lives = 1;
                npc2.reset();
                npc2.x = stage.lookup(roomId, 23);
                npc2.lives = 1;
                break;
            case 53:
                npc1.reset();
                npc1.x = stage.lookup(roomId, 22);
                npc1.lives = 10;
                break;
        }
    }

    /**
     * Draws the bottom message box for messageId. messageTimer advances once per paint, not per
     * update, so a message lasts 70 repaints and then sets message to 100, which clears it.
     */
    private void drawMessage(Graphics g, int messageId) {
        // Codes set in update and reset: 0 at the start, 1 after a capture, 2 on entering the room
        // of key one or two, 3 after taking key one or two, and 4 on reaching a gate room without
        // its key. 5 and 6 are idle taunts, 7 follows key three and 9 marks key three's room.
        switch (messageId) {
            case 0:
                // Every place that sets message also zeroes messageTimer. The box then draws while
                // the count is 1-69 and is cleared on the 70th paint.
                messageTimer++;
                if (messageTimer < 70) {
                    // The box covers the bottom 50 rows, drawn over the HUD band painted just
                    // before it.
                    g.setColor(0x000000); g.fillRect(0, 270, 240, 50);
                    g.setColor(0xFFFFFF); g.drawRect(0, 270, 240, 50);
                    g.drawImage(playerImage, 10, 285, 20);
                    ResourceLoader.drawText(g, "Joe Lombardo has safely entered", 40, 275, 0, ResourceLoader.smallFont);
                    ResourceLoader.drawText(g, "the outer perimeter of the", 40, 290, 0, ResourceLoader.smallFont);
                    ResourceLoader.drawText(g, "Chicago Mafia territory", 40, 305, 0, ResourceLoader.smallFont);
                } else { message = 100; messageTimer = 0; }
                break;
            case 1:
                messageTimer++;
                if (messageTimer < 70) {
                    g.setColor(0x000000); g.fillRect(0, 270, 240, 50);
                    g.setColor(0xFFFFFF); g.drawRect(0, 270, 240, 50);
                    g.drawImage(playerImage, 10, 285, 20);
                    ResourceLoader.drawText(g, "Joe Lombardo runs out of energy", 40, 275, 0, ResourceLoader.smallFont);
                    ResourceLoader.drawText(g, "and is captured and put", 40, 290, 0, ResourceLoader.smallFont);
                    ResourceLoader.drawText(g, "into a holding cell", 40, 305, 0, ResourceLoader.smallFont);
                } else { message = 100; messageTimer = 0; }
                break;
            case 2:
                messageTimer++;
                if (messageTimer < 70) {
                    g.setColor(0x000000); g.fillRect(0, 270, 240, 50);
                    g.setColor(0xFFFFFF); g.drawRect(0, 270, 240, 50);
                    g.drawImage(playerImage, 10, 285, 20);
                    ResourceLoader.drawText(g, "Pick up the key code to", 40, 275, 0, ResourceLoader.smallFont);
                    ResourceLoader.drawText(g, "unlock the door to the", 40, 290, 0, ResourceLoader.smallFont);
                    ResourceLoader.drawText(g, "next sector", 40, 305, 0, ResourceLoader.smallFont);
                } else { message = 100; messageTimer = 0; }
                break;
            case 3:
                messageTimer++;
                if (messageTimer < 70) {
                    g.setColor(0x000000); g.fillRect(0, 270, 240, 50);
                    g.setColor(0xFFFFFF); g.drawRect(0, 270, 240, 50);
                    g.drawImage(playerImage, 10, 285, 20);
                    ResourceLoader.drawText(g, "The key code has opened", 40, 275, 0, ResourceLoader.smallFont);
                    ResourceLoader.drawText(g, "the door. Now you can go", 40, 290, 0, ResourceLoader.smallFont);
                    ResourceLoader.drawText(g, "to the next sector.", 40, 305, 0, ResourceLoader.smallFont);
                } else { message = 100; messageTimer = 0; }
                break;
            case 4:
                messageTimer++;
                if (messageTimer < 70) {
                    g.setColor(0x000000); g.fillRect(0, 270, 240, 50);
                    g.setColor(0xFFFFFF); g.drawRect(0, 270, 240, 50);
                    g.drawImage(playerImage, 10, 285, 20);
                    ResourceLoader.drawText(g, "Access to the door is barred.", 40, 275, 0, ResourceLoader.smallFont);
                    ResourceLoader.drawText(g, "U dont have the key code", 40, 290, 0, ResourceLoader.smallFont);
                    ResourceLoader.drawText(g, "with you yet.", 40, 305, 0, ResourceLoader.smallFont);
                } else { message = 100; messageTimer = 0; }
                break;
            // The two taunts use the boss portrait and two text lines at 280 and 295 instead of
            // three.
            case 5:
                messageTimer++;
                if (messageTimer < 70) {
                    g.setColor(0x000000); g.fillRect(0, 270, 240, 50);
                    g.setColor(0xFFFFFF); g.drawRect(0, 270, 240, 50);
                    g.drawImage(bossImage, 10, 285, 20);
                    ResourceLoader.drawText(g, "Saccente! Turn around", 40, 280, 0, ResourceLoader.smallFont);
                    ResourceLoader.drawText(g, "before I whack you!", 40, 295, 0, ResourceLoader.smallFont);
                } else { message = 100; messageTimer = 0; }
                break;
            case 6:
                messageTimer++;
                if (messageTimer < 70) {
                    g.setColor(0x000000); g.fillRect(0, 270, 240, 50);
                    g.setColor(0xFFFFFF); g.drawRect(0, 270, 240, 50);
                    g.drawImage(bossImage, 10, 285, 20);
                    ResourceLoader.drawText(g, "You cannot succeed,,", 40, 280, 0, ResourceLoader.smallFont);
                    ResourceLoader.drawText(g, "we will crush you", 40, 295, 0, ResourceLoader.smallFont);
                } else { message = 100; messageTimer = 0; }
                break;
            case 7:
                messageTimer++;
                if (messageTimer < 70) {
                    g.setColor(0x000000); g.fillRect(0, 270, 240, 50);
                    g.setColor(0xFFFFFF); g.drawRect(0, 270, 240, 50);
                    g.drawImage(playerImage, 10, 285, 20);
                    ResourceLoader.drawText(g, "The key code has opened,", 40, 275, 0, ResourceLoader.smallFont);
                    ResourceLoader.drawText(g, "the door, get ready to", 40, 290, 0, ResourceLoader.smallFont);
                    ResourceLoader.drawText(g, "face your nemisis.", 40, 305, 0, ResourceLoader.smallFont);
                } else { message = 100; messageTimer = 0; }
                break;
            case 8:
                messageTimer++;
                if (messageTimer < 70) {
                    g.setColor(0x000000); g.fillRect(0, 270, 240, 50);
                    g.setColor(0xFFFFFF); g.drawRect(0, 270, 240, 50);
                    g.drawImage(playerImage, 10, 285, 20);
                    ResourceLoader.drawText(g, "Hurry Sam, you are running", 40, 280, 0, ResourceLoader.smallFont);
                    ResourceLoader.drawText(g, "out of time!", 40, 295, 0, ResourceLoader.smallFont);
                } else { message = 100; messageTimer = 0; }
                break;
            case 9:
                messageTimer++;
                if (messageTimer < 70) {
                    g.setColor(0x000000); g.fillRect(0, 270, 240, 50);
                    g.setColor(0xFFFFFF); g.drawRect(0, 270, 240, 50);
                    g.drawImage(playerImage, 10, 285, 20);
                    ResourceLoader.drawText(g, "Pick up the key code to", 40, 275, 0, ResourceLoader.smallFont);
                    ResourceLoader.drawText(g, "unlock the final door and", 40, 290, 0, ResourceLoader.smallFont);
                    ResourceLoader.drawText(g, "face Philip 'The Bull' Milano", 40, 305, 0, ResourceLoader.smallFont);
                } else { message = 100; messageTimer = 0; }
                break;
        }
    }

    /**
     * Advances the game by one tick. The branches are exclusive, in priority order: pause, the
     * capture or clock-end sequence, finished, map, room fade, then normal play. Whichever branch
     * runs, the music is started when sound is on and a repaint is requested, so paint sees the
     * state this call left.
     */
    public final void update() {
        // Pause changes nothing; the map branch below does the same, so both freeze the clock.
        if (paused) { }
        else if (timeUp) {
            endDelay++;
            // The outcome is decided once, when endDelay reaches 20 ticks after timeUp was set;
            // until then the frame keeps showing the last pose.
            if (endDelay == 20) {
                // A clock at exactly 0:00:00 ends the session through main-screen state 29, the
                // same state used when finished.
                if (minutes == 0 && seconds == 0 && subSeconds == 0) {
                    // Renames the main screen's first item back to Start Game, sets its state and
                    // the task mode, and shows it.
                    midlet.mainScreen.mainMenuItems[0] = "Start Game";
                    midlet.mainScreen.state = 29;
                    midlet.task.mode = 0;
                    midlet.display.setCurrent(midlet.mainScreen);
                } else {
                    // being captured costs ten seconds of the remaining time
                    if (seconds < 10 && minutes != 0) {
                        // Borrows a minute when fewer than 10 seconds remain: 1:05:xx becomes
                        // 0:55:xx.
                        minutes--; seconds += 50; timeUp = false; endDelay = 0;
                    } else if ((seconds >= 10 && minutes != 0) || seconds > 10 || (seconds == 10 && subSeconds != 0)) {
                        seconds -= 10; timeUp = false; endDelay = 0;
                    } else {
                        midlet.mainScreen.mainMenuItems[0] = "Start Game";
                        midlet.mainScreen.state = 32;
                        midlet.task.mode = 0;
                        midlet.display.setCurrent(midlet.mainScreen);
                    }
                    // The respawn runs after the time check in every non-zero case. Each
                    // checkpoint restores 20 energy, stops shooting, rebuilds the room's enemies
                    // with configureScene and shows message 1.
                    switch (checkpoint) {
                        // Checkpoint 0 respawns near the right end of room 104 facing left, with
                        // the camera at -460 to match playerX 620.
                        case 0: roomId = 104; playerX = 620; cameraX = -460; playerY = 205; configureScene(); health = 20; shooting = 0; playerState = 5;
                                message = 1; messageTimer = 0; idleTimer = 0; break;
                        // Checkpoints 1 and 2 start at the left edge of rooms 106 and 702, facing
                        // right.
                        case 1: roomId = 106; playerX = 20; cameraX = 0; playerY = 205; configureScene(); health = 20; shooting = 0; playerState = 0;
                                message = 1; messageTimer = 0; idleTimer = 0; break;
                        case 2: roomId = 702; playerX = 20; cameraX = 0; playerY = 205; configureScene(); health = 20; shooting = 0; playerState = 0;
                                message = 1; messageTimer = 0; idleTimer = 0; break;
                    }
                }
            }
        }
        else if (finished) {
            // Score gives 1000 per minute, 20 per second and 2 per subSeconds step, so 1:30:10
            // left scores 1000 + 600 + 20 = 1620.
            score = (minutes * 1000) + (seconds * 20) + (subSeconds * 2);
            midlet.mainScreen.mainMenuItems[0] = "Start Game";
            midlet.mainScreen.state = 29;
            midlet.task.mode = 0;
            midlet.display.setCurrent(midlet.mainScreen);
        }
        else if (showMap) { }
        else if (transitioning) {
            // After 6 fade ticks configureScene places the new room's enemies and play resumes.
            fadeTimer++;
            if (fadeTimer == 6) { configureScene(); fadeTimer = 0; transitioning = false; }
        }
        else {
            // idleTimer is cleared by room messages, respawns and the taunt roll. After 600 ticks
            // a random 0-2 is drawn: 1 and 2 show a taunt, and 0 shows nothing.
            idleTimer++;
            if (idleTimer > 600) {
                idleTimer = 0;
                switch (Math.abs(random.nextInt() % 3)) {
                    case 1: message = 5; messageTimer = 0; break;
                    case 2: message = 6; messageTimer = 0; break;
                }
            }
            // Every 10 ticks one subSeconds step is taken, borrowing from seconds and minutes, so
            // 1:00:00 becomes 0:59:59.
            tickCounter++;
            if (tickCounter == 10) {
                if (subSeconds == 0) {
                    if (seconds == 0) { minutes--; seconds = 59; subSeconds = 59; }
                    else { seconds--; subSeconds = 59; }
                } else { subSeconds--; }
                // Reaching 0:00:00 sets timeUp, and 20 ticks later the branch above ends the
                // session.
                if (minutes <= 0 && seconds <= 0 && subSeconds <= 0) timeUp = true;
                tickCounter = 0;
            }
            // The key is drawn at world x 54, and standing with playerX between 30 and 50 takes
            // it. Taking a key also rewrites stage columns 19 and 20 of its gate room (205, 602 or
            // 607), and drawRoom shows that room's lower partition from then on.
            if (roomId == keyRoom1 && keyRoom1 != 0) {
                if (playerX >= 30 && playerX <= 50) {
                    keyRoom1 = 0; message = 3; messageTimer = 0;
                    // Column 20 covers x 700-734; setting it to 1 makes it an exit zone, so the
                    // player can leave past x 700.
                    stage.setCell(205, 19, 0); stage.setCell(205, 20, 1);
                }
            } else if (roomId == keyRoom2 && keyRoom2 != 0) {
                if (playerX >= 30 && playerX <= 50) {
                    keyRoom2 = 0; message = 3; messageTimer = 0;
                    stage.setCell(602, 19, 0); stage.setCell(602, 20, 1);
                }
            } else if (roomId == keyRoom3 && keyRoom3 != 0 && playerX >= 30 && playerX <= 50) {
                keyRoom3 = 0; message = 7; messageTimer = 0;
                stage.setCell(607, 19, 0); stage.setCell(607, 20, 1);
            }
            // The player's burst: bullet one starts bullet two at count 4, and bullet two starts
            // bullet three at its own count 3. Each moves 10 pixels per tick in the facing
            // direction. When bullet three ends, shooting is cleared, which frees the fire key.
            if (shooting != 0) {
                // The blocks run third, second, first, so a bullet started in this tick takes its
                // first step on the next one.
                if (effectTimer2 > 0) {
                    effectTimer2++;
                    effectX2 = facing == 0 ? effectX2 + 10 : effectX2 - 10;
                    if (effectTimer2 == 10) { effectTimer2 = 0; shooting = 0; effectX2 = 0; }
                }
                if (effectTimer1 > 0) {
                    effectTimer1++;
                    if (effectTimer1 == 3) effectTimer2++;
                    effectX1 = facing == 0 ? effectX1 + 10 : effectX1 - 10;
                    if (effectTimer1 == 10) { effectTimer1 = 0; effectX1 = 0; }
                }
                if (shotTimer > 0) {
                    shotTimer++;
                    // Starting bullet two at count 4 leaves the three bullets 20 pixels apart in
                    // flight.
                    if (shotTimer == 4) effectTimer1++;
                    shotX = facing == 0 ? shotX + 10 : shotX - 10;
                    // Only the first bullet is tested for hits, once paint has stored its origin.
                    if (shotTimer > 2) checkShotHit();
                    if (shotTimer == 10) { shotTimer = 0; shotX = 0; }
                }
            }
            // Enemies act only in scenes 51-53; in scene 53, npc1 is the boss.
            switch (sceneType) {
                case 51: npc1.tick(); break;
                case 52: npc1.tick(); npc2.tick(); break;
                case 53: npc1.tick(); break;
            }
            // While riding, walking, jumping, hit recovery and room exits are all skipped.
            if (rideState != 0) {
                switch (rideState) {
                    // Ride 1: past y 300 the room number rises by 100 and the player reappears at
                    // -70 behind a fade; the ride waits while the fade runs. From -70, 55 steps of
                    // 5 reach 205 exactly, which ends the ride, refreshes zoneHit and shows the
                    // same room messages as a walk-in.
                    case 1:
                        playerY += 5;
                        if (playerY >= 300) { roomId = roomId + 100; playerY = -70; transitioning = true; fadeTimer = 0; }
                        if (playerY == 205) {
                            rideState = 0;
                            zoneHit = stage.lookup(roomId, playerX / 35);
                            if ((roomId == 205 && keyRoom1 != 0) || (roomId == 602 && keyRoom2 != 0) || (roomId == 607 && keyRoom3 != 0)) {
                                message = 4; messageTimer = 0; idleTimer = 0;
                            } else if ((roomId == keyRoom1 && keyRoom1 != 0) || (roomId == keyRoom2 && keyRoom2 != 0)) {
                                message = 2; messageTimer = 0; idleTimer = 0;
                            } else if ((roomId == keyRoom3 && keyRoom3 != 0)) {
                                message = 9; messageTimer = 0; idleTimer = 0;
                            }
                        }
                        break;
                    // Ride 2 mirrors it: past -80 the room number drops by 100 and the player
                    // restarts at 300, and 19 steps bring it back to 205.
                    case 2:
                        playerY -= 5;
                        if (playerY <= -80) { roomId = roomId - 100; playerY = 300; transitioning = true; fadeTimer = 0; }
                        if (playerY == 205) {
                            rideState = 0;
                            zoneHit = stage.lookup(roomId, playerX / 35);
                            if ((roomId == 205 && keyRoom1 != 0) || (roomId == 602 && keyRoom2 != 0) || (roomId == 607 && keyRoom3 != 0)) {
                                message = 4; messageTimer = 0; idleTimer = 0;
                            } else if ((roomId == keyRoom1 && keyRoom1 != 0) || (roomId == keyRoom2 && keyRoom2 != 0)) {
                                message = 2; messageTimer = 0; idleTimer = 0;
                            } else if ((roomId == keyRoom3 && keyRoom3 != 0)) {
                                message = 9; messageTimer = 0; idleTimer = 0;
                            }
                        }
                        break;
                    // Rides 3 and 4 move like 1 and 2. Reaching 205 after the first floor change
                    // turns them into ride 1 or 2, so one more floor is crossed before stopping.
                    case 3:
                        playerY += 5;
                        if (playerY >= 300) { roomId = roomId + 100; playerY = -70; transitioning = true; fadeTimer = 0; }
                        if (playerY == 205) { rideState = 1; }
                        break;
                    case 4:
                        playerY -= 5;
                        if (playerY <= -80) { roomId = roomId - 100; playerY = 300; transitioning = true; fadeTimer = 0; }
                        if (playerY == 205) { rideState = 2; }
                        break;
                }
            } else {
                // Walking moves 5 pixels per tick and re-reads zoneHit after every step. The
                // camera steps only while playerX stays within 100-560, keeping cameraX at 100 -
                // playerX (playerX 300 gives -200), so the player stays at screen x 100.
                if (playerState == 1 || playerState == 6) {
                    actionTimer++;
                    if (actionTimer == 12) actionTimer = 0;
                    if (playerState == 1) {
                        // Zone -2 does not stop walking right outright; the step is still taken
                        // while playerX is below 600.
                        if (zoneHit != -2) {
                            playerX += 5;
                            zoneHit = stage.lookup(roomId, playerX / 35);
                            if (playerX > 100 && playerX <= 560) cameraX -= 5;
                        } else if (playerX < 600) {
                            playerX += 5;
                            zoneHit = stage.lookup(roomId, playerX / 35);
                            if (playerX > 100 && playerX <= 560) cameraX -= 5;
                        }
                    } else {
                        // Zone -1 lets walking left continue only while playerX is above 5.
                        if (zoneHit != -1) {
                            playerX -= 5;
                            zoneHit = stage.lookup(roomId, playerX / 35);
                            if (playerX >= 100 && playerX < 560) cameraX += 5;
                        } else if (playerX > 5) {
                            playerX -= 5;
                            zoneHit = stage.lookup(roomId, playerX / 35);
                            if (playerX >= 100 && playerX < 560) cameraX += 5;
                        }
                    }
                }
                else if (playerState == 10 || playerState == 11) {
                    // During a jump, counts 3-14 move the player 5 pixels per tick in moveDir, 60
                    // pixels in all, with the same zone and camera rules as walking. Count 18 ends
                    // the jump in crouch pose 2 or 7.
                    actionTimer++;
                    if (actionTimer >= 3 && actionTimer < 15) {
                        if (moveDir == 1) {
                            if (zoneHit != -2) {
                                playerX += 5;
                                zoneHit = stage.lookup(roomId, playerX / 35);
                                if (playerX > 100 && playerX <= 560) cameraX -= 5;
                            } else if (playerX < 600) {
                                playerX += 5;
                                zoneHit = stage.lookup(roomId, playerX / 35);
                                if (playerX > 100 && playerX <= 560) cameraX -= 5;
                            }
                        } else {
                            if (zoneHit != -1) {
                                playerX -= 5;
                                zoneHit = stage.lookup(roomId, playerX / 35);
                                if (playerX >= 100 && playerX < 560) cameraX += 5;
                            } else if (playerX > 5) {
                                playerX -= 5;
                                zoneHit = stage.lookup(roomId, playerX / 35);
                                if (playerX >= 100 && playerX < 560) cameraX += 5;
                            }
                        }
                    }
                    if (actionTimer == 18) {
                        zoneHit = stage.lookup(roomId, playerX / 35);
                        actionTimer = 0;
                        if (playerState == 10) playerState = 2; else playerState = 7;
                    }
                }
                else if (playerState == 3 || playerState == 8) {
                    actionTimer++;
                    if (actionTimer == 5) {
                        if (health <= 0) {
                            if (playerState == 3) playerState = 4; else playerState = 9;
                            timeUp = true;
                        } else {
                            if (playerState == 3) playerState = 0; else playerState = 5;
                        }
                        actionTimer = 0;
                    }
                }
                // Room exits: zone 1 with playerX past 700 enters the next room at x 20. Zone 2
                // with playerX below 0 enters the previous room at x 620 with the camera at -460.
                // Both start the fade, and configureScene waits for its end.
                switch (zoneHit) {
                    case 1:
                        if (playerX > 700) {
                            roomId++;
                            // Gate messages come first: a gate room whose key is still out shows
                            // 4. Otherwise the room holding key one or two shows 2, and key
                            // three's room shows 9.
                            if ((roomId == 205 && keyRoom1 != 0) || (roomId == 602 && keyRoom2 != 0) || (roomId == 607 && keyRoom3 != 0)) {
                                message = 4; messageTimer = 0; idleTimer = 0;
                            } else if ((roomId == keyRoom1 && keyRoom1 != 0) || (roomId == keyRoom2 && keyRoom2 != 0)) {
                                message = 2; messageTimer = 0; idleTimer = 0;
                            } else if ((roomId == keyRoom3 && keyRoom3 != 0)) {
                                message = 9; messageTimer = 0; idleTimer = 0;
                            }
                            playerX = 20; cameraX = 0; transitioning = true; fadeTimer = 0;
                            // Entering 206 or 603 from the left moves the checkpoint forward.
                            if (roomId == 206) checkpoint = 1; else if (roomId == 603) checkpoint = 2;
                        }
                        break;
                    case 2:
                        if (playerX < 0) {
                            roomId--;
                            if ((roomId == 205 && keyRoom1 != 0) || (roomId == 602 && keyRoom2 != 0) || (roomId == 607 && keyRoom3 != 0)) {
                                message = 4; messageTimer = 0; idleTimer = 0;
                            } else if ((roomId == keyRoom1 && keyRoom1 != 0) || (roomId == keyRoom2 && keyRoom2 != 0)) {
                                message = 2; messageTimer = 0; idleTimer = 0;
                            } else if ((roomId == keyRoom3 && keyRoom3 != 0)) {
                                message = 9; messageTimer = 0; idleTimer = 0;
                            }
                            playerX = 620; cameraX = -460; transitioning = true; fadeTimer = 0;
                            if (roomId == 205 || roomId == 602) checkpoint = 0;
                        }
                        break;
                }
            }
        }

        // Runs on every tick, paused or not; any exception from start is ignored.
        if (midlet.mainScreen.soundOff == 0) {
            try { midlet.mainScreen.player.start(); } catch (Exception ex) {}
        }
        repaint();
    }

    // ==================== Painting ====================
    public final void paint(Graphics g) {
        // Pause, map and fade each replace the whole frame and return early, checked in that
        // order.
        if (paused) { g.setColor(0x9E9E9E); g.fillRect(5, 150, 230, 20);
                       ResourceLoader.drawText(g, "PAUSE", 120, 156, 20, ResourceLoader.largeFont); return; }
        if (showMap) { drawMap(g, roomId); return; }
        if (transitioning) { g.setColor(0); g.fillRect(0, 0, midlet.mainScreen.screenWidth, midlet.mainScreen.screenHeight); return; }

        // Layers go from back to front: backdrop, props and shaft panels, then enemies and their
        // bullets, the player's bullets and the player. The elevator car, the key, the HUD and the
        // message box come last.
        drawRoom(g, roomId);
        drawFurniture(g, roomId);
        drawElevatorPanels(g, roomId);

        // Enemies are drawn at y 205. drawCharacter also stores their bullet origins when their
        // shotTimer is 2, picking the target fields by the owner code.
        switch (sceneType) {
            case 51:
                // npc1's stateTimer drives the animation and its shotTimer the bullets.
                drawCharacter(g, npc1.state, npc1.x, 205, npc1Frames, npc1.stateTimer, npc1.shooting, npc1.shotTimer, 1);
                if (npc1.shooting != 0) {
                    if (npc1.shotTimer > 2) g.drawImage(fireImage, npc1.effectX1 + cameraX, npc1.effectY, 20);
                    if (npc1.effectTimer1 > 0) g.drawImage(fireImage, npc1.effectX2 + cameraX, npc1.effectY, 20);
                    if (npc1.effectTimer2 > 0) g.drawImage(fireImage, npc1.effectX3 + cameraX, npc1.effectY, 20);
                }
                break;
            case 52:
                drawCharacter(g, npc1.state, npc1.x, 205, npc1Frames, npc1.stateTimer, npc1.shooting, npc1.shotTimer, 1);
                drawCharacter(g, npc2.state, npc2.x, 205, npc2Frames, npc2.stateTimer, npc2.shooting, npc2.shotTimer, 2);
                // In the two-enemy scene their bullets are hidden once timeUp is set; the other
                // scenes keep drawing them.
                if (npc1.shooting != 0 && !timeUp) {
                    if (npc1.shotTimer > 2) g.drawImage(fireImage, npc1.effectX1 + cameraX, npc1.effectY, 20);
                    if (npc1.effectTimer1 > 0) g.drawImage(fireImage, npc1.effectX2 + cameraX, npc1.effectY, 20);
                    if (npc1.effectTimer2 > 0) g.drawImage(fireImage, npc1.effectX3 + cameraX, npc1.effectY, 20);
                }
                if (npc2.shooting != 0 && !timeUp) {
                    if (npc2.shotTimer > 2) g.drawImage(fireImage, npc2.effectX1 + cameraX, npc2.effectY, 20);
                    if (npc2.effectTimer1 > 0) g.drawImage(fireImage, npc2.effectX2 + cameraX, npc2.effectY, 20);
                    if (npc2.effectTimer2 > 0) g.drawImage(fireImage, npc2.effectX3 + cameraX, npc2.effectY, 20);
                }
                break;
            case 53:
                drawCharacter(g, npc1.state, npc1.x, 205, bossFrames, npc1.stateTimer, npc1.shooting, npc1.shotTimer, 3);
                if (npc1.shooting != 0) {
                    if (npc1.shotTimer > 2) g.drawImage(fireImage, npc1.effectX1 + cameraX, npc1.effectY, 20);
                    if (npc1.effectTimer1 > 0) g.drawImage(fireImage, npc1.effectX2 + cameraX, npc1.effectY, 20);
                    if (npc1.effectTimer2 > 0) g.drawImage(fireImage, npc1.effectX3 + cameraX, npc1.effectY, 20);
                }
                break;
        }

        // Bullet one is drawn from shotTimer 3, after its origin was stored; bullets two and three
        // are drawn while their counts are above zero.
        if (shooting != 0) {
            if (shotTimer > 2) g.drawImage(fireImage, shotX + cameraX, effectY, 20);
            if (effectTimer1 > 0) g.drawImage(fireImage, effectX1 + cameraX, effectY, 20);
            if (effectTimer2 > 0) g.drawImage(fireImage, effectX2 + cameraX, effectY, 20);
        }

        // With shotTimer at 2, this call sets the origin of the player's burst.
        drawCharacter(g, playerState, playerX, playerY, playerFrames, actionTimer, shooting, shotTimer, 0);
        drawElevatorDoors(g, roomId);

        // The key is drawn at world x 54 in any room that still holds one.
        if ((roomId == keyRoom1 && keyRoom1 != 0) || (roomId == keyRoom2 && keyRoom2 != 0) ||
            (roomId == keyRoom3 && keyRoom3 != 0)) {
            g.drawImage(keyImage, 54 + cameraX, 256, 20);
        }

        // The energy fill is clipped to health * 4 pixels, so 18 energy shows 72 pixels. The clip
        // is then reset to the full 240x320 screen before the clock is drawn.
        g.setColor(0x000000); g.fillRect(0, 288, midlet.mainScreen.screenWidth, 62);
        g.drawImage(panelImage, 1, 291, 20);
        g.drawImage(healthImage, 42, 294, 20);
        g.drawImage(barFrame, 24, 303, 20);
        g.setClip(26, 303, health * 4, 15);
        g.drawImage(barFill, 26, 305, 20);
        g.setClip(0, 0, 240, 320);
        g.drawImage(timeImage, 175, 294, 20);
        g.drawImage(timeBackground, 155, 303, 20);

        // The clock shows a fixed leading 0, the minutes digit, then two digits each for seconds
        // and subSeconds. Two-digit values are split through their decimal string, so 1:05:42 is
        // drawn as 01:05:42.
        g.drawImage(digitImages[0], 160, 306, 20);
        if (minutes >= 0 && minutes < 10) { g.drawImage(digitImages[minutes], 167, 306, 20); g.drawImage(colonImage, 174, 306, 20); }
        if (seconds >= 0 && seconds < 10) { g.drawImage(digitImages[0], 181, 306, 20); g.drawImage(digitImages[seconds], 188, 306, 20); }
        else if (seconds >= 10 && seconds < 100) { String s = "" + seconds; g.drawImage(digitImages[Integer.parseInt(s.substring(0, 1))], 181, 306, 20); g.drawImage(digitImages[Integer.parseInt(s.substring(1))], 188, 306, 20); }
        g.drawImage(colonImage, 195, 306, 20);
        if (subSeconds >= 0 && subSeconds < 10) { g.drawImage(digitImages[0], 202, 306, 20); g.drawImage(digitImages[subSeconds], 209, 306, 20); }
        else if (subSeconds >= 10 && subSeconds < 100) { String s = "" + subSeconds; g.drawImage(digitImages[Integer.parseInt(s.substring(0, 1))], 202, 306, 20); g.drawImage(digitImages[Integer.parseInt(s.substring(1))], 209, 306, 20); }
        // The message box is drawn last so it covers the HUD; its timer advances here, once per
        // paint.
        drawMessage(g, message);
    }

    // ==================== Key Handling ====================
    public final void keyPressed(int keyCode) {
        // Nothing responds while health is 0 or below or during a ride, including pause and exit.
        if (health <= 0) return;
        if (rideState != 0) return;
        switch (keyCode) {
            // -7 toggles pause.
            case -7: paused = !paused; break;
            // -6 renames the main screen's first item to Continue Game and shows that screen; the
            // game fields are left as they are.
            case -6: exiting = true; midlet.mainScreen.mainMenuItems[0] = "Continue Game";
                     midlet.mainScreen.menuIndex = 0; midlet.mainScreen.state = 3;
                     midlet.task.mode = 0; midlet.display.setCurrent(midlet.mainScreen); break;
            // Fire starts a burst only when none is alive and the player is not hit, down or in a
            // jump. A walking player stops to fire, as only the standing and crouching poses give
            // the burst its origin.
            case -5: case '5':
                if (rideState == 0 && shooting == 0 && playerState != 3 && playerState != 4 &&
                    playerState != 8 && playerState != 9 && playerState != 10 && playerState != 11) {
                    if (playerState == 1) playerState = 0; else if (playerState == 6) playerState = 5;
                    shooting = 1; shotTimer = 1;
                }
                break;
            // Right ('6' or -4) and left ('4' or -3) start walking with a fresh animation count,
            // unless the player is hit, fallen or jumping; keyReleased turns the walk back into a
            // stand.
            case -4: case '6':
                if (playerState != 3 && playerState != 4 && playerState != 8 && playerState != 9 &&
                    playerState != 11 && playerState != 10 && rideState == 0) { playerState = 1; actionTimer = 0; }
                break;
            case -3: case '4':
                if (playerState != 3 && playerState != 4 && playerState != 8 && playerState != 9 &&
                    playerState != 11 && playerState != 10 && rideState == 0) { playerState = 6; actionTimer = 0; }
                break;
            // '8' or -2: in zones 3 and 5 it starts ride 1, and in zone 6 the two-floor ride 3.
            // Elsewhere it crouches, keeping the facing.
            case -2: case '8':
                if (zoneHit == 3 || zoneHit == 5) rideState = 1;
                else if (zoneHit == 6) rideState = 3;
                else if (playerState == 0 || playerState == 1) playerState = 2;
                else if (playerState == 5 || playerState == 6) playerState = 7;
                break;
            // '2' or -1: zones 4 and 5 start ride 2 and zone 7 the two-floor ride 4, so zone 5
            // serves both directions. Elsewhere it stands up from a crouch.
            case -1: case '2':
                if (zoneHit == 5 || zoneHit == 4) rideState = 2;
                else if (zoneHit == 7) rideState = 4;
                else if (playerState == 2) playerState = 0;
                else if (playerState == 7) playerState = 5;
                break;
            // '0' toggles the map, which also freezes update.
            case '0':
                if (showMap) showMap = false; else showMap = true;
                break;
            // '1' jumps left and '3' jumps right (moveDir 0 or 1). The jump pose follows the
            // current facing rather than the direction, so a right-facing player jumping left uses
            // pose 10.
            case '1':
                if (playerState != 3 && playerState != 4 && playerState != 8 && playerState != 9 &&
                    playerState != 10 && playerState != 11 && rideState == 0) {
                    if (playerState == 1 || playerState == 0 || playerState == 2) { moveDir = 0; playerState = 10; }
                    else { moveDir = 0; playerState = 11; }
                    actionTimer = 0;
                }
                break;
            case '3':
                if (playerState != 3 && playerState != 4 && playerState != 8 && playerState != 9 &&
                    playerState != 10 && playerState != 11 && rideState == 0) {
                    if (playerState == 1 || playerState == 0 || playerState == 2) { moveDir = 1; playerState = 10; }
                    else { moveDir = 1; playerState = 11; }
                    actionTimer = 0;
                }
                break;
        }
    }

    /**
     * Releasing left or right (the LEFT and RIGHT game actions) stops walking and keeps the facing.
     */
    public final void keyReleased(int keyCode) {
        // Ignored once health is 0 or below.
        if (health <= 0) return;
        switch (getGameAction(keyCode)) {
            case LEFT: case '4': playerState = 5; break;
            case RIGHT: case '6': playerState = 0; break;
        }
    }

    /**
     * Tests bullet one against the current scene's enemies. The window shotX + 1 > x and shotX + 8
     * < x + 30 means shotX from x to x + 21; for an enemy at 300 that is 300-321. An enemy in
     * states 3, 4, 8 or 9 is skipped, so it loses no further lives while it stays in them.
     */
    private void checkShotHit() {
        switch (sceneType) {
            case 51: case 53:
                if (shotX + 1 > npc1.x && shotX + 8 < npc1.x + 30
                        && npc1.state != 4 && npc1.state != 9 && npc1.state != 8 && npc1.state != 3) {
                    if (npc1.state == 2 || npc1.state == 7) {
                        // a crouching enemy is only hit by a low shot
                        if (effectY == 247) {
                            npc1.lives--; npc1.stateTimer = 0;
                            // A shot travelling right (facing 0) puts the enemy in left-facing hit
                            // pose 8, and a shot travelling left gives pose 3. stateTimer restarts
                            // so the hit animation begins from 0.
                            if (facing == 0) npc1.state = 8; else npc1.state = 3;
                        }
                    } else {
                        npc1.lives--; npc1.stateTimer = 0;
                        if (facing == 0) npc1.state = 8; else npc1.state = 3;
                    }
                }
                break;
            // With two enemies, npc1 is tested first, and npc2 only when npc1's whole condition
            // fails, so one tick damages at most one of them.
            case 52:
                if (shotX + 1 > npc1.x && shotX + 8 < npc1.x + 30
                        && npc1.state != 4 && npc1.state != 9 && npc1.state != 8 && npc1.state != 3) {
                    if (npc1.state == 2 || npc1.state == 7) {
                        if (effectY == 247) {
                            npc1.lives--; npc1.stateTimer = 0;
                            if (facing == 0) npc1.state = 8; else npc1.state = 3;
                        }
                    } else {
                        npc1.lives--; npc1.stateTimer = 0;
                        if (facing == 0) npc1.state = 8; else npc1.state = 3;
                    }
                }
                else if (shotX + 1 > npc2.x && shotX + 8 < npc2.x + 30
                        && npc2.state != 4 && npc2.state != 9 && npc2.state != 8 && npc2.state != 3) {
                    if (npc2.state == 2 || npc2.state == 7) {
                        if (effectY == 247) {
                            npc2.lives--; npc2.stateTimer = 0;
                            if (facing == 0) npc2.state = 8; else npc2.state = 3;
                        }
                    } else {
                        npc2.lives--; npc2.stateTimer = 0;
                        if (facing == 0) npc2.state = 8; else npc2.state = 3;
                    }
                }
                break;
        }
    }
}
