/*
 * Numeric outcome keys, grouped by hundreds along the name prefixes: PARAM, STATUS and PRIVATE in
 * the 100s, SYSTEM in the 200s, HTTP in the 300s, REPORTER in the 400s and TASK in the 500s.
 */
package com.tencent.gcloud.transceivertool.constant;

// result of a task, reported to TDM as event_code
public enum ErrorCode {
    SUCCESS(0),
    ERROR_PARAM_TASK_INVALID(101),
    ERROR_STATUS_UNSUPPORT(102),
    ERROR_PRIVATE_FILE(103),
    ERROR_SYSTEM_NO_FILE(201),
    ERROR_SYSTEM_FILELIST_EMPTY(202),
    ERROR_SYSTEM_FILE_SIZE(203),
    ERROR_SYSTEM_IO(204),
    ERROR_SYSTEM_COMPRESS(205),
    ERROR_HTTP_RESP_NULL(301),
    ERROR_REPORTER_UNAVAIL(401),
    ERROR_REPORTER_EXE_FAIL(402),
    ERROR_REPORTER_METHOD_UNSUPPORT(403),
    ERROR_TASK_OVER_MAXIMUM(501),
    ERROR_TASK_FAIL_UNKNOWN(502);

    private final int key;

    ErrorCode(int key) {
        this.key = key;
    }

    public int getKey() {
        return key;
    }
}
