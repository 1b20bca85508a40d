/*
 * Supplies images for Html-rendered text. Each image gets an empty placeholder at once while a
 * background task downloads it. When it arrives, the placeholder takes its size and the TextView's
 * text is set again, so the layout makes room for it.
 */
package com.rd.zwlc.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;

/**
 * 帮助内容中的图片：先放空白，下载完成后刷新 TextView
 */
public class MyImageGetter implements Html.ImageGetter {
	private Context context;
	private TextView textView;

	public MyImageGetter(Context context, TextView textView) {
		this.context = context;
		this.textView = textView;
	}

	@Override
	public Drawable getDrawable(final String source) {
		final UrlDrawable urlDrawable = new UrlDrawable();
		new AsyncTask<Void, Void, Drawable>() {
			@Override
			protected Drawable doInBackground(Void... params) {
				try {
					InputStream in = new URL(source).openStream();
					Drawable d = new BitmapDrawable(context.getResources(), in);
					in.close();
					return d;
				} catch (Exception e) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(Drawable d) {
				// A failed download returns null, leaving the placeholder with zero size and
				// nothing to draw.
				if (d != null) {
					d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
					urlDrawable.setBounds(d.getBounds());
					urlDrawable.drawable = d;
					textView.setText(textView.getText());
				}
			}
		}.execute();
		return urlDrawable;
	}

	/**
	 * Placeholder handed to Html; it draws the downloaded drawable once that is set, and nothing
	 * before.
	 */
	private static class UrlDrawable extends BitmapDrawable {
		Drawable drawable;

		@Override
		public void draw(android.graphics.Canvas canvas) {
			if (drawable != null) {
				drawable.draw(canvas);
			}
		}
	}
}
