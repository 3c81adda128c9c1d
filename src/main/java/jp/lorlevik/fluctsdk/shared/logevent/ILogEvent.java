/*
 * Read-only view of a log event: its endpoint, name, params, JSON form, crash flag and log text.
 */
package jp.lorlevik.fluctsdk.shared.logevent;

import androidx.annotation.NonNull;

import java.util.Map;

public interface ILogEvent {
	@NonNull
	String getEndpoint();

	@NonNull
	String getEventName();

	@NonNull
	String getJsonString();

	@NonNull
	Map<String, Object> getParams();

	boolean isCrashEvent();

	@NonNull
	String logMessage();
}
