package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class MenuScene implements Scene {

    private final DrawableGroup drawables;
    private final Vector scenes;
    private final SettingsStore context;
    private final CanvasView animations;
    private KeyInput menu;
    private long startTime;

    public MenuScene(SettingsStore context, CanvasView animations) {
        this.context = context;
        this.animations = animations;
        scenes = new Vector(10);
        drawables = new DrawableGroup();
        startTime = System.currentTimeMillis();
    }

    public void paint(Graphics graphics) {
        drawables.paint(graphics, 0, 0);
    }

    public boolean isActive() {
        return true;
    }

    public void update(long millis) {
        int time = (int) (millis - startTime);
        updateMenu(animations.pollAction(time), time, millis);
        updateFrames(animations.pollPointer(time), time, millis);
        for (int i = 0; i < scenes.size(); i++) {
            Tickable t = (Tickable) scenes.elementAt(i);
            t.update(time);
        }
        animations.render();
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
        drawables.clear();
        scenes.removeAllElements();
        menu = new KeyInput(context);
        final MainMenu aMenu = new MainMenu(context, menu);
        final OptionsMenu aOptions = new OptionsMenu(context, menu);
        final ScoreScreen aScores = new ScoreScreen(context, menu);
        final BoardSizeScreen aBoard = new BoardSizeScreen(context, menu);
        final NavigationHint aHint = new NavigationHint(context, menu);
        final HelpScreen aHelp = new HelpScreen(context, menu);
        final AboutScreen aAbout = new AboutScreen(context, menu);
        drawables.add(aMenu);
        drawables.add(aOptions);
        drawables.add(aScores);
        drawables.add(aBoard);
        drawables.add(aHint);
        drawables.add(aHelp);
        drawables.add(aAbout);
        scenes.addElement(menu);
        scenes.addElement(aMenu);
        scenes.addElement(aOptions);
        scenes.addElement(aScores);
        scenes.addElement(aBoard);
        scenes.addElement(aHint);
        scenes.addElement(aHelp);
        scenes.addElement(aAbout);
    }

    private void updateMenu(int action, int time, long millis) {
        menu.onKeyPressed(action, time, millis);
    }

    private void updateFrames(int[] pointers, int time, long millis) {
        if (pointers != null) {
            menu.onPointer(pointers, time, millis);
        }
    }
}
