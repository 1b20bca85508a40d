/*
 * Application-wide state shared by all screens: login data, the main tab screen and flags such as
 * isLand, which screens read to choose between login and content. On start it records the display
 * width and height in pixels into static fields of BaseParam.
 */
package com.rd.zwlc.custom;

import android.app.Application;

import com.rd.zwlc.activity.MainTabAct;
import com.rd.zwlc.vo.BaseParam;
import com.rd.zwlc.vo.LandParam;

/**
 * 全局应用对象：保存登录信息与主界面
 */
public class MyApplication extends Application {
	private LandParam landParam;
	private MainTabAct mianTab;
	private int bankNumber;
	/** 是否已登录 */
	public boolean isLand = false;
	/** 可用余额 */
	public String acc_usemoney;
	public boolean hasRequestUssmoney = false;
	/** 是否为俱乐部推广人 */
	public boolean isPromoter = false;

	@Override
	public void onCreate() {
		super.onCreate();
		BaseParam.mWinwidth = getResources().getDisplayMetrics().widthPixels;
		BaseParam.mWinheight = getResources().getDisplayMetrics().heightPixels;
	}

	public LandParam getLandParam() {
		return landParam;
	}

	public void setLandParam(LandParam landParam) {
		this.landParam = landParam;
	}

	public MainTabAct getMianTab() {
		return mianTab;
	}

	public void setMianTab(MainTabAct mianTab) {
		this.mianTab = mianTab;
	}

	public void setBankNumber(int bankNumber) {
		this.bankNumber = bankNumber;
	}
}
