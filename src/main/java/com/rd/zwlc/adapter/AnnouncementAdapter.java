/*
 * Lists announcements or help entries, one row each with the title and the add date, drawn from a
 * list kept by reference.
 */
package com.rd.zwlc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rd.zwlc.R;
import com.rd.zwlc.tools.AppTools;
import com.rd.zwlc.vo.AnnouncementParam;

import java.util.List;

/**
 * 公告、帮助列表adapter
 */
public class AnnouncementAdapter extends BaseAdapter {
	private LayoutInflater listContainer;
	private List<AnnouncementParam> listItems;

	public AnnouncementAdapter(Context context, List<AnnouncementParam> listItems) {
		listContainer = LayoutInflater.from(context);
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
			// Rows are inflated without a parent, so layout parameters on the XML root are not
			// applied; reused rows skip inflation.
			convertView = listContainer.inflate(R.layout.list_announcement, null);
		}
		// addtime is in seconds, goes through Long.valueOf and is shown as yyyy-MM-dd.
		AnnouncementParam p = listItems.get(position);
		((TextView) convertView.findViewById(R.id.announcement_tv_title)).setText(p.getTitle());
		((TextView) convertView.findViewById(R.id.announcement_tv_time)).setText(AppTools
				.timestampToDate3(Long.valueOf(p.getAddtime())));
		return convertView;
	}
}
