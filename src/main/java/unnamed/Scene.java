package unnamed;

public interface Scene extends Drawable {

    void start();
    boolean isActive2();
    void reset();
    void update(long millis);
}
