package backend;

import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;
import java.io.Reader;

/** The upload server's answer: how long to wait before the next upload. */
public final class ResponseParser {
    public final long nextRequestMillis;

    public ResponseParser(long nextRequestMillis) {
        this.nextRequestMillis = nextRequestMillis;
    }

    /** Reads the nextRequestWaitMillis field (a number or a number in a string) of the JSON answer. */
    public static ResponseParser parse(Reader reader) throws IOException {
        JsonReader jsonReader = new JsonReader(reader);
        try {
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                if (jsonReader.nextName().equals("nextRequestWaitMillis")) {
                    // Accepts a quoted number such as "30000"; text that is not a number throws
                    // NumberFormatException, not IOException.
                    if (jsonReader.peek() == JsonToken.STRING) {
                        return new ResponseParser(Long.parseLong(jsonReader.nextString()));
                    }
                    return new ResponseParser(jsonReader.nextLong());
                }
                // Other fields are skipped whole, nested values included; the first matching field
                // wins and the rest is never read.
                jsonReader.skipValue();
            }
            // Also reached for an empty object.
            throw new IOException("Response is missing nextRequestWaitMillis field.");
        } finally {
            // Closing the JsonReader closes the given reader too.
            jsonReader.close();
        }
    }
}
