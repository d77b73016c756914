/*
 * Scrolls a viewport by a fixed step each tick so that the cursor's cell stays inside a central
 * band of the screen. The constructor derives the band edges and scroll limits once from
 * GameConfig and starts the view near the bottom of the board. update converts the cursor cell to
 * pixels and nudges the scroll on each axis by SPEED. SPEED comes from the SCROLL setting at
 * construction and whenever that setting changes, keeping its previous value (initially 2) when
 * the value isn't a number.
 */
package unnamed;

/**
 * Moves the view port so that the player's location stays in view on the screen.
 *
 */
public class ViewportScroller implements Tickable, EventListener{
   
   private int SPEED = 2;
   
   private final SettingsStore settings;
   private final GameConfig screen;
   private final GameModel game;
   private final BoardInput playfield;
   private final DrawableGroup viewport;

   private final int cameraRightSideEdge;
   private final int cameraMaxScrollX;
   private final int cameraLeftSideEdge;
   private final int cameraMinScrollX;
   private final int cameraBottomEdge;
   private final int cameraMaxScrollY;
   private final int cameraTopEdge;
   private final int cameraMinScrollY;
   private int cameraScrollX;
   private int cameraScrollY;
   private final int cameraScreenHeight;
   private final int cameraScreenWidth;
   private int cameraTargetX;
   private int cameraTargetY;

   
   public ViewportScroller(SettingsStore settings, GameModel game,
         DrawableGroup viewport, boolean scrollVertically) {
      
      this.settings = settings;
      
      //tweak scrolling speed
      try {
         SPEED = Integer.parseInt(this.settings
               .getSetting("SCROLL"));
      } catch (Exception e) {
      }
      
      this.settings.addListener(this);
      screen = this.settings.getScreen();
      this.game = game;
      this.playfield = game.getInput();
      this.viewport = viewport;

      cameraScrollX = 0;
      cameraScrollY = 0;
      cameraScreenHeight = screen.getScreenHeight();
      cameraScreenWidth = screen.getScreenWidth();

      // The band leaves a third of the screen's whole cells on each side. Example: a 240-pixel
      // width with 16-pixel cells gives 240 / 16 / 3 = 5 cells, so the left edge is 80 and the
      // right edge is 240 - 80 - 16 = 144.
      int cellColGap = cameraScreenWidth / screen.getCellWidth() / 3;
      int cellRowGap = cameraScreenHeight / screen.getCellHeight() / 3;

      int boardWidth = screen.getCellWidth() * screen.getBoardWidth();
      int boardHeight = screen.getCellHeight() * screen.getBoardHeight();

      int gutter = screen.getNavigationY();

      cameraRightSideEdge = cameraScreenWidth
            - (cellColGap * screen.getCellWidth()) - screen.getCellWidth();
      cameraMaxScrollX = boardWidth - cameraScreenWidth
            + screen.getHalfCellWidth() + screen.getPivotX();

      cameraLeftSideEdge = cellColGap * screen.getCellWidth();
      cameraMinScrollX = 0;

      cameraBottomEdge = cameraScreenHeight
            - (cellRowGap * screen.getCellHeight()) - screen.getCellHeight();
      cameraMaxScrollY = boardHeight + gutter + screen.getHalfCellHeight()
            - cameraScreenHeight;

      cameraTopEdge = cellRowGap * screen.getCellHeight();
      cameraMinScrollY = 0;

      // start near the bottom of the board
      cameraScrollY = cameraMaxScrollY - 1;

      this.viewport.setBounds(
            cameraScrollX, cameraScrollY, cameraScreenWidth, cameraScreenHeight);

   }
   
   public void update(int gameTime) {
      cameraTargetX = game.getCursorX();
      cameraTargetY = game.getCursorY();

      // targetX is the horizontal centre of the cursor cell; targetY is the cell's top plus the
      // navigation gutter, the same offset that cameraMaxScrollY includes.
      int targetX = cameraTargetX * screen.getCellWidth()
            + screen.getHalfCellWidth();

      int targetY = cameraTargetY * screen.getCellHeight()
            + screen.getNavigationY();
      
      //x
      if ((targetX - cameraScrollX > cameraRightSideEdge && cameraScrollX <= cameraMaxScrollX)) {
         // The limit is tested before the step, so cameraScrollX can end up to SPEED past
         // cameraMaxScrollX, and likewise below cameraMinScrollX; the vertical checks behave the
         // same way.
         cameraScrollX += SPEED;
      }

      if ((targetX - cameraScrollX <= cameraLeftSideEdge && cameraScrollX > cameraMinScrollX)) {
         cameraScrollX -= SPEED;
      }

      //y
      if ((targetY - cameraScrollY > cameraBottomEdge && cameraScrollY <= cameraMaxScrollY)) {
         cameraScrollY += SPEED;
      }

      if ((targetY - cameraScrollY <= cameraTopEdge && cameraScrollY > cameraMinScrollY)) {
         cameraScrollY -= SPEED;
      }

      viewport.setBounds(
            cameraScrollX, cameraScrollY, cameraScreenWidth, cameraScreenHeight);
   }
   
   public void onEvent(byte state, byte status, byte oldState, byte oldStatus) {
      //not used

   }

   public void onSetting(String name, String value, String oldValue) {
      if (name.equals("SCROLL")) {
         try {
            // A non-numeric value is printed and leaves the current speed unchanged.
            SPEED = Integer.parseInt(value);
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
   }

}
