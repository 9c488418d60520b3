/*
 * Wraps an item view so subclasses can bind a model in onBind; findViewById returns null if the
 * wrapped view is null.
 */
package com.dradevel.wenduji.adapter;

import android.view.View;

public abstract class Holder<T> {

	protected final View view;

	public Holder(View view) {
		this.view = view;
	}

	public final View findViewById(int id) {
		return view == null ? null : view.findViewById(id);
	}

	public abstract void onBind(T model);

}
