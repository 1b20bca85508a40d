/*
 * Collects a user's real-name verification details (name, sex, card type, card number and front
 * and back card images) and submits them to the server. On creation it loads the card type list in
 * the background, and once that arrives setData builds a picker dialog whose first row clears the
 * choice. Tapping either image view opens the gallery, and onActivityResult turns the picked image
 * into a file path stored for that side. The submit button checks the fields in a fixed order and
 * only then calls requestApproveRael, which sends every field plus both paths and reacts to the
 * returned res_code.
 */
package com.rd.zwlc.activity.center;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rd.zwlc.R;
import com.rd.zwlc.custom.MyActivity;
import com.rd.zwlc.tools.AppTools;
import com.rd.zwlc.tools.HttpApi;
import com.rd.zwlc.vo.BaseParam;
import com.rd.zwlc.vo.CardTypeVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ShowToast")
public class ApproveRealAct extends MyActivity {

	/**
	 * Request codes passed to startActivityForResult so that onActivityResult knows which side of
	 * the card the picked image belongs to; the two must differ.
	 */
	private static final int FLAG_CHOOSE_IMG_FRONT = 5;
	private static final int FLAG_CHOOSE_IMG_VERSO = 6;
	private static final String TAG = "ApproveRealAct";
	
	private Context context=this;
	private Button btn_finsh;
	private EditText et_realname;
	private ImageView iv_front;
	private ImageView iv_verso;
	private EditText et_card;
	private RelativeLayout rl_type;
	private TextView tv_type;
	private RadioGroup rg_sex;
	
	private Dialog overdueDialog=null;
	
