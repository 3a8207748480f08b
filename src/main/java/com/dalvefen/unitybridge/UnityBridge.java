/*
 * Connects a Unity game on Android to the SEN ad SDK in both directions. Unity calls the public
 * methods to start the SDK, set the user ID and consent, and prepare, show or hide rewarded, wall
 * and play-icon ads; most of these pass straight through to static SEN calls. The bridge registers
 * itself as every SDK listener and turns each callback into one JSON string, sent by
 * UnityPlayer.UnitySendMessage to a fixed game object and method. initSEN sets the activity that
 * the play-icon calls and the lifecycle hooks use. Without initSEN, showPlayIconAd and
 * hidePlayIconAd hit a null activity, and the catch blocks only log the error.
 */
package com.dalvefen.unitybridge;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import com.fennora.sdk.listener.AdWallListener;
import com.fennora.sdk.listener.ConfigInitializerListener;
import com.fennora.sdk.listener.LogListener;
import com.fennora.sdk.listener.PlayIconAdListener;
import com.fennora.sdk.listener.RewardedAdListener;
import com.fennora.sdk.model.SENError;
import com.fennora.sdk.sen.SEN;
import com.fennora.sdk.utils.SenLogger;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance implements all five listener interfaces, so the setters in initSEN can route every
 * SDK callback to this object and on to Unity.
 */
public class UnityBridge implements RewardedAdListener, AdWallListener, LogListener, ConfigInitializerListener, PlayIconAdListener {

    /**
     * UnitySendMessage finds its target by object name, so renaming this object in the Unity scene
     * silently stops every callback from arriving.
     */
    private static final String UNITY_GAME_OBJECT = "DalveFenEventPrefab";
    /**
     * The method on that object which receives the JSON string as its single argument.
     */
    private static final String UNITY_RECEIVER_METHOD = "UnityReceiver";
    /**
     * Key in the outer JSON that holds the callback name, for example "onRewardedAdOpened", so one
     * Unity method can dispatch on it.
     */
    private static final String PARAM_FUNCTION = "functionName";
    /**
     * Key whose value is the argument object already serialized to a string rather than nested, so
     * the Unity side must parse JSON twice.
     */
    private static final String PARAM_DATA = "data";

    private final String TAG = "UnityBridge";
    private final String FALLBACK_USER_ID = "";

