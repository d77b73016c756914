/*
 * Steps through the frames of one row of frameTable as game time passes. Each row holds a loop
 * count at index 0 (0 means loop forever), followed by frame and duration pairs from index 1.
 * column always points at a frame entry, and column + 1 holds that frame's duration. update
 * advances column and sets changed when a frame's time has run out, and getFrame reads the current
 * frame.
 */
package unnamed;

public final class AnimationSequence implements Tickable {
	private int[] frameSequence;
	private int[][] frameTable;
	private int row, column;
	private int loops;
	private int lastTime;
	private boolean changed;

	private boolean finished;

   public static AnimationSequence create(int[] frameSequence, int[][] frameTable,
         int sequence) {
      return new AnimationSequence(frameSequence, frameTable, sequence, 1);
   }

   /**
    * Starts a fresh sequence at column 1 of another row, sharing the same arrays as this one.
    */
   public AnimationSequence select(int sequence) {
      return new AnimationSequence(frameSequence, frameTable, sequence, 1);
   }

   private AnimationSequence(int[] frameSequence, int[][] frameTable,
         int sequence, int startIndex) {
      this.frameSequence = frameSequence;
      this.frameTable = frameTable;
      row = sequence;
      column = startIndex;
      loops = 0;
      finished = false;
      changed = true;
   }

	public int[] getFrameSequence() {
		return frameSequence;
	}

	public boolean isChanged() {
		return changed;
	}

	public int getFrame() {
		return frameTable[row][column];
	}

	/**
	 * The first call only records the start time. Example: row {2, 10, 100, 11, 150} goes from
	 * column 1 to 3, then wraps back to 1 with loops at 1. On the second wrap it sets finished and
	 * leaves column at 3, so the last frame stays shown.
	 */
	public void update(int gameTime) {
		if (lastTime == 0) {
			lastTime = gameTime;
		} else {
		   if (!finished && gameTime - lastTime > frameTable[row][column + 1]) {
				//frame time has elapsed
				changed = true;
				lastTime = gameTime;

				if (column < frameTable[row].length - 2) {
					//going to next index
					column += 2;
				} else {
					loops++;

					if (frameTable[row][0] == 0) {
						//infinite looping
						column = 1;
					} else if (loops == frameTable[row][0]) {
						//stop after number of loops is reached
						finished = true;
					} else {
						//other wise, keep looping
						column = 1;
					}

				}
			} else {
			   //not change, use the previous frame
				changed = false;
			}
		}
	}

}
