/*
 * Adapts the Pangle rewarded video SDK to the LorlevikRewardedVideoCustomEvent contract. The
 * constructor checks the server parameters and the child-directed settings. load initializes the
 * SDK if needed, then onSdkInitialized requests an ad. The result comes back through
 * sdkLoadListener into onSdkLoaded, which stores the ad and moves the status from LOADING to
 * LOADED. show plays the stored ad, and sdkInteractionListener turns playback events into listener
 * calls, all posted to the handler that each load and show rebuild from their activity.
 */
package jp.lorlevik.mediation;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import java.util.Locale;
import java.util.Map;

import jp.lorlevik.fluctsdk.ChildDirectedConfigs;
import jp.lorlevik.fluctsdk.LorlevikAdRequestTargeting;
import jp.lorlevik.fluctsdk.LorlevikErrorCode;
import jp.lorlevik.fluctsdk.LorlevikRewardedVideoCustomEvent;
import jp.lorlevik.fluctsdk.shared.AdnetworkCreativeParseException;
import jp.lorlevik.fluctsdk.shared.AdnetworkStatus;
import jp.lorlevik.fluctsdk.shared.LogWriter;
import jp.lorlevik.fluctsdk.shared.LogWriterImpl;
import jp.lorlevik.fluctsdk.shared.logevent.FullscreenVideoLogEventBuilder;

public class LorlevikRewardedVideoPangle extends LorlevikRewardedVideoCustomEvent {
	private static final String NAME = "Pangle";

	private static final String TAG = LorlevikRewardedVideoPangle.class.getSimpleName();

	@Override
	public String getName() {
		return NAME;
	}

	@VisibleForTesting
	static final String KEY_APP_ID = "app_id";
	@VisibleForTesting
	static final String KEY_AD_PLACEMENT_ID = "ad_placement_id";

	@NonNull
	private final String appId;
	@NonNull
	private final String adPlacementId;
	@NonNull
	private final IDependencies deps;
	@NonNull
	private final LogWriter logcat;
	/**
	 * Not final because load and show replace it with a handler for their activity's main looper.
	 */
	@NonNull
	private Handler handler;

	/**
	 * Set when an ad is requested and cleared when one loads successfully.
	 */
	@Nullable
	private TTAdNative adNative = null;
	@Nullable
	private TTRewardVideoAd loadedAd = null;

	@VisibleForTesting
	LorlevikRewardedVideoPangle(
			Map<String, String> serverParameter,
			Activity activity,
			Boolean coppa,
			Boolean debugMode,
			Listener listener,
			@Nullable LorlevikAdRequestTargeting targeting,
			@NonNull IDependencies deps
	) {
		super(serverParameter, coppa, debugMode, listener, targeting);

		// Both keys must be present; otherwise construction fails with WRONG_CONFIGURATION before
		// any field is set.
		if (!serverParameter.containsKey(KEY_APP_ID) || !serverParameter.containsKey(KEY_AD_PLACEMENT_ID)) {
			throw new AdnetworkCreativeParseException(LorlevikErrorCode.WRONG_CONFIGURATION);
		}

		// Only checked when targeting is given; a request needing child-directed treatment is
		// refused with NOT_CERTIFIED_ADNETWORK_BY_GOOGLE_PLAY.
		if (targeting != null && deps.isChildDirectedTreatmentRequired(targeting.getChildDirectedConfigs())) {
			throw new AdnetworkCreativeParseException(LorlevikErrorCode.NOT_CERTIFIED_ADNETWORK_BY_GOOGLE_PLAY);
		}

		this.appId = serverParameter.get(KEY_APP_ID);
		this.adPlacementId = serverParameter.get(KEY_AD_PLACEMENT_ID);
		this.deps = deps;
		this.logcat = deps.getLogWriter();
		this.handler = deps.createHandler(activity);
	}

	public LorlevikRewardedVideoPangle(
			Map<String, String> serverParameter,
			Activity activity,
			Boolean coppa,
			Boolean debugMode,
			Listener listener,
			@Nullable LorlevikAdRequestTargeting targeting
	) {
		this(
				serverParameter,
				activity,
				coppa,
				debugMode,
				listener,
				targeting,
				new IDependencies() {
					@Override
					public boolean isChildDirectedTreatmentRequired(@NonNull ChildDirectedConfigs childDirectedConfigs) {
						return ChildDirectedConfigs.isChildDirectedTreatmentRequired(childDirectedConfigs);
					}

					@NonNull
					@Override
					public LogWriter getLogWriter() {
						return new LogWriterImpl(null, null);
					}

					@Override
					public boolean isSdkInitialized() {
						return TTAdSdk.isInitSuccess();
					}

					@Override
					public void initSdk(Context context, TTAdConfig config, TTAdSdk.InitCallback callback) {
						TTAdSdk.init(context, config, callback);
					}

					@NonNull
					@Override
					public TTAdNative createAdNative(Activity activity) {
						return TTAdSdk.getAdManager().createAdNative(activity);
					}

					@NonNull
					@Override
					public Handler createHandler(@NonNull Activity activity) {
						// Posts to the activity's main looper, so listener callbacks run on the
						// main thread.
						return new Handler(activity.getMainLooper());
					}
				}
		);
	}

