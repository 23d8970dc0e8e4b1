/*
 * Stand-in for the Unity engine's UnityPlayer: each message sent to Unity is printed on one line
 * (object, method, message) and kept, so a run or a test shows what Unity receives.
 */
package com.unity3d.player;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer {

    public static final List<String> messages = new CopyOnWriteArrayList<>();

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        String line = gameObject + " | " + methodName + " | " + message;
        messages.add(line);
        System.out.println("UnityPlayer.UnitySendMessage: " + line);
    }
}
