package ffmpeg;

import android.os.Handler;
import android.os.Looper;

import com.arthenica.mobileffmpeg.Config;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import callback.IntCallback;

/**
 * Runs ffmpeg commands in the background, one id per run; the callback gets the return code on
 * the main thread. A run is cancelled with Config.nativeFFmpegCancel(id).
 */
public final class FFmpegExecutor {
    /** The last run id given out. */
    public static final AtomicLong activeSession = new AtomicLong(3000);

    /**
     * A cached pool gives each concurrent run its own thread and reuses idle ones, so runs may
     * overlap.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "ffmpeg");
        // Daemon threads do not keep the process alive.
        thread.setDaemon(true);
        return thread;
    });

    /** Starts the command and returns its run id. */
    public static long executeAsync(String[] args, IntCallback callback) {
        // incrementAndGet keeps ids unique across threads; the first run gets 3001.
        long executionId = activeSession.incrementAndGet();
        Handler mainHandler = new Handler(Looper.getMainLooper());
        executor.submit(() -> {
            int returnCode = Config.nativeFFmpegExecute(executionId, args);
            // With a null callback the command still runs and its code is dropped.
            if (callback != null) {
                mainHandler.post(() -> callback.apply(returnCode));
            }
        });
        // The id is returned before the run ends, so the caller can cancel it with this id.
        return executionId;
    }

    /** The same as executeAsync. */
    public static long execute(String[] args, IntCallback callback) {
        return executeAsync(args, callback);
    }
}
