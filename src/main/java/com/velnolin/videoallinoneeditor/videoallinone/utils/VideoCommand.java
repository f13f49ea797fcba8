/*
 * Builds ffmpeg argument arrays for video edits, colour filters, image filters and multi-video
 * layouts. Each static method turns file paths, millisecond positions and options into a String[]
 * and runs nothing itself. Many filter graphs come from VideoAllInOneApplication.getSecureString
 * keys; the rest are built inline from the arguments. Millisecond inputs become whole seconds by
 * integer division. The layout methods pick an audio source by comparing Video durations, and
 * several methods use VideoAppUtils.getFileExtension to change audio handling when the output ends
 * in mkv. There is no shared state, so calls can come in any order.
 */
package com.velnolin.videoallinoneeditor.videoallinone.utils;

import com.velnolin.videoallinoneeditor.videoallinone.model.Video;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Every method is static and returns only the arguments, starting with an option such as "-y" or
 * "-i", so the executable name is not part of any array.
 */
public class VideoCommand {
    /**
     * With checkValue true the whole clip is kept, the stored filter string goes in as one
     * argument after the input, and the video stream is copied. Otherwise the output holds only
     * the seconds span from start to end, and "-an" drops its audio.
     */
    public static String[] MuteVideoCommand(String strVideo, String strOutputVideo, int muteSliderStart, int muteSliderEnd, boolean checkValue) {
        if (checkValue) {
            return new String[]{"-y", "-i", strVideo, VideoAllInOneApplication.getSecureString("mute_whole_filter"), "-vcodec", "copy", "-preset", "ultrafast", strOutputVideo, "-hide_banner"};
        }

        // The cast applies before the division, so the result is long and truncated. For example,
        // sliders at 2500 and 7900 give startDur 2 and endDur 7, so "-ss 2" seeks on the input and
        // "-t 5" writes five seconds.
        long startDur = (long) muteSliderStart / 1000L;
        long endDur = (long) muteSliderEnd / 1000L;

        return new String[]{"-ss", "" + startDur, "-y", "-i", strVideo, "-t", "" + (endDur - startDur), "-vcodec", "mpeg4", "-b:v", "2097152", "-b:a", "48000", "-ac", "2", "-ar", "22050", "-c", "copy", "-an", strOutputVideo};
    }

    public static String[] swapVideoCommand(String strVideo, String strOutputVideo) {
        // The same encoding tail is used by the negate, paint, purple, coffee, cold, greenery and
        // noise commands: 30 fps, 4:3 display aspect, 48000 bit/s stereo audio at 22050 Hz, and
        // MPEG-4 video at 2097k.
        return new String[]{"-i", strVideo, "-vf", VideoAllInOneApplication.getSecureString("swap_video_filter_complex"), "-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", strOutputVideo, "-hide_banner"};
    }

    public static String[] reverseFilterVideoCommand(String strVideo, String strOutputVideo) {
        // "-qscale 1" is the lowest quantizer for the mpeg4 encoder, which gives the highest
        // quality and largest file for the re-encoded reversed stream.
        return new String[]{"-y", "-i", strVideo, "-vf", VideoAllInOneApplication.getSecureString("reverse_filter"), "-qscale", "1", "-c:v", "mpeg4", "-preset", "ultrafast", strOutputVideo, "-hide_banner"};
    }

    public static String[] mkvVideoCommand(String strVideo, String strOutputVideo) {
        // Copies both streams unchanged into a new container, so only the output file's extension
        // decides the format.
        return new String[]{"-y", "-i", strVideo, "-vcodec", "copy", "-acodec", "copy", "-preset", "ultrafast", strOutputVideo, "-hide_banner"};
    }

    public static String[] reverseNoAudioVideoCommand(String strVideo, String strOutputVideo) {
        // Uses the same stored filter as reverseFilterVideoCommand, but "-an" removes audio, and
        // no codec is named, so ffmpeg picks the default for the output container.
        return new String[]{"-i", strVideo, "-an", "-vf", VideoAllInOneApplication.getSecureString("reverse_filter"), "-preset", "ultrafast", strOutputVideo, "-hide_banner"};
    }

    public static String[] concatVideoCommand(String str1, String str2, String strOutputVideo) {
        // Both inputs are scaled to 320x240 with a 1:1 sample aspect, because concat needs
        // matching frame sizes. Since "a" is not set, concat=n=2:v=1 joins only the video, first
        // input then second.
        return new String[]{"-y", "-i", str1, "-i", str2, "-strict", "experimental", "-filter_complex", "[0:v]scale=320x240,setsar=1:1[v0];[1:v]scale=320x240,setsar=1:1[v1];[v0][v1] concat=n=2:v=1", "-ab", "48000", "-ac", "2", "-ar", "22050", "-s", "320x240", "-r", "15", "-b", "2097k", "-vcodec", "mpeg4", strOutputVideo};
    }

