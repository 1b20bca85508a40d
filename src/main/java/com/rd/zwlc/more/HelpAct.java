/*
 * Lists help entries in a pull-to-refresh list, fetched page by page from the same notice-list
 * endpoint as the notice screen but with the code xwmt. Pulling down sets page to 1 and reloads,
 * and pulling up increments page and loads the next page. The request callback reads res_code with
 * optInt and passes successful rows, converted by Gson, to setData, which clears listItems on page
 * 1 and appends otherwise. page only changes in the refresh listeners, so after a failed or empty
 * pull-up it stays advanced. Tapping a row opens HelpContentAct with that row's id.
 */
package com.rd.zwlc.more;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.zwlc.R;
import com.rd.zwlc.adapter.AnnouncementAdapter;
import com.rd.zwlc.custom.MyActivity;
import com.rd.zwlc.tools.AppTools;
import com.rd.zwlc.tools.HttpApi;
import com.rd.zwlc.tools.HttpApi.HttpRequestListener;
import com.rd.zwlc.vo.AnnouncementParam;
import com.rd.zwlc.vo.BaseParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 帮助
 * 
 * 功能：点击每项跳转到当前项的更详解
 * 
 */
public class HelpAct extends MyActivity {
	private static final String TAG = "HelpAct";

	private Context context = this;

	/** 引用控件 **/
	protected Dialog overdueDialog;
	private List<AnnouncementParam> listItems;
	private TextView tv_left, tv_title;

	private PullToRefreshListView listView;
	private AnnouncementAdapter listViewAdapter;

	/** 标识页面 **/
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_help);

		initBarView();
		initList();

		// initList has to run first, because the callback uses listView and listViewAdapter.
		request();
	}

	private void initBarView() {
		tv_left = (TextView) findViewById(R.id.include_tv_cancel);
		tv_left.setVisibility(View.VISIBLE);
		tv_left.setOnClickListener(new MyOnClickListener());

		tv_title = (TextView) findViewById(R.id.include_tv_title);
		tv_title.setText(getString(R.string.more_help));
		tv_title.setVisibility(View.VISIBLE);
	}

	private void initList() {

		listView = (PullToRefreshListView) findViewById(R.id.listview);
		listItems = new ArrayList<AnnouncementParam>();
		listViewAdapter = new AnnouncementAdapter(this, listItems);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setAdapter(listViewAdapter);

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions count the list's header row, so position 1 is listItems.get(0).
				String id_ = "" + listItems.get(position - 1).getId();
				// The activity's own intent is reused, so its existing extras are passed on along
				// with the id.
				Intent intent = getIntent();
				intent.putExtra("id", id_);
				intent.setClass(HelpAct.this, HelpContentAct.class);
				startActivity(intent);
			}
		});

		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Resetting to 1 makes setData replace the old rows rather than append to them.
				page = 1;
				request();

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Asks for the next page, and the results are appended because page is no longer
				// 1.
				page++;
				request();
			}
		});

	}

	private void request() {
		initArray();
		param.add("page");
		value.add(String.valueOf(page));
		param.add("code");
		// Apart from this code value, the request matches the one the announcement list sends.
		value.add("xwmt");
		HttpApi.generalRequest(BaseParam.URL_NOTICE_LIST,
				new HttpRequestListener<String>() {
					@Override
					public void requestListener(String result) {
						System.out.println("sdasdas   " + result);

						AppTools.debug("pepe", TAG + "result:" + result);

						try {
							// The spinner is stopped before parsing, so it ends even when parsing
							// throws.
							if (listView.isRefreshing()) {
								listView.onRefreshComplete();
							}

							JSONObject jsonObject = new JSONObject(result);
							// optInt accepts a number or a numeric string and gives 0 when
							// res_code is missing or not numeric. For example, a body of {} takes
							// the code-0 branch, and there getString on the missing res_msg
							// throws, so the answer is only logged.
							int resCode = jsonObject.optInt("res_code");
							if (resCode == 1) {
								JSONArray jsonArray = jsonObject
										.getJSONArray("notice_list");
								List<AnnouncementParam> params = new ArrayList<AnnouncementParam>();
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject object = jsonArray
											.getJSONObject(i);
									Gson gson = new Gson();
									AnnouncementParam param = gson.fromJson(
											object.toString(),
											AnnouncementParam.class);
									params.add(param);
								}
								setData(params);

							} else if (resCode == 4) {
								// A code of 4 shows the dialog that dia.getOverdueDialog returns,
								// and the list is left as it was.
								overdueDialog = dia.getOverdueDialog(context);
								overdueDialog.show();
							} else if (resCode == 0) {
								// A code of 0 shows the server's res_msg, or the generic http_err
								// text when that message is blank.
								String resMsg = jsonObject.getString("res_msg");
								if (resMsg != null && !resMsg.equals("")) {
									Toast.makeText(context,
											jsonObject.getString("res_msg"),
											3 * 1000).show();
								} else {
									Toast.makeText(context,
											getString(R.string.http_err),
											3 * 1000).show();
								}
							} else if (resCode == 5) {
								AppTools.getToast(context, "没有帮助消息！");
							}
						} catch (Exception e) {
							// Failures are only logged here. No toast is shown, and the spinner
							// was already stopped above.
							e.printStackTrace();
						}

					}
				}, param, value, true, true);
	}

	/**
	 * An empty batch still shows the no-data toast. On page 1 the old rows are cleared first, even
	 * when nothing new arrived, and the adapter is notified last.
	 */
	private void setData(List<AnnouncementParam> params) {
		if (params.size() == 0) {
			Toast.makeText(context, getString(R.string.no_data), 3 * 1000)
					.show();
		}
		if (page == 1) {
			listItems.clear();
		}
		for (AnnouncementParam param : params) {
			listItems.add(param);
		}
		listViewAdapter.notifyDataSetChanged();
	}

	/**
	 * Handles only the title-bar back view by closing the screen. The default case does nothing.
	 */
	private class MyOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 返回
			case R.id.include_tv_cancel:
				finish();
			default:
				break;
			}
		}
	}

}
