package unnamed;

import javax.microedition.lcdui.Screen;

/**
 * This interface defines the full API that applications can use, to listen to
 * input events and display graphics on the screen
 */
public interface CanvasView {
	public int screenHeight();
	public int screenWidth();
	
	/**
	 * pollAction returns 0 when there is no action, and pollPointer returns null when no pointer
	 * event is pending.
	 */
	public int pollAction(int time);
	public int[] pollPointer(int time);
	public boolean hasPointerEvents();
	
	public void render();
	
	public void setKeyRepeatDelay(int newDelay);
	public void setDoubleTapInterval(int newInterval);
	public void showScreen(Screen screen);
}
