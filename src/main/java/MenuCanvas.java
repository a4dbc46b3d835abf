/*
 * Runs the menu-side screens on a fixed 128×128 full-screen canvas: splash, intro, main, pause and
 * New/Continue menus, top and global scores, story, a three-step tutorial and a country picker.
 * One integer, state, picks what paint draws, and paint also changes state. It saves and restores
 * game progress through saveStore, and it hands the display to gameCanvas after dropping its own
 * images. keyPressed moves the current selection or calls confirmSelection, which moves state on;
 * several states only redirect, so they take effect at the next paint. The global scorecard is
 * fetched over HTTP on its own thread, then parsed into scores and shown as state 28.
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

public final class MenuCanvas extends FullCanvas
{
	Chicago40 game;
	/**
	 * Screen id read by paint, keyPressed and confirmSelection. Main-menu picks become 10–15 and
	 * pause-menu picks become 20–24; 11, 20–24 and 35–38 are handled in paint and never stay on
	 * screen.
	 */
	int     state;
	/**
	 * Per-paint counter shared by the splash (steps of 5), the fire tutorial (1–11) and the map
	 * tutorial (unbounded). Each screen that uses it expects it to start at 0.
	 */
	int     frame;
	/**
	 * Highlighted row in whichever menu is showing. The main, pause and New/Continue menus share
	 * it, so transitions set it back to 0.
	 */
	int     selection;
	/**
	 * First visible global-score row, kept in 0–5 by the up and down keys.
	 */
	int     scrollOffset;
	int     scoreCount;
	/**
	 * Cycles 1–18 in the fire tutorial. In state 34 it is reused as a growing left offset that
	 * shrinks the red room blocks.
	 */
	int     shotTimer;
	/**
	 * Cycles 1–20 in the duck tutorial. In state 34 it shrinks the lower room blocks.
	 */
	int     duckTimer;
	/**
	 * Set to 1 when Instructions opened the tutorial, so that finishing it returns to the main
	 * menu.
	 */
	int     fromInstructions;
	int     storyScroll;
	/**
	 * Null until parseScores fills it. State 28 reads it.
	 */
	String  scores[];
	/**
	 * Raw reply text. parseScores consumes it from the front as it splits entries.
	 */
	private String scoreBuffer;
	/**
	 * Fixed at 128 and not read from the device; case 60 fills 240×320 and relies on clipping.
	 */
	int     canvasHeight;
	int     canvasWidth;
	/**
	 * Set to 64 in the constructor and used as the left x for most text.
	 */
	int     textX;
	/**
	 * Index plus 10 gives the state that confirmSelection picks, so reordering these strings
	 * changes where each item leads.
	 */
	String  mainMenuItems[] = {
	    "Start Game", "Instructions", "Top Score", "Global Scorecard", "About Quillsoft", "Exit"
	};
	/**
	 * Index plus 20 gives the state chosen, so Save Game leads to 20 and Exit to 24.
	 */
	String  pauseMenuItems[] = {
	    "Save Game", "Continue Game", "New Game", "Main menu", "Exit"
	};
	/**
	 * Index 0 starts the story and then a new game; index 1 restores the saved game through state
	 * 36.
	 */
	String  continueMenuItems[] = {
	    "New Game", "Continue Game"
	};
	String  globalScoreInfo[] = {
	    "Retrieval of Global", "Scorecard will depend", "on carrier networks", "and handset compatibility"
	};
	String  submitScoreInfo[] = {
	    "Submit your score to", "compete with gamers", "all round the globe.", "(This feature will", "depend on carrier ", "networks and handset", "compatibility.)"
	};
	String  aboutLines[] = {
	    "Did you know that Fugu", "is a fatal delicacy?",
	    "Now experience the same", "heart pounding but yet",
	    "deliciously prepared", "menu of games @",
	    "www.quillsoft.example.", "What r u waiting for?", "Get Hooked!"
	};
	String  storyLines[] = {
	    "Chicago 1930. Its the", "peak of the prohibition",
	    "era and the battle", "for control over the",
	    "lucrative bootlegging", "business has spilled",
	    "onto the streets.", "As chief enforcer",
	    "for mafia boss Joe", "Lombardo you must raid",
	    "the underground den of",
	    "top boss Philip 'The", "Bull' Milano and put",
	    "an end to him and his", "cohorts once and for",
	    "all. Strike hard strike",
	    "fast, and you could be", "the top Mafiosi in the",
	    "Chicago."
	};
	/**
	 * Shown eleven at a time as the letter strip in state 60, with one letter for each countries
	 * row.
	 */
	String  alphabet[] = {
	    "a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o", "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z"
	};
	/**
	 * Letter row in countries, 0–25. countryIndex is the entry within that row.
	 */
	int     countryRow;
	int     countryIndex;
	String  countries[][];

	/**
	 * Like logoImage, loaded only in the constructor; loadImages does not bring it back after
	 * releaseImages.
	 */
	Image   introImage;
	Image   menuImage;
	Image   logoImage;
	Image   pressImage;
	Image   manStandImage;
	Image   manStandAltImage;
	Image   manAimImage;
	Image   manAimAltImage;
	Image   manShootImage;
	Image   manShootAltImage;
	Image   fireBurstImage;
	Image   bulletImage;
	Image   manDuckImage;
	Image   keyImage, mapImage, lockImage;

	public MenuCanvas(Chicago40 game)
	{
		// One row per initial letter a–z, each ending in "other"; letters with no countries hold
		// only "other". The key handler wraps countryRow at 25, so there must stay exactly 26
		// rows.
		countries = new String[][] {
		    {
		        "Algeria", "Argentina", "Armenia", "Australia", "Austria", "Azerbaijan", "other"
		    }, {
		        "Bahrain", "Bangladesh", "Belgium", "Bolivia", "Bosnia", "Botswana", "Brazil", "Brunei", "Bulgaria", "other"
		    }, {
		        "Cambodia", "Canada", "Chile", "China", "Colombia", "Croatia", "Cuba", "Cyprus", "Czech Republic", "other"
		    }, {
		        "Denmark", "other"
		    }, {
		        "Ecuador", "Egypt", "Estonia", "Ethiopia", "other"
		    }, {
		        "Finland", "France", "other"
		    }, {
		        "Germany", "Ghana", "Greece", "other"
		    }, {
		        "Hong Kong", "Hungary", "other"
		    }, {
		        "India", "Indonesia", "Iran", "Ireland", "Israel", "Italy", "other"
		    }, {
		        "Jamaica", "Japan", "Jordan", "other"
		    }, {
		        "Kazakhstan", "Kenya", "Kuwait", "other"
		    }, {
		        "Latvia", "Lebanon", "Libya", "Lithuania", "other"
		    }, {
		        "Macao", "Macedonia", "Malaysia", "Mauritius", "Mexico", "Morocco", "other"
		    }, {
		        "Namibia", "Nepal", "Netherlands", "New Zealand", "Nigeria", "Norway", "other"
		    }, {
		        "Oman", "other"
		    }, {
		        "Pakistan", "Paraguay", "Peru", "Philippines", "Poland", "Portugal", "other"
		    }, {
		        "Qatar", "other"
		    }, {
		        "Romania", "Russia", "other"
		    }, {
		        "Saudi Arabia", "Serbia", "Singapore", "Slovakia", "Slovenia", "South Africa", "Spain", "Sri Lanka", "Sweden", "Switzerland", "Syria", "other"
		    }, {
		        "Taiwan", "Tanzania", "Thailand", "Turkey", "other"
		    }, {
		        "Uganda", "Ukraine", "United Arab Emirates", "United Kingdom", "United States", "Uruguay", "other"
		    }, {
		        "Venezuela", "Vietnam", "other"
		    }, {
		        "other"
		    }, {
		        "other"
		    }, {
		        "Yemen", "other"
		    }, {
		        "Zambia", "Zimbabwe", "other"
		    }
		};
		this.game = game;
		// The size is fixed rather than taken from getWidth or getHeight, and all layout below
		// assumes 128×128.
		canvasHeight = 128;
		canvasWidth = 128;
		textX = canvasWidth / 2;
		// Any load failure is swallowed, which leaves that image and any later one in the try
		// null.
		try
		{
			logoImage = Image.createImage("/fuguLogo.png");
			introImage = Image.createImage("/intro.png");
		}
		catch(Exception e) { }
		// Menu and tutorial images are loaded here and again by loadImages whenever it is called.
		loadImages();
	}

	/**
	 * Loads every image except the logo and intro in one try block. The first failure stops the
	 * rest, leaving those fields null.
	 */
	final void loadImages()
	{
		try
		{
			menuImage = Image.createImage("/menu.png");
			pressImage = Image.createImage("/pess.png");
			manStandImage = Image.createImage("/man/player0.png");
			manStandAltImage = Image.createImage("/man/player6.png");
			manAimImage = Image.createImage("/man/player1.png");
			manAimAltImage = Image.createImage("/man/player7.png");
			manShootImage = Image.createImage("/man/player2.png");
			manShootAltImage = Image.createImage("/man/player8.png");
			fireBurstImage = Image.createImage("/fire2.png");
			bulletImage = Image.createImage("/fire.png");
			manDuckImage = Image.createImage("/man/player3.png");
			keyImage = Image.createImage("/key.png");
			mapImage = Image.createImage("/map.png");
			lockImage = Image.createImage("/lock.png");
		}
		catch(Exception e) { }
	}

	/**
	 * Drops all image references so the menu's bitmaps can be reclaimed before gameCanvas loads
	 * its own. It is called just before each switch to gameCanvas.
	 */
	private void releaseImages()
	{
		logoImage = null;
		introImage = null;
		menuImage = null;
		pressImage = null;
		manStandImage = null;
		manStandAltImage = null;
		manAimImage = null;
		manAimAltImage = null;
		manShootImage = null;
		manShootAltImage = null;
		fireBurstImage = null;
		bulletImage = null;
		manDuckImage = null;
		keyImage = null;
		mapImage = null;
		lockImage = null;
	}

	/**
	 * Draws each string at x, lineGap pixels below the previous one, in normalFont.
	 */
	private void drawTextLines(Graphics g, String lines[], int x, int startY, int lineGap)
	{
		for(int i = 0; i < lines.length; i++)
			TextPainter.drawText(g, lines[i], x, startY + i * lineGap, Graphics.TOP | Graphics.LEFT, TextPainter.normalFont);

	}

	/**
	 * Rows are 15 pixels apart from startY. The row equal to selected uses highlightFont.
	 */
	private void drawMenuItems(Graphics g, String items[], int selected, int startY)
	{
		for(int i = 0; i < items.length; i++)
			if(i == selected)
				TextPainter.drawText(g, items[i], textX, startY + i * 15, Graphics.TOP | Graphics.LEFT, TextPainter.highlightFont);
			else
				TextPainter.drawText(g, items[i], textX, startY + i * 15, Graphics.TOP | Graphics.LEFT, TextPainter.normalFont);

	}

	// Each state value selects a screen; some states only switch to another state.
	public final void paint(Graphics g)
	{
		switch(state)
		{
		case 0:
			g.setColor(255, 255, 255);
			// Clears the splash screen each paint, so the bar is redrawn from scratch.
			g.fillRect(0, 0, 128, 128);
			// Each splash paint adds 5, so the black bar fills the 70-pixel red bar after 14
			// paints.
			frame += 5;
			g.drawImage(logoImage, canvasWidth / 2, 54, Graphics.HCENTER | Graphics.VCENTER);
			g.setColor(255, 0, 0);
			g.fillRect(28, 110, 70, 8);
			g.setColor(0, 0, 0);
			g.fillRect(28, 110, frame, 8);
			// An exact match works only because frame starts at 0 and rises in steps of 5,
			// reaching 70 on the 14th paint.
			if(frame == 70)
			{
				state = 1;
				frame = 0;
			}
			return;

		case 1:
			// Stays here until FIRE, star or the left soft key moves to the main menu through
			// confirmSelection.
			g.drawImage(introImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			return;

		case 2:
			g.drawImage(menuImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			drawMenuItems(g, mainMenuItems, selection, 20);
			return;

		case 3:
			g.drawImage(menuImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			drawMenuItems(g, pauseMenuItems, selection, 20);
			return;

		case 10:
			// Resuming from the pause menu (state 21 leads here) goes straight back to gameCanvas
			// while exiting is set. State 22 clears the flag first, so the New/Continue menu is
			// drawn instead.
			if(game.gameCanvas.exiting)
			{
				releaseImages();
				game.gameCanvas.loadImages();
				game.gameCanvas.exiting = false;
				game.gameCanvas.paused = false;
				game.loop.activeScreen = 1;
				game.display.setCurrent(game.gameCanvas);
				return;
			}
			g.drawImage(menuImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			drawMenuItems(g, continueMenuItems, selection, 20);
			return;

		case 11:
			state = 32;
			fromInstructions = 1;
			return;

		case 12:
			g.drawImage(menuImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			// The first row of each column is a header, so the five scores sit on rows 1–5, each
			// 15 pixels apart.
			String top5[] = {
			    "Top5", "1", "2", "3", "4", "5"
			};
			String score[] = {
			    "Score", "" + game.saveStore.topScores[0], "" + game.saveStore.topScores[1], "" + game.saveStore.topScores[2], "" + game.saveStore.topScores[3], "" + game.saveStore.topScores[4]
			};
			for(int j = 0; j < top5.length; j++)
			{
				// Font and colour are set inside the loop because each row draws white text and
				// then a red rule.
				g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
				g.setColor(255, 255, 255);
				g.drawString(top5[j], 40, 20 + j * 15, Graphics.TOP | Graphics.HCENTER);
				g.drawString(score[j], 80, 20 + j * 15, Graphics.TOP | Graphics.HCENTER);
				g.setColor(255, 0, 0);
				g.drawLine(10, 32 + j * 15, 108, 32 + j * 15);
			}

			return;

		case 13:
			g.drawImage(menuImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			drawTextLines(g, globalScoreInfo, textX, 20, 12);
			TextPainter.drawText(g, "(#)Back", 105, 110, Graphics.TOP | Graphics.LEFT, TextPainter.normalFont);
			TextPainter.drawText(g, "Continue(*)", 30, 110, Graphics.TOP | Graphics.LEFT, TextPainter.normalFont);
			return;

		case 14:
			g.drawImage(menuImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			drawTextLines(g, aboutLines, textX, 20, 12);
			return;

		case 15:
			game.destroyApp(false);
			game.notifyDestroyed();
			return;

		case 20:
			// Copies the live game into saveStore field by field and then persists it with save().
			game.saveStore.roomId = game.gameCanvas.roomId;
			game.saveStore.health = game.gameCanvas.health;
			game.saveStore.playerX = game.gameCanvas.playerX;
			game.saveStore.bonusMinutes = game.gameCanvas.bonusMinutes;
			game.saveStore.minutesLeft = game.gameCanvas.minutesLeft;
			game.saveStore.secondsLeft = game.gameCanvas.secondsLeft;
			game.saveStore.keyRoomA = game.gameCanvas.keyRoomA;
			game.saveStore.keyRoomB = game.gameCanvas.keyRoomB;
			game.saveStore.keyRoomC = game.gameCanvas.keyRoomC;
			// Saved fields must map one-to-one with the restore in case 38, including the negated
			// cameraOffset.
			game.saveStore.cameraOffset = -game.gameCanvas.cameraOffset;
			game.saveStore.checkpoint = game.gameCanvas.checkpoint;
			game.saveStore.save();
			game.gameCanvas.exiting = false;
			// Puts the first main-menu label back to Start Game before returning to the menu.
			mainMenuItems[0] = "Start Game";
			selection = 0;
			state = 2;
			return;

		case 21:
			// Leads to case 10, which resumes the game while gameCanvas.exiting is still set.
			state = 10;
			return;

		case 22:
			game.gameCanvas.exiting = false;
			state = 10;
			selection = 0;
			return;

		case 23:
			selection = 0;
			state = 2;
			return;

		case 24:
			state = 15;
			return;

		case 28:
			g.drawImage(menuImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			TextPainter.drawText(g, "GLOBAL SCORECARD", canvasWidth / 2, 10, Graphics.TOP | Graphics.LEFT, TextPainter.normalFont);
			for(int i = 0; i < 5; i++)
			{
				g.setColor(255, 0, 0);
				g.drawLine(12, 42 + i * 15, 104, 42 + i * 15);
				// Reads scores[scrollOffset] to scores[scrollOffset + 4], with scrollOffset up to 5;
				// rows past the last entry stay empty.
				if(i + scrollOffset < scores.length)
					TextPainter.drawText(g, scores[i + scrollOffset], canvasWidth / 2, 30 + i * 15, Graphics.TOP | Graphics.LEFT, TextPainter.normalFont);
			}

			// The down arrow shows once the list has scrolled, and the up arrow shows while
			// scrollOffset can still grow.
			if(scrollOffset > 0)
				TextPainter.drawText(g, "}", canvasWidth / 2, 111, Graphics.TOP | Graphics.LEFT, TextPainter.normalFont);
			if(scrollOffset < 5)
				TextPainter.drawText(g, "{", canvasWidth / 2, 105, Graphics.TOP | Graphics.LEFT, TextPainter.normalFont);
			return;

		case 29:
			g.drawImage(menuImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			drawTextLines(g, submitScoreInfo, textX, 20, 12);
			TextPainter.drawText(g, "(#)No", 110, 110, Graphics.TOP | Graphics.LEFT, TextPainter.normalFont);
			TextPainter.drawText(g, "Yes(*)", 20, 110, Graphics.TOP | Graphics.LEFT, TextPainter.normalFont);
			return;

		case 31:
			g.drawImage(menuImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			int k = 0;
			// 8 of the 19 story lines are visible, so storyScroll tops out at 11.
			for(k = 0; k < 8; k++)
				TextPainter.drawText(g, storyLines[k + storyScroll], textX, 20 + k * 12, Graphics.TOP | Graphics.LEFT, TextPainter.normalFont);

			if(storyScroll > 0)
				TextPainter.drawText(g, "}", textX, 114, Graphics.TOP | Graphics.LEFT, TextPainter.normalFont);
			if(storyScroll < 11)
				TextPainter.drawText(g, "{", textX, 120, Graphics.TOP | Graphics.LEFT, TextPainter.normalFont);
			return;

		case 32:
			g.setColor(0, 0, 0);
			g.fillRect(0, 0, canvasWidth, canvasHeight);
			TextPainter.drawText(g, "Press LEFT/4 and", textX, 2, Graphics.TOP | Graphics.LEFT, TextPainter.highlightFont);
			TextPainter.drawText(g, "RIGHT/6 to move", textX, 14, Graphics.TOP | Graphics.LEFT, TextPainter.highlightFont);
			// frame runs 1–11 and returns to 0: stand on 1–2, aim on 3–5, shoot on 6–8 and aim on
			// 9–11.
			frame++;
			if(frame < 3)
			{
				g.drawImage(manStandImage, 70, 30, Graphics.TOP | Graphics.LEFT);
				g.drawImage(manStandAltImage, 40, 30, Graphics.TOP | Graphics.LEFT);
			}
			else
				if(frame >= 3 && frame < 6)
				{
					g.drawImage(manAimImage, 70, 30, Graphics.TOP | Graphics.LEFT);
					g.drawImage(manAimAltImage, 40, 30, Graphics.TOP | Graphics.LEFT);
				}
				else
					if(frame >= 6 && frame < 9)
					{
						g.drawImage(manShootImage, 70, 30, Graphics.TOP | Graphics.LEFT);
						g.drawImage(manShootAltImage, 40, 30, Graphics.TOP | Graphics.LEFT);
					}
					else
						if(frame >= 9 && frame < 12)
						{
							g.drawImage(manAimImage, 70, 30, Graphics.TOP | Graphics.LEFT);
							g.drawImage(manAimAltImage, 40, 30, Graphics.TOP | Graphics.LEFT);
						}
			if(frame == 11)
				frame = 0;
			TextPainter.drawText(g, "Press Joystick/5", textX, 65, Graphics.TOP | Graphics.LEFT, TextPainter.highlightFont);
			TextPainter.drawText(g, "to fire", textX, 77, Graphics.TOP | Graphics.LEFT, TextPainter.highlightFont);
			// Three bullets start 10 pixels and two ticks apart and move 5 pixels per tick. At
			// shotTimer 6 they sit at x 90, 80 and 70, and ticks 16–18 show no bullet before the
			// cycle restarts.
			shotTimer++;
			if(shotTimer > 0 && shotTimer < 5)
				g.drawImage(fireBurstImage, 57, 100, Graphics.TOP | Graphics.LEFT);
			g.drawImage(manAimImage, 40, 90, Graphics.TOP | Graphics.LEFT);
			if(shotTimer < 12)
				g.drawImage(bulletImage, 60 + 5 * shotTimer, 102, Graphics.TOP | Graphics.LEFT);
			if(shotTimer > 2 && shotTimer < 14)
				g.drawImage(bulletImage, 50 + 5 * shotTimer, 102, Graphics.TOP | Graphics.LEFT);
			if(shotTimer > 4 && shotTimer < 16)
				g.drawImage(bulletImage, 40 + 5 * shotTimer, 102, Graphics.TOP | Graphics.LEFT);
			if(shotTimer == 18)
				shotTimer = 0;
			return;

		case 33:
			g.setColor(0, 0, 0);
			g.fillRect(0, 0, canvasWidth, canvasHeight);
			TextPainter.drawText(g, "Press DOWN/8 to", textX, 10, Graphics.TOP | Graphics.LEFT, TextPainter.highlightFont);
			TextPainter.drawText(g, "duck down and void", textX, 25, Graphics.TOP | Graphics.LEFT, TextPainter.highlightFont);
			TextPainter.drawText(g, "enemy fire", textX, 40, Graphics.TOP | Graphics.LEFT, TextPainter.highlightFont);
			duckTimer++;
			// duckTimer runs 1–20: the aiming pose shows on 1–9 and the ducking pose on 10–20.
			if(duckTimer >= 0 && duckTimer < 10)
				g.drawImage(manAimImage, 55, 60, Graphics.TOP | Graphics.LEFT);
			else
				g.drawImage(manDuckImage, 55, 68, Graphics.TOP | Graphics.LEFT);
			if(duckTimer == 20)
				duckTimer = 0;
			return;

		case 34:
			g.setColor(0, 0, 0);
			g.fillRect(0, 0, canvasWidth, canvasHeight);
			// frame is never reset here, so the timeline below runs on frame counts: first hint at
			// 5–49, second hint from 50, map from 25.
			frame++;
			if(frame >= 5 && frame < 50)
			{
				g.setColor(51, 51, 51);
				g.fillRect(5, 2, 118, 40);
				TextPainter.drawText(g, "Press key 0 to see", canvasWidth / 2, 12, Graphics.TOP | Graphics.LEFT, TextPainter.highlightFont);
				TextPainter.drawText(g, "the map.", canvasWidth / 2, 24, Graphics.TOP | Graphics.LEFT, TextPainter.highlightFont);
			}
			else
				if(frame >= 50)
				{
					g.setColor(51, 51, 51);
					g.fillRect(2, 2, 124, 40);
					TextPainter.drawText(g, "Collect the three hidden", canvasWidth / 2, 4, Graphics.TOP | Graphics.LEFT, TextPainter.highlightFont);
					TextPainter.drawText(g, "keys to open the locked", canvasWidth / 2, 16, Graphics.TOP | Graphics.LEFT, TextPainter.highlightFont);
					TextPainter.drawText(g, "rooms.", canvasWidth / 2, 24, Graphics.TOP | Graphics.LEFT, TextPainter.highlightFont);
					g.drawImage(keyImage, 90, 27, Graphics.TOP | Graphics.LEFT);
				}
			if(frame >= 25)
			{
				g.drawImage(mapImage, 14, 45, Graphics.TOP | Graphics.LEFT);
				// The right-hand lock blinks off on 151–154, back on for 155–165, and stays hidden
				// afterwards.
				if(frame <= 150 || frame >= 155 && frame <= 160 || frame >= 160 && frame <= 165)
					g.drawImage(lockImage, 83, 99, Graphics.TOP | Graphics.LEFT);
				g.setColor(204, 10, 0);
				if(frame <= 80)
				{
					g.fillRect(67, 52, 33, 11);
					g.fillRect(69, 63, 45, 10);
					g.fillRect(60, 73, 54, 18);
				}
				else
					if(frame > 80 && frame <= 105)
					{
						// Each paint on frames 81–105 adds 5 to the offset and narrows the blocks
						// from the left. At frame 81 the first block is x 72, width 28. MIDP draws
						// nothing once a width reaches 0 or less, so the 33-wide block is gone by
						// frame 87.
						shotTimer += 5;
						g.fillRect(67 + shotTimer, 52, 33 - shotTimer, 11);
						g.fillRect(69 + shotTimer, 63, 45 - shotTimer, 10);
						g.fillRect(60 + shotTimer, 73, 54 - shotTimer, 18);
					}
				if(frame <= 125)
				{
					g.fillRect(42, 98, 56, 11);
					g.fillRect(31, 109, 58, 9);
				}
				else
					if(frame > 125 && frame <= 150)
					{
						// The same shrink for the lower blocks on frames 126–150, driven by
						// duckTimer, which case 33's exit reset to 0.
						duckTimer += 5;
						g.fillRect(42 + duckTimer, 98, 56 - duckTimer, 11);
						g.fillRect(31 + duckTimer, 109, 58 - duckTimer, 9);
					}
				// The upper lock blinks on 61–80 and vanishes after 80, as its blocks start to
				// shrink.
				if(frame <= 60 || frame >= 65 && frame <= 70 || frame >= 75 && frame <= 80)
					g.drawImage(lockImage, 65, 63, Graphics.TOP | Graphics.LEFT);
				// The lower-left lock shows up to 105, blinks on 110–115 and 120–125, and is
				// hidden from 126.
				if(frame > 105 && (frame < 110 || frame > 115) && (frame < 120 || frame > 125))
					return;
				g.drawImage(lockImage, 38, 99, Graphics.TOP | Graphics.LEFT);
				return;
			}
			return;

		case 35:
			g.setColor(0, 0, 0);
			g.fillRect(0, 0, game.menuCanvas.canvasWidth, game.menuCanvas.canvasHeight);
			TextPainter.drawText(g, "Loading...", textX, 110, Graphics.TOP | Graphics.LEFT, TextPainter.highlightFont);
			// Drawing Loading and switching state lets one paint show the text before the slow
			// work in case 37 runs on the next paint; case 36 does the same for case 38.
			state = 37;
			return;

		case 36:
			g.setColor(0, 0, 0);
			g.fillRect(0, 0, game.menuCanvas.canvasWidth, game.menuCanvas.canvasHeight);
			TextPainter.drawText(g, "Loading...", textX, 110, Graphics.TOP | Graphics.LEFT, TextPainter.highlightFont);
			state = 38;
			return;

		case 37:
			// Resets the game before the menu images are dropped and gameCanvas loads its own,
			// then makes gameCanvas current.
			game.gameCanvas.resetGame();
			releaseImages();
			game.gameCanvas.loadImages();
			game.loop.activeScreen = 1;
			game.gameCanvas.exiting = false;
			game.display.setCurrent(game.gameCanvas);
			return;

		case 38:
			// resetGame runs first so that the saved values below overwrite its defaults. The
			// transient timers and flags are then zeroed, and configureActors runs only once the
			// saved fields are in place.
			game.gameCanvas.resetGame();
			game.gameCanvas.roomId = game.saveStore.roomId;
			game.gameCanvas.health = game.saveStore.health;
			game.gameCanvas.playerX = game.saveStore.playerX;
			game.gameCanvas.bonusMinutes = game.saveStore.bonusMinutes;
			game.gameCanvas.minutesLeft = game.saveStore.minutesLeft;
			game.gameCanvas.secondsLeft = game.saveStore.secondsLeft;
			game.gameCanvas.keyRoomA = game.saveStore.keyRoomA;
			game.gameCanvas.keyRoomB = game.saveStore.keyRoomB;
			game.gameCanvas.keyRoomC = game.saveStore.keyRoomC;
			// Negated back, mirroring the negation in case 20.
			game.gameCanvas.cameraOffset = -game.saveStore.cameraOffset;
			game.gameCanvas.checkpoint = game.saveStore.checkpoint;
			game.gameCanvas.playerY = 60;
			game.gameCanvas.poseState = 0;
			game.gameCanvas.endTimer = 0;
			game.gameCanvas.transitionState = 0;
			game.gameCanvas.loading = false;
			game.gameCanvas.finished = false;
			game.gameCanvas.timeUp = false;
			game.gameCanvas.loadDelay = 0;
			game.gameCanvas.secondTicks = 0;
			game.gameCanvas.messageTimer = 0;
			game.gameCanvas.effectTimer = 0;
			game.gameCanvas.effectActive = 0;
			game.gameCanvas.configureActors();
			game.gameCanvas.message = 100;
			game.loop.activeScreen = 1;
			game.gameCanvas.exiting = false;
			releaseImages();
			game.gameCanvas.loadImages();
			game.display.setCurrent(game.gameCanvas);
			return;

		case 60:
			g.setColor(233, 233, 233);
			g.fillRect(0, 0, 240, 320);
			TextPainter.drawTextWithMode(g, "your country", canvasWidth / 2, 5, Graphics.TOP | Graphics.LEFT, 0, TextPainter.darkFont);
			TextPainter.drawTextWithMode(g, "{", 5, 17, Graphics.TOP | Graphics.LEFT, 0, TextPainter.darkFont);
			TextPainter.drawTextWithMode(g, "}", 124, 17, Graphics.TOP | Graphics.LEFT, 0, TextPainter.darkFont);
			int i = 0;
			// The letter strip shows 11 of the 26 letters. Past index 10 it scrolls so the chosen
			// letter stays in slot 10, e.g. countryRow 15 shows f–p with p highlighted.
			for(i = 0; i < 11; i++)
				if(countryRow < 11)
				{
					if(i == countryRow)
						TextPainter.drawTextWithMode(g, alphabet[i], 13 + i * 10, 17, Graphics.TOP | Graphics.LEFT, 0, TextPainter.accentFont);
					else
						TextPainter.drawTextWithMode(g, alphabet[i], 13 + i * 10, 17, Graphics.TOP | Graphics.LEFT, 0, TextPainter.darkFont);
				}
				else
					if(i == 10)
						TextPainter.drawTextWithMode(g, alphabet[i + (countryRow - 10)], 13 + i * 10, 17, Graphics.TOP | Graphics.LEFT, 0, TextPainter.accentFont);
					else
						TextPainter.drawTextWithMode(g, alphabet[i + (countryRow - 10)], 13 + i * 10, 17, Graphics.TOP | Graphics.LEFT, 0, TextPainter.darkFont);

			// Rows with five or fewer entries are listed in full, with the selected entry in
			// darkFont and the others in accentFont.
			if(countries[countryRow].length <= 5)
			{
				for(i = 0; i < countries[countryRow].length; i++)
					if(i == countryIndex)
						TextPainter.drawTextWithMode(g, countries[countryRow][i], canvasWidth / 2, 37 + i * 10, Graphics.TOP | Graphics.LEFT, 0, TextPainter.darkFont);
					else
						TextPainter.drawTextWithMode(g, countries[countryRow][i], canvasWidth / 2, 37 + i * 10, Graphics.TOP | Graphics.LEFT, 0, TextPainter.accentFont);

			}
			else
			{
				// Longer lists show a 5-row window that keeps the selection in row 4 once past it,
				// e.g. countryIndex 7 shows entries 3–7.
				for(i = 0; i < 5; i++)
					if(countryIndex < 5)
					{
						if(i == countryIndex)
							TextPainter.drawTextWithMode(g, countries[countryRow][i], canvasWidth / 2, 37 + i * 10, Graphics.TOP | Graphics.LEFT, 0, TextPainter.darkFont);
						else
							TextPainter.drawTextWithMode(g, countries[countryRow][i], canvasWidth / 2, 37 + i * 10, Graphics.TOP | Graphics.LEFT, 0, TextPainter.accentFont);
					}
					else
						if(i == 4)
							TextPainter.drawTextWithMode(g, countries[countryRow][i + (countryIndex - 4)], canvasWidth / 2, 37 + i * 10, Graphics.TOP | Graphics.LEFT, 0, TextPainter.darkFont);
						else
							TextPainter.drawTextWithMode(g, countries[countryRow][i + (countryIndex - 4)], canvasWidth / 2, 37 + i * 10, Graphics.TOP | Graphics.LEFT, 0, TextPainter.accentFont);

				TextPainter.drawText(g, "{", canvasWidth / 2, 30, Graphics.TOP | Graphics.LEFT, TextPainter.highlightFont);
				TextPainter.drawText(g, "}", canvasWidth / 2, 85, Graphics.TOP | Graphics.LEFT, TextPainter.highlightFont);
			}
			g.drawImage(pressImage, 64, 114, Graphics.TOP | Graphics.HCENTER);
			return;
		}
	}

	public final void keyPressed(int keyCode)
	{
		try
		{
			// Keys are matched on their game action; keys with no action case fall to default,
			// where the raw keyCode is checked.
			switch(getGameAction(keyCode))
			{
			case FIRE:
			case KEY_NUM5:
				confirmSelection();
				return;

			case UP:
			case KEY_NUM2:
				if(state == 2)
				{
					// Up wraps from the top to the last item, e.g. selection 0 goes to 5 on the
					// six-item main menu.
					selection = selection <= 0 ? selection + (mainMenuItems.length - 1) : selection - 1;
					return;
				}
				if(state == 3)
				{
					selection = selection <= 0 ? selection + (pauseMenuItems.length - 1) : selection - 1;
					return;
				}
				// The New/Continue choice moves only while saveStore.roomId is nonzero;
				// otherwise it stays on New Game.
				if(state == 10 && game.saveStore.roomId != 0 && selection == 1)
				{
					selection--;
					return;
				}
				if(state == 31 && storyScroll > 0)
				{
					storyScroll--;
					return;
				}
				if(state == 28 && scrollOffset > 0)
				{
					scrollOffset--;
					return;
				}
				if(state == 60)
				{
					// Entries wrap within the current row, e.g. index 0 in the b row (ten entries)
					// goes to 9, "other".
					countryIndex = countryIndex <= 0 ? countryIndex + (countries[countryRow].length - 1) : countryIndex - 1;
					return;
				}
				break;

			case DOWN:
			case KEY_NUM8:
				if(state == 2)
				{
					// Down wraps from the last item back to 0.
					selection = selection >= mainMenuItems.length - 1 ? 0 : selection + 1;
					return;
				}
				if(state == 3)
				{
					selection = selection >= pauseMenuItems.length - 1 ? 0 : selection + 1;
					return;
				}
				if(state == 10 && game.saveStore.roomId != 0 && selection == 0)
				{
					selection++;
					return;
				}
				if(state == 31 && storyScroll < 11)
				{
					storyScroll++;
					return;
				}
				if(state == 28 && scrollOffset < 5)
				{
					scrollOffset++;
					return;
				}
				if(state == 60)
				{
					countryIndex = countryIndex >= countries[countryRow].length - 1 ? 0 : countryIndex + 1;
					return;
				}
				break;

			case LEFT:
			case KEY_NUM4:
				if(state == 60)
				{
					// Left and right wrap countryRow over 0–25 and always restart the list at
					// its first entry.
					countryRow = countryRow <= 0 ? countryRow + 25 : countryRow - 1;
					countryIndex = 0;
					return;
				}
				break;

			case RIGHT:
			case KEY_NUM6:
				if(state == 60)
				{
					countryRow = countryRow >= 25 ? 0 : countryRow + 1;
					countryIndex = 0;
					return;
				}
				break;

			default:
				// -6 and -7 are FullCanvas soft-key codes. The scores are fetched in a thread of
				// their own, so the key thread is never held by the network.
				if(keyCode == -6 && state == 13 || keyCode == KEY_STAR && state == 13)
				{
					(new Thread() {

						public void run()
						{
							fetchGlobalScores();
						}

					}).start();
					return;
				}
				if(keyCode == -7 && state == 13 || keyCode == KEY_POUND && state == 13)
				{
					state = 2;
					return;
				}
				// Yes sets submitting, so that confirming a country in state 60 later goes on to
				// submit the score.
				if(keyCode == -6 && state == 29 || keyCode == KEY_STAR && state == 29)
				{
					game.userForm.submitting = true;
					game.display.setCurrent(game.userForm);
					return;
				}
				if(keyCode == -7 && state == 29 || keyCode == KEY_POUND && state == 29)
				{
					// The score is stored only when it beats at least one of the five top scores;
					// if every stored score is greater or equal, nothing is saved.
					if(game.saveStore.topScores[0] >= game.gameCanvas.score && game.saveStore.topScores[1] >= game.gameCanvas.score && game.saveStore.topScores[2] >= game.gameCanvas.score && game.saveStore.topScores[3] >= game.gameCanvas.score && game.saveStore.topScores[4] >= game.gameCanvas.score)
					{
						state = 2;
						return;
					}
					game.userForm.storeScore();
					game.saveStore.save();
					state = 2;
					return;
				}
				// In any other state, star or the left soft key works like FIRE. States missing
				// from confirmSelection, such as 13 and 29, ignore it.
				if(keyCode == -6 || keyCode == KEY_STAR)
				{
					confirmSelection();
					return;
				}
				break;

			}
		}
		catch(Exception e) { }
	}

	// Synchronized, so a second press during a fetch waits for it rather than share scoreBuffer
	private synchronized void fetchGlobalScores()
	{
		// Both are kept outside the try so the finally block can close whichever one was opened.
		HttpConnection httpconnection = null;
		InputStream inputstream = null;
		try
		{
			// Cleared for each fetch so a reply is never appended to an earlier one.
			scoreBuffer = "";
			// Name and email pass through urlEncode before they are joined into the query string.
			httpconnection = (HttpConnection)Connector.open("http://scores.example/backend/globalhighscore1.asp?game=ChicagoUnderground&name=" + urlEncode(game.userForm.userName) + "&email=" + urlEncode(game.userForm.email));
			inputstream = httpconnection.openInputStream();
			httpconnection.getLength();
			httpconnection.getResponseCode();
			int j;
			// Each byte is appended as one char, so the reply is read as single-byte text.
			while((j = inputstream.read()) != -1)
				scoreBuffer = scoreBuffer + (char)j;
			parseScores();
		}
		catch(Exception exception)
		{
			// On any network or read failure the screen goes back to the main menu.
			state = 2;
			exception.printStackTrace();
		}
		finally
		{
			// Closes the stream before the connection, and ignores errors from closing.
			try
			{
				if(inputstream != null)
					inputstream.close();
				if(httpconnection != null)
					httpconnection.close();
			}
			catch(IOException e) { }
		}
	}

	// Percent-encodes a query value so user input cannot alter the request URL
	private static String urlEncode(String value) throws UnsupportedEncodingException
	{
		// String.valueOf turns a null value into the text "null" before it is encoded.
		byte bytes[] = String.valueOf(value).getBytes("UTF-8");
		StringBuffer out = new StringBuffer();
		for(int i = 0; i < bytes.length; i++)
		{
			// Masking gives 0–255, so the shift below picks the high hex digit. A space (32)
			// becomes %20 and é (UTF-8 C3 A9) becomes %C3%A9.
			int b = bytes[i] & 0xff;
			// Letters, digits, '.', '-' and '_' pass through unchanged.
			if(b >= 'a' && b <= 'z' || b >= 'A' && b <= 'Z' || b >= '0' && b <= '9' || b == '.' || b == '-' || b == '_')
				out.append((char)b);
			else
				out.append('%').append("0123456789ABCDEF".charAt(b >> 4)).append("0123456789ABCDEF".charAt(b & 15));
		}
		return out.toString();
	}

	// The reply carries the entry count after '{' and the entries separated by "~~"
	private void parseScores()
	{
		try
		{
			// The count runs from just after the first '{' to the end of the reply, so nothing may
			// follow it. A missing '{' or a non-number throws, is printed, and returns to the main
			// menu.
			scoreCount = Integer.parseInt(scoreBuffer.substring(scoreBuffer.indexOf('{') + 1, scoreBuffer.length()));
			// Trace for the reply A~~B~~{2: count 2; scores[0] is A, leaving B~~{2, i becomes 1
			// and the screen switches to 28; scores[1] is B, leaving {2; no "~~" remains, so the
			// loop ends.
			scores = new String[scoreCount];
			int i = 0;
			do
			{
				if(scoreBuffer.indexOf("~~") == -1)
					break;
				scores[i] = scoreBuffer.substring(0, scoreBuffer.indexOf("~~"));
				scoreBuffer = scoreBuffer.substring(scoreBuffer.indexOf("~~") + 2);
				// i stops at scoreCount - 1, so extra entries keep overwriting the last slot. The
				// switch to state 28 happens only when scoreCount is at least 2; a count of 0
				// throws on scores[0] and returns to the main menu.
				if(i < scoreCount - 1)
				{
					i++;
					if(i == scoreCount - 1)
					{
						state = 28;
						game.display.setCurrent(game.menuCanvas);
					}
				}
			} while(true);
		}
		catch(Exception exception)
		{
			state = 2;
			exception.printStackTrace();
		}
	}

	private void confirmSelection()
	{
		switch(state)
		{
		case 1:
			state = 2;
			return;

		case 2:
			// Maps the main-menu row to its state, e.g. Top Score (row 2) goes to 12. Going to 10
			// resets selection so the New/Continue menu opens on New Game.
			state = selection + 10;
			if(state == 10)
				selection = 0;
			return;

		case 3:
			// Maps the pause-menu row to state 20–24, which paint handles on the next repaint.
			state = selection + 20;
			return;

		case 10:
			if(selection == 0)
			{
				// New Game runs the story and then the tutorial chain 31→32→33→34 before loading;
				// frame is zeroed for the animations.
				state = 31;
				frame = 0;
			}
			else
			{
				state = 36;
			}
			return;

		case 31:
			state = 32;
			return;

		case 32:
			state = 33;
			return;

		case 33:
			state = 34;
			// State 34 uses frame as its timeline and the two timers as shrink offsets, so all
			// three must start from 0.
			frame = 0;
			shotTimer = 0;
			duckTimer = 0;
			return;

		case 34:
			// fromInstructions is 1 only when the tutorial came from Instructions, so finishing
			// it returns to the menu instead of starting a game; it is cleared either way.
			if(fromInstructions == 0)
				state = 35;
			else
				state = 2;
			fromInstructions = 0;
			return;

		case 60:
			// The highlighted entry, which may be "other", becomes the player's country.
			game.userForm.country = countries[countryRow][countryIndex];
			game.userForm.storeScore();
			// Player info is kept as name, email and country, each followed by "::".
			game.saveStore.playerInfo = game.userForm.userName + "::" + game.userForm.email + "::" + game.userForm.country + "::";
			game.saveStore.save();
			// submitting is set by choosing Yes on the submit screen, so only that path goes on to
			// submit the score.
			if(game.userForm.submitting)
			{
				game.loop.activeScreen = 3;
				// Screen 3 is marked active in the loop before scoreSubmitter takes the display
				// with the form's score and name.
				game.scoreSubmitter.start(game.userForm.score, game.userForm.userName);
				game.display.setCurrent(game.scoreSubmitter);
				return;
			}
			state = 2;
			return;

		case 11:
			state = 2;
			return;

		case 14:
			state = 2;
			return;

		case 12:
			state = 2;
			return;

		case 28:
			state = 2;
			return;
		}
	}

	/**
	 * Lets other classes request a repaint. Since paint runs the state machine, redirecting states
	 * such as 11, 20–24 and 35–38 move on only when a repaint happens.
	 */
	public final void refresh()
	{
		repaint();
	}

}
