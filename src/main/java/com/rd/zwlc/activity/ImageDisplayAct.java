/*
 * Shows one image full screen: onCreate reads the "image" extra, and getView builds an ImageView
 * and hands it, together with the URL, to ImageAsyncTask. That view becomes the whole content of
 * the screen. Tapping the image closes the screen, and onDestroy cancels every task recorded in
 * listAsyncTask.
 */
package com.rd.zwlc.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rd.zwlc.tools.AppTools;
import com.rd.zwlc.tools.ImageAsyncTask;

import java.util.ArrayList;
import java.util.List;

public class ImageDisplayAct extends Activity{
	private static final String TAG = "ImageDisplayAct";
	private Context context = this;
	/**
	 * AsyncTask.execute returns the task itself, so each load started in getView is recorded here
	 * for cancellation in onDestroy.
	 */
	private List<AsyncTask<Object[], Void, Bitmap>> listAsyncTask=new ArrayList<AsyncTask<Object[],Void,Bitmap>>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//取出数据
		String url=getIntent().getStringExtra("image");
		final ImageView imageView=(ImageView)getView(url);
		setContentView(imageView);
		//点击图片返回上一页。
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 获取imageView
	 * @param url 图片地址
	 */
	private View getView(String url) {
		ImageView view=new ImageView(context);
		view.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
		view.setAdjustViewBounds(false);
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		view.setPadding(8, 8, 8, 8);
		AppTools.debug(TAG, "URL"+url);
		// The view and URL travel together as a single Object array, matching the task's declared
		// parameter type.
		listAsyncTask.add(new ImageAsyncTask(context).execute(new Object[]{view, url}));
		return view;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 离开页面时取消未完成的图片加载
		for (AsyncTask<Object[], Void, Bitmap> task : listAsyncTask) {
			// cancel(true) may interrupt a load that is still running; a task that has already
			// finished is unaffected.
			task.cancel(true);
		}
	}

}
