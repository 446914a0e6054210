/*
 * Keeps sync settings in SQLite: folder paths in three tables (camera, video, custom) with the
 * same id and path columns, and discovered servers in Servers, whose BSSIDs sit in a child table
 * linked by serverid. Most public methods open the helper's connection, do one job and close it
 * again, so a method calling another database method must order its own reads and writes around
 * that nested close. The folder insert and lookup methods also accept an open database, which lets
 * onCreate and onUpgrade seed default folders without closing it.
 */
package com.zalrodor.daemonsync.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalrodor.daemonsync.Settings;
import com.zalrodor.daemonsync.StorageUtils;
import com.zalrodor.daemonsync.models.DiscoveredServer;
import com.zalrodor.daemonsync.models.DiscoveredServerList;
import com.zalrodor.daemonsync.models.SyncFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;

public class SQLiteController extends SQLiteOpenHelper {

	//Database version (increment this when upgrading)
	public static final int DATABASE_VERSION = 6;

	//Database Name
	public static final String DATABASE_NAME = "DTMediaSyncDataBase";

	//Table Names
	public static final String TABLE_CUSTOM_FOLDERS = "SyncFolders";
	public static final String TABLE_CAMERA_FOLDERS = "CameraFolders";
	public static final String TABLE_VIDEO_FOLDERS = "VideoFolders";
	public static final String TABLE_SYNC_SERVERS = "Servers";
	public static final String TABLE_SYNC_SERVERS_BSSID = "ServerBssid";

	//Common column labels
	public static final String KEY_ID = "id";
	public static final String KEY_PATH = "path";
	/**
	 * Column in ServerBssid holding the Servers id that a BSSID row belongs to.
	 */
	public static final String KEY_SERVER_ID = "serverid";





	/**
	 * Only records name and version; the file is opened, and created or upgraded, on the first
	 * getReadableDatabase or getWritableDatabase call.
	 */
	public SQLiteController(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

	}

	/**
	 * Runs only when no database file exists yet; the folder tables must exist before
	 * addDefaultFolders inserts into them, and db is handed down because this is the database
	 * still being opened.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		//create default tables

		String CREATE_DEFAULT_TABLE_CAMERA_FOLDERS = "CREATE TABLE " + TABLE_CAMERA_FOLDERS + "(" + 
				KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + 
				KEY_PATH + " TEXT" + ")";
		db.execSQL(CREATE_DEFAULT_TABLE_CAMERA_FOLDERS);

		String CREATE_DEFAULT_TABLE_VIDEO_FOLDERS = "CREATE TABLE " + TABLE_VIDEO_FOLDERS + "(" + 
				KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + 
				KEY_PATH + " TEXT" + ")";
		db.execSQL(CREATE_DEFAULT_TABLE_VIDEO_FOLDERS);

		String CREATE_DEFAULT_TABLE_CUSTOM_FOLDERS = "CREATE TABLE " + TABLE_CUSTOM_FOLDERS + "(" + 
				KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + 
				KEY_PATH + " TEXT" + ")";
		db.execSQL(CREATE_DEFAULT_TABLE_CUSTOM_FOLDERS);

		addDefaultFolders(db);



		String CREATE_SYNC_SERVERS_TABLE = "CREATE TABLE " + TABLE_SYNC_SERVERS + "(" +
				KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + 
				"uid TEXT, " +
				"ip TEXT, " +
				"port INTEGER, " +
				"name TEXT, " +
				"ssid TEXT" + ")";		
		db.execSQL(CREATE_SYNC_SERVERS_TABLE);


		String CREATE_SYNC_SERVERS_BSSID_TABLE = "CREATE TABLE " + TABLE_SYNC_SERVERS_BSSID + "(" +
				KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + 
				KEY_SERVER_ID + " INTEGER, " +
				"bssid TEXT, " +
				"FOREIGN KEY " + "(" + KEY_SERVER_ID +")" + 
				" REFERENCES " + TABLE_SYNC_SERVERS + " (" + KEY_ID + ")" + ")";		
		db.execSQL(CREATE_SYNC_SERVERS_BSSID_TABLE);



	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Applies each version step in turn from the one after oldVersion up to newVersion, e.g. 4
		// to 6 runs step 5 (no work) then step 6.
		int upgradeTo = oldVersion + 1;
		while (upgradeTo <= newVersion)
		{
			switch (upgradeTo) {
			// The version 6 step creates the camera and video folder tables, then seeds them; IF
			// NOT EXISTS in those statements keeps the creation from failing where the tables
			// already exist.
			case 6:						
				db.execSQL(SQLiteUpgrader.V6_ADD_CAMERA_FOLDER);

				db.execSQL(SQLiteUpgrader.V6_ADD_VIDEO_FOLDER);

				addDefaultFolders(db);

				break;

			default:
				break;
			}
			upgradeTo++;
		}


	}

	/**
	 * Seeds the camera and video tables with the same paths: Settings.DCIM_PATH in every case,
	 * plus the external SD card's DCIM only if getExternalSdCardPath returns a path and that DCIM
	 * is an existing directory. Custom folders get no defaults.
	 */
	private void addDefaultFolders(SQLiteDatabase db) {
		SyncFolder dcim_folder = new SyncFolder(Settings.DCIM_PATH);
		addCameraFolder(db, dcim_folder);
		
		SyncFolder dcim_external_folder;
		String ext_dir_path = StorageUtils.getExternalSdCardPath(true);
		if (ext_dir_path != null) {
			File ext_dir = new File ( ext_dir_path + "/DCIM");
			if(ext_dir.exists() && ext_dir.isDirectory())
			{
				dcim_external_folder = new SyncFolder (ext_dir_path + "/DCIM");
				addCameraFolder(db, dcim_external_folder);
			}
		}
		
		//video folders
		//Note: should check if existing DB has more than just DCIM
		SyncFolder media_folder = new SyncFolder(Settings.DCIM_PATH);
		addVideoFolder(db, media_folder);
		
		SyncFolder media_external_folder;
		String ext_media_dir_path = StorageUtils.getExternalSdCardPath(true);
		if (ext_media_dir_path != null) {
			File ext_dir = new File ( ext_media_dir_path + "/DCIM");
			if(ext_dir.exists() && ext_dir.isDirectory())
			{
				media_external_folder = new SyncFolder (ext_media_dir_path + "/DCIM");
				addVideoFolder(db, media_external_folder);
			}
		}
	}


