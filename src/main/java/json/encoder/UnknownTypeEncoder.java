package json.encoder;

/**
 * Fallback for a value whose class has no registered encoder; it always throws, naming that class.
 */
public final class UnknownTypeEncoder implements m5.d_2 {

    @Override
    public final void a(Object obj, Object objectEncoderContext) {
        m5.e encoderContext = (m5.e) objectEncoderContext;
        throw new m5.b_2(
                android.support.v4.media.a_2.v("Couldn't find encoder for type ").append(obj.getClass().getCanonicalName()).toString());
    }
}
