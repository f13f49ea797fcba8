/*
 * Builds ffmpeg argument arrays for video and image edits. Each static method returns a new
 * String[] that holds the input path after -i, a filter or filter graph, encoding settings and the
 * output path, and the class never runs the command itself. Most filter graphs are not written
 * inline. They are fetched by key through VideoAllInOneApplication.getSecureString, so the key
 * names here must match the ones that lookup resolves. Methods that take a list of Video entries
 * read paths and durations at fixed positions, so the list must hold at least as many entries as
 * the layout uses. The class has no fields, so no state carries from one call to the next.
 */
package com.velnolin.videoallinoneeditor.videoallinone.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.velnolin.videoallinoneeditor.videoallinone.model.Video;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Has no fields of its own. Each member is a static method that assembles one argument array per
 * call.
 */
public class Command {

    /**
     * Output encoding is fixed whatever the filter: 30 frames per second, a 4:3 display aspect,
     * stereo audio at 22050 Hz and 48000 bit/s, and mpeg4 video with -b 2097k. The caller's string
     * goes after -vf unchanged. The resulting array matches filterVideoCommand element for
     * element, so the two are interchangeable.
     */
    public static String[] customVideoFilterCommand(String inputPath,String filter,String outputPath){
        // Order matters to ffmpeg. Options before an -i apply to that input, and options between
        // the last -i and the output path apply to the output, so every encoding setting here
        // lands on outputPath.
        return new String[]{
                "-i",
                inputPath,
                "-vf",
                filter,
                "-r",
                "30",
                "-aspect",
                "4:3",
                "-ab",
                "48000",
                "-ac",
                "2",
                "-ar",
                "22050",
                "-b","2097k",
                "-vcodec",
                "mpeg4",
                "-preset",
                "ultrafast",
                outputPath,
                "-hide_banner"
        };
    }

    /**
     * Same output settings as customVideoFilterCommand. The -vf chain is fetched under the key
     * under_water_video_filter_complex instead of being passed in.
     */
    public static String[] underWaterCommand(String inputPath,String outputPath){
        return new String[]{"-i", inputPath, "-vf",
                VideoAllInOneApplication.getSecureString("under_water_video_filter_complex"), "-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac",
                "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast",outputPath,
        "-hide_banner"};
    }


    /**
     * Adds -y, so an existing file at outputPath is overwritten without a prompt. Also adds
     * -strict experimental, placed after -i so it applies to the output and lets ffmpeg use
     * encoders it marks experimental. The remaining settings match underWaterCommand.
     */
    public static String[] vintageCommand(String inputPath,String outputPath){
        return new String[]{
                "-y", "-i", inputPath
                , "-strict", "experimental", "-vf", VideoAllInOneApplication.getSecureString("vintage_video_filter_complex")
                , "-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4", "-preset",
                "ultrafast", outputPath, "-hide_banner"
        };
    }

    /**
     * Opens the same file twice, as inputs 0 and 1, so the graph fetched under blur_image_vertical
     * has two copies of the video to work with. What it does with each copy is decided by that
     * graph, not here. The branches differ only in codec flags, chosen by the input path's
     * extension.
     */
    public static String[] BlurvideoCommand(String videopath, String savepath) {
        String filter = VideoAllInOneApplication.getSecureString("blur_image_vertical");
        // Exactly one branch below assigns this, so it is never null on return.
        String[] commandWithoutLibX264;
        // The test is an exact String.equals on whatever getFileExtension returns, and it looks at
        // the input path, not at savepath.
        if (VideoAppUtils.getFileExtension(videopath).equals("mkv")) {
            // mkv input: audio is stream-copied with -c:a copy, without re-encoding, and video is
            // encoded with mpeg4.
            commandWithoutLibX264 = new String[]{
                    "-i",
                    videopath,
                    "-i",
                    videopath,
                    "-filter_complex",
                    filter,
                    "-c:a",
                    "copy",
                    "-pix_fmt",
                    "yuvj420p",
                    "-vcodec",
                    "mpeg4",
                    "-preset",
                    "ultrafast",
                    savepath, "-hide_banner"
            };
        } else if (VideoAppUtils.getFileExtension(videopath).equals("flv")) {
            // flv input: neither -vcodec nor an audio codec is given, so ffmpeg picks the default
            // encoders for the container implied by savepath's extension.
            commandWithoutLibX264 = new String[]{
                    "-i",
                    videopath,
                    "-i",
                    videopath,
                    "-filter_complex",
                    filter,
                    "-pix_fmt",
                    "yuvj420p",
                    "-preset",
                    "ultrafast",
                    savepath, "-hide_banner"
            };
        } else {
            // Any other extension: video is encoded with mpeg4, and audio falls to ffmpeg's
            // default encoder for the output container.
            commandWithoutLibX264 = new String[]{
                    "-i",
                    videopath,
                    "-i",
                    videopath,
                    "-filter_complex",
                    filter,
                    "-pix_fmt",
                    "yuvj420p",
                    "-vcodec",
                    "mpeg4",
                    "-preset",
                    "ultrafast",
                    savepath,
                    "-hide_banner"
            };
        }
        return commandWithoutLibX264;
    }

    /**
     * Same as rainVideoCommand except that it fixes the output pixel format to yuvj422p, the
     * full-range 4:2:2 YUV layout. If the chosen encoder lacks that format, ffmpeg picks the
     * closest one it supports and prints a warning.
     */
    public static String[] warmVideoCommand(String videopath,String savepath){

        return new String[]{
                "-i",
                videopath,
                "-vf",
                VideoAllInOneApplication.getSecureString("warm_video_filter_complex"),
                "-pix_fmt",
                "yuvj422p",
                "-r",
                "30",
                "-aspect",
                "4:3",
                "-ab",
                "48000",
                "-ac",
                "2",
                "-ar",
                "22050",
                "-b",
                "2097k",
                "-vcodec",
                "mpeg4",
                "-preset",
                "ultrafast",
                savepath,"-hide_banner"};

    }

