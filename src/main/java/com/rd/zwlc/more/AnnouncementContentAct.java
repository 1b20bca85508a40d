/*
 * Shows one notice. onCreate reads the id and point extras, sets up the title bar and then
 * requests the notice content by id. The response carries a nested content object holding
 * res_code. When that code is 1, Gson turns the object into an AnnouncementParam, and setData
 * fills the title, a formatted add time and a WebView that renders the HTML body. Other codes and
 * JSON errors leave the screen as it was laid out.
 */
package com.rd.zwlc.more;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rd.zwlc.R;
import com.rd.zwlc.custom.MyActivity;
import com.rd.zwlc.tools.AppTools;
import com.rd.zwlc.tools.HttpApi;
import com.rd.zwlc.tools.HttpApi.HttpRequestListener;
import com.rd.zwlc.vo.AnnouncementParam;
import com.rd.zwlc.vo.BaseParam;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统公告明细
 * 
 */
public class AnnouncementContentAct extends MyActivity {

	private Context context = this;

	/** 引用控件 **/
	private RelativeLayout bgLl;
	private TextView tv_title, tv_addtime, tv_content, tv_left, title;

	private WebSettings settings;
	private Button backBtn;

	/** 页面传值 **/
	private String id;
	/**
	 * This is 1 when the screen is opened from the notice list. Any other value, including the
	 * default 0 when the extra is absent, gives the help-detail title.
	 */
	private int point;

	/** 屏幕宽度 **/
	private int screenWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_announcement_content);

		id = getIntent().getStringExtra("id");
		point = getIntent().getIntExtra("point", 0);

		initView();

		request();
	}

	private void initView() {
		bgLl = (RelativeLayout) findViewById(R.id.include_rl_bar);
		title = (TextView) findViewById(R.id.include_tv_title);
		tv_left = (TextView) findViewById(R.id.include_tv_cancel);
		tv_left.setVisibility(View.VISIBLE);
		tv_title = (TextView) findViewById(R.id.noticecontent_tv_title);
		tv_addtime = (TextView) findViewById(R.id.noticecontent_tv_addtime);
		tv_content = (TextView) findViewById(R.id.noticecontent_tv_content);

		ScrollView scrollView = (ScrollView) findViewById(R.id.noticecontent_scrollview);
		// Usable width is the display width minus the scroll view's side padding. For example,
		// 1080 px with 30 px on each side gives 1020.
		screenWidth = getWindowManager().getDefaultDisplay().getWidth()
				- scrollView.getPaddingLeft() - scrollView.getPaddingRight();

		title.setTextColor(Color.WHITE);
		// 标题
		if (point == 1) {
			title.setText("资讯详情");
		} else {
			title.setText("帮助详情");
		}

		tv_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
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
						AppTools.debug("pepe", "AnnouncementContent" +":"+ result);

						try {
							JSONObject jsonObject = new JSONObject(result);
							JSONObject contentObject = jsonObject
									.getJSONObject("content");
							// Here res_code sits inside content, not at the top level as it does
							// in the list response.
							int resCode = Integer.valueOf(contentObject
									.getString("res_code"));
							if (resCode == 1) {

								System.out.println("内容显示"
										+ jsonObject.get("content"));
								Gson gson = new Gson();
								AnnouncementParam vo = gson.fromJson(
										contentObject.toString(),
										AnnouncementParam.class);
								AnnouncementContentAct.this.setData(vo);

							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, param, value, true, false);
	}

	@SuppressLint("NewApi")
	protected void setData(AnnouncementParam vo) {

		// addtime must hold a numeric timestamp string. Long.valueOf throws NumberFormatException
		// otherwise, and that is not a JSONException.
		tv_addtime.setText(AppTools.timestampToDate3(Long.valueOf(vo
				.getAddtime())));
		tv_title.setText(vo.getTitle());

		WebView view = (WebView) findViewById(R.id.noticecontent_web);
		view.setVisibility(View.VISIBLE);

		// With a null base URL, relative links in the body have nothing to resolve against. The
		// body is loaded as HTML decoded as UTF-8.
		view.loadDataWithBaseURL(null, vo.getContent(), "text/html", "utf-8",
				null);
		settings = view.getSettings();
		settings.setTextSize(WebSettings.TextSize.SMALLER);

		// 支持缩放
		settings.setBuiltInZoomControls(true);
		// Pinch zoom is on while the on-screen zoom buttons stay hidden. setDisplayZoomControls
		// needs API 11, which is why setData suppresses the NewApi lint check.
		settings.setDisplayZoomControls(false);

	}

	private String replace(String content) {
		// replaceAll reads its first argument as a regular expression, so each dot in it matches
		// any character. Every match gets the http scheme put in front.
		String s = content.replaceAll("203.0.113.10:83", "http://203.0.113.10:83");
		AppTools.debug("GGGGGGGG", s);
		return s;
	}
}
