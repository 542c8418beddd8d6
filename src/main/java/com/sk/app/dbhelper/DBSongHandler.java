/*
 * Keeps a local SQLite playlist and also creates the list table that MainDBHandler fills, since
 * both helpers build the same two tables. Every playlist method works on rows found by the TEXT
 * SongID column, while the integer id column fixes each row's place. SwapData reorders two items
 * by swapping their contents between rows rather than changing ids. Any version change drops both
 * tables and rebuilds them empty through onUpgrade.
 */
package com.sk.app.dbhelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sk.app.datatype.PlaylistData;

import java.util.ArrayList;

public class DBSongHandler extends SQLiteOpenHelper {
	/**
	 * Column and table names for the playlist table; the MAIN_ group below names the list table.
	 * SONG_URL_2X and MAIN_URL_2X hold the same column name, which is allowed because each lives
	 * in a different table.
	 */
	final String TABLE_NAME = "SKPlaylist";
	final String DB_ID = "SongID";
	final String SONG_FILE = "SongFile";
	final String SONG_URL = "SongUrl";
	final String DOWLOADER = "SongDown";
	final String DATE_STAMP = "SongDate";
	final String IMG_URL = "SongImage";
	final String SONG_TITLE = "SongTitle";
	final String SONG_DURATION = "SongDuration";
	final String SONG_INFO = "SongInfo";
	final String SONG_URL_2X = "SongUrlsecond";
	final String MAIN_TABLE_NAME = "SunoKhabar";
	final String MAIN_DB_ID = "dbid";
	final String MAIN_TITLE = "title";
	final String MAIN_DESC="description";
	final String MAIN_SONG_URL="songurl";
	final String MAIN_PIC_URL="picurl";
	final String MAIN_DATE="datee";
	final String MAIN_DURATION="duration";
	final String MAIN_SONG_INFO="songinfo";
	final String MAIN_URL_2X = "SongUrlsecond";
	
