/*
 * Base list adapter where subclasses name a row layout and a holder for each view type. When a row
 * is first built, each holder field annotated with @ViewInject is filled by reflection with the
 * view whose id the annotation gives. The holder is then stored as the row's tag, and reused rows
 * take it back from there. Each row then calls loadData with its item and position.
 */
package com.rd.zwlc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：行布局中的控件按 @ViewInject 注入到 holder，再由 holder 填数据
 */
public abstract class BaseXutilsAdapter<T> extends BaseAdapter {
	private Context context;
	private List<T> list = new ArrayList<T>();

	public BaseXutilsAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<T> list) {
		// Replaces the list by reference without notifying the view; call notifyDataSetChanged
		// afterwards.
		this.list = list;
	}

	public abstract int getConvertViewId(int itemViewType);

	public abstract BaseViewHolderInject<T> getNewHolder(int itemViewType);

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseViewHolderInject<T> holder;
		if (convertView == null) {
			int type = getItemViewType(position);
			convertView = LayoutInflater.from(context).inflate(getConvertViewId(type), parent, false);
			holder = getNewHolder(type);
			// getDeclaredFields covers only fields declared in the holder's own class, not
			// inherited ones.
			for (Field field : holder.getClass().getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject != null) {
					field.setAccessible(true);
					try {
						field.set(holder, convertView.findViewById(inject.value()));
					} catch (IllegalAccessException e) {
						throw new RuntimeException(e);
					}
				}
			}
			convertView.setTag(holder);
		} else {
			holder = (BaseViewHolderInject<T>) convertView.getTag();
		}
		holder.loadData(getItem(position), position);
		return convertView;
	}
}
