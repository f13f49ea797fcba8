/*
 * Holds shared string constants: numeric codes "1" to "27" that identify each editing tool's
 * button, and key names such as from_where and four_combine_1 to four_combine_5. Every field is
 * public static and not final, so any code can reassign it at run time.
 */
package com.velnolin.videoallinoneeditor.videoallinone.utils;

public class Constant
{
    /**
     * Each tool code is unique and stored as a string, so matching two codes needs String equals
     * rather than a numeric comparison.
     */
    public static String joinButton = "1";
    public static String cutButton = "2";
    public static String convertButton = "3";
    public static String omitButton = "4";
    public static String splitButton = "5";
    public static String speedButton = "6";
    public static String video_to_audioButton = "7";
    public static String muteButton = "8";
    public static String extract_frameButton = "9";
    public static String resizeButton = "10";
    public static String create_gifButton = "11";
    public static String boomerangButton = "12";
    public static String video_thumbnailButton = "13";
    public static String combine_videoButton = "14";
    public static String rotate_videoButton = "15";
    public static String mirror_effectButton = "16";
    public static String reverse_videoButton = "17";
    public static String my_creationButton = "18";
    public static String video_effectButton = "19";
    public static String black_and_whiteButton = "20";
    public static String volumeButton = "21";
    public static String crop_videoButton = "22";
    public static String add_musicButton = "23";
    public static String replace_audioButton = "24";
    public static String color_overalyButton = "25";
    public static String video_watermarkButton = "26";
    public static String blurbackgroundButton = "27";
    /**
     * Unlike the codes above, these values are lower-case text matching their field names, e.g.
     * From_Where holds "from_where".
     */
    public static String From_Where = "from_where";
    public static String Four_Combine_1 = "four_combine_1";
    public static String Four_Combine_2 = "four_combine_2";
    public static String Four_Combine_3 = "four_combine_3";
    public static String Four_Combine_4 = "four_combine_4";
    public static String Four_Combine_5 = "four_combine_5";
}
