/*
 * Binds an array of drawable ids to picture cells and ticks the chosen one. The choice starts at
 * the first cell, and a tap moves it, reports the position to the listener and rebinds all cells
 * so only one tick shows.
 */
package com.velnolin.videoallinoneeditor.videoallinone.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velnolin.videoallinoneeditor.R;
import com.velnolin.videoallinoneeditor.videoallinone.eventlistner.FrameClickEventListner;

/**
 * Row of frame pictures, one per black-and-white style, with the chosen one ticked. A tap reports
 * its position, which is also the style number.
 */
public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.MyViewHolder> {
    /**
     * Drawable resource ids; the array index is the position that taps report.
     */
    int[] frames;
    /**
     * Starts at 0, so the first frame is ticked before any tap.
     */
    int selectedPosition = 0;
    FrameClickEventListner listener;
    private Context context;

    public FrameAdapter(Context context, int[] frames) {
        this.context = context;
        this.frames = frames;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.frame_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.image.setImageResource(frames[position]);
        // Only the cell at selectedPosition shows its checkmark; the others hide it with GONE.
        holder.checkmarkLayout.setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);
        holder.cellLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                // The listener is called without a null check, so setFrameClickListener must run
                // before the first tap.
                listener.onFrameClick(position);
                // Rebinding every cell moves the checkmark from the old choice to the new one.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // One cell per id in the array.
        return frames.length;
    }

    public void setFrameClickListener(FrameClickEventListner listener) {
        this.listener = listener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        LinearLayout cellLayout;
        RelativeLayout checkmarkLayout;

        public MyViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.frame_image);
            cellLayout = itemView.findViewById(R.id.cell_layout);
            checkmarkLayout = itemView.findViewById(R.id.checkmark_relative);
        }
    }
}
