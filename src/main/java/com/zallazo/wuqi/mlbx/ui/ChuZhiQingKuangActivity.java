/*
 * Lists the cases reported under the stored user id and opens a case's detail screen when one is
 * tapped. onCreate starts MyAsyncTask, which blocks the screen with a dialog, fetches and parses
 * the list in the background, and in onPostExecute binds it to MyAdapter and installs the row
 * click handler. The click handler reads the tapped row's map and passes its fields as extras to
 * CaseDetailActivity with scoring turned off.
 */
package com.zallazo.wuqi.mlbx.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zallazo.wuqi.mlbx.R;
import com.zallazo.wuqi.mlbx.util.AllActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class ChuZhiQingKuangActivity extends AllActivity {

    private ImageView backBtn = null;

    private ListView listView = null;

    /**
     * Written by the background task and read by the adapter and the click handler; each map must
     * hold non-null CASESTA, SM_TITLE, SM_FINDTIME, SM_CASEID and SM_DESCTXT values, or toString
     * throws.
     */
    private ArrayList<HashMap<String, Object>> arrayList = null;
    private MyAdapter adapter = null;
    private MyAsyncTask myAsyncTask = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chuzhiqingkuang);
        backBtn = (ImageView) findViewById(R.id.btn_back);
        listView = (ListView) findViewById(R.id.listView);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        myAsyncTask = new MyAsyncTask(ChuZhiQingKuangActivity.this);
        myAsyncTask.execute();
    }

    private class MyAdapter extends BaseAdapter {

        private ArrayList<HashMap<String, Object>> arrayList = null;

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
            // Returns the position itself, not the row's map; rows are read from arrayList
            // directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflated fresh on every call with convertView unused, so each row view reflects only
            // its own position.
            View itemView = View.inflate(ChuZhiQingKuangActivity.this, R.layout.item_chuzhiqingkuang, null);
            TextView textView1 = (TextView) itemView.findViewById(R.id.imageView);
            TextView textView2 = (TextView) itemView.findViewById(R.id.textView1);
            TextView textView3 = (TextView) itemView.findViewById(R.id.textView2);
            // The first field, found by the id imageView, shows the case state text.
            textView1.setText(arrayList.get(position).get("CASESTA").toString());
            textView2.setText("标题：" + arrayList.get(position).get("SM_TITLE").toString());
            textView3.setText("上报时间：" + arrayList.get(position).get("SM_FINDTIME").toString());
            return itemView;
        }
    }

    private class MyAsyncTask extends AsyncTask<Void, Void, ArrayList<HashMap<String, Object>>> {

        private Context context = null;

        private ProgressDialog dialog = null;

        public MyAsyncTask(Context context) {
            this.context = context;
            dialog = new ProgressDialog(this.context);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage("请等候");
            dialog.show();
        }

        /**
         * 执行后台耗时操作，加载数据
         */
        @Override
        protected ArrayList<HashMap<String, Object>> doInBackground(Void... voids) {
            // Asks "sm_caselist" for the cases of the user id saved in preferences, falling back
            // to "0" when none is stored.
            String resultString = webServiceMethod.getWebServiceMessage("sm_caselist",
                    new String[]{"userid"},
                    new String[]{sp.getString("userId", "0")});
            if (resultString != null) {
                System.out.println("resultString_ChuZhiQingKuang = " + resultString);
                arrayList = jsonUtil.getJSONResultChuZhiQingKuang(resultString);
            } else {
                System.out.println("resultString_ChuZhiQingKuang = null");
            }
            // Returns the shared field, still null if no reply came, which makes onPostExecute
            // show the network error.
            return arrayList;
        }

        /**
         * 结束处理数据
         */
        @Override
        protected void onPostExecute(ArrayList<HashMap<String, Object>> hashMaps) {
            super.onPostExecute(hashMaps);
            dialog.dismiss();
            if (hashMaps != null) {
                // With an empty list no adapter or click handler is set and no message appears.
                if (!arrayList.isEmpty()) {
                    adapter = new MyAdapter();
                    adapter.setArrayList(arrayList);
                    listView.setAdapter(adapter);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent();
                            intent.setClass(ChuZhiQingKuangActivity.this, CaseDetailActivity.class);
                            // false keeps the detail screen's rating rows as its layout defines
                            // them; the other extras carry the case fields that screen reads.
                            intent.putExtra("isScore", false);
                            // Row positions match arrayList indices because the adapter draws row
                            // n from element n.
                            intent.putExtra("caseId", arrayList.get(position).get("SM_CASEID").toString());
                            intent.putExtra("caseState", arrayList.get(position).get("CASESTA").toString());
                            intent.putExtra("caseDate", arrayList.get(position).get("SM_FINDTIME").toString());
                            intent.putExtra("caseTitle", arrayList.get(position).get("SM_TITLE").toString());
                            intent.putExtra("caseContent", arrayList.get(position).get("SM_DESCTXT").toString());
                            startActivity(intent);
                        }
                    });
                }
            } else {
                Toast.makeText(ChuZhiQingKuangActivity.this, "获取数据失败，请检查网络连接", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A task still running ends with the screen: its dialog closes with the window, and its
        // result no longer reaches the destroyed screen.
        if (myAsyncTask != null) {
            myAsyncTask.cancel(false);
            // Cancelling keeps onPostExecute from running, so the dialog is closed here instead.
            myAsyncTask.dialog.dismiss();
        }
    }
}
