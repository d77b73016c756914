/*
 * Query interface over the game's board tiles, cursor, scores, place and input.
 */
package unnamed;

public interface GameModel {
    BoardInput getInput();
    byte getTile( int column, int row );
    boolean isDirty();
    int getCursorX();
    int getCursorY();

    int getPreviewScore();

    int getScore();

    int getPlace();
}
