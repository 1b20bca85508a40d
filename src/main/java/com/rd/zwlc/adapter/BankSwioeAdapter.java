/*
 * Binds each bank card to a swipe-list row showing the bank name and a masked card number. Tapping
 * a row's edit button starts UnbundlingBankCardAct for that card and passes its id and list
 * position. It then closes any swiped-open rows of the SwipeListView given at construction.
 */
package com.rd.zwlc.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.rd.zwlc.R;
import com.rd.zwlc.activity.center.UnbundlingBankCardAct;
import com.rd.zwlc.swipelistview.SwipeListView;
import com.rd.zwlc.vo.BankListParam;

import java.util.List;

public class BankSwioeAdapter extends BaseAdapter {
	private LayoutInflater listContainer; // 视图容器
	private List<BankListParam> listItems; // 数据列表
	private Context context;
	private SwipeListView mSwipeListView;

	public BankSwioeAdapter(Context context, List<BankListParam> listItems,SwipeListView mSwipeListView) {
		this.context = context;
		listContainer = LayoutInflater.from(context);
		this.listItems = listItems;
		this.mSwipeListView = mSwipeListView;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		if (convertView == null) {
			listItemView = new ListItemView();
			// 获取list_item布局文件的视图
			convertView = listContainer.inflate(R.layout.list_swipe_bank, null);
			listItemView.name = (TextView) convertView.findViewById(R.id.bank_row_tv_name);
			listItemView.cardId = (TextView) convertView.findViewById(R.id.bank_row_tv_card_id);
			listItemView.memo = (TextView) convertView.findViewById(R.id.bank_row_tv_memo);
			listItemView.mBackEdit = (Button) convertView.findViewById(R.id.bank_row_b_action_3);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		listItemView.name.setText(listItems.get(position).getBank_name());
		// Only the last four characters of bank_account are shown, so "6222001234" appears as
		// "**** **** **** 1234". The account must have at least four characters.
		listItemView.cardId.setText("**** **** **** "+listItems.get(position).getBank_account().substring(listItems.get(position).getBank_account().length()-4));
		// The listener is set on every bind, not only when the row is inflated. That way a
		// recycled row starts the activity for its current position, not for the one it first
		// showed.
		listItemView.mBackEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, UnbundlingBankCardAct.class);
				i.putExtra("id", listItems.get(position).getId());
				i.putExtra("position", position);
				context.startActivity(i);
				// Closing the opened items after starting the activity returns the list to its
				// unswiped state.
				mSwipeListView.closeOpenedItems();
			}
		});
		return convertView;
	}

	public final class ListItemView { // 自定义控件集合
		public Button mBackDelete,mBackEdit;
		public TextView name;
		public TextView cardId;
		public TextView memo;
	}
}
