/*
 * Draws a white background with one horizontal line across the vertical middle, using a paint
 * supplied through setData to preview its stroke. setData must be called before the first draw so
 * that a paint is available.
 */
package com.evdeto.creativephotos.graphics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class ATestDraw extends View {
	private Paint mPaint;

	public ATestDraw(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ATestDraw(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ATestDraw(Context context) {
		super(context);
	}

	@Override
	protected boolean fitSystemWindows(Rect insets) {
		return super.fitSystemWindows(insets);
	}

	public void setData(Paint p) {
		mPaint = p;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(Color.WHITE);
		// The line runs the full width at half height; in a 200-pixel-tall view it sits at y =
		// 100.
		canvas.drawLine(0, getHeight() / 2, getWidth(), getHeight() / 2, mPaint);

	}
}
