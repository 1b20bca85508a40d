/*
 * Shows the borrower tab of a loan. When its view is created it sends a signed request for the
 * product with an extra fields parameter while a progress dialog is open. The response closes the
 * dialog and is parsed as JSON, and an error toast appears only when parsing fails.
 * canScrollVertically returns false in every state.
 */
package com.rd.zwlc.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.Toast;

import com.rd.zwlc.R;
import com.rd.zwlc.popup.GetDialog;
import com.rd.zwlc.tools.AppTools;
import com.rd.zwlc.tools.HttpApi;
import com.rd.zwlc.vo.BaseParam;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import ru.noties.scrollable.sample.BaseFragment;

@SuppressLint("ValidFragment")
public class BorrowerInfoFragment extends BaseFragment {

	private static final String FRICTION_PATTERN = "Current: %sF";
	private GetDialog dia;
	public static final String TAG = "tag.BorrowerInfoFragment";
	private Context context = null;
	private int productId;
	private Dialog progressDialog;
	private ScrollView mScrollView;
	/** 请求参数：参数 */
	public ArrayList<String> param = new ArrayList<String>();
	/** 请求参数：值 */
	public ArrayList<String> value = new ArrayList<String>();

	/**
	 * Only the color goes into the arguments bundle; the product id lives only in the field.
	 */
	public BorrowerInfoFragment(int productId, int color) {
		Bundle bundle = new Bundle();
		bundle.putInt("arg.Color", color);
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
		dia = new GetDialog();
		// The request starts before the layout is inflated and uses only the context and product
		// id, not any view.
		requestGetcontent();
		return inflater.inflate(R.layout.fragment_borrowerinfo, container,
				false);

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

	}

	@Override
	public CharSequence getTitle(Resources res) {
		return "借款人信息";
	}

	@Override
	public String getSelfTag() {
		return TAG;
	}

	@Override
	public boolean canScrollVertically(int direction) {
		// Returning false in every case means this fragment never claims vertical scrolling.
		return false;
	}

	private interface OnGlobalFrictionChangedListener {

		void onChanged(float friction);
	}

	/**
	 * 获取借款人信息
	 */
	private void requestGetcontent() {
		// Offline, a toast is shown and nothing is requested.
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000)
					.show();
		} else {
			// New parallel lists per call, so index i of param always names index i of value.
			param = null;
			value = null;
			param = new ArrayList<String>();
			value = new ArrayList<String>();
			System.gc();
			// 时间戳
			long timeStamp = System.currentTimeMillis() / 1000;
			System.out.println(timeStamp + "时间戳");
			param.add("appkey");
			value.add(BaseParam.AILC_APPKEY);
			param.add("signa");
			value.add(AppTools.httpPermission(timeStamp));
			param.add("ts");
			value.add(String.valueOf(timeStamp));
			param.add("id");
			value.add(String.valueOf(productId));
			// Added after the shared parameters, keeping the pairing order intact.
			param.add("fields");
			value.add("iamge");

			// The field lets the response listener close the same dialog.
			progressDialog = dia.getLoginDialog(context,
					getString(R.string.dialog_msg));
			progressDialog.show();

			HttpApi.generalRequest(BaseParam.URL_INVEST_INFO,
					new HttpApi.HttpRequestListener<String>() {

						@Override
						public void requestListener(String result) {
							AppTools.debug("pepe",
									"getcontent-borrower-result: " + result);
							if (progressDialog != null
									&& progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							try {
								// A body that is not valid JSON leads to the error toast below; a
								// valid body changes nothing on screen.
								JSONObject reObject = new JSONObject(result);

							} catch (JSONException e) {
								Toast.makeText(context,
										getString(R.string.http_err), 3000)
										.show();
							}
						}
					}, param, value, true, true);
		}
	}
}
