/*
 * Shows image paths as center-cropped thumbnails loaded through Glide and reports the one tapped.
 * A tap on a cell passes that cell's path string to the listener from setOutputFormatListener,
 * which must be set before any tap. The list from the constructor is held as given, and
 * getItemCount reads its size.
 */
package com.velnolin.videoallinoneeditor.videoallinone.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.velnolin.videoallinoneeditor.R;
import com.velnolin.videoallinoneeditor.videoallinone.eventlistner.OutputFormatEventListner;

import java.util.ArrayList;

public class AdapterForImage extends RecyclerView.Adapter<AdapterForImage.MyViewHolder> {

    ArrayList<String> paths;
    private Context context;
    OutputFormatEventListner outputFormatListener;

    public AdapterForImage(Context context, ArrayList<String> paths) {
        this.paths = paths;
        this.context=context;
    }

    @Override
    public AdapterForImage.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public AdapterForImage.MyViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return new AdapterForImage.MyViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.image_list_item, parent, false));
    }

    /**
     * Glide loads straight from the path string, shows the default image until decoding finishes,
     * and crops the result to fill the cell.
     */
    public void bindItem(AdapterForImage.MyViewHolder holder, final int position) {
        Glide.with(context)
                .load(paths.get(position))
                .centerCrop()
                .placeholder(R.drawable.ic_default_image)
                .placeholder(R.drawable.ic_default_image)
                .into(holder.albumImage);
        // The position kept here is read at tap time, so the listener gets the raw path string
        // then at that index, not the index itself.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                outputFormatListener.onOutputFormatSelected(paths.get(position));
            }
        });

    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    public void setOutputFormatListener(OutputFormatEventListner outputFormatListener) {
        this.outputFormatListener = outputFormatListener;
    }

    @Override
    public void onBindViewHolder(AdapterForImage.MyViewHolder holder, int position) {
        bindItem(holder, position);
    }

    /**
     * Holds the clickable cell and its image view, looked up once per inflated row so that later
     * binds can reuse them.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        final AdapterForImage adapter;
        RelativeLayout itemLayout;
        ImageView albumImage;

        public MyViewHolder(final AdapterForImage adapter, View inflate) {
            super(inflate);
            this.adapter = adapter;
            itemLayout = inflate.findViewById(R.id.celllayout);
            albumImage = inflate.findViewById(R.id.album_image);
        }
    }
}