    /**
     * Only the getSecureString key sets this builder apart from the foggy, raging, blueNature,
     * bluish, shiny, diamond and soft video builders. The key is looked up on every call, not
     * cached in this class.
     */
    public static String[] rainVideoCommand(String videopath,String savepath){

        return new String[]{
                "-i",
                videopath,
                "-vf",
                VideoAllInOneApplication.getSecureString("rain_video_filter_complex"),
                "-r",
                "30",
                "-aspect",
                "4:3",
                "-ab",
                "48000",
                "-ac",
                "2",
                "-ar",
                "22050",
                "-b",
                "2097k",
                "-vcodec",
                "mpeg4",
                "-preset",
                "ultrafast",
                savepath, "-hide_banner"};


    }

    /**
     * The key foggy_video_filter_complex is separate from foggy_image_filter_complex, which
     * foggyImageCommand uses. This variant re-encodes at fixed rate, aspect and bitrate, while the
     * image one leaves encoding to ffmpeg's defaults.
     */
    public static String[] foggyVideoCommand(String videopath,String savepath){
        return new String[]{
                "-i",
                videopath,
                "-vf",
                VideoAllInOneApplication.getSecureString("foggy_video_filter_complex"),
                "-r",
                "30",
                "-aspect",
                "4:3",
                "-ab",
                "48000",
                "-ac",
                "2",
                "-ar",
                "22050",
                "-b",
                "2097k",
                "-vcodec",
                "mpeg4",
                "-preset",
                "ultrafast",
                savepath, "-hide_banner"};

    }

    /**
     * Shares only a word with ragingMistImageCommand. That one passes
     * raging_mist_image_filter_complex through -filter_complex, while this one uses -vf with
     * raging_video_filter_complex and the fixed encoding settings.
     */
    public static String[] ragingVideoCommand(String videopath,String savepath){
        return new String[]{
                "-i",
                videopath,
                "-vf",
                VideoAllInOneApplication.getSecureString("raging_video_filter_complex"),
                "-r",
                "30",
                "-aspect",
                "4:3",
                "-ab",
                "48000",
                "-ac",
                "2",
                "-ar",
                "22050",
                "-b",
                "2097k",
                "-vcodec",
                "mpeg4",
                "-preset",
                "ultrafast",
                savepath,
                "-hide_banner"
        };
    }


    /**
     * The fetched string sits after -vf, so ffmpeg parses it as a simple chain with exactly one
     * input and one output. A graph that needs extra inputs or labelled outputs would have to go
     * through -filter_complex, as the image builders do.
     */
    public static String[] blueNatureVideoCommand(String videopath, String savepath) {
        return new String[]{
                "-i",
                videopath,
                "-vf",
                VideoAllInOneApplication.getSecureString("blue_nature_video_filter_complex"),
                "-r",
                "30",
                "-aspect",
                "4:3",
                "-ab",
                "48000",
                "-ac",
                "2",
                "-ar",
                "22050",
                "-b",
                "2097k",
                "-vcodec",
                "mpeg4",
                "-preset",
                "ultrafast",
                savepath, "-hide_banner"};

    }

    /**
     * -r 30 is an output option, so ffmpeg duplicates or drops frames to reach 30 per second. For
     * example, a 24 fps source gains about one frame in every four.
     */
    public static String[] bluishVideoCommand(String videopath,String savepath){
        return new String[]{
                "-i",
                videopath,
                "-vf",
                VideoAllInOneApplication.getSecureString("bluish_video_filter_complex"),
                "-r",
                "30",
                "-aspect",
                "4:3",
                "-ab",
                "48000",
                "-ac",
                "2",
                "-ar",
                "22050",
                "-b",
                "2097k",
                "-vcodec",
                "mpeg4",
                "-preset",
                "ultrafast",
                savepath, "-hide_banner"};

    }

    /**
     * Takes the -vf chain from the caller instead of a fixed key. Every other argument matches
     * customVideoFilterCommand in the same order.
     */
    public static String[] filterVideoCommand(String videopath,String filter,String savepath){
        return new String[]{
                "-i",
                videopath,
                "-vf",
                filter,
                "-r",
                "30",
                "-aspect",
                "4:3",
                "-ab",
                "48000",
                "-ac",
                "2",
                "-ar",
                "22050",
                "-b",
                "2097k",
                "-vcodec",
                "mpeg4",
                "-preset",
                "ultrafast",
                savepath, "-hide_banner"};

    }

    /**
     * -aspect 4:3 only sets the display aspect stored in the output and does not scale pixels. A
     * 1280x720 source keeps its frame size but is flagged for 4:3 display.
     */
    public static String[] shinyVideoCommand(String videopath,String savepath){

        return new String[]{
                "-i",
                videopath,
                "-vf",
                VideoAllInOneApplication.getSecureString("shiny_video_filter_complex"),
                "-r",
                "30",
                "-aspect",
                "4:3",
                "-ab",
                "48000",
                "-ac",
                "2",
                "-ar",
                "22050",
                "-b",
                "2097k",
                "-vcodec",
                "mpeg4",
                "-preset",
                "ultrafast",
                savepath,
                "-hide_banner"};

    }

    /**
     * -ar 22050 and -ac 2 resample the source audio to 22050 Hz stereo. A 44100 Hz mono track is
     * therefore halved in sample rate and spread over two channels.
     */
    public static String[] diamondVideoCommand(String videopath, String savepath) {
        return new String[]{
                "-i",
                videopath,
                "-vf",
                VideoAllInOneApplication.getSecureString("diamond_video_filter_complex"),
                "-r",
                "30",
                "-aspect",
                "4:3",
                "-ab",
                "48000",
                "-ac",
                "2",
                "-ar",
                "22050",
                "-b",
                "2097k",
                "-vcodec",
                "mpeg4",
                "-preset",
                "ultrafast",
                savepath, "-hide_banner"};

    }

