package com.evdeto.gestures;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evdeto.creativephotos.helper.GlobalVariable;

/**
 * Canvas of picture layers over a background. The user selects a layer by touching it,
 * moves it with one finger and scales it about its centre with two.
 */
public class SandboxView extends View {
	private final List<Layer> layers = new ArrayList<Layer>();
	private Bitmap background;
	private int selected = -1;

	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private final Matrix matrix = new Matrix();

	private float lastX, lastY;
	private float startDistance, startScale;
	private boolean pinching;

	public SandboxView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public SandboxView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SandboxView(Context context) {
		super(context);
		init();
	}

	private void init() {
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(2);
		framePaint.setColor(Color.RED);
	}

	/**
	 * Adds a layer on top, centred in the view, at scale 1.
	 */
	public void addBitmap(Bitmap bmp) {
		int w = getWidth() > 0 ? getWidth() : GlobalVariable.WIDTH;
		int h = getHeight() > 0 ? getHeight() : GlobalVariable.HEIGHT;
		layers.add(new Layer(bmp, w / 2f, h / 2f));
		invalidate();
	}

	/**
	 * Adds a layer on top with its top-left corner at (left, top), at scale 1.
	 */
	public void addBitmap(Bitmap bmp, int left, int top) {
		layers.add(new Layer(bmp, left + bmp.getWidth() / 2f, top + bmp.getHeight() / 2f));
		invalidate();
	}

	/**
	 * Returns the number of layers.
	 */
	public int size() {
		return layers.size();
	}

	/**
	 * Sets the picture drawn under every layer, stretched to the whole view.
	 */
	public void setBackground(Context context, Bitmap bmp) {
		background = bmp;
		invalidate();
	}

	/**
	 * Selects layer i. -1, or any index out of range, selects none.
	 */
	public void setFocus(int i) {
		selected = (i >= 0 && i < layers.size()) ? i : -1;
		invalidate();
	}

	/**
	 * Removes the selected layer, if any. Afterwards no layer is selected.
	 */
	public void deleteSelectedBitmap() {
		if (selected < 0 || selected >= layers.size()) {
			return;
		}
		layers.remove(selected);
		selected = -1;
		pinching = false;
		invalidate();
	}

	/**
	 * Recycles and drops the bitmaps of all layers and the background.
	 */
	public void recycleAll() {
		for (Layer layer : layers) {
			layer.bmp.recycle();
		}
		layers.clear();
		selected = -1;
		pinching = false;
		if (background != null) {
			background.recycle();
		}
		background = null;
		invalidate();
	}

	/**
	 * Returns a new WIDTH x HEIGHT picture of the background and layers as on screen. The
	 * selected layer's frame is left out when hideFrame is true.
	 */
	public Bitmap getBitmap(boolean hideFrame) {
		Bitmap result = Bitmap.createBitmap(GlobalVariable.WIDTH, GlobalVariable.HEIGHT,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		drawContent(canvas, GlobalVariable.WIDTH, GlobalVariable.HEIGHT, !hideFrame);
		return result;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawContent(canvas, getWidth(), getHeight(), true);
	}

	/**
	 * Draws the background stretched to width x height, then each layer from the bottom, then
	 * the selected layer's frame if showFrame is true.
	 */
	private void drawContent(Canvas canvas, int width, int height, boolean showFrame) {
		if (background != null) {
			rect.set(0, 0, width, height);
			canvas.drawBitmap(background, null, rect, bitmapPaint);
		}
		for (Layer layer : layers) {
			layer.setMatrix(matrix);
			canvas.drawBitmap(layer.bmp, matrix, bitmapPaint);
		}
		if (showFrame && selected >= 0 && selected < layers.size()) {
			layers.get(selected).getBounds(rect);
			canvas.drawRect(rect, framePaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			pinching = false;
			selected = findLayerAt(lastX, lastY);
			invalidate();
			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			if (event.getPointerCount() == 2 && selected >= 0) {
				startDistance = distance(event);
				startScale = layers.get(selected).scale;
				pinching = startDistance > 0;
			}
			break;

		case MotionEvent.ACTION_MOVE:
			if (selected < 0) {
				break;
			}
			if (pinching && event.getPointerCount() >= 2) {
				layers.get(selected).scale = startScale * distance(event) / startDistance;
				invalidate();
			} else if (event.getPointerCount() == 1) {
				float x = event.getX();
				float y = event.getY();
				Layer layer = layers.get(selected);
				layer.cx += x - lastX;
				layer.cy += y - lastY;
				lastX = x;
				lastY = y;
				invalidate();
			}
			break;

		case MotionEvent.ACTION_POINTER_UP:
			pinching = false;
			// Continue from the finger that stays down, so the layer does not jump.
			int remaining = event.getActionIndex() == 0 ? 1 : 0;
			if (remaining < event.getPointerCount()) {
				lastX = event.getX(remaining);
				lastY = event.getY(remaining);
			}
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			pinching = false;
			break;
		}
		return true;
	}

	/**
	 * Returns the index of the topmost layer whose bounds contain (x, y), or -1.
	 */
	private int findLayerAt(float x, float y) {
		for (int i = layers.size() - 1; i >= 0; i--) {
			layers.get(i).getBounds(rect);
			if (rect.contains(x, y)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns the distance between the first two pointers.
	 */
	private static float distance(MotionEvent event) {
		float dx = event.getX(0) - event.getX(1);
		float dy = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	/**
	 * One picture layer: its bitmap, its centre in view coordinates and its scale.
	 */
	private static class Layer {
		Bitmap bmp;
		float cx, cy;
		float scale = 1f;

		Layer(Bitmap bmp, float cx, float cy) {
			this.bmp = bmp;
			this.cx = cx;
			this.cy = cy;
		}

		/**
		 * Sets m to scale the bitmap about its centre, then place that centre at (cx, cy).
		 */
		void setMatrix(Matrix m) {
			m.reset();
			m.postTranslate(-bmp.getWidth() / 2f, -bmp.getHeight() / 2f);
			m.postScale(scale, scale);
			m.postTranslate(cx, cy);
		}

		/**
		 * Sets out to the layer's current, scaled bounds.
		 */
		void getBounds(RectF out) {
			float halfW = bmp.getWidth() * scale / 2f;
			float halfH = bmp.getHeight() * scale / 2f;
			out.set(cx - halfW, cy - halfH, cx + halfW, cy + halfH);
		}
	}
}
