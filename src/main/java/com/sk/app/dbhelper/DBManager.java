/*
 * Keeps one SQLite table of audio articles and reads it back as Article objects for list,
 * category, playlist and single-article views. getInstance builds the single helper and opens the
 * shared static connection, so it must be called before any query or update method, since all of
 * them use that connection. Rows come in through insertArticle with the playlist and listened
 * flags at 0, and updateArticleStatus later sets those flags by column name. Most readers run a
 * query, copy each row's columns into a new Article, and return null instead of an empty list when
 * the query matches no rows.
 */
package com.sk.app.dbhelper;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.sk.app.model.Article;

import java.io.File;
import java.util.ArrayList;

/**
 * To handle Database operations, using SQLiteDatabase functions to manage
 * local database for below operations.
 * 
 * <ul>
 * <li>insert articles</li>
 * <li>Get list of all articles</li>
 * <li>Update artilce status</li>
 * <li>Get an article by ID</li>
 * <li>Get addded articles in player list</li>
 * <li>Get count of rows of DB table</li>
 * <li>Get latest article id from artciles list</li>
 * </ul>
 */
public class DBManager extends SQLiteOpenHelper {
	/**
	 * Shared connection opened once in getInstance and used by every instance method; it stays
	 * null until getInstance runs, and insertArticle is the only method that checks for that.
	 */
	private static SQLiteDatabase db;

	/**
	 * Singleton instance of DBManager.
	 */
	private static DBManager sInstance;

