// Stand-in for the Pangle SDK: init succeeds for a non-empty app id.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
	private static volatile boolean initSuccess = false;

	/**
	 * Ignores the context, which the real SDK needs to initialize.
	 */
	public static void init(Context context, TTAdConfig config, InitCallback callback) {
		if (config.appId == null || config.appId.isEmpty()) {
			callback.fail(4000, "app id is empty");
			return;
		}
		initSuccess = true;
		callback.success();
	}

	public static boolean isInitSuccess() {
		return initSuccess;
	}

	public static TTAdManager getAdManager() {
		return new TTAdManager();
	}

	public interface InitCallback {
		void success();

		void fail(int code, String message);
	}
}
