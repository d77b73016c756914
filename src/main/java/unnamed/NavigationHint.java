package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shows the navigation help image until a key is pressed or a timeout passes.
 */
public class NavigationHint implements Tickable, Drawable, EventListener {
	private Image navigationImage;
	private final SettingsStore engine;
	private final KeyInput keyInput;
	private int startTime;
	private int imageX, imageY;
	private final int hintTimeoutMs;
	
	public NavigationHint(SettingsStore engine, KeyInput keyInput) {
		hintTimeoutMs = 15000;
		this.keyInput = keyInput;
		this.engine = engine;
		
		engine.addListener(this);
	}

	public boolean isActive() {
		// Active only while the engine status is 1.
		return engine.getStatus() == 1;
	}

	public void paint(Graphics graphics) {
		// the image is loaded lazily on the first paint
		if (navigationImage != null) {
			graphics.drawRegion(navigationImage, 0, 0, 
					navigationImage.getWidth(), navigationImage.getHeight(), 
					0, imageX, imageY, Graphics.TOP | Graphics.LEFT);
		} else {
			loadImage();
		}
	}

	public void update(int delta) {
		if (isActive()) {
			// Dismiss the hint after a set amount of time.
			if (startTime == 0) {
				// The argument is used as the current time. A startTime of 0 means unset, and
				// loadImage resets it to 0.
				startTime = delta;
			} else if (delta - startTime > hintTimeoutMs) {
				dismiss();
				return;
			}
			
			switch (keyInput.consumeKey()) {
			case Canvas.UP:
			case Canvas.LEFT:
			case Canvas.RIGHT:
			case Canvas.DOWN:
			case Canvas.FIRE:
				dismiss();
				break;
			}
		}
	}
	
	private void dismiss() {
		engine.setStatus((byte) 2);
	}

	public void onEvent(byte state, byte status, byte oldState, byte oldStatus) {
		// Once status 1 of state 2 is left, the hint is not needed again, so it drops the image
		// and unregisters itself.
		if (oldState == 2 && 
				oldStatus == 1) {
			// remove the screen image. It will be loaded on next repaint
			navigationImage = null;
			
			// Can kill off this listener (No point to run it anymore)
			engine.removeListener(this);
		}
	}
	
	public void onSetting(String key, String value, String oldValue) {
	}

	private void loadImage() {
		try {
			navigationImage = Image.createImage("/images/navig.png");
		} catch (Exception ex) {
			ex.printStackTrace();
			engine.showError("", ex);
			return;
		}
		
		// Centers the image, e.g. a 176-wide screen and a 120-wide image give x = 28.
		imageX = (engine.getDisplay().screenWidth() - navigationImage.getWidth()) / 2;
		imageY = (engine.getDisplay().screenHeight() - navigationImage.getHeight()) / 2;
		startTime = 0;
	}
}
