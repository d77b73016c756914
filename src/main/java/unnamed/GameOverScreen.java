/*
 * Shows the final result while the settings status is 105. update builds the text lines once when
 * that status appears: a plain game-over message when the game's place is -1, otherwise a
 * congratulation with a 1-based place. paint draws the lines centred, and once paint has run,
 * update saves the records a single time. When the status changes away, the lines and both flags
 * are cleared, so the next end of game rebuilds the lines and saves again.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Displays an end-of-game screen when the player's game has
 * ended.
 */
public class GameOverScreen implements Tickable, Drawable{

   private final GameModel game;
   private final CanvasView display;
   private final SettingsStore settings;
   private final GameConfig screen;
   private final BitmapFont font;
   private Vector lines;
   private int displayWidth;
   private int displayHeight;
   private boolean settingsSaved;
   private boolean painted;

   /**
    * Constructor.
    * 
    * @param settings the data store.
    * @param game the game model.
    */
   public GameOverScreen(SettingsStore settings, GameModel game) {
      this.game = game;
      this.settings = settings;
      this.screen = settings.getScreen();
      this.display = settings.getDisplay();
      lines = new Vector();
      displayWidth = display.screenWidth();
      displayHeight = display.screenHeight();
      // font type 5 is the medium yellow font
      font = settings.getFont(5);
   }

   public boolean isActive() {
      // status 105 marks the end of the game
      return settings.getStatus() == 105;
   }
   
   public void paint(Graphics g) {
      // The block of lines is centred vertically: 3 lines of height 10 on a 200-pixel display
      // start at (200 - 30) / 2 = 85.
      int lineY = (displayHeight - ((lines.size() * font.getHeight()))) / 2;
      int lineCount = lines.size();

      for (int i = 0; i < lineCount; i++) {
         String line = lines.elementAt(i).toString();
         int lineX = (screen.getScreenWidth() - font.getStringWidth(line)) / 2;

         font.drawString(g, line, lineX, lineY, Graphics.LEFT | Graphics.TOP);

         lineY += font.getHeight();
      }

      painted = true;
   }

   public void update(int gameTime) {

      if (isActive()) {
         
         if (lines.size() == 0) {

            int place = game.getPlace();
            int score = game.getScore();
            if (place == -1) {
               lines.addElement("GAME OVER");
               lines.addElement("SCORE: " + score);
            } else {
               lines.addElement("CONGRATULATIONS!");
               lines.addElement("SCORE: " + score);
               lines.addElement("PLACE: " + (place + 1));
            }
         }
         
         if (painted) {
            // settingsSaved is set even when saving throws, so a failed save is printed but not
            // retried.
            if (!settingsSaved) {
               try {
                  settings.saveRecords();
               } catch (Exception e) {
                  e.printStackTrace();
               }
               settingsSaved = true;
            }
         }

      } else {
         if (lines.size() > 0) {
            lines.removeAllElements();
            settingsSaved = false;
            painted = false;
         }
   
      }
   }

}
