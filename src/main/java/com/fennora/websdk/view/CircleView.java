/*
 * Draws one filled circle whose radius animates either from zero to a size that covers the screen
 * or from that size back to zero. start takes the duration, screen size, center point,
 * interpolator and listener from the builder, works out the covering radius with getMaxLine and
 * then runs startAnim. Each animator frame stores the new radius and invalidates, and onDraw
 * paints the circle at that radius. The listener hears onAnimationEndIn when the animation starts
 * and onAnimationEndOut when it ends.
 */
package com.fennora.websdk.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.view.View;

import com.fennora.sdk.utils.DimenUtils;
import com.fennora.sdk.utils.SenLogger;

public class CircleView extends View {

    /**
     * The current circle radius in pixels, written by the animator and read by onDraw.
     */
    private float radius = 0;
    private boolean isZoom = true;
    private Paint mPaint;
    private int screenWidth = 0;
    private int screenHeight = 0;
    private Point startPoint;
    private CircleZoomAnimHelper.Builder builder;
    //添加动画完成监听
    private CircleZoomAnimHelper.OnAnimationListener mAnimationListener;


    public CircleView(Context context, int color, int alpha) {
        super(context);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(10);
        mPaint.setAlpha(alpha);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        //关闭硬件加速

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (null != startPoint) {
            // Only when shrinking is the canvas cleared before the smaller circle is drawn.
            if (!isZoom) {
                //如果画布是可透视的的图片就加上这段
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            }
            canvas.drawCircle(startPoint.x, startPoint.y, radius, mPaint);
        } else {
            // The view's own center is used when no builder has supplied a point.
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, mPaint);
        }
    }

    public void start(boolean isZoom, CircleZoomAnimHelper.Builder builder) {
        // Without a builder the animation lasts 2000 ms, and the screen size stays 0.
        int duration = 2000;
        if (null != builder) {
            this.builder = builder;
            this.mAnimationListener = builder.mOnAnimationListener;
            duration = builder.getDuration();
            screenWidth = builder.getScreenWidth();
            screenHeight = builder.getScreenHeight();
            // A missing point becomes the screen center and is written back into the builder, so
            // the builder and this view share the same Point.
            if (null == builder.getPoint())
                builder.setPoint(new Point(screenWidth/2,screenHeight/2));
            startPoint = builder.getPoint();
        }
        this.isZoom = isZoom;
        // Zooming grows the radius from 0 to maxLine, and the other mode shrinks it from maxLine
        // to 0.
        float maxLine = getMaxLine();
        if (this.isZoom) {
            startAnim(0, maxLine, duration);
        } else {
            startAnim(maxLine, 0, duration);
        }
    }

    /**
     * 获取坐标点到最远屏幕角的距离，再加上余量
     *
     * @return 最远屏幕角的距离加余量
     */
    private float getMaxLine() {
        // The radius reaches the screen corner farthest from the point, plus 100 dp converted by
        // DimenUtils. Example: on a 1080x1920 screen with a centered point (540, 960), every
        // corner is sqrt(540² + 960²) ≈ 1101.5 px away, so the radius is about 1101.5 px plus the
        // margin.
        float x = null != startPoint ? startPoint.x : getWidth() / 2;
        float y = null != startPoint ? startPoint.y : getHeight() / 2;

        float LT = (float) Math.sqrt(x * x + y * y);
        float RT = (float) Math.sqrt((screenWidth - x) * (screenWidth - x) + y * y);
        float LB = (float) Math.sqrt(x * x + (screenHeight - y) * (screenHeight - y));
        float RB = (float) Math.sqrt((screenWidth - x) * (screenWidth - x) + (screenHeight - y) * (screenHeight - y));

        return Math.max(Math.max(LT, RT), Math.max(RB, LB)) + DimenUtils.dpToPx(100L);
    }

    private void startAnim(float start, float end, int duration) {
        // Each start builds a new animator.
        ValueAnimator valueAnim = ValueAnimator.ofFloat(start, end);
        SenLogger.d("WebViewActivity", "duration: "+duration);
        valueAnim.setDuration(duration);
        valueAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The radius changes on every frame, and invalidate makes onDraw repaint with the
                // new value.
                radius = (float) animation.getAnimatedValue();
                invalidate();
            }
        });

        valueAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                SenLogger.d("WebViewActivity", "onAnimationStart: ");
                if (null != mAnimationListener) {
                    // The "in" callback fires when the animation begins, not when it ends.
                    mAnimationListener.onAnimationEndIn();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                SenLogger.d("WebViewActivity", "onAnimationEnd: ");
                if (null != mAnimationListener) {
                    // Cancel and repeat do nothing, so this is the only end notification.
                    mAnimationListener.onAnimationEndOut();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        //设置插值类型
        if (null != builder)
            valueAnim.setInterpolator(builder.getInterpolator());
        // Without a builder no interpolator is set, so ValueAnimator's default is used.
        valueAnim.start();
    }
}
