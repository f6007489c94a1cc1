/*
 * Draws a filled inner circle, then the text over it, then a ring arc whose sweep is the progress
 * share of a full turn. A main-thread Runnable raises progress by one per step, timeMillis/100
 * apart, and re-posts itself until it reaches 100. start resets progress and posts the first step,
 * while stop and detaching remove any pending step. The view measures itself square from its
 * larger side.
 */
package com.evtaza.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Round text button with a countdown ring: after start() the ring sweeps from 0 to 100 over
 * timeMillis in steps of 1, telling the listener each step on the main thread, the last time with
 * 100. stop() cancels the steps still to come.
 */
public class CircleTextProgressbar extends TextView {

	public enum ProgressType {
		/** Counts from 0 up to 100. */
		COUNT
	}

	public interface ProgressListener {
		void onProgress(int what, int progress);
	}

	private long timeMillis = 3000;
	private ProgressType progressType = ProgressType.COUNT;
	private int progressColor = 0xFF0000FF;
	private int inCircleColor = 0xFFCCCCCC;
	private int progress;
	private int listenerWhat;
	private ProgressListener progressListener;

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF arcBounds = new RectF();
	private float ringWidth;
	private Handler handler = new Handler(Looper.getMainLooper());

	private Runnable progressStep = new Runnable() {
		@Override
		public void run() {
			progress++;
			invalidate();
			// Progress is raised before this check, so the step that reaches 100 posts no further
			// step. With the default 3000 ms each step waits 30 ms, and the last lands about 3000
			// ms after start.
			if (progress < 100) {
				handler.postDelayed(this, timeMillis / 100);
			}
			// The listener runs after the next step has been posted, so a listener that calls stop
			// here still cancels it.
			if (progressListener != null) {
				progressListener.onProgress(listenerWhat, progress);
			}
		}
	};

	public CircleTextProgressbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		ringWidth = 3 * getResources().getDisplayMetrics().density;
		setGravity(Gravity.CENTER);
	}

	public void setTimeMillis(long timeMillis) {
		this.timeMillis = timeMillis;
	}

	public void setProgressType(ProgressType progressType) {
		this.progressType = progressType;
	}

	public void setProgressColor(int progressColor) {
		this.progressColor = progressColor;
		invalidate();
	}

	public void setInCircleColor(int inCircleColor) {
		this.inCircleColor = inCircleColor;
		invalidate();
	}

	/**
	 * what is handed back unchanged with every progress step.
	 */
	public void setCountdownProgressListener(int what, ProgressListener listener) {
		this.listenerWhat = what;
		this.progressListener = listener;
	}

	/**
	 * Starts again from 0.
	 */
	public void start() {
		// A pending step is removed first, so a restart never runs two step chains at once.
		stop();
		progress = 0;
		invalidate();
		// The delay uses integer division, so a timeMillis below 100 gives a zero delay and the
		// steps run back to back.
		handler.postDelayed(progressStep, timeMillis / 100);
	}

	public void stop() {
		handler.removeCallbacks(progressStep);
	}

	@Override
	protected void onDetachedFromWindow() {
		stop();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Squares the view on its larger side within the measure specs; for example, text
		// measuring 80×40 becomes 80×80 when unconstrained.
		int size = Math.max(getMeasuredWidth(), getMeasuredHeight());
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float diameter = Math.min(getWidth(), getHeight());
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(inCircleColor);
		// The filled circle stops one ring width inside the edge. It is drawn before super.onDraw,
		// so the text lands on top of it.
		canvas.drawCircle(cx, cy, diameter / 2 - ringWidth, paint);

		super.onDraw(canvas);

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(ringWidth);
		paint.setColor(progressColor);
		// A stroke is centred on its path, so pulling the radius in by half a ring width keeps the
		// whole ring inside the view.
		float radius = diameter / 2 - ringWidth / 2;
		arcBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
		// -90 degrees starts the arc at the top. At progress 25 the sweep is 90 degrees, a quarter
		// turn clockwise.
		canvas.drawArc(arcBounds, -90, 360f * progress / 100, false, paint);
	}
}
