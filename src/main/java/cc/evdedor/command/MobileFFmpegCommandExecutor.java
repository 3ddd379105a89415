/*
 * Runs FFmpeg commands one at a time on a single background thread. Waiting tasks are ordered by
 * the PriorityBlockingQueue, as PriorityRunnable compares them. Each task runs its command through
 * MobileFFmpegCommand, then passes the return code to the listener on that same thread, if a
 * listener was given.
 */
package cc.evdedor.command;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs FFmpeg commands one by one in the background, higher priorities first.
 */
public class MobileFFmpegCommandExecutor {
    /**
     * Core and maximum size are both 1, so commands never overlap. A task submitted while the
     * thread is idle starts at once, so priority orders only the tasks still waiting.
     */
    private static final ThreadPoolExecutor EXECUTOR =
            new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new PriorityBlockingQueue<>());

    public static void execute(String command, int priority, ExecuteListener listener) {
        EXECUTOR.execute(new PriorityRunnable(priority) {
            @Override
            public void run() {
                int returnCode = MobileFFmpegCommand.execute(command);
                if (listener != null) {
                    listener.onExecuted(command, returnCode);
                }
            }
        });
    }
}
