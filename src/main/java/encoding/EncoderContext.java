/*
 * Receives named fields while an object is encoded; each add returns a context, so calls can be
 * chained.
 */
package encoding;

import java.io.IOException;

public interface EncoderContext {
    EncoderContext addLong(FieldDescriptor fieldDescriptor, long value) throws IOException;

    EncoderContext addValue(FieldDescriptor fieldDescriptor, Object value) throws IOException;
}
