/*
 * Writes Java values as JSON through android.util.JsonWriter, choosing the output form from the
 * runtime type. The order is: null, numbers, byte arrays as Base64 strings, other arrays and
 * collections as JSON arrays, String-keyed maps as objects, then registered object encoders, value
 * encoders, enums by name, and finally the fallback encoder. Object encoders get this instance as
 * their EncoderContext and call addValue or addLong for each field, which leads back into
 * writeValue, so nested values go through the same dispatch. Every write guarded by checkOpen
 * fails once active is false, and ignoreNulls decides whether null fields are written.
 */
package json.encoder;

import android.util.Base64;
import android.util.JsonWriter;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import com.google.firebase.encoders.EncodingException;

import encoding.EncoderContext;
import encoding.FieldDescriptor;
import encoding.ObjectEncoder;
import encoding.ValueEncoder;
import encoding.ValueEncoderContext;

public final class JsonValueWriter implements EncoderContext, ValueEncoderContext {

    public final JsonWriter jsonWriter;
    public final Map<Class<?>, ObjectEncoder<?>> objectEncoders;
    public final Map<Class<?>, ValueEncoder<?>> valueEncoders;
    public final ObjectEncoder<Object> fallbackEncoder;
    public final boolean ignoreNulls;
    /**
     * Starts true; once false, checkOpen makes every guarded write throw IllegalStateException.
     */
    public boolean active = true;

    @Override
    public final EncoderContext addLong(FieldDescriptor fieldDescriptor, long j) throws IOException {
        String str = fieldDescriptor.name;
        checkOpen();
        JsonWriter jsonWriter2 = jsonWriter;
        jsonWriter2.name(str);
        checkOpen();
        JsonWriter jsonWriter3 = jsonWriter2;
        jsonWriter3.value(j);
        return this;
    }

    @Override
    public final EncoderContext addValue(FieldDescriptor fieldDescriptor, Object obj) throws IOException {
        // Routed through writeField so that null handling follows ignoreNulls.
        return writeField(obj, fieldDescriptor.name);
    }

