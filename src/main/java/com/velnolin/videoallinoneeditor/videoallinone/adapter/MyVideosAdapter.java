/*
 * Binds a list of Video records to rows showing title, extension, readable size, short duration
 * and a thumbnail taken from a video frame. A tap on a row launches PlayPreviewActivity. Each
 * row's overflow icon opens a popup menu: delete goes through VideoAppUtils with the registered
 * delete listener, share builds a send intent for the file, and rename edits the MediaStore title.
 * The list reference is shared with those helpers and is replaced whole by updateList, which then
 * redraws every row.
 */
package com.velnolin.videoallinoneeditor.videoallinone.adapter;

import android.annotation.SuppressLint;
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
import com.velnolin.videoallinoneeditor.videoallinone.activities.ChooseVideoActivity;
import com.velnolin.videoallinoneeditor.videoallinone.activities.PlayPreviewActivity;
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
 * Lists saved videos with size, format, duration and a thumbnail, plus a popup menu for delete,
 * share and rename.
 */
public class MyVideosAdapter extends RecyclerView.Adapter<MyVideosAdapter.MyViewHolder> {
    /**
     * Backing rows. getItemCount reads this list directly, so it must not be null, and the rename
     * and delete paths work on this same list object.
     */
    ArrayList<Video> list;
    Context context;
    String fromWhere;
    DeleteVideoEventListner deleteListener;
    AddVideoEventListner addListener;
    String savePath;

    public MyVideosAdapter(ArrayList<Video> list, Context context,String fromWhere) {
        this.list = list;
        this.context = context;
        this.fromWhere = fromWhere;
    }

