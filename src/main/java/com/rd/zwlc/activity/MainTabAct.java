/*
 * Main screen that hosts four tabs, each an activity: HomeAct, ProjectListAct, MyAccountAct and
 * MoreAct. A custom bottom bar of four LinearLayouts drives the tabs. Tapping a bar item switches
 * tabs, except the account item, which opens LoginAct while myApp has no LandParam. Each tab
 * change resets all four icons to their style drawables and then marks the selected icon and
 * label. The back key is turned into a press-twice exit that clears LandParam and kills the
 * process.
 */
package com.rd.zwlc.activity;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.rd.zwlc.R;
import com.rd.zwlc.custom.MyApplication;
import com.rd.zwlc.more.MoreAct;
import com.umeng.update.UmengUpdateAgent;

import java.util.Timer;
import java.util.TimerTask;

/**
 *
 * 类名概要：主位页面
 */
public class MainTabAct extends TabActivity {

    private TabHost tabHost;
    /**
     * Index of the last tab chosen from the bottom bar, from 0 for home to 3 for personal center.
     */
    private int tabHostId = 0;

    private LinearLayout homeLl, projectlistLl, accountLl, moreLl;
    private ImageView homeIv, projectlistIv, accountIv, moreIv;
    private TextView homeTv, projectlistTv, accountTv, moreTv;

