/*
 * Uploads a log file or directory for a task: it validates and defaults the parameters, collects
 * the files newest first, zips a single file into an "enqtask" folder under the app's external
 * files directory, and sends the zip through ReportBase. When a path yields more than one file,
 * the task does not upload. Instead it queues one child TransferFileTask per file, up to
 * maxFileNum, through TransceiverManager and marks itself done. Each child later goes through the
 * same steps with a single-file path. executeTask fills status, errorCode and the result map, and
 * reportResult then sends that map once the status is final.
 */
package com.tencent.gcloud.transceivertool.command.TransferFile;

import android.util.Log;

import com.tencent.gcloud.transceivertool.TransceiverManager;
import com.tencent.gcloud.transceivertool.command.TNetCommandTask;
import com.tencent.gcloud.transceivertool.constant.ConfigConsts;
import com.tencent.gcloud.transceivertool.constant.ErrorCode;
import com.tencent.gcloud.transceivertool.constant.TaskStatus;
import com.tencent.gcloud.transceivertool.report.ReportBase;
import com.tencent.gcloud.transceivertool.util.CosSigUtil;
import com.tencent.gcloud.transceivertool.util.FileUtil;
import com.tencent.gcloud.transceivertool.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * @brief 上传文件的task实现
 * 流程主要分为3步：
 * 1. 根据路径读取满足条件的文件
 * 2. 压缩至指定目录
 * 3. 上传文件，并上报TDM
 *
 * 异常处理:
 * 1. 文件不存在/文件过大/文件数量异常等
 * 2. 文件压缩异常
 * 3. 上传异常
 */

public class TransferFileTask extends TNetCommandTask
{
    private String TAG = ConfigConsts.LOG_TAG;

    /**
     * @brief 用于文件时间排序。
     */
    private static class UploadFileInfo implements Comparable<UploadFileInfo>
    {
        /**
         * The file this entry wraps; its path feeds sub-tasks and zip entries.
         */
        private File fileHandle;
        /**
         * Read once at construction, so sorting uses this snapshot even if the file changes later.
         */
        private long modifyTime;

        private UploadFileInfo(File fileHandle)
        {
            this.fileHandle = fileHandle;
            this.modifyTime = fileHandle.lastModified();
        }

        /***
        * @ brief  按修改时间升序比较
        */
        @Override
        public int compareTo(UploadFileInfo o)
        {
            // Ascending order (older first); getFileListOrderByTimeDesc reverses the sorted list
            // to put the newest first.
            return Long.compare(modifyTime, o.modifyTime);
        }
    }

    /**
     * @brief task 任务初始化
     * @param name 任务名称
     * @param taskID  任务id
     * @param type    参数类型,如"log"
     * @param msg     任务信息,如"logPath"/"bucket"/"destName"/...
     */
    public TransferFileTask(String name, long taskID, String type, Map<String,String> msg)
    {
        // The type passed here, not data's "type" key, is what reportResult sends to report2Tdm.
        this.name = name;
        this.taskID = taskID;
        this.type = type;

        // Every reported key is preset to an empty string so the result map has a fixed key set
        // even when the task stops early.
        this.result = new HashMap<String, String>();
        this.data = new HashMap<String, String>();
        // Entries of msg are copied into a new map, so the defaults that checkParamValid adds to
        // data do not go into the caller's map.
        this.data.putAll(msg);
        this.result.put("taskid", String.valueOf(this.taskID));
        this.result.put("event_id", CosSigUtil.getUUID());
        this.result.put("event_type", this.name);
        this.result.put("network_type", "");
        this.result.put("client_addr", "");
        this.result.put("filename", "");
        this.result.put("filesize", "");
        this.result.put("client_path", "");
        this.result.put("server_path", "");
        this.result.put("upload_time", "");
        this.result.put("event_code", "");
        this.result.put("event_total_time", "");
    }

