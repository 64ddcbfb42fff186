/*
 * Holds app and device identity strings in static fields for PlatUtils.getPlatData. init must run
 * first with a Context: it stores the package name, version name and app label, then decrypts an
 * asset config with PlatUtilsEncrypt and reads appid and channel from it. The MAC address, model
 * name and Android ID are worked out on first request and cached while non-empty. Every field
 * starts as an empty string, so a failed lookup yields "".
 */
package org.elbetia.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

import org.json.JSONObject;
import org.elbetia.third.ThirdManager;

public class PlatUtilsDevice {
    /**
     * The same key is used for decryption here and, through its first 16 bytes, as the AES IV.
     */
    public  static final String AES_SECRET_KEY = ThirdManager.AES_SECRET_KEY;
    private static String mVersion      = "";
    private static String mAppId        = "";
    private static String mChannel      = "";
    private static String mOsType       = "";
    private static String mOsVersion    = "";
    private static String mClientType   = "";
    private static String mMacaddress   = "";
    private static String mIMEI         = "";
    private static String mICCID        = "";
    private static String mIMSI         = "";
    private static String mMobileName   = "";
    private static String mPackageName  = "";
    private static String mAppName      = "";
    private static String mAppConfig    = "";
    private static String mAndroidId    = "";

    /**
     * Set by init and used by the lazy getters and getConfig, so those need init to have run
     * first.
     */
    private static Context mContext = null;

    //版本号
    public static String getVersion(){
        return mVersion;
    }

    //appid
    public static String getAppid(){
        return mAppId;
    }

    //channel
    public static String getChannel(){
        return mChannel;
    }

    //os
    public static String getOsType(){
        return mOsType;
    }

    //os-version
    public static String getOsVersion(){
        return mOsVersion;
    }

    //客户端类型
    public static String getClientType(){
        return mClientType;
    }

    //wifi的mac
    public static String getMacaddress(){
        // An empty cached value is retried on each call, so a failed read is attempted again next
        // time.
        if(mMacaddress.isEmpty()){
            try {
                String str = "";
                String macSerial = "";
                // Only the first line of the shell output is kept, trimmed.
                String s = "cat /sys/class/net/wlan0/address ";
                Process pp = Runtime.getRuntime().exec(s);
                InputStreamReader ir = new InputStreamReader(pp.getInputStream());
                LineNumberReader input = new LineNumberReader(ir);
                while (str != null) {
                    str = input.readLine();
                    if (str != null) {
                        macSerial = str.trim();// 去空格

                        break;
                    }
                }
                input.close();
                pp.destroy();
                // Colons are stripped, so "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff"; an
                // IOException leaves the field empty.
                mMacaddress = macSerial.replace(":", "");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return mMacaddress;
    }

    //imei(设备标识码)
    public static String getIMEI(){
        return mIMEI;
    }

    //sim卡--ICCID是SIM卡的标识。
    public static String getICCID(){
        return mICCID;
    }

    //sim卡--唯一的用户ID
    public static String getIMSI(){
        return mIMSI;
    }

    //获取手机的品牌+型号。
    public static String getMobileName(){
        // Brand and model are joined by an underscore with every space removed, e.g. brand "abc"
        // and model "M 10" give "abc_M10".
        if(mMobileName.isEmpty()){
            mMobileName = Build.BRAND+"_"+Build.MODEL;
            mMobileName = mMobileName.replace(" ","");
        }
        return mMobileName;
    }

    //包名
    public static  String getPackageName(){
        return mPackageName;
    }

    //游戏名称
    public static String getAppName(){
        return mAppName;
    }

    //配置文件
    public static String getAppConfig(){
        return mAppConfig;
    }

    //androidId
    public static String getAndroidId(){
        // Read through the application context once and then cached while non-empty.
        if(mAndroidId.isEmpty()){
            mAndroidId = Settings.Secure.getString(mContext.getApplicationContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
        return mAndroidId;
    }

    //初始化
    public static void init(Context activity){
        // Package lookup errors are logged and leave the version and app name empty, and the
        // config step still runs.
        mContext = activity;
        mPackageName = mContext.getPackageName();
        try {
            //获得版本号
            PackageManager packageManager = mContext.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            mVersion = packInfo.versionName;
            //应用名称
            mAppName = packInfo.applicationInfo.loadLabel(packageManager).toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            //渠道信息
            mAppConfig = getConfig("AppConfig.json");
            // getConfig returns null when the asset is missing or cannot be decrypted, leaving
            // appid and channel empty.
            if(mAppConfig!=null) {
                JSONObject obj = new JSONObject(mAppConfig);
                mAppId = obj.optString("appid");
                mChannel = obj.optString("channel");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        Log.d("PlatUtilsDevice", "version="+mVersion);
        Log.d("PlatUtilsDevice", "appId="+mAppId);
        Log.d("PlatUtilsDevice", "mChannel="+mChannel);
    }

    //读取assets中的加密配置并解密
    public static String getConfig(String name){
        // Lines are joined with no separator, so Base64 text wrapped over several lines becomes
        // one string before it is trimmed and decrypted. Returns null if the asset cannot be read
        // or decryption fails.
        StringBuilder text = new StringBuilder();

        AssetManager am = mContext.getAssets();
        try (BufferedReader br = new BufferedReader(new InputStreamReader(am.open(name)))) {
            String line;
            while ((line = br.readLine()) != null) {
                text.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            text.delete(0,text.length());
            return null;
        }

        //资源文件是加密过的
        String srcKey = text.toString().trim();

        //aes解密
        try {
            // aesDecrypt catches its own errors and returns null, so a bad key or corrupt text
            // usually arrives as null rather than through this catch.
            srcKey = PlatUtilsEncrypt.aesDecrypt(srcKey, AES_SECRET_KEY);
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
        return srcKey;
    }
}
