/*
 * Two static Android device heuristics. isRooted looks for a regular file named su in five fixed
 * system directories. isRunningOnEmulator first checks Build properties for known substrings, then
 * compares the hardware name against a fixed list and checks model, manufacturer and board for
 * further substrings.
 */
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
        boolean su = false;

        for (String suSearchPath : suSearchPaths) {
            File suFile = new File(suSearchPath + "su");
            // isFile already implies that the file exists, and the loop stops at the first
            // directory that has su, so one hit is enough to return true.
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
        // These checks are case-sensitive substring tests. For example, a HARDWARE value of
        // "goldfish_arm64" matches here, but "Goldfish" does not.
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
            String hardware = Build.HARDWARE;
            String model = Build.MODEL;
            String manufacturer = Build.MANUFACTURER;
            String board = Build.BOARD;

            ArrayList<String> emulatorHardwareList = new ArrayList<>(20);
            emulatorHardwareList.add("ttvm");
            emulatorHardwareList.add("nox");
            emulatorHardwareList.add("cancro");
            emulatorHardwareList.add("intel");
            emulatorHardwareList.add("vbox");
            emulatorHardwareList.add("vbox86");
            emulatorHardwareList.add("vbox86p");
            emulatorHardwareList.add("android_x86");
            emulatorHardwareList.add("sdk");
            emulatorHardwareList.add("emulator");
            emulatorHardwareList.add("netease");
            emulatorHardwareList.add("android");
            emulatorHardwareList.add("goldfish");
            emulatorHardwareList.add("generic");
            emulatorHardwareList.add("genymotion");

            // The hardware name is matched whole after lower-casing, so "Goldfish" becomes
            // "goldfish" and matches, while "goldfish_x" does not. The model, manufacturer and
            // board tests are case-sensitive contains checks, so any board name that contains
            // "android" counts as an emulator.
            return (hardware != null && emulatorHardwareList.contains(hardware.toLowerCase())) ||
                    (model != null && (model.contains("sdk") || model.contains("emulator"))) ||
                    (manufacturer != null && (manufacturer.contains("emulator") || manufacturer.contains("netease"))) ||
                    (board != null && (board.contains("android") || board.contains("goldfish")));
        }
    }
}
