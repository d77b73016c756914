/*
 * Shows "STARTING" centred on screen while the status is 101. After at least one paint, the first
 * active update saves the records and prints any error. After that, FIRE, or more than 800 ms
 * since the first active update, switches to state 4 with status 103. Leaving the status after a
 * start clears the flags, so the next entry shows the text again.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class StartingScreen implements Tickable, Drawable {
	private final GameModel owner;
	private final CanvasView keys;
	private final SettingsStore game;
	private final GameConfig metrics;
	private final BitmapFont font;
	private int width;
	private int height;
	private int startTime;
	private boolean shown;
	private boolean started;

	public StartingScreen(SettingsStore game, GameModel owner) {
		this.owner = owner;
		this.game = game;
		metrics = this.game.getScreen();
		keys = this.game.getDisplay();
		width = this.game.getDisplay().screenWidth();
		height = this.game.getDisplay().screenHeight();
		font = this.game.getFont(5);
	}

	public boolean isActive() {
		return game.getStatus() == 101;
	}

	public void paint(Graphics g) {
		String statusText = "STARTING";
		int labelHeight = font.getHeight();
		int textX = (width - font.getStringWidth(statusText)) / 2;
		// Centres a block two labels tall, so with height 320 and a 16 px font the text top is at
		// (320 - 32) / 2 = 144.
		int textY = (height - (labelHeight * 2)) / 2;
		g.translate(textX, textY);
		font.drawString(g, statusText, 0, 0, Graphics.TOP | Graphics.LEFT);
		g.translate(-textX, -textY);
		shown = true;
	}

	public void update(int time) {
		if (isActive()) {
			// Zero means unset, so if the first active time is itself 0, the start is taken again
			// on the next tick.
			if (startTime == 0) {
				startTime = time;
			}
			// Waits until a paint has happened, so the text is on screen before records are saved
			// or the game moves on.
			if (shown) {
				if (!started) {
					try {
						game.saveRecords();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					started = true;
				}
				switch (keys.pollAction(time)) {
                    case Canvas.FIRE:
                        game.setState((byte) 4, (byte) 103);
                        break;
                }
				if ((time - startTime) > 800) {
					game.setState((byte) 4, (byte) 103);
				}
			}
		} else if (started) {
			started = false;
			shown = false;
			startTime = 0;
		}
	}
}
