/*
 * Serves as the base for the SDK's activities: on creation it removes the title bar, sets the
 * window full screen and installs CrashGuard with a callback that logs throwables and passes them
 * to ErrorReporter. Subclasses set orientationFrom and call restoreOrientation before finishing,
 * and that call only has an effect on API 27 and later. hideSystemUi hides the status and
 * navigation bars and registers a visibility listener that hides them again when they come back.
 * Both decorView and orientationFrom are shared between these methods.
 */
package com.fennora.websdk.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.fennora.sdk.sen.ErrorReporter;
import com.fennora.sdk.utils.SenLogger;
import com.fennora.sdk.utils.crash.CrashGuard;
import com.fennora.sdk.utils.crash.ExceptionCallback;

public class BaseActivity extends AppCompatActivity {

    protected Context activityContext;

    /**
     * Subclasses overwrite this from their launch intent in onCreate, and restoreOrientation
     * requests it again on close.
     */
    protected int orientationFrom = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityContext = this;
        // This must happen before any setContentView, which holds because subclasses set their
        // layout only after super.onCreate returns.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//没有标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置为全屏
        // Logs whether CrashGuard was already installed before this activity installs it again.
        Log.i("tago", String.format("before_create_base: %s", CrashGuard.isInstalled()));
        initExceptionHandler();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home button closes the activity, and the item still goes to super, whose result is
        // returned.
        if (id == android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }
    /**
     * Filled on the first hideSystemUi call, so the first visibility listener is attached only
     * once.
     */
    View  decorView = null;
    public void hideSystemUi(){
        try {// 隐藏虚拟按键，并且全屏
            // A finishing activity is skipped so the bars are not hidden on a window that is
            // closing.
            if (isFinishing()) {
                return;
            }
            if (decorView == null) {
                decorView = getWindow().getDecorView();
                // When the fullscreen flag is cleared, this listener calls hideSystemUi again,
                // which reapplies the flags.
                decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                            hideSystemUi();
                        }
                    }
                });
            }

            // This covers API 12 to 18, and on these versions the first listener stays in place.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                // On API 19 and later each call replaces the listener, and the replacement
                // reapplies the flags directly instead of calling hideSystemUi.
                decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        SenLogger.d("BaseAct", "onSystemUiVisibilityChange=" + visibility);
                        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                            SenLogger.d("BaseAct", "onSystemUiVisibilityChange aaa");
                            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                        } else {
                            SenLogger.d("BaseAct", "onSystemUiVisibilityChange bbb");
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Failures are only printed, so the bars can stay visible without any error reaching
            // the caller.
            e.printStackTrace();
        }
    }

    protected void restoreOrientation() {
        // Below API 27 nothing is requested, and the current orientation stays as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setRequestedOrientation(orientationFrom);
        }
    }

    private void initExceptionHandler() {
        // Each onCreate installs the guard again, with a callback tied to this activity instance.
        CrashGuard.install(this, new ExceptionCallback() {
            @Override
            protected void onUncaughtExceptionHappened(Thread thread, Throwable throwable) {
                SenLogger.e("BaseActivity", "onUncaughtExceptionHappened " + throwable);
                ErrorReporter.getInstance(BaseActivity.this).report(throwable);
            }

            @Override
            protected void onBandageExceptionHappened(Throwable throwable) {
                SenLogger.e("BaseActivity", "onBandageExceptionHappened " + throwable);
                ErrorReporter.getInstance(BaseActivity.this).report(throwable);
            }

            @Override
            protected void onEnterSafeMode() {
                // Entering safe mode is only logged, and nothing is reported.
                SenLogger.e("BaseActivity", "onEnterSafeMode");
            }
        });
    }

    /**
     * Returns the activity itself, the same object stored in activityContext.
     */
    public Context getActivityContext() {
        return this;
    }
}
