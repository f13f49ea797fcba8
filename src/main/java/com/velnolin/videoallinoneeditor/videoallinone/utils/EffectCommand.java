/*
 * Builds ffmpeg command-line argument arrays for video and image effects, and leaves running each
 * command to the caller. Every method is static and shares no state. Each one places an input
 * path, an output path and a filter graph into a fixed option layout. Most graphs are fetched by
 * key from VideoAllInOneApplication.getSecureString, and a few get numbers, a color or an escaped
 * song path appended. The multi-video layouts compare Video durations to pick which input supplies
 * the audio. Several builders return null when no style number or branch matches, so callers must
 * check for null before running the result.
 */
package com.velnolin.videoallinoneeditor.videoallinone.utils;

import com.velnolin.videoallinoneeditor.videoallinone.model.Video;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * Holds no fields, so any method can be called from any thread. Each call builds a new array.
 */
public class EffectCommand {

    /**
     * Shared video template: the looked-up graph is the single -vf chain. Output is forced to 30
     * fps with a 4:3 display-aspect flag, which sets a flag and does not resize. Audio is set to
     * 48000 bits/s, 2 channels at 22050 Hz, and video to mpeg4 at 2097k. The sky, pinky, thermo,
     * fall, gold and luma builders below differ from this one only in the lookup key.
     */
    public static String[] sharpenVideoCommand(String path, String output) {
        return new String[]{"-i", path, "-vf", VideoAllInOneApplication.getSecureString("sharpen_video_filter_complex"), "-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", output, "-hide_banner"};
    }

    /**
     * Same template as the sharpen command, with the sky key.
     */
    public static String[] skyVideoCommand(String path, String output) {
        return new String[]{"-i", path, "-vf", VideoAllInOneApplication.getSecureString("sky_video_filter_complex"), "-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", output, "-hide_banner"};
    }

    public static String[] pinkyVideoCommand(String path, String output) {
        return new String[]{"-i", path, "-vf", VideoAllInOneApplication.getSecureString("pinky_video_filter_complex"), "-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", output, "-hide_banner"};
    }

    /**
     * Takes a blur strength and builds a blurred video using the same template as the sharpen
     * command.
     */
    public static String[] blurImageFilterCommand(String path, int blurCount, String output) {
        // The looked-up text is used as a prefix, and blurCount is appended to it twice, joined by
        // a colon.
        String filter = VideoAllInOneApplication.getSecureString("blur_image_filter_complex");
        // For blurCount 5 the -vf value is the prefix followed by "5:5". Any int is accepted, so
        // zero or a negative count reaches ffmpeg as given.
        return new String[]{"-i", path, "-vf", filter + blurCount + ":" + blurCount, "-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", output, "-hide_banner"};
    }

    /**
     * Unlike the template above, this one overwrites an existing output (-y) and allows
     * experimental codecs. It routes the graph through -filter_complex, so the graph must yield
     * the "[color_effect]" label mapped here. "-map 0:a" has no '?' suffix, so ffmpeg stops with
     * an error when the input has no audio stream. Video bitrate is 15496k, and no frame rate or
     * aspect is forced.
     */
    public static String[] sepiaVideoCommand(String path, String output) {
        return new String[]{"-y", "-i", path, "-strict", "experimental", "-filter_complex", VideoAllInOneApplication.getSecureString("sepia_video_filter_complex"), "-map", "[color_effect]", "-map", "0:a", "-vcodec", "mpeg4", "-b", "15496k", "-ab", "48000", "-ac", "2", "-ar", "22050", "-preset", "ultrafast", output, "-hide_banner"};
    }

    public static String[] thermoVideoCommand(String path, String output) {
        return new String[]{"-i", path, "-vf", VideoAllInOneApplication.getSecureString("thermo_video_filter_complex"), "-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", output, "-hide_banner"};
    }

    /**
     * Same template as the sharpen command, but the caller's filter string goes into -vf exactly
     * as given. It must already be a valid ffmpeg filter chain, with any special characters
     * escaped by the caller.
     */
    public static String[] videoFilterCommand(String path, String filter, String output) {
        return new String[]{"-i", path, "-vf", filter, "-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", output, "-hide_banner"};
    }