    /**
     * keepEndMs, resumeStartMs and endMs are in milliseconds and are truncated to whole seconds.
     * For example, keepEndMs = 1999 gives end=1.
     */
    public static String[] OmitVideoCommand(String strVideo, long keepEndMs, long resumeStartMs, long endMs, String strOutputVideo) {
        // keeps 0..keepEndMs and resumeStartMs..endMs (milliseconds), dropping the part in between
        String command = "[0:v]trim=start=0:end=" + (keepEndMs / 1000) + ",setpts=PTS-STARTPTS[a];[0:v]trim=start=" + (resumeStartMs / 1000) + ":end=" + (endMs / 1000) + ",setpts=PTS-STARTPTS[b];[0:a]atrim=start=0:end=" + (keepEndMs / 1000) + ",asetpts=PTS-STARTPTS[c];[0:a]atrim=start=" + (resumeStartMs / 1000) + ":end=" + (endMs / 1000) + ",asetpts=PTS-STARTPTS[d];[a][c][b][d]concat=n=2:v=1:a=1[e][f]";

        // The concat inputs are ordered [a][c][b][d] so each segment gives its video then its
        // audio, as concat with v=1:a=1 expects, and the two maps pick only the joined outputs.
        // For example, 3000, 8000 and 20000 keep 0–3 s and 8–20 s, giving a 15-second result.
        return new String[]{"-i", strVideo, "-filter_complex", command, "-map", "[e]", "-map", "[f]", "-strict", " -2 ", "-preset", "ultrafast", strOutputVideo, "-hide_banner"};
    }

    /**
     * Slows the startMs..endMs span by the factor speed and leaves 0..startMs and endMs..end at
     * normal speed. For example, with speed = 0.5, setpts=PTS/0.5 doubles the span's length, and
     * atempo=0.5 halves the audio speed so sound stays in sync. sampleRate is not used.
     */
    public static String[] slowMotionVideoCommand(String strVideo, float speed, String strOutputVideo, int startMs, int endMs, float sampleRate) {
        // The two branches build the same graph; the mkv one also encodes audio with libmp3lame,
        // and the other leaves the audio codec to the container default.
        if (VideoAppUtils.getFileExtension(strOutputVideo).equals("mkv")) {
            // For example, startMs 2000 and endMs 5000 give v1 = 0–2 s, v2 = 2–5 s and v3 = 5 s to
            // the end. Only v2 and a2 are slowed before all three pairs are joined.
            // setpts=PTS-STARTPTS resets each piece to zero so concat can place them back to back.
            String command = "[0:v]trim=0:" + (startMs / 1000) + ",setpts=PTS-STARTPTS[v1];[0:v]trim=" + (startMs / 1000) + ":" + (endMs / 1000) + ",setpts=PTS-STARTPTS[v2];[0:v]trim=start=" + (endMs / 1000) + ",setpts=PTS-STARTPTS[v3];[0:a]atrim=0:" + (startMs / 1000) + ",asetpts=PTS-STARTPTS[a1];[0:a]atrim=" + (startMs / 1000) + ":" + (endMs / 1000) + ",asetpts=PTS-STARTPTS[a2];[0:a]atrim=start=" + (endMs / 1000) + ",asetpts=PTS-STARTPTS[a3];[v2]setpts=PTS/" + speed + "[slowv];[a2]atempo=" + speed + "[slowa];[v1][a1][slowv][slowa][v3][a3]concat=n=3:v=1:a=1[v][a]";
            return new String[]{"-i", strVideo, "-filter_complex", command, "-map", "[v]", "-map", "[a]", "-c:a", "libmp3lame", "-preset", "ultrafast", strOutputVideo, "-hide_banner"};
        } else {
            String command = "[0:v]trim=0:" + (startMs / 1000) + ",setpts=PTS-STARTPTS[v1];[0:v]trim=" + (startMs / 1000) + ":" + (endMs / 1000) + ",setpts=PTS-STARTPTS[v2];[0:v]trim=start=" + (endMs / 1000) + ",setpts=PTS-STARTPTS[v3];[0:a]atrim=0:" + (startMs / 1000) + ",asetpts=PTS-STARTPTS[a1];[0:a]atrim=" + (startMs / 1000) + ":" + (endMs / 1000) + ",asetpts=PTS-STARTPTS[a2];[0:a]atrim=start=" + (endMs / 1000) + ",asetpts=PTS-STARTPTS[a3];[v2]setpts=PTS/" + speed + "[slowv];[a2]atempo=" + speed + "[slowa];[v1][a1][slowv][slowa][v3][a3]concat=n=3:v=1:a=1[v][a]";
            return new String[]{"-i", strVideo, "-filter_complex", command, "-map", "[v]", "-map", "[a]", "-preset", "ultrafast", strOutputVideo, "-hide_banner"};
        }
    }

