/*
 * Holds attribute id arrays and the matching index constants for a circular seek bar and a custom
 * font text view. Each constant named after an attribute is that attribute's position in its
 * view's array, and values read for that array are looked up by these positions.
 */
package com.velnolin.videoallinoneeditor.videoallinone;

public class Styleable {
    /**
     * 21 entries in a fixed order; the indexes 0 to 20 below depend on it, so adding or reordering
     * entries means renumbering them.
     */
    public static final int[] CircularSeekBar = new int[]{2130968745, 2130968746, 2130968747, 2130968748, 2130968749, 2130968750, 2130968851, 2130969025, 2130969028, 2130969031, 2130969042, 2130969070, 2130969071, 2130969072, 2130969073, 2130969074, 2130969075, 2130969076, 2130969086, 2130969145, 2130969262};
    public static final int CircularSeekBar_circle_color = 0;
    public static final int CircularSeekBar_circle_fill = 1;
    public static final int CircularSeekBar_circle_progress_color = 2;
    public static final int CircularSeekBar_circle_stroke_width = 3;
    public static final int CircularSeekBar_circle_x_radius = 4;
    public static final int CircularSeekBar_circle_y_radius = 5;
    public static final int CircularSeekBar_end_angle = 6;
    public static final int CircularSeekBar_lock_enabled = 7;
    public static final int CircularSeekBar_maintain_equal_circle = 8;
    public static final int CircularSeekBar_max = 9;
    public static final int CircularSeekBar_move_outside_circle = 10;
    public static final int CircularSeekBar_pointer_alpha_ontouch = 11;
    public static final int CircularSeekBar_pointer_color = 12;
    public static final int CircularSeekBar_pointer_halo_border_width = 13;
    public static final int CircularSeekBar_pointer_halo_color = 14;
    public static final int CircularSeekBar_pointer_halo_color_ontouch = 15;
    public static final int CircularSeekBar_pointer_halo_width = 16;
    public static final int CircularSeekBar_pointer_radius = 17;
    public static final int CircularSeekBar_progress_cir = 18;
    public static final int CircularSeekBar_start_angle = 19;
    public static final int CircularSeekBar_use_custom_radii = 20;
    /**
     * A single-entry array, so its only attribute sits at index 0.
     */
    public static final int[] CustomFontTextView = new int[]{2130968882};
    public static final int CustomFontTextView_fontName = 0;
}
