/*
 * Runs one screen of a side-scrolling shooter on a MIDP Canvas. tick() advances the clock, the
 * player's shot, the enemy actors, elevator rides and room exits, then asks for a repaint; paint()
 * draws the current room, the actors, the player and a status strip from the same fields. Rooms
 * are numbered so that walking off the right or left end leads to roomId+1 or roomId-1, and an
 * elevator ride leads to roomId±100. Each room change sets loading, and tick() swaps in the new
 * room's images a few ticks later. RoomLayout gives each room its edge codes (read at column
 * playerX/15), its room type and its actor start positions. Leaving to the menu or ending the game
 * frees this canvas's images and hands the display to midlet.gameCanvas after setting its menu
 * item and state.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Every piece of play state is an instance field shared by tick(), paint() and the key handlers;
 * there is no separate model object, so what tick() leaves in these fields is exactly what the
 * next paint() draws.
 */
public final class GameCanvas2 extends Canvas {
    /**
     * Set true by the exit key together with paused, so play stays frozen while the menu canvas is
     * showing.
     */
    boolean exiting;
    /**
     * While true, tick() skips every game update (only the music call and repaint still run) and
     * paint() draws just the pause box; toggled by key -7 or #, and forced on by the exit key.
     */
    boolean paused;
    /**
     * Source of the display, the loop's activeScreen switch and midlet.gameCanvas, which also
     * supplies canvas size, centre x, the sound flag and the music object.
     */
    Chicago40 midlet;
    /**
     * Twelve sprites indexed by drawCharacter: 0 to 2 walking right (1 doubles as standing), 3
     * shooting right, 4 dying right, 5 dead right, and 6 to 11 the same set facing left.
     */
    Image[] playerFrames = new Image[12];
    /**
     * Same twelve-frame layout as playerFrames; filled only while roomId is 608, where npcFrames
     * is emptied instead, and paint uses it for room type 53.
     */
    Image[] bossFrames = new Image[12];
    Image[] npcFrames = new Image[12];
    /**
     * The index equals the digit value that the clock in paint() draws.
     */
    Image[] digitImages = new Image[10];
    /**
     * Drawn under a lying figure in the dead poses 4 and 9.
     */
    Image blockImage;
    Image dotImage;
    Image barImage;
    Image barFillImage;
    Image bossImage;
    Image playerPortrait;
    Image lockImage;
    Image keyImage;
    /**
     * Lamps 1 and 2 are drawn at y 78 and lamps 3 and 4 at y 83; drawElevators alternates within
     * each pair using lightFlicker.
     */
    Image elevatorLight1;
    Image elevatorLight2;
    Image elevatorLight3;
    Image elevatorLight4;
    
    
    Image lightBox;
    Image artImage1;
    Image artImage2;
    Image shadowImage;
    Image conduitImage;
    Image elevatorPart3;
    Image elevatorPart4;
    Image bottleImage;
    Image car2Image;
    Image car3Image;
    Image car5Image;
    Image bloodImage1;
    Image bloodImage2;
    Image fireImage;
    Image fireImage1;
    Image fireImage2;
    
    
    Image timeIcon;
    Image healthIcon;
    Image backgroundImage;
    Image mapImage;
    Image ark1Image;
    Image ark2Image;
    Image build1Image;
    Image build2Image;
    Image build3Image;
    Image build4Image;
    Image build5Image;
    Image canImage;
    Image car1Image;
    Image door1Image;
    Image door2Image;
    Image elevatorPart1;
    Image elevatorPart2;
    Image groundImage1;
    Image groundImage2;
    Image hoseImage;
    Image lightImage;
    Image moneyImage;
    Image partition1Image;
    Image partition2Image;
    Image poisonImage;
    Image sofaImage;
    Image tableImage;
    Image tablesImage;
    Image wall1Image;
    Image wall2Image;
    Image wall3Image;
    Image wall4Image;
    Image wall5Image;
    Image top1Image;
    Image top2Image;
    
    
    /**
     * Set when the clock runs out or when the player's dying pose ends with no health left. While
     * it is set, paint() draws nothing, and tick() waits 20 ticks in endTimer before ending the
     * game or deducting time and respawning.
     */
    boolean timeUp;
    /**
     * When set, the next unpaused tick scores the remaining time and switches to the menu canvas;
     * paint() draws nothing in the meantime.
     */
    boolean finished;
    /**
     * Set on every room change; paint() shows a black Loading screen and tick() counts loadDelay
     * up to 6 before swapping room images and actors, with all play updates held back.
     */
    boolean loading;
    /**
     * Toggled by key 0; while set, paint() shows only the minimap and tick() runs no game update,
     * so the clock, shots and actors all stand still.
     */
    boolean showMap;
    
    /**
     * Counts play ticks since its last reset; past 600 it may raise a taunt. Arrival messages and
     * respawns reset it, but key presses do not.
     */
    int idleTicks;
    /**
     * Paints elapsed for the current message; drawMessage both advances and resets it.
     */
    int messageTimer;
    /**
     * Id of the message box drawMessage shows; 100, or any id with no case there, shows nothing.
     */
    int message;
    /**
     * Written once, when finished is handled, from the time left on the clock.
     */
    int score;
    /**
     * Ticks spent with timeUp set; the outcome is decided on the tick it reaches 20.
     */
    int endTimer;
    /**
     * Room that holds the first key code, chosen in resetGame; 0 once the key is taken. While it
     * is non-zero, entering door room 205 shows message 4 and the minimap greys the rooms behind
     * that door.
     */
    int keyRoomA;
    /**
     * Room that holds the second key code, or 0 once taken; it governs door room 602 the way
     * keyRoomA governs 205.
     */
    int keyRoomB;
    /**
     * Room that holds the third key code, or 0 once taken; it governs door room 607, and the
     * minimap greys room 608 until it is taken.
     */
    int keyRoomC;
    /**
     * 0, 1 or 2; chooses respawn room 104, 106 or 702 after a death or a time penalty.
     */
    int checkpoint;
    /**
     * Shared counter advanced on each paint by drawElevators. After the increment, values 1 to 3
     * show the first lamp image and 4 to 8 the second, then it drops to 0, so a lamp spends 3
     * paints in one image and 5 in the other.
     */
    int lightFlicker;
    /**
     * Age in ticks of the player shot's second fireball, 0 when idle; it starts when effectTimer
     * reaches 4 and clears at 10.
     */
    int effectStageA;
    /**
     * Age of the third fireball; it starts when effectStageA reaches 3, and on reaching 10 it also
     * clears effectActive, so its end is the end of the whole shot.
     */
    int effectStageB;
    /**
     * Non-zero while the player's shot is in flight; the fire key starts a new shot only when it
     * is 0.
     */
    int effectActive;
    /**
     * 0 sends the shot right at +5 per tick and 1 sends it left; drawCharacter writes it from the
     * player's facing when it fixes the muzzle position.
     */
    int effectDirection;
    /**
     * Age of the leading fireball: the fire key sets 1, drawCharacter fixes the muzzle position at
     * 2, paint draws the fireball from 3, and checkHit runs every tick until it reaches 10.
     */
    int effectTimer;
    /**
     * Position in room space, not on screen: the screen x is playerX + cameraOffset. playerX/15 is
     * the layout column whose code, kept in edgeResult, decides whether a step may continue or an
     * exit is taken.
     */
    int playerX;
    /**
     * 90 when standing on the floor; an elevator ride moves it in steps of 5 to values off screen,
     * and the room changes when it passes 300 going one way or -80 going the other.
     */
    int playerY;
    /**
     * Pose code shared with drawCharacter: 0/5 standing right/left, 1/6 walking, 2/7 shooting
     * stance, 3/8 dying, 4/9 dead, 10/11 rolling.
     */
    int poseState;
    /**
     * Added to every room-space x at draw time; walking keeps it between 0 at a room's left end
     * and -180 at its right end.
     */
    int cameraOffset;
    /**
     * Animation counter for the current pose: it wraps at 12 while walking, ends a roll at 18 and
     * ends a dying pose at 5.
     */
    int poseFrame;
    /**
     * Roll direction set by keys 1 (0, moving left) and 3 (1, moving right); it is separate from
     * the facing chosen for the roll sprite.
     */
    int direction;
    /**
     * The hundreds digit gives the floor and the last two digits the place along it, as the
     * minimap grid shows: room 304 is the cell in column 4 of row 3. Walking off an end changes it
     * by 1, and an elevator ride by 100.
     */
    int roomId;
    /**
     * Layout code under the player, read from column playerX/15. tick() treats -2 and -1 as right
     * and left walls and 1 and 2 as right and left exits; keyPressed treats 3 to 7 as elevator
     * codes.
     */
    int edgeResult;
    /**
     * 0 when on foot; 1 and 3 ride toward roomId+100, and 2 and 4 toward roomId-100. States 3 and
     * 4 become 1 and 2 after the first floor, so they travel two floors. Key presses are ignored
     * while it is non-zero.
     */
    int transitionState;
    /**
     * Ticks spent on the loading screen; the image swap happens when it reaches 6.
     */
    int loadDelay;
    /**
     * Room-space x of the second fireball; effectX2 holds the third and effectX3 the leading one.
     * All three start at the muzzle x written by drawCharacter and then move 5 per tick.
     */
    int effectX1;
    int effectX2;
    int effectX3;
    /**
     * Shared y of the three fireballs: py+11 from a standing pose and py+17 from pose 2 or 7, so
     * 101 or 107 when the player stands at 90; checkHit treats 107 as the low shot.
     */
    int effectY;
    /**
     * The health bar shows health*4 pixels; resetGame sets 18 and a respawn sets 20. If it is 0 or
     * less when a dying pose finishes, the player stays dead and timeUp is set.
     */
    int health;
    /**
     * Ticks since the last clock step; the clock loses one second every 10 play ticks.
     */
    int secondTicks;
    /**
     * Highest unit of the clock, shown as the single digit after a leading 0; each unit is
     * borrowed as 60 minutes when minutesLeft runs out. resetGame sets it to 2.
     */
    int bonusMinutes;
    int minutesLeft;
    int secondsLeft;
    /**
     * Layout value at column 21 for the room: 51 means one actor with 1 hit, 52 two actors with 1
     * hit each, and 53 one actor with 10 hits drawn from bossFrames; any other value means no
     * actors.
     */
    int roomType;
    RoomLayout layout;
    /**
     * The actor used by all three room types 51, 52 and 53; the player's own state lives in this
     * canvas's fields.
     */
    Actor playerActor;
    /**
     * Second actor, used only by room type 52.
     */
    Actor npcActor;
    /**
     * Source of the key-room choices and the random taunts.
     */
    Random random;
       


    /**
     * Only creates the helpers; no images load until loadImages() runs and no play values are set
     * until resetGame() runs.
     */
    public GameCanvas2(Chicago40 midlet) {
        this.midlet = midlet;
        this.layout = new RoomLayout();
        playerActor = new Actor(midlet);
        npcActor = new Actor(midlet);
        this.random = new Random();
    }

    /**
     * Loads the sprites shared by all rooms, then the set for the current roomId. Every load sits
     * in one try, so if one createImage throws, the rest are skipped and their fields keep
     * whatever they held before.
     */
    final void loadImages() {
        try {
            // npcFrames is loaded here as well; loadRoomImages swaps it for bossFrames only while
            // in room 608.
            for (int i=0; i<12; i++) {
                playerFrames[i] = Image.createImage("/man/player"+i+".png");
                npcFrames[i] = Image.createImage("/man/npc1_"+i+".png");
            }
            for(int i=0;i<10;i++){
                digitImages[i] = Image.createImage("/nos/"+i+".png");
            }
            dotImage = Image.createImage("/nos/dot.png");
            mapImage = Image.createImage("/map.png");
            timeIcon = Image.createImage("/time.png");
            healthIcon = Image.createImage("/health.png");
            fireImage = Image.createImage("/fire.png");
            fireImage1 = Image.createImage("/fire1.png");
            fireImage2 = Image.createImage("/fire2.png");
            bloodImage1 = Image.createImage("/blood1.png");
            bloodImage2 = Image.createImage("/blood2.png");
            shadowImage = Image.createImage("/man/shadow.png");
            keyImage = Image.createImage("/key.png");
            lockImage = Image.createImage("/lock.png");
            bossImage = Image.createImage("/boss.png");
            playerPortrait = Image.createImage("/player.png");
            barImage = Image.createImage("/bar.png");
            barFillImage = Image.createImage("/bar1.png");
            
            
            blockImage = Image.createImage("/bl.png");
            // Runs last, so it uses whatever roomId is set at the time of the call, for example 0
            // right after resetGame.
            this.loadRoomImages();
        } catch (Exception e) {}
    }

    /**
     * Drops every image reference, shared and per room, before control passes to the menu canvas;
     * play cannot be drawn again until loadImages() fills these fields back in.
     */
    private void releaseImages() {
        for (int i=0; i<12; i++) {
            playerFrames[i] = null;
            bossFrames[i] = null;
            npcFrames[i] = null;
        }
        for(int i=0;i<10;i++){
            digitImages[i] = null;
        }
        dotImage = null;
        mapImage = null;
        timeIcon = null;
        healthIcon = null;
        fireImage = null;
        fireImage1 = null;
        fireImage2 = null;
        bloodImage1 = null;
        bloodImage2 = null;
        shadowImage = null;
        keyImage = null;
        lockImage = null;
        bossImage = null;
        playerPortrait = null;
        barImage = null;
        barFillImage = null;
        blockImage = null;
        this.releaseRoomImages();
    }
    
