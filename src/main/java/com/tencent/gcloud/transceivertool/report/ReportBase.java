/*
 * A singleton that merges common device and identity fields into event maps and hands them, or
 * whole files as binary, to an optional reporting SDK. init must be called first: it records
 * identity and device facts and runs checkReportSdk. That check looks up the SDK's singleton and
 * its methods by reflection, and marks the SDK available only when its uid is longer than three
 * characters. report2Tdm and upload2Tdm act only when that flag and the cached Method handles are
 * set, and closeTDM turns the flag off. The reflection handles and the flag are static, and the
 * device fields belong to the single instance.
 */
package com.tencent.gcloud.transceivertool.report;

import android.os.Build;

import com.tencent.gcloud.transceivertool.constant.ConfigConsts;
import com.tencent.gcloud.transceivertool.constant.ErrorCode;
import com.tencent.gcloud.transceivertool.util.DeviceInfoUtil;
import com.tencent.gcloud.transceivertool.util.FileUtil;
import com.tencent.gcloud.transceivertool.util.LogUtil;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

// reports events and files through TDM, looked up by reflection
public class ReportBase {
    private static String TAG = ConfigConsts.LOG_TAG;

    private String open_id;
    private String appid;
    private String mobile_type;
    private String os_type;
    private String model;
    private String os_version;
    private String sdk_version;
    private String manufacturer;
    private String is_root;

    /**
     * Filled in by checkReportSdk and shared by every call. They stay null if the SDK class cannot
     * be loaded, which keeps both report paths on their unavailable branch.
     */
    private static Object    sTDMInstance                   = null;
    private static Method    sMethodReportDataToTDMMap      = null;
    private static Method    sMethodReportDataToTDMBin      = null;
    private static Method    sMethodReportDataToBeacon      = null;

    private static boolean   mIsBeaconAvailable = false;
    private static boolean   mIsTdmAvailable    = false;

    private static final ReportBase ourInstance = new ReportBase();

    public static ReportBase getInstance() {
        return ourInstance;
    }

    private ReportBase() {
    }

