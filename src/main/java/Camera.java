/*
 * Builds the court scene by queuing image entries with SpriteRenderer rather than painting
 * directly, and keeps the scroll position of the view over a map whose size the constructor and
 * setState reset to 448 by 259. A frame runs update, then drawFrame, then drawCourt, which queues
 * the border, a board on each side mirrored about mapWidth, and, in GameCanvas states 0 and 6, the
 * audience. Every field is static, so scroll, map size and the game reference are shared by all
 * instances and by static helpers such as drawParallax and setScroll. updateViewport and
 * clampViewport move the scroll after a target point, and updateSprites animates the rows of a
 * short array in place, writing back position, size and step.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The Camera class manages the game world's view.
 * It handles scrolling and drawing of the court and sprites.
 */
public class Camera {
	
	/**
	 * Reference to the main game canvas.
	 * Provides access to the game's state, entities, and rendering methods.
	 */
	static GameCanvas game;
	static final int caseFlag = 0;

	
	/**
	 * Viewport dimensions.
	 * The width and height of the visible game area in pixels.
	 */
	static int viewWidth, viewHeight;		// resolution		
	
	static byte cursorRow=24,tileSize=24;
	
	static String[] labels;
	
	/**
	 * Scroll position in map pixels; written by setScroll, setState, updateViewport and
	 * clampViewport, and read by drawParallax and as the movement target in updateSprites.
	 */
	static int scrollX, scrollY;
	
	static short bottomOffset, topOffset;
	
	/**
	 * The Camera's own state byte, set by setState and switched on in paint; it is separate from
	 * GameCanvas.state, which drawCourt checks.
	 */
	static byte state,subState;
	
	static boolean busy;
	
	/**
	 * Band above the playfield: isInBounds rejects any y below headerHeight+10, that is 113.
	 */
	final static short headerHeight=103;
	
	public static final byte frameDelay=20;
	/**
	 * Subtracted from the target point before clamping, so when no clamp applies the target sits
	 * 88 px from the left and 130 px from the top of the view.
	 */
	public static final int leftMargin=80+8;
	public static final int topMargin=130;

	
	public void collectGarbage() {
		System.gc();
	}
	
	/**
	 * drawBoard mirrors its right half about mapWidth, and updateViewport and isInBounds clamp
	 * against these values.
	 */
	static short mapWidth=448,mapHeight=259; // world size in pixels
	
	/**
	 * Constructor for the Camera class.
	 *
	 * @param game The main GameCanvas instance.
	 * @param viewWidth The width of the viewport.
	 * @param viewHeight The height of the viewport.
	 */
	public Camera(GameCanvas game, int viewWidth, int viewHeight) {
	
	// The fields are static, so these assignments go to state shared by every Camera and by the
	// static helpers; a second Camera replaces the game and viewport size for all of them.
	this.game = game;
	this.viewWidth = viewWidth;
	this.viewHeight = viewHeight;
	
	// Set the initial scroll to the top-left corner of the map
	setScroll(0, 0);

	// define your map size (in pixels)
	mapWidth=448;
	mapHeight=518/2;

	}
	
	public static void setScroll(int x, int y) {
	    scrollX = x;
	    scrollY = y;
	}	
	
	public void centerOn(int x, int y) {
		updateViewport(x, y);
	}
	
	public void update() {
		drawFrame();
	}
	
	/**
	 * Switching clears busy and subState and requests a collection; state 0 starts scrolled 33 px
	 * down, states 1 and 4 keep the current scroll, and every other state returns to the origin.
	 * The map size is then put back to 448 by 259.
	 */
	public void setState(int newState) {
	    this.state = (byte) newState;
		collectGarbage();
		busy = false;
		subState = 0;
	    switch (state) {
	        case 0: 
	            setScroll(0, 33);
	            break;
	        case 1:
	        case 4:
	            // keep scroll
	            break;
	        default: 
	            setScroll(0, 0);
	            break;
	    }
	    subState = 0;

	    busy = false;
	    
	    mapWidth=448;
		mapHeight=518/2;
	}
	