    /**
     * -b 2097k is ffmpeg's generic bitrate option, given alongside -ab 48000 for audio. Both
     * values are fixed, whatever the source bitrate.
     */
    public static String[] softVideoCommand(String videopath,String savepath) {
        return new String[]{
                "-i",
                videopath,
                "-vf",
                VideoAllInOneApplication.getSecureString("soft_video_filter_complex"),
                "-r",
                "30",
                "-aspect",
                "4:3",
                "-ab",
                "48000",
                "-ac",
                "2",
                "-ar",
                "22050",
                "-b",
                "2097k",
                "-vcodec",
                "mpeg4",
                "-preset",
                "ultrafast",
                savepath, "-hide_banner"};
    }

    /**
     * Reuses the key vintage_video_filter_complex from vintageCommand but passes it after
     * -filter_complex. It drops the fixed rate, aspect, audio and codec settings, so ffmpeg
     * chooses encoders from savepath's extension, and -y overwrites an existing output.
     */
    public static String[] vintageComplexCommand(String videopath, String savepath) {
        return new String[]{
                "-y", "-i", videopath
                , "-filter_complex", VideoAllInOneApplication.getSecureString("vintage_video_filter_complex")
                , "-preset",
                "ultrafast", savepath, "-hide_banner"
        };
    }

    /**
     * This builder and the ragingMist, sharpen, cold, foggy and gray image builders share one
     * form. A fetched graph goes after -filter_complex with no codec or size options, so the
     * output format follows savepath's extension. -preset ultrafast is the only encoder option
     * given.
     */
    public static String[] paintImageCommand(String videopath,String savepath){
        return new String[]{
                "-i",
                videopath,
                "-filter_complex",
                VideoAllInOneApplication.getSecureString("paint_image_filter_complex"),
                "-preset",
                "ultrafast",
                savepath, "-hide_banner"};

    }


    /**
     * Identical in form to paintImageCommand; only the key changes. With -filter_complex, an
     * unlabelled graph output goes to the output file automatically, so no -map is needed.
     */
    public static String[] ragingMistImageCommand(String videopath,String savepath){
        return new String[]{
                "-i",
                videopath,
                "-filter_complex",
                VideoAllInOneApplication.getSecureString("raging_mist_image_filter_complex"),
                "-preset",
                "ultrafast",
                savepath, "-hide_banner"};

    }


    /**
     * videopath is just the -i input. ffmpeg decides from the file's contents whether it holds a
     * still image or a video stream.
     */
    public static String[] sharpenImageCommand(String videopath,String savepath){
        return new String[]{
                "-i",
                videopath,
                "-filter_complex",
                VideoAllInOneApplication.getSecureString("sharpen_image_filter_complex"),
                "-preset",
                "ultrafast",
                savepath, "-hide_banner"};

    }

    /**
     * Same form as the image builders, keyed swap_video_filter_complex. Audio is not mentioned, so
     * ffmpeg's default stream selection decides whether an audio track from the input is carried
     * over.
     */
    public static String[] swapVideoCommand(String videopath, String savepath) {
        return new String[]{
                "-i",
                videopath,
                "-filter_complex",
                VideoAllInOneApplication.getSecureString("swap_video_filter_complex"),
                "-preset",
                "ultrafast",
                savepath, "-hide_banner"};

    }

    /**
     * Adds -pix_fmt yuvj422p after the graph, the same pixel format warmVideoCommand requests, so
     * both warm variants ask for full-range 4:2:2 frames.
     */
    public static String[] warmImageCommand(String videopath,String savepath){

        return new String[]{
                "-i",
                videopath,
                "-filter_complex",
                VideoAllInOneApplication.getSecureString("warm_image_filter_complex"),
                "-pix_fmt",
                "yuvj422p",
                "-preset",
                "ultrafast",
                savepath, "-hide_banner"};

    }

    /**
     * Differs from grayImageCommand and foggyImageCommand only in the key,
     * cold_image_filter_complex.
     */
    public static String[] coldImageCommand(String videopath,String savepath){

        return new String[]{
                "-i",
                videopath,
                "-filter_complex",
                VideoAllInOneApplication.getSecureString("cold_image_filter_complex"),
                "-preset",
                "ultrafast",
                savepath, "-hide_banner"};
    }

    /**
     * Has no encoding options, so the container and codecs come entirely from savepath's
     * extension.
     */
    public static String[] foggyImageCommand(String videopath, String savepath) {
        return new String[]{
                "-i",
                videopath,
                "-filter_complex",
                VideoAllInOneApplication.getSecureString("foggy_image_filter_complex"),
                "-preset",
                "ultrafast",
                savepath, "-hide_banner"};
    }

    /**
     * Same structure as coldImageCommand, with the graph key gray_image_filter_complex.
     */
    public static String[] grayImageCommand(String videopath,String savepath){

        return new String[]{
                "-i",
                videopath,
                "-filter_complex",
                VideoAllInOneApplication.getSecureString("gray_image_filter_complex"),
                "-preset",
                "ultrafast",
                savepath, "-hide_banner"};
    }

    /**
     * Like swapVideoCommand and vintageComplexCommand, it uses -filter_complex with no fixed rate,
     * aspect, bitrate or codec. The output therefore takes ffmpeg's defaults for the chosen
     * container.
     */
    public static String[] negateVideoCommand(String videopath, String savepath) {
        return new String[]{
                "-i",
                videopath,
                "-filter_complex",
                VideoAllInOneApplication.getSecureString("negate_video_filter_complex"),
                "-preset",
                "ultrafast",
                savepath, "-hide_banner"};


    }

    /**
     * Minimal form of filterVideoCommand. The caller's chain goes after -vf and no encoding
     * setting is fixed, so frame size and rate follow the filter output, and the container's
     * default codecs are used.
     */
    public static String[] filterCommand(String videopath, String filter, String savepath) {
        return new String[]{"-i", videopath, "-vf", filter, "-preset", "ultrafast", savepath, "-hide_banner"};
    }

