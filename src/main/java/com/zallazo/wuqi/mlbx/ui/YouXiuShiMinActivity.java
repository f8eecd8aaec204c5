/*
 * Fetches a list from the "sm_excellence" web service call as soon as the screen opens and shows
 * each entry's SM_UNAME beside its 1-based rank. A background task holds a blocking progress
 * dialog until the reply is parsed, then binds a new adapter to the ListView if the list is
 * non-empty; empty and null results each get a toast instead. The task and the adapter share the
 * outer arrayList: the task writes it on the worker thread and the adapter is handed that same
 * list. onDestroy cancels the task if the screen closes first.
 */
package com.zallazo.wuqi.mlbx.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zallazo.wuqi.mlbx.R;
import com.zallazo.wuqi.mlbx.util.AllActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class YouXiuShiMinActivity extends AllActivity {

    private ImageView backBtn = null;

    private ListView listView = null;
    /**
     * Written by doInBackground and handed to the adapter; stays null when the call brings back no
     * reply.
     */
    private ArrayList<HashMap<String, Object>> arrayList = null;
    private MyAdapter adapter = null;
    private MyAsyncTask myAsyncTask = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youxiushimin);

        backBtn = (ImageView) findViewById(R.id.btn_back);
        listView = (ListView) findViewById(R.id.listView);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        myAsyncTask = new MyAsyncTask(YouXiuShiMinActivity.this);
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
            // setArrayList must run before the adapter is attached; onPostExecute does this and
            // attaches it only for a non-empty list.
            return arrayList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the row's map.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused, so both TextViews
            // are looked up afresh each time.
            View view = View.inflate(YouXiuShiMinActivity.this, R.layout.item_youxiushimin, null);

            TextView numTextView = (TextView) view.findViewById(R.id.imageView);
            TextView nameTextView = (TextView) view.findViewById(R.id.textView1);

            numTextView.setText(String.valueOf(position + 1));
            nameTextView.setText(arrayList.get(position).get("SM_UNAME").toString());

            // Picks a background by place: first row table_top, last row table_bottom, others
            // table_center. With three rows that gives 0 top, 1 center, 2 bottom; with a single
            // row, position 0 is also the last, and table_top wins because it is tested first.
            if (0 == position) {
                view.setBackgroundResource(R.drawable.table_top);
            } else {
                if (position == getCount() - 1) {
                    view.setBackgroundResource(R.drawable.table_bottom);
                } else {
                    view.setBackgroundResource(R.drawable.table_center);
                }
            }

            return view;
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

        @Override
        protected ArrayList<HashMap<String, Object>> doInBackground(Void... params) {

            String resultString_YouXiuShiMin = webServiceMethod.getWebServiceMessage("sm_excellence", null, null);
            if (null != resultString_YouXiuShiMin) {
                System.out.println("resultString_YouXiuShiMin = " + resultString_YouXiuShiMin);
                arrayList = jsonUtil.getJSONResultYouXiuShiMin(resultString_YouXiuShiMin);
            } else {
                System.out.println("resultString_YouXiuShiMin = null");
            }

            // Returns the outer field, so with no reply it returns whatever the field already
            // held, which is null on the single run started in onCreate.
            return arrayList;
        }

        @Override
        protected void onPostExecute(ArrayList<HashMap<String, Object>> result) {
            super.onPostExecute(result);
            dialog.dismiss();

            if (null != result) {
                if (!result.isEmpty()) {
                    adapter = new MyAdapter();
                    // Passes the outer field rather than result; both are the same list because
                    // doInBackground returned that field.
                    adapter.setArrayList(arrayList);
                    listView.setAdapter(adapter);
                } else {
                    Toast.makeText(YouXiuShiMinActivity.this, "当前没有需要的数据", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(YouXiuShiMinActivity.this, "获取数据失败，请检查网络连接", Toast.LENGTH_SHORT).show();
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
            myAsyncTask.dialog.dismiss();
        }
    }
}
