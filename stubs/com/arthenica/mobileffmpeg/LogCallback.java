package com.arthenica.mobileffmpeg;

/** Stand-in for mobile-ffmpeg's LogCallback (see Config); called on the run's thread. */
public interface LogCallback {
    void apply(LogMessage message);
}
