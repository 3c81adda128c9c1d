/*
 * Builds the creative details attached to fullscreen video log events as JSON. The public
 * constructor takes the VAST ad, the chosen media file and OMSDK info, each possibly null. It
 * reduces them to ad system names, creative IDs and the media file URL. toJsonObject then writes
 * only the values that are present.
 */
package jp.lorlevik.mediation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import jp.lorlevik.fluctsdk.shared.logevent.FullscreenVideoLogEventBuilder;
import jp.lorlevik.fluctsdk.shared.vast.VastAd;
import jp.lorlevik.fluctsdk.shared.vast.models.VastMediaFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExtraCreativeInfoLorlevik extends FullscreenVideoLogEventBuilder.ExtraCreativeInfo {

	@Nullable
	private final OmsdkInfo omsdkInfo;

	@NonNull
	public final List<String> adSystems;

	@NonNull
	public final List<String> creativeIds;

	@Nullable
	public final String selectedVastMediaFileUrl;

	public ExtraCreativeInfoLorlevik(
			@Nullable VastAd vastAd,
			@Nullable VastMediaFile vastMediaFile,
			@Nullable OmsdkInfo omsdkInfo) {
		// A missing VAST ad yields empty lists, so the adSystems and creativeIds keys are always
		// written, at worst as empty arrays.
		this(
				vastAd != null		? vastAd.getAdSystems()		: new ArrayList<String>(),
				vastAd != null		? vastAd.getCreativeIds()	: new ArrayList<String>(),
				vastMediaFile != null	? vastMediaFile.uri			: null,
				omsdkInfo
		);
	}

	private ExtraCreativeInfoLorlevik(
			@NonNull List<String> adSystems,
			@NonNull List<String> creativeIds,
			@Nullable String selectedVastMediaFileUrl,
			@Nullable OmsdkInfo omsdkInfo) {
		this.adSystems = adSystems;
		this.creativeIds = creativeIds;
		this.selectedVastMediaFileUrl = selectedVastMediaFileUrl;
		this.omsdkInfo = omsdkInfo;
	}

	@NonNull
	@Override
	public JSONObject toJsonObject() {
		JSONObject json = new JSONObject();
		try {
			json.put("adSystems", new JSONArray(adSystems));
			json.put("creativeIds", new JSONArray(creativeIds));
			if (selectedVastMediaFileUrl != null) {
				json.put("selectedVastMediaFileUrl", selectedVastMediaFileUrl);
			}
			if (omsdkInfo != null) {
				json.put("omsdkInfo", omsdkInfo.toJsonObject());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public static class OmsdkInfo {
		@Nullable
		private final String msg;

		public OmsdkInfo(@Nullable String msg) {
			this.msg = msg;
		}

		public JSONObject toJsonObject() {
			JSONObject json = new JSONObject();
			try {
				// With org.json, putting a null msg removes the key, which leaves an empty object.
				json.put("msg", msg);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return json;
		}
	}
}
