/*
 * Binds each Map row of a popup list to list_popupwindow, showing its "info" text and a check mark
 * for the selected entry. BaseXutilsAdapter receives the layout id and a fresh ViewHolder for each
 * item view type.
 */
package com.rd.zwlc.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.rd.zwlc.R;

import java.util.Map;

public class AcountPopAdapter extends BaseXutilsAdapter<Map<String, Object>> {
	private Context context;

	public AcountPopAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public int getConvertViewId(int itemViewType) {
		return R.layout.list_popupwindow;
	}

	@Override
	public BaseViewHolderInject<Map<String, Object>> getNewHolder(
			int itemViewType) {
		return new ViewHolder();
	}

	class ViewHolder extends BaseViewHolderInject<Map<String, Object>> {
		@ViewInject(R.id.list_popup_iv_check)
		ImageView iv_check;
		@ViewInject(R.id.list_popup_tv_item)
		TextView tv_name;

		@Override
		public void loadData(Map<String, Object> data, int position) {
			tv_name.setText((String) data.get("info"));
			// Comparing toString() with "1" accepts both a numeric 1 and the string "1". A map
			// without "status" throws here. INVISIBLE keeps the icon's space, so the rows stay
			// aligned.
			if (data.get("status").toString().equals("1")) {
				iv_check.setVisibility(View.VISIBLE);
			} else {
				iv_check.setVisibility(View.INVISIBLE);
			}
		}

	}
}
