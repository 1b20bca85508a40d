/*
 * Feeds a grid with one ImageView per bitmap, taken from a list the caller passes in and keeps by
 * reference, so later changes to that list appear after notifyDataSetChanged.
 */
package com.rd.picture;

import java.util.List;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * 图片网格：每格显示一张图片
 */
public class ImageAdapter extends BaseAdapter {
	private Context context;
	private List<Bitmap> list;

	public ImageAdapter(Context context, List<Bitmap> list) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled cells are reused as they are; only new ones get the fixed 200-pixel height,
		// center crop and 8-pixel padding. The bitmap is reset every time so a reused cell never
		// shows another position's image.
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(context);
			imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 200));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setPadding(8, 8, 8, 8);
		}
		imageView.setImageBitmap(list.get(position));
		return imageView;
	}
}
