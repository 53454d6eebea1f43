/*
 * Reports the app's version name and device details (model, Android release and telephony device
 * id) through static methods that share one Context, taken from DdApplication when the class is
 * first loaded. The model, release and device id fall back to "UNKNOWN" when the platform gives
 * null.
 */
package com.zalnovel.dongdonglive.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.zalnovel.dongdonglive.DdApplication;

public class VersionUtils  {


    // 存放运行信息
    private static Context mcontext = DdApplication.getContext();

    /**
     * 返回当前程序版本名
     */
    public static String getVersionName() {
        PackageManager packageManager = mcontext.getPackageManager();
        PackageInfo packInfo = null;
        try {
            // Flags of 0 ask for no optional package details, and versionName is filled in without
            // any flag.
            packInfo = packageManager.getPackageInfo(mcontext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packInfo.versionName;
    }



    /**
     * 返回手机型号
     */
    public static String getMobileModle() {
        String model = Build.MODEL;
        if (model == null) model = "UNKNOWN";
        return model ;
    }

    /**
     * 返回手机android版本
     */
    public static String getAndroidVersion() {
        String version = Build.VERSION.RELEASE;
        if (version == null) version = "UNKNOWN";
        return version ;
    }


    /**
     * android设备唯一标识
     * 此方式若要用特权android.permission.READ_PHONE_STATE
     */
    public static  String getDeviceId() {
        // 获得手机管理器，android.permission.READ_PHONE_STATE权限
        TelephonyManager tm = (TelephonyManager) mcontext.getSystemService(Context.TELEPHONY_SERVICE);
        // 得到设备imei
        String deviceId = tm.getDeviceId();
        // TelephonyManager returns null when no device id is available, and that case maps to the
        // same "UNKNOWN" text as the other methods.
        if (deviceId == null) deviceId = "UNKNOWN";
        return deviceId;
    }
}