    public static String[] fallVideoCommand(String path, String output) {
        return new String[]{"-i", path, "-vf", VideoAllInOneApplication.getSecureString("fall_video_filter_complex"), "-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", output, "-hide_banner"};
    }

    public static String[] goldVideoCommand(String path, String output) {
        return new String[]{"-i", path, "-vf", VideoAllInOneApplication.getSecureString("gold_video_filter_complex"), "-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", output, "-hide_banner"};
    }

    public static String[] lumaVideoCommand(String path, String output) {
        return new String[]{"-i", path, "-vf", VideoAllInOneApplication.getSecureString("luma_video_filter_complex"), "-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", output, "-hide_banner"};
    }

    /**
     * The single-key image builders from here through blueImageCommand keep only the filter graph
     * and the preset. ffmpeg picks the output format and encoder from the output file's extension.
     * Of that group, only this builder passes -y, so only it overwrites an existing output file.
     */
    public static String[] sepiaImageCommand(String path, String output) {
        return new String[]{"-y", "-i", path, "-filter_complex", VideoAllInOneApplication.getSecureString("sepia_image_filter_complex"), "-preset", "ultrafast", output, "-hide_banner"};
    }

    /**
     * Same layout as the sepia image command without -y, using the purple key. The rainy, sky,
     * under-water, bluish, fall, grenery and blue builders that follow differ only in the key.
     */
    public static String[] purpleImageCommand(String path, String output) {
        return new String[]{"-i", path, "-filter_complex", VideoAllInOneApplication.getSecureString("purple_image_filter_complex"), "-preset", "ultrafast", output, "-hide_banner"};
    }

    public static String[] rainyImageCommand(String path, String output) {
        return new String[]{"-i", path, "-filter_complex", VideoAllInOneApplication.getSecureString("rainy_image_filter_complex"), "-preset", "ultrafast", output, "-hide_banner"};
    }

    public static String[] skyImageCommand(String path, String output) {
        return new String[]{"-i", path, "-filter_complex", VideoAllInOneApplication.getSecureString("sky_image_filter_complex"), "-preset", "ultrafast", output, "-hide_banner"};
    }

    public static String[] underWaterImageCommand(String path, String output) {
        return new String[]{"-i", path, "-filter_complex", VideoAllInOneApplication.getSecureString("under_water_filter_complex"), "-preset", "ultrafast", output, "-hide_banner"};
    }

    public static String[] bluishImageCommand(String path, String output) {
        return new String[]{"-i", path, "-filter_complex", VideoAllInOneApplication.getSecureString("bluish_image_filter_complex"), "-preset", "ultrafast", output, "-hide_banner"};
    }

    public static String[] fallImageCommand(String path, String output) {
        return new String[]{"-i", path, "-filter_complex", VideoAllInOneApplication.getSecureString("fall_image_filter_complex"), "-preset", "ultrafast", output, "-hide_banner"};
    }

    public static String[] greneryImageCommand(String path, String output) {
        return new String[]{"-i", path, "-filter_complex", VideoAllInOneApplication.getSecureString("grennery_image_filter_complex"), "-preset", "ultrafast", output, "-hide_banner"};
    }

    public static String[] blueImageCommand(String path, String output) {
        return new String[]{"-i", path, "-filter_complex", VideoAllInOneApplication.getSecureString("blue_image_filter_complex"), "-preset", "ultrafast", output, "-hide_banner"};
    }

    /**
     * Minimal video filter with no frame rate, bitrate or codec options. ffmpeg chooses these from
     * the output extension and the input, and the caller's filter is used as given.
     */
    public static String[] simpleVideoFilterCommand(String path, String filter, String output_path) {
        return new String[]{"-i", path, "-vf", filter, "-preset", "ultrafast", output_path, "-hide_banner"};

    }

    /**
     * Builds the same argument array as simpleVideoFilterCommand for the same arguments.
     */
    public static String[] simpleVideoFilterAltCommand(String path, String filter, String output_path) {
        return new String[]{"-i", path, "-vf", filter, "-preset", "ultrafast", output_path, "-hide_banner" };

    }

