/*
 * Load states of an ad network adapter, which starts at NOT_LOADED.
 */
package jp.lorlevik.fluctsdk.shared;

public enum AdnetworkStatus {
	NOT_LOADED,
	LOADING,
	LOADED,
	NOT_DISPLAYABLE
}
