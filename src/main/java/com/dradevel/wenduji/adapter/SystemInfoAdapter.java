/*
 * Shows system messages as item_system_info rows. Each call reuses or inflates a row and writes
 * into it the title and add time of the model at that position. The adapter keeps the caller's
 * LinkedList itself, so callers change that list and then notify the adapter.
 */
package com.dradevel.wenduji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradevel.wenduji.R;
import com.dradevel.wenduji.models.SystemInfoModel;

import java.util.LinkedList;

/** 系统消息列表 / Rows of the system messages: title and time of each. */
public class SystemInfoAdapter extends BaseAdapter {

	private LinkedList<SystemInfoModel> list;

	private Context context;

	public SystemInfoAdapter(LinkedList<SystemInfoModel> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_system_info, parent, false);
		}
		// LinkedList.get walks from the nearer end of the list, so each row costs time in
		// proportion to its distance from an end.
		SystemInfoModel info = list.get(position);
		((TextView) convertView.findViewById(R.id.title)).setText(info.getTitle());
		((TextView) convertView.findViewById(R.id.time)).setText(info.getAddTime());
		return convertView;
	}
}
