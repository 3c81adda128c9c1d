/*
 * Mutable log event built by chaining putParam; copyAsImmutable passes it to the ImmutableLogEvent
 * constructor. The instance methods delegate to static helpers that take any ILogEvent, so other
 * implementations can share the same JSON, crash check, log message and toString formats.
 */
package jp.lorlevik.fluctsdk.shared.logevent;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A log event that the caller fills in: sent as JSON to its endpoint.
 */
public class LogEvent implements ILogEvent {
	public static final String KEY_EVENT_NAME = "event";
	public static final String CRASH_EVENT_NAME = "crash";

	@NonNull
	private final String endpoint;
	@NonNull
	private final String eventName;
	@NonNull
	private final Map<String, Object> params = new HashMap<>();

	public LogEvent(@NonNull String endpoint, @NonNull String eventName) {
		this.endpoint = endpoint;
		this.eventName = eventName;
	}

	@NonNull
	public LogEvent putParam(@NonNull String key, Object value) {
		// Returns this so calls chain; a repeated key replaces its earlier value.
		params.put(key, value);
		return this;
	}

	@NonNull
	public ImmutableLogEvent copyAsImmutable() {
		return new ImmutableLogEvent(this);
	}

	@NonNull
	@Override
	public String getEndpoint() {
		return endpoint;
	}

	@NonNull
	@Override
	public String getEventName() {
		return eventName;
	}

	@NonNull
	@Override
	public Map<String, Object> getParams() {
		return params;
	}

	@NonNull
	@Override
	public String getJsonString() {
		return getJsonString(this);
	}

	@Override
	public boolean isCrashEvent() {
		return isCrashEvent(this);
	}

	@NonNull
	@Override
	public String logMessage() {
		return logMessage(this);
	}

	@NonNull
	@Override
	public String toString() {
		return toString(this);
	}

	/** One JSON object of the params and the event name. */
	@NonNull
	public static String getJsonString(@NonNull ILogEvent event) {
		JSONObject json = new JSONObject(event.getParams());
		try {
			// The name is put after the params, so it overwrites any param keyed "event"; params
			// {ad: a1} with name impression give {"ad":"a1","event":"impression"}.
			json.put(KEY_EVENT_NAME, event.getEventName());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	public static boolean isCrashEvent(@NonNull ILogEvent event) {
		// A crash event is recognized only by its name being "crash".
		return CRASH_EVENT_NAME.equals(event.getEventName());
	}

	@NonNull
	public static String logMessage(@NonNull ILogEvent event) {
		return event.getEventName() + " " + event.getJsonString();
	}

	@NonNull
	public static String toString(@NonNull ILogEvent event) {
		return "LogEvent{endpoint=" + event.getEndpoint() + ", " + event.logMessage() + "}";
	}
}
