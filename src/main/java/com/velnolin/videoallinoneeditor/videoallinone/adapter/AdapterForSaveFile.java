/*
 * Binds the saved-creations tiles to a grid and reports taps to one optional
 * OutputFormatEventListner. The listener is shared with the format picker, so the tapped position
 * is sent as a decimal string instead of an int.
 */
package com.velnolin.videoallinoneeditor.videoallinone.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velnolin.videoallinoneeditor.R;
import com.velnolin.videoallinoneeditor.videoallinone.eventlistner.OutputFormatEventListner;
import com.velnolin.videoallinoneeditor.videoallinone.model.SaveFileGridModel;
import com.velnolin.videoallinoneeditor.videoallinone.view.VideoAllInOneTextView;

import java.util.ArrayList;

/**
 * The saved-creations grid: one tile per tool; a tap reports the tile's position, as a decimal
 * string, to the listener.
 */
public class AdapterForSaveFile extends RecyclerView.Adapter<AdapterForSaveFile.TileHolder> {

    private final Context context;
    private final ArrayList<SaveFileGridModel> tiles;
    /**
     * Optional; taps before setEventListener is called are ignored by the null check.
     */
    private OutputFormatEventListner eventListener;

    public AdapterForSaveFile(Context context, ArrayList<SaveFileGridModel> tiles) {
        this.context = context;
        this.tiles = tiles;
    }

    public void setEventListener(OutputFormatEventListner eventListener) {
        this.eventListener = eventListener;
    }

    @Override
    public TileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The tile layout is inflated from the stored context without attaching it, so
        // RecyclerView can add it itself.
        return new TileHolder(LayoutInflater.from(context).inflate(R.layout.item_save_file_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(final TileHolder holder, int position) {
        holder.icon.setImageResource(tiles.get(position).getIcon());
        holder.title.setText(tiles.get(position).getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (eventListener != null) {
                    // getAdapterPosition is read when the tap happens, not when the row was bound,
                    // so a grid changed after binding still reports the current index. The third
                    // tile sends "2".
                    eventListener.onOutputFormatSelected(String.valueOf(holder.getAdapterPosition()));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // One tile per model; an empty list yields an empty grid.
        return tiles.size();
    }

    /**
     * Holds the icon and title views so onBindViewHolder does not look them up on every bind.
     */
    static class TileHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final VideoAllInOneTextView title;

        TileHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.tile_icon);
            title = view.findViewById(R.id.tile_title);
        }
    }
}
