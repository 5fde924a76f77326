package app.sdk;

import kotlin.internal.PlatformImplementations;
import kotlin.random.FallbackThreadLocalRandom;
import kotlin.random.Random;
import kotlin.random.jdk8.PlatformThreadLocalRandom;

public class SdkProvider extends PlatformImplementations {

    @Override
    public final Random defaultPlatformRandom() {
        // For example, a reflected 0 becomes null and selects PlatformThreadLocalRandom.
        return isApiAtLeast34() ? new PlatformThreadLocalRandom() : new FallbackThreadLocalRandom();
    }

    // An unknown SDK level is treated as 34 or newer.
    private static boolean isApiAtLeast34() {
        Integer sdkInt = BuildVersion.sdkInt;
        return sdkInt == null || sdkInt >= 34;
    }

    /**
     * The static initializer runs once, so the value is fixed for the life of the class loader.
     */
    public static final class BuildVersion {

        // Build.VERSION.SDK_INT read reflectively; null when unavailable or not positive.
        public static final Integer sdkInt;

        static {
            Integer value = null;
            try {
                // Reading the field reflectively lets this run where android.os.Build is absent;
                // any failure leaves the value null.
                Object sdkIntValue = Class.forName("android.os.Build$VERSION")
                        .getField("SDK_INT")
                        .get(null);
                value = sdkIntValue instanceof Integer ? (Integer) sdkIntValue : null;
            } catch (Throwable ignore) {
            }
            sdkInt = value != null && value > 0 ? value : null;
        }

    }
}