    /**
     * Writes only audio: "-map a" selects the input's audio streams, and "-q:a 0" asks the encoder
     * for its top variable quality.
     */
    public static String[] vTomp3VideoCommand(String strVideo, String strOutPutFile, int VideoStart, int VideoEnd) {

        // "-ss" after "-i" seeks on the output side, so ffmpeg decodes from the start and discards
        // frames before the mark. For example, 1500 and 10200 give 1 and 10, so "-t 9" keeps nine
        // seconds.
        long startDur = (long) VideoStart / 1000;
        long endDur = (long) VideoEnd / 1000;

        // ffmpeg -i <input video filename> -ss <start seconds> -t <duration to extract> <output mp3 filename>

        return new String[]{"-i", strVideo, "-ss", "" + startDur, "-t", "" + (endDur - startDur), "-q:a", "0", "-map", "a", strOutPutFile};
    }

    public static String[] toMpegtsVideoCommand(String strVideo, String strOutPutFile) {
        // Stream copy with h264_mp4toannexb rewrites H.264 from MP4's length-prefixed form into
        // Annex B start codes, which the MPEG-TS muxer needs. This only works when the input video
        // is H.264.
        return new String[]{"-i", strVideo, "-c", "copy", "-bsf:v", "h264_mp4toannexb", "-f", "mpegts", "-preset", "ultrafast", strOutPutFile, "-hide_banner"};
    }

    public static String[] ResizeVideoCommand(String strVideo, int width, int height, String strOutputVideo) {
        // Video is re-encoded to the given size while audio is copied. For example, 640 and 360
        // give "scale=640:360".
        return new String[]{"-i", strVideo, "-vf", "scale=" + width + ":" + height, "-acodec", "copy", "-preset", "ultrafast", strOutputVideo, "-hide_banner"};
    }

    /**
     * "-ss" before "-i" seeks on the input. With "-vcodec copy", the cut can only start on a
     * keyframe, so the start may land a little before the requested second.
     */
    public static String[] cutVideoCommand(long startVideoMs, String strVideo, long endVideoMs, String strOutputVideo) {
        long startDur = startVideoMs / 1000;
        long endDur = endVideoMs / 1000;
        // "-t" takes endVideoMs in whole seconds as the length to write, not end minus start. For
        // example, 4000 and 9000 give "-ss 4 -t 9", so up to nine seconds are written from second
        // 4.
        return new String[]{"-ss", "" + startDur, "-y", "-i", strVideo, "-t", "" + endDur, "-vcodec", "copy", "-preset", "ultrafast", "-ac", "2", "-ar", "22050", strOutputVideo};
    }

    /**
     * No codec options are given, so ffmpeg chooses default encoders for whichever container the
     * output extension names.
     */
    public static String[] aviflvmovVideoCommand(String strVideo, String strOutputVideo) {
        // avi / flv / mov
        return new String[]{"-y", "-i", strVideo, "-preset", "ultrafast", strOutputVideo, "-hide_banner"};
    }

    public static String[] boomerangVideoCommand(String strVideo, String strOutputVideo) {
        // The speed filter comes from the stored string and is applied with "-filter:v". Video is
        // re-encoded to mpeg4 at quantizer 1.
        return new String[]{"-y", "-i", strVideo, "-filter:v", VideoAllInOneApplication.getSecureString("boomerang_speed_filter"), "-qscale", "1", "-c:v", "mpeg4", "-preset", "ultrafast", strOutputVideo, "-hide_banner"};
    }

    public static String[] ReverseVideoCommand(String strVideo, String strOutputVideo) {
        // Uses the segment muxer to split the input into files of about six seconds. With stream
        // copy, cuts fall on keyframes, so segment lengths are approximate, and the output name
        // serves as the segment muxer's file pattern.
        return new String[]{"-i", strVideo, "-c:v", "libx264", "-c", "copy", "-f", "segment", "-segment_time", "6", "-preset", "ultrafast", strOutputVideo, "-hide_banner"};
    }

    public static String[] negateVideoCommand(String strVideo, String strOutputVideo) {
        // Same encoding tail as swapVideoCommand; only the stored filter key differs.
        return new String[]{"-i", strVideo, "-vf", VideoAllInOneApplication.getSecureString("negate_video_filter_complex"), "-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", strOutputVideo, "-hide_banner"};
    }

    /**
     * "-r" sets the output frame rate from fps, and the scale filter resizes each frame. "-ss" and
     * "-t" both follow "-i", so they apply to the output. For example, 3000 and 8000 give "-ss 3
     * -t 8", which writes up to eight seconds from second 3.
     */
    public static String[] GifVideoCommand(String strVideo, String fps, int videoStartTime, int videoEndTime, int widthPixel, int heightPixel, String strOutputVideo) {
        return new String[]{"-y", "-i", strVideo, "-r", fps, "-ss", "" + (long) videoStartTime / 1000, "-t", "" + (long) videoEndTime / 1000, "-vf", "scale=" + widthPixel + ":" + heightPixel, "-preset", "ultrafast", strOutputVideo, "-hide_banner"};
    }

