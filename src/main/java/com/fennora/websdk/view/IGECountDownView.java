/*
 * Shows a card with an icon, a title, a numeric score with a five-star row, a tappable download
 * button and a seconds countdown, all inflated from one layout. Every constructor runs init, which
 * finds the child views, colours the download button and wires its click. Callers then use
 * setParams to fill the card, startCountDown to run the timer and cancelTimer to stop it. Taps on
 * the download area are passed to the listener given to setOnDownloadClickListener. The icon comes
 * from a cached local cover file when one exists, otherwise straight from its URL.
 */
package com.fennora.websdk.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennora.sdk.R;
import com.fennora.sdk.task.TaskExecutor;
import com.fennora.sdk.task.UrlFileNameUtils;
import com.fennora.sdk.events.DataBaseStorage;
import com.fennora.sdk.model.CoverBean;
import com.fennora.sdk.sen.SenUiUtils;
import com.fennora.sdk.utils.ImageUtils;
import com.fennora.sdk.utils.DimenUtils;
import com.fennora.websdk.file.CacheDirUtils;

import java.io.File;

public class IGECountDownView extends LinearLayout {

    private String iconUrl;
    private String title;
    private String score;

    private ImageView ivIcon;
    private LinearLayout ll_download_container;
    private RelativeLayout RelativeLayout_igeCountdown;
    private TextView tv_download;

    private LinearLayout ll_info;
    private LinearLayout ll_star;
    private TextView tv_title;
    private TextView tv_score;
    private ImageView iv_star0;
    private ImageView iv_star1;
    private ImageView iv_star2;
    private ImageView iv_star3;
    private ImageView iv_star4;

    private LinearLayout ll_count;
    private TextView tv_count;

    /**
     * Compared in onTick with the remaining milliseconds, so it is read as milliseconds even
     * though startCountDown takes seconds.
     */
    private int intervalToShowCountDown;

    /**
     * Stays null until setOnDownloadClickListener runs; taps on the download area are ignored
     * while it is null.
     */
    private OnDownloadClickListener mOnDownloadClickListener = null;
    public interface OnDownloadClickListener{
        public void onClickDownload(View view);
    };
    public void setOnDownloadClickListener(OnDownloadClickListener onDownloadClickListener){
       mOnDownloadClickListener = onDownloadClickListener;
    }


    public IGECountDownView(Context context) {
        super(context);
        init(context);
    }

    public IGECountDownView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IGECountDownView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Writes into views looked up by init, so it only works after construction. Calling it again
     * overwrites the text, the stars and the icon.
     */
    public void setParams(int intervalTime, String clickUrl, String title, String score, String iconUrl, String download_tip) {
        this.intervalToShowCountDown = intervalTime;
        this.title = title;
        this.score = score;
        this.iconUrl = iconUrl;
        tv_title.setText(title);
        tv_download.setText(download_tip);

        // If score is null or not a number, parseFloat throws, the exception is only printed, and
        // numScore stays 0. The raw score text is still shown and the stars take the last branch.
        float numScore = 0;
        try {
            numScore = Float.parseFloat(score);

        } catch (Exception e) {
            e.printStackTrace();
        }
        tv_score.setText(score);
        if (numScore >= 4) {
            ll_star.setVisibility(VISIBLE);
        } else {
            ll_star.setVisibility(VISIBLE);
        }

        // The first four stars are always full, and only the fifth changes. For example, "4.7"
        // hits the 4.5 branch and shows a half fifth star. "3.9" hides the fifth star with
        // INVISIBLE, which keeps its space in the row.
        if (numScore >= 5) {
            iv_star0.setImageResource(R.drawable.sdk_star_full);
            iv_star1.setImageResource(R.drawable.sdk_star_full);
            iv_star2.setImageResource(R.drawable.sdk_star_full);
            iv_star3.setImageResource(R.drawable.sdk_star_full);
            iv_star4.setImageResource(R.drawable.sdk_star_full);
            iv_star4.setVisibility(VISIBLE);
        } else if (numScore >= 4.5) {
            iv_star0.setImageResource(R.drawable.sdk_star_full);
            iv_star1.setImageResource(R.drawable.sdk_star_full);
            iv_star2.setImageResource(R.drawable.sdk_star_full);
            iv_star3.setImageResource(R.drawable.sdk_star_full);
            iv_star4.setImageResource(R.drawable.sdk_star_half);
            iv_star4.setVisibility(VISIBLE);
        } else {
            iv_star0.setImageResource(R.drawable.sdk_star_full);
            iv_star1.setImageResource(R.drawable.sdk_star_full);
            iv_star2.setImageResource(R.drawable.sdk_star_full);
            iv_star3.setImageResource(R.drawable.sdk_star_full);
            iv_star4.setImageResource(R.drawable.sdk_star_empty);
            iv_star4.setVisibility(INVISIBLE);
        }

        displayLocalOrOnlineUrl(getContext(), this.iconUrl, ivIcon);

    }

