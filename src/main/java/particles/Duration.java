/*
 * Immutable pair of an amount and a TimeUnit, compared as a value.
 */
package particles;

import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.TimeUnit;

public final class Duration {

    public final long duration;

    public final TimeUnit timeUnit;

    public Duration(long duration, TimeUnit timeUnit) {
        // A null unit throws at once, so equals, hashCode and toString can use timeUnit without
        // checks.
        Intrinsics.checkNotNullParameter(timeUnit, "timeUnit");
        this.duration = duration;
        this.timeUnit = timeUnit;
    }

    /**
     * Compares amount and unit separately, so 1 SECONDS and 1000 MILLISECONDS are not equal.
     */
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Duration)) {
            return false;
        }
        Duration other = (Duration) obj;
        return this.duration == other.duration && this.timeUnit == other.timeUnit;
    }

    /**
     * Combines the fields as 31 * hash(duration) + hash(timeUnit), using the same fields as
     * equals.
     */
    public final int hashCode() {
        return this.timeUnit.hashCode() + (Long.hashCode(this.duration) * 31);
    }

    public final String toString() {
        StringBuilder builder = android.support.v4.media.ExtractedHelpers.newStringBuilder("Emitter(duration=");
        builder.append(this.duration);
        builder.append(", timeUnit=");
        builder.append(this.timeUnit);
        builder.append(')');
        return builder.toString();
    }
}
