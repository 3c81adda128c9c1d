/*
 * Test HTTP server that queues each request body in arrival order and replies with the current
 * value of status, so tests can switch between success and failure from one request to the next.
 * take and await let test threads wait for work done on other threads.
 */
package jp.lorlevik.fluctsdk.shared.logevent;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** An HTTP server on 127.0.0.1 that keeps the bodies posted to it and answers with {@link #status}. */
class LogServer {
	/**
	 * Port 0 lets the OS pick a free port, which url() reads back.
	 */
	final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
	final BlockingQueue<String> requests = new LinkedBlockingQueue<>();
	volatile int status = 200;

	LogServer() throws IOException {
		server.createContext("/", exchange -> {
			requests.add(new String(exchange.getRequestBody().readAllBytes()));
			// A length of -1 sends the status with no response body.
			exchange.sendResponseHeaders(status, -1);
			exchange.close();
		});
		server.start();
	}

	String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	JSONArray take() throws Exception {
		String body = requests.poll(10, TimeUnit.SECONDS);
		assertNotNull("no request reached the server", body);
		return new JSONArray(body);
	}

	/** Waits for what other threads do. */
	static void await(BooleanSupplier condition) throws InterruptedException {
		// Polls every 10 ms for up to about 10 seconds, then asserts once more so a timeout fails
		// the test.
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
		}
		assertTrue(condition.getAsBoolean());
	}
}