    /**
     * Loads the images the draw methods need for roomId, with one fixed set per group of room ids.
     * It does not clear the previous room's fields, which is why tick() calls releaseRoomImages()
     * first. Exceptions are caught as in loadImages, so a failed load leaves the remaining fields
     * of the set unloaded.
     */
    private void loadRoomImages(){
        try{   
            // Rooms 0 to 3 share the building set behind the parallax background; room 2 adds car3
            // for drawRoomFurniture and the elevator parts its drawElevators case uses.
            switch(roomId){
                case 0:
                case 1:
                case 3:
                    backgroundImage = Image.createImage("/room/background.png");
                    build1Image = Image.createImage("/room/build1.png");
                    build2Image = Image.createImage("/room/build2.png");
                    build3Image = Image.createImage("/room/build3.png");
                    build4Image = Image.createImage("/room/build4.png");
                    build5Image = Image.createImage("/room/build5.png");
                    groundImage1 = Image.createImage("/room/ground1.png");
                    break;
                case 2:
                    backgroundImage = Image.createImage("/room/background.png");
                    build1Image = Image.createImage("/room/build1.png");
                    build2Image = Image.createImage("/room/build2.png");
                    build3Image = Image.createImage("/room/build3.png");
                    build4Image = Image.createImage("/room/build4.png");
                    build5Image = Image.createImage("/room/build5.png");
                    groundImage1 = Image.createImage("/room/ground1.png");
                    car3Image = Image.createImage("/room/car3.png");
                    elevatorPart1 = Image.createImage("/room/elevator1.png");
                    elevatorPart2 = Image.createImage("/room/elevator2.png");
                    elevatorPart3 = Image.createImage("/room/elevator3.png");
                    elevatorPart4 = Image.createImage("/room/elevator4.png");
                    elevatorLight3 = Image.createImage("/room/eLight3.png");
                    elevatorLight4 = Image.createImage("/room/eLight4.png");
                    break;
                // Every id in this group has an elevator case in drawElevators, so the elevator
                // parts and all four lamps load along with the wall3 room.
                case 100:
                case 102:
                case 103:
                case 204:
                case 303:
                case 305:
                    wall3Image = Image.createImage("/room/wall3.png");
                    hoseImage = Image.createImage("/room/hose.png");
                    ark1Image = Image.createImage("/room/ark1.png");
                    ark2Image = Image.createImage("/room/ark2.png");
                    lightBox = Image.createImage("/room/lightBox.png");
                    partition1Image = Image.createImage("/room/partition1.png");
                    partition2Image = Image.createImage("/room/partition2.png");
                    elevatorPart1 = Image.createImage("/room/elevator1.png");
                    elevatorPart2 = Image.createImage("/room/elevator2.png");
                    elevatorPart3 = Image.createImage("/room/elevator3.png");
                    elevatorPart4 = Image.createImage("/room/elevator4.png");
                    elevatorLight3 = Image.createImage("/room/eLight3.png");
                    elevatorLight4 = Image.createImage("/room/eLight4.png");
                    elevatorLight1 = Image.createImage("/room/eLight1.png");
                    elevatorLight2 = Image.createImage("/room/eLight2.png");
                    break;
                // The same wall3 room without an elevator; none of these ids has a case in
                // drawElevators or drawElevatorPanels.
                case 101:
                case 301:
                case 302:
                case 306:
                case 307:
                case 308:
                    wall3Image = Image.createImage("/room/wall3.png");
                    hoseImage = Image.createImage("/room/hose.png");
                    ark1Image = Image.createImage("/room/ark1.png");
                    ark2Image = Image.createImage("/room/ark2.png");
                    lightBox = Image.createImage("/room/lightBox.png");
                    partition1Image = Image.createImage("/room/partition1.png");
                    partition2Image = Image.createImage("/room/partition2.png");
                    break;                
                // wall2 rooms with tables and sofas and no elevator; room 608 also causes the
                // sprite swap below.
                case 104:
                case 106:
                case 608:
                    wall2Image = Image.createImage("/room/wall2.png");
                    groundImage2 = Image.createImage("/room/ground2.png");
                    artImage1 = Image.createImage("/room/art.png");
                    artImage2 = Image.createImage("/room/art2.png");
                    lightImage = Image.createImage("/room/light.png");
                    sofaImage = Image.createImage("/room/sofa.png");
                    door2Image = Image.createImage("/room/door2.png");
                    tableImage = Image.createImage("/room/table.png");
                    moneyImage = Image.createImage("/room/money.png");
                    bottleImage = Image.createImage("/room/bottle.png");
                    poisonImage = Image.createImage("/room/poison.png");
                    break;
                case 107:
                    wall4Image = Image.createImage("/room/wall4.png");
                    hoseImage = Image.createImage("/room/hose.png");
                    top2Image = Image.createImage("/room/top2.png");
                    top1Image = Image.createImage("/room/top1.png");
                    wall5Image = Image.createImage("/room/wall5.png");
                    ark1Image = Image.createImage("/room/ark1.png");
                    conduitImage = Image.createImage("/room/conduit.png");
                    tablesImage = Image.createImage("/room/tables.png");
                    moneyImage = Image.createImage("/room/money.png");
                    canImage = Image.createImage("/room/can.png");
                    ark2Image = Image.createImage("/room/ark2.png");
                    elevatorPart1 = Image.createImage("/room/elevator1.png");
                    elevatorPart2 = Image.createImage("/room/elevator2.png");
                    elevatorPart3 = Image.createImage("/room/elevator3.png");
                    elevatorPart4 = Image.createImage("/room/elevator4.png");
                    elevatorLight3 = Image.createImage("/room/eLight3.png");
                    elevatorLight4 = Image.createImage("/room/eLight4.png");
                    break;
                case 108:
                    wall4Image = Image.createImage("/room/wall4.png");
                    hoseImage = Image.createImage("/room/hose.png");
                    top2Image = Image.createImage("/room/top2.png");
                    top1Image = Image.createImage("/room/top1.png");
                    wall5Image = Image.createImage("/room/wall5.png");
                    ark1Image = Image.createImage("/room/ark1.png");
                    conduitImage = Image.createImage("/room/conduit.png");
                    tablesImage = Image.createImage("/room/tables.png");
                    moneyImage = Image.createImage("/room/money.png");
                    canImage = Image.createImage("/room/can.png");
                    door1Image = Image.createImage("/room/door1.png");
                    break;
                // Room 200 draws only one unscrolled wall tile, but it has a full-height shaft at
                // x 138 that can show all four lamps.
                case 200:
                    wall4Image = Image.createImage("/room/wall4.png");
                    elevatorPart1 = Image.createImage("/room/elevator1.png");
                    elevatorPart2 = Image.createImage("/room/elevator2.png");
                    elevatorPart3 = Image.createImage("/room/elevator3.png");
                    elevatorPart4 = Image.createImage("/room/elevator4.png");
                    elevatorLight1 = Image.createImage("/room/eLight1.png");
                    elevatorLight2 = Image.createImage("/room/eLight2.png");
                    elevatorLight3 = Image.createImage("/room/eLight3.png");
                    elevatorLight4 = Image.createImage("/room/eLight4.png");
                    break;
                // The wall2 rooms that also have a full-height shaft, so they need the elevator
                // parts and all four lamps on top of the furniture set.
                case 203:
                case 304:
                case 404:
                case 410:
                case 502:
                    wall2Image = Image.createImage("/room/wall2.png");
                    groundImage2 = Image.createImage("/room/ground2.png");
                    artImage1 = Image.createImage("/room/art.png");
                    artImage2 = Image.createImage("/room/art2.png");
                    lightImage = Image.createImage("/room/light.png");
                    sofaImage = Image.createImage("/room/sofa.png");
                    door2Image = Image.createImage("/room/door2.png");
                    tableImage = Image.createImage("/room/table.png");
                    moneyImage = Image.createImage("/room/money.png");
                    poisonImage = Image.createImage("/room/poison.png");
                    bottleImage = Image.createImage("/room/bottle.png");
                    elevatorPart1 = Image.createImage("/room/elevator1.png");
                    elevatorPart2 = Image.createImage("/room/elevator2.png");
                    elevatorPart3 = Image.createImage("/room/elevator3.png");
                    elevatorPart4 = Image.createImage("/room/elevator4.png");
                    elevatorLight1 = Image.createImage("/room/eLight1.png");
                    elevatorLight2 = Image.createImage("/room/eLight2.png");
                    elevatorLight3 = Image.createImage("/room/eLight3.png");
                    elevatorLight4 = Image.createImage("/room/eLight4.png");
                    break;    
                case 205:
                case 400:
                case 401:
                case 406:
                case 407:
                case 408:
                case 409:
                case 702:
                    wall1Image = Image.createImage("/room/wall1.png");
                    groundImage2 = Image.createImage("/room/ground2.png");
                    partition1Image = Image.createImage("/room/partition1.png");
                    partition2Image = Image.createImage("/room/partition2.png");
                    lightImage = Image.createImage("/room/light.png");
                    door1Image = Image.createImage("/room/door1.png");
                    break;
                case 206:
                case 607:
                case 706:
                    wall4Image = Image.createImage("/room/wall4.png");
                    hoseImage = Image.createImage("/room/hose.png");
                    top2Image = Image.createImage("/room/top2.png");
                    top1Image = Image.createImage("/room/top1.png");
                    wall5Image = Image.createImage("/room/wall5.png");
                    ark1Image = Image.createImage("/room/ark1.png");
                    conduitImage = Image.createImage("/room/conduit.png");
                    canImage = Image.createImage("/room/can.png");
                    door1Image = Image.createImage("/room/door1.png");
                    car1Image = Image.createImage("/room/car1.png");
                    partition1Image = Image.createImage("/room/partition1.png");
                    partition2Image = Image.createImage("/room/partition2.png");
                    break;
                case 207:
                    wall4Image = Image.createImage("/room/wall4.png");
                    hoseImage = Image.createImage("/room/hose.png");
                    top2Image = Image.createImage("/room/top2.png");
                    top1Image = Image.createImage("/room/top1.png");
                    wall5Image = Image.createImage("/room/wall5.png");
                    ark1Image = Image.createImage("/room/ark1.png");
                    conduitImage = Image.createImage("/room/conduit.png");
                    car3Image = Image.createImage("/room/car3.png");
                    car5Image = Image.createImage("/room/car5.png");
                    canImage = Image.createImage("/room/can.png");
                    elevatorPart1 = Image.createImage("/room/elevator1.png");
                    elevatorPart2 = Image.createImage("/room/elevator2.png");
                    elevatorPart3 = Image.createImage("/room/elevator3.png");
                    elevatorPart4 = Image.createImage("/room/elevator4.png");
                    elevatorLight1 = Image.createImage("/room/eLight1.png");
                    elevatorLight2 = Image.createImage("/room/eLight2.png");
                    break;
                case 208:  
                case 704:
                    wall4Image = Image.createImage("/room/wall4.png");
                    hoseImage = Image.createImage("/room/hose.png");
                    top2Image = Image.createImage("/room/top2.png");
                    top1Image = Image.createImage("/room/top1.png");
                    wall5Image = Image.createImage("/room/wall5.png");
                    ark1Image = Image.createImage("/room/ark1.png");
                    conduitImage = Image.createImage("/room/conduit.png");
                    car1Image = Image.createImage("/room/car1.png");
                    car5Image = Image.createImage("/room/car5.png");
                    canImage = Image.createImage("/room/can.png");
                    ark2Image = Image.createImage("/room/ark2.png");
                    door1Image = Image.createImage("/room/door1.png");
                    break;
                case 209:
                case 707:
                    wall4Image = Image.createImage("/room/wall4.png");
                    hoseImage = Image.createImage("/room/hose.png");
                    top2Image = Image.createImage("/room/top2.png");
                    top1Image = Image.createImage("/room/top1.png");
                    wall5Image = Image.createImage("/room/wall5.png");
                    ark1Image = Image.createImage("/room/ark1.png");
                    conduitImage = Image.createImage("/room/conduit.png");
                    tablesImage = Image.createImage("/room/tables.png");
                    bottleImage = Image.createImage("/room/bottle.png");
                    canImage = Image.createImage("/room/can.png");
                    break;
                case 210:
                case 605:
                    wall4Image = Image.createImage("/room/wall4.png");
                    hoseImage = Image.createImage("/room/hose.png");
                    top2Image = Image.createImage("/room/top2.png");
                    top1Image = Image.createImage("/room/top1.png");
                    wall5Image = Image.createImage("/room/wall5.png");
                    ark1Image = Image.createImage("/room/ark1.png");
                    conduitImage = Image.createImage("/room/conduit.png");
                    car3Image = Image.createImage("/room/car3.png");
                    canImage = Image.createImage("/room/can.png");
                    door1Image = Image.createImage("/room/door1.png");
                    elevatorPart1 = Image.createImage("/room/elevator1.png");
                    elevatorPart2 = Image.createImage("/room/elevator2.png");
                    elevatorPart3 = Image.createImage("/room/elevator3.png");
                    elevatorPart4 = Image.createImage("/room/elevator4.png");
                    elevatorLight3 = Image.createImage("/room/eLight3.png");
                    elevatorLight4 = Image.createImage("/room/eLight4.png");
                    break;
                case 300:
                    wall4Image = Image.createImage("/room/wall4.png");
                    hoseImage = Image.createImage("/room/hose.png");
                    top2Image = Image.createImage("/room/top2.png");
                    top1Image = Image.createImage("/room/top1.png");
                    wall5Image = Image.createImage("/room/wall5.png");
                    ark1Image = Image.createImage("/room/ark1.png");
                    conduitImage = Image.createImage("/room/conduit.png");
                    tablesImage = Image.createImage("/room/tables.png");
                    canImage = Image.createImage("/room/can.png");
                    bottleImage = Image.createImage("/room/bottle.png");
                    elevatorPart1 = Image.createImage("/room/elevator1.png");
                    elevatorPart2 = Image.createImage("/room/elevator2.png");
                    elevatorPart3 = Image.createImage("/room/elevator3.png");
                    elevatorPart4 = Image.createImage("/room/elevator4.png");
                    elevatorLight1 = Image.createImage("/room/eLight1.png");
                    elevatorLight2 = Image.createImage("/room/eLight2.png");
                    break;
                case 309:
                case 604:
                    wall4Image = Image.createImage("/room/wall4.png");
                    hoseImage = Image.createImage("/room/hose.png");
                    top2Image = Image.createImage("/room/top2.png");
                    top1Image = Image.createImage("/room/top1.png");
                    wall5Image = Image.createImage("/room/wall5.png");
                    ark1Image = Image.createImage("/room/ark1.png");
                    conduitImage = Image.createImage("/room/conduit.png");
                    car2Image = Image.createImage("/room/car2.png");
                    bottleImage = Image.createImage("/room/bottle.png");
                    canImage = Image.createImage("/room/can.png");
                    door1Image = Image.createImage("/room/door1.png");
                    break;
                case 310:
                    wall4Image = Image.createImage("/room/wall4.png");
                    hoseImage = Image.createImage("/room/hose.png");
                    top2Image = Image.createImage("/room/top2.png");
                    top1Image = Image.createImage("/room/top1.png");
                    wall5Image = Image.createImage("/room/wall5.png");
                    ark1Image = Image.createImage("/room/ark1.png");
                    conduitImage = Image.createImage("/room/conduit.png");
                    tablesImage = Image.createImage("/room/tables.png");
                    moneyImage = Image.createImage("/room/money.png");
                    elevatorPart1 = Image.createImage("/room/elevator1.png");
                    elevatorPart2 = Image.createImage("/room/elevator2.png");
                    elevatorPart3 = Image.createImage("/room/elevator3.png");
                    elevatorPart4 = Image.createImage("/room/elevator4.png");
                    elevatorLight1 = Image.createImage("/room/eLight1.png");
                    elevatorLight2 = Image.createImage("/room/eLight2.png");
                    break;
                case 402:
                    wall4Image = Image.createImage("/room/wall4.png");
                    hoseImage = Image.createImage("/room/hose.png");
                    top2Image = Image.createImage("/room/top2.png");
                    top1Image = Image.createImage("/room/top1.png");
                    wall5Image = Image.createImage("/room/wall5.png");
                    ark1Image = Image.createImage("/room/ark1.png");
                    conduitImage = Image.createImage("/room/conduit.png");
                    car3Image = Image.createImage("/room/car3.png");
                    car5Image = Image.createImage("/room/car5.png");
                    car2Image = Image.createImage("/room/car2.png");
                    elevatorPart1 = Image.createImage("/room/elevator1.png");
                    elevatorPart2 = Image.createImage("/room/elevator2.png");
                    elevatorPart3 = Image.createImage("/room/elevator3.png");
                    elevatorPart4 = Image.createImage("/room/elevator4.png");
                    elevatorLight3 = Image.createImage("/room/eLight3.png");
                    elevatorLight4 = Image.createImage("/room/eLight4.png");
                    break;
                case 403:
                case 606:
                    wall4Image = Image.createImage("/room/wall4.png");
                    hoseImage = Image.createImage("/room/hose.png");
                    top2Image = Image.createImage("/room/top2.png");
                    top1Image = Image.createImage("/room/top1.png");
                    wall5Image = Image.createImage("/room/wall5.png");
                    ark1Image = Image.createImage("/room/ark1.png");
                    conduitImage = Image.createImage("/room/conduit.png");
                    car2Image = Image.createImage("/room/car2.png");
                    car5Image = Image.createImage("/room/car5.png");
                    car1Image = Image.createImage("/room/car1.png");
                    door1Image = Image.createImage("/room/door1.png");
                    break;
                case 405:
                case 602:
                    wall1Image = Image.createImage("/room/wall1.png");
                    groundImage2 = Image.createImage("/room/ground2.png");
                    partition1Image = Image.createImage("/room/partition1.png");
                    partition2Image = Image.createImage("/room/partition2.png");
                    lightImage = Image.createImage("/room/light.png");
                    door1Image = Image.createImage("/room/door1.png");
                    elevatorPart1 = Image.createImage("/room/elevator1.png");
                    elevatorPart2 = Image.createImage("/room/elevator2.png");
                    elevatorPart3 = Image.createImage("/room/elevator3.png");
                    elevatorPart4 = Image.createImage("/room/elevator4.png");
                    elevatorLight1 = Image.createImage("/room/eLight1.png");
                    elevatorLight2 = Image.createImage("/room/eLight2.png");
                    break;
                case 603:
                    wall4Image = Image.createImage("/room/wall4.png");
                    hoseImage = Image.createImage("/room/hose.png");
                    top2Image = Image.createImage("/room/top2.png");
                    top1Image = Image.createImage("/room/top1.png");
                    wall5Image = Image.createImage("/room/wall5.png");
                    ark1Image = Image.createImage("/room/ark1.png");
                    conduitImage = Image.createImage("/room/conduit.png");
                    car1Image = Image.createImage("/room/car1.png");
                    car5Image = Image.createImage("/room/car5.png");
                    canImage = Image.createImage("/room/can.png");
                    door1Image = Image.createImage("/room/door1.png");
                    elevatorPart1 = Image.createImage("/room/elevator1.png");
                    elevatorPart2 = Image.createImage("/room/elevator2.png");
                    elevatorPart3 = Image.createImage("/room/elevator3.png");
                    elevatorPart4 = Image.createImage("/room/elevator4.png");
                    elevatorLight3 = Image.createImage("/room/eLight3.png");
                    elevatorLight4 = Image.createImage("/room/eLight4.png");
                    break;
                case 703:
                    wall4Image = Image.createImage("/room/wall4.png");
                    hoseImage = Image.createImage("/room/hose.png");
                    top2Image = Image.createImage("/room/top2.png");
                    top1Image = Image.createImage("/room/top1.png");
                    wall5Image = Image.createImage("/room/wall5.png");
                    ark1Image = Image.createImage("/room/ark1.png");
                    conduitImage = Image.createImage("/room/conduit.png");
                    elevatorPart1 = Image.createImage("/room/elevator1.png");
                    elevatorPart2 = Image.createImage("/room/elevator2.png");
                    elevatorPart3 = Image.createImage("/room/elevator3.png");
                    elevatorPart4 = Image.createImage("/room/elevator4.png");
                    elevatorLight1 = Image.createImage("/room/eLight1.png");
                    elevatorLight2 = Image.createImage("/room/eLight2.png");
                    break;
                case 705:
                    wall4Image = Image.createImage("/room/wall4.png");
                    hoseImage = Image.createImage("/room/hose.png");
                    top2Image = Image.createImage("/room/top2.png");
                    top1Image = Image.createImage("/room/top1.png");
                    wall5Image = Image.createImage("/room/wall5.png");
                    ark1Image = Image.createImage("/room/ark1.png");
                    conduitImage = Image.createImage("/room/conduit.png");
                    car2Image = Image.createImage("/room/car2.png");
                    car5Image = Image.createImage("/room/car5.png");
                    canImage = Image.createImage("/room/can.png");
                    elevatorPart1 = Image.createImage("/room/elevator1.png");
                    elevatorPart2 = Image.createImage("/room/elevator2.png");
                    elevatorPart3 = Image.createImage("/room/elevator3.png");
                    elevatorPart4 = Image.createImage("/room/elevator4.png");
                    elevatorLight1 = Image.createImage("/room/eLight1.png");
                    elevatorLight2 = Image.createImage("/room/eLight2.png");
                    break;
                    
                // Ids with no case load nothing here, and drawRoomBackground has no case for any
                // of them either.
                default:
                    break;                    
            }
            // Room 608 swaps npcFrames out for bossFrames, and the next other room swaps them back.
            if(roomId==608){
                for(int i=0;i<12;i++){
                    npcFrames[i] = null;
                    bossFrames[i] = Image.createImage("/man/boss"+i+".png");
                }
            }else if(npcFrames[0]==null){
                // npcFrames[0] is null only after the 608 branch has emptied it, because
                // loadImages fills it before calling here. So the npc frames are reloaded only
                // when leaving 608, and in every other room the frames already held are kept.
                for(int i=0;i<12;i++){
                    bossFrames[i] = null;
                    npcFrames[i] = Image.createImage("/man/npc1_"+i+".png");
                }
            }
            
        }catch(Exception e){
            
        }
    }
    
