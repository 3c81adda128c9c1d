/*
 * Stores log events through LogEventDataSource and sends them in delayed batches on the main
 * thread. addEvent stores the event, then sendEvents posts a single LogEventSendRunnable 20
 * seconds later unless one is already pending. The runnable starts a LogEventSendTask. That task's
 * listener clears the pending runnable and schedules another round while stored events remain.
 */
package jp.lorlevik.fluctsdk.shared.logevent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.AnyThread;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import java.lang.ref.WeakReference;

import jp.lorlevik.fluctsdk.internal.LorlevikSettings;
import jp.lorlevik.fluctsdk.internal.f0.LogEventStorage;
import jp.lorlevik.fluctsdk.internal.j0.LogEventDataSource;
import jp.lorlevik.fluctsdk.internal.j0.LogEventDatabaseHelper;
import jp.lorlevik.fluctsdk.internal.j0.LogEventInsertTask;
import jp.lorlevik.fluctsdk.internal.j0.LogEventSendTask;

/**
 * Android dependent class to manage {@link LogEvent}.
 */
public class LogEventRecorder_Legacy extends LogEventRecorder {

	public final WeakReference<Context> mWeakContext;

	public final LogEventDataSource mLogEventDataSource;

	public final Handler eventSendHandler;
	@Nullable
	public Runnable eventSendRunnable = null;

	public LogEventRecorder_Legacy(@NonNull Context context) {
		this(
				context,
				new LogEventDataSource(new LogEventStorage(new LogEventDatabaseHelper(context)))
		);
	}

	public LogEventRecorder_Legacy(@NonNull Context context, @NonNull LogEventDataSource dataSource) {
		mWeakContext = new WeakReference<>(context);
		mLogEventDataSource = dataSource;
		// Bound to the main looper, so the send runnable runs on the main thread whichever thread
		// called addEvent.
		eventSendHandler = new Handler(Looper.getMainLooper());
	}

	/**
	 * Add LogEvent to database.
	 *
	 * @param event LogEvent
	 */
	@Override
	public void addEvent(LogEvent event) {
		if (!LorlevikSettings.isEnabled()) {
			return;
		}
		// Crash events are written synchronously, so they are stored before addEvent returns;
		// other events go through an insert task.
		if (event.isCrashEvent()) {
			mLogEventDataSource.add(event);
		} else {
			new LogEventInsertTask(mLogEventDataSource).execute(event);
		}
		sendEvents();
	}

	@AnyThread
	private void sendEvents() {
		// A non-null runnable means a send is already pending, so repeated addEvent calls within
		// the 20 seconds post nothing more.
		if (eventSendRunnable != null) {
			return;
		}

		eventSendRunnable = new LogEventSendRunnable();
		eventSendHandler.postDelayed(eventSendRunnable, 20000L);
	}

	public class LogEventSendRunnable implements Runnable {
		private LogEventSendRunnable() {
		}

		@MainThread
		@Override
		public void run() {
			debug_assertValidState();

			// The context is held weakly, so get() may return null if it has been collected.
			LogEventSendTask task = new LogEventSendTask(
					mLogEventDataSource, mWeakContext.get()
			);
			task.setListener(new LogEventSendListener());
			task.execute();
		}

		private void debug_assertValidState() {
		}
	}

	public class LogEventSendListener implements LogEventSendTask.Listener {
		private LogEventSendListener() {
		}

		@WorkerThread
		@Override
		public void onFinished() {
			// Clears pending posts and the field so sendEvents can post again; without resetting
			// the field, no later send would be scheduled.
			eventSendHandler.removeCallbacksAndMessages(null);
			eventSendRunnable = null;
			if (mLogEventDataSource.size() > 0) {
				sendEvents();
			}
		}
	}
}
