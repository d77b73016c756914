/*
 * A high-score list with a BACK item, active while the engine status is 4, 5 or 6. When the engine
 * enters state 2 with one of those statuses, onEvent picks the matching score table (4 small, 5
 * medium, 6 large, each with its own version number), remembers the state and status it came from,
 * and refills the list. update advances the cursor animation, moves the selection or scrolls on
 * the arrow keys, and on FIRE returns to the remembered state and status.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Shows the high-score table of the selected board size.
 */
public class ScoreScreen implements Tickable, Drawable, EventListener {
	private HighScoreList menu;
	private final SettingsStore engine;
	private final CanvasView canvas;
	private ScoreTable scores;
	private AnimatedSprite cursor;
	/**
	 * Return target for FIRE; kept from the last qualifying onEvent and 0 before any.
	 */
	private byte backState, backStatus;
	private final KeyInput keyInput;

	
	public ScoreScreen(SettingsStore engine, KeyInput keyInput) {
		this.keyInput = keyInput;
		this.engine = engine;
		this.canvas = engine.getDisplay();
		engine.addListener(this);
		
		int canvasWidth = engine.getDisplay().screenWidth();
		int canvasHeight = engine.getDisplay().screenHeight();
		
		BitmapFont fontTitle = engine.getFont(5);
		menu =  new HighScoreList(0, 0, canvasWidth, canvasHeight, 
				 3, 3, false, 0xFFFFFF, // support 3 lines
				 true, 0, 0, engine.getFont(2), 0xFFFFFF, fontTitle);
		menu.addItem(201, 1, "BACK");
		menu.selectItem(201);
		
		// create cursors
		cursor = engine.getScreen().createSprite(0);
		menu.setArrow(cursor, true);	
	}
	
	public boolean isActive() {
		return engine.getStatus() == 4 ||
		   engine.getStatus() == 5 ||
		   engine.getStatus() == 6 ;
	}

	public void paint(Graphics graphics) {
		menu.paintMenu(graphics);
	}

	/**
	 * Perform a screen update
	 * @param delta the current time
	 */
	public void update(int delta) {
		if (isActive()) {
			cursor.update(delta);
			switch (keyInput.consumeKey()) {
			case Canvas.UP:
				menu.selectNext();
				break;
			case Canvas.LEFT:
				menu.selectPrevious();
				break;
			case Canvas.RIGHT:
				menu.scrollUp();
				break;
			case Canvas.DOWN:
				menu.scrollDown();
				break;
			case Canvas.FIRE:
				engine.setState(backState, backStatus);
				break;
			}
		}
	}

	/**
	 * Callback from the engine where listeners can react on state changes.
	 */
	public void onEvent(byte state, byte status, byte oldState, byte oldStatus) {
		if (state == 2) {
			switch (status) {
			case 4:
				scores = engine.getScoreTable("JBubbleSmall", 2);
				backState = oldState;
				backStatus = oldStatus;
				break;
			case 5:
				scores = engine.getScoreTable("JBubbleMedium", 3);
				backState = oldState;
				backStatus = oldStatus;
				break;
			case 6:
				scores = engine.getScoreTable("JBubbleLarge", 4);
				backState = oldState;
				backStatus = oldStatus;
				break;
			// Any other status in state 2 clears scores, leaving the list and return target as
			// they were.
			default:
				scores = null;
			}
			
			if (scores != null) {
				// Cleared first so the list holds only the newly selected table.
				menu.clear();
				menu.showScores(scores, engine);
			}
		}
	}
	public void onSetting(String key, String value, String oldValue) {
		
	}
}
