/*
 * Steps through a list of CommentTip entries, showing each one as "name : talk" with the name part
 * coloured, by sliding two stacked text holders vertically. setTipList stores the list and the end
 * listener, builds both animations, fills the first holder and starts the first swap. After that,
 * the end of each in-animation drives the next swap through a one-second check. The two holders
 * swap roles by the parity of curTipIndex. When the index reaches the list size, the second holder
 * is hidden and onPlayEnd fires. Show and switch times are read only when the animations are
 * built, so they must be set before setTipList.
 */
package com.fennora.websdk.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennora.sdk.model.CommentTip;
import com.fennora.sdk.model.TipViewHolder;
import com.fennora.sdk.sen.SenUiUtils;
import com.fennora.sdk.utils.SenLogger;

import java.util.List;

public class TipView extends FrameLayout {
    private static final int DEFAULT_TEXT_SIZE = 15;
    private static final String DEFAULT_TEXT_COLOR = "#FFFFFFFF";

    private List<CommentTip> tipList;
    /**
     * Advanced only by getNextTip, after reading. updateTipAndPlayAnimation uses it for parity and
     * to detect the end of the list.
     */
    private int curTipIndex = 0;

    private static final String DEFAULT_TITLE_COLOR= "#FFFFFFFF";//标题
    private TipViewHolder tv_tip_out;
    private TipViewHolder tv_tip_in;
    /**
     * Zero means unset. The getters then return the 2500 ms defaults.
     */
    private int com_show_time;
    private int com_switch_time;

    public int getCom_show_time() {
        return com_show_time == 0 ? ANIM_DURATION : com_show_time;
    }

    public void setCom_show_time(int com_show_time) {
        this.com_show_time = com_show_time;
    }

    public int getCom_switch_time() {
        return com_switch_time == 0 ? ANIM_DELAYED_MILLIONS : com_switch_time;
    }

    public void setCom_switch_time(int com_switch_time) {
        this.com_switch_time = com_switch_time;
    }

    /**
     * Animation Delayed millions. work with {@link #ANIM_DURATION}
     */
    private static final int ANIM_DELAYED_MILLIONS = 2500;

    /**
     * Animation duration
     */
    private static final int ANIM_DURATION = 2500;
    /**
     * anim_out moves a view from its place up by its own height, and anim_in moves one up from one
     * height below into place.
     */
    private Animation anim_out;
    private Animation anim_in;

    public TipView(Context context) {
        this(context, null);
    }

