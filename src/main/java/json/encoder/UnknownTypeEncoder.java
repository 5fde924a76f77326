/*
 * Fallback object encoder that always throws EncodingException naming the canonical class name of
 * its value, so an unregistered type stops encoding.
 */
package json.encoder;

import com.google.firebase.encoders.EncodingException;

import encoding.EncoderContext;
import encoding.ObjectEncoder;

public final class UnknownTypeEncoder implements ObjectEncoder<Object> {

    @Override
    public final void encode(Object obj, EncoderContext encoderContext) {
        throw new EncodingException(
                android.support.v4.media.ExtractedHelpers.newStringBuilder("Couldn't find encoder for type ").append(obj.getClass().getCanonicalName()).toString());
    }
}
