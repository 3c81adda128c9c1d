package jp.lorlevik.fluctsdk.internal.k0;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.net.URL;

/**
 * The answer to one request: status 0 when none came.
 */
public class SendResponse {
	public final int status;
	@NonNull
	private final Request request;

	public SendResponse(int status, @NonNull Request request) {
		this.status = status;
		this.request = request;
	}

	@NonNull
	public Request getRequest() {
		return request;
	}

	public static class Request {
		@Nullable
		private final URL url;

		public Request(@Nullable URL url) {
			this.url = url;
		}

		/** Null when the endpoint was no URL. */
		@Nullable
		public URL getUrl() {
			return url;
		}
	}
}
