/*
 * Lets the user add a bank card. The screen loads the bank list into one bottom dialog, then loads
 * province, city and area lists step by step into a second bottom dialog, and finally posts the
 * chosen codes with the typed branch and card number. Each request method fills the inherited
 * param and value lists after initArray(), sends them through HttpApi.generalRequest, and switches
 * on res_code in the JSON callback. The area flow is driven by the shared type field and by
 * pro_code, city_code and area_code, which the item clicks set before calling requestArea. The
 * back key needs two presses within two seconds and then opens MainTabAct.
 */
package com.rd.zwlc.activity.center;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rd.zwlc.R;
import com.rd.zwlc.activity.MainTabAct;
import com.rd.zwlc.adapter.DialogListAdapter;
import com.rd.zwlc.custom.MyActivity;
import com.rd.zwlc.tools.AppTools;
import com.rd.zwlc.tools.HttpApi;
import com.rd.zwlc.vo.BankParam;
import com.rd.zwlc.vo.BaseParam;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ShowToast")
public class AddBankCardAct extends MyActivity {
	private Context context = AddBankCardAct.this;
	private ListView listView;
	private ListView pListView, cListView, aListView;
	private Dialog dialog;
	private DialogListAdapter listViewAdapter;
	private BaseAdapter pAdapter, cAdapter, aAdapter;
	private List<BankParam> listItems;
	private ImageView backBtn;

