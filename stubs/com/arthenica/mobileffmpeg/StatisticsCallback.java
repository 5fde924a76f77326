package com.arthenica.mobileffmpeg;

/** Stand-in for mobile-ffmpeg's StatisticsCallback (see Config); called on the run's thread. */
public interface StatisticsCallback {
    void apply(Statistics statistics);
}
