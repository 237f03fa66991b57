// Plain stand-in for the publisher's customer-service SDK. init answers through the callback at
// once: result 1 with the switch on for a product id, result 0 for an empty one. The panel calls
// only log what they were given under the tag "CmgePlugManager"; no panel is drawn.
package com.cmge.sdk.plug;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

public class CmgePlugManager {
    private static final String TAG = "CmgePlugManager";
    private static final CmgePlugManager instance = new CmgePlugManager();

    public static CmgePlugManager getInstance() {
        return instance;
    }

    public void init(Application application, String productId, CmgeInitResultIml callback) {
        boolean ok = productId != null && productId.length() > 0;
        Log.i(TAG, "init productId=" + productId);
        callback.initResult(ok ? 1 : 0, ok ? 1 : -1);
    }

    public void showKf(Activity activity, int x, int y, UserRoleInfo role, String gameNum, String gameName, String channelName) {
        Log.i(TAG, "showKf at " + x + "," + y + " " + role + " gameNum=" + gameNum + " gameName=" + gameName + " channelName=" + channelName);
    }

    public void showKf(Activity activity, UserRoleInfo role, String gameNum, String gameName, String channelName) {
        Log.i(TAG, "showKf " + role + " gameNum=" + gameNum + " gameName=" + gameName + " channelName=" + channelName);
    }

    public void hideKf(Activity activity) {
        Log.i(TAG, "hideKf");
    }

    public void showPayCare(Activity activity, String roleId, String roleName, String serverId, String serverName, int totalCharge, String gameNum) {
        Log.i(TAG, "showPayCare roleId=" + roleId + " roleName=" + roleName + " serverId=" + serverId
                + " serverName=" + serverName + " totalCharge=" + totalCharge + " gameNum=" + gameNum);
    }
}
