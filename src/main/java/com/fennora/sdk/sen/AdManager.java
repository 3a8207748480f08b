package com.fennora.sdk.sen;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.fennora.sdk.DeviceParams;
import com.fennora.sdk.events.ErrorData;
import com.fennora.sdk.model.SENError;
import com.fennora.sdk.task.TaskExecutor;
import com.fennora.sdk.utils.SenLogger;
import com.fennora.sdk.utils.crash.CrashGuard;
import com.fennora.sdk.utils.crash.ExceptionCallback;
import com.fennora.websdk.file.CacheDirUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

public class AdManager {
    private static final String TAG = "AdManager";
    public static final String META_SERVER_URL = "com.fennora.sdk.SERVER_URL";
    static final long STILL_IN_PROGRESS_MS = 15000;

    private static final AdManager instance = new AdManager();
    private static volatile Context appContext;

    private final ConfigManager configManager = new ConfigManager();
    private volatile boolean configReady;
    private volatile String appKey;
    private volatile String serverUrl;
    private int initRound;

    public OfferDispatcher offerDispatcher = new OfferDispatcher();

    /** An error answer of the ad server (it was reached and refused). */
    static class ServerRefusal extends IOException {
        final int code;

        ServerRefusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public static AdManager getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public String getAppKey() {
        return appKey;
    }

    public boolean isConfigReady() {
        return configReady;
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    static String readMetaData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData == null ? null : metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Fetches the config (or revives the kept one) and tells the ConfigInitializerListener. */
    void init(Context context, String key) {
        appContext = context.getApplicationContext();
        CrashGuard.install(appContext, new ExceptionCallback() {
            @Override
            protected void onUncaughtExceptionHappened(Thread thread, Throwable throwable) {
                ErrorReporter.getInstance(appContext).report(throwable);
            }

            @Override
            protected void onBandageExceptionHappened(Throwable throwable) {
                SenLogger.e(TAG, "caught inside the SDK: " + throwable);
                ErrorReporter.getInstance(appContext).report(throwable);
            }

            @Override
            protected void onEnterSafeMode() {
                SenLogger.e(TAG, "onEnterSafeMode");
            }
        });
        final SenManager senManager = SenManager.getInstance();
        senManager.keepUserSettings();
        final int round;
        synchronized (this) {
            round = ++initRound; // a later init supersedes this one
        }
        if (TextUtils.isEmpty(key)) {
            senManager.initFailed(new SENError(SENError.ERROR_CODE_KEY_NOT_SET, "app key is not set").toString());
            return;
        }
        appKey = key;
        serverUrl = readMetaData(appContext, META_SERVER_URL);
        final boolean[] ended = new boolean[1];
        senManager.runOnMainDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (AdManager.this) {
                    if (ended[0] || round != initRound) return;
                }
                senManager.initStillInProgress();
            }
        }, STILL_IN_PROGRESS_MS);
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String failure = fetchConfig();
                synchronized (AdManager.this) {
                    ended[0] = true;
                    if (round != initRound) return;
                }
                if (failure == null) {
                    senManager.initSucceeded(false);
                } else if (failure.isEmpty()) {
                    senManager.initSucceeded(true);
                } else {
                    senManager.initFailed(failure);
                }
            }
        });
    }

    /** @return null when fetched, "" when revived from the kept copy, else the reason it failed. */
    private String fetchConfig() {
        try {
            String answer = post("/config", new JSONObject());
            JSONObject config = new JSONObject(answer);
            configManager.load(config);
            PreferenceHelper.putCachedConfig(appContext, answer);
            configReady = true;
            downloadController(config.optString("videoControllerUrl"));
            return null;
        } catch (ServerRefusal refusal) {
            return new SENError(refusal.code, refusal.getMessage()).toString();
        } catch (IOException | JSONException e) {
            SenLogger.e(TAG, "config fetch failed", e);
            String kept = PreferenceHelper.getCachedConfig(appContext);
            if (kept != null) {
                try {
                    configManager.load(new JSONObject(kept));
                    configReady = true;
                    return "";
                } catch (JSONException ignored) {
                }
            }
            return new SENError(SENError.ERROR_CODE_NO_CONFIGURATION_AVAILABLE, "no config: " + e.getMessage()).toString();
        }
    }

    private void downloadController(String url) {
        if (TextUtils.isEmpty(url)) return;
        try {
            download(url, new File(CacheDirUtils.getDir(appContext, "localVideo") + File.separator + "SAN-H5.html"));
        } catch (IOException e) {
            SenLogger.e(TAG, "video controller download failed", e);
        }
    }

    /** Sends the error report to the server. */
    public void reportError(String placementId, ErrorData data, boolean isError, int showType, int videoType) {
        JSONObject json = data.toJsonObj(appContext);
        try {
            json.put("placementId", placementId);
            json.put("isError", isError);
            json.put("showType", showType);
            json.put("videoType", videoType);
        } catch (JSONException ignored) {
        }
        sendReport("error", json);
    }

    /** Sends one report (its event name and fields, with the base fields) off the main thread. */
    void sendReport(final String event, final JSONObject fields) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject body = new JSONObject();
                    body.put("event", event);
                    for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
                        String name = keys.next();
                        body.put(name, fields.get(name));
                    }
                    post("/report", body);
                } catch (IOException | JSONException e) {
                    SenLogger.d(TAG, "report " + event + " not sent: " + e);
                }
            }
        });
    }

    /** POSTs the fields with the base fields to the ad server; answers its body, or throws. */
    String post(String path, JSONObject fields) throws IOException {
        if (TextUtils.isEmpty(serverUrl)) throw new IOException("no server URL set (" + META_SERVER_URL + ")");
        JSONObject body = DeviceParams.getInstance().getBaseParams();
        try {
            for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
                String name = keys.next();
                body.put(name, fields.get(name));
            }
        } catch (JSONException ignored) {
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl + path).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            out.close();
            int status = connection.getResponseCode();
            if (status >= 400) {
                String error = read(connection.getErrorStream());
                JSONObject json = error.startsWith("{") ? new JSONObject(error) : new JSONObject();
                throw new ServerRefusal(json.optInt("code", status), json.optString("message", "HTTP " + status));
            }
            return read(connection.getInputStream());
        } catch (JSONException e) {
            throw new IOException(e);
        } finally {
            connection.disconnect();
        }
    }

    /** Downloads the URL to the file (through a temporary file, so a file that exists is whole). */
    public static void download(String url, File file) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        File part = new File(file.getPath() + ".part");
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() >= 400) throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            file.getParentFile().mkdirs();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            out.close();
            in.close();
            if (!part.renameTo(file)) throw new IOException("cannot write " + file);
        } finally {
            part.delete();
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) return "";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
