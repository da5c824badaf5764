/*
 * A content provider the tests put in place of the media store. query answers any question with a
 * single DATA column holding pickedFile, or with no rows when pickedFile is null. call always
 * hands back the same image Uri under EXTRA_STREAM. getType claims JPEG for every Uri, and every
 * write is accepted and ignored. pickedFile is static and outlives each test, so a test that sets
 * it must reset it.
 */
package com.garbevik.tuanxunHealth;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * The device's media store as the screens need it: the file of a picked picture, and the scan
 * the platform runs on a camera output file (targetSdkVersion below 30).
 */
public class MediaStoreStandIn extends ContentProvider {

	/** The file of any picture the gallery hands back; null: the store knows none. */
	public static String pickedFile;

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Only the DATA column exists, whatever projection is asked for, so callers that read DATA
		// by name get the file path.
		MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
		if (pickedFile != null) {
			cursor.addRow(new Object[] { pickedFile });
		}
		return cursor;
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		Bundle out = new Bundle();
		// Every call, whatever its method, answers with this same Uri.
		out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
		return out;
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Nothing is stored, and insert hands back no Uri.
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
