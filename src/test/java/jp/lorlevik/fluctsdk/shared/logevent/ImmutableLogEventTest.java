/*
 * Checks that copyAsImmutable takes a snapshot: a param added to the source afterwards must not
 * show up in the copy. The copy's name, endpoint, params, JSON, crash flag, log message and
 * toString must all match the LogEvent formats.
 */
package jp.lorlevik.fluctsdk.shared.logevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ImmutableLogEventTest {
	@Test
	public void copyKeepsTheEventAsItWas() {
		LogEvent mutable = new LogEvent("http://127.0.0.1/log", "impression").putParam("ad", "a1");
		ImmutableLogEvent event = mutable.copyAsImmutable();
		// The original changes only after copying, so the params assertion below fails if the copy
		// shares its map.
		mutable.putParam("late", 1);

		assertEquals("impression", event.getEventName());
		assertEquals("http://127.0.0.1/log", event.getEndpoint());
		assertEquals(Collections.singletonMap("ad", "a1"), event.getParams());
		assertEquals("{\"ad\":\"a1\",\"event\":\"impression\"}", event.getJsonString());
		assertFalse(event.isCrashEvent());
		assertTrue(new LogEvent("http://127.0.0.1/log", LogEvent.CRASH_EVENT_NAME).copyAsImmutable().isCrashEvent());
		assertEquals("impression " + event.getJsonString(), event.logMessage());
		assertEquals("LogEvent{endpoint=http://127.0.0.1/log, " + event.logMessage() + "}", event.toString());
	}
}
