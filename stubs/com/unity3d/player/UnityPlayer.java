// Stand-in for the Unity engine's UnityPlayer (not the engine itself): only what this project calls.
package com.unity3d.player;

/**
 * The engine's receiving side: each message becomes one line on System.out,
 * "UnitySendMessage <gameObject>.<method> <message>".
 */
public class UnityPlayer {

    private UnityPlayer() {
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        // Prints instead of calling the named method on the GameObject, as Unity does.
        System.out.println("UnitySendMessage " + gameObject + "." + method + " " + message);
    }
}
