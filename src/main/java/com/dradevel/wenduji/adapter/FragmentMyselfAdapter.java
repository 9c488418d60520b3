/*
 * Binds a list of Temperature entries to list rows, keeping a ViewHolder in each row's tag so that
 * recycled rows skip inflation and view lookups. Row 0 is drawn as an "add" entry with a white
 * logo, a visible add icon and a label from a string resource. Every other row shows the entry's
 * name, hides the add icon and loads the entry's image through the app-wide BitmapUtils.
 */
package com.dradevel.wenduji.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.dradevel.wenduji.App;
import com.dradevel.wenduji.R;
import com.dradevel.wenduji.models.Temperature;

import java.util.List;

public class FragmentMyselfAdapter extends BaseAdapter {

	private Context context;

	private List<Temperature> list;

	public FragmentMyselfAdapter(Context context, List<Temperature> list) {
		this.context = context;
		this.list = list;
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
		// The id is just the position, so ids shift whenever entries are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Only a null convertView is inflated; a recycled view must carry the ViewHolder set below
		// in its tag, or the cast in the else branch fails.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_main, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Position 0 still calls list.get(0).getName() before its label is replaced, so the list
		// must hold an element at index 0 to stand for the add row.
		if (position < list.size() || position == 0) {
			viewHolder.logo.setVisibility(View.VISIBLE);
			viewHolder.all.setVisibility(View.VISIBLE);
			viewHolder.name.setText("" + list.get(position).getName());
			// 第一项为"添加"入口
			if (position == 0) {
				Log.w("position", "" + position);
				viewHolder.logo.setImageResource(R.color.white);
				viewHolder.add.setVisibility(View.VISIBLE);
				viewHolder.name.setText(context.getString(R.string.add_laber));
			} else {
				viewHolder.add.setVisibility(View.GONE);
				// 设置图片
				bitmapUtils.display(viewHolder.logo, list.get(position).getImg());
				Log.d("getImg", "" + list.get(position).getImg());
			}
		} else {
			viewHolder.item.setVisibility(View.GONE);
			viewHolder.logo.setVisibility(View.GONE);
			viewHolder.all.setVisibility(View.GONE);
			viewHolder.name.setVisibility(View.GONE);
		}

		return convertView;
	}

	/** 放入list中的信息 */
	public class ViewHolder {

		private RelativeLayout item;
		private RelativeLayout all;
		private ImageView logo;
		private ImageView add;
		private TextView name;

		/**
		 * Looks up the five child views once per inflated row; a cast throws ClassCastException if
		 * an id maps to a different view type.
		 */
		public ViewHolder(View view) {
			item = (RelativeLayout) view.findViewById(R.id.item);
			all = (RelativeLayout) view.findViewById(R.id.all);
			add = (ImageView) view.findViewById(R.id.add);
			logo = (ImageView) view.findViewById(R.id.logo);
			name = (TextView) view.findViewById(R.id.name);
		}
	}

	/**
	 * Field initializers run during construction, so App.me() must already return the app instance
	 * when any adapter is created.
	 */
	private BitmapUtils bitmapUtils = App.me().getBitmapUtils();
}
