// Plain stand-in for the Unity engine's UnityPlayer: each message meant for the game's scripts is
// written to the log under the tag "UnitySendMessage", so that a run or a test can read it.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static final String TAG = "UnitySendMessage";

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(TAG, gameObject + "." + method + ": " + message);
    }
}
