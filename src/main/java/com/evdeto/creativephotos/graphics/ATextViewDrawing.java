/*
 * Previews text on white, left-aligned near the bottom edge, using a paint owned by the caller.
 * setData changes that paint itself, setting a text size of 80 and optionally a typeface, so the
 * changes remain on the shared paint.
 */
package com.evdeto.creativephotos.graphics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

public class ATextViewDrawing extends View {
	private Paint mPaint;
	private String text = "Example", fontPath = "";
	Rect bounds;

	public ATextViewDrawing(Context context) {
		super(context);
	}

	public ATextViewDrawing(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ATextViewDrawing(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected boolean fitSystemWindows(Rect insets) {
		return super.fitSystemWindows(insets);
	}

	/**
	 * Must run before the first draw, since it supplies the paint and creates the bounds rect that
	 * onDraw uses.
	 */
	public void setData(String text, String fontPath, Paint mp) {

		mPaint = mp;
		this.text = text;
		this.fontPath = fontPath;
		
		mPaint.setTextSize(80);
		bounds = new Rect();

		// A null or empty path leaves the paint's current typeface unchanged instead of resetting
		// it.
		if (fontPath != null && !fontPath.equalsIgnoreCase(""))
			mPaint.setTypeface(Typeface.createFromFile(fontPath));

		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		canvas.drawColor(Color.WHITE);
		// Empty text skips drawing, leaving only the white background.
		if (!text.equalsIgnoreCase("")) {
			
			 mPaint.getTextBounds("a", 0, 1, bounds);
			 // For example, a 300-pixel-tall view and an "a" 40 pixels high put the baseline at y
			 // = 260.
			 int textHeight = bounds.height();
			 
		// baseline sits one "a"-height above the bottom edge
		canvas.drawText(text, 0, getHeight() - textHeight, mPaint);
		
		}

		
	}
}
