/*
 * Bridges the game engine and the Android activity. Game requests arrive in gameToPlat as an event
 * code plus a JSON string, are parsed on the UI thread and dispatched by onGameToPlat; replies go
 * out through platToGame, which serialises a JSON object on the GL thread for
 * ZhylActivity.platToGameUtils. Photo album and camera requests run as a chain of permission
 * request, startActivityForResult and an optional crop, tied together by shared fields for the
 * photo config, output path and crop flag. The class also switches bars and orientation and
 * returns device values from PlatUtilsDevice.
 */
package org.elbetia.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.github.zackratos.ultimatebar.UltimateBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Utils;
import org.json.JSONObject;
import org.elbetia.activity.ZhylActivity;

public class PlatUtils{
    final private static String TAG = "PlatUtils";
    private static PlatUtils mInstance = null;
    /**
     * One shared instance, created on the first call; the activity callbacks and the game bridge
     * both reach the same photo and bar state through it.
     */
    public  static PlatUtils getInstance(){
        if(mInstance==null)mInstance = new PlatUtils();
        return mInstance;
    }
    //activity
    private ZhylActivity mMainActive = null;
    //标题栏是否激活
    private boolean      mNavigationBarActive = false;
    //状态高度
    private int          mStatusBarHeight = 0;
    //照片配置数据
    private JSONObject   mPhotoConfig = null;
    //照片输出路径
    private String       mPhotoOutPath = null;
    //是否剪切照片
    private boolean      mIsCutPhoto = false;
    //延迟任务使用
    private Handler      mHandler = null;

    //初始化
    public void onActivity(ZhylActivity activity){
        // Must run before any other method, since every path reads mMainActive and the crop step
        // posts to mHandler.
        mMainActive = activity;

        // The Handler binds to the looper of the calling thread, so the delayed crop launch in
        // onShowCutPhoto runs on that thread.
        mHandler = new Handler();

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        PlatUtilsDevice.init(activity);
        //获得状态条的高度
        int identifier = mMainActive.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (identifier > 0) {
            mStatusBarHeight = mMainActive.getResources().getDimensionPixelSize(identifier);
        }
    }