	// the requested version is ignored; the schema version is always 30
	public DBSongHandler(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		// Since the number given to super is fixed, raising it here is what makes existing
		// installs run onUpgrade, which wipes both tables.
		super(context, name, factory, 10*3);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		// The id column is INTEGER PRIMARY KEY, so SQLite assigns it on insert; every other column
		// is TEXT, so numbers and flags are stored as text and read back with getString.
		String CREATE_TABLE_QUERY ="CREATE TABLE "+TABLE_NAME+" (id INTEGER PRIMARY KEY,"+DB_ID+" TEXT,"+SONG_FILE+" TEXT,"+SONG_URL+" TEXT,"+DOWLOADER+" TEXT,"+DATE_STAMP+" TEXT,"+IMG_URL+" TEXT,"+SONG_TITLE+" TEXT,"+SONG_DURATION+" TEXT,"+SONG_URL_2X+" TEXT,"+SONG_INFO+" TEXT)";
		String CREATE_MAIN_TABLE_QUERY="CREATE TABLE "+MAIN_TABLE_NAME+" (id INTEGER PRIMARY KEY,"+MAIN_DB_ID+" TEXT,"+MAIN_SONG_URL+" TEXT,"+MAIN_DATE+" TEXT,"+MAIN_PIC_URL+" TEXT,"
		              +MAIN_TITLE+" TEXT,"+MAIN_DESC+" TEXT,"+MAIN_DURATION+" TEXT,"+MAIN_SONG_INFO+" TEXT,"+MAIN_URL_2X+" TEXT)";
		// Both CREATE statements share one try: if the first fails, the second is skipped and the
		// error is only printed, so onCreate still returns normally.
		try{
			db.execSQL(CREATE_TABLE_QUERY);
			System.out.println("Table Created Playlist.............");
			db.execSQL(CREATE_MAIN_TABLE_QUERY);
			System.out.println("Table Created Main..............");
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Copies each PlaylistData getter into its column and appends one row, leaving id for SQLite
	 * to assign. The result is true whenever no exception escapes; the row id that insert returns
	 * is not checked.
	 */
	public boolean InsertDATA(PlaylistData playlistData) {
	
		boolean sucess;

		try {
			SQLiteDatabase db = this.getWritableDatabase();
		
		
		ContentValues values = new ContentValues();
		values.put(DB_ID, playlistData.getSongID());
		values.put(SONG_FILE, playlistData.getSong());
		values.put(SONG_URL,  playlistData.getSongURL());
		values.put(DOWLOADER, playlistData.isDownloadOn());
		values.put(DATE_STAMP, playlistData.getDate());
		values.put(IMG_URL, playlistData.getImageUrl());
		values.put(SONG_TITLE, playlistData.getSongTitle());
		values.put(SONG_DURATION, playlistData.getDuration());
		values.put(SONG_URL_2X, playlistData.getSong2xUrl());
		values.put(SONG_INFO, playlistData.getInfo());

		db.insert(TABLE_NAME, null, values);
		db.close();
		sucess=true;
		}catch(Exception e){
			e.printStackTrace();
			sucess=false;
		}
		return sucess;
	}

	/**
	 * Removes every playlist row whose SongID equals deleteID, passing it as a bound argument
	 * rather than into the SQL text. No matching row is not an error, so the result is still true.
	 */
	public boolean DeleteData(String deleteID)

	{

		boolean sucess;

		try

		{

			String queryString = "DELETE FROM " + TABLE_NAME + " WHERE "

					+ DB_ID + "=?";

			SQLiteDatabase db = this.getWritableDatabase();

			db.execSQL(queryString, new Object[] { deleteID });

			

			System.out.println("Success fully deleted...");

			db.close();
			sucess=true;
		}

		catch (Exception e)

		{
             e.printStackTrace();
			sucess = false;

		}

		return sucess;

	}
	/**
	 * Counts rows by running SELECT * and reading the cursor size; any exception returns 0, so 0
	 * can mean an empty table or a failed query.
	 */
	public int getCount(){
		int c=0;
		try{
			String selectQuery = "SELECT  * FROM "+TABLE_NAME;
	 		SQLiteDatabase db = this.getWritableDatabase();
	 		Cursor cursor = db.rawQuery(selectQuery, null);
	 		c=cursor.getCount();
	 		cursor.close();
		}catch(Exception e){
		}
		 return c;
	}
	
	/**
	 * Builds one PlaylistData per playlist row, finding each column by name. The constructor takes
	 * SONG_INFO before SONG_URL_2X, the reverse of the insert order, so keep that order if the
	 * constructor changes. Exceptions are not caught here, and MainDBHandler.getAllDATA calls this
	 * once per list row.
	 */
	public ArrayList<PlaylistData> getAllDATA() {
		ArrayList<PlaylistData> playlistDataList = new ArrayList<PlaylistData>();
		 String selectQuery = "SELECT  * FROM "+TABLE_NAME;
		
		SQLiteDatabase db = this.getReadableDatabase();
		
		Cursor cursor = db.rawQuery(selectQuery, null);
		System.out.println("dads********** : "+cursor.getCount());
		// The size check is needed because the do-while reads a row before it tests moveToNext, so
		// an empty cursor would be read at an invalid position; an empty table yields an empty
		// list.
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				
				System.out.print("........hit");
				PlaylistData playlistItem = new PlaylistData(cursor.getString(cursor.getColumnIndex(DB_ID)),cursor.getString(cursor.getColumnIndex(SONG_FILE)),
						cursor.getString(cursor.getColumnIndex(SONG_URL)),cursor.getString(cursor.getColumnIndex(DOWLOADER)),cursor.getString(cursor.getColumnIndex(DATE_STAMP)),
						cursor.getString(cursor.getColumnIndex(IMG_URL)),
						cursor.getString(cursor.getColumnIndex(SONG_TITLE)),cursor.getString(cursor.getColumnIndex(SONG_DURATION)),
						cursor.getString(cursor.getColumnIndex(SONG_INFO)),
						cursor.getString(cursor.getColumnIndex(SONG_URL_2X))
						
				);
				
				playlistDataList.add(playlistItem);
				
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return playlistDataList;
	}
	
	

	

	/**
	 * Sets the download column of every row whose SongID is coID to setter, stored as given; no
	 * match still returns true.
	 */
	public boolean UpdateDataDownload(String coID, String setter) {
		boolean s;
		
		
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			db.execSQL("UPDATE " + TABLE_NAME + " SET " + DOWLOADER + "=?"
					+ " WHERE " + DB_ID + "=?", new Object[] { setter, coID });

			s = true;
		} catch (Exception e) {
			e.printStackTrace();
			s = false;
				}

		return s;

	}
	// writes each item into the row that currently holds the other one
	public boolean SwapData(PlaylistData firstEntry,PlaylistData secondEntry){
		// Looks up the id of each entry's row by SongID, then writes the first entry's fields into
		// the second's row and the reverse. With the first at id 3 and the second at id 7, row 7
		// gets the first item and row 3 the second, so their order flips while both ids stay.
		boolean success;
		
		try{
			String swap_id1="";
			String swap_id2="";
			
			
			
			// Only the internal id is selected, because that id is the key both updates below
			// match on.
			String selectQuery = "SELECT  id FROM "+TABLE_NAME+" WHERE "+DB_ID+"=?";
			
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(firstEntry.getSongID()) });
			System.out.println("dads2********** : "+cursor.getCount());
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					
					// If a SongID has several rows, the loop keeps the id of the last one. If
					// there is none, swap_id1 stays "", so the update on id='' matches no row.
					swap_id1 = "" + cursor.getInt(cursor.getColumnIndex("id"));
							
				} while (cursor.moveToNext());
			}
			cursor.close();
			
			 Cursor cursor1 = db.rawQuery(selectQuery, new String[] { String.valueOf(secondEntry.getSongID()) });
				System.out.println("dads2********** : "+cursor1.getCount());
				if (cursor1.getCount() > 0) {
					cursor1.moveToFirst();
					do {
						
						swap_id2 = "" + cursor1.getInt(cursor.getColumnIndex("id"));
						 
					} while (cursor1.moveToNext());
				}
					
				cursor1.close();
				db.close();
				
			
			 // The handle used for the lookups is closed and a writable one is opened for the two
			 // updates.
			 db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(DB_ID, firstEntry.getSongID());
			values.put(SONG_FILE, firstEntry.getSong());
			values.put(SONG_URL,  firstEntry.getSongURL());
			values.put(DOWLOADER, firstEntry.isDownloadOn());
			values.put(DATE_STAMP, firstEntry.getDate());
			values.put(IMG_URL, firstEntry.getImageUrl());
			values.put(SONG_TITLE, firstEntry.getSongTitle());
			values.put(SONG_DURATION, firstEntry.getDuration());
			values.put(SONG_URL_2X, firstEntry.getSong2xUrl());
			values.put(SONG_INFO, firstEntry.getInfo());
			// The first entry is written into the row found for the second entry, and the next
			// update does the reverse.
			db.update(TABLE_NAME, values, "id='"+swap_id2+"'", null);
			
			ContentValues values1 = new ContentValues();
			values1.put(DB_ID, secondEntry.getSongID());
			values1.put(SONG_FILE, secondEntry.getSong());
			values1.put(SONG_URL,  secondEntry.getSongURL());
			values1.put(DOWLOADER, secondEntry.isDownloadOn());
			values1.put(DATE_STAMP, secondEntry.getDate());
			values1.put(IMG_URL, secondEntry.getImageUrl());
			values1.put(SONG_TITLE, secondEntry.getSongTitle());
			values1.put(SONG_DURATION, secondEntry.getDuration());
			values1.put(SONG_URL_2X, secondEntry.getSong2xUrl());
			values1.put(SONG_INFO, secondEntry.getInfo());
			db.update(TABLE_NAME, values1, "id='"+swap_id1+"'", null);
			
			
			
			success=true;
		}catch(Exception e){
			e.printStackTrace();
			success=false;
		}
		
		
		return success;
		
	}
	

	/**
	 * Deletes rows by SongID with the same statement as DeleteData, but prints nothing and does
	 * not close the database.
	 */
	public boolean flashData(String coID) {
		boolean fl;
		try {

			SQLiteDatabase db = this.getWritableDatabase();

			db.execSQL("DELETE FROM " + TABLE_NAME + " WHERE " + DB_ID
					+ "=?", new Object[] { coID });

			fl = true;

		} catch (Exception e) {
			e.printStackTrace();
			fl = false;

		}
		return fl;

	} 
	


/**
 * Empties only the playlist table; the list table that MainDBHandler uses is left as it is.
 */
public boolean flashDataAll() {
	boolean fl;
	try {

		SQLiteDatabase db = this.getWritableDatabase();

		db.execSQL("DELETE FROM " + TABLE_NAME );

		fl = true;

	} catch (Exception e) {
		e.printStackTrace();
		fl = false;

	}
	return fl;

}

	
	
	

	/**
	 * On any version change both tables are dropped, losing all saved rows, and onCreate builds
	 * them again empty.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS "+MAIN_TABLE_NAME);
		onCreate(db);
	
	}

}
