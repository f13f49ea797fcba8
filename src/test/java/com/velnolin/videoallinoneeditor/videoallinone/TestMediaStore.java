/*
 * Backs the app's MediaStore calls under Robolectric with an in-memory SQLite database registered
 * under the "media" authority. Each URI picks its table from its second path segment; a fourth
 * segment is read as a row id and ANDed into the selection. Before a query, insert or update
 * touches a table, any plain-named column it lacks is added, so the app can use columns the fixed
 * schema does not list. Tests seed rows with add, and every query's cursor stays in cursors.
 */
package com.velnolin.videoallinoneeditor.videoallinone;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The device's media store, the host's part: an in-memory table per media kind (video, audio,
 * images) under the "media" authority, answering the app's inserts, queries, updates and deletes.
 */
public class TestMediaStore extends ContentProvider {

    /**
     * Created with a null path, so it lives only in memory and starts empty for each provider.
     */
    private SQLiteDatabase db;
    /** Every cursor a query handed out, so a test can see that the app closed it. */
    public final List<Cursor> cursors = new ArrayList<>();

    public static TestMediaStore register() {
        // Creates the provider, runs onCreate and registers it, so the app's resolver calls under
        // "media" reach this instance.
        return Robolectric.setupContentProvider(TestMediaStore.class, "media");
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        for (String table : new String[]{"video", "audio", "images"}) {
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, title TEXT,"
                    + " _display_name TEXT, _size INTEGER, duration INTEGER, resolution TEXT, mime_type TEXT,"
                    + " date_added INTEGER, artist TEXT, album TEXT, album_id INTEGER, artist_id INTEGER,"
                    + " track INTEGER, year INTEGER, composer TEXT, is_music INTEGER)");
        }
        return true;
    }

    /** A row for a file the test made, as the media scanner would add it. */
    public long add(String table, File file, String title, long durationMs) {
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        values.put("title", title);
        values.put("_display_name", file.getName());
        values.put("_size", file.length());
        values.put("duration", durationMs);
        values.put("artist", "artist");
        values.put("album", "album");
        values.put("is_music", 1);
        // Returns the new _id, or -1 if SQLite rejected the row.
        return db.insert(table, null, values);
    }

    private static String table(Uri uri) {
        return uri.getPathSegments().get(1);
    }

    private void addMissingColumns(String table, Iterable<String> columns) {
        List<String> known = new ArrayList<>();
        // LIMIT 0 fetches the column names without reading any row.
        try (Cursor cursor = db.rawQuery("SELECT * FROM " + table + " LIMIT 0", null)) {
            known.addAll(Arrays.asList(cursor.getColumnNames()));
        }
        for (String column : columns) {
            // Only plain word-character names are added: "COUNT(*)" or "title AS t" are left for
            // SQLite to resolve or reject. New columns have no declared type, so values keep the
            // type they arrive with.
            if (column.matches("\\w+") && !known.contains(column)) {
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column);
                known.add(column);
            }
        }
    }

    private static String withId(Uri uri, String selection) {
        // E.g. .../video/media/7 has four segments and adds "_id=7". The caller's selection is
        // wrapped in parentheses so an OR inside it cannot escape the id filter.
        if (uri.getPathSegments().size() < 4) {
            return selection;
        }
        String byId = "_id=" + ContentUris.parseId(uri);
        return selection == null ? byId : "(" + selection + ") AND " + byId;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (projection != null) {
            addMissingColumns(table(uri), Arrays.asList(projection));
        }
        Cursor cursor = db.query(table(uri), projection, withId(uri, selection), selectionArgs, null, null, sortOrder);
        // The cursor is recorded as handed out; whoever called query still owns closing it.
        cursors.add(cursor);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // As on a device, a row inserted with only its file gets its name, title and size from the file.
        File file = new File(values.getAsString("_data"));
        if (!values.containsKey("_display_name")) {
            values.put("_display_name", file.getName());
        }
        if (!values.containsKey("title")) {
            // Removes the last dot and all after it: "song.mp3" becomes "song", "a.b.mp4" becomes
            // "a.b", and a name with no dot stays whole.
            values.put("title", file.getName().replaceFirst("\\.[^.]*$", ""));
        }
        if (!values.containsKey("_size")) {
            // File.length is 0 for a file that does not exist.
            values.put("_size", file.length());
        }
        addMissingColumns(table(uri), values.keySet());
        // The new row's id is appended to the given URI, e.g. .../video/media/3.
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        addMissingColumns(table(uri), values.keySet());
        return db.update(table(uri), values, withId(uri, selection), selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Unlike query, insert and update, delete adds no columns, so a selection naming an
        // unknown column makes SQLite throw.
        return db.delete(table(uri), withId(uri, selection), selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
