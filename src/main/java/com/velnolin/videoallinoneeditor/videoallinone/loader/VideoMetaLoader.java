package com.velnolin.videoallinoneeditor.videoallinone.loader;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.velnolin.videoallinoneeditor.videoallinone.model.Video;
import com.velnolin.videoallinoneeditor.videoallinone.utils.VideoAppUtils;

import java.util.ArrayList;

/**
 * Static helpers that read videos from MediaStore. The cursor readers depend on the column order
 * set in queryVideoMedia: _id, _data, title, _size, duration, resolution.
 */
public class VideoMetaLoader {


    /**
     * @param context The {@link Context} to use
     * @return A list of all the videos on the device.
     */
    public static ArrayList<Video> getAllVideos(final Context context) {
        Cursor cursor = null;
        if (null == context) {
            return null;
        }
        // With a null selection, only the base filter on display name and title applies.
        cursor = queryVideos(context, null, null);
        return context != null ? cursorToVideoList(cursor) : null;
    }

    /**
     * @param cursor The {@link Cursor} to use
     * @return The last non-GIF video in the cursor, or an empty {@link Video}
     */
    public static Video getVideoFromCursor(final Cursor cursor) {
        Video video = new Video();

        // The cursor is closed on every path, so callers must not use it after this returns.
        if (cursor == null || !cursor.moveToFirst()) {
            if (cursor != null) {
                cursor.close();
            }
        } else {
            do {
                // Rows whose _data is null are skipped.
                String data = cursor.getString(1);
                if (data != null) {
                    String extension = VideoAppUtils.getFileExtension(data);
                    // matches() compares the whole string as a regex, so only the exact lowercase
                    // "gif" is excluded; "GIF" passes.
                    if (!extension.matches("gif")) {
                        video = new Video(cursor.getLong(0), cursor.getString(1),
                                cursor.getString(2), cursor.getString(3),
                                cursor.getInt(4), cursor.getString(5));
                        // Each qualifying row overwrites the previous one, so the last row wins.
                        // If no row qualifies, the empty Video() is returned.
                    }
                }
            } while (cursor.moveToNext());
            if (cursor != null) {
                cursor.close();
            }

        }
        return video;
    }

    /**
     * @param cursor The {@link Cursor} to use
     * @return A list of the non-GIF videos in the cursor
     */
    private static ArrayList<Video> cursorToVideoList(final Cursor cursor) {
        Video video;
        ArrayList<Video> videoList = new ArrayList<Video>();
        // A null or empty cursor gives an empty list, never null; the cursor is closed in both
        // branches.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String data = cursor.getString(1);
                String extension = VideoAppUtils.getFileExtension(data);
                if (!extension.matches("gif")) {
                    video = new Video(cursor.getLong(0), cursor.getString(1),
                            cursor.getString(2), cursor.getString(3),
                            cursor.getInt(4), cursor.getString(5));
                    videoList.add(video);
                }
            } while (cursor.moveToNext());
            if (cursor != null) {
                cursor.close();
            }
            return videoList;
        } else {
            if (cursor != null) {
                cursor.close();
            }
            return videoList;
        }
    }

    /**
     * @param context       The {@link Context} to use
     * @param selection     The selection clause for the query
     * @param selectionArgs An array of {@link String}s to insert into the
     *                      selection
     * @return The {@link Cursor} used to run the video query
     */
    public static Cursor queryVideos(final Context context,
                                     final String selection, final String[] selectionArgs) {
        return queryVideoMedia(context, selection, selectionArgs, null);
    }

    /**
     * @param context       The {@link Context} to use
     * @param selection     The selection clause for the query
     * @param selectionArgs An array of {@link String}s to insert into the
     *                      selection
     * @param sortOrder     Unused; results are always sorted by title
     * @return The {@link Cursor} used to run the video query
     */
    private static Cursor queryVideoMedia(final Context context, final String selection,
                                          final String[] selectionArgs, final String sortOrder) {
        // A caller's selection is ANDed after the base filter. A selection containing OR needs its
        // own parentheses to stay inside that AND.
        String where = !TextUtils.isEmpty(selection) ?
                "_display_name != '' AND title != '' AND " + selection :
                "_display_name != '' AND title != ''";
        System.gc();
        // The sortOrder parameter is not read; results are always sorted by the "title" column,
        // which MediaStore.Audio.Media.TITLE names.
        return context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id", "_data", "title",
                        "_size", "duration", "resolution"}, where,
                selectionArgs, MediaStore.Audio.Media.TITLE);
    }

    /**
     * Get a list of videos for a specific path
     *
     * @param context The {@link Context} to use
     * @param path    The path to fetch videos for (e.g. /storage/emulated/0).
     * @return A list of videos that are in the path
     */
    public static ArrayList<Video> getVideosByPath(final Context context,
                                                   final String path) {
        // This is a prefix match: "/storage/emulated/0/Movies" also matches
        // "/storage/emulated/0/Movies2/a.mp4". A % or _ in the path acts as a wildcard.
        return cursorToVideoList(queryVideoMedia(context, MediaStore.Video.Media.DATA + " LIKE ?", new String[]{path + "%"},
                null));
    }


}
