package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.io.File;

/**
 * Stand-in for the device's media store, the "media" authority: one SQLite table of media rows,
 * whatever the uri's kind. Queries and deletes take their projection, selection, arguments and
 * order as given.
 */
public class MediaProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE media (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
                + " duration INTEGER, date_added INTEGER, bucket_id INTEGER, bucket_display_name TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        return db.query("media", projection, selection, selectionArgs, null, null, sortOrder);
    }

    /**
     * A row without a bucket gets its file's folder: the folder's name, and a number from its
     * path.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        File folder = new File(values.getAsString("_data")).getParentFile();
        if (!values.containsKey("bucket_display_name")) {
            values.put("bucket_display_name", folder.getName());
        }
        if (!values.containsKey("bucket_id")) {
            values.put("bucket_id", folder.getPath().toLowerCase().hashCode());
        }
        return ContentUris.withAppendedId(uri, db.insert("media", null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("media", selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("media", values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // Null for every uri; the device's provider gives a MIME type.
        return null;
    }
}
