package handler;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * A Handler on a HandlerThread of its own, started with the given name and thread priority.
 */
public class WorkerHandler extends Handler {
    public WorkerHandler(String name, int priority) {
        super(startThread(name, priority).getLooper());
    }

    private static HandlerThread startThread(String name, int priority) {
        HandlerThread thread = new HandlerThread(name, priority);
        thread.start();
        return thread;
    }
}