	/**
	 * Synchronized so that two threads calling at once cannot build two helpers; after the first
	 * call the context argument is ignored and the same instance comes back. If the file is
	 * missing, getWritableDatabase creates it and runs onCreate; otherwise getReadableDatabase
	 * opens it and runs onUpgrade when the stored version is below 2.
	 */
	public static synchronized DBManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new DBManager(context, "ArtilceDB", null, 2);
			if (!doesDatabaseExist(context)) {
				db = sInstance.getWritableDatabase();
			} else {
				db = sInstance.getReadableDatabase();
			}

		}
		return sInstance;
	}

	/**
	 * Checks only whether the database file is present in the app's database directory, before the
	 * helper has opened anything.
	 */
	private static boolean doesDatabaseExist(Context context) {
		File dbFile = context.getDatabasePath("ArtilceDB");
		return dbFile.exists();
	}

	/**
	 * Private so instances come only from getInstance, which always passes the same name and
	 * version 2.
	 */
	private DBManager(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/**
	 * Runs once, when the database file is first created. SNo is an INTEGER PRIMARY KEY, so SQLite
	 * fills it with a rising row number on each insert. articleId is UNIQUE, so a second row with
	 * the same id is rejected. An SQL error is printed and swallowed, so the helper still opens
	 * without the table.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			String CREATE_TABLE = "CREATE TABLE ArticleTable"
					+ "( SNo INTEGER PRIMARY KEY,"
					+ "articleId INTEGER UNIQUE,articleName TEXT,"
					+ "articleSourcename TEXT,articleDescription TEXT,"
					+ "articleUrl TEXT,articleAudiosize TEXT,"
					+ "articleurl_2x TEXT,articleAudiosize_2x TEXT,"
					+ "articleAudioimage TEXT,articleImagesize TEXT,"
					+ "articleDuration TEXT,articleUploaded_time TEXT,"
					+ "articlePublish_time TEXT,articleCategory TEXT,"
					+ "articleLink TEXT,articleComment TEXT,"
					+ "articleStatus TEXT,articleNotification_type TEXT,"
					+ "articleCreated_by TEXT,articleTitles TEXT,"
					+ "articleDialog_comment TEXT,"
					+ "articleAudioimg_description TEXT,"
					+ "articleListen_counter TEXT,articleDownload_counter"
					+ " TEXT,isAddedToPlaylist INTEGER,"
					+ "articleListenState INTEGER" + ")";
			db.execSQL(CREATE_TABLE);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Runs when the stored schema version is below 2 and issues the same CREATE TABLE as onCreate;
	 * an SQLException from that statement is printed and swallowed, so the open still succeeds.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try {
			String CREATE_TABLE = "CREATE TABLE ArticleTable"
					+ "( SNo INTEGER PRIMARY KEY,"
					+ "articleId INTEGER UNIQUE,articleName TEXT,"
					+ "articleSourcename TEXT,articleDescription TEXT,"
					+ "articleUrl TEXT,articleAudiosize TEXT,"
					+ "articleurl_2x TEXT,articleAudiosize_2x TEXT,"
					+ "articleAudioimage TEXT,articleImagesize TEXT,"
					+ "articleDuration TEXT,articleUploaded_time TEXT,"
					+ "articlePublish_time TEXT,articleCategory TEXT,"
					+ "articleLink TEXT,articleComment TEXT,"
					+ "articleStatus TEXT,articleNotification_type TEXT,"
					+ "articleCreated_by TEXT,articleTitles TEXT,"
					+ "articleDialog_comment TEXT,"
					+ "articleAudioimg_description TEXT,"
					+ "articleListen_counter TEXT,articleDownload_counter"
					+ " TEXT,isAddedToPlaylist INTEGER,"
					+ "articleListenState INTEGER" + ")";
			db.execSQL(CREATE_TABLE);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	// Add audio article
	/**
	 * 
	 * To add article into DB.
	 * 
	 * @param article
	 * @return row id of the inserted article, or -1
	 */
	public long insertArticle(Article article) {
		// -1 is the result when there is no connection, and SQLiteDatabase.insert also returns -1
		// when the insert fails, for example when an articleId is already stored.
		long success = -1;
		if (db == null) {
			return success;
		} else {
			// articleTitles, articleComment and articleDialog_comment get no value here, so they
			// stay NULL in the new row.
			ContentValues values = new ContentValues();
			values.put("articleId", article.getId());
			values.put("articleName", article.getName());
			values.put("articleSourcename", article.getSourceName());
			values.put("articleDescription", article.getDesc());
			values.put("articleUrl", article.getUrl());
			values.put("articleAudiosize", article.getAudioSize());
			values.put("articleAudiosize_2x", article.getAudioSize2x());
			values.put("articleurl_2x", article.getUrl2x());
			values.put("articleAudioimage", article.getAudioImage());
			values.put("articleImagesize", article.getImageSize());
			values.put("articleAudioimg_description", article.getAudioImageDesc());
			values.put("articleDownload_counter", article.getDownloadCounter());
			values.put("articleListen_counter", article.getListenCounter());
			values.put("articleDuration", article.getDuration());
			values.put("articleLink", article.getLink());
			values.put("articleUploaded_time", article.getUploadedTime());
			values.put("articlePublish_time", article.getPublishTime());
			values.put("articleStatus", article.getStatus());
			values.put("articleNotification_type", article.getNotificationType());
			values.put("articleCategory", article.getCategory());
			values.put("articleCreated_by", article.getCreatedBy());
			// New rows start outside the playlist and unlistened; updateArticleStatus is what
			// changes these two flags later.
			values.put("isAddedToPlaylist", 0);
			values.put("articleListenState", 0);
			success = db.insert("ArticleTable", null, values);
		}
		return success;
	}

	/**
	 * Get all articles list from local DB.
	 * 
	 * @return articleList
	 */
	public ArrayList<Article> getArticles() {
		// Reads every row in table order and sets neither the playlist flag nor any publish-time
		// or category filter. With no rows the method returns null, not an empty list.
		ArrayList<Article> articleList = new ArrayList<Article>();
		String selectQuery = "SELECT  * FROM ArticleTable";

		Cursor c = db.rawQuery(selectQuery, null);
		// Sets the result to null when there are no rows; the copy loop below then never runs, so
		// the null is returned.
		if (c == null || c.getCount() == 0) {
			articleList = null;
		}
		// looping through all rows
		if (c != null && c.moveToFirst()) {
			do {
				Article article = new Article();
				// Every column is looked up by name, so the copy does not depend on the column
				// order in the CREATE TABLE statement.
				article.setId(c.getString(c.getColumnIndex("articleId")));
				article.setName(c.getString(c.getColumnIndex("articleName")));
				article.setDesc(c.getString(c.getColumnIndex("articleDescription")));
				article.setUrl(c.getString(c.getColumnIndex("articleUrl")));
				article.setAudioSize(c.getString(c.getColumnIndex("articleAudiosize")));
				article.setUrl2x(c.getString(c.getColumnIndex("articleurl_2x")));
				article.setAudioSize2x(c
						.getString(c.getColumnIndex("articleAudiosize_2x")));

				article.setAudioImage(c.getString(
						c.getColumnIndex("articleAudioimage")));
				article.setImageSize(c.getString(
						c.getColumnIndex("articleImagesize")));
				article.setAudioImageDesc(c.getString(
						c.getColumnIndex("articleAudioimg_description")));
				article.setListenCounter(c.getString(
						c.getColumnIndex("articleListen_counter")));
				article.setDownloadCounter(c.getString(
						c.getColumnIndex("articleDownload_counter")));
				
				article.setDuration(c.getString(
						c.getColumnIndex("articleDuration")));
				article.setUploadedTime(c.getString(
						c.getColumnIndex("articleUploaded_time")));
				article.setPublishTime(c.getString(
						c.getColumnIndex("articlePublish_time")));
				article.setStatus(c.getString(
						c.getColumnIndex("articleStatus")));
				article.setNotificationType(c.getString(
						c.getColumnIndex("articleNotification_type")));
				article.setCategory(c.getString(
						c.getColumnIndex("articleCategory")));
				article.setSourceName(c.getString(
						c.getColumnIndex("articleSourcename")));
				  article.setIsListened(c.getInt(c
						.getColumnIndex("articleListenState")));
				articleList.add(article);
			} while (c.moveToNext());
		}
		// Closing here frees the cursor after the loop; a null cursor is skipped.
		if (c != null) {
			c.close();
		}

		return articleList;
	}

	// for getting the artciles list from db.
	public ArrayList<Article> getArticlesFromDB(Context applicationContext) {

		// The selected category comes from the "mypref" preferences; "" when no value was ever
		// saved.
		SharedPreferences pref = applicationContext.getSharedPreferences(
				"mypref", Context.MODE_PRIVATE);
		String categoryId = pref.getString("categoryId", "");

		ArrayList<Article> articleList = new ArrayList<Article>();
		// articlePublish_time is TEXT, so DESC sorts the strings; values written as "YYYY-MM-DD
		// hh:mm:ss" come out newest first.
		String selectQuery = "SELECT * FROM ArticleTable"
				+ " ORDER BY articlePublish_time DESC";

		Cursor c = db.rawQuery(selectQuery, null);
		// An empty table gives null; a table whose rows are all filtered out below gives an empty
		// list instead.
		if (c == null || c.getCount() == 0) {
			articleList = null;
		}
		// looping through all rows and adding to list
		if (c != null && c.moveToFirst()) {
			do {
				Article article = new Article();
				article.setId(c.getString(c.getColumnIndex("articleId")));
				article.setName(c.getString(c.getColumnIndex("articleName")));
				article.setDesc(c.getString(c.getColumnIndex("articleDescription")));
				article.setUrl(c.getString(c.getColumnIndex("articleUrl")));
				article.setAudioSize(c.getString(c.getColumnIndex("articleAudiosize")));
				article.setUrl2x(c.getString(c.getColumnIndex("articleurl_2x")));
				article.setAudioSize2x(c
						.getString(c.getColumnIndex("articleAudiosize_2x")));

				article.setAudioImage(c.getString(
						c.getColumnIndex("articleAudioimage")));
				article.setImageSize(c.getString(
						c.getColumnIndex("articleImagesize")));
				article.setAudioImageDesc(c.getString(
						c.getColumnIndex("articleAudioimg_description")));
				article.setListenCounter(c.getString(
						c.getColumnIndex("articleListen_counter")));
				article.setDownloadCounter(c.getString(
						c.getColumnIndex("articleDownload_counter")));
				
				article.setDuration(c.getString(
						c.getColumnIndex("articleDuration")));
				article.setUploadedTime(c.getString(
						c.getColumnIndex("articleUploaded_time")));
				article.setPublishTime(c.getString(
						c.getColumnIndex("articlePublish_time")));
				article.setStatus(c.getString(
						c.getColumnIndex("articleStatus")));
				article.setNotificationType(c.getString(
						c.getColumnIndex("articleNotification_type")));
				article.setCategory(c.getString(
						c.getColumnIndex("articleCategory")));
				article.setSourceName(c.getString(
						c.getColumnIndex("articleSourcename")));
				  article.setIsListened(c.getInt(c
						.getColumnIndex("articleListenState")));
				
				// Only the value 1 counts as in the playlist; 0 or any other value clears the
				// flag.
				int playlistState = c.getInt(c
						.getColumnIndex("isAddedToPlaylist"));

				if (playlistState == 1) {
					article.setAddedToPlayList(true);
				} else {
					article.setAddedToPlayList(false);
				}
				// validates for category wise and adds to the arraylist here.
				if (!article.getPublishTime().equals("0000-00-00 00:00:00")) {
					// "0" or "" means no category filter. Otherwise articleCategory is treated as
					// a comma-separated list: with "3,7,12" and a selected "7", the split gives
					// "3", "7", "12" and the second piece matches. Each matching piece adds the
					// article once, so "7,7" adds it twice.
					if (!(categoryId.equals("0") || categoryId.equals(""))) {
						String[] catIds = article.getCategory().split(",");
						for (int i = 0; i < catIds.length; i++) {
							if (catIds[i].equals(categoryId)) {
								articleList.add(article);
							}
						}
					} else {
						articleList.add(article);
					}
				}
			} while (c.moveToNext());
		}
		if (c != null) {
			c.close();
		}
		return articleList;
	}

	// for getting the artciles list from db.
	public ArrayList<Article> getArticlesForPlayerList(Context applicationContext) {

		// The category value is read but not used; this list ignores the category filter.
		SharedPreferences pref = applicationContext.getSharedPreferences(
				"mypref", Context.MODE_PRIVATE);
		pref.getString("categoryId", "");

		ArrayList<Article> articleList = new ArrayList<Article>();
		// Same newest-first order as getArticlesFromDB, so the player sees the list in the same
		// order.
		String selectQuery = "SELECT * FROM ArticleTable"
				+ " ORDER BY articlePublish_time DESC";

		Cursor c = db.rawQuery(selectQuery, null);
		if (c == null || c.getCount() == 0) {
			articleList = null;
		}
		// looping through all rows and adding to list
		if (c != null && c.moveToFirst()) {
			do {
				Article article = new Article();
				article.setId(c.getString(c.getColumnIndex("articleId")));
				article.setName(c.getString(c.getColumnIndex("articleName")));
				article.setDesc(c.getString(c.getColumnIndex("articleDescription")));
				article.setUrl(c.getString(c.getColumnIndex("articleUrl")));
				article.setAudioSize(c.getString(c.getColumnIndex("articleAudiosize")));
				article.setUrl2x(c.getString(c.getColumnIndex("articleurl_2x")));
				article.setAudioSize2x(c
						.getString(c.getColumnIndex("articleAudiosize_2x")));

				article.setAudioImage(c.getString(
						c.getColumnIndex("articleAudioimage")));
				article.setImageSize(c.getString(
						c.getColumnIndex("articleImagesize")));
				article.setAudioImageDesc(c.getString(
						c.getColumnIndex("articleAudioimg_description")));
				article.setListenCounter(c.getString(
						c.getColumnIndex("articleListen_counter")));
				article.setDownloadCounter(c.getString(
						c.getColumnIndex("articleDownload_counter")));
				
				article.setDuration(c.getString(
						c.getColumnIndex("articleDuration")));
				article.setUploadedTime(c.getString(
						c.getColumnIndex("articleUploaded_time")));
				article.setPublishTime(c.getString(
						c.getColumnIndex("articlePublish_time")));
				article.setStatus(c.getString(
						c.getColumnIndex("articleStatus")));
				article.setNotificationType(c.getString(
						c.getColumnIndex("articleNotification_type")));
				article.setCategory(c.getString(
						c.getColumnIndex("articleCategory")));
				article.setSourceName(c.getString(
						c.getColumnIndex("articleSourcename")));
				  article.setIsListened(c.getInt(c
						.getColumnIndex("articleListenState")));
				
				int playlistState = c.getInt(c
						.getColumnIndex("isAddedToPlaylist"));

				if (playlistState == 1) {
					article.setAddedToPlayList(true);
				} else {
					article.setAddedToPlayList(false);
				}
				// Adding article to list
				if (!article.getPublishTime().equals("0000-00-00 00:00:00")) {
					articleList.add(article);
				}

			} while (c.moveToNext());
		}
		if (c != null) {
			c.close();
		}

		return articleList;
	}
	
	
	// articles whose SNo is not above pos, filtered by the selected category
	public ArrayList<Article> getArticlesByPosition(Context applicationContext,int pos) {

		SharedPreferences pref = applicationContext.getSharedPreferences(
				"mypref", Context.MODE_PRIVATE);
		// Same category filter source as getArticlesFromDB.
		String categoryId = pref.getString("categoryId", "");

		ArrayList<Article> articleList = new ArrayList<Article>();
		// The position bound is tested in Java after reading each row, not in the SQL, so every
		// row is still read and copied.
		String selectQuery = "SELECT * FROM ArticleTable"
				+ " ORDER BY articlePublish_time DESC";

		Cursor c = db.rawQuery(selectQuery, null);
		if (c == null || c.getCount() == 0) {
			articleList = null;
		}
		// looping through all rows and adding to list
		if (c != null && c.moveToFirst()) {
			do {
				Article article = new Article();
				article.setId(c.getString(c.getColumnIndex("articleId")));
				article.setName(c.getString(c.getColumnIndex("articleName")));
				article.setDesc(c.getString(c.getColumnIndex("articleDescription")));
				article.setUrl(c.getString(c.getColumnIndex("articleUrl")));
				article.setAudioSize(c.getString(c.getColumnIndex("articleAudiosize")));
				article.setUrl2x(c.getString(c.getColumnIndex("articleurl_2x")));
				article.setAudioSize2x(c
						.getString(c.getColumnIndex("articleAudiosize_2x")));

				article.setAudioImage(c.getString(
						c.getColumnIndex("articleAudioimage")));
				article.setImageSize(c.getString(
						c.getColumnIndex("articleImagesize")));
				article.setAudioImageDesc(c.getString(
						c.getColumnIndex("articleAudioimg_description")));
				article.setListenCounter(c.getString(
						c.getColumnIndex("articleListen_counter")));
				article.setDownloadCounter(c.getString(
						c.getColumnIndex("articleDownload_counter")));
				
				article.setDuration(c.getString(
						c.getColumnIndex("articleDuration")));
				article.setUploadedTime(c.getString(
						c.getColumnIndex("articleUploaded_time")));
				article.setPublishTime(c.getString(
						c.getColumnIndex("articlePublish_time")));
				article.setStatus(c.getString(
						c.getColumnIndex("articleStatus")));
				article.setNotificationType(c.getString(
						c.getColumnIndex("articleNotification_type")));
				article.setCategory(c.getString(
						c.getColumnIndex("articleCategory")));
				article.setSourceName(c.getString(
						c.getColumnIndex("articleSourcename")));
				  article.setIsListened(c.getInt(c
						.getColumnIndex("articleListenState")));
				
				int playlistState = c.getInt(c
						.getColumnIndex("isAddedToPlaylist"));
				// SNo is the row number SQLite assigned at insert time, so with pos 5 only the
				// first five inserted rows, SNo 1 to 5, can pass the check below.
				int snoValue = c
						.getInt(c
								.getColumnIndex("SNo"));
				
				if (playlistState == 1) {
					article.setAddedToPlayList(true);
				} else {
					article.setAddedToPlayList(false);
				}
				// Adding article to list
				if(snoValue<=pos)
				{
				if (!article.getPublishTime().equals("0000-00-00 00:00:00")) {
					
					if (!(categoryId.equals("0") || categoryId.equals(""))) {
						String[] catIds = article.getCategory().split(",");
						for (int i = 0; i < catIds.length; i++) {
							if (catIds[i].equals(categoryId)) {
								articleList.add(article);
							}
						}
					} else {
						articleList.add(article);
					}
					
				}
				}
			} while (c.moveToNext());
		}
		if (c != null) {
			c.close();
		}

		return articleList;
	}

	// getting playlist from local db
	public ArrayList<Article> getPlaylistArticles() {
		// Only rows flagged 1 by updateArticleStatus are returned, in table order. The
		// addedToPlayList flag on the returned objects is not set, even though every row matched.
		ArrayList<Article> articleList = new ArrayList<Article>();
		String selectQuery = "SELECT  * FROM ArticleTable WHERE "
				+ "isAddedToPlaylist = 1";

		Cursor c = db.rawQuery(selectQuery, null);
		// No flagged rows gives null rather than an empty list.
		if (c == null || c.getCount() == 0) {
			articleList = null;
		}
		// looping through all rows and adding to list
		if (c != null && c.moveToFirst()) {
			do {
				Article article = new Article();
				article.setId(c.getString(c.getColumnIndex("articleId")));
				article.setName(c.getString(c.getColumnIndex("articleName")));
				article.setDesc(c.getString(c.getColumnIndex("articleDescription")));
				article.setUrl(c.getString(c.getColumnIndex("articleUrl")));
				article.setAudioSize(c.getString(c.getColumnIndex("articleAudiosize")));
				article.setUrl2x(c.getString(c.getColumnIndex("articleurl_2x")));
				article.setAudioSize2x(c
						.getString(c.getColumnIndex("articleAudiosize_2x")));

				article.setAudioImage(c.getString(
						c.getColumnIndex("articleAudioimage")));
				article.setImageSize(c.getString(
						c.getColumnIndex("articleImagesize")));
				article.setAudioImageDesc(c.getString(
						c.getColumnIndex("articleAudioimg_description")));
				article.setListenCounter(c.getString(
						c.getColumnIndex("articleListen_counter")));
				article.setDownloadCounter(c.getString(
						c.getColumnIndex("articleDownload_counter")));
				
				article.setDuration(c.getString(
						c.getColumnIndex("articleDuration")));
				article.setUploadedTime(c.getString(
						c.getColumnIndex("articleUploaded_time")));
				article.setPublishTime(c.getString(
						c.getColumnIndex("articlePublish_time")));
				article.setStatus(c.getString(
						c.getColumnIndex("articleStatus")));
				article.setNotificationType(c.getString(
						c.getColumnIndex("articleNotification_type")));
				article.setCategory(c.getString(
						c.getColumnIndex("articleCategory")));
				article.setSourceName(c.getString(
						c.getColumnIndex("articleSourcename")));
				  article.setIsListened(c.getInt(c
						.getColumnIndex("articleListenState")));
				

				// Adding article to list
				articleList.add(article);
				// Logs each copied article at error level under the DBLIST tag, using the
				// Article's string form.
				Log.e("DBLIST", "" + article);

			} while (c.moveToNext());
		}
		if (c != null) {
			c.close();
		}

		return articleList;
	}

	// get database row count from DB
	public int getRowCounts() {
		// COUNT(*) counts every row, including those the list readers filter out by publish time
		// or category.
		String selectQuery = "SELECT  COUNT(*) FROM ArticleTable";
		// longForQuery reads the first column of the first row; the long is narrowed to int.
		int count = (int) DatabaseUtils.longForQuery(db, selectQuery, null);

		return count;
	}

	// update the article status DB
	public int updateArticleStatus(Article article, String key, int newStatus) {
		// -1 is returned only when the update throws; otherwise the result is the number of rows
		// changed, 0 when no row has this articleId.
		int status = -1;

		try {
			ContentValues updatevalues = new ContentValues();
			// key is used as the column name, for example "isAddedToPlaylist" or
			// "articleListenState"; setting "isAddedToPlaylist" to 1 makes the row appear in
			// getPlaylistArticles.
			updatevalues.put(key, newStatus);
			// Matches on articleId, which is UNIQUE, so at most one row changes.
			status = db.update("ArticleTable", updatevalues, "articleId = ?",
					new String[] { String.valueOf(article.getId()) });
		} catch (Exception e) {
			e.printStackTrace();
		}

		return status;
	}

	// to get latest Article id from DB.
	public int latestArticle() {
		// An aggregate without GROUP BY always returns one row, so on an empty table MAX is NULL
		// and getInt reads it as 0; -1 remains only when the query throws.
		int maxValue = -1;
		try {
			Cursor cursor = db.query("ArticleTable",
					new String[] { "MAX(articleId)" }, null, null, null, null,
					null);
			if (cursor.moveToFirst()) {
				// articleId is INTEGER, so MAX compares the ids as numbers and this is the highest
				// stored id.
				maxValue = cursor.getInt(0);
			} else {
				maxValue = -1;
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return maxValue;
	}

	/**
	 * The id is passed as a bound argument rather than built into the SQL string. Returns null
	 * when no row has this articleId.
	 */
	public Article getArticleById(String id) {
		Article article = null;
		String selectQuery = "SELECT  * FROM ArticleTable WHERE "
				+ "articleId = ?";

		Cursor c = db.rawQuery(selectQuery,
				new String[] { String.valueOf(id) });
		if (c == null || c.getCount() == 0) {
			article = null;
		}
		// looping through all rows
		if (c != null && c.moveToFirst()) {
			do {
				article = new Article();
				article.setId(c.getString(c.getColumnIndex("articleId")));
				article.setName(c.getString(c.getColumnIndex("articleName")));
				article.setDesc(c.getString(c.getColumnIndex("articleDescription")));
				article.setUrl(c.getString(c.getColumnIndex("articleUrl")));
				article.setAudioSize(c.getString(c.getColumnIndex("articleAudiosize")));
				article.setUrl2x(c.getString(c.getColumnIndex("articleurl_2x")));
				article.setAudioSize2x(c
						.getString(c.getColumnIndex("articleAudiosize_2x")));

				article.setAudioImage(c.getString(
						c.getColumnIndex("articleAudioimage")));
				article.setImageSize(c.getString(
						c.getColumnIndex("articleImagesize")));
				article.setAudioImageDesc(c.getString(
						c.getColumnIndex("articleAudioimg_description")));
				article.setListenCounter(c.getString(
						c.getColumnIndex("articleListen_counter")));
				article.setDownloadCounter(c.getString(
						c.getColumnIndex("articleDownload_counter")));
				
				article.setDuration(c.getString(
						c.getColumnIndex("articleDuration")));
				article.setUploadedTime(c.getString(
						c.getColumnIndex("articleUploaded_time")));
				article.setPublishTime(c.getString(
						c.getColumnIndex("articlePublish_time")));
				article.setStatus(c.getString(
						c.getColumnIndex("articleStatus")));
				article.setNotificationType(c.getString(
						c.getColumnIndex("articleNotification_type")));
				article.setCategory(c.getString(
						c.getColumnIndex("articleCategory")));
				article.setSourceName(c.getString(
						c.getColumnIndex("articleSourcename")));
				  article.setIsListened(c.getInt(c
						.getColumnIndex("articleListenState")));
				

				// Logs the built article at error level under the same DBLIST tag as
				// getPlaylistArticles.
				Log.e("DBLIST", "" + article);

			} while (c.moveToNext());
		}
		if (c != null) {
			c.close();
		}

		return article;
	}
}
