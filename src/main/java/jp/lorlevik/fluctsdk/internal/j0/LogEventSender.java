/*
 * Groups events by endpoint and posts each group as one JSON array in a single HTTP request. Each
 * group's response is returned beside the events it carried, so callers can decide what to delete
 * or retry. Connection errors are logged as warnings and become status 0 instead of being thrown.
 * The static helpers judge success and format log text.
 */
package jp.lorlevik.fluctsdk.internal.j0;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.core.util.Pair;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringJoiner;

import jp.lorlevik.fluctsdk.internal.k0.SendResponse;
import jp.lorlevik.fluctsdk.shared.LogWriter;
import jp.lorlevik.fluctsdk.shared.logevent.ILogEvent;

/**
 * Posts log events to their endpoints, one request per endpoint, as a JSON array of the events.
 */
public class LogEventSender<T extends ILogEvent> {
	private static final String TAG = LogEventSender.class.getSimpleName();

	@NonNull
	private final LogWriter logcat;

	public LogEventSender(@Nullable Context context, @NonNull LogWriter logcat) {
		this.logcat = logcat;
	}

	/**
	 * @return one pair per request: its response and the events it carried
	 */
	@WorkerThread
	@NonNull
	public List<Pair<SendResponse, List<T>>> send(@NonNull List<T> events) {
		// LinkedHashMap keeps endpoints in first-seen order, so results follow the input: events
		// to A, B, A give two pairs, A with two events and then B with one.
		Map<String, List<T>> byEndpoint = new LinkedHashMap<>();
		for (T event : events) {
			byEndpoint.computeIfAbsent(event.getEndpoint(), endpoint -> new ArrayList<>()).add(event);
		}
		List<Pair<SendResponse, List<T>>> results = new ArrayList<>();
		for (Map.Entry<String, List<T>> entry : byEndpoint.entrySet()) {
			results.add(new Pair<>(post(entry.getKey(), entry.getValue()), entry.getValue()));
		}
		return results;
	}

	@NonNull
	private SendResponse post(@NonNull String endpoint, @NonNull List<T> events) {
		// Each event contributes one JSON object, so two events give a body of the form
		// [{...},{...}].
		StringJoiner body = new StringJoiner(",", "[", "]");
		for (T event : events) {
			body.add(event.getJsonString());
		}
		URL url = null;
		// Stays 0 if anything before getResponseCode throws, and url stays null when the endpoint
		// isn't a valid URL, because MalformedURLException is an IOException.
		int status = 0;
		try {
			url = new URL(endpoint);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
			status = connection.getResponseCode();
			connection.disconnect();
		} catch (IOException e) {
			logcat.warn(TAG, "failed to connect to " + endpoint + ": " + e);
		}
		return new SendResponse(status, new SendResponse.Request(url));
	}

	public static boolean isSuccess(@NonNull SendResponse response) {
		// Only 200 through 299 count; the 0 from a failed connection is a failure.
		return response.status >= 200 && response.status < 300;
	}

	@NonNull
	public static String formatDebugMessage(int count, @NonNull String endpoint) {
		return String.format(Locale.ROOT, "sent %d LogEvents to %s", count, endpoint);
	}

	@NonNull
	public static String describe(@NonNull ILogEvent event) {
		return "LogEvent to " + event.getEndpoint() + ": " + event.logMessage();
	}
}
