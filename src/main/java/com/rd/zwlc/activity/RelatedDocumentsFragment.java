/*
 * Fetches a product's image URLs from the investment-info endpoint and shows them as a thumbnail
 * grid; tapping a cell opens ViewPagerAct at that position with the full URL list. onCreateView
 * reads the product id from the arguments, wires the grid click handler and calls
 * requestGetcontent, which builds the signed parameter lists and posts the request behind a
 * progress dialog. On res_code 1 the URLs go into imageList, and setImageData starts one
 * AsyncLoadedImage per URL. Each task writes its decoded bitmap into its own slot of bitmapList,
 * the list the grid adapter reads. imageList is shared with the click handler, so the pager gets
 * whatever the last successful response stored.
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

@SuppressLint("ValidFragment") 
public class RelatedDocumentsFragment extends BaseFragment {

	public static final String TAG = "tag.RelatedDocumentsFragment";
	private Context context = null;
	private ScrollView mScrollView;

	private Dialog progressDialog;
	private GetDialog dia;

	private int productId;
	private ArrayList<String> imageList = new ArrayList<String>();

	private TextView tv_detail;

	private GridView gv_pic;
	private ImageAdapter imgAdapter;

	private List<View> viewList = new ArrayList<View>();

	private List<Bitmap> bitmapList = new ArrayList<Bitmap>();
	public ArrayList<String> param = new ArrayList<String>();
	public ArrayList<String> value = new ArrayList<String>();

	/**
	 * Collects the task returned by each execute call in setImageData, across every response
	 * handled.
	 */
	private List<AsyncTask<String, Void, Boolean>> newlistAsyncTask = new ArrayList<AsyncTask<String, Void, Boolean>>();

	public RelatedDocumentsFragment() {
	}

	/**
	 * The product id and the colour resource go into the arguments bundle, so a fragment the
	 * system recreates through the no-argument constructor still has them.
	 */
	public RelatedDocumentsFragment(int productId, int mColorRes) {
		Bundle args = new Bundle();
		args.putInt("arg.Color", mColorRes);
		args.putInt("arg.Id", productId);
		setArguments(args);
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
		// The id is read back from the arguments, not taken from the field, because the
		// no-argument constructor leaves the field at 0.
		productId = getArguments().getInt("arg.Id");
		final View rootView = View.inflate(context,
				R.layout.fragment_reateddocuments, null);
		dia = new GetDialog();
		gv_pic = (GridView) rootView.findViewById(R.id.investpic_gv_pic);

		gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context, ViewPagerAct.class);
				Bundle bundle = new Bundle();
				// The list is read at click time, so the pager sees the URLs from the latest
				// successful response.
				bundle.putStringArrayList("imgarray", imageList);
				bundle.putInt("position", position);
				intent.putExtra("bundle", bundle);
				startActivity(intent);
			}
		});

		requestGetcontent();
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public CharSequence getTitle(Resources resources) {
		return "借款详情";
	}

	@Override
	public String getSelfTag() {
		return TAG;
	}

	@Override
	public boolean canScrollVertically(int direction) {
		return false;
	}

	private static final String FRICTION_PATTERN = "Current: %sF";

	private interface OnGlobalFrictionChangedListener {
		void onChanged(float newValue);
	}

	private void requestGetcontent() {
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000)
					.show();
		} else {
			// Fresh lists on every call, so a repeated request does not send the keys twice.
			param = null;
			value = null;
			param = new ArrayList<String>();
			value = new ArrayList<String>();
			System.gc();
			// Seconds since the epoch; the same value is sent as ts and fed to the signature, so
			// the two always agree.
			long time = System.currentTimeMillis() / 1000;
			System.out.println(time + "时间戳");
			param.add("appkey");
			value.add(BaseParam.AILC_APPKEY);
			param.add("signa");
			value.add(AppTools.httpPermission(time));
			param.add("ts");
			value.add(String.valueOf(time));
			param.add("id");
			value.add(String.valueOf(productId));

			progressDialog = dia.getLoginDialog(context,
					getString(R.string.dialog_msg));
			progressDialog.show();

			HttpApi.generalRequest(BaseParam.URL_INVEST_INFO,
					new HttpApi.HttpRequestListener<String>() {
						@Override
						public void requestListener(String result) {
							AppTools.debug("pepe",
									"getcontent-borrowdetial-result: " + result);
							JSONObject rootJson;
							// Dismissed before parsing, so the dialog closes even when the body is
							// not valid JSON.
							if (progressDialog != null
									&& progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							try {
								rootJson = new JSONObject(result);
								int resCode = Integer.valueOf(rootJson
										.getString("res_code"));
								// Any other res_code leaves the grid as it was.
								if (resCode == 1) {
									JSONObject content = rootJson
											.getJSONObject("content");
									JSONArray imageArray = content
											.getJSONArray("img_array");
									int length = imageArray.length();
									// Cleared first, so a second successful response replaces the
									// images already listed.
									imageList.clear();
									for (int i = 0; i < length; i++) {
										imageList.add(imageArray.getString(i));
									}

									setImageData(imageList);

								}

							} catch (JSONException e) {
								Toast.makeText(context,
										getString(R.string.http_err), 3000)
										.show();
							}
						}
					}, param, value, true, true);
		}
	}

	/**
	 * Starts one download task per URL and binds the grid to bitmapList right away. The grid
	 * begins with an empty cell per URL, and each cell fills as its task finishes.
	 */
	private void setImageData(List<String> list) {
		viewList.clear();
		bitmapList.clear();

		// bitmapList holds one slot per URL and each task fills its own slot, so bitmaps stay in
		// the order of the URL list whatever order the tasks complete in.
		for (int i = 0; i < list.size(); i++) {
			bitmapList.add(null);
			AsyncLoadedImage asyc = new AsyncLoadedImage(context, i);
			newlistAsyncTask.add(asyc
					.execute(list.get(i)));
		}
		// The response handler has usually dismissed the dialog already; the isShowing check makes
		// this a no-op then.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		// The adapter shares bitmapList with the tasks, so each notifyDataSetChanged in
		// onPostExecute shows the new bitmaps.
		imgAdapter = new ImageAdapter(context, bitmapList);
		gv_pic.setAdapter(imgAdapter);
		imgAdapter.notifyDataSetChanged();
	}

	class AsyncLoadedImage extends AsyncTask<String, Void, Boolean> {

		private Context context;
		private int position;
		private Bitmap b;

		public AsyncLoadedImage(Context context, int position) {
			this.context = context;
			this.position = position;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			URL fileurl;
			Boolean bool = false;
			try {
				AppTools.debug("pepe", "step1");
				fileurl = new URL(params[0]);
				BitmapFactory.Options options = new BitmapFactory.Options();
				// The decoder rounds a sample size down to a power of two, so this acts as 8: a
				// 2000×1600 image decodes at 250×200.
				options.inSampleSize = 10;
				HttpURLConnection conn = (HttpURLConnection) fileurl
						.openConnection();
				conn.setDoInput(true);
				conn.connect();
				InputStream is = conn.getInputStream();
				b = BitmapFactory.decodeStream(is, null, options);
				is.close();

				// If decodeStream returns null, this line throws, the catch below takes it, and
				// bool stays false.
				AppTools.debug("pepe", "bitmap:" + b.toString());
				bool = true;
			} catch (Exception e) {
				e.printStackTrace();

			}
			// False on any failure, so onPostExecute leaves that grid slot null.
			return bool;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Refresh the grid once an image has been loaded
			if (result) {
				// position is the slot reserved for this URL when the task was created.
				bitmapList.set(position, b);
				imgAdapter.notifyDataSetChanged();
			}

		}
	}
}
