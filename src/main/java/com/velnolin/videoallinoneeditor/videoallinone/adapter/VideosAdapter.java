/*
 * Lists Video records in a RecyclerView and sends a tapped row to the editing screen picked by the
 * static ChooseVideoActivity.selectedButton. Each row shows the title, file extension, a
 * 1024-based size, a duration and a video-frame thumbnail. Each row also has a popup menu for
 * delete, share and rename. Rename writes the new title to MediaStore and swaps in a rebuilt
 * Video, while delete is handed to VideoAppUtils together with the list and the delete listener.
 * One ArrayList is shared by setList, the rename flow and the delete dialog, and every listener
 * reads it by the position captured when the row was bound. The add listener must be set before
 * any row can be tapped.
 */
package com.velnolin.videoallinoneeditor.videoallinone.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.FileDescriptorBitmapDecoder;
import com.bumptech.glide.load.resource.bitmap.VideoBitmapDecoder;
import com.velnolin.videoallinoneeditor.R;
import com.velnolin.videoallinoneeditor.videoallinone.activities.BlackAndWhiteActivity;
import com.velnolin.videoallinoneeditor.videoallinone.activities.BlurBackPreviewActivity;
import com.velnolin.videoallinoneeditor.videoallinone.activities.ChooseVideoActivity;
import com.velnolin.videoallinoneeditor.videoallinone.activities.ConvertPreviewActivity;
import com.velnolin.videoallinoneeditor.videoallinone.activities.CreateGifPreviewActivity;
import com.velnolin.videoallinoneeditor.videoallinone.activities.CropSettingActivity;
import com.velnolin.videoallinoneeditor.videoallinone.activities.CutPreviewActivity;
import com.velnolin.videoallinoneeditor.videoallinone.activities.MirrorPreviewActivity;
import com.velnolin.videoallinoneeditor.videoallinone.activities.MutePreviewActivity;
import com.velnolin.videoallinoneeditor.videoallinone.activities.OverlayPreviewActivity;
import com.velnolin.videoallinoneeditor.videoallinone.activities.PlayPreviewActivity;
import com.velnolin.videoallinoneeditor.videoallinone.activities.ResizeVideoPreviewActivity;
import com.velnolin.videoallinoneeditor.videoallinone.activities.RotateVideoPreviewActivity;
import com.velnolin.videoallinoneeditor.videoallinone.activities.SplitVideoPreviewActivity;
import com.velnolin.videoallinoneeditor.videoallinone.activities.VideoEffectActivity;
import com.velnolin.videoallinoneeditor.videoallinone.activities.WatermarkPreviewActivity;
import com.velnolin.videoallinoneeditor.videoallinone.eventlistner.AddVideoEventListner;
import com.velnolin.videoallinoneeditor.videoallinone.eventlistner.DeleteVideoEventListner;
import com.velnolin.videoallinoneeditor.videoallinone.model.Video;
import com.velnolin.videoallinoneeditor.videoallinone.utils.Constant;
import com.velnolin.videoallinoneeditor.videoallinone.utils.VideoAppUtils;
import com.velnolin.videoallinoneeditor.videoallinone.view.VideoAllInOneEditText;
import com.velnolin.videoallinoneeditor.videoallinone.view.VideoAllInOneTextView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Has one view type and rebinds the same item_video row for each Video. Click and menu listeners
 * are attached again on every bind, so a recycled holder carries listeners only for the position
 * it last showed.
 */
public class VideosAdapter extends RecyclerView.Adapter<VideosAdapter.MyViewHolder>  {
    /**
     * Used for Glide, dialogs and starting activities. The flv checks below cast it to Activity,
     * so it must be an Activity whenever those branches can run.
     */
    Context context;
    /**
     * This ArrayList is also handed to the delete dialog and edited in place by rename, so changes
     * made there appear here after a notify.
     */
    ArrayList<Video> list;
    String searchText, sourceType;
    /**
     * Must be set before rows are tapped, because onVideoAdded is called on every row click with
     * no null check.
     */
    AddVideoEventListner addListener;
    /**
     * Only passed through to VideoAppUtils.showDeleteVideoDialog from the popup menu.
     */
    DeleteVideoEventListner deleteListener;

    /**
     * sourceType is stored; searchText is set separately through setSearchText.
     */
    public VideosAdapter(ArrayList<Video> list, Context context, String sourceType) {
        this.list = list;
        this.context = context;
        this.sourceType = sourceType;
    }

