/*
 * Collects log events in memory and sends them in batches through an EventLogger. addEvent hands
 * each event to a thread pool, where it is frozen as an ImmutableLogEvent and scheduled on the
 * logger. The logger later passes batches to the callback, which calls tryRequest. tryRequest
 * sends the batch with a fresh sender and returns the events whose requests failed. The
 * IDependencies hooks let tests replace the sender, the logger and the endpoint formatting.
 */
package jp.lorlevik.fluctsdk.shared.logevent;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.core.util.Pair;

import java.net.URL;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.lorlevik.fluctsdk.eventlogger.EventLogger;
import jp.lorlevik.fluctsdk.internal.j0.LogEventSender;
import jp.lorlevik.fluctsdk.internal.k0.SendResponse;
import jp.lorlevik.fluctsdk.shared.LogWriter;

/**
 * Keeps {@link LogEvent}s in memory and sends them in batches.
 */
public class LogEventRecorder_InMemory extends LogEventRecorder {
	public static final String TAG = LogEventRecorder_InMemory.class.getSimpleName();

	@NonNull
	public final IDependencies deps;

	@NonNull
	public final EventLogger<ImmutableLogEvent> logger;

	@NonNull
	public final Context applicationContext;

	@NonNull
	public final LogWriter logcat;

	@AnyThread
	public LogEventRecorder_InMemory(@NonNull Context context, @NonNull LogWriter logcat) {
		this(
				context,
				logcat,
				new IDependencies() {
					@NonNull
					@Override
					public LogEventSender<ImmutableLogEvent> newLogEventSender(@NonNull Context context, @NonNull LogWriter logcat) {
						return new LogEventSender<>(context, logcat);
					}

					@NonNull
					@Override
					public EventLogger<ImmutableLogEvent> newLogger(long timeoutInterval, @NonNull EventLogger.ICallback<ImmutableLogEvent> callback, int maxLogEventsCount) {
						return new EventLogger<>(timeoutInterval, callback, maxLogEventsCount);
					}

					@NonNull
					@Override
					public String retrieveEndpoint(@NonNull URL url) {
						// Drops the query string for log output only; for example, a URL with path
						// /v1/log and query a=1 is shown without ?a=1.
						return Uri.parse(url.toString()).buildUpon().clearQuery().build().toString();
					}
				}
		);
	}

	@AnyThread
	public LogEventRecorder_InMemory(@NonNull Context context, @NonNull LogWriter logcat, @NonNull IDependencies deps) {
		this.applicationContext = context.getApplicationContext();
		this.logcat = logcat;
		// Passes a 20,000 ms timeout and a maximum of 10 events. The callback and warmer fields
		// are already set here, because field initializers run before this constructor body.
		this.logger = deps.newLogger(20 * 1000L, callback, 10);
		this.deps = deps;
	}

	/**
	 * Sends the events and returns the ones that failed to be sent.
	 */
	@NonNull
	private List<ImmutableLogEvent> tryRequest(@NonNull List<ImmutableLogEvent> events) {
		List<ImmutableLogEvent> failed = new LinkedList<>();

		// The sender returns one pair per request, each holding the response and the events that
		// request carried. Successful pairs are only logged with their count and endpoint.
		for (Pair<SendResponse, List<ImmutableLogEvent>> pair : deps.newLogEventSender(applicationContext, logcat).send(events)) {
			if (LogEventSender.isSuccess(pair.first)) {
				String endpoint = deps.retrieveEndpoint(pair.first.getRequest().getUrl());
				logcat.debug(TAG, LogEventSender.formatDebugMessage(pair.second.size(), endpoint));
				continue;
			}

			logcat.warn(TAG, "failed to send LogEvents");
			// Every event of a failed request is added to the list that debounced hands back to
			// the logger.
			failed.addAll(pair.second);
		}

		return failed;
	}

	@AnyThread
	@Override
	public void addEvent(final LogEvent mutable) {
		// The immutable copy is taken when the task runs on the pool, not when addEvent is called,
		// so the caller's thread only queues work.
		warmer.execute(new Runnable() {
			@Override
			public void run() {
				ImmutableLogEvent event = mutable.copyAsImmutable();
				logger.schedule(event);
				logcat.debug(TAG, LogEventSender.describe(event));
			}
		});
	}

	@VisibleForTesting
	@NonNull
	public final EventLogger.ICallback<ImmutableLogEvent> callback = new EventLogger.ICallback<ImmutableLogEvent>() {
		@NonNull
		@Override
		public List<ImmutableLogEvent> debounced(@NonNull List<ImmutableLogEvent> logEvents) {
			return tryRequest(logEvents);
		}
	};

	/**
	 * A cached pool starts threads as needed and reuses idle ones, and every addEvent call shares
	 * it.
	 */
	public final ExecutorService warmer = Executors.newCachedThreadPool();

	/*** Dependencies for {@link LogEventRecorder_InMemory} */
	@VisibleForTesting
	public interface IDependencies {
		@NonNull
		LogEventSender<ImmutableLogEvent> newLogEventSender(@NonNull Context context, @NonNull LogWriter logcat);

		@NonNull
		EventLogger<ImmutableLogEvent> newLogger(long timeoutInterval, @NonNull EventLogger.ICallback<ImmutableLogEvent> callback, int maxLogEventsCount);

		@NonNull
		String retrieveEndpoint(@NonNull URL url);
	}
}
