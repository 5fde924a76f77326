package encoding;

/**
 * A set of encoders that object encoders can be registered on, by exact class.
 */
public interface EncoderConfig<T extends EncoderConfig<T>> {
    <U> T registerEncoder(Class<U> type, ObjectEncoder<? super U> encoder);
}
