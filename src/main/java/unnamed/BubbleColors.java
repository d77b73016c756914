package unnamed;

/**
 * The bubble colors a board is filled with.
 */
public interface BubbleColors {
	/**
	 * Bubble cell values. 0 marks an empty cell, so no color may be 0.
	 */
	public final static byte[] bubbleColors  = new byte[] {
		1, 2, 3, 4, 5
	};
}
