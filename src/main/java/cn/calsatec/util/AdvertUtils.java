/*
 * Builds an AdvertBean describing the app and device: version and package, Android id, IMEI, IMSI
 * prefix, MAC address, network type, screen size and density, maker and model, and Wi-Fi SSID. All
 * lookups use the application context taken from MyApplication. The MAC source depends on API
 * level: 23 and up scans network interfaces, and older versions ask WifiManager.
 */
package cn.calsatec.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import cn.calsatec.MyApplication;
import cn.calsatec.bean.AdvertBean;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class AdvertUtils {
    private static  Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
    private final Context context;
    public AdvertUtils(Context context)
    {
        // Uses the application-wide context from MyApplication for every lookup below.
        this.context = MyApplication.getInstance().getApplicationContext();

    }

    /**
     * Fills every field in one pass. The app id is set to "" and os to "1".
     */
    public AdvertBean getAdvertBean()
    {
        AdvertBean param = new AdvertBean();

        new GetDeviceId();
        TelephonyManager tmTelephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

        param.setAppid("");
        param.setOs("1");
        param.setOsversion(android.os.Build.VERSION.RELEASE);
        param.setAppversion("" + getPackageInfo(context).versionName);
        param.setAndroidid(getAndroidId());
        param.setImei(tmTelephonyManager.getDeviceId());
        // On API 23 and up the MAC comes from the wlan0 interface scan. Below that it comes from
        // WifiInfo.
        if (Build.VERSION.SDK_INT >= 23) {
            param.setMac(getMacAddr());
        }else {
            param.setMac(getMacAddress(context));
        }

        param.setAppname(getApplicationName());
        param.setApppackagename(getPackageInfo(context).packageName);
        param.setImsi(getImsi());
        NetTool netTool = new NetTool();
        param.setNetwork(netTool.getCurrentNetType(context));
        param.setScreenheight("" + new DisplayTool(context).gethScreen());
        param.setScreenwidth("" + new DisplayTool(context).getwScreen());
        param.setManufacturer(Build.MANUFACTURER);
        param.setBrand(android.os.Build.BRAND);
        param.setModel(android.os.Build.MODEL);

        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wi = wm.getConnectionInfo();
        String wifissid = wi.getSSID();
        param.setWifissid(wifissid);
        // sd is the screen density in dpi, as a string.
        param.setSd("" + context.getResources().getDisplayMetrics().densityDpi);
        return param;
    }

    private  String getAndroidId() {
        return  Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Returns the first five characters of the subscriber id. A null id becomes "", and substring
     * on "" throws, which is caught and also gives "".
     */
    private String getImsi() {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String iMSI  = telephonyManager.getSubscriberId() == null ? "" : telephonyManager.getSubscriberId();
            return iMSI != null ? iMSI.substring(0,5) : iMSI;
        } catch (Exception e) {
            return "";
        }
    }


    /**
     * Returns null if this app's own package cannot be found, after logging the exception.
     */
    public PackageInfo getPackageInfo(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packInfo;
    }

    public static String getMacAddress(Context context) {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wi = wm.getConnectionInfo();
        return wi.getMacAddress();
    }

    /**
     * Walks all interfaces, overwriting the address each time, so the result belongs to the last
     * interface listed. Colons are removed only when that last interface is named wlan0.
     */
    public static String getMachineHardwareAddress() {
        Enumeration<NetworkInterface> interfaces = null;
        try {
            interfaces = NetworkInterface.getNetworkInterfaces();
        } catch (SocketException e) {
            e.printStackTrace();
        }
        String hardWareAddress = null;
        NetworkInterface networkInterface = null;
        while (interfaces.hasMoreElements()) {
            networkInterface = interfaces.nextElement();
            try {
                hardWareAddress = bytesToString(networkInterface.getHardwareAddress());
            } catch (SocketException e) {
                e.printStackTrace();
            }
        }
        if(networkInterface != null &&  networkInterface.getName().equals("wlan0") && hardWareAddress != null)
            return hardWareAddress.replace(":","");
        return hardWareAddress;
    }

    /**
     * Returns the wlan0 address as colon-separated upper-case hex. It returns "" when wlan0 has no
     * hardware address, and "02:00:00:00:00:00" when there is no wlan0 or an exception occurs.
     */
    public static String getMacAddr() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }
                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }

                StringBuilder mac = new StringBuilder();
                for (byte b : macBytes) {
                    // Bytes 0x0A, 0x1B, 0xFF give "0A:1B:FF:"; the trailing colon is removed
                    // below.
                    mac.append(String.format("%02X:",b));
                }
                if (mac.length() > 0) {
                    mac.deleteCharAt(mac.length() - 1);
                }
                return mac.toString();
            }
        } catch (Exception e) {
        }
        return "02:00:00:00:00:00";
    }

    private static String bytesToString(byte[] bArray) {
        // Null or empty input gives null rather than "".
        if (bArray == null || bArray.length == 0) return null;
        StringBuilder hex = new StringBuilder();
        for (byte b : bArray) {
            hex.append(String.format("%02X:",b));
        }
        if (hex.length() > 0) {
            hex.deleteCharAt(hex.length() - 1);
        }
        return hex.toString();

    }

    public String getApplicationName() {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = context.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(getPackageInfo(context).packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        // The label is the application's label from PackageManager, cast to String.
        return (String) packageManager.getApplicationLabel(applicationInfo);
    }
}
