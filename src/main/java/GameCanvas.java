/*
 * Runs every screen of the game on one Canvas. A static screen code selects what paint() draws,
 * what keyPressed() accepts and which images loadScreenImages() and unloadScreenImages() keep. A
 * thread in run() checks stat-based warning events, counts event time during the mini-games and
 * repaints synchronously on every pass. The campaign stats, the hour countdown in timeLeft and the
 * popup flags are static fields shared by the drawing, input and loop code. Most screen changes
 * set screen first, then call unloadScreenImages() and loadScreenImages() in that order. Two
 * record stores keep the Vote Wars unlock and the chosen character between runs.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Extends Canvas for drawing and key events, and implements Runnable so the same object is the
 * body of the game-loop thread. Most state is static, so a second instance would share its screen
 * code, stats, timers and popup flags with the first. Many animations are stepped inside the
 * drawing methods, so each paint() call is also one tick of game state, not only a redraw.
 */
public final class GameCanvas extends Canvas implements Runnable {

    /**
     * Used only by the exit confirmation, which clears the loop flag through it, calls
     * destroyApp(false) and then shows the closing object built from it.
     */
    private Raajneeti midlet;
    /**
     * Created in the constructor and drawn from only when the wheel is spun, to pick the winning
     * segment 0..5.
     */
    private static Random random;
    /**
     * On the walking and election screens its camera is moved to the same scroll position as that
     * screen's tile map on every frame, so the two views stay aligned.
     */
    private TileMapEngine background;
    /**
     * Current screen code, read by paint(), keyPressed(), drawSoftKeys(), setSoftKeyLabels(), both
     * image loaders, drawTimer() and the popup helpers. From what each case draws: 1 logos, 2
     * sound prompt, 3 title, 4 main menu, 5 mini-game choice, 6 help, 7 plain background, 8 about,
     * 9 credits, 10 exit prompt, 11 mode choice, 12 welcome, 13 character choice, 14 wheel, 15
     * city map, 16..18 mini-games, 19 election, 20 party-centre graph, 21 and 27 bar graphs, 22
     * vote totals, 23 win, 24 loss, 25 pause, 26 a message popup.
     */
    public static byte screen = 1;
    /**
     * Thread that runs this object's run() loop. The constructor starts it before any image is
     * loaded.
     */
    private Thread loopThread;
    /**
     * Soft-key captions. setSoftKeyLabels() rewrites both from the screen code on every paint, and
     * drawSoftKeys() then draws them along the bottom edge.
     */
    private String leftLabel = "";
    private String rightLabel = "";
    /**
     * Intro logo images. The constructor loads them, and unloadScreenImages() sets them to null on
     * the first screen change made after the intro.
     */
    private Image logoUtv;
    private Image logoIg;
    private Image logoPlayer;
    private Image logoWalk;
    /**
     * Frame count for the intro sequence. The stage ranges are described in paint() case 1, and
     * the count goes back to 0 when the intro hands over to the sound prompt.
     */
    private int introTimer;
    /**
     * Shared music player created in the constructor. Tracks are started on screen changes with a
     * track number from 0 to 5 and a second argument of -1 or 1.
     */
    public static MusicPlayer soundPlayer;
    /**
     * 1 when sound is on, 0 when off. Both menus flip it with XOR 1, so it has to stay 0 or 1 for
     * the toggle to alternate.
     */
    public static byte soundOn = 1;
    /**
     * Fixed layout size. Every coordinate in this class assumes a 240 by 320 screen, and paint()
     * shows a notice in place of the game when getWidth() is above 240.
     */
    public static int screenWidth = 240;
    public static int screenHeight = 320;
    /**
     * Mini-game and election objects, created once in the constructor and kept for the life of the
     * canvas. Only their images are loaded and released as screens change.
     */
    private ArrowMiniGame arrowGame;
    private ElectionScene election;
    private PipeMiniGame pipeGame;
    private WalkingMiniGame walkingGame;
    /**
     * Two portrait images drawn in the middle of small popups. drawPopupBg() picks one by
     * playerChoice.
     */
    private static Image imageRanbir;
    private static Image imageAjay;
    /**
     * Back-arrow image, loaded once in the constructor and public for other classes.
     */
    public static Image arrowBack;
    /**
     * Background shared by the text screens: sound prompt, help, about, credits, exit, welcome and
     * vote totals. Several key handlers set it to null before leaving, so it is read again from
     * the resource the next time it is needed.
     */
    private Image commonBg;
    /**
     * 0 while the campaign entry is shown on the mode screen, 1 for Vote Wars. The left and right
     * keys toggle between the two.
     */
    private static int modeChoice = 0;
    /**
     * Images for the mode screen. hedDraw is also the header on the graph screens, which reload it
     * lazily when it was released.
     */
    private static Image shadowImg;
    private static Image mapIcon;
    private static Image partyImg;
    private static Image votingBox;
    private static Image lockImg;
    private static Image hedDraw;
    /**
     * 1 once a campaign has been won and the election opened, otherwise 0. It is loaded from the
     * record store at construction and saved on exit and in hideNotify().
     */
    private int voteWarsUnlocked = 0;
    private Image titleImg;
    /**
     * Highlighted row, shared by the main menu (0..5) and the pause menu (0..3, or 0..2 when
     * fromPause is set). It is reset to 0 whenever the pause menu opens, so a main-menu index
     * cannot point past the shorter list.
     */
    private static int menuSel;
    /**
     * Row pitch. Main-menu text sits at 12 + menuSpacing*(idx+2) + 17, which with 30 gives 89 +
     * 30*idx. That is the same y as the oval at menuY + menuRowGap*idx, so changing one spacing
     * without the other misaligns text and ovals.
     */
    private static int menuSpacing = 30;
    /**
     * Number of main-menu rows. Up and down wrap within 0..menuCount-1.
     */
    private static int menuCount = 6;
    private static int menuRowGap = 30;
    /**
     * Frame counter for the pointer wobble. The main menu, game-select and pause screens share it,
     * each with its own threshold.
     */
    private static int animTick = 0;
    /**
     * Wobble step 0..10 of the selected row's pointer. On the menus the arrow's x offset for each
     * step runs 0, -2, -4, -6, -4, -2, 0, +2, +4, +2, 0 pixels.
     */
    private int arrowFrame = 0;
    /**
     * Oval column x, pointer x for the selected row, and y of the first menu row.
     */
    private int menuX = 192;
    private int arrowX = 173;
    private int menuY = 89;
    private Image menuBg;
    private Image menuOval;
    private Image menuArrow;
    private Image menuBorder;
    /**
     * Added to the x of the selection border on both the main and pause menus.
     */
    private static int menuBorderOffset = -13;
    /**
     * Row chosen on the mini-game screen (0 pipe, 1 walking, 2 arrow game). It also records where
     * resume goes: the pause menu and the graph screen map 0..2 to screens 16..18, and 3 to the
     * election.
     */
    private static int subSel = 0;
    private Image gameSelBox;
    private Image gameSelHighlight;
    private Image leftArrowImg;
    private Image rightArrowImg;
    /**
     * Top-left of the heading text on the mode, character and graph screens.
     */
    private static int titleX = 73;
    private static int titleY = 3;
    /**
     * 20 is Graphics.TOP | Graphics.LEFT (16 + 4). The 17 in anchorCenter is TOP | HCENTER (16 +
     * 1), so x is then the middle of the text or image.
     */
    public static int anchorFlags = 20;
    public static int anchorCenter = 17;
    public static int stateFlag = 0;
    /**
     * Base y for the paged text blocks; each caller adds its own offset.
     */
    public static int contentY = 95;
    /**
     * Character picked on the character screen, 0 or 1. It chooses the portraits, the win and loss
     * art and which side of the graph belongs to the player, and it is saved and restored through
     * the record store.
     */
    public static int playerChoice;
    private Image charBg;
    private Image charHeadingBox;
    private Image charTextBox;
    private Image upDownArrow;
    private Image lrArrow;
    private Image pratviImg;
    private Image veerendraImg;
    private Image winImg;
    private Image loseImg;
    /**
     * Vertical reference for the left and right arrows on the mode, character and graph screens.
     */
    private static int charBaseY = 80;
    /**
     * Progress of the split animation when the character changes. A switch sets it to 0 and each
     * frame adds one up to 100. The switch keys are ignored while it is below 80, so the animation
     * cannot be restarted halfway.
     */
    private static int charSlide = 100;
    /**
     * Frames since the split ended. Below 160 the new portrait slides in from x = 229 - charTimer;
     * after that it is centred and its text is drawn. It starts at 185, so the first view shows
     * the portrait already centred.
     */
    private static int charTimer = 185;
    private Image wheelBg;
    private Image wheelImg;
    private Image wheelAnimImg;
    public static Image popupSmall;
    private static Image popupBig;
    /**
     * Positions of the six static wheel icons (wheelIcons 6..11), one per segment.
     */
    private static int[] wheelXs = {102, 157, 157, 109, 45, 49};
    private static int[] wheelYs = {76, 107, 171, 199, 169, 112};
    /**
     * Positions of the highlighted icons (wheelIcons 0..5) for the segment under the pointer. Each
     * sits a few pixels up and left of the static icon it covers, for example 99,69 over 102,76.
     */
    private static int[] wheelIconXs = {99, 154, 153, 105, 41, 45};
    private static int[] wheelIconYs = {69, 103, 168, 192, 163, 108};
    /**
     * Frames since the wheel last advanced. It is compared with spinSpeed so that frame steps get
     * further apart.
     */
    private int spinTicks = 0;
    /**
     * Vertical offset of the wheel animation strip from the centre of the screen.
     */
    private int wheelOffsetY = -5;
    /**
     * True from the press of 5 until the wheel has rested on the result for more than 100 frames.
     */
    private boolean spinning = false;
    /**
     * Opening height shared by all popups. drawPopupBg() adds 5 per call while it is below 85 and
     * clips the popup to 2*popupTimer pixels tall, so a popup reaches full size after 17 calls
     * from 0. Event text appears from 55, and key handlers set it back to 0 to replay the opening.
     */
    public static int popupTimer = 0;
    /**
     * Current frame 0..11 of the 12-frame wheel animation while spinning.
     */
    private int wheelFrame;
    /**
     * Segment 0..5 now highlighted. It moves one segment every two wheel frames.
     */
    private int wheelIconIdx;
    /**
     * Frame shown once the spin ends: twice the result index, so the still wheel matches the
     * highlighted segment.
     */
    private int wheelResultAnim;
    /**
     * Random winning segment 0..5, chosen when 5 is pressed.
     */
    private int wheelResultIdx;
    /**
     * Campaign stats. A new campaign starts them at 10000, 1000 and 1000; the wheel, the
     * mini-games and their entry costs change them. To win, funds must be above 65000, influence
     * above 2100 and popularity above 2500 when the clock runs out.
     */
    public static int funds = 10000;
    public static int popularity = 1000;
    public static int influence = 1000;
    /**
     * Targets drawn as the second bar on the graph screen. A new campaign sets them to 30000, 3000
     * and 2000, and drawTimer() raises them in turn every eight game hours. The win test uses its
     * own fixed numbers, not these.
     */
    private static int fundsThreshold = 10000;
    private static int popularityThreshold = 1000;
    private static int influenceThreshold = 1000;
    /**
     * Top-left reference for the starting-attributes text.
     */
    private int attrX = 79;
    private int attrY = 137;
    /**
     * Frames per wheel step. It starts at 1 and grows by one after each full turn of 12 frames, so
     * the wheel slows down. The stop check begins once it is above 5.
     */
    private int spinSpeed = 5;
    /**
     * Lines of the starting-attributes popup. The stat that the wheel raised is listed first.
     */
    private static String attrLine1 = " ";
    private static String attrLine2 = " ";
    private static String attrLine3 = " ";
    /**
     * Frames the wheel has rested on the result. Any non-zero value stops frame steps; above 100
     * the spin ends and the reward is applied, and a later press of 5 leaves for the map.
     */
    private static int wheelStopCount;
    /**
     * Raised on every frame while the wheel spins, and cleared by drawPopupBg() once a popup is
     * fully open. keyPressed() ignores ordinary keys while it is set.
     */
    private static boolean inputLocked = false;
    /**
     * Message id shown by the popupShown branch of drawPopupBg(). It is 66 when neither mini-game
     * cost can be paid on the map, 67 when influence is short for the pipe game, and 68 when funds
     * are short for the other two games.
     */
    private static int popupMsgCode;
    private Image mapBg;
    public Image timeImg;
    private Image downStrip;
    private Image statePopBord;
    private Image citySelImg;
    private Image crossHairImg;
    private Image lockImg1;
    private Image lockImg2;
    /**
     * Marker positions for the six cities on the map, in the same order as the name and population
     * arrays in drawCityMap().
     */
    private static int[] cityXs = {64, 39, 73, 71, 93, 157};
    private static int[] cityYs = {112, 178, 191, 233, 226, 148};
    /**
     * Marker pulse: frame 0..3, which moves on every 6 frames. cityAnimDelay (25) is also the base
     * from which each menu works out its pointer speed.
     */
    private int cityAnimFrame = 0;
    private int cityAnimTick = 0;
    /**
     * City whose mini-game choice was last entered; 99 means none. Starting a new game from the
     * main menu sets it back to 99.
     */
    private int lastCitySel = 99;
    private int cityAnimDelay = 25;
    /**
     * Positions of the selected city's name and population inside the panel.
     */
    private int cityLabelX = 155;
    private int cityLabelY = 199;
    private int cityValueX = 165;
    private int cityValueY = 230;
    /**
     * Selected city, 0..5.
     */
    private int citySel = 0;
    private static int cityCount = 6;
    /**
     * x of the scrolling hint text. It moves one pixel left per frame and goes back to the right
     * edge once it is fully off the left side.
     */
    private int tickerX = screenWidth;
    /**
     * True while the repeat-city message is open on the map. It is set when the city just played
     * is chosen again, and cleared by a further select with the same city while no event is
     * paused.
     */
    private boolean showingGraph = false;
    /**
     * Frames into the party-centre animation, held at 40 once the last pose is reached.
     */
    private int graphTimer = 0;
    /**
     * Stat shown by the graph screens: 0 influence, 1 funds, 2 popularity.
     */
    public int graphType = 0;
    /**
     * 0 or 1; chooses between the two frame orders of the party-centre animation. It is set by
     * whichever key changed graphType.
     */
    private int graphDir = 0;
    private Image verruImg;
    private Image prithviImg;
    /**
     * True when the pause menu was opened from the election. The fourth item is then hidden, and
     * resume returns to screen 19 through subSel 3.
     */
    private static boolean fromPause;
    /**
     * Image sets read from numbered files. unloadScreenImages() sets a whole array to null, and
     * loadScreenImages() creates a new one when it finds null.
     */
    private Image[] wheelIcons = new Image[12];
    private Image[] partyIcons = new Image[9];
    private Image[] graphIcons = new Image[9];
    /**
     * Screen whose images are loaded now. unloadScreenImages() compares it with screen to decide
     * what to release.
     */
    private byte currentPage = 1;
    private byte nextPage = 1;
    /**
     * Game-loop flag. The exit path clears it through the MIDlet's mainScreen reference, which
     * ends run().
     */
    boolean running = true;
    /**
     * Goes back from 499 to 1 on every loop pass.
     */
    private int frameCounter = 0;
    /**
     * Wall-clock marks for the game clock. drawTimer() stores the current time in lastClockMs2 and
     * moves one game hour once that is 2 seconds or more past lastClockMs.
     */
    private static long lastClockMs = System.currentTimeMillis();
    private static long lastClockMs2 = System.currentTimeMillis();
    /**
     * Worked out from timeLeft on each drawTimer() call: days = timeLeft / 24 and hours = timeLeft
     * % 24, both kept at 0 or more.
     */
    private static int hoursLeft = 0;
    private static int daysLeft = 0;
    /**
     * Game hours left: 240 (ten days) at the start of a campaign. drawTimer() lowers it to -1 at
     * most, and the win path then sets it to -1000 so that the election is started only once.
     */
    static int timeLeft = 240;
    /**
     * Which target rises next: 0 funds, 1 influence, 2 popularity, in rotation.
     */
    private static int cycleStep;
    /**
     * Set by drawTimer() when time runs out without the winning stats. paint() then shows the loss
     * popup, and select moves on to the loss screen.
     */
    public static boolean gameOver;
    /**
     * Raised when timeLeft reaches a multiple of 8; the next threshold step uses it up.
     */
    private static boolean cycleTick;
    /**
     * Set by drawTimer() when time runs out with the winning stats. paint() shows the win popup
     * until a key starts the election.
     */
    public static boolean winFlag;
    /**
     * True while a blocking message popup is open. On screens 15..18 it limits keys to select and
     * 5.
     */
    public static boolean popupShown;
    /**
     * eventActive marks a pending warning event and eventPaused keeps its popup on screen. run()
     * sets both, and a press of select or 5 clears them. eventPaused is also set when a mini-game
     * is entered and while the map's intro pages show, and the popup helpers test it.
     */
    public static boolean eventActive;
    public static boolean eventPaused;
    /**
     * Text id of the pending event, 69..77, depending on which rule in run() fired.
     */
    private static int eventCode = 0;
    /**
     * Wall-clock marks, one pair per mini-game: A/B for screen 16, C/D for 17 and E/F for 18. The
     * first of each pair is the reference, set on entry, on event dismissal and while paused; the
     * loop refreshes the second on every pass.
     */
    private static long timerA;
    private static long timerB;
    private static long timerC;
    private static long timerD;
    private static long timerE;
    private static long timerF;
    /**
     * Loop passes counted toward the next event. It grows only on screens 16..18, and only once 2
     * seconds have passed since that screen's reference mark; from then on it grows by one on
     * every pass.
     */
    private static int eventCounter = 0;
    /**
     * Thresholds on eventCounter for each warning rule, set to 0 when a campaign starts. Each rule
     * sets its own to 210000000 after firing, so each warning shows at most once per campaign.
     */
    private static int fundsEventLimit;
    private static int popularityEventLimit;
    private static int influenceEventLimit;
    private static int fundsLowLimit;
    private static int popularityLowLimit;
    private static int influenceLowLimit;
    private static int badStateLimit;
    /**
     * Loop passes before the general event 76: 1600 at first, 800 after the walking or arrow game
     * is entered from the choice screen.
     */
    private static int eventInterval = 1600;
    /**
     * Threshold for the fallback event 77. Entering the pipe game sets it to 0, so the rule can
     * fire once the counter is above 0 and no earlier rule matches.
     */
    private static int idleEventLimit;
    /**
     * Which of the two map intro pages is shown, 0 then 1. A further select closes them.
     */
    private static int popupPage;

