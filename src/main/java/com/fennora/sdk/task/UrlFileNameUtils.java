/*
 * Downloads one URL on the shared background executor into a file under the local_cover cache
 * folder, then stores a cover cache record with the URL, path and time. A file already there is
 * not fetched again and no record is written, yet the task still counts as downloaded. Cancelling
 * only sets a flag: it stops a download not yet started and keeps one finishing later from being
 * marked downloaded.
 */
package com.fennora.sdk.task;

import android.content.Context;

import com.fennora.sdk.events.DataBaseStorage;
import com.fennora.sdk.model.CoverBean;
import com.fennora.sdk.sen.AdManager;
import com.fennora.sdk.utils.SenLogger;
import com.fennora.websdk.file.CacheDirUtils;

import java.io.File;
import java.io.IOException;

/** Downloads an image (cover, icon) into the local_cover folder and records it in the cover cache. */
public class UrlFileNameUtils {
    private static final String TAG = "UrlFileNameUtils";
    private final Context context;
    private final String url;
    private volatile boolean cancelled;
    private volatile boolean downloaded;

    public UrlFileNameUtils(Context context, String url) {
        this.context = context.getApplicationContext();
        this.url = url;
    }

    /** A stable file name for the URL, keeping its extension. */
    public static String getFileName(String url) {
        if (url == null) return "";
        String path = url;
        int cut = path.indexOf('?');
        if (cut >= 0) path = path.substring(0, cut);
        // With no slash the whole path is used; without a dot there is no extension.
        String last = path.substring(path.lastIndexOf('/') + 1);
        int dot = last.lastIndexOf('.');
        String ext = dot >= 0 ? last.substring(dot) : "";
        return Integer.toHexString(url.hashCode()) + "_" + Integer.toHexString(url.length()) + ext;
    }

    public void execute() {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                download();
            }
        });
    }

    void download() {
        if (cancelled || url == null || url.isEmpty()) return;
        File file = new File(CacheDirUtils.getDir(context, "local_cover") + File.separator + getFileName(url));
        try {
            if (!file.isFile()) {
                AdManager.download(url, file);
                String now = String.valueOf(System.currentTimeMillis());
                CoverBean cover = new CoverBean();
                cover.setSrcUrl(url);
                cover.setCoverPath(file.getAbsolutePath());
                cover.setCreateTime(now);
                cover.setUpdateTime(now);
                DataBaseStorage.getInstance(context).insertOrUpdateCacheStatus(cover, 1);
            }
            // A cancel during the download leaves it unmarked even though the file was written.
            downloaded = !cancelled;
        } catch (IOException e) {
            // Only IOException is caught here; anything else reaches the crash guard around the
            // executor's work.
            SenLogger.d(TAG, "download failed " + url + ": " + e);
        }
    }

    public boolean cancel(boolean mayInterruptIfRunning) {
        cancelled = true;
        // True unless the download had already finished.
        return !downloaded;
    }

    public boolean isDownloaded() {
        return downloaded;
    }
}