    /**
     * Clears every per-room image field, so after a room change only the new room's set is
     * referenced; the actor frame arrays and the shared sprites are left untouched.
     */
    private void releaseRoomImages(){
        ark1Image = null;
        ark2Image = null;
        build1Image = null;
        build2Image = null;
        build3Image = null;
        build4Image = null;
        build5Image = null;
        canImage = null;
        car1Image = null;
        car2Image = null;
        car3Image = null;
        car5Image = null;
        door1Image = null;
        door2Image = null;
        elevatorPart1 = null;
        elevatorPart2 = null;
        groundImage1 = null;
        groundImage2 = null;
        hoseImage = null;
        lightImage = null;
        moneyImage = null;
        partition1Image = null;
        partition2Image = null;
        poisonImage = null;
        sofaImage = null;
        tableImage = null;
        tablesImage = null;
        wall1Image = null;
        wall2Image = null;
        wall3Image = null;
        wall4Image = null;
        wall5Image = null;
        top1Image = null;
        top2Image = null;
        backgroundImage = null;
        elevatorPart3 = null;
        elevatorPart4 = null;
        bottleImage = null;
        conduitImage = null;
        artImage1 = null;
        artImage2 = null;
        lightBox = null;
        elevatorLight1 = null;
        elevatorLight2 = null;
        elevatorLight3 = null;
        elevatorLight4 = null;
    }

    /**
     * Puts a new game at the left end of room 0, standing on the floor, with health 18, the clock
     * at 2 units and message 0 queued, then places the actors and picks the three key rooms.
     * Images are untouched; loadImages() is a separate call.
     */
    public final void resetGame() {
        this.playerX = 9;
        idleTicks = 0;
        this.playerY = 90;        
        this.poseState = 0;
        this.cameraOffset = 0;  
        endTimer = 0;
        
        roomId = 0;
        checkpoint = 0;
        transitionState = 0; 
        loading = false;
        finished = false;
       
        timeUp = false;
        paused = false;
        loadDelay = 0;
        secondTicks = 0;
        message = 0;
        // The clock reads 0 2.00.00; the first clock step in tick() borrows from bonusMinutes and
        // shows 0 1.59.59.
        bonusMinutes = 2;
        minutesLeft = 0;
        secondsLeft = 0;
        health = 18;
        messageTimer = 0;
        effectTimer = 0;
        effectActive = 0;  
        
        // roomId is already 0 at this point, so the actors placed are the ones for room 0.
        this.configureActors();
        // pick the rooms that hold the three key codes
        switch(Math.abs(random.nextInt()%3)){
            // Math.abs of nextInt()%3 is always 0, 1 or 2, so one of the three cases always runs
            // and keyRoomA never keeps its previous value.
            case 0:
                keyRoomA = 400;
                break;
            case 1:
                keyRoomA = 302;
                break;
            case 2:
                keyRoomA = 502;
                break;
        }
        
        // Second key code: room 410, 208 or 405, which opens door room 602 once tick() sees it
        // collected.
        switch(Math.abs(random.nextInt()%3)){
            case 0:
                keyRoomB = 410;
                break;
            case 1:
                keyRoomB = 208;
                break;
            case 2:
                keyRoomB = 405;
                break;
        }
        
        // Third key code: room 604, 707 or 606, which opens door room 607; the minimap greys room
        // 608 until it is taken.
        switch(Math.abs(random.nextInt()%3)){
            case 0:
                keyRoomC = 604;
                break;
            case 1:
                keyRoomC = 707;
                break;
            case 2:
                keyRoomC = 606;
                break;
        }       
    }

    /**
     * Draws one figure in room space at (px + cameraOffset, py) from the twelve-frame set passed
     * in, with its floor shadow at the fixed y 120 whatever py is. For a shot in flight it also
     * draws the muzzle flash and fixes the shot's start position. Anchor 20 is
     * Graphics.TOP|Graphics.LEFT in every call.
     */
    private void drawCharacter(Graphics g,int pose,int px,int py, Image[] images,int frame,int shotFired,int shotTimer,int owner){
        switch(pose){
            case 0:// standing facing right
                // The standing sprite is image 1, the same image as the middle walking frame.
                g.drawImage(shadowImage,px+cameraOffset,120,20);
                g.drawImage(images[1],px+cameraOffset,py,20);  
                // The flash shows while shotTimer is 1 to 4, the first ticks of the shot.
                if (shotFired != 0) {
                    if((shotTimer>0)&&(shotTimer<5)){
                        g.drawImage(fireImage2,px+16+cameraOffset,py+9,20);
                    } 
                    // A new shot position is written while painting, on the frame the owner's
                    // timer reads 2. owner selects whose fields: 0 is this canvas, 1 and 3 are
                    // playerActor, 2 is npcActor. A standing shot starts at py+11.
                    if (shotTimer == 2) {
                        switch (owner) {
                            case 0:
                                // Worked case: with px 100 facing right, all three fireballs start
                                // at x 135 and y 101 (py 90 + 11); tick() then moves them 5 per
                                // step.
                                effectX3 = px+35;
                                effectX2 = px+35;
                                effectX1 = px+35;
                                effectY = py+11;
                                effectDirection = 0;
                                break;
                            case 1:
                            case 3:
                                playerActor.effectX3 = px+35;
                                playerActor.effectX2 = px+35;
                                playerActor.effectX1 = px+35;
                                playerActor.effectY = py+11;
                                playerActor.facing = 0;
                                break;
                            case 2:
                                npcActor.effectX3 = px+35;
                                npcActor.effectX2 = px+35;
                                npcActor.effectX1 = px+35;
                                npcActor.effectY = py+11;
                                npcActor.facing = 0; 
                                break;
                        }
                    }
                } 
                break;
            case 1:// walking facing right
                g.drawImage(shadowImage,px+cameraOffset,120,20);
                // Walk cycle over frame 0 to 11: images 0, 1, 2, 1, each held for three ticks;
                // tick() wraps poseFrame at 12, so the last branch's upper bound is always met.
                if(frame<3){                    
                    g.drawImage(images[0],px+cameraOffset,py,20);
                }else if((frame>=3) && (frame<6)){                    
                    g.drawImage(images[1],px+cameraOffset,py,20);
                }else if((frame>=6) && (frame<9)){                    
                    g.drawImage(images[2],px+cameraOffset,py,20);
                }else if((frame>=9) && (frame<12)){
                    g.drawImage(images[1],px+cameraOffset,py,20);
                } 
                break;
            case 2:// standing and shooting right
                g.drawImage(shadowImage,px+cameraOffset,120,20);
                // The shooting sprite sits 8 pixels lower, matching the lower muzzle at py+17.
                g.drawImage(images[3],px+cameraOffset,py+8,20);  
                if (shotFired != 0) {
                    if((shotTimer>0)&&(shotTimer<5)){
                        // Owner 3, drawn with the boss sprites, places the flash one pixel further
                        // right and down, and its shot starts at py+18 instead of py+17.
                        if(owner==3){
                            g.drawImage(fireImage2,px+15+cameraOffset,py+17,20);
                        }else{
                            g.drawImage(fireImage2,px+14+cameraOffset,py+16,20);                             
                        }
                    }
                    if (shotTimer == 2) {
                        switch (owner) {
                            case 0:
                                effectX3 = px+20;
                                effectX2 = px+20;
                                effectX1 = px+20;
                                effectY = py+17;
                                effectDirection = 0;
                                break;
                            case 1:
                                playerActor.effectX3 = px+20;
                                playerActor.effectX2 = px+20;
                                playerActor.effectX1 = px+20;
                                playerActor.effectY = py+17;
                                playerActor.facing = 0;
                                break;
                            case 2:
                                npcActor.effectX3 = px+20;
                                npcActor.effectX2 = px+20;
                                npcActor.effectX1 = px+20;
                                npcActor.effectY = py+17;
                                npcActor.facing = 0; 
                                break;
                            case 3:
                                playerActor.effectX3 = px+21;
                                playerActor.effectX2 = px+21;
                                playerActor.effectX1 = px+21;
                                playerActor.effectY = py+18;
                                playerActor.facing = 0;
                                break;
                        }
                    }
                } 
                break;
            // The dying sprite sits 5 pixels lower, with blood drawn over it 8 pixels below py.
            case 3:// dying facing right
                g.drawImage(shadowImage,px+cameraOffset,120,20);
                g.drawImage(images[4],px+cameraOffset,py+5,20);
                if(owner==3){
                    g.drawImage(bloodImage1,px+cameraOffset,py+8,20);
                }else{
                    g.drawImage(bloodImage1,px+cameraOffset,py+8,20);
                }
                break;
            // The dead pose draws no shadow: the lying sprite sits 22 pixels lower, with
            // blockImage 30 pixels below py.
            case 4:// dead facing right
                g.drawImage(images[5],px+cameraOffset,py+22,20);
                g.drawImage(blockImage,px+3+cameraOffset,py+30,20);
                break;
            // Poses facing left shift the shadow 5 pixels left of px.
            case 5:// standing facing left
                g.drawImage(shadowImage,px+cameraOffset-5,120,20);
                g.drawImage(images[7],px+cameraOffset,py,20);
                if (shotFired != 0) {
                    if((shotTimer>0)&&(shotTimer<5)){
                        // Flash and shot for a left-facing figure start 9 pixels left of px; with
                        // px 100 the fireballs start at x 91 and effectDirection becomes 1.
                        g.drawImage(fireImage1,px-9+cameraOffset,py+9,20);
                    }
                    if (shotTimer == 2) {
                        switch (owner) {
                            case 0:
                                effectX3 = px-9;
                                effectX2 = px-9;
                                effectX1 = px-9;
                                effectY = py+11;
                                effectDirection = 1;
                                break;
                            case 1:
                            case 3:
                                playerActor.effectX3 = px-9;
                                playerActor.effectX2 = px-9;
                                playerActor.effectX1 = px-9;
                                playerActor.effectY = py+11;
                                playerActor.facing = 1;
                                break;
                            case 2:
                                npcActor.effectX3 = px-9;
                                npcActor.effectX2 = px-9;
                                npcActor.effectX1 = px-9;
                                npcActor.effectY = py+11;
                                npcActor.facing = 1; 
                                break;
                        }
                    }
                }
                break;
            case 6:// walking facing left
                g.drawImage(shadowImage,px+cameraOffset-5,120,20);
                if(frame<3){                    
                    g.drawImage(images[6],px+cameraOffset,py,20);
                }else if((frame>=3) && (frame<6)){                    
                    g.drawImage(images[7],px+cameraOffset,py,20);
                }else if((frame>=6) && (frame<9)){                    
                    g.drawImage(images[8],px+cameraOffset,py,20);
                }else if((frame>=9) && (frame<12)){
                    g.drawImage(images[7],px+cameraOffset,py,20);
                }                
                break;
            case 7:// standing shooting left
                g.drawImage(shadowImage,px+cameraOffset-5,120,20);
                g.drawImage(images[9],px+cameraOffset,py+8,20);
                if (shotFired != 0) {
                   if((shotTimer>0)&&(shotTimer<5)){
                        if(owner==3){
                            g.drawImage(fireImage1,px-9+cameraOffset,py+17,20);
                        }else{
                            g.drawImage(fireImage1,px-9+cameraOffset,py+16,20);                             
                        }                        
                    } 
                   if (shotTimer == 2) {
                        switch (owner) {
                            case 0:
                                effectX3 = px-9;
                                effectX2 = px-9;
                                effectX1 = px-9;
                                effectY = py+17;
                                effectDirection = 1;
                                break;
                            case 1:
                                playerActor.effectX3 = px-9;
                                playerActor.effectX2 = px-9;
                                playerActor.effectX1 = px-9;
                                playerActor.effectY = py+17;
                                playerActor.facing = 1;
                                break;
                            case 2:
                                npcActor.effectX3 = px-9;
                                npcActor.effectX2 = px-9;
                                npcActor.effectX1 = px-9;
                                npcActor.effectY = py+17;
                                npcActor.facing = 1; 
                                break;
                            case 3:
                                playerActor.effectX3 = px-9;
                                playerActor.effectX2 = px-9;
                                playerActor.effectX1 = px-9;
                                playerActor.effectY = py+18;
                                playerActor.facing = 1;
                                break;
                        }
                    } 
                }  
                break;
            case 8:// dying facing left
                g.drawImage(shadowImage,px+cameraOffset-5,120,20);
                g.drawImage(images[10],px+cameraOffset,py+5,20);  
                if(owner==3){
                    g.drawImage(bloodImage2,px+8+cameraOffset,py+8,20);
                }else{
                    g.drawImage(bloodImage2,px+7+cameraOffset,py+8,20);
                }   
                break;
            case 9:// dead facing left 
                g.drawImage(images[11],px+cameraOffset,py+22,20);
                g.drawImage(blockImage,px+cameraOffset,py+30,20);    
                break;
            // Roll arc over frame 0 to 17: crouch (+8), rise (-7), top (-15), fall (-7), crouch
            // (+8). tick() moves the figure only during frames 3 to 14 and ends the roll at 18, so
            // the last branch covers the final three frames.
            case 10:// rolling right
                g.drawImage(shadowImage,px+cameraOffset,120,20);
                if(frame<3){                    
                    g.drawImage(images[3],px+cameraOffset,py+8,20);
                }else if((frame>=3) && (frame<7)){
                    g.drawImage(images[0],px+cameraOffset,py-7,20);
                }else if((frame>=7) && (frame<11)){
                    g.drawImage(images[1],px+cameraOffset,py-15,20);
                }else if((frame>=11) && (frame<15)){
                    g.drawImage(images[2],px+cameraOffset,py-7,20);
                }else if((frame>=15) && (frame<18)){
                    g.drawImage(images[3],px+cameraOffset,py+8,20);
                }
                break;
            case 11:// rolling left 
                // The left roll uses the mirrored frames 9, 6, 7, 8, 9 with the same vertical
                // offsets.
                g.drawImage(shadowImage,px+cameraOffset-5,120,20);
                if(frame<3){                    
                    g.drawImage(images[9],px+cameraOffset,py+8,20);
                }else if((frame>=3) && (frame<7)){
                    g.drawImage(images[6],px+cameraOffset,py-7,20);
                }else if((frame>=7) && (frame<11)){
                    g.drawImage(images[7],px+cameraOffset,py-15,20);
                }else if((frame>=11) && (frame<15)){
                    g.drawImage(images[8],px+cameraOffset,py-7,20);
                }else if((frame>=15) && (frame<18)){
                    g.drawImage(images[9],px+cameraOffset,py+8,20);
                } 
                break;
        }
    }

