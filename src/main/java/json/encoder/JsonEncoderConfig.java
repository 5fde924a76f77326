/*
 * Registry of JSON encoders keyed by class, with separate maps for object encoders, which write a
 * nested JSON object, and value encoders, which write one bare value. Every registration removes
 * the class from the other map, so a class sits in at most one map. The constructor installs value
 * encoders for String, Boolean and Date. The fallback encoder and the ignoreNulls flag match the
 * remaining parameters of the JsonValueWriter constructor.
 */
package json.encoder;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import encoding.EncoderConfig;
import encoding.ObjectEncoder;
import encoding.ValueEncoder;
import encoding.ValueEncoderContext;

public final class JsonEncoderConfig implements EncoderConfig<JsonEncoderConfig> {

    public static final UnknownTypeEncoder unknownTypeEncoder = new UnknownTypeEncoder();
    public static final StringEncoder stringEncoder = new StringEncoder();
    public static final BooleanEncoder booleanEncoder = new BooleanEncoder();
    public static final DateEncoder dateEncoder = new DateEncoder();
    /**
     * Class-to-ObjectEncoder map, kept disjoint from valueEncoders.
     */
    public final HashMap objectEncoders = new HashMap();
    public final HashMap valueEncoders = new HashMap();
    public UnknownTypeEncoder fallbackEncoder = unknownTypeEncoder;
    public boolean ignoreNulls = false;


    /**
     * Each put is paired with a removal from the other map so the two maps never share a class.
     */
    public JsonEncoderConfig() {
        Map map = valueEncoders;
        map.put(String.class, stringEncoder);
        objectEncoders.remove(String.class);
        Map map2 = valueEncoders;
        map2.put(Boolean.class, booleanEncoder);
        objectEncoders.remove(Boolean.class);
        Map map3 = valueEncoders;
        map3.put(Date.class, dateEncoder);
        objectEncoders.remove(Date.class);
    }

    /**
     * Replaces any earlier encoder for exactly this class, in either map, and returns this so
     * registrations can be chained.
     */
    public final JsonEncoderConfig registerEncoder(Class cls, ObjectEncoder objectEncoder) {
        objectEncoders.put(cls, objectEncoder);
        valueEncoders.remove(cls);
        return this;
    }

    public static final class DateEncoder implements ValueEncoder<Object> {
        /**
         * Renders a Date at epoch 0 as "1970-01-01T00:00:00.000Z"; the Z is literal text, which is
         * correct only because the zone is set to UTC.
         */
        public static final SimpleDateFormat dateFormat;

        // ISO-8601 timestamps, always written in UTC
        static {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            dateFormat = simpleDateFormat;
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        }

        @Override
        public final void encode(Object date, ValueEncoderContext objectEncoderContext) throws IOException {
            // Throws ClassCastException if the value is not a Date.
            objectEncoderContext.add(dateFormat.format(
                    (Date) date));
        }
    }

    public static final class StringEncoder implements ValueEncoder<Object> {
        @Override
        public final void encode(Object string, ValueEncoderContext context) throws IOException {
            // Writes the string as a JSON string value, not as an object.
            context.add((String) string);
        }
    }

    public static final class BooleanEncoder implements ValueEncoder<Object> {
        @Override
        public final void encode(Object bool, ValueEncoderContext context) throws IOException {
            // Unboxes to a primitive JSON true or false.
            context.add(((Boolean) bool).booleanValue());
        }
    }
}
