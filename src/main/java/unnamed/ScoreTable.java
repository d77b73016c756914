package unnamed;

public interface ScoreTable {
    int getCount();
    String getName( int i );
    String getDate( int i );
    int insertScore(String name, String date);

}
