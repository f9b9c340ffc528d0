/*
 * Runs a walk-around mini game in which the player steers a sprite over a scrolling tile map.
 * Touching one of seven people opens a thought bubble showing a value from 1 to 5. Pressing the
 * matching number key raises GameCanvas.popularity by 100, and any other number key lowers
 * popularity and influence by 200. Nearly all state is static, so the constructor must run before
 * loadImages, which uses the Random it creates, and loadImages before paint. onKeyPressed only
 * records intent in moveState and flags. paint is the per-frame driver: it draws, advances the
 * bubble and feedback animations, applies one movement step, then runs checkCollision and the goal
 * test.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class WalkingMiniGame {
	/**
	 * Its cameraX and cameraY turn person world positions into screen positions in paint, and turn
	 * screen probe points into world points in the blocked checks.
	 */
	static TileMapEngine map;
	private static int screenWidth;
	/**
	 * Scratch holder for the tile id read by the most recent blocked check.
	 */
	private int tileId = 1;
	private static int screenHeight;
	private static Image hudBar;
	private static Image downHud;
	private static Image thoughtIcons;
	private static Image thoughtBubble;
	private static Image hudIcons;
	private static Image moneyIcon;
	private static Image waterIcon;
	private static Image electricityIcon;
	private static Image houseIcon;
	private static Image employmentIcon;
	private static Image hudStrip;
	private static Image manojIcon;
	private static Image arjunIcon;
	private static Image greenIcon;
	private static Image redIcon;
	private static Image popularityIcon;
	private static Image graphImage;
	public static int scrollX = 0;
	/**
	 * The movement code changes both scroll values in steps of 5 and keeps them within a 1024 by
	 * 512 world less one screen.
	 */
	public static int scrollY = 192;
	/**
	 * The player position is kept in screen pixels; the collision probes add the camera offset to
	 * reach the map.
	 */
	private static int playerX = 67;
	private static int playerY = 256;
	/**
	 * Seven values from 1 to 5, rerolled by every loadImages call; the open bubble shows the entry
	 * at selectedSlot.
	 */
	private static int[] thoughtValues = new int[7];
	private static boolean movingRight = false;
	private static boolean movingLeft = false;
	private static boolean correctPick = false;
	private static boolean firstPickWarning = false;
	private static boolean reachedGoal = false;
	private static boolean feedbackActive = false;
	/**
	 * Number of persons hit in the last checkCollision pass; their indexes are in pickedSlots,
	 * which is used to relocate them when the bubble closes.
	 */
	private int collisionCount;
	/**
	 * Intro dialog page from 0 to 3, advanced by fire or 5 in onKeyPressed.
	 */
	private static int pressStep;
	/**
	 * Screen anchor of the touched person, 5 pixels left of it, used for the bubble and the score
	 * popup.
	 */
	private static int bubbleX = 0;
	private static int bubbleY = 0;
	/**
	 * Counts every wrong number key pressed while a bubble is open; only the first one raises the
	 * warning, and only reset clears the count.
	 */
	private static int pressCount = 0;
	/**
	 * Key code of the last pick, which selects the HUD column for feedback; 0 matches no case, so
	 * no feedback is drawn.
	 */
	private static int selectedKey = 0;
	/**
	 * -1 means idle; 0, 1, 2 and 3 move up, down, left and right, one 5-pixel step per paint.
	 */
	private static int moveState = -1;
	/**
	 * True from the moment a bubble opens until the first number key, so each bubble changes the
	 * score at most once.
	 */
	private static boolean canPick = false;
	private static int[] pickedSlots = new int[7];
	/**
	 * Bit set of the slots randomUniqueSlot has already returned in the current round, with
	 * randomCount holding how many.
	 */
	private static int randomMask;
	private static int randomCount;
	private static boolean bubbleShown = false;

	/**
	 * Screen size, map and Random are stored in static fields, so a new instance replaces them for
	 * all code in the class.
	 */
	WalkingMiniGame(int screenWidth, int screenHeight) {
		this.collisionCount = 0;
		active = true;
		WalkingMiniGame.screenWidth = screenWidth;
		WalkingMiniGame.screenHeight = screenHeight;
		map = new TileMapEngine();
		random = new Random();

	}

	/**
	 * Restores the start values of walk, bubble, HUD and dialog state; images, thoughtValues and
	 * person positions keep what they hold.
	 */
	public static void reset() {
		scrollX = 0;
		scrollY = 192;
		pressCount = 0;
		bubbleTimer = 0;
		selectedSlot = -1;
		feedbackTimer = 0;
		bubbleFrame = 0;
		pressStep = 0;
		bubbleShown = false;
		// Player initial position and state
		playerX = 67;
		playerY = 256;
		selectedKey = 0;
		moveState = -1;
		bubbleX = 0;
		bubbleY = 0;
		// Player facing direction
		drawMode = 0;
		rightFrameIndex = 0;
		leftFrameIndex = 0;
		upFrameIndex = 4;
		// HUD offset Y
		hudOffsetY = -35;
		// Animation controllers
		animFrameA = 1;
		animFrameB = 0;
		frameCounter = 0;
		// Movement flags
		movingRight = false;
		movingLeft = false;
		// Reset game logic flags
		correctPick = false;
		firstPickWarning = false;
		reachedGoal = false;

		// Pickup system flags
		canPick = false;
		bubbleShown = false;

		active = true;
		showMessage = false;
	}

	public static void releaseImages() {
		graphImage = null;
		hudBar = null;
		thoughtIcons = null;
		thoughtBubble = null;
		hudIcons = null;
		moneyIcon = null;
		waterIcon = null;
		electricityIcon = null;
		houseIcon = null;
		employmentIcon = null;
		hudStrip = null;
		manojIcon = null;
		downHud = null;
		arjunIcon = null;
		greenIcon = null;
		redIcon = null;
		popularityIcon = null;
	}

	/**
	 * Rerolls thoughtValues on every call, then loads each image only while its field is null, so
	 * repeated calls reuse loaded images. An exception stops loading at that image and is ignored,
	 * leaving it and later fields null.
	 */
	public static void loadImages() {
		for (int i = 0; i < 7; i++) {
			// randomInt(1, 5) yields 1 to 5; for example, nextInt -13 gives -13 % 5 = -3, abs 3,
			// plus 1 = 4.
			thoughtValues[i] = randomInt(1, 5);
		}

		try {
			if (hudBar == null) {
				// HUD bar
				hudBar = Image.createImage("/mini_2/HUD.png");
			}

			if (thoughtIcons == null) {
				// Thought icons
				thoughtIcons = Image.createImage("/mini_2/thoughticons.png");
			}

			if (hudIcons == null) {
				// HUD number icons
				hudIcons = Image.createImage("/mini_2/HudIcon/1to5.png");
			}

			if (moneyIcon == null) {
				// HUD category icons
				moneyIcon = Image.createImage("/mini_2/HudIcon/Money.png");
			}
			if (waterIcon == null) {
				waterIcon = Image.createImage("/mini_2/HudIcon/Water.png");
			}
			if (electricityIcon == null) {
				electricityIcon = Image.createImage("/mini_2/HudIcon/Electricity.png");
			}
			if (houseIcon == null) {
				houseIcon = Image.createImage("/mini_2/HudIcon/House.png");
			}
			if (employmentIcon == null) {
				employmentIcon = Image.createImage("/mini_2/HudIcon/Employment.png");
			}

			if (hudStrip == null) {
				// Small HUD strip
				hudStrip = Image.createImage("/mini_2/HudIcon/HUD_Strip.png");
			}

			if (thoughtBubble == null) {
				// Thought bubble
				thoughtBubble = Image.createImage("/mini_2/thoughtbubble.png");
			}
			if (downHud == null) {
				downHud = Image.createImage("/mini_2/DownHUD.png");
			}

			if (manojIcon == null) {
				manojIcon = Image.createImage("/mini_2/manojicon.png");
			}
			if (arjunIcon == null) {
				arjunIcon = Image.createImage("/mini_2/ArjunIcons.png");
			}
			if (greenIcon == null) {
				greenIcon = Image.createImage("/mini_2/Green.png");
			}
			if (redIcon == null) {
				redIcon = Image.createImage("/mini_2/Red.png");
			}
			if (popularityIcon == null) {
				popularityIcon = Image.createImage("/mini_2/popularity.png");
			}
			if (personsImage == null) {
				personsImage = Image.createImage("/mini_2/persons.png");
			}
		} catch (Exception e) {
		}

	}

	private static Random random;
	/**
	 * Frames 8 to 11 serve both horizontal directions, told apart by drawMode. In leftFrames, down
	 * walking cycles indexes 0 to 3 and up walking cycles 4 to 7.
	 */
	private static int[] rightFrames = { 8, 9, 10, 11 };
	private static int[] leftFrames = { 0, 1, 2, 3, 4, 5, 6, 7 };
	/**
	 * 0 after a left step and 1 after a right step; it is passed to queueDraw only with the
	 * horizontal frames.
	 */
	private static byte drawMode = 0;
	private static byte rightFrameIndex = 0;
	private static byte leftFrameIndex = 0;
	private static byte upFrameIndex = 4;
	/**
	 * At -35 the top HUD sits above the screen; while a bubble is open it slides down 5 pixels per
	 * frame until it reaches 0.
	 */
	private static int hudOffsetY = -35;
	public static boolean active = true;
	private static int animFrameA = 1;
	private static int animFrameB = 0;
	private static int frameCounter = 0;
	/**
	 * The goal popup flag; while it is set, movement and picks are ignored until fire or 5 clears
	 * it.
	 */
	private static boolean showMessage = false;
	/**
	 * Frames since the bubble opened; it closes when the count passes 60.
	 */
	private static int bubbleTimer;
	private static Image personsImage;
	/**
	 * Index into thoughtValues for the open bubble; -1 before any hit.
	 */
	private static int selectedSlot = -1;
	/**
	 * Cycles 1 to 5, then resets to 0, driving the green or red flash.
	 */
	private static int feedbackTimer;
	/**
	 * Bubble opening frame, 0 to 2.
	 */
	private static int bubbleFrame;
	/**
	 * Last slot drawn by randomUniqueSlot; it is also the spawn index used when relocating touched
	 * persons.
	 */
	private static int randomSlot;
	/**
	 * spawnXs and spawnYs form seven world spawn points; personXs and personYs hold each person's
	 * current world position, starting with the values given here.
	 */
	private static int[] spawnXs = new int[] { 59, 324, 542, 631, 300, 599, 947 };
	private static int[] spawnYs = new int[] { 118, 39, 242, 137, 430, 430, 217 };
	private static int[] personXs = new int[] { 58, 240, 115, 531, 826, 937, 938 };
	private static int[] personYs = new int[] { 250, 258, 38, 43, 133, 441, 44 };
	/**
	 * Upward rise of the score popup, growing by 3 pixels per frame while feedbackActive is set.
	 */
	private static int textOffsetY = 0;
	private static int bubbleTextY = 0;

	public final void paint(Graphics g) {
		// Draw HUD background
		drawBackgroundTiles(g, hudBar, 0, 0 + hudOffsetY, 0, 240, 34);

		// Draw HUD strip icons (5 columns)
		drawImageClipped(g, 8, hudOffsetY + 1, hudStrip, 28, 0, 28, 28);
		drawImageClipped(g, 55, hudOffsetY + 1, hudStrip, 28, 0, 28, 28);
		drawImageClipped(g, 102, hudOffsetY + 1, hudStrip, 28, 0, 28, 28);
		drawImageClipped(g, 149, hudOffsetY + 1, hudStrip, 28, 0, 28, 28);
		drawImageClipped(g, 196, hudOffsetY + 1, hudStrip, 28, 0, 28, 28);

		// Draw HUD category icons on top
		g.drawImage(moneyIcon, 12, hudOffsetY + 8, Graphics.TOP | Graphics.LEFT);
		g.drawImage(waterIcon, 61, hudOffsetY + 3, Graphics.TOP | Graphics.LEFT);
		g.drawImage(electricityIcon, 108, hudOffsetY + 3, Graphics.TOP | Graphics.LEFT);
		g.drawImage(houseIcon, 152, hudOffsetY + 4, Graphics.TOP | Graphics.LEFT);
		g.drawImage(employmentIcon, 199, hudOffsetY + 3, Graphics.TOP | Graphics.LEFT);

		// Draw HUD numbers
		drawImageClipped(g, 40, hudOffsetY + 10, hudIcons, 0, 0, 9, 12);
		drawImageClipped(g, 89, hudOffsetY + 10, hudIcons, 9, 0, 9, 12);
		drawImageClipped(g, 135, hudOffsetY + 10, hudIcons, 18, 0, 9, 12);
		drawImageClipped(g, 182, hudOffsetY + 10, hudIcons, 27, 0, 9, 12);
		drawImageClipped(g, 226, hudOffsetY + 10, hudIcons, 36, 0, 9, 12);

		// Draw persons relative to the camera

		for (int i = 0; i < 7; i++) {
			// Sprite cell at offset 0
			drawImageClipped(g, personXs[i] - map.cameraX, personYs[i] - map.cameraY, personsImage, 0, 0,
					personsImage.getWidth() / 3, personsImage.getHeight());

			// Sprite cell at offset 17
			if (i == 2 || i == 3) {
				// Persons 2 and 3 get the cell at source x 17, and persons 4 to 6 the cell at 34,
				// drawn over cell 0 with the same width of one third of the sheet.
				drawImageClipped(g, personXs[i] - map.cameraX, personYs[i] - map.cameraY, personsImage, 17, 0,
						personsImage.getWidth() / 3, personsImage.getHeight());
			}

			// Sprite cell at offset 34
			if (i == 4 || i == 5 || i == 6) {
				drawImageClipped(g, personXs[i] - map.cameraX, personYs[i] - map.cameraY, personsImage, 34, 0,
						personsImage.getWidth() / 3, personsImage.getHeight());
			}
		}

		// Draw player using map's queueDraw
		if (movingRight) {
			// movingRight is set by both the left and right keys, with drawMode telling them
			// apart. movingLeft is set only by the up key, so it selects the up frames 4 to 7
			// through upFrameIndex.
			map.queueDraw(playerX, playerY, rightFrames[rightFrameIndex], 0, drawMode);
		} else if (movingLeft) {
			map.queueDraw(playerX, playerY, leftFrames[upFrameIndex], 0, 0);
		} else {
			map.queueDraw(playerX, playerY, leftFrames[leftFrameIndex], 0, 0);
		}

		// Thought bubble
		if (bubbleShown) {
			// This block runs before the movement switch, so no step is taken on any frame while
			// the bubble is open, even if a key sets moveState again.
			moveState = -1;
			// From -35 the offset climbs -30, -25 and so on to 0; the next frame makes it 5, which
			// is pulled back to 0, so it rests at 0.
			hudOffsetY += 5;
			if (hudOffsetY == 5) {
				hudOffsetY -= 5;
			}

			frameCounter++;
			// The clip covers one third of the bubble sheet, and shifting the image left by
			// bubbleFrame thirds shows that frame.
			g.setClip(bubbleX + 10 + 2, bubbleY - 30, thoughtBubble.getWidth() / 3, thoughtBubble.getHeight());
			g.drawImage(thoughtBubble, bubbleX + 10 + 2 - (bubbleFrame * thoughtBubble.getWidth() / 3), bubbleY - 30, 0);
			g.setClip(0, 0, 240, 320);

			// The frame advances every third tick and is capped at 2. The feedback drawing also
			// increments frameCounter, so the pace changes once a pick is made.
			if (frameCounter % 3 == 0) {
				bubbleFrame++;
			}
			if (bubbleFrame > 2) {
				bubbleFrame = 2;
			}

			if (bubbleFrame == 2) {
				// Value v is drawn from the 17-pixel cell starting at (v - 1) * 17; value 1 is
				// placed one pixel further left than the others.
				if (thoughtValues[selectedSlot] == 1) {
					drawImageClipped(g, bubbleX + 18 + 2 + 2, bubbleY - 28, thoughtIcons, 0, 0, 17, 18);
				}
				if (thoughtValues[selectedSlot] == 2) {
					drawImageClipped(g, bubbleX + 18 + 2 + 3, bubbleY - 28, thoughtIcons, 17, 0, 17, 18);
				}
				if (thoughtValues[selectedSlot] == 3) {
					drawImageClipped(g, bubbleX + 18 + 2 + 3, bubbleY - 28, thoughtIcons, 34, 0, 17, 18);
				}
				if (thoughtValues[selectedSlot] == 4) {
					drawImageClipped(g, bubbleX + 18 + 2 + 3, bubbleY - 28, thoughtIcons, 51, 0, 17, 18);
				}
				if (thoughtValues[selectedSlot] == 5) {
					drawImageClipped(g, bubbleX + 18 + 2 + 3, bubbleY - 28, thoughtIcons, 68, 0, 17, 18);
				}
			}

			bubbleTimer++;
			// After 61 frames the bubble closes: touched persons move to new spawn points and the
			// pick state is cleared.
			if (bubbleTimer > 60) {

				// Move touched persons to a spawn point other than their current one
				for (int i = 0; i < collisionCount; i++) {
					int index = pickedSlots[i];
					// Redraws randomSlot until the spawn x differs from the person's current x, so
					// a relocated person never stays in the same spawn column; only x is compared.
					while (personXs[index] == spawnXs[randomSlot]) {
						randomSlot = randomUniqueSlot(0, 6);
					}
					personXs[index] = spawnXs[randomSlot];
					personYs[index] = spawnYs[randomSlot];
					// Draws a fresh slot so the next touched person starts from a different spawn
					// point.
					randomSlot = randomUniqueSlot(0, 6);

				}
				// Reset bubble state
				correctPick = false;
				feedbackActive = false;
				firstPickWarning = false;
				textOffsetY = 0;
				bubbleTimer = 0;
				// Puts the top HUD back above the screen so it slides in again on the next bubble.
				hudOffsetY = -35;
				// Zero matches no feedback case, so the score popup stops drawing.
				selectedKey = 0;
				bubbleFrame = 0;
				animFrameA = 1;
				animFrameB = 0;
				frameCounter = 0;
				bubbleShown = false;
			}
		}

		// Player movement
		switch (moveState) {
		case 0:
			// Probes the left edge and 17 pixels right, at 12 pixels below the sprite top. With
			// screenHeight 320, the player walks up from 256 in 5-pixel steps to 156, then scrollY
			// falls while it is above 0, then the player moves on up the screen.
			if (!blockedAbove(playerX, playerY + 12) && !blockedAbove(playerX + 17, playerY + 12)) {
				if (upFrameIndex < leftFrames.length - 1) {
					upFrameIndex++;
				} else {
					upFrameIndex = 4;
				}
				if (playerY > screenHeight / 2) {
					playerY -= 5;
				} else if (scrollY > 0) {
					scrollY -= 5;
				} else if (playerY > 0) {
					playerY -= 5;
				}
			}
			break;

		case 1:
			// Probes at 25 pixels down, the sprite's feet. The leftFrameIndex bound of length - 5
			// = 3 makes it cycle 0 to 3. The final bound of screenHeight - 25 keeps the sprite on
			// screen.
			if (!blockedBelow(playerX, playerY + 25) && !blockedBelow(playerX + 17, playerY + 25)) {
				if (leftFrameIndex < leftFrames.length - 5) {
					leftFrameIndex++;
				} else {
					leftFrameIndex = 0;
				}
				if (playerY < screenHeight / 2) {
					playerY += 5;
				} else if (scrollY < 512 - screenHeight) {
					scrollY += 5;
				} else if (playerY < screenHeight - 25) {
					playerY += 5;
				}
			}
			break;

		case 2:
			// Probes the left edge at the top and bottom rows of the sprite.
			if (!blockedLeft(playerX, playerY) && !blockedLeft(playerX, playerY + 25)) {
				drawMode = 0;
				if (rightFrameIndex < rightFrames.length - 1) {
					rightFrameIndex++;
				} else {
					rightFrameIndex = 0;
				}
				if (playerX > screenWidth / 2) {
					playerX -= 5;
				} else if (scrollX > 0) {
					scrollX -= 5;
				} else if (playerX > 0) {
					playerX -= 5;
				}
			}
			break;

		case 3:
			// Probes the right edge at playerX + 17. Scrolling stops at 1024 - screenWidth, and
			// the player then walks on until screenWidth - 20.
			if (!blockedRight(playerX + 17, playerY + 25) && !blockedRight(playerX + 17, playerY)) {
				drawMode = 1;
				if (rightFrameIndex < rightFrames.length - 1) {
					rightFrameIndex++;
				} else {
					rightFrameIndex = 0;
				}
				if (playerX < screenWidth / 2) {
					playerX += 5;
				} else if (scrollX < 1024 - screenWidth) {
					scrollX += 5;
				} else if (playerX < screenWidth - 20) {
					playerX += 5;
				}
			}
			break;
		}

		// Bottom HUD bar (fixed at bottom)
		g.drawImage(downHud, 0, 289, Graphics.TOP | Graphics.LEFT);

		// Character icon
		if (GameCanvas.playerChoice == 0) {
			g.drawImage(manojIcon, 3, 293, Graphics.TOP | Graphics.LEFT);
		} else {
			g.drawImage(arjunIcon, 3, 293, Graphics.TOP | Graphics.LEFT);
		}

		// Popularity icon and score
		g.drawImage(popularityIcon, 30, 295, Graphics.TOP | Graphics.LEFT);
		BitmapFont.drawString(g, GameCanvas.popularity + "", 52, 304, 0,GameCanvas.anchorFlags);

		// Feedback display
		switch (selectedKey) {
		// Each key picks the HUD column whose strip cell was drawn above. The category icon is
		// redrawn after the feedback so it sits over the animated cell.
		case Canvas.KEY_NUM1:
			if (correctPick) {
				drawCorrectFeedback(g, 8, 1);
			} else {
				drawWrongFeedback(g, 8, 1);
			}
			g.drawImage(moneyIcon, 12, hudOffsetY + 8, Graphics.TOP | Graphics.LEFT);
			break;
		case Canvas.KEY_NUM2:
			if (correctPick) {
				drawCorrectFeedback(g, 55, 1);
			} else {
				drawWrongFeedback(g, 55, 1);
			}
			g.drawImage(waterIcon, 61, hudOffsetY + 3, Graphics.TOP | Graphics.LEFT);
			break;
		case Canvas.KEY_NUM3:
			if (correctPick) {
				drawCorrectFeedback(g, 102, 1);
			} else {
				drawWrongFeedback(g, 102, 1);
			}
			g.drawImage(electricityIcon, 108, hudOffsetY + 3, Graphics.TOP | Graphics.LEFT);
			break;
		case Canvas.KEY_NUM4:
			if (correctPick) {
				drawCorrectFeedback(g, 149, 1);
			} else {
				drawWrongFeedback(g, 149, 1);
			}
			g.drawImage(houseIcon, 152, hudOffsetY + 4, Graphics.TOP | Graphics.LEFT);
			break;
		case Canvas.KEY_NUM5:
			if (correctPick) {
				drawCorrectFeedback(g, 196, 1);
			} else {
				drawWrongFeedback(g, 196, 1);
			}
			g.drawImage(employmentIcon, 199, hudOffsetY + 3, Graphics.TOP | Graphics.LEFT);
			break;
		default:
			break;
		}

		// Intro dialog
		if (GameCanvas.eventPaused) {
			// Shows pages 19 to 22 of the intro and holds the player still; a pressStep above 3
			// draws nothing here.
			switch (pressStep) {
			case 0:
				moveState = -1;
				GameCanvas.drawPopupText(g, 19);
				break;
			case 1:
				moveState = -1;
				GameCanvas.drawPopupText(g, 20);
				break;
			case 2:
				moveState = -1;
				GameCanvas.drawPopupText(g, 21);
				break;
			case 3:
				moveState = -1;
				GameCanvas.drawPopupText(g, 22);
				break;
			default:
				break;
			}
		}

		// First wrong pick warning
		if (firstPickWarning) {
			// Stays on screen until the bubble closes, because only the close step clears
			// firstPickWarning.
			GameCanvas.drawPopupBg(g, 1);
			GameCanvas.drawPopupText(g, 24);
		}

		// Goal reached message
		if (showMessage) {
			// Holds the player still until fire or 5 clears showMessage.
			moveState = -1;
			GameCanvas.drawPopupBg(g, 0);
			GameCanvas.drawPopupText(g, 23);
		}

		// Runs after the movement step, so a hit uses this frame's new position, and the bubble
		// first draws on the next paint.
		checkCollision();

		// The goal band is screen y 156 to 200, and it fires once until reset. Walking up from
		// 256, playerY first lands in it at 196.
		if (playerY <= 200 && playerY >= 156 && !reachedGoal) {
			reachedGoal = true;
			showMessage = true;
		}

		g.drawImage(GameCanvas.arrowBack, (GameCanvas.screenWidth - 16), 300, Graphics.TOP | Graphics.LEFT);
		GameCanvas.drawTimer(g);
	}

	/**
	 * Called each frame while a correct pick is selected. It animates the chosen strip cell,
	 * flashes the green icon, and draws four 11-pixel cells from graphImage, at source x 111, 11,
	 * 0 and 0, rising from 28 pixels above the bubble anchor.
	 */
	private static void drawCorrectFeedback(Graphics g, int x, int y) {

		 bubbleTextY=bubbleY - 28;
		feedbackTimer++;
		try {
			if (graphImage == null) {
				graphImage = Image.createImage("/Graph_img/8.png");
			}

			// Animate the HUD strip cell
			frameCounter++;
			// The strip cell is clipped at y 1, and the shift picks frame animFrameA, which
			// alternates between 1 and 2 every 5 ticks.
			g.setClip(x, 1, hudStrip.getWidth() / 3, hudStrip.getHeight());
			g.drawImage(hudStrip, x - (animFrameA * hudStrip.getWidth() / 3), 1, 0);
			g.setClip(0, 0, 240, 320);

			if (frameCounter % 5 == 0) {
				animFrameA++;
			}
			if (animFrameA > 2) {
				animFrameA = 1;
			}
			// feedbackTimer runs 1 to 5 with the icon shown, then 6 resets it to 0, so the icon is
			// visible on 5 frames of every 6.
			if (feedbackTimer > 0 && feedbackTimer <= 5) {
				g.drawImage(greenIcon, 2, 292, Graphics.TOP | Graphics.LEFT);
			} else if (feedbackTimer > 5) {
				feedbackTimer = 0;
			}

			// Score change popup
			drawImageClipped(g, bubbleX + 40, (bubbleTextY + textOffsetY), graphImage, 111, 0, 11, 15);
			drawImageClipped(g, bubbleX + 40 + 11, (bubbleTextY + textOffsetY), graphImage, 11, 0, 11, 15);
			drawImageClipped(g, bubbleX + 40 + 22, (bubbleTextY + textOffsetY), graphImage, 0, 0, 11, 15);
			drawImageClipped(g, bubbleX + 40 + 33, (bubbleTextY + textOffsetY), graphImage, 0, 0, 11, 15);

			if (feedbackActive) {
				textOffsetY -= 3;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Mirrors drawCorrectFeedback with the red icon, strip frames 0 and 1, and popup cells at
	 * source x 121, 22, 0 and 0.
	 */
	private static void drawWrongFeedback(Graphics g, int x, int y) {
		 bubbleTextY=bubbleY - 28;
		try {
			if (graphImage == null) {
				graphImage = Image.createImage("/Graph_img/8.png");
			}

			feedbackTimer++;

			// Animate the HUD strip cell
			frameCounter++;
			g.setClip(x, 1, hudStrip.getWidth() / 3, hudStrip.getHeight());
			g.drawImage(hudStrip, x - (animFrameB * hudStrip.getWidth() / 3), 1, 0);
			g.setClip(0, 0, 240, 320);

			if (frameCounter % 5 == 0) {
				animFrameB++;
			}
			if (animFrameB > 1) {
				animFrameB = 0;
			}

			if (feedbackTimer > 0 && feedbackTimer <= 5) {
				g.drawImage(redIcon, 2, 292, Graphics.TOP | Graphics.LEFT);
			} else if (feedbackTimer > 5) {
				feedbackTimer = 0;
			}

			// Score change popup
			drawImageClipped(g, bubbleX + 40, (bubbleTextY + textOffsetY), graphImage, 121, 0, 11, 15);
			drawImageClipped(g, bubbleX + 40 + 11, (bubbleTextY + textOffsetY), graphImage, 22, 0, 11, 15);
			drawImageClipped(g, bubbleX + 40 + 22, (bubbleTextY + textOffsetY), graphImage, 0, 0, 11, 15);
			drawImageClipped(g, bubbleX + 40 + 33, (bubbleTextY + textOffsetY), graphImage, 0, 0, 11, 15);

			if (feedbackActive) {
				textOffsetY -= 3;
			}
		} catch (Exception e) {
		}
	}

	// Tile collision checks
	private boolean blockedBelow(int i, int j) {
		// Adds the camera offset to turn the screen probe point into world pixels for map.getTile,
		// and returns true only for the listed tile ids.
		i += map.cameraX;
		j += map.cameraY;
		tileId = map.getTile(i, j);
		if (tileId == 63 || tileId == 64 || tileId == 145 || tileId == 190 || tileId == 249) {
			return true;
		}
		return false;
	}

	private boolean blockedAbove(int i, int j) {
		i += map.cameraX;
		j += map.cameraY;
		tileId = map.getTile(i, j);
		// Each direction has its own set of blocking ids, so a tile can stop one direction and not
		// another.
		if (tileId == 44 || tileId == 45 || tileId == 46) {
			return true;
		}
		return false;
	}

	private boolean blockedRight(int i, int j) {
		i += map.cameraX;
		j += map.cameraY;
		tileId = map.getTile(i, j);
		if (tileId == 188 | tileId == 57 | tileId == 52 | tileId == 43) {
			return true;
		}
		return false;
	}

	private boolean blockedLeft(int i, int j) {
		i += map.cameraX;
		j += map.cameraY;
		tileId = map.getTile(i, j);
		if (tileId == 142 | tileId == 144 | tileId == 50 | tileId == 56) {
			return true;
		}
		return false;
	}

	private void checkCollision() {
		try {
			// Tests only while no bubble is open. Both boxes are 27 by 30 and shifted 5 pixels
			// left. If several persons overlap, all are recorded for relocation, but the last hit
			// sets the bubble position and slot.
			if (!bubbleShown) {
				collisionCount = 0;
				for (int i = 0; i < 7; i++) {
					boolean hit = intersects(playerX - 5, playerY, 27, 30,
							(personXs[i] - map.cameraX)- 5, (personYs[i] - map.cameraY), 27, 30);
					if (hit) {
						bubbleX = (personXs[i] - map.cameraX) - 5;
						bubbleY = personYs[i] - map.cameraY;
						// Setting randomSlot here as well makes the close step start relocation
						// from this slot.
						selectedSlot = randomSlot = randomUniqueSlot(0, 6);
						pickedSlots[collisionCount] = i;
						collisionCount++;
						bubbleShown = true;
						canPick = true;
					}
				}
			}
		} catch (Exception e) {
			System.out.println("ERROR AT checkCollision " + e.toString());
		}
	}

	private boolean intersects(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
		// The inequalities are strict, so boxes that only touch do not count: with x1 = 0 and w1 =
		// 27, a box at x2 = 27 misses because 27 > 27 is false.
		return x1 + w1 > x2 && x1 < x2 + w2 && y1 + h1 > y2 && y1 < y2 + h2;
	}

	public static void stopMoving() {
		moveState = -1;
	}

	public static void onKeyPressed(int keyCode) {
		// Once time has run out, every key is ignored and the player stops.
		if (GameCanvas.timeLeft <= 0) {
			moveState = -1;
			return;
		}

		// Fire (-5) or 5 dismisses the goal popup and pages the intro; a press after page 3 clears
		// eventPaused. Since 5 is also a pick key, pressing 5 with a bubble open also passes
		// through this step.
		if (keyCode == Canvas.KEY_NUM5 || keyCode == -5) {
			if (showMessage)
				showMessage = false;
			if (pressStep < 3) {
				pressStep++;
			} else {
				GameCanvas.eventPaused = false;
			}
		}

		if (GameCanvas.eventPaused)
			return;

		if (showMessage)
			return;

		// The game key codes -1 to -4 and digits 2, 8, 4 and 6 steer. Key 2 both starts moving up
		// and can count as a pick of value 2 below.
		if (keyCode == -1 || keyCode == Canvas.KEY_NUM2) {
			movingRight = false;
			movingLeft = true;
			moveState = 0;
		} else if (keyCode == -2 || keyCode == Canvas.KEY_NUM8) {
			movingRight = false;
			movingLeft = false;
			moveState = 1;
		} else if (keyCode == -3 || keyCode == Canvas.KEY_NUM4) {
			movingRight = true;
			moveState = 2;
		} else if (keyCode == -4 || keyCode == Canvas.KEY_NUM6) {
			movingRight = true;
			moveState = 3;
		}

		if (bubbleShown) {
			// The correct key is the digit equal to thoughtValues[selectedSlot]. A correct pick
			// adds 100 without any cap.
			if ((keyCode == Canvas.KEY_NUM1 && thoughtValues[selectedSlot] == 1)
					|| (keyCode == Canvas.KEY_NUM2 && thoughtValues[selectedSlot] == 2)
					|| (keyCode == Canvas.KEY_NUM3 && thoughtValues[selectedSlot] == 3)
					|| (keyCode == Canvas.KEY_NUM4 && thoughtValues[selectedSlot] == 4)
					|| (keyCode == Canvas.KEY_NUM5 && thoughtValues[selectedSlot] == 5)) {

				if (canPick) {
					correctPick = true;
					selectedKey = keyCode;
					feedbackActive = true;
					canPick = false;
					GameCanvas.popularity += 100;
				}
			} else if (keyCode >= Canvas.KEY_NUM1 && keyCode <= Canvas.KEY_NUM5) {
				// The count rises even after the bubble's pick has been used, but the score
				// changes only while canPick is set.
				pressCount++;
				if (canPick) {
					if (pressCount == 1) {
						firstPickWarning = true;
					}
					correctPick = false;
					selectedKey = keyCode;
					// Both totals are clamped at zero; for example, popularity 150 drops to -50
					// and is set to 0.
					GameCanvas.popularity -= 200;
					if (GameCanvas.popularity < 0) {
						GameCanvas.popularity = 0;
					}

					GameCanvas.influence -= 200;
					if (GameCanvas.influence < 0) {
						GameCanvas.influence = 0;
					}
					feedbackActive = true;
					canPick = false;
				}
			}
		}
	}

	private static int randomInt(int min, int max) {
		// nextInt() % range lies between -(range - 1) and range - 1; abs maps it into 0 to range -
		// 1, and adding min shifts it into min to max.
		return Math.abs(random.nextInt() % (max - min + 1)) + min;
	}

	// Returns a slot 0..6 not yet returned since the mask was last cleared
	private int randomUniqueSlot(int min, int max) {
		int value;
		while (true) {
			// After seven returns every slot has been used once, so the mask clears and a new
			// round begins. For example, after 3, 0, 6, 1, 5, 2, 4, any slot, including 4, can
			// come next.
			if (randomCount >= 32 || randomCount >= 7) {
				randomCount = 0;
				randomMask = 0;
			}
			value = randomInt(0, 6);
			// Each slot value 0 to 6 owns one bit of the mask.
			int bit = 1 << value;
			if ((randomMask & bit) == 0) {
				randomMask |= bit;
				randomCount++;
				return value;
			}
		}
	}

	// Image drawing helpers
	private static void drawImageClipped(Graphics g, int x, int y, Image img, int srcX, int srcY, int width,
			int height) {
		// Only a horizontal source offset is applied: the image is shifted left by srcX so source
		// column srcX lands at x, and its top is drawn at y. The clip is then reset to the full
		// screen.
		g.setClip(x, y, width, height);
		g.drawImage(img, x - srcX, y, Graphics.TOP | Graphics.LEFT);
		g.setClip(0, 0, screenWidth, screenHeight);
	}

	private synchronized void drawBackgroundTiles(Graphics g, Image img, int srcX, int srcY, int startX, int startY,
			int tileHeight) {
		// Draws one screen row at a time. Screen row srcY + k is clipped to one pixel, and the
		// image is placed so that its row 33 - k lands there, for k from 0 to 34. The 34-pixel
		// band therefore comes out mirrored top to bottom and moves with hudOffsetY.
		for (int i = 0; i < 18; i++) {
			g.setClip(0, srcY + i, 240, 1);
			g.drawImage(img, 0, srcY + 1 + i * 2 - 34, Graphics.TOP | Graphics.LEFT);
			g.setClip(0, srcY + i + 17, 240, 1);
			g.drawImage(img, 0, srcY + 1 + 2 * (i + 17) - 34, Graphics.TOP | Graphics.LEFT);
		}
		g.setClip(0, 0, screenWidth, screenHeight);
	}
}
