/*
 * Converts a Duration to whole milliseconds, truncating smaller units; elapsed starts at 0.
 */
package particles;

import java.util.concurrent.TimeUnit;

public final class TimeSpan {

    public long millis;

    public float elapsed;

    public TimeSpan(Duration duration) {
        long amount = duration.duration;
        TimeUnit timeUnit = duration.timeUnit;
        this.millis = TimeUnit.MILLISECONDS.convert(amount, timeUnit);
    }
}