    //页面返回结果
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "requestCode=" + requestCode + " resultCode=" + resultCode);
        // Codes match those given to startActivityForResult; any result other than RESULT_OK, such
        // as a cancelled picker, sends nothing to the game.
        switch (requestCode) {
            case PlatUtilsEvent.COM_OPEN_PHOTO_ALBUM:
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = data.getData();
                    Log.d(TAG, "openPhotoAlbum suc:" + uri.toString());
                    // With cropping on, the picked image goes to the crop screen, which writes to
                    // a fresh temp file whose path replaces mPhotoOutPath; otherwise the image is
                    // saved at once with mPhotoConfig and its path reported with result 0.
                    if (mIsCutPhoto) {
                        mPhotoOutPath = PlatUtilsFile.getTempFilePath();
                        Log.d(TAG, "openPhotoAlbum path:" + mPhotoOutPath);
                        onShowCutPhoto(uri, Uri.fromFile(new File(mPhotoOutPath)));
                    } else {
                        String url = PlatUtilsFile.saveImageByUri(mMainActive, uri, mPhotoConfig);
                        onSelectPhoto(PlatUtilsEvent.G2P_OPEN_PHOTO_ALBUM, 0, url);
                    }
                }
                break;
            case PlatUtilsEvent.COM_OPEN_CAMERA: {
                if (resultCode == Activity.RESULT_OK) {
                    // mPhotoOutPath still holds the file the camera wrote, set in onOpenCamera; it
                    // is copied here because the crop branch overwrites the field with the crop
                    // output path.
                    String path = mPhotoOutPath;
                    if (mIsCutPhoto) {
                        mPhotoOutPath = PlatUtilsFile.getTempFilePath();
                        onShowCutPhoto(Uri.fromFile(new File(path)), Uri.fromFile(new File(mPhotoOutPath)));
                    } else {
                        String url = PlatUtilsFile.saveImageByPath(path, mPhotoConfig);
                        onSelectPhoto(PlatUtilsEvent.G2P_OPEN_CAMERA, 0, url);
                    }
                }
                break;
            }
            case PlatUtilsEvent.COM_CUT_PHOTO: {
                if (resultCode == Activity.RESULT_OK) {
                    Log.d(TAG, "onShowCutPhoto suc:");
                    // Crops from either source are reported under G2P_OPEN_PHOTO_ALBUM; the isCut
                    // flag in the message marks them as cropped.
                    String url = PlatUtilsFile.saveImageByPath(mPhotoOutPath, mPhotoConfig);
                    onSelectPhoto(PlatUtilsEvent.G2P_OPEN_PHOTO_ALBUM, 0, url);
                }
                break;
            }
        }
    }

    //申请权限返回
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.d(TAG, "requestCode=" + requestCode);
        switch (requestCode) {
            case PlatUtilsEvent.PERMISSION_GAME: {
                for (int i = 0; i < permissions.length; i++) {
                    // Every returned permission and grant pair is forwarded separately; the index
                    // check stops at the shorter of the two arrays.
                    if (i >= grantResults.length) break;
                    onPermissionReturn(permissions[i], grantResults[i]);
                }
                break;
            }
            case PlatUtilsEvent.PERMISSION_OPEN_PHOTO_ALBUM: {
                // After the dialog the album opens only if both storage permissions are now held;
                // otherwise the game gets result -5000 (PERMISSION_GAME negated) and no url.
                if (checkPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                    onOpenPhotoAlbum();
                } else {
                    onSelectPhoto(PlatUtilsEvent.G2P_OPEN_PHOTO_ALBUM, -PlatUtilsEvent.PERMISSION_GAME, null);
                }
                break;
            }
            case PlatUtilsEvent.PERMISSION_OPEN_CAMERA: {
                if (checkPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                    onOpenCamera();
                } else {
                    onSelectPhoto(PlatUtilsEvent.G2P_OPEN_CAMERA, -PlatUtilsEvent.PERMISSION_GAME, null);
                }
                break;
            }
        }
    }

    //状态栏变化 --window的状态可能会变成start，这时候需要重新设置
    public void onWindowFocusChanged(boolean hasFocus){
        Log.d(TAG, "onWindowFocusChanged:"+hasFocus);
        // Repeats the shown-bar branch of setNavigationBar, so the two must be kept in step;
        // nothing is done while bars are hidden or focus is lost.
        if (hasFocus && mNavigationBarActive) {
            Window window = mMainActive.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            UltimateBar.Companion.with(mMainActive).applyNavigation(false).create().transparentBar();
            window.setNavigationBarColor(Color.parseColor("#F0F0F0"));
        }
    }

    //返回键
    public void onBackPressed(){
        Log.d(TAG, "onBackPressed ");
        // No payload, so platToGame sends the game an empty string.
        platToGame(PlatUtilsEvent.P2G_BACK_KEY,null);
    }

    //选择照片
    private void onSelectPhoto(int event, int result, String url){
        // The message carries ev for the source event, result 0 on success or a negative code on
        // refusal, isCut from the current flow, and url only when it is non-null, e.g.
        // {"ev":3,"result":0,"isCut":1,"url":...}.
        Log.d(TAG, "onSelectPhoto ev="+event+" url="+url);
        try {
            JSONObject obj = new JSONObject();
            obj.put("ev",event);
            obj.put("result",result);
            obj.put("isCut",mIsCutPhoto?1:0);
            if(url!=null)obj.put("url",url);
            platToGame(PlatUtilsEvent.P2G_SELECT_PHOTO,obj);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    //权限通知
    private void onPermissionReturn(String permissions,int val){
        // val is the raw system grant value for that permission, so the game sees
        // PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED.
        Log.d(TAG, "onPermissionReturn permission="+permissions+" result="+val);
        try {
            JSONObject obj = new JSONObject();
            obj.put("permission",permissions);
            obj.put("result",val);
            platToGame(PlatUtilsEvent.P2G_REQUEST_PERMISSION,obj);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    //单个权限申请
    private void requestPermission(String permission,int event){
        // The reply arrives in onRequestPermissionsResult under the given code; the public
        // requestPermission only calls this on Android 6 and later.
        List<String> permissionList = new ArrayList<>();
        permissionList.add(permission);
        String[] tmpList = permissionList.toArray(new String[permissionList.size()]);
        mMainActive.requestPermissions(tmpList, event);
    }

    //多个权限检查
    private boolean checkPermissions(String[] permission){
        // True only when every listed permission is granted, stopping at the first one that is
        // not; an empty array gives true.
        boolean result = true;
        for(int i=0;i<permission.length;i++) {
            String p = permission[i];
            int per = ContextCompat.checkSelfPermission(mMainActive, p);
            if(per!= PackageManager.PERMISSION_GRANTED) {
                result = false;
                break;
            }
        }
        return result;
    }

    //多个权限申请
    private boolean requestPermissions(String[] permission,int event){
        // Only permissions not yet held are requested. A true result means none were missing and
        // the caller may proceed at once; false means a dialog was started and the action resumes
        // in onRequestPermissionsResult.
        List<String> permissionList = new ArrayList<>();
        boolean granted = true;
        for(int i=0;i<permission.length;i++) {
            String p = permission[i];
            int per = ContextCompat.checkSelfPermission(mMainActive, p);
            if(per!= PackageManager.PERMISSION_GRANTED) {
                permissionList.add(p);
            }
        }
        if (permissionList.size() > 0) {
            granted = false;
            String[] tmpList = permissionList.toArray(new String[permissionList.size()]);
            mMainActive.requestPermissions(tmpList, event);
        }
        return granted;
    }

    //打开相册
    private void onOpenPhotoAlbum(){
        // The picked image comes back as a content Uri in data.getData() under
        // COM_OPEN_PHOTO_ALBUM.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        mMainActive.startActivityForResult(intent, PlatUtilsEvent.COM_OPEN_PHOTO_ALBUM);
    }

    //打开相机
    private void onOpenCamera(){
        // The camera writes its picture to the temp file named by EXTRA_OUTPUT instead of
        // returning it in the intent; onActivityResult reads mPhotoOutPath back, so that field
        // must not change while the camera is open.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("return-data",false);
        //输出路径
        mPhotoOutPath = PlatUtilsFile.getTempFilePath();
        Log.d(TAG, "onOpenCamera path="+mPhotoOutPath);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mPhotoOutPath)));
        mMainActive.startActivityForResult(intent, PlatUtilsEvent.COM_OPEN_CAMERA);
    }

    //剪切照片
    private void onShowCutPhoto(Uri url, Uri output) {
        // The crop screen is started 10 ms later through mHandler instead of directly from inside
        // onActivityResult.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Side length is the config width, else its height, else 720, and the crop is
                // square: {"height":300} gives 300 by 300, and a width that is not a number gives
                // 0.
                int size = 720;
                if (mPhotoConfig.has("width")) {
                    size = mPhotoConfig.optInt("width");
                } else if (mPhotoConfig.has("height")) {
                    size = mPhotoConfig.optInt("height");
                }
                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(url, "image/*");
                // crop为true是设置在开启的intent中设置显示的view可以剪裁
                intent.putExtra("crop", "true");
                // aspectX aspectY 是宽高的比例
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
                // outputX outputY 是裁剪图片宽高
                intent.putExtra("outputX", size);
                intent.putExtra("outputY", size);
                // 缩放设置
                intent.putExtra("scale", true);
                intent.putExtra("scaleUpIfNeeded", true);
                intent.putExtra("noFaceDetection", true);
                intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                // The crop writes to this Uri, the same file that mPhotoOutPath names, which the
                // COM_CUT_PHOTO case then saves.
                intent.putExtra("output", output);
                mMainActive.startActivityForResult(intent, PlatUtilsEvent.COM_CUT_PHOTO);
            }
        }, 10);
    }

    //检查权限
    public void checkPermission(JSONObject param){
        // Below Android 6 no reply is sent at all. Otherwise result is the checkSelfPermission
        // value and cb is echoed unchanged (0 when absent) so the game can match the reply.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        String permission = param.optString("permission");
        int result = ContextCompat.checkSelfPermission(mMainActive, permission);
        try {
            JSONObject obj = new JSONObject();
            obj.put("result",result);
            obj.put("cb",param.optInt("cb"));
            platToGame(PlatUtilsEvent.P2G_CHECK_PERMISSION,obj);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    //请求权限
    public void requestPermission(JSONObject param){
        // An already granted permission, or a device below Android 6, gets no reply; otherwise the
        // answer arrives as P2G_REQUEST_PERMISSION after the dialog.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M)return;
        String permission = param.optString("permission");
        int result = ContextCompat.checkSelfPermission(mMainActive, permission);
        if(result== PackageManager.PERMISSION_GRANTED)return;
        requestPermission(permission,PlatUtilsEvent.PERMISSION_GAME);
    }

    //打开相册
    public void openPhotoAlbum(JSONObject config){
        Log.d(TAG, "openPhotoAlbum");
        mPhotoConfig = config;
        // The config is kept for the whole flow and read again when saving or cropping; isCut must
        // be the number 1 to turn cropping on.
        mIsCutPhoto  = mPhotoConfig.has("isCut") && mPhotoConfig.optInt("isCut")==1;
        if(requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE},PlatUtilsEvent.PERMISSION_OPEN_PHOTO_ALBUM)){
            onOpenPhotoAlbum();
        }
    }

    //打开照相机
    public void openCamera(JSONObject config){
        Log.d(TAG, "openCamera");
        mPhotoConfig = config;
        mIsCutPhoto  = mPhotoConfig.has("isCut") && mPhotoConfig.optInt("isCut")==1;
        if(requestPermissions(new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE},PlatUtilsEvent.PERMISSION_OPEN_CAMERA)){
            onOpenCamera();
        }
    }

    //设置标题栏显示或隐藏
    private void setNavigationBar(boolean active){
        // Returns early when nothing changes, so reapplying the shown state after focus returns is
        // left to onWindowFocusChanged.
        if(mNavigationBarActive==active)return;
        mNavigationBarActive = active;
        Log.d(TAG, "setNavigationBar val:"+mNavigationBarActive);
        // Shown: fullscreen is cleared, the status bar is made transparent and the navigation bar
        // gets a solid light colour.
        if(mNavigationBarActive){
            Window window = mMainActive.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            UltimateBar.Companion.with(mMainActive).applyNavigation(false).create().transparentBar();
            window.setNavigationBarColor(Color.parseColor("#F0F0F0"));
        }else{
            // Hidden: the window goes fullscreen and UltimateBar hides both bars.
            Window window = mMainActive.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            UltimateBar.Companion.with(mMainActive).applyNavigation(true).create().hideBar();
        }
    }

    //改变游戏的方向
    public void changeOrientationH(final boolean landscape){
        Log.d(TAG, "changeOrientationH type:"+landscape);
        // Posted to the UI thread so this can be called from any thread, such as the engine's.
        mMainActive.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (landscape) {
                    mMainActive.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    mMainActive.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });
    }

    //设置界面
    public void setSceneInfo(final boolean orientationH,final boolean navigationBar){
        // The engine-side bar flag and status bar height are set at once on the caller's thread,
        // with height 0 when bars are hidden; only the window changes wait for the UI thread.
        Log.d(TAG, "setSceneInfo orientationH:"+orientationH+" navigationBar="+navigationBar);
        //获得标题栏
        Utils.isNavigationBarActive = navigationBar;
		//状态栏高度
        Cocos2dxHelper.mStatusBarHeight = navigationBar?mStatusBarHeight:0;

        mMainActive.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //设置标题栏隐藏
                setNavigationBar(navigationBar);
                //改变方向
                if(orientationH){
                    mMainActive.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }else{
                    mMainActive.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });
    }

    //设置隐藏状态
    public void setTitleBar(final boolean val){
        //获得标题栏
        Utils.isNavigationBarActive = val;
        //状态栏高度
        Cocos2dxHelper.mStatusBarHeight = val ? mStatusBarHeight:0;
        // Same engine-side update as setSceneInfo but leaves the orientation alone.
        mMainActive.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setNavigationBar(val);
            }
        });
    }

    //获得数据
    public String getPlatData(int event){
        // Maps a G_* code to the cached PlatUtilsDevice value.
        switch (event){
            case PlatUtilsEvent.G_VERSION:{
                return PlatUtilsDevice.getVersion();
            }
            case PlatUtilsEvent.G_APPID:{
                return PlatUtilsDevice.getAppid();
            }
            case PlatUtilsEvent.G_CHANNEL:{
                return PlatUtilsDevice.getChannel();
            }
            case PlatUtilsEvent.G_OS_TYPE:{
                return PlatUtilsDevice.getOsType();
            }
            case PlatUtilsEvent.G_OS_VERSION:{
                return PlatUtilsDevice.getOsVersion();
            }
            case PlatUtilsEvent.G_CLIENT_TYPE:{
                return PlatUtilsDevice.getClientType();
            }
            case PlatUtilsEvent.G_MAC:{
                return PlatUtilsDevice.getMacaddress();
            }
            case PlatUtilsEvent.G_IMEI:{
                return PlatUtilsDevice.getIMEI();
            }
            case PlatUtilsEvent.G_ICCID:{
                return PlatUtilsDevice.getICCID();
            }
            case PlatUtilsEvent.G_IMSI:{
                return PlatUtilsDevice.getIMSI();
            }
            case PlatUtilsEvent.G_MOBILE_NAME:{
                return PlatUtilsDevice.getMobileName();
            }
            case PlatUtilsEvent.G_PACKAGE_NAME:{
                return PlatUtilsDevice.getPackageName();
            }
            case PlatUtilsEvent.G_APP_NAME:{
                return PlatUtilsDevice.getAppName();
            }
            case PlatUtilsEvent.G_APP_CONFIG:{
                return PlatUtilsDevice.getAppConfig();
            }
            case PlatUtilsEvent.G_ONLY_ID:{
                return PlatUtilsDevice.getAndroidId();
            }
        }
        // Unknown codes give an empty string, the same as a value that was never filled.
        return "";
    }

    //游戏到原生
    public void gameToPlat(final int event,final String param){
        // Parsing happens inside the posted task, so errors surface on the UI thread and are only
        // logged.
        Log.d(TAG, "gameToPlat ev:"+event+" param:"+param);
        mMainActive.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject obj = null;
                    // An empty string means no payload and onGameToPlat receives null; a null or
                    // malformed param is caught, logged and dropped.
                    if (!param.isEmpty()) {
                        obj = new JSONObject(param);
                    }
                    onGameToPlat(event,obj);
                }catch (Exception e){
                    Log.e(TAG, "gameToPlat-error-"+param+"/e="+e.toString());
                }
            }
        });
    }

    //发给游戏
    public void platToGame(final int event, final JSONObject obj){
        // Delivered on the GL thread so the engine handles it on its own thread; a null obj is
        // sent as an empty string.
        mMainActive.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String param = obj!=null?obj.toString():"";
                ZhylActivity.platToGameUtils(event,param);
            }
        });
    }

    //处理游戏发来的事件
    public void onGameToPlat(int event,JSONObject param){
        // Events without a case here, such as G2P_INIT_PERMISSION and G2P_CUT_PHOTO, are ignored.
        switch (event){
            case PlatUtilsEvent.G2P_CHECK_PERMISSION:{
                checkPermission(param);
                break;
            }
            case PlatUtilsEvent.G2P_REQUEST_PERMISSION:{
                requestPermission(param);
                break;
            }
            case PlatUtilsEvent.G2P_OPEN_PHOTO_ALBUM:{
                openPhotoAlbum(param);
                break;
            }
            case PlatUtilsEvent.G2P_OPEN_CAMERA:{
                openCamera(param);
                break;
            }
        }
    }
}
