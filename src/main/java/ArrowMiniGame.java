/*
 * Runs a timed arrow-sequence mini-game on a 240 by 320 screen: characters scroll leftward in
 * three recycling lanes, and when one enters a trigger zone a short sequence of distinct arrow
 * directions is rolled for the player to key in before the lane moves on. paintGame does double
 * duty: it first advances timers, scroll offsets and lane rounds when nothing blocks play, then
 * draws the scrolling street, houses, lanes, HUD, popups and flashes. handleKeyInput writes into
 * the same static input and score fields that paintGame resolves when the active lane leaves the
 * zone. It also pages through the influence text popup, which must be closed before play advances.
 * Call resetGame before the first paint: it resets the round state and calls loadImages, while
 * unloadImages drops the images again.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Game state lives in static fields, so every instance shares one round; only the images and the
 * canvas reference belong to an instance.
 */
public final class ArrowMiniGame {
	private GameCanvas game;

	/**
	 * Returns the mini-game to its intro: lanes go back to their start positions, counters and
	 * scroll offsets are zeroed, the timer goes back to 100, state becomes 1 with the fixed
	 * characters off-screen left, and the influence popup reopens at page 0. It leaves gameOver
	 * untouched and ends by loading any missing images.
	 */
	public final void resetGame() {
		pauseTicks=0;
		int i;
		laneOffsetY[0] = 0;
		// Lane 1 starts on the back row, shifted up by 80, and is drawn behind the fixed
		// characters; lanes 0 and 2 start on the front row.
		laneOffsetY[1] = -80;
		laneOffsetY[2] = 0;
		for (int lane = 0; lane < laneX.length; ++lane) {
			// (lane + 2) * 240 / 2 gives 240, 360 and 480: one lane at the right screen edge and
			// the other two queued 120 pixels apart off-screen.
			laneX[lane] = (lane + 2) * 240 / 2;
			// Character types 3, 4 and 5 index the lane sprites in characterImages; slots 0 to 2
			// are drawn as the three fixed characters.
			laneCharType[lane] = lane + 3;
			laneActive[lane] = false;
			laneCorrect[lane] = false;
			laneWrong[lane] = false;
		}
		// The input and answer buffers have 6 slots but the mark arrays only 5, hence the i < 5
		// guard; -1 means empty or unmarked.
		for (i = 0; i < inputSequence.length; i++) {
			if (i < 5) {
				wrongMarks[i] = -1;
				correctMarks[i] = -1;
			}
			answerSequence[i] = -1;
			inputSequence[i] = -1;
		}

		level = 0;
		inputCount = 0;
		inputCursor = 0;
		correctCount = 0;
		streak = 0;
		missCount = 0;
		animFrame = 0;
		roadScroll = 0;
		cloudScroll = 0;
		grassScroll = 0;
		railScroll = 0;
		bobFrame = 0;
		walkFrame = 0;
		difficulty = 0;
		// State 1 is the intro slide-in; paintGame switches to 2 once introOffset reaches 0.
		state = 1;
		// Starts the fixed characters 91 pixels to the left, so they slide in one pixel per frame.
		introOffset = -charOffsetX[2];
		lastSecondTime = System.currentTimeMillis();
		currentTime = System.currentTimeMillis();
		timeLeft = 100;
		bonusTime = 5000;
		tick = 0;
		toggle = 0;
		popupFrame = 0;
		popupSprite = -1;
		popupTimer = 0;
		popupLane = 0;
		lightScroll = 0;
		houseStart = 0;
		houseScroll = 0;
		flashTimer = 0;
		flashFrame = 0;
		speed = 1;
		arrowOffsetY = 15;
		usedMask = 0;
		usedCount = 0;
		influenceStage = 0;
		cooldown = 0;
		inputHits = 0;
		showRedFlash = false;
		showGreenFlash = false;
		// Reopens the influence popup at page 0, which holds play until handleKeyInput pages
		// through it.
		influenceActive = true;
		popupVisible = false;
		inRound = false;
		hadMistake = false;
		mistakeCounted = false;
		resetUsedMask();

		// Only null images are loaded, so repeated resets reuse the images already in memory.
		loadImages();

	}

