// Plain stand-in for the game cloud SDK's lifecycle hub: logs the observer's name and each event
// passed on to it under the tag "GCloudAppLifecycle".
package com.tencent.gcloud.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.Arrays;

public class GCloudAppLifecycle {
    private static final String TAG = "GCloudAppLifecycle";
    public static final GCloudAppLifecycle Instance = new GCloudAppLifecycle();

    public void addObserverByName(String name) {
        Log.i(TAG, "addObserverByName " + name);
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        Log.i(TAG, "onCreate " + activity.getClass().getName());
    }

    public void onStart() {
        Log.i(TAG, "onStart");
    }

    public void onResume() {
        Log.i(TAG, "onResume");
    }

    public void onPause() {
        Log.i(TAG, "onPause");
    }

    public void onStop() {
        Log.i(TAG, "onStop");
    }

    public void onRestart() {
        Log.i(TAG, "onRestart");
    }

    public void onDestroy() {
        Log.i(TAG, "onDestroy");
    }

    public void onNewIntent(Intent intent) {
        Log.i(TAG, "onNewIntent " + intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode + " " + data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "onRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions) + " " + Arrays.toString(grantResults));
    }
}
