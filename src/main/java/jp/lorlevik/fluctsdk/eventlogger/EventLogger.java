package jp.lorlevik.fluctsdk.eventlogger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Hands events to {@link ICallback#debounced} in batches, one at a time: once maxLogEventsCount
 * are waiting, or timeoutInterval ms after the batch began. The events that debounced() returns
 * go out again with the next batch.
 */
public class EventLogger<T> {
	public interface ICallback<T> {
		/** @return the events that failed */
		List<T> debounced(List<T> events);
	}

	private final long timeoutInterval;
	private final ICallback<T> callback;
	private final int maxLogEventsCount;
	private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
	private final List<T> waiting = new ArrayList<>();
	private final List<T> failed = new ArrayList<>();
	private ScheduledFuture<?> timeout = null;

	public EventLogger(long timeoutInterval, ICallback<T> callback, int maxLogEventsCount) {
		this.timeoutInterval = timeoutInterval;
		this.callback = callback;
		this.maxLogEventsCount = maxLogEventsCount;
	}

	public synchronized void schedule(T event) {
		waiting.add(event);
		if (waiting.size() >= maxLogEventsCount) {
			if (timeout != null) {
				timeout.cancel(false);
			}
			executor.execute(this::flush);
		} else if (timeout == null) {
			timeout = executor.schedule(this::flush, timeoutInterval, TimeUnit.MILLISECONDS);
		}
	}

	private void flush() {
		List<T> batch;
		synchronized (this) {
			timeout = null;
			batch = new ArrayList<>(failed);
			batch.addAll(waiting);
			failed.clear();
			waiting.clear();
		}
		if (!batch.isEmpty()) {
			List<T> stillFailed = callback.debounced(batch);
			synchronized (this) {
				failed.addAll(stillFailed);
			}
		}
	}
}
