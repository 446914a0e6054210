/*
 * Holds the CREATE statements that onUpgrade runs for version 6; IF NOT EXISTS lets them run where
 * the tables already exist.
 */
package com.zalrodor.daemonsync.database;

public class SQLiteUpgrader {
	
	public static final String V6_ADD_CAMERA_FOLDER = "CREATE TABLE IF NOT EXISTS CameraFolders(id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT)";
	
	public static final String V6_ADD_VIDEO_FOLDER = "CREATE TABLE IF NOT EXISTS VideoFolders(id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT)";

}
