/*
 * Shows the details of one investment fetched from the server and lets the user download, then
 * open, its contract PDF. onCreate reads the product id and title from the intent, sets up the
 * title bar, sends the detail request, picks the local PDF path into file, and only then binds the
 * views, because initView reads file. A successful response fills the views and stores the
 * contract URL in agreement. The download button opens file if it exists and otherwise passes
 * agreement to MyAsyncTask, which writes into that same file and relabels the button when it
 * finishes.
 */
package com.rd.zwlc.activity.center;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rd.zwlc.R;
import com.rd.zwlc.custom.MyActivity;
import com.rd.zwlc.tools.AppTools;
import com.rd.zwlc.tools.HttpApi;
import com.rd.zwlc.vo.BaseParam;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

//投资详情
public class TenderContentAct extends MyActivity {
	private TextView tv_title;		//标题
	private TextView tv_benifit;	//预期收益
	private TextView tv_investtime;	//投资时间
	private TextView tv_capital;	//本金
	private TextView tv_interest;	//收益
	private TextView tv_repaytime;	//回款时间
	private ImageView iv_repay;		//还款信息
	private Button btn_download;	//合同下载打开
	private Context context=this;
	private TextView tv_left;
	private File file;
	private int productId;
	private String productTitle;	//标题
	private String agreement=null;	//协议文件地址
	protected Dialog overdueDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_collected_content);
		
		// A missing extra gives -1, which is still sent as tenderId.
		productId = getIntent().getIntExtra(BaseParam.ACT_INTENT_PARAM_PROUCTID, -1);
		productTitle=getIntent().getStringExtra(BaseParam.ACT_INTENT_PARAM_PROUCTID_TITLE);
		
		initBarView();
		requestGetcontent();
		// With no mounted external storage, the contract is saved under the app's files directory.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			String path="项目合同";
			// String concatenation turns a null title into "null.pdf".
			String fileName=productTitle+".pdf";
			String SDCard=Environment.getExternalStorageDirectory()+"";//获取跟目录
			file=resolveInDir(new File(SDCard+"/"+path), fileName);
		}else {
			file=resolveInDir(getFilesDir(), productTitle+".pdf");
		}
		initView();	//初始化界面
	}
	
	/**
	 *  在目录内定位文件
	 */
	private static File resolveInDir(File dir, String name) {
		// Builds dir/name, but keeps it only if its canonical path stays inside dir. For example,
		// name "a/../../x.pdf" resolves to the parent of dir, so the check fails and the last
		// segment gives dir/x.pdf. An IOException from canonicalizing takes the same fallback.
		File target = new File(dir, name);
		try {
			String base = dir.getCanonicalPath() + File.separator;
			if (target.getCanonicalPath().startsWith(base)) {
				return target;
			}
		} catch (IOException e) {
			// 使用文件名部分
		}
		return new File(dir, new File(name).getName());
	}
	
	/**
	 *  初始化标题栏
	 */
	private void initBarView() {
		tv_left=(TextView) findViewById(R.id.include_tv_cancel);
		tv_left.setVisibility(View.VISIBLE);
		tv_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		tv_title=(TextView) findViewById(R.id.include_tv_title);
		tv_title.setText("投资详情");
		tv_title.setVisibility(View.VISIBLE);
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		// Rebinds tv_title from the title-bar view to the content title view, so the bar keeps
		// "投资详情" and the response sets the content title.
		tv_title=(TextView) findViewById(R.id.collected_content_tv_title);
    	tv_benifit=(TextView) findViewById(R.id.collected_content_tv_benifit);
    	tv_investtime=(TextView) findViewById(R.id.collected_content_tv_investtime);
    	tv_capital=(TextView) findViewById(R.id.collected_content_tv_capital);
    	tv_interest=(TextView) findViewById(R.id.collected_content_tv_interest);
    	tv_repaytime=(TextView) findViewById(R.id.collected_content_tv_repaytime);
    	iv_repay=(ImageView) findViewById(R.id.collected_content_iv);
    	btn_download=(Button) findViewById(R.id.collected_content_download);
    	
    	// A PDF saved by an earlier visit makes the button read "查看" before any download.
    	if (file.exists()) {
    		btn_download.setText("查看");
		}
    	
    	btn_download.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checked again on each click because a download started from this screen may have
				// created the file since initView ran.
				if (file.exists()) {
					try {
						Intent intent = new Intent();
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setAction(Intent.ACTION_VIEW);
						Uri uri = Uri.fromFile(file);
						intent.setDataAndType(uri, "application/pdf");
						startActivity(intent);
					} catch (Exception e) {
						// Reached when startActivity throws, for example when no installed app
						// handles application/pdf.
						AppTools.getToast(context, "请先安装通用的PDF阅读器或WPS");
					}
				}else {
					MyAsyncTask task=new MyAsyncTask();
					// agreement stays null until a detail response with res_code 1 has arrived.
					if (agreement==null) {
						AppTools.getToast(context, "协议文件不存在");
					}else {
						task.execute(agreement);
					}
				}
			}
		});
	}
	
	/**
	 *  获得当前投资详情
	 */
	private void requestGetcontent() {
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context,getString(R.string.network_err), 3000).show();
		}else {
			// param and value are parallel lists: each name is added at the same index as its
			// value.
			initArray();
			param.add("oauth_token");
			value.add(myApp.getLandParam().getOauth_token());
			param.add("uid");
			value.add(myApp.getLandParam().getUid());
			param.add("tenderId");
			value.add(String.valueOf(productId));
			progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
    		progressDialog.show();
			
			HttpApi.generalRequest(BaseParam.URL_tender_content, new HttpApi.HttpRequestListener<String>() {
				@Override
				public void requestListener(String result) {
					AppTools.debug("devlog", "id:"+productId+"uid:"+myApp.getLandParam().getUid());
					AppTools.debug("devlog", "CollectedContentAct--result:"+result);
					if (progressDialog!=null&&progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					
					JSONObject jsonObject;
    				try {
						jsonObject = new JSONObject(result);
						int res_code=jsonObject.optInt("res_code");
						// 1 fills the screen, 4 shows the overdue dialog, 5 means no data, and 0
						// shows res_msg or a generic error. Any other code changes nothing on
						// screen.
						switch (res_code) {
						case 1:
							tv_title.setText(jsonObject.getString("title"));
							tv_benifit.setText(jsonObject.getString("apr")+"%");
							// tenderTime comes as a numeric string and is parsed to a long before
							// formatting.
							tv_investtime.setText(AppTools.timestampToDate6(Long.valueOf(jsonObject.getString("tenderTime"))));
							// "0.00" always keeps two decimals: "1234.5" shows as "1234.50" and
							// "7" as "7.00".
							tv_capital.setText(new DecimalFormat("0.00").format(Double.valueOf(jsonObject.getString("capital"))));
							tv_interest.setText(new DecimalFormat("0.00").format(Double.valueOf(jsonObject.getString("interest"))));
							
							int status=jsonObject.getInt("status");
							// Status 1 shows the actual repay time (repay_yestime) with the repaid
							// icon. Any other status shows the scheduled repay_time with the
							// repaying icon.
							if (status==1) {
								tv_repaytime.setText(AppTools.timestampToDate6(Long.valueOf(jsonObject.getString("repay_yestime"))));
								iv_repay.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.repayment));
							}else {
								tv_repaytime.setText(AppTools.timestampToDate6(Long.valueOf(jsonObject.getString("repay_time"))));
								iv_repay.setImageDrawable(getResources().getDrawable(R.drawable.repaying));
							}
							
							btn_download.setVisibility(View.VISIBLE);
							// The button is made visible first, but tapping it before this line
							// runs still hits the null-agreement toast.
							agreement=jsonObject.getString("xieyi_url");
							AppTools.debug("devlog", "agreement:"+agreement);
							break;
						case 4:
							overdueDialog=dia.getOverdueDialog(context);
							overdueDialog.show();
							break;
						case 5://无数据
							Toast.makeText(context,getString(R.string.no_data), 3000).show();
							break;
						case 0://服务器错误
							String resMsg=jsonObject.getString("res_msg");
							if (resMsg!=null&&!resMsg.equals("")) {
								Toast.makeText(context,jsonObject.getString("res_msg"), 3000).show();
							}else {
								Toast.makeText(context,getString(R.string.http_err), 3000).show();
							}
							
							break;
						}
					} catch (JSONException e) {
						Toast.makeText(context,getString(R.string.http_err), 3000).show();
					}
				}
			}, param, value, true, false);
		}
	}
	
	/**
	 * 下载AsyncTask
	 */
	private class MyAsyncTask extends AsyncTask<String, Integer, Boolean>{
		long length;
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Boolean doInBackground(String... params) {
			HttpClient client=new DefaultHttpClient();
			String url=params[0];
			HttpGet get=new HttpGet(url);
			HttpResponse response=null;	//执行get请求
			/**  输入流 */
			InputStream is=null;
			/**  输出流 */
			OutputStream os=null;
			try {
				response=client.execute(get);
				AppTools.debug("devlog", response.getStatusLine().getStatusCode()+"");
				long count=0;
				if (response.getStatusLine().getStatusCode()==200) {
					AppTools.debug("devlog", "网络连接成功");
					//连接成功
					is=response.getEntity().getContent();
					length=response.getEntity().getContentLength();
					// -1 means the server sent no Content-Length, so nothing is written and the
					// task reports failure.
					if (length==-1) {
						return false;
					}
					AppTools.debug("devlog", "开始下载合同");
					AppTools.debug("devlog", "length:"+length);
					byte[] buffer=new byte[8024];
					int i;
					if (!file.exists()) {	// 判断pdf文件是否存在
						// Creates the folder (for example 项目合同 on external storage) before the
						// first download.
						file.getParentFile().mkdirs();
						file.createNewFile();
					}
					AppTools.debug("devlog", "fileName:"+productId+".pdf");
					AppTools.debug("devlog", "filepath:"+file.getAbsolutePath());
					// FileOutputStream truncates, so a redownload replaces the old contents.
					os=new FileOutputStream(file);		//文件输出流
					// The file is overwritten in place. The length is known here, so a stream that
					// ends early throws, and the catch below deletes the short file.
					while ((i=is.read(buffer))!=-1) {
						os.write(buffer,0,i);
						count+=i;
						long t=(count*100)/length;
						os.flush();
					}
				}else {
					return false;
				}
			} catch (ClientProtocolException e) {
				Log.e("devlog", e.getMessage()+"");
				return false;
			} catch (IOException e) {
				Log.e("devlog", e.getMessage()+"");
				// Removes the partial file so the button does not later open a broken PDF as if it
				// were complete.
				file.delete();
				return false;
			}finally{
				if (is!=null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (os!=null) {
					try {
						os.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return true;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			//	加载进度
			AppTools.debug("devlog", "开始下载合同"+values[0]);
			
		}

		@Override
		protected void onPostExecute(Boolean result) {
			//	下载完成
			if (result) {
				AppTools.getToast(context, productTitle+".pdf"+"已保存在内存卡");
				// The button now reads "打开", and the next click finds file and opens it.
				btn_download.setText("打开");
				AppTools.debug("devlog", "下载完成");
			}else {
				AppTools.getToast(context, "下载失败");
			}
		}
	}
	
}
