/*
 * Owns the menu-side screens and drives them each tick. start builds seven screens that share one
 * KeyInput, adds them to a DrawableGroup for painting and to a tick list that starts with the
 * KeyInput. update polls the canvas for a key action and pointer data, feeds both to the KeyInput,
 * ticks every entry in order and asks the canvas to render. reset empties both lists, and
 * isStarted reports whether they are built.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class MenuScene implements Scene {

    private final DrawableGroup drawables;
    private final Vector scenes;
    private final SettingsStore context;
    private final CanvasView canvas;
    private KeyInput keyInput;
    private long startTime;

    public MenuScene(SettingsStore context, CanvasView canvas) {
        this.context = context;
        this.canvas = canvas;
        scenes = new Vector(10);
        drawables = new DrawableGroup();
        // Start of the time base; update passes each screen the milliseconds since construction.
        startTime = System.currentTimeMillis();
    }

    public void paint(Graphics graphics) {
        drawables.paint(graphics, 0, 0);
    }

    public boolean isActive() {
        return true;
    }

    public void update(long millis) {
        // Example: millis 1,000,500 with startTime 1,000,000 gives time 500.
        int time = (int) (millis - startTime);
        handleAction(canvas.pollAction(time), time, millis);
        handlePointer(canvas.pollPointer(time), time, millis);
        // Entries are ticked in insertion order, so the KeyInput runs before the screens that read
        // keys from it.
        for (int i = 0; i < scenes.size(); i++) {
            Tickable t = (Tickable) scenes.elementAt(i);
            t.update(time);
        }
        canvas.render();
    }

    public void start() {
        buildScenes();
    }

    public void reset() {
        drawables.clear();
        scenes.removeAllElements();
    }
    public boolean isStarted(){
        return scenes.size() > 0;
    }

    private void buildScenes() {
        // Clearing first means a second start rebuilds the screens instead of adding duplicates.
        drawables.clear();
        scenes.removeAllElements();
        keyInput = new KeyInput(context);
        final MainMenu aMenu = new MainMenu(context, keyInput);
        final OptionsMenu aOptions = new OptionsMenu(context, keyInput);
        final ScoreScreen aScores = new ScoreScreen(context, keyInput);
        final BoardSizeScreen aBoard = new BoardSizeScreen(context, keyInput);
        final NavigationHint aHint = new NavigationHint(context, keyInput);
        final HelpScreen aHelp = new HelpScreen(context, keyInput);
        final AboutScreen aAbout = new AboutScreen(context, keyInput);
        // DrawableGroup paints from last to first, so the main menu, added first, is drawn on top.
        drawables.add(aMenu);
        drawables.add(aOptions);
        drawables.add(aScores);
        drawables.add(aBoard);
        drawables.add(aHint);
        drawables.add(aHelp);
        drawables.add(aAbout);
        scenes.addElement(keyInput);
        scenes.addElement(aMenu);
        scenes.addElement(aOptions);
        scenes.addElement(aScores);
        scenes.addElement(aBoard);
        scenes.addElement(aHint);
        scenes.addElement(aHelp);
        scenes.addElement(aAbout);
    }

    private void handleAction(int action, int time, long millis) {
        keyInput.onKeyPressed(action, time, millis);
    }

    private void handlePointer(int[] pointers, int time, long millis) {
        // A null poll result means there was no pointer input this tick.
        if (pointers != null) {
            keyInput.onPointer(pointers, time, millis);
        }
    }
}