	/**
	 * Creates each image whose reference is still null, from jar resources. All loads share one
	 * try, so the first failure skips every later load in that call. Images already loaded stay,
	 * and a later call retries only the null ones.
	 */
	public final void loadImages() {
		try {
			if (ajayImage == null) {
				ajayImage = Image.createImage("/Ajay.png");
			}
			if (ranbirImage == null) {
				ranbirImage = Image.createImage("/Ranbir.png");
			}
			if (greenFlash == null) {
				greenFlash = Image.createImage("/mini_3/Green.png");
			}
			if (redFlash == null) {
				redFlash = Image.createImage("/mini_3/Red.png");
			}
			if (influenceIcon == null) {
				influenceIcon = Image.createImage("/mini_3/Influance.png");
			}
			if (arjunIcon == null) {
				arjunIcon = Image.createImage("/mini_3/ArjunIcons.png");
			}
			if (hud == null) {
				hud = Image.createImage("/mini_3/HUD_3.png");
			}
			if (manojIcon == null) {
				manojIcon = Image.createImage("/mini_3/manojicon.png");
			}
			if (cloud == null) {
				cloud = Image.createImage("/mini_3/new_image/cloud.png");
			}
			if (grass == null) {
				grass = Image.createImage("/mini_3/new_image/Grass.png");
			}
			if (tree == null) {
				tree = Image.createImage("/mini_3/new_image/Tree.png");
			}
			if (strideLight == null) {
				strideLight = Image.createImage("/mini_3/new_image/Strite_Light.png");
			}
			if (road2 == null) {
				road2 = Image.createImage("/mini_3/new_image/Road_2.png");
			}
			if (road == null) {
				road = Image.createImage("/mini_3/new_image/Road.png");
			}
			if (railing == null) {
				railing = Image.createImage("/mini_3/new_image/Raling.png");
			}
			if (footPath == null) {
				footPath = Image.createImage("/mini_3/new_image/foot_path.png");
			}
			if (resultIcons == null) {
				resultIcons = Image.createImage("/mini_3/right_wrong.png");
			}
			if (infoBase == null) {
				infoBase = Image.createImage("/mini_3/info_base.png");
			}
			// Array slots are checked one by one, so a partly filled array left by an earlier
			// failed call is completed rather than replaced.
			if (houseImages == null) {
				houseImages = new Image[] { null, null, null };
			}
			if (houseImages[0] == null) {
				houseImages[0] = Image.createImage("/mini_3/new_image/Home_1.png");
			}
			if (houseImages[1] == null) {
				houseImages[1] = Image.createImage("/mini_3/new_image/Home_2.png");
			}
			if (houseImages[2] == null) {
				houseImages[2] = Image.createImage("/mini_3/new_image/House_3.png");
			}
			if (arrowImages == null) {
				arrowImages = new Image[5];
			}

			if (characterImages == null) {
				characterImages = new Image[7];
			}

			if (blockImages == null) {
				blockImages = new Image[8];
			}

			if (jayImages == null) {
				jayImages = new Image[4];
			}

			if (arrowIcons == null) {
				arrowIcons = new Image[6];
			}

			// One loop fills all sprite arrays by index range: blocks b1 to b8 for 0 to 7, icons
			// and character strips for 0 to 5, arrows for 0 to 4 and walkers jay1 to jay4 for 0 to
			// 3. The seventh characterImages slot stays null.
			for (int index = 0; index < 8; ++index) {
				if (blockImages[index] == null) {
					blockImages[index] = Image
							.createImage("/mini_3/b" + (index + 1) + ".png");
				}

				if (index < 6) {
					if (arrowIcons[index] == null) {
						arrowIcons[index] = Image
								.createImage("/mini_3/i" + index + ".png");
					}

					if (characterImages[index] == null) {
						characterImages[index] = Image.createImage(
								"/mini_3/char_" + index + ".png");
					}

					if (index < 5) {
						if (arrowImages[index] == null) {
							arrowImages[index] = Image.createImage(
									"/mini_3/arrow_" + index + ".png");
						}

						if (index < 4 && jayImages[index] == null) {
							jayImages[index] = Image
									.createImage("/mini_3/jay" + (index + 1) + ".png");
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Drops every image reference, arrays included, and asks the VM to collect. loadImages
	 * rebuilds them because it reloads whatever is null; until then paintGame's catch blocks print
	 * the resulting exceptions.
	 */
	public final void unloadImages() {
		cloud = null;
		grass = null;
		manojIcon = null;
		hud = null;
		arjunIcon = null;
		influenceIcon = null;
		redFlash = null;
		greenFlash = null;
		ranbirImage = null;
		ajayImage = null;
		tree = null;
		strideLight = null;
		road2 = null;
		road = null;
		railing = null;
		footPath = null;
		resultIcons = null;
		infoBase = null;
		arrowImages = null;
		characterImages = null;
		blockImages = null;
		jayImages = null;
		arrowIcons = null;
		houseImages = null;
		blockImages = null;
		arrowIcons = null;
		characterImages = null;
		arrowImages = null;
		jayImages = null;
		resultIcons = null;
		System.gc();
	}

	/**
	 * Draws one moving lane at its x plus a row offset: the character sprite, a tick or cross once
	 * the round has resolved, and one arrow per answer slot while the lane is active. Arrow strips
	 * hold four frames (0 plain, 1 cursor highlight, 2 correct, 3 wrong); the result strip holds 0
	 * correct and 1 wrong.
	 */
	private void drawLane(Graphics graphics, int lane, int offsetY) {

		// Character strips are 6 frames wide and follow animFrame, which cycles 0 to 5.
		drawImageClipped(graphics, characterImages[laneCharType[lane]],
				characterImages[laneCharType[lane]].getWidth() / 6, characterImages[laneCharType[lane]].getHeight(),
				laneX[lane], charOffsetY[laneCharType[lane]] + offsetY, animFrame, false);

		if (laneWrong[lane]) {
			drawImageClipped(graphics, resultIcons, resultIcons.getWidth() / 2, resultIcons.getHeight(), laneX[lane] + 5,
					charOffsetY[lane + 3] - arrowOffsetY + offsetY - 3, 1, false);

		}

		if (laneCorrect[lane]) {

			drawImageClipped(graphics, resultIcons, resultIcons.getWidth() / 2, resultIcons.getHeight(), laneX[lane] + 5,
					charOffsetY[lane + 3] - arrowOffsetY + offsetY - 3, 0, false);

		}

		if (laneActive[lane]) {
			for (int slot = 0; slot < sequenceLengths[level]; ++slot) {

				// Slot x steps by one frame width; for example, 20-pixel frames put slot 2 at
				// laneX + 40.
				drawImageClipped(graphics, arrowImages[answerSequence[slot]], arrowImages[answerSequence[slot]].getWidth() / 4,
						arrowImages[answerSequence[slot]].getHeight(),
						laneX[lane] + slot * arrowImages[answerSequence[slot]].getWidth() / 4,
						charOffsetY[lane + 3] - arrowOffsetY + offsetY, 0, false);

				// Overdraws the slot under inputCursor with the highlight frame, marking the next
				// slot to be keyed; the cursor stays on the last slot once it reaches it.
				drawImageClipped(graphics, arrowImages[answerSequence[inputCursor]],
						arrowImages[answerSequence[slot]].getWidth() / 4, arrowImages[answerSequence[slot]].getHeight(),
						laneX[lane] + inputCursor * (arrowImages[answerSequence[slot]].getWidth() / 4),
						charOffsetY[lane + 3] - arrowOffsetY + offsetY, 1, false);
				// Marks stay -1 until handleKeyInput raises them to 0, so any value other than -1
				// shows that slot's result frame.
				if (wrongMarks[slot] != -1) {
					drawImageClipped(graphics, arrowImages[answerSequence[slot]], arrowImages[answerSequence[slot]].getWidth() / 4,
							arrowImages[answerSequence[slot]].getHeight(),
							laneX[lane] + slot * arrowImages[answerSequence[slot]].getWidth() / 4,
							charOffsetY[lane + 3] - arrowOffsetY + offsetY, 3, false);
				}

				if (correctMarks[slot] != -1) {

					drawImageClipped(graphics, arrowImages[answerSequence[slot]], arrowImages[answerSequence[slot]].getWidth() / 4,
							arrowImages[answerSequence[slot]].getHeight(),
							laneX[lane] + slot * arrowImages[answerSequence[slot]].getWidth() / 4,
							charOffsetY[lane + 3] - arrowOffsetY + offsetY, 2, false);

				}
			}
		}
	}

	/**
	 * Works in two modes. While the influence popup is up, the soft key, 5 or fire turns the page
	 * once the canvas popupTimer reaches 55, and a press on page 3 or later closes the popup.
	 * Otherwise, during an active round, a direction key or 2, 4, 5, 6 or 8 records one answer and
	 * compares it with the answer slot of the same index.
	 */
	public final void handleKeyInput(int keyCode) {
		// This check reads the canvas's timer, not this class's own timeLeft.
		if (GameCanvas.timeLeft > 0) {
			if (influenceActive) {
				// 53 is the number key 5
				if ((keyCode == -6 || keyCode == 53 || keyCode == -5)
						&& GameCanvas.popupTimer >= 55) {
					if (influenceStage < 3) {
						++influenceStage;
					} else {
						influenceActive = false;
					}
					GameCanvas.popupTimer = 0;
				}
			// -1 to -5 are the direction and fire keys, 50/52/53/54/56 the number keys 2, 4, 5, 6 and 8
			} else if (inRound && inputCount < sequenceLengths[level] && (keyCode == -1 || keyCode == -2
					|| keyCode == -3 || keyCode == -4 || keyCode == -5 || keyCode == 52
					|| keyCode == 53 || keyCode == 54 || keyCode == 50 || keyCode == 56)
					&& cooldown <= 0) {
				// The cursor moves before the key is stored, so it points at the next slot and
				// stops on the last one: for 3 arrows it goes 1, 2, 2.
				if (inputCursor < sequenceLengths[level] - 1)
					inputCursor++;
				// Codes -1 or 2 give direction 0, -2 or 8 give 1, -3 or 4 give 2, -4 or 6 give 3,
				// and -5 or 5 give 4. Only the last pair leaves inputHits unchanged.
				switch (keyCode) {
				case -1:
				case 50:
					inputSequence[inputCount++] = 0;
					++inputHits;
					break;
				case -2:
				case 56:
					inputSequence[inputCount++] = 1;
					++inputHits;
					break;
				case -3:
				case 52:
					inputSequence[inputCount++] = 2;
					++inputHits;
					break;
				case -4:
				case 54:
					inputSequence[inputCount++] = 3;
					++inputHits;
					break;
				case -5:
				case 53:
					inputSequence[inputCount++] = 4;
				}

				// Every accepted key code hits a case, so inputCount is at least 1 here, and the
				// key just stored is compared with the answer at its slot.
				if (inputCount != 0) {
					if (inputSequence[inputCount - 1] == answerSequence[inputCount - 1]) {
						++correctCount;

						// Raises this slot's correct mark from -1 to 0, which drawLane shows as
						// the correct frame.
						++correctMarks[inputCount - 1];
						// correctCount reaches the sequence length only when every key matched,
						// because inputCount cannot pass that length. A full match wins the round:
						// +100 influence, a green flash, misses reset and the streak raised.
						if (sequenceLengths[level] == correctCount) {
							GameCanvas.influence += 100;

							showGreenFlash = true;

							missCount = 0;
							++streak;
							bonusTime += 5;
							// Every third straight success opens the info popup with a sprite from
							// 0 to 2; a popup already showing keeps its lane.
							if (streak % 3 == 0) {
								if (!popupVisible) {
									popupLane = randomInRange(0, 3);
								}

								popupVisible = true;
								popupFrame = 0;
								popupSprite = randomInRange(0, 2);
							}
						}
					} else {
						System.out.println(" wrong huya  " + inputCount);

						// The first wrong key at this slot raises the mark from -1 to 0, which
						// lets the penalty check below fire.
						wrongMarks[inputCount - 1] += 1;

						// mistakeCounted limits the -200 influence and -200 popularity penalty,
						// each floored at 0, to one per lane pass; it is cleared when a lane wraps
						// back to the right edge.
						if (wrongMarks[inputCount - 1] == 0 && !mistakeCounted) {
							mistakeCounted = true;

							GameCanvas.influence -= 200;
							if (GameCanvas.influence < 0) {
								GameCanvas.influence = 0;
							}

							showRedFlash = true;

							GameCanvas.popularity -= 200;

							if (GameCanvas.popularity < 0) {
								GameCanvas.popularity = 0;
							}
						}

						// hadMistake makes paintGame mark the lane wrong and end the game when the
						// lane leaves the zone, even if later keys were right.
						hadMistake = true;

						System.out.println(" wrong_huya wrong_huya ");

						streak = 0;
					}
				}

				// paintGame lowers cooldown by one per frame, so five paints must pass before
				// another arrow key is accepted.
				cooldown = 5;
			}
		}
	}

	/**
	 * Returns a value from min to max inclusive. The remainder of nextInt by the range size lies
	 * strictly between minus and plus that size, so its absolute value falls in 0 to size - 1. For
	 * (0, 4): the remainder is -4 to 4 and the result is 0 to 4.
	 */
	private static int randomInRange(int min, int max) {
		return Math.abs(random.nextInt() % (max + 1 - min)) + min;
	}

	/**
	 * Empties the set of directions already used in the current answer sequence.
	 */
	private static void resetUsedMask() {
		usedCount = 0;
		usedMask = 0;
	}

	/**
	 * Draws one frame of a horizontal sprite strip. The clip exposes a clipWidth-wide window at
	 * posX, and the strip is shifted left by frameIndex widths so that frame sits in the window.
	 * Example: with 20-pixel frames, frame 2 at posX 100 draws the strip at 60 and shows its
	 * pixels 40 to 59.
	 */
	private static void drawImageClipped(Graphics graphics, Image image, int clipWidth, int clipHeight, int posX, int posY,
			int frameIndex, boolean flipH) {
		graphics.setClip(posX, posY, clipWidth, clipHeight + 2);
		graphics.drawImage(image, posX - frameIndex * clipWidth, posY, 0);
		// Restores the full 240 by 320 clip, which later draws rely on.
		graphics.setClip(0, 0, 240, 320);
	}

	/**
	 * Arrow count per level: levels 0 to 4 need 3 keys and 5 to 14 need 4. Difficulty picks from
	 * the first 5, the first 12 or all 15 levels.
	 */
	private static int[] sequenceLengths = new int[] { 3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4 };
	private static int[] charOffsetX = new int[] { 48, 71, 91, 134, 134, 134 };
	private static int[] charOffsetY = new int[] { 196, 176, 189, 244, 244, 244 };
	private static int[] spriteOffsetX = new int[] { 42, 37, 64, 13, 69, 95, 14, 96 };
	private static int[] spriteOffsetY = new int[] { 16, 55, 56, 49, 42, 37, 80, 78 };
	private static int[] jayOffsetX = new int[] { 67, 88, 123, 142 };
	private static int[] jayOffsetY = new int[] { 137, 136, 143, 140 };
	private static int[] popupOffsetX = new int[] { 23, 24, 24, 25 };
	private static int[] popupOffsetY = new int[] { 54, 48, 39, 17 };
	private static int[] resultOffsetX = new int[] { 11, 10, 9, 12, 8, 8 };
	private static int[] resultOffsetY = new int[] { 13, 14, 5, 8, 14, 14 };
	/**
	 * The house track has 17 entries of type (image index), world x and y. paintGame shows a
	 * window of four starting at houseStart, and houseStart stays at 13 or below, so houseStart +
	 * 3 stays in range.
	 */
	private static int[] houseTypes = new int[] { 2, 1, 2, 0, 1, 0, 2, 1, 0, 1, 2, 0, 0, 2, 2, 1, 2 };
	private static int[] houseX = new int[] { 0, 56, 163, 291, 425, 569, 668, 825, 969, 1076, 1176, 1300, 1449, 1542, 1683,
			1739, 1842 };
	private static int[] houseY = new int[] { 67, 23, 67, 42, 23, 43, 67, 23, 43, 24, 67, 42, 43, 67, 67, 23, 67 };
	private static Random random = new Random();
	private static int pauseTicks = 0;
	/**
	 * Lane x positions move left by speed on each running frame and jump back to 240 after
	 * reaching -120.
	 */
	private static int[] laneX = new int[] { 240, 360, 480 };
	private static int[] laneOffsetY = new int[] { 0, -80, 0 };
	private static int[] laneCharType = new int[] { 3, 4, 5 };
	/**
	 * Per-slot marks for the active sequence: -1 means unmarked, 0 means a key has been judged at
	 * that slot.
	 */
	private static int[] wrongMarks = new int[] { -1, -1, -1, -1, -1 };
	private static int[] correctMarks = new int[] { -1, -1, -1, -1, -1 };
	/**
	 * Every lane shares these buffers, so only one round is resolved at a time; entries hold
	 * directions 0 to 4, or -1.
	 */
	private static int[] answerSequence = new int[] { -1, -1, -1, -1, -1, -1 };
	private static int[] inputSequence = new int[] { -1, -1, -1, -1, -1, -1 };
	private static int level;
	private static int inputCount = 0;
	private static int inputCursor;
	private static int correctCount = 0;
	private static int streak;
	private static int missCount;
	private static int animFrame;
	private static int roadScroll;
	private static int cloudScroll;
	private static int grassScroll = 0;
	private static int railScroll;
	private static int bobFrame = 0;
	private static int walkFrame;
	private static int difficulty = 0;
	/**
	 * 1 means intro and 2 means running; any other value leaves the update switch idle.
	 */
	private static int state = 1;
	private static int introOffset = -charOffsetX[2];
	private static long lastSecondTime = System.currentTimeMillis();
	private static long currentTime = System.currentTimeMillis();
	/**
	 * Drops by one about every two wall-clock seconds (see paintGame) and sets the difficulty when
	 * a lane activates.
	 */
	private static int timeLeft = 100;
	private static int bonusTime = 5000;
	private static int tick = 0;
	private static int toggle = 0;
	private static int popupFrame;
	private static int popupSprite = -1;
	private static int popupTimer = 0;
	private static int popupLane = 0;
	private static int lightScroll;
	private static int houseStart = 0;
	private static int houseScroll = 0;
	private static int flashTimer = 0;
	private static int flashFrame;
	private static int speed = 1;
	/**
	 * Arrows and result icons are drawn this many pixels above the lane character's base y.
	 */
	private static int arrowOffsetY = 15;
	/**
	 * Bit n set means direction n is already in the current answer; usedCount counts the
	 * directions added since the last clear.
	 */
	private static int usedMask;
	private static int usedCount;
	private static int influenceStage;
	/**
	 * Frames left before handleKeyInput accepts another arrow key.
	 */
	private static int cooldown;
	private static int inputHits;
	private Image resultIcons;
	private Image infoBase;
	private Image[] arrowImages = new Image[5];
	private Image[] characterImages = new Image[7];
	private Image[] blockImages = new Image[8];
	private Image[] jayImages = new Image[4];
	private Image[] arrowIcons = new Image[6];
	private Image strideLight;
	private Image footPath;
	private Image cloud;
	private Image grass;
	private Image tree;
	private Image road2;
	private Image road;
	private Image railing;
	private Image[] houseImages = new Image[3];
	private Image arjunIcon;
	private Image hud;
	private Image manojIcon;
	private Image influenceIcon;
	private Image greenFlash;
	private Image redFlash;
	private Image ajayImage;
	private Image ranbirImage;
	private static boolean[] laneActive = new boolean[] { false, false, false };
	private static boolean[] laneCorrect = new boolean[] { false, false, false };
	private static boolean[] laneWrong = new boolean[] { false, false, false };
	private static boolean hadMistake;
	private static boolean inRound;
	private static boolean showRedFlash;
	private static boolean showGreenFlash;
	private static boolean influenceActive = true;
	private static boolean mistakeCounted;
	private static boolean popupVisible;
	/**
	 * Set when a lane ends unsolved; unlike the other flags, resetGame does not clear it.
	 */
	public static boolean gameOver = false;

	/**
	 * The game still needs resetGame before its first paint, to load images and set state.
	 */
	public ArrowMiniGame(GameCanvas gameCanvas) {
		this.game = gameCanvas;
	}

	/**
	 * Each call is one frame. An update pass runs only when the influence popup is closed and none
	 * of the canvas's win, game-over, popup or event flags is set. The scene is then drawn in
	 * every case, so the screen stays painted while play is frozen. The drawing block has its own
	 * catch, so a failure there still lets the flashes, timer and back arrow draw.
	 */
	public final void paintGame(Graphics graphics) {
		try {

			if (!influenceActive && !GameCanvas.winFlag && !GameCanvas.gameOver && !GameCanvas.popupShown
					&& !GameCanvas.eventActive && !GameCanvas.eventPaused) {
				// tick cycles 0 to 20, a 21-frame beat: walkFrame and bobFrame change on ticks 3,
				// 6 and so on up to 18, and animFrame on even ticks from 2 to 20.
				if (tick < 20) {
					++tick;
				} else {
					tick = 0;
				}

				// This class's popupTimer wraps at 500 and paces the info popup; the influence
				// popup uses the canvas's own popupTimer.
				if (popupTimer < 500) {
					++popupTimer;
				} else {
					popupTimer = 0;
				}

				if (tick != 0 && tick % 3 == 0) {
					if (walkFrame < 2) {
						++walkFrame;
					} else {
						walkFrame = 0;
					}

					bobFrame = bobFrame > 0 ? 0 : 1;
				}
				switch (state) {
				case 1:
					if (!influenceActive) {
						if (tick != 0 && tick % 2 == 0) {
							if (animFrame < 5) {
								++animFrame;
							} else {
								animFrame = 0;
							}
						}

						// introOffset climbs from -91 to 0, one pixel per frame, and then play
						// starts.
						if (introOffset < 0) {
							++introOffset;
						} else {
							state = 2;
						}
					}
					break;

				case 2:
					try {
						currentTime = System.currentTimeMillis();

						// Integer division makes this true only from 2000 ms on: 1999 / 1000 is 1,
						// which is not above 1, so timeLeft drops about every two seconds.
						if ((currentTime - lastSecondTime) / 1000L > 1L) {
							timeLeft -= 1;
							lastSecondTime = System.currentTimeMillis();
						}

						// Each scroll offset wraps at its own period. Most step by speed + 1,
						// which is 2 pixels; the clouds step by 1, and the houses step by 2 *
						// speed up to a cap.
						if (lightScroll < 239) {
							lightScroll += speed + 1;
						} else {
							lightScroll = 0;
						}

						if (tick != 0 && tick % 2 == 0) {
							if (animFrame < 5) {
								++animFrame;
							} else {
								animFrame = 0;
							}
						}

						if (grassScroll < 323) {

							grassScroll += speed + 1; 
						} else {
							grassScroll = 0;
						}

						if (railScroll < 202) {
							railScroll += speed + 1;
						} else {
							railScroll = 0;
						}
						if (houseScroll < 1860) {
							houseScroll += 2 * speed;
						}
						if (roadScroll < 240) {
							roadScroll += speed + 1;
						} else {
							roadScroll = 0;
						}

						if (cloudScroll < 240) {
							++cloudScroll;
						} else {
							cloudScroll = 0;
						}

						// Each lane falls into one of three cases: entering the trigger zone
						// starts a round, moving left of x 120 ends it, and passing -120 recycles
						// the lane.
						for (int lane = 0; lane < laneX.length; ++lane) {
							// At speed 1 a lane passes through every x, so it enters 221 to 225
							// once per pass; the laneActive check stops a restart on the following
							// four frames.
							if (laneX[lane] <= 225 && laneX[lane] > 220 && !laneActive[lane]) {
								laneActive[lane] = true;

								inputCursor = 0;
								for (int slot = 0; slot < 5; ++slot) {
									wrongMarks[slot] = -1;
									correctMarks[slot] = -1;
								}

								hadMistake = false;
								inRound = true;
								
								// Difficulty comes from the remaining time: 41 to 100 gives 0, 21
								// to 40 gives 1, anything else gives 2. Example: timeLeft 30 gives
								// difficulty 1 and a level from 0 to 11, so 3 or 4 arrows.
								if (timeLeft <= 100 && timeLeft > 40) {
									difficulty = 0;
									speed = 1;
									pauseTicks=0;
								} else if (timeLeft <= 40 && timeLeft > 20) {

									difficulty = 1;
									speed =  1;
									pauseTicks=0;
								} else {

									difficulty = 2;
									speed = 1;
									pauseTicks=0;
								}

								switch (difficulty) {
								case 0:
									level = randomInRange(0, 4);
									break;

								case 1:
									level = randomInRange(0, 11);
									break;

								case 2:
									level = randomInRange(0, 14);
									break;
								}

								// pick a distinct arrow direction for every slot of the sequence
								for (int slot = 0; slot < sequenceLengths[level]; ++slot) {
									int direction;

									do {
										// Starting from an empty mask, as after every round end
										// and reset, a 3- or 4-arrow sequence gets distinct
										// directions. usedCount reaching 5 clears the mask, so the
										// loop cannot spin forever.
										if (usedCount >= 32 || usedCount >= 5) {
											resetUsedMask();
										}

										direction = randomInRange(0, 4);
									} while ((usedMask & 1 << direction) != 0);

									usedMask |= 1 << direction;
									++usedCount;
									answerSequence[slot] = direction;
								}
							}

							// Lanes move only while right of -120; at -120 the else branch
							// recycles them on the next frame instead of moving them.
							if (laneX[lane] > -120) {
								laneX[lane] = laneX[lane] - speed;

								// A lane resolves its round on the first frame it is left of 120
								// while active.
								if (120 > laneX[lane] && laneActive[lane]) {
									laneActive[lane] = false;

									inputHits = 0;

									// A full correct sequence earns the tick icon. Anything less,
									// including no keys at all, is a miss: every third miss opens
									// the info popup with a sprite from 3 to 5, influence drops by
									// 200 (floored at 0), a red flash and cross show, and the
									// end-of-game popup opens the first time.
									if (sequenceLengths[level] == correctCount) {
										laneCorrect[lane] = true;

									} else {

										++missCount;
										if (missCount % 3 == 0) {
											if (!popupVisible) {
												popupLane = randomInRange(0, 3);
											}

											popupVisible = true;
											popupFrame = 0;
											popupSprite = randomInRange(3, 5);
										}

										GameCanvas.influence -= 200;
										if (GameCanvas.influence < 0) {
											GameCanvas.influence = 0;
										}

										showRedFlash = true;

										laneWrong[lane] = true;

										// gameOver is set once, and only while the influence popup
										// is closed; setting it reopens that popup on page 4.
										if (!gameOver && influenceStage != 4 && !influenceActive) {
											gameOver = true;
											influenceActive = true;
											influenceStage = 4;
										}
									}

									if (hadMistake) {
										laneWrong[lane] = true;

										if (!gameOver && influenceStage != 4 && !influenceActive) {
											gameOver = true;
											influenceActive = true;
											influenceStage = 4;
										}

									}
									inRound = false;

									// Clears the shared input state, including the used-direction
									// mask, so the next lane starts fresh.
									for (int slot = 0; slot < inputSequence.length; slot++) {
										if (slot < 5) {
											wrongMarks[slot] = -1;
											correctMarks[slot] = -1;
										}

										inputSequence[slot] = -1;
									}

									inRound = false;
									inputCount = 0;
									correctCount = 0;
									level = 0;
									inputCursor = 0;
									resetUsedMask();
								}
							} else {
								// Recycling a lane clears the one-penalty guard, alternates it
								// between the back row (-80) and the front row via toggle, returns
								// it to x 240 and cycles its character 3, 5, 4, 3.
								mistakeCounted = false;

								if (toggle == 0) {
									toggle = 1;
								} else {
									toggle = 0;
								}

								if (toggle == 0) {
									laneOffsetY[lane] = -80;
								} else {
									laneOffsetY[lane] = 0;
								}

								laneX[lane] = 240;
								if (laneCharType[lane] == 3) {
									laneCharType[lane] = 5;
								} else if (laneCharType[lane] == 5) {
									laneCharType[lane] = 4;
								} else {
									laneCharType[lane] = 3;
								}

								laneCorrect[lane] = false;

								laneWrong[lane] = false;

								randomInRange(0, 1);
							}
						}
					} catch (Exception error) {
						error.printStackTrace();
						System.out.println(" error in run  ");
					}
					break;

				default:
					break;
				}
			}

			// Draws back to front: white fill, roads, clouds, trees and houses, grass, railing,
			// footpath, lights, HUD, walkers, back-row lanes, fixed characters, front-row lanes,
			// then the popups.
			try {
				graphics.setColor(-1);
				graphics.fillRect(0, 0, 240, 320);
				for (int col = 0; col < 240 / road.getWidth() + 1; ++col) {
					graphics.drawImage(road, col * road.getWidth(), 188, GameCanvas.anchorFlags);
				}
				for (int col = roadScroll / 145; col <= 240 / road2.getWidth(); ++col) {
					graphics.drawImage(road2, 18 + col * 81 - roadScroll, 251, GameCanvas.anchorFlags);
				}

				for (int col = 0; col < 240 / cloud.getWidth() + 1; ++col) {
					graphics.drawImage(cloud, col * cloud.getWidth() - cloudScroll, 0, GameCanvas.anchorFlags);
				}
				// Three trees are drawn to the left of each of the four visible houses and move
				// with houseScroll.
				for (int col = 0; col < 4; ++col) {

					graphics.drawImage(tree, houseX[houseStart + col] - houseScroll - 5 * tree.getWidth() / 2 + 20,
							105, GameCanvas.anchorFlags);
					graphics.drawImage(tree, houseX[houseStart + col] - houseScroll - 3 * tree.getWidth() / 2 + 20,
							105, GameCanvas.anchorFlags);
					graphics.drawImage(tree, houseX[houseStart + col] - houseScroll - tree.getWidth() / 2, 105, GameCanvas.anchorFlags);
				}
				// The first type-2 house found among positions 3, 2 and 1 is drawn before the rest
				// so the others overlap it; without one, the houses draw in order.
				if (houseTypes[houseStart + 3] == 2) {
					graphics.drawImage(houseImages[houseTypes[houseStart + 3]], houseX[houseStart + 3] - houseScroll,
							houseY[houseStart + 3], GameCanvas.anchorFlags);
					graphics.drawImage(houseImages[houseTypes[houseStart]], houseX[houseStart] - houseScroll, houseY[houseStart],
							GameCanvas.anchorFlags);
					graphics.drawImage(houseImages[houseTypes[houseStart + 1]], houseX[houseStart + 1] - houseScroll,
							houseY[houseStart + 1], GameCanvas.anchorFlags);

					graphics.drawImage(houseImages[houseTypes[houseStart + 2]], houseX[houseStart + 2] - houseScroll,
							houseY[houseStart + 2], GameCanvas.anchorFlags);
				} else if (houseTypes[houseStart + 2] == 2) {
					graphics.drawImage(houseImages[houseTypes[houseStart + 2]], houseX[houseStart + 2] - houseScroll,
							houseY[houseStart + 2], GameCanvas.anchorFlags);
					graphics.drawImage(houseImages[houseTypes[houseStart]], houseX[houseStart] - houseScroll, houseY[houseStart],
							GameCanvas.anchorFlags);
					graphics.drawImage(houseImages[houseTypes[houseStart + 1]], houseX[houseStart + 1] - houseScroll,
							houseY[houseStart + 1], GameCanvas.anchorFlags);

					graphics.drawImage(houseImages[houseTypes[houseStart + 3]], houseX[houseStart + 3] - houseScroll,
							houseY[houseStart + 3], GameCanvas.anchorFlags);

				} else if (houseTypes[houseStart + 1] == 2) {
					graphics.drawImage(houseImages[houseTypes[houseStart + 1]], houseX[houseStart + 1] - houseScroll,
							houseY[houseStart + 1], GameCanvas.anchorFlags);
					graphics.drawImage(houseImages[houseTypes[houseStart]], houseX[houseStart] - houseScroll, houseY[houseStart],
							GameCanvas.anchorFlags);
					graphics.drawImage(houseImages[houseTypes[houseStart + 2]], houseX[houseStart + 2] - houseScroll,
							houseY[houseStart + 2], GameCanvas.anchorFlags);

					graphics.drawImage(houseImages[houseTypes[houseStart + 3]], houseX[houseStart + 3] - houseScroll,
							houseY[houseStart + 3], GameCanvas.anchorFlags);
				} else {

					graphics.drawImage(houseImages[houseTypes[houseStart]], houseX[houseStart] - houseScroll, houseY[houseStart],
							GameCanvas.anchorFlags);
					graphics.drawImage(houseImages[houseTypes[houseStart + 1]], houseX[houseStart + 1] - houseScroll,
							houseY[houseStart + 1], GameCanvas.anchorFlags);

					graphics.drawImage(houseImages[houseTypes[houseStart + 2]], houseX[houseStart + 2] - houseScroll,
							houseY[houseStart + 2], GameCanvas.anchorFlags);
					graphics.drawImage(houseImages[houseTypes[houseStart + 3]], houseX[houseStart + 3] - houseScroll,
							houseY[houseStart + 3], GameCanvas.anchorFlags);
				}
				for (int pass = 7; pass < 9; ++pass) {
					// Type-0 houses carry animated overlays from blocks 0 to 2 and type-1 houses
					// from blocks 3 to 7. Each overlay is a 2-frame strip switched by bobFrame and
					// placed by spriteOffsetX and spriteOffsetY relative to its house.
					if (houseTypes[houseStart] == 0) {
						for (int block = 0; block < 3; ++block) {
							drawImageClipped(graphics, blockImages[block], blockImages[block].getWidth() / 2,
									blockImages[block].getHeight(), spriteOffsetX[block] + houseX[houseStart] - houseScroll,
									houseY[houseStart] + spriteOffsetY[block], bobFrame, false);
						}
					}

					if (houseTypes[houseStart + 1] == 0) {
						for (int block = 0; block < 3; ++block) {
							drawImageClipped(graphics, blockImages[block], blockImages[block].getWidth() / 2,
									blockImages[block].getHeight(), spriteOffsetX[block] + houseX[houseStart + 1] - houseScroll,
									houseY[houseStart + 1] + spriteOffsetY[block], bobFrame, false);
						}

					}

					if (houseTypes[houseStart + 2] == 0) {
						for (int block = 0; block < 3; ++block) {
							drawImageClipped(graphics, blockImages[block], blockImages[block].getWidth() / 2,
									blockImages[block].getHeight(), spriteOffsetX[block] + houseX[houseStart + 2] - houseScroll,
									houseY[houseStart + 2] + spriteOffsetY[block], bobFrame, false);
						}

					}

					if (houseTypes[houseStart + 3] == 0) {
						for (int block = 0; block < 3; ++block) {
							drawImageClipped(graphics, blockImages[block], blockImages[block].getWidth() / 2,
									blockImages[block].getHeight(), spriteOffsetX[block] + houseX[houseStart + 3] - houseScroll,
									houseY[houseStart + 3] + spriteOffsetY[block], bobFrame, false);
						}

					}

					if (houseTypes[houseStart] == 1) {
						for (int block = 3; block < 8; ++block) {
							drawImageClipped(graphics, blockImages[block], blockImages[block].getWidth() / 2,
									blockImages[block].getHeight(), spriteOffsetX[block] + houseX[houseStart] - houseScroll,
									houseY[houseStart] + spriteOffsetY[block], bobFrame, false);
						}
					}

					if (houseTypes[houseStart + 1] == 1) {
						for (int block = 3; block < 8; ++block) {
							drawImageClipped(graphics, blockImages[block], blockImages[block].getWidth() / 2,
									blockImages[block].getHeight(), spriteOffsetX[block] + houseX[houseStart + 1] - houseScroll,
									houseY[houseStart + 1] + spriteOffsetY[block], bobFrame, false);
						}

					}

					if (houseTypes[houseStart + 2] == 1) {
						for (int block = 3; block < 8; ++block) {
							drawImageClipped(graphics, blockImages[block], blockImages[block].getWidth() / 2,
									blockImages[block].getHeight(), spriteOffsetX[block] + houseX[houseStart + 2] - houseScroll,
									houseY[houseStart + 2] + spriteOffsetY[block], bobFrame, false);
						}

					}

					if (houseTypes[houseStart + 3] == 1) {
						for (int block = 3; block < 8; ++block) {
							drawImageClipped(graphics, blockImages[block], blockImages[block].getWidth() / 2,
									blockImages[block].getHeight(), spriteOffsetX[block] + houseX[houseStart + 3] - houseScroll,
									houseY[houseStart + 3] + spriteOffsetY[block], bobFrame, false);
						}

					}

				}

				// The window slides one house each time houseScroll reaches the next multiple of
				// 120; houseScroll grows by 2, so it meets each multiple exactly. At houseStart
				// 13, the 1680 mark rewinds the track to the start.
				if (houseScroll == 120 * (houseStart + 1)) {
					if (houseStart < 13) {
						++houseStart;
					} else {
						houseStart = 0;
						houseScroll = 0;
					}
				}

				// Drawing starts at the first tile still partly visible. Example: with 80-pixel
				// tiles and grassScroll 170 it starts at tile 2, drawn at x -10.
				for (int col = grassScroll / grass.getWidth(); col < 240 / grass.getWidth() + 3
						+ grassScroll / grass.getWidth(); ++col) {
					graphics.drawImage(grass, col * grass.getWidth() - grassScroll, 148, GameCanvas.anchorFlags);
				}

				for (int col = 0; col < 3; ++col) {
					graphics.drawImage(railing, col * (railing.getWidth()+30) - railScroll, 156, GameCanvas.anchorFlags);

				}

				if (footPath == null) {
					footPath = Image.createImage("/mini_3/new_image/foot_path.png");
				}

				if (footPath != null) {
					for (int col = roadScroll / footPath.getWidth(); col < 240 / footPath.getWidth() + 5; ++col) {
						graphics.drawImage(footPath, col * footPath.getWidth() - roadScroll, 172, GameCanvas.anchorFlags);
					}
				}

				// Three street lights 120 pixels apart scroll by lightScroll.
				for (int index = 0; index < 3; ++index) {
					graphics.drawImage(strideLight, 120 * (index + 1) - lightScroll, 111, GameCanvas.anchorFlags);
				}

				int index;
				graphics.drawImage(hud, 0, 0, GameCanvas.anchorFlags);
				if (GameCanvas.playerChoice == 1) {
					graphics.drawImage(arjunIcon, 3, 4, GameCanvas.anchorFlags);
				} else {
					graphics.drawImage(manojIcon, 3, 4, GameCanvas.anchorFlags);
				}
				graphics.drawImage(influenceIcon, 33, 6, GameCanvas.anchorFlags);

				BitmapFont.drawString(graphics, "" + GameCanvas.influence, 46, 15, 0,
						GameCanvas.anchorFlags);

				// Four walker sprites, each a 3-frame strip on walkFrame, repeat three times 318
				// pixels apart and scroll with the grass.
				for (index = 0; index < 3; ++index) {
					for (int col = 0; col < 4; ++col) {
						drawImageClipped(graphics, jayImages[col], jayImages[col].getWidth() / 3,
								jayImages[col].getHeight(), index * 318 + (jayOffsetX[col] - grassScroll),
								jayOffsetY[col], walkFrame, false);
					}
				}

				// Back-row lanes draw before the fixed characters and front-row lanes after them,
				// so the characters stand between the rows.
				for (index = 0; index < 3; ++index) {
					if (laneOffsetY[index] < 0) {
						drawLane(graphics, index, -80);
					}
				}

				for (index = 0; index < 3; ++index) {

					drawImageClipped(graphics, characterImages[index], characterImages[index].getWidth() / 6,
							characterImages[index].getHeight(), charOffsetX[index] + introOffset, charOffsetY[index],
							animFrame, false);
				}

				for (index = 0; index < laneX.length; ++index) {
					if (laneOffsetY[index] >= 0) {
						drawLane(graphics, index, 0);
					}
				}

				// The influence popup shows the page set by influenceStage: text ids 26 to 31 for
				// stages 0 to 5, with a portrait chosen by playerChoice on pages 1 and 3. Apart
				// from the background, nothing is drawn until the canvas popupTimer reaches 55.
				if (influenceActive) {
					int stage = influenceStage;
					try {
						GameCanvas.drawPopupBg(graphics, 1);

						if (GameCanvas.popupTimer >= 55) {
							switch (stage) {
							case 0:
								BitmapFont.drawPagedText(graphics, 26, 20, GameCanvas.contentY + 20,
										GameCanvas.screenWidth - 40, 180, GameCanvas.anchorCenter, 0);
								break;
							case 1:
								if (GameCanvas.playerChoice == 1) {
									graphics.drawImage(ajayImage, (GameCanvas.screenWidth - ajayImage.getWidth()) / 2,
											152 - GameCanvas.popupSmall.getHeight() / 2 - 10, 0);
								} else {
									graphics.drawImage(ranbirImage, (GameCanvas.screenWidth - ajayImage.getWidth()) / 2,
											152 - GameCanvas.popupSmall.getHeight() / 2 - 10, 0);
								}
								BitmapFont.drawPagedText(graphics, 27, 20, GameCanvas.contentY + 50, GameCanvas.screenWidth - 40,
										180, GameCanvas.anchorCenter, 0);
								break;
							case 2:
								BitmapFont.drawPagedText(graphics, 28, 20, GameCanvas.contentY + 50, GameCanvas.screenWidth - 40,
										90, GameCanvas.anchorCenter, 0);
								break;
							case 3:
								if (GameCanvas.playerChoice == 1) {
									graphics.drawImage(ajayImage, 89,
											152 - GameCanvas.popupSmall.getHeight() / 2 - 5, 0);
								} else {
									graphics.drawImage(ranbirImage, 89,
											152 - GameCanvas.popupSmall.getHeight() / 2 - 5, 0);
								}
								BitmapFont.drawPagedText(graphics, 29, 20, GameCanvas.contentY + 45, GameCanvas.screenWidth - 40,
										80, GameCanvas.anchorCenter, 0);
								break;

							case 4:
								BitmapFont.drawPagedText(graphics, 30, 20, GameCanvas.contentY + 30, GameCanvas.screenWidth - 50,
										100, GameCanvas.anchorCenter, 0);
								break;

							case 5:
								BitmapFont.drawPagedText(graphics, 31, 20, GameCanvas.contentY + 20, GameCanvas.screenWidth - 40,
										200, GameCanvas.anchorCenter, 0);
								break;
							}
						}

					} catch (Exception error) {
						error.printStackTrace();
						System.out.println(" error in influence_popup  ");

					}
				}

				// The info popup sits above walker popupLane. Frames 0 to 3 of the infoBase strip
				// open it, one per paint, each holding popupTimer at 0. The chosen arrowIcons
				// sprite then shows until popupTimer reaches 200, counted only by the update pass,
				// and the popup closes.
				if (popupVisible) {
					drawImageClipped(graphics, infoBase, infoBase.getWidth() / 4, infoBase.getHeight(),
							popupOffsetX[popupFrame] + (jayOffsetX[popupLane] - grassScroll),
							jayOffsetY[popupLane] - popupOffsetY[popupFrame] - 20, popupFrame, false);
					if (popupFrame < 3) {
						++popupFrame;
						popupTimer = 0;
					} else if (popupTimer < 200) {

						graphics.drawImage(arrowIcons[popupSprite],
								popupOffsetX[popupFrame] + resultOffsetX[popupSprite]
										+ (jayOffsetX[popupLane] - grassScroll),
								resultOffsetY[popupSprite] + jayOffsetY[popupLane] - popupOffsetY[popupFrame] - 20, 0);
					} else {
						popupFrame = 0;
						popupTimer = 0;
						popupVisible = false;
					}
				}

				// Counts down one step per paint, pacing handleKeyInput.
				if (cooldown > 0) {
					--cooldown;
				}

			} catch (Exception error) {
				error.printStackTrace();
				System.out.println(" erro in char_walk_draw " + error);
			}

			// While a flash is pending, flashTimer cycles 0 to 50, and the overlay is skipped on
			// multiples of 5, which makes it blink. flashFrame counts the frames shown and clears
			// the flash after 50.
			if (showGreenFlash || showRedFlash) {
				if (flashTimer < 50) {
					++flashTimer;
				} else {
					flashTimer = 0;
				}
			}

			if (flashTimer % 5 != 0) {
				if (showRedFlash) {

					if (flashFrame < 50) {
						++flashFrame;
					} else {
						flashFrame = 0;
						showRedFlash = false;
					}

					graphics.drawImage(redFlash, 1, 2, GameCanvas.anchorFlags);

				}

				if (showGreenFlash) {
					graphics.drawImage(greenFlash, 1, 2, GameCanvas.anchorFlags);

					if (flashFrame < 50) {
						++flashFrame;
					} else {
						flashFrame = 0;
						showGreenFlash = false;
					}
				}
			}

			GameCanvas.drawTimer(graphics);

		} catch (Exception error) {
			error.printStackTrace();
			System.out.println(" erro in drawMiniGameThree ");
		}
		
		// Drawn outside every catch, so the back arrow appears even when the rest of the frame
		// failed.
		if (GameCanvas.arrowBack != null)
			graphics.drawImage(GameCanvas.arrowBack, GameCanvas.screenWidth - 20, 300, GameCanvas.anchorFlags);
	}

}
