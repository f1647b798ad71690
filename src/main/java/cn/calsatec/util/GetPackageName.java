/*
 * Looks up this package's PackageInfo and returns its versionName, or an empty string if the name
 * is null or the lookup fails.
 */
package cn.calsatec.util;

import android.content.pm.PackageManager;

import cn.calsatec.MyApplication;

/**
 * 读取本应用的版本信息
 */
public class GetPackageName {

    /** 清单中的 versionName，未声明时为 "" */
    public String getVersionName() {
        MyApplication app = MyApplication.getInstance();
        try {
            String name = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
