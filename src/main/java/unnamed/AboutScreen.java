/*
 * A full-screen scrolling text panel with one BACK item shows the version line while the engine
 * status is 10. The constructor registers with the engine so that onEvent can remember which state
 * and status were current when the engine moved to state 2, status 10. update does nothing unless
 * the screen is active; otherwise it advances the cursor animation, scrolls on the arrow keys, and
 * on FIRE restores the remembered state and status, while paint only delegates to the panel.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Shows the version text of the game.
 */
public class AboutScreen implements Tickable, Drawable, EventListener {
	private final ScrollableTextPanel aboutMenu;
	private AnimatedSprite cursor;
	private final SettingsStore engine;
	private final KeyInput keyInput;
	/**
	 * Return target for FIRE; both stay 0 until onEvent has seen a switch into state 2, status 10.
	 */
	private byte backState, backStatus;
			
	public AboutScreen(SettingsStore engine, KeyInput keyInput) {
		this.keyInput = keyInput;
		this.engine = engine;
		this.engine.addListener(this);
		
		int width = engine.getDisplay().screenWidth();
		int height = engine.getDisplay().screenHeight();
		
		aboutMenu = new ScrollableTextPanel(0, 0, width, height,
				0, 3, false, 
				0,
				false, 0, 0,
				engine.getFont(1), 
				0xFFFFFF,
				engine.getFont(5));
		aboutMenu.addItem(201, 0, "BACK");
		
		aboutMenu.setText("V1.0 EXAMPLE GAMES, 2005");
		cursor = engine.getScreen().createSprite(0);
		
		aboutMenu.setArrow(cursor, true);
		aboutMenu.fitToText();
	}
	
	public boolean isActive() {
		return engine.getStatus() == 10;
	}

	public void paint(Graphics g) {
		aboutMenu.paintMenu(g);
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
			case Canvas.LEFT:
				aboutMenu.scrollUp();
				break;
			case Canvas.RIGHT:
			case Canvas.DOWN:
				aboutMenu.scrollDown();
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
		if (state == 2 &&
				status == 10) {
			backState = oldState;
			backStatus = oldStatus;
		}
	}
	
	public void onSetting(String key, String value, String oldValue) {
	}
}
