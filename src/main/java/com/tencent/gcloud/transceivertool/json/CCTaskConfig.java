/*
 * Turns a task-configuration JSON reply into public fields: a code, a message, an ip and a list of
 * sub-tasks, each decoded by CCTaskConfigSub.parseJson. A missing or mistyped key logs the error
 * and returns false, and any values or sub-tasks filled in before that key keep their new values.
 */
package com.tencent.gcloud.transceivertool.json;

import com.tencent.gcloud.transceivertool.constant.ConfigConsts;
import com.tencent.gcloud.transceivertool.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CCTaskConfig {
    public int                      code    = -1;
    public String                   message = "";
    public String                   ip      = "";
    public List<CCTaskConfigSub>    task    = new ArrayList<>();

    /**
     * Keys are read in the order code, message, ip, task. A sub-task is added whatever its own
     * parseJson returns. The list is never cleared, so calling this twice on one instance appends
     * the sub-tasks a second time.
     */
    public boolean parseJson(JSONObject jsonObj) {
        try {
            code        = jsonObj.getInt("code");
            message     = jsonObj.getString("message");
            ip          = jsonObj.getString("ip");
            JSONArray taskList = jsonObj.getJSONArray("task");
            for(int i = 0; i < taskList.length(); i++) {
                CCTaskConfigSub subTask = new CCTaskConfigSub();
                subTask.parseJson((JSONObject)taskList.get(i));
                task.add(subTask);
            }
        } catch (JSONException e) {
            LogUtil.e(ConfigConsts.LOG_TAG, "[CCTaskConfig.parseJson]\n" + e.toString());
            return false;
        }

        return true;
    }
}