    public static String[] splitVideoCommand(String inputFilePath, int splitPosition, String outputFilePath1, String outputFilePath2) {
        // Truncated to whole seconds, for example 12345 gives 12, and this one value is used for
        // both halves.
        int positionSec = splitPosition / 1000;
        // One command writes two files, because ffmpeg applies options to the output file that
        // follows them. "-t" limits the first output to 0..positionSec, and the "-ss" placed
        // before the second output starts it at positionSec. Both outputs copy streams, so the
        // split falls on keyframes.
        return new String[]{"-i", inputFilePath, "-t", "" + positionSec, "-c", "copy", outputFilePath1, "-ss", "" + positionSec, "-codec", "copy", "-preset", "ultrafast", outputFilePath2, "-hide_banner"};

    }

    /**
     * "-ss" before "-i" seeks on the input side, and "fps=1:round=up" then writes one frame per
     * second: the frames at the start, a second on, and so on. The slider values are in
     * milliseconds and are truncated to seconds. For example, 4200 gives 4.
     */
    public static String[] videtoExtractedFrameCommand(String strVideo, long sliderMinValue, long sliderMaxValue, String strOutputImage) {
        // "-t" gets sliderMaxValue in seconds as the length to write, not max minus min. For
        // example, 2000 and 6000 start at second 2 and write up to six seconds of frames, with
        // "-an" dropping audio.
        return new String[]{"-y", "-ss", "" + sliderMinValue / 1000, "-i", strVideo, "-an", "-vf", "fps=1:round=up", "-t", "" + sliderMaxValue / 1000, "-preset", "ultrafast", strOutputImage};
    }

    public static String[] removeAudioVideoCommand(String strVideo, String strOutputVideo) {
        // "-an" removes every audio stream, and "-vcodec copy" keeps the video bit for bit, so
        // this runs without re-encoding.
        return new String[]{"-y", "-i", strVideo, "-an", "-vcodec", "copy", "-preset", "ultrafast", strOutputVideo, "-hide_banner"};
    }

    public static String[] paintVideoCommand(String strVideo, String strOutputVideo) {
        // Same encoding tail as swapVideoCommand, with the paint filter string.
        return new String[]{"-i", strVideo, "-vf", VideoAllInOneApplication.getSecureString("paint_video_filter_complex"), "-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", strOutputVideo, "-hide_banner"};
    }

    public static String[] noiseVideoCommand(String strVideo, int random, String strOutputVideo) {
        // The random value is placed between the stored string and ":allf=u", so the stored string
        // has to end where a number is expected. For example, random 25 gives the stored text
        // followed by "25:allf=u".
        return new String[]{"-i", strVideo, "-vf", VideoAllInOneApplication.getSecureString("noise_filter_complex") + random + ":allf=u", "-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", strOutputVideo, "-hide_banner"};
    }

    public static String[] purpleVideoCommand(String strVideo, String strOutputVideo) {
        // Same encoding tail as swapVideoCommand; the purple filter string is the only change.
        return new String[]{"-i", strVideo, "-vf", VideoAllInOneApplication.getSecureString("purple_video_filter_complex"), "-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", strOutputVideo, "-hide_banner"};
    }

    public static String[] coffeeVideoCommand(String strVideo, String strOutputVideo) {
        // Same encoding tail as swapVideoCommand, with the filter stored under the
        // "cofee_video_filter_complex" key.
        return new String[]{"-i", strVideo, "-vf", VideoAllInOneApplication.getSecureString("cofee_video_filter_complex"), "-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", strOutputVideo, "-hide_banner"};
    }

    public static String[] coldVideoCommand(String strVideo, String strOutputVideo) {
        // Same encoding tail as swapVideoCommand, with the cold filter string.
        return new String[]{"-i", strVideo, "-vf", VideoAllInOneApplication.getSecureString("cold_video_filter_complex"), "-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", strOutputVideo, "-hide_banner"};
    }

    public static String[] greeneryVideoCommand(String strVideo, String strOutputVideo) {
        // Same encoding tail as swapVideoCommand, with the greenery filter string.
        return new String[]{"-i", strVideo, "-vf", VideoAllInOneApplication.getSecureString("greenery_video_filter_complex"), "-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", strOutputVideo, "-hide_banner"};
    }

