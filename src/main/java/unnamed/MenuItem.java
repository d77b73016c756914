/*
 * Plain holder for one menu item's label, action code and on-screen box.
 */
package unnamed;

public class MenuItem {

    public String label;
    public int code;
    public int offsetX;
    public int offsetY;
    public int width;
    public int height;
}
