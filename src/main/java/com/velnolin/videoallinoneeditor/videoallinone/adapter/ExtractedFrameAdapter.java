/*
 * Adapter for a grid of image paths, each cell loaded by Glide with a placeholder while it
 * decodes. Because the list reference is kept, callers that edit it must call a notify method
 * themselves. Taps go to an optional FrameClickEventListner with the cell's current position,
 * which callers use as an index into the same list.
 */
package com.velnolin.videoallinoneeditor.videoallinone.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.velnolin.videoallinoneeditor.R;
import com.velnolin.videoallinoneeditor.videoallinone.eventlistner.FrameClickEventListner;

import java.util.ArrayList;

/**
 * Grid cells of image files (extracted frames or saved thumbnails), one per path. The caller's
 * list is kept, not copied, so removing from it and notifying updates the grid. A tap reports the
 * cell's position to the frame click listener.
 */
public class ExtractedFrameAdapter extends RecyclerView.Adapter<ExtractedFrameAdapter.MyViewHolder> {

    private ArrayList<String> paths;
    private Context context;
    private String fromWhere;
    private FrameClickEventListner listener;

    public ExtractedFrameAdapter(ArrayList<String> paths, Context context, String fromWhere) {
        this.paths = paths;
        this.context = context;
        this.fromWhere = fromWhere;
    }

    /**
     * Optional; taps before this is set are ignored by the null check.
     */
    public void setFrameClickListener(FrameClickEventListner listener) {
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.extracted_frame_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // centerCrop fills the square cell and may cut the picture's edges; the placeholder shows
        // until the file has loaded.
        Glide.with(context)
                .load(paths.get(position))
                .centerCrop()
                .placeholder(R.drawable.ic_default_image)
                .into(holder.frameImage);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // getAdapterPosition gives the index at tap time, matching the list after any
                    // earlier removals.
                    listener.onFrameClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // One cell per path; an empty list gives an empty grid.
        return paths.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView frameImage;

        public MyViewHolder(View itemView) {
            super(itemView);
            frameImage = itemView.findViewById(R.id.frame_image);
        }
    }
}