    /**
     * Set by either initSEN overload; showPlayIconAd, hidePlayIconAd and
     * registerActivityLifecycleCallbacks all read it.
     */
    private UnityPlayerActivity activity;
    // The one lifecycle listener registered, replaced when initSEN runs again.
    private static Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    /**
     * Initialize the SDK with the Unity activity.
     */
    @SuppressWarnings("unused")
    public void initSEN (Activity activity){
        // The cast comes first, so an activity that is not a UnityPlayerActivity throws here
        // before any listener is set or the SDK is started.
        this.activity = (UnityPlayerActivity) activity;

        // Listeners are set before SEN.init, so any callback the SDK raises during init already
        // targets this bridge.
        SEN.setRewardedAdListener(this);
        SEN.setAdWallListener(this);
        SEN.setLogListener(this);
        SEN.setPlayIconOfferListener(this);
        SEN.setConfigInitializerListener(this);

        // An init exception is only printed, so lifecycle registration below still runs and Unity
        // gets no message from this catch.
        try {
            SEN.init(activity.getApplication());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Registered after the init attempt, so resume and pause forwarding starts only once
        // SEN.init has been called.
        registerActivityLifecycleCallbacks();
    }

    /**
     * Initialize the SDK with the Unity activity and the publisher API key.
     */

    @SuppressWarnings("unused")
    public void initSEN (Activity activity,String publisherApiKey){

        // Same steps as the one-argument overload, except the publisher key is passed to SEN.init.
        this.activity = (UnityPlayerActivity) activity;

        SEN.setRewardedAdListener(this);
        SEN.setAdWallListener(this);
        SEN.setLogListener(this);
        SEN.setPlayIconOfferListener(this);
        SEN.setConfigInitializerListener(this);
        try {
            // The key goes to the SDK unchecked, including null or empty values.
            SEN.init(activity.getApplication(),publisherApiKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
          registerActivityLifecycleCallbacks();
    }

    // Forwards resume/pause of the Unity activity to the SDK.
    private void registerActivityLifecycleCallbacks() {
        // The field is static, so a repeated initSEN, from either overload or a new bridge
        // instance, removes the previous callbacks first. Without this, each init would add
        // another listener, and SEN.onResume and SEN.onPause would fire once per registration.
        if (lifecycleCallbacks != null) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        }
        // The assignment inside the call stores the new callbacks, so the next init can unregister
        // exactly this object.
        activity.getApplication().registerActivityLifecycleCallbacks(
                lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                    }

                    @Override
                    public void onActivityStarted(Activity activity) {

                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                       // Lifecycle callbacks fire for every activity in the application; the
                       // instanceof check forwards only for UnityPlayerActivity and its
                       // subclasses.
                       if(activity instanceof UnityPlayerActivity){
                           // Goes through the bridge's public onResume, the same path Unity can
                           // call directly.
                           onResume();
                       }

                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                        // The same filter as the resume case, so pausing any other activity is not
                        // forwarded.
                        if(activity instanceof UnityPlayerActivity){
                            onPause();
                        }

                    }

                    @Override
                    public void onActivityStopped(Activity activity) {

                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {

                    }
                }
        );
    }

    /**
     * Set the user ID.
     */
    @SuppressWarnings("unused")
    public void setUserId(String userId) {
        // Passed through as given, with no check for null or empty.
        SEN.setUserId(userId);
    }

    /**
     * Prepare the rewarded ad.
     */
    @SuppressWarnings("unused")
    public void prepareRewardedOffer(String placementId) {
        // Returns nothing; any later readiness is reported only through the listener callbacks
        // below.
        SEN.prepareRewardedAd(placementId);
    }

    /**
     * Prepare the appwall ads.
     */
    @SuppressWarnings("unused")
    public void prepareAppWallOffers(String placementId) {
        // Same pass-through as the rewarded prepare, but for wall ads.
        SEN.prepareWallAds(placementId);
    }

    /**
     * Show the rewarded ad to the user.
     */
    @SuppressWarnings("unused")
    public void showRewardedOffer(String placementId) {
        // If the ad is not available, nothing is shown and no message goes to Unity, so the caller
        // sees no failure from this path.
        if(SEN.isRewardedAdAvailable(placementId)){
            SEN.showRewardedAd(placementId);
        }
    }

    /**
     * Show the wall ad to the user.
     */
    @SuppressWarnings("unused")
    public void showAppWall(String placementId) {
        // The same guard as showRewardedOffer: an unavailable wall is skipped silently.
        if(SEN.isAdWallAvailable(placementId)){
            SEN.showAdWall(placementId);
        }
    }
    @SuppressWarnings("unused")
    public void preparePlayIconAd(String placementId) {
        SEN.preparePlayIconAd(placementId);
    }

    /**
     * The config index, margins, height and width go to the SDK unchanged, and the icon is
     * attached to the window's decor view.
     */
    @SuppressWarnings("unused")
    public void showPlayIconAd(String placementId, int playIconConfigIndex, int topMargin, int bottomMargin, int leftMargin, int rightMargin,int height,int width) {

        try {
            // Logs the decor view at error level on every call, not only on failure.
            Log.e(TAG," showPlayIconAd layout " + activity.getWindow().getDecorView());
            // An unavailable icon is skipped with no callback to Unity.
            if(SEN.isPlayIconAdAvailable(placementId)){
                // The decor view is cast to FrameLayout. Any exception here, such as a failed cast
                // or a null activity, is caught and only logged.
                SEN.showPlayIconAd(activity,placementId,(FrameLayout)activity.getWindow().getDecorView(),playIconConfigIndex,topMargin,bottomMargin,leftMargin,rightMargin,height,width);
            }
        }catch (Exception e){
            Log.e(TAG," showPlayIconAd error " + e.toString());
        }
    }

    @SuppressWarnings("unused")
    public void hidePlayIconAd(String placementId) {
        try {
            Log.e(TAG," hidePlayIconAd layout " + activity.getWindow().getDecorView());
            // Unlike show, there is no availability check; it passes the same decor-view container
            // that showPlayIconAd used.
            SEN.hidePlayIconAd(placementId,activity,(FrameLayout)activity.getWindow().getDecorView());
        }catch (Exception e){
            Log.e(TAG," hidePlayIconAd error " + e.toString());
        }
    }

    @SuppressWarnings("unused")
    public boolean isPlayIconAdAvailable(String placementId){
        return SEN.isPlayIconAdAvailable(placementId);
    }

    /**
     * Set the GDPR consent
     */
    @SuppressWarnings("unused")
    public void setGDPR(boolean gdprConsent) {
        // The consent flag goes to the SDK as given.
        SEN.setGDPR(gdprConsent);
    }

    /**
     * Check if the Rewarded Ad Offer is available for this placement ID or not
     */
    @SuppressWarnings("unused")
    public boolean isRewardedAdAvailable(String placementId) {
        return SEN.isRewardedAdAvailable(placementId);
    }

    /**
     * Check if the Appwall Ad Offer is available for this placement ID or not
     */

    @SuppressWarnings("unused")
    public boolean isAdWallAvailable(String placementId) {
        return SEN.isAdWallAvailable(placementId);
    }

    /**
     * Triggers a test exception in the SDK.
     */

    @SuppressWarnings("unused")
    public void tryException() {
        SEN.tryException();
    }

    @SuppressWarnings("unused")
    public void onResume() {
        SEN.onResume();
        Log.e(TAG," SEN.onResume  ");
    }

    @SuppressWarnings("unused")
    public void onPause() {
        // The same double-call effect applies to SEN.onPause.
        SEN.onPause();
        Log.e(TAG," SEN.onPause  ");
    }

    @Override
    public void onRewardedAdOpened(String placementId) {
        // The outer object is created outside the try, so a partly built or empty JSON is still
        // sent if a put throws. For placementId "p1" the message is
        // {"functionName":"onRewardedAdOpened","data":"{\"placementId\":\"p1\"}"}.
        JSONObject senFunctionData = new JSONObject();
        try{
            JSONObject data = new JSONObject();
            // With org.json, put with a null value removes the key, so a null placementId yields
            // data "{}".
            data.put("placementId",placementId);

            senFunctionData.put(PARAM_FUNCTION,"onRewardedAdOpened");
            senFunctionData.put(PARAM_DATA,data.toString());

        }catch (JSONException e){
            e.printStackTrace();
        }
        // Sent outside the try, so Unity receives a message even when building the JSON failed.
        UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_RECEIVER_METHOD, senFunctionData.toString());
    }

