/*
 * Persists log events in the helper's SQLite table and reads them back for sending. insert writes
 * the endpoint, the name and the params serialized as one JSON object. read returns every row in
 * id order as a StoredLogEvent that carries its row id, and delete later uses that id to remove
 * exactly the rows that were read. count gives the row total.
 */
package jp.lorlevik.fluctsdk.internal.f0;

import static jp.lorlevik.fluctsdk.internal.j0.LogEventDatabaseHelper.TABLE;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jp.lorlevik.fluctsdk.internal.j0.LogEventDatabaseHelper;
import jp.lorlevik.fluctsdk.shared.logevent.ILogEvent;
import jp.lorlevik.fluctsdk.shared.logevent.ImmutableLogEvent;

/**
 * Inserts, reads, deletes and counts the stored log events.
 */
public class LogEventStorage {
	@NonNull
	private final LogEventDatabaseHelper helper;

	public LogEventStorage(@NonNull LogEventDatabaseHelper helper) {
		this.helper = helper;
	}

	public void insert(@NonNull ILogEvent event) {
		ContentValues values = new ContentValues();
		values.put("endpoint", event.getEndpoint());
		values.put("name", event.getEventName());
		values.put("params", new JSONObject(event.getParams()).toString());
		helper.getWritableDatabase().insert(TABLE, null, values);
	}

	@NonNull
	public List<StoredLogEvent> read() {
		List<StoredLogEvent> events = new ArrayList<>();
		// Ordering by the autoincrement _id returns events in insertion order, and
		// try-with-resources closes the cursor even if building a row throws.
		try (Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT _id, endpoint, name, params FROM " + TABLE + " ORDER BY _id", null)) {
			while (cursor.moveToNext()) {
				Map<String, Object> params = new HashMap<>();
				// A params column that isn't valid JSON keeps the row, with empty or partly filled
				// params, instead of dropping it.
				try {
					JSONObject json = new JSONObject(cursor.getString(3));
					for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
						String key = keys.next();
						params.put(key, json.get(key));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Column indices follow the SELECT (0 _id, 1 endpoint, 2 name, 3 params); the
				// constructor takes the name before the endpoint.
				events.add(new StoredLogEvent(cursor.getLong(0), params, cursor.getString(2), cursor.getString(1)));
			}
		}
		return events;
	}

	public void delete(@NonNull List<StoredLogEvent> events) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// The transaction makes the deletes all-or-nothing: if any delete throws, endTransaction
		// runs without setTransactionSuccessful and rolls back every one.
		db.beginTransaction();
		try {
			for (StoredLogEvent event : events) {
				db.delete(TABLE, "_id = ?", new String[]{String.valueOf(event.id)});
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public long count() {
		return DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), TABLE);
	}

	/**
	 * An event read back from storage, with its row id.
	 */
	public static class StoredLogEvent extends ImmutableLogEvent {
		public final long id;

		StoredLogEvent(long id, @NonNull Map<String, Object> params, @NonNull String eventName, @NonNull String endpoint) {
			super(params, eventName, endpoint);
			this.id = id;
		}
	}
}
