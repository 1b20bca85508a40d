/*
 * Loading dialog built by createDialog with the app's dialog style and progress layout; setMessage
 * needs that layout in place to find the message view, and returns the dialog for chaining.
 */
package com.rd.zwlc.popup;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.rd.zwlc.R;

/**
 * 加载中对话框
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.dialog_style);
		dialog.setContentView(R.layout.dialog_progress);
		return dialog;
	}

	public CustomProgressDialog setMessage(String msg) {
		((TextView) findViewById(R.id.dialog_progress_tv_msg)).setText(msg);
		return this;
	}
}
