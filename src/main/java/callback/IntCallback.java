package callback;

/** Receives the return code of an ffmpeg run (0 on success, 255 when cancelled). */
public interface IntCallback {
    /**
     * Through FFmpegExecutor this runs on the main thread.
     */
    void apply(int returnCode);
}
