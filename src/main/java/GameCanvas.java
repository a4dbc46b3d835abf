/*
 * Runs the menu and side screens of a game as a state machine on the int field state. paint draws
 * the screen for the current state, and for some states it changes state, toggles sound, saves or
 * exits without drawing. keyPressed and handleFireAction move state and menuIndex in response to
 * keys. A menu choice adds the selected index to a base: 10 for the main menu and 20 for the pause
 * menu. Game progress is copied between midlet.settings and midlet.secondScreen. Global scores are
 * fetched over HTTP on a separate thread, and a country picker builds the stored player info.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * Screen size is fixed in the constructor as 240x320 rather than read from the canvas, and every
 * coordinate below assumes it.
 */
public final class GameCanvas extends FullCanvas {
   Chicago240 midlet;
   /**
    * Screen selector: 0 loading bar, 1 intro, 2 main menu, 3 pause menu, 10 new/continue menu, 11
    * to 16 main menu actions, 20 to 24 pause menu actions, 28 global scores, 29 submit prompt, 31
    * story, 32 and 33 tutorials, 60 country picker.
    */
   int state;
   /**
    * Shared by three screens with different ranges: the loading bar counts 0 to 100 in steps of 5,
    * the walk animation on state 32 counts 0 to 11, and the map tutorial on state 33 keeps
    * counting from 0.
    */
   int frameCounter;
   /**
    * One cursor for whichever menu the state draws, so it must be reset or bounded when moving
    * between menus of different length.
    */
   int menuIndex;
   /**
    * 0 means music plays; state 12 flips it and relabels main menu item 2 to match.
    */
   int soundOff;
   /**
    * First visible row of the global scorecard; keyPressed keeps it within 0 to 5.
    */
   int scrollOffset;
   int scoreCount;
   /**
    * Tickers for the tutorial animations; state 33 also uses them as slide offsets for the map
    * covers.
    */
   int animTickA;
   int animTickB;
   /**
    * Set to 1 when the tutorial is opened from Instructions.
    */
   int fromInstructions;
   /**
    * Filled by parseHighScores; sized from the count at the end of the server response.
    */
   String[] globalScores;
   /**
    * Collects the HTTP body; parseHighScores then consumes it by cutting entries off its front.
    */
   private String responseText;
   Player player;
   int screenHeight;
   int screenWidth;
   int centerX;
   int centerY;
   Image introImage;
   Image menuBackground;
   Image logoImage;
   Image pressImage;
   /**
    * Order matters: handleFireAction turns index i into state i + 10, so Exit at index 6 leads to
    * state 16.
    */
   String[] mainMenuItems = new String[]{"Start Game", "Instructions", "Sound ON", "Top Score", "Global Scorecard", "About Bluefin", "Exit"};
   /**
    * Index i becomes state i + 20: Save 20, Continue 21, New Game 22, Main menu 23, Exit 24.
    */
   String[] pauseMenuItems = new String[]{"Save Game", "Continue Game", "New Game", "Main menu", "Exit"};
   /**
    * New Game is index 0 and Continue Game index 1; keyPressed allows index 1 only when a saved
    * room exists.
    */
   String[] continueMenuItems = new String[]{"New Game", "Continue Game"};
   String[] globalInfoLines = new String[]{"Retrieval of Global", "Scorecard will depend", "on carrier networks", "and handset compatibility"};
   String[] submitInfoLines = new String[]{"Submit your score to", "compete with gamers", "all round the globe.", "(This feature will", "depend on carrier ", "networks and handset", "compatibility.)"};
   String[] didYouKnowLines = new String[]{"Did you know that Fugu", "is a fatal delicacy?", "Now experience the same", "heart pounding but yet", "deliciously prepared", "menu of games @", "www.bluefin.example.", "What r u waiting for?", "Get Hooked!"};
   String[] storyLines = new String[]{"Chicago 1930. Its the peak", "of the prohibition era and", "the battle for control over", "the lucrative bootlegging", "business has spilled onto", "the streets. As chief enforcer", "for mafia boss Joe Lombardo", "you must raid the underground", "den of top boss Philip 'The", "Bull' Milano and put an end", "to him and his cohorts once", "and for all. Strike hard", "strike fast, and you could", "be the top Mafiosi in the", "Chicago."};
   /**
    * Parallel to the rows of countries: letter i labels row i.
    */
   String[] alphabet = new String[]{"a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o", "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z"};
   /**
    * Selected letter row, 0 to 25; countryIndex is the position inside that row and is reset
    * whenever the row changes.
    */
   int countryRow;
   int countryIndex;
   String[][] countries;

