/*
 * Runs a timed collect-and-deliver mini game on a scrolling tile map. The player steers with the
 * keypad, picks up markers that lengthen a trail of followers, and turns those followers into
 * votes at a fixed booth area, while enemies patrol lanes and end the round on contact. onKey only
 * sets the heading or advances popup pages. update, called once per frame with the Graphics, ticks
 * the countdown, moves the player and trail, steps the enemies, checks collisions and then draws
 * everything. Most state is static and shared by these methods, so reset restores a round and
 * loadImages must fill the sprites that update draws.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class ElectionScene {
    /**
     * Only randomRange reads this; the constructor creates it before reset needs it.
     */
    private static Random random;
    /**
     * Map y of each enemy's horizontal lane, indexed like enemies; read only while that enemy is
     * in state 2 or 3.
     */
    private static int[] laneY = {52, 52, 440, 440, 240};
    /**
     * Each row is {x, range, state}. In states 0 and 1 the enemy patrols vertically: x is a fixed
     * column and enemyOffset is its y, between 0 and range. In states 2 and 3 it patrols
     * horizontally: x plus enemyOffset is its position along laneY. update rewrites the state
     * column as enemies turn.
     */
    private static int[][] enemies = {{100, 1011, 3}, {924, 507, 1}, {1, 1000, 2}, {92, 492, 0}, {78, 943, 2}};
    /**
     * The four block lists hold tile ids that stop movement in one direction each, matched by the
     * isBlocked probes below.
     */
    private static int[] leftBlockTiles = {5, 22, 52, 47, 54, 116, 124};
    private static int[] rightBlockTiles = {8, 23, 53, 48, 54, 116, 100, 124, 223, 125, 56, 1, 41, 72, 33, 16};
    private static int[] upBlockTiles = {47, 48, 46, 45, 54, 124, 116, 15};
    private static int[] downBlockTiles = {50, 51, 52, 53, 41, 23, 8, 163, 164, 165, 158, 159, 160, 60, 61, 62, 57, 58, 59, 72, 123};
    /**
     * tileX and tileY hold the ten pickup spots in tile units. A pickup id from 1 to 10 indexes
     * them at id - 1, and <<3 turns the cell into pixels, so id 1 sits at map (192, 40).
     */
    private static int[] tileX = {24, 7, 12, 13, 58, 67, 113, 109, 119, 104};
    private static int[] tileY = {5, 57, 1, 33, 56, 23, 3, 32, 53, 53};
    /**
     * The ids of the five live pickups, each from 1 to 10.
     */
    private static int[] pickupIds = new int[5];
    /**
     * Pixels an enemy's offset changes per step.
     */
    private static int enemySpeed = 1;
    /**
     * update keeps scrollX within 0 to 784 and scrollY within 0 to 192, in 5-pixel steps.
     */
    public static int scrollX;
    public static int scrollY;
    /**
     * The player and follower trail. Row 0 is the player, and after each step row i holds where
     * the player stood i - 1 steps earlier. Column 0 is the screen x and column 1 the direction
     * used as sprite index, with -1 marking an unused row. entityY holds the matching y.
     */
    private static int[][] entityX = new int[500][2];
    private static int[] entityY = new int[500];
    /**
     * The player plus trail rows in use. Each pickup adds 5, and only every fifth row is drawn, so
     * each pickup shows as one follower.
     */
    private static int entityCount = 1;
    /**
     * Heading codes are 0 up, 1 down, 2 left and 3 right. lastDirection is the last heading onKey
     * accepted and is used to refuse reversals.
     */
    private static int direction;
    private static int lastDirection;
    /**
     * Both animation counters cycle 0 to 3, matching the quarter-width sprite cell passed when
     * drawing.
     */
    private static int moneyFrame;
    private static int enemyFrame;
    /**
     * Per-enemy offset along its patrol and a flag the step code tests with the offset to decide
     * between advancing and turning around.
     */
    private static int[] enemyOffset = {0, 0, 0, 0, 0};
    private Image[] moneyImages;
    private Image[] enemyImages;
    private static boolean keyPressed;
    public static boolean running;
    private static boolean[] enemyMoving = {false, false, false, false, false};
    /**
     * Set once the player reaches its anchor line, so the map scrolls instead of the player
     * moving.
     */
    private static boolean atEdge;
    private static boolean wasPaused;
    /**
     * Each delivered group of five trail rows adds 10000 votes and 1 to streak. streak decides the
     * formula used when time runs out.
     */
    public static int votes;
    public static int streak;
    private static long lastTickTime = System.currentTimeMillis();
    private static long currentTime = System.currentTimeMillis();
    /**
     * Seconds left in the round, starting at 120 and clamped at 0.
     */
    static int timeLeft = 120;
    /**
     * Popup page. onKey steps pages below 4 forward; 6 means the player was caught, and 7 means
     * time ran out.
     */
    int popupState;
    /**
     * Set when time runs out, from votes and streak.
     */
    int popupAmount;
    boolean showingPopup;
    boolean popupWin;
    private Image peopleImage;
    private Image gundaImage;
    private Image hudImage;
    private Image boxImage;
    private Image boothImage;
    TileMapEngine map;
    private Image doorImage;
    private int minutes;
    private int seconds;
    private GameCanvas game;
    private Image[] peopleImages;
    /**
     * Cycles 0 to 3 to make the booth bob.
     */
    private int boothFrame;
    /**
     * Becomes true once the map can scroll no further in the current heading; from then on the
     * player itself steps. A change of heading clears it.
     */
    private static boolean blocked;
    /**
     * The heading update saw last frame, used to notice a turn.
     */
    private static int prevDirection;
    private int pickupId;
    /**
     * Bit v - 1 is set for each value v that randomRange has drawn in the current cycle; usedCount
     * counts those draws.
     */
    private static int usedMask;
    private static int usedCount;

    /**
     * Restarts the clock at 120 seconds and builds the map and the random source before reset,
     * which needs both: it places the camera on map and draws pickups through randomRange.
     */
    public ElectionScene(GameCanvas gameCanvas) {
        game = gameCanvas;
        lastTickTime = System.currentTimeMillis();
        currentTime = System.currentTimeMillis();
        timeLeft = 120;
        map = new TileMapEngine();
        random = new Random();
        running = true;
        streak = 0;
        reset();
    }

    /**
     * Starts a round over: heading up, trail empty, player at screen (136, 270) with the view at
     * (784, 192), the bottom-right end of the scroll range. Enemies return to offset 0 and five
     * new pickups are drawn. timeLeft, votes and streak are left as they are, so after a catch the
     * clock keeps running.
     */
    public final void reset() {
        try {
            direction = 0;
            lastDirection = 0;
            moneyFrame = 0;
            enemyFrame = 0;
            entityCount = 1;
            // Marks trail rows 1 to 100 unused with -1, so the collision and drawing loops skip
            // them.
            for (int i = 0; i < 100; ++i) {
                for (int j = 0; j < 2; ++j) {
                    entityX[i + 1][j] = -1;
                    entityY[i + 1] = -1;
                }
            }
            scrollY = 192;
            scrollX = 784;
            entityX[0][0] = 136;
            entityY[0] = 270;
            map.cameraX = 784;
            map.cameraY = 192;
            keyPressed = false;
            running = false;
            atEdge = false;
            wasPaused = false;
            for (int i = 0; i < 5; ++i) {
                enemyOffset[i] = 0;
                enemyMoving[i] = false;
            }
            // A fresh draw cycle, so the five pickups are five different ids.
            usedMask = 0;
            usedCount = 0;
            for (int i = 0; i < 5; ++i) {
                pickupIds[i] = randomRange(1, 10);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Drops the single sprites and the money and enemy arrays. loadImages recreates whatever is
     * null, so calling it afterward restores them.
     */
    public final void releaseImages() {
        moneyImages = null;
        enemyImages = null;
        peopleImage = null;
        gundaImage = null;
        hudImage = null;
        boxImage = null;
        boothImage = null;
        doorImage = null;
    }

    /**
     * Creates each sprite only when its slot is null, so repeated calls cost nothing for sprites
     * already loaded. Money and people slots 0 to 3 match the four heading values stored in the
     * trail's column 1. Enemy sprites 0 to 7 give two facings for each of four enemies. A failed
     * load is printed and stops the remaining loads.
     */
    public final void loadImages() {
        try {
            if (moneyImages == null) {
                moneyImages = new Image[5];
            }
            if (peopleImages == null) {
                peopleImages = new Image[5];
            }
            for (int i = 0; i < 4; ++i) {
                if (moneyImages[i] == null) {
                    moneyImages[i] = Image.createImage("/Money/" + (i + 1) + ".png");
                }
                if (peopleImages[i] == null) {
                    peopleImages[i] = Image.createImage("/Money/people/" + (i + 1) + ".png");
                }
            }
            if (enemyImages == null) {
                enemyImages = new Image[8];
            }
            for (int i = 0; i < 8; ++i) {
                if (enemyImages[i] == null) {
                    enemyImages[i] = Image.createImage("/mini_4/" + i + ".png");
                }
            }
            if (peopleImage == null) {
                peopleImage = Image.createImage("/mini_4/people.png");
            }
            if (gundaImage == null) {
                gundaImage = Image.createImage("/mini_4/gunda.png");
            }
            if (hudImage == null) {
                hudImage = Image.createImage("/mini_3/HUD_3.png");
            }
            if (boxImage == null) {
                boxImage = Image.createImage("/mini_4/Box.png");
            }
            if (boothImage == null) {
                boothImage = Image.createImage("/mini_4/PolingBooth.png");
            }
            if (doorImage == null) {
                doorImage = Image.createImage("/mini_4/Door.png");
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
            System.out.println(" error in createImage ");
        }
    }

    /**
     * Each probe adds the camera offset to turn a screen point into map coordinates and compares
     * the tile there with that direction's list. This one checks 6 pixels below the point.
     */
    private boolean isBlockedLeft(int x, int y) {
        int tile = map.getTile(x + map.cameraX, y + map.cameraY + 6);
        for (int i = 0; i < leftBlockTiles.length; ++i) {
            if (tile == leftBlockTiles[i]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks 4 pixels left of and 6 below the point; update passes x + 16, so the probe lands 12
     * pixels right of the sprite's x.
     */
    private boolean isBlockedRight(int x, int y) {
        int tile = map.getTile(x + map.cameraX - 4, y + map.cameraY + 6);
        for (int i = 0; i < rightBlockTiles.length; ++i) {
            if (tile == rightBlockTiles[i]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks the point itself, the sprite's top-left corner.
     */
    private boolean isBlockedUp(int x, int y) {
        int tile = map.getTile(x + map.cameraX, y + map.cameraY);
        for (int i = 0; i < upBlockTiles.length; ++i) {
            if (tile == upBlockTiles[i]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks 6 pixels right of the point; update passes y + 16 to look below the sprite.
     */
    private boolean isBlockedDown(int x, int y) {
        int tile = map.getTile(x + map.cameraX + 6, y + map.cameraY);
        for (int i = 0; i < downBlockTiles.length; ++i) {
            if (tile == downBlockTiles[i]) {
                return true;
            }
        }
        return false;
    }

    /**
     * With no popup, a direction key only sets the heading, which update then follows every frame.
     * The key is refused if it would turn straight back into a trail of followers, or if the tile
     * ahead is blocked. With a popup up, a confirm key (-5, 53 or -6) advances it: pages below 4
     * step on, 6 restarts the round, 7 leaves to screen 22, and any other page just closes.
     */
    public final void onKey(int keyCode) {
        if (!showingPopup) {
            // keyPressed is cleared at the end of every call, so it is false here and only marks,
            // within this call, that a heading was accepted.
            if (!keyPressed) {
                switch (keyCode) {
                    // 50, 56, 52 and 54 are the keypad 2, 8, 4 and 6 keys; the negative codes
                    // steer the same way.
                    case -1:
                    case 50: {
                        // Turning straight back is refused only while followers exist; up after
                        // down is ignored, and with the player alone any turn is allowed.
                        if (entityCount > 1 && lastDirection == 1) break;
                        if (isBlockedUp(entityX[0][0], entityY[0])) break;
                        direction = 0;
                        keyPressed = true;
                        break;
                    }
                    case -2:
                    case 56: {
                        if (entityCount > 1 && lastDirection == 0) break;
                        if (isBlockedDown(entityX[0][0], entityY[0])) break;
                        direction = 1;
                        keyPressed = true;
                        break;
                    }
                    case -3:
                    case 52: {
                        if (entityCount > 1 && lastDirection == 3) break;
                        if (isBlockedLeft(entityX[0][0], entityY[0])) break;
                        direction = 2;
                        keyPressed = true;
                        break;
                    }
                    case -4:
                    case 54: {
                        if (entityCount > 1 && lastDirection == 2) break;
                        if (isBlockedRight(entityX[0][0], entityY[0])) break;
                        direction = 3;
                        keyPressed = true;
                    }
                }
                // lastDirection changes only on an accepted key, so a refused key does not affect
                // the reversal rule.
                if (keyPressed) {
                    lastDirection = direction;
                }
                keyPressed = false;
            }
        } else if (keyCode == -5 || keyCode == 53 || keyCode == -6) {
            if (popupState < 4) {
                ++popupState;
            } else if (popupState == 6) {
                showingPopup = false;
                GameCanvas.popupTimer = 0;
                reset();
            } else if (popupState == 7) {
                showingPopup = false;
                GameCanvas.popupTimer = 0;
                GameCanvas.screen = 22;
                game.unloadScreenImages();
                game.loadScreenImages();
            } else {
                showingPopup = false;
                GameCanvas.popupTimer = 0;
            }
        }
    }

    /**
     * Does one frame: game logic first, then drawing into graphics. Each logic stage has its own
     * try block, so a failure is printed and the later stages still run. The drawing half is
     * outside these blocks.
     */
    public final void update(Graphics graphics) {
        try {
            currentTime = System.currentTimeMillis();
            // A second ticks once a full second of real time has passed.
            if ((currentTime - lastTickTime) / 1000L >= 1L) {
                // Only one second comes off per call, and lastTickTime restarts from now, so a
                // 3000 ms stall gives 3000 / 1000 = 3, which is at least 1, yet costs a single
                // second.
                --timeLeft;
                if (timeLeft <= 0) {
                    timeLeft = 0;
                }
                // minutes and seconds change only on a tick, so the HUD reads 0 : 0 until the
                // first second passes, then 1 : 59.
                minutes = timeLeft / 60;
                seconds = timeLeft % 60;
                lastTickTime = System.currentTimeMillis();
            }
            if (timeLeft < 0) {
                timeLeft = 0;
            }
            // Runs once when time runs out, since setting popupState to 7 stops it repeating. More
            // than five delivered groups sets popupWin and popupAmount to 70 percent of votes;
            // otherwise popupAmount is 120 percent. For example, votes of 50000 give 35000 or
            // 60000.
            if (timeLeft <= 0 && popupState != 7) {
                if (streak > 5) {
                    popupWin = true;
                    streak = 0;
                    popupAmount = votes * 70 / 100;
                } else {
                    popupAmount = votes * 120 / 100;
                    popupWin = false;
                }
                popupState = 7;
                showingPopup = true;
                streak = 0;
            }
            // Reaching the polling booth turns every five followers into votes.
            if (entityCount > 1 && entityX[0][0] >= 976 - map.cameraX && entityX[0][0] <= 976 - map.cameraX + 29 && entityY[0] >= 342 - map.cameraY && entityY[0] <= 342 - map.cameraY + 34) {
                // Integer division drops a partial group: two pickups make entityCount 11, and (11
                // - 1) / 5 = 2, giving 20000 votes and streak + 2. The booth box spans map x 976
                // to 1005 and y 342 to 376, tested in screen terms by subtracting the camera.
                votes += (entityCount - 1) / 5 * 10000;
                streak += (entityCount - 1) / 5;
                // Delivered rows move to (500, 500), outside the 240 by 320 view set by setClip,
                // with sprite index 1.
                for (int i = 1; i < entityCount; ++i) {
                    entityX[i][0] = 500;
                    entityY[i] = 500;
                    entityX[i][1] = 1;
                }
                entityCount = 1;
            }
            try {
                if (!showingPopup) {
                    // A new heading clears blocked, so the edge handling below starts again from
                    // the free-move phase.
                    if (prevDirection != direction) {
                        prevDirection = direction;
                        blocked = false;
                    }
                    // Each heading runs three phases. First the player moves 5 pixels toward the
                    // anchor line (y 160 or x 120) while the probe allows it. At the line the map
                    // scrolls 5 pixels and every trail row shifts the other way, so the trail
                    // keeps its place on the map. Once scrolling reaches its limit, the player
                    // walks on toward the screen edge. Each player step is followed by
                    // shiftHistory.
                    switch (direction) {
                        case 0: {
                            if (entityY[0] > 160 && !blocked) {
                                if (!isBlockedUp(entityX[0][0], entityY[0])) {
                                    entityY[0] = entityY[0] - 5;
                                    shiftHistory();
                                }
                            } else {
                                atEdge = true;
                            }
                            // Scrolling up stops at scrollY 0. The loop shifts rows 0 to
                            // entityCount, which includes the extra row that shiftHistory writes.
                            if (entityY[0] <= 160 && atEdge) {
                                if (scrollY > 0) {
                                    scrollY -= 5;
                                    for (int j = 0; j <= entityCount; ++j) {
                                        entityY[j] = entityY[j] + 5;
                                    }
                                } else if (entityY[0] > 0) {
                                    // With scrolling used up, the first pass only sets blocked.
                                    // From the next frame the player steps 5 pixels up per frame
                                    // while y stays above 5 and the tile allows it.
                                    if (!isBlockedUp(entityX[0][0], entityY[0])) {
                                        if (entityY[0] > 5) {
                                            if (blocked) {
                                                entityY[0] = entityY[0] - 5;
                                            }
                                            shiftHistory();
                                        }
                                        blocked = true;
                                    }
                                    atEdge = false;
                                }
                            } else {
                                atEdge = false;
                                blocked = false;
                            }
                            // Column 1 of row 0 takes the heading, which picks the player sprite,
                            // even on frames without movement.
                            entityX[0][1] = 0;
                            break;
                        }
                        // Down mirrors up. The probe sits 16 pixels below the sprite's top,
                        // scrolling runs until scrollY reaches 192, and the player then walks
                        // while y stays under 290.
                        case 1: {
                            if (entityY[0] < 160 && !blocked) {
                                if (!isBlockedDown(entityX[0][0], entityY[0] + 16)) {
                                    entityY[0] = entityY[0] + 5;
                                    shiftHistory();
                                }
                            } else {
                                atEdge = true;
                            }
                            if (entityY[0] >= 160 && atEdge) {
                                if (scrollY < 192) {
                                    scrollY += 5;
                                    for (int j = 0; j <= entityCount; ++j) {
                                        entityY[j] = entityY[j] - 5;
                                    }
                                } else if (entityY[0] < 320) {
                                    if (!isBlockedDown(entityX[0][0], entityY[0] + 16)) {
                                        if (entityY[0] < 290) {
                                            if (blocked) {
                                                entityY[0] = entityY[0] + 5;
                                            }
                                            shiftHistory();
                                        }
                                        blocked = true;
                                    }
                                } else {
                                    atEdge = false;
                                    blocked = false;
                                }
                            } else {
                                atEdge = false;
                            }
                            entityX[0][1] = 1;
                            break;
                        }
                        // Left mirrors up on x: the anchor is x 120, scrolling runs down to
                        // scrollX 0, and the player then walks while x stays above 6.
                        case 2: {
                            if (entityX[0][0] > 120 && !blocked) {
                                if (!isBlockedLeft(entityX[0][0], entityY[0])) {
                                    entityX[0][0] = entityX[0][0] - 5;
                                    shiftHistory();
                                }
                            } else {
                                atEdge = true;
                            }
                            if (entityX[0][0] <= 120 && atEdge) {
                                if (scrollX > 0) {
                                    scrollX -= 5;
                                    for (int j = 0; j <= entityCount; ++j) {
                                        entityX[j][0] = entityX[j][0] + 5;
                                    }
                                } else if (entityX[0][0] > 0) {
                                    if (!isBlockedLeft(entityX[0][0], entityY[0])) {
                                        if (entityX[0][0] > 6) {
                                            if (blocked) {
                                                entityX[0][0] = entityX[0][0] - 5;
                                            }
                                            shiftHistory();
                                        }
                                        blocked = true;
                                    }
                                } else {
                                    atEdge = false;
                                    blocked = false;
                                }
                            } else {
                                atEdge = false;
                                blocked = false;
                            }
                            entityX[0][1] = 2;
                            break;
                        }
                        // Right probes 16 pixels past x, scrolls up to scrollX 784, and then walks
                        // while x stays under 226. Here shiftHistory runs on every frame the tile
                        // allows, and blocked is set only while x is under 226.
                        case 3: {
                            if (entityX[0][0] < 120 && !blocked) {
                                if (!isBlockedRight(entityX[0][0] + 16, entityY[0])) {
                                    entityX[0][0] = entityX[0][0] + 5;
                                    shiftHistory();
                                }
                            } else {
                                atEdge = true;
                            }
                            if (entityX[0][0] >= 120 && atEdge) {
                                if (scrollX < 784) {
                                    scrollX += 5;
                                    for (int j = 0; j <= entityCount; ++j) {
                                        entityX[j][0] = entityX[j][0] - 5;
                                    }
                                } else if (entityX[0][0] < 240) {
                                    if (!isBlockedRight(entityX[0][0] + 16, entityY[0])) {
                                        if (entityX[0][0] < 226) {
                                            if (blocked) {
                                                entityX[0][0] = entityX[0][0] + 5;
                                            }
                                            blocked = true;
                                        }
                                        shiftHistory();
                                    }
                                } else {
                                    atEdge = false;
                                    blocked = false;
                                }
                            } else {
                                atEdge = false;
                                blocked = false;
                            }
                            entityX[0][1] = 3;
                            break;
                        }
                    }
                }
            }
            catch (Exception exception) {
                exception.printStackTrace();
                System.out.println(" error in here 00000 ");
            }
            // Both animation counters freeze while a popup shows.
            if (!showingPopup) {
                if (moneyFrame < 3) {
                    ++moneyFrame;
                } else {
                    moneyFrame = 0;
                }
                if (enemyFrame < 3) {
                    ++enemyFrame;
                } else {
                    enemyFrame = 0;
                }
            }
            try {
                // Pickups are tested whenever time remains.
                if (timeLeft > 0) {
                    checkMoneyCollision();
                }
                if (!showingPopup && timeLeft > 0) {
                    // The loop runs for entries 0 to 3, but each case moves a fixed pair: states 0
                    // and 1 move vertical enemies 3 and 1, and states 2 and 3 move horizontal
                    // enemies 0 and 2. Each case shifts an offset by enemySpeed toward 0 or toward
                    // the range. At a bound, or when the flag disagrees, it flips that enemy's
                    // state and flag. Each pair is handled once for each of its two members'
                    // indexes.
                    for (int i = 0; i < 4; ++i) {
                        switch (enemies[i][2]) {
                            case 0: {
                                if (0 < enemyOffset[3] && !enemyMoving[3]) {
                                    enemyOffset[3] = enemyOffset[3] - enemySpeed;
                                } else {
                                    enemies[3][2] = 1;
                                    enemyMoving[3] = true;
                                }
                                if (0 < enemyOffset[1] && enemyMoving[1]) {
                                    enemyOffset[1] = enemyOffset[1] - enemySpeed;
                                    break;
                                }
                                enemies[1][2] = 1;
                                enemyMoving[1] = false;
                                break;
                            }
                            case 1: {
                                if (enemies[3][1] > enemyOffset[3] && enemyMoving[3]) {
                                    enemyOffset[3] = enemyOffset[3] + enemySpeed;
                                } else {
                                    enemies[3][2] = 0;
                                    enemyMoving[3] = false;
                                }
                                if (enemies[1][1] > enemyOffset[1] && !enemyMoving[1]) {
                                    enemyOffset[1] = enemyOffset[1] + enemySpeed;
                                    break;
                                }
                                enemies[1][2] = 0;
                                enemyMoving[1] = true;
                                break;
                            }
                            case 2: {
                                if (0 < enemyOffset[0] && enemyMoving[0]) {
                                    enemyOffset[0] = enemyOffset[0] - enemySpeed;
                                } else {
                                    enemies[0][2] = 3;
                                    enemyMoving[0] = false;
                                }
                                if (0 < enemyOffset[2] && !enemyMoving[2]) {
                                    enemyOffset[2] = enemyOffset[2] - enemySpeed;
                                    break;
                                }
                                enemies[2][2] = 3;
                                enemyMoving[2] = true;
                                break;
                            }
                            case 3: {
                                if (enemies[0][1] > enemyOffset[0] && !enemyMoving[0]) {
                                    enemyOffset[0] = enemyOffset[0] + enemySpeed;
                                } else {
                                    enemies[0][2] = 2;
                                    enemyMoving[0] = true;
                                }
                                if (enemies[2][1] > enemyOffset[2] && enemyMoving[2]) {
                                    enemyOffset[2] = enemyOffset[2] + enemySpeed;
                                    break;
                                }
                                enemies[2][2] = 2;
                                enemyMoving[2] = false;
                                break;
                            }
                        }
                    }
                }
            }
            catch (Exception exception) {
                exception.printStackTrace();
                System.out.println(" error in here 3333333 ");
            }
            try {
                if (timeLeft > 0) {
                    // Every live trail row, the player included, is tested against the first four
                    // enemies. Each box is a quarter of the sprite's width wide and 10 pixels
                    // tall. Rows with sprite index -1 are skipped. The first hit opens popup 6,
                    // and the showingPopup test stops later hits in the same frame from reopening
                    // it.
                    for (int i = 0; i < entityCount; ++i) {
                        for (int j = 0; j < 4; ++j) {
                            try {
                                // A horizontal enemy sits at x plus offset on its lane y; a
                                // vertical one sits at its fixed x with the offset as its y.
                                if (enemies[j][2] == 2 || enemies[j][2] == 3) {
                                    if (entityX[i][1] == -1 || enemyImages[0] == null || moneyImages[entityX[i][1]] == null || !ElectionScene.overlaps(entityX[i][0], entityY[i], moneyImages[entityX[i][1]].getWidth() / 4, 10, enemies[j][0] + enemyOffset[j] - map.cameraX, laneY[j] - map.cameraY, enemyImages[0].getWidth() / 4, 10) || showingPopup) continue;
                                    showingPopup = true;
                                    GameCanvas.popupTimer = 0;
                                    popupState = 6;
                                    continue;
                                }
                                if (entityX[i][1] == -1 || enemyImages[0] == null || moneyImages[entityX[i][1]] == null || !ElectionScene.overlaps(entityX[i][0], entityY[i], moneyImages[entityX[i][1]].getWidth() / 4, 10, enemies[j][0] - map.cameraX, enemyOffset[j] - map.cameraY, enemyImages[4].getWidth() / 4, 10) || showingPopup) continue;
                                showingPopup = true;
                                GameCanvas.popupTimer = 0;
                                popupState = 6;
                            }
                            catch (Exception exception) {
                                exception.printStackTrace();
                                System.out.println(" error in here 444444 " + entityX[i][1] + "i" + j);
                            }
                        }
                    }
                }
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
            System.out.println(" error in here  ");
        }
        // Drawing happens while time remains, and after that only while popup 7 is the page.
        if (timeLeft > 0 || popupState == 7) {
            for (int i = 0; i < entityCount; ++i) {
                // Only rows 0, 5, 10 and so on are drawn, so each pickup's five rows show as one
                // follower, four steps behind the one before. Rows at (0, 0) are skipped. Row 0
                // uses the heading sprite from moneyImages and the rest use peopleImages, 8 pixels
                // above their y.
                if (i % 5 != 0 || entityX[i][0] == 0 && entityY[i] == 0) continue;
                if (i == 0 && entityX[i][1] > -1) {
                    PipeMiniGame.drawClippedImage(graphics, moneyImages[entityX[i][1]], entityX[i][0], entityY[i] - 8, moneyImages[entityX[i][1]].getWidth() / 4, 23, moneyFrame);
                    continue;
                }
                if (entityX[i][0] == 0 || entityY[i] == 0 || entityX[i][1] <= -1) continue;
                PipeMiniGame.drawClippedImage(graphics, peopleImages[entityX[i][1]], entityX[i][0], entityY[i] - 8, peopleImages[entityX[i][1]].getWidth() / 4, 23, moneyFrame);
            }
            // Each pickup is drawn at its tile position minus the camera, 11 pixels up.
            for (int i = 0; i < 5; ++i) {
                graphics.drawImage(peopleImage, (tileX[pickupIds[i] - 1] << 3) - map.cameraX, (tileY[pickupIds[i] - 1] << 3) - map.cameraY - 11, 0);
            }
            try {
                try {
                    // Vertical enemy 1 uses sprite 5 in state 0 and 4 in state 1; enemy 3 uses 7
                    // and 6. Horizontal enemy 0 uses sprite 0 in state 2 and 1 in state 3; enemy 2
                    // uses 2 and 3. Horizontal enemies are drawn 8 pixels above their lane y.
                    for (int i = 0; i < 4; ++i) {
                        try {
                            switch (enemies[i][2]) {
                                case 0: 
                                case 1: {
                                    if (i == 1) {
                                        if (enemies[i][2] == 0) {
                                            PipeMiniGame.drawClippedImage(graphics, enemyImages[5], enemies[i][0] - map.cameraX, enemyOffset[i] - map.cameraY, enemyImages[5].getWidth() / 4, 23, enemyFrame);
                                            break;
                                        }
                                        if (enemies[i][2] != 1) break;
                                        PipeMiniGame.drawClippedImage(graphics, enemyImages[4], enemies[i][0] - map.cameraX, enemyOffset[i] - map.cameraY, enemyImages[4].getWidth() / 4, 23, enemyFrame);
                                        break;
                                    }
                                    if (enemies[i][2] == 0) {
                                        PipeMiniGame.drawClippedImage(graphics, enemyImages[7], enemies[i][0] - map.cameraX, enemyOffset[i] - map.cameraY, enemyImages[7].getWidth() / 4, 23, enemyFrame);
                                        break;
                                    }
                                    if (enemies[i][2] != 1) break;
                                    PipeMiniGame.drawClippedImage(graphics, enemyImages[6], enemies[i][0] - map.cameraX, enemyOffset[i] - map.cameraY, enemyImages[6].getWidth() / 4, 23, enemyFrame);
                                    break;
                                }
                                case 2: 
                                case 3: {
                                    if (i == 0) {
                                        if (enemies[i][2] == 2) {
                                            PipeMiniGame.drawClippedImage(graphics, enemyImages[0], enemies[i][0] + enemyOffset[i] - map.cameraX, laneY[i] - map.cameraY - 8, enemyImages[0].getWidth() / 4, 23, enemyFrame);
                                            break;
                                        }
                                        if (enemies[i][2] != 3) break;
                                        PipeMiniGame.drawClippedImage(graphics, enemyImages[1], enemies[i][0] + enemyOffset[i] - map.cameraX, laneY[i] - map.cameraY - 8, enemyImages[1].getWidth() / 4, 23, enemyFrame);
                                        break;
                                    }
                                    if (enemies[i][2] == 2) {
                                        PipeMiniGame.drawClippedImage(graphics, enemyImages[2], enemies[i][0] + enemyOffset[i] - map.cameraX, laneY[i] - map.cameraY - 8, enemyImages[2].getWidth() / 4, 23, enemyFrame);
                                        break;
                                    }
                                    if (enemies[i][2] != 3) break;
                                    PipeMiniGame.drawClippedImage(graphics, enemyImages[3], enemies[i][0] + enemyOffset[i] - map.cameraX, laneY[i] - map.cameraY - 8, enemyImages[3].getWidth() / 4, 23, enemyFrame);
                                }
                            }
                        }
                        catch (Exception exception) {
                            System.out.println(" error enemy_location_x[i][2] " + enemies[i][2]);
                        }
                    }
                }
                catch (Exception exception) {
                    exception.printStackTrace();
                    System.out.println(" 1111111111111 ");
                }
            }
            catch (Exception exception) {
                exception.printStackTrace();
                System.out.println(" erro in ennnnn ");
            }
            // The popup background always draws, but its content waits until GameCanvas.popupTimer
            // reaches 55; onKey and the catch and time-up paths set that timer to 0.
            if (showingPopup && (timeLeft > 0 || popupState == 7)) {
                try {
                    GameCanvas.drawPopupBg(graphics, 0);
                    if (GameCanvas.popupTimer >= 55) {
                        // Each page draws one paged text block. Pages 1 and 2 also load, if
                        // needed, and show a picture at (101, 97), and page 4 prints the vote
                        // count.
                        switch (popupState) {
                            case 0: {
                                BitmapFont.drawPagedText(graphics, 58, 0, GameCanvas.contentY + 40, GameCanvas.screenWidth, 180, GameCanvas.anchorCenter, 0);
                                break;
                            }
                            case 1: {
                                if (peopleImage == null) {
                                    peopleImage = Image.createImage("/mini_4/people.png");
                                }
                                BitmapFont.drawPagedText(graphics, 59, 0, GameCanvas.contentY + 50, GameCanvas.screenWidth, 180, GameCanvas.anchorCenter, 0);
                                if (peopleImage == null) break;
                                graphics.drawImage(peopleImage, 101, 97, 0);
                                break;
                            }
                            case 2: {
                                if (gundaImage == null) {
                                    gundaImage = Image.createImage("/mini_4/gunda.png");
                                }
                                BitmapFont.drawPagedText(graphics, 60, 0, GameCanvas.contentY + 50, GameCanvas.screenWidth, 90, GameCanvas.anchorCenter, 0);
                                if (gundaImage == null) break;
                                graphics.drawImage(gundaImage, 101, 97, 0);
                                break;
                            }
                            case 3: {
                                BitmapFont.drawPagedText(graphics, 61, 20, GameCanvas.contentY + 45, GameCanvas.screenWidth - 40, 80, GameCanvas.anchorCenter, 0);
                                break;
                            }
                            case 4: {
                                BitmapFont.drawString(graphics, "You already have ", 130, GameCanvas.contentY + 50, 0, GameCanvas.anchorCenter);
                                BitmapFont.drawString(graphics, "" + votes + "   votes.", 120, GameCanvas.contentY + 70, 0, GameCanvas.anchorCenter);
                                break;
                            }
                            case 5: {
                                BitmapFont.drawPagedText(graphics, 63, 0, GameCanvas.contentY + 50, GameCanvas.screenWidth, 200, GameCanvas.anchorCenter, 0);
                                break;
                            }
                            case 6: {
                                BitmapFont.drawPagedText(graphics, 64, 0, GameCanvas.contentY + 50, GameCanvas.screenWidth, 200, GameCanvas.anchorCenter, 0);
                                break;
                            }
                            case 7: {
                                BitmapFont.drawPagedText(graphics, 65, 0, GameCanvas.contentY + 50, GameCanvas.screenWidth, 200, GameCanvas.anchorCenter, 0);
                                break;
                            }
                        }
                    }
                }
                catch (Exception exception) {
                    exception.printStackTrace();
                    System.out.println(" error in influence_popup  ");
                }
                // Restores the full 240 by 320 clip before later drawing.
                graphics.setClip(0, 0, 240, 320);
            }
            // The door and the booth are drawn only while no popup shows.
            if (!showingPopup) {
                if (doorImage != null) {
                    graphics.drawImage(doorImage, 960 - map.cameraX, 304 - map.cameraY, 0);
                }
                int boothY = 0;
                // The booth's y cycles 315, 317, 319, 317, one step per frame, so it bobs over 4
                // pixels.
                switch (boothFrame) {
                    case 0: {
                        boothY = 315;
                        ++boothFrame;
                        break;
                    }
                    case 1: {
                        boothY = 317;
                        ++boothFrame;
                        break;
                    }
                    case 2: {
                        boothY = 319;
                        ++boothFrame;
                        break;
                    }
                    case 3: {
                        boothY = 317;
                        boothFrame = 0;
                    }
                }
                graphics.drawImage(boothImage, 974 - map.cameraX, boothY - map.cameraY, 0);
            }
            // The HUD sits on the bottom edge. The timer and votes are printed into it at y 302,
            // and the votes appear only once above 0.
            if (hudImage != null) {
                graphics.drawImage(hudImage, 0, 320 - hudImage.getHeight(), 0);
            }
            graphics.setClip(0, 0, 240, 320);
            BitmapFont.drawString(graphics, "  " + minutes, 146, 302, 0, GameCanvas.anchorFlags);
            BitmapFont.drawString(graphics, "   : " + seconds, 156, 302, 0, GameCanvas.anchorFlags);
            if (votes > 0) {
                BitmapFont.drawString(graphics, "  " + votes, 31, 302, 0, GameCanvas.anchorFlags);
            }
            graphics.setClip(0, 0, 240, 320);
            if (boxImage != null) {
                // The box is placed 6 pixels below the HUD's top, using hudImage's height.
                graphics.drawImage(boxImage, 4, 320 - hudImage.getHeight() + 6, 0);
            }
        }
    }

    /**
     * Copies rows downward from entityCount to 0 so each row is read before it is overwritten;
     * this writes up to row entityCount + 1. Callers move the player first, so row 1 becomes the
     * player's new position, and row 5 holds where it stood four steps, or 20 pixels, earlier.
     */
    private void shiftHistory() {
        for (int i = entityCount; i >= 0; --i) {
            entityX[i + 1][0] = entityX[i][0];
            entityY[i + 1] = entityY[i];
            entityX[i + 1][1] = entityX[i][1];
        }
    }

    /**
     * Tests the player's 17 by 20 box against each pickup's 17 by 20 box at its tile position
     * minus the camera. A hit lengthens the trail by five rows and moves that pickup to a new id.
     */
    private void checkMoneyCollision() {
        try {
            for (int i = 0; i < 5; ++i) {
                if (!ElectionScene.overlaps(entityX[0][0], entityY[0], 17, 20, (tileX[pickupIds[i] - 1] << 3) - map.cameraX, (tileY[pickupIds[i] - 1] << 3) - map.cameraY, 17, 20)) continue;
                entityCount += 5;
                pickupId = randomRange(1, 10);
                // Rerolls until the new id differs from every slot, including the slot being
                // replaced. Setting j = -1 followed by the loop's ++j restarts the scan at slot 0.
                for (int j = 0; j < 5; ++j) {
                    if (pickupIds[j] != pickupId) continue;
                    pickupId = randomRange(1, 10);
                    j = -1;
                }
                pickupIds[i] = pickupId;
            }
        }
        catch (Exception exception) {
            System.out.println("ERROR AT checkCollision " + exception.toString());
        }
    }

    /**
     * The comparisons are strict, so boxes that only share an edge do not overlap: x1 0, w1 10 and
     * x2 10 give 0 + 10 <= 10, and the result is false.
     */
    private static boolean overlaps(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        if (x1 + w1 <= x2 || x1 >= x2 + w2) {
            return false;
        }
        if (y1 + h1 <= y2 || y1 >= y2 + h2) {
            return false;
        }
        return true;
    }

    /**
     * Draws values from 1 to 10 with no repeats inside a cycle, using usedMask to reject values
     * already drawn. Once ten draws are made, the mask clears and a new cycle begins.
     */
    private int randomRange(int min, int max) {
        int value;
        do {
            // Clearing after ten draws keeps the loop finite, since with all ten bits set every
            // value would be rejected.
            if (usedCount >= 32 || usedCount >= 10) {
                usedCount = 0;
                usedMask = 0;
            }
            // Math.abs of the remainder keeps the result in 0..9 even when nextInt is negative,
            // and adding 1 shifts it to 1..10. Example: nextInt() = -25 gives -25 % 10 = -5, abs
            // 5, result 6.
            value = Math.abs(random.nextInt() % 10) + 1;
        } while ((usedMask & 1 << value - 1) != 0);
        // Marks the accepted value; value 3, for example, sets bit 2.
        usedMask |= 1 << value - 1;
        ++usedCount;
        return value;
    }
}
