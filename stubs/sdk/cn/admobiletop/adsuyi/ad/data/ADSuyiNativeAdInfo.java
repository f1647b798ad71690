// Stand-in for the ADSuyi SDK: a loaded native ad. The stand-in never loads one.
package cn.admobiletop.adsuyi.ad.data;

public interface ADSuyiNativeAdInfo extends ADSuyiAdInfo {

    boolean isNativeExpress();

    void release();
}
