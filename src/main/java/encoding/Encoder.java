package encoding;

import java.io.IOException;

/**
 * Writes a value of type T into a context of type C.
 */
public interface Encoder<T, C> {
    /**
     * Failures while writing into the context surface as IOException.
     */
    void encode(T value, C context) throws IOException;
}
