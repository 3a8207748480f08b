/*
 * Image view that paints its drawable through a bitmap shader, so the picture fills a circle
 * centred in the padded area and is scaled to cover it, with the overflow cropped. onDraw measures
 * the content box and asks bitmapOf for the bitmap. bitmapOf turns the drawable into a bitmap once
 * and keeps both the bitmap and its shader on the paint until a different drawable object is set.
 * After that, each draw only updates the shader's matrix.
 */
package com.fennora.sdk.sen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView that draws its picture centre-cropped into a circle (game icons on the loading screens). */
@SuppressLint("AppCompatCustomView")
public class CircleImageView extends ImageView {

    /**
     * Anti-aliasing smooths the circle's edge and bitmap filtering smooths the scaled picture;
     * bitmapOf sets this paint's shader.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Matrix shaderMatrix = new Matrix();
    private Drawable shaderDrawable;
    /**
     * This cache belongs to shaderDrawable, compared by identity.
     */
    private Bitmap shaderBitmap;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // A zero-size content area or a missing drawable draws nothing.
        Bitmap bitmap = width > 0 && height > 0 ? bitmapOf(getDrawable(), width, height) : null;
        if (bitmap == null) {
            return;
        }
        // Cover scale: the larger ratio makes both sides fill the box. For a 100x100 box and a
        // 200x100 bitmap, max(0.5, 1.0) = 1.0, so the bitmap stays 200 wide.
        float scale = Math.max(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
        shaderMatrix.setScale(scale, scale);
        // Centres the scaled bitmap: in that example x shifts by (100 - 200) / 2 = -50, cropping
        // 50 on each side, and y by 0, each plus the padding.
        shaderMatrix.postTranslate(getPaddingLeft() + (width - bitmap.getWidth() * scale) / 2f,
                getPaddingTop() + (height - bitmap.getHeight() * scale) / 2f);
        paint.getShader().setLocalMatrix(shaderMatrix);
        canvas.drawCircle(getPaddingLeft() + width / 2f, getPaddingTop() + height / 2f, Math.min(width, height) / 2f, paint);
    }

    /** The drawable as a bitmap (kept until the drawable changes), with the paint's shader set to it; null if none. */
    private Bitmap bitmapOf(Drawable drawable, int width, int height) {
        if (drawable == null) {
            return null;
        }
        if (drawable != shaderDrawable || shaderBitmap == null) {
            Bitmap bitmap;
            if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            } else {
                // Drawables with no intrinsic size, such as colours or shapes, are drawn into a
                // bitmap the size of the content area.
                int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : width;
                int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : height;
                bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                // Saves the bounds and puts them back afterwards, so the temporary bounds used for
                // drawing into the bitmap don't stay on a drawable the view still holds.
                Rect bounds = drawable.copyBounds();
                drawable.setBounds(0, 0, w, h);
                drawable.draw(new Canvas(bitmap));
                drawable.setBounds(bounds);
            }
            shaderDrawable = drawable;
            shaderBitmap = bitmap;
            paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
        return shaderBitmap;
    }
}
