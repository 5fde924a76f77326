/*
 * Runs real ffmpeg commands through FFmpegExecutor and waits for the return code its callback
 * delivers. run() and await() share a sentinel, Integer.MIN_VALUE, meaning no callback has come
 * yet. await() polls until the code changes, idling the main looper each round so callbacks posted
 * there can run. The tests cover a successful encode with progress statistics, a failure on a
 * missing input, and a cancelled run.
 */
package ffmpeg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.arthenica.mobileffmpeg.Config;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class FFmpegExecutorTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Runs the command and waits on the main looper for the callback's return code. */
    static int run(String... args) throws InterruptedException {
        // MIN_VALUE marks that no return code has been delivered yet.
        AtomicInteger returnCode = new AtomicInteger(Integer.MIN_VALUE);
        FFmpegExecutor.execute(args, returnCode::set);
        return await(returnCode);
    }

    static int await(AtomicInteger returnCode) throws InterruptedException {
        // At most 600 rounds of 50 ms, about 30 s. If no callback comes, the sentinel is returned
        // and the caller's assertion fails.
        for (int i = 0; i < 600 && returnCode.get() == Integer.MIN_VALUE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return returnCode.get();
    }

    @Test
    public void writesAVideoAndReportsItsProgress() throws Exception {
        AtomicInteger lastTime = new AtomicInteger();
        // The statistics callback keeps only the latest reported time. It is set back to null at
        // the end, so later tests get no callback.
        Config.c = statistics -> lastTime.set(statistics.getTime());
        File out = new File(folder.getRoot(), "red.mp4");

        assertEquals(0, run("-f", "lavfi", "-i", "color=c=red:s=64x64:d=1", "-y", out.getAbsolutePath()));
        assertTrue(out.length() > 0);
        // A statistics time above 500 shows that progress was reported during the one-second clip,
        // more than halfway through when time is in milliseconds.
        assertTrue("time " + lastTime.get(), lastTime.get() > 500);
        Config.c = null;
    }

    @Test
    public void aBadCommandReportsFailure() throws Exception {
        File missing = new File(folder.getRoot(), "missing.mp4");
        int returnCode = run("-i", missing.getAbsolutePath(), "-y", new File(folder.getRoot(), "out.mp4").getAbsolutePath());
        assertNotEquals(0, returnCode);
    }

    @Test
    public void aCancelledRunEndsWithTheCancelCode() throws Exception {
        AtomicInteger returnCode = new AtomicInteger(Integer.MIN_VALUE);
        // -re reads the input at its native rate, so a 600-second source is still running when it
        // is cancelled. "-f null -" discards the output. The returned id is what the cancel call
        // takes.
        long id = FFmpegExecutor.executeAsync(new String[]{"-re", "-f", "lavfi", "-i", "color=s=64x64:d=600", "-f", "null", "-"}, returnCode::set);
        // The pause of 300 ms gives the run time to start before it is cancelled.
        Thread.sleep(300);
        Config.nativeFFmpegCancel(id);
        assertEquals(Config.RETURN_CODE_CANCEL, await(returnCode));
    }
}