    /**
     * @brief 执行任务：获取文件、压缩、上传
     */
    @Override
    public void executeTask()
    {
        // Start time for event_total_time, which is written in the finally block.
        long execute_task_start = System.currentTimeMillis();
        if (this.status == TaskStatus.TODO.getKey())
        {
            //first for cos redo
            this.status = TaskStatus.DOING.getKey();
        }
        else if (this.status == TaskStatus.DOING.getKey())
        {
            //second for cos redo
            this.status = TaskStatus.REDO.getKey();
        }
        else if(this.status==TaskStatus.REDO.getKey())
        {
            //nothing to do
        }
        else {
            // 错误状态任务不执行
            LogUtil.e(TAG, String.format("[TransferFileTask.executeTask] Taskid=%d current status %d can not execute here,so this task is discarded!",
                    this.taskID, this.status));
            // This return comes before the try block, so the finally block never writes event_code
            // or event_total_time for this case.
            this.status = TaskStatus.FAILED.getKey();
            this.errorCode = ErrorCode.ERROR_STATUS_UNSUPPORT.getKey();
            return;
        }
        LogUtil.i(TAG, String.format("[TransferFileTask.executeTask] Taskid=%d Begin,Current status is %d ",
                this.taskID,this.status));
        // 日志中不输出鉴权码
        HashMap<String, String> logData = new HashMap<String, String>(this.data);
        logData.remove("authCode");
        logData.remove("authCodes");
        LogUtil.i(TAG, String.format("[TransferFileTask.executeTask] Taskid=%d Detail: \ntaskid=%d\n name=%s\n type=%s\n msg=%s",
                this.taskID, this.taskID, this.name, this.type, logData.toString()));
        try
        {
            // 为避免系统异常，设置一个总任务最大执行次数
            this.executeCount++;
            if (this.executeCount > ConfigConsts.MAX_EXECUTE_COUNT)
            {
                LogUtil.e(TAG, String.format("[TransferFileTask.executeTask] Taskid=%d Discard: it has run %d times", this.taskID, this.executeCount));
                this.status = TaskStatus.DISCARD.getKey();       //任务多次执行，丢弃
                this.errorCode = ErrorCode.ERROR_TASK_OVER_MAXIMUM.getKey();
                return;
            }


            // Must run before anything reads maxFileNum or maxFileSize, because it replaces
            // missing or out-of-range values with defaults that parseInt below relies on.
            if (!checkParamValid())
            {
                LogUtil.e(TAG, String.format("[TransferFileTask.executeTask] Taskid=%d Failed: CheckParamValid fail", this.taskID));
                this.status = TaskStatus.FAILED.getKey();
                this.errorCode = ErrorCode.ERROR_PARAM_TASK_INVALID.getKey();
                return;
            }
            // Network type and local IP are read from TransceiverManager just below, so they are
            // refreshed on each run.
            TransceiverManager.getInstance().refreshNetworkInfo();  //for report tdm,maybe wifi->4g->wifi

            //begin work
            if (!checkFileGDPR(this.data.get("logPath")))
            {
                // The path check rejects "..", and it limits relative paths to the external files
                // directory and absolute paths to ones that contain the package name as a
                // directory segment.
                LogUtil.e(TAG, String.format("[TransferFileTask.executeTask] Taskid=%d Failed: checkFileGDPR fail", this.taskID));
                this.status = TaskStatus.FAILED.getKey();
                this.errorCode = ErrorCode.ERROR_PRIVATE_FILE.getKey();
                return;
            }
            // These result fields record the logPath as given, even when it is relative; only the
            // local variable below is resolved.
            this.result.put("filename", this.data.get("logPath"));
            this.result.put("client_path", this.data.get("logPath"));
            this.result.put("server_path", this.data.get("destName"));
            this.result.put("network_type", TransceiverManager.getInstance().netaccesstype);
            this.result.put("client_addr", TransceiverManager.getInstance().localIp4);
            String logPath = this.data.get("logPath");
            // A relative logPath is resolved against the external files directory, the same base
            // that checkFileGDPR used to check it.
            if (!logPath.startsWith("/"))
            {
                logPath = TransceiverManager.getInstance().getExFileDir() + File.separator + this.data.get("logPath");
            }
            if (!FileUtil.checkFileExists(logPath))
            {
                LogUtil.e(TAG, String.format("[TransferFileTask.executeTask] Taskid=%d Failed: Can not find log file:%s",
                        this.taskID, logPath));
                this.status = TaskStatus.FAILED.getKey();
                this.errorCode = ErrorCode.ERROR_SYSTEM_NO_FILE.getKey();
                return;
            }
            //a.获取目标日志目录（文件）对应文件列表，按时间逆序
            int maxFileNum = Integer.parseInt(this.data.get("maxFileNum"));
            // Holds one entry for a file path, or the directory's direct regular files for a
            // directory path, newest first.
            ArrayList<UploadFileInfo> fileList = getFileListOrderByTimeDesc(logPath);
            for (UploadFileInfo file : fileList)
            {
                Log.v(TAG, String.format("%s %s %d %d", file.fileHandle.getParent(), file.fileHandle.getAbsolutePath(),
                        file.fileHandle.lastModified(),file.fileHandle.length()));
            }
            String authCode = this.data.get("authCode");
            String destName = this.data.get("destName");
            //多文件如何处理
            if (fileList.size() == 0)
            {
                // Covers an empty directory, a directory that cannot be listed, or a path that
                // disappeared after the existence check.
                LogUtil.e(TAG, String.format("[TransferFileTask.executeTask] Taskid=%d Failed: Get src filelist is empty: %s",
                        this.taskID, String.valueOf(fileList.size())));
                this.status = TaskStatus.FAILED.getKey();
                this.errorCode = ErrorCode.ERROR_SYSTEM_FILELIST_EMPTY.getKey();
                return;
            }
            else if (fileList.size()>1)            //文件大于一个，需要拆分为子任务
            {
                //authcode.size>=maxfileNum
                String authCodes[] = this.data.get("authCodes").split(";;");
                // authCodes is split on ";;", and sub-task i takes entry i+1, so entry 0 is never
                // used. Example: "x;;a;;b" gives 3 entries, and maxFileNum 2 passes (3-1=2) while
                // 3 fails.
                if ((authCodes.length - 1)<maxFileNum)
                {
                    LogUtil.e(TAG, String.format("[TransferFileTask.executeTask] Taskid=%d Failed: maxFileNum=%d,authcode.size=%d",
                            this.taskID, maxFileNum,authCodes.length));
                    this.status = TaskStatus.FAILED.getKey();
                    this.errorCode = ErrorCode.ERROR_PARAM_TASK_INVALID.getKey();
                    return;
                }
                // Only the newest maxFileNum files get sub-tasks. Example: 5 files with maxFileNum
                // 3 give sub-tasks with destName suffixes _1, _2 and _3 for the three newest.
                for (int i = 0; (i < fileList.size() && i < maxFileNum); i++)
                {
                    String subAuthCode = authCodes[i + 1];
                    String subDestName = String.format("%s_%d", destName, i + 1);
                    String subLogPath = fileList.get(i).fileHandle.getPath();
                    //完全复制数据
                    HashMap<String, String> newTask = new HashMap<String, String>();
                    newTask.putAll(this.data);
                    newTask.put("authCode", subAuthCode);
                    newTask.put("destName", subDestName);
                    newTask.put("logPath", subLogPath);
                    // Each child keeps this task's name and id and a copy of all data, authCodes
                    // included, so it passes checkParamValid. Its one-file logPath means it takes
                    // the single-file branch.
                    TransceiverManager.getInstance().addTaskList(-1,
                            new TransferFileTask(this.name, this.taskID, "log", newTask));
                    LogUtil.e(TAG, String.format("[TransferFileTask.executeTask] Taskid=%d add task: logPath=%s,destName=%s",
                            this.taskID, subLogPath, subDestName));
                }
                // The parent counts as done once its children are queued; the uploads themselves
                // are the children's outcome.
                this.status = TaskStatus.DONE.getKey();
                errorCode = ErrorCode.SUCCESS.getKey();
                return;
            }
            //b. 获取文件总大小， 判断是否超过规定值；
            long fileSize = this.getFileSize(fileList, maxFileNum);
            // Reached only with exactly one file, so this is that file's length.
            this.result.put("filesize", String.valueOf(fileSize));
            int maxFileSize = Integer.parseInt(this.data.get("maxFileSize"));
            // A size of 0 fails as well as one over maxFileSize, so an empty log file is rejected
            // here.
            if (!checkFileSize(fileSize,maxFileSize))
            {
                LogUtil.e(TAG, String.format("[TransferFileTask.executeTask] Taskid=%d Failed: Src filesize is not ok: %s",
                        this.taskID, String.valueOf(fileSize)));
                this.status = TaskStatus.FAILED.getKey();
                this.errorCode = ErrorCode.ERROR_SYSTEM_FILE_SIZE.getKey();
                return;
            }
            //c. 压缩文件到exFile目录下的enqtask，获取文件路径，判断大小是否在规定值；
            String exFileDir = TransceiverManager.getInstance().getExFileDir();
            // The zip staging folder is built from this directory, so without it nothing can be
            // compressed.
            if ((exFileDir == null) || (exFileDir.length() == 0))
            {
                LogUtil.e(TAG, String.format("[TransferFileTask.executeTask] Taskid=%d Failed: Src filesize is not ok: %s",
                        this.taskID, String.valueOf(fileSize)));
                this.status = TaskStatus.FAILED.getKey();
                this.errorCode = ErrorCode.ERROR_SYSTEM_IO.getKey();
                return;
            }
            String zipPath;
            // Normalises the trailing slash so both "/x" and "/x/" give "/x/enqtask/".
            if (!exFileDir.endsWith("/"))
            {
                zipPath = String.format("%s/enqtask/", exFileDir);
            }
            else
            {
                zipPath = String.format("%senqtask/", exFileDir);
            }
            File zipPathFile = new File(zipPath);
            if (!zipPathFile.exists())
            {
                zipPathFile.mkdirs();
            }
            // Example: destName "logs/a.zip" gives "<exFileDir>/enqtask/a.zip".
            zipPath = String.format("%s%s", zipPath, new File(destName).getName());   //only the name's last part, so the zip stays in enqtask
            // compressFile reports failures as error codes, not exceptions, so this code is
            // checked just below.
            this.errorCode = compressFile(fileList, zipPath, maxFileNum);
            long compress_end = System.currentTimeMillis();
            if (this.errorCode != ErrorCode.SUCCESS.getKey())
            {
                LogUtil.e(TAG, String.format("[TransferFileTask.executeTask] Taskid=%d Failed: Compress zip file %s",
                        this.taskID, zipPath));
                this.status = TaskStatus.FAILED.getKey();       //本地问题,不需要重试
                return;
            }
            //检查文件状态，存在&大小不要超过ConfigConsts.FILE_COMPRESS_MAXSIZE
            if (!FileUtil.checkFileExists(zipPath))
            {
                LogUtil.e(TAG, String.format("[TransferFileTask.executeTask] Taskid=%d Failed: Can not find zip file %s",
                        this.taskID, zipPath));
                this.status = TaskStatus.FAILED.getKey();
                this.errorCode = ErrorCode.ERROR_SYSTEM_COMPRESS.getKey();
                return;
            }
            File zipFile = new File(zipPath);
            // The zip has its own fixed limit, FILE_COMPRESS_MAXSIZE, unlike the per-task
            // maxFileSize used on the source file.
            if (!this.checkFileSize(zipFile.length(), ConfigConsts.FILE_COMPRESS_MAXSIZE))
            {
                LogUtil.e(TAG, String.format("[TransferFileTask.executeTask] Taskid=%d Failed: compressed filesize is not ok: %d",
                        this.taskID, zipFile.length()));
                this.status = TaskStatus.FAILED.getKey();
                this.errorCode = ErrorCode.ERROR_SYSTEM_FILE_SIZE.getKey();
                return;
            }
            // Uses the same "tdm-binary" fallback that checkParamValid puts into data.
            String method = data.get("method");
            if (method == null)
            {
                method = "tdm-binary";
            }
            //d. 上传文件，无响应(超时)则重做
            this.errorCode = ReportBase.getInstance().upload2Tdm(zipPath, destName, this.data.get("url"), authCode, method);
            // upload_time covers only the upload, from the end of compression to this point, in
            // milliseconds.
            long upload_file_end = System.currentTimeMillis();
            //时间单位是毫秒
            this.result.put("upload_time", String.valueOf(upload_file_end - compress_end));
            // Only a null HTTP response counts as retryable: REDO lets a later executeTask call
            // run the whole flow again, while every other error code is final.
            if (this.errorCode == ErrorCode.SUCCESS.getKey())
            {
                this.status = TaskStatus.DONE.getKey();
            }
            else if( this.errorCode == ErrorCode.ERROR_HTTP_RESP_NULL.getKey() )
            {
                this.status = TaskStatus.REDO.getKey();
                LogUtil.e(TAG, String.format("[TransferFileTask.executeTask] Taskid=%d Fail:response is null(timeout) ",
                        this.taskID));
            }
            else
            {
                this.status = TaskStatus.FAILED.getKey();
                LogUtil.e(TAG, String.format("[TransferFileTask.executeTask] Taskid=%d Faild:remote cos server error(reporter invalid/auth fail/parse fail) ",
                        this.taskID));
            }
        }
        catch (Exception e)
        {
            // Any runtime error, such as a parseInt failure, ends as FAILED with the generic
            // unknown code.
            this.status = TaskStatus.FAILED.getKey();
            this.errorCode = ErrorCode.ERROR_TASK_FAIL_UNKNOWN.getKey();
            LogUtil.i(TAG, String.format("[TransferFileTask.executeTask] Taskid=%d Fail:\n%s", this.taskID, e.toString()));
        }finally
        {
            LogUtil.i(TAG, String.format("[TransferFileTask.executeTask] Taskid=%d End ", this.taskID));
            // Runs for every exit inside the try, so each outcome from the try block reports its
            // error code and total time.
            this.result.put("event_code", String.valueOf(this.errorCode));
            long execute_task_end = System.currentTimeMillis();
            this.result.put("event_total_time", String.valueOf(execute_task_end - execute_task_start));
        }
    }