	/**
	 * Initialize AD Network SDK when load() called.
	 */
	@Override
	public void load(Map<String, String> serverParameter, final Activity activity) {
		// The handler is replaced before the status check, so even a rejected call moves later
		// callbacks to this activity's looper.
		this.handler = deps.createHandler(activity);

		// Only a load from NOT_LOADED proceeds. If the ad is loading, loaded, or set to
		// NOT_DISPLAYABLE by a failure, the call only logs a warning.
		if (loadStatus() != AdnetworkStatus.NOT_LOADED) {
			logcat.warn(TAG, "LorlevikRewardedVideoPangle#load already kicked.");
			return;
		}

		// Set before initialization starts so that onSdkLoaded, which requires LOADING, accepts
		// the result.
		mAdnetworkStatus = AdnetworkStatus.LOADING;

		if (isSdkInitialized()) {
			logcat.warn(TAG, "Pangle SDK is already initialized.");
			onSdkInitialized(activity, null, null);
		} else {
			// Both init outcomes go to onSdkInitialized: success with a null code and message,
			// failure with the SDK's code and message.
			deps.initSdk(activity, buildConfig(mDebugMode), new TTAdSdk.InitCallback() {
				@Override
				public void success() {
					onSdkInitialized(activity, null, null);
				}

				@Override
				public void fail(int code, String message) {
					onSdkInitialized(activity, code, message);
				}
			});
		}
	}

	@Override
	public AdnetworkStatus loadStatus() {
		return mAdnetworkStatus;
	}

	/**
	 * Load AD after SDK initialized
	 */
	private void onSdkInitialized(final Activity activity, @Nullable Integer error, @Nullable String message) {
		if (error != null) {
			// An init failure is reported as a load failure with WRONG_CONFIGURATION and the SDK's
			// code and message.
			notifyLoadError(LorlevikErrorCode.WRONG_CONFIGURATION, error, message);
		} else {
			AdSlot.Builder builder = new AdSlot.Builder().setCodeId(adPlacementId);
			// The hashed user ID is added to the slot only when targeting exists and provides one.
			if (mTargeting != null && mTargeting.getHashedUserId() != null) {
				builder.setUserID(mTargeting.getHashedUserId());
			}
			adNative = deps.createAdNative(activity);
			adNative.loadRewardVideoAd(builder.build(), sdkLoadListener);
		}
	}

	/**
	 * Attached to the ad in onSdkLoaded; maps SDK playback events to listener calls on the
	 * handler's thread.
	 */
	private final TTRewardVideoAd.RewardAdInteractionListener sdkInteractionListener = new TTRewardVideoAd.RewardAdInteractionListener() {
		@Override
		public void onAdShow() {
			// The single show event becomes both onOpened and onStarted, in that order.
			dispatchToMain(new Runnable() {
				@Override
				public void run() {
					mListener.onOpened(LorlevikRewardedVideoPangle.this);
					mListener.onStarted(LorlevikRewardedVideoPangle.this);
				}
			});
		}

		@Override
		public void onAdVideoBarClick() {
			dispatchToMain(new Runnable() {
				@Override
				public void run() {
					mListener.onClicked(LorlevikRewardedVideoPangle.this);
				}
			});
		}

		@Override
		public void onAdClose() {
			dispatchToMain(new Runnable() {
				@Override
				public void run() {
					mListener.onClosed(LorlevikRewardedVideoPangle.this);
				}
			});
		}

		@Override
		public void onVideoComplete() {
			// nothing to do.
		}

		@Override
		public void onVideoError() {
			notifyPlayError(LorlevikErrorCode.VIDEO_PLAY_FAILED, null);
		}

		@Override
		public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
			// A failed verification becomes a play error built from its error code and message. Only a
			// successful verification triggers the reward callback.
			if (!rewardVerify) {
				notifyPlayError(LorlevikErrorCode.VIDEO_PLAY_FAILED, errorCode, errorMsg);
			} else {
				dispatchToMain(new Runnable() {
					@Override
					public void run() {
						mListener.onShouledReward(LorlevikRewardedVideoPangle.this);
					}
				});
			}
		}

