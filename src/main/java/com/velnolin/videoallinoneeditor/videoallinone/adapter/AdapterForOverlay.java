/*
 * Shows overlay colors as tinted circles in a RecyclerView and tracks the one picked. It works
 * like the color palette adapter with its own row layout, except that an unpicked check mark is
 * made invisible rather than removed. A tap stores the index, redraws every row, then passes the
 * index to the listener from setDeleteListener, which must be set before any tap.
 */
package com.velnolin.videoallinoneeditor.videoallinone.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velnolin.videoallinoneeditor.R;
import com.velnolin.videoallinoneeditor.videoallinone.eventlistner.DeleteVideoEventListner;

public class AdapterForOverlay extends RecyclerView.Adapter<AdapterForOverlay.MyViewHolder>{
    int[] colors;
    Context context;
    /**
     * -1 stands for no pick, so at first no row shows the check mark.
     */
    int selectedPosition=-1;
    DeleteVideoEventListner deleteListener;

    public AdapterForOverlay(Context context, int[] color) {
        this.context=context;
        this.colors=color;

    }

    @Override
    public void onBindViewHolder(AdapterForOverlay.MyViewHolder holder, final int position) {
        bindItem(holder,position);
    }
    @Override
    public AdapterForOverlay.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }
    public AdapterForOverlay.MyViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return new AdapterForOverlay.MyViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.overlay_clr_list_item, parent, false));
    }

    @SuppressLint("WrongConstant")
    public void bindItem(AdapterForOverlay.MyViewHolder holder, final int position) {
        // mutate detaches this background's state from other rows using the same drawable, so each
        // circle keeps its own color. The background must be a GradientDrawable for the cast to
        // succeed.
        GradientDrawable drawable = (GradientDrawable) holder.circleView.getBackground().mutate();
        drawable.setColor(colors[position]);
        holder.cellLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storing the index before notifyDataSetChanged lets every rebind compare against
                // the new pick.
                selectedPosition=position;
                notifyDataSetChanged();
                deleteListener.onDeleteVideo(position);
            }
        });
        if (position==selectedPosition){
            holder.checkedView.setVisibility(View.VISIBLE);
        }else {
            // INVISIBLE keeps the check mark's space in the layout, so cells keep the same size
            // whether picked or not.
            holder.checkedView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    public void setDeleteListener(DeleteVideoEventListner deleteListener) {
        this.deleteListener = deleteListener;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        final AdapterForOverlay adapter;
        RelativeLayout cellLayout;
        ImageView circleView,checkedView;

        public MyViewHolder(final AdapterForOverlay adapter, View inflate) {
            super(inflate);
            this.adapter = adapter;
            cellLayout=inflate.findViewById(R.id.cell_layout);
            circleView=inflate.findViewById(R.id.circle_view);
            checkedView=inflate.findViewById(R.id.checked);
        }
    }
}
