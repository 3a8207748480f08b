// Stand-in for Unity's UnityPlayer: the host engine is not rebuilt. It keeps the current activity and
// records (and prints) every message the plug-in sends to the game, so tests and the example can read them.
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
    public static Activity currentActivity;

    public static final List<String[]> messages = Collections.synchronizedList(new ArrayList<String[]>());

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        messages.add(new String[]{gameObject, methodName, message});
        System.out.println("UnitySendMessage " + gameObject + "." + methodName + " " + message);
    }
}
