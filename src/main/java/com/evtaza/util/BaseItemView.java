/*
 * Wraps one row view: the constructor builds the view through createView and tags the view with
 * this wrapper, and setData stores the item before calling bindData.
 */
package com.evtaza.util;

import android.content.Context;
import android.view.View;

public abstract class BaseItemView<T> {
	protected Context context;
	protected View view;
	protected T data;

	public BaseItemView(Context c) {
		context = c;
		view = createView();
		view.setTag(this);
	}

	protected abstract View createView();

	public View getView() {
		return view;
	}

	protected abstract void bindData(T data);

	public void setData(T data) {
		this.data = data;
		bindData(data);
	}
}