	public void drawCourt() {
		
		drawBorder(0,0);
		drawBoard(-10,186);
		
		// The audience is drawn only in GameCanvas states 0 and 6.
		if (GameCanvas.state==0 || GameCanvas.state==6) {
			// Two crowd figures, one for each animation kind of drawAudience, at x 300 and 90 on
			// the same row.
			drawAudience(300, 106, 0);
			drawAudience(90, 106, 1);
		}
	}
	
	/**
	 * Queues six copies of image 71 along the top, 80 px apart from x to x+400, then side pieces
	 * from images 13 and 41; the right copy of 13 at x+224 gets flip 1 so it mirrors the left one.
	 */
	public static void drawBorder(int x,int y) {
		
		for (int j=0; j<6;j++) {
			SpriteRenderer.addImageEntry(71, x+(j)*80, y+0,20, (byte)0,1); // Top
		}
		
	    SpriteRenderer.addImageEntry(13, x+     0, y+79, 20,(byte)(0), 1); // Left
	    
	    SpriteRenderer.addImageEntry(13, x+224, y+79, 20,(byte)(1), 1); // Right
	  
	  {
		  SpriteRenderer.addImageEntry(41, x+     0, y+100, 36,(byte)(0), 2); // Left
		    
		    SpriteRenderer.addImageEntry(41, x+     14*18, y+100, 36,(byte)(0), 2); // Right
	  }
	    
	}
	
	/**
	 * Draws the border, then only the mirrored half of a shorter part list, placed by the same x
	 * plus mirrored offset plus mapWidth minus 30 rule as drawBoard; with x 0 and mapWidth 448 the
	 * type 0 part lands at 25+418 = 443.
	 */
	public void drawRightBoard(int x, int y) {
		
		drawBorder(0,0);
		
		// Source rectangles (x, y, width, height) in image 8 for part types 0 to 2.
		int[][] imageArr={{0,0,31,103},
						  {32,0,9,42+23},
						  {32,66,9,42},
						  };
		
		// Source rectangles in image 4: type 3 uses row 0 and type 4 row 1, with row 2 as the
		// alternate blink frame.
		byte[][] yLeft={{0,0,25, 10},
						  {0,10,25, 16},
						  {0,26,25,16 },
						  {0,42,25,16-1},
						  };
		
		// groups of five: part type, left x, y, mirrored x, unused
		short[] parts={
				0,  0,   0, 25, 0,
				2, 29, -74, 18, 0,
				3, 31, -78,  0, 0,
				4, 31, -68,  0, 0,
		};
		
		for (int i=0; i<parts.length; i+=5) {
			if (parts[i]<3) {
				SpriteRenderer.addImageIntsEntry(8, x+parts[i+3]+mapWidth-30, y+parts[i+2], imageArr[parts[i]], 36,(byte)(1),(160));
			} else if (parts[i]==3) {
				SpriteRenderer.addImageBytesEntry(4, x+parts[i+3]+mapWidth-30, y+parts[i+2], yLeft[parts[i]-3], 36,(byte)(1),(160));
			} else if (parts[i]==4) {
				// Ball state -2 lifts type 4 to layer 200. Ball state 1 overlapping its 25x16
				// box alternates yLeft rows 1 and 2 on every frame.
				if (game.ball.state==-2) {
					SpriteRenderer.addImageBytesEntry(4, x+parts[i+3]+mapWidth-30, y+parts[i+2], yLeft[parts[i]-3], 36,(byte)(1),(200));
				} else if (game.ball.state==1
						&& SpriteRenderer.rectsOverlap(x+parts[i+3]+mapWidth-30, y+parts[i+2], 25, 16, game.ball.x, game.ball.y, 13, 13)) {
					// highlighted part blinks between two frames
					SpriteRenderer.addImageBytesEntry(4, x+parts[i+3]+mapWidth-30, y+parts[i+2], yLeft[parts[i]-3+GameCanvas.frameCount%2], 36,(byte)(1),(200));
				} else {
					SpriteRenderer.addImageBytesEntry(4, x+parts[i+3]+mapWidth-30, y+parts[i+2], yLeft[parts[i]-3], 36,(byte)(1),(160));
				}
			}
		}
	}
	
