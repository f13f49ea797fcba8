/*
 * Shows a palette of int colors as tinted circles in a RecyclerView and tracks one picked cell. A
 * tap records the cell's index and redraws all rows so only that cell shows its check mark. It
 * then passes the index to the listener from setDeleteListener, which must be set before any tap.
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

public class AdapterForColor extends RecyclerView.Adapter<AdapterForColor.MyViewHolder>{
    int[] colors;
    Context context;
    /**
     * Index of the picked cell. At -1 nothing is picked, so no row matches it and every check mark
     * starts hidden.
     */
    int selectedPosition=-1;
    DeleteVideoEventListner deleteListener;

    public AdapterForColor(Context context, int[] color) {
        this.context=context;
        this.colors=color;
    }


    @Override
    public void onBindViewHolder(AdapterForColor.MyViewHolder holder, final int position) {
        bindItem(holder,position);
    }
    @Override
    public AdapterForColor.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public AdapterForColor.MyViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return new AdapterForColor.MyViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.color_list_item, parent, false));
    }

    @SuppressLint("WrongConstant")
    public void bindItem(AdapterForColor.MyViewHolder holder, final int position) {
        // mutate gives this row's background its own state, so setColor tints only this circle and
        // not every view sharing the same drawable. The cast needs the layout background to be a
        // GradientDrawable.
        GradientDrawable drawable = (GradientDrawable) holder.circleView.getBackground().mutate();
        drawable.setColor(colors[position]);
        holder.cellLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is stored before notifyDataSetChanged so that each rebound row sees
                // the new pick. For example, tapping cell 3 checks row 3 and clears the row picked
                // before.
                selectedPosition=position;
                notifyDataSetChanged();
                deleteListener.onDeleteVideo(position);
            }
        });
        if (position==selectedPosition){
            holder.checkedView.setVisibility(View.VISIBLE);
        }else {
            holder.checkedView.setVisibility(View.GONE);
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
        final AdapterForColor adapter;
        RelativeLayout cellLayout;
        ImageView circleView,checkedView;

        public MyViewHolder(final AdapterForColor adapter, View inflate) {
            super(inflate);
            this.adapter = adapter;
            cellLayout=inflate.findViewById(R.id.cell_layout);
            circleView=inflate.findViewById(R.id.circle_view);
            checkedView=inflate.findViewById(R.id.checked);
        }
    }
}
