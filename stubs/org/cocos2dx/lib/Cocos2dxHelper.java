/*
 * Stand-in for the cocos2d-x engine's Cocos2dxHelper, which no registry serves and this project
 * does not rebuild. It holds the one member the game's Java code calls: runOnGLThread, run here on
 * one daemon thread of its own that plays the engine's GL thread.
 */
package org.cocos2dx.lib;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class Cocos2dxHelper {
    private static final Executor sGLThread = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "GLThread");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Queues the runnable onto the GL thread; queued runnables run in order, never on the caller's
     * thread.
     */
    public static void runOnGLThread(Runnable runnable) {
        // Needs no activity, unlike cocos2d-x, which queues onto the activity's GL view.
        sGLThread.execute(runnable);
    }
}
