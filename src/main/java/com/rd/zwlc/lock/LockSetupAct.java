/*
 * Records a new gesture pattern in two draws and saves it for the current user. The step field
 * drives updateView through recording (STEP_1), confirming (STEP_2) and comparing (STEP_3), while
 * a small 3x3 grid of dots mirrors the first draw. onPatternDetected rejects draws of fewer than
 * four cells, keeps the first accepted draw and moves to STEP_3 on the second. A match stores the
 * pattern under "lock_key_" plus BaseParam.uid, the key LockAct reads back, along with the name
 * LockAct greets the user by.
 */
package com.rd.zwlc.lock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rd.zwlc.R;
import com.rd.zwlc.activity.MainTabAct;
import com.rd.zwlc.custom.MyActivity;
import com.rd.zwlc.custom.MyApplication;
import com.rd.zwlc.lock.LockPatternView.Cell;
import com.rd.zwlc.lock.LockPatternView.DisplayMode;
import com.rd.zwlc.lock.LockPatternView.OnPatternListener;
import com.rd.zwlc.tools.AppTools;
import com.rd.zwlc.vo.BaseParam;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码绘画页
 */
@SuppressLint("InflateParams")
public class LockSetupAct extends MyActivity implements OnPatternListener, OnClickListener {

	private MyApplication myApp;
	
	private LockPatternView lockPatternView;	//九格手势
	
	private LinearLayout ll_small;						//小圆点父容器
	private ImageView iv_return;						//返回
	private TextView tv_hint, tv_again;			//提示语、重新输入按钮
	private TextView tv_barname;						//标题栏名称
	private Context context = this;					//当前活动
	
