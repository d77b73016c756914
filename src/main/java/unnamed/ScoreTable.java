/*
 * Indexed score and date strings, plus an insert that returns an int.
 */
package unnamed;

public interface ScoreTable {
    int getCount();
    String getScore( int i );
    String getDate( int i );
    int insertScore(String score, String date);

}
