package com.arthenica.mobileffmpeg;

/** Stand-in for mobile-ffmpeg's Statistics: the progress of a run (see Config). */
public class Statistics {
    private final int videoFrameNumber;
    private final int time;

    public Statistics() {
        this(0, 0);
    }

    public Statistics(int videoFrameNumber, int time) {
        this.videoFrameNumber = videoFrameNumber;
        this.time = time;
    }

    public int getVideoFrameNumber() {
        return videoFrameNumber;
    }

    /** The output time reached, in milliseconds. */
    public int getTime() {
        return time;
    }
}
