package com.velnolin.videoallinoneeditor.videoallinone.eventlistner;

import com.velnolin.videoallinoneeditor.videoallinone.model.Song;

/**
 * Five separate actions on a Song. Each also receives an int type supplied by the caller.
 */
public interface SongListClickEventListner {
    public abstract void onSongActionOne(Song song, int type);

    public abstract void onSongActionTwo(Song song, int type);

    public abstract void onSongActionThree(Song song, int type);

    public abstract void onSongActionFour(Song song, int type);

    public abstract void onSongActionFive(Song song, int type);
}