    @Override
    public void onRewardedAdClosed(String placementId) {
        JSONObject senFunctionData = new JSONObject();
        try{
            JSONObject data = new JSONObject();
            data.put("placementId",placementId);

            senFunctionData.put(PARAM_FUNCTION,"onRewardedAdClosed");
            senFunctionData.put(PARAM_DATA,data.toString());
        }catch (JSONException e){
            e.printStackTrace();
        }
        UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_RECEIVER_METHOD, senFunctionData.toString());
    }

    @Override
    public void onRewardedAdAvailabilityChanged(String placementId, boolean available, SENError error) {
        JSONObject senFunctionData = new JSONObject();
        try{
            JSONObject data = new JSONObject();
            data.put("placementId",placementId);
            // Stored as a JSON boolean, so the data string reads, for example,
            // {"placementId":"p1","isAvailable":false}.
            data.put("isAvailable",available);
            // senError appears only when an error object exists, so Unity must treat that key as
            // optional.
            if (error != null){
                data.put("senError",error.toJson());
            }

            senFunctionData.put(PARAM_FUNCTION,"onRewardedAdAvailabilityChanged");
            senFunctionData.put(PARAM_DATA,data.toString());
        }catch (JSONException e){
            e.printStackTrace();
        }
        UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_RECEIVER_METHOD, senFunctionData.toString());

    }

    @Override
    public void onRewardedAdRewarded(String placementId, String amount, String unit, String adUniqueId) {
        JSONObject senFunctionData = new JSONObject();
        try{
            JSONObject data = new JSONObject();
            data.put("placementId",placementId);
            // amount and unit arrive as strings and stay JSON strings, for example "10" rather
            // than 10.
            data.put("amount",amount);
            data.put("unit",unit);
            // The SDK's adUniqueId is sent under the shorter key "adId".
            data.put("adId",adUniqueId);

            senFunctionData.put(PARAM_FUNCTION,"onRewardedAdRewarded");
            senFunctionData.put(PARAM_DATA,data.toString());
        }catch (JSONException e){
            e.printStackTrace();
        }
        UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_RECEIVER_METHOD, senFunctionData.toString());
    }

    @Override
    public void onRewardedAdStarted(String placementId) {
        JSONObject senFunctionData = new JSONObject();
        try{
            JSONObject data = new JSONObject();
            data.put("placementId",placementId);

            senFunctionData.put(PARAM_FUNCTION,"onRewardedAdStarted");
            senFunctionData.put(PARAM_DATA,data.toString());
        }catch (JSONException e){
            e.printStackTrace();
        }
        UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_RECEIVER_METHOD, senFunctionData.toString());
    }

    @Override
    public void onRewardedAdEnded(String placementId) {
        JSONObject senFunctionData = new JSONObject();
        try{
            JSONObject data = new JSONObject();
            data.put("placementId",placementId);

            senFunctionData.put(PARAM_FUNCTION,"onRewardedAdEnded");
            senFunctionData.put(PARAM_DATA,data.toString());
        }catch (JSONException e){
            e.printStackTrace();
        }
        UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_RECEIVER_METHOD, senFunctionData.toString());
    }

    @Override
    public void onRewardedAdShowFailed(String placementId, SENError error) {
        JSONObject senFunctionData = new JSONObject();
        try{
            JSONObject data = new JSONObject();
            data.put("placementId",placementId);
            if (error != null){
                data.put("senError",error.toJson());
            }

            senFunctionData.put(PARAM_FUNCTION,"onRewardedAdShowFailed");
            senFunctionData.put(PARAM_DATA,data.toString());
        }catch (JSONException e){
            e.printStackTrace();
        }
        UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_RECEIVER_METHOD, senFunctionData.toString());
    }

    @Override
    public void onRewardedAdClicked(String placementId, String adId) {
        JSONObject senFunctionData = new JSONObject();
        try {
            JSONObject data = new JSONObject();
            // putOpt skips a null value, so a missing placementId or adId leaves its key out, the
            // same effect put has elsewhere.
            data.putOpt("placementId", placementId);
            data.putOpt("adId", adId);

            senFunctionData.put(PARAM_FUNCTION, "onRewardedAdClicked");
            senFunctionData.put(PARAM_DATA, data.toString());
        } catch (JSONException err) {
            err.printStackTrace();
        }
        UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_RECEIVER_METHOD, senFunctionData.toString());

    }

    /**
     * The three credit values go to Unity unchanged.
     */
    @Override
    public boolean onAdWallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag) {
        JSONObject senFunctionData = new JSONObject();
        try{
            JSONObject data = new JSONObject();
            data.put("credits",credits);
            data.put("totalCredits",totalCredits);
            data.put("totalCreditsFlag",totalCreditsFlag);

            senFunctionData.put(PARAM_FUNCTION,"onAdWallAdCredited");
            senFunctionData.put(PARAM_DATA,data.toString());
        }catch (JSONException e){
            e.printStackTrace();
        }
        UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_RECEIVER_METHOD, senFunctionData.toString());
        // The result is fixed at false; UnitySendMessage returns nothing, so Unity's handling
        // cannot change what the SDK receives.
        return false;
    }

    @Override
    public void onGetAdWallAdCreditsFailed(SENError senError) {
        JSONObject senFunctionData = new JSONObject();
        try{
            JSONObject data = new JSONObject();
            // With a null error, data is the string "{}", and the function name alone tells Unity
            // what happened.
            if (senError != null){
                data.put("senError",senError.toJson());
            }

            senFunctionData.put(PARAM_FUNCTION,"onGetAdWallAdCreditsFailed");
            senFunctionData.put(PARAM_DATA,data.toString());
        }catch (JSONException e){
            e.printStackTrace();
        }
        UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_RECEIVER_METHOD, senFunctionData.toString());
    }

    @Override
    public void onAdWallClosed(String placementId) {
        JSONObject senFunctionData = new JSONObject();
        try{
            JSONObject data = new JSONObject();
            data.put("placementId",placementId);

            senFunctionData.put(PARAM_FUNCTION,"onAdWallClosed");
            senFunctionData.put(PARAM_DATA,data.toString());
        }catch (JSONException e){
            e.printStackTrace();
        }
        UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_RECEIVER_METHOD, senFunctionData.toString());
    }

    @Override
    public void onAdWallAvailabilityChanged(String placementId, boolean available, SENError error) {
        JSONObject senFunctionData = new JSONObject();
        try{
            JSONObject data = new JSONObject();
            data.put("placementId",placementId);
            data.put("isAvailable",available);
            if (error != null){
                data.put("senError",error.toJson());
            }

            senFunctionData.put(PARAM_FUNCTION,"onAdWallAvailabilityChanged");
            senFunctionData.put(PARAM_DATA,data.toString());
        }catch (JSONException e){
            e.printStackTrace();
        }
        UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_RECEIVER_METHOD, senFunctionData.toString());
    }

    @Override
    public void onAdWallOpened(String placementId) {
        JSONObject senFunctionData = new JSONObject();
        try{
            JSONObject data = new JSONObject();
            data.put("placementId",placementId);

            senFunctionData.put(PARAM_FUNCTION,"onAdWallOpened");
            senFunctionData.put(PARAM_DATA,data.toString());
        }catch (JSONException e){
            e.printStackTrace();
        }
        UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_RECEIVER_METHOD, senFunctionData.toString());
    }

    @Override
    public void onAdWallShowFailed(String placementId, SENError error) {
        JSONObject senFunctionData = new JSONObject();
        try{
            JSONObject data = new JSONObject();
            // senError is put before placementId here, which changes key order in the string but
            // not which keys Unity can read.
            if (error != null){
                data.put("senError",error.toJson());
            }
            data.put("placementId",placementId);

            senFunctionData.put(PARAM_FUNCTION,"onAdWallShowFailed");
            senFunctionData.put(PARAM_DATA,data.toString());
        }catch (JSONException e){
            e.printStackTrace();
        }
        UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_RECEIVER_METHOD, senFunctionData.toString());
    }

    @Override
    public void onAdWallRewarded(String placementId, String amount, String unit) {
        // The only callback that also logs its placement ID at error level before sending.
        Log.e(TAG,"onAdWallRewarded "+placementId);
        JSONObject senFunctionData = new JSONObject();
        try{
            JSONObject data = new JSONObject();
            data.put("placementId",placementId);
            data.put("amount",amount);
            data.put("unit",unit);

            senFunctionData.put(PARAM_FUNCTION,"onAdWallRewarded");
            senFunctionData.put(PARAM_DATA,data.toString());
        }catch (JSONException e){
            e.printStackTrace();
        }
        UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_RECEIVER_METHOD, senFunctionData.toString());
    }

    @Override
    public void onErrorCallback(String tag, String message) {
        JSONObject senFunctionData = new JSONObject();
        try{
            JSONObject data = new JSONObject();
            // Both values are copied as given; a null tag or message drops that key.
            data.put("tag",tag);
            data.put("message",message);

            senFunctionData.put(PARAM_FUNCTION,"onErrorCallback");
            senFunctionData.put(PARAM_DATA,data.toString());
        }catch (JSONException e){
            e.printStackTrace();
        }
        UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_RECEIVER_METHOD, senFunctionData.toString());
    }

    @Override
    public void onInitSuccess(boolean revived) {
        JSONObject senFunctionData = new JSONObject();
        try{
            // Logged via SenLogger before building and again with the final JSON, so the log shows
            // exactly what Unity was sent.
            SenLogger.e(TAG,"onInitSuccess Call Back");
            JSONObject data = new JSONObject();
            // The SDK's revived flag is sent as a JSON boolean.
            data.put("revived",revived);

            senFunctionData.put(PARAM_FUNCTION,"onInitSuccess");
            senFunctionData.put(PARAM_DATA,data.toString());
        }catch (JSONException e){
            e.printStackTrace();
        }
        SenLogger.e(TAG,"onInitSuccess Call Back ="+senFunctionData.toString());
        UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_RECEIVER_METHOD, senFunctionData.toString());
    }

    @Override
    public void onInitFailed(String message) {
        JSONObject senFunctionData = new JSONObject();
        try{
            JSONObject data = new JSONObject();
            // The failure text is sent under "reason", unlike onErrorCallback, which uses
            // "message".
            data.put("reason",message);

            senFunctionData.put(PARAM_FUNCTION,"onInitFailed");
            senFunctionData.put(PARAM_DATA,data.toString());
        }catch (JSONException e){
            e.printStackTrace();
        }
        UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_RECEIVER_METHOD, senFunctionData.toString());
    }

    @Override
    public void onStillInProgressAfter15Secs() {
        JSONObject senFunctionData = new JSONObject();
        try{
            // There are no arguments, so data is always the string "{}".
            JSONObject data = new JSONObject();

            senFunctionData.put(PARAM_FUNCTION,"onStillInProgressAfter15Secs");
            senFunctionData.put(PARAM_DATA,data.toString());
        }catch (JSONException e){
            e.printStackTrace();
        }
        UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_RECEIVER_METHOD, senFunctionData.toString());
    }

    @Override
    public void onPlayIconAdDisplayed(String placementId) {
        JSONObject senFunctionData = new JSONObject();
        try{
            JSONObject data = new JSONObject();
            data.put("placementId",placementId);

            senFunctionData.put(PARAM_FUNCTION,"onPlayIconAdDisplayed");
            senFunctionData.put(PARAM_DATA,data.toString());
        }catch (JSONException e){
            e.printStackTrace();
        }
        UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_RECEIVER_METHOD, senFunctionData.toString());
    }

    /**
     * The functionName string is sent exactly as written, so the Unity handler must match this
     * spelling.
     */
    @Override
    public void onPlayIconAdHided(String placementId) {
        JSONObject senFunctionData = new JSONObject();
        try{
            JSONObject data = new JSONObject();
            data.put("placementId",placementId);

            senFunctionData.put(PARAM_FUNCTION,"onPlayIconAdHided");
            senFunctionData.put(PARAM_DATA,data.toString());
        }catch (JSONException e){
            e.printStackTrace();
        }
        UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_RECEIVER_METHOD, senFunctionData.toString());
    }

    @Override
    public void onPlayIconAdAvailabilityChanged(String placementId, boolean isAvailable, SENError senError) {
        JSONObject senFunctionData = new JSONObject();
        try{
            JSONObject data = new JSONObject();
            data.put("placementId",placementId);
            // The same availability shape as the rewarded and wall callbacks, so Unity can parse
            // all three the same way.
            data.put("isAvailable",isAvailable);
            if (senError != null){
                data.put("senError",senError.toJson());
            }

            senFunctionData.put(PARAM_FUNCTION,"onPlayIconAdAvailabilityChanged");
            senFunctionData.put(PARAM_DATA,data.toString());
        }catch (JSONException e){
            e.printStackTrace();
        }
        UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_RECEIVER_METHOD, senFunctionData.toString());
    }

    @Override
    public void onPlayIconAdClicked(String placementId, String adId) {
        JSONObject senFunctionData = new JSONObject();
        try{
            JSONObject data = new JSONObject();
            // Uses put, not putOpt as in onRewardedAdClicked; either way a null adId leaves the
            // key out.
            data.put("placementId",placementId);
            data.put("adId",adId);

            senFunctionData.put(PARAM_FUNCTION,"onPlayIconAdClicked");
            senFunctionData.put(PARAM_DATA,data.toString());
        }catch (JSONException e){
            e.printStackTrace();
        }
        UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_RECEIVER_METHOD, senFunctionData.toString());
    }

    @Override
    public void onPlayIconAdDisplayFailed(String placementId, SENError senError) {
        JSONObject senFunctionData = new JSONObject();
        try{
            JSONObject data = new JSONObject();
            data.put("placementId",placementId);
            // senError is optional here as well; when it is null, only placementId is sent.
            if (senError != null){
                data.put("senError",senError.toJson());
            }

            senFunctionData.put(PARAM_FUNCTION,"onPlayIconAdDisplayFailed");
            senFunctionData.put(PARAM_DATA,data.toString());
        }catch (JSONException e){
            e.printStackTrace();
        }
        UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_RECEIVER_METHOD, senFunctionData.toString());
    }
}
