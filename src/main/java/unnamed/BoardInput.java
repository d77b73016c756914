package unnamed;

public interface BoardInput {
	public boolean moveBy(int dx, int dy, int timeDiff);
	
	public boolean selectCell(int cellX, int cellY, int timeMs);

	public void onKey(int gameAction);
	
	public void undo();
	
	public boolean canUndo();

	public void onRelease(int gameAction);
}
