package unnamed;

public interface ScoreTable {
   public int getCount();
   public String getName(int index);
   public String getDate(int index);
   public int insertScore(String score, String name);

}
