// Stand-in for the Pangle SDK: showing plays it through and verifies the reward.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTRewardVideoAd {
	private RewardAdInteractionListener listener;

	public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
		this.listener = listener;
	}

	/**
	 * Fires every callback at once with a fixed verified reward, unlike real ads, which play
	 * first.
	 */
	public void showRewardVideoAd(Activity activity) {
		listener.onAdShow();
		listener.onVideoComplete();
		listener.onRewardVerify(true, 1, "reward", 0, "");
		listener.onAdClose();
	}

	public interface RewardAdInteractionListener {
		void onAdShow();

		void onAdVideoBarClick();

		void onAdClose();

		void onVideoComplete();

		void onVideoError();

		void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

		void onSkippedVideo();
	}
}
