/*
 * Keeps image paths in a list whose index serves as the row id. insert appends the _data value and
 * returns the URI with that index appended. query looks up the first selection argument and
 * returns one _id row or an empty cursor. delete and update change nothing and report 0 rows.
 */
package com.talsalia.Aerobic.Exercise.Dance.Exercise;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Test-only MediaStore images table as a targetSdk 28 app sees it: rows are found and inserted by
 * their _data path. (Robolectric's own fake refuses _data, as scoped storage does.)
 */
public class LegacyMediaStore extends ContentProvider {

    /**
     * Package-visible so a test can read the inserted paths. Duplicates are kept, and query finds
     * the first one.
     */
    final List<String> paths = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media._ID});
        // Only selectionArgs[0] is read and the selection text is ignored, so callers must pass
        // the path first. indexOf gives -1 when the path is absent, which leaves the cursor empty.
        int id = paths.indexOf(selectionArgs[0]);
        if (id >= 0) {
            cursor.addRow(new Object[] {id});
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        paths.add(values.getAsString(MediaStore.Images.Media.DATA));
        // The id is the new entry's index: for example, 0 after the first insert and 1 after the
        // second.
        return ContentUris.withAppendedId(uri, paths.size() - 1);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
