package com.rd.zwlc.activity.center;

import android.support.v4.app.FragmentActivity;

/**
 * 	俱乐部收益（推广人）
 */
public class ClubReturnPromoterAct extends FragmentActivity {
}
