// Stand-in for the ADSuyi SDK: callbacks of a native ad.
package cn.admobiletop.adsuyi.ad.listener;

import java.util.List;

import cn.admobiletop.adsuyi.ad.data.ADSuyiNativeAdInfo;
import cn.admobiletop.adsuyi.ad.error.ADSuyiError;

public interface ADSuyiNativeAdListener {

    void onAdReceive(List<ADSuyiNativeAdInfo> adList);

    void onAdClose(ADSuyiNativeAdInfo adInfo);

    void onAdExpose(ADSuyiNativeAdInfo adInfo);

    void onAdClick(ADSuyiNativeAdInfo adInfo);

    void onAdFailed(ADSuyiError error);

    void onRenderFailed(ADSuyiNativeAdInfo adInfo, ADSuyiError error);
}