    public void setDeleteVideoEventListner(DeleteVideoEventListner deleteVideoEventListner) {
        this.deleteListener = deleteVideoEventListner;
    }

    public void setAddVideoEventListner(AddVideoEventListner addVideoEventListner) {
        this.addListener = addVideoEventListner;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return inflateViewHolder(viewGroup, viewType);
    }

    /**
     * viewType is ignored, so every row uses item_video. The view is inflated with a null parent
     * and is not attached here; RecyclerView adds it to the list itself.
     */
    public MyViewHolder inflateViewHolder(ViewGroup viewGroup, int viewType) {

        return new MyViewHolder(this, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_video, null));
    }

    /**
     * Converts a byte count into text with a 1024-based unit, using the base-1024 logarithm to
     * pick the unit index. Zero and negative sizes, including sizes that failed to parse in
     * bindItem, return plain "0" with no unit.
     */
    public static String getFileSize(long size) {
        if (size <= 0)
            return "0";

        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        // digitGroups is floor(log1024(size)). For 1536, log10(1536)/log10(1024) is about 1.06,
        // which gives 1 and the unit KB. For 500 it gives 0 and the unit B.
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));

        // Divides by 1024^digitGroups and keeps at most one decimal, with grouping. 1536 becomes
        // 1.5, giving "1.5 KB". 5,242,880 becomes "5 MB".
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Returns only the number, with no unit, scaled to the first of GB, MB or KB that is above 1.
     * Callers must add the unit themselves and handle a null result.
     */
    public static String formatSizeCompact(long size) {
        double a = size;
        double TB = a / 1024.0;
        double gB = a / (1024.0 * 1024 * 1024);
        double mB = a / (1024.0 * 1024);
        double kB = a / 1024.0;

        DecimalFormat format1 = new DecimalFormat("#,##0.#");
        // The checks run from large to small and use a strict > 1. Exactly 1 GB (1,073,741,824
        // bytes) gives gB = 1, falls through to the MB branch and returns "1,024".
        if (gB > 1) {
            return format1.format(gB);
        } else if (mB > 1) {
            return format1.format(mB);
        } else if (kB > 1) {
            return format1.format(kB);
        } else if (TB > 1.0) {
            return format1.format(TB);
        } else {
            // Sizes of 1024 bytes or less, including zero and negatives, end up here and return
            // null.
            return null;
        }
    }

    /**
     * Fills one row from list.get(position) and wires its listeners. Each lookup goes through
     * list, so the row shows whatever the list holds at that index when it is bound.
     */
    public void bindItem(final MyViewHolder holder, final int position) {
        holder.video_title.setText(list.get(position).getTitle());
        holder.video_format.setText(VideoAppUtils.getFileExtension(list.get(position).getPaths()));
        // The size is stored as text. If it is not a valid long, the stack trace is printed and
        // size stays 0, so the row shows "0".
        long size = 0;
        try {
            size = Long.parseLong(list.get(position).getSize());
        } catch (NumberFormatException e) {
            e.printStackTrace();

        }
        String videoSize = getFileSize(size);
        holder.video_size.setText("" + videoSize);
        // The duration field is divided by 1000 before formatDurationShort. The my-creation branch
        // below does the same with getDuration() but formats with formatDurationLabel.
        holder.video_duration.setText(VideoAppUtils.formatDurationShort(context, list.get(position).durations / 1000));

        // Passed to VideoBitmapDecoder as the frame time for the thumbnail grab. Every video uses
        // the same value.
        int time = 6000000;
        // Loads the path as a Bitmap through a FileDescriptorBitmapDecoder that wraps the video
        // decoder and reuses Glide's bitmap pool. The default image is shown until the frame has
        // been decoded.
        Glide.with(context).
                load(list.get(position).imagepath).asBitmap()
                .videoDecoder(new FileDescriptorBitmapDecoder(
                        new VideoBitmapDecoder(time),
                        Glide.get(context).getBitmapPool(),
                        DecodeFormat.PREFER_ARGB_8888
                ))
                .placeholder(R.drawable.ic_default_image).into(holder.albumArt);
        // Sets the menu listener with the current position on every bind, replacing any listener
        // left over from a recycled row.
        setupPopupMenu(holder, position);
        // The tap handler reads the static selectedButton at click time, not at bind time. The
        // target screen therefore follows whichever tool is selected when the user taps.
        holder.item_vedio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs before any routing, for every tool, including the ones that open no screen.
                addListener.onVideoAdded(list.get(position));
                // String.matches treats each constant as a regular expression that must match the
                // whole of selectedButton, and the first matching branch wins. If no branch
                // matches, only the listener call above takes effect.
                if (ChooseVideoActivity.selectedButton.matches(Constant.cutButton)) {
                    Intent intent = new Intent(context, CutPreviewActivity.class);
                    intent.putExtra("video", list.get(position));
                    // Cut, omit and extract frame all open CutPreviewActivity, so From_Where
                    // carries selectedButton to let that screen tell them apart.
                    intent.putExtra(Constant.From_Where, ChooseVideoActivity.selectedButton);
                    context.startActivity(intent);
                }else if (ChooseVideoActivity.selectedButton.matches(Constant.convertButton)) {
                    Intent intent = new Intent(context, ConvertPreviewActivity.class);
                    intent.putExtra("video", list.get(position));
                    intent.putExtra(Constant.From_Where, ChooseVideoActivity.selectedButton);
                    context.startActivity(intent);
                }  else if (ChooseVideoActivity.selectedButton.matches(Constant.omitButton)) {
                    Intent intent = new Intent(context, CutPreviewActivity.class);
                    intent.putExtra("video", list.get(position));
                    intent.putExtra(Constant.From_Where, ChooseVideoActivity.selectedButton);
                    context.startActivity(intent);
                } else if (ChooseVideoActivity.selectedButton.matches(Constant.splitButton)) {
                    // Split, speed and volume share SplitVideoPreviewActivity, and From_Where
                    // tells them apart.
                    Intent intent = new Intent(context, SplitVideoPreviewActivity.class);
                    intent.putExtra("video", list.get(position));
                    intent.putExtra(Constant.From_Where, ChooseVideoActivity.selectedButton);
                    context.startActivity(intent);
                } else if (ChooseVideoActivity.selectedButton.matches(Constant.speedButton)) {
                    Intent intent = new Intent(context, SplitVideoPreviewActivity.class);
                    intent.putExtra("video", list.get(position));
                    intent.putExtra(Constant.From_Where, ChooseVideoActivity.selectedButton);
                    context.startActivity(intent);
                } else if (ChooseVideoActivity.selectedButton.matches(Constant.video_to_audioButton)) {
                    Intent intent = new Intent(context, ConvertPreviewActivity.class);
                    intent.putExtra("video", list.get(position));
                    intent.putExtra(Constant.From_Where, ChooseVideoActivity.selectedButton);
                    context.startActivity(intent);
                } else if (ChooseVideoActivity.selectedButton.matches(Constant.muteButton)) {
                    Intent intent = new Intent(context, MutePreviewActivity.class);
                    intent.putExtra("video", list.get(position));
                    intent.putExtra(Constant.From_Where, ChooseVideoActivity.selectedButton);
                    context.startActivity(intent);
                } else if (ChooseVideoActivity.selectedButton.matches(Constant.extract_frameButton)) {
                    Intent intent = new Intent(context, CutPreviewActivity.class);
                    intent.putExtra("video", list.get(position));
                    intent.putExtra(Constant.From_Where, ChooseVideoActivity.selectedButton);
                    context.startActivity(intent);
                } else if (ChooseVideoActivity.selectedButton.matches(Constant.resizeButton)) {
                    Intent intent = new Intent(context, ResizeVideoPreviewActivity.class);
                    intent.putExtra("video", list.get(position));
                    intent.putExtra(Constant.From_Where, ChooseVideoActivity.selectedButton);
                    context.startActivity(intent);
                } else if (ChooseVideoActivity.selectedButton.matches(Constant.create_gifButton)) {
                    Intent intent = new Intent(context, CreateGifPreviewActivity.class);
                    intent.putExtra("video", list.get(position));
                    intent.putExtra(Constant.From_Where, ChooseVideoActivity.selectedButton);
                    context.startActivity(intent);
                } else if (ChooseVideoActivity.selectedButton.matches(Constant.video_thumbnailButton)) {
                    // Mute, thumbnail, combine and reverse all open MutePreviewActivity, again
                    // told apart by From_Where.
                    Intent intent = new Intent(context, MutePreviewActivity.class);
                    intent.putExtra("video", list.get(position));
                    intent.putExtra(Constant.From_Where, ChooseVideoActivity.selectedButton);
                    context.startActivity(intent);
                } else if (ChooseVideoActivity.selectedButton.matches(Constant.combine_videoButton)) {
                    Intent intent = new Intent(context, MutePreviewActivity.class);
                    intent.putExtra("video", list.get(position));
                    intent.putExtra(Constant.From_Where, ChooseVideoActivity.selectedButton);
                    // The combine branch is the only one that also passes
                    // ChooseVideoActivity.videoType as video_type.
                    intent.putExtra("video_type", ChooseVideoActivity.videoType);
                    context.startActivity(intent);
                } else if (ChooseVideoActivity.selectedButton.matches(Constant.rotate_videoButton)) {
                    Intent intent = new Intent(context, RotateVideoPreviewActivity.class);
                    intent.putExtra("video", list.get(position));
                    intent.putExtra(Constant.From_Where, ChooseVideoActivity.selectedButton);
                    context.startActivity(intent);
                } else if (ChooseVideoActivity.selectedButton.matches(Constant.mirror_effectButton)) {
                    // The mirror, effect, black and white, crop, overlay, watermark and blur
                    // branches send only the video, with no From_Where.
                    Intent intent = new Intent(context, MirrorPreviewActivity.class);
                    intent.putExtra("video", list.get(position));
                    context.startActivity(intent);
                } else if (ChooseVideoActivity.selectedButton.matches(Constant.my_creationButton)) {
                    // For the creations list, avi and flv files go to an external player chosen by
                    // the system, and any other extension plays in PlayPreviewActivity.
                    final String videoFormate = VideoAppUtils.getFileExtension(list.get(position).getPaths());
                    if (videoFormate.equals("avi") || videoFormate.equals("flv")) {
                        Intent intent = new Intent();
                        intent.setAction(android.content.Intent.ACTION_VIEW);
                        Uri uri = null;
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                            uri = Uri.fromFile(new File(list.get(position).getPaths()));
                        } else {
                            uri = FileProvider.getUriForFile(context, VideoAppUtils.fileProviderAuthority, new File(list.get(position).getPaths()));
                        }
                        intent.setDataAndType(uri, "video/*");
                        context.startActivity(intent);
                    } else {
                        // The player receives the path and a preformatted duration text instead of
                        // the Video object.
                        String durAsPerMili = VideoAppUtils.formatDurationLabel(context, list.get(position).getDuration() / 1000);
                        Intent intent = new Intent(context, PlayPreviewActivity.class);
                        intent.putExtra("play_path", list.get(position).getPaths());
                        intent.putExtra("video_duration", durAsPerMili);
                        intent.putExtra(Constant.From_Where, ChooseVideoActivity.selectedButton);
                        context.startActivity(intent);
                    }
                } else if (ChooseVideoActivity.selectedButton.matches(Constant.reverse_videoButton)) {
                    String path = list.get(position).getPaths();
                    String videoFormate = VideoAppUtils.getFileExtension(path);
                    // The reverse tool refuses flv files with an error toast. The toast call casts
                    // context to Activity.
                    if (videoFormate.equals("flv")) {
                        VideoAppUtils.showCustomToast(((Activity) context), context.getResources().getString(R.string.effect_error));
                    }else {
                        Intent intent = new Intent(context, MutePreviewActivity.class);
                        intent.putExtra("video", list.get(position));
                        intent.putExtra(Constant.From_Where, ChooseVideoActivity.selectedButton);
                        context.startActivity(intent);
                    }
                } else if (ChooseVideoActivity.selectedButton.matches(Constant.video_effectButton)) {
                    String path = list.get(position).getPaths();
                    String videoFormate = VideoAppUtils.getFileExtension(path);
                    // Applies the same flv refusal as reverse. The black and white and overlay
                    // branches follow the same pattern.
                    if (videoFormate.equals("flv")) {
                        VideoAppUtils.showCustomToast(((Activity) context), context.getResources().getString(R.string.effect_error));
                    } else {
                        Intent intent = new Intent(context, VideoEffectActivity.class);
                        intent.putExtra("video", list.get(position));
                        context.startActivity(intent);
                    }
                } else if (ChooseVideoActivity.selectedButton.matches(Constant.black_and_whiteButton)) {
                    String path = list.get(position).getPaths();
                    String videoFormate = VideoAppUtils.getFileExtension(path);
                    if (videoFormate.equals("flv")) {
                        VideoAppUtils.showCustomToast(((Activity) context), context.getResources().getString(R.string.effect_error));
                    } else {
                        Intent intent = new Intent(context, BlackAndWhiteActivity.class);
                        intent.putExtra("video", list.get(position));
                        context.startActivity(intent);
                    }
                } else if (ChooseVideoActivity.selectedButton.matches(Constant.volumeButton)) {
                    Intent intent = new Intent(context, SplitVideoPreviewActivity.class);
                    intent.putExtra("video", list.get(position));
                    intent.putExtra(Constant.From_Where, ChooseVideoActivity.selectedButton);
                    context.startActivity(intent);
                } else if (ChooseVideoActivity.selectedButton.matches(Constant.add_musicButton) || ChooseVideoActivity.selectedButton.matches(Constant.replace_audioButton)) {
                    // nothing is opened for these options
                } else if (ChooseVideoActivity.selectedButton.matches(Constant.crop_videoButton)) {
                    Intent intent = new Intent(context, CropSettingActivity.class);
                    intent.putExtra("video", list.get(position));
                    context.startActivity(intent);
                } else if (ChooseVideoActivity.selectedButton.matches(Constant.color_overalyButton)) {
                    String path = list.get(position).getPaths();
                    String videoFormate = VideoAppUtils.getFileExtension(path);
                    if (videoFormate.equals("flv")) {
                        VideoAppUtils.showCustomToast(((Activity) context), context.getResources().getString(R.string.effect_error));
                    } else {
                        Intent intent = new Intent(context, OverlayPreviewActivity.class);
                        intent.putExtra("video", list.get(position));
                        context.startActivity(intent);
                    }
                } else if (ChooseVideoActivity.selectedButton.matches(Constant.video_watermarkButton)) {
                    Intent intent = new Intent(context, WatermarkPreviewActivity.class);
                    intent.putExtra("video", list.get(position));
                    context.startActivity(intent);
                } else if (ChooseVideoActivity.selectedButton.matches(Constant.blurbackgroundButton)){
                    Intent intent = new Intent(context, BlurBackPreviewActivity.class);
                    intent.putExtra("video", list.get(position));
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the current list, so after setList the count follows the new list.
        return list.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, int position) {
        bindItem(myViewHolder, position);
    }

    /**
     * Replaces the list reference and rebinds all rows. The rename flow calls this with the same
     * list after editing one entry, only to trigger the refresh.
     */
    public void setList(ArrayList<Video> videos) {
        this.list = videos;
        notifyDataSetChanged();
    }

    /**
     * Attaches a click handler to the row's menu icon. Each tap builds a fresh PopupMenu anchored
     * to the icon, with delete, share and rename actions for the position bound to that row.
     */
    private void setupPopupMenu(final MyViewHolder holder, final int position) {
        holder.popup_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // create a Popup Menu, giving it the clicked view for an anchor
                PopupMenu popup = new PopupMenu(context, v);

                // inflate our menu resource into the PopupMenu's Menu
                popup.inflate(R.menu.menu_video);

                // Set a listener so we are notified if a menu item is clicked
                popup.setOnMenuItemClickListener(new PopupMenuItemClickListener());

                popup.show();
            }

            class PopupMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.popup_song_delete:
                            // Passes the dialog the shared list, the index and deleteListener.
                            // Removing the item and notifying the listener are left to
                            // VideoAppUtils.
                            VideoAppUtils.showDeleteVideoDialog(context, list, list.get(position).getTitle(), position, deleteListener);
                            // Runs as soon as showDeleteVideoDialog returns and rebinds all rows
                            // with whatever the list holds at that moment.
                            notifyDataSetChanged();
                            break;
                        case R.id.popup_song_share:
                            shareVideo(list.get(position).getPaths());
                            break;
                        case R.id.rename:
                            showRenameDialog(list.get(position), position);
                            break;
                    }
                    // Returns false for every item, which reports the click as not consumed.
                    return false;
                }
            }
        });
    }

    @SuppressLint("WrongConstant")
    private void showRenameDialog(Video video, int position) {

        // Builds the rename dialog from save_file_new_dialog. Touching outside does not close it,
        // so only cancel, the close image or a non-empty OK can end it.
        Dialog dialog = new Dialog(context, R.style.Dialog);
        dialog.setContentView(R.layout.save_file_new_dialog);
        dialog.setCanceledOnTouchOutside(false);

        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Calling setLayout after setContentView makes the dialog span the full width and size its
        // height to the content.
        dialog.getWindow().setLayout(width, height);
        ImageView convertImage = dialog.findViewById(R.id.convert_image);
        VideoAllInOneTextView allDoneText = dialog.findViewById(R.id.all_done_text);
        final VideoAllInOneEditText fileName = dialog.findViewById(R.id.file_name);
        ImageView cancelImage = dialog.findViewById(R.id.cancel_image);
        VideoAllInOneTextView okButton = dialog.findViewById(R.id.ok_btn);
        ImageView doneImageView = dialog.findViewById(R.id.done_image);
        // The layout's done image is hidden and its title and icon are reused, so the save dialog
        // works as a rename prompt prefilled with the current title.
        doneImageView.setVisibility(View.GONE);
        VideoAllInOneTextView cancelBtn = dialog.findViewById(R.id.cancel_btn);
        final VideoAllInOneTextView errorMessageText = dialog.findViewById(R.id.error_message_text);
        allDoneText.setText(context.getResources().getString(R.string.app_name));
        convertImage.setImageResource(R.drawable.ic_save_file);
        fileName.setText(video.getTitle());
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        cancelImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String newName = fileName.getText().toString();

                // An empty name keeps the dialog open and shows the error text, and
                // clearTextViewOnChange is given both the field and the message. A name of only
                // spaces is not empty and is accepted.
                if (newName.isEmpty()) {
                    errorMessageText.setVisibility(View.VISIBLE);
                    VideoAppUtils.clearTextViewOnChange(fileName, errorMessageText);
                } else {
                    // The dialog closes before the MediaStore write, so a failed update shows no
                    // message and leaves the row unchanged.
                    dialog.dismiss();
                    ContentResolver resolver = context.getContentResolver();
                    ContentValues values = new ContentValues();

                    // Rows are matched by _id through a ? placeholder, so the id is bound as an
                    // argument instead of being joined into the SQL.
                    String selection = "_id =? ";
                    String[] selectionArgs = {Long.toString(video.getId())};
                    values.put(MediaStore.Video.Media.TITLE, newName);
                    // Only the TITLE column changes; the file on disk and its path keep their
                    // names.
                    int temp = resolver.update(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values, selection, selectionArgs);
                    // update returns the number of rows changed. The list is touched only when
                    // exactly one row, the one with this id, was updated.
                    if (temp == 1) {
                        try {
                            // The Video is rebuilt rather than edited: id, path, size, duration
                            // and resolution are copied and the new title is swapped in.
                            Video video_1 = new Video(
                                    video.getId(),
                                    video.getPaths(),
                                    newName,
                                    video.getSize(),
                                    video.getDuration(),
                                    video.getResolution()
                            );
                            // Replaces the entry at the dialog's position and calls setList to
                            // refresh the rows. Any exception in this block is caught and dropped.
                            list.set(position, video_1);
                            setList(list);
                        } catch (Exception e) {
                        }
                    }
                }
            }
        });

        dialog.show();
    }

    public void shareVideo(String path) {
        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("video/*");
            Uri uri = null;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                // The path goes through Uri.parse and String.valueOf before it becomes a File, and
                // the resulting URI is attached as the stream extra.
                uri = Uri.fromFile(new File(String.valueOf(Uri.parse(path))));
            } else {
                uri = FileProvider.getUriForFile(context, VideoAppUtils.fileProviderAuthority, new File(String.valueOf(Uri.parse(path))));

            }
            share.putExtra(Intent.EXTRA_STREAM, uri);
            context.startActivity(Intent.createChooser(share, context.getResources().getString(R.string.share)));
        } catch (Exception e) {
            // Failures are printed and the share is abandoned, such as FileProvider's
            // IllegalArgumentException for a file outside its configured roots.
            e.printStackTrace();
        }
    }

    /**
     * Inner class holding the row's views. They are looked up once when the holder is created, so
     * binding only sets content, and the holder also keeps a reference to the adapter that created
     * it.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        final VideosAdapter videoadapter;
        VideoAllInOneTextView video_title, video_duration, video_size, video_format;
        ImageView albumArt, popup_menu;
        LinearLayout item_vedio;

        public MyViewHolder(VideosAdapter videosAdapter, View view) {
            super(view);
            this.videoadapter = videosAdapter;
            video_title = view.findViewById(R.id.video_title);
            video_duration = view.findViewById(R.id.video_duration);
            albumArt = view.findViewById(R.id.albumArt);
            popup_menu = view.findViewById(R.id.popup_menu);
            item_vedio = view.findViewById(R.id.item_vedio);
            video_size = view.findViewById(R.id.video_size);
            video_format = view.findViewById(R.id.video_format);
        }
    }
}
