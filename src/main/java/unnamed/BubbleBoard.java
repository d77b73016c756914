package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;

/** 
 * The board of the bubble game. 
 * 
 * This class contains the model and controller of one board: the bubble
 * grid, the cursor, the score, undo and the detection of the end of the game.
 */
public class BubbleBoard implements GameModel, Tickable, BubbleColors,
		EventListener {
	private final int boardWidth;
	private final int boardHeight;
	private final SettingsStore engine;
	private final byte[][] cells;
	private final byte[][] previousCells;
	private final byte[][] scratchCells;
	private final Random random;
	private BoardInput input;
	private int cursorX;
	private int cursorY;
	private int previewScore;
	private int score;
	private int previousScore;
	private int place;
	private boolean pendingSelect;
	private boolean dirty;
	private boolean undoRecorded;
	private int moveCount;
	private final GameConfig config;
	
	public BubbleBoard(SettingsStore engine) {
		// The input changes the cursor and flags. The preview is recomputed later, in update,
		// never here.
		this.input = new BoardInput() {
			public boolean moveBy(int dx, int dy, int timeDiff) {
				boolean result = false;
				int newX = cursorX + dx;
				int newY = cursorY + dy;
				// Moves that would leave the board are ignored and return false. Accepted moves
				// set pendingSelect to refresh the preview.
				if (newX >= 0 && newX < boardWidth &&
					newY >= 0 && newY < boardHeight) {
					// move is acceptable
					cursorX = newX;
					cursorY = newY;
					result = true;
					pendingSelect = true;
				}
				return result;
			}
			
			public boolean selectCell(int cellX, int cellY, int timeMs) {
				boolean result = false;
				if (cellX >= 0 && cellX < boardWidth &&
						cellY >= 0 && cellY < boardHeight) {
					// move is acceptable
					cursorX = cellX;
					cursorY = cellY;
					result = true;
					pendingSelect = true;
				}
				return result;
			}
			
			public void onKey(int time) {
				switch (engine.getStatus()) {
				// The first key in status 101 or 102 only switches to 103, the playing status. It
				// does not remove any tiles.
				case 101:
				case 102:
					// change the state, so that other forms of animation and
					// display won't happen anymore
					engine.setStatus((byte) 103);
					break;
				case 103:
					removeSelected(time);
					break;
				// Status 105 is the finished game. A key there leaves for state 2, status 2.
				case 105:
					engine.setState((byte) 2, (byte) 2);
					break;
				}
			}

			public void onRelease(int time) {
				// Clears both refresh flags, so update skips the preview until the next move or
				// change.
				dirty = false;
				pendingSelect = false; // refresh already handled
			}

			// Restores one step only. previousCells holds just the grid before the last removal.
			public void undo() {
				copyCells(previousCells, cells);
				score = previousScore;
				undoRecorded = false;
				engine.setSetting("Undo", "n");
				dirty = true;
			}
			
			public boolean canUndo() {
				return undoRecorded;
			}
		};
		
		this.engine = engine;
		this.engine.addListener(this);
		this.config = engine.getScreen();
		
		this.boardWidth = config.getBoardWidth();
		this.boardHeight = config.getBoardHeight();
		
		// create the board
		this.cells = new byte[boardWidth][];
		this.previousCells = new byte[boardWidth][];
		this.scratchCells = new byte[boardWidth][];
		for (int loop1 = 0; loop1 < boardWidth; loop1++) {
			this.cells[loop1] = new byte[boardHeight];
			this.previousCells[loop1] = new byte[boardHeight];
			this.scratchCells[loop1] = new byte[boardHeight];
		}
		
		this.random = new Random(System.currentTimeMillis());
	}
	
	public void update(int delta) {
		if (pendingSelect || dirty) {
			// update the preview
			updatePreview();
			
			// check if the game has finished, once
			if (engine.getStatus() == 103 && hasNoMoves()) {
				saveScore();
			}
		}
	}

	/**
	 * Expose the input, which partly implements the controller, as well.
	 */
	public BoardInput getInput() {
		return input;
	}
	
	public byte getTile(int col, int row) {
		return cells[col][row];
	}

	public boolean isDirty() {
		return dirty;
	}

	public int getCursorX() {
		return cursorX;
	}
	public int getCursorY() {
		return cursorY;
	}
	public int getPreviewScore() {
		return previewScore;
	}
	public int getScore() {
		return score;
	}
	public int getPlace() {
		return place;
	}
	
	public void onEvent(byte state, byte status, byte oldState, byte oldStatus) {
		// In state 4, status 101 starts a game. Status 104 undoes if possible and always goes back
		// to 103.
		if (state == 4) {
			switch (status) {
			case 101:
				newGame();
				break;
			case 104:
				if (input.canUndo()) {
					input.undo();
				}
				engine.setStatus((byte) 103);
				break;
			}
		}

		// Leaving status 105, for any new state, starts a fresh game.
		switch (oldStatus) {
		case 105:
			newGame();
			break;
		}		
	}

	public void onSetting(String key, String value, String oldValue) {
	}

	public void newGame() {
		// Add random bubbles in there.
		for (int x = 0; x < boardWidth; x++) {
			for (int y = 0; y < boardHeight; y++) {
				// Cell values come only from bubbleColors, so no new cell is 0, which means empty.
				int value = Math.abs(random.nextInt()) % BubbleColors.bubbleColors.length;
				cells[x][y] = BubbleColors.bubbleColors[value];
			}
		}
		
		// reset application state
		cursorX = 0;
		cursorY = 0;
		score = 0;
		dirty = true;
		undoRecorded = false;
		place = -1;
		moveCount = 0;
		
		// reset storage state
		engine.setSetting("Undo", "n");
	}
	
	/** 
	 * Perform scan and remove operation. Start from a single selected tile,
	 * and go on and remove every color-neighbor until no neighbors are left.
	 * @param grid The tiles to scan and remove.
	 * @param row starting row
	 * @param col starting column
	 * @param color the color (cell value) of the tiles that are selected.
	 * @return the number of tiles removed.
	 */
	private int countConnected(byte[][] grid, int row, int col, int color) {
		int result = 1;
		
		// erase yourself from the grid
		grid[row][col] = 0;
		
		// see the count of all neighbors..
		final int right = row + 1; 
		final int left = row - 1;
		final int down = col + 1;
		final int up = col - 1;
		
		if (right < boardWidth && grid[right][col] == color) {
			result += countConnected(grid, right, col, color);
		}
		
		if (left >= 0 && grid[left][col] == color) {
			result += countConnected(grid, left, col, color);
		}
		
		if (down < boardHeight && grid[row][down] == color) {
			result += countConnected(grid, row, down, color);
		}
		
		if (up >= 0 && grid[row][up] == color) {
			result += countConnected(grid, row, up, color);
		}
		return result;
	}
	
	private void applyGravity() {
		// Let the bubbles of each column fall down into the empty cells.
		for (int col = 0; col < boardWidth; col++) {
			// move from bottom up, we will continuously have top bricks fall
			// down to the bottom.
			for (int start = boardHeight - 1; start > 0; start--) {
				if (cells[col][start] == 0) {
					// find the next value up in there
					for (int loop3 = start - 1; loop3 >= 0; loop3--) {
						if (cells[col][loop3] != 0) {
							// move the first bubble above down into the hole
							cells[col][start] = cells[col][loop3];
							cells[col][loop3] = 0;
							break;
						}
					}
				}
			}
		}
	}
	
	private void compactColumns() {
		// Second phase of removing is to take the empty spots out. This is in
		// process of scanning columns, and when we find one that's empty, 
		// then bring up the next column from the right.
		// 
		// We have to continue pushing the empty colums as far as possible to 
		// the right, this to ensure that the loop below works.
		columnPhase:
		for (int loop1 = 0; loop1 < boardWidth; loop1++) {
			// is this column empty?
			for (int emptyHeight = 0; emptyHeight < boardHeight; emptyHeight++) {
				if (cells[loop1][emptyHeight] != 0) {
					// No, there's bricks. Column's fine. Focus on the next
					continue columnPhase;
				}
			}
			
			// we have to push in an empty column here. Lets see if there's any
			// column at all that has bricks right of this, if so, we can 
			// copy it on.
			for (int fullColumn = loop1 + 1; 
				 fullColumn < boardWidth; 
				 fullColumn++) 
			{
				// Do we find any bricks in this column?
				for (int loop2 = 0; loop2 < boardHeight; loop2++) {
					if (cells[fullColumn][loop2] != 0) {
						// Yes, we have just found a good column that we can 
						// use to fill up the hole. Move the column back to 
						// here.
						for (int loop3 = 0; loop3 < boardHeight; loop3++) {
							// copy the column here
							cells[loop1][loop3] = cells[fullColumn][loop3];
							
							// and erase the column from the original location
							cells[fullColumn][loop3] = 0;
						}
						
						// continue with the next column
						continue columnPhase; 
					}
				} // while checking if the column as bricks 
			} // while copying columns to the hole
			
			// there's no column to push to this location, which means that 
			// the grid has no more bricks. We're done here.
			break;
		}
	}
	
	private void copyCells(byte[][] src, byte[][] dst)
	{
		// copy the whole grid
		for (int loop1 = 0; loop1 < boardWidth; loop1++) {
			System.arraycopy(src[loop1], 0, dst[loop1], 0, boardHeight);
		}
	}
	
	private void updatePreview() {
		int left = 0;
		
		byte myColor = cells[cursorX][cursorY];
		if (myColor != 0 && hasSameNeighbor(cells, cursorX, cursorY, myColor)) {
			// The preview counts on scratchCells because countConnected erases what it visits.
			copyCells(cells, scratchCells);
			// this is a playable tile. Count the tiles that are connected, and
			// which we will remove
			left = countConnected(scratchCells, cursorX, cursorY, myColor);
			if (left == 1) {
				// selected tile doesn't have any neighbors. Don't remove.
				left = 0;
			}
		}
		// The score is the square of the group size, e.g. 4 connected tiles give 16. A tile
		// without a same-colored neighbor scores 0.
		previewScore = left * left;
	}
	
	private boolean hasNoMoves() {
		boolean result = false;
		// If the tile under the cursor still scores, a move exists and the full scan is skipped.
		// This relies on updatePreview having just run.
		if (previewScore == 0) {
			// The game is finished unless some tile still has a neighbor
			// of the same color.
			result = true;
			
			scan:
			for (int loop1 = 0; loop1 < boardWidth; loop1++) {
				for (int loop2 = 0; loop2 < boardHeight; loop2++) {
					final byte color = cells[loop1][loop2];
					if (color != 0 && hasSameNeighbor(cells, loop1, loop2, color)) {
						// This is not a finished game.
						result = false;
						break scan;
					}
				}
			}
		}
		return result;
	}
	
	private void saveScore() {
		// create a date-string for the score
		Calendar now = Calendar.getInstance();
		Date today = new Date();
		now.setTime(today);
		TimeZone local = TimeZone.getDefault();
		now.setTimeZone(local);
		
		StringBuffer buffer = new StringBuffer();
		
		// add the stuff, minute by minute	
		int hour = now.get(Calendar.HOUR_OF_DAY);
		// The time stamp is built as "HH:mm MM-dd", e.g. 9:05 on 7 March gives "09:05 03-07".
		// MONTH is 0-based, hence the +1.
		int min = now.get(Calendar.MINUTE);
		int month = now.get(Calendar.MONTH) + 1;
		int day = now.get(Calendar.DATE);
		int year = now.get(Calendar.YEAR);
			
		if (hour < 10) {
			buffer.append('0');
		}
		buffer.append(hour);
		buffer.append(":"); 
		if (min < 10) {
			buffer.append('0');
		}
		buffer.append(min);
			
		buffer.append(" ");
		if (month < 10) {
			buffer.append('0');
		}
		buffer.append(month);
			
		buffer.append("-");
		if (day < 10) {
			buffer.append('0');
		}
		buffer.append(day);
		
		// insert the score with its time stamp into the score table
		ScoreTable table = engine.getScoreTable(config.getStoreName(), 
				config.getStoreVersion());
		place = table.insertScore(
				String.valueOf(score), buffer.toString());
				
		// A place of -1 means the score did not make it into the table, so no sound plays.
		if (place != -1) {
			// the score made it into the table
			engine.sendSoundCommand((byte) 2, 0);
		}
		
		engine.setStatus((byte) 105);
	}
	
	/** 
	 * Check whether a cell has a direct neighbor of the same color
	 */
	private boolean hasSameNeighbor(byte[][] board, int row, int col, int color) {
		boolean result = false;
		
		// see the count of all neighbors..
		final int right = row + 1; 
		final int left = row - 1;
		final int down = col + 1;
		final int up = col - 1;
		
		stop:
		for (int loop = 0; loop < 4; loop++) {
			switch (loop) {
			case 0:
				if (right < boardWidth && board[right][col] == color) {
					result = true;
					break stop;
				}
				break;
			case 1:
				if (left >= 0 && board[left][col] == color) {
					result = true;
					break stop;
				}
				break;
			case 2:
				if (down < boardHeight && board[row][down] == color) {
					result = true;
					break stop;
				}
				break;
			case 3:
				if (up >= 0 && board[row][up] == color) {
					result = true;
					break stop;
				}
				break;
			}
		}
		return result;
	}

	private void removeSelected(int time) {
		byte myColor = cells[cursorX][cursorY];
		// previewScore comes from the last update. A removal needs a playable tile, meaning a
		// group of at least two.
		if (myColor != 0 && previewScore > 0) {
			// Snapshot the grid and score before changing them, so undo can restore this exact
			// step.
			copyCells(cells, previousCells);
			previousScore = score;
			
			// only make the setting when something is recorded
			if (!undoRecorded) {
				engine.setSetting("Undo", "y");
				undoRecorded = true;
			}
			
			// this is a move tile. Edit the grid at this point
			countConnected(cells, cursorX, cursorY, myColor);
			score += previewScore;
			engine.sendSoundCommand((byte) 1, previewScore);
			
			applyGravity();
			compactColumns();
			
			dirty = true;
		}		
	}
}