    /**
     * Puts a different audio track under the video. Input 0 is the video file and input 1 is
     * generated by lavfi from audioPath. -c:v copy passes the video stream through unencoded,
     * while the new audio is encoded to AAC.
     */
    public static String[] loopAudioCommand(String videoPath,String audioPath,String outPath){
        // This string is concatenated directly onto the embedded path, and no separator is
        // inserted here between the path and whatever follows it.
        String loopFilter = VideoAllInOneApplication.getSecureString("replace_with_loop_filter");
        // the looped song is read through lavfi's amovie source as input 1
        StringBuilder audioFilter = new StringBuilder();
        // Inside a lavfi description, characters such as ':' and ',' are filter syntax, so a raw
        // path containing them would split the description. The path is passed through
        // EffectCommand.filterGraphPath before it is appended.
        audioFilter.append("amovie=")
                .append(EffectCommand.filterGraphPath(audioPath))
                .append(loopFilter);
        // -f lavfi applies only to the -i that follows it, so input 0 is read as an ordinary file.
        // The two maps take the video's first video stream and the generated source's first audio
        // stream, which drops the video's own audio. -shortest then ends the output with the
        // shorter stream, so audio running past the video is cut at the video's end.
        return new String[]{
                "-i", videoPath, "-f", "lavfi", "-i",
                audioFilter.toString()
                ,"-c:v","copy"
                ,"-c:a", "aac"
                ,"-map","0:v:0"
                ,"-map","1:a:0"
                , "-shortest","-preset","ultrafast",outPath,"-hide_banner"
        };


    }

    /**
     * No video codec is given, so the video is re-encoded with the container's default encoder
     * rather than copied. Only the audio filter changes the sound.
     */
    public static String[] volumeCommand(String videopath, float db, String savepath) {
        String volumeFilter = VideoAllInOneApplication.getSecureString("volume_filter");
        // The gain is joined to the fetched prefix in Java's float-to-string form: db 3.0f appends
        // "3.0" and -1.5f appends "-1.5". The result is the only -af filter.
        return new String[]{"-i", videopath, "-af", volumeFilter + db, "-preset", "ultrafast", savepath, "-hide_banner"};
    }

    /**
     * The caller's filter graph must define an output labelled [video], because -map [video]
     * selects it. The first input's audio is copied unchanged, and video is encoded with libx264.
     * Because 0:a has no trailing ?, ffmpeg stops with an error when the input has no audio
     * stream.
     */
    public static String[] VideoRotetCommand(String videopath, String filter, String outputpath) {
        // The fetched string sits in an option-name position, with rotate=0 as its value. Both
        // come after -i, so they act as output options.
        return new String[]{"-y", "-i", videopath,
                VideoAllInOneApplication.getSecureString("rotate_video_metadata"), "rotate=0", "-filter_complex", filter, "-map", "[video]", "-map", "0:a", "-c:a", "copy", "-c:v", "libx264", "-preset",
                "ultrafast", outputpath, "-hide_banner"
        };
    }

    /**
     * Builds a horizontal stack of the first two list entries at 30 fps. The output frame size is
     * read from a decoded frame of the first where possible.
     */
    public static String[] sideBySideCommand(ArrayList<Video> listOfVideos, String saveFilePath) {
        // Used only to read one decoded frame of the first video and take its size. The retriever
        // is created per call.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        String frameSize = null;
        try {
            // Any exception from here to the end of the try, including a null frame that makes
            // getWidth throw, lands in the empty catch and leaves frameSize null. That null
            // selects the 1280x720 fallback.
            retriever.setDataSource(listOfVideos.get(0).getPaths());
            // With no time argument, the platform chooses a representative frame and returns it as
            // a Bitmap.
            Bitmap bitmap = retriever.getFrameAtTime();
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Example: a 1920x1080 frame gives "1920x1080". hstack output is as wide as both
            // inputs combined, so passing this to -s scales the stacked result back down to the
            // first video's frame size.
            frameSize = width + "x" + height;
        } catch (Exception e) {
        }
        // hstack needs both inputs at the same height, and nothing here scales them first. The
        // list must hold at least two entries; only the first two are used.
        String[] commandWithoutLibX264;
        // Fallback when no frame size was read: the output is forced to 1280x720 at 30 fps in
        // yuv420p, whatever the inputs measure.
        if (frameSize == null)
            commandWithoutLibX264 = new String[]{
                    "-i",
                    listOfVideos.get(0).getPaths(),
                    "-i",
                    listOfVideos.get(1).getPaths(),
                    "-pix_fmt",
                    "yuv420p",
                    "-r",
                    "30",
                    "-s",
                    "1280x720",
                    "-filter_complex",
                    "hstack",
                    "-preset",
                    "ultrafast",
                    saveFilePath, "-hide_banner"
            };
        else {
            // Unlike BlurvideoCommand, this tests the output path's extension. An mkv output also
            // maps and copies the first video's audio, while other extensions carry no -map, so
            // ffmpeg's default selection decides which audio, if any, is kept.
            if (VideoAppUtils.getFileExtension(saveFilePath).equals("mkv"))
                commandWithoutLibX264 = new String[]{
                        "-i",
                        listOfVideos.get(0).getPaths(),
                        "-i",
                        listOfVideos.get(1).getPaths(),
                        "-pix_fmt",
                        "yuv420p",
                        "-r",
                        "30",
                        "-s",
                        frameSize,
                        "-filter_complex",
                        "hstack",
                        "-map",
                        "0:a",
                        "-c:a",
                        "copy",
                        "-preset",
                        "ultrafast",
                        saveFilePath, "-hide_banner"
                };
            else
                commandWithoutLibX264 = new String[]{
                        "-i",
                        listOfVideos.get(0).getPaths(),
                        "-i",
                        listOfVideos.get(1).getPaths(),
                        "-pix_fmt",
                        "yuv420p",
                        "-r",
                        "30",
                        "-s",
                        frameSize,
                        "-filter_complex",
                        "hstack",
                        "-preset",
                        "ultrafast",
                        saveFilePath, "-hide_banner"
                };
        }
        return commandWithoutLibX264;
    }

