/*
 * Turns activity start and stop callbacks into app foreground and background events. register
 * stores one listener and installs a lifecycle callback on the Unity activity's Application, which
 * keeps a running count of started activities. When a stop drops the count to 0, onBack fires;
 * when a start raises it back to 1, onFront fires. Only the most recently registered listener is
 * kept, and unRegister removes the callback but leaves the listener in place.
 */
package com.welsatro.bridge.androidfoundationhelper;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class AppFrontBackHelper {
    public interface OnAppStatusListener {
        void onFront();
        void onBack();
    }
    private OnAppStatusListener mOnAppStatusListener;
    public void register( OnAppStatusListener onAppStatusListener) {
        Log.e("AppFrontBackHelper","android register");
        mOnAppStatusListener = onAppStatusListener;
        UnityPlayer.currentActivity.getApplication().registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }
    public void unRegister() {
        UnityPlayer.currentActivity.getApplication().unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }
    private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        // Starts at 1 so the activity already visible at registration counts as started. Its stop
        // takes the count to 0 and reports background, and the next start takes it back to 1 and
        // reports foreground.
        private int activityStartCount = 1;
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            activityStartCount++;
            Log.e("AppFrontBackHelper","android onActivityStarted "+activityStartCount);
            // A second activity starting while one is visible moves the count from 1 to 2, so
            // onFront does not fire again.
            if (activityStartCount == 1 && mOnAppStatusListener != null) {
                mOnAppStatusListener.onFront();
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {}

        @Override
        public void onActivityStopped(Activity activity) {
            activityStartCount--;
            Log.e("AppFrontBackHelper","android onActivityStopped "+activityStartCount);
            if (activityStartCount == 0 && mOnAppStatusListener != null) {
                mOnAppStatusListener.onBack();
            }
        }
        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };
}