		@Override
		public void onSkippedVideo() {

		}
	};

	/**
	 * Passed with each ad request; both outcomes are funneled into onSdkLoaded, while the cached
	 * event is ignored.
	 */
	private final TTAdNative.RewardVideoAdListener sdkLoadListener = new TTAdNative.RewardVideoAdListener() {
		@Override
		public void onError(int code, String message) {
			onSdkLoaded(null, code, message);
		}

		@Override
		public void onRewardVideoAdLoad(TTRewardVideoAd rewardVideoAd) {
			onSdkLoaded(rewardVideoAd, null, null);
		}

		@Override
		public void onRewardVideoCached() {
			// nothing to do.
		}
	};

	private void onSdkLoaded(@Nullable  TTRewardVideoAd rewardVideoAd, @Nullable Integer error, @Nullable String message) {
		if (error != null) {
			notifyLoadError(LorlevikErrorCode.LOAD_FAILED, error, message);
		} else if (rewardVideoAd == null || loadStatus() != AdnetworkStatus.LOADING) {
			notifyLoadError(LorlevikErrorCode.ILLEGAL_STATE, null);
		} else {
			adNative = null;

			loadedAd = rewardVideoAd;
			// The interaction listener is attached before the status becomes LOADED, so playback
			// events of a shown ad reach it.
			loadedAd.setRewardAdInteractionListener(sdkInteractionListener);

			mAdnetworkStatus = AdnetworkStatus.LOADED;

			dispatchToMain(new Runnable() {
				@Override
				public void run() {
					mListener.onLoaded(LorlevikRewardedVideoPangle.this);
				}
			});
		}
	}


	/**
	 * Viewing AD.
	 *
	 * @param activity Activity
	 */
	@Override
	public void show(final Activity activity) {
		this.handler = deps.createHandler(activity);
		// Showing requires both a stored ad and LOADED status. Otherwise onFailedToPlay gets
		// ILLEGAL_STATE and the status becomes NOT_DISPLAYABLE.
		if (loadedAd == null || loadStatus() != AdnetworkStatus.LOADED) {
			notifyPlayError(LorlevikErrorCode.ILLEGAL_STATE, null);
		} else {
			dispatchToMain(new Runnable() {
				@Override
				public void run() {
					// The SDK show call runs on the handler's thread, posted after the handler was
					// rebuilt for this activity.
					loadedAd.showRewardVideoAd(activity);
				}
			});
		}
	}

	/**
	 * Returns the Pangle SDK version.
	 *
	 * @return Pangle SDK version
	 */
	@Override
	public String getSdkVersion() {
		return TTAdSdk.getAdManager().getSDKVersion();
	}

	private void notifyLoadError(@NonNull LorlevikErrorCode code, int error, @Nullable String description) {
		// Combines the SDK's code and message: code 3 with message "timeout" gives "3: timeout",
		// and a null message gives "3: null".
		final String adnwError = String.format(Locale.ROOT, "%d: %s", error, description);
		notifyLoadError(code, adnwError);
	}

	private void notifyLoadError(@NonNull final LorlevikErrorCode lorlevikCode, @Nullable final String adnwError) {
		// Any load error makes the ad NOT_DISPLAYABLE, which also blocks later load and show
		// calls.
		mAdnetworkStatus = AdnetworkStatus.NOT_DISPLAYABLE;
		dispatchToMain(new Runnable() {
			@Override
			public void run() {
				mListener.onFailedToLoad(
						LorlevikRewardedVideoPangle.this,
						lorlevikCode,
						adnwError,
						new FullscreenVideoLogEventBuilder.ExtraCreativeInfoEmpty()
				);
			}
		});
	}

	private void notifyPlayError(@NonNull LorlevikErrorCode code, int error, @Nullable String description) {
		final String adnwError = String.format(Locale.ROOT, "%d: %s", error, description);
		notifyPlayError(code, adnwError);
	}

	private void notifyPlayError(@NonNull final LorlevikErrorCode lorlevikCode, @Nullable final String adnwError) {
		// A play error also sets NOT_DISPLAYABLE, so a later show fails with ILLEGAL_STATE.
		mAdnetworkStatus = AdnetworkStatus.NOT_DISPLAYABLE;
		dispatchToMain(new Runnable() {
			@Override
			public void run() {
				mListener.onFailedToPlay(
						LorlevikRewardedVideoPangle.this,
						lorlevikCode,
						adnwError,
						new FullscreenVideoLogEventBuilder.ExtraCreativeInfoEmpty()
				);
			}
		});
	}

	private boolean isSdkInitialized() {
		return deps.isSdkInitialized();
	}

	private TTAdConfig buildConfig(boolean enableDebugMode) {
		// Uses the app ID from the server parameters and passes the debug flag on to the SDK;
		// extra SDK debug logging is added only in debug mode.
		TTAdConfig.Builder configBuilder =
				new TTAdConfig.Builder()
						.appId(appId)
						.debug(enableDebugMode)
						.asyncInit(true);

		if (enableDebugMode) {
			configBuilder.debugLog(1);
		}

		return configBuilder.build();
	}

	private void dispatchToMain(@NonNull Runnable runnable) {
		// Posting defers the runnable to a later turn of the looper even when called on the main
		// thread, so listeners never run inside the calling method.
		handler.post(runnable);
	}

	@VisibleForTesting
	interface IDependencies {
		boolean isChildDirectedTreatmentRequired(@NonNull ChildDirectedConfigs childDirectedConfigs);
		@NonNull LogWriter getLogWriter();
		boolean isSdkInitialized();
		void initSdk(Context context, TTAdConfig config, TTAdSdk.InitCallback callback);
		@NonNull TTAdNative createAdNative(Activity activity);
		@NonNull Handler createHandler(@NonNull Activity activity);
	}
}
