/*
 * Inserts each LogEvent passed to execute into the data source on the AsyncTask background thread,
 * one insert per event in argument order, with no progress or result.
 */
package jp.lorlevik.fluctsdk.internal.j0;

import android.os.AsyncTask;

import androidx.annotation.NonNull;

import jp.lorlevik.fluctsdk.shared.logevent.LogEvent;

/**
 * Stores log events off the main thread.
 */
public class LogEventInsertTask extends AsyncTask<LogEvent, Void, Void> {
	@NonNull
	private final LogEventDataSource dataSource;

	public LogEventInsertTask(@NonNull LogEventDataSource dataSource) {
		this.dataSource = dataSource;
	}

	@Override
	protected Void doInBackground(LogEvent... events) {
		for (LogEvent event : events) {
			dataSource.add(event);
		}
		return null;
	}
}