    /**
     * -frames:v 1 stops after one video frame, so savepath receives a single still taken from the
     * output of the fetched -vf chain.
     */
    public static String[] vToThumbVideoCommand(String videopath, String savepath) {
        return new String[]{
                "-i",
                videopath,
                "-vf",
                VideoAllInOneApplication.getSecureString("video_thumb_filter"),
                "-frames:v",
                "1",
                "-preset",
                "ultrafast",
                savepath, "-hide_banner"
        };
    }


    /**
     * Concatenates every listed video end to end. Each input must have both a video and an audio
     * stream, because concat with v=1:a=1 expects one of each per segment. An empty list gives no
     * inputs and the graph concat=n=0:v=1:a=1.
     */
    public static String[] JoinVideoCommand(ArrayList<Video> listOfVideos, String saveFilePath) {
        ArrayList<String> cmd = new ArrayList<>();
        String inputs = "";
        String mapping = "";
        // One pass per entry builds three things in step: the -i pair, a scale chain for input i,
        // and the video-then-audio pad pair for segment i.
        for (int i = 0; i < listOfVideos.size(); i++) {
            cmd.add("-i");
            cmd.add(listOfVideos.get(i).getPaths());
            // Every segment is scaled to 1080x720 with square pixels, because concat requires
            // matching frame sizes across segments. The label v<i> keeps each scaled output
            // distinct.
            inputs = inputs + "[" + i + ":v]scale=1080x720,setsar=1:1[v" + i + "];";
            // Pads are ordered video then audio for each segment, which is the pad order concat
            // expects with v=1:a=1.
            mapping = mapping + "[v" + i + "][" + i + ":a]";
        }
        // Two more arguments fetched by key are added as separate array elements, in this order,
        // before -filter_complex.
        cmd.add(VideoAllInOneApplication.getSecureString("join_text_1"));
        cmd.add(VideoAllInOneApplication.getSecureString("join_text_2"));
        cmd.add("-filter_complex");
        // Example for two videos:
        // "[0:v]scale=1080x720,setsar=1:1[v0];[1:v]scale=1080x720,setsar=1:1[v1];[v0][0:a][v1][1:a]concat=n=2:v=1:a=1".
        // n is the list size, so it always matches the number of inputs added above.
        cmd.add(inputs + mapping + "concat=n=" + listOfVideos.size() + ":v=1:a=1");
        cmd.add("-ab");
        cmd.add("48000");
        cmd.add("-ac");
        cmd.add("2");
        cmd.add("-ar");
        cmd.add("22050");
        // Repeats the size each segment was scaled to, so the concatenated video is not resized
        // again.
        cmd.add("-s");
        cmd.add("1080x720");
        cmd.add("-r");
        cmd.add("30");
        // Codec option names and values come from four keys and are added as name, value, name,
        // value. Reordering these calls would pair a value with the wrong option.
        cmd.add(VideoAllInOneApplication.getSecureString("join_video_codec"));
        cmd.add(VideoAllInOneApplication.getSecureString("join_video_codec_value"));
        cmd.add(VideoAllInOneApplication.getSecureString("join_audio_codec"));
        cmd.add(VideoAllInOneApplication.getSecureString("join_audio_codec_value"));
        cmd.add("-b");
        cmd.add("2097k");
        cmd.add("-preset");
        cmd.add("ultrafast");
        cmd.add(saveFilePath);
        cmd.add("-hide_banner");

        // toArray with an array of the right size fills that array with the arguments in the order
        // they were added.
        return cmd.toArray(new String[cmd.size()]);

    }

    public static String[] OverlaySetColorVideoCommand(String videopath, String savepath, String color, double alpha) {


        return new String[]{
                "-i",
                videopath,
                "-filter_complex",
                VideoAllInOneApplication.getSecureString("overlay_filter_complex") +
                        color +
                        "@" + alpha + ":t=max",
                "-vcodec",
                "mpeg4",
                "-c:a",
                "copy",
                "-preset",
                "ultrafast",
                savepath, "-hide_banner"};

    }