	private String realname;
	private String card;
	/**
	 * 1 for male and 2 for female, set by the radio group; it starts at 1, so an untouched group
	 * submits 1.
	 */
	private int sex=1;
	/**
	 * Selected card type id; 0 means none is chosen and blocks submission, and the picker's blank
	 * first row resets it to 0.
	 */
	private int type=0;
	/**
	 * File paths of the picked front and back images; they stay empty until an image is chosen,
	 * and submission needs both to pass AppTools.checkStringNoNull.
	 */
	private String pathFront="";
	private String pathVerso="";
	private List<CardTypeVo> typelist;
	private Dialog cardDialog=null;
	/**
	 * Becomes true once setData has built cardDialog; until then a tap on the type row requests
	 * the list again with a progress dialog, because cardDialog is still null.
	 */
	private boolean isCard=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_approve_real);
		initBarView();
		initView();
		// Created before the first request because the response callback clears and fills it.
		typelist=new ArrayList<CardTypeVo>();
		// false loads the list quietly at startup, with no progress dialog.
		requsetCardtypelist(false);
	}

	private void initBarView() {
		ImageView btn_left=(ImageView)findViewById(R.id.include_iv_left);
		btn_left.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_left_back_style));
		btn_left.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				finish();
			}
		});
		TextView tv_barname=(TextView)findViewById(R.id.include_tv_title);
		tv_barname.setText(getString(R.string.act_approve_real));
	}
	private void initView() {
		TextView tv_usename=(TextView)findViewById(R.id.real_tv_usename);
		tv_usename.setText(getString(R.string.real_use)+myApp.getLandParam().getUsername());
		et_realname=(EditText)findViewById(R.id.real_et_name);
		rg_sex=(RadioGroup)findViewById(R.id.real_rg);
		rg_sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// A checked id other than the two buttons leaves sex unchanged.
				switch(checkedId){
				case R.id.real_rb_m:
					sex=1;
					break;
				case R.id.real_rb_w:
					sex=2;
					break;
				}
			}
		});
		rl_type=(RelativeLayout)findViewById(R.id.real_rl_type);
		tv_type=(TextView)findViewById(R.id.real_tv_type);
		rl_type.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				if(isCard){
					cardDialog.show();
				}else{
					requsetCardtypelist(true);
				}
			}
		});
		et_card=(EditText)findViewById(R.id.real_et_card);
		
		iv_front=(ImageView)findViewById(R.id.real_iv_front);
		iv_verso=(ImageView)findViewById(R.id.real_iv_verso);
		
		iv_front.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// 打开系统图库
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, FLAG_CHOOSE_IMG_FRONT);
			}
		});
		
		iv_verso.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// 打开系统图库
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, FLAG_CHOOSE_IMG_VERSO);
			}
		});
		btn_finsh=(Button)findViewById(R.id.real_btn);
		btn_finsh.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					// Validation order is name, then card type, then card number, then both
					// images; the first failure shows its message and nothing is sent.
					realname=et_realname.getText().toString().trim();
					if(!AppTools.checkStringNoNull(realname)){
						Toast.makeText(context, getString(R.string.approve_name), 3000).show();
					}else if(type==0){
						Toast.makeText(context, getString(R.string.real_type_err), 3000).show();
					}else{
						card=et_card.getText().toString().trim();
						if(!AppTools.checkStringNoNull(card)){
							Toast.makeText(context, getString(R.string.real_code), 3000).show();
						}else if(AppTools.checkStringNoNull(pathFront)&&AppTools.checkStringNoNull(pathVerso)){
							requestApproveRael();
						}else{
							Toast.makeText(context, getString(R.string.real_image_err), 3000).show();
						}
					}
				}
			});
	}
	
	private void requestApproveRael(){
		// param and value are filled in step, so the key and the value at the same index form one
		// field.
		initArray();
		
		param.add("oauth_token");
		value.add(myApp.getLandParam().getOauth_token());
		
		param.add("uid");
		value.add(myApp.getLandParam().getUid());
		
		param.add("card_type");
		value.add(String.valueOf(type));
		
		param.add("card_id");
		value.add(card);
		
		param.add("realname");
		value.add(realname);
		
		param.add("sex");
		value.add(String.valueOf(sex));
		
		param.add("card_pic_f");
		value.add(pathFront);
		
		param.add("card_pic_o");
		value.add(pathVerso);
		
		progressDialog=dia.getLoginDialog(context, getString(R.string.dialog_msg));
		progressDialog.show();
		// The listener dismisses the progress dialog before parsing, so the dialog closes whatever
		// the outcome.
		HttpApi.generalRequestToImage(BaseParam.URL_ADD_REAL_INFO, new HttpApi.HttpRequestListener<String>() {
			
			public void requestListener(String result) {
				if(progressDialog!=null&&progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				AppTools.debug(TAG, result);
				try {
					JSONObject rootObject=new JSONObject(result);
					int resCode=rootObject.optInt("res_code");
					// res_code 1 shows the server message, sets the shared real-info state to "2"
					// and closes; 3 refreshes through requestRefresh and resends; 4 shows the
					// overdue dialog; any other code shows res_msg, or the network error text when
					// res_msg is empty.
					if(resCode==1){
						Toast.makeText(context, rootObject.getString("res_msg"), 3000).show();
						BaseParam.REALINFOPARAM.setRealname("2");
						finish();
					}else if(resCode==3){
						requestRefresh(context, new MyActivity.RefreshListener() {
							
							public void refreshListener() {
								// Resending rebuilds the parameters from the current fields,
								// because requestApproveRael starts with initArray.
								requestApproveRael();
							}
						});
					}else if(resCode==4){
						overdueDialog=dia.getOverdueDialog(context);
						overdueDialog.show();
					}else{
						String resmsg=rootObject.getString("res_msg");
						if(!AppTools.checkStringNoNull(resmsg)){
							resmsg=getString(R.string.network_err);
						}
						Toast.makeText(context, resmsg, 3000).show();
					}
				} catch (Exception e) {
				}
			}
		}, param, value);
	}
	
	/**
	 * Fetches the card type list; isShow true adds a progress dialog and is used when the user
	 * taps the type row before the list has loaded.
	 */
	private void requsetCardtypelist(final boolean isShow) {
		initArray();
		if(isShow){
			progressDialog=dia.getLoginDialog(context, getString(R.string.dialog_msg));
			progressDialog.show();
		}
		HttpApi.generalRequest("common/cardtypelist.html", new HttpApi.HttpRequestListener<String>() {

			public void requestListener(String result) {
				if(progressDialog!=null&&progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				AppTools.debug(TAG, result);
				try {
					JSONObject jsonObject=new JSONObject(result);
					int resCode=jsonObject.optInt("res_code");
					if (resCode == 1) {
						// Each array entry is parsed with Gson into a CardTypeVo; the list is
						// cleared first, so a repeated request does not duplicate types.
						JSONArray array=jsonObject.getJSONArray("card_type_list");
						typelist.clear();
						Gson gson=new Gson();
						for(int i=0;i<array.length();i++){
							CardTypeVo vo=gson.fromJson(array.getString(i), CardTypeVo.class);
							typelist.add(vo);
						}
						// On any code other than 1, setData is not called, so a list that never
						// loaded keeps isCard false and the next tap requests it again.
						setData();
					}else if(resCode==4){
						overdueDialog=dia.getOverdueDialog(context);
						overdueDialog.show();
					}
				} catch (Exception e) {
				}
			}
		}, param, value, true, true);
	}
	private void setData(){
		isCard=true;
		// The dialog rows are a blank entry at index 0 followed by each type name, so row n
		// matches typelist index n-1; for example, two types A and B give ["", A, B].
		String[] array=new String[typelist.size()+1];
		array[0]="";
		int i=0;
		for(CardTypeVo vo:typelist){
			i++;
			array[i]=vo.getName();
		}
		initDialog(array);
	}
	private void initDialog(String[] array){
		cardDialog=dia.getRePaymentDialog(context, new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Row 0 is the blank entry and clears the choice back to type 0; every other row
				// maps to typelist.get(position-1) for both its label and its id.
				if(position==0){
					tv_type.setText("");
					type=0;
				}else{
					tv_type.setText(typelist.get(position-1).getName());
					type=typelist.get(position-1).getId();
				}
				cardDialog.dismiss();
				
			}
		}, getString(R.string.real_type_err), array);
	
	}

	protected void onActivityResult(int requestCode, int resultCode, 
								   Intent data) {
		
		// A cancelled pick or a result with no data leaves the stored paths and previews
		// unchanged.
		if(resultCode == RESULT_OK && data != null) {
			// 获取选择图片的图片Uri
			Uri contentUri = data.getData();
			String mImgPath="";
			// A Uri with an authority is resolved to a file path through the MediaStore DATA
			// column; a Uri without one has its own path used as the file path.
			if((!TextUtils.isEmpty(contentUri.getAuthority()))) {
							
				Cursor cursor = getContentResolver().query(contentUri,
						new String[] { MediaStore.Images.Media.DATA }, null, null, null);
				if (null == cursor) {
					Toast.makeText(context,"图片没找到", Toast.LENGTH_SHORT).show();
					return;
				}
				// Reads the first row only; no row or no data column leaves mImgPath empty.
				try {
					int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
					if (cursor.moveToFirst() && column >= 0) {
						mImgPath = cursor.getString(column);
					}
				} finally {
					cursor.close();
				}
				Log.i(TAG, "path1=" + mImgPath);	
							
			} else {
				
				Log.i(TAG, "path2=" + contentUri.getPath());
				  mImgPath=contentUri.getPath();
			}
			// The bitmap is only a preview; the path is what requestApproveRael later sends.
			Bitmap sourceBmp=AppTools.getimage(mImgPath);
			// requestCode decides which side gets the path and the preview; any other code is
			// ignored.
			if (requestCode == FLAG_CHOOSE_IMG_FRONT) {
				pathFront=mImgPath;
				iv_front.setBackgroundDrawable(new BitmapDrawable(sourceBmp));
			} else if (requestCode == FLAG_CHOOSE_IMG_VERSO) {
				pathVerso=mImgPath;
				iv_verso.setBackgroundDrawable(new BitmapDrawable(sourceBmp));
			} 
		}
	}

}
