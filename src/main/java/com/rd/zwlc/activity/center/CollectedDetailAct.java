/*
 * Only inflates act_collecteddetail on creation; everything on the page comes from that layout.
 */
package com.rd.zwlc.activity.center;

import android.os.Bundle;

import com.rd.zwlc.R;
import com.rd.zwlc.custom.MyActivity;

/**
 * 每个回款的详情页面
 */
public class CollectedDetailAct extends MyActivity{

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_collecteddetail);
    }
}
