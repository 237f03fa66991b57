/*
 * Activity that connects Unity game code to a plugin manager and passes each Android lifecycle
 * event on to GCloudAppLifecycle. Two native libraries are loaded once when the class loads.
 * onCreate registers a lifecycle observer, asks for audio and storage permissions, and then
 * forwards its own creation. The Kf and userCare methods take string or JSON arguments from the
 * game, do their work on the UI thread through CmgePlugManager, and report some results back to
 * Unity through UnitySendMessage. `_thirdSwitch` is the only state set by plugin callbacks.
 */
package com.fendatro.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.cmge.sdk.plug.CmgeInitResultIml;
import com.cmge.sdk.plug.CmgePlugManager;
import com.cmge.sdk.plug.UserRoleInfo;
import com.tencent.gcloud.plugin.GCloudAppLifecycle;
import com.unity3d.player.UnityPlayer;
import com.fendatro.api.WMActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CmgePlug extends WMActivity {
    /**
     * Unity GameObject that CallBackUnityInterface sends its messages to.
     */
    public final String YXCALLBACKOBJECT = "YxmeSDK";
    /**
     * Unity method name used for the failure message that initKf sends.
     */
    public final String YXCALLBACKMETHOD_LOG = "OnSDKLogResult";

    /**
     * 缓存多方插件的开关状态信息
     * -1: 未初始化
     */
    private int _thirdSwitch = -1;
    static {
        // Runs once when the class is loaded, so these libraries are loaded before any instance
        // exists and before onCreate runs.
        loadPluginByReflection("TDataMaster");
        loadPluginByReflection("GVoice");
    }

    /**
     * Passed to requestPermissions; the answer arrives in onRequestPermissionsResult with this
     * code, and that method forwards it to GCloudAppLifecycle.
     */
    private final int PermissionRequestCode = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //  启用插件上报信息
        GCloudAppLifecycle.Instance.addObserverByName("com.tencent.tdm.gcloud.lifecycle.PluginReportLifecycle");

        // 游戏内发起录音等权限请求
        GCloudSDKRequestDynamicPermissions();
        // The observer is added and permissions are requested before this call, so the observer is
        // already registered when the forwarded onCreate arrives.
        GCloudAppLifecycle.Instance.onCreate(this, savedInstanceState);
    }

    // 通过反射方式加载库，失败时直接加载
    public static void loadPluginByReflection(String libName) {
        // Loads through PluginUtils.loadLibrary by reflection, so there is no compile-time
        // dependency on that class. If the class or method is missing, or the call throws, the
        // catch falls back to System.loadLibrary with the same name.
        try {
            Class<?> clz = Class.forName("com.tencent.gcloud.plugin.PluginUtils");
            Method m = clz.getDeclaredMethod("loadLibrary", String.class);
            m.invoke(clz, libName);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                System.loadLibrary(libName);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    // GCloudSDK 权限申请
    private void RequestPermission(Activity activity, List<String> permissionList, int requestCode) {
        // A null activity or list makes this a no-op, and no permission dialog appears.
        if (activity == null || permissionList == null)
            return;
        List<String> permissionNeeded = new ArrayList<>();
        for (int i = 0; i < permissionList.size(); i++) {
            String permission = permissionList.get(i);
            // Null entries in the list are skipped rather than passed to the permission check.
            if (permission == null)
                continue;
            // Only permissions not yet granted are collected. For example, if RECORD_AUDIO is
            // already granted, only the other two permissions are requested.
            if (ContextCompat.checkSelfPermission(activity.getApplicationContext(),
                    permission) !=
                    PackageManager.PERMISSION_GRANTED) {
                permissionNeeded.add(permission);
            }
        }
        // When everything is already granted, requestPermissions is not called, so no dialog is
        // shown.
        if (permissionNeeded.size() > 0) {
            ActivityCompat.requestPermissions(activity,
                    permissionNeeded.toArray(new String[permissionNeeded.size()]),
                    requestCode);
        }
    }

    private void GCloudSDKRequestDynamicPermissions() {
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.MODIFY_AUDIO_SETTINGS);
        permissions.add(Manifest.permission.RECORD_AUDIO);
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        //申请GCloudSDK的动态权限
        RequestPermission(this, permissions, PermissionRequestCode);
    }

    /**
     * 得到多方插件开关的状态信息
     */
    public int getThirdSwitch() {
        // Stays -1 until an initKf callback reports result 1, and then holds the value that
        // callback supplied.
        return this._thirdSwitch;
    }

    public void initKf(final String productId) {
        Log.i("Android", "InitKf......");

        // The init call is posted to the UI thread, so initKf returns before init runs. The
        // outcome is delivered later through initResult.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    CmgePlugManager.getInstance().init(CmgePlug.this.getApplication(), productId, new CmgeInitResultIml() {
                        @Override
                        public void initResult(int result, int thirdSwitch) {
                            Log.i("Android", "thirdSwitch =" + thirdSwitch);

                            // Only result 1 stores thirdSwitch. Any other result sends a message
                            // to Unity and leaves `_thirdSwitch` at its previous value, which is
                            // -1 if no init has succeeded.
                            if (result == 1) {
                                _thirdSwitch = thirdSwitch;
                            } else {
                                CallBackUnityInterface(YXCALLBACKMETHOD_LOG, "初始化客服失败");
                            }
                        }
                    });
                } catch (Exception e) {
                    // Exceptions thrown while starting init are logged with the productId and go
                    // no further; Unity is not told.
                    Log.e("Android", "InitKf Exception :" + productId);
                    e.printStackTrace();
                }
            }
        });

    }

    public void showKf(final String userData) {
        Log.i("Android", "showKf...........");

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // userData must be a JSON object that holds every key read below. A missing
                    // key or an unconvertible value throws JSONException, which the catch logs,
                    // and then showKf is not called.
                    JSONObject jsonObj = new JSONObject(userData);
                    String userAccount = jsonObj.getString("userAccount");
                    String userId = jsonObj.getString("userId");
                    String nickName = jsonObj.getString("nickName");
                    String serverId = jsonObj.getString("serverId");
                    String serverName = jsonObj.getString("serverName");
                    String roleName = jsonObj.getString("roleName");
                    String roleId = jsonObj.getString("roleId");
                    String roleLevel = jsonObj.getString("roleLevel");
                    int vipLevel = jsonObj.getInt("vipLevel");

                    UserRoleInfo userRoleInfo = new UserRoleInfo(userAccount, userId, nickName, serverId, serverName,
                            roleName, roleId, roleLevel, vipLevel);
                    String gameNum = jsonObj.getString("gameNum");
                    String gameName = jsonObj.getString("gameName");
                    String channelName = jsonObj.getString("channelName");

                    // The key "isGrag" chooses the overload. When it is true, dragX and dragY are
                    // also required and are passed as the position.
                    boolean isDrag = jsonObj.getBoolean("isGrag");
                    if (isDrag) {
                        int x = jsonObj.getInt("dragX");
                        int y = jsonObj.getInt("dragY");
                        CmgePlugManager.getInstance().showKf(CmgePlug.this, x, y, userRoleInfo, gameNum, gameName, channelName);
                    } else {
                        CmgePlugManager.getInstance().showKf(CmgePlug.this, userRoleInfo, gameNum, gameName, channelName);
                    }
                } catch (Exception e) {
                    Log.e("Android", "showKf Exception :" + userData);
                    e.printStackTrace();
                }
            }
        });

    }

    public void hideKf() {
        try {
            Log.i("Android", "hideKf......");

            // Unlike the other plugin calls, this runs on the caller's thread. onDestroy relies on
            // it being synchronous.
            CmgePlugManager.getInstance().hideKf(this);
        } catch (Exception e) {
            Log.e("Android", "hideKf Exception......");
            e.printStackTrace();
        }
    }
    public void userCare(final String jsonData) {
        Log.i("Android", "userCare......");

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The same all-or-nothing parse as showKf applies. totalCharge must convert to
                    // an int, so a value such as "abc" throws and showPayCare is skipped.
                    JSONObject jsonObj = new JSONObject(jsonData);

                    String roleId = jsonObj.getString("roleId");
                    String roleName = jsonObj.getString("roleName");
                    String serverId = jsonObj.getString("serverId");
                    String serverName = jsonObj.getString("serverName");
                    int totalCharge = jsonObj.getInt("totalCharge");
                    String gameNum = jsonObj.getString("gameNum");
                    CmgePlugManager.getInstance().showPayCare(CmgePlug.this, roleId, roleName, serverId, serverName, totalCharge, gameNum);
                } catch (Exception e) {
                    Log.e("Android", "userCare Exception :" + jsonData);
                    e.printStackTrace();
                }

            }
        });
    }

    public void isExistUserCare(final String arg) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The reply is the same every time and does not depend on arg. It goes to the
                    // "GameApp" object's OnExternCall method, not to YXCALLBACKOBJECT.
                    JSONObject json = new JSONObject();
                    json.put("userCare", true);
                    json.put("desc", "Judge current Apk is Exist UserCare");
                    json.put("funName", "IsSupportUserCare");
                    Log.i("Android", "isExistUserCare ......");

                    UnityPlayer.UnitySendMessage("GameApp", "OnExternCall", json.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }


    /**
     * 判断语音模块是否为新版本
     */
    public void isNewGCVoice(String arg) {
        Log.i("Android", "gvoice package......");
    }

    private void CallBackUnityInterface(String method, String result) {
        try {

            // Any exception from the send is logged and swallowed, so a callback failure never
            // reaches the plugin code that called this.
            UnityPlayer.UnitySendMessage(YXCALLBACKOBJECT, method, result);

        } catch (Exception e) {
            Log.e("Android", "CallBack Exception:" + method);
            e.printStackTrace();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Each lifecycle override calls super first and then forwards the same event to
        // GCloudAppLifecycle.
        GCloudAppLifecycle.Instance.onStart();
    }

    @Override
    protected void onDestroy() {
        // hideKf runs before super.onDestroy, while this activity is still alive, and only then
        // does GCloudAppLifecycle receive onDestroy.
        hideKf();
        super.onDestroy();
        GCloudAppLifecycle.Instance.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GCloudAppLifecycle.Instance.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        GCloudAppLifecycle.Instance.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        GCloudAppLifecycle.Instance.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        GCloudAppLifecycle.Instance.onRestart();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GCloudAppLifecycle.Instance.onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result unchanged, whatever its request code.
        GCloudAppLifecycle.Instance.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards all permission results, including the one for PermissionRequestCode, unchanged.
        GCloudAppLifecycle.Instance.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
