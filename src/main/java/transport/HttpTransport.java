package transport;

import java.net.URL;

import json.encoder.EncoderHolder;

/**
 * The HTTP side of the event upload: the JSON encoder for a batch of events and how long to wait
 * for the server's answer. app.compat.ActivityResultCallback (kind 2) sends one request.
 */
public final class HttpTransport {
    /**
     * Turns a batch of events into the JSON body of the request.
     */
    public final EncoderHolder encoderHolder;
    /**
     * Given to the request as its read timeout while it waits for the server's answer.
     */
    public final int readTimeout;

    public HttpTransport(EncoderHolder encoderHolder, int readTimeout) {
        this.encoderHolder = encoderHolder;
        this.readTimeout = readTimeout;
    }

    /** One upload: where to, the batch to send as JSON, and the API key (may be null). */
    public static final class TransportRequest {
        public final URL url;
        public final Object payload;
        public final String apiKey;

        public TransportRequest(URL url, Object payload, String apiKey) {
            this.url = url;
            this.payload = payload;
            this.apiKey = apiKey;
        }
    }

    /** The server's answer: its status, where a redirect points, and how long to wait before the next upload. */
    public static final class TransportResponse {
        public final int code;
        public final URL redirectUrl;
        /**
         * The pause the sender keeps before its next upload.
         */
        public final long nextRequestMillis;

        public TransportResponse(int code, URL redirectUrl, long nextRequestMillis) {
            this.code = code;
            this.redirectUrl = redirectUrl;
            this.nextRequestMillis = nextRequestMillis;
        }
    }
}
