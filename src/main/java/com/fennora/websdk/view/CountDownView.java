/*
 * An ImageView that measures itself as a square and draws a ring with a progress arc, either timed
 * by its own animator or driven by values from the caller. setDuration and setDurationVideo start
 * a linear ValueAnimator in which one unit equals 100 ms; each frame updates currentValue, reports
 * onTick with the elapsed milliseconds and fires onFinish once the elapsed time reaches _duration.
 * updateProgressWithSpecificValue switches the drawing to caller-supplied progress and maximum
 * values. The ring is drawn only while isRewarded is non-zero.
 */
package com.fennora.websdk.view;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.fennora.sdk.utils.SenLogger;

@SuppressLint("AppCompatCustomView")
public class CountDownView extends ImageView {

    private int lastCurrentValue;
    /**
     * The timed animator in setDuration lasts this many seconds, so a _duration above 300000 ms
     * never reaches onFinish there.
     */
    private int maxValue = 300;//视频默认时长
    /**
     * In seconds for setDurationVideo, where 999999 × 1000 ms still fits in an int.
     */
    private int maxSpsValue = 999999;//视频默认时长
    private int isRewarded = 1;//默认是需要奖励的
    /**
     * This counts 100 ms steps, so currentValue × 100 gives the elapsed milliseconds.
     */
    private int currentValue;
    private ValueAnimator animator = null;

    private int firstColor;
    private int circleWidth;
    private Paint circlePaint;

    private float alphaAngle;
    private int progressInSpecifiedMode;
    private int maxValueInSpecifiedMode;
    private int _duration;
    /**
     * Set by updateProgressWithSpecificValue and never cleared, so from then on the arc and
     * getCurrentCostValue use the supplied values.
     */
    private boolean isInSpecifiedMode;

    /**
     * Set on the first finish and never cleared, so the timed onFinish fires at most once per
     * instance, across both timed methods.
     */
    private boolean isOnFinish;

    private boolean hasVideoFinished = false;

    private OnFinishListener listener;

    private int secondColor;


    public CountDownView(Context context) {
        this(context, null);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        firstColor = Color.parseColor("#CC000000");
        secondColor = Color.parseColor("#FF727171");
        circleWidth = (int) dip2px(2);
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setDither(true);
        circlePaint.setStrokeWidth(circleWidth);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthWithoutPadding = getResources().getDisplayMetrics().widthPixels;//屏幕的宽
        int heightWithoutPadding = getResources().getDisplayMetrics().heightPixels;//屏幕的高度

        int specWidthSize = MeasureSpec.getSize(widthMeasureSpec);//现有view能分配的宽度
        int specHeightSize = MeasureSpec.getSize(heightMeasureSpec);//现有view能分配的高度
        // The result is a square as large as both the screen and the parent allow. Example: a
        // 1080x1920 screen with a 200x150 spec gives a 150x150 view.
        widthWithoutPadding = Math.min(widthWithoutPadding, specWidthSize);
        heightWithoutPadding = Math.min(heightWithoutPadding, specHeightSize);
        int size = Math.min(widthWithoutPadding, heightWithoutPadding);


        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With equal left and right padding the center is simply half the width.
        int centerX = (getWidth() - (getPaddingRight() - getPaddingLeft())) / 2;
        int centerY = (getHeight() - (getPaddingBottom() - getPaddingTop())) / 2;
        // The stroke's half width is subtracted so the ring stays inside the view. Example: width
        // 150, no padding and a 6 px stroke give radius 72.
        int radius = centerX - circleWidth / 2 - getPaddingLeft();
        if (isRewarded != 0) {
            drawCircle(canvas, centerX, centerY, radius);
            drawText(canvas, centerX);
        }
    }

    private void drawCircle(Canvas canvas, int centerX, int centerY, int radius) {
        circlePaint.setShader(null);
        circlePaint.setColor(firstColor);
        circlePaint.setStyle(Paint.Style.STROKE);// 设置空心
        canvas.drawCircle(centerX, centerY, radius, circlePaint);// 大圆
        RectF oval = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius); // 用于定义的圆弧的形状和大小的界限
        circlePaint.setShadowLayer(10, 10, 10, Color.parseColor("#CC000000"));//阴影
        circlePaint.setColor(secondColor);

