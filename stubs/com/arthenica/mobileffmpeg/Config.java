package com.arthenica.mobileffmpeg;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for mobile-ffmpeg's Config (com.arthenica:mobile-ffmpeg), whose native library cannot
 * load here and which Maven Central does not serve. It runs the `ffmpeg` program (Debian's ffmpeg
 * package) with the same arguments (after "-progress pipe:1", which gives the progress on stdout),
 * hands its log lines to the log callback and its progress to the statistics callback, and cancels a run by stopping the process. Only the members the app
 * uses are here; the fields keep the short names the app's code sets.
 */
public class Config {
    public static final int RETURN_CODE_SUCCESS = 0;
    public static final int RETURN_CODE_CANCEL = 255;

    /** The log callback. */
    public static LogCallback a;
    /** The statistics callback. */
    public static StatisticsCallback c;
    /** The last statistics received. */
    public static Statistics d = new Statistics();

    private static final Map<Long, Process> running = new ConcurrentHashMap<>();
    private static final Set<Long> cancelled = ConcurrentHashMap.newKeySet();

    /** Cancels the run with the given id; a run that has not started yet will not start. */
    public static void nativeFFmpegCancel(long executionId) {
        synchronized (running) {
            cancelled.add(executionId);
            Process process = running.get(executionId);
            if (process != null) {
                process.destroy();
            }
        }
    }

    /** Runs ffmpeg with the arguments and returns its return code (255 when cancelled). */
    public static int nativeFFmpegExecute(long executionId, String[] arguments) {
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-progress", "pipe:1", "-nostats"));
        command.addAll(Arrays.asList(arguments));
        Process process;
        try {
            synchronized (running) {
                if (cancelled.remove(executionId)) {
                    return RETURN_CODE_CANCEL;
                }
                process = new ProcessBuilder(command).start();
                running.put(executionId, process);
            }
        } catch (IOException e) {
            log("ffmpeg could not start: " + e.getMessage());
            return 1;
        }
        Thread logReader = new Thread(() -> readLog(process.getErrorStream()));
        logReader.start();
        try {
            readProgress(process.getInputStream());
            int returnCode = process.waitFor();
            logReader.join();
            return cancelled.remove(executionId) ? RETURN_CODE_CANCEL : returnCode;
        } catch (InterruptedException e) {
            process.destroy();
            Thread.currentThread().interrupt();
            return RETURN_CODE_CANCEL;
        } finally {
            running.remove(executionId);
        }
    }

    private static void readLog(InputStream stream) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                log(line);
            }
        } catch (IOException ignored) {
        }
    }

    private static void log(String text) {
        LogCallback callback = a;
        if (callback != null) {
            callback.apply(new LogMessage(text));
        }
    }

    /** Reads ffmpeg's "-progress" blocks (key=value lines, each block ending with progress=...). */
    private static void readProgress(InputStream stream) {
        int frame = 0;
        int time = 0;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int equals = line.indexOf('=');
                if (equals < 0) {
                    continue;
                }
                String key = line.substring(0, equals);
                String value = line.substring(equals + 1).trim();
                try {
                    if (key.equals("frame")) {
                        frame = Integer.parseInt(value);
                    } else if (key.equals("out_time_us")) {
                        time = (int) (Long.parseLong(value) / 1000);
                    } else if (key.equals("progress")) {
                        // Only frame and time are passed on; mobile-ffmpeg's statistics also carry
                        // fps, quality, size, bitrate and speed.
                        Statistics statistics = new Statistics(frame, time);
                        d = statistics;
                        StatisticsCallback callback = c;
                        if (callback != null) {
                            callback.apply(statistics);
                        }
                    }
                } catch (NumberFormatException ignored) {
                    // "N/A" before the first frame
                }
            }
        } catch (IOException ignored) {
        }
    }
}
