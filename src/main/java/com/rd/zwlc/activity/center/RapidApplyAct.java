/*
 * Builds a quick-application form: the user picks an application type from a bottom dialog list,
 * enters an amount, an explanation and a remark, and submits. onCreate sets up the views, builds
 * the dialog with its adapter over listItems, then requests the type list. Entries in that list
 * are parsed into BankParam objects and copied into listItems. Picking an item stores its id in
 * typeId, which the submit handler requires before checking the amount and explanation and sending
 * the request.
 */
package com.rd.zwlc.activity.center;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rd.zwlc.R;
import com.rd.zwlc.adapter.DialogListAdapter;
import com.rd.zwlc.custom.MyActivity;
import com.rd.zwlc.tools.AppTools;
import com.rd.zwlc.tools.HttpApi;
import com.rd.zwlc.vo.BankParam;
import com.rd.zwlc.vo.BaseParam;
import com.rd.zwlc.vo.CommonParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 快速申请
 */
public class RapidApplyAct extends MyActivity{
	private Context context = this;
	private TextView title;
	private TextView submit;
	private ImageView backBtn;
	private TextView userName;
	private LinearLayout dialogBtn;
	private TextView type;
	private EditText money;
	private EditText remark;
	private EditText explain;
	private Dialog dialog;
	private ListView listView;
	private List<BankParam> listItems;
	private DialogListAdapter listViewAdapter;
	/**
	 * Null until a type is chosen from the dialog; submission is refused while it is null.
	 */
	private String typeId;
	protected Dialog overdueDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_rapid_apply);
		
		initView();
		initList();
		requestType();
	}

	private void initView() {
		backBtn = (ImageView)findViewById(R.id.include_iv_left);
		//标题
		title = (TextView)findViewById(R.id.include_tv_title);
		submit = (TextView)findViewById(R.id.include_tv_right);
		userName = (TextView)findViewById(R.id.rapid_tv_user_name);
		type = (TextView)findViewById(R.id.rapid_tv_type);
		money = (EditText)findViewById(R.id.rapid_et_money);
		remark = (EditText)findViewById(R.id.rapid_et_remark);
		explain = (EditText)findViewById(R.id.rapid_et_explain);
		dialogBtn = (LinearLayout)findViewById(R.id.rapid_ll_dialog);
		// Reads the stored user name under the key "uesrName", showing an empty string if none is
		// stored.
		userName.setText(preferences.getString("uesrName", ""));
		backBtn.setBackgroundResource(R.drawable.btn_left_back_style);
		title.setText(getString(R.string.rapid_apply));
		submit.setText(getString(R.string.submit));
		submit.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new MyListener());
		submit.setOnClickListener(new MyListener());
		dialogBtn.setOnClickListener(new MyListener());
	}
	
	private void initList(){
		// The dialog is built once here and reused; each tap on the type row shows it again.
		dialog = new Dialog(context,R.style.dialogStyle);
		dialog.setContentView(R.layout.dialog_bank);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高
		// Width comes from the default display and height is fixed at 600 pixels.
		lp.width = d.getWidth();
		lp.height = 600;
		listView = ((ListView) dialog.findViewById(R.id.listview));
		listItems = new ArrayList<BankParam>();
		listViewAdapter = new DialogListAdapter(context, listItems);
		listView.setAdapter(listViewAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the tapped position in listItems; the id is turned into a string for the
				// limit_type request parameter.
				type.setText(listItems.get(arg2).getName());
				typeId = listItems.get(arg2).getId()+"";
				dialog.cancel();
			}
		});
		
		
	}
	
	private class MyListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.include_iv_left:
				finish();
				break;
			case R.id.include_tv_right://提交快速申请
				// Checks run in order and only the first failure is reported: no type, empty
				// amount, explanation of 1 to 5 characters, then empty explanation. Example:
				// "abcde" (5) gets the too-short hint, while "abcdef" (6) goes on to requestApply.
				// The remark is never checked.
				if (typeId==null) {
					AppTools.getToast(context, getString(R.string.hint_apply_type));
				}else if (money.getText().toString().length()==0) {
					AppTools.getToast(context, getString(R.string.hint_add_money));
				}else if(explain.getText().toString().length()<=5&&explain.getText().toString().length()>0){
						AppTools.getToast(context, getString(R.string.hint_content_short));
				}else if (explain.getText().toString().length()==0) {
					AppTools.getToast(context, getString(R.string.hint_content_empty));
				}else {
					requestApply();
				}
					
				
				
				break;
			case R.id.rapid_ll_dialog:
				dialog.show();
				break;
			default:
				break;
			}
			
		}
	}
	
	/**
	 * 快速申请
	 */
	private void requestApply() {
		// Sends token, uid, chosen type id, amount, explanation and remark; the amount goes as
		// typed, checked only for being non-empty by the submit handler.
		initArray();
		param.add("oauth_token");
		value.add(myApp.getLandParam().getOauth_token());
		param.add("uid");
		value.add(myApp.getLandParam().getUid());
		param.add("limit_type");
		value.add(typeId);
		param.add("account");
		value.add(money.getText().toString());
		param.add("content");
		value.add(explain.getText().toString());
		param.add("remark");
		value.add(remark.getText().toString());
		HttpApi.generalRequest(BaseParam.URL_INVEST_LIMIT_BORROW, new HttpApi.HttpRequestListener<String>() {
			@Override
			public void requestListener(String result) {
				System.out.println(result);
				Gson gson = new Gson();
				try {
					CommonParam json = gson.fromJson(result, CommonParam.class);
					if (json.getRes_code().equals("1")) {
						finish();
						AppTools.getToast(context, getString(R.string.hint_apply_succe));
					}else if (json.getRes_code().equals("4")) {
						overdueDialog = dia.getOverdueDialog(context);
						overdueDialog.show();
					}else {
						AppTools.getToast(context, json.getRes_msg());
					}
				} catch (Exception e) {
					// Any exception here, including a response that cannot be mapped to
					// CommonParam, shows the HTTP error toast.
					AppTools.getToast(context, getString(R.string.http_err));
				}
			}
		}, param, value, true, false);
	}
	
	/**
	 * 请求快速申请类型
	 */
	private void requestType() {
		initArray();
		param.add("type");
		// Asks the server for the "limitapp" type list that fills the selection dialog.
		value.add("limitapp");
		//快捷申请列表信息
		HttpApi.generalRequest(BaseParam.URL_COMMON_BORROW_TYPE, new HttpApi.HttpRequestListener<String>() {
			@Override
			public void requestListener(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					int resCode = jsonObject.optInt("res_code");
					// Only code 1 fills the list and code 4 shows the expiry dialog; other codes
					// and parse failures leave the list as it was, and a failure is only printed.
					if (resCode==1) {
						JSONArray jsonArray = jsonObject.getJSONArray("borrow_type");
						System.out.println(result+getString(R.string.rapid_apply));
						List<BankParam> params = new ArrayList<BankParam>();
						// Each array element is turned back into a JSON string and mapped by Gson
						// onto a BankParam.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject object = jsonArray.getJSONObject(i);
							Gson gson = new Gson();
							BankParam param = gson.fromJson(object.toString(), BankParam.class);
							params.add(param);
						}
						setData(params);
					}else if (resCode==4) {
						overdueDialog = dia.getOverdueDialog(context);
						overdueDialog.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, param, value, true, false);
		
	}
	
	/**
	 * Refills listItems in place instead of replacing it, because the adapter was created over
	 * that same list object in initList; notifyDataSetChanged then redraws the dialog list.
	 * Duplicate entries are kept as received.
	 */
	private void setData(List<BankParam> params){
		listItems.clear();
		for (BankParam param : params) {
			listItems.add(param);
		}
		listViewAdapter.notifyDataSetChanged();
	}
}