    private MyApplication myApp;
    private Context context = this;
    /**
     * Static, so the press-twice state is shared by every instance. It is set on the UI thread and
     * reset from a Timer thread.
     */
    private static Boolean isExit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main_tab);
        // Configures and triggers the Umeng update check when the main screen is created.
        UmengUpdateAgent.setUpdateCheckConfig(false);
        UmengUpdateAgent.update(this);
        myApp = (MyApplication) MainTabAct.this.getApplication();
        // Registers this screen with MyApplication so that the application object holds a
        // reference to it.
        myApp.setMianTab(this);
        // prepareView must run before any tab change reaches the listener, because the listener
        // uses the icon and label views that prepareView looks up.
        initTab();

        tabHost.setCurrentTab(0);
        prepareView();
    }

    private void initTab() {
        tabHost = getTabHost();
        // setup binds the tab widget and the content frame from the layout, which is needed before
        // tabs can be added.
        tabHost.setup();

        // Each tab uses the same string for its tag and its indicator. Tab indices follow the
        // order of addTab (home 0, asset details 1, money record 2, personal center 3), and both
        // the change listener and MyListener rely on these numbers.
        TabHost.TabSpec tab01 = tabHost
                .newTabSpec(getString(R.string.home))
                .setIndicator(getString(R.string.home))
                .setContent(new Intent(this, HomeAct.class));

        TabHost.TabSpec tab02 = tabHost.newTabSpec(getString(R.string.asset_details))
                .setIndicator(getString(R.string.asset_details))
                .setContent(new Intent(this, ProjectListAct.class));
        TabHost.TabSpec tab03 = tabHost
                .newTabSpec(getString(R.string.money_record))
                .setIndicator(getString(R.string.money_record))
                .setContent(new Intent(this, MyAccountAct.class));
        TabHost.TabSpec tab04 = tabHost
                .newTabSpec(getString(R.string.personal_center))
                .setIndicator(getString(R.string.personal_center))
                .setContent(new Intent(this, MoreAct.class));
        // 将TabSpec加入到TabHost中
        tabHost.addTab(tab01);
        tabHost.addTab(tab02);
        tabHost.addTab(tab03);
        tabHost.addTab(tab04);

        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {
                // All four icons return to their normal drawables first, so only the case below
                // leaves one showing as pressed.
                homeIv.setBackgroundResource(R.drawable.tabbtn_home_style);
                projectlistIv
                        .setBackgroundResource(R.drawable.tabbtn_assets_style);
                accountIv.setBackgroundResource(R.drawable.tabbtn_log_style);
                moreIv.setBackgroundResource(R.drawable.tabbtn_account_style);

                // Switches on the index rather than on the tabId string, so the cases must match
                // the addTab order.
                switch (tabHost.getCurrentTab()) {
                    case 0:
                        homeIv.setBackgroundResource(R.drawable.tab_home_pressed);
                        homeTv.setTextColor(getResources().getColor(
                                R.color.tab_pre));

                        homeTv.setTextColor(getResources().getColor(
                                R.color.tab_pre));
                        projectlistTv.setTextColor(getResources().getColor(
                                R.color.tab_nor));
                        accountTv.setTextColor(getResources().getColor(
                                R.color.tab_nor));
                        moreTv.setTextColor(getResources().getColor(
                                R.color.tab_nor));
                        break;
                    case 1:
                        projectlistIv
                                .setBackgroundResource(R.drawable.tab_list_preesed);
                        projectlistTv.setTextColor(getResources().getColor(
                                R.color.tab_pre));

                        homeTv.setTextColor(getResources().getColor(
                                R.color.tab_nor));
                        projectlistTv.setTextColor(getResources().getColor(
                                R.color.tab_pre));
                        accountTv.setTextColor(getResources().getColor(
                                R.color.tab_nor));
                        moreTv.setTextColor(getResources().getColor(
                                R.color.tab_nor));

                        break;
                    case 2:
                        accountIv
                                .setBackgroundResource(R.drawable.tab_account_pressed);
                        accountTv.setTextColor(getResources().getColor(
                                R.color.tab_pre));

                        homeTv.setTextColor(getResources().getColor(
                                R.color.tab_nor));
                        projectlistTv.setTextColor(getResources().getColor(
                                R.color.tab_nor));
                        accountTv.setTextColor(getResources().getColor(
                                R.color.tab_pre));
                        moreTv.setTextColor(getResources().getColor(
                                R.color.tab_nor));

                        break;
                    case 3:

                        moreIv.setBackgroundResource(R.drawable.tab_more_preesed);
                        moreTv.setTextColor(getResources().getColor(
                                R.color.tab_pre));

                        homeTv.setTextColor(getResources().getColor(
                                R.color.tab_nor));
                        projectlistTv.setTextColor(getResources().getColor(
                                R.color.tab_nor));
                        accountTv.setTextColor(getResources().getColor(
                                R.color.tab_nor));
                        moreTv.setTextColor(getResources().getColor(
                                R.color.tab_pre));

                        break;

                }
            }
        });
    }

    /**
     * Looks up the bottom bar views, shows home as selected and routes every bar item through one
     * MyListener.
     */
    private void prepareView() {
        // LinearLayout
        homeLl = (LinearLayout) findViewById(R.id.main_ll_home);
        projectlistLl = (LinearLayout) findViewById(R.id.main_ll_projectlist);
        accountLl = (LinearLayout) findViewById(R.id.main_ll_account);
        moreLl = (LinearLayout) findViewById(R.id.main_ll_more);
        // ImageView
        homeIv = (ImageView) findViewById(R.id.main_iv_home);
        projectlistIv = (ImageView) findViewById(R.id.main_iv_projectlist);
        accountIv = (ImageView) findViewById(R.id.main_iv_account);
        moreIv = (ImageView) findViewById(R.id.main_iv_more);
        // TextView
        homeTv = (TextView) findViewById(R.id.main_tv_home);
        projectlistTv = (TextView) findViewById(R.id.main_tv_projectlist);
        accountTv = (TextView) findViewById(R.id.main_tv_account);
        moreTv = (TextView) findViewById(R.id.main_tv_more);

        // The starting look for tab 0 is set here directly, because no tab change has reached the
        // listener at this point.
        homeIv.setBackgroundResource(R.drawable.tab_home_pressed);
        homeTv.setTextColor(getResources().getColor(R.color.tab_pre));

        homeLl.setOnClickListener(new MyListener());
        projectlistLl.setOnClickListener(new MyListener());
        accountLl.setOnClickListener(new MyListener());
        moreLl.setOnClickListener(new MyListener());
    }

    private class MyListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The intent and its isFromMain extra are used only when the account item must send
            // the user to login.
            Intent intent = new Intent();
            intent.putExtra("isFromMain", true);
            switch (v.getId()) {
                case R.id.main_ll_home:
                    tabHostId = 0;
                    tabHost.setCurrentTab(tabHostId);
                    break;
                case R.id.main_ll_projectlist:
                    tabHostId = 1;
                    tabHost.setCurrentTab(tabHostId);
                    break;
                case R.id.main_ll_account:
                    // With no LandParam the tab does not change. LoginAct opens instead with the
                    // isFromMain and mian extras, so the account tab can be reached only after a
                    // login.
                    if (myApp.getLandParam() == null) {
                        intent.setClass(context, LoginAct.class);
                        intent.putExtra("mian", true);
                        startActivity(intent);
                    }else{

                        tabHostId = 2;
                        tabHost.setCurrentTab(tabHostId);

                    }

                    break;
                case R.id.main_ll_more:
                    tabHostId = 3;
                    tabHost.setCurrentTab(tabHostId);
                    break;
            }
        }
    }

    /**
     * 点击两次退出
     */
    private void exitBy2Click() {
        // A first press arms the exit and shows a hint. A second press within 2000 ms closes the
        // app, and after that time the TimerTask disarms it.
        if (isExit == false) {
            isExit = true; // 准备退出
            Toast.makeText(this, getString(R.string.home_exit),
                    Toast.LENGTH_SHORT).show();
            Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {

                @Override
                public void run() {
                    isExit = false; // 取消退出
                }
            }, 2000); // 2秒后恢复为未准备退出状态

        } else {

            closeApp();
        }
    }

    /**
     * Clears the login data in MyApplication, finishes this screen and then kills the process,
     * which ends every tab activity as well.
     */
    public void closeApp() {
        myApp.setLandParam(null);
        this.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    // 重写捕获后退键的事件
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only a BACK key-down is consumed and sent to exitBy2Click. The key-up event and all
        // other keys go to the default dispatch.
        boolean flag = false;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    flag = true;// 不在回调默认的执行方法。

                    exitBy2Click(); // 调用双击退出函数
                    break;
            }
        }
        return flag ? flag : super.dispatchKeyEvent(event);
    }
}