	private TextView bank, tv_title;
	private EditText cardId, cardName, branchEt;
	private String bankName;
	private Button step;
	private String code;
	private RelativeLayout dialogBtn, rl_area;
	private TextView title;
	private TextView tv_area;
	/**
	 * Static, so this pending-exit flag is shared by every instance of this screen; the first back
	 * press sets it and a timer clears it after 2000 ms.
	 */
	private static Boolean isExit = false;
	private Dialog overdueDialog = null;
	/**
	 * Becomes true only after a bank list with res_code 1 has been parsed; until then, tapping the
	 * bank row requests the list again instead of opening the dialog.
	 */
	private boolean isRequest = false;
	private Dialog areaDialog = null;
	private View v_divide;
	/**
	 * Server ids of the chosen province, city and area, held as strings. They are null until a
	 * pick, become empty strings when a higher level is picked again, and all three are sent by
	 * requestAdd.
	 */
	private String pro_code, city_code, area_code;
	/**
	 * Backing lists shared with the three AreaAdapter instances. They are only cleared and
	 * refilled in place, never replaced, so the adapters keep seeing the current data.
	 */
	private List<BankParam> provinceList = new ArrayList<BankParam>();
	private List<BankParam> cityList = new ArrayList<BankParam>();
	private List<BankParam> areaList = new ArrayList<BankParam>();
	private final static String REQUEST_TYPE_PROVINCE = "p";
	private final static String REQUEST_TYPE_CITY = "c";
	private final static String REQUEST_TYPE_AREA = "a";
	/**
	 * Names of the picks, joined without a separator into the area label; for example, picks A, B
	 * and C show as ABC.
	 */
	private String pro = "";
	private String city = "";
	private String area = "";
	/**
	 * Selects the list the next requestArea call asks for: 0 for provinces, 1 for the cities of
	 * pro_code, 2 for the areas of city_code. It starts at 0 and is only ever raised, by item
	 * clicks or by the single-city shortcut.
	 */
	private int type = 0;
	/**
	 * Set once any area response parses as JSON, so opening the dialog again no longer calls
	 * requestArea.
	 */
	private boolean isRequestArea = false;
	private boolean isCheck = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_add_bank_card);
		initView();
		initList();
		initAreaDialog();
		requestBank();
	}

	private void initView() {
		backBtn = (ImageView) findViewById(R.id.include_iv_left);
		title = (TextView) findViewById(R.id.include_tv_title);
		title.setText(getString(R.string.add_bank_card));
		backBtn.setOnClickListener(new MyListener());
		title.setVisibility(View.VISIBLE);
		backBtn.setVisibility(View.VISIBLE);
		dialogBtn = (RelativeLayout) findViewById(R.id.add_rl_bank);
		bank = (TextView) findViewById(R.id.add_tv_bank);
		tv_area = (TextView) findViewById(R.id.add_tv_area);
		cardId = (EditText) findViewById(R.id.add_et_card);
		rl_area = (RelativeLayout) findViewById(R.id.add_rl_area);
		step = (Button) findViewById(R.id.add_btn);
		cardName = (EditText) findViewById(R.id.add_et_name);

		// Submit stays disabled until MyTextWatcher sees a 16- or 19-character number.
		step.setClickable(false);
		cardId.addTextChangedListener(new MyTextWatcher());
		dialogBtn.setOnClickListener(new MyListener());
		rl_area.setOnClickListener(new MyListener());
		tv_area.setOnClickListener(new MyListener());
	}

	/**
	 * Builds the bottom area dialog with one list per level. Tapping an item gives it status 1 and
	 * clears every other item in that list, so AreaAdapter shades only the tapped row.
	 */
	private void initAreaDialog() {
		areaDialog = new Dialog(context, R.style.pic_choose_dialog_progress);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_area,
				null);
		pListView = (ListView) view.findViewById(R.id.list_erea_p);
		cListView = (ListView) view.findViewById(R.id.list_erea_c);
		aListView = (ListView) view.findViewById(R.id.list_erea_a);
		v_divide = view.findViewById(R.id.dialog_area_divide);
		pAdapter = new AreaAdapter(provinceList);
		cAdapter = new AreaAdapter(cityList);
		aAdapter = new AreaAdapter(areaList);
		pListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				for (BankParam vo : provinceList) {
					vo.setStatus(0);
				}
				provinceList.get(position).setStatus(1);
				pro_code = "" + provinceList.get(position).getId();
				AppTools.debug("pepe", "pro_code:" + pro_code);
				pro = provinceList.get(position).getName();
				// A new province voids any earlier city and area, and the label stays empty until
				// an area is chosen; type 1 makes requestArea fetch that province's cities.
				city_code = "";
				area_code = "";
				type = 1;
				tv_area.setText("");
				pAdapter.notifyDataSetChanged();
				requestArea();
			}
		});
		cListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				for (BankParam vo : cityList) {
					vo.setStatus(0);
				}
				cityList.get(position).setStatus(1);
				city_code = "" + cityList.get(position).getId();
				AppTools.debug("pepe", "city_code:" + city_code);
				city = cityList.get(position).getName();
				// Choosing a city clears area_code, so a submit before an area is picked sends an
				// empty area. Choosing a province clears both codes the same way.
				area_code = "";
				// type 2 makes requestArea fetch the areas of city_code.
				type = 2;
				tv_area.setText("");
				cAdapter.notifyDataSetChanged();
				requestArea();
			}
		});
		aListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				for (BankParam vo : areaList) {
					vo.setStatus(0);
				}
				areaList.get(position).setStatus(1);
				area_code = "" + areaList.get(position).getId();
				area = areaList.get(position).getName();
				aAdapter.notifyDataSetChanged();
				// Only an area pick completes the label and closes the dialog; picks at the higher
				// levels leave it open for the next list.
				tv_area.setText(pro + city + area);
				areaDialog.dismiss();
			}
		});
		pListView.setAdapter(pAdapter);
		cListView.setAdapter(cAdapter);
		aListView.setAdapter(aAdapter);

		Window window = areaDialog.getWindow();
		window.setContentView(view);
		window.setGravity(Gravity.BOTTOM); // 定位窗口从下面出来
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.popup_anim_style);
		areaDialog.setCanceledOnTouchOutside(true);
	}

	/**
	 * Builds the bottom bank dialog. listItems is the adapter's data and is refilled in place by
	 * setData.
	 */
	private void initList() {
		dialog = new Dialog(context, R.style.dialogStyle);
		dialog.setContentView(R.layout.dialog_bank);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM); // 定位窗口从下面出来
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// 设置窗口参数
		lp.width = BaseParam.mWinwidth;
		lp.height = 600;
		listView = (ListView) dialog.findViewById(R.id.listview);
		listItems = new ArrayList<BankParam>();
		listViewAdapter = new DialogListAdapter(context, listItems);
		listView.setAdapter(listViewAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(
					AdapterView<?> arg0, // The AdapterView where the
											// click happened
					View arg1, // The view within the AdapterView that was
								// clicked
					int arg2, // The position of the view in the adapter
					long arg3 // The row id of the item that was clicked

			) {
				// A pick stores the bank's name for the row label and its id as code. code stays
				// null until this happens, which is what the submit check tests.
				bankName = listItems.get(arg2).getName();
				bank.setText(bankName);
				code = "" + listItems.get(arg2).getId();
				dialog.cancel();
			}
		});
	}

	/**
	 * Asks for the bank list with the user's token and uid. res_code 1 parses each bank_list
	 * element into a BankParam and fills the dialog. Code 3 calls requestRefresh and retries this
	 * method from its listener, 4 shows the overdue dialog, and 0 shows res_msg; other codes do
	 * nothing. Any exception while parsing shows the HTTP error toast.
	 */
	private void requestBank() {
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000)
					.show();
		} else {
			// Each name goes into param and its value into value in the same order, so a name and
			// its value share an index.
			initArray();
			param.add("oauth_token");
			value.add(myApp.getLandParam().getOauth_token());
			param.add("uid");
			value.add(myApp.getLandParam().getUid());
			HttpApi.generalRequest(BaseParam.URL_INIT_ADD_BANK,
					new HttpApi.HttpRequestListener<String>() {
						public void requestListener(String result) {
							System.out.println(result+"银行列表");
							try {
								AppTools.debug("pepe",
										"AddBankCard+result: " + result);
								JSONObject jsonObject = new JSONObject(result);
								int resCode = jsonObject.optInt("res_code");
								if (resCode == 1) {
									JSONArray jsonArray = jsonObject
											.getJSONArray("bank_list");
									List<BankParam> params = new ArrayList<BankParam>();
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject object = jsonArray
												.getJSONObject(i);
										Gson gson = new Gson();
										BankParam param = gson.fromJson(
												object.toString(),
												BankParam.class);
										params.add(param);
									}
									// isRequest is set before setData, so later taps on the bank
									// row only show the dialog.
									isRequest = true;
									setData(params);
								} else if (resCode == 3) {
									requestRefresh(context,
											new RefreshListener() {
												@Override
												public void refreshListener() {
													requestBank();
												}
											});
								} else if (resCode == 4) {
									overdueDialog = dia
											.getOverdueDialog(context);
									overdueDialog.show();
								} else if (resCode == 0) {
									Toast.makeText(context,
											jsonObject.getString("res_msg"),
											3000).show();
								}
							} catch (Exception e) {
								Toast.makeText(context,
										getString(R.string.http_err), 3000)
										.show();
							}
						}
					}, this.param, this.value, true, false);
		}
	}

	/**
	 * Copies into listItems rather than replacing it, because listViewAdapter was built on that
	 * list.
	 */
	private void setData(List<BankParam> params) {
		listItems.clear();
		for (BankParam param : params) {
			listItems.add(param);
		}
		listViewAdapter.notifyDataSetChanged();
	}

	/**
	 * Posts the chosen bank code, the three area codes, the branch and the card number. Codes are
	 * added as they stand: null before any pick, or empty after a higher level was changed. The
	 * branch value is read from the cardName field.
	 */
	private void requestAdd() {
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000)
					.show();
		} else {
			initArray();
			param.add("oauth_token");
			value.add(myApp.getLandParam().getOauth_token());
			param.add("uid");
			value.add(myApp.getLandParam().getUid());
			param.add("bank_code");
			value.add(code);
			param.add("pro_code");
			value.add(pro_code);
			param.add("city_code");
			value.add(city_code);
			param.add("area_code");
			value.add(area_code);
			param.add("branch");
			value.add(cardName.getText().toString());
			param.add("bank_account");
			value.add(cardId.getText().toString());
			// The progress dialog shown here is dismissed first in the callback, whatever the
			// response.
			progressDialog = dia.getLoginDialog(context,
					getString(R.string.dialog_msg));
			progressDialog.show();
			HttpApi.generalRequest(BaseParam.URL_ADD_BANK,
					new HttpApi.HttpRequestListener<String>() {
						public void requestListener(String result) {
							if (progressDialog != null
									&& progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							AppTools.debug("pepe", "bank_code--" + code + "  "
									+ "pro_code--" + pro_code + "  "
									+ "city_code--" + city_code + "  "
									+ "area_code--" + area_code + "  "
									+ "branch--" + cardName.getText().toString()
									+ "  " + "bank_account--"
									+ cardId.getText().toString());
							AppTools.debug("pepe", result);
							try {
								JSONObject jsonObject = new JSONObject(result);
								int resCode = jsonObject.optInt("res_code");
								// On success the screen returns result code 6 to its caller, sets
								// the bank status and bank count to 1, and finishes before the
								// toast is shown.
								if (resCode == 1) {
									setResult(6);
									BaseParam.REALINFOPARAM.setBank_status(1);
									myApp.setBankNumber(1);
									finish();
									AppTools.getToast(context, "添加银行卡成功！");
								} else if (resCode == 3) {
									requestRefresh(context,
											new RefreshListener() {
												@Override
												public void refreshListener() {
													requestAdd();
												}
											});
								} else if (resCode == 4) {
									overdueDialog = dia
											.getOverdueDialog(context);
									overdueDialog.show();
								} else {
									AppTools.getToast(context,
											jsonObject.getString("res_msg"));
								}
							} catch (Exception e) {
								AppTools.getToast(context,
										getString(R.string.network_err));
							}
						}
					}, this.param, this.value, true, false);
		}
	}

	/**
	 * Fills param and value according to type, then parses the reply for a level. type is read
	 * again inside the callback, so each reply is handled by whatever value type holds when it
	 * arrives.
	 */
	private void requestArea() {
		initArray();
		if (type == 0) {
			param.add("type");
			value.add(REQUEST_TYPE_PROVINCE);
		} else if (type == 1) {
			param.add("type");
			value.add(REQUEST_TYPE_CITY);
			param.add("id");
			value.add(String.valueOf(pro_code));
		} else if (type == 2) {
			param.add("type");
			value.add(REQUEST_TYPE_AREA);
			param.add("id");
			value.add(String.valueOf(city_code));
		}
		// type p: province list; c: city list of the given province;
		// a: area list of the given city

		HttpApi.generalRequest("common/arealist.html",
				new HttpApi.HttpRequestListener<String>() {

					@Override
					public void requestListener(String result) {
						AppTools.debug("TAG", "result AREALIST" + result);
						try {

							JSONObject rootObject;

							rootObject = new JSONObject(result);

							Gson gson = new Gson();
							isRequestArea = true;
							if (type == 0) {
								JSONArray array = rootObject
										.getJSONArray("province_list");
								provinceList.clear();
								for (int i = 0; i < array.length(); i++) {
									BankParam vo = gson.fromJson(
											array.getString(i), BankParam.class);
									provinceList.add(vo);
								}
								pAdapter.notifyDataSetChanged();
							} else if (type == 1) {

								// For these four province codes the city level is skipped. The
								// city list is loaded, its first entry becomes the chosen city,
								// and requestArea runs again with type 2 to fetch that city's
								// areas directly.
								if (pro_code.equals("1")
										|| pro_code.equals("21")
										|| pro_code.equals("40")
										|| pro_code.equals("61")) {
									// 如果是直辖市就直接调用第三个接口的数据
									// 跳过二级弹窗
									JSONArray array = rootObject
											.getJSONArray("city_list");
									// Areas from an earlier city are cleared as soon as a new city
									// list arrives.
									cityList.clear();
									areaList.clear();
									for (int i = 0; i < array.length(); i++) {
										BankParam vo = gson.fromJson(
												array.getString(i),
												BankParam.class);
										cityList.add(vo);
									}
									cAdapter.notifyDataSetChanged();
									aAdapter.notifyDataSetChanged();
									type = 2;
									// The municipality's one city is taken from the returned list.
									city_code = "" + cityList.get(0).getId();
									city = cityList.get(0).getName();

									// This nested call rebuilds param and value for type 2 before
									// sending the new request.
									requestArea();
								} else {
									JSONArray array = rootObject
											.getJSONArray("city_list");
									cityList.clear();
									areaList.clear();
									for (int i = 0; i < array.length(); i++) {
										BankParam vo = gson.fromJson(
												array.getString(i),
												BankParam.class);
										cityList.add(vo);
									}

									cAdapter.notifyDataSetChanged();
									aAdapter.notifyDataSetChanged();
									// The divider is made visible only on this path, where the
									// city list is offered for a choice.
									v_divide.setVisibility(View.VISIBLE);
								}
							} else {
								// Any type other than 0 or 1 reads area_list.
								JSONArray array = rootObject
										.getJSONArray("area_list");
								areaList.clear();
								for (int i = 0; i < array.length(); i++) {
									BankParam vo = gson.fromJson(
											array.getString(i), BankParam.class);
									areaList.add(vo);
								}
								aAdapter.notifyDataSetChanged();
							}
						} catch (JSONException e) {
							Toast.makeText(context,
									getString(R.string.network_err), 3000)
									.show();
						}
					}
				}, this.param, this.value, true, true);
	}

	/**
	 * One class handles every clickable id. A new instance is created for each view, but the class
	 * holds no state of its own.
	 */
	private class MyListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.add_rl_bank:
				// Before the bank list has loaded, the tap repeats the request instead of showing
				// an empty dialog.
				if (!isRequest) {
					requestBank();
				} else {
					dialog.show();
				}
				break;
			case R.id.add_rl_area:
				// The dialog opens at once, and the first list is requested only while no area
				// response has parsed.
				areaDialog.show();
				if (!isRequestArea) {
					requestArea();
				}
				break;
			case R.id.add_tv_area:
				areaDialog.show();
				if (!isRequestArea) {
					requestArea();
				}
				break;
			case R.id.add_btn:
				// Only a chosen bank is required here; the card-number length is gated by
				// MyTextWatcher.
				if (code == null) {
					AppTools.getToast(context,
							getString(R.string.hint_add_deposit_bank));
				} else {
					requestAdd();
				}
				break;
			case R.id.include_iv_left:
				finish();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Enables submit only at 16 or 19 characters. For example, at 19 the text turns white and
	 * MyListener is attached; at 18 the text dims. setOnClickListener also makes a view clickable,
	 * which is why the other branch sets clickable to false again.
	 */
	private class MyTextWatcher implements TextWatcher {
		@Override
		public void afterTextChanged(Editable arg0) {
			if (arg0.toString().length() == 16
					|| arg0.toString().length() == 19) {
				step.setOnClickListener(new MyListener());
				step.setTextColor(getResources().getColor(R.color.app_white));
				step.setClickable(true);
			} else {
				step.setClickable(false);
				step.setTextColor(getResources().getColor(
						R.color.btn_font_dark_green));
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		code = null;
	}

	/**
	 * The first back press sets isExit and schedules a Timer that clears it after 2000 ms. A
	 * second press while it is still set finishes this screen and starts MainTabAct. The timer
	 * task runs on the Timer's own thread.
	 */
	private void exitBy2Click() {
		Timer tExit = null;
		if (isExit == false) {
			isExit = true; // 准备退出
			tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 取消退出
				}
			}, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务

		} else {
			returnMain();
		}
	}

	public void returnMain() {
		finish();
		startActivity(new Intent(context, MainTabAct.class));
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Returning true stops the back-key down event here; every other event goes to the default
		// dispatch.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			exitBy2Click();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Caches a row's views on the recycled convertView through setTag.
	 */
	class ViewHolder {
		LinearLayout ll_item;
		TextView tv_name;
	}

	/**
	 * Adapter over one of the shared area lists; each item's id is simply its position.
	 */
	protected class AreaAdapter extends BaseAdapter {
		protected List<BankParam> list;

		private AreaAdapter(List<BankParam> list) {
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
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = ((LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.listitem_area, null);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.itemlist_area_tv);
				holder.ll_item = (LinearLayout) convertView
						.findViewById(R.id.itemlist_area_ll);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Rows with status 1 get the gray background and all others the app background. Both
			// branches set a colour because convertView is recycled and would otherwise keep the
			// previous row's shade.
			if (list.size() > 0) {
				holder.tv_name.setText(list.get(position).getName());
				if (list.get(position).getStatus() == 1) {
					holder.ll_item.setBackgroundColor(getResources().getColor(
							R.color.account_text_gray1));
				} else {
					holder.ll_item.setBackgroundColor(getResources().getColor(
							R.color.app_bg));
				}

			}
			return convertView;
		}

	}
}