    /**
     * Paints the fixed backdrop for a room id, with most layers shifted by cameraOffset. Its
     * images come from the matching group in loadRoomImages, so a room drawn here needs its images
     * loaded there under the same id.
     */
    private void drawRoomBackground(Graphics g, int roomId){
        
        switch(roomId){
            // The sky colour fills only the top 100 rows. The background strip scrolls at one
            // sixth of the camera speed: a cameraOffset of -180 moves it by -30, and -100 moves it
            // by -16 because integer division truncates.
            case 0:
                g.setColor(0x239CEF);// rect to fill room colour
                g.fillRect(0,0,128,100);
                g.drawImage(backgroundImage,cameraOffset/6,46,20);
                g.drawImage(build1Image,cameraOffset,39,20);
                g.drawImage(build4Image,83+cameraOffset,59,20);
                g.drawImage(build2Image,167+cameraOffset,21,20);
                g.drawImage(build3Image,151+cameraOffset,70,20);
                g.drawImage(build5Image,234+cameraOffset,77,20);
                // The ground is drawn without cameraOffset, so it stays put while the buildings
                // scroll.
                g.drawImage(groundImage1,0,121,20);
                g.drawImage(groundImage1,88,121,20);
                break;
            case 1:
                g.setColor(0x239CEF);// rect to fill room colour
                g.fillRect(0, 0, 128, 100);
                g.drawImage(backgroundImage,cameraOffset/6,46,20);
                g.drawImage(build5Image,cameraOffset,77,20);
                g.drawImage(build1Image,81+cameraOffset,39,20);
                g.drawImage(build4Image,163+cameraOffset,59,20);
                g.drawImage(build2Image,231+cameraOffset,21,20);
                g.drawImage(build3Image,251+cameraOffset,70,20);
                g.drawImage(groundImage1,0,121,20);//x,y,anchor
                g.drawImage(groundImage1,88,121,20);
                break;
            case 2:
                g.setColor(0x239CEF);// rect to fill room colour
                g.fillRect(0, 0, 128, 100);
                g.drawImage(backgroundImage,cameraOffset/6,46,20);
                g.drawImage(build5Image,cameraOffset,77,20);
                g.drawImage(build1Image,81+cameraOffset,39,20);
                g.drawImage(build4Image,163+cameraOffset,59,20);
                g.drawImage(build2Image,231+cameraOffset,21,20);
                g.drawImage(build3Image,251+cameraOffset,70,20);
                g.drawImage(groundImage1,0,121,20);
                g.drawImage(groundImage1,88,121,20);
                break;
            case 3:
                g.setColor(0x239CEF);// rect to fill room colour
                g.fillRect(0, 0, 128, 100);
                g.drawImage(backgroundImage,cameraOffset/6,46,20);
                g.drawImage(build1Image,cameraOffset,39,20);
                g.drawImage(build4Image,83+cameraOffset,59,20);
                g.drawImage(build2Image,167+cameraOffset,21,20);
                g.drawImage(build3Image,151+cameraOffset,70,20);
                g.drawImage(build5Image,234+cameraOffset,77,20);
                g.drawImage(groundImage1,0,121,20);
                g.drawImage(groundImage1,88,121,20);
                break;                
            case 100: 
            case 102: 
            case 103: 
            case 204: 
            case 303: 
            case 305: 
                // Three wall3 tiles 119 pixels apart fill the room from x 0 rightward, in the same
                // order as the other wall3 group.
                g.drawImage(wall3Image,238+cameraOffset,-10,20);
                g.drawImage(wall3Image,119+cameraOffset,-10,20);
                g.drawImage(wall3Image,cameraOffset,-10,20);
                g.drawImage(hoseImage,8+cameraOffset,1,20);
                g.drawImage(hoseImage,20+cameraOffset,1,20);
                g.drawImage(ark1Image,145+cameraOffset,93,20);
                g.drawImage(ark2Image,47+cameraOffset,89,20);
                g.drawImage(ark2Image,76+cameraOffset,89,20);
                g.drawImage(ark2Image,62+cameraOffset,60,20);
                g.drawImage(lightBox,242+cameraOffset,2,20);
                g.drawImage(partition1Image,297+cameraOffset,-14,20);
                g.drawImage(partition2Image,298+cameraOffset,74,20);
                break;                
            case 101:
            case 301:
            case 302: 
            case 306: 
            case 307: 
            case 308: 
                g.drawImage(wall3Image,238+cameraOffset,-10,20);
                g.drawImage(wall3Image,119+cameraOffset,-10,20);
                g.drawImage(wall3Image,cameraOffset,-10,20);
                g.drawImage(hoseImage,8+cameraOffset,1,20);
                g.drawImage(hoseImage,20+cameraOffset,1,20);
                g.drawImage(ark1Image,145+cameraOffset,93,20);
                g.drawImage(ark2Image,47+cameraOffset,89,20);
                g.drawImage(ark2Image,76+cameraOffset,89,20);
                g.drawImage(ark2Image,62+cameraOffset,60,20);
                g.drawImage(lightBox,242+cameraOffset,2,20);
                g.drawImage(partition1Image,297+cameraOffset,-14,20);
                g.drawImage(partition2Image,298+cameraOffset,74,20);
                break;
            case 104: 
            case 106: 
            case 203:
            case 304:            
            case 404: 
            case 410:
            case 502:
            case 608: 
                g.drawImage(wall2Image,cameraOffset,-15,20);
                g.drawImage(wall2Image,70+cameraOffset,-15,20);
                g.drawImage(wall2Image,140+cameraOffset,-15,20);
                g.drawImage(wall2Image,210+cameraOffset,-15,20);
                g.drawImage(wall2Image,280+cameraOffset,-15,20);                
                g.drawImage(groundImage2,0+cameraOffset,118,20);
                g.drawImage(groundImage2,135+cameraOffset,118,20);
                g.drawImage(groundImage2,270+cameraOffset,118,20);
                g.drawImage(artImage1,65+cameraOffset,30,20);
                g.drawImage(artImage2,207+cameraOffset,30,20);
                g.drawImage(lightImage,137+cameraOffset,-1,20);
                g.drawImage(lightImage,279+cameraOffset,-1,20);
                g.drawImage(sofaImage,62+cameraOffset,91,20);
                g.drawImage(sofaImage,199+cameraOffset,91,20);
                g.drawImage(door2Image,277+cameraOffset,68,20);
                break;            
            case 107: 
            case 108: 
            case 206: 
            case 207: 
            case 208: 
            case 209: 
            case 210: 
            case 300: 
            case 309: 
            case 310: 
            case 402: 
            case 403: 
            case 603: 
            case 604: 
            case 605: 
            case 606: 
            case 703: 
            case 704: 
            case 705: 
            case 706: 
            case 707: 
                g.drawImage(wall4Image,cameraOffset,-11,20); 
                g.drawImage(wall4Image,128+cameraOffset,-11,20);
                g.drawImage(wall4Image,256+cameraOffset,-11,20);
                g.drawImage(hoseImage,109+cameraOffset,-9,20);
                g.drawImage(hoseImage,139+cameraOffset,-9,20);
                g.drawImage(top2Image,cameraOffset,0,20);
                g.drawImage(top2Image,128+cameraOffset,0,20);
                g.drawImage(top2Image,256+cameraOffset,0,20);
                g.drawImage(top1Image,5+cameraOffset,15,20);
                g.drawImage(top1Image,133+cameraOffset,15,20);
                g.drawImage(top1Image,261+cameraOffset,15,20);
                g.drawImage(wall5Image,cameraOffset,107,20);
                g.drawImage(wall5Image,120+cameraOffset,107,20);
                g.drawImage(wall5Image,240+cameraOffset,107,20);
                g.drawImage(ark1Image,245+cameraOffset,86,20);
                g.drawImage(conduitImage,286+cameraOffset,87,20); 
                break;
            // Room 200 draws a single wall tile with no cameraOffset, so it does not scroll.
            case 200:
                g.drawImage(wall4Image,0,-11,20);
                break;
            
            case 205:
                g.drawImage(wall1Image,cameraOffset,-16,20);
                g.drawImage(wall1Image,119+cameraOffset,-16,20);
                g.drawImage(wall1Image,238+cameraOffset,-16,20);
                g.drawImage(groundImage2,0+cameraOffset,118,20);
                g.drawImage(groundImage2,135+cameraOffset,118,20);
                g.drawImage(groundImage2,270+cameraOffset,118,20);
                g.drawImage(partition1Image,297+cameraOffset,-14,20);
                // partition2 at the right end is drawn only once keyRoomA has been cleared; 602
                // follows the same rule with keyRoomB and 607 with keyRoomC.
                if(keyRoomA==0){
                    g.drawImage(partition2Image,298+cameraOffset,74,20);
                }
                g.drawImage(lightImage,124+cameraOffset,-1,20);
                g.drawImage(lightImage,244+cameraOffset,-1,20);
                g.drawImage(door1Image,187+cameraOffset,70,20);
                break;
            case 400: 
            case 401:  
            case 405: 
            case 406: 
            case 407: 
            case 408: 
            case 409: 
            case 702: 
                g.drawImage(wall1Image,cameraOffset,-16,20);
                g.drawImage(wall1Image,119+cameraOffset,-16,20);
                g.drawImage(wall1Image,238+cameraOffset,-16,20);
                g.drawImage(groundImage2,0+cameraOffset,118,20);
                g.drawImage(groundImage2,135+cameraOffset,118,20);
                g.drawImage(groundImage2,270+cameraOffset,118,20);
                g.drawImage(partition1Image,297+cameraOffset,-14,20);
                g.drawImage(partition2Image,298+cameraOffset,74,20);
                g.drawImage(lightImage,124+cameraOffset,-1,20);
                g.drawImage(lightImage,244+cameraOffset,-1,20);
                g.drawImage(door1Image,187+cameraOffset,70,20);
                break;
            // Room 602 shares the wall1 layout but has no door, and its partition follows
            // keyRoomB.
            case 602:
                g.drawImage(wall1Image,cameraOffset,-16,20);
                g.drawImage(wall1Image,119+cameraOffset,-16,20);
                g.drawImage(wall1Image,238+cameraOffset,-16,20);
                g.drawImage(groundImage2,0+cameraOffset,118,20);
                g.drawImage(groundImage2,135+cameraOffset,118,20);
                g.drawImage(groundImage2,270+cameraOffset,118,20);
                g.drawImage(partition1Image,297+cameraOffset,-14,20);
                if(keyRoomB==0){
                    g.drawImage(partition2Image,298+cameraOffset,74,20);
                }
                g.drawImage(lightImage,124+cameraOffset,-1,20);
                g.drawImage(lightImage,244+cameraOffset,-1,20);
                break;
            // Room 607 uses the wall4 layout plus a partition governed by keyRoomC.
            case 607:
                g.drawImage(wall4Image,cameraOffset,-11,20); 
                g.drawImage(wall4Image,128+cameraOffset,-11,20);
                g.drawImage(wall4Image,256+cameraOffset,-11,20);
                g.drawImage(hoseImage,109+cameraOffset,-9,20);
                g.drawImage(hoseImage,139+cameraOffset,-9,20);
                g.drawImage(top2Image,cameraOffset,0,20);
                g.drawImage(top2Image,128+cameraOffset,0,20);
                g.drawImage(top2Image,256+cameraOffset,0,20);
                g.drawImage(top1Image,5+cameraOffset,15,20);
                g.drawImage(top1Image,133+cameraOffset,15,20);
                g.drawImage(top1Image,261+cameraOffset,15,20);
                g.drawImage(wall5Image,cameraOffset,107,20);
                g.drawImage(wall5Image,120+cameraOffset,107,20);
                g.drawImage(wall5Image,240+cameraOffset,107,20);
                g.drawImage(ark1Image,245+cameraOffset,86,20);
                g.drawImage(conduitImage,286+cameraOffset,87,20); 
                g.drawImage(partition1Image,297+cameraOffset,-14,20);
                if(keyRoomC==0){
                    g.drawImage(partition2Image,298+cameraOffset,74,20);
                }
                break;
        }
    }

    /**
     * Draws the props that stand in front of the backdrop but behind the elevator frames, actors
     * and player; paint calls it right after drawRoomBackground. Ids with no case draw no props.
     */
    private void drawRoomFurniture(Graphics g,int roomId){
        switch(roomId){
            // Each case uses only images loaded for the same id in loadRoomImages, such as car3
            // for room 2.
            case 2:
                g.drawImage(car3Image,130+cameraOffset,90,20);
                break;
            case 104:
                g.drawImage(tableImage,62+cameraOffset,100,20);
                g.drawImage(tableImage,206+cameraOffset,100,20);
                g.drawImage(moneyImage,69+cameraOffset,95,20);
                g.drawImage(moneyImage,212+cameraOffset,95,20);
                break;
            case 106:
                g.drawImage(tableImage,62+cameraOffset,100,20);
                g.drawImage(tableImage,206+cameraOffset,100,20);
                g.drawImage(bottleImage,73+cameraOffset,92,20);
                g.drawImage(moneyImage,212+cameraOffset,95,20);
                break;
            case 107:
                g.drawImage(tablesImage,162+cameraOffset,87,20);
                g.drawImage(moneyImage,180+cameraOffset,80,20);
                g.drawImage(canImage,26+cameraOffset,89,20);
                g.drawImage(canImage,43+cameraOffset,89,20);
                g.drawImage(canImage,35+cameraOffset,69,20);
                g.drawImage(ark2Image,59+cameraOffset,81,20);
                break;
            case 108:
                g.drawImage(tablesImage,162+cameraOffset,87,20);
                g.drawImage(moneyImage,180+cameraOffset,80,20);
                g.drawImage(canImage,26+cameraOffset,89,20);
                g.drawImage(canImage,43+cameraOffset,89,20);
                g.drawImage(door1Image,78+cameraOffset,60,20);
                break;
            case 203:
                g.drawImage(tableImage,62+cameraOffset,100,20);
                g.drawImage(tableImage,206+cameraOffset,100,20);
                g.drawImage(poisonImage,66+cameraOffset,94,20);
                g.drawImage(moneyImage,212+cameraOffset,95,20);
                break;
            case 206:
            case 607:
            case 706:
                g.drawImage(car1Image,161+cameraOffset,75,20);
                g.drawImage(canImage,26+cameraOffset,89,20);
                g.drawImage(canImage,43+cameraOffset,89,20);
                g.drawImage(canImage,59+cameraOffset,89,20);
                g.drawImage(canImage,35+cameraOffset,69,20);
                g.drawImage(canImage,52+cameraOffset,69,20);
                break;
            case 207:
                g.drawImage(car3Image,151+cameraOffset,63,20);
                g.drawImage(car5Image,161+cameraOffset,95,20);
                g.drawImage(canImage,26+cameraOffset,89,20);
                g.drawImage(canImage,43+cameraOffset,89,20);
                g.drawImage(canImage,59+cameraOffset,89,20);
                g.drawImage(canImage,35+cameraOffset,69,20);
                g.drawImage(canImage,52+cameraOffset,69,20);
                break;
            case 208:
            case 704:
                g.drawImage(car1Image,151+cameraOffset,60,20);
                g.drawImage(car5Image,161+cameraOffset,95,20);
                g.drawImage(canImage,26+cameraOffset,89,20);
                g.drawImage(canImage,43+cameraOffset,89,20);
                g.drawImage(canImage,35+cameraOffset,69,20);
                g.drawImage(ark2Image,59+cameraOffset,81,20);
                break;
            case 209:
            case 707:
                g.drawImage(canImage,26+cameraOffset,89,20);
                g.drawImage(canImage,43+cameraOffset,89,20);
                g.drawImage(canImage,59+cameraOffset,89,20);
                g.drawImage(canImage,35+cameraOffset,69,20);
                g.drawImage(canImage,52+cameraOffset,69,20);
                g.drawImage(tablesImage,162+cameraOffset,87,20);
                g.drawImage(bottleImage,178+cameraOffset,78,20);
                g.drawImage(bottleImage,182+cameraOffset,79,20);
                g.drawImage(bottleImage,200+cameraOffset,79,20);
                break;
            case 210:
            case 605:
                g.drawImage(car3Image,154+cameraOffset,78,20);
                g.drawImage(canImage,26+cameraOffset,89,20);
                g.drawImage(canImage,43+cameraOffset,89,20);
                g.drawImage(canImage,59+cameraOffset,89,20);
                g.drawImage(canImage,35+cameraOffset,69,20);
                g.drawImage(canImage,52+cameraOffset,69,20);
                break;
            case 300:
                g.drawImage(canImage,26+cameraOffset,89,20);
                g.drawImage(canImage,43+cameraOffset,89,20);
                g.drawImage(canImage,59+cameraOffset,89,20);
                g.drawImage(canImage,35+cameraOffset,69,20);
                g.drawImage(canImage,52+cameraOffset,69,20);
                g.drawImage(tablesImage,162+cameraOffset,87,20);
                g.drawImage(bottleImage,178+cameraOffset,78,20);
                g.drawImage(bottleImage,182+cameraOffset,79,20);
                g.drawImage(bottleImage,200+cameraOffset,79,20);
                break;
            case 304:
                g.drawImage(tableImage,62+cameraOffset,100,20);
                g.drawImage(tableImage,206+cameraOffset,100,20);
                g.drawImage(moneyImage,69+cameraOffset,95,20);
                g.drawImage(poisonImage,210+cameraOffset,94,20);
                break;
            case 309:
            case 604:
                g.drawImage(car2Image,154+cameraOffset,78,20);
                g.drawImage(canImage,26+cameraOffset,89,20);
                g.drawImage(canImage,43+cameraOffset,89,20);
                g.drawImage(canImage,59+cameraOffset,89,20);
                g.drawImage(canImage,35+cameraOffset,69,20);
                g.drawImage(canImage,52+cameraOffset,69,20);
                break;
            case 310:
                g.drawImage(tablesImage,162+cameraOffset,87,20);
                g.drawImage(moneyImage,180+cameraOffset,80,20);
                break;
            case 402:
                g.drawImage(car3Image,151+cameraOffset,63,20);
                g.drawImage(car5Image,161+cameraOffset,95,20);
                g.drawImage(car2Image,12+cameraOffset,78,20);
                break;
            case 403:
            case 606:
                g.drawImage(car2Image,151+cameraOffset,63,20);
                g.drawImage(car5Image,161+cameraOffset,95,20);
                g.drawImage(car1Image,11+cameraOffset,75,20);
                break;
            case 404:
                g.drawImage(tableImage,62+cameraOffset,100,20);
                g.drawImage(tableImage,206+cameraOffset,100,20);
                g.drawImage(moneyImage,69+cameraOffset,95,20);
                g.drawImage(bottleImage,211+cameraOffset,94,20);
                break;
            case 410:
                g.drawImage(tableImage,62+cameraOffset,100,20);
                g.drawImage(tableImage,206+cameraOffset,100,20);
                g.drawImage(bottleImage,73+cameraOffset,92,20);
                g.drawImage(moneyImage,212+cameraOffset,95,20);
                break;
            case 502:
                g.drawImage(tableImage,62+cameraOffset,100,20);
                g.drawImage(tableImage,206+cameraOffset,100,20);
                g.drawImage(poisonImage,66+cameraOffset,94,20);
                g.drawImage(moneyImage,212+cameraOffset,95,20);
                break;
            case 603:
                g.drawImage(car1Image,151+cameraOffset,60,20);
                g.drawImage(car5Image,161+cameraOffset,95,20);
                g.drawImage(canImage,26+cameraOffset,89,20);
                g.drawImage(canImage,43+cameraOffset,89,20);
                g.drawImage(canImage,59+cameraOffset,89,20);
                g.drawImage(canImage,35+cameraOffset,69,20);
                g.drawImage(canImage,52+cameraOffset,69,20);
                break;
            case 608:
                g.drawImage(tableImage,62+cameraOffset,100,20);
                g.drawImage(tableImage,206+cameraOffset,100,20);
                g.drawImage(poisonImage,66+cameraOffset,94,20);
                g.drawImage(moneyImage,212+cameraOffset,95,20);
                break;
            case 705:
                g.drawImage(car2Image,151+cameraOffset,63,20);
                g.drawImage(car5Image,161+cameraOffset,95,20);
                g.drawImage(canImage,26+cameraOffset,89,20);
                g.drawImage(canImage,43+cameraOffset,89,20);
                g.drawImage(canImage,59+cameraOffset,89,20);
                g.drawImage(canImage,35+cameraOffset,69,20);
                g.drawImage(canImage,52+cameraOffset,69,20);
                break;
        }
        
    }

