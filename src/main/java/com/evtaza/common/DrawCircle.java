/*
 * A custom view that paints a red circle of radius 15 at the last point touched. Each touch stores
 * the new coordinates and calls invalidate, so the next onDraw paints the circle at that point.
 */
package com.evtaza.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class DrawCircle extends View {
  Paint paint = new Paint();
  private float circleX = 40;
  private float circleY = 50;

  public DrawCircle(Context context, AttributeSet attrs) {
    super(context);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    paint.setColor(Color.RED);
    canvas.drawCircle(circleX, circleY, 15, paint);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    circleX = event.getX();
    circleY = event.getY();
    invalidate();
    super.onTouchEvent(event);
    // Returning true consumes the event, so this view keeps getting the rest of the gesture and
    // the circle follows the finger.
    return true;
  }
}
