/*
 * Holds a single JsonEncoderConfig in a final field.
 */
package json.encoder;

public final class EncoderHolder {

    public final JsonEncoderConfig config;

    public EncoderHolder(JsonEncoderConfig encoderConfig) {
        this.config = encoderConfig;
    }
}
