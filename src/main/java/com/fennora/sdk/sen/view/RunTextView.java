package com.fennora.sdk.sen.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

/** A number that counts up (or down) to a new value. */
public class RunTextView extends TextView {
    private static final long DURATION_MS = 1000;
    private static final long STEP_MS = 50;
    private Runnable counting;

    public RunTextView(Context context) {
        super(context);
    }

    public RunTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Counts the text from one value to the other in about a second. */
    public void runTo(final int from, final int to) {
        removeCallbacks(counting);
        final long start = SystemClock.uptimeMillis();
        counting = new Runnable() {
            @Override
            public void run() {
                float done = Math.min(1f, (SystemClock.uptimeMillis() - start) / (float) DURATION_MS);
                setText(String.valueOf(from + Math.round((to - from) * done)));
                if (done < 1f) postDelayed(this, STEP_MS);
            }
        };
        post(counting);
    }
}
