/*
 * Shows a loan's HTML description and a grid of its pictures, then opens a full-screen pager when
 * a picture is tapped. onCreateView reads the product id from the arguments, wires the grid and
 * scroll listeners, then calls requestGetcontent. The response handler renders the text, refills
 * imageList and passes it to setImageData. setImageData starts one AsyncLoadedImage per URL, and
 * each task fills its own bitmapList slot. imageList is shared with the grid click listener, so a
 * tapped position indexes the same URL list the bitmaps were loaded from.
 */
package com.rd.zwlc.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.rd.picture.ImageAdapter;
import com.rd.zwlc.R;
import com.rd.zwlc.popup.GetDialog;
import com.rd.zwlc.tools.AppTools;
import com.rd.zwlc.tools.HttpApi;
import com.rd.zwlc.view.MyScrollView;
import com.rd.zwlc.vo.BaseParam;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.noties.scrollable.sample.BaseFragment;

/**
 * The product id and the color go into the arguments bundle, so a fragment the system recreates
 * through the no-argument constructor still has them.
 */
@SuppressLint("ValidFragment")
public class BorrowDetailFragment extends BaseFragment {

	private static final String FRICTION_PATTERN = "Current: %sF";
	private MyScrollView fragement_first_xiangguan;
	/**
	 * Last vertical offset reported by the scroll view; canScrollVertically reads it to decide
	 * whether this fragment still consumes scrolling.
	 */
	private int scrollY;
	private GetDialog dia;
	public static final String TAG = "tag.BorrowDetailFragment";
	private Context context = null;
	private int productId;
	private ScrollView mScrollView;
	private ArrayList<String> imageList = new ArrayList<String>();// 图片数据集合
	private TextView tv_detail;// 简介
	private GridView gv_pic;// 图片列表
	private ImageAdapter imgAdapter;
	private List<View> viewList = new ArrayList<View>();
	private Dialog progressDialog;
	/**
	 * Holds one entry per image URL, null until that image's task finishes; the adapter is built
	 * over this same list object, so later set calls show up after a refresh.
	 */
	private List<Bitmap> bitmapList = new ArrayList<Bitmap>();
	/** 请求参数：参数 */
	public ArrayList<String> param = new ArrayList<String>();
	/** 请求参数：值 */
	public ArrayList<String> value = new ArrayList<String>();
	/**
	 * Keeps a handle to each image task started by setImageData.
	 */
	private List<AsyncTask<String, Void, Boolean>> newlistAsyncTask = new ArrayList<AsyncTask<String, Void, Boolean>>();

	public BorrowDetailFragment() {
	}

