package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Screen;
import javax.microedition.lcdui.game.GameCanvas;

public class GameCanvasView extends GameCanvas implements CanvasView {
	/**
	 * Holds x, y and a double-tap flag (1 or 0). pollPointer hands out this same array, so read it
	 * before the next event.
	 */
	private int[] pointerData = new int[3]; // for 2 pointer coords and tap
	private final Drawable root;
	private final Display display;
	private final Lifecycle lifecycle;
	private final Graphics graphics;
	private boolean ignoreShow;
	private Screen currentScreen;
	private int backgroundColor;
	private boolean clearScreen;
	private int clipX, clipY, clipWidth, clipHeight;
	private int canvasHeight, canvasWidth;
	
	// updated by event handlers
	private int gameAction;
	private boolean pointerPending;
	
	// Key controller state
	private boolean clipEnabled;
	private boolean keyIdle;
	private boolean releasePending;
	private int keyRepeatDelay;
	private int lastKeyTime;
	
	// pointer controller state
	private long lastPointerTime;
	private long doubleTapInterval;

	public GameCanvasView(Drawable root, Display display, Lifecycle lifecycle) {
		// Defaults: background color 0, 130 ms key repeat delay, 400 ms double-tap interval.
		this(root, 0, 130, 400, display, lifecycle);
	}
	
	public GameCanvasView(Drawable root, int bgColor, int keyRepeat, long doubleTapMs,
			Display display, Lifecycle lifecycle) {
		super(false); 
		// don't suppress key events; game actions are read with
		// Canvas.getGameAction(key)
		
		this.display = display;
		this.root = root;
		
		this.graphics =  getGraphics();
		this.backgroundColor = bgColor;
		this.keyRepeatDelay = keyRepeat;
		this.doubleTapInterval = doubleTapMs;
		this.clipEnabled = false;
		this.keyIdle = true;
		this.releasePending = false;
		
		this.lifecycle = lifecycle;
		this.ignoreShow = false;
		this.clearScreen = true;
		// Take the largest of the clip, the previous size and getHeight, so the reported size
		// never shrinks.
		this.canvasHeight = 
			Math.max(graphics.getClipHeight(),
			Math.max(canvasHeight, getHeight()));
		this.canvasWidth = 
			Math.max(graphics.getClipWidth(),
			Math.max(canvasWidth, getWidth()));
	}
	
	public void keyPressed(int key) {
		gameAction = getGameAction(key);
		
		// 0 means "no key", so keys without a game action are
		// reported as -1.
		if (gameAction == 0) {
			gameAction = -1;
		}
		keyIdle = false;
	} 

	public void keyRepeated(int key) {
		// keys without a game action are reported as -1
		gameAction = getGameAction(key);
		if (gameAction == 0) {
			gameAction = -1;
		}
	}

	public void keyReleased(int key) {
		// If the press was already polled, clear it now. Otherwise keep it until pollAction has
		// reported it once, so a short tap is not lost.
		if (keyIdle) {
			gameAction = 0; // reset to nokey
		} else {
			releasePending = true;
		}
	}
	
	public void pointerPressed(int x, int y) {
		pointerData[0] = x;
		pointerData[1] = y;
		
		long time = System.currentTimeMillis();
		// A press within doubleTapInterval of the previous one counts as a double tap, e.g. 300 ms
		// apart with the 400 ms default.
		if (time - lastPointerTime < doubleTapInterval) {
			pointerData[2] = 1;
		} else {
			pointerData[2] = 0;
		}
		
		pointerPending = true;
		lastPointerTime = time;
	}
	
	public void pointerDragged(int x, int y) {
		pointerData[0] = x;
		pointerData[1] = y;
		pointerData[2] = 0; // a drag is no tap
		pointerPending = true;
	}
	
	public int[] pollPointer(int time) {
		int[] result = null;
		if (pointerPending) {
			result = pointerData;
			pointerPending = false;
		}
		return result;
	}
	
