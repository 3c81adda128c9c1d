/*
 * Tests the Pangle rewarded-video adapter through an injected IDependencies that replaces SDK
 * init, ad loading and the reward interaction listener, and records every Listener callback as a
 * string. The tests cover construction checks on server parameters and child-directed targeting,
 * and one load and show through the real SDK. They also cover when init runs, how init and load
 * failures are reported, and how clicks and play errors during display are reported. Deps gives
 * the adapter a main-looper Handler, so anything it posts runs only when idle() drains the looper,
 * and each test idles before asserting the order.
 */
package jp.lorlevik.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.lorlevik.fluctsdk.ChildDirectedConfigs;
import jp.lorlevik.fluctsdk.LorlevikAdRequestTargeting;
import jp.lorlevik.fluctsdk.LorlevikErrorCode;
import jp.lorlevik.fluctsdk.LorlevikRewardedVideoCustomEvent.Listener;
import jp.lorlevik.fluctsdk.shared.AdnetworkCreativeParseException;
import jp.lorlevik.fluctsdk.shared.AdnetworkStatus;
import jp.lorlevik.fluctsdk.shared.LogWriter;
import jp.lorlevik.fluctsdk.shared.LogWriterImpl;

@RunWith(RobolectricTestRunner.class)
public class LorlevikRewardedVideoPangleTest {
	private final List<String> calls = new ArrayList<>();
	/**
	 * A mutable copy because one test removes the placement key; JUnit builds a fresh instance for
	 * each test, so the removal doesn't leak into other tests.
	 */
	private final Map<String, String> params = new HashMap<>(Map.of("app_id", "app", "ad_placement_id", "placement"));
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	/** Records each callback, with the error where it has one. */
	private final Listener listener = (Listener) Proxy.newProxyInstance(Listener.class.getClassLoader(), new Class<?>[]{Listener.class},
			(proxy, method, args) -> calls.add(method.getName() + (args.length > 1 ? " " + args[1] + " " + args[2] : "")));

	/** Reaches the branches that the SDK stand-in does not. */
	private static class Deps implements LorlevikRewardedVideoPangle.IDependencies {
		boolean initialized;
		/**
		 * When set, init answers through the callback's fail with this code and the message "bad"
		 * instead of succeeding.
		 */
		Integer initError;
		Integer loadError;
		int initCalls;
		AdSlot slot;
		/**
		 * Captured when the loaded ad receives its interaction listener, so tests can fire click,
		 * error and reward events by hand.
		 */
		TTRewardVideoAd.RewardAdInteractionListener interaction;

		public boolean isChildDirectedTreatmentRequired(ChildDirectedConfigs configs) {
			return false;
		}

		public LogWriter getLogWriter() {
			return new LogWriterImpl(null, null);
		}

		public boolean isSdkInitialized() {
			return initialized;
		}

		public void initSdk(Context context, TTAdConfig config, TTAdSdk.InitCallback callback) {
			initCalls++;
			// Counts every init call, then answers synchronously.
			if (initError != null) callback.fail(initError, "bad"); else callback.success();
		}

