// Stand-in for the Pangle SDK: only what the adapter calls and the stand-in reads.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
	public final String codeId;
	public final String userId;

	private AdSlot(String codeId, String userId) {
		this.codeId = codeId;
		this.userId = userId;
	}

	public static class Builder {
		private String codeId;
		private String userId;

		public Builder setCodeId(String codeId) {
			this.codeId = codeId;
			return this;
		}

		public Builder setUserID(String userId) {
			this.userId = userId;
			return this;
		}

		public AdSlot build() {
			return new AdSlot(codeId, userId);
		}
	}
}
