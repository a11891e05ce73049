/*
 * onDraw replaces ImageView drawing for bitmap drawables: it fills a circle centred in the view
 * with the bitmap through a shader scaled to cover the view, then strokes a ring around it. Any
 * other drawable, or none, falls back to the normal ImageView drawing. The border attributes are
 * read once, in the constructor.
 */
package com.lantarix.car.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lantarix.car.R;

/**
 * 圆形头像：图片裁成圆形，外加 border_width 宽、border_color 色的圆环
 */
public class CircleImageView extends ImageView {
	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * In pixels; 0 means no ring is drawn.
	 */
	private final int borderWidth;

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.CircleImageView);
		borderWidth = a.getDimensionPixelSize(
				R.styleable.CircleImageView_border_width, 0);
		borderPaint.setColor(a.getColor(
				R.styleable.CircleImageView_border_color, Color.BLACK));
		a.recycle();
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(borderWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable d = getDrawable();
		if (!(d instanceof BitmapDrawable)) {
			super.onDraw(canvas);
			return;
		}
		Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// Leaves room for the ring inside the view: a 100 by 80 view with a 4 px border gives a
		// radius of 36.
		float radius = Math.min(cx, cy) - borderWidth;
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP,
				Shader.TileMode.CLAMP);
		Matrix m = new Matrix();
		// The larger ratio makes the bitmap cover the view in both directions; a 200 by 100 bitmap
		// in a 100 by 100 view scales by 1, and a 50 by 50 one scales by 2.
		float scale = Math.max(getWidth() / (float) bitmap.getWidth(),
				getHeight() / (float) bitmap.getHeight());
		m.setScale(scale, scale);
		shader.setLocalMatrix(m);
		bitmapPaint.setShader(shader);
		canvas.drawCircle(cx, cy, radius, bitmapPaint);
		if (borderWidth > 0) {
			// A stroke is centred on its path, so adding half the width to the radius makes the
			// ring start exactly at the image edge.
			canvas.drawCircle(cx, cy, radius + borderWidth / 2f, borderPaint);
		}
	}
}
