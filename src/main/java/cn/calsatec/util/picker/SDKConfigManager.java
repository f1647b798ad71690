/*
 * Holds a set of static string identifiers and, through initAppId, replaces them with the set that
 * matches the running application's package name. Until initAppId has run, readers see the
 * defaults and an empty FEED_APPID. It should therefore be called before any field is read.
 */
package cn.calsatec.util.picker;

import cn.calsatec.MyApplication;

public class SDKConfigManager {

    /**
     * These defaults equal the values set in the cn.ecookzuocai case, so that package sees the
     * same identifiers before and after initAppId.
     */
    public static String ADSuyiAPPID = "YOUR_ADSUYI_APP_ID_6";
    public static String ADSuyiSplahsPosId = "YOUR_SPLASH_POS_ID_6";
    public static String ADSuyiBannerPosId = "YOUR_BANNER_POS_ID_6";
    public static String ADSuyiInformationPosId = "YOUR_INFORMATION_POS_ID_6";

    /**
     * Unlike the other fields this one has no non-empty default; only a package name matched in
     * initAppId gives it a value.
     */
    public static String FEED_APPID = "";
    /**
     * Reads the package name from the application singleton, so MyApplication.getInstance() must
     * already return a live instance. Each case overwrites all five fields together. A package
     * name with no case leaves every field unchanged, for example the defaults with FEED_APPID
     * still empty. Repeated calls give the same result for the same package.
     */
    public static void initAppId(){
        String name = MyApplication.getInstance().getPackageName();
        // A String switch compares with equals, so names must match exactly, including letter
        // case.
        switch (name){
            case "cn.yuezican":
                ADSuyiAPPID = "YOUR_ADSUYI_APP_ID_1";
                ADSuyiSplahsPosId = "YOUR_SPLASH_POS_ID_1";
                ADSuyiBannerPosId = "YOUR_BANNER_POS_ID_1";
                ADSuyiInformationPosId = "YOUR_INFORMATION_POS_ID_1";
                FEED_APPID = "YOUR_FEED_APP_ID_1";
                break;
            case "cn.jiansheng":
                ADSuyiAPPID = "YOUR_ADSUYI_APP_ID_2";
                ADSuyiSplahsPosId = "YOUR_SPLASH_POS_ID_2";
                ADSuyiBannerPosId = "YOUR_BANNER_POS_ID_2";
                ADSuyiInformationPosId = "YOUR_INFORMATION_POS_ID_2";
                FEED_APPID = "YOUR_FEED_APP_ID_2";
                break;
            case "cn.shipudaquantwo":
                ADSuyiAPPID = "YOUR_ADSUYI_APP_ID_3";
                ADSuyiSplahsPosId = "YOUR_SPLASH_POS_ID_3";
                ADSuyiBannerPosId = "YOUR_BANNER_POS_ID_3";
                ADSuyiInformationPosId = "YOUR_INFORMATION_POS_ID_3";
                FEED_APPID = "YOUR_FEED_APP_ID_3";
                break;
            case "cn.yunqishipu":
                ADSuyiAPPID = "YOUR_ADSUYI_APP_ID_4";
                ADSuyiSplahsPosId = "YOUR_SPLASH_POS_ID_4";
                ADSuyiBannerPosId = "YOUR_BANNER_POS_ID_4";
                ADSuyiInformationPosId = "YOUR_INFORMATION_POS_ID_4";
                FEED_APPID = "YOUR_FEED_APP_ID_4";
                break;
            case "cn.ecookzuocaiba":
                ADSuyiAPPID = "YOUR_ADSUYI_APP_ID_5";
                ADSuyiSplahsPosId = "YOUR_SPLASH_POS_ID_5";
                ADSuyiBannerPosId = "YOUR_BANNER_POS_ID_5";
                ADSuyiInformationPosId = "YOUR_INFORMATION_POS_ID_5";
                FEED_APPID = "YOUR_FEED_APP_ID_5";
                break;
            case "cn.ecookzuocai":
                ADSuyiAPPID = "YOUR_ADSUYI_APP_ID_6";
                ADSuyiSplahsPosId = "YOUR_SPLASH_POS_ID_6";
                ADSuyiBannerPosId = "YOUR_BANNER_POS_ID_6";
                ADSuyiInformationPosId = "YOUR_INFORMATION_POS_ID_6";
                FEED_APPID = "YOUR_FEED_APP_ID_6";
                break;
            case "cn.bakeshipu":
                ADSuyiAPPID = "YOUR_ADSUYI_APP_ID_7";
                ADSuyiSplahsPosId = "YOUR_SPLASH_POS_ID_7";
                ADSuyiBannerPosId = "YOUR_BANNER_POS_ID_7";
                ADSuyiInformationPosId = "YOUR_INFORMATION_POS_ID_7";
                FEED_APPID = "YOUR_FEED_APP_ID_7";
                break;

        }
    }

}
