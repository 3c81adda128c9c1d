/*
 * Gives the recorder and its tasks add, size, getAll and remove over LogEventStorage; each call
 * runs the matching storage query synchronously on the caller's thread, as LogEventInsertTask and
 * LogEventSendTask do from their background threads.
 */
package jp.lorlevik.fluctsdk.internal.j0;

import androidx.annotation.NonNull;

import java.util.List;

import jp.lorlevik.fluctsdk.internal.f0.LogEventStorage;
import jp.lorlevik.fluctsdk.internal.f0.LogEventStorage.StoredLogEvent;
import jp.lorlevik.fluctsdk.shared.logevent.LogEvent;

/**
 * The stored log events, as the recorder and its tasks use them.
 */
public class LogEventDataSource {
	@NonNull
	private final LogEventStorage storage;

	public LogEventDataSource(@NonNull LogEventStorage storage) {
		this.storage = storage;
	}

	public void add(@NonNull LogEvent event) {
		storage.insert(event);
	}

	public long size() {
		return storage.count();
	}

	@NonNull
	public List<StoredLogEvent> getAll() {
		return storage.read();
	}

	public void remove(@NonNull List<StoredLogEvent> events) {
		storage.delete(events);
	}
}
