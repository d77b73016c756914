/*
 * Shows the help text in a full-screen scrolling panel with a single BACK item while the status is
 * 8. It registers as a listener so that, on the change to state 2 and status 8, it can remember
 * the state and status in effect before. FIRE restores that pair. Up or left scroll the text up,
 * and down or right scroll it down.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class HelpScreen implements Tickable, Drawable, EventListener {
	private final ScrollableTextPanel menu;
	private final SettingsStore game;
	private final KeyInput keyInput;
	/**
	 * Filled by onEvent and zero until the screen is first entered.
	 */
	private byte backState;
	private byte backStatus;
	private AnimatedSprite cursorSprite;

	public HelpScreen(SettingsStore game, KeyInput keyInput) {
		this.keyInput = keyInput;
		this.game = game;
		this.game.addListener(this);
		int screenWidth = this.game.getDisplay().screenWidth();
		int screenHeight = this.game.getDisplay().screenHeight();
		menu = new ScrollableTextPanel(0, 0, screenWidth, screenHeight, 0, 3, false, 0, false, 0, 0, this.game.getFont(1), 0xffffff, this.game.getFont(2));
		menu.addItem(201, 0, "BACK");
		menu.setText("HOW TO PLAY:\n" + "SCORE POINTS BY REMOVING COLORED BUBBLES FROM GAME AREA. EVERY ELIMINATION OF " + "TWO OR MORE BUBBLES, ADJACENT IN ANY DIRECTION, GETS YOU POINTS.  MORE BUBBLES IN ONE TIME " + "YOU ELIMINATE, MORE POINT YOU RECEIVE. PLAYFIELD CAN BE OF ONE OF THREE SIZES. GO TO OPTIONS " + "MENU TO CHOOSE EITHER SMALL, MEDIUM OR LARGE GAME.\n" + "\nCONTROLS:\n" + "USE LEFT, RIGHT, UP, DOWN KEYS TO MOVE THE CURSOR AND FIRE TO REMOVE THE GROUP " + "OF BUBBLES. YOU CAN ALSO UNDO THE MOST RECENT REMOVAL OF THE BUBBLES BY PRESSING KEY 7.");
		// The arrow sprite is animated each active update in update.
		cursorSprite = this.game.getScreen().createSprite(0);
		menu.setArrow(cursorSprite, true);
	}

	public boolean isActive() {
		return game.getStatus() == 8;
	}

	public void paint(Graphics g) {
		menu.paintMenu(g);
	}

	public void onSetting(String key, String value, String oldValue) {
	}

	public void update(int time) {
		if (isActive()) {
			cursorSprite.update(time);
			// consumeKey clears the pending key, so each press acts only once.
			switch (keyInput.consumeKey()) {
			    case Canvas.UP:
                case Canvas.LEFT:
                    menu.scrollUp();
                    break;
                case Canvas.DOWN:
                case Canvas.RIGHT:
                    menu.scrollDown();
                    break;
                case Canvas.FIRE:
                    game.setState(backState, backStatus);
                    break;
            }
		}
	}

	public void onEvent(byte state, byte status, byte oldState, byte oldStatus) {
		// Only the change into state 2 with status 8 records where to return.
		if (state == 2 && status == 8) {
			backState = oldState;
			backStatus = oldStatus;
		}
	}
}
