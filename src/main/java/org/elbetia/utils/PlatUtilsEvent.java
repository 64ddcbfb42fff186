/*
 * Integer codes shared by PlatUtils and the game: G2P_* name requests from the game, P2G_*
 * messages to it, PERMISSION_* and COM_* are Android request codes for permission dialogs and
 * activity results, and G_* pick values in getPlatData.
 */
package org.elbetia.utils;

/**
 * PERMISSION_* and COM_* values can repeat (both use 5001 and 5002) because they come back through
 * separate callbacks, and G2P_* and P2G_* both start at 0 because they travel in opposite
 * directions. PERMISSION_GAME is also sent negated, as -5000, as the photo result when a
 * permission is refused.
 */
public class PlatUtilsEvent {

    //请求权限(游戏)
    public static final int    PERMISSION_GAME = 5000;
    //打开相册权限(引擎使用)
    public static final int    PERMISSION_OPEN_PHOTO_ALBUM = 5001;
    //打开相机权限(引擎使用)
    public static final int    PERMISSION_OPEN_CAMERA = 5002;

    //------------------G------游戏到原生--------------------
    //初始化权限数据 [异步]
    public static final int G2P_INIT_PERMISSION     = 0;
    //检查权限 [异步]
    public static final int G2P_CHECK_PERMISSION    = 1;
    //请求权限 [异步]
    public static final int G2P_REQUEST_PERMISSION  = 2;
    //打开相册[异步]
    public static final int G2P_OPEN_PHOTO_ALBUM    = 3;
    //打开照相机[异步]
    public static final int G2P_OPEN_CAMERA         = 4;
    //剪切照片[异步]
    public static final int G2P_CUT_PHOTO           = 5;

    //------------------P-------原生到游戏-------------------
    //开始加载
    public static final int P2G_LOAD_START      = 0;
    //检查权限
    public static final int P2G_CHECK_PERMISSION   = 1;
    //请求权限
    public static final int P2G_REQUEST_PERMISSION = 2;
    //选择照片
    public static final int P2G_SELECT_PHOTO       = 3;
    //返回键
    public static final int P2G_BACK_KEY           = 4;

    //----------------------内用事件-----------------------
    //打开相册
    public static final int COM_OPEN_PHOTO_ALBUM    = 5001;
    //打开相机
    public static final int COM_OPEN_CAMERA         = 5002;
    //剪切照片
    public static final int COM_CUT_PHOTO           = 5003;

    //渠道数据
    public static final int G_VERSION = 0;
    /**
     * Each G_* value must match a case in PlatUtils.getPlatData, or the game receives an empty
     * string for it.
     */
    public static final int G_APPID = 1;
    public static final int G_CHANNEL = 2;
    public static final int G_OS_TYPE = 3;
    public static final int G_OS_VERSION = 4;
    public static final int G_CLIENT_TYPE = 5;
    public static final int G_MAC = 6;
    public static final int G_IMEI = 7;
    public static final int G_ICCID = 8;
    public static final int G_IMSI = 9;
    public static final int G_MOBILE_NAME = 10;
    public static final int G_PACKAGE_NAME = 11;
    public static final int G_APP_NAME = 12;
    public static final int G_APP_CONFIG = 13;
    public static final int G_ONLY_ID = 14;

    //key定义
    public static interface JsonKey{
        public static final String KEY   = "key";
        public static final String PARAM = "param";
    }
};