    /**
     * addeffect 0 to 12 chooses style_(addeffect + 1), for example 4 gives style_5, and any other
     * value keeps the style_1 default set first.
     */
    public static String[] BlackAndWhiteVideoCommand(String strVideo, String strOutputVideo, int addeffect) {
        String filter = VideoAllInOneApplication.getSecureString("black_white_video_style_1");
        if (addeffect == 0)
            filter = VideoAllInOneApplication.getSecureString("black_white_video_style_1");
        else if (addeffect == 1)
            filter = VideoAllInOneApplication.getSecureString("black_white_video_style_2");
        else if (addeffect == 2)
            filter = VideoAllInOneApplication.getSecureString("black_white_video_style_3");
        else if (addeffect == 3)
            filter = VideoAllInOneApplication.getSecureString("black_white_video_style_4");
        else if (addeffect == 4)
            filter = VideoAllInOneApplication.getSecureString("black_white_video_style_5");
        else if (addeffect == 5)
            filter = VideoAllInOneApplication.getSecureString("black_white_video_style_6");
        else if (addeffect == 6)
            filter = VideoAllInOneApplication.getSecureString("black_white_video_style_7");
        else if (addeffect == 7)
            filter = VideoAllInOneApplication.getSecureString("black_white_video_style_8");
        else if (addeffect == 8)
            filter = VideoAllInOneApplication.getSecureString("black_white_video_style_9");
        else if (addeffect == 9)
            filter = VideoAllInOneApplication.getSecureString("black_white_video_style_10");
        else if (addeffect == 10) {
            filter = VideoAllInOneApplication.getSecureString("black_white_video_style_11");
        } else if (addeffect == 11) {
            filter = VideoAllInOneApplication.getSecureString("black_white_video_style_12");
        } else if (addeffect == 12) {
            filter = VideoAllInOneApplication.getSecureString("black_white_video_style_13");
        }

        // Each style string must label its video output [outv] for the first map to match. "-map
        // 0:a" makes ffmpeg fail when the input has no audio, and "-c:a copy" passes the audio
        // through unchanged.
        return new String[]{"-i", strVideo, "-filter_complex", filter, "-map", "[outv]", "-map", "0:a", "-c:a", "copy", "-preset", "ultrafast", strOutputVideo, "-hide_banner"};
    }


    //Image
    public static String[] pinkImageCommand(String strImage, String strOutputImage) {
        // The image commands differ only in the stored filter key. Each passes that graph as
        // "-filter_complex" and lets the output file's extension decide the image format.
        return new String[]{"-i", strImage, "-filter_complex", VideoAllInOneApplication.getSecureString("pink_image_filter_complex"), "-preset", "ultrafast", strOutputImage, "-hide_banner"};
    }

    public static String[] shinyImageCommand(String strImage, String strOutputImage) {
        // Same pattern as pinkImageCommand with the shiny filter string.
        return new String[]{"-i", strImage, "-filter_complex", VideoAllInOneApplication.getSecureString("shiny_image_filter_complex"), "-preset", "ultrafast", strOutputImage, "-hide_banner"};
    }

    public static String[] softImageCommand(String strImage, String strOutputImage) {
        // Same pattern as pinkImageCommand with the soft filter string.
        return new String[]{"-i", strImage, "-filter_complex", VideoAllInOneApplication.getSecureString("soft_image_filter_complex"), "-preset", "ultrafast", strOutputImage, "-hide_banner"};
    }

    public static String[] thermoImageCommand(String strImage, String strOutputImage) {
        // Same pattern as pinkImageCommand with the thermo filter string.
        return new String[]{"-i", strImage, "-filter_complex", VideoAllInOneApplication.getSecureString("thermo_image_filter_complex"), "-preset", "ultrafast", strOutputImage, "-hide_banner"};
    }

    public static String[] coffeeImageCommand(String strImage, String strOutputImage) {
        // Same pattern as pinkImageCommand, using the "cofee_image_filter_complex" key.
        return new String[]{"-i", strImage, "-filter_complex", VideoAllInOneApplication.getSecureString("cofee_image_filter_complex"), "-preset", "ultrafast", strOutputImage, "-hide_banner"};
    }

    public static String[] diamondImageCommand(String strImage, String strOutputImage) {
        // Same pattern as pinkImageCommand with the diamond filter string.
        return new String[]{"-i", strImage, "-filter_complex", VideoAllInOneApplication.getSecureString("diamond_image_filter_complex"), "-preset", "ultrafast", strOutputImage, "-hide_banner"};
    }

    public static String[] goldImageCommand(String strImage, String strOutputImage) {
        // Same pattern as pinkImageCommand with the gold filter string.
        return new String[]{"-i", strImage, "-filter_complex", VideoAllInOneApplication.getSecureString("gold_image_filter_complex"), "-preset", "ultrafast", strOutputImage, "-hide_banner"};
    }

    public static String[] lumaImageCommand(String strImage, String strOutputImage) {
        // Same pattern as pinkImageCommand with the luma filter string.
        return new String[]{"-i", strImage, "-filter_complex", VideoAllInOneApplication.getSecureString("luma_image_filter_complex"), "-preset", "ultrafast", strOutputImage, "-hide_banner"};
    }

    public static String[] blurImageCommand(String strImage, String strOutputImage, int random) {
        // random is appended twice with a colon between, so a value of 5 gives the stored text
        // followed by "5:5". The stored string has to end where those two numbers belong.
        return new String[]{"-i", strImage, "-vf", VideoAllInOneApplication.getSecureString("blur_image_filter_complex") + random + ":" + random, "-preset", "ultrafast", strOutputImage, "-hide_banner"};
    }

    public static String[] noiseLastVideoCommand(String strVideo, int random, String strOutputVideo) {
        // random sits between two stored strings, so the first must end where a number goes and
        // the second continues from it. No encoding tail is given, so codecs follow the output
        // container.
        return new String[]{"-i", strVideo, "-vf", VideoAllInOneApplication.getSecureString("noise_filter_complex") + random + VideoAllInOneApplication.getSecureString("noise_last_filter_complex"), "-preset", "ultrafast", strOutputVideo, "-hide_banner"};
    }

