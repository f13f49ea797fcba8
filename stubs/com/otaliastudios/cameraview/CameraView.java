/*
 * Stand-in for otaliastudios CameraView 1.x's CameraView. A camera is a device, so this is a plain
 * FrameLayout that behaves like an emulator's virtual camera: a video capture writes a synthetic
 * clip (ffmpeg test pattern + tone; program from system property "ffmpeg.path", default "ffmpeg")
 * of the asked length to the asked file on a background thread, then calls onVideoTaken(File) on
 * the listeners on the main looper.
 *
 * The session type starts as PICTURE, as in the library, unless the layout sets the attribute
 * cameraSessionType to "video" (or its enum value 1); setSessionType changes it in code.
 */
package com.otaliastudios.cameraview;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

public class CameraView extends FrameLayout {

    private static final String TAG = "CameraView";

    private final List<CameraListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private SessionType sessionType = SessionType.PICTURE;
    private Facing facing = Facing.BACK;
    private Flash flash = Flash.OFF;
    private VideoQuality videoQuality = VideoQuality.MAX_480P;
    private int videoMaxDuration;

    private boolean started;
    private volatile boolean destroyed;
    private Capture capture;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (getBackground() == null) {
            setBackgroundColor(Color.BLACK);
        }
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("cameraSessionType".equals(attrs.getAttributeName(i))) {
                    String value = attrs.getAttributeValue(i);
                    sessionType = isVideo(value) ? SessionType.VIDEO : SessionType.PICTURE;
                }
            }
        }
    }

    private static boolean isVideo(String value) {
        if (value == null) {
            return false;
        }
        if ("video".equalsIgnoreCase(value.trim())) {
            return true;
        }
        try {
            return Integer.decode(value.trim()) == 1;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    // ---- camera lifecycle ----

    /** Opens the camera; listeners get onCameraOpened on the main looper. */
    public void start() {
        if (destroyed || started) {
            return;
        }
        started = true;
        CameraLogger.log(CameraLogger.LEVEL_INFO, TAG, "start: facing=" + facing + " session=" + sessionType);
        final CameraOptions options = new CameraOptions();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) return;
                for (CameraListener listener : listeners) {
                    listener.onCameraOpened(options);
                }
            }
        });
    }

    /** Closes the camera; a running capture is ended early and still reported. */
    public void stop() {
        if (!started) {
            return;
        }
        started = false;
        CameraLogger.log(CameraLogger.LEVEL_INFO, TAG, "stop");
        stopCapturingVideo();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) return;
                for (CameraListener listener : listeners) {
                    listener.onCameraClosed();
                }
            }
        });
    }

    /** Releases everything: a running capture is killed and nothing more is reported. */
    public void destroy() {
        destroyed = true;
        started = false;
        Capture running = capture;
        capture = null;
        if (running != null) {
            running.kill();
        }
        listeners.clear();
    }

    // ---- settings ----

    public void addCameraListener(CameraListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public SessionType getSessionType() {
        return sessionType;
    }

    public void setSessionType(SessionType sessionType) {
        this.sessionType = sessionType;
    }

    public void setFacing(Facing facing) {
        this.facing = facing;
    }

    /** Switches between the back and front camera and returns the new facing. */
    public Facing toggleFacing() {
        facing = facing == Facing.BACK ? Facing.FRONT : Facing.BACK;
        CameraLogger.log(CameraLogger.LEVEL_VERBOSE, TAG, "toggleFacing: " + facing);
        return facing;
    }

    public void setFlash(Flash flash) {
        this.flash = flash;
        CameraLogger.log(CameraLogger.LEVEL_VERBOSE, TAG, "setFlash: " + flash);
    }

    public void setVideoQuality(VideoQuality videoQuality) {
        this.videoQuality = videoQuality;
    }

    /** Length limit, in ms, for captures started without a duration; 0 or less means none. */
    public void setVideoMaxDuration(int videoMaxDurationMillis) {
        this.videoMaxDuration = videoMaxDurationMillis;
    }

    // ---- video capture ----

    /**
     * Records a clip of durationMillis (or the max duration when durationMillis is 0 or less) into
     * file. Ignored unless the session type is VIDEO and no capture is running.
     */
    public void startCapturingVideo(File file, long durationMillis) {
        if (destroyed || file == null) {
            return;
        }
        if (sessionType != SessionType.VIDEO) {
            CameraLogger.log(CameraLogger.LEVEL_WARNING, TAG, "startCapturingVideo ignored: session type is " + sessionType);
            return;
        }
        if (capture != null) {
            CameraLogger.log(CameraLogger.LEVEL_WARNING, TAG, "startCapturingVideo ignored: already capturing");
            return;
        }
        long limit = durationMillis > 0 ? durationMillis : videoMaxDuration;
        capture = new Capture(file, limit, videoQuality, facing);
        capture.start();
    }

    /** Ends a running capture early; the clip recorded so far is reported. */
    public void stopCapturingVideo() {
        Capture running = capture;
        if (running != null) {
            running.finishEarly();
        }
    }

    private void captureEnded(final Capture ended, final boolean ok) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (capture == ended) {
                    capture = null;
                }
                if (destroyed || ended.killed || !ok) {
                    return;
                }
                for (CameraListener listener : listeners) {
                    listener.onVideoTaken(ended.file);
                }
            }
        });
    }

    /** One ffmpeg run writing the synthetic clip. */
    private final class Capture extends Thread {
        final File file;
        private final long limitMillis;
        private final VideoQuality quality;
        private final Facing captureFacing;
        private volatile Process process;
        volatile boolean killed;
        private volatile boolean finishRequested;

        Capture(File file, long limitMillis, VideoQuality quality, Facing captureFacing) {
            super("CameraView-capture");
            setDaemon(true);
            this.file = file;
            this.limitMillis = limitMillis;
            this.quality = quality == null ? VideoQuality.MAX_480P : quality;
            this.captureFacing = captureFacing;
        }

        private List<String> command() {
            // The back camera shows one test pattern and the front camera another.
            String source = captureFacing == Facing.FRONT ? "testsrc2" : "testsrc";
            List<String> cmd = new ArrayList<>();
            cmd.add(System.getProperty("ffmpeg.path", "ffmpeg"));
            cmd.add("-y");
            cmd.add("-hide_banner");
            cmd.add("-loglevel");
            cmd.add("error");
            // -re generates the scene in real time, as a camera would, so stopping early gives
            // the part recorded so far.
            cmd.add("-re");
            cmd.add("-f");
            cmd.add("lavfi");
            cmd.add("-i");
            cmd.add(source + "=size=" + quality.width + "x" + quality.height + ":rate=30");
            cmd.add("-re");
            cmd.add("-f");
            cmd.add("lavfi");
            cmd.add("-i");
            cmd.add("sine=frequency=440:sample_rate=44100");
            if (limitMillis > 0) {
                cmd.add("-t");
                cmd.add(String.format(Locale.US, "%.3f", limitMillis / 1000.0));
            }
            cmd.add("-c:v");
            cmd.add("libx264");
            cmd.add("-preset");
            cmd.add("ultrafast");
            cmd.add("-pix_fmt");
            cmd.add("yuv420p");
            cmd.add("-c:a");
            cmd.add("aac");
            cmd.add("-shortest");
            cmd.add(file.getAbsolutePath());
            return cmd;
        }

        @Override
        public void run() {
            boolean ok = false;
            try {
                File parent = file.getAbsoluteFile().getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                List<String> cmd = command();
                CameraLogger.log(CameraLogger.LEVEL_VERBOSE, TAG, "capture: " + cmd);
                ProcessBuilder builder = new ProcessBuilder(cmd);
                builder.redirectErrorStream(true);
                process = builder.start();
                if (killed) {
                    process.destroyForcibly();
                } else if (finishRequested) {
                    askToFinish();
                }
                String output = drain(process.getInputStream());
                int exit = process.waitFor();
                boolean written = file.isFile() && file.length() > 0;
                ok = !killed && written && (exit == 0 || finishRequested);
                if (!ok && !killed) {
                    CameraLogger.log(CameraLogger.LEVEL_ERROR, TAG, "capture failed (exit " + exit + "): " + output);
                }
            } catch (IOException e) {
                CameraLogger.log(CameraLogger.LEVEL_ERROR, TAG, "capture failed: " + e);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            captureEnded(this, ok);
        }

        /** Asks ffmpeg to stop and close the file ('q' on its stdin); kills it if it does not. */
        void finishEarly() {
            finishRequested = true;
            askToFinish();
        }

        private void askToFinish() {
            final Process p = process;
            if (p == null) {
                return;
            }
            try {
                OutputStream in = p.getOutputStream();
                in.write('q');
                in.flush();
                in.close();
            } catch (IOException ignored) {
                // ffmpeg already ended.
            }
            Thread watchdog = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (!p.waitFor(5, TimeUnit.SECONDS)) {
                            p.destroyForcibly();
                        }
                    } catch (InterruptedException e) {
                        p.destroyForcibly();
                    }
                }
            }, "CameraView-stop");
            watchdog.setDaemon(true);
            watchdog.start();
        }

        void kill() {
            killed = true;
            Process p = process;
            if (p != null) {
                p.destroyForcibly();
            }
        }

        private String drain(InputStream stream) throws IOException {
            StringBuilder text = new StringBuilder();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = stream.read(buffer)) != -1) {
                if (text.length() < 4000) {
                    text.append(new String(buffer, 0, n));
                }
            }
            return text.toString();
        }
    }
}
