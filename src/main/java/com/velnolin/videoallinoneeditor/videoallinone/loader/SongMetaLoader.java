package com.velnolin.videoallinoneeditor.videoallinone.loader;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.velnolin.videoallinoneeditor.videoallinone.model.Song;

import java.util.ArrayList;

/**
 * Static helpers that read songs from MediaStore's audio table. The cursor readers depend on the
 * column order of PROJECTION, the one TrackPickerActivity.findSongByPath also asks for: _id,
 * title, artist, album, duration, track, artist_id, album_id, _data, year, composer.
 */
public class SongMetaLoader {

    private static final String[] PROJECTION = new String[]{"_id", "title", "artist", "album", "duration",
            "track", "artist_id", "album_id", "_data", "year", "composer"};

    /** Every music row with a title, sorted by title; an empty list when there is none. */
    public static ArrayList<Song> loadAllSongs(Context context) {
        return cursorToSongList(querySongs(context, MediaStore.Audio.Media.IS_MUSIC + "=1 AND title != ''", null));
    }

    /** The audio rows whose file lies under dir (a prefix match on _data). */
    public static ArrayList<Song> getSongsFromDir(Context context, String dir) {
        return cursorToSongList(querySongs(context, MediaStore.Audio.Media.DATA + " LIKE ?", new String[]{dir + "%"}));
    }

    /** The first row of an unpositioned cursor; the caller closes the cursor. */
    public static Song songFromCursor(Cursor cursor) {
        cursor.moveToFirst();
        return readSong(cursor);
    }

    private static Cursor querySongs(Context context, String selection, String[] selectionArgs) {
        return context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, PROJECTION,
                selection, selectionArgs, "title ASC");
    }

    private static ArrayList<Song> cursorToSongList(Cursor cursor) {
        ArrayList<Song> songs = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                songs.add(readSong(cursor));
            }
            cursor.close();
        }
        return songs;
    }

    private static Song readSong(Cursor cursor) {
        Song song = new Song();
        song.id = cursor.getLong(0);
        song.songId = song.id;
        song.title = text(cursor.getString(1));
        song.artist = text(cursor.getString(2));
        song.album = text(cursor.getString(3));
        song.duration = cursor.getInt(4);
        song.path = cursor.getString(8);
        return song;
    }

    /** Title, artist and album are read with toLowerCase by the search, so they are never null. */
    private static String text(String value) {
        return value == null ? "" : value;
    }
}
