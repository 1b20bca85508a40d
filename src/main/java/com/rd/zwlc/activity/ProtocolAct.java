/*
 * Shows a service agreement fetched from the server. onCreate sets up a title bar with a cancel
 * button, measures the content width, then calls request. request posts type=A to URL_WEBBIEW,
 * reads the "content" field of the JSON reply and renders it as styled HTML in the scrolling text
 * view. The cancel button closes the screen.
 */
package com.rd.zwlc.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rd.zwlc.R;
import com.rd.zwlc.custom.MyActivity;
import com.rd.zwlc.tools.AppTools;
import com.rd.zwlc.tools.HttpApi;
import com.rd.zwlc.vo.BaseParam;

import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolAct extends MyActivity {
	private Context context = this;
	private TextView tv_left;
	private TextView tv_title;
	private TextView tv_content;
	private int screenWidth;
	protected Dialog overdueDialog;
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_protocol);
		// Read from the launching intent; request sends a fixed type instead of this value.
		id = getIntent().getStringExtra("id");
		initBarView();
		initView();
		request();
	}

	/**
	 * 初始化barview
	 */
	private void initBarView() {
		tv_left = (TextView) findViewById(R.id.include_tv_cancel);
		tv_left.setVisibility(View.VISIBLE);
		tv_left.setOnClickListener(new MyOnClickListener());

		tv_title = (TextView) findViewById(R.id.include_tv_title);
		tv_title.setText("服务协议");
		tv_title.setVisibility(View.VISIBLE);
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		tv_content = (TextView) findViewById(R.id.protocol_tv_content);
		ScrollView scrollView = (ScrollView) findViewById(R.id.protocol_scrollview);
		// Usable width is the display width minus the scroll view's left and right padding as set
		// by the layout.
		screenWidth = getWindowManager().getDefaultDisplay().getWidth()
				- scrollView.getPaddingLeft() - scrollView
				.getPaddingRight();
	}

	/**
	 * 客户端向服务端请求相关协议信息
	 */
	private void request() {
		initArray();
		param.add("type");
		value.add("A");
		HttpApi.generalRequest(BaseParam.URL_WEBBIEW,
				new HttpApi.HttpRequestListener<String>() {

					@Override
					public void requestListener(String result) {
						System.out.println("sdasdas   "+result);
						AppTools.debug("pepe", "fuwuxieyi---result:" + result);
						try {
							// Html.fromHtml turns the server's markup into styled text; on a JSON
							// error the text view keeps its layout content and the trace is
							// printed.
							tv_content.setText(Html.fromHtml(new JSONObject(result).getString("content")));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, param, value, true, true);
	}

	/**
	 * Handles only the cancel view in the top bar; any other id falls through without action.
	 */
	private class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 顶部栏
			case R.id.include_tv_cancel:
				finish();
				break;

			default:
				break;
			}
		}
	}
}
