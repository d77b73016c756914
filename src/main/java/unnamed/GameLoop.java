/*
 * Runs the app on one worker thread through a phase state machine. STARTING loads sound, records,
 * settings and both scenes. INITIALIZED ticks the menu scene in context state 2 or the game scene
 * in state 4. EXITING closes sound, resets the scenes, saves records and notifies the MIDlet.
 * Pausing saves the current phase and lets the thread end, and a later start creates a new thread
 * that restores that phase through RESUMING. Each tick holds this object's monitor, which
 * onSetting also takes, and paint draws according to the current phase.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class GameLoop implements Runnable, EventListener, Drawable, Lifecycle {

    private final Display display;
    private final GameCanvasView canvas;
    private final Scene gameScene;
    private final Scene menuScene;
    private final MIDlet midlet;
    private SoundController soundController;
    private final SettingsStore context;
    private int phase;
    private Thread thread;
    private static final int PHASE_STARTING = 0;
    private static final int PHASE_INITIALIZED = 1;
    private static final int PHASE_EXITING = 2;
    private static final int PHASE_EXITED = 3;
    private static final int PHASE_PAUSED = 4;
    private static final int PHASE_RESUMING = 5;
    /**
     * Sum of milliseconds spent paused, added each time a new thread is started.
     */
    private long totalPaused;
    private long pauseStart;
    /**
     * Phase to return to after a pause; RESUMING copies it back into phase.
     */
    private int resumePhase;

    public GameLoop(MIDlet midlet) throws Exception {
        this.midlet = midlet;
        display = Display.getDisplay(this.midlet);
        canvas = new GameCanvasView(this, display, this);
        canvas.setFullScreenMode(true);
        GameConfig info = new GameConfig(this.midlet, canvas);
        context = new SettingsStore(info, canvas, (byte) 2, (byte) 1);
        soundController = new MidiSoundPlayer(context);
        context.setSoundController(soundController);
        // The canvas is made current before the scenes are built, so the loading message can be
        // painted while STARTING runs.
        display.setCurrent(canvas);
        gameScene = new GameScene(context, canvas);
        menuScene = new MenuScene(context, canvas);
        phase = PHASE_STARTING;
    }

    public void start() {
        try {
            setPaused(false);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    public void pause() {
        setPaused(true);
    }

    public void requestExit() {
        phase = PHASE_EXITING;
    }

    public void setPaused(boolean pause) {
        // Pausing again while already PAUSED or RESUMING would store one of those phases as the
        // resume target, so those cases skip this branch.
        if (pause && phase != PHASE_PAUSED && phase != PHASE_RESUMING) {
            resumePhase = phase;
            phase = PHASE_PAUSED;
            pauseStart = System.currentTimeMillis();
        } else {
            if (phase == PHASE_PAUSED) {
                // Example: pausing in INITIALIZED stores 1 and sets PAUSED, and the thread then
                // exits; start sets RESUMING and a new thread sets phase back to 1.
                phase = PHASE_RESUMING;
            }
            if (thread == null) {
                synchronized (this) {
                    // The null check is repeated under the lock so that two concurrent calls
                    // cannot start two threads.
                    if (thread == null) {
                        totalPaused += System.currentTimeMillis() - pauseStart;
                        thread = new Thread(this);
                        thread.start();
                    }
                }
            }
        }
    }

    public void run() {
        try {
            // The loop ends once thread is cleared, either by the exit sequence, by a pause, or by
            // an uncaught error.
            while(thread != null) {
                // A whole tick runs under the monitor, and wait(5L) releases it between ticks so
                // onSetting can run.
                synchronized (this) {
                    long millis = System.currentTimeMillis();
                    switch (phase) {
                        case PHASE_STARTING:
                            canvas.render();
                            soundController.open();
                            context.loadRecords();
                            // The Undo setting is reset to "n" on every launch.
                            context.setSetting("Undo", "n");
                            String file = readStoreName(context);
                            context.getScreen().configure(file, storeVersionFor(file));
                            context.addListener(this);
                            gameScene.start();
                            menuScene.start();
                            // setPaused is not synchronized, so a pause can arrive during loading;
                            // the paused phase is then kept, and resuming goes to INITIALIZED
                            // instead of loading again.
                            if (phase == PHASE_PAUSED) { // paused while loading: resume loaded
                                resumePhase = PHASE_INITIALIZED;
                            } else {
                                phase = PHASE_INITIALIZED;
                            }
                            break;
                        case PHASE_INITIALIZED:
                            // State 2 is the menu and state 4 is the game; in any other state
                            // nothing is ticked.
                            switch (context.getState()) {
                                case 2:
                                    menuScene.update(millis);
                                    break;
                                case 4:
                                    gameScene.update(millis);
                                    break;
                            }
                            break;
                        case PHASE_EXITING:
                            try {
                                soundController.close();
                                if (gameScene.isStarted()) {
                                    gameScene.reset();
                                }
                                if (menuScene.isStarted()) {
                                    menuScene.reset();
                                }
                                context.saveRecords();
                                // Clearing thread ends the loop after this tick; the later EXITED
                                // phase falls to the default branch.
                                thread = null;
                                midlet.notifyDestroyed();
                                phase = PHASE_EXITED;
                            } catch (Throwable th) {
                                th.printStackTrace();
                                context.showError("", th);
                            }
                            break;
                        case PHASE_PAUSED:
                            // The thread ends here and releases the monitor; setPaused(false)
                            // later starts a fresh one.
                            thread=null;
                            return;
                        case PHASE_RESUMING:
                            phase = resumePhase;
                            break;
                        default:
                            break;
                    }
                    try {
                        wait(5L);
                    } catch (InterruptedException ex) {
                    }
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
            thread = null;
            context.showError("", th);
        }
    }

    public void paint(Graphics g) {
        // PAUSED and RESUMING draw nothing.
        switch (phase) {
            case PHASE_STARTING:
                // The loading message appears only while the canvas is the displayed screen.
                if(display.getCurrent()==canvas){
                    drawMessage(g, "LOADING...");
                }
                break;
            case PHASE_INITIALIZED:
                switch (context.getState()) {
                    case 2:
                        menuScene.paint(g);
                        break;
                    case 4:
                        gameScene.paint(g);
                        break;
                }
                break;
            case PHASE_EXITING:
            case PHASE_EXITED:
                drawMessage(g, "EXITING...");
            break;
        }
    }

    public boolean isActive() {
        return true;
    }

    public void onEvent(byte state, byte status, byte oldState, byte oldStatus) {
        switch(status) {
            // Status 9 is what MainMenu sets for QUIT, so choosing it leads to the exit sequence.
            case 9:
                requestExit();
                break;
        }
    }

    public synchronized void onSetting(String key, String value, String oldValue) {
        // A FIELD change rebuilds the game scene for the new board size: reset, reconfigure the
        // screen from the matching store, then start again.
        if (key.equals("FIELD")) {
            String file = storeNameFor(value);
            gameScene.reset();
            try {
                context.getScreen().configure(file, storeVersionFor(file));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            gameScene.start();
        }
    }

    private void drawMessage(Graphics g, String text) {
        int w = g.getClipWidth();
        int h = g.getClipHeight();
        if(text.equals("LOADING...")) {
            BitmapFont fm = context.getFont(5);
            String lbl = "LOADING...";
            // The text is centred horizontally and sits 3 pixels above the bottom of the clip; a
            // clip 176 wide and text 60 wide give x = 58.
            int x = (w-fm.getStringWidth(lbl))/2;
            int y = h-fm.getHeight()-3;
            fm.drawString(g, lbl, x, y, Graphics.TOP | Graphics.LEFT);
        } else {
            BitmapFont fm = context.getFont(5);
            int x = (w-fm.getStringWidth(text))/2;
            int y = h-fm.getHeight()-3;
            fm.drawString(g, text, x, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    private String readStoreName(SettingsStore context) {
        String file = null;
        String size = context.getSetting("FIELD");
        // On first run FIELD is missing, so MEDIUM is stored as the default and its store is used.
        if (size == null) {
            size = "MEDIUM";
            context.setSetting("FIELD", size);
            file = "JBubbleMedium";
        } else {
            file = storeNameFor(size);
        }
        return file;
    }

    private String storeNameFor(String size){
        String file = null;
        if(size.equals("MEDIUM")){
            file = "JBubbleMedium";
        } else if(size.equals("SMALL")){
            file = "JBubbleSmall";
        } else {
            file = "JBubbleLarge";
        }
        return file;
    }

    /**
     * Pairs each store name with the number that configure receives beside it; any unrecognised
     * name gets 4.
     */
    private int storeVersionFor(String filename){
        int v = 0;
        if(filename.equals("JBubbleMedium")){
            v = 3;
        } else if(filename.equals("JBubbleSmall")){
            v = 2;
        }else {
            v = 4;
        }
        return v;
    }
}
