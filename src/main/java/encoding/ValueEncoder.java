package encoding;

/**
 * Writes a value as one bare value rather than as an object with fields.
 */
public interface ValueEncoder<T> extends Encoder<T, ValueEncoderContext> {
}
