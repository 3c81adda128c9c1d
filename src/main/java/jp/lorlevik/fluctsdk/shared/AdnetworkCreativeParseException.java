package jp.lorlevik.fluctsdk.shared;

import androidx.annotation.NonNull;

import jp.lorlevik.fluctsdk.LorlevikErrorCode;

/**
 * Thrown when an ad network's server parameters or targeting can't be used.
 */
public class AdnetworkCreativeParseException extends RuntimeException {
	@NonNull
	public final LorlevikErrorCode errorCode;

	public AdnetworkCreativeParseException(@NonNull LorlevikErrorCode errorCode) {
		super(errorCode.name());
		this.errorCode = errorCode;
	}
}
