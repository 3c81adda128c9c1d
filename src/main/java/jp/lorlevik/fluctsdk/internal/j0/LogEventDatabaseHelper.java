/*
 * Opens the version-1 database file that holds pending log events and creates its one table on
 * first open. Rows get an autoincrement _id, which LogEventStorage reads and deletes by, and
 * endpoint, name and params are all required text.
 */
package jp.lorlevik.fluctsdk.internal.j0;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.NonNull;

/**
 * The database that keeps log events until they are sent.
 */
public class LogEventDatabaseHelper extends SQLiteOpenHelper {
	public static final String TABLE = "log_events";

	public LogEventDatabaseHelper(@NonNull Context context) {
		super(context, "lorlevik_log_events.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " endpoint TEXT NOT NULL, name TEXT NOT NULL, params TEXT NOT NULL)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
