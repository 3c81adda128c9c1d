/*
 * Tests LogEventRecorder_Legacy, which stores events in its database and schedules sending on the
 * main looper, by advancing Robolectric's paused main-looper clock. It expects stored events to be
 * posted together after 20 seconds and kept when the server fails. They should then be resent 20
 * seconds later and deleted on success. Nothing should be stored or sent while logging is turned
 * off.
 */
package jp.lorlevik.fluctsdk.shared.logevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import jp.lorlevik.fluctsdk.internal.LorlevikSettings;

@RunWith(RobolectricTestRunner.class)
public class LogEventRecorder_LegacyTest {
	private final LogServer server = new LogServer();
	private final LogEventRecorder_Legacy recorder = new LogEventRecorder_Legacy(RuntimeEnvironment.getApplication());

	public LogEventRecorder_LegacyTest() throws Exception {
	}

	@After
	public void tearDown() {
		server.server.stop(0);
		LorlevikSettings.setEnabled(true);
	}

	private static void advance(long seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void storedEventsAreSentAfter20SecondsAndDeleted() throws Exception {
		server.status = 503;
		recorder.addEvent(new LogEvent(server.url("/log"), LogEvent.CRASH_EVENT_NAME));
		// The crash event is expected to be stored by the time addEvent returns, while the
		// ordinary event below is awaited because it is stored in the background.
		assertEquals(1, recorder.mLogEventDataSource.size());
		recorder.addEvent(new LogEvent(server.url("/log"), "view").putParam("ad", "a1"));
		LogServer.await(() -> recorder.mLogEventDataSource.size() == 2);

		Runnable first = recorder.eventSendRunnable;
		advance(19);
		assertNull(server.requests.poll());
		advance(1);
		assertEquals(2, server.take().length());
		// A new send runnable, different from the first, shows that the recorder scheduled another
		// send after the 503 left both events stored.
		LogServer.await(() -> recorder.eventSendRunnable != null && recorder.eventSendRunnable != first);
		assertEquals(2, recorder.mLogEventDataSource.size());

		server.status = 200;
		advance(20);
		assertEquals("a1", server.take().getJSONObject(1).getString("ad"));
		// A null runnable after the successful send means no further send is scheduled.
		LogServer.await(() -> recorder.eventSendRunnable == null);
		assertEquals(0, recorder.mLogEventDataSource.size());
	}

	@Test
	public void nothingIsStoredOrSentWhenLoggingIsOff() throws Exception {
		LorlevikSettings.setEnabled(false);
		recorder.addEvent(new LogEvent(server.url("/log"), LogEvent.CRASH_EVENT_NAME));
		advance(20);
		assertEquals(0, recorder.mLogEventDataSource.size());
		assertNull(server.requests.poll(300, TimeUnit.MILLISECONDS));
	}
}
