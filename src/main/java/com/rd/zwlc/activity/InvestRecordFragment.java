/*
 * Shows one product's tender records as a plain list inside a fragment meant for a scrollable
 * host. The product id arrives through the arguments Bundle. onCreateView reads it, inflates the
 * layout and binds an InvestRecordFragmentAdapter to the shared list, and a scroll listener tracks
 * the first visible row for canScrollVertically. Each onResume sends a signed request with appkey,
 * signature, timestamp and product id, then replaces the list with the parsed TenderLogVo entries.
 * No page parameter is sent, so the list holds what a single request returns.
 */
package com.rd.zwlc.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rd.zwlc.R;
import com.rd.zwlc.popup.GetDialog;
import com.rd.zwlc.tools.AppTools;
import com.rd.zwlc.tools.HttpApi;
import com.rd.zwlc.vo.BaseParam;
import com.rd.zwlc.vo.TenderLogVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.noties.scrollable.sample.BaseFragment;

/**
 * @info 投标记录
 */
@SuppressLint("ValidFragment")
public class InvestRecordFragment extends BaseFragment {

    public static final String TAG = "tag.InvestRecordFragment";
    private static final String FRICTION_PATTERN = "Current: %sF";

    @SuppressLint("ValidFragment")
    private ScrollView mScrollView;

    private ListView mListView;
    /**
     * Index of the first visible row, kept up to date by the scroll listener and read by
     * canScrollVertically.
     */
    private int fristItem;

    private GetDialog dia;
    private Context context = null;
    private ListView listView;
    private List<TenderLogVo> list = new ArrayList<TenderLogVo>();
    private InvestRecordFragmentAdapter adapter;
    private int productId;

    /**
     * Request names and values built in matching order; requestGetcontent replaces both lists on
     * each call.
     */
    public ArrayList<String> param = new ArrayList<String>();
    public ArrayList<String> value = new ArrayList<String>();

    public InvestRecordFragment() {
    }

    /**
     * The product id also goes into the arguments Bundle, so a fragment recreated by the framework
     * through the no-argument constructor keeps it. This constructor is why ValidFragment is
     * suppressed.
     */
    public InvestRecordFragment(int id, int color) {
        Bundle args = new Bundle();
        args.putInt("arg.Color", color);
        args.putInt("arg.Id", id);
        setArguments(args);
        productId = id;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // context is set here, before any request, and both requestGetcontent and the adapter rely
        // on it.
        context = getActivity();
        productId = getArguments().getInt("arg.Id");
        View view = inflater.inflate(R.layout.fragment_investrecord, container,
                false);
        dia = new GetDialog();
        listView = (ListView) view.findViewById(R.id.tenderlist);
        mListView = listView;
        // The adapter is given the fragment's own list object, so later clear and add calls show
        // up after notifyDataSetChanged.
        adapter = new InvestRecordFragmentAdapter(list);
        listView.setAdapter(adapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int fristVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                fristItem = fristVisibleItem;
            }

        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the fragment reloads the records and replaces the
        // rows.
        requestGetcontent();
    }

    @Override
    public CharSequence getTitle(Resources resources) {
        return "投标记录";
    }

    @Override
    public String getSelfTag() {
        return TAG;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // 列表停在首项时不再向上滚动
        if (mListView != null) {
            // The answer ignores direction. When the row at index 0 is first visible it is false,
            // and when row 3 is first it is true. Before onCreateView sets mListView it is true.
            if (fristItem == 0) {
                return false;
            } else {
                return true;
            }
        }
        return true;
    }