    public static String[] addAudioVideoCommand(String strVideo, String strAudio, String strOutputVideo) {
        // Takes the first video stream of input 0 unchanged and the first audio stream of input 1
        // encoded as AAC. "-shortest" ends the file when the shorter of the two runs out.
        return new String[]{"-i", strVideo, "-i", strAudio, "-c:v", "copy", "-c:a", "aac", "-map", "0:v:0", "-map", "1:a:0", "-shortest", "-preset", "ultrafast", strOutputVideo, "-hide_banner"};
    }

    public static String[] addMusicVideoCommand(String strMixVideoFile, String strMusicFile, String strOutputVideoName) {
        // Input 2 is the lavfi anullsrc source, an endless silent track for the stored filter to
        // use. "-shortest" is what stops the output, since that input never ends by itself.
        return new String[]{"-i", strMixVideoFile, "-i", strMusicFile, "-f", "lavfi", "-i", "anullsrc", "-filter_complex", VideoAllInOneApplication.getSecureString("add_music_without_loop_filter"), "-shortest", "-preset", "ultrafast", strOutputVideoName, "-hide_banner"};
    }

    /**
     * Reads only the first two list entries and throws if fewer are given. "vstack" puts input 0
     * above input 1, which ffmpeg allows only when both have the same width.
     */
    public static String[] stackTwoVideosCommand(ArrayList<Video> selectedVideos, String strOutputVideo) {

        // In mkv the chosen audio is copied as it is; otherwise the audio codec is left to the
        // container default.
        if (VideoAppUtils.getFileExtension(strOutputVideo).equals("mkv")) {
            // Audio comes from input 1 only when input 0 is strictly shorter; on equal durations
            // input 0 supplies it. No "-shortest" is set here, so the output can run as long as
            // the longer stream.
            if (selectedVideos.get(0).getDuration() < selectedVideos.get(1).getDuration()) {
                return new String[]{"-i", selectedVideos.get(0).getPaths(), "-i", selectedVideos.get(1).getPaths(), "-r", "30", "-filter_complex", "vstack", "-map", "1:a", "-c:a", "copy", "-c:v", "libx264", "-preset", "ultrafast", strOutputVideo, "-hide_banner"};
            } else {
                return new String[]{"-i", selectedVideos.get(0).getPaths(), "-i", selectedVideos.get(1).getPaths(), "-r", "30", "-filter_complex", "vstack", "-map", "0:a", "-c:a", "copy", "-c:v", "libx264", "-preset", "ultrafast", strOutputVideo, "-hide_banner"};
            }
        } else {
            if (selectedVideos.get(0).getDuration() < selectedVideos.get(1).getDuration()) {
                return new String[]{"-i", selectedVideos.get(0).getPaths(), "-i", selectedVideos.get(1).getPaths(), "-r", "30", "-filter_complex", "vstack", "-map", "1:a", "-c:v", "libx264", "-preset", "ultrafast", strOutputVideo, "-hide_banner"};
            } else {
                return new String[]{"-i", selectedVideos.get(0).getPaths(), "-i", selectedVideos.get(1).getPaths(), "-r", "30", "-filter_complex", "vstack", "-map", "0:a", "-c:v", "libx264", "-preset", "ultrafast", strOutputVideo, "-hide_banner"};
            }
        }

    }