	public ArrayList getAllCameraFolders() 
	{
		return getAllFolders(TABLE_CAMERA_FOLDERS);
	}

	public ArrayList getAllVideoFolders() 
	{
		return getAllFolders(TABLE_VIDEO_FOLDERS);
	}

	public ArrayList getAllCustomFolders() 
	{
		return getAllFolders(TABLE_CUSTOM_FOLDERS);
	}



	public SyncFolder addCameraFolder(SyncFolder folder) {
		return addFolder(null, folder, TABLE_CAMERA_FOLDERS);
	}
	
	public SyncFolder addVideoFolder(SyncFolder folder) {
		return addFolder(null, folder, TABLE_VIDEO_FOLDERS);
	}

	public SyncFolder addCustomFolder(SyncFolder folder) {
		return addFolder(null, folder, TABLE_CUSTOM_FOLDERS);
	}
	
	public SyncFolder addCameraFolder(SQLiteDatabase db, SyncFolder folder) {
		return addFolder(db, folder, TABLE_CAMERA_FOLDERS);
	}
	
	public SyncFolder addVideoFolder(SQLiteDatabase db, SyncFolder folder) {
		return addFolder(db, folder, TABLE_VIDEO_FOLDERS);
	}

	public SyncFolder addCustomFolder(SQLiteDatabase db, SyncFolder folder) {
		return addFolder(db, folder, TABLE_CUSTOM_FOLDERS);
	}
	
	public void deleteCustomFolder(SyncFolder folder) {
		deleteFolder(folder, TABLE_CUSTOM_FOLDERS);
	}
	
	public void deleteCameraFolder(SyncFolder folder) {
		deleteFolder(folder, TABLE_CAMERA_FOLDERS);
	}
	
	public void deleteVideoFolder(SyncFolder folder) {
		deleteFolder(folder, TABLE_VIDEO_FOLDERS);
	}


	/**
	 * When db is null this opens and closes its own connection; a passed-in db is left open for
	 * the caller. After that close, getFolder sees a closed db and opens one itself, so the
	 * returned folder is read back from the table using the id that insert returned.
	 */
	public SyncFolder addFolder(SQLiteDatabase db, SyncFolder folder, String table) {
		boolean close;
		if (db == null) {
			db = this.getWritableDatabase();
			close = true;
		} else {
			//database was passed in
			close = false;
		}

		ContentValues values = new ContentValues();
		values.put(KEY_PATH, folder.getPath());


		long id = db.insert(table, null, values);
		if (close)
			db.close();

		return getFolder(db, (int) id, table); 
	}