		public TTAdNative createAdNative(Activity activity) {
			return new TTAdNative() {
				@Override
				public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
					slot = adSlot;
					if (loadError != null) listener.onError(loadError, "no fill");
					else listener.onRewardVideoAdLoad(new TTRewardVideoAd() {
						@Override
						public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
							interaction = listener;
						}
					});
				}
			};
		}

		public Handler createHandler(Activity activity) {
			return new Handler(activity.getMainLooper());
		}
	}

	private LorlevikRewardedVideoPangle create(Deps deps, LorlevikAdRequestTargeting targeting) {
		return new LorlevikRewardedVideoPangle(params, activity, false, false, listener, targeting, deps);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void createFromServerParameters() {
		LorlevikRewardedVideoPangle adapter = new LorlevikRewardedVideoPangle(params, activity, false, false, listener, null);
		assertEquals("Pangle", adapter.getName());
		assertEquals(AdnetworkStatus.NOT_LOADED, adapter.loadStatus());

		LorlevikAdRequestTargeting targeting = new LorlevikAdRequestTargeting();
		// underAgeOfConsent alone makes ChildDirectedConfigs require child-directed treatment, and
		// construction without Deps is expected to reject that with
		// NOT_CERTIFIED_ADNETWORK_BY_GOOGLE_PLAY.
		targeting.getChildDirectedConfigs().underAgeOfConsent = true;
		assertEquals(LorlevikErrorCode.NOT_CERTIFIED_ADNETWORK_BY_GOOGLE_PLAY, assertThrows(AdnetworkCreativeParseException.class,
				() -> new LorlevikRewardedVideoPangle(params, activity, false, false, listener, targeting)).errorCode);

		// Without the placement id the parameters can't be used, so construction should throw
		// WRONG_CONFIGURATION.
		params.remove(LorlevikRewardedVideoPangle.KEY_AD_PLACEMENT_ID);
		assertEquals(LorlevikErrorCode.WRONG_CONFIGURATION, assertThrows(AdnetworkCreativeParseException.class,
				() -> new LorlevikRewardedVideoPangle(params, activity, false, false, listener, null)).errorCode);
	}

	@Test
	public void loadAndShowThroughSdk() {
		LorlevikRewardedVideoPangle adapter = new LorlevikRewardedVideoPangle(params, activity, false, true, listener, null);
		adapter.load(params, activity);
		idle();
		assertEquals(AdnetworkStatus.LOADED, adapter.loadStatus());
		adapter.show(activity);
		idle();
		// A full play is expected to report open, start and reward before close.
		assertEquals(Arrays.asList("onLoaded", "onOpened", "onStarted", "onShouledReward", "onClosed"), calls);
		assertEquals(TTAdSdk.getAdManager().getSDKVersion(), adapter.getSdkVersion());
	}

	@Test
	public void loadInitializesOnlyWhenNeededAndReportsFailures() {
		LorlevikAdRequestTargeting targeting = new LorlevikAdRequestTargeting();
		targeting.setHashedUserId("hashed");
		Deps deps = new Deps();
		// SDK not yet initialized: init should run once, and the slot should carry the placement
		// id and the hashed user id from targeting.
		create(deps, targeting).load(params, activity);
		Deps initialized = new Deps();
		initialized.initialized = true;
		// SDK already initialized: init is skipped, and with no targeting the slot's user id stays
		// null.
		create(initialized, null).load(params, activity);
		Deps initFailing = new Deps();
		initFailing.initError = 4000;
		LorlevikRewardedVideoPangle adapter = create(initFailing, null);
		adapter.load(params, activity);
		// A second load after an init failure is expected to add no init call and no callback,
		// leaving the adapter NOT_DISPLAYABLE.
		adapter.load(params, activity);
		Deps loadFailing = new Deps();
		loadFailing.loadError = 20001;
		// A load error is expected as LOAD_FAILED, with the SDK's code and message joined as
		// "20001: no fill".
		create(loadFailing, null).load(params, activity);
		idle();
		// In order: init calls, code id and user id for the first Deps, then init calls and user
		// id for the initialized one, then init calls for the failing one.
		assertEquals(Arrays.asList(1, "placement", "hashed", 0, null, 1), Arrays.asList(deps.initCalls, deps.slot.codeId,
				deps.slot.userId, initialized.initCalls, initialized.slot.userId, initFailing.initCalls));
		assertEquals(AdnetworkStatus.NOT_DISPLAYABLE, adapter.loadStatus());
		assertEquals(Arrays.asList("onLoaded", "onLoaded", "onFailedToLoad WRONG_CONFIGURATION 4000: bad",
				"onFailedToLoad LOAD_FAILED 20001: no fill"), calls);
	}

	@Test
	public void showReportsClicksAndPlayErrors() {
		// Showing before any load is expected to fail at once with ILLEGAL_STATE and no network
		// error.
		create(new Deps(), null).show(activity);
		Deps deps = new Deps();
		LorlevikRewardedVideoPangle adapter = create(deps, null);
		adapter.load(params, activity);
		deps.interaction.onAdVideoBarClick();
		// A video error during display should report VIDEO_PLAY_FAILED and leave the adapter
		// NOT_DISPLAYABLE.
		deps.interaction.onVideoError();
		Deps unverified = new Deps();
		create(unverified, null).load(params, activity);
		// A reward the SDK did not verify should count as a play failure, reported with its error
		// code and message as "5: denied".
		unverified.interaction.onRewardVerify(false, 1, "coin", 5, "denied");
		idle();
		assertEquals(AdnetworkStatus.NOT_DISPLAYABLE, adapter.loadStatus());
		assertEquals(Arrays.asList("onFailedToPlay ILLEGAL_STATE null", "onLoaded", "onClicked", "onFailedToPlay VIDEO_PLAY_FAILED null",
				"onLoaded", "onFailedToPlay VIDEO_PLAY_FAILED 5: denied"), calls);
	}
}