    public void setDeleteListener(DeleteVideoEventListner deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setAddListener(AddVideoEventListner addListener) {
        this.addListener = addListener;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        bindHolder(holder, position);
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }
    public MyViewHolder createHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_video, null);
       return new MyViewHolder(this, itemView);
    }
    /**
     * Picks the unit from the base-1024 logarithm of the size and divides by that power. For
     * example, 1536 gives log10(1536)/log10(1024) ≈ 1.06, truncated to 1, so 1536/1024 = 1.5 and
     * the result is "1.5 KB"; 500 gives 0 and "500 B". Zero or negative sizes return "0" early,
     * because their logarithm has no usable value.
     */
    public static String getFileSize(long size) {
        if (size <= 0) return "0";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }
    /**
     * Returns only the scaled number with no unit text, choosing the first computed quantity, from
     * largest down, that exceeds 1. It returns null when none does, which holds for any size up to
     * 1024.
     */
    public static String formatSize(long size) {
        String formattedSize;
        {
            double bytes = (double) size / 1024.0;
            double megabytes = (double) size / 1024;
            double gigabytes = (double) megabytes / 1024;
            double terabytes = (double) gigabytes / 1024;
            DecimalFormat decimalFormat = new DecimalFormat("#,##0.#");
            if (terabytes > 1) {
                formattedSize = decimalFormat.format(terabytes);
            } else if (gigabytes > 1) {
                formattedSize = decimalFormat.format(gigabytes);
            } else if (megabytes > 1) {
                formattedSize = decimalFormat.format(megabytes);
            } else if (bytes > 1.0) {
                formattedSize = decimalFormat.format(bytes);
            } else {
                formattedSize = null;
            }
        }
        return formattedSize;
    }
    public void bindHolder(final MyViewHolder holder, final int position) {
        holder.video_title.setText(list.get(position).getTitle());
        holder.video_format.setText(VideoAppUtils.getFileExtension(list.get(position).getPaths()));
        // A null or unparseable size string leaves fileSize at 0, so the row shows "0" instead of
        // the bind failing.
        long fileSize = 0;
        try {
            fileSize = Long.parseLong(list.get(position).getSize());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        String size = getFileSize(fileSize);
        holder.video_size.setText(""+size);
        holder.video_duration.setText(VideoAppUtils.formatDurationShort(context,list.get(position).durations / 1000L));
        // Loads the row thumbnail as a Bitmap decoded from a frame of the video at imagepath,
        // showing ic_default_image while it loads. The decoder draws bitmaps from Glide's shared
        // pool and prefers the full-colour ARGB_8888 format.
        Glide.with(context)
                .load(list.get(position).imagepath)
                .asBitmap()
                .videoDecoder(new FileDescriptorBitmapDecoder(new VideoBitmapDecoder(6000000),Glide.get(context).getBitmapPool(), DecodeFormat.PREFER_ARGB_8888))
                .placeholder(R.drawable.ic_default_image)
                .into(holder.albumArt);

        // Position is captured by value here and in the click listeners, so every action uses the
        // index that was current at bind time.
        setupPopupMenu(holder, position);

        holder.item_vedio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PlayPreviewActivity.class);
                intent.putExtra("play_path",list.get(position).getPaths());
                // The "video_duration" extra carries the length as the result screen shows it.
                intent.putExtra("video_duration",VideoAppUtils.formatDurationLabel(context,list.get(position).durations / 1000L));
                // The From_Where extra comes from ChooseVideoActivity's static selectedButton, not
                // from this adapter's fromWhere field.
                intent.putExtra(Constant.From_Where,ChooseVideoActivity.selectedButton);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Callers may pass the same list instance after editing it, as the rename path does; the
     * redraw covers every row.
     */
    public void updateList(ArrayList<Video> list) {
        this.list = list;
        notifyDataSetChanged();
    }
    public class MyViewHolder extends RecyclerView.ViewHolder {
        VideoAllInOneTextView video_title,video_duration,video_size,video_format;
        ImageView albumArt,popup_menu;
        LinearLayout item_vedio;
        final MyVideosAdapter videoadapter;

        public MyViewHolder(MyVideosAdapter videoadapter, View itemView) {
            super(itemView);
            this.videoadapter = videoadapter;
            video_title = itemView.findViewById(R.id.video_title);
            video_duration = itemView.findViewById(R.id.video_duration);
            albumArt = itemView.findViewById(R.id.albumArt);
            popup_menu = itemView.findViewById(R.id.popup_menu);
            item_vedio = itemView.findViewById(R.id.item_vedio);
            video_size = itemView.findViewById(R.id.video_size);
            video_format = itemView.findViewById(R.id.video_format);
        }
    }
    private void setupPopupMenu(MyViewHolder holder, final int position) {
        holder.popup_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new PopupMenu is built on each tap of the overflow icon and anchored to that
                // icon.
                PopupMenu popup = new PopupMenu(context, v);
                popup.inflate(R.menu.menu_video);
                MenuItemClickListener menuItemClickListener = new MenuItemClickListener();
                popup.setOnMenuItemClickListener(menuItemClickListener);
                popup.show();
            }

            class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Delete hands the list, title, index and delete listener to the shared dialog
                    // helper; share uses the file path; rename opens the dialog below. Returning
                    // false reports the click as not consumed.
                    switch (item.getItemId()) {
                        case R.id.popup_song_delete:
                            VideoAppUtils.showDeleteVideoDialog(context,list, list.get(position).getTitle(), position, deleteListener);
                            notifyDataSetChanged();
                            break;
                        case R.id.popup_song_share:
                            shareVideo(list.get(position).getPaths());
                            break;
                        case R.id.rename:
                            showRenameDialog(list.get(position), position);
                            break;
                    }
                    return false;
                }
            }
        });
    }
    /**
     * Reuses the save-file dialog layout with the done image hidden and the current title
     * prefilled. The dialog cannot be dismissed by touching outside it.
     */
    @SuppressLint("WrongConstant")
    private void showRenameDialog(final Video video, final int position) {

        final Dialog dialog = new Dialog(context,R.style.Dialog);
        dialog.setContentView(R.layout.save_file_new_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        ImageView convert_image = dialog.findViewById(R.id.convert_image);
        VideoAllInOneTextView all_done_text = dialog.findViewById(R.id.all_done_text);
        final VideoAllInOneEditText file_name = dialog.findViewById(R.id.file_name);
        ImageView cancel_image = dialog.findViewById(R.id.cancel_image);
        VideoAllInOneTextView ok_btn = dialog.findViewById(R.id.ok_btn);
        ImageView done_image = dialog.findViewById(R.id.done_image);
        done_image.setVisibility(View.GONE);
        VideoAllInOneTextView cancel_btn = dialog.findViewById(R.id.cancel_btn);
        final VideoAllInOneTextView error_message_text = dialog.findViewById(R.id.error_message_text);
        all_done_text.setText(context.getResources().getString(R.string.app_name));
        convert_image.setImageResource(R.drawable.ic_save_file);
        file_name.setText(video.getTitle());
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        cancel_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userInputName = file_name.getText().toString();
                // Only a zero-length name is rejected, so a name made of spaces passes. The error
                // label is shown and handed, together with the field, to clearTextViewOnChange.
                if (userInputName.isEmpty()) {
                    error_message_text.setVisibility(View.VISIBLE);
                    VideoAppUtils.clearTextViewOnChange(file_name, error_message_text);
                } else {
                    dialog.dismiss();
                    ContentResolver contentResolver = context.getContentResolver();
                    ContentValues contentValues = new ContentValues();
                    String[] selectionArgs = {Long.toString(video.getId())};
                    contentValues.put(MediaStore.Video.Media.TITLE, userInputName);
                    // Updates the TITLE column of the external video row whose _ID equals the
                    // video's id. Only the title changes; the path stored in the Video is carried
                    // over as it was.
                    int updatedRowCount = contentResolver.update(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues, MediaStore.Video.Media._ID + " =? ", selectionArgs);
                    // The in-memory row is replaced only when exactly one MediaStore row changed,
                    // so an update that matches nothing leaves the list showing the old title. Any
                    // exception while rebuilding the row is swallowed.
                    if (updatedRowCount == 1) {
                        try {
                            Video newItem = new Video(video.getId(), video.getPaths(), userInputName, video.getSize(), video.getDuration(), video.getResolution());
                            list.set(position, newItem);
                            updateList(list);
                        } catch (Exception e) {
                        }

                    }
                }
            }
        });
        dialog.show();
    }
    /**
     * Builds an ACTION_SEND chooser for the video. The path is parsed as a Uri and turned back
     * into a string before it is wrapped in a File.
     */
    public void shareVideo(String videoPath) {
        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("video/*");
            Uri uri;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                uri = Uri.fromFile(new File(String.valueOf(Uri.parse(videoPath))));
            } else {
                uri = FileProvider.getUriForFile(context, VideoAppUtils.fileProviderAuthority, new File(String.valueOf(Uri.parse(videoPath))));
            }
            share.putExtra(Intent.EXTRA_STREAM, uri);
            context.startActivity(Intent.createChooser(share, context.getResources().getString(R.string.share)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
