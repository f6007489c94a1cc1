package com.evtaza.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A bottom-tab container that shrinks a little while pressed and springs back on release; a tap
 * delivers onClick(this) to the listener.
 */
public class CTripLinearLayoutScale extends LinearLayout {

	public CTripLinearLayoutScale(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnItemClickListener(OnClickListener listener) {
		setOnClickListener(listener);
	}

	@Override
	public void setPressed(boolean pressed) {
		super.setPressed(pressed);
		float scale = pressed ? 0.9f : 1f;
		animate().scaleX(scale).scaleY(scale).setDuration(100);
	}
}