    /**
     * Set once by the first startCountDown call. cancelTimer stops it without clearing this field.
     */
    private CountDownTimer timer = null;

    /**
     * Both the countdown container and the info block are made visible before the first tick. A
     * call made while timer is already set only repeats that visibility change.
     */
    public void startCountDown(int time) {
        RelativeLayout_igeCountdown.setVisibility(View.VISIBLE);
        ll_info.setVisibility(View.VISIBLE);
        if (timer == null) {
            // time is in seconds and ticks come every second. For example, time 5 gives 5000 ms
            // and a first tick of about "5 s".
            timer = new CountDownTimer(time * 1000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {


                    // Integer division truncates, so 4999 ms remaining shows as "4 s".
                    tv_count.setText((int) (millisUntilFinished / 1000) + " s");

                    // For example, with an interval of 3000 and a 10-second timer, the info block
                    // stays visible until 3000 ms or less remain. From then on, the count block
                    // replaces it.
                    if (millisUntilFinished <= intervalToShowCountDown) {
                        RelativeLayout_igeCountdown.setVisibility(View.VISIBLE);
                        ll_count.setVisibility(View.VISIBLE);
                        ll_info.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onFinish() {

                }
            };
            timer.start();
        }

    }

    /**
     * inflate must run before the findViewById calls. The colour block touches only views already
     * found at that point.
     */
    private void init(Context context) {
        inflate(context, R.layout.sdk_ige_countdown, this);
        ivIcon = findViewById(R.id.iv_icon);
        tv_download = findViewById(R.id.tv_download);
        ll_download_container = findViewById(R.id.ll_download_container);
        RelativeLayout_igeCountdown = findViewById(R.id.RelativeLayout_igeCountdown);


        // Index 0 colours the download label, and index 1 fills a rounded 4 dp background with a 1
        // px border of that same colour. An empty entry leaves the layout's own styling. A
        // non-empty entry that Color.parseColor cannot read throws IllegalArgumentException.
        String[] cl = SenUiUtils.getColorConfig(context);

            if (!TextUtils.isEmpty(cl[0])) {
                tv_download.setTextColor(Color.parseColor(cl[0]));
            }

            if (!TextUtils.isEmpty(cl[1])) {

                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setCornerRadius(DimenUtils.dpToPx(4.0F));
                gradientDrawable.setStroke(1, Color.parseColor(cl[1]));
                gradientDrawable.setColor(Color.parseColor(cl[1]));

                ll_download_container.setBackgroundDrawable(gradientDrawable);
            }


        ll_info = findViewById(R.id.ll_info);
        ll_star = findViewById(R.id.ll_star);
        tv_title = findViewById(R.id.tv_title);
        tv_score = findViewById(R.id.tv_score);
        iv_star0 = findViewById(R.id.iv_start0);
        iv_star1 = findViewById(R.id.iv_start1);
        iv_star2 = findViewById(R.id.iv_start2);
        iv_star3 = findViewById(R.id.iv_start3);
        iv_star4 = findViewById(R.id.iv_start4);

        ll_count = findViewById(R.id.ll_count);
        tv_count = findViewById(R.id.tv_count);


        //绑定下载事件
        ll_download_container.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                if(mOnDownloadClickListener!=null){
                    mOnDownloadClickListener.onClickDownload(view);
                }
            }

        });


    }


    /**
     * Returns early for a null or empty url and keeps whatever image was there. The local path is
     * the "local_cover" cache directory plus a file name derived from the url.
     */
    private void displayLocalOrOnlineUrl(final Context mContext, final String url, ImageView imageView) {

        if (TextUtils.isEmpty(url)) {
            return;
        }

        final String localPath = CacheDirUtils.getDir(mContext, "local_cover") + File.separator + UrlFileNameUtils.getFileName(url);

        final File file = new File(localPath);
        if (file.exists()) {
            ImageUtils.load(mContext, "file://" + localPath, imageView);
            final CoverBean coverBean = new CoverBean();
            coverBean.setCoverPath(localPath);
            coverBean.setUpdateTime(System.currentTimeMillis() + "");
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    DataBaseStorage.getInstance(mContext).insertOrUpdateCacheStatus(coverBean, 2);
                }
            });
        } else {
            // With no cached file, the remote url is loaded directly, and nothing is written to
            // the cache or the database here.
            ImageUtils.load(mContext, url, imageView);
        }

    }

    /**
     * Does nothing if startCountDown never ran.
     */
    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }
}