	/**
	 * Queues each part twice: a left copy at x plus the left offset with flip 0, and a mirrored
	 * copy at x plus the mirrored offset plus mapWidth minus 30 with flip 1. From drawCourt's call
	 * with (-10, 186), part type 1 lands at (12, 83) on the left and at (433, 83) on the right.
	 */
	public void drawBoard(int x, int y) {
		
		int[][] imageArr={{0,0,31,103},
						  {32,0,9,42+23},
						  {32,66,9,42},
						  };
		
		byte[][] yLeft={{0,0,25, 10},
						  {0,10,25, 16},
						  {0,26,25,16 },
						  {0,42,25,16-1},
						  };
		
		// groups of five: part type, left x, y, mirrored x, unused
		short[] parts={
				0,  0,    0,   25, 0,
				1, 22, -103,   25, 0,
				2, 29,  -74,   18, 0,
				2, 29, -134,   18, 0,
				3, 31, -138,    0, 0,
				4, 31, -127,    0, 0,
				3, 31,  -78,    0, 0,
				4, 31,  -68,    0, 0,
		};
		
		// left side
		for (int i=0; i<parts.length; i+=5) {
			if (parts[i]<3) {
				SpriteRenderer.addImageIntsEntry(8, x+parts[i+1], y+parts[i+2], imageArr[parts[i]], 36,(byte)(0),(160));
			} else if (parts[i]==3) {
				SpriteRenderer.addImageBytesEntry(4, x+parts[i+1], y+parts[i+2], yLeft[parts[i]-3], 36,(byte)(0),(160));
			} else if (parts[i]==4) {
				// As in drawRightBoard, type 4 moves from layer 160 to 200 while the ball state is
				// -2, and blinks on frameCount parity while a ball in state 1, taken as 13 by 13,
				// overlaps it.
				if (game.ball.state==-2) {
					SpriteRenderer.addImageBytesEntry(4, x+parts[i+1], y+parts[i+2], yLeft[parts[i]-3], 36,(byte)(0),(200));
				} else if (game.ball.state==1
						&& SpriteRenderer.rectsOverlap(x+parts[i+1], y+parts[i+2], 25, 16, game.ball.x, game.ball.y, 13, 13)) {
					SpriteRenderer.addImageBytesEntry(4, x+parts[i+1], y+parts[i+2], yLeft[parts[i]-3+GameCanvas.frameCount%2], 36,(byte)(0),(200));
				} else {
					SpriteRenderer.addImageBytesEntry(4, x+parts[i+1], y+parts[i+2], yLeft[parts[i]-3], 36,(byte)(0),(160));
				}
			}
		}
		
		// mirrored right side
		for (int i=0; i<parts.length; i+=5) {
			if (parts[i]<3) {
				SpriteRenderer.addImageIntsEntry(8, x+parts[i+3]+mapWidth-30, y+parts[i+2], imageArr[parts[i]], 36,(byte)(1),(160));
			} else if (parts[i]==3) {
				SpriteRenderer.addImageBytesEntry(4, x+parts[i+3]+mapWidth-30, y+parts[i+2], yLeft[parts[i]-3], 36,(byte)(1),(160));
			} else if (parts[i]==4) {
				if (game.ball.state==-2) {
					SpriteRenderer.addImageBytesEntry(4, x+parts[i+3]+mapWidth-30, y+parts[i+2], yLeft[parts[i]-3], 36,(byte)(1),(200));
				} else if (game.ball.state==1
						&& SpriteRenderer.rectsOverlap(x+parts[i+3]+mapWidth-30, y+parts[i+2], 25, 16, game.ball.x, game.ball.y, 13, 13)) {
					SpriteRenderer.addImageBytesEntry(4, x+parts[i+3]+mapWidth-30, y+parts[i+2], yLeft[parts[i]-3+GameCanvas.frameCount%2], 36,(byte)(1),(200));
				} else {
					SpriteRenderer.addImageBytesEntry(4, x+parts[i+3]+mapWidth-30, y+parts[i+2], yLeft[parts[i]-3], 36,(byte)(1),(160));
				}
			}
		}
		
		// Image 59 is queued last at (x+6, y-5), which is (-4, 181) for drawCourt's call.
		SpriteRenderer.addImageEntry(59, x+3+3, y-5, 36,(byte)(0), 1);
	}
	
