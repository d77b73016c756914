/*
 * Builds half-height triangular pixel masks, cellSize wide and cellSize/2 tall, in row-major order
 * with x + y * cellSize indexing; subtracting 0x1000000 makes a 24-bit rgb fully opaque, and every
 * other pixel is 0, fully transparent.
 */
package unnamed;

public class BevelMaskFactory {

    /**
     * Opaque pixels widen downward: for cellSize 8, row 0 has only x = 4 and row 3 has x = 1
     * through 7.
     */
    public static int[] createBevelMask(int cellSize, int rgb) {
        final int halfCellSize = cellSize / 2;
        final int[] bevelMask = new int[cellSize * halfCellSize];
        for (int x = 0; x < cellSize; x++)
            for (int y = 0; y < halfCellSize; y++)
                if (x < halfCellSize)
                    bevelMask[x + y * cellSize] = x >= halfCellSize - y ? rgb - 0x1000000 : 0;
                else
                    bevelMask[x + y * cellSize] = x - halfCellSize <= y ? rgb - 0x1000000 : 0;

        return bevelMask;
    }

    /**
     * Opaque pixels narrow downward: for cellSize 8, row 0 has x = 1 through 7 and row 3 has only
     * x = 4.
     */
    public static int[] createInsetBevelMask(int cellSize, int rgb) {
        final int halfCellSize = cellSize / 2;
        final int[] bevelMask = new int[cellSize * halfCellSize];
        for (int x = 0; x < cellSize; x++)
            for (int y = 0; y < halfCellSize; y++)
                if (x < halfCellSize)
                    bevelMask[x + y * cellSize] = x > y ? rgb - 0x1000000 : 0;
                else
                    bevelMask[x + y * cellSize] = x - halfCellSize < halfCellSize - y ? rgb - 0x1000000 : 0;

        return bevelMask;
    }
}
