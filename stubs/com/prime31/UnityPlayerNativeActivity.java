// Stand-in (not the real prime31 plug-in): the prime31 activity is Unity's activity with nothing added.
package com.prime31;

public class UnityPlayerNativeActivity extends com.unity3d.player.UnityPlayerNativeActivity {
}
