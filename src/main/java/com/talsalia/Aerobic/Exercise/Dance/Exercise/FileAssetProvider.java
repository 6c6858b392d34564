/*
 * Serves read-only files from the app's assets through a content provider. The URI path, minus its
 * leading slash, names an asset. openAssetFile and openTypedAssetFile open that asset as a file
 * descriptor, and query returns one row with its name, optional size, type and data column.
 * onCreate sets the AssetManager that the other methods use. Insert, delete and update change
 * nothing.
 */
package com.talsalia.Aerobic.Exercise.Dance.Exercise;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {

    private AssetManager assetManager = null;
    /**
     * Builds the error text from the unable_to_open_file string, with the URI as its argument.
     * Every open failure below uses it.
     */
    private static String fileNotFoundMessage(Uri uri) {
        return AndromoApplication.getAppContext().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public boolean onCreate() {
        // The open and query methods use this field without a null check, so it has to be set here
        // first.
        assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // Every URI gets the same type, whatever its asset holds, and query reports the same
        // value.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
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

    /**
     * Not supported; assets are served through openAssetFile instead.
     * @return Always null.
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // Drops the leading '/' so the URI path becomes an asset-relative name: "/img/a.jpg" gives
        // "img/a.jpg". A URI with no path, such as the bare authority, has no asset name.
        String path = uri.getPath();
        path = (path == null) || path.isEmpty() ? null : path.substring(1);
        if (path == null) {
            throw new FileNotFoundException(fileNotFoundMessage(uri));
        }
        try {
            // openFd throws IOException when the asset can't be opened as a descriptor. The catch
            // turns that into the FileNotFoundException this method declares.
            return assetManager.openFd(path);
        } catch (IOException e) {
            throw new FileNotFoundException(fileNotFoundMessage(uri));
        }
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        // Uses the same path handling and failures as openAssetFile. mimeTypeFilter and opts are
        // never checked.
        String path = uri.getPath();
        path = (path == null) || path.isEmpty() ? null : path.substring(1);
        if (path == null) {
            throw new FileNotFoundException(fileNotFoundMessage(uri));
        }
        try {
            return assetManager.openFd(path);
        } catch (IOException e) {
            throw new FileNotFoundException(fileNotFoundMessage(uri));
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        String path = uri.getPath();
        path = (path == null) || path.isEmpty() ? null : path.substring(1);
        // The size stays 0 when the path is missing or the asset can't be opened. Zero then stands
        // for an unknown size.
        long size = 0;
        if (path != null) {
            try {
                AssetFileDescriptor assetFile = assetManager.openFd(path);
                if (assetFile != null) {
                    size = assetFile.getLength();
                    try {
                        assetFile.close();
                    } catch (IOException e) {
                        // the size is already known; a failed close is ignored
                    }
                }
            } catch (IOException e) {
                // unreadable asset: report it without a size
            }
        }
        // With a size of 0 the SIZE column is left out, so callers see three columns instead of
        // four. A truly empty asset is reported the same way.
        final String[] columns = size == 0 ? new String[]{
                OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA
        } : new String[] {
                OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.DATA
        };
        final MatrixCursor cursor = new MatrixCursor(columns);
        // The values follow the chosen column order. For "/img/a.jpg" of 2048 bytes the row is
        // a.jpg, 2048, image/jpeg, a.jpg. DATA holds the last path segment, not a file path.
        final Object[] values = size == 0 ? new Object[]{
                uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()
        } : new Object[]{
                uri.getLastPathSegment(), size, "image/jpeg", uri.getLastPathSegment()
        };
        cursor.addRow(values);
        return cursor;
    }

}