    /**
     * Draws the elevator car for rooms that have one. It runs after the player is drawn, so the
     * car overlays the rider. The car image follows playerY-6, the cable is stacked from 5-pixel
     * pieces, and lamps blink from lightFlicker; the shaft sits at room x 138 or 213.
     */
    private void drawElevators(Graphics g,int roomId){
        switch(roomId){
            case 100:
            case 103:
            case 107:
            case 305:
            case 402:                
                g.drawImage(elevatorPart2,138+cameraOffset,playerY-6,20);
                // One-floor shaft: the cable runs from y 87 down to the car in (playerY-90)/5
                // pieces, none at playerY 90 and 42 at playerY 300. Above the floor the count is
                // negative, so the loop draws nothing.
                for(int i=0;i<(playerY-90)/5;i++){
                    g.drawImage(elevatorPart4,149+cameraOffset,87+(i*5),20);
                }
                g.drawImage(elevatorPart1,135+cameraOffset,78,20);
                // lightFlicker advances on every paint in such a room, so the blink rate follows
                // the repaint rate.
                lightFlicker++;
                if(lightFlicker<4){
                    g.drawImage(elevatorLight3,145+cameraOffset,83,20);
                }else{
                    g.drawImage(this.elevatorLight4,145+cameraOffset,83,20);
                }
                if(lightFlicker>=8){
                    lightFlicker = 0;
                }
                break;
            case 102:
                g.drawImage(elevatorPart2,213+cameraOffset,playerY-6,20);
                // Full-height shaft: the cable starts at y 0 and uses (playerY-2)/5 pieces, for
                // example 17 at playerY 90.
                for(int i=0;i<(playerY-2)/5;i++){
                    g.drawImage(this.elevatorPart4,224+cameraOffset,i*5,20);
                }
                g.drawImage(elevatorPart1,210+cameraOffset,78,20);
                // Three frames stacked 49 pixels apart at y 78, 29 and -20 show the shaft running
                // up off the top of the screen.
                g.drawImage(elevatorPart1,210+cameraOffset,29,20);
                g.drawImage(elevatorPart1,210+cameraOffset,-20,20);
                break;
            case 2:
            case 204:
            case 210:
            case 603:
            case 605:
                g.drawImage(elevatorPart2,213+cameraOffset,playerY-6,20);
                for(int i=0;i<(playerY-90)/5;i++){
                    g.drawImage(this.elevatorPart4,224+cameraOffset,87+(i*5),20);
                }
                g.drawImage(elevatorPart1,210+cameraOffset,78,20);
                lightFlicker++;
                if(lightFlicker<4){
                    g.drawImage(this.elevatorLight3,220+cameraOffset,83,20);
                }else{
                    g.drawImage(this.elevatorLight4,220+cameraOffset,83,20);
                }
                if(lightFlicker>=8){
                    lightFlicker = 0;
                }
                break;
            case 203:
            case 502:
            case 200:
                g.drawImage(elevatorPart2,138+cameraOffset,playerY-6,20);
                for(int i=0;i<(playerY-2)/5;i++){
                    g.drawImage(this.elevatorPart4,149+cameraOffset,i*5,20);
                }
                g.drawImage(elevatorPart1,135+cameraOffset,78,20);
                g.drawImage(elevatorPart1,135+cameraOffset,29,20);
                g.drawImage(elevatorPart1,135+cameraOffset,-20,20);
                lightFlicker++;
                // The lamp follows the ride: states 1 and 3 (playerY increasing) blink the lower
                // pair at y 83, states 2 and 4 blink the upper pair at y 78, and at rest both
                // pairs blink together.
                if((transitionState == 1)||(transitionState == 3)){
                    if(lightFlicker<4){
                        g.drawImage(this.elevatorLight3,145+cameraOffset,83,20);
                    }else{
                        g.drawImage(elevatorLight4,145+cameraOffset,83,20);
                    }
                }else if((transitionState == 2)||(transitionState == 4)){
                    if(lightFlicker<4){
                        g.drawImage(this.elevatorLight1,145+cameraOffset,78,20);
                    }else{
                        g.drawImage(this.elevatorLight2,145+cameraOffset,78,20);
                    }
                }else{
                    if(lightFlicker<4){
                        g.drawImage(this.elevatorLight1,145+cameraOffset,78,20);
                        g.drawImage(this.elevatorLight3,145+cameraOffset,83,20);
                    }else{
                        g.drawImage(this.elevatorLight2,145+cameraOffset,78,20);
                        g.drawImage(this.elevatorLight4,145+cameraOffset,83,20);
                    }
                }
                if(lightFlicker>=8){
                    lightFlicker = 0;
                }
                break;
            case 207:
            case 300:
            case 303:
            case 405:            
            case 602:
                g.drawImage(elevatorPart2,138+cameraOffset,playerY-6,20);
                for(int i=0;i<(playerY-2)/5;i++){
                    g.drawImage(this.elevatorPart4,149+cameraOffset,i*5,20);
                }
                g.drawImage(elevatorPart1,135+cameraOffset,78,20);
                g.drawImage(elevatorPart1,135+cameraOffset,29,20);
                g.drawImage(elevatorPart1,135+cameraOffset,-20,20);
                lightFlicker++;
                if(lightFlicker<4){
                    g.drawImage(this.elevatorLight1,145+cameraOffset,78,20);
                }else{
                    g.drawImage(this.elevatorLight2,145+cameraOffset,78,20);
                }
                if(lightFlicker>=8){
                    lightFlicker = 0;
                }
                break;
            case 703:
            case 705:
            case 310:
            case 404:
            case 410:
                g.drawImage(elevatorPart2,213+cameraOffset,playerY-6,20);
                for(int i=0;i<(playerY-2)/5;i++){
                    g.drawImage(elevatorPart4,224+cameraOffset,i*5,20);
                }
                g.drawImage(elevatorPart1,210+cameraOffset,78,20);
                g.drawImage(elevatorPart1,210+cameraOffset,29,20);
                g.drawImage(elevatorPart1,210+cameraOffset,-20,20);
                lightFlicker++;
                if(lightFlicker<4){
                    g.drawImage(elevatorLight1,220+cameraOffset,78,20);
                }else{
                    g.drawImage(this.elevatorLight2,220+cameraOffset,78,20);
                }
                if(lightFlicker>=8){
                    lightFlicker = 0;
                }
                break;   
            case 304:
                g.drawImage(elevatorPart2,213+cameraOffset,playerY-6,20);
                for(int i=0;i<(playerY-2)/5;i++){
                    g.drawImage(elevatorPart4,224+cameraOffset,i*5,20);
                }
                g.drawImage(elevatorPart1,210+cameraOffset,78,20);
                g.drawImage(elevatorPart1,210+cameraOffset,29,20);
                g.drawImage(elevatorPart1,210+cameraOffset,-20,20);
                lightFlicker++;
                // In room 304 only states 1 and 2 choose a single pair; states 3 and 4 take the
                // branch that blinks both pairs.
                if(transitionState == 1){
                    if(lightFlicker<4){
                        g.drawImage(elevatorLight3,220+cameraOffset,83,20);
                    }else{
                        g.drawImage(this.elevatorLight4,220+cameraOffset,83,20);
                    }
                }else if(transitionState == 2){
                    if(lightFlicker<4){
                        g.drawImage(this.elevatorLight1,220+cameraOffset,78,20);
                    }else{
                        g.drawImage(this.elevatorLight2,220+cameraOffset,78,20);
                    }
                }else{
                    if(lightFlicker<4){
                        g.drawImage(this.elevatorLight1,220+cameraOffset,78,20);
                        g.drawImage(elevatorLight3,220+cameraOffset,83,20);
                    }else{
                        g.drawImage(this.elevatorLight2,220+cameraOffset,78,20);
                        g.drawImage(this.elevatorLight4,220+cameraOffset,83,20);
                    }
                }
                if(lightFlicker>=8){
                    lightFlicker = 0;
                }
                break;
        }
    }
    
    /**
     * Draws the elevator frames behind the figures; paint calls it before the actors and player,
     * and drawElevators draws the car over them afterwards. The x (140 or 215) and the one or
     * three stacked frames match the shaft drawn for the same id in drawElevators.
     */
    private void drawElevatorPanels(Graphics g,int roomId){
        switch(roomId){
            case 2:
            case 210:
            case 204:
            case 603:
            case 605:
                g.drawImage(elevatorPart3,215+cameraOffset,89,20);
                break;
            case 100:
            case 103:
            case 107:
            case 305:
            case 402: 
                g.drawImage(elevatorPart3,140+cameraOffset,89,20);
                break;
            case 203:
            case 200:
            case 207:
            case 502:            
            case 300:
            case 303:
            case 405:
            case 602:
                g.drawImage(elevatorPart3,140+cameraOffset,89,20);
                g.drawImage(elevatorPart3,140+cameraOffset,40,20);
                g.drawImage(elevatorPart3,140+cameraOffset,-9,20);
                break;
            case 102:
            case 304:
            case 310:
            case 404:
            case 410:
            case 703:
            case 705:
                g.drawImage(elevatorPart3,215+cameraOffset,89,20);
                g.drawImage(elevatorPart3,215+cameraOffset,40,20);
                g.drawImage(elevatorPart3,215+cameraOffset,-9,20);
                break;
        }
    }
    
    /**
     * Draws the map image and fills the current room's cell. Cells are 8×8 on a 9-pixel grid
     * starting at (16, 41), with the column taken from the last two digits and the row from the
     * hundreds: 304 gives (16 + 4*9, 41 + 3*9) = (52, 68). Each still-locked sector is then greyed
     * out with a lock icon, covering the current-room mark if it lies inside.
     */
    private void drawMinimap(Graphics g, int id){
        g.drawImage(mapImage, 15, 40, 20);
        g.setColor(0x239CEF);// marks the current room
        switch(id){
            case 0:
                g.fillRect(16,41,8,8);
                break;
            case 1:
                g.fillRect(25,41,8,8);
                break;
            case 2:
                g.fillRect(34,41,8,8);
                break;
            case 3:
                g.fillRect(43,41,8,8);
                break;
            case 100:
                g.fillRect(16,50,8,8);
                break;
            case 101:
                g.fillRect(25,50,8,8);
                break;
            case 102:
                g.fillRect(34,50,8,8);
                break;
            case 103:
                g.fillRect(43,50,8,8);
                break;
            case 104:
                g.fillRect(52,50,8,8);
                break;
            case 106:
                g.fillRect(70,50,8,8);
                break;
            case 107:
                g.fillRect(79,50,8,8);
                break;
            case 108:
                g.fillRect(88,50,8,8);
                break;
            case 200:
                g.fillRect(16,59,8,8);
                break;
            case 201:
                g.fillRect(25,59,8,8);
                break;
            case 202:
                g.fillRect(34,59,8,8);
                break;
            case 203:
                g.fillRect(43,59,8,8);
                break;
            case 204:
                g.fillRect(52,59,8,8);
                break;
            case 205:
                g.fillRect(61,59,8,8);
                break;
            case 206:
                g.fillRect(70,59,8,8);
                break;
            case 207:
                g.fillRect(79,59,8,8);
                break;
            case 208:
                g.fillRect(88,59,8,8);
                break;
            case 209:
                g.fillRect(97,59,8,8);
                break;
            case 210:
                g.fillRect(106,59,8,8);
                break;
            case 300:
                g.fillRect(16,68,8,8);
                break;
            case 301:
                g.fillRect(25,68,8,8);
                break;
            case 302:
                g.fillRect(34,68,8,8);
                break;
            case 303:
                g.fillRect(43,68,8,8);
                break;
            case 304:
                g.fillRect(52,68,8,8);
                break;
            case 305:
                g.fillRect(61,68,8,8);
                break;
            case 306:
                g.fillRect(70,68,8,8);
                break;
            case 307:
                g.fillRect(79,68,8,8);
                break;
            case 308:
                g.fillRect(88,68,8,8);
                break;
            case 309:
                g.fillRect(97,68,8,8);
                break;
            case 310:
                g.fillRect(106,68,8,8);
                break;
            case 400:
                g.fillRect(16,77,8,8);
                break;
            case 401:
                g.fillRect(25,77,8,8);
                break;
            case 402:
                g.fillRect(34,77,8,8);
                break;
            case 403:
                g.fillRect(43,77,8,8);
                break;
            case 404:
                g.fillRect(52,77,8,8);
                break;
            case 405:
                g.fillRect(61,77,8,8);
                break;
            case 406:
                g.fillRect(70,77,8,8);
                break;
            case 407:
                g.fillRect(79,77,8,8);
                break;
            case 408:
                g.fillRect(88,77,8,8);
                break;
            case 409:
                g.fillRect(97,77,8,8);
                break;
            case 410:
                g.fillRect(106,77,8,8);
                break;
            case 502:
                g.fillRect(34,86,8,8);
                break;    
            case 602:
                g.fillRect(34,95,8,8);
                break;
            case 603:
                g.fillRect(43,95,8,8);
                break;
            case 604:
                g.fillRect(52,95,8,8);
                break;
            case 605:
                g.fillRect(61,95,8,8);
                break;
            case 606:
                g.fillRect(70,95,8,8);
                break;
            case 607:
                g.fillRect(79,95,8,8);
                break;
            case 608:
                g.fillRect(88,95,8,8);
                break;  
            case 702:
                g.fillRect(34,104,8,8);
                break;
            case 703:
                g.fillRect(43,104,8,8);
                break;
            case 704:
                g.fillRect(52,104,8,8);
                break;
            case 705:
                g.fillRect(61,104,8,8);
                break;
            case 706:
                g.fillRect(70,104,8,8);
                break;
            case 707:
                g.fillRect(79,104,8,8);
                break;      
        }
        // Until the first key is taken, rooms 106 to 108, 206 to 210, 305 to 310 and 405 to 410
        // are greyed.
        if(keyRoomA!=0){
            g.setColor(102,102,102);
            g.fillRect(70,50,8,8);
            g.fillRect(79,50,8,8);
            g.fillRect(88,50,8,8);
            g.fillRect(70,59,8,8);            
            g.fillRect(79,59,8,8);
            g.fillRect(88,59,8,8);
            g.fillRect(97,59,8,8);
            g.fillRect(106,59,8,8);
            g.fillRect(61,68,8,8);
            g.fillRect(70,68,8,8);
            g.fillRect(79,68,8,8);
            g.fillRect(88,68,8,8);            
            g.fillRect(97,68,8,8);
            g.fillRect(106,68,8,8);
            g.fillRect(61,77,8,8);
            g.fillRect(70,77,8,8);
            g.fillRect(79,77,8,8);
            g.fillRect(88,77,8,8);
            g.fillRect(97,77,8,8);
            g.fillRect(106,77,8,8); 
            g.drawImage(lockImage,66,58,20);
        }
        // Until the second key is taken, rooms 603 to 607 and 702 to 707 are greyed.
        if(keyRoomB!=0){
            g.setColor(102,102,102);
            g.fillRect(43,95,8,8);
            g.fillRect(52,95,8,8);            
            g.fillRect(61,95,8,8);            
            g.fillRect(70,95,8,8);
            g.fillRect(79,95,8,8);
            g.fillRect(34,104,8,8);
            g.fillRect(43,104,8,8);            
            g.fillRect(52,104,8,8);
            g.fillRect(61,104,8,8);
            g.fillRect(70,104,8,8);
            g.fillRect(79,104,8,8);
            g.drawImage(lockImage,39,94,20);
        }
        // The third key locks only room 608.
        if(keyRoomC!=0){
            g.setColor(102,102,102);
            g.fillRect(88,95,8,8);
            g.drawImage(lockImage,84,94,20);
        }
    }

