/*
 * Shows a pull-to-refresh list of cases still waiting for a score for the user ID kept in
 * SharedPreferencesUtil. Refresh and load-more both start MyAsyncTask, which calls the
 * sm_nogradecaselist web service off the UI thread and parses the reply into row maps.
 * onPostExecute, back on the UI thread, stops the spinner and then either shows a toast on a null
 * result or swaps in the new list and a new MyAdapter. Tapping a row opens CaseDetailActivity with
 * isScore true and the row's id, state, time, title and description.
 */
package com.zallazo.wuqi.mlbx.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zallazo.wuqi.mlbx.BaseRefreshFragment;
import com.zallazo.wuqi.mlbx.R;
import com.zallazo.wuqi.mlbx.ui.CaseDetailActivity;
import com.zallazo.wuqi.mlbx.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 待评分的案件列表页面
 */
public class PingfenFragment extends BaseRefreshFragment {

    /**
     * This class never assigns these three views, so they must be non-null before initView, the
     * task callback or onItemClick touch them.
     */
    ListView listView;
    SwipeRefreshLayout swipeRefreshLayout;
    LinearLayout linearLayoutEmpty;
    // 数组列表，用于数据更新
    private ArrayList<HashMap<String, Object>> arrayList = null;
    /**
     * Stays null until the first non-empty load; each later non-empty load replaces it with a
     * fresh instance.
     */
    private MyAdapter adapter = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public int getContentId() {
        return R.layout.fragment_pingfen;
    }

    @Override
    public void initView() {
        // The fragment is its own refresh and click listener, so swipes reach onRefresh and taps
        // reach onItemClick below.
        swipeRefreshLayout.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        listView.setEmptyView(linearLayoutEmpty);
    }

    @Override
    public void refreshData() {
        // Shows the spinner; onPostExecute turns it off on both success and failure.
        swipeRefreshLayout.setRefreshing(true);
        initData(false);
    }

    @Override
    public void refreshMore() {
        // Load-more hides the spinner and refetches the whole list, because initData ignores its
        // flag, so there is no paging.
        swipeRefreshLayout.setRefreshing(false);
        initData(true);
    }

    @Override
    public boolean isBackRefresh() {
        // Returns false, whereas the problem-status page returns true.
        return false;
    }

    @Override
    public void initData(boolean isInit) {
        // Each call starts a new task for the full list, and each task's result replaces the shown
        // list when it arrives.
        MyAsyncTask myAsyncTask = new MyAsyncTask();
        myAsyncTask.execute();
    }

    @Override
    public void onRefresh() {
        refreshData();
    }

    @Override
    public void onMore() {
        refreshMore();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Reads from the fragment's arrayList, which matches the rows shown because onPostExecute
        // gives both the same list; a missing key makes toString throw a NullPointerException.
        Intent intent = new Intent();
        intent.setClass(context, CaseDetailActivity.class);
        // Scoring list passes true; the problem-status list passes false for the same extra.
        intent.putExtra("isScore", true);
        intent.putExtra("caseId", arrayList.get(position).get("SM_CASEID").toString());
        intent.putExtra("caseState", arrayList.get(position).get("CASESTA").toString());
        intent.putExtra("caseDate", arrayList.get(position).get("SM_FINDTIME").toString());
        intent.putExtra("caseTitle", arrayList.get(position).get("SM_TITLE").toString());
        intent.putExtra("caseContent", arrayList.get(position).get("SM_DESCTXT").toString());
        startActivity(intent);
    }

    // 自定义适配器进行数据刷新
    private class MyAdapter extends BaseAdapter {
        /**
         * Must be set through setArrayList before the adapter reaches the ListView, or getCount
         * throws on null.
         */
        private ArrayList<HashMap<String, Object>> arrayList = null;

        public MyAdapter() {
            super();
        }

        public ArrayList<HashMap<String, Object>> getArrayList() {
            return arrayList;
        }

        public void setArrayList(ArrayList<HashMap<String, Object>> arrayList) {
            this.arrayList = arrayList;
        }

        @Override
        public int getCount() {
            return arrayList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the row map, so row data is read from arrayList
            // directly, as onItemClick does.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Inflates a fresh row on every call and ignores the recycled view, so nothing carries
            // over between rows.
            View view_1 = View.inflate(context, R.layout.item_manyidu, null);
            // The view with id imageView is cast to TextView and shows the case state text.
            TextView textView_1 = (TextView) view_1.findViewById(R.id.imageView);
            TextView textView_2 = (TextView) view_1.findViewById(R.id.textView1);
            TextView textView_3 = (TextView) view_1.findViewById(R.id.textView2);
            textView_1.setText(arrayList.get(position).get("CASESTA").toString());
            // For a row whose SM_TITLE is "X", this shows "标题：X"; CASESTA, SM_TITLE and
            // SM_FINDTIME must be non-null.
            textView_2.setText("标题：" + (arrayList.get(position).get("SM_TITLE").toString()));
            textView_3.setText("上报时间：" + (arrayList.get(position).get("SM_FINDTIME").toString()));

            return view_1;
        }
    }

    // 联网加载数据类，初始化数据时使用
    private class MyAsyncTask extends AsyncTask<Void, Void, ArrayList<HashMap<String, Object>>> {

        @Override
        protected ArrayList<HashMap<String, Object>> doInBackground(Void... voids) {
            // Sends one parameter, userid, taken from SharedPreferencesUtil, to the
            // sm_nogradecaselist method.
            String resultString = webServiceMethod.getWebServiceMessage(
                    "sm_nogradecaselist",
                    new String[]{"userid"},
                    new String[]{SharedPreferencesUtil.getUserId()});
            ArrayList<HashMap<String, Object>> result = null;
            // A null reply skips parsing and returns null, which onPostExecute reports as a
            // network failure.
            if (resultString != null) {
                System.out.println("resultString_ManYiDu = " + resultString);
                result = jsonUtil.getJSONResultManYiDu(resultString);
            } else
                System.out.println("resultString_ManYiDu = null");
            return result;
        }

        @Override
        protected void onPostExecute(ArrayList<HashMap<String, Object>> hashMaps) {
            super.onPostExecute(hashMaps);
            // Stops the spinner before branching so it stops whichever way the load ends.
            swipeRefreshLayout.setRefreshing(false);
            if (hashMaps == null) {// 联网数据获取失败
                // On failure the previous list and adapter stay on screen unchanged.
                Toast.makeText(context, "获取数据失败，请检查网络连接", Toast.LENGTH_SHORT).show();
            } else {// 联网数据获取成功
                // The field changes here on the UI thread, together with the rows shown; an empty
                // result drops the adapter, so the empty view shows.
                arrayList = hashMaps;
                if (!arrayList.isEmpty()) {
                    adapter = new MyAdapter();
                    // Passes the task result, which is the same list object as the fragment field.
                    adapter.setArrayList(hashMaps);
                    listView.setAdapter(adapter);
                } else {
                    listView.setAdapter(null);
                }
            }
        }
    }
}
