// Plain stand-in for the Unity engine's activity: a bare Activity, so that WMActivity and
// CmgePlug override the same lifecycle methods as on the engine. The engine is not rebuilt here.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