    /**
     * @brief 检查参数，并为bucket/method/maxFileNum/maxFileSize补默认值
     * @return boolean
     * 参数数据:
     * data.put("authCode", authcode_enq);
     * data.put("logPath",path_enq);
     * data.put("maxFileNum",String.valueOf(event.maxfilenum));
     * data.put("maxFileSize",String.valueOf(event.maxfilesize));
     * data.put("destName",event.logname);
     * data.put("authCodes",event.authcodes);
     */
    @Override
    public boolean checkParamValid()
    {
        // Returns false only when a required value is missing or empty. Optional values are filled
        // in, so data is changed as a side effect.
        if (this.data == null)
        {
            return false;
        }
        // This checks the "type" key inside data, not the constructor's type argument.
        if (!this.data.containsKey("type"))
        {
            return false;
        }
        if ((!this.data.containsKey("logPath")) || (this.data.get("logPath") == null) || (this.data.get("logPath").length() < 1))
        {
            return false;
        }
        if ((!this.data.containsKey("authCode")) || (this.data.get("authCode") == null) || (this.data.get("authCode").length() < 1))
        {
            return false;
        }
        if ((!this.data.containsKey("authCodes")) || (this.data.get("authCodes") == null) || (this.data.get("authCodes").length() < 1))
        {
            return false;
        }
        if ((!this.data.containsKey("url")) || (this.data.get("url") == null) || (this.data.get("url").length() < 1))
        {
            return false;
        }
        if ((!this.data.containsKey("destName")) || (this.data.get("destName") == null) || (this.data.get("destName").length() < 1))
        {
            return false;
        }
        // bucket and method get defaults and never fail the check.
        if ((!this.data.containsKey("bucket")) || (this.data.get("bucket") == null) || (this.data.get("bucket").length() < 1))
        {
            this.data.put("bucket", ConfigConsts.COS_DEFAULT_BUCKET);
        }
        if ((!this.data.containsKey("method")) || (this.data.get("method") == null) || (this.data.get("method").length() < 1))
        {
            this.data.put("method", "tdm-binary");
        }
        try
        {
            // A value that is absent, not a number, or outside 1..FILE_DEFAULT_MAXNUM is replaced.
            // Example: "0" or "abc" both become FILE_DEFAULT_MAXNUM.
            int maxFileNum = Integer.parseInt(this.data.get("maxFileNum"));
            if ((maxFileNum < 1) || (maxFileNum > ConfigConsts.FILE_DEFAULT_MAXNUM))
            {
                this.data.put("maxFileNum", String.valueOf(ConfigConsts.FILE_DEFAULT_MAXNUM));
            }
        }
        catch (Exception e)
        {
            this.data.put("maxFileNum", String.valueOf(ConfigConsts.FILE_DEFAULT_MAXNUM));
        }

        try
        {
            // maxFileSize follows the same rule with FILE_DEFAULT_MAXSIZE as both upper bound and
            // default.
            int maxFileSize = Integer.parseInt(this.data.get("maxFileSize"));
            if ((maxFileSize < 1) || (maxFileSize > ConfigConsts.FILE_DEFAULT_MAXSIZE))
            {
                this.data.put("maxFileSize", String.valueOf(ConfigConsts.FILE_DEFAULT_MAXSIZE));
            }
        }
        catch (Exception e)
        {
            this.data.put("maxFileSize", String.valueOf(ConfigConsts.FILE_DEFAULT_MAXSIZE));
        }

        return true;
    }