	/**
	 * Indexed row * 3 + column, matching the cells of the pattern view; row 1, column 2 is index
	 * 5.
	 */
	private ImageView[] pointers = new ImageView[9];	//最小圆点九格
	/**
	 * Empty means no first draw has been accepted yet; onPatternDetected uses that to tell the
	 * first draw from the confirmation.
	 */
	private List<Cell> choosePattern = new ArrayList<Cell>();	//记录首次绘画密码
	/**
	 * Set by the comparison in onPatternDetected just before STEP_3 is shown.
	 */
	private boolean confirm = false; 					//首次绘画 《最少四个密码》两次密码是否一致
	private SharedPreferences preferences;				//存储手势密码用
	private SharedPreferences.Editor editor;				//存储手势密码用
	private Toast toast;
	/**
	 * Comes from the "mian" extra that LockAct sets after verifying the old pattern; when true,
	 * MainTabAct is started after saving.
	 */
	private boolean isMain = false;
	// 初始化步骤
	private int step;
	private static final int STEP_1 = 1;		// 第1步：初始化密码
	private static final int STEP_2 = 2;		// 第2步：确认密码
	private static final int STEP_3 = 3;		// 第3步：保存密码
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.act_lock_setup);	
		preferences = getSharedPreferences("settings", Context.MODE_PRIVATE);	//记录手势密码
		editor = preferences.edit();
		myApp=(MyApplication) getApplication();
		isMain = getIntent().getBooleanExtra("mian", false);
		smallView();				//图片
		initView();					//加载
		initToast();				//错误轻量级提示
	}

	private void initView() {
		tv_hint = (TextView) findViewById(R.id.lock_setup_hint);
		tv_again = (TextView) findViewById(R.id.lock_setup_again);
		tv_again.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {			//重新绘画
				// Starting over also discards the first draw, since STEP_1 empties choosePattern.
				step = STEP_1;
				updateView();
			}
		});
		
		lockPatternView = (LockPatternView) findViewById(R.id.lock_setup_pattern);
		lockPatternView.setOnPatternListener(this);
		step = STEP_1;
		updateView();
	}
	
	private void updateView() {
		switch (step) {
		case STEP_1:	//初次绘画
			// Emptying the first draw before changeSmall resets all nine dots to the default
			// image.
			choosePattern.clear();
			confirm = false;
			tv_hint.setText(R.string.lockpattern_recording_incorrect_start);
			tv_again.setText(getString(R.string.lock_setup_start));
			changeSmall();
			lockPatternView.clearPattern();
			lockPatternView.enableInput();
			break;
		case STEP_2:	//确定密码
			tv_hint.setText(R.string.lockpattern_recording_incorrect_again);
			tv_again.setText(getString(R.string.lock_setup_clear));	//可进行其它操作
			changeSmall();
			lockPatternView.clearPattern();
			lockPatternView.enableInput();
			break;
		case STEP_3:	//判断
			if(confirm) {
				// Saved under the same key LockAct builds, so BaseParam.uid must already hold the
				// right account when this runs.
				preferences.edit().putString("lock_key_"+BaseParam.uid, LockPatternView.patternToString(choosePattern)).commit();
				AppTools.debug("pepe", "patternString1:"+BaseParam.uid);
				editor.putBoolean("istop", true);
				editor.putBoolean("isChecked", true);
				// LockAct shows this name in its "Hi," greeting.
				editor.putString("realName", BaseParam.REALINFOPARAM.getUsername());
				editor.commit();
				Toast.makeText(context, getString(R.string.lock_setup_success), Toast.LENGTH_SHORT).show();
				if(isMain) {
					startActivity(new Intent(context, MainTabAct.class));
				}
				finish();
			} else {
				// On a mismatch the first draw is kept, so the next draw is compared with it
				// again; only the again button starts over from STEP_1.
				tv_hint.setText(R.string.lockpattern_recording_incorrect_again_wrong);
				tv_hint.setTextColor(getResources().getColor(R.color.app_bg));
				tv_again.setVisibility(View.VISIBLE);
				lockPatternView.clearPattern();
				lockPatternView.enableInput();
			}
		break;
		}
	}
	
	/**
	 * 提示错误
	 */
	private void initToast() {
		View layout = getLayoutInflater().inflate(R.layout.toast_gesture_finish, null);
		TextView tv = (TextView) layout.findViewById(R.id.toast_tv);
		tv.setText(R.string.lockpattern_recording_incorrect_finish);;
		toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setView(layout);
		toast.setDuration(3000);
	}
	
	private void smallView() {
		ll_small = (LinearLayout) findViewById(R.id.lock_setup_small);
		for (int i = 0; i < 3; i++) {
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			for (int j = 0; j < 3; j++) {
				ImageView pointer = new ImageView(context);
				pointer.setScaleType(ImageView.ScaleType.CENTER);
				pointer.setPadding(4, 4, 4, 4);
				pointer.setImageDrawable(getResources().getDrawable(R.drawable.lock_small_default));
				layout.addView(pointer);
				// Row-major fill: i = 2, j = 0 puts the dot at index 6.
				pointers[i * 3 + j] = pointer;
			}
			ll_small.addView(layout);
		}
	}
	
	private void changeSmall() {
		for (ImageView pointer : pointers) {
			pointer.setImageDrawable(getResources().getDrawable(R.drawable.lock_small_default));
		}
		// Only choosePattern is highlighted, so in STEP_1 every dot is plain and from STEP_2 on
		// the first draw is shown.
		for (Cell cell : choosePattern) {
			pointers[cell.getRow() * 3 + cell.getColumn()].setImageDrawable(
					getResources().getDrawable(R.drawable.lock_small_bule));
		}
	}
	
	@Override
	public void onClick(View v) {
		
	}
	
	@Override
	public void onPatternStart() {

	}
	
	@Override
	public void onPatternCleared() {
		
	}

	@Override
	public void onPatternCellAdded(List<Cell> pattern) {

	}
	
	@Override
	public void onPatternDetected(List<Cell> pattern) {
		// A short draw leaves step and choosePattern unchanged, so the user redraws at the same
		// step.
		if (pattern.size() < 4) {		//选择点小于4个
			tv_hint.setText(getResources().getString(R.string.lockpattern_recording_incorrect_too_short));
			tv_hint.setTextColor(getResources().getColor(R.color.app_bg));
			lockPatternView.setDisplayMode(DisplayMode.Wrong);
			lockPatternView.clearPattern();
		} else {
			if (choosePattern.size() == 0) {
				// Copied so that later changes to the list passed in cannot alter the recorded
				// first draw.
				choosePattern = new ArrayList<Cell>(pattern);
				step = STEP_2;
				updateView();
			} else {
				// Order matters: List.equals compares cell by cell in sequence.
				if (choosePattern.equals(pattern)) {
					confirm = true;
				} else {
					confirm = false;
				}
				step = STEP_3;
				updateView();
			}
		}
	}
	
}
