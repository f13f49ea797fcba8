/*
 * Binds a song list to rows and forwards taps and options-menu choices to one
 * SongListClickEventListner. Both setters write the same listener field, so the one called last
 * gets every callback. setSongs swaps in a new list and rebinds all rows, and getItemCount treats
 * a null list as empty. The row tap and each of the four menu actions pass the song and a position
 * to the listener.
 */
package com.velnolin.videoallinoneeditor.videoallinone.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import com.velnolin.videoallinoneeditor.R;
import com.velnolin.videoallinoneeditor.videoallinone.eventlistner.SongListClickEventListner;
import com.velnolin.videoallinoneeditor.videoallinone.model.Song;
import com.velnolin.videoallinoneeditor.videoallinone.utils.VideoAppUtils;
import com.velnolin.videoallinoneeditor.videoallinone.view.VideoAllInOneTextView;

import java.util.ArrayList;

/**
 * Lists songs: title, artist and length per row. A tap on the row picks or plays the song, as the
 * listener decides; the row's options menu gives share, delete, set as and rename.
 */
public class AdapterForSongList extends RecyclerView.Adapter<AdapterForSongList.SongHolder> {

    private final Context context;
    private ArrayList<Song> songs;
    /**
     * Called without a null check from row taps and menu choices, so one must be set before the
     * first tap.
     */
    private SongListClickEventListner listener;

    public AdapterForSongList(Context context, ArrayList<Song> songs) {
        this.context = context;
        this.songs = songs;
    }

    /**
     * Writes the same field as setOnSongClickListener, so calling both leaves only the later
     * listener in place.
     */
    public void setOnSongActionListener(SongListClickEventListner listener) {
        this.listener = listener;
    }

    /**
     * Same field as setOnSongActionListener; the tap and the menu actions cannot have separate
     * listeners.
     */
    public void setOnSongClickListener(SongListClickEventListner listener) {
        this.listener = listener;
    }

    /** Keeps the given list itself and rebinds every row. */
    public void setSongs(ArrayList<Song> songs) {
        this.songs = songs;
        notifyDataSetChanged();
    }

    @Override
    public SongHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SongHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song_list, parent, false));
    }

    @Override
    public void onBindViewHolder(final SongHolder holder, int position) {
        final Song song = songs.get(position);
        holder.title.setText(song.title);
        // Duration is divided by 1000 before formatting, turning MediaStore milliseconds into
        // seconds; 215000 becomes 215.
        holder.detail.setText(song.artist + "  " + VideoAppUtils.formatDurationShort(context, song.duration / 1000));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position is read at tap time with getAdapterPosition, so it follows rows moved
                // since binding.
                listener.onSongClick(song, holder.getAdapterPosition());
            }
        });
        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured when the menu opens, and every menu action later uses
                // that value even if the list changed meanwhile.
                showActions(v, song, holder.getAdapterPosition());
            }
        });
    }

    private void showActions(View anchor, final Song song, final int position) {
        PopupMenu popup = new PopupMenu(context, anchor);
        popup.inflate(R.menu.song_actions_menu);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Compares the chosen item's id with the four menu ids in turn; an id matching
                // none calls nothing.
                int id = item.getItemId();
                if (id == R.id.song_share) {
                    listener.onSongShare(song, position);
                } else if (id == R.id.song_delete) {
                    listener.onSongDelete(song, position);
                } else if (id == R.id.song_set_as) {
                    listener.onSongSetAs(song, position);
                } else if (id == R.id.song_rename) {
                    listener.onSongRename(song, position);
                }
                // Returns true for every item, so the click counts as handled even when no branch
                // matched.
                return true;
            }
        });
        popup.show();
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so the adapter can be built before songs are loaded.
        return songs == null ? 0 : songs.size();
    }

    /**
     * Caches the title, detail and options views of one row.
     */
    static class SongHolder extends RecyclerView.ViewHolder {
        final VideoAllInOneTextView title;
        final VideoAllInOneTextView detail;
        final View more;

        SongHolder(View view) {
            super(view);
            title = view.findViewById(R.id.song_title);
            detail = view.findViewById(R.id.song_detail);
            more = view.findViewById(R.id.song_more);
        }
    }
}