    /**
     * @brief 上报任务执行结果到TDM上报平台
     */
    @Override
    public void reportResult()
    {
        LogUtil.i(TAG, "report status="+this.status);
        // Statuses that are still pending or retrying, or already reported (UPLOAD), send nothing.
        if ((this.status == TaskStatus.UPLOAD.getKey()) || (this.status == TaskStatus.REDO.getKey())|| (this.status == TaskStatus.DOING.getKey())
            || (this.status == TaskStatus.TODO.getKey())     )
        {
            //Nothing
        }
        else
        {
            //这里用type
            ReportBase.getInstance().report2Tdm(this.type, this.result);
            // Setting UPLOAD after sending means a second reportResult call does not report the
            // same result again.
            this.status = TaskStatus.UPLOAD.getKey();
        }
    }

    /**
     * @brief 获取文件列表中前fileLimitNum个文件的总大小
     * @return long
     */
    private long getFileSize(ArrayList<UploadFileInfo> fileList,int fileLimitNum)
    {
        long fileSize = 0;
        // A limit outside 1..FILE_DEFAULT_MAXNUM gives 0, which checkFileSize then rejects.
        if ((fileLimitNum<1) || (fileLimitNum>ConfigConsts.FILE_DEFAULT_MAXNUM))
        {
            return fileSize;
        }
        int index = 0;

        for (UploadFileInfo file : fileList)
        {
            if (index>=fileLimitNum)
            {
                break;
            }
            // Sums the lengths of the first fileLimitNum entries in list order, so with the
            // newest-first list these are the newest files.
            fileSize += file.fileHandle.length();
            index++;
        }
        return fileSize;
    }

