package com.dradevel.wenduji.adapter;

import android.content.Context;
import android.view.View;

/**
 * ListView 中 使用的　子 View 接口生成器
 */
public interface HolderBuilder<T> {

	/**
	 * Creates the row view for a position; createHolder receives a view and the same position.
	 */
	public View inflateView(Context context, int position);

	public Holder<T> createHolder(View view, int position);

}
