/*
 * Base for recorders, whose one operation is accepting a LogEvent through addEvent.
 */
package jp.lorlevik.fluctsdk.shared.logevent;

public abstract class LogEventRecorder {
	public abstract void addEvent(LogEvent event);
}
