/*
 * Lists video files in a RecyclerView with title, size, duration, file extension and a thumbnail
 * frame, and lets each row be added, deleted, shared or renamed. Tapping a row passes its Video to
 * the listener from setAddListener. The overflow button opens a popup menu whose delete entry
 * hands the list, title, position and delete listener to VideoAppUtils.showDeleteVideoDialog.
 * Sharing wraps the file path in a FileProvider content URI, and renaming edits the MediaStore
 * title and then rebuilds the list entry. Both listeners are called directly, so they must be set
 * before rows are tapped.
 */
package com.velnolin.videoallinoneeditor.videoallinone.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.velnolin.videoallinoneeditor.BuildConfig;
import com.velnolin.videoallinoneeditor.R;
import com.velnolin.videoallinoneeditor.videoallinone.eventlistner.AddVideoEventListner;
import com.velnolin.videoallinoneeditor.videoallinone.eventlistner.DeleteVideoEventListner;
import com.velnolin.videoallinoneeditor.videoallinone.model.Video;
import com.velnolin.videoallinoneeditor.videoallinone.utils.VideoAppUtils;
import com.velnolin.videoallinoneeditor.videoallinone.view.VideoAllInOneEditText;
import com.velnolin.videoallinoneeditor.videoallinone.view.VideoAllInOneTextView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class AdapterForCombineVideoList extends RecyclerView.Adapter<AdapterForCombineVideoList.MyViewHolder>{
    ArrayList<Video> videos;
    Context context;
    DeleteVideoEventListner deleteListener;
    AddVideoEventListner addListener;
    String folder;
    String title;

    public AdapterForCombineVideoList(ArrayList<Video> videos, Context context,String folder) {
        this.videos=videos;
        this.context=context;
        this.folder=folder;
    }

    public void setDeleteListener(DeleteVideoEventListner deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setAddListener(AddVideoEventListner addListener) {
        this.addListener = addListener;
    }
    public void setTitle(String title){
        this.title=title;
    }

    @Override
    public void onBindViewHolder(AdapterForCombineVideoList.MyViewHolder holder, final int position) {
        bindItem(holder,position);
    }

    @Override
    public AdapterForCombineVideoList.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public AdapterForCombineVideoList.MyViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return new AdapterForCombineVideoList.MyViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, null));
    }

    /**
     * Picks the unit using the same thresholds as formatSize, and the two must stay in step. A
     * unit is chosen only when its count is strictly above 1, so 1536 bytes gives KB, while
     * exactly 1024 bytes or anything below gives an empty string.
     */
    public static String getSizeUnit(long value) {
        String result = "";
        double kb = value / 1024.0;
        double mb = kb / 1024.0;
        double gb = mb / 1024.0;
        double tb = gb / 1024.0;
        if (tb > 1.0) {
            result = "TB";
        } else if (gb > 1.0) {
            result = "GB";
        } else if (mb > 1.0) {
            result = "MB";
        } else if (kb > 1.0) {
            result = "KB";
        }
        return result;
    }
    /**
     * Returns the number matching getSizeUnit, rounded to at most one decimal with grouping
     * commas. For 1,048,576 bytes mb_count is exactly 1.0, which is not above 1, so the KB branch
     * runs and yields 1,024. For 1,572,864 bytes it yields 1.5 for MB, and 1024 bytes or less
     * return an empty string.
     */
    public static String formatSize(long value) {
        String result = "";
        double kb_count = value / 1024.0;
        double mb_count = kb_count / 1024.0;
        double gb_count = mb_count / 1024.0;
        double tb_count = gb_count / 1024.0;
        DecimalFormat decimalFormat = new DecimalFormat("#,##0.#");

        if (tb_count > 1.0) {
            result = decimalFormat.format(tb_count);
        } else if (gb_count > 1.0) {
            result = decimalFormat.format(gb_count);
        } else if (mb_count > 1.0) {
            result = decimalFormat.format(mb_count);
        } else if (kb_count > 1.0) {
            result = decimalFormat.format(kb_count);
        }
        return result;
    }

    /**
     * Fills one row from the Video at this position, wires its popup menu, and makes the whole row
     * a tap target for the add listener.
     */
    public void bindItem(AdapterForCombineVideoList.MyViewHolder holder, final int position) {
        holder.titleText.setText(videos.get(position).getTitle());
        // getSize holds a string, so Long.parseLong throws NumberFormatException if it is not a
        // whole number. The number and unit come from the same byte count and are joined with a
        // space, as in 1.5 MB.
        String size=formatSize(Long.parseLong(videos.get(position).getSize()));
        String sizeUnit=getSizeUnit(Long.parseLong(videos.get(position).getSize()));
        holder.sizeText.setText(size+" "+sizeUnit);
        // The stored durations value is divided by 1000 before VideoAppUtils formats it.
        holder.durationText.setText(VideoAppUtils.formatDurationShort(context,videos.get(position).durations/1000L));
        holder.formatText.setText(VideoAppUtils.getFileExtension(videos.get(position).getPaths()));
        // VideoBitmapDecoder reads its time in microseconds, so the frame shown is the one six
        // seconds into the file.
        Glide.with(context)
                .load(videos.get(position).imagepath)
                .asBitmap()
                .videoDecoder(new FileDescriptorBitmapDecoder(
                        new VideoBitmapDecoder(6 * 1000 * 1000),
                        Glide.get(context).getBitmapPool(),
                        DecodeFormat.PREFER_ARGB_8888))
                .placeholder(R.drawable.ic_default_image)
                .into(holder.albumArt);
        setupPopupMenu(holder,position);
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one kept at bind time, so the listener gets whatever Video
                // sits at that index when tapped.
                addListener.onVideoAdded(videos.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        final AdapterForCombineVideoList adapter;
        VideoAllInOneTextView titleText,sizeText,formatText;
        VideoAllInOneTextView durationText;
        ImageView albumArt,popupMenuButton;
        LinearLayout itemLayout;
        public MyViewHolder(final AdapterForCombineVideoList adapter, View inflate) {
            super(inflate);
            this.adapter = adapter;
            titleText = inflate.findViewById(R.id.video_title);
            durationText= inflate.findViewById(R.id.video_duration);
            albumArt = inflate.findViewById(R.id.albumArt);
            popupMenuButton = inflate.findViewById(R.id.popup_menu);
            itemLayout=inflate.findViewById(R.id.item_vedio);
            sizeText=inflate.findViewById(R.id.video_size);
            formatText=inflate.findViewById(R.id.video_format);

        }
    }

    public void setVideos(ArrayList<Video> videos) {
        this.videos = videos;
        notifyDataSetChanged();
    }

    /**
     * A fresh PopupMenu is built on every press of the row's menu button, and its item listener
     * reads videos and position from this bind.
     */
    private void setupPopupMenu(final AdapterForCombineVideoList.MyViewHolder holder, final int position) {
        holder.popupMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                PopupMenu popupMenu = new PopupMenu(context, v);
                popupMenu.inflate(R.menu.menu_video);
                popupMenu.setOnMenuItemClickListener(new PopupItemClickListener());
                popupMenu.show();
            }

            class PopupItemClickListener implements PopupMenu.OnMenuItemClickListener {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Each listed menu id maps to one action, and any other id does nothing.
                    switch (item.getItemId()) {
                        case R.id.popup_song_delete:
                            VideoAppUtils.showDeleteVideoDialog(context, videos, videos.get(position).getTitle(), position, deleteListener);
                            break;
                        case R.id.popup_song_share:
                            shareVideo(videos.get(position).getPaths());
                            break;
                        case R.id.rename:
                            showSaveDialog(videos.get(position),position);
                            break;
                        default:
                            break;
                    }
                    // Returning false reports the click as not consumed, even though the chosen
                    // action has already run above.
                    return false;
                }
            }
        });
    }

    /**
     * Opens a rename dialog pre-filled with the video's current title. Tapping outside does not
     * close it, and both the cancel button and the cancel image only dismiss it.
     */
    @SuppressLint("WrongConstant")
    private void showSaveDialog(Video video, final int position) {
        final Dialog dialog = new Dialog(context, R.style.Dialog);
        dialog.setContentView(R.layout.save_file_new_dialog);
        dialog.setCanceledOnTouchOutside(false);
        // The window is sized after setContentView: full parent width and content height.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ImageView convertImage=dialog.findViewById(R.id.convert_image);
        VideoAllInOneTextView allDoneText=dialog.findViewById(R.id.all_done_text);
        VideoAllInOneEditText fileName=dialog.findViewById(R.id.file_name);
        ImageView cancelImage=dialog.findViewById(R.id.cancel_image);
        VideoAllInOneTextView okBtn=dialog.findViewById(R.id.ok_btn);
        ImageView doneImage=dialog.findViewById(R.id.done_image);
        doneImage.setVisibility(View.GONE);
        VideoAllInOneTextView cancelBtn=dialog.findViewById(R.id.cancel_btn);
        VideoAllInOneTextView errorMessage=dialog.findViewById(R.id.error_message_text);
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
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newName = fileName.getText().toString();
                // As VideosAdapter's rename: an empty name shows the error line, otherwise the
                // media-store title changes and the Video at this position is rebuilt with it.
                if (newName.isEmpty()) {
                    errorMessage.setVisibility(View.VISIBLE);
                    VideoAppUtils.clearTextViewOnChange(fileName, errorMessage);
                } else {
                    dialog.dismiss();
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Video.Media.TITLE, newName);
                    // The row is matched by MediaStore _id, and the list entry is replaced only
                    // when exactly one row changed. If the id is missing, the list and the screen
                    // stay as they were.
                    if (context.getContentResolver().update(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values, "_id =? ", new String[]{Long.toString(video.getId())}) == 1) {
                        // The new Video keeps the old id, path, size, duration and resolution with
                        // the new title, and setVideos redraws every row from the same list.
                        videos.set(position, new Video(video.getId(), video.getPaths(), newName, video.getSize(), video.getDuration(), video.getResolution()));
                        setVideos(videos);
                    }
                }
            }
        });
        dialog.show();
    }

    public void shareVideo(String path) {
        // The authority is the app id followed by .provider and must match a FileProvider the app
        // declares. getUriForFile throws IllegalArgumentException if the file lies outside the
        // provider's configured paths.
        Uri contentUri = FileProvider.getUriForFile(context, BuildConfig.APPLICATION_ID + ".provider", new File(path));
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("video/*");
        // The read grant lets the chosen receiver open the content URI without storage permission
        // of its own, and the chooser asks each time which app to use.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
        context.startActivity(Intent.createChooser(shareIntent, "Share video using"));
    }
}
