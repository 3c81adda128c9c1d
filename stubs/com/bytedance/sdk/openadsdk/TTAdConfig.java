// Stand-in for the Pangle SDK: only what the adapter calls and the stand-in reads.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
	final String appId;

	private TTAdConfig(String appId) {
		this.appId = appId;
	}

	public static class Builder {
		private String appId;

		public Builder appId(String appId) {
			this.appId = appId;
			return this;
		}

		public Builder debug(boolean debug) {
			return this;
		}

		public Builder asyncInit(boolean asyncInit) {
			return this;
		}

		public Builder debugLog(int level) {
			return this;
		}

		public TTAdConfig build() {
			return new TTAdConfig(appId);
		}
	}
}
