/*
 * Builds the "more options" screen and wires its notice, help, about, share, exit and update rows
 * to one click listener that dispatches on view id. During creation, views are looked up first and
 * an update listener is registered and a check started; then the installed version name is written
 * into the update label. The listener later overwrites that label with either an update notice or
 * the version again. It also sets the isUpdata flag, which decides whether tapping the update row
 * runs the library's update flow or shows a toast.
 */
package com.rd.zwlc.more;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rd.zwlc.R;
import com.rd.zwlc.activity.MainTabAct;
import com.rd.zwlc.custom.MyActivity;
import com.rd.zwlc.tools.AppTools;
import com.rd.zwlc.vo.BaseParam;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/**
 * 其他选项  Activity
 *
 */
public class MoreAct extends MyActivity {
	
	private Context context = this;
	
	private TextView tv_title;
	private TextView tv_notice;
	private TextView tv_help;
	private TextView tv_about;
	private TextView tv_share;

	private TextView btn_exit;
	
	private LinearLayout ll_update;
	private TextView tv_update;
	private ImageView iv_update;
	private Dialog hintDialog;
	private Dialog shareDialog;
	private GridView gv;
	private TextView tv_cancel;
	private MainTabAct mainAct;
	/**
	 * Parallel to strs: grid position i shows strs[i] with images[i] drawn above it, so both
	 * arrays must keep the same length and order (seven entries each).
	 */
	private int[] images = new int[] { R.drawable.share_message, R.drawable.share_sina, R.drawable.share_weixin,
			R.drawable.share_pengyouquan, R.drawable.share_mail, R.drawable.share_qq, R.drawable.share_erweima };

	private String[] strs = new String[] { "手机短信", "新浪微博", "微信", "朋友圈", "邮件", "QQ好友", "二维码" };

