/*
 * Drives LogEventRecorder_InMemory against a local LogServer and a LogWriter that records every
 * message, checking how events are batched and resent. One test expects ten events to go out
 * together in one request. The other shortens the batching delay to 200 ms and expects a failed
 * event to ride along with the next request.
 */
package jp.lorlevik.fluctsdk.shared.logevent;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.Uri;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.lorlevik.fluctsdk.eventlogger.EventLogger;
import jp.lorlevik.fluctsdk.internal.j0.LogEventSender;
import jp.lorlevik.fluctsdk.shared.LogWriter;

@RunWith(RobolectricTestRunner.class)
public class LogEventRecorder_InMemoryTest {
	private final LogServer server = new LogServer();
	private final List<String> logs = new CopyOnWriteArrayList<>();
	/**
	 * Warnings get a "warn " prefix so assertions can tell them from debug messages.
	 */
	private final LogWriter logcat = new LogWriter() {
		public void debug(String tag, String message) {
			logs.add(message);
		}

		public void warn(String tag, String message) {
			logs.add("warn " + message);
		}
	};

	public LogEventRecorder_InMemoryTest() throws Exception {
	}

	@After
	public void tearDown() {
		server.server.stop(0);
	}

	@Test
	public void tenEventsGoInOneRequest() throws Exception {
		LogEventRecorder_InMemory recorder = new LogEventRecorder_InMemory(RuntimeEnvironment.getApplication(), logcat);
		for (int i = 0; i < 10; i++) {
			recorder.addEvent(new LogEvent(server.url("/log?session=s1"), "view").putParam("index", i));
		}
		assertEquals(10, server.take().length());
		// The logged endpoint has no query string, so the recorder is expected to drop ?session=s1
		// before logging the count.
		LogServer.await(() -> logs.contains(LogEventSender.formatDebugMessage(10, server.url("/log"))));
	}

	@Test
	public void fewerEventsGoAfterTheIntervalAndFailedOnesAgainLater() throws Exception {
		LogEventRecorder_InMemory recorder = new LogEventRecorder_InMemory(RuntimeEnvironment.getApplication(), logcat, new LogEventRecorder_InMemory.IDependencies() {
			public LogEventSender<ImmutableLogEvent> newLogEventSender(Context context, LogWriter logcat) {
				return new LogEventSender<>(context, logcat);
			}

			public EventLogger<ImmutableLogEvent> newLogger(long timeoutInterval, EventLogger.ICallback<ImmutableLogEvent> callback, int maxLogEventsCount) {
				// Ignores the interval the recorder asks for and uses 200 ms, so the test doesn't
				// wait long.
				return new EventLogger<>(200, callback, maxLogEventsCount);
			}

			public String retrieveEndpoint(URL url) {
				return Uri.parse(url.toString()).buildUpon().clearQuery().build().toString();
			}
		});
		// A 500 makes the first send fail, so its event should be kept for a later retry.
		server.status = 500;
		recorder.addEvent(new LogEvent(server.url("/log"), "first"));
		assertEquals(1, server.take().length());
		LogServer.await(() -> logs.contains("warn failed to send LogEvents"));

		server.status = 204;
		recorder.addEvent(new LogEvent(server.url("/log"), "second"));
		// Once the status is 204, the next request is expected to carry the earlier failed event
		// first and the new one second.
		JSONArray retried = server.take();
		assertEquals("first", retried.getJSONObject(0).getString(LogEvent.KEY_EVENT_NAME));
		assertEquals("second", retried.getJSONObject(1).getString(LogEvent.KEY_EVENT_NAME));
	}
}
