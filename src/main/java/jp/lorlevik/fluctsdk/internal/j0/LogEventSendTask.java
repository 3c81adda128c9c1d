/*
 * On the AsyncTask worker thread, reads every stored event, posts them grouped by endpoint through
 * a LogEventSender that logs warnings unprefixed, and deletes only the groups whose response was
 * 2xx, so failed groups stay stored for a later run. The listener, if set, is called on that same
 * worker thread after all groups are handled.
 */
package jp.lorlevik.fluctsdk.internal.j0;

import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.core.util.Pair;

import java.util.List;

import jp.lorlevik.fluctsdk.internal.f0.LogEventStorage.StoredLogEvent;
import jp.lorlevik.fluctsdk.internal.k0.SendResponse;
import jp.lorlevik.fluctsdk.shared.LogWriterImpl;

/**
 * Sends the stored log events and deletes those that were sent, on a worker thread.
 */
public class LogEventSendTask extends AsyncTask<Void, Void, Void> {
	@NonNull
	private final LogEventDataSource dataSource;
	@Nullable
	private final Context context;
	@Nullable
	private Listener listener = null;

	public LogEventSendTask(@NonNull LogEventDataSource dataSource, @Nullable Context context) {
		this.dataSource = dataSource;
		this.context = context;
	}

	public void setListener(@Nullable Listener listener) {
		this.listener = listener;
	}

	@Override
	protected Void doInBackground(Void... voids) {
		LogEventSender<StoredLogEvent> sender = new LogEventSender<>(context, new LogWriterImpl(null, null));
		for (Pair<SendResponse, List<StoredLogEvent>> pair : sender.send(dataSource.getAll())) {
			// A non-2xx status, or 0 when the connection failed, leaves that endpoint's events in
			// the database.
			if (LogEventSender.isSuccess(pair.first)) {
				dataSource.remove(pair.second);
			}
		}
		if (listener != null) {
			listener.onFinished();
		}
		return null;
	}

	public interface Listener {
		@WorkerThread
		void onFinished();
	}
}
