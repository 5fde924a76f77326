/*
 * An Encoder of T whose output context is fixed to EncoderContext.
 */
package encoding;

public interface ObjectEncoder<T> extends Encoder<T, EncoderContext> {
}
