/*
 * Stand-in for FFmpegAndroid's FFmpeg class (FFmpegAndroid is not served here, and the ffmpeg
 * binaries it ships are built for Android). Each command is handed to the machine's own ffmpeg
 * program, named by the system property "ffmpeg.path" (default "ffmpeg", found on the PATH).
 *
 * One command runs at a time, on a background thread. Its callbacks are posted to the main looper:
 * onStart, onProgress(line) for each line of ffmpeg's output (stderr merged into stdout), then
 * onSuccess(whole output) when ffmpeg exits with 0 or onFailure(whole output) otherwise, then
 * onFinish. A command stopped by killRunningProcesses ends with onFailure and onFinish. The command
 * counts as running until its last callback has been posted, and no longer once that callback runs,
 * so onSuccess may start the next command.
 */
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class FFmpeg {

    private static final String PATH_PROPERTY = "ffmpeg.path";

    private static FFmpeg instance;

    /** The command now running, or null. Guarded by this. */
    private Job current;

    /** The program that last answered "-version" with exit code 0. Guarded by this. */
    private String checkedProgram;

    /** One execute call: its process once started, and whether it was killed. */
    private static final class Job {
        Process process;
        boolean killed;
    }

    private FFmpeg() {
    }

    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    private static String program() {
        return System.getProperty(PATH_PROPERTY, "ffmpeg");
    }

    /**
     * Checks that ffmpeg can be started by running "ffmpeg -version" (once per program path), then
     * posts onStart, onSuccess or onFailure (non-zero exit), and onFinish.
     */
    public void loadBinary(final LoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        String program = program();
        boolean works;
        synchronized (this) {
            works = program.equals(checkedProgram);
        }
        if (!works) {
            try {
                Process process = new ProcessBuilder(program, "-version").redirectErrorStream(true).start();
                process.getOutputStream().close();
                drain(process.getInputStream());
                works = process.waitFor() == 0;
            } catch (IOException e) {
                throw new FFmpegNotSupportedException("cannot start " + program + ": " + e.getMessage());
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            if (works) {
                synchronized (this) {
                    checkedProgram = program;
                }
            }
        }
        final boolean success = works;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.onStart();
                if (success) {
                    handler.onSuccess();
                } else {
                    handler.onFailure();
                }
                handler.onFinish();
            }
        });
    }

    /** Runs "ffmpeg cmd..." on a background thread; see the class comment for the callbacks. */
    public void execute(String[] cmd, final ExecuteBinaryResponseHandler handler)
            throws FFmpegCommandAlreadyRunningException {
        final Job job = new Job();
        synchronized (this) {
            if (current != null) {
                throw new FFmpegCommandAlreadyRunningException(
                        "an ffmpeg command is already running; only one may run at a time");
            }
            current = job;
        }
        final List<String> args = new ArrayList<>();
        args.add(program());
        args.addAll(Arrays.asList(cmd));
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                handler.onStart();
            }
        });
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                runJob(job, args, handler, main);
            }
        }, "ffmpeg-command");
        thread.setDaemon(true);
        thread.start();
    }

    private void runJob(final Job job, List<String> args, final ExecuteBinaryResponseHandler handler, Handler main) {
        StringBuilder output = new StringBuilder();
        boolean exitedWithZero = false;
        try {
            Process process;
            synchronized (this) {
                if (job.killed) {
                    throw new IOException("killed before it started");
                }
                process = new ProcessBuilder(args).redirectErrorStream(true).start();
                job.process = process;
            }
            // ffmpeg gets no input, so it never waits for an answer (e.g. to "Overwrite? [y/N]").
            process.getOutputStream().close();
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    output.append(line).append('\n');
                    final String message = line;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            handler.onProgress(message);
                        }
                    });
                }
            } finally {
                reader.close();
            }
            exitedWithZero = process.waitFor() == 0;
        } catch (IOException e) {
            output.append(e).append('\n');
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        final String whole = output.toString();
        final boolean success;
        synchronized (this) {
            success = exitedWithZero && !job.killed;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                finished(job);
                if (success) {
                    handler.onSuccess(whole);
                } else {
                    handler.onFailure(whole);
                }
                handler.onFinish();
            }
        });
        finished(job);
    }

    private synchronized void finished(Job job) {
        if (current == job) {
            current = null;
        }
    }

    public synchronized boolean isFFmpegCommandRunning() {
        return current != null;
    }

    /**
     * Stops the running command, if any: its process is destroyed (forcibly after 2 seconds) and a
     * new command may start at once. Returns whether a command was running.
     */
    public boolean killRunningProcesses() {
        Process process;
        synchronized (this) {
            if (current == null) {
                return false;
            }
            current.killed = true;
            process = current.process;
            current = null;
        }
        if (process != null) {
            process.destroy();
            try {
                if (!process.waitFor(2, TimeUnit.SECONDS)) {
                    process.destroyForcibly();
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                process.destroyForcibly();
            }
        }
        return true;
    }

    private static void drain(InputStream in) throws IOException {
        byte[] buffer = new byte[4096];
        try {
            while (in.read(buffer) != -1) {
                // discard
            }
        } finally {
            in.close();
        }
    }
}
