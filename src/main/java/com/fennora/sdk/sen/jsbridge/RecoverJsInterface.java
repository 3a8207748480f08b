package com.fennora.sdk.sen.jsbridge;

import android.webkit.JavascriptInterface;

import com.fennora.sdk.model.LeadContentInfo;
import com.fennora.sdk.utils.SenLogger;
import com.fennora.websdk.activity.WebviewActivity;

import org.json.JSONException;
import org.json.JSONObject;

/** The bridge of the lead-content overlay page ("recoverInterface"): it answers getPosition() with its touch area. */
public class RecoverJsInterface {
    private final WebviewActivity activity;

    public RecoverJsInterface(WebviewActivity activity) {
        this.activity = activity;
    }

    /** The overlay's touch area as JSON {x, y, width, height}, in percent of the screen. */
    @JavascriptInterface
    public void setPosition(final String json) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject area = new JSONObject(json);
                    activity.setLeadContentInfo(new LeadContentInfo((float) area.getDouble("x"), (float) area.getDouble("y"),
                            (float) area.getDouble("width"), (float) area.getDouble("height")));
                } catch (JSONException e) {
                    SenLogger.e("RecoverJsInterface", "bad position " + json);
                    return;
                }
                boolean gameShows = activity.igeLeadVideoFlag != 1 && activity.igeLeadVideoFlag != 2 || activity.headVideoFinished;
                if (gameShows) {
                    activity.showRecoverView();
                } else {
                    activity.pendingLead = true;
                }
            }
        });
    }
}
