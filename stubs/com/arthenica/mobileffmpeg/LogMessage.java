package com.arthenica.mobileffmpeg;

/** Stand-in for mobile-ffmpeg's LogMessage (see Config): one line of ffmpeg's log. */
public class LogMessage {
    private final long executionId;
    private final String text;

    public LogMessage(long executionId, String text) {
        this.executionId = executionId;
        this.text = text;
    }

    public long getExecutionId() {
        return executionId;
    }

    public String getText() {
        return text;
    }
}
