package jp.lorlevik.fluctsdk.internal;

/**
 * SDK-wide settings.
 */
public class LorlevikSettings {
	private static volatile boolean enabled = true;

	/**
	 * @return whether event logging is on
	 */
	public static boolean isEnabled() {
		return enabled;
	}

	public static void setEnabled(boolean enabled) {
		LorlevikSettings.enabled = enabled;
	}
}
