/*
 * Connects the MIDlet lifecycle to a GameLoop built during construction: startApp and pauseApp are
 * forwarded to it, and destroyApp only requests an exit, leaving shutdown to the loop's own
 * thread.
 */
package com.mimetia.j2me.game.bubble.engine;

import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.GameLoop;

public class JBubbleMidlet extends MIDlet {

    public JBubbleMidlet() throws Exception {
        super();
    }

    private GameLoop gameLoop = new GameLoop(this);

    /**
     * Starts the MIDlet.
     *
     * @throws MIDletStateChangeException
     */
    public void startApp() throws MIDletStateChangeException {
        gameLoop.start();
    }

    /**
     * Pauses the MIDlet.
     */
    public void pauseApp() {
        gameLoop.pause();
    }

    /**
     * Destroys the MIDlet.
     *
     * @throws MIDletStateChangeException
     */
    public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
        gameLoop.requestExit();
        // The running thread holds its own reference to the loop, so clearing this field does not
        // stop the exit sequence.
        gameLoop = null;
    }
}
