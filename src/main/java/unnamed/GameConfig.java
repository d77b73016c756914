/*
 * Holds the layout and images of one board size, looked up from application properties whose keys
 * start with the store name. configure must run before the getters hold real values: it stores the
 * name and version, then loadResources reads cell and board sizes, loads images and derives
 * half-cell and navigation offsets. Pointer images and the navigation sprite are built once and
 * kept across calls, while the bubble image is dropped and reloaded whenever the store name
 * changes.
 */
package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;

public class GameConfig {
	private final MIDlet midlet; 
	private final CanvasView canvas;
	
	// image assets
	private Image bubbleSheet;
	private Image pointerImage;
	private Image pointerFrame1;
	private Image pointerFrame2;
	private AnimatedSprite navigationSprite;
	
	// context settings
	private String storeName;
	private int storeVersion;
	
	// render settings
	private int screenHeight;
	private int screenWidth;
	private int boardWidth;
	private int boardHeight;

	// bubble drawing
	private int cellHeight;
	private int cellWidth;
	private int halfCellWidth;
	private int halfCellHeight;
	
	// navigation drawing
	private int pivotX;
	private int navigationY;
	
	public GameConfig(MIDlet midlet, CanvasView canvas) {
		this.midlet = midlet;
		this.canvas = canvas;
	}
	
	public void configure(String storeName, int storeVersion) 
		throws Exception {
		// storeName must not be null; on the first call this.storeName is still null, so the test
		// is true and clearing the already null bubble image changes nothing.
		if (!storeName.equals(this.storeName)) {
			bubbleSheet = null; // each board size names its own bubble image
		}
		this.storeName = storeName;
		this.storeVersion = storeVersion;
		
		// read the dimensions of the bubble images, map the bubble image chart
		loadResources();
	}
	
	public String getStoreName() {
		return storeName;
	}
	
	public int getStoreVersion() {
		return storeVersion;
	}
	
	public final int getBoardWidth() {
		return boardWidth;
	}
	public final int getBoardHeight() {
		return boardHeight;
	}

	public final int getCellHeight() {
		return cellHeight;
	}
	public final int getCellWidth() {
		return cellWidth;
	}
	
	public final int getHalfCellWidth() {
		return halfCellWidth;
	}
	
	public final int getPivotX() {
		return pivotX;
	}
	public final int getNavigationY() {
		return navigationY;
	}

	public final int getHalfCellHeight() {
		return halfCellHeight;
	}
	public final int getScreenWidth() {
		return canvas.screenWidth();
	}
	public final int getScreenHeight() {
		return canvas.screenHeight();
	}
	
	/**
	 * Ids 1 to 4 map to the bubble sheet, the pointer image and its two frames; any other id, or
	 * any id before configure, yields null.
	 */
	public final Image getImage(int imageId) {
		Image result = null;
		switch (imageId) {
		case 1:
			result = bubbleSheet;
			break;
		case 2:
			result = pointerImage;
			break;
		case 3:
			result = pointerFrame1;
			break;
		case 4:
			result = pointerFrame2;
			break;
		}
		return result;
	}

	public final AnimatedSprite createSprite(int imageId) {
		AnimatedSprite result = new AnimatedSprite(navigationSprite, 0);
		result.setTransform(Sprite.TRANS_NONE);
		return result;
	}
	
	private void loadResources() throws Exception {
		// read the cell and board dimensions and the bubble image name
		// from the application descriptor
		String bubbleHeight = midlet.getAppProperty(storeName + "CellHeight");
		String bubbleWidth = midlet.getAppProperty(storeName + "CellWidth");
		
		String boardWidth = midlet.getAppProperty(storeName + "BoardWidth");
		String boardHeight = midlet.getAppProperty(storeName + "BoardHeight");
		
		String bubbleImage = midlet.getAppProperty(storeName + "Image");
		String navigationImage = 
			midlet.getAppProperty(storeName + "NavigationImage");
		
		screenWidth = canvas.screenWidth();
		screenHeight = canvas.screenHeight();
		
		// preload and prepare images
		if (bubbleSheet == null) {
			bubbleSheet = Image.createImage(bubbleImage);
		}
		
		if (pointerImage == null) {
			pointerImage = Image.createImage("/images/pointer.png");
		}
		
		if (pointerFrame1 == null) {
			// The two 10 by 10 frames are taken from the top edge of the pointer image at x 0 and
			// x 10.
			pointerFrame1 = Image.createImage(pointerImage, 0, 0, 10, 10, Sprite.TRANS_NONE);
		}
		
		if (pointerFrame2 == null) {
			pointerFrame2 = Image.createImage(pointerImage, 10, 0, 10, 10, Sprite.TRANS_NONE);
		}

		if (navigationSprite == null) {
			// define the animation used on the navigation
			int delay = 150;
			AnimationSequence seq = AnimationSequence.create(
				new int[] { 1, 2, 3, 4, 5 },
				new int[][] {
					new int[] { 0, 0, delay, 1, delay, 2, delay, 3, delay, 4, delay,
							  3, delay, 2, delay, 1, delay},
				}, 0
			);
			
			// create the sprite
			navigationSprite = new AnimatedSprite(pointerImage, 20, 20);
			
			// Assign to the sprite
			navigationSprite.setAnimation(seq);
			// The reference pixel is the centre of a 20 by 20 frame.
			navigationSprite.defineReferencePixel(10, 10);
			navigationSprite.setTransform(Sprite.TRANS_NONE);
		}
		
		// looked up/calculated data
		this.cellHeight = Integer.parseInt(bubbleHeight);
		this.cellWidth = Integer.parseInt(bubbleWidth);
		
		this.boardWidth = Integer.parseInt(boardWidth);
		this.boardHeight = Integer.parseInt(boardHeight);
		// Integer halves, e.g. cellWidth 15 gives 7 for both halfCellWidth and pivotX, and
		// cellHeight 20 gives navigationY 10 + 14 = 24.
		this.halfCellWidth = this.cellWidth / 2;
		this.pivotX = this.cellWidth / 2;
		
		this.halfCellHeight = this.cellHeight / 2;
		this.navigationY = (this.cellHeight / 2) + 14;
	}
}
