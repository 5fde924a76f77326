package logs;

import android.util.Log;

import com.arthenica.mobileffmpeg.LogCallback;
import com.arthenica.mobileffmpeg.LogMessage;

/** Writes ffmpeg's log lines to the Android log. */
public final class LogHandler implements LogCallback {
    @Override
    public final void apply(LogMessage message) {
        // Every ffmpeg message goes out at debug level, whatever level ffmpeg gave it.
        Log.d("mobile-ffmpeg", message.getText());
    }
}
