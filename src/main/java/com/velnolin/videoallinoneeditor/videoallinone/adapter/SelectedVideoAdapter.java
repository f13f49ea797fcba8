/*
 * Shows a list of chosen videos in a RecyclerView, each row holding the video's title, a thumbnail
 * taken from the video file by Glide, and a cancel icon. Tapping the cancel icon hands the row's
 * position to a DeleteVideoEventListner, which decides what to remove. The list and context come
 * from the constructor and can be swapped through updateVideos, and the listener is expected to be
 * set before any cancel icon is tapped.
 */
package com.velnolin.videoallinoneeditor.videoallinone.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.FileDescriptorBitmapDecoder;
import com.bumptech.glide.load.resource.bitmap.VideoBitmapDecoder;
import com.velnolin.videoallinoneeditor.R;
import com.velnolin.videoallinoneeditor.videoallinone.eventlistner.DeleteVideoEventListner;
import com.velnolin.videoallinoneeditor.videoallinone.model.Video;
import com.velnolin.videoallinoneeditor.videoallinone.view.VideoAllInOneTextView;

import java.util.ArrayList;

public class SelectedVideoAdapter extends RecyclerView.Adapter<SelectedVideoAdapter.MyViewHolder> {
    /**
     * Backing list for every row; getItemCount reads its size and bindItemHolder indexes it by
     * position, so it must be non-null.
     */
    ArrayList<Video> videos;
    String label;

    DeleteVideoEventListner eventListener;
    Context context;

    public SelectedVideoAdapter(ArrayList<Video> videos, Context context, String label) {
        this.videos = videos;
        this.context = context;
        this.label = label;
    }


    /**
     * Replaces the list reference rather than merging, then notifyDataSetChanged makes every
     * visible row rebind against the new list.
     */
    public void updateVideos(ArrayList<Video> videos, Context context) {
        this.videos = videos;
        this.context = context;
        notifyDataSetChanged();
    }
    public void setEventListener(DeleteVideoEventListner eventListener) {
        this.eventListener = eventListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public MyViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selected_video, null));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        bindItemHolder(holder, position);
    }

    public void bindItemHolder(MyViewHolder holder, final int position) {
        final Video file = videos.get(position);
        holder.nameView.setText(file.getTitle());
        // The video decoder pulls a still frame out of the file at the given path to use as the
        // thumbnail, and the default image shows until it is ready.
        Glide.with(context)
                .load(file.getPaths())
                .asBitmap()
                .videoDecoder(
                        new FileDescriptorBitmapDecoder(
                                new VideoBitmapDecoder(6000000),
                                Glide.get(context).getBitmapPool(),
                                DecodeFormat.PREFER_ARGB_8888))
                .placeholder(R.drawable.ic_default_image).into(holder.artImage);
        // The listener receives the position captured when this row was last bound, which the
        // caller uses as an index into the same list.
        holder.cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventListener.onDeleteVideo(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    /**
     * Looks up the row's child views by id once, so binding only sets their contents.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        final SelectedVideoAdapter adapter;
        VideoAllInOneTextView nameView;
        ImageView artImage;
        ImageView cancelImage;
        LinearLayout itemLayout;

        public MyViewHolder(SelectedVideoAdapter adapter, View view) {
            super(view);
            this.adapter = adapter;
            nameView = view.findViewById(R.id.video_name);
            artImage = view.findViewById(R.id.art_image);
            cancelImage = view.findViewById(R.id.cancel_image);
            itemLayout = view.findViewById(R.id.item_vedio);
        }
    }
}
