/*
 * Decodes one task entry: a long taskID, a name, and a flat msg object whose members are copied
 * into a string map. Any failure logs and returns false, and map entries copied before the failure
 * remain.
 */
package com.tencent.gcloud.transceivertool.json;

import com.tencent.gcloud.transceivertool.constant.ConfigConsts;
import com.tencent.gcloud.transceivertool.util.LogUtil;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class CCTaskConfigSub {
    public long taskID;
    public String name;
    public HashMap<String, String> msg = new HashMap<>();

    public boolean parseJson(JSONObject jsonObj) {
        try {
            taskID      = jsonObj.getLong("taskID");
            name        = jsonObj.getString("name");
            JSONObject msgObj = jsonObj.getJSONObject("msg");
            Iterator<String> it = msgObj.keys();
            String curKey;
            while (it.hasNext()) {
                curKey = it.next();
                // isNull is true for a JSON null value, so such keys are left out of msg rather
                // than stored. For example, {"a":null,"b":"x"} yields only b=x.
                if (!msgObj.isNull(curKey)) {
                    msg.put(curKey, msgObj.getString(curKey));
                }
            }
        } catch (JSONException e) {
            LogUtil.e(ConfigConsts.LOG_TAG, "[CCTaskConfigSub.parseJson]\n" + e.toString());
            return false;
        }
        return true;
    }
}
