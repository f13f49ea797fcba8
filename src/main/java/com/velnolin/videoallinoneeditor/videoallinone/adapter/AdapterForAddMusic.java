/*
 * Fills a RecyclerView with rows for picked media files, showing each name, a video or audio
 * badge, and artwork loaded through Glide. Each row's kind comes from the MIME type guessed from
 * its file path. Video rows draw a decoded frame from the item's image path, and other rows draw
 * album art found by album id. Tapping a row's cancel image hands that item and its position to
 * the listener from setSongClickListener, which must be set before any tap. setVideos swaps in a
 * new list and redraws every row.
 */
package com.velnolin.videoallinoneeditor.videoallinone.adapter;

import android.annotation.SuppressLint;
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
import com.velnolin.videoallinoneeditor.videoallinone.eventlistner.SongClickEventListner;
import com.velnolin.videoallinoneeditor.videoallinone.model.Video;
import com.velnolin.videoallinoneeditor.videoallinone.utils.VideoAppUtils;
import com.velnolin.videoallinoneeditor.videoallinone.view.VideoAllInOneTextView;

import java.net.URLConnection;
import java.util.ArrayList;

public class AdapterForAddMusic extends RecyclerView.Adapter<AdapterForAddMusic.MyViewHolder> {

    ArrayList<Video> videos;
    private Context context;
    SongClickEventListner songClickListener;

    public AdapterForAddMusic(Context context, ArrayList<Video> videos) {
        this.videos = videos;
        this.context=context;
    }

    @Override
    public void onBindViewHolder(AdapterForAddMusic.MyViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public AdapterForAddMusic.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public AdapterForAddMusic.MyViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return new AdapterForAddMusic.MyViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selected_video, parent, false));
    }

    /**
     * The answer comes from the file name alone, not the file content. A name such as clip.mpeg
     * guesses to video/mpeg and returns true, while an unknown extension gives a null type and
     * returns false.
     */
    public static boolean isVideoPath(String path) {
        String mimeType = URLConnection.guessContentTypeFromName(path);
        return mimeType != null && mimeType.startsWith("video");
    }
    public void bindItem(final AdapterForAddMusic.MyViewHolder holder, final int position) {
        holder.videoName.setText(videos.get(position).name);
        // The type test reads the item's paths value, while the thumbnail below is loaded from its
        // separate imagepath field.
        if (isVideoPath(videos.get(position).getPaths())) {
            holder.videoImage.setImageResource(R.drawable.ic_video);
            // VideoBitmapDecoder takes its frame time in microseconds, so 6 * 1000 * 1000 asks for
            // the frame six seconds in. The badge is set first, and the placeholder shows until
            // Glide finishes.
            Glide.with(context)
                    .load(videos.get(position).imagepath)
                    .asBitmap()
                    .videoDecoder(new FileDescriptorBitmapDecoder(
                            new VideoBitmapDecoder(6 * 1000 * 1000),
                            Glide.get(context).getBitmapPool(),
                            DecodeFormat.PREFER_ARGB_8888))
                    .placeholder(R.drawable.ic_default_image)
                    .into(holder.artImage);
        } else {
            // Non-video items get the audio badge and center-cropped album art looked up by album
            // id. This includes paths whose type could not be guessed.
            holder.videoImage.setImageResource(R.drawable.ic_audio);
            Glide.with(context)
                    .load(VideoAppUtils.getAlbumArtUri(videos.get(position).albumId).toString())
                    .centerCrop()
                    .placeholder(R.drawable.ic_default_image)
                    .into(holder.artImage);
        }
        // The handler keeps the position from this bind, so at tap time it reports whatever item
        // then sits at that index.
        holder.cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                songClickListener.onVideoClick(videos.get(position), position);
            }
        });
    }
    @Override
    public int getItemCount() {
        return videos.size();
    }

    public void setSongClickListener(SongClickEventListner songClickListener) {
        this.songClickListener = songClickListener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        final AdapterForAddMusic adapter;
        ImageView artImage, videoImage,cancelImage;
        VideoAllInOneTextView videoName;
        LinearLayout itemLayout;
        @SuppressLint("WrongConstant")
        public MyViewHolder(final AdapterForAddMusic adapter, View inflate) {
            super(inflate);
            this.adapter = adapter;

            videoName = inflate.findViewById(R.id.video_name);
            itemLayout = inflate.findViewById(R.id.item_vedio);
            artImage = inflate.findViewById(R.id.art_image);
            cancelImage=inflate.findViewById(R.id.cancel_image);
            videoImage=inflate.findViewById(R.id.video_image);
            videoImage.setVisibility(View.VISIBLE);
        }
    }

    public void setVideos(ArrayList<Video> videos) {
        this.videos = videos;
        notifyDataSetChanged();
    }
}
