/*
 * Opens the automatic-bidding page in a WebView. The URL that HttpApi.setWebUrl builds carries the
 * login token, the uid and, when it is non-zero, the "id" extra. The page can call back through a
 * JavaScript object named webReturn, whose callback is moved to the main thread through mHandler
 * and steps the WebView back one page. A JavaScript alert shows a non-cancelable dialog whose OK
 * also goes back one page and leaves the screen open, and the back key walks the page history
 * first.
 */
package com.rd.zwlc.activity.center;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.rd.zwlc.R;
import com.rd.zwlc.custom.MyActivity;
import com.rd.zwlc.tools.HttpApi;
import com.rd.zwlc.vo.BaseParam;

/**
 * 自动投标
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebTender extends MyActivity {
    private ImageView backIv;
    private TextView titleTv;

    private WebView mWebView;

    /**
     * Created while the activity is constructed on the main thread, so it posts to the main
     * looper; WebReturn relies on this to touch mWebView.
     */
    Handler mHandler = new Handler();

    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.include_webview);

        backIv = (ImageView) findViewById(R.id.include_iv_left);
        titleTv = (TextView) findViewById(R.id.include_tv_title);

        mWebView = (WebView) findViewById(R.id.include_web_view);

        titleTv.setText("自动投标");
        backIv.setBackgroundResource(R.drawable.btn_left_back_style);

        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        Intent intent = getIntent();
        // 0 is both the default and the marker for no id: with no extra, or an id of 0, no id
        // parameter is sent.
        int id = intent.getIntExtra("id", 0);

        initWeb();

        param.add("oauth_token");
        value.add(myApp.getLandParam().getOauth_token());
        param.add("uid");
        value.add(myApp.getLandParam().getUid());
        if (id != 0) {
            param.add("id");
            value.add(String.valueOf(id));
        }

        WebSettings websettings = mWebView.getSettings();
        websettings.setJavaScriptEnabled(true); //设置WebView是否支持JavaScript

        mWebView.loadUrl(HttpApi.setWebUrl(BaseParam.WEB_AUTO_BORROW, param, value));
        // Pages reach this as window.webReturn; only methods marked @JavascriptInterface can be
        // called from the page.
        mWebView.addJavascriptInterface(new WebReturn(), "webReturn");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) { //拦截URL
                // Every navigation stays in this WebView instead of opening an outside browser.
                view.loadUrl(url);
                return true;
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(WebTender.this);
                builder.setTitle("提示对话框").setMessage(message)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // confirm() runs first so the page's alert call returns before the
                                // WebView navigates back.
                                result.confirm();
                                mWebView.goBack();
                            }
                        });
                builder.setCancelable(false);
                builder.create();
                builder.show();
                return true;
            }
        });
    }

    class WebReturn {
        @JavascriptInterface
        public void webReturn(final String status, final String remsg) {
            // WebView calls interface methods on a background thread, so mWebView is only touched
            // inside this posted Runnable; status and remsg are only printed.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    System.out.println("status" + status);
                    System.out.println("remsg" + remsg);
                    mWebView.goBack();
                }
            });
        }
    }

    /**
     * 让webview支持回退功能
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // History first, then the default key handling, which can close the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