   public GameCanvas(Chicago240 midlet) {
      this.midlet = midlet;
      // Centre values are half the fixed size: 240/2 = 120 and 320/2 = 160.
      this.screenHeight = 320;
      this.centerY = 160;
      this.screenWidth = 240;
      this.centerX = 120;
      this.loadImages();
      // One row of countries per initial letter, a to z
      this.countries = new String[][]{
         {"Algeria", "Argentina", "Armenia", "Australia", "Austria", "Azerbaijan", "other"},
         {"Bahrain", "Bangladesh", "Belgium", "Bolivia", "Bosnia", "Botswana", "Brazil", "Brunei", "Bulgaria", "other"},
         {"Cambodia", "Canada", "Chile", "China", "Colombia", "Croatia", "Cuba", "Cyprus", "Czech Republic", "other"},
         {"Denmark", "other"},
         {"Ecuador", "Egypt", "Estonia", "Ethiopia", "other"},
         {"Finland", "France", "other"},
         {"Germany", "Ghana", "Greece", "other"},
         {"Hong Kong", "Hungary", "other"},
         {"India", "Indonesia", "Iran", "Ireland", "Israel", "Italy", "other"},
         {"Jamaica", "Japan", "Jordan", "other"},
         {"Kazakhstan", "Kenya", "Kuwait", "other"},
         {"Latvia", "Lebanon", "Libya", "Lithuania", "other"},
         {"Macao", "Macedonia", "Malaysia", "Mauritius", "Mexico", "Morocco", "other"},
         {"Namibia", "Nepal", "Netherlands", "New Zealand", "Nigeria", "Norway", "other"},
         {"Oman", "other"},
         {"Pakistan", "Paraguay", "Peru", "Philippines", "Poland", "Portugal", "other"},
         {"Qatar", "other"},
         {"Romania", "Russia", "other"},
         {"Saudi Arabia", "Serbia", "Singapore", "Slovakia", "Slovenia", "South Africa", "Spain", "Sri Lanka", "Sweden", "Switzerland", "Syria", "other"},
         {"Taiwan", "Tanzania", "Thailand", "Turkey", "other"},
         {"Uganda", "Ukraine", "United Arab Emirates", "United Kingdom", "United States", "Uruguay", "other"},
         {"Venezuela", "Vietnam", "other"},
         {"other"},
         {"other"},
         {"Yemen", "other"},
         {"Zambia", "Zimbabwe", "other"}};

      try {
         // The MIDI player is prepared but not started here; resumeMusic and the sound toggle
         // start it.
         this.player = Manager.createPlayer(this.getClass().getResourceAsStream("/sound/bgsound.mid"), "audio/midi");
         this.player.prefetch();
         this.player.realize();
      } catch (IOException e) {
         System.out.println("" + e);
      } catch (MediaException e) {
         e.printStackTrace();
      }

   }

