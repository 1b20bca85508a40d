/*
 * Feeds the bank card grid with one cell per card plus a final cell that shows the add-card
 * layout. It keeps the list reference it is given, so changes the activity makes to that list
 * appear after notifyDataSetChanged.
 */
package com.rd.zwlc.activity.center;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rd.zwlc.R;
import com.rd.zwlc.vo.BankParam;

import java.util.List;

/**
 * 银行卡列表适配器
 */
public class BankcardAdapter extends BaseAdapter {

	private Context context;
	private List<BankParam> bankVoList;
	public BankcardAdapter(Context context,List<BankParam> bankVoList){
		this.context=context;
		this.bankVoList=bankVoList;
	}
	/**
	 * One extra cell is counted for adding a card, so three cards give a count of 4 and an empty
	 * list still gives 1.
	 */
	@Override
	public int getCount() {
		// 多出一项用于“添加银行卡”
		return bankVoList.size()+1 ;
	}

	@Override
	public Object getItem(int position) {
		return bankVoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	private class ViewHolder{
		LinearLayout bankcard_ll_card,bankcard_ll_add;
		TextView bankcard_tv_cardname,bankcard_tv_cardid;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		// Recycled rows reuse the holder stored in the tag, so both layouts are set visible or
		// gone on every call to clear the previous row's state.
		if(convertView==null){
			holder=new ViewHolder();
			convertView=((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.listitem_bankcard, null);
			holder.bankcard_ll_card=(LinearLayout) convertView.findViewById(R.id.bankcard_ll_card);
			holder.bankcard_ll_add=(LinearLayout) convertView.findViewById(R.id.bankcard_ll_add);
			holder.bankcard_tv_cardname=(TextView) convertView.findViewById(R.id.bankcard_tv_cardname);
			holder.bankcard_tv_cardid=(TextView) convertView.findViewById(R.id.bankcard_tv_cardid);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		// With no cards the only cell is position 0, and it shows the add-card layout.
		if(bankVoList.size()==0){
			holder.bankcard_ll_add.setVisibility(View.VISIBLE);
			holder.bankcard_ll_card.setVisibility(View.GONE);
		}else{
			if(position<bankVoList.size()){
				BankParam vo=bankVoList.get(position);
				holder.bankcard_ll_card.setVisibility(View.VISIBLE);
				holder.bankcard_tv_cardname.setText(vo.getBank_name());
				String bankId=vo.getBank_account();
				// The account is masked to its first and last four characters, so 6222021234567890
				// shows as 6222********7890.
				holder.bankcard_tv_cardid.setText(bankId.substring(0, 4)+"********"+bankId.substring(bankId.length()-4, bankId.length()));
				holder.bankcard_ll_add.setVisibility(View.GONE);
			}else{
				holder.bankcard_ll_card.setVisibility(View.GONE);
				holder.bankcard_ll_add.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

}
