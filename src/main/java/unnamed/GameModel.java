package unnamed;

public interface GameModel {
    BoardInput getSession();
    byte getTile( int row, int column );
    boolean isPaused();
    int getLevel();
    int getColumns();

    int getRows();

    int getScore();

    int getLives();
}
