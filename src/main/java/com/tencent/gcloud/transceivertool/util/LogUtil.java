/*
 * Static logger that sends messages to Android's Log and, once checkDebugLogFile has opened a
 * file, also appends timestamped lines to it. All five output methods share one gate: a message
 * passes if logLevel is at least that method's threshold or file output is on. State lives in
 * static fields, so setLevel, checkDebugLogFile and closeAllLogMode affect every caller in the
 * process.
 */
package com.tencent.gcloud.transceivertool.util;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class LogUtil {
  private static final int DEBUG = 3;
  private static final int VERBOSE = 2;
  private static final int INFO = 4;
  private static final int WARN = 5;
  private static final int ERROR = 6;
  private static final int NOLOG = 1;
  private static final int ALLLOG = 7;
  /**
   * Starts at NOLOG (1), below every threshold, so nothing is logged until setLevel raises it or a
   * log file is enabled.
   */
  private static int logLevel = NOLOG;
  private static boolean writeToFile = false;
  private static FileOutputStream logOutputStream;

  /**
   * Enables file output only for an existing readable file; one over 10 MiB (10485760 bytes) is
   * recreated empty, then opened for appending. If the file is missing, writeToFile is left
   * unchanged, so the result reflects any earlier call.
   */
  public static boolean checkDebugLogFile(String logFilePath) {
    if (logFilePath == null)
      return false;
    File logFile = new File(logFilePath);
    if (logFile.exists() && logFile.canRead()) {
      writeToFile = true;
      try {
        long length = logFile.length();
        if (length > 10 * 1024 * 1024) {
          logFile.delete();
          logFile.createNewFile();
        }
        if (logOutputStream != null)
          logOutputStream.close();
        logOutputStream = new FileOutputStream(logFile, true);
      }catch (Exception e){
        e.printStackTrace();
        writeToFile = false;
      }
    }

    return writeToFile;
  }

  private static void writeLogToFile(String log) {
    try {
      if (logOutputStream != null) {
        logOutputStream.write(log.getBytes());
        logOutputStream.flush();
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public static void setLevel(int level) {
    logLevel = level;
  }

  public static void v(String Tag, String msg) {
    // A higher logLevel enables more methods: thresholds rise from v (2) to e (6), so setLevel(4)
    // lets v, d and i through but not w or e, while ALLLOG (7) lets all through. With file output
    // on, every call also reaches logcat regardless of level.
    if (logLevel >= VERBOSE || writeToFile) {
      if (msg == null)
        msg = "";
      if (writeToFile)
        writeLogToFile(DateUtil.getCurrentTime(DateUtil.DatePattern.PATTERN2.getFormat()) + " " + Tag + " : VERBOSE : " + msg +"\n");
      Log.v(Tag, msg);
    }
  }

  public static void d(String Tag, String msg) {
    if (logLevel >= DEBUG || writeToFile) {
      if (msg == null)
        msg = "";
      if (writeToFile)
        writeLogToFile(DateUtil.getCurrentTime(DateUtil.DatePattern.PATTERN2.getFormat()) + " " + Tag + " : DEBUG : " + msg + "\n");
      Log.d(Tag, msg);
    }
  }

  public static void i(String Tag, String msg) {
    if (logLevel >= INFO || writeToFile) {
      if (msg == null)
        msg = "";
      if (writeToFile)
        writeLogToFile(DateUtil.getCurrentTime(DateUtil.DatePattern.PATTERN2.getFormat()) + " " + Tag + " : INFO : " + msg + "\n");
      Log.i(Tag, msg);
    }
  }

  public static void w(String Tag, String msg) {
    if (logLevel >= WARN || writeToFile) {
      if (msg == null)
        msg = "";
      if (writeToFile)
        writeLogToFile(DateUtil.getCurrentTime(DateUtil.DatePattern.PATTERN2.getFormat()) + " " + Tag + " : WARN : " + msg + "\n");
      Log.w(Tag, msg);
    }
  }

  public static void e(String Tag, String msg) {
    if (logLevel >= ERROR || writeToFile) {
      if (msg == null)
        msg = "";
      if (writeToFile)
        writeLogToFile(DateUtil.getCurrentTime(DateUtil.DatePattern.PATTERN2.getFormat()) + " " + Tag + " : ERROR : " + msg + "\n");
      Log.e(Tag, msg);
    }
  }
  
  /**
   * Stops all output and closes the log file; checkDebugLogFile can re-enable file output.
   */
  public static void closeAllLogMode(){
    logLevel = NOLOG;
    writeToFile = false;
    try {
      if (logOutputStream != null)
        logOutputStream.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
    // Cleared even when close threw, so writeLogToFile stops writing.
    logOutputStream = null;
  }
}
