/*
 * Feeds a dialog's choice list with bank entries, showing each one's name in the platform's
 * single-line list row.
 */
package com.rd.zwlc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rd.zwlc.vo.BankParam;

import java.util.List;

/**
 * 对话框中的选择列表
 */
public class DialogListAdapter extends BaseAdapter {
	private Context context;
	private List<BankParam> listItems;

	public DialogListAdapter(Context context, List<BankParam> listItems) {
		this.context = context;
		this.listItems = listItems;
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The root of android.R.layout.simple_list_item_1 is a TextView, which is why the row
			// can be cast and filled directly.
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(listItems.get(position).getName());
		return convertView;
	}
}
