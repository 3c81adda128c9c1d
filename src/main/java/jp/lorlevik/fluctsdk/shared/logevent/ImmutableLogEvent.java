/*
 * Holds a fixed snapshot of a log event's parameters, name and endpoint. It implements the event
 * interface by passing itself to LogEvent's static helpers for JSON building, crash detection, log
 * messages and toString. It can be built from any ILogEvent or from the three values directly.
 */
package jp.lorlevik.fluctsdk.shared.logevent;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public class ImmutableLogEvent implements ILogEvent {
	@NonNull
	public final Map<String, Object> params;

	@NonNull
	public final String eventName;

	@NonNull
	public final String endpoint;

	public ImmutableLogEvent(@NonNull ILogEvent event) {
		this(event.getParams(), event.getEventName(), event.getEndpoint());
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
	public String getJsonString() {
		return LogEvent.getJsonString(this);
	}

	@NonNull
	@Override
	public Map<String, Object> getParams() {
		return params;
	}

	@Override
	public boolean isCrashEvent() {
		return LogEvent.isCrashEvent(this);
	}

	@NonNull
	@Override
	public String logMessage() {
		return LogEvent.logMessage(this);
	}

	@NonNull
	@Override
	public String toString() {
		return LogEvent.toString(this);
	}

	public ImmutableLogEvent(@NonNull Map<String, Object> params, @NonNull String eventName, @NonNull String endpoint) {
		// The map is copied shallowly, so later changes to the caller's map do not reach this
		// event, though the values inside are shared.
		this.params = new HashMap<>(params);
		this.eventName = eventName;
		this.endpoint = endpoint;
	}
}