	/**
	 * Uses the given db only when it is non-null and open; otherwise it opens a readable
	 * connection and closes it afterwards. Columns 0 and 1 are id and path, with the id read as
	 * text and parsed.
	 */
	public SyncFolder getFolder(SQLiteDatabase db, int id, String table)
	{

		boolean close;
		if (db == null || !db.isOpen()) {
			db = this.getReadableDatabase();
			close = true;
		} else {
			//database was passed in
			close = false;
		}


		Cursor cursor = 
				db.query(table, new String[] { KEY_ID,
						KEY_PATH }, KEY_ID + "=?",
						new String[] { String.valueOf(id) }, null, null, null, null);
		if (cursor != null)
			cursor.moveToFirst();

		SyncFolder folder = new SyncFolder(Integer.parseInt(cursor.getString(0)),cursor.getString(1));
		cursor.close();

		if (close)
			db.close();

		return folder;

	}

	/**
	 * Turns every row of the given table into a SyncFolder from its id and path columns; an empty
	 * table gives an empty list.
	 */
	public ArrayList getAllFolders(String table) {
		ArrayList folders = new ArrayList();
		// Select All Query
		String selectQuery = "SELECT  * FROM " + table;

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				SyncFolder folder = new SyncFolder(Integer.parseInt(cursor.getString(0)), cursor.getString(1));
				folders.add(folder);
			} while (cursor.moveToNext());
		}
		cursor.close();
		// return all folders
		db.close();
		return folders;
	}


	/**
	 * Matches on the folder's id only; its path is not checked.
	 */
	public void deleteFolder(SyncFolder folder, String table) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(table, KEY_ID + " = ?",
				new String[] { String.valueOf(folder.getID()) });
		db.close();
	}


	/**
	 * Writes srvr's fields as a new Servers row and stores the new row id back into srvr, then
	 * inserts its BSSIDs on the same connection before closing it.
	 */
	public void addDiscoveredServer(DiscoveredServer srvr)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();

		values.put("uid", srvr.getUid());
		values.put("ip", srvr.getIp());
		values.put("port", srvr.getPort());
		values.put("name", srvr.getName());
		values.put("ssid", srvr.get_ssid());

		//make sure table is cleared before each new server is added
		db.execSQL("delete from "+ TABLE_SYNC_SERVERS);
		
		// Coming after the delete, this leaves Servers with a single row; setID must run before
		// the BSSID loop, which reads srvr.getID().
		long rowID = db.insert(TABLE_SYNC_SERVERS, null, values);
		srvr.setID((int) rowID);
		
		if (!srvr.get_bssidList().isEmpty())
		{
			for (String bssid : (LinkedList<String>) srvr.get_bssidList()) {
				insertServerBssid(srvr.getID(), bssid, db);
			}
		}
		
		db.close(); // Closing database connection
	}
	
	
	/**
	 * Inserts one link row with no duplicate check; updateDiscoveredServer filters out BSSIDs
	 * already stored before calling it.
	 */
	private static void insertServerBssid(int serverID, String bssid, SQLiteDatabase db) {
		ContentValues values = new ContentValues();
		values.put(KEY_SERVER_ID, serverID);
		values.put("bssid", bssid);
		db.insert(TABLE_SYNC_SERVERS_BSSID, null, values);
		return;
	}

	/**
	 * Overwrites the Servers row whose id is srvr.getID() with srvr's fields, then adds only
	 * BSSIDs not yet stored; stored ones missing from srvr stay. E.g. stored A and B with srvr
	 * list B and C inserts only C.
	 */
	public void updateDiscoveredServer (DiscoveredServer srvr)
	{
		// Read first: getBssidListForServer closes the helper's shared connection that db would be.
		LinkedList<String> storedBssidList = getBssidListForServer(srvr.getID());
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();

		values.put("uid", srvr.getUid());
		values.put("ip", srvr.getIp());
		values.put("port", srvr.getPort());
		values.put("name", srvr.getName());
		values.put("ssid", srvr.get_ssid());

		db.update(TABLE_SYNC_SERVERS, values, KEY_ID + "=" + srvr.getID(), null);
		
		//now handle bssid
		for (String bssid : (LinkedList<String>) srvr.get_bssidList()) {
			if (!storedBssidList.contains(bssid))
				insertServerBssid(srvr.getID(), bssid, db);
		}
		db.close();
		
	}

	/**
	 * Columns 0 to 5 follow the Servers table order id, uid, ip, port, name, ssid; the BSSIDs come
	 * from getBssidListForServer.
	 */
	public DiscoveredServer getDiscoveredServer(int id)
	{
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = 
				db.query(TABLE_SYNC_SERVERS, new String[] { KEY_ID,
						"uid", "ip", "port", "name", "ssid" }, KEY_ID + "=?",
						new String[] { String.valueOf(id) }, null, null, null, null);
		cursor.moveToFirst();

		int id_int = Integer.parseInt(cursor.getString(0));
		DiscoveredServer srvr = new DiscoveredServer(id_int, 
				cursor.getString(1),
				cursor.getString(2),
				cursor.getInt(3),
				cursor.getString(4),
				cursor.getString(5),
				getBssidListForServer(id_int));
		cursor.close();
		db.close();
		return srvr;
	}
	
	/**
	 * Returns the BSSIDs stored for serverId, or an empty list when it has none, using a
	 * connection it opens and closes itself.
	 */
	public LinkedList getBssidListForServer(int serverId){
		LinkedList<String> bssidList = new LinkedList<String>();
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor bssidCursor = 
				db.query(TABLE_SYNC_SERVERS_BSSID, new String[] { "bssid" }, KEY_SERVER_ID + "=?",
						new String[] { String.valueOf(serverId) }, null, null, null, null);
		
		while (bssidCursor.moveToNext())
		{
			bssidList.add(bssidCursor.getString(0));
		}
		bssidCursor.close();
		db.close();
		return bssidList;
	}

	/**
	 * Builds each stored server from SELECT *, relying on the same column order as
	 * getDiscoveredServer, and loads its BSSIDs per row.
	 */
	public DiscoveredServerList getAllDiscoveredServers()
	{
		DiscoveredServerList servers  = new DiscoveredServerList();
		// Select All Query
		String selectQuery = "SELECT  * FROM " + TABLE_SYNC_SERVERS;

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		while (cursor.moveToNext()) {
			int id_int = Integer.parseInt(cursor.getString(0));
			DiscoveredServer srvr = new DiscoveredServer(id_int, 
					cursor.getString(1),
					cursor.getString(2),
					cursor.getInt(3),
					cursor.getString(4),
					cursor.getString(5),
					getBssidListForServer(id_int));
			servers.add(srvr);
		}
		
		cursor.close();
		// return all servers
		db.close();
		return servers;
	}
	
	/**
	 * Returns null when both ssid and bssid are null, otherwise a list that may be empty. A stored
	 * SSID equal to ssid matches first; otherwise a server whose BSSIDs contain bssid is included,
	 * with its SSID changed to ssid and saved. E.g. stored SSID Home with BSSID X, called with
	 * Guest and X, returns it as Guest. A null ssid never matches the first test.
	 */
	public DiscoveredServerList getSeversForSsidOrBssid(String ssid, String bssid)
	{
		DiscoveredServerList listToReturn = null;
		DiscoveredServerList allServers = null;
		if (ssid != null || bssid != null)
		{
			allServers = getAllDiscoveredServers();
			listToReturn = new DiscoveredServerList();
			for (DiscoveredServer serverToCheck : allServers) {
				if (serverToCheck != null && serverToCheck.get_ssid() != null && serverToCheck.get_ssid().equals(ssid)) {
					// stored SSID matches current
					listToReturn.add(serverToCheck);
				} else if (serverToCheck.get_bssidList().contains(bssid)) {
					// stored SSID different, BSSID matches
					//update database with new ssid
					serverToCheck.set_ssid(ssid);
					listToReturn.add(serverToCheck);
					updateDiscoveredServer(serverToCheck);
				}
			}
		}
		return listToReturn;
	}



	/**
	 * Deletes the server row and then its ServerBssid rows by serverid, so no links remain for the
	 * removed id.
	 */
	public void deleteDiscoveredServer(DiscoveredServer srvr) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_SYNC_SERVERS, KEY_ID + " = ?",
				new String[] { String.valueOf(srvr.getID()) });
		db.delete(TABLE_SYNC_SERVERS_BSSID, KEY_SERVER_ID + " = ?", 
				new String[] { String.valueOf(srvr.getID())});
		db.close();
	}


}
