/*
 * Runs a 7x7 pipe-rotation bonus game drawn on a 240x320 canvas. The player moves a cursor and
 * rotates pieces, and after every rotation the flow is rebuilt from scratch by a breadth-first
 * walk that starts at the active top entrance. If the flow reaches an edge prize cell whose pipe
 * opens outward, the matching money reward or penalty is applied to GameCanvas and an animation
 * starts. drawGame runs once per frame: it draws, acts on the key stored by onKeyPressed and
 * advances the counters. When the animation ends, drawFlowAnimation calls resetGame to deal a new
 * board. loadImages must run before drawGame.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PipeMiniGame {


    /**
     * Cursor cell on the board; the key handling in drawGame keeps both values within 0..6.
     */
    private static int cursorCol = 0;
    private static int cursorRow = 0;
    /**
     * Screen offset applied to the board through Graphics.translate, so every board coordinate
     * below is relative to the top-left corner of the grid.
     */
    private static int offsetX = 0;
    private static int offsetY = 0;
    private static int boardWidth = 0;
    private static int boardHeight = 0;
    private static int pixelX;
    private static int pixelY;
    /**
     * Queue for the breadth-first walk, holding cell indices row * 7 + col with -1 in unused
     * slots; 49 distinct cells fit in its 51 entries.
     */
    private static int[] pathCells = new int[51];
  
  
    /**
     * pathLength is the queue tail (the number of cells found) and pathIndex is its head (the next
     * cell to expand).
     */
    private int pathLength;
    private int pathIndex;
    private static byte pad = 0;
    /**
     * Column of the active top entrance; changeStartPos only ever sets it to 1, 3 or 5.
     */
    private static byte startDir = 0;
    /**
     * Scratch copy of the piece at the active entrance, read again each time before the flow is
     * allowed to start.
     */
    private static int startPiece = 0;
    /**
     * Counts frames after a prize is hit: connected cells blink until it reaches 50, then
     * drawFlowAnimation takes over.
     */
    private static int animFrame = 0;
    /**
     * Set by extendFlow when a prize is reached; it blocks cursor moves, rotation and any further
     * prize until resetGame clears it.
     */
    public static boolean isAnimating = false;
    
    // cells[row][col] = { x, y, piece type, connected flag }
    private int[][][] cells;
    private Random random = null;
    
    private Image selectedImage;
  
    private Image pipeImage;
    private Image pipeConnectedImage;
    private Image spriteImage;
    
  
    private Image backgroundImage;
    private Image boardImage;
    private Image timeImage;
    private Image hudImage;
   
    /**
     * Direction sprites indexed by segment direction 1..4; slots 0, 5 and 6 stay null, and
     * drawFlowAnimation checks for null before using them.
     */
    private Image[] numberImages = new Image[]{null, null, null, null, null, null, null};
    private static Image cursorImage;

    // Openings of each piece type: { left, up, right, down }
    private static byte[][] pipeConnections=  {
        { 0, 1, 0, 1 },
        { 1, 0, 1, 0 },
        { 0, 0, 1, 1 },
        { 0, 1, 1, 0 },
        { 1, 1, 0, 0 },
        { 1, 0, 0, 1 } };
    
    /**
     * Edge cells that hold prizes: 7, 21 and 35 sit in column 0, 13, 27 and 41 sit in column 6,
     * and 43, 45 and 47 sit in row 6. A prize's position in this array is its slot in prizeTypes.
     */
    private static byte[] prizeCells = { 7, 13, 21, 27, 35, 41, 43, 45, 47 };
   
    private GameCanvas game;
    /**
     * Amount of the last reward or loss, shown as floating text during the animation; prizeGain
     * chooses the "+" or "-" sign.
     */
    private static int lastPrize;
    private static int prizeRoll;
    private static boolean prizeGain;
    /**
     * Frame (0..2) of the three-frame cursor strip, advanced every fifth tick.
     */
    private static int cursorFrame = 0;
    private static int tickCounter = 0;
    /**
     * Reward type (0..3) for each of the nine prize slots; the same value selects the sprite frame
     * drawn beside the board.
     */
    private static int[] prizeTypes = new int[9];
    /**
     * Random permutation of 0..8 that assignPrizes uses to scatter the reward types over the
     * slots.
     */
    private static int[] prizeOrder = new int[9];
    /**
     * Last key code seen; 999 matches no handled key, so writing 999 makes each press act only
     * once.
     */
    private static int lastKey;
    private static int animX;
    private static int animY;
    /**
     * Pixel step within the current animated segment; -1 means the runner has not yet been placed
     * at the entrance.
     */
    private static int animStep = -1;
    private static int segmentIndex = 0;
    /**
     * Direction of each path step, filled by drawFlowAnimation: 1 up, 2 down, 3 left, 4 right, -1
     * unset.
     */
    private static int[] segmentDirs = new int[51];
    private static int segmentFrame;
    private static int animOffsetY;
    private static int animOffsetX;
    /**
     * Vertical drift of the floating prize text, lowered by 2 px per frame and reset to 0 only in
     * resetGame.
     */
    private static int floatTextY = 0;

    /**
     * Popup page to show while GameCanvas.eventPaused is set: 0..5 are pages advanced by key
     * presses, 6 follows a type-1 prize, and 100 matches no popup.
     */
    public static int bonusStage;


    /**
     * Loads the sprite sheets from the jar. An exception stops the remaining loads in the outer
     * block, so the images after the failing one stay null.
     */
    public final void loadImages() {
    	try {
            this.pipeImage = Image.createImage("/Money/pipeImage.png");
            this.pipeConnectedImage = Image.createImage("/Money/pipeImageConnected.png");
            this.spriteImage = Image.createImage("/Money/spr.png");
            Image.createImage("/Money/pipeAnimated.png");
            this.selectedImage = Image.createImage("/Money/Road_Selected_4_.png");
            this.backgroundImage = Image.createImage("/char_sel/ch_bg.png");
            this.boardImage = Image.createImage("/Money/board.png");
            this.timeImage = Image.createImage("/Money/time.png");
            this.hudImage = Image.createImage("/Money/hud.png");
            cursorImage = Image.createImage("/Money/SelectionCursur.png");
            // Each direction sprite 1..4 has its own try, so a missing file leaves only that slot
            // null.
            for(int i = 1; i < 5; ++i) {
                try {
                    this.numberImages[i] = Image.createImage("/Money/" + i + ".png");
                } catch (Exception ex) {
                	ex.printStackTrace();
                	System.out.println(" i "+ i);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(" erro in draw imagees  ");
        }
    }
    
    
    /**
     * Drops references to the large images so they can be collected; loadImages has to run again
     * before drawGame.
     */
    public final void unloadImages() {
        this.pipeImage = null;
        this.pipeConnectedImage = null;
        this.spriteImage = null;

        this.backgroundImage = null;
        this.boardImage = null;
        this.timeImage = null;
        this.hudImage = null;
        cursorImage = null;
	}
    

    /**
     * Builds the board and deals the first puzzle. eventPaused is left set, so the intro popup
     * appears first.
     */
    public PipeMiniGame(GameCanvas game) {
        this.game = game;
        this.cells = new int[7][7][4];
        this.random = new Random();
   
        
        // Seven 26 px cells plus one pixel for the closing grid line: 7 * 26 + 1 = 183.
        boardWidth = 182 + 1;
        boardHeight = 182 + 1;
        boolean fitsWidth = boardWidth <= 240;
        
        if(fitsWidth) {
            // Centres the board: (240 - 183) / 2 = 28 and, below, (320 - 183) / 2 = 68.
            offsetX = (240 - boardWidth) / 2;
        } else {
            offsetX = 0;
            // For a board wider than the screen, this scrolls so that the cursor column sits near
            // the screen centre, then clamps so no empty margin shows; with cursorCol 0 the raw
            // value 108 is clamped to 0.
            int scrollX = cursorCol * 26;
            offsetX = -(scrollX + 12 - 240 / 2);
            offsetX = Math.min(offsetX, 0);
            offsetX = Math.max(offsetX, 240 - boardWidth);
        }

        boolean fitsHeight = boardHeight <= 320;
        
        if(fitsHeight) {
            offsetY = (320 - boardHeight) / 2;
        } else {
            offsetY = 0;
            int scrollY = cursorRow * 26;
            offsetY = -(scrollY + 12 - 320 / 2);
            offsetY = Math.min(offsetY, 0);
            offsetY = Math.max(offsetY, 320 - boardHeight);
        }

        // Cell positions must exist before drawing. clearPath must empty the queue before
        // extendFlow, and assignPrizes fills prizeTypes, which extendFlow reads.
        this.initCellPositions();
        this.randomizeCells();
  
        this.clearPath();
  
        this.assignPrizes();
        this.changeStartPos(10);
        
        GameCanvas.eventPaused = true;
        this.extendFlow(0, startDir);
        
	}
    
  
    /**
     * Draws one frame and runs one step of game logic. Any exception from drawing or logic is
     * caught and printed so the frame loop keeps running; the back arrow is drawn afterwards
     * either way.
     */
    public final void drawGame(Graphics graphics) {
        try {
        
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);

            ++tickCounter;
            graphics.drawImage(this.backgroundImage, 0, 0, GameCanvas.anchorFlags);
            graphics.drawImage(this.timeImage, 4, 1, GameCanvas.anchorFlags);
    
            // 180 / 7 = 25 and 252 / 4 = 63 in integer division.
            graphics.drawImage(this.boardImage, 180 / 7, 252 / 4, GameCanvas.anchorFlags);
            graphics.drawImage(this.hudImage, 1, 281, GameCanvas.anchorFlags);
                graphics.translate(offsetX, offsetY);
                
                graphics.setColor(0);
        
            // Eight lines in each direction at 0, 26, ..., 182 outline the 7x7 grid.
            for (int i = 0; i <= 182; i += 26) {
                graphics.drawLine(0, i, 182, i);
            }
 
            for (int i = 0; i <= 182; i += 26) {
                graphics.drawLine(i, 0, i, 182);
            }

            
            // The cursor image is a strip of three frames; the clip shows one frame-wide window,
            // and shifting the image left by cursorFrame frame widths picks the frame.
            graphics.setClip(cursorCol * 26, cursorRow * 26, cursorImage.getWidth() / 3, cursorImage.getHeight());

            if(!isAnimating) {
                graphics.drawImage(cursorImage, cursorCol * 26 - cursorFrame * cursorImage.getWidth() / 3, cursorRow * 26, 0);
            }

            graphics.setClip(0, 0, 240, 320);
            
            // Advances the cursor frame every fifth call, so the frames run 0, 1, 2, 0 ...
            if(tickCounter % 5 == 0) {
                ++cursorFrame;
            }

            if(cursorFrame > 2) {
                cursorFrame = 0;
            }
            
            // Frame 4 marks the three top entrances above columns 1, 3 and 5 (x = 27, 81, 135).
            for(int i = 1; i < 6; i += 2) {
          
                drawClippedImage(graphics, this.spriteImage, i * 27, -27, 26, 26, 4);
            }
            
            // Prize slots 6..8 belong to bottom cells 43, 45 and 47; the sprites below and beside
            // the board follow the prizeCells order.
            for(int i = 1; i < 6; i += 2) {
                int prizeIndex;
                switch(i) {
                    case 1:
                        prizeIndex = 6;
                        break;
                    case 3:
                        prizeIndex = 7;
                        break;
                    default:
                        prizeIndex = 8;
                }

                drawClippedImage(graphics, this.spriteImage, i * 27, 186, 26, 26, prizeTypes[prizeIndex]);
            }
            
            for(int i = 1; i < 6; i += 2) {
                int prizeIndex;
                switch(i) {
                    case 1:
                        prizeIndex = 0;
                        break;
                    case 3:
                        prizeIndex = 2;
                        break;
                    default:
                        prizeIndex = 4;
                }

                drawClippedImage(graphics, this.spriteImage, -29, i * 27, 26, 26, prizeTypes[prizeIndex]);
            }
            
            for(int i = 1; i < 6; i += 2) {
                int prizeIndex;
                switch(i) {
                    case 1:
                        prizeIndex = 1;
                        break;
                    case 3:
                        prizeIndex = 3;
                        break;
                    default:
                        prizeIndex = 5;
                }

                drawClippedImage(graphics, this.spriteImage, 186, i * 27, 26, 26, prizeTypes[prizeIndex]);
            }
           
            // Unconnected cells always show the plain sheet. While animating, connected cells are
            // drawn only from the highlight sheet, so during the first 50 frames they show on odd
            // frames only and appear to blink.
            for(int row = 0; row < 7; ++row) {
                for(int col = 0; col < 7; ++col) {
                    pixelX = this.cells[row][col][0];
                    pixelY = this.cells[row][col][1];
                    if(this.cells[row][col][3] != 1) {
                        drawClippedImage(graphics, this.pipeImage, pixelX + 1, pixelY + 1, 25, 25, this.cells[row][col][2]);
                    } else if(!isAnimating && this.cells[row][col][3] == 1) {
                        drawClippedImage(graphics, this.pipeConnectedImage, pixelX + 1, pixelY + 1, 25, 25, this.cells[row][col][2]);
                    }

                    if(isAnimating && animFrame % 2 != 0 && this.cells[row][col][3] == 1) {
                        drawClippedImage(graphics, this.selectedImage, pixelX + 1, pixelY + 1, 27, 27, this.cells[row][col][2]);
                    }

                    if(isAnimating && this.cells[row][col][3] == 1 && animFrame >= 50) {
                        drawClippedImage(graphics, this.selectedImage, pixelX + 1, pixelY + 1, 27, 27, this.cells[row][col][2]);
                    }
                }
            }
           
            // animFrame stops at 50, after which the runner animation is drawn every frame.
            if(isAnimating) {
                if(animFrame < 50) {
                    ++animFrame;
                } else if(animFrame >= 50) {
                    this.drawFlowAnimation(graphics);
                }
            }
                // Undoes the board translation before drawing the screen-fixed HUD.
                graphics.translate(-offsetX, -offsetY);
                graphics.setClip(0, 0, 240, 320);
            graphics.drawImage(game.timeImg, (GameCanvas.screenWidth-game.timeImg.getWidth())/2, 0, GameCanvas.anchorFlags);
            

         	// A type-2 loss can exceed the funds held (for example 20000 taken from 6000 leaves
         	// -14000), so the displayed balance is floored at 0 here.
         	if(GameCanvas.funds < 0) {
        		GameCanvas.funds = 0;
        	}
            
            BitmapFont.drawString(graphics, "Rs : " + GameCanvas.funds, 58, 298, 0, GameCanvas.anchorFlags);

            // Up, down, left and right each respond to a negative key code and to keypad 2, 8, 4
            // and 6. Nothing moves while the animation runs.
            if(isKey(-1) || isKey(50)) {
                if(!isAnimating) {
                    if(cursorRow > 0) {
                        --cursorRow;
                    }
                    // Consuming the key makes one press move the cursor by exactly one cell.
                    lastKey = 999;
                }
            } else if(isKey(-2) || isKey(56)) {
                if(!isAnimating) {
                    if(cursorRow < 6) {
                        ++cursorRow;
                    }
                    lastKey = 999;
                }
            } else if(isKey(-3) || isKey(52)) {
                if(!isAnimating) {
                    if(cursorCol > 0) {
                        --cursorCol;
                    }
                    lastKey = 999;
                }
            } else if(isKey(-4) || isKey(54)) {
                if(!isAnimating) {
                    if(cursorCol < 6) {
                        ++cursorCol;
                    }
                    lastKey = 999;
                }
            } else if((isKey(53) || isKey(-5)) && !isAnimating) {
                // Rotate the selected piece within its group
                switch(this.cells[cursorRow][cursorCol][2]) {
                    case 0:
                    case 1:
                        // Pieces 0 and 1 (vertical and horizontal straights) swap with each other.
                        if(this.cells[cursorRow][cursorCol][2] < 1) {
                            ++this.cells[cursorRow][cursorCol][2];
                        } else {
                            this.cells[cursorRow][cursorCol][2] = 0;
                        }
                        break;
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        // Corners cycle 2 to 3 to 4 to 5 and back to 2, turning 90 degrees each
                        // press.
                        if(this.cells[cursorRow][cursorCol][2] < 5) {
                            ++this.cells[cursorRow][cursorCol][2];
                        } else {
                            this.cells[cursorRow][cursorCol][2] = 2;
                        }
                }

                // Rotating one of the three entrance cells may move the flow source there, if the
                // new piece opens upward.
                if(cursorRow == 0 && cursorCol == 1) {
                    this.changeStartPos(1);
                } else if(cursorRow == 0 && cursorCol == 3) {
                    this.changeStartPos(3);
                } else if(cursorRow == 0 && cursorCol == 5) {
                    this.changeStartPos(5);
                }

                // The whole flow is rebuilt from scratch, so turning a connected piece away
                // disconnects everything beyond it.
                this.clearPath();
                this.extendFlow(0, startDir);
                lastKey = 999;
            }
            
            GameCanvas.drawTimer(graphics);
  
            
            // Pages 0..5 are the intro sequence; cases 6 and 7 use the same message.
            if(GameCanvas.eventPaused) {
                switch (bonusStage) {
                case 0:
                    GameCanvas.drawPopupMessage(graphics, 10, null, 0);
                    break;
                case 1:
                    GameCanvas.drawPopupMessage(graphics, 11, spriteImage, 1);
                    break;
                case 2:
                    GameCanvas.drawPopupMessage(graphics, 12, spriteImage, 2);
                    break;
                case 3:
                    GameCanvas.drawPopupMessage(graphics, 13, spriteImage, 3);
                    break;
                case 4:
                    GameCanvas.drawPopupMessage(graphics, 14, spriteImage, 4);
                    break;
                case 5:
                    GameCanvas.drawPopupMessage(graphics, 15, null, 0);
                    break;
                case 6:
                    GameCanvas.drawPopupMessage(graphics, 17, null, 0);
                    break;
                case 7:
                    GameCanvas.drawPopupMessage(graphics, 17, null, 0);
                }
            }

        } catch(Exception ex) {
            ex.printStackTrace();
            System.out.println("error in drawMiniGameOne");
        }

        graphics.drawImage(GameCanvas.arrowBack, GameCanvas.screenWidth-20, 300, GameCanvas.anchorFlags);

    }
    
    /**
     * If the active entrance piece opens upward, this turns the cell's upward-opening pieces into
     * ones that do not open upward: 0 becomes 1, and 3 and 4 become 2. That way only one entrance
     * feeds the board. The entrance piece is read again on every call, so a call that changes the
     * entrance cell itself affects the calls after it.
     */
    private void connectCell(int row, int col) {
        startPiece = this.cells[0][startDir][2];
        if(pipeConnections[startPiece][1] == 1) {
            if(this.cells[row][col][2] == 0) {
                this.cells[row][col][2] = 1;
            } else if(this.cells[row][col][2] == 3) {
                this.cells[row][col][2] = 2;
            } else if(this.cells[row][col][2] == 4) {
                this.cells[row][col][2] = 2;
            }
        }

    }
    
    /**
     * Clears every connected flag and empties the walk queue and the direction list; it must run
     * before extendFlow, which seeds the queue only when pathLength is 0.
     */
    private void clearPath() {
        int row;
        for(row = 0; row < 7; ++row) {
            for(int j = 0; j < 7; ++j) {
                this.cells[row][j][3] = 0;
            }
        }

        for(row = 0; row < 51; ++row) {
            pathCells[row] = -1;
            segmentDirs[row] = -1;
        }

        this.pathLength = 0;
        this.pathIndex = 0;
    }
    
    /**
     * Argument 10 means a new board and defaults the source to column 3. Columns 1, 3 and 5 move
     * the source only if that top cell now holds piece 0, 3 or 4, the pieces with an upward
     * opening.
     */
    private void changeStartPos(int col) {
        if(col != 10) {
            System.out.println(" changeStartPos 111111111");
            if(this.cells[0][col][2] != 0 && this.cells[0][col][2] != 3 && this.cells[0][col][2] != 4) {
                return;
            }
        }

        switch(col) {
            case 1:
                startDir = 1;
                this.connectCell(0, 3);
                this.connectCell(0, 5);
                break;
            case 3:
                startDir = 3;
                this.connectCell(0, 1);
                this.connectCell(0, 5);
                break;
            case 5:
                startDir = 5;
                this.connectCell(0, 3);
                this.connectCell(0, 1);
                break;
            // With startDir 3, the entrance cell itself is passed to connectCell as well.
            default:
                startDir = 3;
                this.connectCell(0, 5);
                this.connectCell(0, 3);
                this.connectCell(0, 1);
        }

    }
    
    /**
     * Linear scan over the cells found so far; this keeps a cell from being queued twice and keeps
     * the walk finite on loops.
     */
    private boolean isPathFree(int cell) {
        for(int i = 0; i < this.pathLength; ++i) {
            if(pathCells[i] == cell) {
                return false;
            }
        }

        return true;
    }

    // Breadth-first walk over connected pipes starting at the given cell
    private void extendFlow(int row, int col) {
        
        // Each pass expands the cell at (row, col), then dequeues the next one. The first dequeue
        // returns the start cell again, so it is expanded twice, and the second time adds nothing.
        while(true) {
            if(this.pathLength == 0) {
                pathCells[this.pathLength] = row * 7 + col;
                ++this.pathLength;
            }
            
            startPiece = this.cells[0][startDir][2];
            // The flow exists only while the entrance piece opens upward; otherwise nothing is
            // marked and the queue keeps just the start cell.
            if(pipeConnections[startPiece][1] == 1) {
                this.cells[0][startDir][3] = 1;
                int piece = this.cells[row][col][2];
                
                // A neighbour joins when the current piece opens towards it and it opens back. For
                // example, piece 1 (left/right) joins a left neighbour that is piece 2
                // (right/down), since index 2 means right.
                if(pipeConnections[piece][0] == 1) {
                    int leftCol = col;
                    if(col > 0) {
                        --leftCol;
                        int neighbour = this.cells[row][leftCol][2];
                        if(pipeConnections[neighbour][2] == 1 && this.isPathFree(row * 7 + leftCol)) {
                            pathCells[this.pathLength] = row * 7 + leftCol;
                            ++this.pathLength;
                            this.cells[row][leftCol][3] = 1;
                        }
                    }
                }
                
                if(pipeConnections[piece][1] == 1) {
                    int upRow = row;
                    if(row > 0) {
                        --upRow;
                        int neighbour = this.cells[upRow][col][2];
                        if(pipeConnections[neighbour][3] == 1 && this.isPathFree(upRow * 7 + col)) {
                            pathCells[this.pathLength] = upRow * 7 + col;
                            ++this.pathLength;
                            this.cells[upRow][col][3] = 1;
                        }
                    }
                }
                
                if(pipeConnections[piece][2] == 1) {
                    int rightCol = col;
                    if(col < 6) {
                        ++rightCol;
                        int neighbour = this.cells[row][rightCol][2];
                        if(pipeConnections[neighbour][0] == 1 && this.isPathFree(row * 7 + rightCol)) {
                            pathCells[this.pathLength] = row * 7 + rightCol;
                            ++this.pathLength;
                            this.cells[row][rightCol][3] = 1;
                        }
                    }
                }
                
                if(pipeConnections[piece][3] == 1) {
                    int downRow = row;
                    if(row < 6) {
                        ++downRow;
                        int neighbour = this.cells[downRow][col][2];
                        if(pipeConnections[neighbour][1] == 1 && this.isPathFree(downRow * 7 + col)) {
                            pathCells[this.pathLength] = downRow * 7 + col;
                            ++this.pathLength;
                            this.cells[downRow][col][3] = 1;
                        }
                    }
                }
            }

            // The walk ends when the head catches up with the tail, that is, when every found cell
            // has been expanded.
            if(this.pathIndex >= this.pathLength) {
                return;
            }
            
            int cell = pathCells[this.pathIndex];
            
            // Every dequeued cell is checked against the nine prize cells before it is expanded.
            for(int prize = 0; prize < prizeCells.length; ++prize) {
                if(cell == prizeCells[prize]) {
                    int edgeCell = cell;
                    
                    // A prize is reached only when the edge pipe opens towards the board border
                    boolean opensOutward;
                    if(edgeCell >= 0) {
                        // Decodes the index: cell 45 gives column 45 % 7 = 3 and row (45 - 3) / 7
                        // = 6.
                        int edgeCol = edgeCell % 7;
                        int edgeRow = (edgeCell - edgeCol) / 7;
                        int edgePiece = this.cells[edgeRow][edgeCol][2];
                       
                        // Left-column prizes need a left opening, right-column prizes a right
                        // opening and bottom-row prizes a downward opening.
                        if((edgeCell == 7 || edgeCell == 21 || edgeCell == 35) && pipeConnections[edgePiece][0] == 1) {
                            opensOutward = true;
                        } else if((edgeCell == 13 || edgeCell == 27 || edgeCell == 41) && pipeConnections[edgePiece][2] == 1) {
                            opensOutward = true;
                        } else if((edgeCell == 43 || edgeCell == 45 || edgeCell == 47) && pipeConnections[edgePiece][3] == 1) {
                            opensOutward = true;
                        } else {
                            opensOutward = false;
                        }
                    } else {
                        opensOutward = false;
                    }

                    // Only the first prize reached pays out; isAnimating blocks the others until
                    // resetGame.
                    if(opensOutward && !isAnimating) {
                        isAnimating = true;
                        switch(prizeTypes[prize]) {
                            case 0:
                                // Type 0 adds 10000 to 14000 in steps of 1000.
                                prizeRoll = Math.abs(this.random.nextInt() % 5);
                                lastPrize = 10000 + 1000 * prizeRoll ;
                                GameCanvas.funds += lastPrize;
                                prizeGain = true;
                                bonusStage = 100;
                                break;
                            case 1:
                                prizeRoll = Math.abs(this.random.nextInt() % 5);
                                // Type 1 adds 20000 to 60000 but costs up to 400 popularity,
                                // floored at 0, and pauses the game to show popup page 6.
                                lastPrize = 20000 + prizeRoll * 10000;
                                GameCanvas.funds += lastPrize;
                                if(GameCanvas.popularity > 400) {
                                    GameCanvas.popularity -= 400;
                                } else {
                                    GameCanvas.popularity = 0;
                                }
                                bonusStage = 6;
                        
                                GameCanvas.eventPaused = true;
                                prizeGain = true;
                                break;
                            case 2:
                                // Type 2 is a loss of 5000 to 20000. It is subtracted whole
                                // whenever the funds exceed 5000, otherwise the funds are set to
                                // 0.
                                prizeRoll = Math.abs(this.random.nextInt() % 16);
                                lastPrize = 5000 + 1000 * prizeRoll;
                                if(GameCanvas.funds > 5000) {
                                    GameCanvas.funds -= lastPrize;
                                } else {
                                    GameCanvas.funds = 0;
                                }
                                prizeGain = false;
                                bonusStage = 100;
                                break;
                            case 3:
                                // Type 3 is a fixed 80000.
                                lastPrize = 80000;
                                GameCanvas.funds += lastPrize;
                                prizeGain = true;
                                bonusStage = 100;
                        }
                    }
                }
            }

            // A -1 slot would mean the queue ran dry; the return above normally fires first.
            if(cell < 0) {
                break;
            }

            int nextCol = cell % 7;
            int nextRow = (cell - nextCol) / 7;
            ++this.pathIndex;
            col = nextCol;
            row = nextRow;
        }

    }
    
    /**
     * Deals a new board after an animation and clears the animation state. The three entrances are
     * then forced to pieces 1, 2 and 5, none of which opens upward, so the flow stays empty until
     * the player turns an entrance upward.
     */
    public final void resetGame() {
        animStep = -1;
        animFrame = 0;
        isAnimating = false;
        segmentIndex = 0;
        this.randomizeCells();
        this.clearPath();
        this.assignPrizes();
        this.changeStartPos(10);
        this.cells[0][1][2] = 1;
        this.cells[0][3][2] = 2;
        this.cells[0][5][2] = 5;
        this.extendFlow(0, startDir);
        lastKey = 999;
        cursorCol = 0;
        cursorRow = 0;
        floatTextY = 0;
    }
    
    /**
     * Shuffles the prize slots, then hands out five type 0, two type 2 and one type 1, plus a
     * final slot that is type 3 or type 1 with equal chance.
     */
    private void assignPrizes() {
        boolean unique = false;

        for(int i = 0; i < prizeOrder.length; ++i) {
            unique = false;

            while(!unique) {
                // Rejection sampling: nextInt() % 9 gives -8..8, the sign is dropped, and a value
                // already used is drawn again until all nine 0..8 are placed.
                prizeOrder[i] = this.random.nextInt() % 9;
                if(prizeOrder[i] < 0) {
                    prizeOrder[i] = -prizeOrder[i];
                }

                unique = true;

                for(int j = 0; j < i; ++j) {
                    if(prizeOrder[i] == prizeOrder[j]) {
                        unique = false;
                        break;
                    }
                }
            }
        }

        int roll = Math.abs(this.random.nextInt() % 10);
        prizeTypes[prizeOrder[0]] = 0;
        prizeTypes[prizeOrder[1]] = 0;
        prizeTypes[prizeOrder[2]] = 0;
        prizeTypes[prizeOrder[3]] = 0;
        prizeTypes[prizeOrder[4]] = 0;
        prizeTypes[prizeOrder[5]] = 2;
        prizeTypes[prizeOrder[6]] = 2;
        prizeTypes[prizeOrder[7]] = 1;
        // roll is 0..9, so values 5..9 (half the cases) give the 80000 prize.
        if(roll >= 5) {
            prizeTypes[prizeOrder[8]] = 3;
        }  else {
            prizeTypes[prizeOrder[8]] = 1;
        }

    }
    
    /**
     * Pixel position of each cell inside the translated board: cell (row 2, col 4) sits at (104,
     * 52).
     */
    private void initCellPositions() {
        for(int row = 0; row < 7; ++row) {
            for(int col = 0; col < 7; ++col) {
                this.cells[row][col][0] = col * 26;
                this.cells[row][col][1] = row * 26;
            }
        }
    }
    
    /**
     * Deals a random piece to every cell. Straights (0 and 1) survive only when chance is 0 or 1,
     * a 20% chance; otherwise they become corner 3, so corners dominate.
     */
    private void randomizeCells() {
        // Runs on the cells left from the previous board before new pieces are dealt.
        this.changeStartPos(10);
        for(int row = 0; row < 7; ++row) {
            for(int col = 0; col < 7; ++col) {
                int piece = Math.abs(this.random.nextInt() % 6);
                int chance = Math.abs(this.random.nextInt() % 10);
                if((piece == 0 || piece == 1) && chance > 1) {
                    piece = 3;
                }

                this.cells[row][col][2] = piece;
                // Reseeds from the generator's own output after every cell.
                this.random.setSeed(this.random.nextInt());
            }
        }
    }
    
    /**
     * Records key presses for drawGame. It does nothing once the timer has run out.
     */
    protected final void onKeyPressed(int keyCode) {
        if(GameCanvas.timeLeft > 0) {
      
            // While paused, only fire keys are handled: they step through popup pages up to 5, and
            // then a press from page 5 or any later page unpauses and resets the popup timer.
            if(!GameCanvas.eventPaused) {
                lastKey = keyCode;
            } else if(keyCode == 53 || keyCode == -6 || keyCode == -5) {
              
                if(bonusStage < 5) {
                    ++bonusStage;
                } else {
                    GameCanvas.eventPaused = false;
                    GameCanvas.popupTimer = 0;
                }
            }

            // Key 42 (keypad '*') leaves the mini game for screen 27, even while a popup is shown.
            if(keyCode == 42) {
                game.graphType = 1;
                MusicPlayer.stopMusic();

                GameCanvas.screen = 27;
                game.unloadScreenImages();
                game.loadScreenImages();
            }
        }
    }
    
    protected static void clearKey() {
        lastKey = 999;
    }
    
    /**
     * Compares against the single stored key, so only one direction or action is handled per
     * frame.
     */
    private static boolean isKey(int keyCode) {
        return keyCode == lastKey;
    }

    /**
     * Draws frame clipX of a horizontal strip whose frames are w wide. With w = 25 and clipX = 3,
     * the image is drawn 75 px to the left so the clip window shows its fourth frame; the clip is
     * 2 px taller than h.
     */
    public static void drawClippedImage(Graphics g, Image img, int x, int y, int w, int h, int clipX) {
        try {
            if(img != null) {
                g.setClip(x, y, w, h + 2);
                g.drawImage(img, x - clipX * w, y, 0);
                g.setClip(0, 0, 240, 320);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves a runner sprite along the path after a prize hit. It travels 1 px per frame for 26
     * frames per segment, one cell width, while the signed prize amount floats upward. After the
     * last segment it resets the board.
     */
    private void drawFlowAnimation(Graphics g) {
    	int row;
    	int col;
    	// Rebuilds the step directions every frame from each path entry and the entry before it.
    	for(int i = 1; i < this.pathLength; ++i) {
    	         col = pathCells[i] % 7;
    	         row = (pathCells[i] - col) / 7;
    	         int prevCol = pathCells[i - 1] % 7;
    	         int prevRow = (pathCells[i - 1] - col) / 7;
    	            if(col < prevCol) {
    	                animOffsetX = 3;
    	                segmentDirs[i - 1] = 3;
    	            } else if(col > prevCol) {
    	                animOffsetX = -3;
    	                segmentDirs[i - 1] = 4;
    	            } else if(row > prevRow) {
    	                animOffsetY = 3;
    	                segmentDirs[i - 1] = 2;
    	            } else if(row < prevRow) {
    	                animOffsetY = 3;
    	                segmentDirs[i - 1] = 1;
    	            }
    	         
    	         }

    	         try {
    	            // On the first frame, the runner is placed at the pixel position of the
    	            // entrance cell.
    	            if(animStep < 0) {
    	               animX = this.cells[0][startDir][0];
    	               animY = this.cells[0][startDir][1];
    	               animStep = 0;
    	            }

    	            try {
    	               // Direction values 1..4 select the matching four-frame sprite strip, and
    	               // segmentFrame chooses the frame.
    	               if(segmentDirs[segmentIndex] != -1 && segmentDirs[segmentIndex] != 0 && this.numberImages[segmentDirs[segmentIndex]] != null) {
    	                  drawClippedImage(g, this.numberImages[segmentDirs[segmentIndex]], animX + animOffsetY, animY + animOffsetX, this.numberImages[segmentDirs[segmentIndex]].getWidth() / 4, this.numberImages[segmentDirs[segmentIndex]].getHeight(), segmentFrame);
    	               }
    	            } catch (Exception ex) {
    	               ex.printStackTrace();
    	            System.out.println(" error in 000 " + segmentDirs[segmentIndex]);
    	            }

    	            // segmentFrame cycles 0, 1, 2, 3.
    	            if (segmentFrame < 3) {
    	               ++segmentFrame;
    	            } else {
    	               segmentFrame = 0;
    	            }

    	            // Moves the runner one pixel in the segment's direction: 3 is left, 4 right, 1
    	            // up and 2 down.
    	            if(segmentDirs[segmentIndex] == 3) {
    	               --animX;
    	            } else if(segmentDirs[segmentIndex] == 4) {
    	               ++animX;
    	            } else if(segmentDirs[segmentIndex] == 1) {
    	               --animY;
    	            } else if(segmentDirs[segmentIndex] == 2) {
    	               ++animY;
    	            }

    	            // animStep counts 0..25 within a segment, and the floating text is drawn only
    	            // while it is below 25.
    	            if(animStep < 25) {
    	               ++animStep;
    	               Graphics textGraphics = g;
    	               int textX = cursorCol * 26 - cursorImage.getWidth() / 3;
    	               int textY = cursorRow * 26;
    	            if(!prizeGain) {
    	               BitmapFont.drawString(textGraphics, "-" + lastPrize, textX, textY + floatTextY, 0, GameCanvas.anchorFlags);
    	            } else {
    	               BitmapFont.drawString(textGraphics, "+" + lastPrize, textX, textY + floatTextY, 0, GameCanvas.anchorFlags);
    	            }

    	            floatTextY -= 2;
    	            } else {
    	            animStep = 0;
    	            // segmentIndex advances until it equals pathLength; the next completed segment
    	            // then ends the animation.
    	            if (segmentIndex < this.pathLength) {
    	            ++segmentIndex;
    	            } else {
    	            // A type-1 prize leaves bonusStage at 6, so the game pauses again on the fresh
    	            // board.
    	            MusicPlayer.stopMusic();
    	            if(bonusStage == 6) {
    	               GameCanvas.eventPaused = true;
    	            }

    	            this.resetGame();
    	            animFrame = 0;
    	            isAnimating = false;
    	            segmentIndex = 0;
    	            animStep = -1;
    	         }
    	      }
    	   } catch (Exception ex) {
    	      ex.printStackTrace();
    	   }
    }
}
