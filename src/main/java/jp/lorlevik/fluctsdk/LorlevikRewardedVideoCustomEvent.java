/*
 * Defines the contract that each rewarded-video ad network adapter fills in: load with server
 * parameters, report a load status, show the ad, and give its name and SDK version. Adapters
 * report outcomes through the Listener passed in. Its failure callbacks carry an error code, the
 * network's own error text when there is one, and extra creative info. The constructor stores the
 * debug flag, the listener and the nullable targeting in protected fields for subclasses to read,
 * and the load state starts at NOT_LOADED.
 */
package jp.lorlevik.fluctsdk;

import android.app.Activity;

import androidx.annotation.Nullable;

import java.util.Map;

import jp.lorlevik.fluctsdk.shared.AdnetworkStatus;
import jp.lorlevik.fluctsdk.shared.logevent.FullscreenVideoLogEventBuilder;

/**
 * Base of the rewarded-video adapters of each ad network.
 */
public abstract class LorlevikRewardedVideoCustomEvent {
	protected AdnetworkStatus mAdnetworkStatus = AdnetworkStatus.NOT_LOADED;
	protected final boolean mDebugMode;
	protected final Listener mListener;
	@Nullable
	protected final LorlevikAdRequestTargeting mTargeting;

	public LorlevikRewardedVideoCustomEvent(
			Map<String, String> serverParameter,
			Boolean coppa,
			Boolean debugMode,
			Listener listener,
			@Nullable LorlevikAdRequestTargeting targeting) {
		// Boolean.TRUE.equals turns a null debugMode into false instead of failing on unboxing.
		this.mDebugMode = Boolean.TRUE.equals(debugMode);
		this.mListener = listener;
		this.mTargeting = targeting;
	}

	public abstract String getName();

	public abstract void load(Map<String, String> serverParameter, Activity activity);

	public abstract AdnetworkStatus loadStatus();

	public abstract void show(Activity activity);

	public abstract String getSdkVersion();

	public interface Listener {
		void onLoaded(LorlevikRewardedVideoCustomEvent event);

		void onFailedToLoad(LorlevikRewardedVideoCustomEvent event, LorlevikErrorCode code, @Nullable String adnwError, FullscreenVideoLogEventBuilder.ExtraCreativeInfo extraCreativeInfo);

		void onOpened(LorlevikRewardedVideoCustomEvent event);

		void onStarted(LorlevikRewardedVideoCustomEvent event);

		void onClicked(LorlevikRewardedVideoCustomEvent event);

		void onClosed(LorlevikRewardedVideoCustomEvent event);

		void onShouledReward(LorlevikRewardedVideoCustomEvent event);

		void onFailedToPlay(LorlevikRewardedVideoCustomEvent event, LorlevikErrorCode code, @Nullable String adnwError, FullscreenVideoLogEventBuilder.ExtraCreativeInfo extraCreativeInfo);
	}
}
