/*
 * One VAST media file, with a nullable URI string.
 */
package jp.lorlevik.fluctsdk.shared.vast.models;

import androidx.annotation.Nullable;

public class VastMediaFile {
	@Nullable
	public final String uri;

	public VastMediaFile(@Nullable String uri) {
		this.uri = uri;
	}
}
