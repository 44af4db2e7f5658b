package async;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks off the caller's thread, on a shared pool of daemon threads.
 */
public final class AsyncExecutor {
    private static final ExecutorService POOL = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "AsyncExecutor");
        thread.setDaemon(true);
        return thread;
    });

    private AsyncExecutor() {
    }

    public static void submit(Runnable task) {
        POOL.execute(task);
    }
}
