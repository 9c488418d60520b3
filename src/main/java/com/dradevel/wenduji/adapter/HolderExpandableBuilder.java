/*
 * Lets an expandable list adapter inflate group and child views and wrap each one in a
 * HolderExpandable that binds it. Group models must be ExpandableModel of the child type C.
 */
package com.dradevel.wenduji.adapter;

import android.content.Context;
import android.view.View;

import com.dradevel.wenduji.models.ExpandableModel;

/**
 * ExpandableListView 中被 Adapter 使用的 GroupView 与 ChildView 创建器
 */
public interface HolderExpandableBuilder<G extends ExpandableModel<C>, C> {

	public View inflateGroupView(Context context, int groupPosition);

	public HolderExpandable<G> createGroupHolder(View view, int groupPosition);

	public View inflateChildView(Context context, int groupPosition, int childPosition);

	/**
	 * Child methods receive both positions, so a builder can pick a child layout per group.
	 */
	public HolderExpandable<C> createChildHolder(View view, int groupPosition, int childPosition);

}
