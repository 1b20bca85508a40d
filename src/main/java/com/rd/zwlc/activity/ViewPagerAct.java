/*
 * Full-screen image browser: a ViewPager built in code pages through the string list passed in the
 * intent, opens at the given position and closes when any image is tapped.
 */
package com.rd.zwlc.activity;

import java.util.ArrayList;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rd.zwlc.tools.ImageAsyncTask;

/**
 * 大图浏览：左右滑动查看 imgarray 中的图片，从 position 开始，点击返回
 */
public class ViewPagerAct extends Activity {
	private ArrayList<String> imgarray;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Expects the intent to carry a Bundle under "bundle" holding "imgarray" and "position";
		// without it getBundleExtra returns null and the next line fails.
		Bundle bundle = getIntent().getBundleExtra("bundle");
		imgarray = bundle.getStringArrayList("imgarray");
		ViewPager viewPager = new ViewPager(this);
		setContentView(viewPager);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return imgarray.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = new ImageView(ViewPagerAct.this);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				// Each page starts its own ImageAsyncTask with the view and its list entry, and is
				// attached to the container right away, before loading ends.
				new ImageAsyncTask(ViewPagerAct.this).execute(new Object[] { imageView, imgarray.get(position) });
				container.addView(imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Pages the pager drops are detached here, then rebuilt with a new load if the
				// user swipes back.
				container.removeView((View) object);
			}
		});
		viewPager.setCurrentItem(bundle.getInt("position"));
	}
}