    /**
     * Combines three inputs with the graph fetched under two_top_one_bottom_filter_complex and
     * takes the audio of the longest one. The list needs at least three entries, and later entries
     * are ignored.
     */
    public static String[] threeVideoCommand(ArrayList<Video> listOfVideos, String saveFilePath) {
        String[] commandWithoutLibX264 = null;
        String filter_complex = "";

        filter_complex = VideoAllInOneApplication.getSecureString("two_top_one_bottom_filter_complex");

        ArrayList<Integer> listOfDuration = new ArrayList<>();
        listOfDuration.add(listOfVideos.get(0).getDuration());
        listOfDuration.add(listOfVideos.get(1).getDuration());
        listOfDuration.add(listOfVideos.get(2).getDuration());
        // Ties go to the lowest index, because the branches test index 0 first. For example,
        // durations 10, 25, 25 give a maximum of 25 and select input 1's audio.
        int maxDurationVideo = Collections.max(listOfDuration);

        // mkv outputs copy the chosen audio with -c:a copy, while other extensions let ffmpeg
        // encode it with the container default. In every branch video is libx264, and -shortest
        // ends the output when the shorter of the graph's video and the chosen audio ends.
        if (VideoAppUtils.getFileExtension(saveFilePath).equals("mkv")) {
            // maxDurationVideo is the maximum of these same three values, so one of the branches
            // matches and the array is assigned.
            if (maxDurationVideo == listOfVideos.get(0).getDuration()) {
                commandWithoutLibX264 = new String[]{
                        "-i",
                        listOfVideos.get(0).getPaths(),
                        "-i",
                        listOfVideos.get(1).getPaths(),
                        "-i",
                        listOfVideos.get(2).getPaths(),
                        "-filter_complex",
                        filter_complex,
                        "-map",
                        "0:a",
                        "-c:a",
                        "copy",
                        "-c:v",
                        "libx264",
                        "-shortest",
                        "-preset",
                        "ultrafast",
                        saveFilePath, "-hide_banner"
                };
            } else if (maxDurationVideo == listOfVideos.get(1).getDuration()) {
                commandWithoutLibX264 = new String[]{
                        "-i",
                        listOfVideos.get(0).getPaths(),
                        "-i",
                        listOfVideos.get(1).getPaths(),
                        "-i",
                        listOfVideos.get(2).getPaths(),
                        "-filter_complex",
                        filter_complex,
                        "-map",
                        "1:a",
                        "-c:a",
                        "copy",
                        "-c:v",
                        "libx264",
                        "-shortest",
                        "-preset",
                        "ultrafast",
                        saveFilePath, "-hide_banner"
                };
            } else if (maxDurationVideo == listOfVideos.get(2).getDuration()) {
                commandWithoutLibX264 = new String[]{
                        "-i",
                        listOfVideos.get(0).getPaths(),
                        "-i",
                        listOfVideos.get(1).getPaths(),
                        "-i",
                        listOfVideos.get(2).getPaths(),
                        "-filter_complex",
                        filter_complex,
                        "-map",
                        "2:a",
                        "-c:a",
                        "copy",
                        "-c:v",
                        "libx264",
                        "-shortest",
                        "-preset",
                        "ultrafast",
                        saveFilePath, "-hide_banner"
                };
            }
        } else {
            // Non-mkv branches mirror the mkv ones except for the missing -c:a copy.
            if (maxDurationVideo == listOfVideos.get(0).getDuration()) {
                commandWithoutLibX264 = new String[]{
                        "-i",
                        listOfVideos.get(0).getPaths(),
                        "-i",
                        listOfVideos.get(1).getPaths(),
                        "-i",
                        listOfVideos.get(2).getPaths(),
                        "-filter_complex",
                        filter_complex,
                        "-map",
                        "0:a",
                        "-c:v",
                        "libx264",
                        "-shortest",
                        "-preset",
                        "ultrafast",
                        saveFilePath, "-hide_banner"
                };
            } else if (maxDurationVideo == listOfVideos.get(1).getDuration()) {
                commandWithoutLibX264 = new String[]{
                        "-i",
                        listOfVideos.get(0).getPaths(),
                        "-i",
                        listOfVideos.get(1).getPaths(),
                        "-i",
                        listOfVideos.get(2).getPaths(),
                        "-filter_complex",
                        filter_complex,
                        "-map",
                        "1:a",
                        "-c:v",
                        "libx264",
                        "-shortest",
                        "-preset",
                        "ultrafast",
                        saveFilePath, "-hide_banner"
                };
            } else if (maxDurationVideo == listOfVideos.get(2).getDuration()) {
                commandWithoutLibX264 = new String[]{
                        "-i",
                        listOfVideos.get(0).getPaths(),
                        "-i",
                        listOfVideos.get(1).getPaths(),
                        "-i",
                        listOfVideos.get(2).getPaths(),
                        "-filter_complex",
                        filter_complex,
                        "-map",
                        "2:a",
                        "-c:v",
                        "libx264",
                        "-shortest",
                        "-preset",
                        "ultrafast",
                        saveFilePath, "-hide_banner"
                };
            }
        }


        // The branches differ only in the -map index and in whether -c:a copy is present.
        return commandWithoutLibX264;
    }

