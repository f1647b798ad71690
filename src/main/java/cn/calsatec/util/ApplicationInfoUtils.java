/*
 * Reads the application's manifest meta-data bundle through PackageManager.GET_META_DATA and looks
 * up string values by key.
 */
package cn.calsatec.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 获取配置文件中信息的工具类
 */
public class ApplicationInfoUtils {
    public static Bundle getApplicationMetaData(Context context) {
        String packageName = context.getPackageName();
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            // The bundle can be null when the manifest declares no meta-data.
            return appInfo.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取配置文件的值
     *
     * @param context
     * @param key
     * @return
     */
    public static String getApplicationMetaDataValue(Context context, String key) {
        Bundle metaData = getApplicationMetaData(context);
        // No bundle gives "". A missing key or a non-string value gives null from
        // Bundle.getString.
        if (metaData == null)
            return "";
        return metaData.getString(key);
    }
}
