/*
 * Shows one help entry. onCreate reads the id extra, sets the title bar to the help title, finds
 * the text views in the shared notice-content layout and then requests the entry by id. When the
 * nested content object reports res_code 1, the callback fills the title, a formatted add time and
 * the body. The body is parsed as HTML into a TextView, with MyImageGetter supplying its images.
 * Other codes and JSON errors leave the views unchanged.
 */
package com.rd.zwlc.more;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rd.zwlc.R;
import com.rd.zwlc.adapter.MyImageGetter;
import com.rd.zwlc.custom.MyActivity;
import com.rd.zwlc.tools.AppTools;
import com.rd.zwlc.tools.HttpApi;
import com.rd.zwlc.tools.HttpApi.HttpRequestListener;
import com.rd.zwlc.vo.BaseParam;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帮助明细
 * 
 */
public class HelpContentAct extends MyActivity {
	private Context context = this;

	/** 引用控件 **/
	protected Dialog overdueDialog;
	private TextView tv_title, tv_addtime, tv_content, tv_left, tv_include_title;

	/** 页面传值 **/
	private String id;

	/** 屏幕宽度 **/
	private int screenWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This reuses the notice detail layout. Only its title, time and text views are filled
		// here, not its WebView.
		setContentView(R.layout.act_announcement_content);

		id = getIntent().getStringExtra("id");

		// Both view set-up steps must run before request, because the callback writes into the
		// views they look up.
		initBarView();

		initView();

		request();
	}

	private void initBarView() {
		tv_left = (TextView) findViewById(R.id.include_tv_cancel);
		tv_left.setVisibility(View.VISIBLE);
		tv_left.setOnClickListener(new MyOnClickListener());

		tv_include_title = (TextView) findViewById(R.id.include_tv_title);
		tv_include_title.setText(getString(R.string.more_help));
		tv_include_title.setVisibility(View.VISIBLE);
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.noticecontent_tv_title);
		tv_addtime = (TextView) findViewById(R.id.noticecontent_tv_addtime);
		tv_content = (TextView) findViewById(R.id.noticecontent_tv_content);

		ScrollView scrollView = (ScrollView) findViewById(R.id.noticecontent_scrollview);
		// Usable width is the display width minus the scroll view's side padding. For example, 720
		// px with 20 px on each side gives 680.
		screenWidth = getWindowManager().getDefaultDisplay().getWidth()
				- scrollView.getPaddingLeft() - scrollView.getPaddingRight();

	}

	/** HTTP请求 **/
	private void request() {
		initArray();
		param.add("id");
		value.add(id);
		HttpApi.generalRequest(BaseParam.URL_NOTICE_GETCONTENT,
				new HttpRequestListener<String>() {
					@Override
					public void requestListener(String result) {
						AppTools.debug("pepe", "HelpContent" +":"+ result);

						try {
							JSONObject jsonObject = new JSONObject(result);
							JSONObject contentObject = jsonObject
									.getJSONObject("content");
							// res_code is read from inside content and parsed from a string, so a
							// value that is not a number throws NumberFormatException instead of
							// JSONException.
							int resCode = Integer.valueOf(contentObject
									.getString("res_code"));
							if (resCode == 1) {
								// addtime must be a numeric string. This screen formats it with
								// timestampToDate2, while the notice detail uses timestampToDate3.
								tv_addtime
										.setText(AppTools
												.timestampToDate2(Long
														.valueOf(contentObject
																.getString("addtime"))));
								tv_title.setText(contentObject
										.getString("title"));
								// Html.fromHtml asks MyImageGetter for a drawable for each img
								// tag. The null tag handler means tags Html does not know are
								// ignored.
								tv_content.setText(Html.fromHtml(
										contentObject.getString("content"),
										new MyImageGetter(context, tv_content),
										null));
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, param, value, true, false);
	}

	/**
	 * Reacts only to the title-bar back view. The case falls through to default, which just
	 * breaks.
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