	/**
	 * Starts true, so tapping the update row before the check answers still takes the update path.
	 * Only statuses 0 and 1 change it; any other status keeps the previous value.
	 */
	private boolean isUpdata = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_more);	
		initBarView();
		initView();
		// Must follow initView, because it writes into tv_update, which initView assigns.
		getVersion();
	}

	private void initBarView() {
		tv_title = (TextView) findViewById(R.id.include_tv_title);
		tv_title.setText(getString(R.string.other));
		tv_title.setVisibility(View.VISIBLE);
	}

	private void getVersion() {
		PackageManager pm = context.getPackageManager(); 
		PackageInfo packageInfo = null;
		try {
			packageInfo = pm.getPackageInfo(this.getPackageName(), 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		tv_update.setText("当前版本："+packageInfo.versionName);
	}

	private void initView() {
		tv_notice = (TextView) findViewById(R.id.more_tv_notice);
		tv_help = (TextView) findViewById(R.id.more_tv_help);
		tv_about = (TextView) findViewById(R.id.more_tv_about);
		btn_exit = (TextView) findViewById(R.id.accountsafe_btn_exit);
		btn_exit.setOnClickListener(new MyOnClickListener());
		tv_notice.setOnClickListener(new MyOnClickListener());
		tv_help.setOnClickListener(new MyOnClickListener());
		tv_about.setOnClickListener(new MyOnClickListener());
		tv_share = (TextView) findViewById(R.id.more_tv_share);
		tv_share.setOnClickListener(new MyOnClickListener());
		
		tv_update=(TextView)findViewById(R.id.more_tv_update);		
		ll_update=(LinearLayout)findViewById(R.id.more_ll_update);
		//是否自动提示更新
		UmengUpdateAgent.setUpdateAutoPopup(false);
		// The result only drives the label and isUpdata here; auto popup is off at this point, so
		// the library shows nothing by itself.
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
					@Override
					public void onUpdateReturned(int updateStatus,
							UpdateResponse updateInfo) {
						switch (updateStatus) {
						case 0: // has update
							isUpdata=true;
							break;
						case 1: // has no update
							isUpdata=false;
							break;
						}
						if(isUpdata){
							tv_update.setText("版本有更新");
						}else{
							PackageManager pm = context.getPackageManager(); 
							PackageInfo packageInfo = null;
							try {
								packageInfo = pm.getPackageInfo(MoreAct.this.getPackageName(), 0);
							} catch (NameNotFoundException e) {
								e.printStackTrace();
							}
							tv_update.setText("当前版本："+packageInfo.versionName);
						}
					}
				});
		// The outcome arrives asynchronously through the listener above, which stays registered
		// and fires again for the check started from the update row.
		UmengUpdateAgent.update(context);
		ll_update.setOnClickListener(new MyOnClickListener());
	}


	  
	private void showShareDialog(){
		// A new dialog is built on every share tap; the field keeps the latest one so the cancel
		// click can dismiss it.
		shareDialog=new Dialog(context, R.style.pic_choose_dialog_progress);
		View shareView=View.inflate(context, R.layout.dialog_share, null);
		gv = (GridView) shareView.findViewById(R.id.more_gv);
		// Reuses the platform one-line text item and adds the icon as a top compound drawable,
		// turning each cell into an icon-over-label tile.
		gv.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, strs) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView tv = (TextView) super.getView(position, convertView, parent);
				tv.setCompoundDrawablesWithIntrinsicBounds(0, images[position], 0, 0);
				return tv;
			}
		});
		
		tv_cancel=(TextView)shareView.findViewById(R.id.dialog_sharer_tv_cancel);
		// The share dialog's cancel text goes through the same dispatcher, which handles it in the
		// dialog_sharer_tv_cancel case.
		tv_cancel.setOnClickListener(new MyOnClickListener());

		
		Window window = shareDialog.getWindow();
		window.setContentView(shareView);
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);		
		window.setWindowAnimations(R.style.popup_anim_style);
		shareDialog.setCanceledOnTouchOutside(true);
		shareDialog.show();
	}
	
	/**
	 * One instance is created per view, but each is stateless and switches on the clicked view's
	 * id, so any instance behaves the same.
	 */
	private class MyOnClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.accountsafe_btn_exit:		
				hintDialog=dia.getHintDialog(context, new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						hintDialog.dismiss();
						// Stored login data is cleared by writing null or false, and commit writes
						// it synchronously before the activity finishes.
						SharedPreferences.Editor editor=preferences.edit(); 
						editor.putString("uesrName", null);
						editor.putString("userPwd", null);
						editor.putString("Pwd", null);
						editor.putString("istop", null);
						editor.putString("oauth_token", null);
						editor.putString("refresh_oken", null);
						editor.putString("expires_in", null);
						editor.putString("uid", null);				
						editor.putString("phone", null);
						// This key is built from BaseParam.uid before uid is reset to "" below;
						// swapping that order would clear the wrong key.
						editor.putString("lock_key_"+BaseParam.uid, null);				
						editor.putBoolean("pwd_remember", false);
						editor.putBoolean("isChecked", false);
						editor.commit();
						myApp.hasRequestUssmoney=false;
						myApp.setLandParam(null);
						myApp.isLand=false;
						BaseParam.REALINFOPARAM=null;
						BaseParam.uid="";
						AppTools.getToast(context, "您已成功退出当前帐号！");
						// Closes this screen and opens the main tab screen as a fresh start after
						// logout.
						finish();
						//退出登录回到主页面
						startActivity(new Intent(context,MainTabAct.class));
					}
				},getString(R.string.more_dialog_exit),true);
				hintDialog.show();
				break;
				
			case R.id.more_tv_notice:
				startActivity(new Intent(context, AnnouncementAct.class));
				break;
			case R.id.more_tv_help:
				startActivity(new Intent(context, HelpAct.class));
				break;
			case R.id.more_tv_about:
				startActivity(new Intent(context, AboutAct.class));
				break;
			case R.id.more_tv_share:
				showShareDialog();
				break;
			case R.id.dialog_sharer_tv_cancel:
				shareDialog.dismiss();
				break;
			case R.id.more_ll_update:
				// With an update known, auto popup is switched on so the repeated update call
				// shows the library's own update prompt.
				if(isUpdata){
					//自动提示有没有更新唯一参数
					UmengUpdateAgent.setUpdateAutoPopup(true);
					UmengUpdateAgent.setUpdateCheckConfig(false);
					//更新版本
					UmengUpdateAgent.update(context);
				}else{
					Toast.makeText(context, getString(R.string.more_update_no),3000).show();;
				}
				break;
			default:
				break;
			}
		}

	}
}
