/*
 * Each setter records one value, and toJson writes all fifteen into a new JSONObject on every
 * call, so a report that took a snapshot keeps the values it saw. Stamps never set go out as 0 and
 * the two called flags as "0". The keys are spelled exactly as the fields.
 */
package com.fennora.sdk.model;

import org.json.JSONException;
import org.json.JSONObject;

/** Timing stamps (ms) of the preloaded HTML5 game, sent with its reports. */
public class IgeClientInfo {
    private long click_offer;
    private long view_appear;
    private long create_webview;
    private long load_h5_begin;
    private long load_h5_end;
    private long load_h51_begin;
    private long load_h51_end;
    private long load_h52_begin;
    private long load_h52_end;
    private long init_websdk_begin;
    private long init_websdk_end;
    private long start_websdk_begin;
    private long start_websdk_end;
    /**
     * Text flags, "0" until set; any string given is sent unchanged.
     */
    private String init_websdk_called = "0";
    private String start_websdk_called = "0";

    public void setClick_offer(long v) { click_offer = v; }
    public void setView_appear(long v) { view_appear = v; }
    public void setCreate_webview(long v) { create_webview = v; }
    public void setLoad_h5_begin(long v) { load_h5_begin = v; }
    /**
     * Example: load_h5_begin 1000 and load_h5_end 1450 let a reader of the report compute 450 ms
     * of loading.
     */
    public void setLoad_h5_end(long v) { load_h5_end = v; }
    public void setInit_websdk_begin(long v) { init_websdk_begin = v; }
    public void setInit_websdk_end(long v) { init_websdk_end = v; }
    public void setStart_websdk_begin(long v) { start_websdk_begin = v; }
    public void setStart_websdk_end(long v) { start_websdk_end = v; }
    public void setInit_websdk_called(String v) { init_websdk_called = v; }
    public void setStart_websdk_called(String v) { start_websdk_called = v; }

    /** The preload stamps of the game WebViews webview_1 and webview_2. */
    public void setLoad_h51(long begin, long end) { load_h51_begin = begin; load_h51_end = end; }
    /**
     * Each pair is set in one call, so begin and end always arrive together.
     */
    public void setLoad_h52(long begin, long end) { load_h52_begin = begin; load_h52_end = end; }

    /**
     * Only the h51 and h52 stamps have getters; the rest can be read only through toJson.
     */
    public long getLoad_h51_begin() { return load_h51_begin; }
    public long getLoad_h51_end() { return load_h51_end; }
    public long getLoad_h52_begin() { return load_h52_begin; }
    public long getLoad_h52_end() { return load_h52_end; }

    /**
     * Nothing is reset, so calling toJson twice with no setter in between gives equal objects.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("click_offer", click_offer).put("view_appear", view_appear).put("create_webview", create_webview)
                    .put("load_h5_begin", load_h5_begin).put("load_h5_end", load_h5_end)
                    .put("load_h51_begin", load_h51_begin).put("load_h51_end", load_h51_end)
                    .put("load_h52_begin", load_h52_begin).put("load_h52_end", load_h52_end)
                    .put("init_websdk_begin", init_websdk_begin).put("init_websdk_end", init_websdk_end)
                    .put("start_websdk_begin", start_websdk_begin).put("start_websdk_end", start_websdk_end)
                    .put("init_websdk_called", init_websdk_called).put("start_websdk_called", start_websdk_called);
        } catch (JSONException ignored) {
        }
        return json;
    }
}
