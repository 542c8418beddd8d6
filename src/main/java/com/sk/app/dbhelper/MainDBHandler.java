/*
 * Stores the list items, as PodList objects, in the list table and reads them back, marking each
 * one that also appears in the playlist. It reads the playlist by opening a DBSongHandler on
 * "androidsqlite.db" with the context kept at construction. The create, upgrade and version code
 * mirrors DBSongHandler so the two helpers agree on the schema.
 */
package com.sk.app.dbhelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sk.app.datatype.PlaylistData;
import com.sk.app.datatype.PodList;

import java.util.ArrayList;

/**
 * The schema matches DBSongHandler, playlist table included, so whichever helper opens a file
 * first creates the tables that both use.
 */
public class MainDBHandler extends SQLiteOpenHelper {
	/**
	 * These names must stay identical to DBSongHandler's, because both helpers create and read the
	 * same tables.
	 */
	final String TABLE_NAME = "SKPlaylist";
	final String DB_ID = "SongID";
	final String SONG_FILE = "SongFile";
	final String SONG_URL = "SongUrl";
	final String DOWLOADER = "SongDown";
	final String DATE_STAMP = "SongDate";
	final String IMG_URL = "SongImage";
	final String SONG_TITLE = "SongTitle";
	final String SONG_INFO = "SongInfo";
	final String SONG_DURATION = "SongDuration";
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
	/**
	 * Kept only so getAllDATA can open a DBSongHandler.
	 */
	Context ctxt=null;
	
	
	// the requested version is ignored; the schema version is always 30
	public MainDBHandler(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		// Keeping this number equal to DBSongHandler's stops one helper from treating a file set
		// up by the other as an older version.
		super(context, name, factory, 10*3);
		this.ctxt=context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		String CREATE_TABLE_QUERY ="CREATE TABLE "+TABLE_NAME+" (id INTEGER PRIMARY KEY,"+DB_ID+" TEXT,"+SONG_FILE+" TEXT,"+SONG_URL+" TEXT,"+DOWLOADER+" TEXT,"+DATE_STAMP+" TEXT,"+IMG_URL+" TEXT,"+SONG_TITLE+" TEXT,"+SONG_DURATION+" TEXT,"+SONG_URL_2X+" TEXT,"+SONG_INFO+" TEXT)";
		String CREATE_MAIN_TABLE_QUERY="CREATE TABLE "+MAIN_TABLE_NAME+" (id INTEGER PRIMARY KEY,"+MAIN_DB_ID+" TEXT,"+MAIN_SONG_URL+" TEXT,"+MAIN_DATE+" TEXT,"+MAIN_PIC_URL+" TEXT,"
		              +MAIN_TITLE+" TEXT,"+MAIN_DESC+" TEXT,"+MAIN_DURATION+" TEXT,"+MAIN_SONG_INFO+" TEXT,"+MAIN_URL_2X+" TEXT)";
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
 * Maps PodList getters onto the list table: getContent goes to description, getURL to picurl and
 * getPostTime to datee. The result is true unless an exception is thrown.
 */
public boolean InsertDATAMain(PodList podItem) {
		
		boolean sucess;

		try{
			SQLiteDatabase db = this.getWritableDatabase();
		
		
		ContentValues values = new ContentValues();
		values.put(MAIN_DB_ID, podItem.getID());
		values.put(MAIN_TITLE, podItem.getTitle());
		values.put(MAIN_DESC,  podItem.getContent());
		values.put(MAIN_SONG_URL, podItem.getSongURL());
		values.put(MAIN_PIC_URL, podItem.getURL());
		values.put(MAIN_DATE, podItem.getPostTime());
		values.put(MAIN_DURATION, podItem.getDuration());
		values.put(MAIN_SONG_INFO, podItem.getSongInfo());
		values.put(MAIN_URL_2X, podItem.getSong2xUrl());

		db.insert(MAIN_TABLE_NAME, null, values);
		db.close();
		sucess=true;
		}catch(Exception e){
			e.printStackTrace();
			sucess=false;
		}
		return sucess;
	}

	/**
	 * Counts list-table rows with SELECT *; any failure returns 0.
	 */
	public int getCount(){
		int c=0;
		try{
			String selectQuery = "SELECT  * FROM "+MAIN_TABLE_NAME;
	 		SQLiteDatabase db = this.getWritableDatabase();
	 		Cursor cursor = db.rawQuery(selectQuery, null);
	 		c=cursor.getCount();
	 		cursor.close();
		}catch(Exception e){
		}
		 return c;
	}
	/**
	 * For each list row, opens a new DBSongHandler, reads the whole playlist and scans it for a
	 * matching song id. With 20 list rows and 15 playlist rows, that is 20 full playlist reads and
	 * up to 300 comparisons.
	 */
	public ArrayList<PodList> getAllDATA() {
		
		
		ArrayList<PodList> podLists = new ArrayList<PodList>();
		
		 String selectQuery = "SELECT  * FROM "+MAIN_TABLE_NAME;
		SQLiteDatabase db = this.getReadableDatabase();
		
		Cursor cursor = db.rawQuery(selectQuery, null);
		System.out.println("MAIN TABLE ********** : "+cursor.getCount());
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				
				System.out.print("........hit");
				// The file name is fixed here, and the version 1 passed in is ignored by
				// DBSongHandler's constructor.
				DBSongHandler sqlobj=new DBSongHandler(ctxt, "androidsqlite.db", null, 1);
				ArrayList<PlaylistData> pData=sqlobj.getAllDATA();
				// mark the item if it is already in the playlist
				boolean playL = false;
				
				for(int y=0;y<pData.size();y++){
					
					
					// Matches when the playlist item's song id equals this row's dbid exactly as
					// strings.
					if((pData.get(y).getSongID()).equals(cursor.getString(cursor.getColumnIndex(MAIN_DB_ID)))){
					 playL=true;
					 break;
					}
					else{
						// The loop stops at the first match, so the flag ends true only when some
						// playlist item matches; an empty playlist leaves it false.
						playL=false;
					}
				}
			
				// PodList's constructor takes description, duration, date, the playlist flag,
				// picture URL, song URL, id, title, info and the second URL, in that order.
				PodList podItem = new PodList(cursor.getString(cursor.getColumnIndex(MAIN_DESC)),cursor.getString(cursor.getColumnIndex(MAIN_DURATION)),
						cursor.getString(cursor.getColumnIndex(MAIN_DATE)),playL,cursor.getString(cursor.getColumnIndex(MAIN_PIC_URL)),
						cursor.getString(cursor.getColumnIndex(MAIN_SONG_URL)),cursor.getString(cursor.getColumnIndex(MAIN_DB_ID)),
						cursor.getString(cursor.getColumnIndex(MAIN_TITLE)),cursor.getString(cursor.getColumnIndex(MAIN_SONG_INFO)),
						cursor.getString(cursor.getColumnIndex(MAIN_URL_2X))
												);
				
				podLists.add(podItem);
				
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return podLists;
	}
	
	

	

	
	

	
	

/**
 * Clears only the list table; playlist rows stay, so items stored again are marked as before.
 */
public boolean flashDataMAIN() {
	boolean fl;
	try {

		SQLiteDatabase db = this.getWritableDatabase();

		db.execSQL("DELETE FROM " + MAIN_TABLE_NAME );

		fl = true;

	} catch (Exception e) {
		e.printStackTrace();
		fl = false;

	}
	return fl;

}

	
	
	

	/**
	 * Drops and rebuilds both tables, matching DBSongHandler, so either helper leaves the same
	 * empty schema.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS "+MAIN_TABLE_NAME);
		onCreate(db);
	
	}

}