    /**
     * Needs at least four entries and uses indexes 0 to 3 as inputs 0 to 3 of the stored graph, in
     * list order.
     */
    public static String[] stackFourVideosCommand(ArrayList<Video> selectedVideos, String strOutputVideo) {
        String command = VideoAllInOneApplication.getSecureString("four_filter_complex");
        // the audio track is taken from the longest input
        ArrayList<Integer> duration = new ArrayList<>();
        duration.add(selectedVideos.get(0).getDuration());
        duration.add(selectedVideos.get(1).getDuration());
        duration.add(selectedVideos.get(2).getDuration());
        duration.add(selectedVideos.get(3).getDuration());
        // Collections.max returns the largest of the four durations. The checks below compare it
        // to each video in turn, so on ties the lowest index supplies the audio.
        int max = Collections.max(duration);
        // Both branches give the same inputs and map; the mkv one adds "-c:a copy", and the other
        // lets ffmpeg pick the audio codec. "-shortest" ends output when the shortest mapped
        // stream finishes.
        if (VideoAppUtils.getFileExtension(strOutputVideo).equals("mkv")) {
            if (max == (selectedVideos.get(0).getDuration())) {
                return new String[]{"-i", selectedVideos.get(0).getPaths(), "-i", selectedVideos.get(1).getPaths(), "-i", selectedVideos.get(2).getPaths(), "-i", selectedVideos.get(3).getPaths(), "-filter_complex", command, "-map", "0:a", "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", strOutputVideo, "-hide_banner"};
            } else if (max == (selectedVideos.get(1).getDuration())) {
                return new String[]{"-i", selectedVideos.get(0).getPaths(), "-i", selectedVideos.get(1).getPaths(), "-i", selectedVideos.get(2).getPaths(), "-i", selectedVideos.get(3).getPaths(), "-filter_complex", command, "-map", "1:a", "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", strOutputVideo, "-hide_banner"};
            } else if (max == (selectedVideos.get(2).getDuration())) {
                return new String[]{"-i", selectedVideos.get(0).getPaths(), "-i", selectedVideos.get(1).getPaths(), "-i", selectedVideos.get(2).getPaths(), "-i", selectedVideos.get(3).getPaths(), "-filter_complex", command, "-map", "2:a", "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", strOutputVideo, "-hide_banner"};
            } else if (max == (selectedVideos.get(3).getDuration())) {
                return new String[]{"-i", selectedVideos.get(0).getPaths(), "-i", selectedVideos.get(1).getPaths(), "-i", selectedVideos.get(2).getPaths(), "-i", selectedVideos.get(3).getPaths(), "-filter_complex", command, "-map", "3:a", "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", strOutputVideo, "-hide_banner"};
            } else {
                return null;
            }
        } else {
            if (max == (selectedVideos.get(0).getDuration())) {
                return new String[]{"-i", selectedVideos.get(0).getPaths(), "-i", selectedVideos.get(1).getPaths(), "-i", selectedVideos.get(2).getPaths(), "-i", selectedVideos.get(3).getPaths(), "-filter_complex", command, "-map", "0:a", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", strOutputVideo, "-hide_banner"};
            } else if (max == (selectedVideos.get(1).getDuration())) {
                return new String[]{"-i", selectedVideos.get(0).getPaths(), "-i", selectedVideos.get(1).getPaths(), "-i", selectedVideos.get(2).getPaths(), "-i", selectedVideos.get(3).getPaths(), "-filter_complex", command, "-map", "1:a", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", strOutputVideo, "-hide_banner"};
            } else if (max == (selectedVideos.get(2).getDuration())) {
                return new String[]{"-i", selectedVideos.get(0).getPaths(), "-i", selectedVideos.get(1).getPaths(), "-i", selectedVideos.get(2).getPaths(), "-i", selectedVideos.get(3).getPaths(), "-filter_complex", command, "-map", "2:a", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", strOutputVideo, "-hide_banner"};
            } else if (max == (selectedVideos.get(3).getDuration())) {
                return new String[]{"-i", selectedVideos.get(0).getPaths(), "-i", selectedVideos.get(1).getPaths(), "-i", selectedVideos.get(2).getPaths(), "-i", selectedVideos.get(3).getPaths(), "-filter_complex", command, "-map", "3:a", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", strOutputVideo, "-hide_banner"};
            } else {
                return null;
            }
        }

    }

    /**
     * Works like stackFourVideosCommand with three inputs and the stored two-left-one-right graph,
     * so the list needs at least three entries.
     */
    public static String[] twoLeftOneRightVideoCommand(ArrayList<Video> selectedVideos, String strOutputVideo) {
        String command = VideoAllInOneApplication.getSecureString("two_left_one_right_filter_complex");
        ArrayList<Integer> duration = new ArrayList<>();
        duration.add(selectedVideos.get(0).getDuration());
        duration.add(selectedVideos.get(1).getDuration());
        duration.add(selectedVideos.get(2).getDuration());
        // The largest duration decides which input's audio is mapped; a tie goes to the earliest
        // index, because the chain below tests index 0 first.
        int max = Collections.max(duration);

        // As in the other layouts, mkv output copies the chosen audio stream, and other containers
        // re-encode it with their default codec.
        if (VideoAppUtils.getFileExtension(strOutputVideo).equals("mkv")) {
            if (max == (selectedVideos.get(0).getDuration())) {
                return new String[]{"-i", selectedVideos.get(0).getPaths(), "-i", selectedVideos.get(1).getPaths(), "-i", selectedVideos.get(2).getPaths(), "-filter_complex", command, "-map", "0:a", "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", strOutputVideo, "-hide_banner"};
            } else if (max == (selectedVideos.get(1).getDuration())) {
                return new String[]{"-i", selectedVideos.get(0).getPaths(), "-i", selectedVideos.get(1).getPaths(), "-i", selectedVideos.get(2).getPaths(), "-filter_complex", command, "-map", "1:a", "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", strOutputVideo, "-hide_banner"};
            } else if (max == (selectedVideos.get(2).getDuration())) {
                return new String[]{"-i", selectedVideos.get(0).getPaths(), "-i", selectedVideos.get(1).getPaths(), "-i", selectedVideos.get(2).getPaths(), "-filter_complex", command, "-map", "2:a", "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", strOutputVideo, "-hide_banner"};
            } else {
                return null;
            }
        } else {
            if (max == (selectedVideos.get(0).getDuration())) {
                return new String[]{"-i", selectedVideos.get(0).getPaths(), "-i", selectedVideos.get(1).getPaths(), "-i", selectedVideos.get(2).getPaths(), "-filter_complex", command, "-map", "0:a", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", strOutputVideo, "-hide_banner"};
            } else if (max == (selectedVideos.get(1).getDuration())) {
                return new String[]{"-i", selectedVideos.get(0).getPaths(), "-i", selectedVideos.get(1).getPaths(), "-i", selectedVideos.get(2).getPaths(), "-filter_complex", command, "-map", "1:a", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", strOutputVideo, "-hide_banner"};
            } else if (max == (selectedVideos.get(2).getDuration())) {
                return new String[]{"-i", selectedVideos.get(0).getPaths(), "-i", selectedVideos.get(1).getPaths(), "-i", selectedVideos.get(2).getPaths(), "-filter_complex", command, "-map", "2:a", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", strOutputVideo, "-hide_banner"};
            } else {
                return null;
            }
        }

    }

    /**
     * Same flow as stackFourVideosCommand, with the stored four_style_3 graph and four inputs
     * taken from the first four list entries.
     */
    public static String[] fourStyle3VideoCommand(ArrayList<Video> selectedVideos, String strOutputVideo) {
        String command = VideoAllInOneApplication.getSecureString("four_style_3_filter_complex");
        ArrayList<Integer> duration = new ArrayList<>();
        duration.add(selectedVideos.get(0).getDuration());
        duration.add(selectedVideos.get(1).getDuration());
        duration.add(selectedVideos.get(2).getDuration());
        duration.add(selectedVideos.get(3).getDuration());
        // The largest of the four durations picks the audio input; when several share it, the
        // first index in the chain below wins.
        int max = Collections.max(duration);

        // mkv output adds "-c:a copy"; otherwise the audio codec is the container default. Both
        // use "-shortest", libx264 video and the ultrafast preset.
        if (VideoAppUtils.getFileExtension(strOutputVideo).equals("mkv")) {
            if (max == (selectedVideos.get(0).getDuration())) {
                return new String[]{"-i", selectedVideos.get(0).getPaths(), "-i", selectedVideos.get(1).getPaths(), "-i", selectedVideos.get(2).getPaths(), "-i", selectedVideos.get(3).getPaths(), "-filter_complex", command, "-map", "0:a", "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", strOutputVideo, "-hide_banner"};
            } else if (max == (selectedVideos.get(1).getDuration())) {
                return new String[]{"-i", selectedVideos.get(0).getPaths(), "-i", selectedVideos.get(1).getPaths(), "-i", selectedVideos.get(2).getPaths(), "-i", selectedVideos.get(3).getPaths(), "-filter_complex", command, "-map", "1:a", "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", strOutputVideo, "-hide_banner"};
            } else if (max == (selectedVideos.get(2).getDuration())) {
                return new String[]{"-i", selectedVideos.get(0).getPaths(), "-i", selectedVideos.get(1).getPaths(), "-i", selectedVideos.get(2).getPaths(), "-i", selectedVideos.get(3).getPaths(), "-filter_complex", command, "-map", "2:a", "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", strOutputVideo, "-hide_banner"};
            } else if (max == (selectedVideos.get(3).getDuration())) {
                return new String[]{"-i", selectedVideos.get(0).getPaths(), "-i", selectedVideos.get(1).getPaths(), "-i", selectedVideos.get(2).getPaths(), "-i", selectedVideos.get(3).getPaths(), "-filter_complex", command, "-map", "3:a", "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", strOutputVideo, "-hide_banner"};
            } else {
                return null;
            }
        } else {
            if (max == (selectedVideos.get(0).getDuration())) {
                return new String[]{"-i", selectedVideos.get(0).getPaths(), "-i", selectedVideos.get(1).getPaths(), "-i", selectedVideos.get(2).getPaths(), "-i", selectedVideos.get(3).getPaths(), "-filter_complex", command, "-map", "0:a", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", strOutputVideo, "-hide_banner"};
            } else if (max == (selectedVideos.get(1).getDuration())) {
                return new String[]{"-i", selectedVideos.get(0).getPaths(), "-i", selectedVideos.get(1).getPaths(), "-i", selectedVideos.get(2).getPaths(), "-i", selectedVideos.get(3).getPaths(), "-filter_complex", command, "-map", "1:a", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", strOutputVideo, "-hide_banner"};
            } else if (max == (selectedVideos.get(2).getDuration())) {
                return new String[]{"-i", selectedVideos.get(0).getPaths(), "-i", selectedVideos.get(1).getPaths(), "-i", selectedVideos.get(2).getPaths(), "-i", selectedVideos.get(3).getPaths(), "-filter_complex", command, "-map", "2:a", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", strOutputVideo, "-hide_banner"};
            } else if (max == (selectedVideos.get(3).getDuration())) {
                return new String[]{"-i", selectedVideos.get(0).getPaths(), "-i", selectedVideos.get(1).getPaths(), "-i", selectedVideos.get(2).getPaths(), "-i", selectedVideos.get(3).getPaths(), "-filter_complex", command, "-map", "3:a", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", strOutputVideo, "-hide_banner"};
            } else {
                return null;
            }
        }

    }

}
