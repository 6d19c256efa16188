// Stand-in for the Unity Ads SDK (not the SDK itself): only what this project calls.
package com.unity3d.ads;

public class UnityAds {

    private static boolean debugMode;

    private UnityAds() {
    }

    public static void setDebugMode(boolean enabled) {
        // Only stores the flag, which nothing reads; the Unity Ads SDK turns its debug logging on
        // or off.
        debugMode = enabled;
    }
}
