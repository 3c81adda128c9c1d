/*
 * Routes debug and warn through one write method that filters by priority and puts an optional
 * prefix in front of the tag before calling Log.println.
 */
package jp.lorlevik.fluctsdk.shared;

import android.util.Log;

import androidx.annotation.Nullable;

/**
 * Writes to logcat. A null tag prefix adds none; a null minimum priority writes every message.
 */
public class LogWriterImpl implements LogWriter {
	@Nullable
	private final String tagPrefix;
	@Nullable
	private final Integer minPriority;

	public LogWriterImpl(@Nullable String tagPrefix, @Nullable Integer minPriority) {
		this.tagPrefix = tagPrefix;
		this.minPriority = minPriority;
	}

	@Override
	public void debug(String tag, String message) {
		write(Log.DEBUG, tag, message);
	}

	@Override
	public void warn(String tag, String message) {
		write(Log.WARN, tag, message);
	}

	private void write(int priority, String tag, String message) {
		// Log priorities rise from DEBUG to WARN, so a minimum of Log.WARN drops debug messages
		// and keeps warnings.
		if (minPriority == null || priority >= minPriority) {
			Log.println(priority, tagPrefix != null ? tagPrefix + tag : tag, message);
		}
	}
}
