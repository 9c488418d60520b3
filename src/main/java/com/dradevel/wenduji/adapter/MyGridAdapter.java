/*
 * Backs an adapter view of saved charts. Each row inflates item_grid_image once, then decodes the
 * model's PNG twice: first for its size only, then shrunk, before putting it in the image view
 * with the name under it. The adapter keeps the caller's list itself, so later changes to it show
 * after notifyDataSetChanged.
 */
package com.dradevel.wenduji.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradevel.wenduji.R;
import com.dradevel.wenduji.models.ImageDataModel;

import java.util.List;

/** 已保存曲线图 / Grid of the saved charts: the PNG as a thumbnail, the name below it. */
public class MyGridAdapter extends BaseAdapter {

	/** Thumbnails are decoded down to about this many pixels on the longer side. */
	private static final int THUMB_SIZE = 200;

	private Context context;

	private List<ImageDataModel> list;

	public MyGridAdapter(Context context, List<ImageDataModel> list) {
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
		// The position doubles as the id, so ids move when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is; both views are rewritten below, so nothing of its old
		// item stays.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_image, parent, false);
		}
		ImageDataModel model = list.get(position);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(model.getPath(), options);
		// Example: a 1080 x 720 PNG gives 1080 / 200 = 5, so it decodes at about 216 x 144. An
		// image under 200 pixels, or one that cannot be decoded, gives 1.
		options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / THUMB_SIZE);
		options.inJustDecodeBounds = false;
		((ImageView) convertView.findViewById(R.id.image)).setImageBitmap(BitmapFactory.decodeFile(model.getPath(), options));
		((TextView) convertView.findViewById(R.id.name)).setText(model.getName());
		return convertView;
	}
}
