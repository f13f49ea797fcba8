/*
 * Shows mirror effect previews from an array of drawable resource ids and marks the selected cell
 * with a checkmark overlay. A tap on a cell stores the new index, reports it to the registered
 * FrameClickEventListner, then rebinds every cell so only one checkmark stays visible.
 */
package com.velnolin.videoallinoneeditor.videoallinone.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velnolin.videoallinoneeditor.R;
import com.velnolin.videoallinoneeditor.videoallinone.eventlistner.FrameClickEventListner;
import com.velnolin.videoallinoneeditor.videoallinone.view.SelectableRoundedImageView;

public class MirrorEffectAdapter extends RecyclerView.Adapter<MirrorEffectAdapter.MyViewHolder> {
    /**
     * Drawable resource ids, one per cell; the array length is the item count.
     */
    int[] effectImages;
    /**
     * Index of the checked cell, 0 by default, and readable through getSelectedPosition.
     */
    int selectedPosition = 0;
    FrameClickEventListner listener;
    private Context context;

    public MirrorEffectAdapter(Context context, int[] effectImages) {
        this.effectImages = effectImages;
        this.context = context;
    }
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        bindHolder(holder, position);
    }
    @Override
    public MirrorEffectAdapter.MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    public MirrorEffectAdapter.MyViewHolder createHolder(ViewGroup viewGroup, int viewType) {
        // The item is inflated with a null parent, so the root layout parameters of the item
        // layout are not applied from the RecyclerView.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.mirror_effect_list_item, null);
        return new MyViewHolder(this,itemView);
    }
    @SuppressLint("WrongConstant")
    public void bindHolder(final MyViewHolder holder, final int position) {
        holder.image.setImageResource(effectImages[position]);
        // Recycled holders need both branches; otherwise a reused cell could keep the checkmark.
        if (position == selectedPosition) {
            holder.checkmarkLayout.setVisibility(View.VISIBLE);
        } else {
            holder.checkmarkLayout.setVisibility(View.GONE);
        }
        holder.cellLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is set before the listener call, so a listener that reads
                // getSelectedPosition already sees the tapped index. setFrameClickListener must
                // have been called before any tap reaches here.
                selectedPosition = position;
                listener.onFrameClick(position);
                notifyDataSetChanged();
            }
        });
    }
    @Override
    public int getItemCount() {
        return effectImages.length;
    }
    public class MyViewHolder extends RecyclerView.ViewHolder {
        SelectableRoundedImageView image;
        LinearLayout cellLayout;
        RelativeLayout checkmarkLayout;
        final MirrorEffectAdapter adapter;
        public MyViewHolder(MirrorEffectAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            image = itemView.findViewById(R.id.preview_images);
            cellLayout = itemView.findViewById(R.id.cell_layout);
            checkmarkLayout = itemView.findViewById(R.id.checkmark_relative);
        }
    }

    public void setFrameClickListener(FrameClickEventListner listener) {
        this.listener = listener;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }
}