    /**
     * Four-input version of threeVideoCommand, using the graph under four_style_1_filter_complex.
     * It needs four list entries and picks the audio source the same way.
     */
    public static String[] fourStyleOneCommand(ArrayList<Video> listOfVideos, String saveFilePath) {
        String[] commandWithoutLibX264 = null;
        String filter_complex = "";

        filter_complex = VideoAllInOneApplication.getSecureString("four_style_1_filter_complex");

        ArrayList<Integer> listOfDuration = new ArrayList<>();
        listOfDuration.add(listOfVideos.get(0).getDuration());
        listOfDuration.add(listOfVideos.get(1).getDuration());
        listOfDuration.add(listOfVideos.get(2).getDuration());
        listOfDuration.add(listOfVideos.get(3).getDuration());
        // Example: durations 30, 30, 12, 8 give a maximum of 30, and index 0 matches first, so the
        // first video's audio is mapped.
        int maxDurationVideo = Collections.max(listOfDuration);


        // As in threeVideoCommand, mkv keeps the chosen audio stream as is, and other containers
        // re-encode it.
        if (VideoAppUtils.getFileExtension(saveFilePath).equals("mkv")) {
            if (maxDurationVideo == listOfVideos.get(0).getDuration()) {
                commandWithoutLibX264 = new String[]{
                        "-i",
                        listOfVideos.get(0).getPaths(),
                        "-i",
                        listOfVideos.get(1).getPaths(),
                        "-i",
                        listOfVideos.get(2).getPaths(),
                        "-i",
                        listOfVideos.get(3).getPaths(),
                        "-filter_complex",
                        filter_complex,
                        "-map",
                        "0:a",
                        "-c:a",
                        "copy",
                        "-c:v",
                        "libx264",
                        "-shortest",
                        "-preset",
                        "ultrafast",
                        saveFilePath, "-hide_banner"
                };
            } else if (maxDurationVideo == listOfVideos.get(1).getDuration()) {
                commandWithoutLibX264 = new String[]{
                        "-i",
                        listOfVideos.get(0).getPaths(),
                        "-i",
                        listOfVideos.get(1).getPaths(),
                        "-i",
                        listOfVideos.get(2).getPaths(),
                        "-i",
                        listOfVideos.get(3).getPaths(),
                        "-filter_complex",
                        filter_complex,
                        "-map",
                        "1:a",
                        "-c:a",
                        "copy",
                        "-c:v",
                        "libx264",
                        "-shortest",
                        "-preset",
                        "ultrafast",
                        saveFilePath, "-hide_banner"
                };
            } else if (maxDurationVideo == listOfVideos.get(2).getDuration()) {
                commandWithoutLibX264 = new String[]{
                        "-i",
                        listOfVideos.get(0).getPaths(),
                        "-i",
                        listOfVideos.get(1).getPaths(),
                        "-i",
                        listOfVideos.get(2).getPaths(),
                        "-i",
                        listOfVideos.get(3).getPaths(),
                        "-filter_complex",
                        filter_complex,
                        "-map",
                        "2:a",
                        "-c:a",
                        "copy",
                        "-c:v",
                        "libx264",
                        "-shortest",
                        "-preset",
                        "ultrafast",
                        saveFilePath, "-hide_banner"
                };
            } else if (maxDurationVideo == listOfVideos.get(3).getDuration()) {
                commandWithoutLibX264 = new String[]{
                        "-i",
                        listOfVideos.get(0).getPaths(),
                        "-i",
                        listOfVideos.get(1).getPaths(),
                        "-i",
                        listOfVideos.get(2).getPaths(),
                        "-i",
                        listOfVideos.get(3).getPaths(),
                        "-filter_complex",
                        filter_complex,
                        "-map",
                        "3:a",
                        "-c:a",
                        "copy",
                        "-c:v",
                        "libx264",
                        "-shortest",
                        "-preset",
                        "ultrafast",
                        saveFilePath, "-hide_banner"
                };
            }
        } else {
            // Same four-way choice as above, without -c:a copy.
            if (maxDurationVideo == listOfVideos.get(0).getDuration()) {
                commandWithoutLibX264 = new String[]{
                        "-i",
                        listOfVideos.get(0).getPaths(),
                        "-i",
                        listOfVideos.get(1).getPaths(),
                        "-i",
                        listOfVideos.get(2).getPaths(),
                        "-i",
                        listOfVideos.get(3).getPaths(),
                        "-filter_complex",
                        filter_complex,
                        "-map",
                        "0:a",
                        "-c:v",
                        "libx264",
                        "-shortest",
                        "-preset",
                        "ultrafast",
                        saveFilePath, "-hide_banner"
                };
            } else if (maxDurationVideo == listOfVideos.get(1).getDuration()) {
                commandWithoutLibX264 = new String[]{
                        "-i",
                        listOfVideos.get(0).getPaths(),
                        "-i",
                        listOfVideos.get(1).getPaths(),
                        "-i",
                        listOfVideos.get(2).getPaths(),
                        "-i",
                        listOfVideos.get(3).getPaths(),
                        "-filter_complex",
                        filter_complex,
                        "-map",
                        "1:a",
                        "-c:v",
                        "libx264",
                        "-shortest",
                        "-preset",
                        "ultrafast",
                        saveFilePath, "-hide_banner"
                };
            } else if (maxDurationVideo == listOfVideos.get(2).getDuration()) {
                commandWithoutLibX264 = new String[]{
                        "-i",
                        listOfVideos.get(0).getPaths(),
                        "-i",
                        listOfVideos.get(1).getPaths(),
                        "-i",
                        listOfVideos.get(2).getPaths(),
                        "-i",
                        listOfVideos.get(3).getPaths(),
                        "-filter_complex",
                        filter_complex,
                        "-map",
                        "2:a",
                        "-c:v",
                        "libx264",
                        "-shortest",
                        "-preset",
                        "ultrafast",
                        saveFilePath, "-hide_banner"
                };
            } else if (maxDurationVideo == listOfVideos.get(3).getDuration()) {
                commandWithoutLibX264 = new String[]{
                        "-i",
                        listOfVideos.get(0).getPaths(),
                        "-i",
                        listOfVideos.get(1).getPaths(),
                        "-i",
                        listOfVideos.get(2).getPaths(),
                        "-i",
                        listOfVideos.get(3).getPaths(),
                        "-filter_complex",
                        filter_complex,
                        "-map",
                        "3:a",
                        "-c:v",
                        "libx264",
                        "-shortest",
                        "-preset",
                        "ultrafast",
                        saveFilePath, "-hide_banner"
                };
            }
        }


        return commandWithoutLibX264;
    }