	public int pollAction(int time) {
		int result = gameAction;
		
		// throttle a held key by the key repeat delay
		if (result != 0) {
			// A held key is reported at most once per keyRepeatDelay, e.g. with 130 and a last
			// report at 1000, a poll at 1100 gives 0 and one at 1130 gives the action.
			if (time - lastKeyTime < keyRepeatDelay) {
				result = 0;
			} else {
				lastKeyTime = time;
			}
			
			// Actions that must not repeat (FIRE, GAME_A to GAME_D, and keys without a
			// game action) are consumed after a single poll.
			if (result == FIRE || result == GAME_A || result == GAME_B ||
				result == GAME_C || result == GAME_D ||
				result == -1 ) {
				gameAction = 0;
				// Resetting lastKeyTime lets the next press through without waiting for the repeat
				// delay.
				lastKeyTime = 0;
			}
			
			if (releasePending) {
				gameAction = 0;
				lastKeyTime = 0;
				releasePending = false;
			}
			
			keyIdle = true;
		}
		return result;
	}

	public void render() {
		paint(graphics);
		flushGraphics();
	}

	public int screenHeight() {
		return canvasHeight;
	}
	public int screenWidth() {
		return canvasWidth;
	}

	public void setKeyRepeatDelay(int newDelay) {
		keyRepeatDelay = newDelay;
		// Drops any pending action, so the new delay starts from a released key.
		gameAction = 0;
	}
	
	public void setDoubleTapInterval(int newInterval) {
		doubleTapInterval = newInterval;
	}
	
	public void showScreen(Screen screen) {
		currentScreen = screen;
		// ignoreShow must be set before setCurrent, since that triggers the hide and show
		// callbacks.
		if (display.getCurrent() == this && currentScreen != null) {
			// Switching from the canvas to a screen: the following
			// visibility callbacks must not pause or resume the game.
			ignoreShow = true;
			display.setCurrent(currentScreen);
		} else {
			display.setCurrent(this);
		}
	}
	
	/**
	 * Clear the background and paint the root drawable.
	 * 
	 * @param graphics
	 *            The graphics to write on.
	 */
	public void paint(Graphics graphics) {
		if (clearScreen) {		
			graphics.setColor(backgroundColor);
			if (clipEnabled) {
				graphics.setClip(clipX, clipY, clipWidth, clipHeight);
				graphics.fillRect(clipX, clipY, clipWidth, clipHeight);
			} else {
				graphics.setClip(0, 0, canvasWidth, canvasHeight);
				graphics.fillRect(0, 0, canvasWidth, canvasHeight);
			}
		}
		
		// paint the actual game rendering
		root.paint(graphics);
	}
	
	/**
	 * Callback when the size of the canvas changes.
	 */
	public void sizeChanged(int newWidth, int newHeight) {
		// Re-adjust, but never shrink.
		canvasHeight = 
			Math.max(graphics.getClipHeight(),
			Math.max(canvasHeight, getHeight()));
		canvasWidth = 
			Math.max(graphics.getClipWidth(),
			Math.max(canvasWidth, getWidth()));
	}
	
	/**
	 * Callback when the application becomes visible.
	 * Reports to the lifecycle that the game is resumed, unless the
	 * notification was caused by a screen switch.
	 */
	public void showNotify() {
		// Re-adjust, but never shrink.
		canvasHeight = 
			Math.max(graphics.getClipHeight(),
			Math.max(canvasHeight, getHeight()));
		canvasWidth = 
			Math.max(graphics.getClipWidth(),
			Math.max(canvasWidth, getWidth()));
		
		// ignoreShow covers exactly one screen switch. The next showNotify clears it.
		if (!ignoreShow) {
			try {
				lifecycle.setPaused(false);
			} catch (Throwable ex) {
				ex.printStackTrace();
			}
		} else {
			ignoreShow = false;
		}
	}
	
	/**
	 * Callback when the application gets hidden. Reports to the lifecycle
	 * that the game is paused, unless a screen switch is in progress.
	 */
	public void hideNotify() {
    	if (!ignoreShow) {
    		try {
				lifecycle.setPaused(true);
			} catch (Throwable ex) {
				ex.printStackTrace();
			}
    	}
	}
}
