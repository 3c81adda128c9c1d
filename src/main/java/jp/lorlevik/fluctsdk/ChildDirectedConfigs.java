package jp.lorlevik.fluctsdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The app's child-directed flags. A flag left null is unspecified.
 */
public class ChildDirectedConfigs {
	@Nullable
	public Boolean childDirectedTreatment = null;
	@Nullable
	public Boolean underAgeOfConsent = null;

	public static boolean isChildDirectedTreatmentRequired(@NonNull ChildDirectedConfigs configs) {
		return Boolean.TRUE.equals(configs.childDirectedTreatment) || Boolean.TRUE.equals(configs.underAgeOfConsent);
	}
}