        circlePaint.setStrokeCap(Paint.Cap.ROUND);
        if (isInSpecifiedMode) {
            // Example: a progress of 30 out of 60 sweeps 180 degrees, and a zero maximum draws no
            // arc.
            alphaAngle = maxValueInSpecifiedMode == 0 ? 0 : progressInSpecifiedMode * 1f / maxValueInSpecifiedMode * 360;
        } else {
            // Elapsed milliseconds over the total, scaled to 360 degrees. Example: currentValue 50
            // (5000 ms) with _duration 10000 gives 180 degrees, starting from the top at -90.
            alphaAngle = _duration == 0 ? 0 : (currentValue * 1f * 1000 / 10) * 360 / _duration * 1f;
        }
        //根据进度，画圆弧
        canvas.drawArc(oval, -90, alphaAngle, false, circlePaint);

    }

    private void drawText(Canvas canvas, int centerX) {
        int currSecond = (maxValue - currentValue) * (_duration / 1000) / maxValue;
        if (maxValue != currentValue) {
            String status = (currSecond / 60 < 10 ? "0" + currSecond / 60 : currSecond / 60) + ":" + ((currSecond % 60 < 10) ? "0" + currSecond % 60 : currSecond % 60);
        }

    }

    public void setDuration(final int _duration, final int isRewarded, final OnFinishListener listener) {
        this.listener = listener;
        this.isRewarded = isRewarded;
        this._duration = _duration;
        // From 0 to 3000 over 300000 ms means 10 units a second.
        animator = ValueAnimator.ofInt(0, maxValue * 10);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Inside these listeners, listener and isRewarded refer to the method parameters,
                // so later setters do not change what this animator calls.
                currentValue = (Integer) animation.getAnimatedValue();
                // A frame can repeat the same integer, so onTick fires only when the value grows.
                if (currentValue > lastCurrentValue) {
                    lastCurrentValue = currentValue;
                    if (listener != null) {
                        listener.onTick(currentValue * 1000 / 10, _duration);
                    }
                }
                if (isRewarded != 0) {
                    invalidate();//触发绘制进度
                }
                //执行完毕回调回调
                if ((currentValue * 1000 / 10) >= _duration) {
                    if (!isOnFinish) {
                        isOnFinish = true;
                        if (listener != null) {
                            listener.onFinish();
                        }
                    }
                }
            }
        });
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(maxValue * 1000);
        animator.start();
    }

    public void setDurationVideo(final int _duration, final int isRewarded, final OnFinishListener listener) {
        this.listener = listener;
        this.isRewarded = isRewarded;
        this._duration = _duration;
        // The range is so long that in practice only _duration and onFinish end the countdown,
        // unless cancel or end is called.
        animator = ValueAnimator.ofInt(0, maxSpsValue * 10);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentValue = (Integer) animation.getAnimatedValue();
                SenLogger.d("VideoJSInterface", "setDurationVideo: " + currentValue + " _duration: " + _duration);
                if (currentValue > lastCurrentValue) {
                    lastCurrentValue = currentValue;
                    if (listener != null) {
                        listener.onTick(currentValue * 1000 / 10, _duration);
                    }
                }
                if (isRewarded != 0) {
                    invalidate();//触发绘制进度
                }
                //执行完毕回调回调
                if ((currentValue * 1000 / 10) >= _duration) {
                    if (!isOnFinish) {
                        isOnFinish = true;
                        if (listener != null) {
                            listener.onFinish();
                        }
                    }
                }
            }
        });
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(maxSpsValue * 1000);
        animator.start();
    }

    /**
     * 按指定的最大值和当前进度更新进度圈
     */
    public void updateProgressWithSpecificValue(int maxValueInSpecifiedMode, int progressInSpecifiedMode, OnFinishListener listener) {
        // This mode is never turned off, so any timed animator that is still running only triggers
        // redraws.
        this.isInSpecifiedMode = true;
        this.progressInSpecifiedMode = progressInSpecifiedMode;
        this.maxValueInSpecifiedMode = maxValueInSpecifiedMode;
        if (listener != null) {
            listener.onTick(progressInSpecifiedMode, maxValueInSpecifiedMode);
        }
        // onFinish needs the progress to equal the maximum exactly, and this flag keeps it to one
        // call, separate from isOnFinish.
        if (progressInSpecifiedMode == maxValueInSpecifiedMode && listener != null && !hasVideoFinished) {
            hasVideoFinished = true;
            listener.onFinish();
        }
        invalidate();
    }

    public int getIsRewarded() {
        return isRewarded;
    }

    public void setIsRewarded(int isRewarded) {
        this.isRewarded = isRewarded;
    }

    public void pause() {
        // Below API 19 the animator has no pause, so the call does nothing.
        if (animator != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            animator.pause();

    }

    public void resume() {
        if (animator != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            animator.resume();

    }

    public int getCurrentCostValue() {
        // In timed mode this gives whole seconds. Example: currentValue 57 returns 5.
        return isInSpecifiedMode ? progressInSpecifiedMode : currentValue / 10;
    }

    public void cancel() {
        if (animator != null) {
            // Cancel stops at the current value, and dropping the reference makes pause and resume
            // do nothing.
            animator.cancel();
            animator = null;
        }
    }

    public void end() {
        if (animator != null) {
            // End jumps to the animator's final value, so the update listener runs once more and
            // can fire onFinish.
            animator.end();
            animator = null;
        }
    }

    public void setOnFinishListener(OnFinishListener listener) {
        // Only listener calls made from this class's own methods see the new listener, not an
        // animator that is already running.
        this.listener = listener;
    }

    public interface OnFinishListener {
        public void onFinish();

        public void onTick(int costValue, int totalValue);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(int pxValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        // The result is rounded to the nearest dp. Example: 300 px at density 3 gives 100.
        return (int) (pxValue / scale + 0.5f);
    }

    public static float dip2px(float dip) {
        // The 0.5 is added but the result stays a float, so callers cast it. Example: 2 dp at
        // density 2.75 gives 6.0, which the constructor turns into 6.
        return Resources.getSystem().getDisplayMetrics().density * dip + 0.5f;
    }


}