	public void drawFrame() {
		drawCourt();
	}
	
	/**
	 * The start offset is scrollX*speed/100 by integer division, then advanced in image widths
	 * until it is less than one width left of scrollX; scrollX 250, speed 20 and width 64 give 50,
	 * stepped to 242. count covers the view plus two spare tiles, so a 240 px view gets 240/64+2 =
	 * 5 copies.
	 */
	public static void drawParallax(byte imageId, int y, int speed, int layer) {
		Image image = SpriteRenderer.getImage(imageId);
		int width = image.getWidth();
		int height = image.getHeight();
		int count = viewWidth / width + 2;
		int offset;
		// start at the last tile edge left of the scroll position
		for (offset = scrollX * speed * 10 / 1000; scrollX - offset >= width; offset += width) {}
		for (int i = 0; i < count; i++) {
			SpriteRenderer.addImageRegionEntry(imageId, offset + i * width, y, 0, 0, width, height, 20, (byte)0, layer);
		}
	}

	public void paint(Graphics g) {

		switch (state) {
			default:
				return;
		}
	}
	
	
	
	/**
	 * Queues one image per row at the row's first two values with anchor 36; alpha is passed
	 * through as the last argument.
	 */
	public void drawSprites(
			short[][] entities,
			byte imageId,
			int alpha) {
		
		if (entities == null) {
		    // Nothing to draw.
		    return;
		}
		int entitySize = entities.length;
		for (int i = 0; i < entitySize; i++) {
	
		    SpriteRenderer.addImageEntry(imageId, 
		    		entities[i][0], entities[i][1], 36,
		    		(byte)0, alpha);
		}
		
	}
	

    
    
