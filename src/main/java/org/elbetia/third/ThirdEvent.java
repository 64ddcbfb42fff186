/*
 * Shared vocabulary between the native side and the game script: JSON key names for the payloads,
 * plus integer codes for results and messages. G2P_* codes name requests from the game to native
 * code, G_* codes name data the game queries, and P2G_* codes name messages native code pushes to
 * the game. Numbers repeat across groups, for example 0 is G2P_INIT, G_APP_CONFIG and
 * P2G_LOAD_START, so a code has meaning only within its own group.
 */
package org.elbetia.third;

public class ThirdEvent {
    /** 广告和支付等需要原生做的在此添加 **/
    //底层到js的值
    public interface JsonKey {
        /**
         * Interface fields are implicitly public static final, so these are string constants used
         * as JSON object keys.
         */
        String RESULT        = "result";         //结果
        String PARAM         = "param";          //参数
        String URL           = "url";            //请求地址
        String KEY           = "key";            //标记

        //登录
        String SDK_NAME      = "sdkName";        //SDK名字
        String ACCOUNT_TYPE  = "accountType";    //账号类型
        String ACCOUNT_DATA  = "accountData";    //账号信息
        String REQ_PARAM     = "reqParam";       //请求参数
        String ROUTE         = "route";          //路由
        String OPENID        = "openid";         //openID
        String UNIONID       = "unionid";        //unionID
        String TOKEN         = "token";          //token
        String UIN           = "uin";            //uin
        String USERINFO      = "userInfo";       //用户信息
        String NICKNAME      = "nickName";       //昵称
        String AVATAR_URL    = "avatarUrl";      //头像

        //登录按钮
        String BTN           = "btn";            //登录按钮类型

        //错误码
        String ERR_CODE      = "errCode";
        String MSG           = "msg";
    }

    /**
     * Values placed under the "result" key. ThirdHidLoginHandle reports a successful login with
     * RESULT_SUCCEED.
     */
    public static final int RESULT_SUCCEED  = 0;
    public static final int RESULT_FAIL     = 1001;

    //游戏发送到原生
    public static final int G2P_INIT            = 0;                //初始化
    public static final int G2P_APP_UPDATE      = 1;                //游戏更新
    public static final int G2P_FUNCTION_EVENT  = 2;                //游戏功能
    public static final int G2P_EXIT_DIALOG     = 3;                //退出对话框
    public static final int G2P_BACK_PRESSED    = 100;              //检测游戏内是否有打开的窗口

    /**
     * Game-to-native codes are grouped by tens per feature: 0 to 3 general, 10s report and pay,
     * 20s login, 30 anti-addiction, 40 video ads, and 100 for the back-press check.
     */
    public static final int G2P_REPORT          = 10;               //上传
    public static final int G2P_PAY             = 11;               //支付

    public static final int G2P_ANTI_ADDICTION  = 30;               //防沉迷

    public static final int G2P_AUTO_LOGIN      = 20;               //自动登录
    public static final int G2P_LOGIN           = 21;               //登陆
    public static final int G2P_LOGIN_DATA      = 22;               //游戏请求登陆数据
    public static final int G2P_LOGOUT          = 23;               //注销
    public static final int G2P_LOGIN_RETURN    = 24;               //登录返回游戏

    public static final int G2P_SHOW_VIDEO_AD   = 40;               //展示视频广告

    /**
     * Query codes run without gaps from 0 to 9.
     */
    public static final int G_APP_CONFIG        = 0;
    public static final int G_LOGIN_INFO        = 1;
    public static final int G_ANTI_ADDICTION    = 2;
    public static final int G_AUTH_USER_INFO    = 3;
    public static final int G_AUTO_LOGIN        = 4;
    public static final int G_MORE_GAME         = 5;
    public static final int G_EXIT_DIALOG       = 6;
    public static final int G_HAS_SHARE         = 7;            //游戏是否支持分享
    public static final int G_STARTUP_PARAM     = 8;            //游戏启动参数
    public static final int G_PAY_INFO          = 9;            //充值信息

    //原生发送到游戏
    public static final int P2G_LOAD_START      = 0;
    public static final int P2G_LOAD_END        = 1;
    public static final int P2G_EXIT_DIALOG     = 3;

    /**
     * Push codes reuse the number of the matching feature request (3 exit dialog, 10 report, 11
     * pay, 20 login, 30, 40). ThirdHandle sends exit dialog, pay, login, auto-login failure,
     * anti-addiction and video-ad codes.
     */
    public static final int P2G_REPORT          = 10;
    public static final int P2G_PAY_RESULT      = 11;

    public static final int P2G_LOGIN           = 20;
    /**
     * Sent by onAutoLoginFail with no payload.
     */
    public static final int P2G_AUTO_FAIL       = 21;

    public static final int P2G_ANTI_ADDICTION  = 30;

    public static final int P2G_VIDEO_AD_RESULT = 40;
}