    /**
     * Reads the room type for roomId and resets and places only the actors that type uses; start x
     * comes from layout columns 22 and 23. For any other type nothing is reset, and paint, tick
     * and checkHit all leave the actors alone. Called on a new game, on a respawn and after each
     * room load.
     */
    final void configureActors() {
        roomType = layout.lookup(roomId, 21);
        switch (roomType) {
            case 53:
                playerActor.reset();
                playerActor.x = layout.lookup(roomId, 22);
                playerActor.hits = 10;
               break;
            case 51:
                playerActor.reset();
                playerActor.x = layout.lookup(roomId, 22);
                playerActor.hits = 1;
               break;
            case 52:
                playerActor.reset();
                playerActor.x = layout.lookup(roomId, 22);
                playerActor.hits = 1;
                npcActor.reset();
                npcActor.x = layout.lookup(roomId, 23);
                npcActor.hits = 1;
               break;
        }
    }

    /**
     * Each message stays up for 69 paints, counted in messageTimer. On the 70th paint message
     * becomes 100, which matches no case, so nothing more is drawn until a new id is set. Message
     * 8 has no text.
     */
    private void drawMessage(Graphics g,int messageId){
        // A message starts when tick() sets message and zeroes messageTimer; the first paint after
        // that makes the timer 1.
        switch(messageId){
            case 0:// game play hints
                messageTimer++;
                if(messageTimer<70){
                    g.setColor(0,0,0);
                    g.fillRect(0,122,128,37);    
                    g.setColor(255,255,255);
                    g.drawRect(0,122,128,37);
                    g.drawImage(this.playerPortrait,1,122,20);
                    TextRenderer.drawText(g, "Joe Lombardo has",30,124,0,TextRenderer.messageFont);
                    TextRenderer.drawText(g, "safely entered the",30,133,0,TextRenderer.messageFont);
                    TextRenderer.drawText(g, "outer perimeter of the",5,142,0,TextRenderer.messageFont);
                    TextRenderer.drawText(g, "Chicago Mafia territory",5,151,0,TextRenderer.messageFont); 
                }else{
                    message = 100;
                    messageTimer = 0;
                }                
                break;
            case 1:
                messageTimer++;
                if(messageTimer<70){
                    g.setColor(0,0,0);
                    g.fillRect(0,122,128,37);    
                    g.setColor(255,255,255);
                    g.drawRect(0,122,128,37);
                    g.drawImage(this.playerPortrait,1,122,20);
                    TextRenderer.drawText(g, "Joe Lombardo runs", 25,124,0,TextRenderer.messageFont);
                    TextRenderer.drawText(g, "out of energy and is",25,133,0,TextRenderer.messageFont);
                    TextRenderer.drawText(g, "captured and put",25,142,0,TextRenderer.messageFont);
                    TextRenderer.drawText(g, "into a holding cell",25,151,0,TextRenderer.messageFont);
                }else{
                    message = 100;
                    messageTimer = 0;
                }                
                break;
            case 2:
                messageTimer++;
                if(messageTimer<70){
                    g.setColor(0,0,0);
                    g.fillRect(0,122,128,37);    
                    g.setColor(255,255,255);
                    g.drawRect(0,122,128,37);
                    g.drawImage(this.playerPortrait,1,122,20);
                    TextRenderer.drawText(g, "Pick up the key code",25,124,0,TextRenderer.messageFont);
                    TextRenderer.drawText(g, "to unlock the door",25,133,0,TextRenderer.messageFont);
                    TextRenderer.drawText(g, "to the next sector",25,142,0,TextRenderer.messageFont);
                }else{
                    message = 100;
                    messageTimer = 0;
                }                
                break;
            case 3:
                messageTimer++;
                if(messageTimer<70){
                    g.setColor(0,0,0);
                    g.fillRect(0,122,128,37);    
                    g.setColor(255,255,255);
                    g.drawRect(0,122,128,37);
                    g.drawImage(this.playerPortrait,1,122,20);
                    TextRenderer.drawText(g, "The key code has", 30,124,0,TextRenderer.messageFont);
                    TextRenderer.drawText(g, "opened the door.",30,133,0,TextRenderer.messageFont);
                    TextRenderer.drawText(g, "Now you can go to",30,142,0,TextRenderer.messageFont);
                    TextRenderer.drawText(g, "the next sector.",30,151,0,TextRenderer.messageFont);
                }else{
                    message = 100;
                    messageTimer = 0;
                }                
                break;
            case 4:
                messageTimer++;
                if(messageTimer<70){
                    g.setColor(0,0,0);
                    g.fillRect(0,122,128,37);    
                    g.setColor(255,255,255);
                    g.drawRect(0,122,128,37);
                    g.drawImage(this.playerPortrait,1,122,20);
                    TextRenderer.drawText(g,"Access to the door",25,124,0,TextRenderer.messageFont);
                    TextRenderer.drawText(g,"is barred. U dont",25,133,0,TextRenderer.messageFont);
                    TextRenderer.drawText(g,"have the key code",25,142,0,TextRenderer.messageFont);
                    TextRenderer.drawText(g,"with you yet.",25,151,0,TextRenderer.messageFont); 
                }else{
                    message = 100;
                    messageTimer = 0;
                }                
                break;
            case 5:
                messageTimer++;
                if(messageTimer<70){
                    g.setColor(0,0,0);
                    g.fillRect(0,122,128,37);    
                    g.setColor(255,255,255);
                    g.drawRect(0,122,128,37);
                    // Messages 5 and 6 show bossImage instead of the player portrait; tick()
                    // raises them at random after a long stretch of ticks.
                    g.drawImage(this.bossImage,1,122,20);
                    TextRenderer.drawText(g, "Saccente! Turn",30,124,0,TextRenderer.messageFont);
                    TextRenderer.drawText(g, "around before I",30,133,0,TextRenderer.messageFont);
                    TextRenderer.drawText(g, "whack you!",30,142,0,TextRenderer.messageFont);
                }else{
                    message = 100;
                    messageTimer = 0;
                }                
                break;
            case 6:// boss hints
                messageTimer++;
                if(messageTimer<70){
                    g.setColor(0,0,0);
                    g.fillRect(0,122,128,37);    
                    g.setColor(255,255,255);
                    g.drawRect(0,122,128,37);
                    g.drawImage(this.bossImage,1,122,20);
                    TextRenderer.drawText(g, "You cannot succeed,",25,124,0,TextRenderer.messageFont);
                    TextRenderer.drawText(g, "we will crush you.",25,133,0,TextRenderer.messageFont);
                }else{
                    message = 100;
                    messageTimer = 0;
                }                
                break;
            case 7:
                messageTimer++;
                if(messageTimer<70){
                    g.setColor(0,0,0);
                    g.fillRect(0,122,128,37);    
                    g.setColor(255,255,255);
                    g.drawRect(0,122,128,37);
                    g.drawImage(this.playerPortrait,1,122,20);
                    TextRenderer.drawText(g, "The key code has",30,124,0,TextRenderer.messageFont);
                    TextRenderer.drawText(g, "opened, the door,",30,133,0,TextRenderer.messageFont);
                    TextRenderer.drawText(g, "get ready to face ",30,142,0,TextRenderer.messageFont);
                    TextRenderer.drawText(g, "your nemisis.",30,151,0,TextRenderer.messageFont);
                }else{
                    message = 100;
                    messageTimer = 0;
                }                
                break;
            case 9:
                messageTimer++;
                if(messageTimer<70){
                    g.setColor(0,0,0);
                    g.fillRect(0,122,128,37);    
                    g.setColor(255,255,255);
                    g.drawRect(0,122,128,37);
                    g.drawImage(this.playerPortrait,1,122,20);
                    TextRenderer.drawText(g, "Pick up the key code", 25,124,0,TextRenderer.messageFont);
                    TextRenderer.drawText(g, "to unlock the final",25,133,0,TextRenderer.messageFont);
                    TextRenderer.drawText(g, "door and face Philip", 25,142,0,TextRenderer.messageFont);
                    TextRenderer.drawText(g, "'The Bull' Milano", 25,151,0,TextRenderer.messageFont);
                }else{
                    message = 100;
                    messageTimer = 0;
                }                
                break;
        }
    }
    
    /**
     * Draws one frame from the current fields. Overlay states return early, checked in order:
     * pause, time up or death, finished, map, loading. Otherwise layers go back to front:
     * backdrop, props, elevator frames, actors and their shots, the player's shot, the player,
     * elevator cars, key, status strip and message box. Painting also changes state, because
     * drawCharacter fixes shot positions and drawElevators and drawMessage advance their counters.
     */
    public final void paint(Graphics g) {
        // Only the pause box and its text are drawn in this state.
        if (paused) {
            g.setColor(255, 255, 255);
            g.fillRect(5, 58, 118, 20);
            TextRenderer.drawText(g,"Pause",midlet.gameCanvas.centerX,64,20,0,TextRenderer.pauseFont);
            return;
        }
        // Nothing is drawn while timeUp or finished is set; tick() settles both states.
        if(timeUp){       
            return;
        }
        if(finished){ 
            return;
        }
        if(showMap){
            this.drawMinimap(g, roomId);
            return;
        }
        // The loading screen fills the whole canvas, so no part of the previous room stays visible
        // during the image swap.
        if (loading) {
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, midlet.gameCanvas.canvasWidth, midlet.gameCanvas.canvasHeight);
            TextRenderer.drawText(g, "Loading...",  midlet.gameCanvas.centerX, 150,20,TextRenderer.loadingFont);
            return;
        }
        
        this.drawRoomBackground(g,roomId);
        this.drawRoomFurniture(g,roomId);        
        this.drawElevatorPanels(g,roomId);
        
        // The room type decides which actors exist. Each passes owner 1, 2 or 3, so its muzzle
        // position lands in its own Actor fields, and every actor stands at the fixed y 90.
        switch(roomType){
            case 51:
                this.drawCharacter(g, playerActor.pose, playerActor.x, 90, npcFrames, playerActor.frame, playerActor.active, playerActor.effectTimer, 1);   
                if (playerActor.active != 0) {
                    // Same rule as for the player's shot: the leading fireball shows from timer 3,
                    // and the others once their stage counters have started.
                    if (playerActor.effectTimer > 2) {
                        g.drawImage(this.fireImage, playerActor.effectX3+cameraOffset, playerActor.effectY, 20);
                    }
                    if (playerActor.effectStageA > 0) {
                        g.drawImage(this.fireImage, playerActor.effectX1+cameraOffset, playerActor.effectY, 20);
                    }
                    if (playerActor.effectStageB > 0) {
                        g.drawImage(this.fireImage, playerActor.effectX2+cameraOffset, playerActor.effectY, 20);
                    }
                }
                break;
            case 52:
                this.drawCharacter(g, playerActor.pose, playerActor.x, 90, npcFrames, playerActor.frame, playerActor.active, playerActor.effectTimer, 1);  
                this.drawCharacter(g, npcActor.pose, npcActor.x, 90, npcFrames, npcActor.frame, npcActor.active, npcActor.effectTimer, 2);  
                if (playerActor.active != 0 && !timeUp) {
                    if (playerActor.effectTimer > 2) {
                        g.drawImage(this.fireImage, playerActor.effectX3+cameraOffset, playerActor.effectY, 20);
                    }
                    if (playerActor.effectStageA > 0) {
                        g.drawImage(this.fireImage, playerActor.effectX1+cameraOffset, playerActor.effectY, 20);
                    }
                    if (playerActor.effectStageB > 0) {
                        g.drawImage(this.fireImage, playerActor.effectX2+cameraOffset, playerActor.effectY, 20);
                    }
                }
                if (npcActor.active != 0 && !timeUp) {
                    if (npcActor.effectTimer > 2) {
                        g.drawImage(this.fireImage, npcActor.effectX3+cameraOffset, npcActor.effectY, 20);
                    }
                    if (npcActor.effectStageA > 0) {
                        g.drawImage(this.fireImage, npcActor.effectX1+cameraOffset, npcActor.effectY, 20);
                    }
                    if (npcActor.effectStageB > 0) {
                        g.drawImage(this.fireImage, npcActor.effectX2+cameraOffset, npcActor.effectY, 20);
                    }
                }
                break;
            case 53:
                this.drawCharacter(g, playerActor.pose, playerActor.x, 90, bossFrames, playerActor.frame, playerActor.active, playerActor.effectTimer, 3);   
                if (playerActor.active != 0) {
                    if (playerActor.effectTimer > 2) {
                        g.drawImage(this.fireImage, playerActor.effectX3+cameraOffset, playerActor.effectY, 20);
                    }
                    if (playerActor.effectStageA > 0) {
                        g.drawImage(this.fireImage, playerActor.effectX1+cameraOffset, playerActor.effectY, 20);
                    }
                    if (playerActor.effectStageB > 0) {
                        g.drawImage(this.fireImage, playerActor.effectX2+cameraOffset, playerActor.effectY, 20);
                    }
                }
                break;
        }
        
        if (effectActive != 0) {// draw fire balls
            // effectTimer > 2 skips the paint where drawCharacter, which runs later in this
            // method, has not yet written the muzzle x, so the leading fireball is never shown at
            // a stale position.
            if(effectTimer>2){
                g.drawImage(fireImage, effectX3+cameraOffset, effectY, 20);
            } 
            if(effectStageA>0){
                g.drawImage(fireImage, effectX1+cameraOffset, effectY, 20);
            }  
            if(effectStageB>0){
                g.drawImage(fireImage, effectX2+cameraOffset, effectY, 20);
            } 
        }
        // draw player
        this.drawCharacter(g, poseState, playerX, playerY, playerFrames, poseFrame, effectActive, effectTimer, 0);
        // The elevators come after the player so the car and cable overlap the rider.
        this.drawElevators(g,roomId);
        // draw the key code in the rooms that still hold one
        if((roomId==keyRoomA&&keyRoomA!=0)||(roomId==keyRoomB&&keyRoomB!=0)||(roomId==keyRoomC&&keyRoomC!=0)){
            // The key lies at room x 54; tick() collects it when playerX is between 30 and 50.
            g.drawImage(this.keyImage,54+cameraOffset,115,20);
        }
               
