/*
 * Downloads one image over HTTP on a background thread and shows it in an ImageView on the UI
 * thread. The caller passes one Object array holding the view first and the URL string second.
 * doInBackground keeps the view in a field so that onPostExecute can set the decoded bitmap on it.
 */
package com.rd.zwlc.tools;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

/**
 * 后台下载图片并显示到 ImageView：execute(new Object[]{imageView, url})
 */
public class ImageAsyncTask extends AsyncTask<Object[], Void, Bitmap> {
	private Context context;
	private ImageView imageView;

	public ImageAsyncTask(Context context) {
		this.context = context;
	}

	@Override
	protected Bitmap doInBackground(Object[]... params) {
		// Only the first array passed to execute is read. A wrong type at element 0 throws here,
		// outside the try, while the cast of element 1 happens inside it.
		imageView = (ImageView) params[0][0];
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL((String) params[0][1]).openConnection();
			InputStream is = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			return bitmap;
		} catch (Exception e) {
			AppTools.debug("ImageAsyncTask", e.toString());
			// Any failure, from a bad URL to a failed read, returns null, and onPostExecute then
			// leaves the view unchanged.
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		if (result != null) {
			imageView.setImageBitmap(result);
		}
	}
}
