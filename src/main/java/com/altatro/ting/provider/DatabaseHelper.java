/*
 * Creates and versions the SQLite file holding channels, articles, categories, clocks, media
 * sentences and log rows. On construction it also copies a database left in the app's internal
 * databases folder into a folder under DictConstants.mainStoragePath. onCreate builds all six
 * tables from the CREATE strings, while onUpgrade reapplies every column addition and table
 * creation, each in its own try, without checking version numbers. The context is stored before
 * migrateDatabase runs, because that method needs it for the package name and the folder resource.
 * databaseExists lets callers look for the external file without building a helper.
 */
package com.altatro.ting.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.altatro.dict.DictConstants;
import com.altatro.ting.PrimaryResourceIds;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Helper for managing the {@link SQLiteDatabase} that stores channels, articles and related data.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {
	//Database Version
	private static final int DATABASE_VERSION = 34;
	/**
	 * Names both the legacy file and its copy in the external folder; the helper itself opens
	 * whatever dbfilename the constructor receives.
	 */
	public static final String DATABASE_NAME = "eudic_ting.db";

	/**
	 * The unwrapped context, used for the package name and string-resource lookups in the file
	 * helpers.
	 */
	private Context context;

	//	Channels table create statement
	private static final String CREATE_CHANNELS_TABLE =
			"CREATE TABLE " + TableNames.CHANNELS_TABLE + " ("
					+ BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ ChannelColumns.CHANNEL_DESCRIPTION + " TEXT NOT NULL,"
					+ ChannelColumns.CHANNEL_ID + " TEXT NOT NULL,"
					+ ChannelColumns.HAS_CACHE + " INTEGER NOT NULL DEFAULT 0,"
					+ ChannelColumns.HAS_IMAGE + " INTEGER NOT NULL DEFAULT 0,"
					+ ChannelColumns.IN_HOME_PAGE + " INTEGER NOT NULL DEFAULT 0,"
					+ ChannelColumns.NAME + " TEXT NOT NULL,"
					+ ChannelColumns.PURCHASE_ID + " TEXT NOT NULL,"
					+ ChannelColumns.SUBSCRIBE + " INTEGER DEFAULT 0,"
					+ ChannelColumns.SUBSCRIBE_TIME + " INT,"
					+ ChannelColumns.THUMBNAIL_URL + " TEXT NOT NULL,"
					+ ChannelColumns.TYPE + " INTEGER  DEFAULT 0,"
					+ ChannelColumns.BUY + " INTEGER  DEFAULT 0,"
					+ ChannelColumns.UPDATE_TIME + " INT,"
					+ ChannelColumns.CREATE_TIME + " INT,"
					+ ChannelColumns.DOWNLOADS_COUNT + " TEXT NOT NULL,"
					+ ChannelColumns.CATEGORY_ID + " TEXT NOT NULL,"
					+ ChannelColumns.ARTICLE_COUNT + " INTEGER NOT NULL DEFAULT 0,"

					+ "UNIQUE (" + ChannelContract.CHANNEL_ID + ") ON CONFLICT REPLACE)";

	/**
	 * With ON CONFLICT REPLACE, inserting an article whose uuid exists deletes the old row and
	 * inserts a new one, so it gets a fresh _id and unsupplied columns fall back to defaults, e.g.
	 * open_count returns to 0. Ten NOT NULL columns without defaults must be supplied on every
	 * insert.
	 */
	private static final String CREATE_ARTICLES_TABLE =
			"CREATE TABLE " + TableNames.ARTICLES_TABLE + " ("
					+ BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ ArticleColumns.AUDIO_DOWNLOADED + " INTEGER NOT NULL DEFAULT 0,"
					+ ArticleColumns.AUTHOR_ID + " TEXT NOT NULL,"
					+ ArticleColumns.AUTHOR_NAME + " TEXT NOT NULL,"
					+ ArticleColumns.BIGIMG_URL + " TEXT NOT NULL,"
					+ ArticleColumns.CACHE_TIME + " INT,"
					+ ArticleColumns.CHANNEL_ID + " TEXT NOT NULL,"
					+ ArticleColumns.DISLIKE_COUNT + " INTEGER NOT NULL DEFAULT 0,"
					+ ArticleColumns.DOWNLOADED + " INTEGER NOT NULL DEFAULT 0,"
					+ ArticleColumns.DOWNLOADS_COUNT + " INTEGER NOT NULL DEFAULT 0,"
					+ ArticleColumns.EXCERPT + " TEXT,"
					+ ArticleColumns.HAS_AUDIO + " INTEGER NOT NULL DEFAULT 0,"
					+ ArticleColumns.HAS_IMAGE + " INTEGER NOT NULL DEFAULT 0,"
					+ ArticleColumns.HOME_PAGE_URL + " TEXT,"
					+ ArticleColumns.IN_HOME_PAGE + " INTEGER NOT NULL DEFAULT 0,"
					+ ArticleColumns.IS_IN_FEATURE + " INTEGER NOT NULL DEFAULT 0,"
					+ ArticleColumns.IS_SUBSCRIBE + " INTEGER DEFAULT 0,"
					+ ArticleColumns.LANG + " TEXT NOT NULL,"
					+ ArticleColumns.LAST_PLAY_TIME + " INT,"
					+ ArticleColumns.LIKE_COUNT + " INTEGER NOT NULL DEFAULT 0,"
					+ ArticleColumns.NEED_DOWNLOAD + " INTEGER NOT NULL DEFAULT 0,"

					+ ArticleColumns.NEED_DOWNLOAD_ADD_TIME + " INT,"
					+ ArticleColumns.OPEN_COUNT + " INTEGER NOT NULL DEFAULT 0,"
					+ ArticleColumns.PUBLISHER_ID + " TEXT,"
					+ ArticleColumns.PUBLISHER_NAME+ " TEXT,"
					+ ArticleColumns.RES_UPDATE_TIME + " INT,"
					+ ArticleColumns.RES_CREATE_TIME + " INT,"
					+ ArticleColumns.RES_TAGS + " TEXT NOT NULL,"
					+ ArticleColumns.SOURCE_COPYRIGHT + " TEXT NOT NULL,"
					+ ArticleColumns.THUMBNAIL_URL + " TEXT NOT NULL,"
					+ ArticleColumns.TITLE + " TEXT NOT NULL,"
					+ ArticleColumns.UUID + " TEXT NOT NULL,"
					+ ArticleColumns.SPECIAL_TITLE + " TEXT,"
					+ ArticleColumns.TYPE + " INT,"
					+ ArticleColumns.BUY + " INT,"
					+ ArticleColumns.ACTION + " TEXT,"
					+ ArticleColumns.SOURCE_URL + " TEXT,"
				    + ArticleColumns.ART_IS_READ + " TEXT,"
				    + ArticleColumns.ART_HAS_TRANS + " INTEGER NOT NULL DEFAULT 0,"
					+ "UNIQUE (" + ArticleColumns.UUID + ") ON CONFLICT REPLACE)";

	/**
	 * Inserts must supply category_id, img, name and description; a repeated category_id replaces
	 * the existing row.
	 */
	private static final String CREATE_CATEGORIES_TABLE =
			"CREATE TABLE " + TableNames.CATEGORIES_TABLE + " ("
					+ BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ CategoryColumns.CATEGORY_ID + " TEXT NOT NULL,"
					+ CategoryColumns.IMAGE + " TEXT NOT NULL,"
					+ CategoryColumns.NAME + " TEXT NOT NULL,"
					+ CategoryColumns.DESCRIPTION + " TEXT NOT NULL,"
					+ CategoryColumns.CREATE_TIME + " INT,"
					+ CategoryColumns.LAST_UPDATE_TIME + " INT,"
					+ CategoryColumns.CATEGORY_ORDER + " INTEGER NOT NULL DEFAULT 0,"
					+ CategoryColumns.CATEGORY_STATE + " INTEGER NOT NULL DEFAULT 0,"
					+ CategoryColumns.CATEGORY_LANGUAGE + " TEXT,"
					+ "UNIQUE (" + CategoryContract.CATEGORY_ID + ") ON CONFLICT REPLACE)";
	
	/**
	 * No unique constraint, so each insert adds a row; only clock_time must be given, and
	 * clock_enable defaults to 1.
	 */
	private static final String CREATE_CLOCK_TABLE =
			"CREATE TABLE " + TableNames.CLOCK_TABLE + " ("
					+ BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ ClockColumns.CLOCK_TIME + " TEXT NOT NULL,"
					+ ClockColumns.CLOCK_REPEAT + " TEXT NOT NULL DEFAULT '1111100',"
					+ ClockColumns.CLOCK_UNREPEAT_DATE + " INT,"
					+ ClockColumns.CLOCK_CHANNELS + " TEXT NOT NULL DEFAULT '-1',"
					+ ClockColumns.CLOCK_ENABLE + " INTEGER NOT NULL DEFAULT 1)";

	/**
	 * No unique key, so saving the same media_artid twice gives two rows; media_artid and
	 * media_info are required.
	 */
	private static final String CREATE_MEDIASENTENCE_TABLE =
			"CREATE TABLE " + TableNames.MEDIASENTENCE_TABLE + " ("
					+ BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ MediaSentenceColumns.MEDIA_ART_ID + " TEXT NOT NULL,"
					+ MediaSentenceColumns.MEDIA_INFO + " TEXT NOT NULL,"
					+ MediaSentenceColumns.MEDIA_TRANSLATE_STATE + " TEXT )";

	/**
	 * One required text column, log_body, per row.
	 */
	private static final String CREATE_LOG_TABLE =
			"CREATE TABLE " + TableNames.LOGINFO_TABLE + " ("
					+ BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "log_body TEXT NOT NULL)";

	public DatabaseHelper(Context context,String dbfilename) {
		super(new DatabaseContext(context),dbfilename, null, DATABASE_VERSION);
		// Must come before migrateDatabase, which reads this field.
		this.context=context;
		// SQLiteOpenHelper opens the file only on the first getReadableDatabase or
		// getWritableDatabase call, so this copy runs before any open; failures are printed and
		// swallowed.
		migrateDatabase();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only for a new file; a column added in onUpgrade must also appear in the matching
		// CREATE string, or fresh installs lack it.
		db.execSQL(CREATE_CHANNELS_TABLE);
		db.execSQL(CREATE_ARTICLES_TABLE);
		db.execSQL(CREATE_CATEGORIES_TABLE);
		db.execSQL(CREATE_CLOCK_TABLE);
		db.execSQL(CREATE_LOG_TABLE);
		db.execSQL(CREATE_MEDIASENTENCE_TABLE);
	}	

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Each step runs on every upgrade whatever oldVersion is; a step whose column or table
		// already exists makes execSQL throw, and its empty catch lets the rest continue. Example:
		// a file that has type but lacks buy fails here and still gets buy below.
		try{
			db.execSQL("ALTER TABLE "+TableNames.CLOCK_TABLE+" ADD "+ClockColumns.CLOCK_CHANNELS+" TEXT NOT NULL DEFAULT '-1' ");
		}
		catch(Exception e)
		{

		}
		try{
			db.execSQL("ALTER TABLE "+TableNames.ARTICLES_TABLE+" ADD "+ArticleColumns.TYPE+" int ");
		}
		catch(Exception e)
		{

		}
		try{
			db.execSQL("ALTER TABLE "+TableNames.ARTICLES_TABLE+" ADD "+ArticleColumns.BUY+" int ");
		}
		catch(Exception e)
		{

		}
		try{
			db.execSQL("ALTER TABLE "+TableNames.ARTICLES_TABLE+" ADD "+ArticleColumns.ACTION+" TEXT ");
		}
		catch(Exception e)
		{
		}
		try{
			// Columns added here get DEFAULT without the NOT NULL of the CREATE strings, so
			// upgraded files may hold NULL where new files cannot.
			db.execSQL("ALTER TABLE "+TableNames.ARTICLES_TABLE+" ADD "+ArticleColumns.IS_IN_FEATURE+" INTEGER DEFAULT 0 ");
		}
		catch(Exception e)
		{
		}
		try{
			db.execSQL("ALTER TABLE "+TableNames.ARTICLES_TABLE+" ADD "+ArticleColumns.SOURCE_URL+" TEXT ");
		}
		catch(Exception e)
		{
		}
		try{
			db.execSQL("ALTER TABLE "+TableNames.ARTICLES_TABLE+" ADD "+ArticleColumns.ART_IS_READ+" TEXT ");
		}
		catch(Exception e)
		{
		}
		try{
			// ArticleColumns.BUY holds "buy", the same string as ChannelColumns.BUY, so this adds
			// the channels table's buy column.
			db.execSQL("ALTER TABLE "+TableNames.CHANNELS_TABLE+" ADD "+ArticleColumns.BUY+" INTEGER DEFAULT 0 ");
		}
		catch(Exception e)
		{
		}
		try{
			db.execSQL("ALTER TABLE "+TableNames.ARTICLES_TABLE+" ADD "+ArticleColumns.ART_HAS_TRANS+" INTEGER DEFAULT 0 ");
		}
		catch(Exception e)
		{
		}
		try{
			// CREATE TABLE without IF NOT EXISTS throws on files that already have the table; the
			// catch absorbs it.
			db.execSQL(CREATE_MEDIASENTENCE_TABLE);
		}
		catch(Exception e)
		{
		}
		try{
			db.execSQL(CREATE_LOG_TABLE);
		}
		catch(Exception e)
		{
		}
		try{
			db.execSQL("ALTER TABLE "+TableNames.CATEGORIES_TABLE+" ADD "+CategoryColumns.CATEGORY_LANGUAGE+" TEXT ");
		}
		catch(Exception e)
		{
		}
	}
	private File  getLegacyDatabaseFile() {
		// A fixed internal path built from the package name.
		return  new File("/data/data/"+context.getPackageName()+"/databases/", DATABASE_NAME);

	}
	private File  getDatabaseFile() {
		// Sets the shared static DictConstants.dictFolderName as a side effect, then creates the
		// folder if it is missing.
		DictConstants.dictFolderName = context.getString(PrimaryResourceIds.dict_folder_name);
		final File mainfolder=new File(DictConstants.mainStoragePath, DictConstants.dictFolderName);
		if (!mainfolder.exists()) {
			mainfolder.mkdirs();
		}
		return  new File(mainfolder, DATABASE_NAME);
	}
	/**
	 * Returns true whenever copyDatabase does not throw, including its early return: with no
	 * legacy file nothing is copied and the result is still true.
	 */
	private boolean migrateDatabase(){
		boolean migrated=false;
		File legacyDatabaseFile = getLegacyDatabaseFile();
		// Repeats getDatabaseFile's steps inline, including the static side effect.
		DictConstants.dictFolderName = context.getString(PrimaryResourceIds.dict_folder_name);
		final File mainfolder=new File(DictConstants.mainStoragePath, DictConstants.dictFolderName);
		if (!mainfolder.exists()) {
			mainfolder.mkdirs();
		}
		File databaseFile = new File(mainfolder, DATABASE_NAME);
		try {
			migrated=false;
			// If mkdirs failed and the folder is still missing, copyDatabase returns without
			// copying.
			copyDatabase(legacyDatabaseFile, databaseFile);
			migrated=true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return migrated;
	}
	/**
	 * Does nothing unless sourceFile is a readable regular file and targetFile's folder exists. If
	 * targetFile is absent, it copies sourceFile there. Otherwise it copies sourceFile to
	 * backups.db beside targetFile and leaves targetFile untouched. Either way the legacy file is
	 * then renamed to "-backups.db" in its own folder, so a later run finds nothing to copy.
	 */
	private static void copyDatabase(File sourceFile, File targetFile) throws Exception {
		if (!sourceFile.exists() || !sourceFile.isFile()
				|| !sourceFile.canRead()
				|| !targetFile.getParentFile().exists()
				) {
			return;
		}

		if (!targetFile.exists()) {
			InputStream input = null;
			OutputStream output = null;
			try {
				input = new FileInputStream(sourceFile);
				output = new FileOutputStream(targetFile);

				byte[] buffer = new byte[1024];

				int readbytes = -1;

				// read returns -1 at end of file, which ends the loop; a 2500-byte file is written
				// as 1024, 1024 and 452 bytes.
				while ((readbytes = input.read(buffer)) > 0) {
					output.write(buffer, 0, readbytes);
				}

				// Both streams are closed before the rename so no handle stays open on the legacy
				// file.
				input.close();
				output.close();

				File backups = new File(sourceFile.getParentFile(),
						"-backups.db");
				if (sourceFile.exists()) {
					// The renameTo result is not checked; if the rename fails, the next
					// construction finds the legacy file again and, since the target now exists,
					// takes the else branch.
					sourceFile.renameTo(backups);
				}
			} catch (Exception exp) {
				exp.getMessage();
				if (input != null)
					input.close();
				if (output != null)
					output.close();
				// A partial copy would be opened and never copied again; the next run copies anew.
				targetFile.delete();
				// Wraps the original exception as the cause; migrateDatabase catches it.
				throw new Exception(exp);
			}
		} else {
			InputStream input = null;
			OutputStream output = null;
			try {
				input = new FileInputStream(sourceFile);
				// FileOutputStream truncates, so an existing backups.db is overwritten each time
				// this branch runs.
				output = new FileOutputStream(new File(
						targetFile.getParentFile(), "backups.db"));

				byte[] buffer = new byte[1024];

				int readbytes = -1;

				while ((readbytes = input.read(buffer)) > 0) {
					output.write(buffer, 0, readbytes);
				}

				input.close();
				output.close();
			} catch (Exception exp) {
				exp.getMessage();
				if (input != null)
					input.close();
				if (output != null)
					output.close();
				throw new Exception(exp);
			}
			// Reached only after a complete copy, since any copy failure rethrows first.
			File backups = new File(sourceFile.getParentFile(), "-backups.db");
			if (sourceFile.exists()) {
				sourceFile.renameTo(backups);
			}
		}
	}

	/**
	 * Checks only the external copy, not the legacy path, and creates no folder; any exception,
	 * such as a failed resource lookup, yields false.
	 */
	public static boolean databaseExists(Context context) {
		try {
			DictConstants.dictFolderName = context.getString(PrimaryResourceIds.dict_folder_name);
			final File mainfolder=new File(DictConstants.mainStoragePath, DictConstants.dictFolderName);
			return mainfolder.exists() && new File(mainfolder, DATABASE_NAME).exists();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
