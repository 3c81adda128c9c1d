/*
 * Carries per-request targeting: a nullable hashed user id and a single ChildDirectedConfigs that
 * the getter returns itself, so callers set its flags in place.
 */
package jp.lorlevik.fluctsdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class LorlevikAdRequestTargeting {
	@Nullable
	private String hashedUserId = null;
	@NonNull
	private final ChildDirectedConfigs childDirectedConfigs = new ChildDirectedConfigs();

	@Nullable
	public String getHashedUserId() {
		return hashedUserId;
	}

	public void setHashedUserId(@Nullable String hashedUserId) {
		this.hashedUserId = hashedUserId;
	}

	@NonNull
	public ChildDirectedConfigs getChildDirectedConfigs() {
		return childDirectedConfigs;
	}
}
