/*
 * Lists system notices in a pull-to-refresh list, loaded page by page from the notice-list
 * endpoint with the code web-notice. Pulling down resets page to 1 and reloads, and pulling up
 * asks for the next page. request() fills the param and value lists inherited from MyActivity. Its
 * callback reads res_code and turns a success into AnnouncementParam objects, which setData merges
 * into listItems, the list the adapter shows. Most failure answers decrement page so a later
 * pull-up asks for the same page again. Tapping a row opens AnnouncementContentAct with that row's
 * id.
 */
package com.rd.zwlc.more;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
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
 * 系统公告
 * 
 */
@SuppressLint("ShowToast")
public class AnnouncementAct extends MyActivity {
	private static final String TAG = "AnnouncementAct";

	private Context context = this;

	/** 引用控件 **/
	protected Dialog overdueDialog;
	/**
	 * The same list object is handed to the adapter, and setData changes it in place before
	 * calling notifyDataSetChanged.
	 */
	private List<AnnouncementParam> listItems;
	private TextView tv_left, title;
	private ImageView iv_left;

	private PullToRefreshListView listView;
	private AnnouncementAdapter listViewAdapter;

	/** 标识页面 **/
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_announcement);
		initBarView();
		initList();
		request();

	}

	private void initBarView() {

		tv_left = (TextView) findViewById(R.id.include_tv_cancel);
		tv_left.setVisibility(View.VISIBLE);
		tv_left.setOnClickListener(new MyOnClickListener());

		title = (TextView) findViewById(R.id.include_tv_title);
		title.setText(getString(R.string.announcement));
		title.setVisibility(View.VISIBLE);
	}

	private void initList() {
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		listItems = new ArrayList<AnnouncementParam>();
		listViewAdapter = new AnnouncementAdapter(this, listItems);
		// BOTH turns on pull-down, which reloads page 1, as well as pull-up, which loads the next
		// page.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setAdapter(listViewAdapter);

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is shifted down by one for the list's header row, so tapping the
				// first notice gives position 1 and reads listItems.get(0).
				String id_ = "" + listItems.get(position - 1).getId();
				// This activity's own intent is reused, so any extras it already carries travel
				// along with id and point.
				Intent intent = getIntent();
				intent.putExtra("id", id_);
				// A point of 1 makes AnnouncementContentAct show the news-detail title instead of
				// the help-detail one.
				intent.putExtra("point", 1);
				intent.setClass(AnnouncementAct.this,
						AnnouncementContentAct.class);
				startActivity(intent);
			}
		});

		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Because page is reset before the request, setData clears the old rows when the
				// results arrive.
				page = 1;
				request();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Asks for the next page. The results are appended because page is no longer 1. A
				// request that fails or brings no rows puts page back.
				page++;
				request();
			}
		});
	}

	private void request() {
		initArray();
		// param and value are parallel lists: each key added to param pairs with the value added
		// at the same index to value.
		param.add("page");
		value.add(String.valueOf(page));
		param.add("code");
		value.add("web-notice");
		HttpApi.generalRequest(BaseParam.URL_NOTICE_LIST,
				new HttpRequestListener<String>() {
					@Override
					public void requestListener(String result) {
						System.out.println("sdasdas   " + result);

						AppTools.debug("pepe", TAG + "--result:" + result);

						try {
							// The spinner is stopped before any parsing, so it ends even when a
							// later step throws.
							if (listView.isRefreshing()) {
								listView.onRefreshComplete();
							}
							// An empty object only adds this toast. Parsing goes on, getString
							// finds no res_code and throws, so the catch block also shows the
							// error toast and decrements page.
							if (result.equals("{}")) {
								Toast.makeText(context, "没有相关记录", Toast.LENGTH_SHORT)
										.show();
							}
							JSONObject jsonObject = new JSONObject(result);
							// res_code is read as a string and parsed, so a value that is not a
							// number ends in the catch block.
							int resCode = Integer.valueOf(jsonObject
									.getString("res_code"));
							// A code of 1 is success: each notice_list element is turned into an
							// AnnouncementParam by Gson, and the whole batch is passed to setData
							// in a single call.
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
								// A code of 4 shows the dialog that dia.getOverdueDialog returns.
								// No rows arrived, so page is stepped back.
								overdueDialog = dia.getOverdueDialog(context);
								overdueDialog.show();
								page--;
							} else if (resCode == 0) {
								// A code of 0 carries a server message in res_msg. When that
								// message is blank, the generic http_err text is shown instead.
								String resMsg = jsonObject.getString("res_msg");
								page--;
								if (resMsg != null && !resMsg.equals("")) {
									Toast.makeText(context,
											jsonObject.getString("res_msg"),
											3 * 1000).show();
								} else {
									Toast.makeText(context,
											getString(R.string.http_err), 3 * 1000)
											.show();
								}
							} else if (resCode == 5) {
								// A code of 5 means there are no notices, and page is stepped back
								// as for the other failures.
								AppTools.getToast(context, "没有公告消息！");
								page--;
							}

						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(context, getString(R.string.http_err),
									3 * 1000).show();
							// Any parse or runtime error counts as a failed page, so page is
							// decremented to let the same page be asked for again.
							page--;
						}

					}
				}, param, value, true, true);
	}

	/**
	 * An empty result still shows the no-data toast. On page 1 the old items are cleared even when
	 * the new list is empty, so the list can end up blank. An empty result puts page back.
	 */
	private void setData(List<AnnouncementParam> params) {
		if (params.size() == 0) {
			Toast.makeText(context, getString(R.string.no_data), 3 * 1000)
					.show();
		}
		// On later pages the rows are appended. For example, a pull-up to page 2 puts the new
		// notices after the ones already shown.
		if (page == 1) {
			listItems.clear();
		}
		for (AnnouncementParam param : params) {
			listItems.add(param);
		}
		if (params.size() == 0) {
			page--;
		}
		listViewAdapter.notifyDataSetChanged();
	}

	/**
	 * Handles only the title-bar back view. The case falls through to default, which just breaks,
	 * so no other view is affected.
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