        // black strip at bottom of the screen
        g.setColor(0, 0, 0);
        // The status strip spans y 133 to 159 across the canvas width reported by
        // midlet.gameCanvas.
        g.fillRect(0, 133, midlet.gameCanvas.canvasWidth, 27);
        g.drawImage(healthIcon,17,136,20);
        g.drawImage(barImage,1,145,20);
        // The clip limits the fill bar to health*4 pixels, so health 18 shows 72 pixels and 20
        // shows 80; the clip is then widened to 240×320 so later drawing is not cut off.
        g.setClip(3, 145, health*4, 15);
        g.drawImage(barFillImage,3,147,20);
        g.setClip(0, 0, 240, 320);
        
        g.drawImage(timeIcon,88,138,20);
        // The clock reads 0, bonusMinutes, dot, two-digit minutes, dot, two-digit seconds. A value
        // outside its range (0 to 9 for bonusMinutes, 0 to 99 for the others) is skipped and its
        // digits stay blank.
        g.drawImage(digitImages[0],77,150,20);        
        if((bonusMinutes>=0)&&(bonusMinutes<10)){
          g.drawImage(digitImages[bonusMinutes],84,150,20);
        }
        g.drawImage(dotImage,89,150,20);        
        if((minutesLeft>=0)&&(minutesLeft<10)){
          g.drawImage(digitImages[0],95,150,20);
          g.drawImage(digitImages[minutesLeft],102,150,20);
        }else if((minutesLeft>=10)&&(minutesLeft<100)){
          // Two-digit values are split through their decimal string, so 47 gives 4 and 7.
          String s = "" + minutesLeft;
          int no1 = Integer.parseInt(s.substring(0,1));
          int no2 = Integer.parseInt(s.substring(1));
          g.drawImage(digitImages[no1],95,150,20);
          g.drawImage(digitImages[no2],102,150,20);
        }
        g.drawImage(dotImage,107,150,20);
        
        if((secondsLeft>=0)&&(secondsLeft<10)){
          g.drawImage(digitImages[0],112,150,20);
          g.drawImage(digitImages[secondsLeft],119,150,20);
        }else if((secondsLeft>=10)&&(secondsLeft<100)){
          // Seconds use the same string split: 35 draws digit 3 at x 112 and digit 5 at x 119.
          String s = "" + secondsLeft;
          int no1 = Integer.parseInt(s.substring(0,1));
          int no2 = Integer.parseInt(s.substring(1));
          g.drawImage(digitImages[no1],112,150,20);
          g.drawImage(digitImages[no2],119,150,20);
        }
                
