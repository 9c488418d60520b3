package com.dradevel.wenduji.adapter;

import android.view.View;

/**
 * ExpandableListView 中被 Adapter 使用的 ChildView 或 GroupView 的包装
 */
public abstract class HolderExpandable<T> {

	protected final View view;

	public HolderExpandable(View view) {
		this.view = view;
	}

	/**
	 * A holder built without a view returns null for every id instead of throwing.
	 */
	public final View findViewById(int id) {
		return view == null ? null : view.findViewById(id);
	}

	/**
	 * Group and child views are both bound with the expanded state.
	 */
	public abstract void onBind(T model, boolean isExpanded);

}
