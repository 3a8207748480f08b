/*
 * Parses a dash-separated millisecond pattern on the calling thread, then posts a single,
 * non-repeating vibration to the Unity activity's UI thread.
 */
package com.telvirix.welsatro.nativebridge;

import android.content.Context;
import android.os.Vibrator;

import com.unity3d.player.UnityPlayer;

public class CommonToolsBridge {
    //震动功能  pattern 为以 "-" 分隔的毫秒数，震动与停顿交替，只震动一遍，不重复
    public void deviceShake(String pattern) {
        if (pattern == null || pattern.trim().isEmpty()) return;
        String[] parts = pattern.split("-");
        if (parts == null || parts.length <= 0) return;

        final long[] timings = new long[parts.length];

        for (int i = 0; i < parts.length; i++) {
            // A non-numeric or empty segment, such as the middle of "100--200", makes parseLong
            // throw here, so no vibration is posted.
            timings[i] = Long.parseLong(parts[i]);
        }
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Vibrator mVibrator = (Vibrator) UnityPlayer.currentActivity.getSystemService(Context.VIBRATOR_SERVICE);
                // With "0-200-100-300" the device waits 0 ms, vibrates 200, pauses 100, then
                // vibrates 300; repeat index -1 plays the pattern once.
                mVibrator.vibrate(timings, -1);
            }
        });


    }
}
