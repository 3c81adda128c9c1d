/*
 * Holds the ad system names and creative ids of a VAST ad; neither list may be null, and both are
 * stored and returned as given.
 */
package jp.lorlevik.fluctsdk.shared.vast;

import androidx.annotation.NonNull;

import java.util.List;

public class VastAd {
	@NonNull
	private final List<String> adSystems;
	@NonNull
	private final List<String> creativeIds;

	public VastAd(@NonNull List<String> adSystems, @NonNull List<String> creativeIds) {
		this.adSystems = adSystems;
		this.creativeIds = creativeIds;
	}

	@NonNull
	public List<String> getAdSystems() {
		return adSystems;
	}

	@NonNull
	public List<String> getCreativeIds() {
		return creativeIds;
	}
}
