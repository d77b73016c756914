/*
 * Controller calls on a board: cursor moves, timed key press and release, and undo guarded by
 * canUndo.
 */
package unnamed;

public interface BoardInput {
	public boolean moveBy(int dx, int dy, int timeDiff);
	
	public boolean selectCell(int cellX, int cellY, int timeMs);

	public void onKey(int time);
	
	public void undo();
	
	public boolean canUndo();

	public void onRelease(int time);
}