    /**
     * Type checks run in a fixed order: Number, arrays, Collection and Map are handled before the
     * encoder maps are consulted, so an encoder registered for Integer or ArrayList is never used.
     */
    public final JsonValueWriter writeValue(Object obj) throws IOException {
        int i = 0;
        if (obj == null) {
            // A null outside a named field is always written as JSON null, e.g. the list [a, null]
            // becomes ["a", null]; ignoreNulls only affects writeField.
            jsonWriter.nullValue();
            return this;
        } else if (obj instanceof Number) {
            jsonWriter.value((Number) obj);
            return this;
        } else {
            if (obj.getClass().isArray()) {
                if (obj instanceof byte[]) {
                    byte[] bArr = (byte[]) obj;
                    checkOpen();
                    // A byte[] becomes one JSON string instead of an array of numbers.
                    jsonWriter.value(Base64.encodeToString(bArr, 2));
                    return this;
                }
                jsonWriter.beginArray();
                if (obj instanceof int[]) {
                    int[] iArr = (int[]) obj;
                    int length = iArr.length;
                    while (i < length) {
                        // Each int is widened to long for JsonWriter.
                        jsonWriter.value((long) iArr[i]);
                        i++;
                    }
                } else if (obj instanceof long[]) {
                    long[] jArr = (long[]) obj;
                    int length2 = jArr.length;
                    while (i < length2) {
                        long j = jArr[i];
                        checkOpen();
                        jsonWriter.value(j);
                        i++;
                    }
                } else if (obj instanceof double[]) {
                    double[] dArr = (double[]) obj;
                    int length3 = dArr.length;
                    while (i < length3) {
                        jsonWriter.value(dArr[i]);
                        i++;
                    }
                } else if (obj instanceof boolean[]) {
                    boolean[] zArr = (boolean[]) obj;
                    int length4 = zArr.length;
                    while (i < length4) {
                        jsonWriter.value(zArr[i]);
                        i++;
                    }
                } else if (obj instanceof Number[]) {
                    Number[] numberArr = (Number[]) obj;
                    int length5 = numberArr.length;
                    while (i < length5) {
                        // Elements go back through writeValue, so a null element becomes JSON
                        // null.
                        writeValue(numberArr[i]);
                        i++;
                    }
                } else {
                    Object[] objArr = (Object[]) obj;
                    int length6 = objArr.length;
                    while (i < length6) {
                        // Recursing through writeValue lets nested arrays, collections and encoded
                        // objects appear as elements.
                        writeValue(objArr[i]);
                        i++;
                    }
                }
                jsonWriter.endArray();
                return this;
            } else if (obj instanceof Collection) {
                Collection collection = (Collection) obj;
                jsonWriter.beginArray();
                for (Object writeValue : collection) {
                    writeValue(writeValue);
                }
                jsonWriter.endArray();
                return this;
            } else if (obj instanceof Map) {
                Map map = (Map) obj;
                jsonWriter.beginObject();
                // Each value is written under its key; a non-String key fails the cast and is
                // reported as EncodingException, e.g. key 1 gives "got 1 of type class
                // java.lang.Integer".
                for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                    Object key = entry.getKey();
                    try {
                        writeField(entry.getValue(), (String) key);
                    } catch (ClassCastException e) {
                        Class<?> cls = key.getClass();
                        throw new EncodingException(String.format(
                                "Only String keys are currently supported in maps, got %s of type %s instead.",
                                new Object[]{key, cls}), e);
                    }
                }
                jsonWriter.endObject();
                return this;
            } else {
                // Looked up by exact runtime class, so a subclass does not match an encoder
                // registered for its parent.
                ObjectEncoder objectEncoder = (ObjectEncoder) objectEncoders.get(obj.getClass());
                if (objectEncoder != null) {
                    jsonWriter.beginObject();
                    // The encoder writes its fields between the braces opened and closed here.
                    objectEncoder.encode(obj, this);
                    jsonWriter.endObject();
                    return this;
                }
                ValueEncoder valueEncoder = (ValueEncoder) valueEncoders.get(obj.getClass());
                if (valueEncoder != null) {
                    ValueEncoder valueEncoder2 = valueEncoder;
                    valueEncoder2.encode(obj, this);
                    return this;
                } else if (obj instanceof Enum) {
                    // Enums without a registered encoder are written by constant name, e.g. a
                    // constant RED becomes "RED".
                    String name = ((Enum) obj).name();
                    checkOpen();
                    jsonWriter.value(name);
                    return this;
                } else {
                    // The constructor only accepts an UnknownTypeEncoder here, and its encode
                    // throws EncodingException, so an unregistered type aborts encoding.
                    ObjectEncoder objectEncoder2 = fallbackEncoder;
                    jsonWriter.beginObject();
                    objectEncoder2.encode(obj, this);
                    jsonWriter.endObject();
                    return this;
                }
            }
        }
    }

    /**
     * With ignoreNulls false a null field is written as "name": null; with it true the field is
     * left out entirely, name included.
     */
    public final JsonValueWriter writeField(Object obj, String str) throws IOException {
        if (!ignoreNulls) {
            checkOpen();
            jsonWriter.name(str);
            if (obj == null) {
                jsonWriter.nullValue();
                return this;
            }
            return writeValue(obj);
        } else if (obj == null) {
            return this;
        } else {
            checkOpen();
            jsonWriter.name(str);
            return writeValue(obj);
        }
    }

    /**
     * The maps are stored by reference, not copied, so later changes to them affect this writer;
     * nothing here flushes or closes the BufferedWriter.
     */
    public JsonValueWriter(BufferedWriter bufferedWriter, HashMap hashMap, HashMap hashMap2,
            UnknownTypeEncoder fallbackEncoder2, boolean z) {
        jsonWriter = new JsonWriter(bufferedWriter);
        objectEncoders = hashMap;
        valueEncoders = hashMap2;
        fallbackEncoder = fallbackEncoder2;
        ignoreNulls = z;
    }

    @Override
    public final ValueEncoderContext add(String str) throws IOException {
        checkOpen();
        jsonWriter.value(str);
        return this;
    }

    @Override
    public final ValueEncoderContext add(boolean z) throws IOException {
        checkOpen();
        jsonWriter.value(z);
        return this;
    }

    /**
     * Every write guarded by this check throws once active is false.
     */
    public final void checkOpen() {
        if (!active) {
            throw new IllegalStateException(
                    "Parent context used since this context was created. Cannot use this context anymore.");
        }
    }
}