    /**
     * Animates only rows whose slot 4 is non-zero. Slot 2 picks the frame tables (kind 0, 1 or 2),
     * slot 3 is the image id, slot 7 the animation step, and slots 5 and 6 receive the current
     * frame width and height. Mode 2 in slot 4 also moves the row toward the scroll position.
     */
    public void updateSprites(short[][] entities) {
		
		if (entities == null) {
		    // Nothing to draw.
		    return;
		}
		
		// Only the kind switch below fills these tables, so the lookups after it need a kind of 0,
		// 1 or 2.
		byte state[][]=null;
		byte[] stateList = null;
		byte[] xOff = null;
		byte[] yOff = null;
		
		int entitySize = entities.length;
		for (int i = 0; i < entitySize; i++) {
		
			if (entities[i][4]!=0) {
			
				switch (entities[i][2]) {
										// sx, sy, width, height
				case 0 : {
					state=new byte[][] {
							{0 ,0, 14, 6},
							{15 ,0, 17, 9},
							{0 ,9, 24, 13},
							{24 ,9, 12, 11},
					};			
			// Eight steps in pairs: stateList maps the step to a frame row, while xOff and yOff
			// shift the drawn image, so the frames run 0, 1, 2, 1 as the image slides left and
			// down.
			byte a[]=new byte[] {
							0,0, 1,1, 2,2, 1,1, 	
							};
			byte a1[]=new byte[] {
							0,0, -2,-2, -6,-6, -2,-2, 	
							};
			byte a2[]=new byte[] {
							0,0, 2,2, 4,4, 2,2,	
							};
					stateList=a;
					xOff=a1;
					yOff=a2;
				}
				break;
				case 1: {
					state=new byte[][] {
							{0 ,0, 12, 10},
							{12 ,0, 17, 14},
							{29, 0, 21, 17},
					};			
			byte a[]=new byte[] {
							0,0, 1,1, 2,2, 1,1, 	
							};
			byte a1[]=new byte[] {
							0,0, -3,-3, -5,-5, -3,-3, 	
							};
			byte a2[]=new byte[] {
							0,0, 1,1, 2,2, 1,1,	
							};
					stateList=a;
					xOff=a1;
					yOff=a2;
					}
					break;
				case 2: {
					state=new byte[][] {
							{0 ,0, 21, 10},
							{0 ,10, 26, 13},
							{0 ,23, 32, 16},
					};			
			byte a[]=new byte[] {
							0,0, 1,1, 2,2, 1,1, 	
							};
			byte a1[]=new byte[] {
							0,0, -2,-2, -5,-5, -2,-2, 	
							};
			byte a2[]=new byte[] {
							0,0, 2,2, 3,3, 2,2,	
							};
					stateList=a;
					xOff=a1;
					yOff=a2;
					}
					break;	
				default:
					break;
				}

				
				
				// All three lookups use the step from before this call advances it; kind 0 at step
				// 4 gives frame 2, {0,9,24,13}, so width 24, height 13, and an image drawn 6 px
				// left and 4 px lower.
				byte m=(byte) (stateList[entities[i][7]]);
				entities[i][5]=(short) (state[m][2]);
				entities[i][6]=(short) (state[m][3]);
				
				byte xo=(byte) xOff[entities[i][7]];
				byte yo=(byte) yOff[entities[i][7]];
				
				
				
				switch (entities[i][4]) {
				case 2 : {	
							// Steps a quarter of the way toward 20 px left of and 10 px above the
							// scroll origin. The step also advances here as well as after drawing,
							// so it moves two per call, and the row turns inactive only when this
							// increment lands exactly on 6.
							int[] arr=computeStep(entities[i][0],entities[i][1],
			        		scrollX-20,
			        		scrollY-10,4,10);
							entities[i][0]+=arr[0];
							entities[i][1]+=arr[1];
					
							if (++entities[i][7]==6) {
								entities[i][4]=(0);
							}
							
							// While moving, the offsets are dropped and frame 2 is forced, but
							// slots 5 and 6 keep the size read from the earlier frame.
							xo=0;
							yo=0;
							
							m=2;
					
					}    				
				}
			
				// The row's y is passed as the last argument, so rows lower down get a larger
				// value there.
				SpriteRenderer.addImageBytesEntry(entities[i][3], 
				entities[i][0]+xo	, entities[i][1]+yo, 
				state[m], 36,
				(byte)0, 
				entities[i][1]);

				SpriteRenderer.drawSpriteBottom(entities[i][0], entities[i][1], entities[i][5], 4, entities[i][1]);
				// Wraps after the eighth step so slot 7 stays a valid index into the tables.
				if (++entities[i][7]==stateList.length)
						entities[i][7] = 0;		
			}
			
		}
		
		
		
	}
	
    
    /**
     * Subtracts the margins, then clamps to 0 and then to map size minus view size; the upper
     * bound is applied last and wins, so a view larger than the map gives a negative scroll. With
     * playerX 300 and a 240 px view: 212, kept by max, then min with 448-240 = 208 gives 208.
     * game.shakeScreen runs on every call.
     */
    public void updateViewport(int playerX, int playerY)  {

        scrollX = (short)(playerX - leftMargin);
        scrollX = (short)(Math.max(scrollX,0));
        scrollX = (short)(Math.min(scrollX,mapWidth- viewWidth));

        scrollY = (short)(playerY - topMargin);
        scrollY = (short)(Math.max(scrollY,0));
        scrollY = (short)(Math.min(scrollY,mapHeight- viewHeight));
        
        game.shakeScreen();
        
        
    }
    
    /**
     * Reads a byte as 0 to 255: -1 becomes 255, and non-negative values are unchanged.
     */
    static int toUnsigned(byte b) {
        int a=b;
        if (b<0) a+=256;
        return a;
      }
    
