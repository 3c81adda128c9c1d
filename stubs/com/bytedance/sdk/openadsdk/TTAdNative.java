// Stand-in for the Pangle SDK: a load succeeds for a non-empty code id.
package com.bytedance.sdk.openadsdk;

public class TTAdNative {
	public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
		if (adSlot.codeId == null || adSlot.codeId.isEmpty()) {
			listener.onError(40006, "code id is empty");
			return;
		}
		listener.onRewardVideoAdLoad(new TTRewardVideoAd());
		listener.onRewardVideoCached();
	}

	public interface RewardVideoAdListener {
		void onError(int code, String message);

		void onRewardVideoAdLoad(TTRewardVideoAd ad);

		void onRewardVideoCached();
	}
}