    /**
     * The crop expression joins the arguments with colons in this order: width, height, x, y.
     * For example, width 320, height 240, x 0, y 10 gives "crop=320:240:0:10".
     * Audio is stream-copied.
     */
    public static String[] Crop_videoCommand(String path, int width, int height, int x, int y, String output_path) {

        // Because a filter is applied, the video is re-encoded, while the copied audio keeps its
        // original bytes. x and y give the top-left corner of the kept area inside the source
        // frame.
        return new String[]{"-i", path, "-vf", "crop=" + width + ":" + height + ":" + x + ":" + y, "-c:a", "copy", "-preset", "ultrafast", output_path, "-hide_banner"};
    }

    /**
     * Loops or plays a song under the video. The song path goes into the filter graph text after
     * "amovie=" through filterGraphPath, so ':', ',' or '\'' in it stay part of the name. Video is
     * stream-copied. The graph must produce the "[a]" label mapped below. "-shortest" stops at the
     * end of the shorter stream.
     */
    public static String[] addMusicCommand(String pathOfVideo, String pathOfSong, String output_path) {
        // The song is not an -i input; the amovie source reads it inside the graph, so the video
        // file is the only numbered input. Both streams are mapped explicitly, so any audio
        // already in the video file is left out of the result. The "[a]" audio is encoded to AAC
        // at 256k.
        return new String[]{"-i", pathOfVideo, "-filter_complex",
                "amovie=" + filterGraphPath(pathOfSong) + VideoAllInOneApplication.getSecureString("add_music_with_loop_filter"), "-map", "0:v",
                "-map", "[a]", "-c:v", "copy", "-c:a", "aac", "-b:a", "256k", "-shortest", "-preset", "ultrafast",
                output_path, "-hide_banner"};
    }

    /**
     * A path as one option value in a filter graph: quoted for the filter's options, then each
     * '\\', '\'', '[', ']', ',' and ';' escaped for the graph.
     */
    static String filterGraphPath(String path) {
        // Worked example: "my,song.mp3" is first wrapped as 'my,song.mp3', then each quote and the
        // comma get a backslash, giving \'my\,song.mp3\'. A quote inside the name first becomes
        // '\'', which closes the quote, adds an escaped quote and reopens it. The second pass then
        // escapes each of those characters again. A null path throws NullPointerException at the
        // first replace call.
        return ("'" + path.replace("'", "'\\''") + "'").replaceAll("[\\\\'\\[\\],;]", "\\\\$0");
    }

    /**
     * Styles 1 to 4 open the same file as two inputs, and styles 5 and 6 open it as four, so each
     * looked-up graph can draw on that many copies. Audio comes only from the first copy and is
     * stream-copied, while video is encoded with libx264. "0:a" without '?' makes ffmpeg fail on
     * an input that has no audio.
     */
    public static String[] VideoMirrorVideoCommand(String input, String output_path, int selectStyle) {

        if (selectStyle==1 ){
            return new String[]{"-i", input, "-i", input, "-filter_complex",VideoAllInOneApplication.getSecureString("mirror_video_filter_complex_1"), "-map", "0:a", "-c:a", "copy", "-c:v", "libx264", "-preset", "ultrafast", output_path, "-hide_banner"};
        }

        else if (selectStyle==2){
            return new String[]{"-i", input, "-i", input, "-filter_complex",VideoAllInOneApplication.getSecureString("mirror_video_filter_complex_2"), "-map", "0:a", "-c:a", "copy", "-c:v", "libx264", "-preset", "ultrafast", output_path, "-hide_banner"};
        }

        else if (selectStyle==3){
            return new String[]{"-i", input, "-i", input, "-filter_complex",VideoAllInOneApplication.getSecureString("mirror_video_filter_complex_3"), "-map", "0:a", "-c:a", "copy", "-c:v", "libx264", "-preset", "ultrafast", output_path, "-hide_banner"};
        }

        else if (selectStyle==4){
            return new String[]{"-i", input, "-i", input, "-filter_complex",VideoAllInOneApplication.getSecureString("mirror_video_filter_complex_4"), "-map", "0:a", "-c:a", "copy", "-c:v", "libx264", "-preset", "ultrafast", output_path, "-hide_banner"};
        }

        else if (selectStyle==5){
            // Four copies of the same input from here on; the style 5 and 6 graphs read from them.
            return new String[]{"-i", input, "-i", input, "-i", input, "-i", input, "-filter_complex",VideoAllInOneApplication.getSecureString("mirror_video_filter_complex_5"), "-map", "0:a", "-c:a", "copy", "-c:v", "libx264", "-preset", "ultrafast", output_path, "-hide_banner"};
        }

        else if (selectStyle==6){
            return new String[]{"-i", input, "-i", input, "-i", input, "-i", input, "-filter_complex",VideoAllInOneApplication.getSecureString("mirror_video_filter_complex_6"), "-map", "0:a", "-c:a", "copy", "-c:v", "libx264", "-preset", "ultrafast", output_path, "-hide_banner"};

        }

        // Reached for any selectStyle other than 1 to 6, including 0 and negatives. The caller
        // then receives null, not an array.
        return null;

    }

