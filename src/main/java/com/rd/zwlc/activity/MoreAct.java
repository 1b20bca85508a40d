/*
 * Builds the secondary menu screen. Its text rows open AnnouncementAct, HelpAct, AboutAct and
 * ActivityAct, a share row opens a bottom dialog of seven share targets, and a version row shows
 * the installed versionName. onCreate wires the views, opens LoginAct when the user is not logged
 * in, then fills in the version. The Umeng update listener uses the isUpdata flag and the version
 * views, showing an indicator image when an update is reported. Clicks on the menu rows and on the
 * dialog's cancel button all go through the single onClick dispatcher.
 */
package com.rd.zwlc.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rd.zwlc.R;
import com.rd.zwlc.activity.center.ActivityAct;
import com.rd.zwlc.custom.MyActivity;
import com.rd.zwlc.more.AboutAct;
import com.rd.zwlc.more.AnnouncementAct;
import com.rd.zwlc.more.HelpAct;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/**
 * 更多
 * 
 */
public class MoreAct extends MyActivity implements View.OnClickListener {

    private Context context = this;
    private TextView tv_title;
    private TextView tv_notice, tv_help, tv_about;
    private Dialog shareDialog;
    private TextView tv_cancel;
    private GridView gv;
    /**
     * Icons for the share grid, matched to strs by index: adapter position n shows images[n] above
     * strs[n], so both arrays must keep the same seven entries in the same order.
     */
    private int[] images = new int[] {
            R.drawable.share_message, R.drawable.share_sina,
            R.drawable.share_weixin, R.drawable.share_pengyouquan,
            R.drawable.share_mail, R.drawable.share_qq,
            R.drawable.share_erweima };
    private String[] strs = {
            "手机短信", "新浪微博", "微信",
            "朋友圈", "邮件", "QQ好友", "二维码" };
    private TextView tv_update;
    private ImageView iv_update;
    private LinearLayout ll_update;
    /**
     * Starts true, so a first update status other than 0 or 1 takes the update branch and shows
     * the indicator icon. Any later unknown status keeps the last known result.
     */
    private boolean isUpdata = true;
    private TextView tv_activity;
    private TextView tv_share;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_more_old);
        initBarView();
        initView();
        // When the logged-in flag is false, the login screen is opened on top, but this activity
        // still finishes building itself and stays underneath.
        if (!myApp.isLand) {
            startActivity(new Intent(context, LoginAct.class));
        }
        
        // Must run after initView, because it writes into tv_update, which is only looked up
        // there.
        getVersion();
    }
    
    
    private void initBarView() {
        tv_title = (TextView) findViewById(R.id.include_tv_title);
        tv_title.setText(getString(R.string.other));
        tv_title.setVisibility(View.VISIBLE);
    }
    
    
    
    //获得version
    private void getVersion() {
    	PackageManager pm = context.getPackageManager();
		PackageInfo packageInfo = null;
		try {
			packageInfo = pm.getPackageInfo(
					MoreAct.this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		tv_update.setText("当前版本："+packageInfo.versionName);
	}


	
	//链接各个控件
    private void initView() {
		tv_notice = (TextView) findViewById(R.id.more_tv_notice);
		tv_help = (TextView) findViewById(R.id.more_tv_help);
		tv_about = (TextView) findViewById(R.id.more_tv_about);
		tv_activity = (TextView) findViewById(R.id.more_tv_activity);
		tv_share = (TextView) findViewById(R.id.more_tv_share);

		tv_notice.setOnClickListener(this);
		tv_activity.setOnClickListener(this);
		tv_help.setOnClickListener(this);
		tv_share.setOnClickListener(this);
		tv_about.setOnClickListener(this);
		tv_update = (TextView) findViewById(R.id.more_tv_update);
		ll_update = (LinearLayout) findViewById(R.id.more_ll_update);
		iv_update = (ImageView) findViewById(R.id.more_iv_update);
		
		// The Umeng library shows its own update popup. The listener below only adjusts this
		// screen's version row according to the returned status.
		UmengUpdateAgent.setUpdateAutoPopup(true);
	    UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
	        @Override
	        public void onUpdateReturned(int updateStatus,UpdateResponse updateInfo) {
	        switch (updateStatus) {
	        case 0: // has update
	        	isUpdata = true;
	            break;
	        case 1: // has no update
	        	isUpdata = false;
	        break;
			default:
				break;
	        }
	        // Both branches rebuild the same version text. The update branch also shows the
	        // indicator image, and the no-update branch only makes sure the version text is
	        // visible.
	        if (isUpdata) {
	        	//当前版本
	        	PackageManager pm = context.getPackageManager();
	    		PackageInfo packageInfo = null;
	    		try {
	    			packageInfo = pm.getPackageInfo(
	    					MoreAct.this.getPackageName(), 0);
	    		} catch (PackageManager.NameNotFoundException e) {
	    			e.printStackTrace();
	    		}
	    		tv_update.setText("当前版本："+packageInfo.versionName);
	    		iv_update.setVisibility(View.VISIBLE);
			}else {
	        	//当前版本
	        	PackageManager pm = context.getPackageManager();
	    		PackageInfo packageInfo = null;
	    		try {
	    			packageInfo = pm.getPackageInfo(
	    					MoreAct.this.getPackageName(), 0);
	    		} catch (PackageManager.NameNotFoundException e) {
	    			e.printStackTrace();
	    		}
	    		tv_update.setVisibility(View.VISIBLE);
	    		tv_update.setText("当前版本："+packageInfo.versionName);
			}
	        }
	    });
		ll_update.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					Toast.makeText(context, "王小明", Toast.LENGTH_SHORT).show();
			}
		});
		
	}

 //分享控件
    private void showShareDialog() {
		// A new dialog is built on every share tap and replaces the field, so the cancel case in
		// onClick dismisses the most recently shown one.
		shareDialog = new Dialog(context, R.style.pic_choose_dialog_progress);
		View shareView = View.inflate(context, R.layout.dialog_share, null);

		gv = (GridView) shareView.findViewById(R.id.more_gv);
		gv.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, strs) {
			@Override
			public View getView(int position, View convertView, android.view.ViewGroup parent) {
				// Reuses the TextView produced by simple_list_item_1 and puts the matching icon in
				// the top drawable slot, so each cell shows its icon above its label.
				TextView tv = (TextView) super.getView(position, convertView, parent);
				tv.setCompoundDrawablesWithIntrinsicBounds(0, images[position], 0, 0);
				return tv;
			}
		});
		tv_cancel = (TextView) shareView.findViewById(R.id.dialog_sharer_tv_cancel);
		tv_cancel.setOnClickListener(this);

		// Anchors the dialog to the bottom edge at full width, with height fitted to its content,
		// and applies the popup animation style.
		Window window = shareDialog.getWindow();
		window.setContentView(shareView);
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.popup_anim_style);

		shareDialog.setCanceledOnTouchOutside(true);
		shareDialog.show();
	}

	@Override
	public void onClick(View v) {
		// Handles both the menu rows and the share dialog's cancel button, all of which register
		// this activity as listener. Ids without a case do nothing.
		switch (v.getId()) {
		case R.id.more_tv_notice:
			startActivity(new Intent(context, AnnouncementAct.class)); 
			break;
		case R.id.more_tv_help:
			startActivity(new Intent(context, HelpAct.class));
			break;
		case R.id.more_tv_about:
			startActivity(new Intent(context, AboutAct.class));
			break;
		case R.id.more_tv_activity:
			startActivity(new Intent(context, ActivityAct.class));
			break;
		case R.id.more_tv_share:
			showShareDialog();
			break;
		case R.id.dialog_sharer_tv_cancel:
			shareDialog.dismiss();
			break;
		default:
			break;
		}
	}

}
