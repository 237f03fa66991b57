// Plain stand-in for the game cloud SDK's native library loader: loads the named library when
// this machine has it, and logs and returns when it does not.
package com.tencent.gcloud.plugin;

import android.util.Log;

public class PluginUtils {
    public static void loadLibrary(String libName) {
        try {
            System.loadLibrary(libName);
        } catch (UnsatisfiedLinkError e) {
            Log.w("PluginUtils", "no native library " + libName + ": " + e.getMessage());
        }
    }
}
