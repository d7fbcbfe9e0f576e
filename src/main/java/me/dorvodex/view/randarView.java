/*
 * A view that draws three rings and, while started, a filled 30-degree beam. A posted Runnable
 * advances the angle and redraws every 30 ms until setStop removes it.
 */
package me.dorvodex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The radar of RadarActivity: rings, and a beam that sweeps round while the scan runs.
 */
public class randarView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean isStart = false;
	private int degree = 0;

	private final Runnable sweep = new Runnable() {
		@Override
		public void run() {
			// Adding 6 degrees every 30 ms gives a full turn in 60 steps, about 1.8 seconds; the
			// modulo keeps the angle in 0 to 354.
			degree = (degree + 6) % 360;
			invalidate();
			postDelayed(this, 30);
		}
	};

	public randarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setStart() {
		isStart = true;
		// Removing any pending sweep first means calling setStart twice still leaves one loop
		// running, not two loops that would double the speed.
		removeCallbacks(sweep);
		post(sweep);
	}

	public void setStop() {
		isStart = false;
		removeCallbacks(sweep);
		// The redraw after stopping clears the beam, because onDraw draws it only while isStart is
		// true.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// A radius of 90% of the half-size keeps the outer ring inside the view's bounds.
		float r = Math.min(cx, cy) * 0.9f;
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.GREEN);
		for (int i = 1; i <= 3; i++) {
			canvas.drawCircle(cx, cy, r * i / 3, paint);
		}
		if (isStart) {
			paint.setStyle(Paint.Style.FILL);
			paint.setAlpha(120);
			// The wedge runs from degree - 30 to degree, so it trails the leading edge; Android
			// angles grow clockwise.
			canvas.drawArc(new RectF(cx - r, cy - r, cx + r, cy + r), degree - 30, 30, true, paint);
			paint.setAlpha(255);
		}
	}
}