    /**
     * Same selection logic and branch structure as fourStyleOneCommand. Only the key
     * four_style_four_filter_complex differs, so how the four inputs are arranged is decided by
     * that string.
     */
    public static String[] fourStyleFourCommand(ArrayList<Video> listOfVideos, String saveFilePath) {
        String[] commandWithoutLibX264 = null;
        String filter_complex = "";

        filter_complex = VideoAllInOneApplication.getSecureString("four_style_four_filter_complex");

        ArrayList<Integer> listOfDuration = new ArrayList<>();
        listOfDuration.add(listOfVideos.get(0).getDuration());
        listOfDuration.add(listOfVideos.get(1).getDuration());
        listOfDuration.add(listOfVideos.get(2).getDuration());
        listOfDuration.add(listOfVideos.get(3).getDuration());
        // Example: durations 5, 9, 9, 2 give a maximum of 9, and because index 1 is tested before
        // index 2, the second video's audio is chosen.
        int maxDurationVideo = Collections.max(listOfDuration);


        if (VideoAppUtils.getFileExtension(saveFilePath).equals("mkv")) {
            if (maxDurationVideo == listOfVideos.get(0).getDuration()) {
                commandWithoutLibX264 = new String[]{
                        "-i",
                        listOfVideos.get(0).getPaths(),
                        "-i",
                        listOfVideos.get(1).getPaths(),
                        "-i",
                        listOfVideos.get(2).getPaths(),
                        "-i",
                        listOfVideos.get(3).getPaths(),
                        "-filter_complex",
                        filter_complex,
                        "-map",
                        "0:a",
                        "-c:a",
                        "copy",
                        "-c:v",
                        "libx264",
                        "-shortest",
                        "-preset",
                        "ultrafast",
                        saveFilePath, "-hide_banner"
                };
            } else if (maxDurationVideo == listOfVideos.get(1).getDuration()) {
                commandWithoutLibX264 = new String[]{
                        "-i",
                        listOfVideos.get(0).getPaths(),
                        "-i",
                        listOfVideos.get(1).getPaths(),
                        "-i",
                        listOfVideos.get(2).getPaths(),
                        "-i",
                        listOfVideos.get(3).getPaths(),
                        "-filter_complex",
                        filter_complex,
                        "-map",
                        "1:a",
                        "-c:a",
                        "copy",
                        "-c:v",
                        "libx264",
                        "-shortest",
                        "-preset",
                        "ultrafast",
                        saveFilePath, "-hide_banner"
                };
            } else if (maxDurationVideo == listOfVideos.get(2).getDuration()) {
                commandWithoutLibX264 = new String[]{
                        "-i",
                        listOfVideos.get(0).getPaths(),
                        "-i",
                        listOfVideos.get(1).getPaths(),
                        "-i",
                        listOfVideos.get(2).getPaths(),
                        "-i",
                        listOfVideos.get(3).getPaths(),
                        "-filter_complex",
                        filter_complex,
                        "-map",
                        "2:a",
                        "-c:a",
                        "copy",
                        "-c:v",
                        "libx264",
                        "-shortest",
                        "-preset",
                        "ultrafast",
                        saveFilePath, "-hide_banner"
                };
            } else if (maxDurationVideo == listOfVideos.get(3).getDuration()) {
                commandWithoutLibX264 = new String[]{
                        "-i",
                        listOfVideos.get(0).getPaths(),
                        "-i",
                        listOfVideos.get(1).getPaths(),
                        "-i",
                        listOfVideos.get(2).getPaths(),
                        "-i",
                        listOfVideos.get(3).getPaths(),
                        "-filter_complex",
                        filter_complex,
                        "-map",
                        "3:a",
                        "-c:a",
                        "copy",
                        "-c:v",
                        "libx264",
                        "-shortest",
                        "-preset",
                        "ultrafast",
                        saveFilePath, "-hide_banner"
                };
            }
        } else {
            // Non-mkv output: the audio is mapped but not stream-copied.
            if (maxDurationVideo == listOfVideos.get(0).getDuration()) {
                commandWithoutLibX264 = new String[]{
                        "-i",
                        listOfVideos.get(0).getPaths(),
                        "-i",
                        listOfVideos.get(1).getPaths(),
                        "-i",
                        listOfVideos.get(2).getPaths(),
                        "-i",
                        listOfVideos.get(3).getPaths(),
                        "-filter_complex",
                        filter_complex,
                        "-map",
                        "0:a",
                        "-c:v",
                        "libx264",
                        "-shortest",
                        "-preset",
                        "ultrafast",
                        saveFilePath, "-hide_banner"
                };
            } else if (maxDurationVideo == listOfVideos.get(1).getDuration()) {
                commandWithoutLibX264 = new String[]{
                        "-i",
                        listOfVideos.get(0).getPaths(),
                        "-i",
                        listOfVideos.get(1).getPaths(),
                        "-i",
                        listOfVideos.get(2).getPaths(),
                        "-i",
                        listOfVideos.get(3).getPaths(),
                        "-filter_complex",
                        filter_complex,
                        "-map",
                        "1:a",
                        "-c:v",
                        "libx264",
                        "-shortest",
                        "-preset",
                        "ultrafast",
                        saveFilePath, "-hide_banner"
                };
            } else if (maxDurationVideo == listOfVideos.get(2).getDuration()) {
                commandWithoutLibX264 = new String[]{
                        "-i",
                        listOfVideos.get(0).getPaths(),
                        "-i",
                        listOfVideos.get(1).getPaths(),
                        "-i",
                        listOfVideos.get(2).getPaths(),
                        "-i",
                        listOfVideos.get(3).getPaths(),
                        "-filter_complex",
                        filter_complex,
                        "-map",
                        "2:a",
                        "-c:v",
                        "libx264",
                        "-shortest",
                        "-preset",
                        "ultrafast",
                        saveFilePath, "-hide_banner"
                };
            } else if (maxDurationVideo == listOfVideos.get(3).getDuration()) {
                commandWithoutLibX264 = new String[]{
                        "-i",
                        listOfVideos.get(0).getPaths(),
                        "-i",
                        listOfVideos.get(1).getPaths(),
                        "-i",
                        listOfVideos.get(2).getPaths(),
                        "-i",
                        listOfVideos.get(3).getPaths(),
                        "-filter_complex",
                        filter_complex,
                        "-map",
                        "3:a",
                        "-c:v",
                        "libx264",
                        "-shortest",
                        "-preset",
                        "ultrafast",
                        saveFilePath, "-hide_banner"
                };
            }
        }


        return commandWithoutLibX264;
    }

    /**
     * Cuts a window from the main video and lays the overlay clip over it at the main video's
     * size. The filter_complex local fetched below is not used in the returned array; the graph is
     * written inline.
     */
    public static String[] overlayClipCommand(String mainVideoPath,String overlayClipPath,String saveFilePath,long duration,long startTime){
        //scale2ref Scales video to specific height and width
        String filter_complex = VideoAllInOneApplication.getSecureString("watermark_filter_complex");

        // -ss and -t come before the first -i, so they trim only mainVideoPath. Both are divided
        // by 1000 with integer division, so startTime 12500 and duration 4999 become "-ss 12 -t
        // 4". scale2ref resizes input 1 to input 0's size, labelling the results [i] and [m], and
        // overlay places [i] on [m] at the top-left corner. 0:a? includes the main audio when
        // present, and the ? lets ffmpeg continue without it.
        return new String[]{
                "-y",
                "-ss",
                String.valueOf(startTime/1000),
                "-t",
                String.valueOf(duration/1000),
                "-i",
                mainVideoPath,
                "-i",
                overlayClipPath,
                "-filter_complex",
                "[1][0]scale2ref[i][m];[m][i]overlay[v]",
                "-map",
                "[v]",
                "-map",
                "0:a?",
                "-ac",
                "2",
                "-preset",
                "ultrafast",
                saveFilePath
        };
    }

}
