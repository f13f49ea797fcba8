/*
 * Plays a chosen video in a looping preview with a sticker layer on top. On that layer the user
 * places an image watermark, chosen through ImagePickerActivity, or a text watermark styled in a
 * bottom panel that slides in, and picks a trim range on a range seek bar. onCreate reads the
 * Video extra first, because bindViews needs it to size the preview and the seek bar. bindViews
 * must run before loadFonts and setupListeners, since both use the bound views. Fields such as
 * watermarkMode, selectedImagePath, alignment, selectedColor and the range bounds carry the user's
 * choices from the listeners to the save step. That step renders the sticker layer to a PNG at the
 * video's frame size and hands its path, the video path, the chosen name and the trim bounds to
 * ProgressActivity.
 */
package com.velnolin.videoallinoneeditor.videoallinone.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.Layout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.VideoView;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.google.android.gms.ads.AdView;
import com.velnolin.videoallinoneeditor.R;
import com.velnolin.videoallinoneeditor.colorpicker.ColorPickerView;
import com.velnolin.videoallinoneeditor.colorpicker.OnColorSelectedListener;
import com.velnolin.videoallinoneeditor.colorpicker.builder.ColorPickerClickListener;
import com.velnolin.videoallinoneeditor.colorpicker.builder.ColorPickerDialogBuilder;
import com.velnolin.videoallinoneeditor.image.ThumbnailLoader;
import com.velnolin.videoallinoneeditor.videoallinone.model.Video;
import com.velnolin.videoallinoneeditor.videoallinone.utils.Constant;
import com.velnolin.videoallinoneeditor.videoallinone.utils.VideoAllInOneApplication;
import com.velnolin.videoallinoneeditor.videoallinone.utils.VideoAppUtils;
import com.velnolin.videoallinoneeditor.videoallinone.view.VideoAllInOneEditText;
import com.velnolin.videoallinoneeditor.videoallinone.view.VideoAllInOneTextView;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class WatermarkPreviewActivity extends AppCompatActivity {
    VideoView videoView;
    Video video;
    VideoAllInOneTextView noDataText, toolbarTitle, minValueText, maxValueText;
    RelativeLayout parentLayout, mainFrame, bottomPanel, bottomParent, noPreviewLayout, adLayout;
    StickerView stickerView;
    LinearLayout addTextButton, addImageButton, watermarkButton;
    Spinner fontSpinner;
    /**
     * selectedImagePath starts empty, so apply in image mode rejects until a picture comes back.
     * alignment is one of "left", "center" or "right" and is only read when the text sticker is
     * built.
     */
    String selectedImagePath = "", alignment = "left";
    /**
     * watermarkMode 0 means neither add button has been pressed, and apply then only pauses the
     * video. selectedColor 0 is read as "unpicked", so a picked colour whose int value is 0 also
     * falls back to colorPrimary.
     */
    int watermarkMode = 0, selectedColor = 0;
    CardView alignLeftCard, alignCenterCard, alignRightCard, chooseColorCard;
    SeekBar opacitySeekBar;
    VideoAllInOneEditText textInput;
    ArrayList<Typeface> typefaces;
    TextSticker textSticker;
    ImageView alignLeftImage, alignCenterImage, alignRightImage, cancelImage, confirmImage, backArrow;
    CrystalRangeSeekbar rangeSeekBar;
    /**
     * Matched in onActivityResult to tell the image picker's result apart from other results.
     */
    int imagePickRequestCode = 5487;
    /**
     * Trim bounds in the seek bar's units, which the labels divide by 1000 and the video seeks to
     * directly. maxRange stays 0 until the user first releases a thumb; if they never do, the
     * video's duration is passed on as the end.
     */
    long minRange = 0, maxRange = 0;
    /**
     * First video frame read in bindViews. Its width and height size both the preview frame and
     * the saved watermark PNG, and null means no preview could be shown.
     */
    Bitmap previewBitmap;
    AdView adView;
    Bundle extras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watermark_preview);
        extras = getIntent().getExtras();
        // video stays null when the intent carries no extras.
        if (extras != null) {
            video = extras.getParcelable("video");
        }
        // The full-screen ad is only requested when a network is available.
        if (VideoAllInOneApplication.isNetworkAvailable(this)) {
            VideoAllInOneApplication.loadFullScreenAd(this);
        }
        // Order matters: fonts fill a spinner and listeners attach to views that bindViews looks
        // up first.
        bindViews();
        loadFonts();
        setupListeners();
    }

    /**
     * Builds two parallel lists, typefaces and display names. A spinner position indexes both, in
     * the adapter rows, the spinner listener and addTextSticker, so both lists must keep the same
     * order and length.
     */
    private void loadFonts() {
        typefaces = new ArrayList<>();
        Typeface robotoRegular = Typeface.createFromAsset(getAssets(), "roboto_regular.ttf");
        Typeface robotoBold = Typeface.createFromAsset(getAssets(), "roboto_bold.ttf");
        Typeface robotoLight = Typeface.createFromAsset(getAssets(), "roboto_light.ttf");
        Typeface robotoMedium = Typeface.createFromAsset(getAssets(), "roboto_medium.ttf");
        Typeface halveticaRegular = Typeface.createFromAsset(getAssets(), "helvetica_regular.ttf");
        Typeface halveticaBold = Typeface.createFromAsset(getAssets(), "helvetica_bold.ttf");
        Typeface halveticaLight = Typeface.createFromAsset(getAssets(), "helvetica_light.ttf");
        Typeface halveticaThin = Typeface.createFromAsset(getAssets(), "helvetica_thin.ttf");
        Typeface abeeZeeRegular = Typeface.createFromAsset(getAssets(), "abeezee_regular.ttf");
        Typeface abeeZeeItalic = Typeface.createFromAsset(getAssets(), "abeezee_italic.ttf");
        Typeface amaticRegular = Typeface.createFromAsset(getAssets(), "amatic_regular.ttf");
        Typeface amaticBold = Typeface.createFromAsset(getAssets(), "amatic_bold.ttf");
        Typeface blackJack = Typeface.createFromAsset(getAssets(), "blackjack.otf");
        // A second copy of roboto_regular is loaded but not listed, so the 15 typefaces line up
        // with the 15 names below.
        Typeface robotoRegular1 = Typeface.createFromAsset(getAssets(), "roboto_regular.ttf");
        Typeface montserrat = Typeface.createFromAsset(getAssets(), "montserrat_regular.otf");
        Typeface montserratLight = Typeface.createFromAsset(getAssets(), "montserrat_light.otf");
        typefaces.add(robotoRegular);
        typefaces.add(robotoBold);
        typefaces.add(robotoLight);
        typefaces.add(robotoMedium);
        typefaces.add(halveticaRegular);
        typefaces.add(halveticaBold);
        typefaces.add(halveticaLight);
        typefaces.add(halveticaThin);
        typefaces.add(abeeZeeRegular);
        typefaces.add(abeeZeeItalic);
        typefaces.add(amaticRegular);
        typefaces.add(amaticBold);
        typefaces.add(blackJack);
        typefaces.add(montserrat);
        typefaces.add(montserratLight);
        ArrayList<String> list = new ArrayList<>();
        list.add(getResources().getString(R.string.roboto));
        list.add(getResources().getString(R.string.roboto_bold));
        list.add(getResources().getString(R.string.roboto_light));
        list.add(getResources().getString(R.string.roboto_medium));
        list.add(getResources().getString(R.string.halvetica));
        list.add(getResources().getString(R.string.halvetica_bold));
        list.add(getResources().getString(R.string.halvetica_light));
        list.add(getResources().getString(R.string.halvetica_thin));
        list.add(getResources().getString(R.string.abeezee));
        list.add(getResources().getString(R.string.abeezee_italic));
        list.add(getResources().getString(R.string.amatic));
        list.add(getResources().getString(R.string.amatic_bold));
        list.add(getResources().getString(R.string.blackjack));
        list.add(getResources().getString(R.string.montserrat));
        list.add(getResources().getString(R.string.montserrat_light));
        // The adapter reads typefaces by row position, so the list has to be filled before the
        // adapter is set.
        fontSpinner.setAdapter(new FontArrayAdapter(this, this, R.layout.drop_down_list_item, R.id.title_text, list));
    }

    @SuppressLint("WrongConstant")
    private void setupAdView() {
        adLayout = findViewById(R.id.addlayout);
        if (VideoAllInOneApplication.isNetworkAvailable(this)) {
            adView = VideoAllInOneApplication.createBannerAd(this);
            if (adView != null) {
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                adLayout.removeAllViews();
                adLayout.addView(adView);
            }
        }
    }

    /**
     * Declared as an inner class so rows can read the activity's typefaces list directly.
     */
    public class FontArrayAdapter extends ArrayAdapter<String> {
        LayoutInflater inflater;
        ArrayList<String> items;
        final WatermarkPreviewActivity activity;

        /**
         * Holds one row's title view only for the duration of createItemView; it is never stored
         * on the view for reuse.
         */
        private class FontItemHolder {
            VideoAllInOneTextView titleView;
            final FontArrayAdapter adapter;

            private FontItemHolder(FontArrayAdapter fontArrayAdapter) {
                this.adapter = fontArrayAdapter;
            }
        }

        public FontArrayAdapter(WatermarkPreviewActivity activity, Context context, int resource, int textViewResourceId, ArrayList<String> objects) {
            super(context, resource, textViewResourceId, objects);
            this.activity = activity;
            items = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The closed spinner and its dropdown share createItemView, so the selected font name
            // is also drawn in its own face.
            return createItemView(convertView, position);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // Same row as the closed view, so dropdown entries preview their fonts.
            return createItemView(convertView, position);
        }

        // Each row is inflated fresh and drawn in the font it names.
        @SuppressLint("WrongConstant")
        private View createItemView(View convertView, int position) {
            final FontArrayAdapter.FontItemHolder holder = new FontArrayAdapter.FontItemHolder(this);
            View view;
            inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.drop_down_list_item, null, false);
            holder.titleView = view
                    .findViewById(R.id.text_title);
            holder.titleView.setTextColor(activity.getResources().getColor(R.color.colorPrimaryDark));
            // position must be below typefaces.size(); the names list and the font list are the
            // same length, which keeps this in range.
            holder.titleView.setTypeface(typefaces.get(position));
            holder.titleView.setTextSize(14);
            // The new view is tagged with the incoming convertView, which nothing here reads back.
            view.setTag(convertView);
            holder.titleView.setText(items.get(position));
            return view;
        }
    }

    @Override
    protected void onResume() {
        // The banner is resumed and paused with the activity, each before the super call.
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            // The banner is released before the activity is torn down.
            adView.destroy();
        }
        super.onDestroy();
    }

    @SuppressLint("WrongConstant")
    private void slideInBottomPanel() {
        TranslateAnimation animate = new TranslateAnimation(
                bottomParent.getWidth(),
                0,
                0,
                0);
        animate.setDuration(700);
        bottomPanel.startAnimation(animate);
        bottomPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Reverse slide, from 0 to bottomParent's width. The panel stays visible while it moves and is
     * only hidden by HideOnAnimationEndListener at the end.
     */
    private void slideOutBottomPanel() {
        TranslateAnimation animate = new TranslateAnimation(
                0,
                bottomParent.getWidth(),
                0,
                0);
        animate.setDuration(700);
        bottomPanel.startAnimation(animate);
        animate.setAnimationListener(new WatermarkPreviewActivity.HideOnAnimationEndListener());
    }

    /**
     * Sets the panel to GONE once the slide-out ends, so it stops taking space and touches.
     */
    class HideOnAnimationEndListener implements Animation.AnimationListener {
        @SuppressLint("WrongConstant")
        @Override
        public void onAnimationEnd(Animation animation) {
            bottomPanel.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    private void setupListeners() {
        // Fires continuously while a thumb moves. The casts to long need the bar to report Long
        // values.
        rangeSeekBar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                long min = (long) minValue;
                long max = (long) maxValue;
                // Labels show whole seconds, so a value of 65000 becomes 65 before formatting.
                minValueText.setText(VideoAppUtils.formatDurationLabel(WatermarkPreviewActivity.this, min / 1000));
                maxValueText.setText(VideoAppUtils.formatDurationLabel(WatermarkPreviewActivity.this, max / 1000));
                // The video seeks to the min thumb when it differs from the last released min.
                if (minRange != min) {
                    videoView.seekTo(minValue.intValue());
                }
                // Seeking to the max thumb only starts after the first release sets maxRange. When
                // both thumbs differ from their released values, the second seek wins.
                if (maxRange != 0 && maxRange != max) {
                    videoView.seekTo(maxValue.intValue());
                }
            }
        });
        // Stores the bounds only when a thumb is released; these are the values the save dialog
        // sends on.
        rangeSeekBar.setOnRangeSeekbarFinalValueListener(new OnRangeSeekbarFinalValueListener() {
            @Override
            public void finalValue(Number minValue, Number maxValue) {
                minRange = (long) minValue;
                maxRange = (long) maxValue;
            }
        });
        // Opens a flower-wheel colour picker starting at white. The live selection callback does
        // nothing, so only OK changes the colour and cancel keeps the previous one.
        chooseColorCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorPickClickListener colorPick = new ColorPickClickListener();
                NoOpDialogClickListener noOp = new NoOpDialogClickListener();
                ColorPickerDialogBuilder
                        .with(WatermarkPreviewActivity.this)
                        .setTitle(getResources().getString(R.string.choose_clr))
                        .initialColor(getResources().getColor(R.color.white))
                        .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                        .density(12)
                        .setOnColorSelectedListener(new OnColorSelectedListener() {
                            @Override
                            public void onColorSelected(int selectedColor) {
                            }
                        })
                        .setPositiveButton("ok", colorPick)
                        .setNegativeButton("cancel", noOp)
                        .build()
                        .show();
            }

            // Updates the card swatch and selectedColor, which addTextSticker reads later. The
            // edit text's own colour does not change.
            class ColorPickClickListener implements ColorPickerClickListener {
                @Override
                public void onClick(DialogInterface dialog, int color, Integer[] allColors) {
                    chooseColorCard.setCardBackgroundColor(color);
                    selectedColor = color;
                }
            }

            class NoOpDialogClickListener implements DialogInterface.OnClickListener {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }
        });
        // Previews the chosen font in the input field. The size check only covers an empty list;
        // position is assumed to be in range.
        fontSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (typefaces.size() != 0) {
                    textInput.setTypeface(typefaces.get(position));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Hides the panel without adding a sticker; the typed text stays in the input.
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideOutBottomPanel();
            }
        });
        // Empty text is refused with a toast. Otherwise the panel slides away and the sticker is
        // rebuilt from the current panel settings.
        confirmImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (textInput.getText().toString().isEmpty()) {
                    VideoAppUtils.showCustomToast(WatermarkPreviewActivity.this, getResources().getString(R.string.add_text_alert));
                } else {
                    slideOutBottomPanel();
                    addTextSticker();
                }
            }
        });
        // Each alignment card records the choice for addTextSticker, aligns the input field the
        // same way, and tints its own icon colorPrimary and the other two black.
        alignLeftCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alignment = "left";
                textInput.setGravity(Gravity.LEFT);
                alignCenterImage.setColorFilter(ContextCompat.getColor(WatermarkPreviewActivity.this, R.color.black), PorterDuff.Mode.MULTIPLY);
                alignRightImage.setColorFilter(ContextCompat.getColor(WatermarkPreviewActivity.this, R.color.black), PorterDuff.Mode.MULTIPLY);
                alignLeftImage.setColorFilter(ContextCompat.getColor(WatermarkPreviewActivity.this, R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
            }
        });
        alignCenterCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alignment = "center";
                textInput.setGravity(Gravity.CENTER);
                alignCenterImage.setColorFilter(ContextCompat.getColor(WatermarkPreviewActivity.this, R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
                alignRightImage.setColorFilter(ContextCompat.getColor(WatermarkPreviewActivity.this, R.color.black), PorterDuff.Mode.MULTIPLY);
                alignLeftImage.setColorFilter(ContextCompat.getColor(WatermarkPreviewActivity.this, R.color.black), PorterDuff.Mode.MULTIPLY);
            }
        });
        // Right alignment follows the same pattern as the left and center cards, through a named
        // inner class.
        alignRightCard.setOnClickListener(new AlignRightClickListener());
        addTextButton.setOnClickListener(new AddTextClickListener());
        backArrow.setOnClickListener(new BackClickListener());
        addImageButton.setOnClickListener(new AddImageClickListener());
        watermarkButton.setOnClickListener(new ApplyWatermarkClickListener());
    }

    class AlignRightClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            alignment = "right";
            textInput.setGravity(Gravity.RIGHT);
            alignCenterImage.setColorFilter(ContextCompat.getColor(WatermarkPreviewActivity.this, R.color.black), PorterDuff.Mode.MULTIPLY);
            alignRightImage.setColorFilter(ContextCompat.getColor(WatermarkPreviewActivity.this, R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
            alignLeftImage.setColorFilter(ContextCompat.getColor(WatermarkPreviewActivity.this, R.color.black), PorterDuff.Mode.MULTIPLY);
        }
    }

    /**
     * The mode switches to text as soon as the panel opens, before any text is confirmed.
     */
    class AddTextClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            watermarkMode = 2;
            slideInBottomPanel();
        }
    }

    class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    }

    /**
     * Image mode is set before the picker starts. The chosen path arrives in onActivityResult.
     */
    class AddImageClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            watermarkMode = 1;
            startActivityForResult(new Intent(WatermarkPreviewActivity.this, ImagePickerActivity.class), imagePickRequestCode);
        }
    }

    // Mode 1 is an image watermark, mode 2 a text watermark.
    class ApplyWatermarkClickListener implements View.OnClickListener {
        /**
         * Pausing first stops the preview behind the save dialog. With mode 0 nothing else
         * happens.
         */
        @Override
        public void onClick(View v) {
            videoView.pause();
            if (watermarkMode == 1) {
                // A null path comes from a picker result without an image_path extra. An empty
                // path means nothing has been picked yet.
                if (selectedImagePath == null) {
                    VideoAppUtils.showCustomToast(WatermarkPreviewActivity.this, getResources().getString(R.string.watermark_image_alert));
                } else if (!selectedImagePath.isEmpty()) {
                    showSaveDialog();
                } else {
                    VideoAppUtils.showCustomToast(WatermarkPreviewActivity.this, getResources().getString(R.string.watermark_image_alert));
                }
            } else if (watermarkMode == 2) {
                // Text mode checks only that the input has text before saving.
                if (textInput.getText().toString().isEmpty()) {
                    VideoAppUtils.showCustomToast(WatermarkPreviewActivity.this, getResources().getString(R.string.add_text_alert));
                } else {
                    showSaveDialog();
                }
            }
        }
    }

    /**
     * Builds the text sticker from the panel's current values: text, opacity, font position,
     * colour and alignment. Every existing sticker is removed first, including an image sticker,
     * so the layer holds only this text.
     */
    private void addTextSticker() {
        String text = textInput.getText().toString();
        int opacity = opacitySeekBar.getProgress();
        stickerView.removeCurrentSticker();
        stickerView.removeAllStickers();
        textSticker = new TextSticker(this);
        textSticker.setDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.sticker_transparent_background));
        textSticker.setText(text);
        // The spinner's selected position indexes the same typefaces list the adapter rows use.
        textSticker.setTypeface(typefaces.get(fontSpinner.getSelectedItemPosition()));
        // 0 means no colour has been picked yet
        if (selectedColor == 0) {
            textSticker.setTextColor(getResources().getColor(R.color.colorPrimary));
        } else {
            textSticker.setTextColor(selectedColor);
        }
        // The opacity bar runs from 0 to 255 and becomes the text's alpha, after the colour that
        // would otherwise reset it.
        textSticker.setAlpha(opacity);
        // Text, typeface and maximum size are all set before resizeText is called, so the resize
        // works from the final values.
        textSticker.setMaxTextSize(400);
        // An unknown alignment falls back to ALIGN_NORMAL. ALIGN_OPPOSITE gives right-aligned text
        // in left-to-right scripts.
        if (alignment.equals("left")) {
            textSticker.setTextAlign(Layout.Alignment.ALIGN_NORMAL);
        } else if (alignment.equals("center")) {
            textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        } else if (alignment.equals("right")) {
            textSticker.setTextAlign(Layout.Alignment.ALIGN_OPPOSITE);
        } else {
            textSticker.setTextAlign(Layout.Alignment.ALIGN_NORMAL);
        }
        textSticker.resizeText();
        stickerView.addSticker(textSticker);
    }

    /**
     * Asks for an output name, suggested from the video title through buildTimestampedName. On OK
     * with a non-empty name, it renders the sticker layer and starts ProgressActivity. If
     * rendering returns null, the dialog closes and nothing starts.
     */
    public void showSaveDialog() {
        final Dialog dialog = new Dialog(this, R.style.Dialog);
        dialog.setContentView(R.layout.save_file_new_dialog);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final VideoAllInOneEditText fileName = dialog.findViewById(R.id.file_name);
        VideoAllInOneTextView okButton = dialog.findViewById(R.id.ok_btn);
        VideoAllInOneTextView cancelButton = dialog.findViewById(R.id.cancel_btn);
        final VideoAllInOneTextView errorMessage = dialog.findViewById(R.id.error_message_text);
        // video must be non-null here, since its title builds the suggested name.
        fileName.setText(VideoAppUtils.buildTimestampedName(video.getTitle()));
        ((ImageView) dialog.findViewById(R.id.convert_image)).setImageResource(R.drawable.ic_watermark);
        ImageView cancelImage = dialog.findViewById(R.id.cancel_image);
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                if (!fileName.getText().toString().isEmpty()) {
                    dialog.dismiss();
                    // The dialog is dismissed before rendering, so a failed render leaves no
                    // dialog open.
                    File file = saveStickerImage();
                    if (file != null) {
                        Intent intent = new Intent(WatermarkPreviewActivity.this, ProgressActivity.class);
                        intent.putExtra("file_name", fileName.getText().toString());
                        // Sends the source path, the rendered PNG path and the duration from
                        // getDuration(). The fallback end bound below uses the durations field
                        // instead.
                        intent.putExtra("video_path", video.getPaths());
                        intent.putExtra("image_path", file.getAbsolutePath());
                        intent.putExtra("video_duration", video.getDuration());
                        // minRange and maxRange are the last released range; if the seek bar was
                        // never touched, the whole video is kept.
                        intent.putExtra("min_range", minRange);
                        intent.putExtra("max_range", maxRange == 0 ? (long) video.durations : maxRange);
                        // From_Where tells ProgressActivity which operation started it.
                        intent.putExtra(Constant.From_Where, Constant.video_watermarkButton);
                        startActivity(intent);
                    }
                } else {
                    // An empty name keeps the dialog open and shows the error text.
                    errorMessage.setVisibility(View.VISIBLE);
                    VideoAppUtils.clearTextViewOnChange(fileName, errorMessage);
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    // Renders the sticker layer, scaled to the video frame size, into a PNG file.
    private File saveStickerImage() {
        stickerView.setDrawingCacheEnabled(false);
        stickerView.buildDrawingCache();
        Bitmap bitmap = stickerView.getDrawingCache();
        // The layer is scaled to the frame's pixel size so sticker positions map onto the video.
        // For example, a 540x960 view becomes 1080x1920 for a 1080x1920 frame. With no preview
        // frame, the view's own size is kept.
        if (previewBitmap != null && bitmap != null) {
            bitmap = Bitmap.createScaledBitmap(bitmap, previewBitmap.getWidth(), previewBitmap.getHeight(), true);
        }
        if (bitmap == null) {
            return null;
        }
        File imageDir = new File(VideoAppUtils.watermarkTempDir);
        if (!imageDir.exists()) {
            imageDir.mkdirs();
        }
        // Uses one fixed file name, deleting any earlier copy so each save replaces it.
        File imageFile = new File(imageDir, "watermark_image.png");
        if (imageFile.exists()) {
            imageFile.delete();
        }
        try {
            OutputStream fos = new FileOutputStream(imageFile);
            // PNG keeps the layer's transparency around the stickers.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            // The drawing cache is destroyed only on the success path, before the file is
            // returned.
            stickerView.destroyDrawingCache();
            return imageFile;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for this request code with data is handled. The path is stored
        // even when null or empty, and apply rejects those values later.
        if (requestCode == imagePickRequestCode && resultCode == Activity.RESULT_OK && data != null) {
            selectedImagePath = data.getStringExtra("image_path");
            if (selectedImagePath != null && selectedImagePath.length() > 0) {
                // decodeBitmap returns null if loading fails.
                Bitmap bitmap = decodeBitmap(selectedImagePath);
                Drawable d = new BitmapDrawable(bitmap);
                stickerView.createBitmap();
                // Image stickers are added without clearing the layer, so repeated picks stack on
                // top of earlier ones.
                stickerView.addSticker(new DrawableSticker(d));
            }
        }
    }

    /**
     * Loads the picked file through ThumbnailLoader and returns null when loading throws
     * IOException.
     */
    private Bitmap decodeBitmap(String imagePath) {
        Bitmap bitmapImage = null;
        ThumbnailLoader loader = new ThumbnailLoader(this);
        try {
            bitmapImage = loader.loadBitmap(new File(imagePath));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmapImage;
    }

    @SuppressLint("WrongConstant")
    private void bindViews() {
        toolbarTitle = findViewById(R.id.toolbar_title);
        backArrow = findViewById(R.id.back_arrow);
        addImageButton = findViewById(R.id.add_image);
        watermarkButton = findViewById(R.id.watermark);
        rangeSeekBar = findViewById(R.id.ranageseekbar);
        maxValueText = findViewById(R.id.max_value);
        minValueText = findViewById(R.id.min_value);
        toolbarTitle.setText(getResources().getString(R.string.watermark));
        parentLayout = findViewById(R.id.parent_relative);
        mainFrame = findViewById(R.id.main_frame);
        stickerView = findViewById(R.id.sticker_view);
        addTextButton = findViewById(R.id.add_text);
        fontSpinner = findViewById(R.id.spinner);
        alignLeftCard = findViewById(R.id.align_left_card);
        alignCenterCard = findViewById(R.id.align_center_card);
        alignRightCard = findViewById(R.id.align_right_card);
        bottomPanel = findViewById(R.id.bottom_relative);
        opacitySeekBar = findViewById(R.id.opacityseekbar);
        chooseColorCard = findViewById(R.id.choose_clr_card);
        textInput = findViewById(R.id.add_edittext);
        confirmImage = findViewById(R.id.confirm_image);
        cancelImage = findViewById(R.id.cancel_image);
        videoView = findViewById(R.id.videoView1);
        noPreviewLayout = findViewById(R.id.no_preview_relative);
        noDataText = findViewById(R.id.no_data_text);
        noDataText.setText(getResources().getString(R.string.video_preview_alert));
        bottomParent = findViewById(R.id.bottom_parent_relative);
        alignLeftImage = findViewById(R.id.align_left_image);
        alignCenterImage = findViewById(R.id.align_center_image);
        alignRightImage = findViewById(R.id.align_right_image);
        // The video's imagepath serves as both the playback URI and the frame source. Playback is
        // set up only when a frame can be read; otherwise the placeholder replaces the preview
        // frame.
        if (video != null) {
            Uri videoUri = Uri.parse(video.imagepath);
            previewBitmap = getVideoFrame(video.imagepath);
            if (previewBitmap == null) {
                noPreviewLayout.setVisibility(View.VISIBLE);
                mainFrame.setVisibility(View.GONE);
            } else if (videoUri != null) {
                videoView.setVideoURI(videoUri);
                videoView.setMediaController(null);
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // Once prepared, the preview loops and starts on its own.
                        mp.setLooping(true);
                        videoView.start();
                    }
                });
            } else {
                noPreviewLayout.setVisibility(View.VISIBLE);
                mainFrame.setVisibility(View.GONE);
            }
        }
        stickerView.setBackgroundColor(Color.TRANSPARENT);
        stickerView.setConstrained(false);
        stickerView.setConstrained(true);
        // Match the preview frame to the video's frame size once layout has settled.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (previewBitmap != null) {
                    // Sizes the frame in pixels to the video frame, so a 1280x720 frame gives a
                    // 1280x720 preview area that the saved PNG later matches.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(previewBitmap.getWidth(), previewBitmap.getHeight());
                    mainFrame.setLayoutParams(params);
                }
            }
        }, 500);
        // The bar spans 0 to video.durations. An untouched max and a max released at the far end
        // both pass the full length on.
        rangeSeekBar.setMinStartValue(0);
        rangeSeekBar.setMaxValue(video.durations);
        // The banner is set up last, after the preview and range bar.
        setupAdView();
    }

    /**
     * Returns the frame chosen by getFrameAtTime(), or null if none can be read, also when
     * setDataSource throws IllegalArgumentException for a path it can't open.
     */
    public static Bitmap getVideoFrame(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // getFrameAtTime() is called without a time, so the frame position is left to the
            // retriever.
            return retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            return null;
        } finally {
            // release runs in finally, whether a frame was returned or an exception was turned
            // into null.
            try {
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