	public BorrowDetailFragment(int productId, int color) {
		Bundle bundle = new Bundle();
		bundle.putInt("arg.Color", color);
		bundle.putInt("arg.Id", productId);
		setArguments(bundle);
		this.productId = productId;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		// The id is read back from the arguments rather than trusting the field, so it is present
		// after the system recreates the fragment.
		productId = getArguments().getInt("arg.Id");
		View view = View.inflate(context, R.layout.fragment_borrowdetail, null);
		dia = new GetDialog();
		fragement_first_xiangguan = (MyScrollView) view
				.findViewById(R.id.fragement_first_xiangguan);
		tv_detail = (TextView) view.findViewById(R.id.borrow_detail_tv_detail);
		gv_pic = (GridView) view.findViewById(R.id.investpic_gv_pic);
		// The tapped position is passed with the full URL list, so the pager can open at that
		// picture; this works because grid positions match imageList indices.
		gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				Intent intent = new Intent(context, ViewPagerAct.class);
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("imgarray", imageList);
				bundle.putInt("position", position);
				intent.putExtra("bundle", bundle);
				startActivity(intent);
			}
		});
		fragement_first_xiangguan
				.setOnScrollListener(new MyScrollView.OnScrollListener() {
					@Override
					public void onScrollChanged(int l, int t,
							int oldl, int oldt) {
						// Only the top offset is kept; horizontal values are ignored.
						scrollY = t;
					}
				});
		requestGetcontent();
		return view;

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

	}

	@Override
	public CharSequence getTitle(Resources res) {
		return "借款详情";
	}

	@Override
	public String getSelfTag() {
		return TAG;
	}

	@Override
	public boolean canScrollVertically(int direction) {
		// Before the view exists this reports true; afterwards it is false only at the very top,
		// e.g. scrollY 0 gives false and scrollY 120 gives true.
		if (fragement_first_xiangguan == null) {
			return true;
		}
		if (scrollY != 0) {
			return true;
		}
		return false;
	}

	private interface OnGlobalFrictionChangedListener {

		void onChanged(float friction);
	}

	/**
	 * 获取借款详情
	 */
	private void requestGetcontent() {
		// Without a connection only a toast appears: no dialog is shown and no request is sent.
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000)
					.show();
		} else {
			// Fresh lists are built on each call, so parameters from an earlier request never
			// carry over.
			param = null;
			value = null;
			param = new ArrayList<String>();
			value = new ArrayList<String>();
			System.gc();
			// 时间戳
			long timeStamp = System.currentTimeMillis() / 1000;
			System.out.println(timeStamp + "时间戳");
			// param and value are parallel lists: the name at index i pairs with the value at
			// index i, so each add must come in matching order.
			param.add("appkey");
			value.add(BaseParam.AILC_APPKEY);
			param.add("signa");
			// The signature is derived from the same seconds timestamp sent as ts, so both come
			// from the single timeStamp value.
			value.add(AppTools.httpPermission(timeStamp));
			param.add("ts");
			value.add(String.valueOf(timeStamp));
			param.add("id");
			value.add(String.valueOf(productId));

			// The dialog is kept in a field so the response handler and setImageData can close it.
			progressDialog = dia.getLoginDialog(context,
					getString(R.string.dialog_msg));
			progressDialog.show();

			HttpApi.generalRequest(BaseParam.URL_INVEST_INFO,
					new HttpApi.HttpRequestListener<String>() {

						@Override
						public void requestListener(String result) {
							AppTools.debug("pepe",
									"getcontent-borrowdetial-result: " + result);
							if (progressDialog != null
									&& progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							try {
								JSONObject reObject = new JSONObject(result);
								// res_code arrives as a string and is converted before the switch;
								// only 1 fills the view.
								int status = Integer.valueOf(reObject
										.getString("res_code"));
								switch (status) {
								case 1:
									JSONObject dataObj = reObject
											.getJSONObject("content");
									String demo = dataObj.getString("content");
									// No image getter is passed, so pictures come only from
									// img_array, not from tags in the HTML.
									tv_detail.setText(Html.fromHtml(demo, null,
											null));
									JSONArray imgArray = dataObj
											.getJSONArray("img_array");
									// 获取图片内容
									int picSize = imgArray.length();
									// imageList is cleared first, so a repeated response replaces
									// the URLs already held instead of adding them again.
									imageList.clear();
									for (int i = 0; i < picSize; i++) {
										imageList.add(imgArray.getString(i));
									}
									setImageData(imageList);
									break;
								// Any other code leaves the text and grid unchanged without a
								// message.
								default:
									break;
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(context,
										getString(R.string.http_err), 3000)
										.show();
							}
						}
					}, param, value, true, true);
		}
	}

	/**
	 * 设置图片数据
	 * */
	private void setImageData(List<String> pictureList) {
		// Clearing here drops bitmaps from a previous response before new slots are created.
		viewList.clear();
		bitmapList.clear();
		// One background task is started per URL, and bitmapList holds one slot per URL, so a
		// grid position is the position of its URL. Each finished task puts its bitmap in its own
		// slot on the main thread and refreshes the grid.
		for (int i = 0; i < pictureList.size(); i++) {
			bitmapList.add(null);
			newlistAsyncTask.add(new AsyncLoadedImage(context, i)
					.execute(pictureList.get(i)));
		}
		// Closing again is harmless because of the isShowing check; the grid appears before any
		// image has loaded.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		imgAdapter = new ImageAdapter(context, bitmapList);
		gv_pic.setAdapter(imgAdapter);
		imgAdapter.notifyDataSetChanged();
	}

	/**
	 * 加载一个url对应的图片
	 * */
	class AsyncLoadedImage extends AsyncTask<String, Void, Boolean> {

		// 声明上下文
		private Context context;
		/**
		 * Index of this task's slot in bitmapList and of its URL in imageList.
		 */
		private int position;
		private Bitmap bmp;

		// 构造函数
		public AsyncLoadedImage(Context context, int position) {
			super();
			this.context = context;
			this.position = position;
		}

		// 提取数据
		@Override
		protected Boolean doInBackground(String... params) {
			// Stays false unless every step, including decoding, completes.
			Boolean temp = false;
			try {
				AppTools.debug("pepe", "step1");
				// 获取网址
				URL picUrl = new URL(params[0]);
				BitmapFactory.Options bfo = new BitmapFactory.Options();
				// Decodes a reduced copy for the grid, so a 2000 px wide picture comes out at a
				// few hundred px.
				bfo.inSampleSize = 10;
				HttpURLConnection conn = (HttpURLConnection) picUrl
						.openConnection();

				conn.setDoInput(true);

				conn.connect();
				InputStream is = conn.getInputStream();

				bmp = BitmapFactory.decodeStream(is, null, bfo);

				is.close();
				// If decodeStream returned null, this line throws, the catch runs and the task
				// reports false.
				AppTools.debug("pepe", "bitmap:" + bmp.toString());
				temp = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return temp;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Only a successful load fills its slot and refreshes the grid. Failed URLs leave their
			// cell empty.
			if (result) {
				// onPostExecute runs on the main thread, so changing the adapter's list and
				// refreshing it here is done in the UI thread.
				bitmapList.set(position, bmp);
				imgAdapter.notifyDataSetChanged();
			}
		}

	}
}