    /**
     * 请求数据
     */
    private void requestGetcontent() {
        if (AppTools.hasInternet(context)) {
            param = null;
            value = null;
            param = new ArrayList<String>();
            value = new ArrayList<String>();
            System.gc();
            // Seconds since the epoch, so 12345678 ms gives 12345. The same value is sent as "ts"
            // and fed to AppTools.httpPermission for "signa", so both describe one moment.
            long time = System.currentTimeMillis() / 1000;
            System.out.println(time + "时间戳");
            param.add("appkey");
            value.add(BaseParam.AILC_APPKEY);
            param.add("signa");
            value.add(AppTools.httpPermission(time));
            param.add("ts");
            value.add(String.valueOf(time));
            param.add("bid");
            value.add(String.valueOf(productId));
            // This is the same endpoint the activity's list uses, but here it is called without a
            // "page" pair.
            HttpApi.generalRequest("invest/tenderlist.html",
                    new HttpApi.HttpRequestListener<String>() {

                        @Override
                        public void requestListener(String result) {
                            AppTools.debug("pepe", "getcontent-investrecord-result: "
                                    + result);

                            try {
                                // A bare "{}" reply is skipped without parsing or any message,
                                // leaving the current rows.
                                if (!"{}".equals(result)) {
                                    JSONObject rootJson = new JSONObject(result);
                                    String resCode = rootJson
                                            .getString("res_code");
                                    // res_code is read as a string and converted to a number. Any
                                    // code but 1 leaves the rows and shows nothing.
                                    if (Integer.valueOf(resCode) == 1) {
                                        JSONArray array = rootJson
                                                .getJSONArray("tender_list");
                                        // Old rows are cleared only after a code-1 reply with a
                                        // tender_list array has been reached, so a failed request
                                        // keeps them.
                                        list.clear();
                                        Gson gson = new Gson();
                                        for (int i = 0; i < array.length(); i++) {
                                            TenderLogVo vo = gson.fromJson(array.get(i).toString(), TenderLogVo.class);
                                            list.add(vo);
                                        }
                                        // An empty list is announced too, so the rows removed
                                        // by clear leave the screen, and a toast says so.
                                        if(list.size() > 0){
                                            adapter.notifyDataSetChanged();
                                        }else{
                                            adapter.notifyDataSetChanged();
                                            Toast.makeText(context,
                                                    getString(R.string.no_data), 3000).show();
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                // Any JSON error shows the investcontent_interestdate string as
                                // its toast.
                                Toast.makeText(context,
                                        getString(R.string.investcontent_interestdate),
                                        3000).show();
                            }
                        }
                    }, param, value, true, true);
        } else {
            // 没有网络连接
            Toast.makeText(context, getString(R.string.network_err), 3000)
                    .show();
        }
    }

    class InvestRecordFragmentAdapter extends BaseAdapter {

        private List<TenderLogVo> list;

        public InvestRecordFragmentAdapter(List<TenderLogVo> list) {
            super();
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated once and their three text views are cached in a ViewHolder tag,
            // which a recycled row reuses.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context,
                        R.layout.list_investrecord, null);
                holder.tv_name = (TextView) convertView
                        .findViewById(R.id.investrecord_tv_name);
                holder.tv_time = (TextView) convertView
                        .findViewById(R.id.investrecord_tv_time);
                holder.tv_money = (TextView) convertView
                        .findViewById(R.id.investrecord_tv_money);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (list.size() > 0) {
                TenderLogVo vo = list.get(position);
                String username = vo.getUsername();
                holder.tv_name.setText(username);
                // addtime is parsed with Long.valueOf before timestampToDate3 formats it, and the
                // amount goes through AppTools.textMoney.
                holder.tv_time.setText(AppTools.timestampToDate3(Long.valueOf(vo
                        .getAddtime())));
                holder.tv_money.setText(AppTools.textMoney(vo
                        .getTender_account()));
            }
            return convertView;
        }

        private class ViewHolder {
            TextView tv_name;
            TextView tv_time;
            TextView tv_money;
            TextView tv_benefitrate;
        }

        /**
         * Resolves resources through the fragment's context.
         */
        private Resources getResources() {
            return context.getResources();
        }
    }

    private interface OnGlobalFrictionChangedListener {
        void onChanged(float friction);
    }

}
