package com.velnolin.videoallinoneeditor.videoallinone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Clips made with the machine's ffmpeg, ffprobe read-outs, and waiting for the app's ffmpeg jobs. */
public final class MediaTestSupport {

    private MediaTestSupport() {
    }

    /** A test-pattern clip with a tone, of the given length and size, at 25 fps. */
    public static File makeClip(File file, int seconds, String size) {
        return makeClip(file, seconds, size, 25);
    }

    public static File makeClip(File file, int seconds, String size, int rate) {
        file.getParentFile().mkdirs();
        run("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "testsrc=size=" + size + ":rate=" + rate,
                "-f", "lavfi", "-i", "sine=frequency=440", "-t", String.valueOf(seconds),
                "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", "-shortest", file.getAbsolutePath());
        return file;
    }

    /** ffprobe's value of one entry, e.g. "format=duration" or "stream=codec_name". */
    public static String probe(File file, String entry, String... selectStreams) {
        List<String> args = new ArrayList<>(Arrays.asList("ffprobe", "-v", "error"));
        args.addAll(Arrays.asList(selectStreams));
        args.addAll(Arrays.asList("-show_entries", entry, "-of", "default=nw=1:nk=1", file.getAbsolutePath()));
        return run(args.toArray(new String[0])).trim();
    }

    public static double duration(File file) {
        return Double.parseDouble(probe(file, "format=duration"));
    }

    /** Idles the main looper until no ffmpeg command is running or waiting to report. */
    public static void awaitFfmpeg() {
        FFmpeg ffmpeg = FFmpeg.getInstance(RuntimeEnvironment.getApplication());
        long deadline = System.currentTimeMillis() + 120_000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (!ffmpeg.isFFmpegCommandRunning()) {
                shadowOf(Looper.getMainLooper()).idle();
                if (!ffmpeg.isFFmpegCommandRunning()) {
                    return;
                }
            }
            sleep();
        } while (System.currentTimeMillis() < deadline);
        throw new AssertionError("ffmpeg did not finish in time");
    }

    private static void sleep() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static String run(String... command) {
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            process.getOutputStream().close();
            String output;
            try (InputStream in = process.getInputStream()) {
                output = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            assertEquals(output, 0, process.waitFor());
            return output;
        } catch (IOException | InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    public static void assertNear(double expected, double actual, double tolerance) {
        assertTrue("expected about " + expected + " but was " + actual, Math.abs(expected - actual) <= tolerance);
    }

    /** The mean RGB colour of a region (ffmpeg crop "w:h:x:y") of the frame shown at the given second. */
    public static int[] colour(File file, double seconds, String region) {
        byte[] rgb = pixels(file, seconds, "crop=" + region + ",scale=1:1:flags=area");
        return new int[]{rgb[0] & 0xFF, rgb[1] & 0xFF, rgb[2] & 0xFF};
    }

    /** How many pixels of the frame shown at the given second are within 40 of the colour on each of R, G and B. */
    public static int pixelsNear(File file, double seconds, int red, int green, int blue) {
        byte[] rgb = pixels(file, seconds, "null");
        int count = 0;
        for (int i = 0; i < rgb.length; i += 3) {
            if (Math.abs((rgb[i] & 0xFF) - red) <= 40 && Math.abs((rgb[i + 1] & 0xFF) - green) <= 40
                    && Math.abs((rgb[i + 2] & 0xFF) - blue) <= 40) {
                count++;
            }
        }
        return count;
    }

    private static byte[] pixels(File file, double seconds, String filter) {
        try {
            Process process = new ProcessBuilder("ffmpeg", "-nostdin", "-v", "error", "-ss", String.valueOf(seconds), "-i",
                    file.getAbsolutePath(), "-frames:v", "1", "-vf", filter,
                    "-f", "rawvideo", "-pix_fmt", "rgb24", "-").redirectError(ProcessBuilder.Redirect.DISCARD).start();
            byte[] rgb = process.getInputStream().readAllBytes();
            assertEquals(0, process.waitFor());
            return rgb;
        } catch (IOException | InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** A mono 22050 Hz mp3 tone (660 Hz) of the given length: a song that tells itself apart from a clip's audio. */
    public static File makeSong(File file, int seconds) {
        file.getParentFile().mkdirs();
        run("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "sine=frequency=660:sample_rate=22050",
                "-t", String.valueOf(seconds), "-ac", "1", file.getAbsolutePath());
        return file;
    }
}
