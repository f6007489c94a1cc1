package com.evtaza.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText with a delete icon at its right end, shown while the field is focused, enabled and
 * not empty. Tapping the icon clears the text (which the text watchers see as "").
 */
public class EditTextWithDel extends EditText {
	private Drawable delDrawable;

	public EditTextWithDel(Context context, AttributeSet attrs) {
		super(context, attrs);
		delDrawable = getResources().getDrawable(android.R.drawable.ic_delete);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				updateDelIcon();
			}
		});
		updateDelIcon();
	}

	private void updateDelIcon() {
		// setEnabled can run from the super constructor, before the icon is loaded.
		if (delDrawable == null) {
			return;
		}
		boolean show = isFocused() && isEnabled() && length() > 0;
		Drawable[] drawables = getCompoundDrawables();
		if ((drawables[2] == delDrawable) != show) {
			setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], show ? delDrawable : null, drawables[3]);
		}
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		updateDelIcon();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		updateDelIcon();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] == delDrawable
				&& event.getX() >= getWidth() - getTotalPaddingRight()) {
			setText("");
		}
		return super.onTouchEvent(event);
	}
}
