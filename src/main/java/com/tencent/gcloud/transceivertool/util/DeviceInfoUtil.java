package com.tencent.gcloud.transceivertool.util;

import android.os.Build;

import java.io.File;
import java.util.ArrayList;

public class DeviceInfoUtil {
    private static final String[] suSearchPaths = new String[]{
            "/system/bin/",
            "/system/xbin/",
            "/system/sbin/",
            "/sbin/",
            "/vendor/bin/"
    };
    /**
     * 返回device是否Root
     *
     * @return
     */
    public static boolean isRooted() {
        // True if a regular file named su exists in any listed directory. Only these fixed paths
        // are checked, and the search stops at the first hit.
        boolean su = false;

        for (String suSearchPath : suSearchPaths) {
            File suFile = new File(suSearchPath + "su");
            if (suFile.isFile() && suFile.exists()) {
                su = true;
                break;
            }
        }

        return su;
    }

    /*
     * 返回是否模拟器
     *
     * @return
     */
    public static boolean isRunningOnEmulator() {
        // First pass: case-sensitive substring matches on the Build fields.
        if (Build.BRAND.contains("generic")
                || Build.DEVICE.contains("generic")
                || Build.PRODUCT.contains("sdk")
                || Build.HARDWARE.contains("goldfish")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.PRODUCT.contains("vbox86p")
                || Build.DEVICE.contains("vbox86p")
                || Build.HARDWARE.contains("vbox86")) {
            return true;
        } else {
            String str1 = Build.HARDWARE;
            String str2 = Build.MODEL;
            String str3 = Build.MANUFACTURER;
            String str4 = Build.BOARD;

            // Hardware must equal an entry after lowercasing. This is an exact match, so
            // "goldfish" matches but "goldfish_arm" does not.
            ArrayList<String> emulatorHarewareList = new ArrayList<>(20);
            emulatorHarewareList.add("ttvm");
            emulatorHarewareList.add("nox");
            emulatorHarewareList.add("cancro");
            emulatorHarewareList.add("intel");
            emulatorHarewareList.add("vbox");
            emulatorHarewareList.add("vbox86");
            emulatorHarewareList.add("vbox86p");
            emulatorHarewareList.add("android_x86");
            emulatorHarewareList.add("sdk");
            emulatorHarewareList.add("emulator");
            emulatorHarewareList.add("netease");
            emulatorHarewareList.add("android");
            emulatorHarewareList.add("goldfish");
            emulatorHarewareList.add("generic");
            emulatorHarewareList.add("genymotion");

            // Model, manufacturer and board use case-sensitive substring checks. Each field is
            // null-checked first.
            return (str1 != null && emulatorHarewareList.contains(str1.toLowerCase())) ||
                    (str2 != null && (str2.contains("sdk") || str2.contains("emulator"))) ||
                    (str3 != null && (str3.contains("emulator") || str3.contains("netease"))) ||
                    (str4 != null && (str4.contains("android") || str4.contains("goldfish")));
        }
    }
}