        // The message box is drawn last so it covers the status strip. Message 100 matches no
        // case.
        this.drawMessage(g,message); 
    }

    /**
     * Acts on raw device codes and keypad keys only while health is positive and no elevator ride
     * is running. Every branch only sets flags or pose fields, which tick() and paint() then act
     * on.
     */
    public final void keyPressed(int keyCode) {
        if((health>0)&&(transitionState==0)){// player alive            
            switch (keyCode) {
                case -7:
                case KEY_POUND:
                    // Pausing freezes the updates in tick(), and the same key resumes.
                    paused = !paused;
                break;
                case -6:
                case KEY_STAR:
                    // Leaves for the menu: this canvas's images are freed, the menu canvas reloads
                    // its own, its first item reads Continue Game, and the loop and display switch
                    // to it. Game fields are kept, and paused stays true.
                    exiting = true;
                    paused = true;
                    this.releaseImages();
                    midlet.gameCanvas.loadImages();
                    midlet.gameCanvas.mainMenuItems[0] = "Continue Game";
                    midlet.gameCanvas.menuIndex = 0; 
                    midlet.gameCanvas.state = 3;
                    midlet.loop.activeScreen = 0;
                    midlet.display.setCurrent(midlet.gameCanvas);
                break;
                case -5:// fire key
                case KEY_NUM5:
                    // One player shot at a time: effectActive must be 0, and a dying or dead
                    // player cannot fire. Setting effectTimer to 1 starts the sequence that tick()
                    // advances.
                    if((transitionState==0)&&(effectActive==0)){
                        if((poseState!=3)&&(poseState!=4)&&(poseState!=8)&&(poseState!=9)){
                            effectActive = 1;
                            effectTimer = 1;
                        }
                    }
                break;
                case -4:
                case KEY_NUM6:
                    // Walking is refused while dying, dead or rolling; otherwise the walk cycle
                    // restarts from frame 0, and tick() moves the player for as long as the pose
                    // stays 1.
                    if((poseState != 3)&&(poseState != 4)&&(poseState != 8)&&(poseState != 9)&&(poseState != 11)&&(poseState != 10)){
                        if(transitionState==0){
                            poseState = 1;
                            poseFrame = 0;
                        }
                    }
                    break;
                case -3:
                case KEY_NUM4: 
                    if((poseState != 3)&&(poseState != 4)&&(poseState != 8)&&(poseState != 9)&&(poseState != 11)&&(poseState != 10)){
                        if(transitionState==0){
                            poseState = 6;
                            poseFrame = 0;
                        }
                    }
                    break;
                case -2:// down key
                case KEY_NUM8:
                    // On an elevator code, the key starts a ride toward roomId+100 (one floor for
                    // codes 3 and 5, two floors for 6); anywhere else it switches a standing or
                    // walking figure to the shooting stance facing the same way.
                    if(edgeResult==3||edgeResult==5){
                        transitionState = 1;
                    }else if(edgeResult==6){
                        transitionState = 3;
                    }else{
                        if((poseState==0)||(poseState==1)){
                            poseState = 2;// standing shooting right
                        }else if((poseState==5)||(poseState==6)){
                            poseState = 7;// standing shooting left
                        }
                    }
                    break;
                case -1:
                case KEY_NUM2:
                    // Codes 4 and 5 start a one-floor ride toward roomId-100 and code 7 a
                    // two-floor ride; anywhere else the key returns from the shooting stance to
                    // standing. Code 5 allows a ride in either direction.
                    if(edgeResult==5||edgeResult==4){
                            transitionState = 2;
                        }else if(edgeResult==7){
                            transitionState = 4;
                        }else{
                            if(poseState==2){
                                poseState = 0;// standing facing right
                            }else if(poseState==7){
                                poseState = 5;// standing facing left
                            } 
                        }
                    break;                
                case KEY_NUM0:
                    // Shows or hides the minimap; see showMap for what stops meanwhile.
                    if(showMap){
                        showMap = false;
                    }else{
                        showMap = true;
                    }
                    break;
                case KEY_NUM1:
                    // Roll moving left: direction 0 governs movement, while the sprite keeps the
                    // current facing, so standing, walking or shooting right gives pose 10 and
                    // anything else gives 11.
                    if((poseState != 3)&&(poseState != 4)&&(poseState != 8)&&(poseState != 9)&&(poseState != 10)&&(poseState != 11)&&(transitionState==0)){
                        direction = 0;
                        if((poseState==1)||(poseState==0)||(poseState==2)){
                            poseState = 10;// rolling facing right
                        }else{
                            poseState = 11;// rolling facing left
                        }
                        poseFrame = 0;
                    }
                    break;
                case KEY_NUM3: 
                    // Roll moving right, with the same choice of facing sprite as key 1.
                    if((poseState != 3)&&(poseState != 4)&&(poseState != 8)&&(poseState != 9)&&(poseState != 11)&&(poseState != 10)&&(transitionState==0)){
                        direction = 1;
                        if((poseState==1)||(poseState==0)||(poseState==2)){
                            poseState = 10;// rolling facing right
                        }else{
                            poseState = 11;// rolling facing left
                        }
                        poseFrame = 0;
                    }
                    break;
            }
        }
    }

    /**
     * Releasing a key that the device maps to LEFT or RIGHT puts the player in the standing pose
     * for that side, which ends walking in tick().
     */
    public final void keyReleased(int keyCode) {
        if(health>0){// player alive
            switch (getGameAction(keyCode)) {
                case Canvas.LEFT: // left
                case KEY_NUM4:
                    poseState = 5;
                    break;
                case Canvas.RIGHT: // right
                case KEY_NUM6:
                    poseState = 0;
                    break;
            }
        }
    }
    
    /**
     * Tests only the leading fireball, once per tick while effectTimer runs. A hit needs effectX3
     * between actor.x and actor.x+9: with actor.x at 150, x 150 to 159 hits, and a fireball moving
     * 5 per tick cannot jump over that 10-pixel window. Actors already dying or dead are skipped.
     * The fireball is not removed on a hit; the dying pose is what keeps the same actor from being
     * hit again.
     */
    private void checkHit() {
        switch(roomType){
            case 53:
                if (((effectX3+1)>playerActor.x)&&((effectX3+8)<(playerActor.x+18))&&(playerActor.pose!=4)&&(playerActor.pose!=9)&&(playerActor.pose!=8)&&(playerActor.pose!=3)) {
                    // hit player 
                    if((playerActor.pose!=2)&&(playerActor.pose!=7)){// player not standing and shooting
                        playerActor.hits--;
                        playerActor.frame = 0;
                        // The dying pose comes from the shot's direction: a shot moving right (0)
                        // gives pose 8, and one moving left gives 3.
                        if(effectDirection==0){
                            playerActor.pose = 8;// dying facing left
                        }else{
                            playerActor.pose = 3;// dying facing right
                        }    
                    }else if((playerActor.pose==2)||(playerActor.pose==7)){// player is standing and shooting
                        // An actor in the shooting stance is hit only by a low shot. effectY is
                        // 107 only when the player fires from pose 2 or 7 at playerY 90; a
                        // standing shot at 101 passes over.
                        if(effectY==107){
                            playerActor.hits--;
                            playerActor.frame = 0;
                            if(effectDirection==0){
                                playerActor.pose = 8;// dying facing left
                            }else{
                                playerActor.pose = 3;// dying facing right
                            }    
                        }
                    }    
                }
                break;
            case 51:
                if (((effectX3+1)>playerActor.x)&&((effectX3+8)<(playerActor.x+18))&&(playerActor.pose!=4)&&(playerActor.pose!=9)&&(playerActor.pose!=8)&&(playerActor.pose!=3)) {
                    // hit player 
                    if((playerActor.pose!=2)&&(playerActor.pose!=7)){// player not standing and shooting
                        playerActor.hits--;
                        playerActor.frame = 0;
                        if(effectDirection==0){
                            playerActor.pose = 8;// dying facing left
                        }else{
                            playerActor.pose = 3;// dying facing right
                        }    
                    }else if((playerActor.pose==2)||(playerActor.pose==7)){// player is standing and shooting
                        if(effectY==107){
                            playerActor.hits--;
                            playerActor.frame = 0;
                            if(effectDirection==0){
                                playerActor.pose = 8;// dying facing left
                            }else{
                                playerActor.pose = 3;// dying facing right
                            }    
                        }
                    }    
                }    
                break;
            case 52:
                // check partner 1
                if (((effectX3+1)>playerActor.x)&&((effectX3+8)<(playerActor.x+18))&&(playerActor.pose!=4)&&(playerActor.pose!=9)&&(playerActor.pose!=8)&&(playerActor.pose!=3)) {
                    // hit player 
                    if((playerActor.pose!=2)&&(playerActor.pose!=7)){// player not standing and shooting
                        playerActor.hits--;
                        playerActor.frame = 0;
                        if(effectDirection==0){
                            playerActor.pose = 8;// dying facing left
                        }else{
                            playerActor.pose = 3;// dying facing right
                        }    
                    }else if((playerActor.pose==2)||(playerActor.pose==7)){// player is standing and shooting
                        if(effectY==107){
                            playerActor.hits--;
                            playerActor.frame = 0;
                            if(effectDirection==0){
                                playerActor.pose = 8;// dying facing left
                            }else{
                                playerActor.pose = 3;// dying facing right
                            }    
                        }
                    }    
                // check partner 2 only when partner 1 is out of range
                } else if (((effectX3+1)>npcActor.x)&&((effectX3+8)<(npcActor.x+18))&&(npcActor.pose!=4)&&(npcActor.pose!=9)&&(npcActor.pose!=8)&&(npcActor.pose!=3)) {
                    // hit player 
                    if((npcActor.pose!=2)&&(npcActor.pose!=7)){// player not standing and shooting
                        // This branch also runs when playerActor is in range but already dying or
                        // dead, because those tests share the first condition; at most one actor
                        // is hit per tick.
                        npcActor.hits--;
                        npcActor.frame = 0;
                        if(effectDirection==0){
                            npcActor.pose = 8;// dying facing left
                        }else{
                            npcActor.pose = 3;// dying facing right
                        }    
                    }else if((npcActor.pose==2)||(npcActor.pose==7)){// player is standing and shooting
                        if(effectY==107){
                            npcActor.hits--;
                            npcActor.frame = 0;
                            if(effectDirection==0){
                                npcActor.pose = 8;// dying facing left
                            }else{
                                npcActor.pose = 3;// dying facing right
                            }    
                        }
                    }    
                } 
                break;
        }        
    }
    
    /**
     * One game step, called repeatedly by the loop. Unless paused, it settles an end state
     * (timeUp, then finished). Otherwise, when the map is hidden, it either finishes a room load
     * or runs a play step: taunt timer, clock, key pickup, player shot, actors, then an elevator
     * ride or walking, rolling, dying and room exits. Every call ends with the music call and a
     * repaint.
     */
    public final void tick() {
        if (!paused) {
            if(timeUp){    
                endTimer++;
                // After 20 ticks of time-up or death: a fully spent clock ends the game with menu
                // state 29; otherwise 10 minutes are taken off when possible and play resumes at
                // the checkpoint.
                if(endTimer==20){
                    if((bonusMinutes==0)&&(this.minutesLeft==0)&&(this.secondsLeft==0)){
                        this.releaseImages();
                        midlet.gameCanvas.loadImages();
                        midlet.gameCanvas.mainMenuItems[0] = "Start Game";
                        midlet.gameCanvas.state = 29;
                        midlet.loop.activeScreen = 0;
                        midlet.display.setCurrent(midlet.gameCanvas); 
                    }else{
                        // Borrowing from bonusMinutes: taking one unit (60 minutes) and adding 50
                        // is a 10-minute cut, so 1.05.30 becomes 0.55.30.
                        if((minutesLeft<10)&&(bonusMinutes!=0)){
                            bonusMinutes--;
                            minutesLeft += 50;
                            timeUp = false;
                            endTimer = 0;
                        }else if(((minutesLeft>=10)&&(bonusMinutes!=0))||(minutesLeft>=10)&&(secondsLeft!=0)){
                            // Otherwise 10 minutes are cut directly, so 1.20.15 becomes 1.10.15.
                            // With bonusMinutes and secondsLeft both 0, this test fails even when
                            // minutesLeft is 10 or more.
                            minutesLeft -= 10;
                            timeUp = false;
                            endTimer = 0;
                        }else{                            
                            // Reached when no cut applies, for example bonusMinutes 0 with
                            // minutesLeft under 10; the menu canvas is shown with state 32. The
                            // checkpoint switch below runs after this branch as well as after the
                            // two cuts.
                            midlet.gameCanvas.mainMenuItems[0] = "Start Game";
                            midlet.gameCanvas.state = 32;
                            midlet.loop.activeScreen = 0;
                            midlet.display.setCurrent(midlet.gameCanvas);                            
                        }
                        // restart from the last checkpoint room
                        switch(checkpoint){
                            // checkpoint 0 restarts in room 104 at its right end, facing left.
                            // checkpoint 1 restarts in room 106 and 2 in room 702, both at the left
                            // end. Health is set to 20 and message 1 is queued. Setting loading
                            // makes tick() reload that room's images before play resumes.
                            case 0:
                                roomId = 104;
                                this.playerX = 270;
                                this.cameraOffset = -180;
                                this.playerY = 90;          
                                this.configureActors();
                                this.health = 20;        
                                effectActive = 0;
                                this.poseState = 5;// standing facing left
                                message = 1;  
                                messageTimer = 0;
                                idleTicks = 0;
                                this.loading = true; 
                                loadDelay = 0;    
                                break;
                            case 1:
                                roomId = 106;
                                this.playerX = 9;
                                this.cameraOffset = 0;
                                this.playerY = 90;          
                                this.configureActors();
                                this.health = 20;
                                effectActive = 0;  
                                this.poseState = 0;// standing facing right
                                message = 1;  
                                messageTimer = 0;
                                idleTicks = 0;
                                this.loading = true; 
                                loadDelay = 0;    
                                break;
                            case 2:
                                roomId = 702;
                                this.playerX = 9;
                                this.cameraOffset = 0;
                                this.playerY = 90;   
                                this.configureActors();
                                this.health = 20;
                                effectActive = 0;  
                                this.poseState = 0;// standing facing right
                                message = 1;  
                                messageTimer = 0;
                                idleTicks = 0;
                                this.loading = true; 
                                loadDelay = 0;    
                                break;
                        }  
                    }                    
                }
            }else if(finished){
                this.releaseImages();
                midlet.gameCanvas.loadImages();
                // Worked case: 1.30.10 left scores 1000 + 600 + 20 = 1620.
                score = bonusMinutes*1000+(minutesLeft*20)+(secondsLeft*2);  
                midlet.gameCanvas.mainMenuItems[0] = "Start Game";
                midlet.gameCanvas.state = 29;
                midlet.loop.activeScreen = 0;
                midlet.display.setCurrent(midlet.gameCanvas);
            }else if(!showMap){
                if (this.loading) {// room is loading
                    loadDelay++;
                    // After 6 ticks on the loading screen, the old room set is dropped, the set
                    // for the new roomId is loaded and its actors are placed; play resumes on the
                    // next tick.
                    if (loadDelay == 6) {
                        this.releaseRoomImages();
                        this.loadRoomImages(); 
                        this.configureActors();
                        loadDelay = 0;
                        this.loading = false;
                    }                  
                } else {
                    idleTicks++;                
                    // After more than 600 ticks without a reset, one of three outcomes follows,
                    // each from one value of Math.abs(nextInt()%3): no message, message 5 or
                    // message 6.
                    if (idleTicks > 600) {
                        idleTicks = 0;
                        switch(Math.abs(random.nextInt()%3)){
                            case 0:                        
                                break;
                            case 1:
                                message = 5;
                                messageTimer = 0;
                                break;
                            case 2:
                                message = 6;
                                messageTimer = 0;
                                break;
                        }  
                    }      
                    // count the clock down once every 10 ticks
                    secondTicks++;
                    if(secondTicks==10){
                        // Each step takes one second, borrowing as needed: 1.00.00 becomes 0.59.59
                        // and 0.10.00 becomes 0.09.59. Starting from resetGame's 2.00.00, the
                        // clock lasts 7200 steps, or 72000 play ticks.
                        if(secondsLeft==0){
                            if(minutesLeft==0){
                                bonusMinutes--;
                                minutesLeft = 59;
                                secondsLeft = 59;
                            }else{
                                minutesLeft--;
                                secondsLeft = 59;
                            }
                        }else{
                            secondsLeft--;
                        }
                        // Time runs out once all three units are down to 0, which also sets
                        // timeUp.
                        if((bonusMinutes<=0)&&(minutesLeft<=0)&&(secondsLeft<=0)){
                            timeUp = true;
                        }
                        secondTicks = 0;
                    } 
                    
                    // Standing at room x 30 to 50 in a key room takes its key. Clearing keyRoomA
                    // hides the key, lifts the minimap greying and writes 0 and 1 into layout
                    // columns 19 and 20 of door room 205. Those columns are read at x 285 to 314,
                    // and code 1 is the right-exit code, so room 205 can then be left to the
                    // right.
                    if((roomId==keyRoomA)&&(keyRoomA!=0)){
                        if((playerX>=30)&&(playerX<=50)){
                            keyRoomA = 0;
                            message = 3;  
                            messageTimer = 0;                         
                            layout.place(205, 19, 0);
                            layout.place(205, 20, 1);
                        }
                    }else if((roomId==keyRoomB)&&(keyRoomB!=0)){
                        // The second key works the same way and opens door room 602.
                        if((playerX>=30)&&(playerX<=50)){
                            keyRoomB = 0;
                            message = 3;  
                            messageTimer = 0;
                            layout.place(602, 19, 0);
                            layout.place(602, 20, 1);
                        }  
                    }else if((roomId==keyRoomC)&&(keyRoomC!=0)){
                        // The third key opens door room 607 and shows message 7 instead of 3.
                        if((playerX>=30)&&(playerX<=50)){
                            keyRoomC = 0;
                            message = 7;  
                            messageTimer = 0;
                            layout.place(607, 19, 0);
                            layout.place(607, 20, 1);
                        }
                    }

                    // Youngest stage first: B, then A, then the leading fireball, so a stage
                    // started in this tick first moves on the next one. Trace from the fire key:
                    // the leader gets its muzzle x at timer 2 and moves from tick 3; A starts at
                    // tick 4 and moves from tick 5; B starts at tick 6 and moves from tick 7. Each
                    // fireball trails the one ahead by 10 pixels, A ends at tick 13 and B at tick
                    // 15.
                    if(effectActive!=0){
                        if(effectStageB>0){
                            effectStageB++;
                            if(effectDirection==0){
                                effectX2 = effectX2+5;
                            }else{
                                effectX2 = effectX2-5;
                            }
                            // The third fireball's end closes the whole shot, and the fire key
                            // works again.
                            if(effectStageB==10){
                                effectStageB = 0;
                                effectActive = 0;
                                effectX2 = 0;
                            }
                        }
                        if(effectStageA>0){
                            effectStageA++; 
                            if(effectStageA==3){
                                effectStageB++;
                            }
                            if(effectDirection==0){
                                effectX1 = effectX1+5;
                            }else{
                                effectX1 = effectX1-5;
                            }
                            if(effectStageA==10){
                                effectStageA = 0;
                                effectX1 = 0;
                            }
                        }
                        if(effectTimer>0){
                            effectTimer++; 
                           if(effectTimer==4){
                                effectStageA++;
                            }
                            if(effectDirection==0){
                                effectX3 = effectX3+5;
                            }else{
                                effectX3 = effectX3-5;
                            }
                            // The hit test runs every tick for effectTimer 2 through 10, using the
                            // position just moved.
                            checkHit();
                            // The leading fireball stops at 10 and its x is zeroed; A and B keep
                            // flying until their own counters end.
                            if(effectTimer==10){
                                effectTimer = 0;
                                effectX3 = 0;
                            }
                        }                          
                    }

                    // update npc or boss
                    switch(roomType){
                        // step() is called only for the actors the room type uses, the same ones
                        // configureActors set up.
                        case 51:
                            playerActor.step();
                            break;  
                        case 52:
                            playerActor.step();
                            npcActor.step();
                            break;    
                        case 53:
                            playerActor.step();
                            break;
                    }
                    if(transitionState!=0){// move up and down
                        switch(transitionState){
                            case 1:// player is going up
                                // Five pixels per tick: from 90 it takes 42 ticks to reach 300,
                                // where roomId grows by 100 and playerY restarts at -70 behind a
                                // loading pause. Then 32 more ticks bring it to 90, where the ride
                                // ends and edgeResult is read again for the new room.
                                playerY = playerY+5;
                                if(playerY>=300){
                                    roomId = roomId+100;
                                    this.playerY = -70;
                                    this.loading = true;
                                    loadDelay = 0;
                                }
                                if(playerY==90){
                                    transitionState = 0;
                                    this.edgeResult = layout.lookup(roomId,playerX/15);
                                    // Arrival messages, in priority order: a door room whose key
                                    // is still out gives 4, key room A or B gives 2, and key room
                                    // C gives 9; each also restarts messageTimer and idleTicks.
                                    if((roomId==205&&keyRoomA!=0)||((roomId==602&&keyRoomB!=0))||((roomId==607&&keyRoomC!=0))){
                                        message = 4;  
                                        messageTimer = 0;  
                                        idleTicks = 0;                      
                                    }else if((roomId==keyRoomA&&keyRoomA!=0)||(roomId==keyRoomB&&keyRoomB!=0)){
                                        message = 2;  
                                        messageTimer = 0;
                                        idleTicks = 0;
                                    }else if((roomId==keyRoomC&&keyRoomC!=0)){
                                        message = 9;  
                                        messageTimer = 0; 
                                        idleTicks = 0;
                                    }
                                }
                                break;
                            case 2:// player is going down
                                // Going the other way, 34 ticks take playerY from 90 to -80, where
                                // roomId drops by 100 and playerY restarts at 300; then 42 ticks
                                // bring it back to 90.
                                playerY = playerY-5;                              
                                if(playerY<=-80){
                                    roomId = roomId-100;
                                    this.playerY = 300;
                                    this.loading = true;
                                    loadDelay = 0;
                                }
                                if(playerY==90){
                                    transitionState = 0;
                                    this.edgeResult = layout.lookup(roomId,playerX/15);
                                    if((roomId==205&&keyRoomA!=0)||((roomId==602&&keyRoomB!=0))||((roomId==607&&keyRoomC!=0))){
                                        message = 4;  
                                        messageTimer = 0;   
                                        idleTicks = 0;                     
                                    }else if((roomId==keyRoomA&&keyRoomA!=0)||(roomId==keyRoomB&&keyRoomB!=0)){
                                        message = 2;
                                        messageTimer = 0;  
                                        idleTicks = 0;
                                    }else if((roomId==keyRoomC&&keyRoomC!=0)){
                                        message = 9; 
                                        messageTimer = 0;  
                                        idleTicks = 0;
                                    }
                                }
                                break;
                            case 3:// player is going up
                                playerY = playerY+5;
                                if(playerY>=300){
                                    roomId = roomId+100;
                                    this.playerY = -70;
                                    this.loading = true;
                                    loadDelay = 0;
                                }
                                if(playerY==90){
                                    // Reaching the floor of the middle room does not stop the
                                    // ride: the state becomes 1 and carries on for another floor,
                                    // so state 3 adds 200 to roomId in total.
                                    transitionState = 1;
                                }
                                break;
                            case 4:// player is going down
                                playerY = playerY-5;                              
                                if(playerY<=-80){
                                    roomId = roomId-100;
                                    this.playerY = 300;
                                    this.loading = true;  
                                    loadDelay = 0;
                                }
                                if(playerY==90){
                                    // State 4 likewise becomes 2 at the middle floor and takes 200
                                    // off roomId in total.
                                    transitionState = 2;
                                }
                                break;        
                        }
                    }else{
                        // player walking
                        if((poseState==1)||(poseState==6)){
                            // poseFrame wraps at 12 to repeat the four-step walk cycle drawn by
                            // drawCharacter.
                            poseFrame++;
                            if (poseFrame == 12) {
                                poseFrame = 0;
                            }
                            if (poseState == 1 ) {// walking right
                                // Code -2 marks a right wall, and then a step is allowed only
                                // while playerX is under 290. After each step edgeResult is read
                                // from the new column. The camera follows only while playerX is 51
                                // to 230, so a walk from x 9 to 290 scrolls it 60 times, ending at
                                // -180.
                                if(edgeResult!=-2){
                                    playerX += 3;
                                    this.edgeResult = layout.lookup(roomId,playerX/15);
                                    if((playerX>50)&&(playerX<=230)){
                                        this.cameraOffset -= 3;
                                    }
                                }else if(playerX<290){
                                    playerX += 3;
                                    this.edgeResult = layout.lookup(roomId,playerX/15);
                                    if((playerX>50)&&(playerX<=230)){
                                        this.cameraOffset -= 3;
                                    }
                                }
                            }else{// walking left
                                // Code -1 marks the left wall, and then steps continue only while
                                // playerX is above 5. Walking left, the camera scrolls back for x
                                // 228 down to 51, again 60 steps, for +180 in total.
                                if(edgeResult!=-1){
                                    playerX -= 3;
                                    this.edgeResult = layout.lookup(roomId,playerX/15);
                                    if((playerX>=50)&&(playerX<230)){
                                        this.cameraOffset += 3;
                                    }
                                }else if(playerX>5){
                                    playerX -= 3;
                                    this.edgeResult = layout.lookup(roomId,playerX/15);
                                    if((playerX>=50)&&(playerX<230)){
                                        this.cameraOffset += 3;
                                    }
                                }
                            }
                        }else if((poseState == 10)||(poseState == 11)){// rolling
                            poseFrame++;
                            // A roll moves 3 pixels per tick only during frames 3 to 14, 12 ticks
                            // or 36 pixels, with the same wall and camera rules as walking except
                            // that the right-wall limit is 300.
                            if((poseFrame>=3)&&(poseFrame<15)){
                                if(direction==1){// roll right
                                    if(edgeResult!=-2){
                                            playerX += 3;
                                            this.edgeResult = layout.lookup(roomId,playerX/15);
                                        if((playerX>50)&&(playerX<=230)){
                                            this.cameraOffset -= 3;
                                        }
                                    }else if(playerX<300){
                                        playerX += 3;
                                        this.edgeResult = layout.lookup(roomId,playerX/15);
                                        if((playerX>50)&&(playerX<=230)){
                                            this.cameraOffset -= 3;
                                        }
                                    }
                                }else{// roll left
                                    if(edgeResult!=-1){
                                        playerX -= 3;
                                        this.edgeResult = layout.lookup(roomId,playerX/15);
                                        if((playerX>=50)&&(playerX<230)){
                                            this.cameraOffset += 3;
                                        }
                                    }else if(playerX>5){
                                        playerX -= 3;
                                        this.edgeResult = layout.lookup(roomId,playerX/15);
                                        if((playerX>=50)&&(playerX<230)){
                                            this.cameraOffset += 3;
                                        }
                                    }
                                }
                            }
                            // At frame 18 the roll ends in the shooting stance on the pose's side,
                            // and edgeResult is read again.
                            if(poseFrame==18){
                                 this.edgeResult = layout.lookup(roomId,playerX/15);
                                 poseFrame = 0;
                                 if(poseState == 10){
                                     this.poseState = 2;// standing shooting right
                                 }else{
                                     this.poseState = 7;// standing shooting left
                                 }
                            }
                        }else if((poseState == 3)||(poseState == 8)){// dying
                            // After 5 frames of dying, a player with health left stands again
                            // facing the same way; with none left, the dead pose is set and timeUp
                            // starts the respawn or game-over path.
                            poseFrame++;
                            if(poseFrame==5){
                                // is player dead?
                                if(health<=0){
                                    if(poseState==3){
                                        poseState = 4;
                                    }else{
                                        poseState = 9;
                                    }
                                    timeUp = true;
                                }else{
                                    if(poseState==3){
                                        poseState = 0;
                                    }else{                            
                                        poseState = 5;
                                    }
                                }
                                poseFrame = 0;
                            }
                        }
                        // check room exits
                        switch(edgeResult){
                            case 1:
                                // Right exit: passing x 290 on code 1 moves to roomId+1 at its
                                // left end (x 9, camera 0) behind a loading pause; the arrival
                                // message rules match those of an elevator ride.
                                if(playerX>290){
                                    roomId = roomId+1;
                                    if((roomId==205&&keyRoomA!=0)||((roomId==602&&keyRoomB!=0))||((roomId==607&&keyRoomC!=0))){
                                        message = 4;  
                                        messageTimer = 0;  
                                        idleTicks = 0;                      
                                    }else if((roomId==keyRoomA&&keyRoomA!=0)||(roomId==keyRoomB&&keyRoomB!=0)){
                                        message = 2;  
                                        messageTimer = 0;
                                        idleTicks = 0;
                                    }else if((roomId==keyRoomC&&keyRoomC!=0)){
                                        message = 9;  
                                        messageTimer = 0; 
                                        idleTicks = 0;
                                    }
                                    this.playerX = 9; 
                                    this.cameraOffset = 0; 
                                    this.loading = true;
                                    loadDelay = 0;
                                    // Entering 206 or 603 going right, or 205 or 602 going left,
                                    // updates checkpoint. checkpoint picks the room a respawn
                                    // returns to.
                                    if(roomId==206){
                                        this.checkpoint = 1;                                   
                                    }else if((roomId==603)){
                                        this.checkpoint = 2;
                                    }
                                } 
                                break;
                            case 2:
                                // Left exit: going below x 0 on code 2 moves to roomId-1 at its
                                // right end, at x 270 with camera -180, the same pair a full walk
                                // to the right produces.
                                if(playerX<0){
                                    roomId = roomId-1;
                                    if((roomId==205&&keyRoomA!=0)||((roomId==602&&keyRoomB!=0))||((roomId==607&&keyRoomC!=0))){
                                        message = 4;  
                                        messageTimer = 0;  
                                        idleTicks = 0;                      
                                    }else if((roomId==keyRoomA&&keyRoomA!=0)||(roomId==keyRoomB&&keyRoomB!=0)){
                                        message = 2;  
                                        messageTimer = 0;
                                        idleTicks = 0;
                                    }else if((roomId==keyRoomC&&keyRoomC!=0)){
                                        message = 9;  
                                        messageTimer = 0; 
                                        idleTicks = 0;
                                    }
                                    this.playerX = 270; 
                                    this.cameraOffset = -180; 
                                    this.loading = true; 
                                    loadDelay = 0;
                                    if(roomId==205||roomId==602){
                                        this.checkpoint = 0;
                                    }
                                }   
                                break;
                        }
                    }
                }      
            }         
        }
        // keep the music playing while sound is on
        if (midlet.gameCanvas.soundOff == 0) {           
            // start() is called on every tick while sound is on, whatever the play state; any
            // exception it throws is ignored.
            try {
                midlet.gameCanvas.music.start();
            } catch (Exception e) {}
        }
        // Requests a paint, which draws the state this tick left behind, including the end and
        // overlay states.
        this.repaint();
    }
}
