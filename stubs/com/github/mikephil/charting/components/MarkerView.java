// Stand-in for MPAndroidChart (v2.1.0 API), written from this project's calls; not the library's code.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;

/**
 * A view drawn by a chart over the value the user touches. Subclasses fill it in refreshContent and
 * say with the offsets where it sits relative to the touched point.
 */
public abstract class MarkerView extends RelativeLayout {

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        measureAndLayout();
    }

    /** Fills the marker for the given entry of the data set at dataSetIndex. */
    public abstract void refreshContent(Entry e, int dataSetIndex);

    /** Horizontal offset of the marker from the point, in pixels. */
    public abstract int getXOffset();

    /** Vertical offset of the marker from the point, in pixels. */
    public abstract int getYOffset();

    /** Sizes the marker to its content; the chart calls this after refreshContent. */
    public void measureAndLayout() {
        int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        measure(spec, spec);
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    /** Draws the marker for the point (posx, posy) of the chart's canvas. */
    public void draw(Canvas canvas, float posx, float posy) {
        float x = posx + getXOffset();
        float y = posy + getYOffset();
        canvas.translate(x, y);
        draw(canvas);
        canvas.translate(-x, -y);
    }
}
