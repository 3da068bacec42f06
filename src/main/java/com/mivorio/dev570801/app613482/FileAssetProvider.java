/*
 * Serves files bundled in the app's assets through the content-provider interface, with the URI
 * path (leading slash stripped) naming the asset. onCreate fetches the asset manager, and both
 * open methods and query rely on it afterwards. Both open methods hand back an asset file
 * descriptor, while query answers with a one-row cursor giving name, optional size, MIME type and
 * a data column. Every URI is described as a JPEG image. Insert, update and delete change nothing.
 */
package com.mivorio.dev570801.app613482;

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
    /**
     * Set in onCreate, which the framework runs before the other provider calls.
     */
    private AssetManager assets;

    /**
     * Fills the URI into a string resource through the application context, so the error text
     * follows the app's locale.
     */
    private static String buildUnableToOpenMessage(Uri uri) {
        return  MivorioApplication.getAppContext().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // Fixed whatever the asset really holds; query repeats the same type.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        assets = getContext().getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // Drops the leading slash, so a path of "/photos/a.jpg" names the asset "photos/a.jpg".
        final String fileName = uri.getPath().substring(1);

        if (fileName == null) {
            // General error message, just in case
            throw new FileNotFoundException(buildUnableToOpenMessage(uri));
        } else {

            try {
                // Any IOException from openFd, including the one thrown for an asset stored
                // compressed, becomes a FileNotFoundException, the only checked exception the
                // provider contract allows here.
                return assets.openFd(fileName);
            } catch (IOException e) {
                throw new FileNotFoundException(buildUnableToOpenMessage(uri));
            }
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        // The MIME filter and options are ignored; this resolves the asset exactly like
        // openAssetFile.
        final String fileName = uri.getPath().substring(1);

        if (fileName == null) {
            // General error message, just in case
            throw new FileNotFoundException(buildUnableToOpenMessage(uri));
        } else {

            try {
                return assets.openFd(fileName);
            } catch (IOException e) {
                throw new FileNotFoundException(buildUnableToOpenMessage(uri));
            }
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        final String fileName = uri.getPath().substring(1);

        // Stays 0 when the asset can't be opened, which later picks the shorter column set.
        long fileSize = 0;

        if (fileName != null) {
            try {
                AssetFileDescriptor fd = assets.openFd(fileName);
                if (fd != null) {
                    fileSize = fd.getLength();
                    // The descriptor is opened only to read its length, so it is closed right
                    // away.
                    fd.close();
                }
            } catch(IOException exc) {
                // the size column is left out when the asset can't be opened
            }
        }

        String[] columnNames;

        // A size of 0, from a failed open or a truly empty asset, leaves the SIZE column out
        // rather than reporting zero bytes.
        if (fileSize == 0) {
            columnNames = new String[] {OpenableColumns.DISPLAY_NAME,
                    MediaStore.MediaColumns.MIME_TYPE,
                    MediaStore.MediaColumns.DATA};
        } else {
            columnNames = new String[] {OpenableColumns.DISPLAY_NAME,
                    OpenableColumns.SIZE,
                    MediaStore.MediaColumns.MIME_TYPE,
                    MediaStore.MediaColumns.DATA};
        }

        MatrixCursor cursor = new MatrixCursor(columnNames);

        Object[] columnValues;

        if (fileSize == 0) {
            // Display name and data both come from the last path segment, so "/photos/a.jpg" gives
            // "a.jpg" for each.
            columnValues = new Object[] {uri.getLastPathSegment(),
                    "image/jpeg",
                    uri.getLastPathSegment()};
        } else {
            columnValues = new Object[] {uri.getLastPathSegment(),
                    fileSize,
                    "image/jpeg",
                    uri.getLastPathSegment()};
        }

        // Exactly one row is added, so callers always get a one-row cursor, even for a missing
        // asset.
        cursor.addRow(columnValues);

        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
