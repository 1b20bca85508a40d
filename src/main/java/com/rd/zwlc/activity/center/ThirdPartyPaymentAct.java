/*
 * Hosts a payment page in a WebView, with the title and start address taken from the intent. Every
 * navigation is checked by isResult. Once the result page is reached, its res_code and res_msg
 * query values are handed back to the caller and the screen closes; otherwise the WebView loads
 * the link itself.
 */
package com.rd.zwlc.activity.center;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.rd.zwlc.R;
import com.rd.zwlc.custom.MyActivity;
import com.rd.zwlc.vo.BaseParam;

/**
 * 第三方支付页面：加载传入的地址，页面跳到结果页时带回结果
 */
@SuppressLint("SetJavaScriptEnabled")
public class ThirdPartyPaymentAct extends MyActivity {
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_third_party_payment);
		TextView title = (TextView) findViewById(R.id.include_tv_title);
		title.setText(getIntent().getStringExtra(BaseParam.ACT_INTENT_PARAM_BARNAME));
		ImageView backIv = (ImageView) findViewById(R.id.include_iv_left);
		backIv.setVisibility(View.VISIBLE);
		backIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mWebView = (WebView) findViewById(R.id.third_web_view);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (!isResult(url)) {
					view.loadUrl(url);
				}
				// Returning true for every link keeps navigation inside this WebView, and the
				// result page itself is never loaded.
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Also checks pages that start without going through shouldOverrideUrlLoading,
				// such as the first loadUrl.
				isResult(url);
			}
		});
		mWebView.loadUrl(getIntent().getStringExtra(BaseParam.ACT_INTENT_PARAM_URL));
	}

	/**
	 * 到达结果页时带回 res_code、res_msg 并关闭；结果码用投标的请求码，其他调用方只看请求码
	 */
	private boolean isResult(String url) {
		// isFinishing stops the result from being set a second time when both callbacks see the
		// same result address.
		if (url == null || !url.contains("webview/result.html") || isFinishing()) {
			return false;
		}
		// A query value missing from the address leaves that extra null.
		Uri uri = Uri.parse(url);
		Intent intent = new Intent();
		intent.putExtra(BaseParam.ACT_INTENT_PARAM_RESCOCE, uri.getQueryParameter("res_code"));
		intent.putExtra(BaseParam.ACT_INTENT_PARAM_RESMSG, uri.getQueryParameter("res_msg"));
		setResult(BaseParam.ACT_FORRESULT_REQUESTCODE_INVEST, intent);
		finish();
		return true;
	}
}