    public TipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTipFrame();
    }

    /**
     * tv_tip_out is added last, so it is drawn on top at the start.
     */
    private void initTipFrame() {
        tv_tip_out = newTextView();
        tv_tip_in = newTextView();
        addView(tv_tip_in.getView());
        addView(tv_tip_out.getView());
    }

    /**
     * Trace with 3 tips: tip0 goes into out and the index becomes 1. Index 1 is odd, so tip1 goes
     * into in, out slides away and in slides up. When that ends, index 2 is even, so tip2 goes
     * into out. At the next end, index 3 is not below 3, so onPlayEnd fires. With one tip, the end
     * is reached at once.
     */
    public void setTipList(List<CommentTip> tipList, PlayCommentListener listener) {
        this.playCommentListener = listener;
        initAnimation();
        this.tipList = tipList;
        curTipIndex = 0;
        updateTip(tv_tip_out);

        updateTipAndPlayAnimation();
    }

    private void initAnimation() {
        anim_out = newAnimation(0, -1f);
        anim_in = newAnimation(1f, 0);
        anim_in.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                updateTipAndPlayAnimationWithCheck();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    /**
     * An empty list goes straight to the end branch. The hide and onPlayEnd happen only if a
     * listener was given.
     */
    private void updateTipAndPlayAnimation() {
        SenLogger.d("WebviewActivity", "curTipIndex: " + curTipIndex + " tipList.size(): " + tipList.size());
        if (curTipIndex < tipList.size()) {
            if (curTipIndex % 2 == 0) {
                updateTip(tv_tip_out);
                tv_tip_in.getView().startAnimation(anim_out);
                tv_tip_out.getView().startAnimation(anim_in);
                // The holder that just slid out is raised to the front so it is the one animating
                // out at the next swap.
                bringChildToFront(tv_tip_in.getView());
            } else {
                updateTip(tv_tip_in);
                tv_tip_out.getView().startAnimation(anim_out);
                tv_tip_in.getView().startAnimation(anim_in);
                bringChildToFront(tv_tip_out.getView());
            }
        } else {
            if (playCommentListener != null) {
                tv_tip_in.getView().setVisibility(GONE);
                SenLogger.d("WebviewActivity", "onPlayEnd: curTipIndex: " + curTipIndex + " tipList.size(): " + tipList.size());
                playCommentListener.onPlayEnd();
            }
        }
    }

    PlayCommentListener playCommentListener;

    public interface PlayCommentListener {
        void onPlayEnd();
    }

    /**
     * Starts at 0, so the first check always passes.
     */
    private long lastTimeMillis;

    /**
     * Drops animation-end callbacks that arrive less than 1000 ms after the last accepted one.
     * With the default 2500 ms offset plus 2500 ms duration, each cycle is about 5000 ms.
     */
    private void updateTipAndPlayAnimationWithCheck() {
        if ((System.currentTimeMillis() - lastTimeMillis) < 1000) {
            return;
        }
        lastTimeMillis = System.currentTimeMillis();
        updateTipAndPlayAnimation();
    }

    /**
     * If the name or the talk is empty, the holder keeps its previous text, but the index has
     * still moved on.
     */
    private void updateTip(TipViewHolder tip) {
        CommentTip mCurrentTip = getNextTip();
        if (mCurrentTip == null) {
            return;
        }
        if (TextUtils.isEmpty(mCurrentTip.getCom_name()) || TextUtils.isEmpty(mCurrentTip.getCom_talk())) {
            return;
        }

        // For example, name "ab" and talk "hi" give "ab : hi", and the colour span covers the
        // first 5 characters, "ab : ".
        String com_name = mCurrentTip.getCom_name() + " : ";
        StringBuilder sb = new StringBuilder();
        sb.append(com_name).append(mCurrentTip.getCom_talk());
        SpannableString spanStr = new SpannableString(sb.toString());

        // Index 1 colours the name. Without it, a fixed colour is used instead.
        String[] cl = SenUiUtils.getColorConfig(getContext());

        if (!TextUtils.isEmpty(cl[1])) {
            ForegroundColorSpan titleColorSpan = new ForegroundColorSpan(Color.parseColor(cl[1]));
            spanStr.setSpan(titleColorSpan, 0, com_name.length(), SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            ForegroundColorSpan titleColorSpan = new ForegroundColorSpan(Color.parseColor("#FF48DB65"));
            spanStr.setSpan(titleColorSpan, 0, com_name.length(), SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        tip.getTipText().setText(spanStr);

    }

    private CommentTip getNextTip() {
        if (isListEmpty(tipList)) {
            return null;
        }
        // Post-increments the index. The modulo keeps the read inside the list even when the index
        // passes the size.
        return tipList.get(curTipIndex++ % tipList.size());
    }

    /**
     * Builds a vertical container holding a horizontal row with tipText and tipName, with tipTalk
     * below it. Only tipText stays visible, shown as two lines cut with an ending ellipsis. Index
     * 0 of the colour config, when present, colours tipName.
     */
    private TipViewHolder newTextView() {
        TipViewHolder holder = new TipViewHolder();

        LinearLayout container = new LinearLayout(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(lp);

        LinearLayout ll_name = new LinearLayout(getContext());
        LinearLayout.LayoutParams lp_ll_name = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ll_name.setOrientation(LinearLayout.HORIZONTAL);
        ll_name.setLayoutParams(lp_ll_name);


        TextView tipText = new TextView(getContext());
        FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL);
        tipText.setLayoutParams(textParams);
        tipText.setCompoundDrawablePadding(10);
        tipText.setGravity(Gravity.CENTER_VERTICAL);
        tipText.setLines(2);
        tipText.setEllipsize(TextUtils.TruncateAt.END);
        tipText.setTextColor(Color.parseColor(DEFAULT_TEXT_COLOR));
        tipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_TEXT_SIZE);

        TextView tipName = new TextView(getContext());
        FrameLayout.LayoutParams nameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL);
        tipName.setLayoutParams(nameParams);
        tipName.setCompoundDrawablePadding(10);
        tipName.setGravity(Gravity.CENTER_VERTICAL);
        tipName.setLines(1);

        String[] cl = SenUiUtils.getColorConfig(getContext());

        if (!TextUtils.isEmpty(cl[0])) {
            tipName.setTextColor(Color.parseColor(cl[0]));
        } else {
            tipName.setTextColor(Color.parseColor(DEFAULT_TITLE_COLOR));
        }

        tipName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_TEXT_SIZE);

        TextView tipTalk = new TextView(getContext());
        FrameLayout.LayoutParams talkParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL);
        tipTalk.setLayoutParams(talkParams);
        tipTalk.setCompoundDrawablePadding(10);
        tipTalk.setGravity(Gravity.CENTER_VERTICAL);
        tipTalk.setLines(1);
        tipTalk.setEllipsize(TextUtils.TruncateAt.END);
        tipTalk.setTextColor(Color.parseColor(DEFAULT_TEXT_COLOR));
        tipTalk.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_TEXT_SIZE);


        ll_name.addView(tipText);
        ll_name.addView(tipName);
        container.addView(ll_name);
        container.addView(tipTalk);

        holder.setTipText(tipText);
        holder.setTipName(tipName);

        tipName.setVisibility(GONE);
        holder.setTipTalk(tipTalk);
        tipTalk.setVisibility(GONE);

        holder.setContainer(container);
        return holder;
    }

    /**
     * The move is vertical only, in fractions of the view's own height. Each run waits the switch
     * time, then moves for the show time, slowing toward the end.
     */
    private Animation newAnimation(float startX, float endX) {
        Animation inAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f
                , Animation.RELATIVE_TO_SELF, startX, Animation.RELATIVE_TO_SELF, endX);
        inAnimation.setDuration(getCom_show_time()); //执行时长
        inAnimation.setStartOffset(getCom_switch_time()); //动画延迟时间
        inAnimation.setInterpolator(new DecelerateInterpolator());
        return inAnimation;
    }

    /**
     * Sets the drawable's bounds 10 px smaller than its minimum width and height.
     */
    private Drawable loadDrawable(int resId) {
        Drawable drawable = getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth() - 10, drawable.getMinimumHeight() - 10);
        return drawable;
    }

    /**
     * True for both null and empty lists.
     */
    public static boolean isListEmpty(List<?> list) {
        return (list == null || list.isEmpty());
    }

}