    /**
     * Any Throwable, such as a missing class or method, is caught and logged. Handles resolved
     * before the failing step keep their values, but the flag stays false unless it was set by an
     * earlier successful call.
     */
    private static void checkReportSdk() {
        try {
            Class<?> tClsTDataMaster    = Class.forName("com.tencent.tdm.TDataMaster");

            Method mTDMGetInstance = tClsTDataMaster.getMethod("getInstance");
            sTDMInstance = mTDMGetInstance.invoke(null);

            sMethodReportDataToTDMMap = tClsTDataMaster.getMethod("reportEvent",
                    int.class,
                    String.class,
                    Map.class);
            sMethodReportDataToTDMBin = tClsTDataMaster.getMethod("reportBinary",
                    int.class,
                    String.class,
                    byte[].class,
                    int.class);

            Method mGetTdmUid = tClsTDataMaster.getMethod("getTDMUID");
            String tdmUid = (String)mGetTdmUid.invoke(sTDMInstance);
            LogUtil.d(TAG, "ReportBase: tdmUid is " + tdmUid);
            // A uid of three characters or fewer counts as not ready. For example, "abc" leaves
            // the SDK unavailable, while "abcd" enables it.
            if(null == tdmUid || tdmUid.length() <= 3) {
                LogUtil.d(TAG, "ReportBase: tdm is not available.");
            } else {
                LogUtil.d(TAG, "ReportBase: tdm is avaiable.");
                // Nothing here resets the flag to false, so once set it stays set until closeTDM
                // runs, even if init runs again.
                mIsTdmAvailable = true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtil.e(TAG, "ReportBase: check tdm exception. ");
        }
    }

    public void init(String openId, String appId) {
        appid = appId;
        open_id = openId;
        // Stored as the string "true" or "false" from the emulator heuristic, not as a device type
        // name.
        mobile_type = String.valueOf(DeviceInfoUtil.isRunningOnEmulator());
        os_type = "android";
        model = Build.MODEL;
        os_version = Build.VERSION.RELEASE;
        manufacturer = Build.MANUFACTURER;
        sdk_version = ConfigConsts.VERSION;

        is_root = String.valueOf(DeviceInfoUtil.isRooted());
        checkReportSdk();
    }

    public void report2Tdm(String eventName, HashMap<String, String> eventInfo) {
        Map<String, String> tempMap = generateCommonInfo();
        // Caller entries are added after the common ones, so a caller key such as "appid" replaces
        // the value recorded by init.
        tempMap.putAll(eventInfo);
        LogUtil.d(TAG, tempMap.toString());

        if(mIsTdmAvailable && sTDMInstance != null && sMethodReportDataToTDMMap != null) {
            try {
                // Events reach the SDK under a prefixed name. For example, "login" is sent as
                // "ENQ_login" with the source id ConfigConsts.TDM_SRCID.
                String newEventName = "ENQ_" + eventName;
                sMethodReportDataToTDMMap.invoke(sTDMInstance, ConfigConsts.TDM_SRCID, newEventName, tempMap);
            } catch (Exception e){
                LogUtil.d(TAG, "ReportBase:report2Tdm: exception.");
            }
        } else {
            LogUtil.d(TAG, "ReportBase:report2Tdm: tdm reportEvent is not Available");
        }
    }

    /**
     * Returns an ErrorCode key. The method string is compared ignoring case, so "TDM-Binary" takes
     * the upload path and any other value gives ERROR_REPORTER_METHOD_UNSUPPORT.
     */
    public int upload2Tdm(String srcFile, String dstName, String url, String signature, String uploadMethod) {
        int    ret = ErrorCode.SUCCESS.getKey();
        if (0 == uploadMethod.compareToIgnoreCase("tdm-binary")) { // tdm upload
            if(mIsTdmAvailable && sTDMInstance != null && sMethodReportDataToTDMBin != null) {
                try {
                    // The whole file is read into memory. A missing file throws here, is caught
                    // below and gives ERROR_REPORTER_EXE_FAIL, and the file is not deleted in that
                    // case.
                    byte[] tdataBin = FileUtil.file2ByteArray(srcFile);
                    sMethodReportDataToTDMBin.invoke(
                            sTDMInstance,
                            ConfigConsts.TDM_SRCID,
                            dstName,
                            tdataBin,
                            tdataBin.length);
                    LogUtil.d(TAG, "[ReportBase:upload2Tdm]upload file by tdm, ok ");
                    // The source file is removed only after the invoke returns without an
                    // exception. The delete's own result does not change ret.
                    FileUtil.deleteFile(srcFile);

                    ret = ErrorCode.SUCCESS.getKey();
                } catch (Exception e) {
                    LogUtil.e(TAG, String.format("[ReportBase:upload2Tdm]upload file by tdm, exception:%s", e.toString()));

                    ret = ErrorCode.ERROR_REPORTER_EXE_FAIL.getKey();
                }
            } else {
                LogUtil.d(TAG, "[ReportBase:upload2Tdm]upload file by tdm, reporter unavail ");
                ret = ErrorCode.ERROR_REPORTER_UNAVAIL.getKey();
            }
        } else {
            LogUtil.e(TAG, String.format("[ReportBase:upload2Tdm] unsupport uploadmethod:%s", uploadMethod));
            ret = ErrorCode.ERROR_REPORTER_METHOD_UNSUPPORT.getKey();
        }

        return ret;
    }

    private Map<String, String> generateCommonInfo(){
        Map<String, String> eventInfo = new HashMap<>();
        // A new formatter is made on each call. It gives a 14-digit local-time stamp, from year
        // down to second.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        eventInfo.put("report_time", df.format(new Date()));
        eventInfo.put("sdk_version", sdk_version);
        eventInfo.put("appid", appid);
        eventInfo.put("manufacturer", manufacturer);
        eventInfo.put("model", model);
        eventInfo.put("mobile_type", mobile_type);
        eventInfo.put("open_id", open_id);
        eventInfo.put("os_type", os_type);
        eventInfo.put("os_version", os_version);
        eventInfo.put("is_root", is_root);
        return eventInfo;
    }

    /**
     * Only the flag is cleared, and the reflection handles stay cached.
     */
    public void closeTDM() {
        mIsTdmAvailable = false;
    }
}