    /**
     * @brief 检查文件大小是否超过规定值
     * @param [fileSize, fileLimitSize]
     * @return boolean
     */
    private boolean checkFileSize(long fileSize, long fileLimitSize)

    {
        // The limit is inclusive. Example: limit 100 accepts 100 and rejects 101; a size of 0 is
        // always rejected.
        if ((fileSize ==0) || (fileLimitSize<fileSize))
        {
            return false;
        }
        return true;
    }

    /**
     * @brief 压缩list里面的文件到目标zip路径下
     * @param [fileList, zipFile,maxFileNum]
     * @return 错误码
     */
    private int compressFile(ArrayList<UploadFileInfo> fileList, String zipFile,int maxFileNum)
    {
        // Stays SUCCESS unless one of the catches below sets an error code; exceptions other than
        // IOException pass up to executeTask.
        int ret = ErrorCode.SUCCESS.getKey();
        File dstFile = new File(zipFile);
        ZipOutputStream zipOut = null;
        FileInputStream inputStream = null;

        try
        {
            // Creates or overwrites the target file, so a zip left by an earlier run with the same
            // destName is replaced.
            zipOut = new ZipOutputStream(new FileOutputStream(dstFile));
            int index = 0;
            for (UploadFileInfo srcFile : fileList)
            {
                inputStream = new FileInputStream(srcFile.fileHandle);
                // Entries use the bare file name, so the archive is flat with no directory part.
                zipOut.putNextEntry(new ZipEntry(srcFile.fileHandle.getName()));
                // Copies in 1024-byte chunks until read returns -1.
                byte[] buffer = new byte[1024];
                int len;
                while ((len = inputStream.read(buffer)) != -1)
                {
                    zipOut.write(buffer, 0, len);
                }
                inputStream.close();
                index++;
                // Stops after maxFileNum entries; executeTask only calls this with a single-file
                // list, so one entry is written there.
                if (index>=maxFileNum)
                {
                    break;
                }
            }
            zipOut.close();
        }
        catch (FileNotFoundException e)
        {
            // This catch comes before the IOException catch because FileNotFoundException is a
            // subclass of it and would otherwise be caught as a plain I/O error.
            ret = ErrorCode.ERROR_SYSTEM_NO_FILE.getKey();
        }
        catch (IOException e)
        {
            ret = ErrorCode.ERROR_SYSTEM_IO.getKey();
        }
        finally
        {
            try
            {
                // Closes whatever is still open when the loop left early through an exception.
                if (zipOut!=null)
                {
                    zipOut.close();
                }
                if (inputStream!=null)
                {
                    inputStream.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * @brief 获取目录下的文件，按照时间逆序 (最新文件在前)
     * @param [filePath]
     * @return 文件列表
     */
    private ArrayList<UploadFileInfo> getFileListOrderByTimeDesc(String filePath)
    {
        // Returns an empty list when the path does not exist.
        ArrayList<UploadFileInfo> fileList = new ArrayList<UploadFileInfo>();
        if (FileUtil.checkFileExists(filePath))
        {
            File f = new File(filePath);
            // A plain file gives a one-element list; a directory contributes only its direct
            // regular files, with no recursion into subdirectories.
            if (f.isFile())
            {
                fileList.add(new UploadFileInfo(f));
            }
            else if (f.isDirectory())
            {
                //a)目录
                File[] dirList = f.listFiles();
                // listFiles returns null when the directory cannot be read, which is treated as no
                // files.
                if (dirList==null)
                {
                    return fileList;
                }
                for (File fileItem : dirList)
                {
                    if (fileItem.isFile())
                    {
                        fileList.add(new UploadFileInfo(fileItem));
                    }
                }
            }
            // Sorting ascending and then reversing gives newest first. Files with equal times end
            // up in the reverse of their listing order.
            Collections.sort(fileList);
            Collections.reverse(fileList);
        }
        return fileList;
    }

    /**
     * @brief 检查文件遵从GDPR法案，仅限于自己app包下文件，不可做其他动作，如读取微信文件
     * @param [filePath 文件路径可以是文件，也可以是目录,filePath可以传相对路径,也可以传入绝对路径]
     * @return boolean
     */
    private boolean checkFileGDPR(String filePath)
    {
        // Both the external files directory and the package name must be known, otherwise every
        // path is refused.
        String appFilePath = TransceiverManager.getInstance().getExFileDir();
        String appPackageName = TransceiverManager.getInstance().getGamePackageName();

        if (appFilePath==null || (appFilePath.length()==0))
        {
            return false;
        }
        //GDPR
        if ( (appPackageName == null) || (appPackageName.length()==0) )
        {
            return false;
        }
        // Any ".." in the path is refused before it is resolved.
        if (filePath.contains(".."))
        {
            return false;
        }
        boolean isAbsolute = filePath.startsWith("/");
        // A relative path is joined to the external files directory before it is resolved.
        String resolvedPath = isAbsolute ? filePath : appFilePath + File.separator + filePath;
        try
        {
            // Canonicalising resolves symbolic links, so a link inside the directory that points
            // elsewhere is judged by its real target.
            String canonicalPath = new File(resolvedPath).getCanonicalPath();
            if (!isAbsolute)
            {
                String basePath = new File(appFilePath).getCanonicalPath();
                // Requires a separator after the base so a sibling such as "/data/files2" does not
                // count as inside "/data/files".
                return canonicalPath.equals(basePath) || canonicalPath.startsWith(basePath + File.separator);
            }
            // An absolute path passes if any directory segment equals the package name exactly.
            // Example: with package "com.example.game",
            // "/sdcard/Android/data/com.example.game/files/log" passes, but
            // "/sdcard/com.example.game2/log" does not.
            for (String segment : canonicalPath.split("/"))
            {
                if (segment.equals(appPackageName))
                {
                    return true;
                }
            }
            return false;
        }
        catch (IOException e)
        {
            return false;
        }
    }
}