 /**
  * Queues skew+1 copies of image d spaced dim apart, starting one step left of 0; skew 3 and dim
  * 80 place them at -80, 0, 80 and 160.
  */
 public static void drawRow(
	  int d, int y, int dim, int skew,int layer){	

	  SpriteRenderer.getImage(d).getHeight();
	  
		  
	  for (int i=-1;i<skew;i++) {
	
		  SpriteRenderer.addImageEntry(d, i*dim, y,  20,(byte)(0), layer);
	  }
  }

/**
 * Each axis gets (target-current)/divisor, with Java integer division truncating toward zero. When
 * both parts truncate to 0, both become fallback, whichever side the target is on: from (100,50)
 * to (102,48) with divisor 4, both are 0, so the step is (10,10) for fallback 10.
 */
public static int[] computeStep(int currentX, int currentY, int targetX, int targetY, int divisor,int fallback) {
	int[] arr=new int[2];
	
	int differenceX = (targetX - currentX) / divisor;
	int differenceY = (targetY - currentY) / divisor;

	if (differenceX==0&&differenceY==0) {differenceX=differenceY=fallback;    
	} 

	arr[0]=differenceX;
	arr[1]=differenceY;	
	return arr;
}

/**
 * Same centering and clamping as updateViewport, but against a fixed 480 by 300 world instead of
 * mapWidth and mapHeight, and with no screen shake.
 */
public void clampViewport(int playerX, int playerY) {
	 int tempWorldWidth=480;
	 int tempWorldHeight=300;

    scrollX = (short)(playerX - leftMargin);
    scrollX = (short)(Math.max(scrollX,0));
    scrollX = (short)(Math.min(scrollX,tempWorldWidth- viewWidth));

    scrollY = (short)(playerY - topMargin);
    scrollY = (short)(Math.max(scrollY,0));
    scrollY = (short)(Math.min(scrollY,tempWorldHeight-viewHeight));

	
}
/**
 * Accepts x from 26 to mapWidth-w-26 and y from headerHeight+10 to mapHeight-5; with mapWidth 448
 * and w 13, that is x 26 to 409 and y 113 to 254.
 */
public boolean isInBounds(int x,int y,int w,int h,Player2 player) {
	
	if (x>=26
		&&x<=mapWidth-w-26&&
		y>=headerHeight+10 && y<=mapHeight-5)
		return true;
	else return false;
}
 

/**
 * Kind a selects one of two looping crowd animations keyed on GameCanvas.frameCount, and any other
 * a queues nothing. Both kinds pass sy as the last argument.
 */
public void drawAudience(int sx, int sy,int a) {
	
	byte[][] frameArr ; byte[] frameList;
	
	switch (a) {
	case (0) : {
		
		byte[] frames=
				 {
			 	  0 ,0,0,          1,1,1,
			 	  0,0,0		      ,1,1,1,
				
				};
		  // The 12-entry table switches source every three frames: counts 0-2 and 6-8 take x 0,
		  // and counts 3-5 and 9-11 take x 24 of the 24 by 34 region.
		  byte flipcode=(byte) (frames[(GameCanvas.frameCount) %frames.length]);
		  
		 SpriteRenderer.addImageRegionEntry(
				 1,
			sx,sy,
			flipcode==1?24:0,0,24,
			34,
			36,(byte)(1),
			sy
		);	
	}    				
	break;
	case 1:
	
		frameArr=new byte[][] {
			{0,0,29, 37},
			{29,0,29, 37},
			};	
	
		// frameList and a1b are both 19 long and share one index, so the figure holds frame 0 for
		// 15 frames, then shows frame 1 for four frames, lifted by 7, 9, 4 and 2 px.
		frameList=new byte[] {0,0,0,0,0,0 		,0,0, 	0,0,0,0, 0,0,0,
									1, 1, 1,  1
		 };
		  
	
	byte a1b[]=new byte[] {
	0,0,0,0, 	 	 0,0,0,0,     0,0,0,0, 		0,0,0, 	 -7,-9,-4,-2
	
	};	
	
	
	{
		  byte k=(byte) (frameList[GameCanvas.frameCount%frameList.length]);
		  
		  SpriteRenderer.addImageBytesEntry(2,
			sx,  
			sy+a1b[GameCanvas.frameCount%frameList.length],
			
			frameArr[k], 
			36,  // Anchor point
			(byte)(0),
			sy);}
	
	break;

	default: return;
	}

	}
	
	
}
