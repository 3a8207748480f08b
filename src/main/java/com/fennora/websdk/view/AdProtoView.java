/*
 * An ImageView badge that fills in a default image and content description when its layout gives
 * none, and on a tap opens the privacy page for the URL and orientation last passed to
 * setPrivacyUrl. Until a non-empty URL is set, a tap only does the view's normal click handling,
 * and the orientation stays portrait.
 */
package com.fennora.websdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.fennora.sdk.R;
import com.fennora.websdk.activity.AdProtoWebviewActivity;

/**
 * The "AD" badge shown over an ad; a tap opens the ad's privacy page
 * ({@link AdProtoWebviewActivity#launch}) in the orientation given with the URL.
 */
@SuppressLint("AppCompatCustomView")
public class AdProtoView extends ImageView {

    private String privacyUrl;
    private int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    public AdProtoView(Context context) {
        this(context, null);
    }

    public AdProtoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdProtoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Defaults apply only when the XML attributes left these empty, so a layout can still set
        // its own image and accessibility text.
        if (getDrawable() == null) {
            setImageResource(R.drawable.sdk_ad_badge);
        }
        if (getContentDescription() == null) {
            setContentDescription(context.getString(R.string.sdk_ad_privacy));
        }
        setClickable(true);
    }

    public void setPrivacyUrl(String url, int orientation) {
        this.privacyUrl = url;
        this.orientation = orientation;
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        // A null or empty URL opens nothing, and the caller gets whatever the view's own listener
        // handling returned.
        if (TextUtils.isEmpty(privacyUrl)) {
            return handled;
        }
        AdProtoWebviewActivity.launch(getContext(), privacyUrl, orientation);
        // Reported as handled even with no click listener set, since the launch itself consumes
        // the tap.
        return true;
    }
}