    /**
     * Needs at least three Video entries, or get throws IndexOutOfBoundsException; entries past
     * the third are ignored. The videos become inputs in list order, so input index i is
     * videoList.get(i). The audio is taken from the first input whose duration equals the largest
     * of the three.
     */
    public static String[] oneTopTwoBottomCommand(ArrayList<Video> videoList, String outputPath) {
        String oneTopTwoBottom = VideoAllInOneApplication.getSecureString("one_top_two_bottom_filter_complex");

        // The durations are boxed into a collection so that Collections.max can find the largest;
        // for durations 12, 30 and 30 it returns 30.
        Collection<Integer> videoCollection = new ArrayList<Integer>();
        videoCollection.add(videoList.get(0).getDuration());
        videoCollection.add(videoList.get(1).getDuration());
        videoCollection.add(videoList.get(2).getDuration());
        int maxDuration = Collections.max(videoCollection);

        // An output path whose extension is exactly "mkv" gets "-c:a copy", since Matroska can
        // hold the source audio codec unchanged. Any other extension names no audio codec, so
        // ffmpeg picks that format's default audio encoder.
        if (VideoAppUtils.getFileExtension(outputPath).equals("mkv")) {
            // The checks run in input order, so a tie goes to the lowest index. With durations 12,
            // 30 and 30 the first test fails and the second matches, giving "-map 1:a".
            // "-shortest" then ends the output when its shorter stream ends.
            if (maxDuration == videoList.get(0).getDuration()) {
                return new String[]{"-i", videoList.get(0).getPaths(), "-i", videoList.get(1).getPaths(), "-i", videoList.get(2).getPaths(), "-filter_complex", oneTopTwoBottom, "-map", "0:a",
                        "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputPath, "-hide_banner"};
            } else if (maxDuration == videoList.get(1).getDuration()) {
                return new String[]{"-i", videoList.get(0).getPaths(), "-i", videoList.get(1).getPaths(), "-i", videoList.get(2).getPaths(), "-filter_complex", oneTopTwoBottom, "-map", "1:a",
                        "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputPath, "-hide_banner"};
            } else if (maxDuration == videoList.get(2).getDuration()) {
                return new String[]{"-i", videoList.get(0).getPaths(), "-i", videoList.get(1).getPaths(), "-i", videoList.get(2).getPaths(), "-filter_complex", oneTopTwoBottom, "-map", "2:a",
                        "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputPath, "-hide_banner"};
            }
        } else {
            // Same audio selection as the mkv branch; the only difference is that "-c:a copy" is
            // absent.
            if (maxDuration == videoList.get(0).getDuration()) {
                return new String[]{"-i", videoList.get(0).getPaths(), "-i", videoList.get(1).getPaths(), "-i", videoList.get(2).getPaths(), "-filter_complex", oneTopTwoBottom, "-map", "0:a",
                        "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputPath, "-hide_banner"};
            } else if (maxDuration == videoList.get(1).getDuration()) {
                return new String[]{"-i", videoList.get(0).getPaths(), "-i", videoList.get(1).getPaths(), "-i", videoList.get(2).getPaths(), "-filter_complex", oneTopTwoBottom, "-map", "1:a",
                        "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputPath, "-hide_banner"};
            } else if (maxDuration == videoList.get(2).getDuration()) {
                return new String[]{"-i", videoList.get(0).getPaths(), "-i", videoList.get(1).getPaths(), "-i", videoList.get(2).getPaths(), "-filter_complex", oneTopTwoBottom, "-map", "2:a",
                        "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputPath, "-hide_banner"};
            }
        }
        // maxDuration is one of the three collected values, so a branch above matches as long as
        // getDuration returns the same value on each call. Only otherwise is null returned.
        return null;
    }



    public static String[] OverlayColorVideoCommand(String inputPath, String outputPath, String overlayColor, double overlayOpacuty) {
        return new String[]{"-i", inputPath, "-filter_complex", VideoAllInOneApplication.getSecureString("overlay_filter_complex") + overlayColor + "@" + overlayOpacuty + ":t=max", "-preset", "ultrafast", outputPath, "-hide_banner"};    }

    /**
     * Same duration-based audio choice and mkv rule as oneTopTwoBottomCommand, using the
     * one-left-two-right graph key. It needs at least three videos.
     */
    public static String[] oneLeftTwoRightCommand(ArrayList<Video> videoList, String outputPath) {
        String oneLeftTwoRight = VideoAllInOneApplication.getSecureString("one_left_two_right_filter_complex");

        Collection<Integer> videoCollection = new ArrayList<Integer>();
        videoCollection.add(videoList.get(0).getDuration());
        videoCollection.add(videoList.get(1).getDuration());
        videoCollection.add(videoList.get(2).getDuration());
        int maxDuration = Collections.max(videoCollection);

        if (VideoAppUtils.getFileExtension(outputPath).equals("mkv")) {
            if (maxDuration == videoList.get(0).getDuration()) {
                return new String[]{"-i", videoList.get(0).getPaths(), "-i", videoList.get(1).getPaths(), "-i", videoList.get(2).getPaths(), "-filter_complex", oneLeftTwoRight, "-map", "0:a",
                        "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputPath, "-hide_banner"};
            } else if (maxDuration == videoList.get(1).getDuration()) {
                return new String[]{"-i", videoList.get(0).getPaths(), "-i", videoList.get(1).getPaths(), "-i", videoList.get(2).getPaths(), "-filter_complex", oneLeftTwoRight, "-map", "1:a","-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputPath, "-hide_banner"};
            } else if (maxDuration == videoList.get(2).getDuration()) {
                return new String[]{"-i", videoList.get(0).getPaths(), "-i", videoList.get(1).getPaths(), "-i", videoList.get(2).getPaths(), "-filter_complex", oneLeftTwoRight, "-map", "2:a",
                        "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputPath, "-hide_banner"};
            }
        } else {
            if (maxDuration == videoList.get(0).getDuration()) {
                return new String[]{"-i", videoList.get(0).getPaths(), "-i", videoList.get(1).getPaths(), "-i", videoList.get(2).getPaths(), "-filter_complex", oneLeftTwoRight, "-map", "0:a",
                        "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputPath, "-hide_banner"};
            } else if (maxDuration == videoList.get(1).getDuration()) {
                return new String[]{"-i", videoList.get(0).getPaths(), "-i", videoList.get(1).getPaths(), "-i", videoList.get(2).getPaths(), "-filter_complex", oneLeftTwoRight, "-map", "1:a",
                        "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputPath, "-hide_banner"};
            } else if (maxDuration == videoList.get(2).getDuration()) {
                return new String[]{"-i", videoList.get(0).getPaths(), "-i", videoList.get(1).getPaths(), "-i", videoList.get(2).getPaths(), "-filter_complex", oneLeftTwoRight, "-map", "2:a",
                        "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputPath, "-hide_banner"};
            }
        }
        return null;
    }

    /**
     * Four-video form of the same scheme: it needs at least four entries, and all four become
     * inputs in list order. The audio comes from the first input with the longest duration; for
     * example, durations 8, 20, 5 and 20 give "-map 1:a".
     */
    public static String[] fourStyle2Command(ArrayList<Video> videoList, String outputPath) {
        String fourStyle2 = VideoAllInOneApplication.getSecureString("four_style_2_filter_complex");

        Collection<Integer> videoCollection = new ArrayList<Integer>();
        videoCollection.add(videoList.get(0).getDuration());
        videoCollection.add(videoList.get(1).getDuration());
        videoCollection.add(videoList.get(2).getDuration());
        videoCollection.add(videoList.get(3).getDuration());
        // The maximum is taken over four durations here, so a fourth comparison follows in each
        // branch below.
        int maxDuration = Collections.max(videoCollection);

        // As in the three-video builders, only an exact "mkv" extension gets the audio
        // stream-copied.
        if (VideoAppUtils.getFileExtension(outputPath).equals("mkv")) {
            if (maxDuration == videoList.get(0).getDuration()) {
                return new String[]{"-i", videoList.get(0).getPaths(), "-i", videoList.get(1).getPaths(), "-i", videoList.get(2).getPaths(), "-i", videoList.get(3).getPaths(), "-filter_complex", fourStyle2, "-map", "0:a",
                        "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputPath, "-hide_banner"};
            } else if (maxDuration == videoList.get(1).getDuration()) {
                return new String[]{"-i", videoList.get(0).getPaths(), "-i", videoList.get(1).getPaths(), "-i", videoList.get(2).getPaths(), "-i", videoList.get(3).getPaths(), "-filter_complex", fourStyle2, "-map", "1:a","-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputPath, "-hide_banner"};
            } else if (maxDuration == videoList.get(2).getDuration()) {
                return new String[]{"-i", videoList.get(0).getPaths(), "-i", videoList.get(1).getPaths(), "-i", videoList.get(2).getPaths(), "-i", videoList.get(3).getPaths(), "-filter_complex", fourStyle2, "-map", "2:a",
                        "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputPath, "-hide_banner"};
            } else if (maxDuration == videoList.get(3).getDuration()) {
                return new String[]{"-i", videoList.get(0).getPaths(), "-i", videoList.get(1).getPaths(), "-i", videoList.get(2).getPaths(), "-i", videoList.get(3).getPaths(), "-filter_complex", fourStyle2, "-map", "3:a",
                        "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputPath, "-hide_banner"};
            }
        } else {
            if (maxDuration == videoList.get(0).getDuration()) {
                return new String[]{"-i", videoList.get(0).getPaths(), "-i", videoList.get(1).getPaths(), "-i", videoList.get(2).getPaths(), "-i", videoList.get(3).getPaths(), "-filter_complex", fourStyle2, "-map", "0:a",
                        "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputPath, "-hide_banner"};
            } else if (maxDuration == videoList.get(1).getDuration()) {
                return new String[]{"-i", videoList.get(0).getPaths(), "-i", videoList.get(1).getPaths(), "-i", videoList.get(2).getPaths(), "-i", videoList.get(3).getPaths(), "-filter_complex", fourStyle2, "-map", "1:a",
                        "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputPath, "-hide_banner"};
            } else if (maxDuration == videoList.get(2).getDuration()) {
                return new String[]{"-i", videoList.get(0).getPaths(), "-i", videoList.get(1).getPaths(), "-i", videoList.get(2).getPaths(), "-i", videoList.get(3).getPaths(), "-filter_complex", fourStyle2, "-map", "2:a",
                        "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputPath, "-hide_banner"};
            } else if (maxDuration == videoList.get(3).getDuration()) {
                return new String[]{"-i", videoList.get(0).getPaths(), "-i", videoList.get(1).getPaths(), "-i", videoList.get(2).getPaths(), "-i", videoList.get(3).getPaths(), "-filter_complex", fourStyle2, "-map", "3:a",
                        "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputPath, "-hide_banner"};
            }
        }
        // Reached only if none of the four comparisons matches the collected maximum.
        return null;
    }

    /**
     * Same four-input scheme as fourStyle2Command, differing only in the graph key. Any change to
     * the audio choice or codec options has to be made in both builders to keep them alike.
     */
    public static String[] fourStyle5Command(ArrayList<Video> videoList, String outputPath) {
        String fourStyle5 = VideoAllInOneApplication.getSecureString("four_style_5_filter_complex");

        Collection<Integer> videoCollection = new ArrayList<Integer>();
        videoCollection.add(videoList.get(0).getDuration());
        videoCollection.add(videoList.get(1).getDuration());
        videoCollection.add(videoList.get(2).getDuration());
        videoCollection.add(videoList.get(3).getDuration());
        int maxDuration = Collections.max(videoCollection);

        if (VideoAppUtils.getFileExtension(outputPath).equals("mkv")) {
            if (maxDuration == videoList.get(0).getDuration()) {
                return new String[]{"-i", videoList.get(0).getPaths(), "-i", videoList.get(1).getPaths(), "-i", videoList.get(2).getPaths(), "-i", videoList.get(3).getPaths(), "-filter_complex", fourStyle5, "-map", "0:a",
                        "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputPath, "-hide_banner"};
            } else if (maxDuration == videoList.get(1).getDuration()) {
                return new String[]{"-i", videoList.get(0).getPaths(), "-i", videoList.get(1).getPaths(), "-i", videoList.get(2).getPaths(), "-i", videoList.get(3).getPaths(), "-filter_complex", fourStyle5, "-map", "1:a","-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputPath, "-hide_banner"};
            } else if (maxDuration == videoList.get(2).getDuration()) {
                return new String[]{"-i", videoList.get(0).getPaths(), "-i", videoList.get(1).getPaths(), "-i", videoList.get(2).getPaths(), "-i", videoList.get(3).getPaths(), "-filter_complex", fourStyle5, "-map", "2:a",
                        "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputPath, "-hide_banner"};
            } else if (maxDuration == videoList.get(3).getDuration()) {
                return new String[]{"-i", videoList.get(0).getPaths(), "-i", videoList.get(1).getPaths(), "-i", videoList.get(2).getPaths(), "-i", videoList.get(3).getPaths(), "-filter_complex", fourStyle5, "-map", "3:a",
                        "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputPath, "-hide_banner"};
            }
        } else {
            if (maxDuration == videoList.get(0).getDuration()) {
                return new String[]{"-i", videoList.get(0).getPaths(), "-i", videoList.get(1).getPaths(), "-i", videoList.get(2).getPaths(), "-i", videoList.get(3).getPaths(), "-filter_complex", fourStyle5, "-map", "0:a",
                        "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputPath, "-hide_banner"};
            } else if (maxDuration == videoList.get(1).getDuration()) {
                return new String[]{"-i", videoList.get(0).getPaths(), "-i", videoList.get(1).getPaths(), "-i", videoList.get(2).getPaths(), "-i", videoList.get(3).getPaths(), "-filter_complex", fourStyle5, "-map", "1:a",
                        "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputPath, "-hide_banner"};
            } else if (maxDuration == videoList.get(2).getDuration()) {
                return new String[]{"-i", videoList.get(0).getPaths(), "-i", videoList.get(1).getPaths(), "-i", videoList.get(2).getPaths(), "-i", videoList.get(3).getPaths(), "-filter_complex", fourStyle5, "-map", "2:a",
                        "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputPath, "-hide_banner"};
            } else if (maxDuration == videoList.get(3).getDuration()) {
                return new String[]{"-i", videoList.get(0).getPaths(), "-i", videoList.get(1).getPaths(), "-i", videoList.get(2).getPaths(), "-i", videoList.get(3).getPaths(), "-filter_complex", fourStyle5, "-map", "3:a",
                        "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputPath, "-hide_banner"};
            }
        }
        return null;
    }

    /**
     * The same path is opened twice so the graph can use two copies of the image. -lavfi is
     * ffmpeg's alias for -filter_complex.
     */
    public static String[] BlurImageCommand(String path, String output) {
        return new String[]{"-i", path, "-i", path, "-lavfi", VideoAllInOneApplication.getSecureString("blur_image_vertical"), "-preset", "ultrafast", output, "-hide_banner"};
    }

    /**
     * type selects one of thirteen graph keys, 0 through 12.
     */
    public static String[] BlackAndWhiteFSelectCommand(String path, String output, int type) {

        // This default covers every type outside 0 to 12, negatives included, and it is also what
        // type 0 selects.
        String filter = VideoAllInOneApplication.getSecureString("gray_image_filter_complex");
        if (type == 0) {
            filter = VideoAllInOneApplication.getSecureString("gray_image_filter_complex");
        } else if (type == 1) {
            filter = VideoAllInOneApplication.getSecureString("black_white_style_1");
        } else if (type == 2) {
            filter = VideoAllInOneApplication.getSecureString("black_white_style_2");
        } else if (type == 3) {
            filter = VideoAllInOneApplication.getSecureString("black_white_style_3");
        } else if (type == 4) {
            filter = VideoAllInOneApplication.getSecureString("black_white_style_4");
        } else if (type == 5) {
            filter = VideoAllInOneApplication.getSecureString("black_white_style_5");
        } else if (type == 6) {
            filter = VideoAllInOneApplication.getSecureString("black_white_style_6");
        } else if (type == 7) {
            filter = VideoAllInOneApplication.getSecureString("black_white_style_7");
        } else if (type == 8) {
            filter = VideoAllInOneApplication.getSecureString("black_white_style_8");
        } else if (type == 9) {
            filter = VideoAllInOneApplication.getSecureString("black_white_style_9");
        } else if (type == 10) {
            filter = VideoAllInOneApplication.getSecureString("black_white_style_10");
        } else if (type == 11) {
            filter = VideoAllInOneApplication.getSecureString("black_style_11");
        } else if (type == 12) {
            filter = VideoAllInOneApplication.getSecureString("black_white_style_12");
        }

        // "-y" overwrites an existing output file, unlike most of the image builders above.
        return new String[]{"-y", "-i", path, "-filter_complex", filter, "-preset", "ultrafast", output, "-hide_banner"};
    }

    /**
     * Uses the same input counts per style as VideoMirrorVideoCommand: two copies for styles 1 to
     * 4 and four for 5 and 6. It has its own graph keys and no -map or codec options, so ffmpeg's
     * default stream selection and encoders apply.
     */
    public static String[] MirrorVideoCommand(String input, String output_path, int selectStyle) {

        if (selectStyle==1 ){
            return new String[]{"-i", input, "-i", input, "-filter_complex",VideoAllInOneApplication.getSecureString("mirror_effect_1"), "-preset", "ultrafast", output_path, "-hide_banner"};
        }

        else if (selectStyle==2){
            return new String[]{"-i", input, "-i", input, "-filter_complex",VideoAllInOneApplication.getSecureString("mirror_effect_2"), "-preset", "ultrafast", output_path, "-hide_banner"};
        }

        else if (selectStyle==3){
            return new String[]{"-i", input, "-i", input, "-filter_complex",VideoAllInOneApplication.getSecureString("mirror_effect_3"), "-preset", "ultrafast", output_path, "-hide_banner"};
        }

        else if (selectStyle==4){
            return new String[]{"-i", input, "-i", input, "-filter_complex",VideoAllInOneApplication.getSecureString("mirror_effect_4"), "-preset", "ultrafast", output_path, "-hide_banner"};
        }

        else if (selectStyle==5){
            // The style 5 graph is read under the key "mirror_effect_filter_5", and it receives
            // four copies of the input.
            return new String[]{"-i", input, "-i", input, "-i", input, "-i", input, "-filter_complex",VideoAllInOneApplication.getSecureString("mirror_effect_filter_5"), "-preset", "ultrafast", output_path, "-hide_banner"};
        }

        else if (selectStyle==6){
            return new String[]{"-i", input, "-i", input, "-i", input, "-i", input, "-filter_complex",VideoAllInOneApplication.getSecureString("mirror_effect_6"), "-preset", "ultrafast", output_path, "-hide_banner"};
        }

        // Any selectStyle outside 1 to 6 returns null, so callers must check before running the
        // command.
        return null;
    }
}