    /**
     * The game loop thread starts before the logo images load, so paint() can run while those
     * images are still null. Saved progress is read last: voteWarsUnlocked is 1 once Vote Wars is
     * open, and playerChoice is the last character chosen.
     */
    public GameCanvas(Raajneeti midlet) {
        // The three game objects get this canvas; the walking game gets only the fixed screen
        // size.
        this.arrowGame = new ArrowMiniGame(this);
        this.election = new ElectionScene(this);
        this.pipeGame = new PipeMiniGame(this);
        this.walkingGame = new WalkingMiniGame(screenWidth, screenHeight);
        random = new Random();
        this.background = new TileMapEngine();
        this.midlet = midlet;
        this.loopThread = new Thread(this);
        this.loopThread.start();
        // Built only for what its constructor does; the instance is not kept.
        new BitmapFont();
        soundPlayer = new MusicPlayer();
        // All the images are loaded in one try block, so a failed load skips the rest of the
        // block, including cycleStep = 0 and setFullScreenMode(true).
        try {
            this.logoUtv = Image.createImage("/LOGOS/utvlogo.png");
            this.logoIg = Image.createImage("/LOGOS/ig.png");
            this.logoPlayer = Image.createImage("/LOGOS/pLogo.png");
            this.logoWalk = Image.createImage("/LOGOS/walkwater_Logo.png");
            imageRanbir = Image.createImage("/Ranbir.png");
            imageAjay = Image.createImage("/Ajay.png");
            arrowBack = Image.createImage("/arrow_Back.png");
            cycleStep = 0;
            this.setFullScreenMode(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Both clock marks restart here. drawTimer() only runs on the campaign screens, so its
        // first call there usually finds more than 2 seconds gone and takes one hour at once.
        screen = 1;
        hoursLeft = 100;
        lastClockMs = System.currentTimeMillis();
        lastClockMs2 = System.currentTimeMillis();
        this.voteWarsUnlocked = loadVoteWarsUnlock();
        playerChoice = loadCharacter();
    }

    /**
     * Draws one frame of the current screen and also steps most per-screen animations, because
     * counters such as introTimer, graphTimer, charSlide and popupTimer change inside the drawing
     * code. After the screen body it refreshes and draws the soft keys, lays any pending event
     * popup over the campaign and mini-game screens, then the win or loss popup, and finally the
     * blocking message popup.
     */
    public final void paint(Graphics graphics) {
        // A wider display gets a notice in place of the game. If a mini-game or the election was
        // showing, the screen moves to the pause menu the same way hideNotify() does it, so play
        // cannot go on under the notice. Music is stopped on every such frame.
        if (this.getWidth() > 240) {
            MusicPlayer.stopMusic();
            graphics.setColor(126, 189, 229);
            graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
            graphics.setColor(0, 0, 0);
            graphics.drawString("THIS GAME DOES NOT", screenWidth / 2 + 30, screenHeight / 2 - 50, anchorCenter);
            graphics.drawString("SUPPORT THIS MODE", screenWidth / 2 + 30, screenHeight / 2 - 25, anchorCenter);
            // Screens 16..18 pause with all four items. The election pauses with fromPause set and
            // subSel 3, so resume returns to it.
            if (screen == 16 || screen == 17 || screen == 18) {
                fromPause = false;
                screen = 25;
                menuSel = 0;
                this.unloadScreenImages();
                this.loadScreenImages();
            } else if (screen == 19) {
                fromPause = true;
                subSel = 3;
                screen = 25;
                menuSel = 0;
                this.unloadScreenImages();
                this.loadScreenImages();
            }
        } else {
            switch (screen) {
                // Intro. introTimer 0..310 shows the first logo centred. Above 310 the counter
                // grows by two per frame (once inside, once after the block), so 311..510 shows
                // the two stacked logos for about 100 frames and 511..810 the single logo for
                // about 150, then the sound prompt opens.
                case 1: {
                    Graphics gfx = graphics;
                    GameCanvas canvas = this;
                    if (canvas.introTimer > 310) {
                        canvas.introTimer++;
                        // The stacked pair sits 70 pixels above and 70 below the vertical centre.
                        if (canvas.introTimer > 310 && canvas.introTimer <= 510) {
                            gfx.setColor(0x000000);
                            gfx.fillRect(0, 0, screenWidth, screenHeight);
                            gfx.drawImage(canvas.logoWalk, (screenWidth - canvas.logoWalk.getWidth()) / 2, (screenHeight - canvas.logoWalk.getHeight()) / 2 - 70, anchorFlags);
                            gfx.drawImage(canvas.logoPlayer, (screenWidth - canvas.logoPlayer.getWidth()) / 2, (screenHeight - canvas.logoPlayer.getHeight()) / 2 + 70, anchorFlags);
                        }
                        if (canvas.introTimer > 510 && canvas.introTimer <= 810) {
                            gfx.setColor(0x000000);
                            gfx.fillRect(0, 0, screenWidth, screenHeight);
                            gfx.drawImage(canvas.logoIg, (screenWidth - canvas.logoIg.getWidth()) / 2, (screenHeight - canvas.logoIg.getHeight()) / 2, anchorFlags);
                        }
                        // Only loadScreenImages() runs here. The logos stay in memory until the
                        // next screen change, when unloadScreenImages() still finds currentPage at
                        // 1 and clears them.
                        if (canvas.introTimer > 810) {
                            canvas.introTimer = 0;
                            screen = 2;
                            canvas.loadScreenImages();
                        }
                    } else {
                        gfx.setColor(0x000000);
                        gfx.fillRect(0, 0, screenWidth, screenHeight);
                        // Drawn with anchorCenter, so x is the middle of the logo. The later logos
                        // use TOP|LEFT and work out their left edge.
                        gfx.drawImage(canvas.logoUtv, screenWidth / 2, (screenHeight - canvas.logoUtv.getHeight()) / 2, anchorCenter);
                        gfx.setColor(0xFFFFFF);
                    }
                    canvas.introTimer++;
                    break;
                }
                // Sound prompt. Its Yes and No captions come from setSoftKeyLabels(), and
                // keyPressed() handles the -6 and -7 keys.
                case 2: {
                    Graphics gfx = graphics;
                    GameCanvas canvas = this;
                    drawBackground(gfx);
                    BitmapFont.drawString(gfx, "Sound", screenWidth / 2, screenHeight / 2 - 107, 0, anchorCenter);
                    BitmapFont.drawString(gfx, "Do you want to", screenWidth / 2, screenHeight / 2, 0, anchorCenter);
                    BitmapFont.drawString(gfx, "enable sound ?", screenWidth / 2, screenHeight / 2 + 20, 0, anchorCenter);
                    break;
                }
                // Title image only. If titleImg is null, drawImage throws a NullPointerException;
                // it is caught and printed on every frame.
                case 3: {
                    Graphics gfx = graphics;
                    GameCanvas canvas = this;
                    try {
                        gfx.drawImage(canvas.titleImg, 0, 0, anchorFlags);
                    } catch (Exception ex) {
                        Exception err = ex;
                        ex.printStackTrace();
                        System.out.println(" Exception in Title image" + err);
                    }
                    break;
                }
                case 4: {
                    this.drawMainMenu(graphics);
                    break;
                }
                case 5: {
                    this.drawGameSelect(graphics);
                    break;
                }
                case 6: {
                    Graphics gfx = graphics;
                    GameCanvas canvas = this;
                    drawBackground(gfx);
                    BitmapFont.drawString(gfx, "Help", screenWidth / 2, screenHeight / 2 - 107, 0, anchorCenter);
                    // The second argument of drawPagedText selects the text block. Going by the
                    // headings drawn beside them: 1 help, 2 about, 3 credits, 4 welcome.
                    BitmapFont.drawPagedText(gfx, 1, 0, contentY + 25, screenWidth, 180, anchorCenter, 0);
                    break;
                }
                // Only the background is drawn here. The Select and Back captions come from
                // setSoftKeyLabels(), and -7 returns to the menu.
                case 7: {
                    Graphics gfx = graphics;
                    GameCanvas canvas = this;
                    drawBackground(gfx);
                    break;
                }
                case 8: {
                    Graphics gfx = graphics;
                    GameCanvas canvas = this;
                    drawBackground(gfx);
                    BitmapFont.drawString(gfx, "About", screenWidth / 2, screenHeight / 2 - 107, 0, anchorCenter);
                    BitmapFont.drawPagedText(gfx, 2, 0, contentY + 15, screenWidth, 180, anchorCenter, 0);
                    break;
                }
                case 9: {
                    Graphics gfx = graphics;
                    GameCanvas canvas = this;
                    drawBackground(gfx);
                    BitmapFont.drawString(gfx, "Credits", screenWidth / 2, screenHeight / 2 - 107, 0, anchorCenter);
                    // The credits block scrolls with BitmapFont.scrollOffset, which the up and
                    // down keys change. The two halves of the arrow strip, above and below, mark
                    // the scroll directions.
                    BitmapFont.drawPagedText(gfx, 3, 0, contentY, screenWidth, 180, anchorCenter, 0);
                    drawSprite(gfx, canvas.upDownArrow, 218, 70, canvas.upDownArrow.getWidth() / 2, canvas.upDownArrow.getHeight(), 0, false);
                    drawSprite(gfx, canvas.upDownArrow, 218, 247, canvas.upDownArrow.getWidth() / 2, canvas.upDownArrow.getHeight(), 1, false);
                    break;
                }
                case 10: {
                    Graphics gfx = graphics;
                    GameCanvas canvas = this;
                    drawBackground(gfx);
                    BitmapFont.drawString(gfx, "Exit", screenWidth / 2, screenHeight / 2 - 107, 0, anchorCenter);
                    BitmapFont.drawString(gfx, "Do you want", screenWidth / 2, screenHeight / 2, 0, anchorCenter);
                    BitmapFont.drawString(gfx, " to exit ?", screenWidth / 2, screenHeight / 2 + 20, 0, anchorCenter);
                    break;
                }
                // Mode choice. lrArrow is a four-frame strip, and each arrow pair uses two frames.
                // The body shows the campaign icon, a lock while Vote Wars is still closed, or the
                // ballot box once voteWarsUnlocked is 1, each with its own text block (54, 56,
                // 55).
                case 11: {
                    Graphics gfx = graphics;
                    GameCanvas canvas = this;
                    gfx.drawImage(canvas.charBg, 0, 0, anchorFlags);
                    gfx.drawImage(canvas.charHeadingBox, 0, -5, anchorFlags);
                    gfx.drawImage(canvas.charHeadingBox, 0, 305, anchorFlags);
                    gfx.drawImage(shadowImg, 81, 127, anchorFlags);
                    gfx.drawImage(canvas.charTextBox, 0, 190, anchorFlags);
                    gfx.drawImage(partyImg, 80, 46, anchorFlags);
                    // hedDraw is checked for null because its load can fail while the rest of this
                    // screen's images load.
                    if (hedDraw != null) {
                        gfx.drawImage(hedDraw, 40, 27, anchorFlags);
                    }
                    drawSprite(gfx, canvas.lrArrow, 30, charBaseY - 7, canvas.lrArrow.getWidth() / 4, canvas.lrArrow.getHeight(), 0, false);
                    drawSprite(gfx, canvas.lrArrow, 46, charBaseY - 7, canvas.lrArrow.getWidth() / 4, canvas.lrArrow.getHeight(), 1, false);
                    drawSprite(gfx, canvas.lrArrow, 159, charBaseY - 7, canvas.lrArrow.getWidth() / 4, canvas.lrArrow.getHeight(), 2, false);
                    drawSprite(gfx, canvas.lrArrow, 175, charBaseY - 7, canvas.lrArrow.getWidth() / 4, canvas.lrArrow.getHeight(), 3, false);
                    BitmapFont.drawString(gfx, "Choose Mode", titleX, titleY, 0, anchorFlags);
                    if (modeChoice == 0) {
                        BitmapFont.drawString(gfx, "Campaign", titleX + 15, titleY + 27, 0, anchorFlags);
                        gfx.drawImage(mapIcon, 89, 52, anchorFlags);
                        BitmapFont.drawPagedText(gfx, 54, 0, contentY + 125, screenWidth, 65, anchorCenter, 0);
                    } else if (canvas.voteWarsUnlocked == 0) {
                        BitmapFont.drawString(gfx, "Vote Wars", titleX + 15, titleY + 27, 0, anchorFlags);
                        gfx.drawImage(lockImg, 101, 56, anchorFlags);
                        BitmapFont.drawPagedText(gfx, 56, 0, contentY + 125, screenWidth, 65, anchorCenter, 0);
                    } else {
                        BitmapFont.drawString(gfx, "Vote Wars", titleX + 15, titleY + 27, 0, anchorFlags);
                        gfx.drawImage(votingBox, 96, 56, anchorFlags);
                        BitmapFont.drawPagedText(gfx, 55, 0, contentY + 125, screenWidth, 65, anchorCenter, 0);
                    }
                    // The up and down arrow frames beside the text box show that the description
                    // scrolls.
                    drawSprite(gfx, canvas.upDownArrow, 218, 198, canvas.upDownArrow.getWidth() / 2, canvas.upDownArrow.getHeight(), 0, false);
                    drawSprite(gfx, canvas.upDownArrow, 218, 264, canvas.upDownArrow.getWidth() / 2, canvas.upDownArrow.getHeight(), 1, false);
                    break;
                }
                case 12: {
                    Graphics gfx = graphics;
                    GameCanvas canvas = this;
                    drawBackground(gfx);
                    BitmapFont.drawString(gfx, "Welcome", screenWidth / 2, screenHeight / 2 - 107, 0, anchorCenter);
                    BitmapFont.drawPagedText(gfx, 4, 0, contentY + 35, screenWidth, 180, anchorCenter, 0);
                    break;
                }
                // Character choice. The background is loaded lazily here when it is null at draw
                // time.
                case 13: {
                    Graphics gfx = graphics;
                    GameCanvas canvas = this;
                    try {
                        if (canvas.charBg == null) {
                            canvas.charBg = Image.createImage("/char_sel/ch_bg.png");
                        }
                    } catch (Exception ex) {
                        System.out.println("Error in choose char screen");
                    }
                    if (canvas.charBg != null) {
                        gfx.drawImage(canvas.charBg, 0, 0, anchorFlags);
                    }
                    gfx.drawImage(canvas.charHeadingBox, 0, -5, anchorFlags);
                    gfx.drawImage(canvas.charHeadingBox, 0, 305, anchorFlags);
                    drawSprite(gfx, canvas.lrArrow, 10, charBaseY, canvas.lrArrow.getWidth() / 4, canvas.lrArrow.getHeight(), 0, false);
                    drawSprite(gfx, canvas.lrArrow, 10, charBaseY, canvas.lrArrow.getWidth() / 4, canvas.lrArrow.getHeight(), 1, false);
                    drawSprite(gfx, canvas.lrArrow, 200, charBaseY, canvas.lrArrow.getWidth() / 4, canvas.lrArrow.getHeight(), 2, false);
                    drawSprite(gfx, canvas.lrArrow, 200, charBaseY, canvas.lrArrow.getWidth() / 4, canvas.lrArrow.getHeight(), 3, false);
                    // For character 0: while charSlide is below 100, the other portrait is drawn
                    // twice, moving one pixel further apart each frame, over horizontal stripes.
                    // This character then slides in from the right at x = 229 - charTimer until
                    // charTimer reaches 160, and is then drawn centred with text block 6. For
                    // example, charTimer 60 puts it at x 169.
                    if (playerChoice == 0) {
                        BitmapFont.drawString(gfx, "Veerendra Pratap", titleX, titleY, 0, anchorFlags);
                        gfx.drawImage(canvas.charTextBox, 0, 190, anchorFlags);
                        if (charSlide < 100) {
                            charSlide++;
                            gfx.drawImage(canvas.pratviImg, (screenWidth - canvas.pratviImg.getWidth()) / 2 - charSlide, 16, anchorFlags);
                            gfx.drawImage(canvas.pratviImg, (screenWidth - canvas.pratviImg.getWidth()) / 2 + charSlide, 16, anchorFlags);
                            // charTimer is held at 0 through the split, so the slide-in always
                            // starts from x 229.
                            charTimer = 0;
                            drawStripes(gfx);
                        } else if (charSlide >= 100) {
                            charTimer++;
                            if (charTimer < 160) {
                                gfx.drawImage(canvas.veerendraImg, 229 - charTimer, 22, anchorFlags);
                            } else {
                                BitmapFont.drawPagedText(gfx, 6, 0, contentY + 125, screenWidth, 65, anchorCenter, 0);
                                gfx.drawImage(canvas.veerendraImg, (screenWidth - canvas.veerendraImg.getWidth()) / 2, 22, anchorFlags);
                            }
                        } else {
                            charSlide = 100;
                        }
                        drawSprite(gfx, canvas.upDownArrow, 216, 198, canvas.upDownArrow.getWidth() / 2, canvas.upDownArrow.getHeight(), 0, false);
                        drawSprite(gfx, canvas.upDownArrow, 216, 265, canvas.upDownArrow.getWidth() / 2, canvas.upDownArrow.getHeight(), 1, false);
                        break;
                    }
                    // Character 1 follows the branch above with the portraits swapped and text
                    // block 7. The first test already catches every value below 100, so the >= 80
                    // branch runs on every frame after the split.
                    if (playerChoice == 1) {
                        BitmapFont.drawString(gfx, "Prithviraj Pratap", titleX, titleY, 0, anchorFlags);
                        gfx.drawImage(canvas.charTextBox, 0, 190, anchorFlags);
                        if (charSlide < 100) {
                            charSlide++;
                            gfx.drawImage(canvas.veerendraImg, (screenWidth - canvas.veerendraImg.getWidth()) / 2 - charSlide, 22, anchorFlags);
                            gfx.drawImage(canvas.veerendraImg, (screenWidth - canvas.veerendraImg.getWidth()) / 2 + charSlide, 22, anchorFlags);
                            charTimer = 0;
                            drawStripes(gfx);
                        } else if (charSlide >= 80) {
                            charTimer++;
                            if (charTimer < 160) {
                                gfx.drawImage(canvas.pratviImg, 229 - charTimer, 16, anchorFlags);
                            } else {
                                BitmapFont.drawPagedText(gfx, 7, 0, contentY + 125, screenWidth, 65, anchorCenter, 0);
                                gfx.drawImage(canvas.pratviImg, (screenWidth - canvas.pratviImg.getWidth()) / 2, 16, anchorFlags);
                            }
                        } else {
                            charSlide = 80;
                        }
                        drawSprite(gfx, canvas.upDownArrow, 216, 198, canvas.upDownArrow.getWidth() / 2, canvas.upDownArrow.getHeight(), 0, false);
                        drawSprite(gfx, canvas.upDownArrow, 216, 265, canvas.upDownArrow.getWidth() / 2, canvas.upDownArrow.getHeight(), 1, false);
                    }
                    break;
                }
                // The wheel, map and mini-game screens hand over to their own draw methods or
                // objects.
                case 14:
                    drawWheelScreen(graphics);
                    break;
                case 15:
                    drawCityMap(graphics);
                    break;
                case 16:
                    pipeGame.drawGame(graphics);
                    break;
                case 17:
                    // The first frame after entry snaps the camera to (0, 512) and clears the
                    // flag. Every later frame follows WalkingMiniGame's scroll position.
                    if (WalkingMiniGame.active) {
                        WalkingMiniGame.map.setCamera(0, 512);
                        this.background.scrollCamera(0, 512);
                        WalkingMiniGame.active = false;
                    }
                    // The walking game moves scrollX and scrollY; the map and the background
                    // camera follow it, then its commands are cleared before the game draws its
                    // own layer.
                    WalkingMiniGame.map.setCamera(WalkingMiniGame.scrollX, WalkingMiniGame.scrollY);
                    this.background.scrollCamera(WalkingMiniGame.scrollX, WalkingMiniGame.scrollY);
                    WalkingMiniGame.map.render(graphics);
                    WalkingMiniGame.map.clearCommands();
                    this.walkingGame.paint(graphics);
                    break;
                case 18:
                    this.arrowGame.paintGame(graphics);
                    break;
                // Same camera hand-off as screen 17, driven by the election's own running flag and
                // scroll position: snap to (0, 512) on the first frame, then follow.
                case 19:
                    if (ElectionScene.running) {
                        this.election.map.setCamera(0, 512);
                        this.background.scrollCamera(0, 512);
                        ElectionScene.running = false;
                    }
                    this.election.map.setCamera(ElectionScene.scrollX, ElectionScene.scrollY);
                    this.background.scrollCamera(ElectionScene.scrollX, ElectionScene.scrollY);
                    this.election.map.render(graphics);
                    this.election.map.clearCommands();
                    this.election.update(graphics);
                    break;
                // Party-centre animation for the stat in graphType. graphTimer grows by one per
                // frame through four 10-frame poses, then stays at 40, where the final pose, the
                // shadow and the stat heading are drawn. Missing background, heading and arrow
                // images are loaded lazily here.
                case 20: {
                    Graphics gfx = graphics;
                    GameCanvas canvas = this;
                    try {
                        if (canvas.charBg == null) {
                            canvas.charBg = Image.createImage("/char_sel/ch_bg.png");
                        }
                        if (canvas.charHeadingBox == null) {
                            canvas.charHeadingBox = Image.createImage("/char_sel/ch_hading_box.png");
                        }
                        if (canvas.lrArrow == null) {
                            canvas.lrArrow = Image.createImage("/char_sel/ch_L_R_arrow.png");
                        }
                    } catch (Exception ex) {
                        System.out.println("Error in choose char screen");
                    }
                    if (canvas.charBg != null) {
                        gfx.drawImage(canvas.charBg, 0, 0, anchorFlags);
                    }
                    if (canvas.charHeadingBox != null) {
                        gfx.drawImage(canvas.charHeadingBox, 0, -5, anchorFlags);
                        gfx.drawImage(canvas.charHeadingBox, 0, 305, anchorFlags);
                    }
                    try {
                        if (hedDraw == null) {
                            hedDraw = Image.createImage("/Choose_mode/hedDraw.png");
                        }
                    } catch (Exception ex) {
                        Exception err = ex;
                        ex.printStackTrace();
                        System.out.println(" error in graph screen  ");
                    }
                    if (hedDraw != null) {
                        gfx.drawImage(hedDraw, 40, 27, anchorFlags);
                    }
                    if (canvas.lrArrow != null) {
                        drawSprite(gfx, canvas.lrArrow, 0, charBaseY + 40, canvas.lrArrow.getWidth() / 4, canvas.lrArrow.getHeight(), 0, false);
                        drawSprite(gfx, canvas.lrArrow, 16, charBaseY + 40, canvas.lrArrow.getWidth() / 4, canvas.lrArrow.getHeight(), 1, false);
                    }
                    if (canvas.lrArrow != null) {
                        drawSprite(gfx, canvas.lrArrow, 194, charBaseY + 40, canvas.lrArrow.getWidth() / 4, canvas.lrArrow.getHeight(), 2, false);
                        drawSprite(gfx, canvas.lrArrow, 210, charBaseY + 40, canvas.lrArrow.getWidth() / 4, canvas.lrArrow.getHeight(), 3, false);
                    }
                    // graphDir 0 plays poses A, B, C, D and graphDir 1 plays C, B, A, D, with the
                    // same final pose. In the two orders the heading for type 1 reads Money and
                    // Funds.
                    if (canvas.graphDir == 0) {
                        if (canvas.graphType == 0) {
                            canvas.graphTimer++;
                            if (canvas.graphTimer > 0 && canvas.graphTimer <= 10) {
                                gfx.drawImage(canvas.partyIcons[7], 165, 111, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[3], 181, 121, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[6], 60, 99, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[0], 74, 107, anchorFlags);
                            } else if (canvas.graphTimer > 10 && canvas.graphTimer <= 20) {
                                gfx.drawImage(canvas.partyIcons[6], 131, 99, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[2], 153, 106, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[6], 44, 99, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[0], 58, 107, anchorFlags);
                            } else if (canvas.graphTimer > 20 && canvas.graphTimer <= 30) {
                                gfx.drawImage(canvas.partyIcons[7], 137, 110, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[5], 139, 118, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[6], 99, 99, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[2], 121, 106, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[7], 37, 111, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[1], 49, 119, anchorFlags);
                            } else if (canvas.graphTimer > 30 && canvas.graphTimer <= 40) {
                                gfx.drawImage(canvas.partyIcons[7], 148, 111, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[5], 152, 119, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[7], 44, 111, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[1], 56, 119, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[6], 79, 99, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[2], 101, 106, anchorFlags);
                            } else if (canvas.graphTimer > 40) {
                                canvas.graphTimer = 40;
                                gfx.drawImage(canvas.partyIcons[7], 148, 111, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[5], 152, 119, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[7], 44, 111, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[1], 56, 119, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[8], 77, 97, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[6], 79, 99, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[2], 101, 106, anchorFlags);
                                gfx.drawImage(shadowImg, 81, 182, anchorFlags);
                                BitmapFont.drawString(gfx, "Influence", titleX + 40, titleY + 27, 0, anchorCenter);
                            }
                        }
                        if (canvas.graphType == 1) {
                            canvas.graphTimer++;
                            if (canvas.graphTimer > 0 && canvas.graphTimer <= 10) {
                                gfx.drawImage(canvas.partyIcons[7], 165, 111, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[5], 169, 119, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[6], 60, 99, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[2], 82, 106, anchorFlags);
                            } else if (canvas.graphTimer > 10 && canvas.graphTimer <= 20) {
                                gfx.drawImage(canvas.partyIcons[6], 131, 99, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[4], 136, 109, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[6], 44, 99, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[2], 66, 106, anchorFlags);
                            } else if (canvas.graphTimer > 20 && canvas.graphTimer <= 30) {
                                gfx.drawImage(canvas.partyIcons[7], 137, 110, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[1], 150, 118, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[6], 99, 99, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[4], 105, 106, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[7], 37, 111, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[3], 53, 121, anchorFlags);
                            } else if (canvas.graphTimer > 30 && canvas.graphTimer <= 40) {
                                gfx.drawImage(canvas.partyIcons[7], 141, 111, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[1], 154, 119, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[7], 44, 111, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[3], 59, 121, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[6], 79, 99, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[4], 82, 109, anchorFlags);
                            } else if (canvas.graphTimer > 40) {
                                canvas.graphTimer = 40;
                                gfx.drawImage(canvas.partyIcons[7], 141, 111, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[1], 154, 119, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[7], 44, 111, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[3], 59, 121, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[8], 77, 97, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[6], 79, 99, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[4], 82, 109, anchorFlags);
                                gfx.drawImage(shadowImg, 81, 182, anchorFlags);
                                BitmapFont.drawString(gfx, "Money", titleX + 40, titleY + 27, 0, anchorCenter);
                            }
                        }
                        if (canvas.graphType == 2) {
                            canvas.graphTimer++;
                            if (canvas.graphTimer > 0 && canvas.graphTimer <= 10) {
                                gfx.drawImage(canvas.partyIcons[7], 165, 111, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[1], 178, 119, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[6], 60, 99, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[4], 63, 109, anchorFlags);
                            } else if (canvas.graphTimer > 10 && canvas.graphTimer <= 20) {
                                gfx.drawImage(canvas.partyIcons[6], 131, 99, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[0], 146, 107, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[6], 44, 99, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[4], 49, 109, anchorFlags);
                            } else if (canvas.graphTimer > 20 && canvas.graphTimer <= 30) {
                                gfx.drawImage(canvas.partyIcons[7], 137, 110, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[3], 153, 119, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[6], 99, 99, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[0], 113, 107, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[7], 37, 111, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[5], 40, 119, anchorFlags);
                            } else if (canvas.graphTimer > 30 && canvas.graphTimer <= 40) {
                                gfx.drawImage(canvas.partyIcons[7], 141, 111, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[3], 157, 121, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[7], 44, 111, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[5], 47, 119, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[6], 79, 99, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[0], 93, 107, anchorFlags);
                            } else if (canvas.graphTimer > 40) {
                                canvas.graphTimer = 40;
                                gfx.drawImage(canvas.partyIcons[7], 141, 111, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[3], 157, 121, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[7], 44, 111, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[5], 47, 119, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[8], 77, 97, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[6], 79, 99, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[0], 93, 107, anchorFlags);
                                gfx.drawImage(shadowImg, 81, 182, anchorFlags);
                                BitmapFont.drawString(gfx, "Popularity", titleX + 40, titleY + 27, 0, anchorCenter);
                            }
                        }
                    } else {
                        if (canvas.graphType == 0) {
                            canvas.graphTimer++;
                            if (canvas.graphTimer > 0 && canvas.graphTimer <= 10) {
                                gfx.drawImage(canvas.partyIcons[7], 137, 110, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[5], 139, 118, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[6], 99, 99, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[2], 121, 106, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[7], 37, 111, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[1], 49, 119, anchorFlags);
                            } else if (canvas.graphTimer > 10 && canvas.graphTimer <= 20) {
                                gfx.drawImage(canvas.partyIcons[6], 131, 99, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[2], 153, 106, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[6], 44, 99, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[0], 58, 107, anchorFlags);
                            } else if (canvas.graphTimer > 20 && canvas.graphTimer <= 30) {
                                gfx.drawImage(canvas.partyIcons[7], 165, 111, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[3], 181, 121, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[6], 60, 99, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[0], 74, 107, anchorFlags);
                            } else if (canvas.graphTimer > 30 && canvas.graphTimer <= 40) {
                                gfx.drawImage(canvas.partyIcons[7], 148, 111, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[5], 152, 119, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[7], 44, 111, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[1], 56, 119, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[6], 79, 99, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[2], 101, 106, anchorFlags);
                            } else if (canvas.graphTimer > 40) {
                                canvas.graphTimer = 40;
                                gfx.drawImage(canvas.partyIcons[7], 148, 111, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[5], 152, 119, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[7], 44, 111, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[1], 56, 119, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[8], 77, 97, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[6], 79, 99, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[2], 101, 106, anchorFlags);
                                gfx.drawImage(shadowImg, 81, 182, anchorFlags);
                                BitmapFont.drawString(gfx, "Influence", titleX + 40, titleY + 27, 0, anchorCenter);
                            }
                        }
                        if (canvas.graphType == 1) {
                            canvas.graphTimer++;
                            if (canvas.graphTimer > 0 && canvas.graphTimer <= 10) {
                                gfx.drawImage(canvas.partyIcons[7], 137, 110, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[1], 150, 118, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[6], 99, 99, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[4], 105, 106, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[7], 37, 111, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[3], 53, 121, anchorFlags);
                            } else if (canvas.graphTimer > 10 && canvas.graphTimer <= 20) {
                                gfx.drawImage(canvas.partyIcons[6], 131, 99, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[4], 136, 109, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[6], 44, 99, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[2], 66, 106, anchorFlags);
                            } else if (canvas.graphTimer > 20 && canvas.graphTimer <= 30) {
                                gfx.drawImage(canvas.partyIcons[7], 165, 111, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[5], 169, 119, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[6], 60, 99, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[2], 82, 106, anchorFlags);
                            } else if (canvas.graphTimer > 30 && canvas.graphTimer <= 40) {
                                gfx.drawImage(canvas.partyIcons[7], 141, 111, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[1], 154, 119, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[7], 44, 111, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[3], 59, 121, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[6], 79, 99, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[4], 82, 109, anchorFlags);
                            } else if (canvas.graphTimer > 40) {
                                canvas.graphTimer = 40;
                                gfx.drawImage(canvas.partyIcons[7], 141, 111, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[1], 154, 119, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[7], 44, 111, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[3], 59, 121, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[8], 77, 97, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[6], 79, 99, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[4], 82, 109, anchorFlags);
                                gfx.drawImage(shadowImg, 81, 182, anchorFlags);
                                BitmapFont.drawString(gfx, "Funds", titleX + 40, titleY + 27, 0, anchorCenter);
                            }
                        }
                        if (canvas.graphType == 2) {
                            canvas.graphTimer++;
                            if (canvas.graphTimer > 0 && canvas.graphTimer <= 10) {
                                gfx.drawImage(canvas.partyIcons[7], 137, 110, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[3], 153, 119, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[6], 99, 99, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[0], 113, 107, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[7], 37, 111, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[5], 40, 119, anchorFlags);
                            } else if (canvas.graphTimer > 10 && canvas.graphTimer <= 20) {
                                gfx.drawImage(canvas.partyIcons[6], 131, 99, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[0], 146, 107, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[6], 44, 99, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[4], 49, 109, anchorFlags);
                            } else if (canvas.graphTimer > 20 && canvas.graphTimer <= 30) {
                                gfx.drawImage(canvas.partyIcons[7], 165, 111, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[1], 178, 119, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[6], 60, 99, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[4], 63, 109, anchorFlags);
                            } else if (canvas.graphTimer > 30 && canvas.graphTimer <= 40) {
                                gfx.drawImage(canvas.partyIcons[7], 141, 111, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[3], 157, 121, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[7], 44, 111, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[5], 47, 119, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[6], 79, 99, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[0], 93, 107, anchorFlags);
                            } else if (canvas.graphTimer > 40) {
                                canvas.graphTimer = 40;
                                gfx.drawImage(canvas.partyIcons[7], 141, 111, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[3], 157, 121, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[7], 44, 111, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[5], 47, 119, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[8], 77, 97, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[6], 79, 99, anchorFlags);
                                gfx.drawImage(canvas.partyIcons[0], 93, 107, anchorFlags);
                                gfx.drawImage(shadowImg, 81, 182, anchorFlags);
                                BitmapFont.drawString(gfx, "Popularity", titleX + 40, titleY + 27, 0, anchorCenter);
                            }
                        }
                    }
                    // drawTimer() also moves the game clock, so campaign time keeps running on
                    // this screen.
                    drawTimer(gfx);
                    break;
                }
                case 21:
                    drawGraphScreen(graphics);
                    break;
                // Vote totals. The chosen character's portrait goes on the top row with
                // ElectionScene.votes, and the other portrait goes below with the election's
                // popupAmount; playerChoice swaps the two portraits. Both portraits load lazily,
                // and any failure is printed.
                case 22: {
                    Graphics gfx = graphics;
                    GameCanvas canvas = this;
                    try {
                        if (canvas.verruImg == null) {
                            canvas.verruImg = Image.createImage("/verru.png");
                        }
                        if (canvas.prithviImg == null) {
                            canvas.prithviImg = Image.createImage("/prithvi.png");
                        }
                        canvas.drawBackground(gfx);
                        BitmapFont.drawString(gfx, "Votes", screenWidth / 2, screenHeight / 2 - 107, 0, anchorCenter);
                        if (playerChoice == 0) {
                            gfx.drawImage(canvas.verruImg, 35, 108, anchorFlags);
                            BitmapFont.drawString(gfx, "" + ElectionScene.votes, 101, 118, 0, anchorCenter);
                            BitmapFont.drawString(gfx, "Votes", 170, 118, 0, anchorCenter);
                            gfx.drawImage(canvas.prithviImg, 35, 209, anchorFlags);
                            BitmapFont.drawString(gfx, "" + canvas.election.popupAmount, 101, 221, 0, anchorCenter);
                            BitmapFont.drawString(gfx, "Votes", 170, 221, 0, anchorCenter);
                        } else {
                            gfx.drawImage(canvas.prithviImg, 35, 108, anchorFlags);
                            BitmapFont.drawString(gfx, "" + ElectionScene.votes, 101, 118, 0, anchorCenter);
                            BitmapFont.drawString(gfx, "Votes", 170, 118, 0, anchorCenter);
                            gfx.drawImage(canvas.verruImg, 35, 209, anchorFlags);
                            BitmapFont.drawString(gfx, "" + canvas.election.popupAmount, 101, 221, 0, anchorCenter);
                            BitmapFont.drawString(gfx, "Votes", 170, 221, 0, anchorCenter);
                        }
                    } catch (Exception ex) {
                        Exception err = ex;
                        ex.printStackTrace();
                        System.out.println(" error in final result screen " + err);
                    }
                    break;
                }
                // Win screen for the chosen character, with winImg over the portrait and text
                // block 8.
                case 23: {
                    Graphics gfx = graphics;
                    GameCanvas canvas = this;
                    gfx.drawImage(canvas.charBg, 0, 0, anchorFlags);
                    if (playerChoice == 0) {
                        gfx.drawImage(canvas.charHeadingBox, 0, 0, anchorFlags);
                        gfx.drawImage(canvas.charHeadingBox, 0, 300, anchorFlags);
                        gfx.drawImage(canvas.veerendraImg, (screenWidth - canvas.veerendraImg.getWidth()) / 2 + 1, 22, anchorFlags);
                        gfx.drawImage(canvas.charTextBox, 0, 190, anchorFlags);
                        gfx.drawImage(canvas.winImg, 27, 53, anchorFlags);
                        BitmapFont.drawPagedText(gfx, 8, 0, contentY + 150, screenWidth, 65, anchorCenter, 0);
                    }
                    if (playerChoice == 1) {
                        gfx.drawImage(canvas.charHeadingBox, 0, 0, anchorFlags);
                        gfx.drawImage(canvas.charHeadingBox, 0, 300, anchorFlags);
                        gfx.drawImage(canvas.pratviImg, (screenWidth - canvas.pratviImg.getWidth()) / 2 + 1, 21, anchorFlags);
                        gfx.drawImage(canvas.charTextBox, 0, 190, anchorFlags);
                        gfx.drawImage(canvas.winImg, 27, 53, anchorFlags);
                        BitmapFont.drawPagedText(gfx, 8, 0, contentY + 150, screenWidth, 65, anchorCenter, 0);
                    }
                    break;
                }
                case 24:
                    drawCharacterEnding(graphics);
                    break;
                case 25:
                    drawPauseMenu(graphics);
                    break;
                case 26: {
                    Graphics gfx = graphics;
                    // Message screen with text 57 inside the small popup frame. Select or 5
                    // returns to the map.
                    drawPopupBg(graphics, 1);
                    BitmapFont.drawPagedText(gfx, 57, screenWidth / 6, contentY + 20, screenWidth / 2 + 30, 150, anchorCenter, 0);
                    break;
                }
                case 27:
                    drawGraphScreen(graphics);
                    break;
            }
            // Captions are set and drawn after the screen body, so they sit on top of it.
            this.setSoftKeyLabels();
            this.drawSoftKeys(graphics);
            // Event popups are laid only over the map, the three mini-games and the two bar-graph
            // screens. Their text appears once the popup has opened to popupTimer 55.
            switch (screen) {
                case 15:
                case 16:
                case 17:
                case 18:
                case 21:
                case 27:
                    if (screen != 19 && eventActive && !popupShown && screen != 25) {
                        Graphics gfx = graphics;
                        // drawPopupBg(gfx, 0) grows popupTimer and leaves the clip set to the
                        // popup's opening window, so the event text is cut to the part that is
                        // open.
                        if (eventPaused) {
                            drawPopupBg(gfx, 0);
                        }
                        if (popupTimer >= 55) {
                            BitmapFont.drawPagedText(gfx, eventCode, screenWidth / 6, contentY + 30, screenWidth / 2 + 30, 130, anchorCenter, 0);
                        }
                    }
                    break;
            }
            // Win popup with text 49, shown once time is out and winFlag is set. It also sets
            // popupShown, which on screens 15..18 limits keys to select and 5; the next key press
            // starts the election.
            if (screen != 25 && winFlag && !gameOver && timeLeft <= 0) {
                popupShown = true;
                drawPopupBg(graphics, 1);
                graphics.drawImage(popupSmall, 29, 152 - popupSmall.getHeight() / 2, anchorFlags);
                BitmapFont.drawPagedText(graphics, 49, 16, contentY + 45, screenWidth - 30, 120, anchorCenter, 0);
            }
            // Loss popup with text 48. Select or 5 then moves to the loss screen through
            // keyPressed().
            if (screen != 25 && gameOver && timeLeft <= 0) {
                popupShown = true;
                drawPopupBg(graphics, 1);
                graphics.drawImage(popupSmall, 29, 152 - popupSmall.getHeight() / 2, anchorFlags);
                BitmapFont.drawPagedText(graphics, 48, 16, contentY + 45, screenWidth - 30, 120, anchorCenter, 0);
            }
        }
        // Draws the blocking message popup last, so it covers everything, including the
        // wide-screen notice. In its popupShown branch drawPopupBg() returns early while winFlag
        // or gameOver is set, so the win and loss popups above stay in view.
        if (!gameOver && popupShown && !eventPaused) {
            GameCanvas.drawPopupBg(graphics, 1);
        }
    }

    /**
     * Draws the shared text-screen background when it is loaded; with commonBg null the frame gets
     * no background.
     */
    private void drawBackground(Graphics graphics) {
        if (this.commonBg != null) {
            graphics.drawImage(this.commonBg, 0, 0, GameCanvas.anchorFlags);
        }
    }

    /**
     * Draws the six main-menu rows. Every row gets an oval and a label at y = 89 + 30*idx. The
     * selected row also gets its own frame of the 7-frame border strip, an animated oval and a
     * swaying pointer; the other rows get a still pointer 20 pixels left of the ovals. The pointer
     * animation advances here, once per drawn frame.
     */
    private void drawMainMenu(Graphics graphics) {
        graphics.drawImage(this.menuBg, 0, 0, GameCanvas.anchorFlags);
        String[] menuItems = {"Start", "Help", "Sound ", "About", "Credits", "Exit"};
        for (int idx = 0; idx < GameCanvas.menuCount; idx++) {
            // Oval frame 0 is drawn for every row first; the selected row's animated frame is
            // painted over it below.
            GameCanvas.drawSprite(graphics, this.menuOval, this.menuX, this.menuY + GameCanvas.menuRowGap * idx, this.menuOval.getWidth() / 3, this.menuOval.getHeight(), 0, false);
            if (idx == GameCanvas.menuSel) {
                // Each row uses its own border frame (frame = idx), with small x tweaks so the
                // border fits that label.
                if (idx == 0) {
                    GameCanvas.drawSprite(graphics, this.menuBorder, GameCanvas.screenWidth / 2 - 61 + GameCanvas.menuBorderOffset, 12 + GameCanvas.menuSpacing * (idx + 2) + 15, this.menuBorder.getWidth() / 7, this.menuBorder.getHeight(), 0, false);
                }
                if (idx == 1) {
                    GameCanvas.drawSprite(graphics, this.menuBorder, GameCanvas.screenWidth / 2 - 60 + GameCanvas.menuBorderOffset, 12 + GameCanvas.menuSpacing * (idx + 2) + 15, this.menuBorder.getWidth() / 7, this.menuBorder.getHeight(), 1, false);
                }
                if (idx == 2) {
                    GameCanvas.drawSprite(graphics, this.menuBorder, GameCanvas.screenWidth / 2 - 52 + GameCanvas.menuBorderOffset, 12 + GameCanvas.menuSpacing * (idx + 2) + 15, this.menuBorder.getWidth() / 7, this.menuBorder.getHeight(), 2, false);
                }
                if (idx == 3) {
                    GameCanvas.drawSprite(graphics, this.menuBorder, GameCanvas.screenWidth / 2 - 60 + GameCanvas.menuBorderOffset, 12 + GameCanvas.menuSpacing * (idx + 2) + 15, this.menuBorder.getWidth() / 7, this.menuBorder.getHeight(), 3, false);
                }
                if (idx == 4) {
                    GameCanvas.drawSprite(graphics, this.menuBorder, GameCanvas.screenWidth / 2 - 60 + GameCanvas.menuBorderOffset, 12 + GameCanvas.menuSpacing * (idx + 2) + 15, this.menuBorder.getWidth() / 7, this.menuBorder.getHeight(), 4, false);
                }
                if (idx == 5) {
                    GameCanvas.drawSprite(graphics, this.menuBorder, GameCanvas.screenWidth / 2 - 61 + GameCanvas.menuBorderOffset, 12 + GameCanvas.menuSpacing * (idx + 2) + 15, this.menuBorder.getWidth() / 7, this.menuBorder.getHeight(), 5, false);
                }
                // Pointer sway: the selected oval cycles frames 0, 1, 2 and the arrow's x follows
                // the offset list in the arrowFrame comment. For example, arrowFrame 3 draws the
                // arrow at 173 - 6 = 167.
                switch (this.arrowFrame) {
                    case 0:
                        GameCanvas.drawSprite(graphics, this.menuOval, this.menuX, 29 + GameCanvas.menuSpacing * (idx + 2), this.menuOval.getWidth() / 3, this.menuOval.getHeight(), 0, false);
                        graphics.drawImage(this.menuArrow, this.arrowX, this.menuY + GameCanvas.menuRowGap * idx, GameCanvas.anchorFlags);
                        break;
                    case 1:
                        GameCanvas.drawSprite(graphics, this.menuOval, this.menuX, 29 + GameCanvas.menuSpacing * (idx + 2), this.menuOval.getWidth() / 3, this.menuOval.getHeight(), 1, false);
                        graphics.drawImage(this.menuArrow, this.arrowX - 2, this.menuY + GameCanvas.menuRowGap * idx, GameCanvas.anchorFlags);
                        break;
                    case 2:
                        GameCanvas.drawSprite(graphics, this.menuOval, this.menuX, 29 + GameCanvas.menuSpacing * (idx + 2), this.menuOval.getWidth() / 3, this.menuOval.getHeight(), 2, false);
                        graphics.drawImage(this.menuArrow, this.arrowX - 4, this.menuY + GameCanvas.menuRowGap * idx, GameCanvas.anchorFlags);
                        break;
                    case 3:
                        GameCanvas.drawSprite(graphics, this.menuOval, this.menuX, 29 + GameCanvas.menuSpacing * (idx + 2), this.menuOval.getWidth() / 3, this.menuOval.getHeight(), 0, false);
                        graphics.drawImage(this.menuArrow, this.arrowX - 6, this.menuY + GameCanvas.menuRowGap * idx, GameCanvas.anchorFlags);
                        break;
                    case 4:
                        GameCanvas.drawSprite(graphics, this.menuOval, this.menuX, 29 + GameCanvas.menuSpacing * (idx + 2), this.menuOval.getWidth() / 3, this.menuOval.getHeight(), 1, false);
                        graphics.drawImage(this.menuArrow, this.arrowX - 4, this.menuY + GameCanvas.menuRowGap * idx, GameCanvas.anchorFlags);
                        break;
                    case 5:
                        GameCanvas.drawSprite(graphics, this.menuOval, this.menuX, 29 + GameCanvas.menuSpacing * (idx + 2), this.menuOval.getWidth() / 3, this.menuOval.getHeight(), 2, false);
                        graphics.drawImage(this.menuArrow, this.arrowX - 2, this.menuY + GameCanvas.menuRowGap * idx, GameCanvas.anchorFlags);
                        break;
                    case 6:
                        GameCanvas.drawSprite(graphics, this.menuOval, this.menuX, 29 + GameCanvas.menuSpacing * (idx + 2), this.menuOval.getWidth() / 3, this.menuOval.getHeight(), 0, false);
                        graphics.drawImage(this.menuArrow, this.arrowX, this.menuY + GameCanvas.menuRowGap * idx, GameCanvas.anchorFlags);
                        break;
                    case 7:
                        GameCanvas.drawSprite(graphics, this.menuOval, this.menuX, 29 + GameCanvas.menuSpacing * (idx + 2), this.menuOval.getWidth() / 3, this.menuOval.getHeight(), 1, false);
                        graphics.drawImage(this.menuArrow, this.arrowX + 2, this.menuY + GameCanvas.menuRowGap * idx, GameCanvas.anchorFlags);
                        break;
                    case 8:
                        GameCanvas.drawSprite(graphics, this.menuOval, this.menuX, 29 + GameCanvas.menuSpacing * (idx + 2), this.menuOval.getWidth() / 3, this.menuOval.getHeight(), 2, false);
                        graphics.drawImage(this.menuArrow, this.arrowX + 4, this.menuY + GameCanvas.menuRowGap * idx, GameCanvas.anchorFlags);
                        break;
                    case 9:
                        GameCanvas.drawSprite(graphics, this.menuOval, this.menuX, 29 + GameCanvas.menuSpacing * (idx + 2), this.menuOval.getWidth() / 3, this.menuOval.getHeight(), 0, false);
                        graphics.drawImage(this.menuArrow, this.arrowX + 2, this.menuY + GameCanvas.menuRowGap * idx, GameCanvas.anchorFlags);
                        break;
                    case 10:
                        GameCanvas.drawSprite(graphics, this.menuOval, this.menuX, 29 + GameCanvas.menuSpacing * (idx + 2), this.menuOval.getWidth() / 3, this.menuOval.getHeight(), 1, false);
                        graphics.drawImage(this.menuArrow, this.arrowX, this.menuY + GameCanvas.menuRowGap * idx, GameCanvas.anchorFlags);
                        break;
                }
                // The counter must go above cityAnimDelay - 20 = 5, so on the main menu the sway
                // moves one step every 6 frames.
                ++GameCanvas.animTick;
                if (GameCanvas.animTick > this.cityAnimDelay - 20) {
                    this.arrowFrame++;
                    GameCanvas.animTick = 0;
                }
                if (this.arrowFrame > 10) {
                    this.arrowFrame = 0;
                }
            } else {
                graphics.drawImage(this.menuArrow, this.menuX - 20, this.menuY + GameCanvas.menuRowGap * idx, GameCanvas.anchorFlags);
            }
            // The sound row has its own y, (menuSpacing << 2) + 29 = 149, the same as 89 + 30*2,
            // and the current on or off state is drawn after its label.
            if (idx == 2) {
                BitmapFont.drawString(graphics, menuItems[2], GameCanvas.screenWidth / 2 - 25, 12 + (GameCanvas.menuSpacing << 2) + 17, 0, GameCanvas.anchorCenter);
                if (GameCanvas.soundOn == 0) {
                    BitmapFont.drawString(graphics, " :Off", GameCanvas.screenWidth / 2 + 4, 12 + (GameCanvas.menuSpacing << 2) + 17, 0, GameCanvas.anchorCenter);
                } else {
                    BitmapFont.drawString(graphics, ":On", GameCanvas.screenWidth / 2 + 4, 12 + (GameCanvas.menuSpacing << 2) + 17, 0, GameCanvas.anchorCenter);
                }
            } else {
                BitmapFont.drawString(graphics, menuItems[idx], GameCanvas.screenWidth / 2 - 25, 12 + GameCanvas.menuSpacing * (idx + 2) + 17, 0, GameCanvas.anchorCenter);
            }
        }
    }

    /**
     * Mini-game choice. It tiles gameSelBox over the screen in 8 by 11 cells, opens the popup
     * frame and lists the three games, with the highlight and two pointers on subSel. The pointers
     * step every 26 frames (animTick above cityAnimDelay). The clock is drawn on top, which also
     * keeps campaign time running here.
     */
    private void drawGameSelect(Graphics graphics) {
        String[] gameNames = {"Funds", "Popularity", "Influence"};
        for (int col = 0; col < 8; col++) {
            for (int row = 0; row < 11; row++) {
                graphics.drawImage(this.gameSelBox, this.gameSelBox.getWidth() * col, this.gameSelBox.getHeight() * row, GameCanvas.anchorFlags);
            }
        }
        // With popupKind 1 this draws the small frame and, on this screen, returns before any
        // portrait. While popupShown is set it draws the pending message 67 or 68 instead.
        GameCanvas.drawPopupBg(graphics, 1);
        for (int item = 0; item < 3; item++) {
            if (item == GameCanvas.subSel) {
                // Rows are 20 pixels apart: the highlight at y = 120 + 20*item, the label at 122 +
                // 20*item and the pointers at 123 + 20*item.
                graphics.drawImage(this.gameSelHighlight, GameCanvas.screenWidth / 2 - 60, 12 + (GameCanvas.menuSpacing - 10) * (item + 2) + 68, anchorFlags);
                // The two pointers mirror each other: the left one moves right while the right one
                // moves left by the same 0..6 pixels, so they close in and then spread out.
                switch (this.arrowFrame) {
                    case 0:
                        graphics.drawImage(this.leftArrowImg, GameCanvas.screenWidth / 2 - 50, 3 + (GameCanvas.menuSpacing - 10) * (item + 2) + 2 + 78, anchorFlags);
                        graphics.drawImage(this.rightArrowImg, GameCanvas.screenWidth / 2 + 40, 3 + (GameCanvas.menuSpacing - 10) * (item + 2) + 2 + 78, anchorFlags);
                        break;
                    case 1:
                        graphics.drawImage(this.leftArrowImg, GameCanvas.screenWidth / 2 - 50 + 2, 3 + (GameCanvas.menuSpacing - 10) * (item + 2) + 2 + 78, anchorFlags);
                        graphics.drawImage(this.rightArrowImg, GameCanvas.screenWidth / 2 + 40 - 2, 3 + (GameCanvas.menuSpacing - 10) * (item + 2) + 2 + 78, anchorFlags);
                        break;
                    case 2:
                        graphics.drawImage(this.leftArrowImg, GameCanvas.screenWidth / 2 - 50 + 4, 3 + (GameCanvas.menuSpacing - 10) * (item + 2) + 2 + 78, anchorFlags);
                        graphics.drawImage(this.rightArrowImg, GameCanvas.screenWidth / 2 + 40 - 4, 3 + (GameCanvas.menuSpacing - 10) * (item + 2) + 2 + 78, anchorFlags);
                        break;
                    case 3:
                        graphics.drawImage(this.leftArrowImg, GameCanvas.screenWidth / 2 - 50 + 6, 3 + (GameCanvas.menuSpacing - 10) * (item + 2) + 2 + 78, anchorFlags);
                        graphics.drawImage(this.rightArrowImg, GameCanvas.screenWidth / 2 + 40 - 6, 3 + (GameCanvas.menuSpacing - 10) * (item + 2) + 2 + 78, anchorFlags);
                        break;
                    case 4:
                        graphics.drawImage(this.leftArrowImg, GameCanvas.screenWidth / 2 - 50 + 4, 3 + (GameCanvas.menuSpacing - 10) * (item + 2) + 2 + 78, anchorFlags);
                        graphics.drawImage(this.rightArrowImg, GameCanvas.screenWidth / 2 + 40 - 4, 3 + (GameCanvas.menuSpacing - 10) * (item + 2) + 2 + 78, anchorFlags);
                        break;
                    case 5:
                        graphics.drawImage(this.leftArrowImg, GameCanvas.screenWidth / 2 - 50 + 2, 3 + (GameCanvas.menuSpacing - 10) * (item + 2) + 2 + 78, anchorFlags);
                        graphics.drawImage(this.rightArrowImg, GameCanvas.screenWidth / 2 + 40 - 2, 3 + (GameCanvas.menuSpacing - 10) * (item + 2) + 2 + 78, anchorFlags);
                        break;
                    case 6:
                        graphics.drawImage(this.leftArrowImg, GameCanvas.screenWidth / 2 - 50, 3 + (GameCanvas.menuSpacing - 10) * (item + 2) + 2 + 78, anchorFlags);
                        graphics.drawImage(this.rightArrowImg, GameCanvas.screenWidth / 2 + 40, 3 + (GameCanvas.menuSpacing - 10) * (item + 2) + 2 + 78, anchorFlags);
                        break;
                    case 7:
                        graphics.drawImage(this.leftArrowImg, GameCanvas.screenWidth / 2 - 50 - 2, 3 + (GameCanvas.menuSpacing - 10) * (item + 2) + 2 + 78, anchorFlags);
                        graphics.drawImage(this.rightArrowImg, GameCanvas.screenWidth / 2 + 40 + 2, 3 + (GameCanvas.menuSpacing - 10) * (item + 2) + 2 + 78, anchorFlags);
                        break;
                    case 8:
                        graphics.drawImage(this.leftArrowImg, GameCanvas.screenWidth / 2 - 50 - 4, 3 + (GameCanvas.menuSpacing - 10) * (item + 2) + 2 + 78, anchorFlags);
                        graphics.drawImage(this.rightArrowImg, GameCanvas.screenWidth / 2 + 40 + 4, 3 + (GameCanvas.menuSpacing - 10) * (item + 2) + 2 + 78, anchorFlags);
                        break;
                    case 9:
                        graphics.drawImage(this.leftArrowImg, GameCanvas.screenWidth / 2 - 50 - 2, 3 + (GameCanvas.menuSpacing - 10) * (item + 2) + 2 + 78, anchorFlags);
                        graphics.drawImage(this.rightArrowImg, GameCanvas.screenWidth / 2 + 40 + 2, 3 + (GameCanvas.menuSpacing - 10) * (item + 2) + 2 + 78, anchorFlags);
                        break;
                    case 10:
                        graphics.drawImage(this.leftArrowImg, GameCanvas.screenWidth / 2 - 50, 3 + (GameCanvas.menuSpacing - 10) * (item + 2) + 2 + 78, anchorFlags);
                        graphics.drawImage(this.rightArrowImg, GameCanvas.screenWidth / 2 + 40, 3 + (GameCanvas.menuSpacing - 10) * (item + 2) + 2 + 78, anchorFlags);
                        break;
                }
                ++GameCanvas.animTick;
                if (GameCanvas.animTick > this.cityAnimDelay) {
                    this.arrowFrame++;
                    GameCanvas.animTick = 0;
                }
                if (this.arrowFrame > 10) {
                    this.arrowFrame = 0;
                }
            }
            BitmapFont.drawString(graphics, gameNames[item], GameCanvas.screenWidth / 2, 12 + (GameCanvas.menuSpacing - 10) * (item + 2) + 70, 0, anchorCenter);
        }
        graphics.drawImage(this.timeImg, (GameCanvas.screenWidth - this.timeImg.getWidth()) / 2, 0, GameCanvas.anchorFlags);
        GameCanvas.drawTimer(graphics);
    }

    /**
     * Paints 87 one-pixel brown lines two pixels apart, from y 16 to y 188. The character screen
     * draws them behind the split animation.
     */
    private static void drawStripes(Graphics graphics) {
        graphics.setColor(117, 63, 14);
        for (int row = 0; row < 87; row++) {
            graphics.fillRect(0, 12 + 2 * (row + 2), GameCanvas.screenWidth, 1);
        }
    }

    /**
     * Draws the wheel and runs the spin. While spinning it locks input and steps the animation at
     * a slowing rate. Once the speed is above 5 and the pointer is on the random result, it holds
     * there for 101 frames, then applies that segment's reward and stops. After a spin it shows
     * the starting-attributes popup, and opening that popup is what clears inputLocked.
     */
    private void drawWheelScreen(Graphics graphics) {
        graphics.drawImage(this.wheelBg, 0, 0, GameCanvas.anchorFlags);
        graphics.drawImage(this.charHeadingBox, 0, -5, GameCanvas.anchorFlags);
        graphics.drawImage(this.charHeadingBox, 0, 305, GameCanvas.anchorFlags);
        BitmapFont.drawString(graphics, "Wheel Of Fortune", GameCanvas.screenWidth / 2, 4, 0, GameCanvas.anchorCenter);
        BitmapFont.drawString(graphics, "Press 5", GameCanvas.screenWidth / 2, 308, 0, GameCanvas.anchorCenter);
        graphics.drawImage(this.wheelImg, 10, 44, GameCanvas.anchorFlags);
        // The right half of the wheel is the left half mirrored; see drawClippedRepeat().
        this.drawClippedRepeat(graphics, this.wheelImg, 118, 44, 0, this.wheelImg.getWidth(), this.wheelImg.getHeight());
        graphics.drawImage(this.wheelIcons[6], GameCanvas.wheelXs[0], GameCanvas.wheelYs[0], GameCanvas.anchorFlags);
        graphics.drawImage(this.wheelIcons[7], GameCanvas.wheelXs[1], GameCanvas.wheelYs[1], GameCanvas.anchorFlags);
        graphics.drawImage(this.wheelIcons[8], GameCanvas.wheelXs[2], GameCanvas.wheelYs[2], GameCanvas.anchorFlags);
        graphics.drawImage(this.wheelIcons[9], GameCanvas.wheelXs[3], GameCanvas.wheelYs[3], GameCanvas.anchorFlags);
        graphics.drawImage(this.wheelIcons[10], GameCanvas.wheelXs[4], GameCanvas.wheelYs[4], GameCanvas.anchorFlags);
        graphics.drawImage(this.wheelIcons[11], GameCanvas.wheelXs[5], GameCanvas.wheelYs[5], GameCanvas.anchorFlags);
        // inputLocked is raised on every spinning frame, so keys are ignored until the attributes
        // popup has fully opened after the spin.
        if (this.spinning) {
            GameCanvas.inputLocked = true;
            ++this.spinTicks;
            graphics.drawImage(this.wheelIcons[this.wheelIconIdx], GameCanvas.wheelIconXs[this.wheelIconIdx], GameCanvas.wheelIconYs[this.wheelIconIdx], GameCanvas.anchorFlags);
            GameCanvas.drawSprite(graphics, this.wheelAnimImg, (GameCanvas.screenWidth - this.wheelAnimImg.getWidth() / 12) / 2, (GameCanvas.screenHeight - this.wheelAnimImg.getHeight()) / 2 + this.wheelOffsetY, this.wheelAnimImg.getWidth() / 12, this.wheelAnimImg.getHeight(), this.wheelFrame, false);
            // Trace: at spinSpeed 1 the wheel steps every frame, at 2 every second frame, and so
            // on, and each full turn of 12 frames adds one to the speed. Reaching speed 6 takes
            // 12*(1+2+3+4+5) = 180 frames; the hold then begins at the first match with the
            // result.
            if (this.spinTicks % this.spinSpeed == 0 && GameCanvas.wheelStopCount == 0) {
                this.spinTicks = 0;
                this.wheelFrame++;
                if (this.wheelFrame > 11) {
                    this.wheelFrame = 0;
                    this.spinSpeed++;
                }
                // Two wheel frames per segment: the highlighted icon moves on at every even frame
                // and goes back to segment 0 after 5.
                if (this.wheelFrame % 2 == 0) {
                    this.wheelIconIdx++;
                }
                if (this.wheelIconIdx > 5) {
                    this.wheelIconIdx = 0;
                }
            }
            // Once wheelStopCount is above 0 the step test above fails, so the wheel and highlight
            // freeze on the result while the count runs.
            if (this.spinSpeed > 5 && this.wheelIconIdx == this.wheelResultIdx) {
                GameCanvas.wheelStopCount++;
                if (GameCanvas.wheelStopCount > 100) {
                    this.spinning = false;
                    // Each segment spans two frames, so frame 2*result shows the wheel at rest on
                    // it.
                    this.wheelResultAnim = this.wheelResultIdx << 1;
                    // Rewards by segment: 0 funds +10000, 1 popularity +1000, 2 influence +1500, 3
                    // popularity +1500, 4 funds +5000, 5 influence +1000. For example, result 0
                    // from the campaign start gives funds 20000, listed on the first attribute
                    // line.
                    switch (this.wheelResultIdx) {
                        case 0:
                            funds += 10000;
                            GameCanvas.attrLine1 = "Funds : Rs. " + GameCanvas.funds;
                            GameCanvas.attrLine2 = "Popularity : " + GameCanvas.popularity;
                            GameCanvas.attrLine3 = "Influence : " + GameCanvas.influence;
                            break;
                        case 1:
                            popularity += 1000;
                            GameCanvas.attrLine1 = "Popularity : " + GameCanvas.popularity;
                            GameCanvas.attrLine2 = "Funds : Rs. " + GameCanvas.funds;
                            GameCanvas.attrLine3 = "Influence : " + GameCanvas.influence;
                            break;
                        case 2:
                            influence += 1500;
                            GameCanvas.attrLine1 = "Influence : " + GameCanvas.influence;
                            GameCanvas.attrLine2 = "Funds : Rs. " + GameCanvas.funds;
                            GameCanvas.attrLine3 = "Popularity : " + GameCanvas.popularity;
                            break;
                        case 3:
                            popularity += 1500;
                            GameCanvas.attrLine1 = "Popularity : " + GameCanvas.popularity;
                            GameCanvas.attrLine2 = "Influence : " + GameCanvas.influence;
                            GameCanvas.attrLine3 = "Funds : Rs. " + GameCanvas.funds;
                            break;
                        case 4:
                            funds += 5000;
                            GameCanvas.attrLine1 = "Funds : Rs. " + GameCanvas.funds;
                            GameCanvas.attrLine2 = "Popularity : " + GameCanvas.popularity;
                            GameCanvas.attrLine3 = "Influence : " + GameCanvas.influence;
                            break;
                        case 5:
                            influence += 1000;
                            GameCanvas.attrLine1 = "Influence : " + GameCanvas.influence;
                            GameCanvas.attrLine2 = "Funds : Rs. " + GameCanvas.funds;
                            GameCanvas.attrLine3 = "Popularity : " + GameCanvas.popularity;
                            break;
                    }
                }
            }
        } else {
            // Not spinning: the wheel rests on wheelResultAnim with the highlighted icon.
            // spinSpeed is set to 1 when the screen opens and on each press, so the attributes
            // panel appears only after a spin has slowed past 5.
            GameCanvas.drawSprite(graphics, this.wheelAnimImg, (GameCanvas.screenWidth - this.wheelAnimImg.getWidth() / 12) / 2, (GameCanvas.screenHeight - this.wheelAnimImg.getHeight()) / 2 + this.wheelOffsetY, this.wheelAnimImg.getWidth() / 12, this.wheelAnimImg.getHeight(), this.wheelResultAnim, false);
            graphics.drawImage(this.wheelIcons[this.wheelIconIdx], GameCanvas.wheelIconXs[this.wheelIconIdx], GameCanvas.wheelIconYs[this.wheelIconIdx], GameCanvas.anchorFlags);
            if (this.spinSpeed > 5) {
                for (int col = 0; col < 8; col++) {
                    for (int row = 0; row < 11; row++) {
                        graphics.drawImage(this.gameSelBox, this.gameSelBox.getWidth() * col, this.gameSelBox.getHeight() * row, GameCanvas.anchorFlags);
                    }
                }
                // Each call grows popupTimer by 5. At 85, inputLocked is cleared and the press of
                // 5 that leaves for the map is accepted.
                GameCanvas.drawPopupBg(graphics, 1);
                BitmapFont.drawString(graphics, "Starting Attributes", this.attrX - 20, this.attrY - 6, 0, GameCanvas.anchorFlags);
                BitmapFont.drawString(graphics, GameCanvas.attrLine1, this.attrX - 10, this.attrY + 8, 0, GameCanvas.anchorFlags);
                BitmapFont.drawString(graphics, GameCanvas.attrLine2, this.attrX - 10, this.attrY + 15 + 8, 0, GameCanvas.anchorFlags);
                BitmapFont.drawString(graphics, GameCanvas.attrLine3, this.attrX - 10, this.attrY + 32 + 8, 0, GameCanvas.anchorFlags);
            }
        }
    }

    /**
     * Draws the popup frame with its opening animation and, for kind 1 on most screens, a
     * portrait. popupKind 0 uses the large frame centred on y 160; other values use the small
     * frame centred on y 152. With popupShown set it draws the small frame with message
     * popupMsgCode instead, unless the win or loss state is active. The clip is left set for the
     * caller, and exceptions are discarded.
     */
    public static void drawPopupBg(Graphics graphics, int popupKind) {
        try {
            if (!popupShown) {
                // For example, from 0 the window height goes 10, 20, and so on, reaching 170 at
                // popupTimer 85 after 17 calls. From then on each call clears inputLocked, which
                // ends the wheel's input lock.
                if (GameCanvas.popupTimer < 85) {
                    GameCanvas.popupTimer = GameCanvas.popupTimer + 5;
                } else {
                    inputLocked = false;
                }
                if (popupKind == 0) {
                    // The clip window is centred on the frame's middle row, from y = 160 -
                    // popupTimer with height 2*popupTimer, so the frame opens outward from its
                    // centre.
                    graphics.setClip(15, 160 - 1 * GameCanvas.popupTimer, 211, 2 * GameCanvas.popupTimer);
                } else {
                    graphics.setClip(29, 152 - 1 * GameCanvas.popupTimer, 182, 2 * GameCanvas.popupTimer);
                }
                try {
                    if (popupKind == 0) {
                        if (GameCanvas.popupBig == null) {
                            GameCanvas.popupBig = Image.createImage("/PopUp_bg_big.png");
                        }
                    } else if (GameCanvas.popupSmall == null) {
                        GameCanvas.popupSmall = Image.createImage("/PopUp_bg_small.png");
                    }
                } catch (Exception ex) {
                    Exception err = ex;
                    ex.printStackTrace();
                    System.out.println(" error in draw_pop_up ");
                }
                // Kind 0 gives up if the large frame could not be loaded; kind 1 only skips the
                // missing frame and still draws the portrait.
                if (popupKind == 0) {
                    if (popupBig == null) {
                        return;
                    }
                    graphics.drawImage(popupBig, 15, 160 - popupBig.getHeight() / 2, anchorFlags);
                } else {
                    if (popupSmall != null) {
                        graphics.drawImage(popupSmall, 29, 152 - popupSmall.getHeight() / 2, anchorFlags);
                    }
                    // No portrait is drawn on screens 17 and 18, nor on screen 5.
                    if (screen == 17 || screen == 18) {
                        return;
                    }
                    // Portrait chosen by the character in play, centred across the screen at y 90.
                    if (playerChoice == 0) {
                        if (screen == 5) {
                            return;
                        }
                        graphics.drawImage(imageAjay, (screenWidth - imageAjay.getWidth()) / 2, 90, anchorFlags);
                    } else {
                        if (screen == 5) {
                            return;
                        }
                        graphics.drawImage(imageRanbir, (screenWidth - imageRanbir.getWidth()) / 2, 90, anchorFlags);
                    }
                }
            } else {
                // Message branch. The win and loss popups take priority, so nothing is drawn here
                // while either flag is set.
                if (winFlag || gameOver) {
                    return;
                }
                if (popupSmall == null) {
                    popupSmall = Image.createImage("/PopUp_bg_small.png");
                }
                graphics.setClip(29, 152 - 1 * GameCanvas.popupTimer, 182, 2 * GameCanvas.popupTimer);
                if (popupSmall != null) {
                    graphics.drawImage(popupSmall, 29, 152 - popupSmall.getHeight() / 2, anchorFlags);
                }
                // Until the popup is fully open, each call only adds 5. The text appears at 85
                // here, later than the 55 used for event text.
                if (GameCanvas.popupTimer >= 85) {
                    int yShift;
                    int widthPad;
                    // Message 66 is drawn 10 pixels higher and 10 pixels wider (screenWidth - 30
                    // instead of - 40).
                    if (popupMsgCode == 66) {
                        yShift = 10;
                        widthPad = 30;
                    } else {
                        yShift = 0;
                        widthPad = 40;
                    }
                    graphics.drawImage(popupSmall, 29, 152 - popupSmall.getHeight() / 2, anchorFlags);
                    BitmapFont.drawPagedText(graphics, popupMsgCode, 18, contentY + 40 - yShift, screenWidth - widthPad, 65, anchorCenter, 0);
                } else {
                    GameCanvas.popupTimer = GameCanvas.popupTimer + 5;
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Campaign map: background, population panel, bottom strip and a scrolling hint, then six city
     * markers, with the selected one animated and its name and population shown. Over this go
     * either the two pages shown while eventPaused is set or the repeat-city message. The clock is
     * drawn, and so advanced, only while no event is paused.
     */
    private void drawCityMap(Graphics graphics) {
        String[] cityNames = {"Delhi", "Mumbai", "Bangalore", "Chennai", "Hyderabad", "Kolkata"};
        String[] cityPopulations = {"18.9 M", "21.9 M", "6.5 M", "7.4 M", "6.3 M", "15.6 M"};
        graphics.drawImage(this.mapBg, 0, 0, GameCanvas.anchorFlags);
        graphics.drawImage(this.statePopBord, GameCanvas.screenWidth - this.statePopBord.getWidth() - 10, GameCanvas.screenHeight - this.statePopBord.getHeight() - 70, GameCanvas.anchorFlags);
        graphics.drawImage(this.downStrip, 0, GameCanvas.screenHeight - this.downStrip.getHeight(), GameCanvas.anchorFlags);
        BitmapFont.drawString(graphics, "Population", 153, 214, 0, GameCanvas.anchorFlags);
        BitmapFont.drawString(graphics, "Press * to access the Graphs.", this.tickerX, 307, 0, anchorFlags);
        // One pixel per frame; the text starts at the right edge, x 240, and wraps once it is past
        // x -240.
        this.tickerX--;
        if (this.tickerX < -GameCanvas.screenWidth) {
            this.tickerX = GameCanvas.screenWidth;
        }
        for (int city = 0; city < GameCanvas.cityCount; city++) {
            GameCanvas.drawSprite(graphics, this.citySelImg, GameCanvas.cityXs[city], GameCanvas.cityYs[city], this.citySelImg.getWidth() / 3, this.citySelImg.getHeight(), 0, false);
            // The name's x is nudged per city so that names of different lengths sit inside the
            // panel.
            if (city == this.citySel) {
                if (city == 0) {
                    BitmapFont.drawString(graphics, cityNames[city], this.cityLabelX + 13, this.cityLabelY, 0, GameCanvas.anchorFlags);
                } else if (city == 1) {
                    BitmapFont.drawString(graphics, cityNames[city], this.cityLabelX + 5, this.cityLabelY, 0, GameCanvas.anchorFlags);
                } else if (city == 2) {
                    BitmapFont.drawString(graphics, cityNames[city], this.cityLabelX - 1, this.cityLabelY - 1, 0, GameCanvas.anchorFlags);
                } else if (city == 3) {
                    BitmapFont.drawString(graphics, cityNames[city], this.cityLabelX + 3, this.cityLabelY, 0, GameCanvas.anchorFlags);
                } else if (city == 4) {
                    BitmapFont.drawString(graphics, cityNames[city], this.cityLabelX - 1, this.cityLabelY, 0, GameCanvas.anchorFlags);
                } else if (city == 5) {
                    BitmapFont.drawString(graphics, cityNames[city], this.cityLabelX + 5, this.cityLabelY, 0, GameCanvas.anchorFlags);
                }
                BitmapFont.drawString(graphics, cityPopulations[city], this.cityValueX, this.cityValueY, 0, GameCanvas.anchorFlags);
                // cityAnimFrame runs 0..3, and frame 3 matches no case, so for that step only the
                // base marker drawn above is shown.
                switch (this.cityAnimFrame) {
                    case 0:
                        GameCanvas.drawSprite(graphics, this.citySelImg, GameCanvas.cityXs[city], GameCanvas.cityYs[city], this.citySelImg.getWidth() / 3, this.citySelImg.getHeight(), 0, false);
                        GameCanvas.drawSprite(graphics, this.crossHairImg, GameCanvas.cityXs[city] - 2, GameCanvas.cityYs[city], this.crossHairImg.getWidth() / 3, this.crossHairImg.getHeight(), 0, false);
                        break;
                    case 1:
                        GameCanvas.drawSprite(graphics, this.citySelImg, GameCanvas.cityXs[city], GameCanvas.cityYs[city], this.citySelImg.getWidth() / 3, this.citySelImg.getHeight(), 1, false);
                        GameCanvas.drawSprite(graphics, this.crossHairImg, GameCanvas.cityXs[city] - 2, GameCanvas.cityYs[city], this.crossHairImg.getWidth() / 3, this.crossHairImg.getHeight(), 1, false);
                        break;
                    case 2:
                        GameCanvas.drawSprite(graphics, this.citySelImg, GameCanvas.cityXs[city], GameCanvas.cityYs[city], this.citySelImg.getWidth() / 3, this.citySelImg.getHeight(), 2, false);
                        GameCanvas.drawSprite(graphics, this.crossHairImg, GameCanvas.cityXs[city] - 2, GameCanvas.cityYs[city], this.crossHairImg.getWidth() / 3, this.crossHairImg.getHeight(), 2, false);
                        break;
                }
                this.cityAnimTick++;
                // The counter must go above cityAnimDelay - 20 = 5, so the pulse moves on every 6
                // frames.
                if (this.cityAnimTick > this.cityAnimDelay - 20) {
                    this.cityAnimFrame++;
                    this.cityAnimTick = 0;
                }
                if (this.cityAnimFrame > 3) {
                    this.cityAnimFrame = 0;
                }
            }
        }
        // Pages shown while eventPaused is set: popupPage 0 gives text 50 and 1 gives text 51,
        // once the popup has opened to 55.
        if (eventPaused && !showingGraph) {
            Graphics gfx = graphics;
            if (eventPaused) {
                drawPopupBg(gfx, 0);
            }
            if (popupTimer >= 55) {
                switch (popupPage) {
                    case 0:
                        BitmapFont.drawPagedText(gfx, 50, 0, contentY + 15, screenWidth, 120, anchorCenter, 0);
                        break;
                    case 1:
                        BitmapFont.drawPagedText(gfx, 51, 0, contentY + 20, screenWidth, 150, anchorCenter, 0);
                        break;
                }
            }
        } else if (showingGraph) {
            drawPopupBg(graphics, 1);
            BitmapFont.drawPagedText(graphics, 57, screenWidth / 6 - 10, contentY + 20 + 25, screenWidth / 2 + 60, 150, anchorCenter, 0);
        }
        if (!eventPaused) {
            graphics.drawImage(this.timeImg, (GameCanvas.screenWidth - this.timeImg.getWidth()) / 2, 0, GameCanvas.anchorFlags);
            GameCanvas.drawTimer(graphics);
        }
    }

    /**
     * Draws one frame of a horizontal sprite strip. It clips to the frame's rectangle, two pixels
     * taller than frameHeight, and shifts the strip left by frame*frameWidth so the wanted frame
     * lands at (x, y); then it restores a full-screen clip. For example, frame 2 of a strip with
     * 20-pixel frames is drawn at x - 40. Anchor 0 acts as TOP|LEFT in MIDP.
     */
    private static void drawSprite(Graphics graphics, Image image, int x, int y, int frameWidth, int frameHeight, int frame, boolean flipped) {
        try {
            if (image != null) {
                graphics.setClip(x, y, frameWidth, frameHeight + 2);
                graphics.drawImage(image, x - frame * frameWidth, y, 0);
                graphics.setClip(0, 0, screenWidth, screenHeight);
            }
        } catch (Exception ex) {
            Exception err = ex;
            ex.printStackTrace();
        }
    }

    /**
     * Bar graph for the stat in graphType. The player's value is a stack of graphIcons[0] at x 68
     * and the target a stack of graphIcons[4] at x 176, one icon high per segment, rising from y
     * 256 and capped at 30. Segments = scaled value / barScale. For example, at the campaign start
     * influence gives 1000*8/1000 = 8 segments against 2000*5/1000 = 10, and funds 10000*4/10000 =
     * 4 against 30000*3/10000 = 9.
     */
    private void drawGraphScreen(Graphics graphics) {
        graphics.drawImage(this.charBg, 0, 0, GameCanvas.anchorFlags);
        graphics.drawImage(this.timeImg, (GameCanvas.screenWidth - this.timeImg.getWidth()) / 2, 0, GameCanvas.anchorFlags);
        graphics.drawImage(this.charHeadingBox, 0, 305, GameCanvas.anchorFlags);
        for (int col = 0; col < 8; col++) {
            for (int row = 0; row < 7; row++) {
                graphics.drawImage(this.gameSelBox, this.gameSelBox.getWidth() * col, this.gameSelBox.getHeight() * row + 53, GameCanvas.anchorFlags);
            }
        }
        // Central panel image, drawn 20 pixels right of centre, under the header, bars and labels.
        graphics.drawImage(this.graphIcons[6], (GameCanvas.screenWidth - this.graphIcons[6].getWidth()) / 2 + 20, (GameCanvas.screenHeight - this.graphIcons[6].getHeight()) / 2, GameCanvas.anchorFlags);
        try {
            if (hedDraw == null) {
                hedDraw = Image.createImage("/Choose_mode/hedDraw.png");
            }
        } catch (Exception ex) {
            Exception err = ex;
            ex.printStackTrace();
            System.out.println(" error in graph screen  ");
        }
        if (hedDraw != null) {
            graphics.drawImage(hedDraw, 40, 27, GameCanvas.anchorFlags);
        }
        int bar1Value;
        int bar2Value;
        int barScale;
        if (this.graphType == 0) {
            BitmapFont.drawString(graphics, "Points", GameCanvas.titleX - 42, GameCanvas.titleY + 37, 0, GameCanvas.anchorCenter);
            BitmapFont.drawString(graphics, "Influence", GameCanvas.titleX + 40, GameCanvas.titleY + 27, 0, GameCanvas.anchorCenter);
            // Scale factors per stat: influence ×8 against target ×5 over 1000, funds ×4 against
            // ×3 over 10000, and popularity ×8 against ×3 over 1000. A value of barScale*30/factor
            // or more fills the whole column.
            bar1Value = GameCanvas.influence << 3;
            bar2Value = GameCanvas.influenceThreshold * 5;
            barScale = 1000;
        } else if (this.graphType == 1) {
            BitmapFont.drawString(graphics, "Rs", GameCanvas.titleX - 42, GameCanvas.titleY + 37, 0, GameCanvas.anchorCenter);
            BitmapFont.drawString(graphics, "Money", GameCanvas.titleX + 40, GameCanvas.titleY + 27, 0, GameCanvas.anchorCenter);
            bar1Value = GameCanvas.funds << 2;
            bar2Value = GameCanvas.fundsThreshold * 3;
            barScale = 10000;
        } else {
            BitmapFont.drawString(graphics, "Points", GameCanvas.titleX - 42, GameCanvas.titleY + 37, 0, GameCanvas.anchorCenter);
            BitmapFont.drawString(graphics, "Popularity", GameCanvas.titleX + 40, GameCanvas.titleY + 27, 0, GameCanvas.anchorCenter);
            bar1Value = GameCanvas.popularity << 3;
            bar2Value = GameCanvas.popularityThreshold * 3;
            barScale = 1000;
        }
        int barX1;
        int barX2;
        // The two frames of graphIcons[7] are drawn at x 65 and 173 and swapped by playerChoice;
        // the bars keep their fixed x.
        if (playerChoice == 0) {
            barX1 = 45;
            barX2 = 153;
        } else {
            barX1 = 153;
            barX2 = 45;
        }
        GameCanvas.drawSprite(graphics, this.graphIcons[7], barX1 + 20, 263, this.graphIcons[7].getWidth() / 2, this.graphIcons[7].getHeight(), 0, false);
        GameCanvas.drawSprite(graphics, this.graphIcons[7], barX2 + 20, 263, this.graphIcons[7].getWidth() / 2, this.graphIcons[7].getHeight(), 1, false);
        int height = this.graphIcons[0].getHeight();
        for (int bar = 0; bar < 30; bar++) {
            if (bar < bar1Value / barScale) {
                graphics.drawImage(this.graphIcons[0], 68, 256 - bar * height, anchorFlags);
            }
            if (bar < bar2Value / barScale) {
                graphics.drawImage(this.graphIcons[4], 176, 256 - bar * height, anchorFlags);
            }
        }
        graphics.setColor(0xFFFFFF);
        // Axis labels built from frames of the 14-frame graphIcons[8] strip: four rows 40 pixels
        // apart for funds, five rows for the two point scales.
        if (this.graphType == 1) {
            GameCanvas.drawSprite(graphics, this.graphIcons[8], 18, 216, this.graphIcons[8].getWidth() / 14, this.graphIcons[8].getHeight(), 0, false);
            GameCanvas.drawSprite(graphics, this.graphIcons[8], 7, 216, this.graphIcons[8].getWidth() / 14, this.graphIcons[8].getHeight(), 2, false);
            GameCanvas.drawSprite(graphics, this.graphIcons[8], 29, 216, this.graphIcons[8].getWidth() / 14, this.graphIcons[8].getHeight(), 12, false);
            GameCanvas.drawSprite(graphics, this.graphIcons[8], 18, 176, this.graphIcons[8].getWidth() / 14, this.graphIcons[8].getHeight(), 0, false);
            GameCanvas.drawSprite(graphics, this.graphIcons[8], 7, 176, this.graphIcons[8].getWidth() / 14, this.graphIcons[8].getHeight(), 4, false);
            GameCanvas.drawSprite(graphics, this.graphIcons[8], 30, 176, this.graphIcons[8].getWidth() / 14, this.graphIcons[8].getHeight(), 12, false);
            GameCanvas.drawSprite(graphics, this.graphIcons[8], 18, 136, this.graphIcons[8].getWidth() / 14, this.graphIcons[8].getHeight(), 0, false);
            GameCanvas.drawSprite(graphics, this.graphIcons[8], 7, 136, this.graphIcons[8].getWidth() / 14, this.graphIcons[8].getHeight(), 6, false);
            GameCanvas.drawSprite(graphics, this.graphIcons[8], 29, 136, this.graphIcons[8].getWidth() / 14, this.graphIcons[8].getHeight(), 12, false);
            GameCanvas.drawSprite(graphics, this.graphIcons[8], 18, 96, this.graphIcons[8].getWidth() / 14, this.graphIcons[8].getHeight(), 0, false);
            GameCanvas.drawSprite(graphics, this.graphIcons[8], 7, 96, this.graphIcons[8].getWidth() / 14, this.graphIcons[8].getHeight(), 8, false);
            GameCanvas.drawSprite(graphics, this.graphIcons[8], 29, 96, this.graphIcons[8].getWidth() / 14, this.graphIcons[8].getHeight(), 12, false);
            GameCanvas.drawSprite(graphics, this.graphIcons[8], 40, 96, this.graphIcons[8].getWidth() / 14, this.graphIcons[8].getHeight(), 10, false);
        } else {
            GameCanvas.drawSprite(graphics, this.graphIcons[8], 7, 216, this.graphIcons[8].getWidth() / 14, this.graphIcons[8].getHeight(), 1, false);
            GameCanvas.drawSprite(graphics, this.graphIcons[8], 18, 216, this.graphIcons[8].getWidth() / 14, this.graphIcons[8].getHeight(), 13, false);
            GameCanvas.drawSprite(graphics, this.graphIcons[8], 29, 216, this.graphIcons[8].getWidth() / 14, this.graphIcons[8].getHeight(), 0, false);
            GameCanvas.drawSprite(graphics, this.graphIcons[8], 40, 216, this.graphIcons[8].getWidth() / 14, this.graphIcons[8].getHeight(), 12, false);
            GameCanvas.drawSprite(graphics, this.graphIcons[8], 7, 176, this.graphIcons[8].getWidth() / 14, this.graphIcons[8].getHeight(), 2, false);
            GameCanvas.drawSprite(graphics, this.graphIcons[8], 18, 176, this.graphIcons[8].getWidth() / 14, this.graphIcons[8].getHeight(), 13, false);
            GameCanvas.drawSprite(graphics, this.graphIcons[8], 29, 176, this.graphIcons[8].getWidth() / 14, this.graphIcons[8].getHeight(), 0, false);
            GameCanvas.drawSprite(graphics, this.graphIcons[8], 40, 176, this.graphIcons[8].getWidth() / 14, this.graphIcons[8].getHeight(), 12, false);
            GameCanvas.drawSprite(graphics, this.graphIcons[8], 7, 136, this.graphIcons[8].getWidth() / 14, this.graphIcons[8].getHeight(), 3, false);
            GameCanvas.drawSprite(graphics, this.graphIcons[8], 18, 136, this.graphIcons[8].getWidth() / 14, this.graphIcons[8].getHeight(), 13, false);
            GameCanvas.drawSprite(graphics, this.graphIcons[8], 29, 136, this.graphIcons[8].getWidth() / 14, this.graphIcons[8].getHeight(), 0, false);
            GameCanvas.drawSprite(graphics, this.graphIcons[8], 40, 136, this.graphIcons[8].getWidth() / 14, this.graphIcons[8].getHeight(), 12, false);
            GameCanvas.drawSprite(graphics, this.graphIcons[8], 7, 96, this.graphIcons[8].getWidth() / 14, this.graphIcons[8].getHeight(), 4, false);
            GameCanvas.drawSprite(graphics, this.graphIcons[8], 18, 96, this.graphIcons[8].getWidth() / 14, this.graphIcons[8].getHeight(), 13, false);
            GameCanvas.drawSprite(graphics, this.graphIcons[8], 29, 96, this.graphIcons[8].getWidth() / 14, this.graphIcons[8].getHeight(), 0, false);
            GameCanvas.drawSprite(graphics, this.graphIcons[8], 40, 96, this.graphIcons[8].getWidth() / 14, this.graphIcons[8].getHeight(), 12, false);
            GameCanvas.drawSprite(graphics, this.graphIcons[8], 7, 56, this.graphIcons[8].getWidth() / 14, this.graphIcons[8].getHeight(), 5, false);
            GameCanvas.drawSprite(graphics, this.graphIcons[8], 18, 56, this.graphIcons[8].getWidth() / 14, this.graphIcons[8].getHeight(), 13, false);
            GameCanvas.drawSprite(graphics, this.graphIcons[8], 28, 56, this.graphIcons[8].getWidth() / 14, this.graphIcons[8].getHeight(), 0, false);
            GameCanvas.drawSprite(graphics, this.graphIcons[8], 40, 56, this.graphIcons[8].getWidth() / 14, this.graphIcons[8].getHeight(), 12, false);
        }
        // Red line across the graph with its caption, at a fixed height for each stat; it does not
        // move when the targets rise.
        if (this.graphType == 1) {
            graphics.setColor(0xFF0000);
            graphics.fillRect(57, 122 + 20, GameCanvas.screenWidth - 60, 2);
            graphics.setColor(0xFFFFFF);
            graphics.drawString("Qualifying Line", 140, 121, anchorCenter);
        } else if (this.graphType == 0) {
            graphics.setColor(0xFF0000);
            graphics.fillRect(57, 152 + 20, GameCanvas.screenWidth - 60, 2);
            graphics.setColor(0xFFFFFF);
            graphics.drawString("Qualifying Line", 140, 148, anchorCenter);
        } else if (this.graphType == 2) {
            graphics.setColor(0xFF0000);
            graphics.fillRect(57, 143 + 20, GameCanvas.screenWidth - 60, 2);
            graphics.setColor(0xFFFFFF);
            graphics.drawString("Qualifying Line", 140, 141, anchorCenter);
        }
        GameCanvas.drawTimer(graphics);
    }

    /**
     * Loss screen for the chosen character, with loseImg over the portrait and text block 9. It
     * clears popupShown on every frame, so the message popup at the end of paint() stays off.
     */
    private void drawCharacterEnding(Graphics graphics) {
        GameCanvas.popupShown = false;
        graphics.drawImage(this.charBg, 0, 0, GameCanvas.anchorFlags);
        if (playerChoice == 0) {
            graphics.drawImage(this.charHeadingBox, 0, 0, GameCanvas.anchorFlags);
            graphics.drawImage(this.charHeadingBox, 0, 300, GameCanvas.anchorFlags);
            graphics.drawImage(this.veerendraImg, (GameCanvas.screenWidth - this.veerendraImg.getWidth()) / 2 + 1, 22, GameCanvas.anchorFlags);
            graphics.drawImage(this.charTextBox, 0, 190, GameCanvas.anchorFlags);
            graphics.drawImage(this.loseImg, 27, 53, GameCanvas.anchorFlags);
            BitmapFont.drawPagedText(graphics, 9, 0, contentY + 150, screenWidth, 65, anchorCenter, 0);
        }
        if (playerChoice == 1) {
            graphics.drawImage(this.charHeadingBox, 0, 0, GameCanvas.anchorFlags);
            graphics.drawImage(this.charHeadingBox, 0, 300, GameCanvas.anchorFlags);
            graphics.drawImage(this.pratviImg, (GameCanvas.screenWidth - this.pratviImg.getWidth()) / 2 + 1, 21, GameCanvas.anchorFlags);
            graphics.drawImage(this.charTextBox, 0, 190, GameCanvas.anchorFlags);
            graphics.drawImage(this.loseImg, 27, 53, GameCanvas.anchorFlags);
            BitmapFont.drawPagedText(graphics, 9, 0, contentY + 150, screenWidth, 65, anchorCenter, 0);
        }
    }

    /**
     * Pause menu. On every frame it cancels any event, restarts all six event timers and zeroes
     * the event counter, so no event can be waiting and mini-game event time starts again on
     * resume. It shows four items, or three without Campaign Map when fromPause is set; the
     * pointer moves every 36 frames.
     */
    private void drawPauseMenu(Graphics graphics) {
        GameCanvas.eventActive = false;
        GameCanvas.eventPaused = false;
        timerA = System.currentTimeMillis();
        timerB = System.currentTimeMillis();
        timerC = System.currentTimeMillis();
        timerD = System.currentTimeMillis();
        timerE = System.currentTimeMillis();
        timerF = System.currentTimeMillis();
        GameCanvas.eventCounter = 0;
        graphics.drawImage(this.menuBg, 0, 0, GameCanvas.anchorFlags);
        String[] menuItems = {"Resume", "Sound", "Main Menu", "Campaign Map"};
        int itemCount;
        if (!fromPause) {
            itemCount = 4;
        } else {
            itemCount = 3;
        }
        for (int idx = 0; idx < itemCount; idx++) {
            GameCanvas.drawSprite(graphics, this.menuOval, this.menuX, this.menuY + GameCanvas.menuRowGap * idx, this.menuOval.getWidth() / 3, this.menuOval.getHeight(), 0, false);
            // The first three items all use border frame 2 with different x; Campaign Map uses
            // frame 6.
            if (idx == GameCanvas.menuSel) {
                if (idx == 0) {
                    GameCanvas.drawSprite(graphics, this.menuBorder, GameCanvas.screenWidth / 2 - 55 + GameCanvas.menuBorderOffset, 12 + GameCanvas.menuSpacing * (idx + 2) + 15, this.menuBorder.getWidth() / 7, this.menuBorder.getHeight(), 2, false);
                }
                if (idx == 1) {
                    GameCanvas.drawSprite(graphics, this.menuBorder, GameCanvas.screenWidth / 2 - 57 + GameCanvas.menuBorderOffset, 12 + GameCanvas.menuSpacing * (idx + 2) + 15, this.menuBorder.getWidth() / 7, this.menuBorder.getHeight(), 2, false);
                }
                if (idx == 2) {
                    GameCanvas.drawSprite(graphics, this.menuBorder, GameCanvas.screenWidth / 2 - 54 + GameCanvas.menuBorderOffset, 12 + GameCanvas.menuSpacing * (idx + 2) + 15, this.menuBorder.getWidth() / 7, this.menuBorder.getHeight(), 2, false);
                }
                if (idx == 3 && !fromPause) {
                    GameCanvas.drawSprite(graphics, this.menuBorder, GameCanvas.screenWidth / 2 - 54 + GameCanvas.menuBorderOffset, 12 + GameCanvas.menuSpacing * (idx + 2) + 15, this.menuBorder.getWidth() / 7, this.menuBorder.getHeight(), 6, false);
                }
                switch (this.arrowFrame) {
                    case 0:
                        GameCanvas.drawSprite(graphics, this.menuOval, this.menuX, 29 + GameCanvas.menuSpacing * (idx + 2), this.menuOval.getWidth() / 3, this.menuOval.getHeight(), 0, false);
                        graphics.drawImage(this.menuArrow, this.arrowX, this.menuY + GameCanvas.menuRowGap * idx, GameCanvas.anchorFlags);
                        break;
                    case 1:
                        GameCanvas.drawSprite(graphics, this.menuOval, this.menuX, 29 + GameCanvas.menuSpacing * (idx + 2), this.menuOval.getWidth() / 3, this.menuOval.getHeight(), 1, false);
                        graphics.drawImage(this.menuArrow, this.arrowX - 2, this.menuY + GameCanvas.menuRowGap * idx, GameCanvas.anchorFlags);
                        break;
                    case 2:
                        GameCanvas.drawSprite(graphics, this.menuOval, this.menuX, 29 + GameCanvas.menuSpacing * (idx + 2), this.menuOval.getWidth() / 3, this.menuOval.getHeight(), 2, false);
                        graphics.drawImage(this.menuArrow, this.arrowX - 4, this.menuY + GameCanvas.menuRowGap * idx, GameCanvas.anchorFlags);
                        break;
                    case 3:
                        GameCanvas.drawSprite(graphics, this.menuOval, this.menuX, 29 + GameCanvas.menuSpacing * (idx + 2), this.menuOval.getWidth() / 3, this.menuOval.getHeight(), 0, false);
                        graphics.drawImage(this.menuArrow, this.arrowX - 6, this.menuY + GameCanvas.menuRowGap * idx, GameCanvas.anchorFlags);
                        break;
                    case 4:
                        GameCanvas.drawSprite(graphics, this.menuOval, this.menuX, 29 + GameCanvas.menuSpacing * (idx + 2), this.menuOval.getWidth() / 3, this.menuOval.getHeight(), 1, false);
                        graphics.drawImage(this.menuArrow, this.arrowX - 4, this.menuY + GameCanvas.menuRowGap * idx, GameCanvas.anchorFlags);
                        break;
                    case 5:
                        GameCanvas.drawSprite(graphics, this.menuOval, this.menuX, 29 + GameCanvas.menuSpacing * (idx + 2), this.menuOval.getWidth() / 3, this.menuOval.getHeight(), 2, false);
                        graphics.drawImage(this.menuArrow, this.arrowX - 2, this.menuY + GameCanvas.menuRowGap * idx, GameCanvas.anchorFlags);
                        break;
                    case 6:
                        GameCanvas.drawSprite(graphics, this.menuOval, this.menuX, 29 + GameCanvas.menuSpacing * (idx + 2), this.menuOval.getWidth() / 3, this.menuOval.getHeight(), 0, false);
                        graphics.drawImage(this.menuArrow, this.arrowX, this.menuY + GameCanvas.menuRowGap * idx, GameCanvas.anchorFlags);
                        break;
                    case 7:
                        GameCanvas.drawSprite(graphics, this.menuOval, this.menuX, 29 + GameCanvas.menuSpacing * (idx + 2), this.menuOval.getWidth() / 3, this.menuOval.getHeight(), 1, false);
                        graphics.drawImage(this.menuArrow, this.arrowX + 2, this.menuY + GameCanvas.menuRowGap * idx, GameCanvas.anchorFlags);
                        break;
                    case 8:
                        GameCanvas.drawSprite(graphics, this.menuOval, this.menuX, 29 + GameCanvas.menuSpacing * (idx + 2), this.menuOval.getWidth() / 3, this.menuOval.getHeight(), 2, false);
                        graphics.drawImage(this.menuArrow, this.arrowX + 4, this.menuY + GameCanvas.menuRowGap * idx, GameCanvas.anchorFlags);
                        break;
                    case 9:
                        GameCanvas.drawSprite(graphics, this.menuOval, this.menuX, 29 + GameCanvas.menuSpacing * (idx + 2), this.menuOval.getWidth() / 3, this.menuOval.getHeight(), 0, false);
                        graphics.drawImage(this.menuArrow, this.arrowX + 2, this.menuY + GameCanvas.menuRowGap * idx, GameCanvas.anchorFlags);
                        break;
                    case 10:
                        GameCanvas.drawSprite(graphics, this.menuOval, this.menuX, 29 + GameCanvas.menuSpacing * (idx + 2), this.menuOval.getWidth() / 3, this.menuOval.getHeight(), 1, false);
                        graphics.drawImage(this.menuArrow, this.arrowX, this.menuY + GameCanvas.menuRowGap * idx, GameCanvas.anchorFlags);
                        break;
                }
                ++GameCanvas.animTick;
                // The counter must go above cityAnimDelay + 10 = 35, so here the pointer sways
                // more slowly than on the main menu.
                if (GameCanvas.animTick > this.cityAnimDelay + 10) {
                    this.arrowFrame++;
                    GameCanvas.animTick = 0;
                }
                if (this.arrowFrame > 10) {
                    this.arrowFrame = 0;
                }
            } else {
                graphics.drawImage(this.menuArrow, this.menuX - 20, this.menuY + GameCanvas.menuRowGap * idx, GameCanvas.anchorFlags);
            }
            if (idx == 3 && !fromPause) {
                BitmapFont.drawString(graphics, menuItems[3], GameCanvas.screenWidth / 2 - 18, 12 + GameCanvas.menuSpacing * (idx + 2) + 17, 0, GameCanvas.anchorCenter);
            }
            if (idx == 2) {
                BitmapFont.drawString(graphics, menuItems[2], GameCanvas.screenWidth / 2 - 18, 12 + GameCanvas.menuSpacing * (idx + 2) + 17, 0, GameCanvas.anchorCenter);
            }
            if (idx == 1) {
                BitmapFont.drawString(graphics, menuItems[1], GameCanvas.screenWidth / 2 - 33, 12 + GameCanvas.menuSpacing * (idx + 2) + 17, 0, GameCanvas.anchorCenter);
                // The on or off state is drawn at y 120, beside the Sound label at 119.
                if (GameCanvas.soundOn == 0) {
                    BitmapFont.drawString(graphics, ":Off", GameCanvas.screenWidth / 2, 12 + (GameCanvas.menuSpacing << 2) - 12, 0, GameCanvas.anchorCenter);
                } else {
                    BitmapFont.drawString(graphics, ":On", GameCanvas.screenWidth / 2, 12 + (GameCanvas.menuSpacing << 2) - 12, 0, GameCanvas.anchorCenter);
                }
            } else if (idx == 0) {
                BitmapFont.drawString(graphics, menuItems[0], GameCanvas.screenWidth / 2 - 18, 12 + GameCanvas.menuSpacing * (idx + 2) + 17, 0, GameCanvas.anchorCenter);
            }
        }
    }

    /**
     * Draws the captions chosen by setSoftKeyLabels() in the bottom corners. On screen 11 the left
     * caption is hidden only when Vote Wars is highlighted while still locked, which matches
     * keyPressed() ignoring select in that state.
     */
    private void drawSoftKeys(Graphics graphics) {
        switch (screen) {
            case 2:
            case 10:
                BitmapFont.drawString(graphics, this.leftLabel, GameCanvas.screenWidth / 20 - 7, GameCanvas.screenHeight - 11, 0, anchorFlags);
                BitmapFont.drawString(graphics, this.rightLabel, GameCanvas.screenWidth - GameCanvas.screenWidth / 4 + 38, GameCanvas.screenHeight - 11, 0, anchorFlags);
                break;
            case 6:
            case 8:
            case 9:
            case 13:
            case 14:
            case 21:
            case 27:
                // On these screens the right caption sits 18 pixels further left than on the
                // default screens.
                BitmapFont.drawString(graphics, this.rightLabel, GameCanvas.screenWidth - GameCanvas.screenWidth / 4 + 20, GameCanvas.screenHeight - 11, 0, anchorFlags);
                BitmapFont.drawString(graphics, this.leftLabel, GameCanvas.screenWidth / 20 - 7, GameCanvas.screenHeight - 11, 0, anchorFlags);
            case 11:
                if (GameCanvas.modeChoice == 1 && this.voteWarsUnlocked == 1) {
                    BitmapFont.drawString(graphics, this.leftLabel, GameCanvas.screenWidth / 20 - 7, GameCanvas.screenHeight - 11, 0, anchorFlags);
                    break;
                }
                if (GameCanvas.modeChoice == 0 && this.voteWarsUnlocked == 1) {
                    BitmapFont.drawString(graphics, this.leftLabel, GameCanvas.screenWidth / 20 - 7, GameCanvas.screenHeight - 11, 0, anchorFlags);
                    break;
                }
                if (GameCanvas.modeChoice == 0 && this.voteWarsUnlocked == 0) {
                    BitmapFont.drawString(graphics, this.leftLabel, GameCanvas.screenWidth / 20 - 7, GameCanvas.screenHeight - 11, 0, anchorFlags);
                    break;
                }
                break;
            default:
                BitmapFont.drawString(graphics, this.leftLabel, GameCanvas.screenWidth / 20 - 7, GameCanvas.screenHeight - 11, 0, anchorFlags);
                BitmapFont.drawString(graphics, this.rightLabel, GameCanvas.screenWidth - GameCanvas.screenWidth / 4 + 38, GameCanvas.screenHeight - 11, 0, anchorFlags);
                break;
        }
    }

    /**
     * Captions for each screen. Screens with no case, such as the intro, keep the previous
     * captions, which start empty.
     */
    private void setSoftKeyLabels() {
        switch (screen) {
            case 2:
                this.leftLabel = "Yes";
                this.rightLabel = "No";
                break;
            case 3:
                this.leftLabel = "";
                this.rightLabel = "";
                break;
            case 4:
                this.leftLabel = "Select";
                this.rightLabel = "";
                break;
            case 5:
                this.leftLabel = "";
                this.rightLabel = "";
                break;
            case 6:
                this.leftLabel = "";
                this.rightLabel = "Back";
                break;
            case 7:
                this.leftLabel = "Select";
                this.rightLabel = "Back";
                break;
            case 8:
                this.leftLabel = "";
                this.rightLabel = "Back";
                break;
            case 9:
                this.leftLabel = "";
                this.rightLabel = "Back";
                break;
            case 10:
                this.leftLabel = "Yes";
                this.rightLabel = "No";
                break;
            case 11:
                this.leftLabel = "Ok";
                this.rightLabel = "";
                break;
            case 12:
                this.leftLabel = "Ok";
                this.rightLabel = "";
                break;
            case 13:
                this.leftLabel = "Select";
                this.rightLabel = "Back";
                break;
            case 14:
                this.leftLabel = "";
                this.rightLabel = "";
                break;
            case 15:
                this.leftLabel = "";
                this.rightLabel = "";
                break;
            case 16:
                this.leftLabel = "";
                this.rightLabel = "";
                break;
            case 17:
                this.leftLabel = "";
                this.rightLabel = "";
                break;
            case 18:
                this.leftLabel = "";
                this.rightLabel = "";
                break;
            case 19:
                this.leftLabel = "";
                this.rightLabel = "";
                break;
            case 20:
                this.leftLabel = "Ok";
                this.rightLabel = "";
                break;
            case 21:
                this.leftLabel = "Ok";
                this.rightLabel = "Back";
                break;
            case 22:
                this.leftLabel = "Ok";
                this.rightLabel = "";
                break;
            case 23:
                this.leftLabel = "Ok";
                this.rightLabel = "";
                break;
            case 24:
                this.leftLabel = "Ok";
                this.rightLabel = "";
                break;
            case 25:
                this.leftLabel = "Ok";
                this.rightLabel = "";
                break;
            case 26:
                this.leftLabel = "Ok";
                this.rightLabel = "";
                break;
            case 27:
                this.leftLabel = "Ok";
                this.rightLabel = "";
                break;
        }
    }

    /**
     * Loads the images the current screen needs. Most fields load only when null, so images kept
     * from the previous screen are reused. A few sets are read again on every call: the
     * game-select highlight and arrows, the wheel icons, and the party and graph icon arrays. Each
     * case catches its own exception, so a missing resource leaves the rest of that case's images
     * unloaded.
     */
    public final void loadScreenImages() {
        switch (screen) {
            case 2:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 12:
            case 22:
                try {
                    System.out.println(" PAGE   create image  " + screen);
                    if (this.commonBg == null) {
                        this.commonBg = Image.createImage("/Comman_Bg.png");
                    }
                    if (this.upDownArrow == null) {
                        this.upDownArrow = Image.createImage("/char_sel/ch_up_down_arrow.png");
                    }
                    // The breaks inside both try and catch leave the switch; without them, control
                    // would fall into case 3.
                    break;
                } catch (Exception ex) {
                    Exception err = ex;
                    ex.printStackTrace();
                    System.out.println(" Error in comman screen " + err);
                    break;
                }
            case 3:
                try {
                    if (this.titleImg == null) {
                        this.titleImg = Image.createImage("/Title.png");
                    }
                } catch (Exception ex) {
                    Exception err = ex;
                    ex.printStackTrace();
                    System.out.println("Error in title image loading  ");
                }
                break;
            case 4:
                try {
                    if (this.menuBg == null) {
                        this.menuBg = Image.createImage("/main_menu/menu_bg.png");
                    }
                    if (this.menuOval == null) {
                        this.menuOval = Image.createImage("/main_menu/oval.png");
                    }
                    if (this.menuArrow == null) {
                        this.menuArrow = Image.createImage("/main_menu/Arrow.png");
                    }
                    if (this.menuBorder == null) {
                        this.menuBorder = Image.createImage("/main_menu/border.png");
                    }
                } catch (Exception ex) {
                    Exception err = ex;
                    ex.printStackTrace();
                    System.out.println("Error in menu image " + err);
                }
                break;
            case 5:
                try {
                    if (this.gameSelBox == null) {
                        this.gameSelBox = Image.createImage("/game_select/bg_Box.png");
                    }
                    // These three are loaded on every entry to screen 5, even when already
                    // present.
                    this.gameSelHighlight = Image.createImage("/game_select/Selection.png");
                    this.leftArrowImg = Image.createImage("/game_select/left_array.png");
                    this.rightArrowImg = Image.createImage("/game_select/right_arraw.png");
                    if (this.timeImg == null) {
                        this.timeImg = Image.createImage("/campaign_map/Time.png");
                    }
                } catch (Exception ex) {
                    Exception err = ex;
                    ex.printStackTrace();
                    System.out.println("error in game select screen " + err);
                }
                break;
            case 11:
                try {
                    if (this.charBg == null) {
                        this.charBg = Image.createImage("/char_sel/ch_bg.png");
                    }
                    if (this.charHeadingBox == null) {
                        this.charHeadingBox = Image.createImage("/char_sel/ch_hading_box.png");
                    }
                    if (this.charTextBox == null) {
                        this.charTextBox = Image.createImage("/char_sel/ch_text_box.png");
                    }
                    if (this.upDownArrow == null) {
                        this.upDownArrow = Image.createImage("/char_sel/ch_up_down_arrow.png");
                    }
                    if (this.lrArrow == null) {
                        this.lrArrow = Image.createImage("/char_sel/ch_L_R_arrow.png");
                    }
                    if (GameCanvas.shadowImg == null) {
                        GameCanvas.shadowImg = Image.createImage("/Choose_mode/shadow.png");
                    }
                    if (GameCanvas.mapIcon == null) {
                        GameCanvas.mapIcon = Image.createImage("/Choose_mode/mapIcon.png");
                    }
                    if (GameCanvas.votingBox == null) {
                        GameCanvas.votingBox = Image.createImage("/Choose_mode/Voting_Box.png");
                    }
                    if (GameCanvas.partyImg == null) {
                        GameCanvas.partyImg = Image.createImage("/party_center/6.png");
                    }
                    if (GameCanvas.lockImg == null) {
                        GameCanvas.lockImg = Image.createImage("/Choose_mode/lock_img.png");
                    }
                    if (GameCanvas.hedDraw == null) {
                        GameCanvas.hedDraw = Image.createImage("/Choose_mode/hedDraw.png");
                    }
                } catch (Exception ex) {
                    Exception err = ex;
                    ex.printStackTrace();
                    System.out.println("Error in choose mode screen ");
                }
                break;
            // The character, win and loss screens share one image set, so either end screen can
            // draw the chosen character's portrait.
            case 13:
            case 23:
            case 24:
                try {
                    if (this.commonBg == null) {
                        this.commonBg = Image.createImage("/Comman_Bg.png");
                    }
                    if (this.charBg == null) {
                        this.charBg = Image.createImage("/char_sel/ch_bg.png");
                    }
                    if (this.charHeadingBox == null) {
                        this.charHeadingBox = Image.createImage("/char_sel/ch_hading_box.png");
                    }
                    if (this.charTextBox == null) {
                        this.charTextBox = Image.createImage("/char_sel/ch_text_box.png");
                    }
                    if (this.upDownArrow == null) {
                        this.upDownArrow = Image.createImage("/char_sel/ch_up_down_arrow.png");
                    }
                    if (this.lrArrow == null) {
                        this.lrArrow = Image.createImage("/char_sel/ch_L_R_arrow.png");
                    }
                    if (this.pratviImg == null) {
                        this.pratviImg = Image.createImage("/char_sel/ch_pratvi.png");
                    }
                    if (this.veerendraImg == null) {
                        this.veerendraImg = Image.createImage("/char_sel/ch_veerendra.png");
                    }
                    if (this.winImg == null) {
                        this.winImg = Image.createImage("/char_sel/You_Win.png");
                    }
                    if (this.loseImg == null) {
                        this.loseImg = Image.createImage("/char_sel/You_Lose.png");
                    }
                } catch (Exception ex) {
                    Exception err = ex;
                    ex.printStackTrace();
                    System.out.println("Error in charecter selection screen" + err);
                }
                break;
            case 14:
                try {
                    // The null check is needed because unloadScreenImages() drops the whole array
                    // when screen 14 is left.
                    if (this.wheelIcons == null) {
                        this.wheelIcons = new Image[12];
                    }
                    if (this.wheelIcons != null) {
                        for (int idx = 0; idx < this.wheelIcons.length; idx++) {
                            this.wheelIcons[idx] = Image.createImage("/wheel_of_fortune/wheel_icons/" + idx + ".png");
                        }
                    }
                    if (this.wheelBg == null) {
                        this.wheelBg = Image.createImage("/char_sel/ch_bg.png");
                    }
                    if (this.wheelImg == null) {
                        this.wheelImg = Image.createImage("/wheel_of_fortune/wf_Wheel.png");
                    }
                    if (this.wheelAnimImg == null) {
                        this.wheelAnimImg = Image.createImage("/wheel_of_fortune/wf_Wheel_Animation.png");
                    }
                    if (this.gameSelBox == null) {
                        this.gameSelBox = Image.createImage("/game_select/bg_Box.png");
                    }
                    if (GameCanvas.popupSmall == null) {
                        GameCanvas.popupSmall = Image.createImage("/PopUp_bg_small.png");
                    }
                    if (GameCanvas.popupBig == null) {
                        GameCanvas.popupBig = Image.createImage("/PopUp_bg_big.png");
                    }
                    if (this.charHeadingBox == null) {
                        this.charHeadingBox = Image.createImage("/char_sel/ch_hading_box.png");
                    }
                } catch (Exception ex) {
                    Exception err = ex;
                    ex.printStackTrace();
                    System.out.println("Error in wheel_of_fortune_screen" + err);
                }
                break;
            case 15:
                try {
                    if (this.mapBg == null) {
                        this.mapBg = Image.createImage("/campaign_map/map_bg.png");
                    }
                    if (this.timeImg == null) {
                        this.timeImg = Image.createImage("/campaign_map/Time.png");
                    }
                    if (this.downStrip == null) {
                        this.downStrip = Image.createImage("/campaign_map/Down_Scr_strip.png");
                    }
                    if (this.statePopBord == null) {
                        this.statePopBord = Image.createImage("/campaign_map/State_Pop_bord.png");
                    }
                    if (this.citySelImg == null) {
                        this.citySelImg = Image.createImage("/campaign_map/city_sel.png");
                    }
                    if (this.crossHairImg == null) {
                        this.crossHairImg = Image.createImage("/campaign_map/cross_hair.png");
                    }
                    if (this.lockImg1 == null) {
                        this.lockImg1 = Image.createImage("/campaign_map/lock_1.png");
                    }
                    if (this.lockImg2 == null) {
                        this.lockImg2 = Image.createImage("/campaign_map/lock_2.png");
                    }
                } catch (Exception ex) {
                    Exception err = ex;
                    ex.printStackTrace();
                    System.out.println("Error in campaign map loading  ");
                }
                break;
            // The pipe game loads its own images; the clock image is loaded here as well.
            case 16:
                try {
                    if (this.timeImg == null) {
                        this.timeImg = Image.createImage("/campaign_map/Time.png");
                    }
                    this.pipeGame.loadImages();
                } catch (Exception ex) {
                    Exception err = ex;
                    ex.printStackTrace();
                    System.out.println("Error in mini_game_one_screen  ");
                }
                break;
            case 17:
                try {
                    // The tile map for screen 17 uses level 2. The level, sprites, palette and
                    // caches must all be ready before WalkingMiniGame loads its own images.
                    WalkingMiniGame.map.loadLevel(2);
                    WalkingMiniGame.map.loadSprites();
                    WalkingMiniGame.map.loadPalette();
                    WalkingMiniGame.map.initCaches();
                    WalkingMiniGame.loadImages();
                } catch (Exception ex) {
                    Exception err = ex;
                    ex.printStackTrace();
                }
                break;
            case 18:
                try {
                    this.arrowGame.loadImages();
                } catch (Exception ex) {
                    Exception err = ex;
                    ex.printStackTrace();
                    System.out.println("Error in mini_game_three_screen  ");
                }
                break;
            case 19:
                try {
                    // The election map uses level 4, with the same order of steps as the walking
                    // game's level 2: level, sprites, palette, caches, then the scene's own
                    // images.
                    this.election.map.loadLevel(4);
                    this.election.map.loadSprites();
                    this.election.map.loadPalette();
                    this.election.map.initCaches();
                    this.election.loadImages();
                } catch (Exception ex) {
                    Exception err = ex;
                    ex.printStackTrace();
                    System.out.println("Error in mini_game_four_screen  ");
                }
                break;
            case 20:
                try {
                    // The array can be null after screen 20 is left; it is created again here
                    // before the nine party images are read.
                    if (this.partyIcons == null) {
                        this.partyIcons = new Image[9];
                    }
                    if (this.partyIcons != null) {
                        for (int idx = 0; idx < 9; idx++) {
                            this.partyIcons[idx] = Image.createImage("/party_center/" + idx + ".png");
                        }
                    }
                    if (this.charBg == null) {
                        this.charBg = Image.createImage("/char_sel/ch_bg.png");
                    }
                    if (this.charHeadingBox == null) {
                        this.charHeadingBox = Image.createImage("/char_sel/ch_hading_box.png");
                    }
                    if (this.lrArrow == null) {
                        this.lrArrow = Image.createImage("/char_sel/ch_L_R_arrow.png");
                    }
                    if (GameCanvas.shadowImg == null) {
                        GameCanvas.shadowImg = Image.createImage("/Choose_mode/shadow.png");
                    }
                    if (GameCanvas.hedDraw == null) {
                        GameCanvas.hedDraw = Image.createImage("/Choose_mode/hedDraw.png");
                    }
                } catch (Exception ex) {
                    Exception err = ex;
                    ex.printStackTrace();
                    System.out.println(" error in party center screen " + err);
                }
                break;
            case 21:
                try {
                    if (this.charBg == null) {
                        this.charBg = Image.createImage("/char_sel/ch_bg.png");
                    }
                    if (this.gameSelBox == null) {
                        this.gameSelBox = Image.createImage("/game_select/bg_Box.png");
                    }
                    if (this.timeImg == null) {
                        this.timeImg = Image.createImage("/campaign_map/Time.png");
                    }
                    if (this.charHeadingBox == null) {
                        this.charHeadingBox = Image.createImage("/char_sel/ch_hading_box.png");
                    }
                    if (GameCanvas.hedDraw == null) {
                        GameCanvas.hedDraw = Image.createImage("/Choose_mode/hedDraw.png");
                    }
                    if (this.graphIcons == null) {
                        this.graphIcons = new Image[9];
                    }
                    if (this.graphIcons != null) {
                        for (int idx = 0; idx < 9; idx++) {
                            this.graphIcons[idx] = Image.createImage("/Graph_img/" + idx + ".png");
                        }
                    }
                } catch (Exception ex) {
                    Exception err = ex;
                    ex.printStackTrace();
                    System.out.println(" error in attribute_graph_screen " + err);
                }
                break;
            // Pause uses the main-menu images; both break statements keep control from falling
            // into case 26.
            case 25:
                try {
                    if (this.menuBg == null) {
                        this.menuBg = Image.createImage("/main_menu/menu_bg.png");
                    }
                    if (this.menuOval == null) {
                        this.menuOval = Image.createImage("/main_menu/oval.png");
                    }
                    if (this.menuArrow == null) {
                        this.menuArrow = Image.createImage("/main_menu/Arrow.png");
                    }
                    if (this.menuBorder == null) {
                        this.menuBorder = Image.createImage("/main_menu/border.png");
                    }
                    break;
                } catch (Exception ex) {
                    Exception err = ex;
                    ex.printStackTrace();
                    System.out.println("Error in PAUSE_SCREEN " + err);
                    break;
                }
            case 26:
                try {
                    if (GameCanvas.popupSmall == null) {
                        GameCanvas.popupSmall = Image.createImage("/PopUp_bg_small.png");
                    }
                    if (GameCanvas.popupBig == null) {
                        GameCanvas.popupBig = Image.createImage("/PopUp_bg_big.png");
                    }
                    break;
                } catch (Exception ex) {
                    Exception err = ex;
                    ex.printStackTrace();
                    System.out.println("error in lock screen " + err);
                    break;
                }
            // Same image set as screen 21, so the graph can be drawn over a mini-game's state.
            case 27:
                try {
                    if (this.charBg == null) {
                        this.charBg = Image.createImage("/char_sel/ch_bg.png");
                    }
                    if (this.gameSelBox == null) {
                        this.gameSelBox = Image.createImage("/game_select/bg_Box.png");
                    }
                    if (this.timeImg == null) {
                        this.timeImg = Image.createImage("/campaign_map/Time.png");
                    }
                    if (this.charHeadingBox == null) {
                        this.charHeadingBox = Image.createImage("/char_sel/ch_hading_box.png");
                    }
                    if (GameCanvas.hedDraw == null) {
                        GameCanvas.hedDraw = Image.createImage("/Choose_mode/hedDraw.png");
                    }
                    if (this.graphIcons == null) {
                        this.graphIcons = new Image[9];
                    }
                    if (this.graphIcons != null) {
                        for (int idx = 0; idx < 9; idx++) {
                            this.graphIcons[idx] = Image.createImage("/Graph_img/" + idx + ".png");
                        }
                    }
                } catch (Exception ex) {
                    Exception err = ex;
                    ex.printStackTrace();
                    System.out.println(" error in attribute_graph_screen " + err);
                }
                break;
        }
    }

    /**
     * Releases the images of the screen being left. It has to run after screen is set to the new
     * value and before loadScreenImages(). When currentPage differs from screen, it sets that
     * page's image fields to null or asks its mini-game to release them, suggests a collection and
     * records the new page. Images shared with the next screen are dropped too and then read again
     * by loadScreenImages().
     */
    public final void unloadScreenImages() {
        try {
            this.nextPage = GameCanvas.screen;
            if (this.currentPage != this.nextPage && this.currentPage != this.nextPage) {
                switch (this.currentPage) {
                    // The intro logos are released only here, on the first change away from screen
                    // 1.
                    case 1:
                        this.logoUtv = null;
                        this.logoIg = null;
                        this.logoPlayer = null;
                        this.logoWalk = null;
                        System.gc();
                        break;
                    // The text screens share commonBg and drop only that; upDownArrow stays
                    // loaded.
                    case 2:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 12:
                        this.commonBg = null;
                        System.out.println(" Comman_Bg   null  ............. ");
                        break;
                    case 3:
                        System.out.println(" TITLE_SCREEN ");
                        this.commonBg = null;
                        this.titleImg = null;
                        System.gc();
                        break;
                    case 4:
                        this.menuBg = null;
                        this.menuOval = null;
                        this.menuArrow = null;
                        this.menuBorder = null;
                        System.gc();
                        break;
                    case 5:
                        this.gameSelBox = null;
                        this.gameSelHighlight = null;
                        this.leftArrowImg = null;
                        this.rightArrowImg = null;
                        System.gc();
                        break;
                    case 11:
                        this.charBg = null;
                        this.charHeadingBox = null;
                        this.charTextBox = null;
                        this.upDownArrow = null;
                        this.lrArrow = null;
                        GameCanvas.shadowImg = null;
                        GameCanvas.mapIcon = null;
                        GameCanvas.votingBox = null;
                        GameCanvas.partyImg = null;
                        GameCanvas.lockImg = null;
                        GameCanvas.hedDraw = null;
                        System.gc();
                        break;
                    case 13:
                        this.charBg = null;
                        this.charHeadingBox = null;
                        this.charTextBox = null;
                        this.upDownArrow = null;
                        this.lrArrow = null;
                        this.pratviImg = null;
                        this.veerendraImg = null;
                        this.winImg = null;
                        this.loseImg = null;
                        System.gc();
                        break;
                    // Dropping the whole array means loadScreenImages() must create a new one
                    // before filling it, which its null check does.
                    case 14:
                        this.wheelBg = null;
                        this.wheelIcons = null;
                        this.wheelImg = null;
                        this.gameSelBox = null;
                        this.wheelAnimImg = null;
                        this.charHeadingBox = null;
                        System.gc();
                        break;
                    case 15:
                        this.mapBg = null;
                        this.timeImg = null;
                        this.downStrip = null;
                        this.statePopBord = null;
                        this.citySelImg = null;
                        this.crossHairImg = null;
                        this.lockImg1 = null;
                        this.lockImg2 = null;
                        System.gc();
                        break;
                    case 16:
                        this.pipeGame.unloadImages();
                        System.gc();
                        break;
                    case 17:
                        // Leaving the walking game also drops one BitmapFont image along with the
                        // game's own images.
                        BitmapFont.commaImage = null;
                        WalkingMiniGame.releaseImages();
                        System.gc();
                        break;
                    case 18:
                        this.arrowGame.unloadImages();
                        System.gc();
                        break;
                    case 19:
                        this.election.releaseImages();
                        System.gc();
                        break;
                    case 20:
                        this.partyIcons = null;
                        this.charBg = null;
                        this.charHeadingBox = null;
                        GameCanvas.hedDraw = null;
                        System.gc();
                        break;
                    case 21:
                        this.charBg = null;
                        this.gameSelBox = null;
                        this.timeImg = null;
                        this.graphIcons = null;
                        GameCanvas.hedDraw = null;
                        System.gc();
                        break;
                    case 22:
                        System.gc();
                        break;
                    case 23:
                        this.charBg = null;
                        this.charHeadingBox = null;
                        this.charTextBox = null;
                        this.upDownArrow = null;
                        this.lrArrow = null;
                        this.pratviImg = null;
                        this.veerendraImg = null;
                        this.winImg = null;
                        this.loseImg = null;
                        System.gc();
                        break;
                    case 24:
                        this.charBg = null;
                        this.charHeadingBox = null;
                        this.charTextBox = null;
                        this.upDownArrow = null;
                        this.lrArrow = null;
                        this.pratviImg = null;
                        this.veerendraImg = null;
                        this.winImg = null;
                        this.loseImg = null;
                        System.gc();
                        break;
                    case 25:
                        System.gc();
                        break;
                    case 26:
                        GameCanvas.popupBig = null;
                        GameCanvas.popupSmall = null;
                        break;
                    case 27:
                        this.charBg = null;
                        this.gameSelBox = null;
                        this.timeImg = null;
                        this.graphIcons = null;
                        GameCanvas.hedDraw = null;
                        System.gc();
                        break;
                }
                // Recorded only when the page changed, so a repeated call for the same screen
                // releases nothing.
                this.currentPage = this.nextPage;
            }
        } catch (Exception ex) {
            Exception err = ex;
            ex.printStackTrace();
            System.out.println("Problem in unloadPageImages() method");
        }
    }

    /**
     * Game loop. Each pass checks the event triggers, counts event time on the mini-game screens,
     * and then repaints synchronously. The loop runs until running is set to false and pauses
     * 40 ms after each paint, so the game runs at about 25 frames a second.
     */
    @Override
    public final void run() {
        // An exception anywhere in the loop body ends the loop for good, because the catch is
        // outside the while.
        try {
            while (this.running) {
                ++this.frameCounter;
                if (this.frameCounter >= 500) {
                    this.frameCounter = 1;
                }
                // Event rules are checked in order of priority, and at most one fires per pass;
                // none are checked during the election. A rule fires only when no event is already
                // paused, and it then sets its own threshold to 210000000 so it stays quiet for
                // the rest of the campaign.
                if (screen != 19) {
                    GameCanvas canvas = this;
                    // The low-stat warnings come first: 71 for funds below 10000, 70 for
                    // popularity below 1000 and 69 for influence below 400, each while the stat is
                    // still positive. The depleted warnings 72..74, for a stat at or below 0,
                    // follow.
                    if (funds < 10000 && funds > 0 && GameCanvas.eventCounter > GameCanvas.fundsEventLimit) {
                        if (!eventPaused) {
                            GameCanvas.eventActive = true;
                            GameCanvas.eventCode = 71;
                            GameCanvas.eventPaused = true;
                            GameCanvas.eventCounter = 0;
                            GameCanvas.fundsEventLimit = 210000000;
                        }
                    } else if (popularity < 1000 && popularity > 0 && GameCanvas.eventCounter > GameCanvas.popularityEventLimit) {
                        if (!eventPaused) {
                            GameCanvas.eventActive = true;
                            GameCanvas.eventCode = 70;
                            GameCanvas.eventPaused = true;
                            GameCanvas.eventCounter = 0;
                            GameCanvas.popularityEventLimit = 210000000;
                        }
                    } else if (influence < 400 && influence > 0 && GameCanvas.eventCounter > GameCanvas.influenceEventLimit) {
                        if (!eventPaused) {
                            GameCanvas.eventActive = true;
                            GameCanvas.eventCode = 69;
                            GameCanvas.eventPaused = true;
                            GameCanvas.eventCounter = 0;
                            GameCanvas.influenceEventLimit = 210000000;
                        }
                    } else if (funds <= 0 && GameCanvas.eventCounter > GameCanvas.fundsLowLimit) {
                        if (!eventPaused) {
                            GameCanvas.eventActive = true;
                            GameCanvas.eventCode = 72;
                            GameCanvas.eventPaused = true;
                            GameCanvas.eventCounter = 0;
                            GameCanvas.fundsLowLimit = 210000000;
                        }
                    } else if (popularity <= 0 && GameCanvas.eventCounter > GameCanvas.popularityLowLimit) {
                        if (!eventPaused) {
                            GameCanvas.eventActive = true;
                            GameCanvas.eventCode = 73;
                            GameCanvas.eventPaused = true;
                            GameCanvas.eventCounter = 0;
                            GameCanvas.popularityLowLimit = 210000000;
                        }
                    } else if (influence <= 0 && GameCanvas.eventCounter > GameCanvas.influenceLowLimit) {
                        if (!eventPaused) {
                            GameCanvas.eventActive = true;
                            GameCanvas.eventCode = 74;
                            GameCanvas.eventPaused = true;
                            GameCanvas.eventCounter = 0;
                            GameCanvas.influenceLowLimit = 210000000;
                        }
                    } else if (funds < 65000 && influence < 2100 && popularity < 2500 && timeLeft <= 120 && GameCanvas.eventCounter > GameCanvas.badStateLimit) {
                        if (!eventPaused) {
                            GameCanvas.eventActive = true;
                            GameCanvas.eventCode = 75;
                            GameCanvas.eventPaused = true;
                            GameCanvas.eventCounter = 0;
                            GameCanvas.badStateLimit = 210000000;
                        }
                    } else if (screen != 15 && GameCanvas.eventCounter > GameCanvas.eventInterval || screen == 16 && GameCanvas.eventCounter > GameCanvas.eventInterval && PipeMiniGame.isAnimating) {
                        if (!eventPaused) {
                            GameCanvas.eventActive = true;
                            GameCanvas.eventCode = 76;
                            GameCanvas.eventPaused = true;
                            GameCanvas.eventCounter = 0;
                            timerA = System.currentTimeMillis();
                            timerB = System.currentTimeMillis();
                            timerC = System.currentTimeMillis();
                            timerD = System.currentTimeMillis();
                            timerE = System.currentTimeMillis();
                            timerF = System.currentTimeMillis();
                            GameCanvas.eventInterval = 210000000;
                        }
                    } else if (influence > 0 && GameCanvas.eventCounter > GameCanvas.idleEventLimit && !eventPaused && screen != 18) {
                        GameCanvas.eventActive = true;
                        GameCanvas.eventCode = 77;
                        GameCanvas.eventPaused = true;
                        GameCanvas.eventCounter = 0;
                        GameCanvas.idleEventLimit = 210000000;
                    }
                }
                // Event time counts only while a mini-game is shown. Once 2 seconds have passed
                // since that game's reference mark, eventCounter grows by one per pass. For
                // example, eventInterval 800 is then reached after 800 more passes, at least 32
                // seconds of 40 ms sleeps.
                switch (screen) {
                    case 16:
                        GameCanvas.timerB = System.currentTimeMillis();
                        if ((GameCanvas.timerB - GameCanvas.timerA) / 1000L > 1L) {
                            ++GameCanvas.eventCounter;
                        }
                        break;
                    case 17:
                        GameCanvas.timerD = System.currentTimeMillis();
                        if ((GameCanvas.timerD - GameCanvas.timerC) / 1000L > 1L) {
                            ++GameCanvas.eventCounter;
                        }
                        break;
                    case 18:
                        GameCanvas.timerF = System.currentTimeMillis();
                        if ((GameCanvas.timerF - GameCanvas.timerE) / 1000L > 1L) {
                            ++GameCanvas.eventCounter;
                        }
                        break;
                }
                // serviceRepaints() waits for the pending paint, so paint() has finished before
                // the sleep starts and state is not stepped twice in one pass.
                this.repaint();
                this.serviceRepaints();
                Thread.sleep(40L);
            }
        } catch (Exception ex) {
            Exception err = ex;
            ex.printStackTrace();
        }
    }

    /**
     * Any key release stops the pipe game's held key and the walking game's movement, whatever
     * screen is showing.
     */
    @Override
    public final void keyReleased(int keyCode) {
        PipeMiniGame.clearKey();
        WalkingMiniGame.stopMoving();
    }

    /**
     * Handles a key in four stages: a popup guard for the map and mini-games, the end-of-campaign
     * checks once timeLeft has run out, event dismissal, and then the handler for the current
     * screen. -1 or 50 moves up and -2 or 56 down; -3 and -4 switch options; -5 and 53 (KEY_NUM5)
     * select; -6 and -7 act as the keys under the left and right captions; 42 (KEY_STAR) opens
     * graphs.
     */
    @Override
    public final void keyPressed(int keyCode) {
        switch (screen) {
            case 15:
            case 16:
            case 17:
            case 18:
                // While a message popup is open on these screens, only select or 5 gets through,
                // to close it.
                if (GameCanvas.popupShown && keyCode != -5 && keyCode != 53) {
                    return;
                }
                break;
        }
        // End of campaign. With the loss flag set, select or 5 goes to the loss screen. Otherwise,
        // with the winning stats, the next key of any kind starts the election: Vote Wars is
        // unlocked, votes are set from the stats, and timeLeft becomes -1000, so this branch
        // cannot run again.
        if (GameCanvas.timeLeft <= 0) {
            if (screen != 25 && GameCanvas.gameOver) {
                if (keyCode == -5 || keyCode == 53) {
                    MusicPlayer.stopMusic();
                    GameCanvas.popupShown = false;
                    screen = 24;
                    this.unloadScreenImages();
                    this.loadScreenImages();
                    GameCanvas.gameOver = false;
                    return;
                }
            } else if (screen != 25 && funds > 65000 && influence > 2100 && popularity > 2500 && timeLeft <= 0 && GameCanvas.timeLeft > -1000 && screen != 24 && screen != 19 && screen != 25 && screen != 4) {
                GameCanvas.winFlag = false;
                GameCanvas.timeLeft = -1000;
                GameCanvas.popupTimer = 0;
                this.election.popupState = 0;
                GameCanvas.popupShown = false;
                this.voteWarsUnlocked = 1;
                // For example, funds 70000, popularity 3000 and influence 2500 give 14000 + 120000
                // + 125000 = 259000 votes.
                ElectionScene.votes = GameCanvas.funds / 5 + GameCanvas.popularity * 40 + GameCanvas.influence * 50;
                this.election.showingPopup = true;
                ElectionScene.streak = 0;
                ElectionScene.timeLeft = 120;
                if (GameCanvas.soundOn == 1) {
                    GameCanvas.soundPlayer.playTrack(5, -1);
                }
                screen = 19;
                this.unloadScreenImages();
                this.loadScreenImages();
                this.election.reset();
                GameCanvas.gameOver = false;
                return;
            }
        }
        // A pending event is dismissed by select or 5 before any screen logic runs, and the
        // mini-game timers restart, so event time counts again from zero.
        if (GameCanvas.eventActive && GameCanvas.eventPaused && (keyCode == -5 || keyCode == 53)) {
            GameCanvas.eventActive = false;
            GameCanvas.eventPaused = false;
            timerA = System.currentTimeMillis();
            timerB = System.currentTimeMillis();
            timerC = System.currentTimeMillis();
            timerD = System.currentTimeMillis();
            timerE = System.currentTimeMillis();
            timerF = System.currentTimeMillis();
            GameCanvas.eventCounter = 0;
            return;
        }
        // While the wheel spins, and until its popup has opened, every other key is ignored.
        if (GameCanvas.inputLocked) {
            return;
        }
        keyHandled: switch (screen) {
            // Sound prompt: -6 turns sound on and starts track 0, -7 turns it off, and either one
            // opens the title screen.
            case 2:
                if (keyCode == -6) {
                    GameCanvas.soundOn = 1;
                    if (1 == 1) {
                        GameCanvas.soundPlayer.playTrack(0, -1);
                    }
                    screen = 3;
                    this.unloadScreenImages();
                    this.loadScreenImages();
                    break;
                }
                if (keyCode != -7) break;
                GameCanvas.soundOn = 0;
                screen = 3;
                this.unloadScreenImages();
                this.loadScreenImages();
                break;
            case 3:
                // Only -6 or -5 leaves the title; the title music stops as the main menu opens.
                if (keyCode != -6 && keyCode != -5) break;
                MusicPlayer.stopMusic();
                screen = 4;
                this.unloadScreenImages();
                this.loadScreenImages();
                break;
            case 4:
                // Up and down wrap: up from row 0 goes to row 5, and down from row 5 goes to row
                // 0.
                if (keyCode == -1 || keyCode == 50) {
                    if (GameCanvas.menuSel != 0) {
                        --GameCanvas.menuSel;
                    } else {
                        GameCanvas.menuSel = GameCanvas.menuCount - 1;
                    }
                }
                if (keyCode == -2 || keyCode == 56) {
                    if (GameCanvas.menuSel < GameCanvas.menuCount - 1) {
                        ++GameCanvas.menuSel;
                    } else {
                        GameCanvas.menuSel = 0;
                    }
                }
                if (keyCode != -6 && keyCode != -5) break;
                switch (GameCanvas.menuSel) {
                    // Start: the text scroll is reset, the clock is set to the full 240 hours and
                    // no city is marked as played, then the mode choice opens.
                    case 0:
                        BitmapFont.scrollOffset = 0;
                        GameCanvas.timeLeft = 240;
                        this.lastCitySel = 99;
                        screen = 11;
                        this.unloadScreenImages();
                        this.loadScreenImages();
                        break keyHandled;
                    case 1:
                        screen = 6;
                        this.unloadScreenImages();
                        this.loadScreenImages();
                        break keyHandled;
                    // Sound toggles in place. The unload and load calls find the same screen, so
                    // the unload releases nothing and the load only fills images that are null.
                    case 2:
                        GameCanvas.soundOn = (byte)(GameCanvas.soundOn ^ 1);
                        this.unloadScreenImages();
                        this.loadScreenImages();
                        break keyHandled;
                    case 3:
                        screen = 8;
                        this.unloadScreenImages();
                        this.loadScreenImages();
                        break keyHandled;
                    case 4:
                        BitmapFont.scrollOffset = 0;
                        screen = 9;
                        this.unloadScreenImages();
                        this.loadScreenImages();
                        break keyHandled;
                    case 5:
                        screen = 10;
                        this.unloadScreenImages();
                        this.loadScreenImages();
                        break keyHandled;
                }
                break;
            case 5:
                // Mini-game entry on select or 5. The pipe game costs 200 influence and the other
                // two cost 20000 funds. If the stat is short, the first press opens message 67 or
                // 68, and a press after the message has opened past 55 closes it.
                if (keyCode == -5 || keyCode == 53) {
                    switch (GameCanvas.subSel) {
                        case 0:
                            if (GameCanvas.influence >= 200) {
                                PipeMiniGame.bonusStage = 0;
                                if (screen != 16) {
                                    GameCanvas.idleEventLimit = 0;
                                }
                                if ((GameCanvas.influence -= 200) < 0) {
                                    GameCanvas.influence = 0;
                                }
                                // On entry each game is reset, eventPaused is raised and
                                // popupTimer set to 0 so the popup helpers begin their opening
                                // animation, and that game's timer pair restarts.
                                GameCanvas.eventPaused = true;
                                GameCanvas.popupTimer = 0;
                                if (GameCanvas.soundOn == 1) {
                                    GameCanvas.soundPlayer.playTrack(2, -1);
                                }
                                this.pipeGame.resetGame();
                                timerB = System.currentTimeMillis();
                                timerA = System.currentTimeMillis();
                                screen = 16;
                                this.unloadScreenImages();
                                this.loadScreenImages();
                                break;
                            }
                            if (!GameCanvas.popupShown && GameCanvas.timeLeft > 0) {
                                GameCanvas.popupShown = true;
                                GameCanvas.popupMsgCode = 67;
                                GameCanvas.popupTimer = 0;
                                break;
                            }
                            if (GameCanvas.popupTimer > 55) {
                                GameCanvas.popupShown = false;
                                GameCanvas.popupTimer = 0;
                            }
                            break;
                        case 1:
                            if (GameCanvas.funds >= 20000) {
                                if (screen != 17) {
                                    GameCanvas.eventInterval = 800;
                                }
                                if ((GameCanvas.funds -= 20000) < 0) {
                                    GameCanvas.funds = 0;
                                }
                                GameCanvas.popupTimer = 0;
                                GameCanvas.eventPaused = true;
                                if (GameCanvas.soundOn == 1) {
                                    GameCanvas.soundPlayer.playTrack(5, -1);
                                }
                                WalkingMiniGame.reset();
                                timerC = System.currentTimeMillis();
                                timerD = System.currentTimeMillis();
                                screen = 17;
                                this.unloadScreenImages();
                                this.loadScreenImages();
                                break;
                            }
                            if (!GameCanvas.popupShown && GameCanvas.timeLeft > 0) {
                                GameCanvas.popupShown = true;
                                GameCanvas.popupMsgCode = 68;
                                GameCanvas.popupTimer = 0;
                                break;
                            }
                            if (GameCanvas.popupTimer > 55) {
                                GameCanvas.popupShown = false;
                                GameCanvas.popupTimer = 0;
                            }
                            break;
                        case 2:
                            if (GameCanvas.funds >= 20000) {
                                if (screen != 18) {
                                    GameCanvas.eventInterval = 800;
                                }
                                if ((GameCanvas.funds -= 20000) < 0) {
                                    GameCanvas.funds = 0;
                                }
                                if (GameCanvas.soundOn == 1) {
                                    GameCanvas.soundPlayer.playTrack(4, -1);
                                }
                                this.arrowGame.resetGame();
                                ArrowMiniGame.gameOver = false;
                                timerE = System.currentTimeMillis();
                                timerF = System.currentTimeMillis();
                                screen = 18;
                                this.unloadScreenImages();
                                this.loadScreenImages();
                                break;
                            }
                            if (!GameCanvas.popupShown && GameCanvas.timeLeft > 0) {
                                GameCanvas.popupShown = true;
                                GameCanvas.popupMsgCode = 68;
                                GameCanvas.popupTimer = 0;
                                break;
                            }
                            if (GameCanvas.popupTimer > 55) {
                                GameCanvas.popupShown = false;
                                GameCanvas.popupTimer = 0;
                            }
                            break;
                    }
                }
                // Navigation is ignored while a message is open. Down moves through 0..2 and
                // wraps, and it returns early.
                if (GameCanvas.popupShown) break;
                if (keyCode == -1 || keyCode == 50) {
                    if (GameCanvas.subSel != 0) {
                        --GameCanvas.subSel;
                    } else {
                        GameCanvas.subSel = 2;
                    }
                }
                if (keyCode != -2 && keyCode != 56) break;
                if (GameCanvas.subSel < 2) {
                    ++GameCanvas.subSel;
                    return;
                }
                GameCanvas.subSel = 0;
                return;
            case 6:
                if (keyCode != -7) break;
                screen = 4;
                this.unloadScreenImages();
                this.loadScreenImages();
                break;
            case 7:
                if (keyCode != -7) break;
                screen = 4;
                this.unloadScreenImages();
                this.loadScreenImages();
                break;
            case 8:
                if (keyCode != -7) break;
                screen = 4;
                this.unloadScreenImages();
                this.loadScreenImages();
                break;
            case 9:
                // Up and down scroll the credits text by one step of BitmapFont.scrollOffset each;
                // -7 returns to the menu.
                if (keyCode == -1 || keyCode == 50) {
                    --BitmapFont.scrollOffset;
                }
                if (keyCode == -2 || keyCode == 56) {
                    ++BitmapFont.scrollOffset;
                }
                if (keyCode != -7) break;
                screen = 4;
                this.unloadScreenImages();
                this.loadScreenImages();
                break;
            case 10:
                // Exit: -6 saves both values, clears the loop flag through the MIDlet, destroys
                // it, then calls showAtEnd() on a new object built with the MIDlet. Errors are
                // only printed. -7 returns to the main menu.
                if (keyCode == -6) {
                    GameCanvas.saveVoteWarsUnlock(this.voteWarsUnlocked);
                    GameCanvas.saveCharacter(GameCanvas.playerChoice);
                    Raajneeti midlet = this.midlet;
                    try {
                        midlet.mainScreen.running = false;
                        midlet.destroyApp(false);
                        new VSERV_BCI_CLASS_000(midlet).showAtEnd();
                    } catch (Exception ex) {
                        System.out.println(" error in exit modlet " + ex);
                        ex.printStackTrace();
                    }
                }
                if (keyCode != -7) break;
                screen = 4;
                this.unloadScreenImages();
                this.loadScreenImages();
                break;
            case 11:
                // Select opens the campaign welcome, or goes straight to the election when Vote
                // Wars is chosen and unlocked; the votes then come from whatever stats are left
                // from the last campaign. Select on a locked Vote Wars does nothing.
                if (keyCode == -6 || keyCode == -5) {
                    if (GameCanvas.modeChoice == 0) {
                        screen = 12;
                        this.unloadScreenImages();
                        this.loadScreenImages();
                    } else if (GameCanvas.modeChoice == 1 && this.voteWarsUnlocked == 1) {
                        this.election.popupState = 0;
                        GameCanvas.popupTimer = 0;
                        ElectionScene.votes = GameCanvas.funds / 5 + GameCanvas.popularity * 40 + GameCanvas.influence * 50;
                        ElectionScene.timeLeft = 120;
                        this.election.showingPopup = true;
                        GameCanvas.gameOver = false;
                        GameCanvas.winFlag = false;
                        ElectionScene.streak = 0;
                        this.election.reset();
                        GameCanvas.popupShown = false;
                        if (GameCanvas.soundOn == 1) {
                            GameCanvas.soundPlayer.playTrack(5, -1);
                        }
                        screen = 19;
                        this.unloadScreenImages();
                        this.loadScreenImages();
                    }
                }
                // -3 and -4 both toggle, since there are only two modes.
                if (keyCode == -3) {
                    if (GameCanvas.modeChoice == 0) {
                        GameCanvas.modeChoice = 1;
                    } else if (GameCanvas.modeChoice == 1) {
                        GameCanvas.modeChoice = 0;
                    }
                }
                if (keyCode == -4) {
                    if (GameCanvas.modeChoice == 0) {
                        GameCanvas.modeChoice = 1;
                    } else if (GameCanvas.modeChoice == 1) {
                        GameCanvas.modeChoice = 0;
                    }
                }
                if (keyCode == -1 || keyCode == 50) {
                    --BitmapFont.scrollOffset;
                }
                if (keyCode != -2 && keyCode != 56) break;
                ++BitmapFont.scrollOffset;
                break;
            case 12:
                if (keyCode != -6 && keyCode != -5) break;
                // Starting a new campaign resets the stats and sets the first stat targets to
                // 30000/3000/2000. The warning events may fire again.
                GameCanvas.fundsEventLimit = GameCanvas.popularityEventLimit = GameCanvas.influenceEventLimit = 0;
                GameCanvas.fundsLowLimit = GameCanvas.popularityLowLimit = GameCanvas.influenceLowLimit = GameCanvas.badStateLimit = 0;
                // charSlide 100 skips the split animation on the first view of the character
                // screen.
                GameCanvas.charSlide = 100;
                BitmapFont.scrollOffset = 0;
                GameCanvas.funds = 10000;
                GameCanvas.popularity = 1000;
                GameCanvas.influence = 1000;
                GameCanvas.fundsThreshold = 30000;
                GameCanvas.popularityThreshold = 3000;
                GameCanvas.influenceThreshold = 2000;
                this.commonBg = null;
                screen = 13;
                this.unloadScreenImages();
                this.loadScreenImages();
                break;
            case 13:
                // Select resets the wheel state (speed 1, no hold count, not spinning, frame 0)
                // and opens the wheel; -7 goes back to the main menu.
                if (keyCode == -6 || keyCode == -5) {
                    this.spinTicks = 0;
                    GameCanvas.wheelStopCount = 0;
                    GameCanvas.popupTimer = 0;
                    this.spinSpeed = 1;
                    this.spinning = false;
                    MusicPlayer.stopMusic();
                    screen = 14;
                    this.unloadScreenImages();
                    this.loadScreenImages();
                    this.wheelResultAnim = 0;
                }
                if (keyCode == -7) {
                    screen = 4;
                    this.unloadScreenImages();
                    this.loadScreenImages();
                }
                // Either arrow switches the character once the last split animation is at least 80
                // frames in, and restarts both the animation and the text scroll.
                if (keyCode == -3 && GameCanvas.charSlide >= 80) {
                    GameCanvas.charSlide = 0;
                    if (GameCanvas.playerChoice == 0) {
                        BitmapFont.scrollOffset = 0;
                        GameCanvas.playerChoice = 1;
                    } else if (GameCanvas.playerChoice == 1) {
                        BitmapFont.scrollOffset = 0;
                        GameCanvas.playerChoice = 0;
                    }
                }
                if (keyCode == -4 && GameCanvas.charSlide >= 80) {
                    GameCanvas.charSlide = 0;
                    if (GameCanvas.playerChoice == 0) {
                        BitmapFont.scrollOffset = 0;
                        GameCanvas.playerChoice = 1;
                    } else if (GameCanvas.playerChoice == 1) {
                        BitmapFont.scrollOffset = 0;
                        GameCanvas.playerChoice = 0;
                    }
                }
                if (keyCode == -1 || keyCode == 50) {
                    --BitmapFont.scrollOffset;
                }
                if (keyCode != -2 && keyCode != 56) break;
                ++BitmapFont.scrollOffset;
                break;
            case 14:
                // Only 5 or select counts here. After a finished spin (hold count above 100) it
                // moves to the map with its intro pages; otherwise it starts a spin with a new
                // random result.
                if (keyCode != 53 && keyCode != -5) break;
                if (GameCanvas.wheelStopCount > 100) {
                    GameCanvas.wheelStopCount = 0;
                    GameCanvas.popupTimer = 0;
                    // The map opens on its two intro pages.
                    GameCanvas.eventPaused = true;
                    GameCanvas.popupPage = 0;
                    this.commonBg = null;
                    screen = 15;
                    this.unloadScreenImages();
                    this.loadScreenImages();
                    return;
                }
                if (GameCanvas.wheelStopCount < 100) {
                    this.spinning = true;
                    if (GameCanvas.soundOn == 1 && GameCanvas.wheelStopCount < 100) {
                        GameCanvas.soundPlayer.playTrack(1, 1);
                    }
                    GameCanvas.popupTimer = 0;
                    this.spinSpeed = 1;
                    // The remainder of nextInt() % 6 keeps the sign of nextInt(), so it lies in
                    // -5..5, and Math.abs brings it to 0..5.
                    this.wheelResultIdx = Math.abs(GameCanvas.random.nextInt() % 6);
                    return;
                }
                break;
            case 15:
                // * opens the party-centre graphs from the map.
                if (keyCode == 42) {
                    screen = 20;
                    this.unloadScreenImages();
                    this.loadScreenImages();
                }
                // Select, in order of priority: close the repeat-city message; open it when the
                // highlighted city is the one last played; page through the two intro pages; with
                // funds below 20000 and influence below 200, show message 66, and on a press after
                // it has opened end the campaign on the loss screen; otherwise open the mini-game
                // choice and remember this city.
                if (keyCode == -5 || keyCode == 53) {
                    if (this.showingGraph) {
                        if (this.lastCitySel == this.citySel && !GameCanvas.eventPaused) {
                            this.showingGraph = false;
                        }
                    } else if (this.lastCitySel == this.citySel) {
                        this.loadScreenImages();
                        this.showingGraph = true;
                        GameCanvas.eventPaused = false;
                    } else if (GameCanvas.eventPaused) {
                        if (GameCanvas.popupPage < 1) {
                            ++GameCanvas.popupPage;
                        } else {
                            GameCanvas.eventPaused = false;
                        }
                    } else if (GameCanvas.funds < 20000 && GameCanvas.influence < 200) {
                        if (!GameCanvas.popupShown) {
                            GameCanvas.popupShown = true;
                            GameCanvas.popupMsgCode = 66;
                            GameCanvas.popupTimer = 0;
                        } else if (GameCanvas.popupTimer > 55) {
                            GameCanvas.popupShown = false;
                            GameCanvas.popupTimer = 0;
                            screen = 24;
                            this.unloadScreenImages();
                            this.loadScreenImages();
                        }
                    } else {
                        GameCanvas.subSel = 0;
                        screen = 5;
                        this.unloadScreenImages();
                        this.loadScreenImages();
                        this.lastCitySel = this.citySel;
                    }
                }
                // Up, left, 2 and 4 move to the previous city, and down, right, 8 and 6 to the
                // next, wrapping over the six cities. Both are ignored while a popup is open.
                if ((keyCode == -1 || keyCode == 50 || keyCode == -3 || keyCode == 52) && !GameCanvas.eventPaused && !this.showingGraph) {
                    if (this.citySel != 0) {
                        --this.citySel;
                    } else {
                        this.citySel = GameCanvas.cityCount - 1;
                    }
                }
                if (keyCode != -2 && keyCode != 56 && keyCode != -4 && keyCode != 54 || GameCanvas.eventPaused || this.showingGraph) break;
                if (this.citySel < GameCanvas.cityCount - 1) {
                    ++this.citySel;
                    return;
                }
                this.citySel = 0;
                return;
            case 16:
                // -7 pauses the pipe game; the key is still passed on to the game afterwards.
                if (keyCode == -7) {
                    MusicPlayer.stopMusic();
                    GameCanvas.menuSel = 0;
                    GameCanvas.fromPause = false;
                    screen = 25;
                    this.unloadScreenImages();
                    this.loadScreenImages();
                }
                this.pipeGame.onKeyPressed(keyCode);
                break;
            case 17:
                if (keyCode == -7) {
                    MusicPlayer.stopMusic();
                    GameCanvas.menuSel = 0;
                    GameCanvas.fromPause = false;
                    screen = 25;
                    this.unloadScreenImages();
                    this.loadScreenImages();
                }
                // * in the walking game opens the popularity graph; select there returns through
                // subSel.
                if (keyCode == 42) {
                    this.graphType = 2;
                    MusicPlayer.stopMusic();
                    screen = 27;
                    this.unloadScreenImages();
                    this.loadScreenImages();
                }
                WalkingMiniGame.onKeyPressed(keyCode);
                break;
            case 18:
                if (keyCode == -7) {
                    MusicPlayer.stopMusic();
                    GameCanvas.menuSel = 0;
                    GameCanvas.fromPause = false;
                    screen = 25;
                    this.unloadScreenImages();
                    this.loadScreenImages();
                }
                // * in the arrow game opens the influence graph.
                if (keyCode == 42) {
                    this.graphType = 0;
                    MusicPlayer.stopMusic();
                    screen = 27;
                    this.unloadScreenImages();
                    this.loadScreenImages();
                }
                this.arrowGame.handleKeyInput(keyCode);
                break;
            case 19:
                // Pausing the election hides the Campaign Map item, and resume returns here
                // through subSel 3.
                if (keyCode == -7) {
                    MusicPlayer.stopMusic();
                    GameCanvas.menuSel = 0;
                    GameCanvas.fromPause = true;
                    GameCanvas.subSel = 3;
                    screen = 25;
                    this.unloadScreenImages();
                    this.loadScreenImages();
                }
                this.election.onKey(keyCode);
                break;
            case 20:
                // Select opens the bar graph for the same stat. -3 moves graphType up and -4 down,
                // both wrapping over 0..2 and restarting the animation with the matching frame
                // order.
                if (keyCode == -6 || keyCode == -5) {
                    MusicPlayer.stopMusic();
                    screen = 21;
                    this.unloadScreenImages();
                    this.loadScreenImages();
                }
                if (keyCode == -3) {
                    if (this.graphType < 2) {
                        ++this.graphType;
                    } else {
                        this.graphType = 0;
                    }
                    this.graphTimer = 0;
                    this.graphDir = 0;
                }
                if (keyCode == -4) {
                    if (this.graphType != 0) {
                        --this.graphType;
                    } else {
                        this.graphType = 2;
                    }
                    this.graphDir = 1;
                    this.graphTimer = 0;
                    break;
                }
                break;
            case 21:
                // Only while time remains: select returns to the map and -7 to the party-centre
                // animation.
                if (GameCanvas.timeLeft > 0) {
                    if (keyCode == -6 || keyCode == -5) {
                        this.commonBg = null;
                        screen = 15;
                        this.unloadScreenImages();
                        this.loadScreenImages();
                    }
                    if (keyCode == -7) {
                        screen = 20;
                        this.unloadScreenImages();
                        this.loadScreenImages();
                    }
                }
                break;
            case 22:
                // Select leaves the vote totals for the win screen if the election set popupWin,
                // and for the loss screen otherwise.
                if (keyCode != -6 && keyCode != -5) break;
                if (this.election.popupWin) {
                    MusicPlayer.stopMusic();
                    screen = 23;
                    this.unloadScreenImages();
                    this.loadScreenImages();
                    break;
                }
                GameCanvas.popupShown = false;
                MusicPlayer.stopMusic();
                screen = 24;
                this.unloadScreenImages();
                this.loadScreenImages();
                break;
            case 23:
                if (keyCode != -6 && keyCode != -5) break;
                // Both end screens put the 240-hour clock back before returning to row 0 of the
                // main menu.
                GameCanvas.timeLeft = 240;
                MusicPlayer.stopMusic();
                GameCanvas.menuSel = 0;
                screen = 4;
                this.unloadScreenImages();
                this.loadScreenImages();
                break;
            case 24:
                if (keyCode != -6 && keyCode != -5) break;
                GameCanvas.timeLeft = 240;
                MusicPlayer.stopMusic();
                GameCanvas.menuSel = 0;
                screen = 4;
                this.unloadScreenImages();
                this.loadScreenImages();
                break;
            case 25:
                // Up and down wrap over four items, or three when fromPause is set.
                if (keyCode == -1 || keyCode == 50) {
                    if (GameCanvas.menuSel != 0) {
                        --GameCanvas.menuSel;
                    } else if (!fromPause) {
                        GameCanvas.menuSel = 3;
                    } else {
                        GameCanvas.menuSel = 2;
                    }
                }
                if (keyCode == -2 || keyCode == 56) {
                    int itemCount;
                    if (!fromPause) {
                        itemCount = 4;
                    } else {
                        itemCount = 3;
                    }
                    if (GameCanvas.menuSel < itemCount - 1) {
                        ++GameCanvas.menuSel;
                    } else {
                        GameCanvas.menuSel = 0;
                    }
                }
                if (keyCode != -6 && keyCode != -5) break;
                // Resume goes back to the screen recorded in subSel and starts its music; the pipe
                // game gets track 3 or 2 by isAnimating. Sound toggles in place, Main Menu clears
                // the end flags, and Campaign Map returns to the map with no event paused.
                switch (GameCanvas.menuSel) {
                    case 0:
                        switch (GameCanvas.subSel) {
                            case 0:
                                MusicPlayer.stopMusic();
                                if (PipeMiniGame.isAnimating) {
                                    if (GameCanvas.soundOn == 1) {
                                        GameCanvas.soundPlayer.playTrack(3, -1);
                                    }
                                } else if (GameCanvas.soundOn == 1) {
                                    GameCanvas.soundPlayer.playTrack(2, -1);
                                }
                                screen = 16;
                                this.unloadScreenImages();
                                this.loadScreenImages();
                                break keyHandled;
                            case 1:
                                if (GameCanvas.soundOn == 1) {
                                    GameCanvas.soundPlayer.playTrack(5, -1);
                                }
                                screen = 17;
                                this.unloadScreenImages();
                                this.loadScreenImages();
                                break keyHandled;
                            case 2:
                                if (GameCanvas.soundOn == 1) {
                                    GameCanvas.soundPlayer.playTrack(4, -1);
                                }
                                screen = 18;
                                this.unloadScreenImages();
                                this.loadScreenImages();
                                break keyHandled;
                            case 3:
                                if (GameCanvas.soundOn == 1) {
                                    GameCanvas.soundPlayer.playTrack(5, -1);
                                }
                                screen = 19;
                                this.unloadScreenImages();
                                this.loadScreenImages();
                                break;
                        }
                        break keyHandled;
                    case 1:
                        GameCanvas.soundOn = (byte)(GameCanvas.soundOn ^ 1);
                        this.unloadScreenImages();
                        this.loadScreenImages();
                        break keyHandled;
                    case 2:
                        GameCanvas.winFlag = false;
                        GameCanvas.menuSel = 0;
                        GameCanvas.gameOver = false;
                        GameCanvas.popupShown = false;
                        screen = 4;
                        this.unloadScreenImages();
                        this.loadScreenImages();
                        break keyHandled;
                    case 3:
                        GameCanvas.eventPaused = false;
                        this.commonBg = null;
                        screen = 15;
                        this.unloadScreenImages();
                        this.loadScreenImages();
                        break;
                }
                break;
            case 26:
                // Select or 5 closes this message screen and returns to the map.
                if (keyCode != -5 && keyCode != 53) break;
                this.commonBg = null;
                screen = 15;
                this.unloadScreenImages();
                this.loadScreenImages();
                break;
            case 27:
                // Select returns to the mini-game recorded in subSel and starts its music.
                if (keyCode != -6 && keyCode != -5) break;
                switch (GameCanvas.subSel) {
                    case 0:
                        if (PipeMiniGame.isAnimating && GameCanvas.soundOn == 1) {
                            GameCanvas.soundPlayer.playTrack(2, -1);
                        }
                        screen = 16;
                        this.unloadScreenImages();
                        this.loadScreenImages();
                        break keyHandled;
                    case 1:
                        if (GameCanvas.soundOn == 1) {
                            GameCanvas.soundPlayer.playTrack(5, -1);
                        }
                        screen = 17;
                        this.unloadScreenImages();
                        this.loadScreenImages();
                        break keyHandled;
                    case 2:
                        if (GameCanvas.soundOn == 1) {
                            GameCanvas.soundPlayer.playTrack(4, -1);
                        }
                        screen = 18;
                        this.unloadScreenImages();
                        this.loadScreenImages();
                        break keyHandled;
                    case 3:
                        if (GameCanvas.soundOn == 1) {
                            GameCanvas.soundPlayer.playTrack(5, -1);
                        }
                        screen = 19;
                        this.unloadScreenImages();
                        this.loadScreenImages();
                        break;
                }
                break;
        }
    }

    /**
     * Called when the canvas leaves the display. It saves progress, stops music and moves any
     * mini-game or the election to the pause menu, in the same way as the -7 handlers.
     */
    @Override
    public final void hideNotify() {
        GameCanvas.saveVoteWarsUnlock(this.voteWarsUnlocked);
        GameCanvas.saveCharacter(GameCanvas.playerChoice);
        MusicPlayer.stopMusic();
        switch (screen) {
            case 16:
                MusicPlayer.stopMusic();
                GameCanvas.menuSel = 0;
                GameCanvas.fromPause = false;
                screen = 25;
                this.unloadScreenImages();
                this.loadScreenImages();
                break;
            case 17:
                MusicPlayer.stopMusic();
                GameCanvas.menuSel = 0;
                GameCanvas.fromPause = false;
                screen = 25;
                this.unloadScreenImages();
                this.loadScreenImages();
                break;
            case 18:
                MusicPlayer.stopMusic();
                GameCanvas.menuSel = 0;
                GameCanvas.fromPause = false;
                screen = 25;
                this.unloadScreenImages();
                this.loadScreenImages();
                break;
            case 19:
                MusicPlayer.stopMusic();
                GameCanvas.menuSel = 0;
                GameCanvas.fromPause = true;
                GameCanvas.subSel = 3;
                screen = 25;
                this.unloadScreenImages();
                this.loadScreenImages();
                break;
        }
    }

    /**
     * Nothing is resumed automatically; play continues from the pause menu.
     */
    @Override
    public final void showNotify() {
    }

    // Draws the right half of the wheel as a mirror of the left half, one pixel column at a time.
    private synchronized void drawClippedRepeat(Graphics graphics, Image image, int x, int y, int spacing, int width, int height) {
        // Screen column 118 + k shows image column width - k, so the copy is reversed left to
        // right. Each pass covers k = step and k = step + half, so half + 1 passes are needed; for
        // example, width 100 gives half 50 and 51 passes. The drawing position is fixed at (118,
        // 44).
        int half;
        int count = (half = width >> 1) + 1;
        int span = width;
        for (int step = 0; step < count; step++) {
            graphics.setClip(118 + step, 44, 1, height);
            graphics.drawImage(image, 118 + step * 2 - span, 44, anchorFlags);
            graphics.setClip(step + half + 118, 44, 1, height);
            graphics.drawImage(image, 118 + 2 * (step + half) - span, 44, anchorFlags);
        }
        // The full-screen clip is restored, because every pass left a one-column clip in place.
        graphics.setClip(0, 0, screenWidth, screenHeight);
    }

    /**
     * Moves and draws the campaign clock. At most one game hour passes per call, and only when 2
     * seconds or more have passed since the last hour, so the clock runs only on screens that call
     * this method. It also decides the end of the campaign, raises one graph target every eight
     * hours and prints days and hours at a position chosen per screen.
     */
    public static void drawTimer(Graphics graphics) {
        lastClockMs2 = System.currentTimeMillis();
        // (now - last) / 1000 > 1 needs 2000 ms or more; for example, 1999 ms gives 1, so no hour
        // passes.
        if ((lastClockMs2 - lastClockMs) / 1000L > 1L) {
            // Decrements only while timeLeft is 0 or more, so the count stops at -1 unless the win
            // path sets it to -1000.
            if (timeLeft >= 0) {
                --timeLeft;
            }
            if (timeLeft % 8 == 0) {
                cycleTick = true;
            }
            // With the winning stats this sets winFlag and clears gameOver; otherwise it sets
            // gameOver once time is out.
            if (funds > 65000 && influence > 2100 && popularity > 2500 && timeLeft <= 0) {
                gameOver = false;
                winFlag = true;
            } else if (timeLeft <= 0) {
                gameOver = true;
            }
            // Rotation: from 240, the ticks at hours 232, 224 and 216 raise fundsThreshold by
            // 6500, influenceThreshold by 210 and popularityThreshold by 250 in that order, and
            // the cycle then repeats.
            if (cycleStep == 0 && cycleTick) {
                fundsThreshold += 6500;
                cycleStep = 1;
                cycleTick = false;
            } else if (cycleStep == 1 & cycleTick) {
                influenceThreshold += 210;
                cycleStep = 2;
                cycleTick = false;
            } else if (cycleStep == 2 & cycleTick) {
                popularityThreshold += 250;
                cycleStep = 0;
                cycleTick = false;
            }
            lastClockMs = System.currentTimeMillis();
        }
        // For example, timeLeft 100 gives 4 days and 4 hours; -1 gives 0 and -1, and the hour is
        // then raised to 0.
        daysLeft = timeLeft / 24;
        hoursLeft = timeLeft % 24;
        if (daysLeft < 0) {
            daysLeft = 0;
        }
        if (hoursLeft < 0) {
            hoursLeft = 0;
        }
        // The full-screen clip is restored first, since a caller may still have a popup clip set.
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(0xFFFFFF);
        if (timeLeft > 0) {
            if (screen == 16) {
                BitmapFont.drawString(graphics, " Days " + daysLeft, 39, 20, 0, anchorFlags);
                BitmapFont.drawString(graphics, "   Hrs " + hoursLeft, 79, 20, 0, anchorFlags);
            } else if (screen == 17) {
                BitmapFont.drawString(graphics, "Days " + daysLeft, 131, 300, 0, anchorFlags);
                BitmapFont.drawString(graphics, "Hrs " + hoursLeft, 180, 300, 0, anchorFlags);
            } else if (screen == 18) {
                BitmapFont.drawString(graphics, "Days " + daysLeft, 147, 11, 0, anchorFlags);
                BitmapFont.drawString(graphics, " Hrs " + hoursLeft, 192, 11, 0, anchorFlags);
            } else {
                BitmapFont.drawString(graphics, " Days " + daysLeft, screenWidth / 2 - 55, 2, 0, anchorFlags);
                BitmapFont.drawString(graphics, "  Hrs " + hoursLeft, screenWidth / 2 - 5, 2, 0, anchorFlags);
            }
        } else {
            // After time runs out the labels use a position for each screen; screens without a
            // case draw them at the top-left.
            int daysX = 0;
            int daysY = 0;
            int hoursX = 0;
            switch (screen) {
                case 5:
                    daysX = screenWidth / 2 - 55;
                    daysY = 2;
                    hoursX = screenWidth / 2 - 5;
                    break;
                case 15:
                    daysX = screenWidth / 2 - 55;
                    daysY = 2;
                    hoursX = screenWidth / 2 - 5;
                    break;
                case 16:
                    daysX = 39;
                    daysY = 20;
                    hoursX = 79;
                    break;
                case 17:
                    daysX = 133;
                    daysY = 300;
                    hoursX = 176;
                    break;
                case 18:
                    daysX = 147;
                    daysY = 11;
                    hoursX = 190;
                    break;
                case 20:
                    daysX = screenWidth / 2 - 55;
                    daysY = 2;
                    hoursX = screenWidth / 2 - 5;
                    break;
                case 21:
                    daysX = screenWidth / 2 - 55;
                    daysY = 2;
                    hoursX = screenWidth / 2 - 5;
                    break;
                case 27:
                    daysX = screenWidth / 2 - 55;
                    daysY = 2;
                    hoursX = screenWidth / 2 - 5;
                    break;
            }
            BitmapFont.drawString(graphics, " Days " + daysLeft, daysX, daysY, 0, anchorFlags);
            BitmapFont.drawString(graphics, "  Hrs " + hoursLeft, hoursX + 5, daysY, 0, anchorFlags);
        }
    }

    /**
     * Event popup helper: opens the large frame while eventPaused is set and, on screen 16, once
     * it is open to 55, draws text messageId and an optional image at y 90. imageMode 0 draws the
     * whole image centred; n > 0 draws frame n - 1 of a 5-frame strip centred, so imageMode 3
     * draws frame 2.
     */
    public static void drawPopupMessage(Graphics graphics, int messageId, Image image, int imageMode) {
        if (eventPaused) {
            drawPopupBg(graphics, 0);
        }
        if (popupTimer >= 55) {
            switch (screen) {
                case 16:
                    BitmapFont.drawPagedText(graphics, messageId, screenWidth / 6, contentY + 30, screenWidth / 2 + 30, 130, anchorCenter, 0);
                    if (image != null) {
                        if (imageMode == 0) {
                            graphics.drawImage(image, (screenWidth - image.getWidth()) / 2, 90, anchorFlags);
                            return;
                        }
                        GameCanvas.drawSprite(graphics, image, (screenWidth - image.getWidth() / 5) / 2, 90, image.getWidth() / 5, image.getHeight(), imageMode - 1, false);
                    }
                    break;
            }
        }
    }

    /**
     * Text-only popup helper: text 23 uses the large frame and the others the small one. The text
     * box's size and position depend on the screen (17, 18 or 19) and, on screen 17, on the id.
     */
    public static void drawPopupText(Graphics graphics, int textId) {
        if (eventPaused) {
            if (textId == 23) {
                drawPopupBg(graphics, 0);
            } else {
                drawPopupBg(graphics, 1);
            }
        }
        if (popupTimer >= 55) {
            switch (screen) {
                case 17:
                    if (textId == 20) {
                        BitmapFont.drawPagedText(graphics, textId, screenWidth / 6, contentY + 28, screenWidth - 80, 210, anchorCenter, 0);
                    } else if (textId == 21 || textId == 22) {
                        BitmapFont.drawPagedText(graphics, textId, screenWidth / 6, contentY + 35, screenWidth - 80, 210, anchorCenter, 0);
                    } else if (textId == 23) {
                        BitmapFont.drawPagedText(graphics, textId, screenWidth / 6 - 30, contentY + 10, screenWidth - 40, 210, anchorCenter, 0);
                    } else {
                        BitmapFont.drawPagedText(graphics, textId, screenWidth / 6 - 15, contentY + 30, screenWidth - 40, 225, anchorCenter, 0);
                    }
                    break;
                case 18:
                    BitmapFont.drawPagedText(graphics, textId, screenWidth / 6, contentY + 20, screenWidth / 2 + 30, 150, anchorCenter, 0);
                    break;
                case 19:
                    BitmapFont.drawPagedText(graphics, textId, screenWidth / 6, contentY + 20, screenWidth / 2 + 30, 150, anchorCenter, 0);
                    break;
            }
        }
    }

    /**
     * Stores the value as decimal text in record 1, creating the store and the record on first
     * use. A new store gives its first added record ID 1, which the update and load paths rely on.
     * Failures are printed and otherwise ignored.
     */
    private static void saveVoteWarsUnlock(int value) {
        try {
            System.out.println("save  x--------- " + value);
            RecordStore store = RecordStore.openRecordStore("Rajneety", true);
            // The value is stored as its decimal string in the platform's default encoding, and
            // the load side reads it back with new String and Integer.parseInt.
            byte[] bytes = ("" + value).getBytes();
            // A record already present is replaced in place, so the store keeps a single record no
            // matter how often this is called.
            if (store.getNumRecords() > 0) {
                store.setRecord(1, bytes, 0, bytes.length);
            } else {
                store.addRecord(bytes, 0, bytes.length);
            }
            store.closeRecordStore();
        } catch (Exception ex) {
            System.out.println("error in SaveCode =" + ex);
        }
    }

    /**
     * Reads back the value from saveVoteWarsUnlock. Returns 0 when the store is empty or the
     * record cannot be read or parsed.
     */
    private static int loadVoteWarsUnlock() {
        try {
            RecordStore store;
            int value;
            // Opening with create set to true means a first run makes an empty store here, which
            // then reads as 0.
            if ((store = RecordStore.openRecordStore("Rajneety", true)).getNumRecords() > 0) {
                value = Integer.parseInt(new String(store.getRecord(1)));
            } else {
                value = 0;
            }
            store.closeRecordStore();
            System.out.println("read  x--------- " + value);
            return value;
        } catch (Exception ex) {
            System.out.println("error in load State=" + ex);
            return 0;
        }
    }

    /**
     * Same as saveVoteWarsUnlock, but uses the separate "Rajneety1" store, which holds the
     * character choice.
     */
    private static void saveCharacter(int value) {
        // Uses the same write-or-add steps as saveVoteWarsUnlock, so each of the two stores holds
        // one record with ID 1.
        try {
            System.out.println("save  x--------- " + value);
            RecordStore store = RecordStore.openRecordStore("Rajneety1", true);
            byte[] bytes = ("" + value).getBytes();
            if (store.getNumRecords() > 0) {
                store.setRecord(1, bytes, 0, bytes.length);
            } else {
                store.addRecord(bytes, 0, bytes.length);
            }
            store.closeRecordStore();
        } catch (Exception ex) {
            System.out.println("error in SaveCode =" + ex);
        }
    }

    /**
     * Reads back the value from saveCharacter. Returns 0, the first character, when there is
     * nothing saved or the record cannot be read.
     */
    private static int loadCharacter() {
        try {
            RecordStore store;
            int value;
            if ((store = RecordStore.openRecordStore("Rajneety1", true)).getNumRecords() > 0) {
                // The text is parsed as decimal, matching how saveCharacter wrote it.
                value = Integer.parseInt(new String(store.getRecord(1)));
            } else {
                value = 0;
            }
            store.closeRecordStore();
            System.out.println("read  x--------- " + value);
            return value;
        } catch (Exception ex) {
            System.out.println("error in load State=" + ex);
            return 0;
        }
    }
}
