/*
 * The base type for a queued command. The manager calls executeTask and then reportResult, and
 * reads status afterwards to decide whether to queue the task again; errorCode holds an ErrorCode
 * key.
 */
package com.tencent.gcloud.transceivertool.command;

import com.tencent.gcloud.transceivertool.constant.TaskStatus;

import java.util.HashMap;

/**
 * @brief 命令任务基类：执行、检查参数、上报结果
 */
public abstract class TNetCommandTask
{
    public String name;
    public long taskID;
    public String type;
    public HashMap<String, String> data;
    public HashMap<String, String> result;
    public int status = TaskStatus.TODO.getKey();
    public int errorCode;
    public int executeCount = 0;

    public abstract void executeTask();

    public abstract boolean checkParamValid();

    public abstract void reportResult();
}
