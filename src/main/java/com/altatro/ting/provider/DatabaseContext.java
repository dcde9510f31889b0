/*
 * Context wrapper handed to SQLiteOpenHelper. An absolute name opens at that path after any
 * missing parent folders are created, while a relative name keeps the normal databases directory.
 */
package com.altatro.ting.provider;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * Lets SQLiteOpenHelper open a database by absolute path, so the database can live in the
 * storage folder instead of the app's private databases directory.
 */
final class DatabaseContext extends ContextWrapper {

	DatabaseContext(Context base) {
		super(base);
	}

	@Override
	public File getDatabasePath(String name) {
		// File.separator is "/" on Android, so only a name that begins with a slash counts as a
		// path.
		if (!name.startsWith(File.separator)) {
			return super.getDatabasePath(name);
		}
		File file = new File(name);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		return file;
	}

	@Override
	public SQLiteDatabase openOrCreateDatabase(String name, int mode,
			SQLiteDatabase.CursorFactory factory) {
		// The mode argument is not passed on; the database opens at the resolved path with the
		// default open flags.
		return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), factory);
	}

	@Override
	public SQLiteDatabase openOrCreateDatabase(String name, int mode,
			SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
		return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name).getPath(), factory,
				errorHandler);
	}
}
