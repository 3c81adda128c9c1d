package jp.lorlevik.fluctsdk.shared.logevent;

import androidx.annotation.NonNull;

import org.json.JSONObject;

public class FullscreenVideoLogEventBuilder {

	/**
	 * Ad network specific details of a creative, added to a fullscreen video's log event.
	 */
	public abstract static class ExtraCreativeInfo {
		@NonNull
		public abstract JSONObject toJsonObject();
	}

	public static class ExtraCreativeInfoEmpty extends ExtraCreativeInfo {
		@NonNull
		@Override
		public JSONObject toJsonObject() {
			return new JSONObject();
		}
	}
}
