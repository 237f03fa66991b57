/*
 * Builds the JSON body of a task request. The constructor takes the caller's identity, version,
 * network types and appid, and reads the device manufacturer, model and OS release from Build.
 * generatePostParam then serialises these ten values into one JSON string.
 */
package com.tencent.gcloud.transceivertool.json;

import android.os.Build;

import com.tencent.gcloud.transceivertool.constant.ConfigConsts;
import com.tencent.gcloud.transceivertool.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CCTaskReq {
    private String version;
    private String openid;
    private String accesstoken;
    private String appid;
    private String gameid;
    private String netprottype;
    private String netaccesstype;
    private String manufacturer;
    private String model;
    private String osversion;

    /**
     * gameid and accesstoken are not parameters: every request carries gameid "0" and an empty
     * accesstoken.
     */
    public CCTaskReq(String openId, String version, String netProtocolType, String netAccessType, String appid) {
        this.openid         = openId;
        this.version        = version;
        this.appid          = appid;
        this.gameid         = "0";
        this.netprottype    = netProtocolType;
        this.netaccesstype  = netAccessType;
        this.accesstoken    = "";
        this.manufacturer   = Build.MANUFACTURER;
        this.model          = Build.MODEL;
        this.osversion      = Build.VERSION.RELEASE;

    }

    /**
     * Returns null only when JSONObject.put throws. A field that is null is left out of the
     * output, because put with a null value removes that key instead of writing it.
     */
    public String generatePostParam() {
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("version", version);
            jsonData.put("openid", openid);
            jsonData.put("appid", appid);
            jsonData.put("netprottype", netprottype);
            jsonData.put("netaccesstype", netaccesstype);
            jsonData.put("accesstoken", accesstoken);
            jsonData.put("gameid", gameid);
            jsonData.put("manufacturer", manufacturer);
            jsonData.put("model", model);
            jsonData.put("osversion", osversion);
        } catch (JSONException e) {
            LogUtil.e(ConfigConsts.LOG_TAG, "[CCTaskReq.generatePostParam]\n" + e.toString());
            return null;
        }

        return jsonData.toString();
    }
}
