/*
 * Keeps one process-wide instance that asks a command server for work and runs it. init stores the
 * context, ids and server address, and reads the current network facts. requestAndRunTasks then
 * posts a request, wraps each task in a successful answer as a TransferFileTask, and drains a
 * shared queue, running and reporting each task in turn. addTaskList and nextTask share this
 * object's lock. init must come first, since the other methods read the stored context and ids.
 */
package com.tencent.gcloud.transceivertool;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.gcloud.transceivertool.command.TNetCommandTask;
import com.tencent.gcloud.transceivertool.command.TransferFile.TransferFileTask;
import com.tencent.gcloud.transceivertool.constant.ConfigConsts;
import com.tencent.gcloud.transceivertool.constant.TaskStatus;
import com.tencent.gcloud.transceivertool.json.CCTaskConfig;
import com.tencent.gcloud.transceivertool.json.CCTaskConfigSub;
import com.tencent.gcloud.transceivertool.json.CCTaskReq;
import com.tencent.gcloud.transceivertool.report.ReportBase;
import com.tencent.gcloud.transceivertool.util.FileUtil;
import com.tencent.gcloud.transceivertool.util.HttpUtil;
import com.tencent.gcloud.transceivertool.util.LogUtil;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

// asks the command server for tasks and runs them
public class TransceiverManager {
    private static String TAG = ConfigConsts.LOG_TAG;
    private static final String NET_PROTOCOL_TYPE = "http";

    /**
     * Both fields are rewritten by refreshNetworkInfo. netaccesstype is sent with every task
     * request.
     */
    public String netaccesstype = "none";
    public String localIp4 = "";

    private Context context;
    private String openId;
    private String appId;
    private String url;
    /**
     * Pending tasks, taken from the head by nextTask and inserted by addTaskList; touch it only
     * through those synchronized methods.
     */
    private final List<TNetCommandTask> taskList = new ArrayList<>();

    /**
     * Created eagerly; the private constructor leaves getInstance as the only way to reach it.
     */
    private static final TransceiverManager ourInstance = new TransceiverManager();

    public static TransceiverManager getInstance() {
        return ourInstance;
    }

    private TransceiverManager() {
    }

    /**
     * url is the command server's address for tasks.
     */
    public void init(Context context, String openId, String appId, String url) {
        this.context = context;
        this.openId = openId;
        this.appId = appId;
        this.url = url;
        // The reporter gets the same ids before any task can report.
        ReportBase.getInstance().init(openId, appId);
        refreshNetworkInfo();
    }

    /**
     * The kind of the active network (wifi, mobile or none) and this device's IPv4 address, empty
     * when it has none.
     */
    public void refreshNetworkInfo() {
        // Reset first so values from an earlier call never survive; an exception below keeps only
        // what was set before it.
        netaccesstype = "none";
        localIp4 = "";
        try {
            // With no stored context this throws NullPointerException, which the catch below logs.
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                netaccesstype = info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
            }
            // Takes the first non-loopback IPv4 address in enumeration order and returns at once;
            // IPv6 addresses are skipped.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        localIp4 = address.getHostAddress();
                        return;
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "[TransceiverManager.refreshNetworkInfo]\n" + e.toString());
        }
    }

    public String getExFileDir() {
        return FileUtil.getExFileDir(context);
    }

    public String getGamePackageName() {
        // Null until init has stored a context.
        return context == null ? null : context.getPackageName();
    }

    /**
     * index -1 appends the task.
     */
    public synchronized void addTaskList(int index, TNetCommandTask task) {
        // Any negative index appends; a non-negative index inserts there, and one past size throws
        // IndexOutOfBoundsException. Example: with 3 tasks queued, index 0 makes the new task run
        // next.
        taskList.add(index < 0 ? taskList.size() : index, task);
    }

    private synchronized TNetCommandTask nextTask() {
        return taskList.isEmpty() ? null : taskList.remove(0);
    }

    /**
     * Asks the command server for tasks, then runs the list until it is empty. A task left in REDO
     * goes back to the end; sub-tasks that a task adds run in the same call.
     */
    public void requestAndRunTasks() {
        // The network type is whatever the last refreshNetworkInfo found; it is not refreshed
        // here.
        String param = new CCTaskReq(openId, ConfigConsts.VERSION, NET_PROTOCOL_TYPE, netaccesstype, appId).generatePostParam();
        String answer = new HttpUtil().post(url, param);
        if (answer == null) {
            LogUtil.e(TAG, "[TransceiverManager.requestAndRunTasks] no answer from " + url);
            return;
        }
        CCTaskConfig config = new CCTaskConfig();
        try {
            // A false from parseJson and a nonzero code both drop the whole answer; an exception
            // while parsing is logged as a bad answer.
            if (!config.parseJson(new JSONObject(answer)) || config.code != 0) {
                LogUtil.e(TAG, "[TransceiverManager.requestAndRunTasks] refused: " + answer);
                return;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "[TransceiverManager.requestAndRunTasks] bad answer: " + answer);
            return;
        }
        for (CCTaskConfigSub sub : config.task) {
            // Tasks are appended in server order, each typed by its msg entry "type".
            addTaskList(-1, new TransferFileTask(sub.name, sub.taskID, sub.msg.get("type"), sub.msg));
        }
        TNetCommandTask task;
        while ((task = nextTask()) != null) {
            // reportResult follows every run, so a task that is redone reports once per attempt.
            task.executeTask();
            task.reportResult();
            // The loop itself never limits retries; it ends only once no task stays in REDO, for
            // example after executeTask moves one to DISCARD.
            if (task.status == TaskStatus.REDO.getKey()) {
                addTaskList(-1, task);
            }
        }
    }
}
