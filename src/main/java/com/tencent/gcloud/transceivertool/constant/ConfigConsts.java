package com.tencent.gcloud.transceivertool.constant;

public class ConfigConsts {
    public static final String LOG_TAG = "TransceiverTool";
    public static final String VERSION = "1.0.0";
    // source id of the events and files this tool reports to TDM
    public static final int TDM_SRCID = 1001;
    // a task run more often than this is discarded
    public static final int MAX_EXECUTE_COUNT = 3;
    public static final String COS_DEFAULT_BUCKET = "transceiver";
    // most files one task uploads, and their largest total size in bytes
    public static final int FILE_DEFAULT_MAXNUM = 10;
    public static final int FILE_DEFAULT_MAXSIZE = 10 * 1024 * 1024;
    // largest zip that is uploaded, in bytes
    public static final int FILE_COMPRESS_MAXSIZE = 10 * 1024 * 1024;
}
