/*
 * Draws a progress ring sized by screen density. setProgress stores the value and invalidates the
 * view, and onDraw repaints everything from that value: a light grey full circle, a blue arc over
 * it, and the percentage text. All three are drawn with one Paint whose style and colour are
 * switched between the steps.
 */
package com.evtaza.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top with the progress (0 to 100), with "NN%" in its centre.
 */
public class RoundProgressBar extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private final float ringWidth;
	private final int defaultSize;
	private int progress;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		// Sizes are given in dp and turned into pixels. At density 2, the ring is 12px wide and
		// the default size is 160px.
		ringWidth = 6 * density;
		defaultSize = (int) (80 * density);
		paint.setTextSize(16 * density);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	/** 80dp square unless the layout gives a size. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize(defaultSize, widthMeasureSpec), resolveSize(defaultSize, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		// The radius is pulled in by half the stroke width so the ring stays inside the view. For
		// a 160px square with a 12px ring, the radius is 74 and the stroke covers 68 to 80 from
		// the centre.
		float radius = Math.min(centerX, centerY) - ringWidth / 2;
		oval.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(ringWidth);
		paint.setColor(Color.LTGRAY);
		canvas.drawCircle(centerX, centerY, radius, paint);
		paint.setColor(Color.rgb(0x33, 0x99, 0xFF));
		// The start angle of -90 is 12 o'clock. The sweep uses float division, so progress 25
		// gives 90 degrees, ending at 3 o'clock.
		canvas.drawArc(oval, -90, 360 * progress / 100f, false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.DKGRAY);
		// Ascent is negative, so subtracting half of descent plus ascent moves the baseline down
		// and centres the text on centerY.
		canvas.drawText(progress + "%", centerX, centerY - (paint.descent() + paint.ascent()) / 2, paint);
	}
}
