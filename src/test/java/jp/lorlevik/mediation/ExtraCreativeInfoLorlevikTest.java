/*
 * Checks the JSON that ExtraCreativeInfoLorlevik builds. With all inputs given, the keys appear in
 * the order adSystems, creativeIds, selected media file URL, then omsdkInfo. With all three inputs
 * null, it expects empty adSystems and creativeIds arrays and leaves the other keys out.
 */
package jp.lorlevik.mediation;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import jp.lorlevik.fluctsdk.shared.vast.VastAd;
import jp.lorlevik.fluctsdk.shared.vast.models.VastMediaFile;

@RunWith(RobolectricTestRunner.class)
public class ExtraCreativeInfoLorlevikTest {
	@Test
	public void toJsonObject() {
		VastAd vastAd = new VastAd(Arrays.asList("system"), Arrays.asList("c1", "c2"));
		assertEquals("{\"adSystems\":[\"system\"],\"creativeIds\":[\"c1\",\"c2\"],\"selectedVastMediaFileUrl\":\"v.mp4\",\"omsdkInfo\":{\"msg\":\"ok\"}}",
				new ExtraCreativeInfoLorlevik(vastAd, new VastMediaFile("v.mp4"), new ExtraCreativeInfoLorlevik.OmsdkInfo("ok")).toJsonObject().toString());
		assertEquals("{\"adSystems\":[],\"creativeIds\":[]}", new ExtraCreativeInfoLorlevik(null, null, null).toJsonObject().toString());
	}
}
