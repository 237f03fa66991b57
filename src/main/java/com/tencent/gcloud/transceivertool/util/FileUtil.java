/*
 * Static file helpers: write or read a whole text file in app-private storage through a Context or
 * by plain path, read a file into a byte array, check existence, delete a file, and find the
 * external files directory. Most helpers catch and print their exceptions and signal failure by
 * returning false, "" or null. file2ByteArray and the opening step of getStringFromFile throw to
 * the caller instead. ReportBase reads an upload with file2ByteArray and then removes it with
 * deleteFile.
 */
package com.tencent.gcloud.transceivertool.util;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileUtil {
    /**
     * used for Android file operation
     *
     * @param context
     * @param filename this name has no /
     * @param filecontent
     * @return
     */
    public static boolean saveFile(Context context, String filename, String filecontent){
        // MODE_PRIVATE replaces any existing content, and getBytes encodes with the platform
        // default charset.
        FileOutputStream output = null;
        try {
            output = context.openFileOutput(filename, Context.MODE_PRIVATE);
            output.write(filecontent.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
            // The finally block still runs after this return, so the stream is closed on failure
            // too.
            return false;
        } finally {
            try {
                if(output != null)
                    output.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * used for Pure Java file operation
     *
     * @param filename
     * @param filecontent
     * @return true(ok) or false
     */
    public static boolean saveFile(String filename, String filecontent) throws Exception {
        // Although it declares Exception, every failure in the write is caught. Callers see false,
        // and an existing file is truncated by the stream constructor.
        FileOutputStream output = null;
        try {
            output = new FileOutputStream(filename);
            output.write(filecontent.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if(output != null)
                    output.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Read file (android)
     *
     * @param context
     * @param filename
     * @return
     */
    public static String readFile(Context context, String filename) {
        // Stays "" when the file is missing or unreadable, so an empty file and a failed read give
        // the same result.
        String strResult = "";

        FileInputStream input = null;
        try {
            input = context.openFileInput(filename);
            byte[] temp = new byte[1024];
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();

            int len = 0;
            // read returns -1 at end of file, which ends the loop. A 1024-byte buffer never gets a
            // 0 result before that.
            while ((len = input.read(temp)) > 0) {
                bytes.write(temp, 0, len);
            }
            // Decoded once, so a character split between two reads stays whole.
            strResult = bytes.toString();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return strResult;
    }

    /**
     * Read file (java)
     *
     * @param filename
     * @return
     */
    public static String readFile(String filename) throws Exception {
        String strResult = null;

        File  readFile = new File(filename);
        // Unlike the Context version, a missing or unreadable file gives null rather than "".
        if (!readFile.exists() || !readFile.canRead()) {
            return strResult;
        }

        FileInputStream input = null;
        try {
            input = new FileInputStream(readFile);
            byte[] temp = new byte[1024];

            int len = 0;
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            while ((len = input.read(temp)) > 0) {
                bytes.write(temp, 0, len);
            }
            // Decoded once with the platform default charset, after all bytes have been collected.
            strResult = bytes.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return strResult;
    }

    private static String convertStreamToString(InputStream is) throws Exception {
        // Decodes as UTF-8 line by line and appends "\n" after every line, including the last. For
        // example, the bytes "a\r\nb" come back as "a\nb\n".
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        reader.close();
        return sb.toString();
    }

    public static String getStringFromFile(String filePath) throws Exception {
        File fl = new File(filePath);
        // A missing file throws FileNotFoundException here, before the try block. Decoding errors
        // are caught below and give "".
        FileInputStream fin = new FileInputStream(fl);
        String ret = "";
        try {
            ret = convertStreamToString(fin);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //Make sure you close all streams.
        fin.close();
        return ret;
    }

    public static boolean checkFileExists(String filePath){
        if(null == filePath) {
            return false;
        }

        File f = new File(filePath);

        return f.exists();
    }

    /**
     * Returns false for a null path or a directory, and true when the path does not exist. For
     * example, deleting an already-removed file reports success.
     */
    public static boolean deleteFile(String filePath) {
        boolean result = false;
        if(null == filePath) {
            return result;
        }

        File file = new File(filePath);
        if(!file.exists()) {
            return true;
        }

        if(file.isFile()) {
            try {
                if (file.delete()) {
                    result = true;
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Throws on a null path, a missing file or a read error rather than returning null.
     */
    public static byte[] file2ByteArray(String filePath) throws Exception {
        if(null == filePath) {
            throw new NullPointerException();
        }

        File f = new File(filePath);
        if(!f.exists()){
            throw new FileNotFoundException(filePath);
        }

        // The buffer is sized from the file length up front, and it still grows if the file is
        // longer by the time it is read.
        ByteArrayOutputStream bos = new ByteArrayOutputStream((int)f.length());
        BufferedInputStream in = null;
        try{
            in = new BufferedInputStream(new FileInputStream(f));
            int bufSize = 1024;
            byte[] buffer = new byte[bufSize];
            int len = 0;
            while(-1 != (len = in.read(buffer, 0, bufSize))){
                bos.write(buffer, 0, len);
            }
            // The finally block closes both streams after this array has been built and returned.
            return bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally{
            try{
                if(null != in){
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            bos.close();
        }
    }


    /**
     * Returns the root of the app's external files directory, or the internal files directory when
     * external storage gives null. A null context or an exception gives null.
     */
    public static String getExFileDir(Context context) {
        String exFileDir = null;
        try {
            if(null != context) {
                File extFile = context.getExternalFilesDir("");
                if (extFile == null) {
                    extFile = context.getFilesDir();
                }
                exFileDir = extFile.getPath();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return exFileDir;
    }
}
