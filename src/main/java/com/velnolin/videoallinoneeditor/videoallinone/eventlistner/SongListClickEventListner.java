package com.velnolin.videoallinoneeditor.videoallinone.eventlistner;

import com.velnolin.videoallinoneeditor.videoallinone.model.Song;

/**
 * The actions on a song row: a tap, then share, delete, set as and rename from its menu. Each
 * also receives the row's position.
 */
public interface SongListClickEventListner {
    public abstract void onSongClick(Song song, int position);

    public abstract void onSongShare(Song song, int position);

    public abstract void onSongDelete(Song song, int position);

    public abstract void onSongSetAs(Song song, int position);

    public abstract void onSongRename(Song song, int position);
}