   /**
    * Loads the four images in order inside one try, so a failure leaves that image and the ones
    * after it null.
    */
   private void loadImages() {
      try {
         this.logoImage = Image.createImage("/fuguLogo.png");
         this.introImage = Image.createImage("/intro.png");
         this.menuBackground = Image.createImage("/menu.png");
         this.pressImage = Image.createImage("/pess.png");
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Drops the logo and intro images, which only states 0 and 1 draw. The menu background and
    * press image stay because menus still use them.
    */
   private void releaseImages() {
      this.logoImage = null;
      this.introImage = null;
   }

   /**
    * Draws one string per line, each lineHeight pixels below the previous one. For example, 9
    * lines at 14 pixels from y 140 end at y 252.
    */
   private void drawLines(Graphics graphics, String[] lines, int x, int y, int lineHeight) {
      for(int i = 0; i < lines.length; ++i) {
         ResourceLoader.drawText(graphics, lines[i], x, y + i * lineHeight, 20, ResourceLoader.plainFont);
      }

   }

   /**
    * Rows are 25 pixels apart, and only the selected row uses highlightFont. The seven main menu
    * items drawn from y 110 end at y 260.
    */
   private void drawMenu(Graphics graphics, String[] items, int selected, int y) {
      for(int i = 0; i < items.length; ++i) {
         if (i == selected) {
            ResourceLoader.drawText(graphics, items[i], this.centerX, y + i * 25, 20, ResourceLoader.highlightFont);
         } else {
            ResourceLoader.drawText(graphics, items[i], this.centerX, y + i * 25, 20, ResourceLoader.plainFont);
         }
      }

   }

   /**
    * Some cases draw nothing and only change state or perform an action; the new state is drawn on
    * the next paint.
    */
   public final void paint(Graphics graphics) {
      switch(this.state) {
      case 0:
         graphics.setColor(255, 255, 255);
         graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
         // Advances 5 per paint against a 100-pixel bar, so 20 paints fill it. The equality check
         // below works because the counter starts at 0 and stays a multiple of 5.
         this.frameCounter += 5;
         // Anchor 3 is HCENTER|VCENTER, so the logo is centred on the screen.
         graphics.drawImage(this.logoImage, this.centerX, this.centerY, 3);
         graphics.setColor(255, 0, 0);
         graphics.fillRect(70, 250, 100, 8);
         graphics.setColor(0, 0, 0);
         graphics.fillRect(70, 250, this.frameCounter, 8);
         // The full bar is drawn on the last loading frame; the intro appears on the next paint.
         if (this.frameCounter == 100) {
            this.state = 1;
            this.frameCounter = 0;
            return;
         }
         break;
      case 1:
         graphics.drawImage(this.introImage, 0, 0, 20);
         return;
      case 2:
         graphics.drawImage(this.menuBackground, 0, 0, 20);
         this.drawMenu(graphics, this.mainMenuItems, this.menuIndex, 110);
         return;
      case 3:
         graphics.drawImage(this.menuBackground, 0, 0, 20);
         this.drawMenu(graphics, this.pauseMenuItems, this.menuIndex, 110);
         return;
      default:
         break;
      case 10:
         // When secondScreen.exiting is still set, the menu is skipped and the game is shown
         // again. Pause option Continue reaches here with the flag set, while New Game clears it
         // first so the menu appears.
         if (this.midlet.secondScreen.exiting) {
            this.midlet.secondScreen.exiting = false;
            this.midlet.secondScreen.paused = false;
            this.midlet.task.mode = 1;
            this.midlet.display.setCurrent(this.midlet.secondScreen);
            return;
         }

         graphics.drawImage(this.menuBackground, 0, 0, 20);
         this.drawMenu(graphics, this.continueMenuItems, this.menuIndex, 110);
         return;
      // Instructions reuse the tutorial screens; fromInstructions = 1 makes fire on state 33
      // return to the main menu instead of starting a game.
      case 11:
         this.state = 32;
         this.fromInstructions = 1;
         return;
      case 12:
         // The label is swapped even if the player call fails, because exceptions from stop and
         // start are ignored. The repaint then draws the main menu with the new label.
         if (this.soundOff == 0) {
            try {
               this.player.stop();
            } catch (Exception e) {
               ;
            }

            this.soundOff = 1;
            this.mainMenuItems[2] = "Sound OFF";
            this.state = 2;
            this.repaint();
            return;
         }

         try {
            this.player.start();
         } catch (Exception e) {
            ;
         }

         this.soundOff = 0;
         this.mainMenuItems[2] = "Sound ON";
         this.state = 2;
         this.repaint();
         return;
      case 13:
         graphics.drawImage(this.menuBackground, 0, 0, 20);
         // Row 0 is the header, so the five scores sit at y 142 to 242 with a red line under each.
         // This needs topScores to hold at least 5 entries.
         String[] ranks = new String[]{"Top5", "1", "2", "3", "4", "5"};
         String[] scores = new String[]{"Score", "" + this.midlet.settings.topScores[0], "" + this.midlet.settings.topScores[1], "" + this.midlet.settings.topScores[2], "" + this.midlet.settings.topScores[3], "" + this.midlet.settings.topScores[4]};

         for(int i = 0; i < ranks.length; ++i) {
            // Anchor 17 for drawString is TOP|HCENTER, centring the ranks on x 80 and the scores
            // on x 160.
            graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            graphics.setColor(255, 255, 255);
            graphics.drawString(ranks[i], 80, 117 + i * 25, 17);
            graphics.drawString(scores[i], 160, 117 + i * 25, 17);
            graphics.setColor(255, 0, 0);
            graphics.drawLine(23, 135 + i * 25, 210, 135 + i * 25);
         }

         return;
      case 14:
         graphics.drawImage(this.menuBackground, 0, 0, 20);
         // The soft keys for this screen are handled in keyPressed: the left key (-6), under
         // "Continue", fetches scores, and the right key (-7), under "Back", returns to the menu.
         this.drawLines(graphics, this.globalInfoLines, this.centerX, 140, 14);
         ResourceLoader.drawText(graphics, "Back", 190, 260, 20, ResourceLoader.plainFont);
         ResourceLoader.drawText(graphics, "Continue", 60, 260, 20, ResourceLoader.plainFont);
         return;
      case 15:
         graphics.drawImage(this.menuBackground, 0, 0, 20);
         this.drawLines(graphics, this.didYouKnowLines, this.centerX, 140, 14);
         return;
      case 16:
         // Exit, reached from main menu index 6 or from pause state 24. destroyApp runs before
         // showAtEnd.
         this.midlet.destroyApp(false);
         (new VSERV_BCI_CLASS_000(this.midlet)).showAtEnd();
         return;
      case 20:
         // Save copies progress from secondScreen into settings, then persists it. cameraX is
         // stored negated and negated again on continue, so -300 is saved as 300 and restored as
         // -300.
         this.midlet.settings.roomId = this.midlet.secondScreen.roomId;
         this.midlet.settings.health = this.midlet.secondScreen.health;
         this.midlet.settings.playerX = this.midlet.secondScreen.playerX;
         this.midlet.settings.minutes = this.midlet.secondScreen.minutes;
         this.midlet.settings.seconds = this.midlet.secondScreen.seconds;
         this.midlet.settings.subSeconds = this.midlet.secondScreen.subSeconds;
         this.midlet.settings.keyRoom1 = this.midlet.secondScreen.keyRoom1;
         this.midlet.settings.keyRoom2 = this.midlet.secondScreen.keyRoom2;
         this.midlet.settings.keyRoom3 = this.midlet.secondScreen.keyRoom3;
         this.midlet.settings.cameraX = -this.midlet.secondScreen.cameraX;
         this.midlet.settings.checkpoint = this.midlet.secondScreen.checkpoint;
         this.midlet.settings.save();
         this.midlet.secondScreen.exiting = false;
         // Entry 0 of the main menu is set back to "Start Game" and the cursor is reset before
         // returning to the menu.
         this.mainMenuItems[0] = "Start Game";
         this.menuIndex = 0;
         this.state = 2;
         return;
      case 21:
         // Pause option Continue: state 10 finds exiting still set and hands control back to
         // secondScreen.
         this.state = 10;
         return;
      case 22:
         // Pause option New Game: clearing exiting first makes state 10 show the New/Continue menu
         // instead of returning to the game.
         this.midlet.secondScreen.exiting = false;
         this.state = 10;
         this.menuIndex = 0;
         return;
      case 23:
         this.menuIndex = 0;
         this.state = 2;
         return;
      case 24:
         // Pause option Exit reuses the main menu's exit state 16.
         this.state = 16;
         return;
      case 28:
         graphics.drawImage(this.menuBackground, 0, 0, 20);
         ResourceLoader.drawText(graphics, "GLOBAL SCORECARD", 120, 117, 20, ResourceLoader.plainFont);

         // Five lines at y 160 to 260 are always drawn, while text rows fill only as far as the
         // list reaches.
         for(int i = 0; i < 5; ++i) {
            graphics.setColor(255, 0, 0);
            graphics.drawLine(23, 160 + i * 25, 210, 160 + i * 25);
            // Draws up to five entries from scrollOffset; scrollOffset runs 0 to 5, and rows past
            // the last entry stay empty.
            if (i + this.scrollOffset < this.globalScores.length) {
               ResourceLoader.drawText(graphics, this.globalScores[i + this.scrollOffset], 120, 142 + i * 25, 20, ResourceLoader.plainFont);
            }
         }

         // Arrows show whether scrolling is possible upward (offset above 0) or downward (offset
         // below 5). The limit of 5 lets at most ten entries be reached.
         if (this.scrollOffset > 0) {
            ResourceLoader.drawText(graphics, "{", 120, 280, 20, ResourceLoader.plainFont);
         }

         if (this.scrollOffset < 5) {
            ResourceLoader.drawText(graphics, "}", 120, 274, 20, ResourceLoader.plainFont);
            return;
         }
         break;
      case 29:
         graphics.drawImage(this.menuBackground, 0, 0, 20);
         // Asks whether to submit online: the left soft key ("Yes") goes to the connection screen,
         // and the right soft key ("No") may store the score locally.
         this.drawLines(graphics, this.submitInfoLines, 120, 120, 14);
         ResourceLoader.drawText(graphics, "No", 190, 260, 20, ResourceLoader.plainFont);
         ResourceLoader.drawText(graphics, "Yes", 50, 260, 20, ResourceLoader.plainFont);
         break;
      case 31:
         graphics.drawImage(this.menuBackground, 0, 0, 20);
         // Story text shown before a new game; fire moves on to the controls tutorial, state 32.
         this.drawLines(graphics, this.storyLines, this.centerX, 90, 14);
         return;
      case 32:
         graphics.setColor(0, 0, 0);
         graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
         ResourceLoader.drawText(graphics, "Press LEFT/4 and RIGHT/6 to move", 20, 20, 0, ResourceLoader.highlightFont);
         graphics.drawImage(this.midlet.secondScreen.shadowImage, 130, 99, 20);
         graphics.drawImage(this.midlet.secondScreen.shadowImage, 55, 99, 20);
         // The walk cycle shows poses 0,1,2,1 on the right and 6,7,8,7 on the left, three paints
         // each. The counter resets to 0 after drawing at 11, so the first pose then shows only on
         // counts 1 and 2.
         ++this.frameCounter;
         if (this.frameCounter < 3) {
            graphics.drawImage(this.midlet.secondScreen.playerFrames[0], 130, 40, 20);
            graphics.drawImage(this.midlet.secondScreen.playerFrames[6], 60, 40, 20);
         } else if (this.frameCounter >= 3 && this.frameCounter < 6) {
            graphics.drawImage(this.midlet.secondScreen.playerFrames[1], 130, 40, 20);
            graphics.drawImage(this.midlet.secondScreen.playerFrames[7], 60, 40, 20);
         } else if (this.frameCounter >= 6 && this.frameCounter < 9) {
            graphics.drawImage(this.midlet.secondScreen.playerFrames[2], 130, 40, 20);
            graphics.drawImage(this.midlet.secondScreen.playerFrames[8], 60, 40, 20);
         } else if (this.frameCounter >= 9 && this.frameCounter < 12) {
            graphics.drawImage(this.midlet.secondScreen.playerFrames[1], 130, 40, 20);
            graphics.drawImage(this.midlet.secondScreen.playerFrames[7], 60, 40, 20);
         }

         if (this.frameCounter == 11) {
            this.frameCounter = 0;
         }

         ResourceLoader.drawText(graphics, "Press Joystick/5 to fire", 20, 110, 0, ResourceLoader.highlightFont);
         // Ticks run 1 to 18. The flash shows on ticks 1 to 4, and three bullets start two ticks
         // apart: the first goes from x 95 (tick 1) to 145 (tick 11), the second from tick 3 to
         // 13, the third from tick 5 to 15. Ticks 16 to 18 show no bullet.
         ++this.animTickA;
         graphics.drawImage(this.midlet.secondScreen.shadowImage, 55, 189, 20);
         if (this.animTickA > 0 && this.animTickA < 5) {
            graphics.drawImage(this.midlet.secondScreen.fireImage2, 88, 155, 20);
         }

         graphics.drawImage(this.midlet.secondScreen.playerFrames[1], 55, 130, 20);
         if (this.animTickA < 12) {
            graphics.drawImage(this.midlet.secondScreen.fireImage, 90 + this.animTickA * 5, 157, 20);
         }

         if (this.animTickA > 2 && this.animTickA < 14) {
            graphics.drawImage(this.midlet.secondScreen.fireImage, 80 + this.animTickA * 5, 157, 20);
         }

         if (this.animTickA > 4 && this.animTickA < 16) {
            graphics.drawImage(this.midlet.secondScreen.fireImage, 70 + this.animTickA * 5, 157, 20);
         }

         if (this.animTickA == 18) {
            this.animTickA = 0;
         }

         ResourceLoader.drawText(graphics, "Press DOWN/8 to duck down and", 20, 210, 0, ResourceLoader.highlightFont);
         ResourceLoader.drawText(graphics, "avoid enemy fire", 20, 225, 0, ResourceLoader.highlightFont);
         // The player stands for ticks 1 to 9 and ducks for ticks 10 to 20; the reset at 20 makes
         // the next paint tick 1.
         ++this.animTickB;
         graphics.drawImage(this.midlet.secondScreen.shadowImage, 55, 304, 20);
         if (this.animTickB >= 0 && this.animTickB < 10) {
            graphics.drawImage(this.midlet.secondScreen.playerFrames[1], 55, 245, 20);
         } else {
            graphics.drawImage(this.midlet.secondScreen.playerFrames[3], 55, 262, 20);
         }

         if (this.animTickB == 20) {
            this.animTickB = 0;
            return;
         }
         break;
      case 33:
         graphics.setColor(0, 0, 0);
         graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
         // frameCounter, animTickA and animTickB were zeroed by handleFireAction on entering this
         // state, so the timeline starts at frame 1. The map hint shows on frames 5 to 49, the key
         // hint from frame 50 on, and the map from frame 25.
         ++this.frameCounter;
         if (this.frameCounter >= 5 && this.frameCounter < 50) {
            graphics.setColor(51, 51, 51);
            graphics.fillRect(15, 35, 210, 40);
            ResourceLoader.drawText(graphics, "Press key 0 to see the map.", 120, 50, 20, ResourceLoader.highlightFont);
         } else if (this.frameCounter >= 50) {
            graphics.setColor(51, 51, 51);
            graphics.fillRect(15, 35, 210, 40);
            ResourceLoader.drawText(graphics, "Collect the three hidden keys", 20, 42, 0, ResourceLoader.highlightFont);
            ResourceLoader.drawText(graphics, "to open the locked rooms.", 20, 57, 0, ResourceLoader.highlightFont);
            graphics.drawImage(this.midlet.secondScreen.keyImage, 180, 55, 20);
         }

         if (this.frameCounter < 25) {
            return;
         }

         graphics.drawImage(this.midlet.secondScreen.mapImage, 15, 85, 20);
         // The lower right lock stays visible until frame 150, while its red cover slides away,
         // then shows again on frames 155 to 165.
         if (this.frameCounter <= 150 || this.frameCounter >= 155 && this.frameCounter <= 160 || this.frameCounter >= 160 && this.frameCounter <= 165) {
            graphics.drawImage(this.midlet.secondScreen.lockImage, 162, 201, 20);
         }

         // Red cover over the map areas, slid away one after another
         graphics.setColor(204, 10, 0);
         // The first cover is whole up to frame 80, then slides right 5 pixels per paint over
         // frames 81 to 105. By frame 105 the offset is 125, more than every width, so fillRect
         // with width zero or less draws nothing.
         if (this.frameCounter <= 80) {
            graphics.fillRect(129, 86, 96, 40);
            graphics.fillRect(130, 126, 95, 19);
            graphics.fillRect(111, 143, 114, 39);
         } else if (this.frameCounter > 80 && this.frameCounter <= 105) {
            this.animTickA += 5;
            graphics.fillRect(129 + this.animTickA, 86, 96 - this.animTickA, 40);
            graphics.fillRect(130 + this.animTickA, 126, 95 - this.animTickA, 19);
            graphics.fillRect(111 + this.animTickA, 143, 114 - this.animTickA, 39);
         }

         // The second cover group waits until frame 125, then slides the same way over frames 126
         // to 150.
         if (this.frameCounter <= 125) {
            graphics.fillRect(73, 199, 115, 20);
            graphics.fillRect(52, 219, 117, 19);
         } else if (this.frameCounter > 125 && this.frameCounter <= 150) {
            this.animTickB += 5;
            graphics.fillRect(73 + this.animTickB, 199, 115 - this.animTickB, 20);
            graphics.fillRect(52 + this.animTickB, 219, 117 - this.animTickB, 19);
         }

         // This lock blinks off on frames 61 to 64 and 71 to 74 and is gone from frame 81, when
         // its cover starts sliding.
         if (this.frameCounter <= 60 || this.frameCounter >= 65 && this.frameCounter <= 70 || this.frameCounter >= 75 && this.frameCounter <= 80) {
            graphics.drawImage(this.midlet.secondScreen.lockImage, 124, 125, 20);
         }

         // This lock blinks off on frames 106 to 109 and 116 to 119 and is gone from frame 126,
         // matching the second cover's slide.
         if (this.frameCounter <= 105 || this.frameCounter >= 110 && this.frameCounter <= 115 || this.frameCounter >= 120 && this.frameCounter <= 125) {
            graphics.drawImage(this.midlet.secondScreen.lockImage, 67, 201, 20);
            return;
         }

         return;
      case 60:
         graphics.setColor(233, 233, 233);
         graphics.fillRect(0, 0, 240, 320);
         ResourceLoader.drawText(graphics, "select your country", 120, 10, 20, 0, ResourceLoader.plainCountryFont);
         ResourceLoader.drawText(graphics, "{", 42, 30, 20, 0, ResourceLoader.plainCountryFont);
         ResourceLoader.drawText(graphics, "}", 199, 30, 20, 0, ResourceLoader.plainCountryFont);

         // Only 15 letters fit; beyond that the strip scrolls with the selected letter at the end
         for(int i = 0; i < 15; ++i) {
            // With countryRow 20 ('u') the strip shows letters 'g' to 'u', with the selection
            // highlighted in the last slot.
            if (this.countryRow < 15) {
               if (i == this.countryRow) {
                  ResourceLoader.drawText(graphics, this.alphabet[i], 50 + i * 10, 30, 20, 0, ResourceLoader.highlightCountryFont);
               } else {
                  ResourceLoader.drawText(graphics, this.alphabet[i], 50 + i * 10, 30, 20, 0, ResourceLoader.plainCountryFont);
               }
            } else if (i == 14) {
               ResourceLoader.drawText(graphics, this.alphabet[i + (this.countryRow - 14)], 50 + i * 10, 30, 20, 0, ResourceLoader.highlightCountryFont);
            } else {
               ResourceLoader.drawText(graphics, this.alphabet[i + (this.countryRow - 14)], 50 + i * 10, 30, 20, 0, ResourceLoader.plainCountryFont);
            }
         }

         // Countries are listed 10 pixels apart from y 50; the longest row, 's' with 12 entries,
         // ends at y 160.
         for(int i = 0; i < this.countries[this.countryRow].length; ++i) {
            if (i == this.countryIndex) {
               ResourceLoader.drawText(graphics, this.countries[this.countryRow][i], 120, 50 + i * 10, 20, 0, ResourceLoader.highlightCountryFont);
            } else {
               ResourceLoader.drawText(graphics, this.countries[this.countryRow][i], 120, 50 + i * 10, 20, 0, ResourceLoader.plainCountryFont);
            }
         }

         // Anchor 17 is TOP|HCENTER, centring the prompt image at x 120.
         graphics.drawImage(this.pressImage, 120, 280, 17);
      }

   }

   public final void keyPressed(int keyCode) {
      try {
         // Both the game action and the raw key codes of keys 2, 4, 6, 8 and 5 are matched.
         switch (this.getGameAction(keyCode)) {
         case UP:
         case KEY_NUM2:
            if (this.state == 2) {
               // Wraps around: from index 0, UP goes to the last item, index 6 in the main menu.
               this.menuIndex = this.menuIndex <= 0 ? this.menuIndex + (this.mainMenuItems.length - 1) : this.menuIndex - 1;
            } else if (this.state == 3) {
               this.menuIndex = this.menuIndex <= 0 ? this.menuIndex + (this.pauseMenuItems.length - 1) : this.menuIndex - 1;
            } else if (this.state == 10 && this.midlet.settings.roomId != 0 && this.menuIndex == 1) {
               --this.menuIndex;
            } else if (this.state == 28) {
               if (this.scrollOffset > 0) {
                  --this.scrollOffset;
               }
            } else if (this.state == 60) {
               // Wraps within the current letter's row, whose length varies from 1 to 12.
               this.countryIndex = this.countryIndex <= 0 ? this.countryIndex + (this.countries[this.countryRow].length - 1) : this.countryIndex - 1;
            }
            break;
         case LEFT:
         case KEY_NUM4:
            if (this.state == 60) {
               // Letters wrap between 'a' and 'z'. countryIndex goes back to 0 because rows differ
               // in length: index 11 in row 's' would be past the end of row 't'.
               this.countryRow = this.countryRow <= 0 ? this.countryRow + 25 : this.countryRow - 1;
               this.countryIndex = 0;
            }
            break;
         case RIGHT:
         case KEY_NUM6:
            if (this.state == 60) {
               this.countryRow = this.countryRow >= 25 ? 0 : this.countryRow + 1;
               this.countryIndex = 0;
            }
            break;
         case DOWN:
         case KEY_NUM8:
            if (this.state == 2) {
               this.menuIndex = this.menuIndex >= this.mainMenuItems.length - 1 ? 0 : this.menuIndex + 1;
            } else if (this.state == 3) {
               this.menuIndex = this.menuIndex >= this.pauseMenuItems.length - 1 ? 0 : this.menuIndex + 1;
            } else if (this.state == 10 && this.midlet.settings.roomId != 0 && this.menuIndex == 0) {
               ++this.menuIndex;
            } else if (this.state == 28) {
               if (this.scrollOffset < 5) {
                  ++this.scrollOffset;
               }
            } else if (this.state == 60) {
               this.countryIndex = this.countryIndex >= this.countries[this.countryRow].length - 1 ? 0 : this.countryIndex + 1;
            }
            break;
         case FIRE:
         case KEY_NUM5:
            // Fire and key 5 share one handler with the left soft key below.
            this.handleFireAction();
            break;
         default:
            // -6 and -7 are the soft keys on this platform: on the global info screen left fetches
            // scores in a thread of its own, so the key thread is never held by the network, and
            // right goes back.
            if (keyCode == -6 && this.state == 14) {
               (new Thread() {
                  public void run() {
                     GameCanvas.this.fetchHighScores();
                  }
               }).start();
               return;
            }

            if (keyCode == -7 && this.state == 14) {
               this.state = 2;
               return;
            }

            if (keyCode == -6 && this.state == 29) {
               // The submitting flag is read in handleFireAction on state 60 to decide whether to
               // continue to keyHandler after the country is chosen.
               this.midlet.connection.submitting = true;
               this.midlet.display.setCurrent(this.midlet.connection);
               return;
            }

            if (keyCode == -7 && this.state == 29) {
               // The score is stored only if it beats at least one of the five top scores. With
               // topScores 900, 800, 700, 600, 500 and a score of 550, the last check fails, so
               // storeScore and save run.
               if (this.midlet.settings.topScores[0] >= this.midlet.secondScreen.score && this.midlet.settings.topScores[1] >= this.midlet.secondScreen.score && this.midlet.settings.topScores[2] >= this.midlet.secondScreen.score && this.midlet.settings.topScores[3] >= this.midlet.secondScreen.score && this.midlet.settings.topScores[4] >= this.midlet.secondScreen.score) {
                  this.state = 2;
                  return;
               }

               this.midlet.connection.storeScore();
               this.midlet.settings.save();
               this.state = 2;
               return;
            }

            // On any other screen the left soft key acts as fire.
            if (keyCode == -6) {
               this.handleFireAction();
            }
         }
      } catch (Exception e) {
         ;
      }

   }

   // Synchronized, so a second press during a fetch waits for it rather than share responseText
   private synchronized void fetchHighScores() {
      // Any failure while opening, reading or parsing sends the screen back to the main menu, and
      // the finally block closes the stream and the connection when they were opened.
      HttpConnection connection = null;
      InputStream stream = null;
      try {
         this.responseText = "";
         // Name and email come from the connection screen and are encoded before being placed in
         // the query.
         String url = "http://www.bluefin.example/backend/globalhighscore1.asp?game=ChicagoUnderground&name=" + urlEncode(this.midlet.connection.playerName) + "&email=" + urlEncode(this.midlet.connection.playerEmail);
         connection = (HttpConnection)Connector.open(url);
         stream = connection.openInputStream();
         connection.getLength();
         connection.getResponseCode();

         int read;
         // Each byte read becomes one char of responseText, appended one at a time until end of
         // stream.
         while((read = stream.read()) != -1) {
            this.responseText = this.responseText + (char)read;
         }

         this.parseHighScores();
      } catch (Exception e) {
         this.state = 2;
         e.printStackTrace();
      } finally {
         try {
            if (stream != null) {
               stream.close();
            }

            if (connection != null) {
               connection.close();
            }
         } catch (IOException e) {
            ;
         }
      }
   }

   // Percent-encodes a query value so user input cannot alter the request URL
   static String urlEncode(String value) throws UnsupportedEncodingException {
      // String.valueOf turns a null value into the text "null", so a missing name is sent as that
      // word.
      byte[] bytes = String.valueOf(value).getBytes("UTF-8");
      StringBuffer out = new StringBuffer();

      for(int i = 0; i < bytes.length; ++i) {
         // Masking maps negative bytes to 128-255, so every byte gives exactly two hex digits,
         // e.g. a space (32) becomes "%20".
         int b = bytes[i] & 255;
         // Only letters, digits, '.', '-' and '_' pass through unchanged.
         if (b >= 'a' && b <= 'z' || b >= 'A' && b <= 'Z' || b >= '0' && b <= '9' || b == '.' || b == '-' || b == '_') {
            out.append((char)b);
         } else {
            // The high nibble and the low nibble each pick one hex digit: '@' (64) becomes "%40",
            // and the UTF-8 bytes of 'é' (C3 A9) become "%C3%A9".
            out.append('%').append("0123456789ABCDEF".charAt(b >> 4)).append("0123456789ABCDEF".charAt(b & 15));
         }
      }

      return out.toString();
   }

   // Response holds entries separated by "~~", followed by '{' and the entry count
   private void parseHighScores() {
      try {
         // Everything after the first '{' must be a plain integer, or parseInt throws and the menu
         // is shown again. With no '{' indexOf returns -1 and the whole text is parsed.
         String countText = this.responseText.substring(this.responseText.indexOf('{') + 1, this.responseText.length());
         // For example "A~~B~~{2" gives a count of 2 and an array of two entries.
         this.scoreCount = Integer.parseInt(countText);
         this.globalScores = new String[this.scoreCount];
         int index = 0;

         while(this.responseText.indexOf("~~") != -1) {
            // With "A~~B~~{2" the loop stores "A" at 0 and "B" at 1 and stops when "{2" has no
            // separator left. Extra entries beyond the count overwrite the last slot because index
            // stops at count - 1.
            this.globalScores[index] = this.responseText.substring(0, this.responseText.indexOf("~~"));
            this.responseText = this.responseText.substring(this.responseText.indexOf("~~") + 2);
            if (index < this.scoreCount - 1) {
               ++index;
               // The switch to state 28 and the main screen happens when index reaches the last
               // slot; with a count of 1 this never happens and the state is left as it was.
               if (index == this.scoreCount - 1) {
                  this.state = 28;
                  this.midlet.display.setCurrent(this.midlet.mainScreen);
               }
            }
         }
      } catch (Exception e) {
         this.state = 2;
         e.printStackTrace();
      }
   }

   private void handleFireAction() {
      switch(this.state) {
      case 1:
         this.state = 2;
         break;
      case 2:
         // Main menu index 0 to 6 becomes state 10 to 16. The cursor is zeroed only for state 10,
         // whose menu starts on New Game.
         this.state = this.menuIndex + 10;
         if (this.state == 10) {
            this.menuIndex = 0;
         }
         break;
      case 3:
         // Pause menu index 0 to 4 becomes state 20 to 24, which paint then acts on.
         this.state = this.menuIndex + 20;
         break;
      default:
         break;
      case 10:
         // New Game leads through story 31 and tutorials 32 and 33 before the game starts.
         if (this.menuIndex == 0) {
            this.state = 31;
         } else {
            // Continue the saved game
            this.midlet.secondScreen.reset();
            this.midlet.secondScreen.roomId = this.midlet.settings.roomId;
            this.midlet.secondScreen.health = this.midlet.settings.health;
            this.midlet.secondScreen.playerX = this.midlet.settings.playerX;
            this.midlet.secondScreen.minutes = this.midlet.settings.minutes;
            this.midlet.secondScreen.seconds = this.midlet.settings.seconds;
            this.midlet.secondScreen.subSeconds = this.midlet.settings.subSeconds;
            this.midlet.secondScreen.keyRoom1 = this.midlet.settings.keyRoom1;
            this.midlet.secondScreen.keyRoom2 = this.midlet.settings.keyRoom2;
            this.midlet.secondScreen.keyRoom3 = this.midlet.settings.keyRoom3;
            this.midlet.secondScreen.cameraX = -this.midlet.settings.cameraX;
            this.midlet.secondScreen.checkpoint = this.midlet.settings.checkpoint;
            this.midlet.secondScreen.playerY = 205;
            this.midlet.secondScreen.playerState = 0;
            this.midlet.secondScreen.endDelay = 0;
            this.midlet.secondScreen.rideState = 0;
            this.midlet.secondScreen.transitioning = false;
            this.midlet.secondScreen.finished = false;
            this.midlet.secondScreen.timeUp = false;
            this.midlet.secondScreen.fadeTimer = 0;
            this.midlet.secondScreen.tickCounter = 0;
            this.midlet.secondScreen.messageTimer = 0;
            this.midlet.secondScreen.shotTimer = 0;
            this.midlet.secondScreen.shooting = 0;
            this.midlet.secondScreen.configureScene();
            this.midlet.secondScreen.message = 100;
            this.midlet.task.mode = 1;
            this.midlet.secondScreen.exiting = false;
            this.midlet.display.setCurrent(this.midlet.secondScreen);
         }
         break;
      case 11:
         this.state = 2;
         break;
      case 13:
         this.state = 2;
         break;
      case 15:
         this.state = 2;
         break;
      case 28:
         this.state = 2;
         break;
      case 31:
         this.state = 32;
         break;
      case 32:
         this.state = 33;
         // State 33 runs its timeline and cover slides from zero, so all three counters are
         // cleared here.
         this.frameCounter = 0;
         this.animTickA = 0;
         this.animTickB = 0;
         break;
      case 33:
         // fromInstructions is 1 only when the tutorial came from Instructions; it is cleared
         // here so a later new game starts normally.
         if (this.fromInstructions == 0) {
            // The intro images are no longer needed once the game screen takes over.
            this.releaseImages();
            this.midlet.secondScreen.reset();
            this.midlet.task.mode = 1;
            this.midlet.secondScreen.exiting = false;
            this.midlet.display.setCurrent(this.midlet.secondScreen);
         } else {
            this.state = 2;
            this.fromInstructions = 0;
         }
         break;
      case 60:
         // The picked country is stored, and playerInfo becomes a "::"-separated record such as
         // "name::mail::Peru::".
         this.midlet.connection.country = this.countries[this.countryRow][this.countryIndex];
         this.midlet.connection.storeScore();
         this.midlet.settings.playerInfo = this.midlet.connection.playerName + "::" + this.midlet.connection.playerEmail + "::" + this.midlet.connection.country + "::";
         this.midlet.settings.save();
         // submitting was set by "Yes" on state 29; in that case control goes to keyHandler with
         // the score and name, otherwise back to the main menu.
         if (this.midlet.connection.submitting) {
            this.midlet.task.mode = 3;
            this.midlet.keyHandler.open(this.midlet.connection.score, this.midlet.connection.playerName);
            this.midlet.display.setCurrent(this.midlet.keyHandler);
         } else {
            this.state = 2;
         }
      }

   }

   /**
    * Music restarts only outside the loading screen and the country picker, and only when sound is
    * on; the canvas is repainted either way.
    */
   public final void resumeMusic() {
      if (this.state != 0 && this.state != 60 && this.soundOff == 0) {
         try {
            this.player.start();
         } catch (Exception e) {
            ;
         }
      }

      this.repaint();
   }
}
