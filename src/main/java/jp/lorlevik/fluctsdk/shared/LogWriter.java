/*
 * Log sink with debug and warn levels, each taking a tag and a message.
 */
package jp.lorlevik.fluctsdk.shared;

public interface LogWriter {
	void debug(String tag, String message);

	void warn(String tag, String message);
}
